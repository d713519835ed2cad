/*
 * Slides a guide image right and then left. The view is inflated once and cached, and anime must
 * follow onCreateView because imgGuide is only set there.
 */
package com.dorrolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorrolin.toh.R;

public class GuideThreeFragment extends Fragment {
    private ImageView imgGuide;
    private TranslateAnimation animation;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_guidethree,container,false);
            imgGuide=(ImageView)view.findViewById(R.id.imgGuide3);
        }
        return view;
    }

    public void anime(){
        // TranslateAnimation moves x from 0 to 250 pixels relative to the image, with no y change.
        // Without fill-after, the image jumps back to its layout position when the 1500 ms end.
        animation=new TranslateAnimation(0,250,0,0);  //平移250px
        animation.setDuration(1500);
        imgGuide.startAnimation(animation);
        // Fires at 1800 ms, 300 ms after the first slide ends. It replaces the animation field
        // with a leftward slide of the same length, so the two slides never overlap.
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation=new TranslateAnimation(0,-250,0,0);
                animation.setDuration(1500);
                imgGuide.startAnimation(animation);
            }
        },1800);
    }
}

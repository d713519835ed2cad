/*
 * Plays a right-then-left slide on a guide image. The view is inflated and cached on first
 * creation, and anime depends on imgGuide having been found there.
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

public class GuideTwoFragment extends Fragment {
    private ImageView imgGuide;
    private TranslateAnimation animation;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_guidetwo,container,false);
            imgGuide=(ImageView)view.findViewById(R.id.imgGuide2);
        }
        return view;
    }

    public void anime(){
        // Shifts the image 250 pixels right over 1500 ms, then it snaps back to its layout spot,
        // since fill-after is not set.
        animation=new TranslateAnimation(0,250,0,0);  //平移250px
        animation.setDuration(1500);
        imgGuide.startAnimation(animation);
        // Runs 1800 ms after anime is called, leaving a 300 ms pause. It then plays the mirror
        // slide to -250 over the same 1500 ms.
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

/*
 * Shows a guide image that blinks twice. The view is inflated and cached on the first
 * onCreateView, which also starts the blinking itself, so no outside call is needed to animate it.
 */
package com.dorrolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrolin.toh.R;

public class GuideOneFragment extends Fragment{
    private ImageView imgGuide;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_guideone,container,false);
            imgGuide=(ImageView)view.findViewById(R.id.imgGuide1);
            // Runs only on first creation, after imgGuide is found. A later onCreateView on the
            // same instance skips this block and does not blink again.
            anime();
        }
        return view;
    }
    /**
     * Every delay counts from this one call: hidden at 500 ms, shown at 1000, hidden at 2500,
     * shown at 3000. The image always ends visible.
     */
    public void anime(){
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },500);
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },1000);
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },2500);
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },3000);
    }
}

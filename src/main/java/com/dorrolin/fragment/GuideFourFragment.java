/*
 * Blinks a guide image on a fixed timetable. The view is inflated once and cached. anime must run
 * after onCreateView, since imgGuide is only found there; it posts eight visibility changes onto
 * the image's own message queue.
 */
package com.dorrolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrolin.toh.R;

public class GuideFourFragment extends Fragment {
    private ImageView imgGuide;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view means a later onCreateView on the same instance returns the same
        // hierarchy without inflating or looking up the image again.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_guidefour,container,false);
            imgGuide=(ImageView)view.findViewById(R.id.imgGuide4);
        }
        return view;
    }
    /**
     * All eight runnables are posted at once, with delays counted from this call rather than
     * chained. Each burst blinks twice: hidden at 500, shown at 800, hidden at 1000, shown at
     * 1200. The same pattern repeats 2000 ms later and ends visible at 3200. Calling anime again
     * before 3200 ms mixes a second timetable into the first.
     */
    public void anime(){
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },500);

        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },800);
        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },1000);
        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },1200);
        // The 1300 ms gap after the 1200 ms step is the pause between the two bursts.
        imgGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },2500);

        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },2800);
        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.GONE);
            }
        },3000);
        imgGuide.postDelayed(new Runnable() {   //闪动两次
            @Override
            public void run() {
                imgGuide.setVisibility(View.VISIBLE);
            }
        },3200);
    }
}

/*
 * Shows the splash layout for 1.5 seconds and then opens the next screen, picked by a boolean
 * "turn" in the private preferences file "3320". When the flag is set, MainActivity starts with
 * the extra "showimg" set to false. Otherwise GuideFtActivity starts and the flag is set to true,
 * so later launches skip the guide. onDestroy cancels the pending start, and the back key is
 * ignored.
 */
package com.dorrolin.toh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

/**
 * 启动动画
 *
 */
public class WelActivity extends AppCompatActivity{
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean to;
    // the delayed start of the next screen, dropped when this screen is destroyed
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel);
        sp = getSharedPreferences("3320", Activity.MODE_PRIVATE);
        editor = sp.edit();
        // The flag defaults to false, so a first launch, or one after app data is cleared, takes
        // the guide branch.
        to = sp.getBoolean("turn", false);
        //应用引导
        if (to) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WelActivity.this,
                            MainActivity.class);
                    intent.putExtra("showimg", false);
                    startActivity(intent);
                    WelActivity.this.finish();
                }

            }, 1500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(WelActivity.this,
                            GuideFtActivity.class));
                    // The flag is written only when the delayed runnable runs; if the screen is
                    // destroyed first, onDestroy removes the runnable and the next launch shows
                    // the guide again.
                    editor.putBoolean("turn", true);
                    editor.commit();
                    WelActivity.this.finish();
                }
            }, 1500);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so neither
        // branch can start a screen after this one is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 启动页屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

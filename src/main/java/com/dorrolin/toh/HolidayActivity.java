/*
 * Hosts the holiday screen: a title bar with search and back buttons sits above a TabFragment,
 * which is placed into the frame container during onCreate. Touches on the title are counted, and
 * two presses within one second send the HOLIDAY_LISTVIEWTOTOP broadcast to any receiver
 * registered for that action. The fields count, firClick and secClick hold that tap state between
 * onTouch calls.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolin.fragment.TabFragment;
import com.dorrolin.utils.OrgUtils;

public class HolidayActivity extends AppCompatActivity implements View.OnTouchListener{

    private int count = 0;// 点击次数
    private long firClick = 0;// 第一次点击时间
    private long secClick = 0;// 第二次点击时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);
        initUI();
    }

    private void initUI() {
        TextView tvActionbar = (TextView) findViewById(R.id.tv_holiday_title);
        // The activity itself handles title touches in onTouch, so taps are counted there rather
        // than through a click listener.
        tvActionbar.setOnTouchListener(this);

        //搜索按钮
        ImageView iv_searth = (ImageView) findViewById(R.id.iv_titlebar_search);
        iv_searth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断点击事件
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(HolidayActivity.this,SearchActivity.class);
                    // The search screen receives the fixed category id "7" under this key.
                    intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "7");
                    startActivity(intent);
                }
            }
        });

        //返回按钮
        ImageView iv_back = (ImageView) findViewById(R.id.iv_holiday_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HolidayActivity.this.finish();
            }
        });

        Fragment fragment = new TabFragment();
        // Using replace rather than add leaves only this fragment in the container after the
        // transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_holiday, fragment)
                .commit();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //当手指按下屏幕时
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN counts as a tap; moves and releases fall to the empty default
                // branch.
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // Example: a first press at 10,000 ms and a second at 10,600 ms give a gap of
                    // 600, which is under 1000, so the broadcast is sent; a second press at 11,200
                    // ms gives a gap of 1,200 and nothing happens.
                    if (secClick - firClick < 1000) {
                        // 双击事件
                        Intent intent = new Intent("HOLIDAY_LISTVIEWTOTOP");
                        sendBroadcast(intent);
                    }
                    // The state is cleared after every second press, fast or slow, so a third
                    // press always starts a new pair.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
                break;
            default:
        }
        // Returning true consumes every touch event on the title.
        return true;
    }
}

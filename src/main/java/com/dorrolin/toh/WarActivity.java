/*
 * Hosts four war-list pages in a ViewPager and keeps them in step with a four-button RadioGroup.
 * Checking a button records the page's type and moves the pager, and swiping to a page checks its
 * button. The starting page comes from the intent's INTENTKEY_TO_WAR_TYPE extra, applied by
 * checking the matching button once the pager is set up, so the same listener sets both type and
 * page. A double tap on the title reads type to find the shown page's fragment and scroll it back
 * to its top. The back image closes the activity and the search image opens SearchActivity with
 * category "94".
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolin.fragment.GudaiWarFragment;
import com.dorrolin.fragment.GuowaiWarFragment;
import com.dorrolin.fragment.JindaiWarFragment;
import com.dorrolin.fragment.ZhanShiFragment;
import com.dorrolin.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;

public class WarActivity extends AppCompatActivity implements View.OnTouchListener {
    private ViewPager mViewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Type of the shown page, 1 to 4 as in the constants below; the radio listener sets it and
     * onTouch reads it to pick which fragment to scroll.
     */
    private int type = 1;
    /**
     * Fragments in pager order; getItem returns them by position.
     */
    private ArrayList<Fragment> list = new ArrayList<>();

    /**
     * Each type is its page index plus one, e.g. TYPEGUOWAI 4 is page 3.
     */
    private static final int TYPEZHANSHI = 1;
    private static final int TYPEGUDAI = 2;
    private static final int TYPEJINDAI = 3;
    private static final int TYPEGUOWAI = 4;

    private RadioButton rb_allwar, rb_gudaiwar, rb_jindaiwar, rb_guowaiwar;
    List<com.dorrolin.jsonpojo.category.List> mCaregorylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_war);
        initUI();
    }

    @SuppressWarnings("deprecation")
    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.textview_titlebar);
        tvTitle.setOnTouchListener(this);
        mViewPager = (ViewPager) findViewById(R.id.FrameLayout_war);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_war_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_searth = (ImageView) findViewById(R.id.iv_titlebar_search);
        iv_searth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(WarActivity.this, SearchActivity.class);
                    intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "94");
                    startActivity(intent);
                }
            }
        });

        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_war);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed here leaves type and page unchanged.
                switch (checkedId) {
                    case R.id.radiobutton_war1:
                        type = TYPEZHANSHI;
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radiobutton_war2:
                        type = TYPEGUDAI;
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.radiobutton_war3:
                        type = TYPEJINDAI;
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.radiobutton_war4:
                        type = TYPEGUOWAI;
                        mViewPager.setCurrentItem(3);
                        break;
                }
            }
        });
        rb_allwar = (RadioButton) findViewById(R.id.radiobutton_war1);
        rb_gudaiwar = (RadioButton) findViewById(R.id.radiobutton_war2);
        rb_jindaiwar = (RadioButton) findViewById(R.id.radiobutton_war3);
        rb_guowaiwar = (RadioButton) findViewById(R.id.radiobutton_war4);

        // The adapter must be set before the setChecked calls below, since the listener they fire
        // moves the pager.
        initViewPager();

        // A missing extra gives TYPEZHANSHI, and any value outside 1 to 4 checks the first button
        // through the default case.
        type = getIntent().getIntExtra("INTENTKEY_TO_WAR_TYPE", TYPEZHANSHI);
        switch (type) {
            case TYPEZHANSHI:
                rb_allwar.setChecked(true);
                break;
            case TYPEGUDAI:
                rb_gudaiwar.setChecked(true);
                break;
            case TYPEJINDAI:
                rb_jindaiwar.setChecked(true);
                break;
            case TYPEGUOWAI:
                rb_guowaiwar.setChecked(true);
                break;
            default:
                rb_allwar.setChecked(true);
                break;
        }
    }

    private void initViewPager() {
        // The order here must match the radio indices, the count of 4 in getCount and the casts in
        // onTouch, where page 0 is cast to ZhanShiFragment, 1 to GudaiWarFragment and so on. onTouch
        // finds each page's fragment by the tag FragmentPagerAdapter gives it, since a recreated
        // activity shows the restored fragments rather than these.
        list.add(new ZhanShiFragment());
        list.add(new GudaiWarFragment());
        list.add(new JindaiWarFragment());
        list.add(new GuowaiWarFragment());
        FragmentManager manager = getSupportFragmentManager();
        pagerAdapter = new FragmentPagerAdapter(manager) {

            @Override
            public int getCount() {
                // Fixed at 4 rather than list.size(), so list must hold exactly four fragments.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onCheckedChanged, which sets type, so swiping and
                // tapping both keep type matched to the shown page.
                switch (position) {
                    case 0:
                        rb_allwar.setChecked(true);
                        break;
                    case 1:
                        rb_gudaiwar.setChecked(true);
                        break;
                    case 2:
                        rb_jindaiwar.setChecked(true);
                        break;
                    case 3:
                        rb_guowaiwar.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Tap state for onTouch: the number of ACTION_DOWN events in the current pair, and the times
     * of its first and second tap in milliseconds.
     */
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;

    // A double tap on the title scrolls the current page back to the top
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is counted, so each touch adds one tap whatever moves or lifts follow
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                secClick = System.currentTimeMillis();
                // The two taps must be less than 1000 ms apart. For example, a first tap at 5000
                // and a second at 5800 give 800 and scroll. A second tap at 6200 gives 1200 and
                // only resets, so the next tap starts a new pair.
                if (secClick - firClick < 1000) {
                    switch (type) {
                        case TYPEZHANSHI:
                            ZhanShiFragment zhanshi = (ZhanShiFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FrameLayout_war + ":0");
                            // Within the first eight rows the list is smooth-scrolled directly.
                            // Further down it first jumps to row 8, so the animated scroll never
                            // covers more than eight rows; from row 40 it jumps to 8 and then
                            // glides to 0.
                            if (zhanshi.mListView.getFirstVisiblePosition() < 8) {
                                zhanshi.mListView.smoothScrollToPosition(0);
                            } else {
                                zhanshi.mListView.setSelection(8);
                                zhanshi.mListView.smoothScrollToPosition(0);
                            }
                            break;
                        case TYPEGUDAI:
                            GudaiWarFragment gudai = (GudaiWarFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FrameLayout_war + ":1");
                            gudai.mListView.smoothScrollToPosition(0);
                            break;
                        case TYPEJINDAI:
                            JindaiWarFragment jindai = (JindaiWarFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FrameLayout_war + ":2");
                            jindai.mListView.smoothScrollToPosition(0);
                            break;
                        case TYPEGUOWAI:
                            // This page is scrolled through mSV_tuijian rather than a list. The
                            // lookup and fullScroll run in a Runnable posted to the pager, so they
                            // happen on the main thread after this touch handling returns.
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    GuowaiWarFragment guowai = (GuowaiWarFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FrameLayout_war + ":3");
                                    guowai.mSV_tuijian.fullScroll(View.FOCUS_UP);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                // Reset after every second tap, fast or slow.
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        // Returning true consumes every touch on the title.
        return true;
    }
}

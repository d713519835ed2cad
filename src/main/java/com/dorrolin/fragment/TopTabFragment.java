/*
 * Builds a four-tab news screen in which a radio group of tabs and a ViewPager stay in step, and
 * the pages are created only after a category list comes back from a remote API. onCreateView
 * inflates the layout once, wires up the title bar and calls initCategoty. On success, that
 * request's callback relabels three tabs, stores their category ids and calls initViewPager; on
 * failure it shows a reload panel that resends the same request. The field type records the
 * selected tab, and the title's double-tap handler reads it to scroll that page's list to the top.
 * A broadcast receiver registered in onStart selects a tab by category id, using the fetched list.
 */
package com.dorrolin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.category.Categorypojo;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.SearchActivity;
import com.dorrolin.toh.WebmapActivity;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopTabFragment extends Fragment  implements View.OnTouchListener{
    private View view;
    private RadioButton rb_remen;
    private RadioButton rb_typea;
    private RadioButton rb_typeb;
    private RadioButton rb_typec;
    private ViewPager mViewPager;
    private PagerAdapter pagerAdapter;
    private TopHotFragment hotFragment;
    private TopTypeFragment typeFragment;

    /**
     * Default category ids, overwritten from the response just before initViewPager builds the
     * pages, so the type pages receive the fetched ids rather than these.
     */
    private String idTypeA = "82";
    private String idTypeB = "83";
    private String idTypeC = "84";
    private static final int TYPEHOT = 0;
    private static final int TYPEA = 1;
    private static final int TYPEB = 2;
    private static final int TYPEC = 3;
    /**
     * Changed only by the radio group listener. Swiping also updates it, because onPageSelected
     * checks a radio button, and that fires the group listener.
     */
    private int type = TYPEHOT;

    private TextView headtitile;
    private LinearLayout mLayout;
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;
    private MyReceiver receiver;
    /**
     * Set to true once the pages are built and never reset.
     */
    private boolean readyCategoty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so inflation, listener wiring and
        // the category request run once per fragment instance.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_top_tab, container,
                    false);
            // initUI must run before initCategoty, because the response callback uses the radio
            // buttons and panels that initUI looks up.
            initUI(inflater);
            initCategoty();
            ((MainActivity) getActivity()).trunHome(TYPEHOT);
        }
        return view;
    }

    private void initUI(LayoutInflater inflater) {
        findViewPager();

        mLayout = (LinearLayout) view.findViewById(R.id.mLayout);
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry swaps the error panel for the progress panel and sends the category
                // request again.
                imgReloading.setVisibility(view.INVISIBLE);
                mProgressBar.setVisibility(view.VISIBLE);
                mLayout.setVisibility(view.INVISIBLE);
                initCategoty();
            }
        });
        
        RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings screen through its action string.
                Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                 startActivity(intent);
            }
        });
        
        headtitile = (TextView) view.findViewById(R.id.textview_titlebar);
        headtitile.setText("今日头条");
        // Touches on the title go to this fragment's onTouch, which detects the double tap.
        headtitile.setOnTouchListener(this);

        ImageView iv_webmap = (ImageView) view.findViewById(R.id.iv_titlebar_home);
        iv_webmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (! OrgUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), WebmapActivity.class));
                }

            }
        });
        ImageView iv_search = (ImageView) view.findViewById(R.id.iv_titlebar_search);
        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (! OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // Passes the search screen the same catid, "81", that initCategoty sends.
                    intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "81");
                    startActivity(intent);
                }

            }
        });

        RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_top);
        rb_remen = (RadioButton) view.findViewById(R.id.top_remen);
        rb_typea = (RadioButton) view.findViewById(R.id.top_a);
        rb_typeb = (RadioButton) view.findViewById(R.id.top_b);
        rb_typec = (RadioButton) view.findViewById(R.id.top_c);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab's page index equals its TYPE constant, so type can also serve as an
                // index into list in onTouch and scrollTypelist.
                switch (checkedId) {
                    case R.id.top_remen:
                        type = TYPEHOT;
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.top_a:
                        type = TYPEA;
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.top_b:
                        type = TYPEB;
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.top_c:
                        type = TYPEC;
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Page fragments in index order: hot, A, B, C. The list stays empty until the categories load,
     * which onTouch checks before indexing it.
     */
    private ArrayList<Fragment> list = new ArrayList<>();

    /**
     * Called from the success callback of initCategoty, after the idType fields hold the fetched
     * ids.
     */
    private void initViewPager() {
        list.add(new TopHotFragment());
        list.add(new TopTypeFragment(idTypeA));
        list.add(new TopTypeFragment(idTypeB));
        list.add(new TopTypeFragment(idTypeC));

        FragmentManager manager = getChildFragmentManager();
        pagerAdapter = new FragmentPagerAdapter(manager) {

            @Override
            public int getCount() {
                // Fixed at 4, matching the four fragments added above and the four radio buttons.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances, so list entries are the same objects the pager
                // shows and the scroll helpers can reach their list views.
                return list.get(position);
            }

        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reverse of the radio mapping. The checked button's listener sets type and calls
                // setCurrentItem with the page already shown.
                switch (position) {
                    case 0:
                        rb_remen.setChecked(true);
                        break;
                    case 1:
                        rb_typea.setChecked(true);
                        break;
                    case 2:
                        rb_typeb.setChecked(true);
                        break;
                    case 3:
                        rb_typec.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void findViewPager() {
        mViewPager = (ViewPager) view.findViewById(R.id.ViewPager_top);
    }

    List<com.dorrolin.jsonpojo.category.List> mCaregorylist = new ArrayList<>();

    private void initCategoty() {
        String url = "http://api.example/api.php?op=public&action=getCategoryList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("catid", "81");
        // The code is computed over a map holding only catid and is added afterwards, so it does
        // not cover itself.
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Categorypojo parseJSON = GsonUtils.parseJSON(json, Categorypojo.class);
                    // Any result other than "1" takes the path that builds the tabs, while "1"
                    // shows the reload panel.
                    if (!parseJSON.getResult().equals("1")) {
                        List<com.dorrolin.jsonpojo.category.List> list = parseJSON.getList();
                        // Stored so the broadcast receiver can look up tab positions by catid
                        // later.
                        mCaregorylist = list;
                        // TAB的头
                        rb_typea.setText(mCaregorylist.get(0).getCatname());
                        // At least three entries are needed. A shorter list throws inside the try,
                        // and the catch shows the reload panel.
                        rb_typeb.setText(mCaregorylist.get(1).getCatname());
                        rb_typec.setText(mCaregorylist.get(2).getCatname());
                        // TAB的ID
                        idTypeA = mCaregorylist.get(0).getCatid();
                        idTypeB = mCaregorylist.get(1).getCatid();
                        idTypeC = mCaregorylist.get(2).getCatid();

                        initViewPager();
                        readyCategoty = true;
                        // readyCategoty was just set, so this branch always runs.
                        if (readyCategoty) {
                            mProgressBar.setVisibility(view.INVISIBLE);
                            mLayout.setVisibility(view.VISIBLE);
                        }
                    } else {
                        imgReloading.setVisibility(view.VISIBLE);
                        mProgressBar.setVisibility(view.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Parse errors, a null result or a short list all end here and leave the same
                    // error state as a network failure.
                    imgReloading.setVisibility(view.VISIBLE);
                    mLayout.setVisibility(view.INVISIBLE);
                    mProgressBar.setVisibility(view.INVISIBLE);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(view.VISIBLE);
                mLayout.setVisibility(view.INVISIBLE);
                mProgressBar.setVisibility(view.INVISIBLE);
            }

        });
    }
    
    /**
     * Counts ACTION_DOWN events on the title, from 0 up to 2, and resets after the second.
     */
    private int count = 0;
    
    /**
     * Timestamps in milliseconds of the first and second taps in the current pair.
     */
    private long firClick = 0;  
  
    private long secClick = 0;  

    private Handler handler = new Handler();
  
    // A double tap on the title scrolls the current tab's list back to the top
    @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {  
          count++;  
          if (count == 1) {  
              firClick = System.currentTimeMillis();  
          } else if (count == 2) {  
              // Example: taps at 1000 ms and 1600 ms differ by 600, which is under 1000, so the
              // list scrolls. Taps at 1000 ms and 2500 ms do not scroll, and the counters still
              // reset, so the slow second tap does not start a new pair.
              secClick = System.currentTimeMillis();  
              // the pages exist once the categories are in
              if (secClick - firClick < 1000 && !list.isEmpty()) {
                  switch (type) {
                    case TYPEHOT:
                        hotFragment = (TopHotFragment) list.get(TYPEHOT);
                        int firstVisiblePosition = hotFragment.listViewRemen.getFirstVisiblePosition();
                        // Close to the top, the list animates straight to row 0. From far down,
                        // for example row 50, it first jumps to row 8, so the animated scroll
                        // covers only eight rows.
                        if (firstVisiblePosition < 8) {
                            hotFragment.listViewRemen.smoothScrollToPosition(0);
                        } else {
                            hotFragment.listViewRemen.setSelection(8);
                            hotFragment.listViewRemen.smoothScrollToPosition(0);
                        }
                        break;
                    case TYPEA:
                        scrollTypelist(TYPEA);
                        break;
                    case TYPEB:
                        scrollTypelist(TYPEB);
                        break;
                    case TYPEC:
                        scrollTypelist(TYPEC);
                        break;

                    default:
                        break;
                }
              }  
             count = 0;  
             firClick = 0;  
             secClick = 0;  

          }  
      }
    // Consumes every touch event on the title.
    return true;
  }

    private void scrollTypelist(int position) {
        // The TYPE constant passed in equals the page's index in list, so the cast to
        // TopTypeFragment holds for indices 1 to 3.
        typeFragment = (TopTypeFragment) list.get(position);
        int firstVisiblePosition2 = typeFragment.mListView.getFirstVisiblePosition();
        if (firstVisiblePosition2 < 8) {
            typeFragment.mListView.smoothScrollToPosition(0);
        } else {
            typeFragment.mListView.setSelection(8);
            typeFragment.mListView.smoothScrollToPosition(0);
        }
    }
  

    @Override
    public void onDestroy() {
        // Guarded because receiver is only created in onStart.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Registers only when receiver is null, so later onStart calls do not register a second
        // time. The receiver stays registered until onDestroy.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter filter=new IntentFilter(); 
            filter.addAction("INTENTKEY_TO_TOP_CAT"); 
            getActivity().registerReceiver(receiver, filter); 
        }
        super.onStart();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the last matching index. With no match, a null extra or an empty list before
            // the categories load, position stays -1.
            String cat = intent.getStringExtra("topCat");
            int position = -1;
            for (int i = 0; i < mCaregorylist.size(); i++) {
                if (mCaregorylist.get(i).getCatid().equals(cat)) {
                    position = i;
                }
            }
            
            // Indices 0 to 2 select tabs A to C. Any other index falls back to the hot tab, so
            // with four fetched categories a match on the fourth, index 3, selects hot.
            switch (position) {
                case -1:
                    rb_remen.setChecked(true);
                    break;
                case 0:
                    rb_typea.setChecked(true);
                    break;
                case 1:
                    rb_typeb.setChecked(true);
                    break;
                case 2:
                    rb_typec.setChecked(true);
                    break;
                default:
                    rb_remen.setChecked(true);
                    break;
            }
        }

    }
}

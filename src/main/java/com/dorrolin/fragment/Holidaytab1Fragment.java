/*
 * Builds the holiday tab: a list whose header holds an endlessly paging banner with an indicator
 * and a grid of recommended entries, and whose rows each show a named group with its own grid of
 * entries. onCreateView inflates the view once, wires every adapter in initUI, then starts three
 * independent POST requests (banner, holiday groups, recommend) and the banner's auto-advance
 * loop. Each successful response replaces its backing list and refreshes its adapter, and the
 * shared ready flags let the last one to arrive hide the spinner and show the list. A failed
 * request or parse error shows the reload panel, whose click repeats all three requests.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.jsonpojo.allholiday.Allholiday;
import com.dorrolin.jsonpojo.allholiday.Holiday;
import com.dorrolin.jsonpojo.bannerlist.Bannerlist;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.HolidayMonthActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Holidaytab1Fragment extends Fragment {
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * True only while the user is dragging the banner; the auto-advance skips its ticks then.
     */
    private boolean isDrag;
    /**
     * Set in onPause and cleared in onResume, so the auto-advance loop keeps posting but does not
     * move pages while the fragment is paused.
     */
    private boolean isStop;
    private MyIndicatorView myIndicatorView;
    /**
     * Virtual page count of the banner: getCount resets it to 40000 times the number of banners,
     * and the middle of that range is the first page shown, so the user can swipe a long way in
     * either direction.
     */
    private int maxLength = 10000 * 4;
    /**
     * Root view, kept across onCreateView calls; once set, the UI and the requests are not set up
     * again.
     */
    private View view;
    /**
     * Banner entries, replaced as a whole when the banner response arrives and read by page
     * position modulo their count.
     */
    private List<com.dorrolin.jsonpojo.bannerlist.List> BannerList = new ArrayList<com.dorrolin.jsonpojo.bannerlist.List>();
    private ListView mListView;
    private LinearLayout mProgressBar, imgReloading;
    private BaseAdapter adapter;
    /**
     * Holiday groups, one per list row, each carrying its own entries for that row's inner grid.
     */
    private List<com.dorrolin.jsonpojo.allholiday.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.allholiday.List>();
    private List<com.dorrolin.jsonpojo.lvitem.List> mDataRecommend = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
    private BaseAdapter gvadapter;
    /**
     * Each flag is set when its request succeeds; all three are cleared together once the spinner
     * has been hidden.
     */
    private boolean readyBanner, readyList, readyRecommend;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and fetching only while view is null means a later onCreateView returns the
        // same view with its loaded data instead of requesting again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_holidaytab1, container, false);
            initUI(inflater);
            initBannerData();
            initData();
            initRecommend();
            // Must follow the inflate, since the loop is posted on view.
            autoBanner();
        }
        return view;
    }

    @SuppressWarnings("deprecation")
    private void initUI(final LayoutInflater inflater) {
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to the loading state before the three requests restart; the list is made
                // visible again only when all three ready flags are set.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initBannerData();
                initData();
                initRecommend();
            }
        });
        // 跳设置
        RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings screen.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        // 头布局
        View headview = inflater.inflate(R.layout.headerview_holiday_layout, null);
        // 广告条子
        pager = (ViewPager) headview.findViewById(R.id.myviewpager_holiday);
        // The header is inflated without a parent and only joins the list through addHeaderView
        // further down.
        myIndicatorView = (MyIndicatorView) headview.findViewById(R.id.myIndicatorView_holiday);
        FragmentManager manager = getChildFragmentManager();
        // A FragmentStatePagerAdapter on the child manager destroys page fragments that scroll out
        // of range and keeps only their saved state, so the very large page count does not hold
        // that many fragments.
        pagerAdapter = new FragmentStatePagerAdapter(manager) {
            @Override
            public int getCount() {
                // Example: 3 banners give 120000 pages; with no banners the count is 1, so the
                // pager still has one placeholder page.
                maxLength = 10000 * 4 * BannerList.size();
                return maxLength == 0 ? 1 : maxLength;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions fold onto the real list: with 3 banners, page 60001 shows banner 60001
                // % 3 = 2. With no banners a placeholder page with null fields is built.
                return BannerList.size() == 0 ? new ViewPagerFragment(position, null, null, null, null) : new ViewPagerFragment(position % BannerList.size(), BannerList.get(position
                        % BannerList.size()).getImage(), BannerList.get(position % BannerList.size()).getId(), BannerList.get(position % BannerList.size()).getCatid(), BannerList.get(position
                        % BannerList.size()).getTitle());
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the current page and the fraction scrolled to the indicator on every
                // scroll step.
                myIndicatorView.move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager scroll states are 0 idle, 1 dragging and 2 settling; only an active
                // drag holds back the auto-advance.
                switch (state) {
                case 0:
                    isDrag = false;
                    break;
                case 1:
                    isDrag = true;
                    break;
                case 2:
                    isDrag = false;
                    break;
                }
            }
        });
        // 推荐列表
        GridView4ScrollView mGridView = (GridView4ScrollView) headview.findViewById(R.id.gridView_holidaytabs);
        // Reads mDataRecommend on every call, so replacing that field and calling
        // notifyDataSetChanged is enough to refresh the grid.
        gvadapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.webmapgv_item_layout, null);
                } else {
                    view = convertView;
                }
                TextView mTextView = (TextView) OrgUtils.getAdapterView(view, R.id.tv_warname);
                mTextView.setText(mDataRecommend.get(position).getTitle());
                return view;
            }

            @Override
            public long getItemId(int position) {
                // getItemId and getItem carry no data; the click handler indexes mDataRecommend
                // directly.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return mDataRecommend.size();
            }
        };

        mGridView.setAdapter(gvadapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens only when OrgUtils.isFastDoubleClick returns false, and
                // receives the entry's id and catid.
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDataRecommend.get(position).getId());
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDataRecommend.get(position).getCatid());
                    startActivity(intent);
                }
            }
        });
        // 下面的列表
        mListView = (ListView) view.findViewById(R.id.listView_holiday_hot);
        // One row per holiday group: a title, a month link and an inner grid of that group's
        // entries.
        adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.lvitem_holidayhot_layout, null);
                } else {
                    view = convertView;
                }
                GridView4ScrollView mGridView = (GridView4ScrollView) OrgUtils.getAdapterView(view, R.id.gridView_holidayhot);
                // A fresh inner adapter is made on every getView and bound to this row's position,
                // so a recycled row view shows the entries of the row it now stands for.
                BaseAdapter gvadapter = new BaseAdapter() {

                    @Override
                    public View getView(int position2, View convertView, ViewGroup parent) {
                        View view;
                        if (convertView == null) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.webmapgv_item_layout, null);
                        } else {
                            view = convertView;
                        }
                        TextView mTextView = (TextView) OrgUtils.getAdapterView(view, R.id.tv_warname);
                        // position is the outer row, position2 the cell within that row's grid.
                        mTextView.setText(mDatalist.get(position).getHoliday().get(position2).getTitle());
                        return view;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public int getCount() {
                        return mDatalist.get(position).getHoliday().size();
                    }
                };
                mGridView.setAdapter(gvadapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                        if (!OrgUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            // Same detail extras as the recommend grid, taken from the entry at
                            // cell position2 of row position.
                            intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getHoliday().get(position2).getId());
                            intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getHoliday().get(position2).getCatid());
                            startActivity(intent);
                        }
                    }
                });

                TextView tvTitle = (TextView) OrgUtils.getAdapterView(view, R.id.tv_typetitle);
                tvTitle.setText(mDatalist.get(position).getName());
                RelativeLayout rl = (RelativeLayout) OrgUtils.getAdapterView(view, R.id.rl_holidaymonth);
                // The listener is replaced on each getView, so a recycled row opens the month
                // screen for its current group.
                rl.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        if (!OrgUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(getActivity(), HolidayMonthActivity.class);
                            intent.putExtra("INTENTKEY_TO_HOLIDAYMONTH_TITLE", mDatalist.get(position).getName());
                            // The month is turned into a string by concatenation before it is
                            // passed.
                            intent.putExtra("INTENTKEY_TO_HOLIDAYMONTH_MONTH", mDatalist.get(position).getMonth() + "");
                            startActivity(intent);
                        }
                    }
                });
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return mDatalist.size();
            }
        };
        // The header is added before setAdapter, as older Android versions require for ListView
        // headers.
        mListView.addHeaderView(headview);
        mListView.setAdapter(adapter);
    }

    // 广告条
    private void initBannerData() {
        String url = "http://www.history-api.example/api.php?op=holiday&action=getFlashHoliday";
        Map<String, String> params = new HashMap<String, String>();
        // The code is computed from the params map while it is still empty and only then added to
        // it, so it is not part of its own input.
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Bannerlist parseJSON = GsonUtils.parseJSON(json, Bannerlist.class);
                    // A result of "1" is treated as a refusal, and its msg is shown as a toast.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                    } else {
                        List<com.dorrolin.jsonpojo.bannerlist.List> list = parseJSON.getList();
                        // getCount and getItem read this field, so they see the new banners from
                        // here on.
                        BannerList = list;
                        myIndicatorView.setNumber(BannerList.size());
                        pagerAdapter.notifyDataSetChanged();
                        // Setting the adapter again rebuilds the pages and makes the pager call
                        // getCount, which recomputes maxLength; with 3 banners the jump goes to
                        // page 60000, which is banner 60000 % 3 = 0.
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(maxLength / 2, false);
                    }
                    // Refused ("1"), the banners are left out. The loading spinner goes away only
                    // once banner, list and recommend have all answered. Whichever response comes
                    // last does it. The flags are cleared so a later reload waits for all three
                    // again.
                    readyBanner = true;
                    if (readyBanner && readyList && readyRecommend) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        readyBanner = false;
                        readyList = false;
                        readyRecommend = false;
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the updates above switches to the reload
                    // panel.
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error also switches to the reload panel; the ready flags are
                // left as they are.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same request pattern as the banner, for the recommend grid in the header.
     */
    private void initRecommend() {
        String url = "http://www.history-api.example/api.php?op=holiday&action=getRecommendHoliday";
        Map<String, String> params = new HashMap<String, String>();
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
                    // Unlike the banner, a refusal here shows the reload panel and leaves
                    // readyRecommend unset, so this response never hides the spinner.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        List<com.dorrolin.jsonpojo.lvitem.List> list = parseJSON.getList();
                        mDataRecommend = list;
                        // The grid reads the replaced list on its next layout pass.
                        gvadapter.notifyDataSetChanged();
                        readyRecommend = true;
                        if (readyBanner && readyList && readyRecommend) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            readyBanner = false;
                            readyList = false;
                            readyRecommend = false;
                        }
                    }
                } catch (Exception e) {
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same request pattern again, for the holiday groups that fill the list rows.
     */
    private void initData() {
        String url = "http://www.history-api.example/api.php?op=holiday&action=getHoliday";
        Map<String, String> params = new HashMap<String, String>();
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Allholiday parseJSON = GsonUtils.parseJSON(json, Allholiday.class);
                    // A refusal shows the reload panel and leaves readyList unset, as for the
                    // recommend request.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        List<com.dorrolin.jsonpojo.allholiday.List> list = parseJSON.getList();
                        mDatalist = list;
                        // Each row's inner grid is rebuilt from the new groups as the list lays
                        // out its rows again.
                        adapter.notifyDataSetChanged();
                        readyList = true;
                        if (readyBanner && readyList && readyRecommend) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            readyBanner = false;
                            readyList = false;
                            readyRecommend = false;
                        }
                    }
                } catch (Exception e) {
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // the banner's self-posting loop, removed when the fragment is destroyed
    private Runnable autoScroll;

    // 广告条自动播放
    private void autoBanner() {
        // The task reschedules itself every 4000 ms until the fragment is destroyed. onPause only
        // sets isStop, which skips the advance but keeps the loop running.
        view.postDelayed(autoScroll = new Runnable() {
            @Override
            public void run() {
                // once the fragment is gone, a tick still queued anywhere ends the loop
                if (getActivity() == null) {
                    return;
                }
                if (!isDrag && !isStop) {
                    // Moves one page forward; the check against the count keeps it from going past
                    // the last virtual page, at which point the banner simply stops advancing.
                    int index = pager.getCurrentItem() + 1;
                    int childCount = pagerAdapter.getCount();
                    if (index < childCount) {
                        pager.setCurrentItem(index);
                    }
                }
                // Reposts on pager rather than on view, which is why onDestroy removes the task
                // from both.
                pager.postDelayed(this, 4000);
            }
        }, 4000);
    }

    @Override
    public void onDestroy() {
        // the banner's loop goes with the screen
        if (autoScroll != null) {
            view.removeCallbacks(autoScroll);
            pager.removeCallbacks(autoScroll);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the flag changes here; the next tick of the loop sees it and leaves the current
        // page alone.
        isStop = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clearing the flag lets the next tick advance the banner again, with no extra post
        // needed.
        isStop = false;
        super.onResume();
    }
}

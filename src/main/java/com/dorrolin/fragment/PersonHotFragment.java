/*
 * Shows a list of hot people, two per row, beneath a banner pager that loops without end, with
 * pull-to-refresh and load-more handled by PTRListView. On the first onCreateView it builds the UI
 * and then sends two separate POSTs, one for banners and one for page 1 of the list. The list is
 * revealed only after both succeed, which the readyBanner and readyHotData flags track. A refresh
 * starts again at page 1 and refills mDatalist, while load-more posts the current page and appends
 * it, advancing page after each success. A task that reposts itself every 4 seconds advances the
 * banner unless the user is dragging or the fragment is paused, and onDestroy removes it.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.jsonpojo.bannerlist.Bannerlist;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
import com.dorrolin.widget.PTRListView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnLoadListener so the list's load-more trigger arrives in onLoad; initUI registers
 * this fragment as that listener.
 */
public class PersonHotFragment extends Fragment implements PTRListView.OnLoadListener {
    public PTRListView mListView;
    private View view;
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private BaseAdapter adapter;
    private MyIndicatorView myIndicatorView;
    /**
     * Virtual page count of the banner pager. The adapter's getCount rewrites it to 40000 per
     * banner, and initBanner opens the pager at its middle so the user can swipe far in both
     * directions.
     */
    private int maxLength = 40000;
    private boolean isStop;//是否停止自动广告图
    private boolean isDrag;//用户是否正在手动拖拽
    /**
     * Banner entries, replaced as a whole by initBanner. Every virtual pager position is mapped
     * onto this list modulo its size.
     */
    private List<com.dorrolin.jsonpojo.bannerlist.List> BannerList = new ArrayList<com.dorrolin.jsonpojo.bannerlist.List>();

    private int pageSize = 40;
    /**
     * Next list page to request. Refresh sets it to 1 and initHotData does too, and each moves it
     * to 2 on success; each successful load-more then adds one.
     */
    private int page;
    /**
     * Page size sent as the num parameter on every list request.
     */
    private String num = "20";
    /**
     * Join flags for the two start-up requests. Each success sets its own flag, and whichever
     * finishes second reveals the list and clears both, so a retry can join again.
     */
    private boolean readyBanner;
    private boolean readyHotData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView returns the same tree without
        // fetching again. Only the first call builds the UI and starts the requests and the banner
        // loop.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_person_hot, container, false);
            // initUI must run first because it creates the adapters and looks up the views that
            // the request callbacks and autoBanner use.
            initUI();
            initBanner();
            initHotData();
            autoBanner();
        }
        return view;
    }

    /**
     * Items shown in the grid, two per list row. initHotData replaces this list, a refresh clears
     * and refills it, and load-more appends to it.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
    /**
     * Holds one load-more page until the delayed runnable copies it into mDatalist.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();


    private void initUI() {
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
        // Tapping the error area hides the list, shows the spinner and sends both start-up
        // requests again; their join flags reveal the list once both succeed.
        RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initBanner();
                initHotData();
            }
        });
        RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings through its intent action string so the
                // user can change connectivity.
                Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                startActivity(intent);
            }
        });
        mListView = (PTRListView) view.findViewById(R.id.listView_personhot);
        //设置刷新监听
        mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends the same page-1 request as initHotData, but it refills mDatalist
                // in place and ends the pull gesture in every outcome.
                String url = "http://www.service.example/api.php?op=people&action=getHotPeople";
                Map<String, String> params = new HashMap<String, String>();
                page = 1;
                params.put("page", "" + page);
                params.put("num", num);
                // A placeholder code entry is added before the signature is computed, so
                // getMD5Code sees page, num and code. The result then overwrites that same key.
                // getHotData and initHotData build their parameters the same way.
                params.put("code", "code");

                String md5code = OrgUtils.getMD5Code(params);
                params.put("code", md5code);
                HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

                    @Override
                    public void onResponse(String json) {
                        try {
                            Lvitem lvitItem = GsonUtils.parseJSON(json, Lvitem.class);
                            // On a result of "1" the current items stay. The staging list is
                            // emptied, and its size of zero is passed to setResultSize once the
                            // pull closes.
                            if (lvitItem.getResult().equals("1")) {
                                resultClone.clear();
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                        adapter.notifyDataSetChanged();
                                        mListView.setResultSize(resultClone.size());
                                    }
                                }, 100);
                            } else {
                                // Empties and refills the existing list object rather than
                                // assigning a new one, so the adapter keeps reading the same
                                // reference.
                                mDatalist.clear();
                                mDatalist.addAll(lvitItem.getList());
                                adapter.notifyDataSetChanged();
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 100);
                                // After a refresh page is 2, so the next load-more asks for the
                                // second page.
                                mListView.setResultSize(mDatalist.size());
                                page++;
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                                imgReloading.setVisibility(View.INVISIBLE);

                            }
                        } catch (Exception e) {
                            // A parse failure, or a null result that makes equals throw, ends the
                            // pull and switches to the error view with the list hidden.
                            mListView.onRefreshComplete();
                            imgReloading.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        imgReloading.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.onRefreshComplete();
                    }
                });
            }
        });

        // The banner pager and its indicator sit in a list header, so they scroll away together
        // with the rows.
        View headerview = getActivity().getLayoutInflater().inflate(R.layout.viewpager_indicater_layout, null);
        pager = (ViewPager) headerview.findViewById(R.id.myviewpager);
        myIndicatorView = (MyIndicatorView) headerview.findViewById(com.example.test.R.id.myIndicatorView1);

        FragmentManager manager = getChildFragmentManager();
        pagerAdapter = new FragmentStatePagerAdapter(manager) {
            @Override
            public int getCount() {
                // Also resets the maxLength field that initBanner reads. With 3 banners the count
                // is 120000; with none it is 1, so the pager still has one page to show.
                maxLength = 40000 * BannerList.size();
                return maxLength == 0 ? 1 : maxLength;
            }

            @Override
            public Fragment getItem(int position) {
                // Virtual positions wrap onto real banners: with 3 banners, position 60001 shows
                // banner 60001 % 3 = 1. With no banners, the page is built with null fields.
                return BannerList.size() == 0 ? new ViewPagerFragment(position, null, null, null, null)
                        : new ViewPagerFragment(position % BannerList.size(), BannerList.get(position % BannerList.size()).getImage(),
                        BannerList.get(position % BannerList.size()).getId(), BannerList.get(position % BannerList.size()).getCatid(),
                        BannerList.get(position % BannerList.size()).getTitle());
            }

        };

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Passes the pager's position and scroll offset to the indicator on every scroll
                // frame.
                myIndicatorView.move(arg0, arg1);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Only the dragging state marks a user drag. Idle and settling both clear it, so
                // auto-advance resumes as soon as the finger lifts.
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        isDrag = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDrag = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isDrag = false;
                        break;
                }
            }
        });
        // Each list row holds two grid cells: the left one shows item position*2 and the right one
        // shows item position*2+1.
        adapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    // A row is inflated only when no recycled view is supplied, so a recycled row
                    // still carries the previous row's content until it is overwritten below.
                    view = getActivity().getLayoutInflater().inflate(R.layout.gvitem_person_layout, null);
                }
                // For any row below getCount this holds, because the count rounds up. For example,
                // row 2 of a 5-item list needs 5 <= 5, so it shows item 4.
                if((position * 2 + 1) <= mDatalist.size()){
                    CenterTopImageView img = (CenterTopImageView) OrgUtils.getAdapterView(view, R.id.iv_person_gv);
                    String imgurl = mDatalist.get(position*2).getImage();
                    UILUtils.displayImage(imgurl, img);
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Skips opening the detail screen when OrgUtils reports a fast
                            // repeated click.
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(getActivity(), DetailActivity.class);
                                // The detail screen receives the item's catid and id under these
                                // two extra keys.
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 2).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 2).getId());
                                startActivity(intent);
                            }
                        }
                    });
                    TextView tvName = (TextView)OrgUtils.getAdapterView(view, R.id.tv_person_gvname);
                    tvName.setText(mDatalist.get(position*2).getTitle());

                    TextView tvNumb = (TextView)OrgUtils.getAdapterView(view, R.id.tv_person_gvnumber);
                    tvNumb.setText(mDatalist.get(position*2).getView());
                }
                // The right cell needs at least position*2+2 items. In a 5-item list, row 2 needs
                // 6, so it takes the else branch and its right cell is cleared.
                if((position * 2 + 2) <= mDatalist.size()){
                    CenterTopImageView img2 = (CenterTopImageView) OrgUtils.getAdapterView(view, R.id.iv_person_gv_);
                    String imgurl2 = mDatalist.get(position * 2 + 1).getImage();
                    UILUtils.displayImage(imgurl2, img2);
                    img2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(getActivity(), DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 2 + 1).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 2 + 1).getId());
                                startActivity(intent);
                            }
                        }
                    });
                    TextView tvName2 = (TextView)OrgUtils.getAdapterView(view, R.id.tv_person_gvname_);
                    tvName2.setText(mDatalist.get(position*2+1).getTitle());

                    TextView tvNumb2 = (TextView)OrgUtils.getAdapterView(view, R.id.tv_person_gvnumber_);
                    tvNumb2.setText(mDatalist.get(position*2+1).getView());
                } else {
                    // a recycled row's right slot is emptied, as a new row's is
                    CenterTopImageView img2 = (CenterTopImageView) OrgUtils.getAdapterView(view, R.id.iv_person_gv_);
                    UILUtils.displayImage(null, img2);
                    img2.setOnClickListener(null);
                    ((TextView) OrgUtils.getAdapterView(view, R.id.tv_person_gvname_)).setText("");
                    ((TextView) OrgUtils.getAdapterView(view, R.id.tv_person_gvnumber_)).setText("");
                }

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
                // Rows equal the item count divided by two, rounded up: 5 items give 2 + 1 = 3
                // rows, and 0 items give 0 rows.
                int i = mDatalist.size() % 2;
                int a =mDatalist.size() / 2;
                return i==0?a:a+1;
            }
        };
        mListView.setAdapter(adapter);

        // Load-more from the list footer comes back to onLoad on this fragment.
        mListView.setOnLoadListener(this);
        mListView.addHeaderView(headerview);

    }

    /**
     * Requests the page numbered by page and appends it to the list. It is reached only from
     * onLoad through loadData.
     */
    private void getHotData() {
        String url="http://www.service.example/api.php?op=people&action=getHotPeople";
        Map<String,String> params=new HashMap<String,String>();
        params.put("page", page + "");
        params.put("num", num);
        params.put("code", "code");

        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);

        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try{
                    Lvitem lvitItem = GsonUtils.parseJSON(json, Lvitem.class);
                    // Only a result other than "1" carries a page to append. On "1" nothing is
                    // added, page is not advanced and the footer is freed.
                    if(!lvitItem.getResult().equals("1")){
                        // The page is held in resultClone and merged 100 ms later inside the
                        // runnable. The footer close, the size report and the page advance all
                        // happen there too.
                        resultClone.clear();
                        resultClone.addAll(lvitItem.getList());
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                mDatalist.addAll(resultClone);
                                // An empty page still reports a size of 1 to the list instead of
                                // 0.
                                if (resultClone.size() == 0) {
                                    mListView.setResultSize(1);
                                } else {
                                    mListView.setResultSize(resultClone.size());
                                }
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        }, 100);
                    } else {
                        mListView.onLoadComplete();
                    }
                }catch (Exception e){
                    // The activity is checked because the response can arrive after the fragment
                    // has left its activity.
                    if (getActivity() != null) {
                        OrgUtils.showDataError(getActivity());
                    }
                    mListView.onLoadComplete();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure while loading more only shows a toast and closes the footer.
                // The list already shown stays visible.
                // a screen already left has no activity to show it
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.NoWeb));
                }
                mListView.onLoadComplete();
            }
        });
    }

    /**
     * Start-up load of page 1. Unlike refresh, it assigns the parsed list object itself to
     * mDatalist and takes part in the join with initBanner.
     */
    private void initHotData() {
        String url="http://www.service.example/api.php?op=people&action=getHotPeople";
        Map<String,String> params=new HashMap<String,String>();
        page=1;
        params.put("page", page + "");
        params.put("num", num);
        params.put("code", "code");

        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);

        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Lvitem lvitItem = GsonUtils.parseJSON(json, Lvitem.class);
                    if (lvitItem.getResult().equals("1")) {
                            // A result of "1" shows the reload image and stops the spinner.
                            // readyHotData is not set, so this response never completes the join
                            // and the list stays hidden.
                            imgReloading.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            resultClone.clear();
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onLoadComplete();
                                    adapter.notifyDataSetChanged();
                                    mListView.setResultSize(resultClone.size());
                                }
                            }, 100);
                    } else {
                        List<com.dorrolin.jsonpojo.lvitem.List> list = lvitItem.getList();
                        mDatalist = list;
                        adapter.notifyDataSetChanged();
                        mListView.setResultSize(mDatalist.size());
                        mListView.onRefreshComplete();
                        page++;

                        // Whichever of the two start-up requests finishes second finds both flags
                        // set and reveals the list.
                        readyHotData = true;
                        if (readyBanner && readyHotData) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            readyBanner = false;
                            readyHotData = false;
                        }
                    }
                }catch (Exception e){
                    // A parse failure shows the data error and the error view. No join flag is
                    // set, so only a retry from the error area can reveal the list.
                    OrgUtils.showDataError(getActivity());
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure no flag is set, so the list stays hidden until the user
                // retries.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fetches the banner entries. The signature here is computed from an empty map and then added
     * as the only parameter.
     */
    private void initBanner() {
        String url = "http://www.service.example/api.php?op=people&action=getFlashPeople";
        Map<String, String> params = new HashMap<String, String>();

        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);

        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Bannerlist bannerItem = GsonUtils.parseJSON(json, Bannerlist.class);
                    // "1": no banners; the list still shows once it is ready
                    if (bannerItem.getResult().equals("1")) {
                    } else {
                        List<com.dorrolin.jsonpojo.bannerlist.List> list = bannerItem.getList();
                        BannerList = list;
                        // The indicator receives the real banner count, not the virtual page
                        // count.
                        myIndicatorView.setNumber(BannerList.size());

                        // notifyDataSetChanged and setAdapter make the pager call getCount, which
                        // sets maxLength to 40000 times the banner count before the next line
                        // reads it.
                        pagerAdapter.notifyDataSetChanged();
                        pager.setAdapter(pagerAdapter);
                        // Opens mid-range: with 5 banners maxLength is 200000 and the first page
                        // is 100000, which maps to banner 100000 % 5 = 0. Because maxLength / 2 is
                        // 20000 times the banner count, the first page always maps to banner 0.
                        pager.setCurrentItem(maxLength / 2, false);
                    }
                    readyBanner = true;
                    if (readyBanner && readyHotData) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        readyBanner = false;
                        readyHotData = false;
                    }
                }catch (Exception e){
                    // A parse failure shows the error view and leaves readyBanner false, so the
                    // list stays hidden until a retry.
                    OrgUtils.showDataError(getActivity());
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Without a banner response the join cannot complete, so the list stays hidden and
                // the error area offers a retry.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // the banner's self-posting loop, removed when the fragment is destroyed
    private Runnable autoScroll;

    /**
     * Started only once, from the first onCreateView. The runnable is kept in autoScroll so
     * onDestroy can remove it from the pager.
     */
    private void autoBanner() {
        pager.postDelayed(autoScroll = new Runnable() {
            @Override
            public void run() {
                // once the fragment is gone, a tick still queued anywhere ends the loop
                if (getActivity() == null) {
                    return;
                }
                // The banner advances every 4 seconds, but not while the user is dragging it or
                // while the fragment is paused. The task reposts itself in every case, so the
                // 4-second tick keeps running until the fragment is destroyed.
                if (!isDrag && !isStop) {
                    // Steps one virtual page forward. ViewPager clamps an index past the end, as
                    // happens with the single page shown when there are no banners.
                    int index = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(index);
                }
                pager.postDelayed(this, 4000);
            }

        }, 4000);
    }

    @Override
    public void onDestroy() {
        // the banner's loop goes with the screen
        if (autoScroll != null) {
            pager.removeCallbacks(autoScroll);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // isStop pauses the auto-advance without ending the loop, and onResume clears it again.
        isStop = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isStop = false;
        super.onResume();
    }

    @Override
    public void onLoad() {
        // Each footer trigger requests the page currently held in page.
        loadData(1);
    }

    /**
     * 加载数据
     */
    private void loadData(int what) {
        getHotData();
    }

}

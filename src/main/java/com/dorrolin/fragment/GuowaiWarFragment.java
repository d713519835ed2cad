/*
 * Shows a grid of items fetched from a paged web API, with a first load, pull-to-refresh and
 * load-more on scrolling to the bottom. onCreateView builds the UI once through initUI and then
 * fetches page 1 with initTuijiaData. Header refresh also fetches page 1 and refills the list,
 * while getTuijianData appends the next page. All three share page, mDatalist and the footer state
 * set by setResultSizeSV. isLoading_SV and isLoadFull_SV gate load-more so that at most one runs
 * at a time and none runs after the last page.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.waritem.Waritem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.PullToRefreshView;
import com.dorrolin.widget.ScrollViewX;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuowaiWarFragment extends Fragment{
    private TextView loadFull_SV,more_SV,noData_SV;
    private ProgressBar loading_SV;
    private LinearLayout mProgressBar,imgReloading;
    private PullToRefreshView mLayout;
    public ScrollViewX mSV_tuijian;
    /**
     * Sent as the num parameter. It must stay equal to pageSize, because a full page is detected
     * by comparing the result size with pageSize.
     */
    private String num = "60";
    private String catid = "117";
    private int pageSize = 60;
    /**
     * The next page number to request. Both page-1 loads reset it to 1, and every successful
     * response increments it, so after a first load of 60 items the next load-more asks for page
     * 2.
     */
    private int page = 1;
    /**
     * isLoading_SV blocks overlapping load-more requests; isLoadFull_SV stops load-more once a
     * short or empty page has arrived.
     */
    private boolean isLoading_SV, isLoadFull_SV;
    private BaseAdapter adapter;
    /**
     * The adapter reads this field on every call, so replacing the reference or changing it in
     * place both show up after notifyDataSetChanged.
     */
    private List<com.dorrolin.jsonpojo.waritem.List> mDatalist = new ArrayList<>();
    private View view;




    /**
     * 加载结束后需要做的操作
     */
    private void onLoadCompleteSV() {
        // Must run on every load-more outcome, or the scroll listener will never request another
        // page.
        isLoading_SV = false;
    }

    /**
     * Maps a page size to footer state. For example, 0 shows the no-data text, 25 shows the
     * loaded-all text, and 60 shows the more text and spinner and re-enables load-more. A size
     * above pageSize matches no branch and leaves flags and views unchanged.
     */
    private void setResultSizeSV(int resultSize) {
        if (resultSize == 0) {
            isLoadFull_SV = true;
            loadFull_SV.setVisibility(View.GONE);
            loading_SV.setVisibility(View.GONE);
            more_SV.setVisibility(View.GONE);
            noData_SV.setVisibility(View.VISIBLE);
        } else if (resultSize > 0 && resultSize < pageSize) {
            isLoadFull_SV = true;
            loadFull_SV.setVisibility(View.VISIBLE);
            loading_SV.setVisibility(View.GONE);
            more_SV.setVisibility(View.GONE);
            noData_SV.setVisibility(View.GONE);
        } else if (resultSize == pageSize) {
            isLoadFull_SV = false;
            loadFull_SV.setVisibility(View.GONE);
            loading_SV.setVisibility(View.VISIBLE);
            more_SV.setVisibility(View.VISIBLE);
            noData_SV.setVisibility(View.GONE);
        }
    }

    /**
     * Initial page-1 load. On success it replaces the list and shows the content; on a parse
     * failure or network error it shows the reload panel.
     */
    private void initTuijiaData() {
        String url = "http://api.example/api.php?op=war&action=getWarInfo";
        final Map<String, String> params = new HashMap<>();
        // The request always starts over from page 1, whatever earlier loads have reached.
        page = 1;
        params.put("page", "" + page);
        params.put("num", "" + num);
        params.put("catid", catid);
        params.put("code", "0");
        // getMD5Code is given the map with code already present as "0". The result then overwrites
        // that entry, so the digest must be computed before the put that follows.
        final String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Waritem parseJSON = GsonUtils.parseJSON(json,Waritem.class);
                    // Result "1" shows the server's message and the reload panel; list and page
                    // are left as they are.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    else{
                        final List<com.dorrolin.jsonpojo.waritem.List> list = parseJSON.getList();
                        // Takes the parsed list itself as the data, so later load-more appends go
                        // into this same list object.
                        mDatalist = list;
                        adapter.notifyDataSetChanged();
                        mLayout.setLastUpdated(getString(R.string.lastUpdateTime, OrgUtils.getCurrentTime()));
                        // Moves page to 2, so the first load-more asks for the page after this
                        // one.
                        page++;
                        setResultSizeSV(list.size());
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    OrgUtils.showDataError(getActivity());
                    imgReloading.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before initTuijiaData, because the response callbacks use the adapter
        // and views that initUI assigns. Both run once per fragment instance.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_guowai_war,container,false);
            initUI();
            initTuijiaData();
        }
        return view;
    }

    private void initUI() {
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading=(LinearLayout)view.findViewById(R.id.imgErrorToReloading);

        RelativeLayout rlReload=(RelativeLayout)view.findViewById(R.id.rlReload);
        // Retry: hides the error panel, shows the spinner, and repeats the full page-1 load.
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.INVISIBLE);
                initTuijiaData();
            }
        });
        RelativeLayout rlWebset=(RelativeLayout)view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings screen.
                Intent intent=new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        mLayout = (PullToRefreshView) view.findViewById(R.id.PullToRefreshView_personTuijian);
        mLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                final String url = "http://api.example/api.php?op=war&action=getWarInfo";
                final Map<String, String> params = new HashMap<>();
                page = 1;
                params.put("page", "" + page);
                params.put("num", "" + num);
                params.put("catid", catid);
                params.put("code", "0");
                final String md5code = OrgUtils.getMD5Code(params);
                params.put("code", md5code);

                HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            Waritem parseJSON = GsonUtils.parseJSON(json,Waritem.class);
                            if (parseJSON.getResult().equals("1")) {
                                ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                                mLayout.onHeaderRefreshComplete();
                            }
                            else{
                                final List<com.dorrolin.jsonpojo.waritem.List> list = parseJSON.getList();
                                // Refills the existing list in place rather than replacing the
                                // reference, and tells the adapter at once.
                                mDatalist.clear();
                                mDatalist.addAll(list);
                                adapter.notifyDataSetChanged();
                                // The end of the refresh header runs 100 ms later on the scroll
                                // view's queue. Page and footer state are updated at once.
                                mSV_tuijian.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        mLayout.onHeaderRefreshComplete(getString(R.string.lastUpdateTime, OrgUtils
                                                .getCurrentTime()));
                                        mLayout.onHeaderRefreshComplete();
                                    }
                                }, 100);
                                // Page is set back to 1 above, so after a refresh it becomes 2
                                // again, and setResultSizeSV can turn load-more back on.
                                page++;
                                setResultSizeSV(list.size());
                                imgReloading.setVisibility(View.INVISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mLayout.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            OrgUtils.showDataError(getActivity());
                            imgReloading.setVisibility(View.VISIBLE);
                            mLayout.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            // Ends the header even on failure, so the pull indicator does not stay
                            // open.
                            mLayout.onHeaderRefreshComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imgReloading.setVisibility(View.VISIBLE);
                        mLayout.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mLayout.onHeaderRefreshComplete();
                    }
                });
            }
        });
        mSV_tuijian = (ScrollViewX) view.findViewById(R.id.scrollView_person_tuijian);

        loadFull_SV = (TextView) view.findViewById(R.id.loadFull_sv);
        noData_SV = (TextView) view.findViewById(R.id.noData_sv);
        more_SV = (TextView) view.findViewById(R.id.more_sv);
        loading_SV = (ProgressBar) view.findViewById(R.id.loading_sv);
        mSV_tuijian.setOnScrollListener(new ScrollViewX.OnScrollListener() {

            @Override
            public void onScrolling() {
            }

            @Override
            public void onScrollStopped() {
                // Load-more fires only when scrolling stops at the bottom, no load is running, and
                // the last page has not been reached. The request is asynchronous, so setting the
                // flag right after the call still happens before any response arrives.
                if (mSV_tuijian.isAtBottom() && !isLoadFull_SV && !isLoading_SV) {
                    getTuijianData();
                    isLoading_SV = true;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mDatalist.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem and getItemId carry no data. The click handler indexes mDatalist by
                // position instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                // Reuses a recycled row when one is given and only inflates a new one otherwise.
                // Either way it fills in the subtitle for that position.
                if (convertView == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.webmapgv_item_layout, null);
                }else{
                    view = convertView;
                }
                final TextView tvName = (TextView) OrgUtils.getAdapterView(view, R.id.tv_warname);
                tvName.setText(mDatalist.get(position).getSubtitle());
                return view;
            }
        };
        GridView4ScrollView mGridView = (GridView4ScrollView) view.findViewById(R.id.gridView_person_tuijian);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the click when isFastDoubleClick reports a rapid repeat, so one tap opens
                // only one detail screen.
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    // The detail screen receives the item's catid and id under these two keys.
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getCatid());
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 访问网络获取推荐的历史事件
     */
    private void getTuijianData() {
        // Requests the current page without resetting it and appends the result to mDatalist.
        String url = "http://api.example/api.php?op=war&action=getWarInfo";
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("num", "" + num);
        params.put("catid", catid);
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Waritem parseJSON = GsonUtils.parseJSON(json,Waritem.class);
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                        onLoadCompleteSV();
                    } else {
                        final List<com.dorrolin.jsonpojo.waritem.List> list = parseJSON.getList();
                        mDatalist.addAll(list);

                        adapter.notifyDataSetChanged();
                        page++;
                        // An empty page after earlier data is reported as size 1. That shows the
                        // loaded-all text instead of no-data and still sets isLoadFull_SV. For
                        // example, after 60 items a reply of 0 leaves 60 shown and stops further
                        // loads.
                        if (list.size() == 0) {
                            setResultSizeSV(1);
                        } else {
                            setResultSizeSV(list.size());
                        }
                        onLoadCompleteSV();
                    }
                }catch (Exception e){
                    OrgUtils.showDataError(getActivity());
                onLoadCompleteSV();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here only shows a toast and releases the load flag. The list
                // stays visible, and the next stop at the bottom retries the same page.
                ToastUtils.showToast(getActivity(), getString(R.string.NoWeb));
                onLoadCompleteSV();
            }
        });
    }

}

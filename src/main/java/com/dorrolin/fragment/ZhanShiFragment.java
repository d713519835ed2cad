/*
 * Shows a paged list of war-event items from a server in a pull-to-refresh list and opens a detail
 * screen for a tapped row. Three request paths share one signed POST: initAllwarData runs on first
 * view creation and on a reload tap, the refresh listener reloads page 1, and onLoad through
 * getAllWarData appends the next page. They share pageZHANSHI, which each successful page
 * advances, and allWarData, which the inline adapter reads on every call. Loading, reload-error
 * and list views are switched visible or invisible as each request finishes.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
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
 * 战事
 */
public class ZhanShiFragment extends Fragment implements PTRListView.OnLoadListener {

    /**
     * Root view inflated once; onCreateView returns it again on later calls, so the layout is not
     * rebuilt and page 1 is not fetched again.
     */
    private View view;
    public PTRListView mListView;
    private BaseAdapter allAdapter;
    private LinearLayout imgReloading;
    private LinearLayout mProgressBar;

    /**
     * Page size sent as "num"; it is kept as a String because every request parameter is a String.
     */
    private String numZHANSHI = "20";
    /**
     * Next page number to request. First load and refresh reset it to 1 and each successful
     * response adds one, so after the first page arrives the next load-more asks for page 2.
     */
    private int pageZHANSHI = 1;
    /**
     * Category sent as "catid" on every request.
     */
    private String id_allwar = "95";
    /**
     * Holds the rows of the latest load-more response until the delayed runnable appends them; the
     * no-data branches clear it so its size reports zero.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
    /**
     * Rows the adapter shows: the first load replaces the list object, refresh clears and refills
     * it in place, and load-more appends to it.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> allWarData = new ArrayList<>();

    /**
     * 总战争里面的战事lvitem
     */
    private void initAllwarData() {

        //网络请求获得allWarData
        String url = "http://events.example/api.php?op=war&action=getZhanShi";
        Map<String, String> params = new HashMap<>();
        // Resetting to 1 makes a reload tap start over from the first page.
        pageZHANSHI = 1;
        params.put("page", "" + pageZHANSHI);
        params.put("num", numZHANSHI);
        params.put("catid", id_allwar);
        // "code" is put as "0" first so the map passed to getMD5Code already holds the key; the
        // computed value then overwrites it before sending.
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        Log.e(md5code, md5code);

        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    Lvitem gsonResult = GsonUtils.parseJSON(response, Lvitem.class);
                    // A result of "1" is the server's no-data reply: its message is shown with the
                    // reload view and the list is told the last load returned zero rows.
                    if (gsonResult.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), gsonResult.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        resultClone.clear();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                allAdapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        }, 100);
                    } else {
                        // getCount reads this field on each call, so swapping in the new list
                        // object is enough for the adapter to see it; pageZHANSHI then becomes 2.
                        allWarData = gsonResult.getList();
                        allAdapter.notifyDataSetChanged();
                        mListView.setResultSize(allWarData.size());
                        mListView.onRefreshComplete();
                        pageZHANSHI++;
                        //首次进入，image等布局不显示，数据部分显示
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the response, including a null result
                    // string, lands here and shows the reload view instead of the list.
                    OrgUtils.showDataError(getActivity());
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows only the reload view so the user can retry with
                // rlReload.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup and the first fetch happen only while no root view is cached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_zhan_shi, container, false);
            initUI();
            initAllwarData();
        }
        return view;
    }

    private void initUI() {
        // These lookups must finish before initAllwarData runs, because its callbacks change the
        // visibility of these views.
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reload tap shows the spinner alone while page 1 is requested again.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initAllwarData();
            }
        });
        RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system airplane-mode settings screen, next to the reload button, so
                // connectivity can be checked.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        mListView = (PTRListView) view.findViewById(R.id.listView_war_all);
        // Rows are drawn straight from allWarData by position; the item click handler also indexes
        // allWarData directly rather than using getItem.
        allAdapter = new BaseAdapter() {

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {

                // A recycled row is reused and only newly created rows are inflated; its child
                // views are still looked up through OrgUtils.getAdapterView on each call.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.lv_allwar_item_layout, null);
                }

                TextView tvTitle = (TextView) OrgUtils.getAdapterView(convertView, R.id.tv_name_personstory);
                TextView tvTime = (TextView) OrgUtils.getAdapterView(convertView, R.id.tv_time_personstory);
                TextView tvNumb = (TextView) OrgUtils.getAdapterView(convertView, R.id.tv_scnumber_personstory);
                tvTitle.setText(allWarData.get(i).getTitle());
                tvTime.setText(allWarData.get(i).getDate());
                tvNumb.setText(allWarData.get(i).getView());
                ImageView img = (ImageView) OrgUtils.getAdapterView(convertView, R.id.iv_personstorylv);
                UILUtils.displayImage(allWarData.get(i).getImage(), img);
                return convertView;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public int getCount() {
                return allWarData.size();
            }
        };
        mListView.setAdapter(allAdapter);
        mListView.setOnLoadListener(this);

        // Pull-to-refresh sends the same page-1 request as the first load, but its callbacks also
        // end the refresh indicator on every outcome.
        mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //网络请求获得allWarData
                String url = "http://events.example/api.php?op=war&action=getZhanShi";
                Map<String, String> params = new HashMap<>();
                pageZHANSHI = 1;
                params.put("page", "" + pageZHANSHI);
                params.put("num", numZHANSHI);
                params.put("catid", id_allwar);
                params.put("code", "0");
                String md5code = OrgUtils.getMD5Code(params);
                params.put("code", md5code);
                Log.e(md5code, md5code);

                HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Lvitem gsonResult = GsonUtils.parseJSON(response, Lvitem.class);
                            // On the no-data reply the rows already shown stay, and after 100 ms
                            // the refresh indicator ends and the result size is set to 0.
                            if (gsonResult.getResult().equals("1")) {
                                ToastUtils.showToast(getActivity(), gsonResult.getMsg());
                                resultClone.clear();
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                        allAdapter.notifyDataSetChanged();
                                        mListView.setResultSize(resultClone.size());
                                    }
                                }, 100);
                            } else {
                                // Clearing and refilling keeps the same list object the adapter
                                // already reads.
                                allWarData.clear();
                                List<com.dorrolin.jsonpojo.lvitem.List> list = gsonResult.getList();
                                allWarData.addAll(list);
                                allAdapter.notifyDataSetChanged();
                                // The refresh indicator is ended, and the adapter told again, 100
                                // ms later on the list's message queue.
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        allAdapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete();
                                    }
                                }, 100);
                                // The result size is set right away, with the adapter told.
                                mListView.setResultSize(allWarData.size());
                                // The next load-more after a refresh asks for page 2.
                                pageZHANSHI++;
                                imgReloading.setVisibility(View.INVISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            OrgUtils.showDataError(getActivity());
                            imgReloading.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            // Unlike the first load, both failure paths here also end the refresh
                            // indicator so the list does not stay in refreshing state.
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imgReloading.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.onRefreshComplete();
                    }
                });
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions count header rows; with one header, tapping position 3 opens
                // allWarData item 2, and taps on headers do nothing.
                int headerViewsCount = mListView.getHeaderViewsCount();
                // Taps that OrgUtils.isFastDoubleClick flags are ignored, so a quick double tap
                // does not start the detail screen twice.
                if (!OrgUtils.isFastDoubleClick()) {
                    if (i >= headerViewsCount) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        // The detail screen receives the tapped item's catid and id under these
                        // two keys.
                        intent.putExtra("INTENTKEY_TO_DETAIL_CATID", allWarData.get(i - headerViewsCount).getCatid());
                        intent.putExtra("INTENTKEY_TO_DETAIL_ID", allWarData.get(i - headerViewsCount).getId());

                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public void onLoad() {
        // PTRListView calls this when the footer asks for more rows; the request itself is made in
        // getAllWarData.
        loadData(1);
    }

    private void loadData(int id) {
        getAllWarData();
    }

    /**
     * 总战争里面的战事lvitem
     */
    private void getAllWarData() {
        //网络请求获得allWarData
        String url = "http://events.example/api.php?op=war&action=getZhanShi";
        Map<String, String> params = new HashMap<>();
        // The page is not reset here, so successive loads after the first page ask for pages 2, 3
        // and so on.
        params.put("page", "" + pageZHANSHI);
        params.put("num", numZHANSHI);
        params.put("catid", "" + id_allwar);
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);

        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    Lvitem gsonResult = GsonUtils.parseJSON(response, Lvitem.class);
                    // resultClone is replaced with just this page, so the runnable appends only
                    // new rows.
                    resultClone.clear();
                    resultClone.addAll(gsonResult.getList());
                    // Appending, telling the adapter and setting the result size wait 100 ms;
                    // pageZHANSHI is advanced before the runnable runs.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onLoadComplete();
                            allWarData.addAll(resultClone);
                            allAdapter.notifyDataSetChanged();
                            //获得0条数据时，结果数设为1
                            if (resultClone.size() == 0) {
                                mListView.setResultSize(1);
                            } else {
                                mListView.setResultSize(resultClone.size());
                            }

                        }
                    }, 100);

                    // The page advances even when the response held zero rows.
                    pageZHANSHI++;
                } catch (Exception e) {
                    // A response that cannot be parsed leaves the rows already shown and frees the
                    // footer.
                    OrgUtils.showDataError(getActivity());
                    // Ending the footer load lets a later scroll trigger another load; pageZHANSHI
                    // is not advanced, so that load asks for the same page.
                    mListView.onLoadComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the NoWeb string is shown and the footer is freed; the page
                // is unchanged, so the next load retries it.
                ToastUtils.showToast(getActivity(), getString(R.string.NoWeb));
                mListView.onLoadComplete();
            }
        });
    }
}

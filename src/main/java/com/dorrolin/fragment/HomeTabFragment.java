/*
 * Fetches the events for today's month and day in one signed POST request and shows them in a list
 * whose rows open DetailActivity. With fragment arguments it adds a category id to the request,
 * shows the passed title and adds a back arrow that finishes the host activity; without them it
 * uses the general title. The root view, the adapter and the row list are fields shared by the UI
 * setup and the reply callbacks. A reply replaces the row list and swaps the progress bar for
 * either the list or a reload panel, and tapping that panel repeats the request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史上的今天: the events of today's month and day in past years. IndustryActivity shows it for
 * one field of history (arguments INTENTKEY_TO_INDUSTRY_TITLE and INTENTKEY_TO_INDUSTRY_CAYID), with
 * a back button.
 */
public class HomeTabFragment extends Fragment {
    /**
     * Built once; later onCreateView calls return this same view without rebuilding the UI or
     * requesting again.
     */
    private View view;
    private ListView mListView;
    private BaseAdapter adapter;
    /**
     * Starts empty so the adapter reports zero rows until the first reply; a reply replaces the
     * whole list rather than adding to it.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_home_tab, container, false);
            initUI();
            // initUI must run first, because the reply callbacks use the adapter and the views it
            // looks up.
            initData();
        }
        return view;
    }

    private void initUI() {
        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the spinner shows while the request repeats; the reply callbacks then
                // reveal either the list or this panel again.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initData();
            }
        });
        RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings screen.
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_home_title);
        // The arguments decide the mode: no bundle means the general list, and any bundle means a
        // category list with back navigation.
        if (getArguments() == null) {
            tvTitle.setText("历史上的今天");
        } else {
            tvTitle.setText(getArguments().getString("INTENTKEY_TO_INDUSTRY_TITLE"));
            ImageView ivBack = (ImageView) view.findViewById(R.id.iv_home_back);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        mListView = (ListView) view.findViewById(R.id.listView_home);
        adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                // A recycled row is reused as is; its child views come from the cache OrgUtils
                // keeps in the row's tag, so findViewById runs once per row and id.
                if (row == null) {
                    row = getActivity().getLayoutInflater().inflate(R.layout.lv_topitem_item_layout, null);
                }
                com.dorrolin.jsonpojo.lvitem.List item = mDatalist.get(position);
                TextView tv_title = (TextView) OrgUtils.getAdapterView(row, R.id.tv_title_toplv);
                TextView tv_time = (TextView) OrgUtils.getAdapterView(row, R.id.tv_time_toplv);
                TextView tv_numb = (TextView) OrgUtils.getAdapterView(row, R.id.tv_scnumber_toplv);
                CenterTopImageView img = (CenterTopImageView) OrgUtils.getAdapterView(row, R.id.iv_toplv);
                tv_title.setText(item.getTitle());
                tv_time.setText(item.getDate());
                tv_numb.setText(item.getView());
                // A recycled row still shows its previous picture, so a null or empty address must
                // set the placeholder explicitly.
                if (item.getImage() == null || item.getImage().equals("")) {
                    img.setImageResource(R.drawable.ic_empty);
                } else {
                    UILUtils.displayImage(item.getImage(), img);
                }
                return row;
            }

            @Override
            public long getItemId(int position) {
                // Item and id are not used by this screen; the click listener reads mDatalist by
                // position directly.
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
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap less than 500 ms after the last accepted one is dropped, so a double tap
                // opens only one detail screen.
                if (!OrgUtils.isFastDoubleClick()) {
                    com.dorrolin.jsonpojo.lvitem.List item = mDatalist.get(position);
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID", item.getId());
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID", item.getCatid());
                    // DetailActivity then heads the article "历史上的今天" with the event's date
                    intent.putExtra("INTENTKEY_TO_DETAIL_TITLE", item.getDate());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        String url = "http://www.history-app.example/api.php?op=event&action=getTodayEvent";
        Calendar today = Calendar.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        // Calendar.MONTH counts from zero, so in March it is 2 and "3" is sent; the day of the
        // month is sent as is.
        params.put("month", "" + (today.get(Calendar.MONTH) + 1));
        params.put("day", "" + today.get(Calendar.DAY_OF_MONTH));
        params.put("page", "1");
        // Page 1 with up to 100 rows, so the whole day is loaded in one request and there is no
        // paging.
        params.put("num", "100");
        if (getArguments() != null) {
            params.put("catid", getArguments().getString("INTENTKEY_TO_INDUSTRY_CAYID"));
        }
        // code must be present as "0" while signing, because the signature covers every parameter,
        // code included, sorted by name. Without a catid, on 15 March the signed text is
        // code=0&day=15&month=3&num=100&page=1, and its MD5 then replaces the "0".
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
                    // Result "1" is a refusal: its message is shown as a toast and the reload
                    // panel appears, while the rows stay as they were.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(), parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        // Replacing the field is enough, because the anonymous adapter reads
                        // mDatalist on every call.
                        mDatalist = parseJSON.getList();
                        adapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    OrgUtils.showDataError(getActivity());
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            // A network or server error shows no toast, only the reload panel.
            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}

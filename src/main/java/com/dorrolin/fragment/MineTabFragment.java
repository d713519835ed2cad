/*
 * Shows the user's channel screen: a channel catalogue fetched from the server, a list of locally
 * stored subscriptions, and shortcuts to other screens including a day/night brightness toggle.
 * onCreateView inflates the layout once and calls initUI before initData, because initData's
 * network callbacks use the adapters and views that initUI creates. Both list adapters read the
 * fields mDatalist and mDatasubs directly. Refreshing a list means assigning a new list to the
 * field and calling notifyDataSetChanged. Subscription state is read and written through
 * SubsDBManager, and onResume re-queries it so that changes made in other screens show up when the
 * user returns.
 */
package com.dorrolin.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.allsubs.Allsubs;
import com.dorrolin.jsonpojo.allsubs.Datum;
import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.jsonpojo.allsubs.SubsDBpojo;
import com.dorrolin.jsonpojo.allsubs.SubsPojoUtils;
import com.dorrolin.toh.AdviceActivity;
import com.dorrolin.toh.AskListActivity;
import com.dorrolin.toh.FavoritesActivity;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.SEXZActivity;
import com.dorrolin.toh.SubsActivity;
import com.dorrolin.toh.TOHSettingsActivity;
import com.dorrolin.toh.YWMSActivity;
import com.dorrolin.toh.ZGJMActivity;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.utils.SpUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.TextViewUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the four shortcut text views; every other control gets its own
 * anonymous listener inside initUI.
 */
@SuppressLint("InflateParams")
public class MineTabFragment extends Fragment implements OnClickListener {

    /**
     * Root view cached across onCreateView calls, so later calls return the same inflated tree
     * with its listeners and loaded data intact.
     */
    private View view;
    private FrameLayout mLayout;
    /**
     * mListView shows the server catalogue from mDatalist, and mListViewSubs shows the stored
     * subscriptions from mDatasubs.
     */
    private ListView mListView,mListViewSubs;
    private LinearLayout imgReloading;
    private LinearLayout mProgressBar;
    private BaseAdapter adapter,adapterSubs;
    /**
     * Overwritten on every catalogue getView call; it only holds the state of the row most
     * recently bound.
     */
    private boolean hasFavor;

    /**
     * Replaced, not mutated, by each SubsDBManager.queryFavor call; adapterSubs reads whichever
     * list is current.
     */
    private List<SubsDBpojo> mDatasubs=new ArrayList<SubsDBpojo>();
    /**
     * Replaced by the server's list on a successful response; until then it is empty, so the
     * catalogue shows no rows.
     */
    private List<com.dorrolin.jsonpojo.allsubs.List> mDatalist=new ArrayList<com.dorrolin.jsonpojo.allsubs.List>();
    private TextView tv_yejian;
    /**
     * Mirrors the stored night-mode flag; onClick reads it again from SpUtils before each toggle
     * rather than trusting this copy.
     */
    private boolean nightmode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflation, UI wiring and the network request happen only the first time; when the view
        // is recreated, the existing tree is returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_tab, container,
                    false);
            // Must run before initData, whose callbacks use imgReloading, mProgressBar, mListView
            // and adapter.
            initUI();
            initData();
        }
        return view;
    }

    private void initUI() {
        // progressBar
        mLayout=(FrameLayout) view.findViewById(R.id.FrameLayout_mine);

        mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) view
                .findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) view
                .findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets to the loading state before sending the request again; the callbacks then
                // show either the list or the reload view.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initData();
            }
        });

        RelativeLayout rl_webset = (RelativeLayout) view
                .findViewById(R.id.rl_webset);
        // This row is always hidden on this screen.
        rl_webset.setVisibility(View.GONE);



        ImageView iv_set=(ImageView) view.findViewById(R.id.mine_titlebar_settings);
        iv_set.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                startActivity(new Intent(getActivity(),TOHSettingsActivity.class));
            }
        });

        ImageView iv_back=(ImageView) view.findViewById(R.id.mine_titlebar_back);
        iv_back.setOnClickListener(new OnClickListener() {

            // Casts the host activity to MainActivity, so this only works while the fragment is
            // attached to that activity.
            @Override
            public void onClick(View v) {


                ((MainActivity)getActivity()).trunHome(2);
            }
        });

        mListView = (ListView) view.findViewById(R.id.listView_mine);
        // Catalogue adapter; getItem returns null and getItemId returns 0, so the click handler
        // indexes mDatalist directly by position.
        adapter = new BaseAdapter() {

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

            @Override
            public View getView(final int position, View convertView,
                    ViewGroup parent) {
                // Inflates a new row on every call instead of reusing convertView, so each row
                // starts from the layout's default subscription icon and only favorited rows are
                // changed.
                View view = getActivity().getLayoutInflater().inflate(
                        R.layout.lv_mine_item_layout, null);
                final ImageView img = OrgUtils.getAdapterView(view,
                        R.id.iv_minelv);
                final ImageView imgSubs = OrgUtils.getAdapterView(view,
                        R.id.iv_minelvitem_dingyue);
                TextView tvTitle = OrgUtils.getAdapterView(view,
                        R.id.tv_title_minelv);
                TextView tvSubtitle = OrgUtils.getAdapterView(view,
                        R.id.tv_subtitle_minelv);
                final com.dorrolin.jsonpojo.allsubs.List list = mDatalist.get(position);
                List<Datum> data = mDatalist.get(position).getData();
                // Builds the storable subscription record from the category and its data, then
                // stores it on the item so the item click handler can pass it on. Every row is
                // bound before it can be clicked, so the record is set by then.
                final SubsDBpojo subsDBpojo=SubsPojoUtils.convertToSusb(list, data);
                mDatalist.get(position).setSubsDBpojo(subsDBpojo);//将bean转换类存入,用于跳转

                hasFavor = SubsDBManager.hasFavor(subsDBpojo);
                if (hasFavor) {
                    imgSubs.setImageResource(R.drawable.subs_done);
                }
                imgSubs.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the stored subscription, then redraws all rows so that this
                        // row's icon is chosen again from the new hasFavor result.
                        SubsDBManager.toggleFavor(subsDBpojo,getActivity());
                        adapter.notifyDataSetChanged();

                    }
                });
                UILUtils.displayImage(mDatalist.get(position).getImage(), img,
                        true);
                String catname = mDatalist.get(position).getCatname();
                // A null or empty category name falls back to a fixed title.
                if (catname==null||catname.equals("")){
                    tvTitle.setText("TOH订阅频道");
                }else {
                    tvTitle.setText(catname);
                }

                // The subtitle is the first entry's title; an empty data list shows a fixed
                // placeholder instead.
                if (data.size() != 0) {
                    tvSubtitle.setText(data.get(0).getTitle());
                }else {
                    tvSubtitle.setText("此处没有推荐");
                }
                return view;

            }
        };
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Drops the click when OrgUtils.isFastDoubleClick reports it too soon after the
                // previous one, so only one activity is started.
                if (!OrgUtils.isFastDoubleClick()) {

                    // Three fixed category names open their own dedicated activities and return
                    // early; a null or unmatched name falls through to the generic SubsActivity.
                    if (mDatalist.get(position).getCatname()!=null){
                        if (mDatalist.get(position).getCatname().equals("周公解梦")){//跳转到 周公解梦
                            Intent intent = new Intent(getActivity(),
                                    ZGJMActivity.class);
                            intent.putExtra("subsdbpojo", mDatalist.get(position).getSubsDBpojo());//用于订阅判断
                            startActivity(intent);
                            return;
                        }else if (mDatalist.get(position).getCatname().equals("十二星座")){//跳转到 十二星座
                            Intent intent = new Intent(getActivity(),
                                    SEXZActivity.class);
                            intent.putExtra("subsdbpojo", mDatalist.get(position).getSubsDBpojo());//用于订阅判断
                            startActivity(intent);

                            return;
                        }else if (mDatalist.get(position).getCatname().equals("人物故事")){//跳转到 人物故事
                            Intent intent = new Intent(getActivity(),
                                    YWMSActivity.class);

                            intent.putExtra("subsdbpojo", mDatalist.get(position).getSubsDBpojo());//用于订阅判断
                            startActivity(intent);

                            return;
                        }
                    }


                    Intent intent = new Intent(getActivity(),
                            SubsActivity.class);
                    // The category id is sent as a string; a null id becomes the text "null"
                    // through string concatenation.
                    Integer catid = mDatalist.get(position).getCatid();
                    intent.putExtra("INTENTKEY_TO_SUBS_CATID",
                            catid + "");
                    intent.putExtra("subsdbpojo", mDatalist.get(position).getSubsDBpojo());//用于订阅判断
                    startActivity(intent);
                }


            }
        });
        mListViewSubs= (ListView) view.findViewById(R.id.listView_minesubs);
        // Subscription adapter; unlike the catalogue adapter, it reuses convertView. Each bind
        // still sets the icon, listener, image and texts, so nothing carries over from the
        // recycled row.
        adapterSubs=new BaseAdapter() {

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
                return mDatasubs.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view ;
                if (convertView==null){
                    view=getActivity().getLayoutInflater().inflate(R.layout.lv_mine_item_layout, null);
                }else {
                    view=convertView;
                }

                ImageView img=OrgUtils.getAdapterView(view, R.id.iv_minelv);
                ImageView imgSubs=OrgUtils.getAdapterView(view, R.id.iv_minelvitem_dingyue);
                TextView tvTitle=OrgUtils.getAdapterView(view, R.id.tv_title_minelv);
                TextView tvSubtitle=OrgUtils.getAdapterView(view, R.id.tv_subtitle_minelv);



                // Every row here is an existing subscription, so the icon is always the cancel
                // variant.
                imgSubs.setImageResource(R.drawable.subs_cancel);
                imgSubs.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the record at the position captured when the row was bound. It
                        // then replaces mDatasubs with a fresh query and redraws, so the removed
                        // row disappears.
                        SubsDBManager.cancelFavor(mDatasubs.get(position));
                        ToastUtils.showToast(getActivity(), "取消订阅");

                        mDatasubs=SubsDBManager.queryFavor();
                        if (mDatasubs.size()==0){
                            ToastUtils.showToast(getActivity(), "还未订阅任何频道\n快去订阅频道看看吧");

                        }
                        adapterSubs.notifyDataSetChanged();

                    }
                });
                UILUtils.displayImage(mDatasubs.get(position).getImage(), img,true);
                String catname = mDatasubs.get(position).getCatname();

                tvTitle.setText(catname);

                tvSubtitle.setText(mDatasubs.get(position).getSubtitle());


                return view;
            }
        };

        mListViewSubs.setAdapter(adapterSubs);
        mListViewSubs.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (!OrgUtils.isFastDoubleClick()){
                    // Same routing as the catalogue list, except that it passes the stored record
                    // itself and has no null check on the category name.
                    if (mDatasubs.get(position).getCatname().equals("周公解梦")){//跳转到 周公解梦
                        Intent intent = new Intent(getActivity(),
                                ZGJMActivity.class);
                        intent.putExtra("subsdbpojo",  mDatasubs.get(position));//用于订阅判断
                        startActivity(intent);
                    }else if (mDatasubs.get(position).getCatname().equals("十二星座")){//跳转到 十二星座
                        Intent intent = new Intent(getActivity(),
                                SEXZActivity.class);
                        intent.putExtra("subsdbpojo", mDatasubs.get(position));//用于订阅判断
                        startActivity(intent);
                    }else if (mDatasubs.get(position).getCatname().equals("人物故事")){//跳转到 人物故事
                        Intent intent = new Intent(getActivity(),
                                YWMSActivity.class);
                        intent.putExtra("subsdbpojo",  mDatasubs.get(position));//用于订阅判断
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(),
                                SubsActivity.class);
                        Integer catid = mDatasubs.get(position).getCatid();
                        intent.putExtra("INTENTKEY_TO_SUBS_CATID",
                                catid + "");
                        intent.putExtra("subsdbpojo", mDatasubs.get(position));//用于订阅判断
                        startActivity(intent);
                    }


                }
            }
        });
        // Switches between the two panels: the first branch shows the stored subscriptions, the
        // second shows the catalogue frame again.
        RadioGroup mRadioGroup=(RadioGroup) view.findViewById(R.id.radiogroup_mine);
        mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.radiobutton_yjdy){//已经订阅
                    // Reads the database again each time the tab is chosen, so subscriptions
                    // toggled in the catalogue are included.
                    mDatasubs=SubsDBManager.queryFavor();
                    if (mDatasubs.size()==0){
                        ToastUtils.showToast(getActivity(), "还未订阅任何频道");

                    }
                    adapterSubs.notifyDataSetChanged();
                    mLayout.setVisibility(View.INVISIBLE);
                    mListViewSubs.setVisibility(View.VISIBLE);
                }
                if (checkedId==R.id.radiobutton_dypd){ //订阅频道
                    mLayout.setVisibility(View.VISIBLE);
                    // Redraws the catalogue so its subscription icons reflect any cancellations
                    // made in the other panel.
                    adapter.notifyDataSetChanged();
                    mListViewSubs.setVisibility(View.INVISIBLE);
                }
            }
        });
        //我的提问
        TextView  tv__tiwen= (TextView) view.findViewById(R.id.tv_mine_tiwen);
        //意见反馈
        TextView  tv_biji= (TextView) view.findViewById(R.id.tv_mine_fankui);
        //我的收藏
        TextView   tv_shoucang= (TextView) view.findViewById(R.id.tv_mine_shoucang);
       // 夜间模式
        tv_yejian= (TextView) view.findViewById(R.id.tv_mine_yejian);
        // All four shortcuts go to this fragment's onClick, which dispatches by view id.
        tv__tiwen.setOnClickListener(this);
        tv_biji.setOnClickListener(this);
        tv_shoucang.setOnClickListener(this);
        tv_yejian.setOnClickListener(this);

        // The label names the mode the button switches to: in night mode it offers day, and the
        // reverse.
        nightmode= SpUtils.readNightMode(getActivity());
        if (nightmode){//true 当前为夜间模式,按钮显示切换到日间
            tv_yejian.setText("日间");
            TextViewUtils.setTextDrawable(getActivity(), R.drawable.rijian, tv_yejian);
        }else{//false 当前为日间模式,按钮显示切换到夜间
            tv_yejian.setText("夜间");
            TextViewUtils.setTextDrawable(getActivity(), R.drawable.yejian, tv_yejian);
        }

    }

    private void initData() {

        String url = "http://www.sample-host.example/api.php?op=public&action=getSubscriptionCategory";
        Map<String, String> params = new HashMap<String, String>();
        // The MD5 code is computed while params is still empty, so it covers an empty map; it is
        // then sent as the only parameter, "code".
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        // Both callbacks end in one of two states: the list visible with the progress view hidden,
        // or the reload view visible.
        HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Allsubs parseJSON = GsonUtils.parseJSON(json,
                            Allsubs.class);
                    // A result of "1" is handled as a server-side failure: its message and the
                    // reload view are shown; any other result value is taken as success.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(getActivity(),
                                parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        // The adapter's field is simply re-pointed at the parsed list, and the
                        // redraw picks it up.
                        List<com.dorrolin.jsonpojo.allsubs.List> list = parseJSON
                                .getList();
                        mDatalist =list;
                        adapter.notifyDataSetChanged();

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the response, for example a missing
                    // result field that throws on equals, lands here and shows the reload view.
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);

                }

            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure shows the same reload state as a parse failure; tapping
                // rlReload retries.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });

    }
    @Override
    public void onResume() {
        // Reloads subscriptions whenever the fragment resumes, so changes made in the detail
        // activities appear. The catalogue is redrawn too, so its icons update.
        mDatasubs=SubsDBManager.queryFavor();
        adapterSubs.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    public void onPause() {
        // Only delegates to the superclass.
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.tv_mine_tiwen: //我的提问

            intent = new Intent(getActivity(), AskListActivity.class);

            startActivity(intent);
            break;
        case R.id.tv_mine_fankui: //意见反馈
            intent = new Intent(getActivity(), AdviceActivity.class);

            startActivity(intent);
            break;
        case R.id.tv_mine_shoucang: //我的收藏
            intent = new Intent(getActivity(), FavoritesActivity.class);

            startActivity(intent);
            break;
        case R.id.tv_mine_yejian: //夜间模式
            // Switches the system out of automatic brightness first, so that the system brightness
            // written by saveBrightness is the one the system applies.
            setScrennManualMode();      //设置手动调节屏幕亮度.
            // Reads the stored flag again to decide the direction, then writes back its inverse,
            // so each tap flips the mode.
            nightmode= SpUtils.readNightMode(getActivity());
            int brighnessPro;

            if (nightmode){//true 当前为夜间模式,切换到日间
                tv_yejian.setText("夜间");
                TextViewUtils.setTextDrawable(getActivity(), R.drawable.yejian, tv_yejian);
                SpUtils.writeNightMode(getActivity(), false);

                // Leaving night mode: 160 gives a window brightness of 160 / 255 ≈ 0.63.
                brighnessPro=160;

            }else{//false 当前为日间模式,切换到夜间
                tv_yejian.setText("日间");
                TextViewUtils.setTextDrawable(getActivity(), R.drawable.rijian, tv_yejian);
                SpUtils.writeNightMode(getActivity(), true);

                // Entering night mode: 20 gives a window brightness of 20 / 255 ≈ 0.08.
                brighnessPro=20;

            }
            // Applies the level to this window immediately, then stores it as the system
            // brightness as well.
            setBrightnesss(brighnessPro);
            saveBrightness(getActivity().getContentResolver(),brighnessPro);

            break;
        default:
            break;
        }

    }
    /**
     * 设置手动调节屏幕亮度
     */
    public void setScrennManualMode() {
        // Only an automatic mode is changed; a manual mode is left as it is.
        ContentResolver contentResolver = getActivity().getContentResolver();
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the mode setting does not exist, the exception is only printed and the mode is
            // left unchanged.
            e.printStackTrace();
        }
    }
    /**
     *
     * 设置App的亮度
     *
     * @param brightness
     *            1-255
     */
    //修改当前应用程序亮度
    //立即生效，但在应用程序结束后恢复原亮度
    public void setBrightnesss(int brightness){
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Values of 1 or below leave the window attributes untouched; otherwise the 0–255 level is
        // scaled to the 0–1 range, e.g. 255 → 1.0.
        if(brightness > 1){
            lp.screenBrightness = brightness / 255f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     *
     * 设置默认亮度
     *
     * @param resolver
     * @param brightness
     *            1-255
     */
    //永久性修改系统亮度值
    //需要在AndroidManifest.xml添加SETTINGS权限
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        // Settings URI for the system brightness value, used below to notify observers of that
        // setting that it changed.
        Uri uri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }
}

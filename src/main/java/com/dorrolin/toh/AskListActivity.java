/*
 * Shows the device's submitted questions with their answers, switching between a progress panel,
 * the list and a reload panel. onCreate calls initUI, which binds the views, click handlers and an
 * adapter over mDatalist, and only then calls initData. initData posts a signed request and swaps
 * mDatalist for the list in the reply. The adapter reads the field on every call, so replacing it
 * and calling notifyDataSetChanged refreshes the rows. Reload reruns initData, and the ask button
 * opens AskActivity and finishes this screen.
 */
package com.dorrolin.toh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.askpojo.Askpojo;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskListActivity extends AppCompatActivity {
    private ListView mListView;

    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;
    /**
     * Starts empty, so the adapter reports zero rows until the first reply arrives. After that it
     * is the reply's own list object, assigned by reference.
     */
    private List<com.dorrolin.jsonpojo.askpojo.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.askpojo.List>();

    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_list);

        // initUI must run first, because initData's callbacks use the adapter and the three panels
        // it looks up.
        initUI();
        initData();
    }

    //初始化界面相关功能
    private void initUI() {
        mListView = (ListView) findViewById(R.id.listView_ask);
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);


        //      重新加载按钮,并设置点击事件
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to its loading state before the request, so a second failure
                // can show the reload panel again.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                //因重新加载重新请求数据
                initData();
            }
        });


//      设置网络按钮,并设置点击事件
        RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转网络设置界面
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });


        ImageView iv_back = (ImageView) findViewById(R.id.iv_advice_back);

        //返回事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView tv_commit = (TextView) findViewById(R.id.tv_advice_commit);
        //提交事件
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(AskListActivity.this, AskActivity.class);
                    startActivity(intent);


                    // Finishing here pairs with AskActivity's back button, which reopens this
                    // screen, so a fresh list load runs on return.
                    AskListActivity.this.finish();
                }

            }
        });


        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view;
                // A row is inflated only when no recycled view is passed. A reused view keeps its
                // child ids, so the lookups below work either way.
                if (convertView == null) {
                    view = AskListActivity.this.getLayoutInflater().inflate(R.layout.lvitem_asklist_layout, null);
                } else {
                    view = convertView;
                }

                TextView tvTitle = (TextView) OrgUtils.getAdapterView(view, R.id.tv_title_ask);
                TextView tvSubTitle = (TextView) OrgUtils.getAdapterView(view, R.id.tv_subtitle_ask);

                ImageView img = (ImageView) OrgUtils.getAdapterView(view, R.id.imgAsk);

                tvTitle.setText(mDatalist.get(position).getTitle());

                String replyInfo = mDatalist.get(position).getReplyInfo();
                // A null or empty reply marks the question as unanswered, with a waiting line and
                // the ask3 icon. Any other text is shown with the ask2 icon.
                if (replyInfo != null && !replyInfo.equals("")) {
                    tvSubTitle.setText(replyInfo);
                    img.setImageResource(R.drawable.ask2);
                } else {
                    tvSubTitle.setText("请稍候，解答后将为你显示");
                    img.setImageResource(R.drawable.ask3);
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
                // The row count follows whatever list mDatalist holds at the time of the call.
                return mDatalist.size();
            }
        };

        //设置适配器
        mListView.setAdapter(adapter);
    }


    private void initData() {
        String url = "http://www.app-api.example/api.php?op=public&action=getFaqList";

        Map<String, String> headers = new HashMap<>();

        String deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // The signed map asks for page "1" with num "1000", alongside the device identifier.
        headers.put("page", "1");
        headers.put("num", "1000");
        headers.put("machineCode", deviceId);
        headers.put("code", "code");

        //md5验证
        String md5Code = OrgUtils.getMD5Code(headers);
        // The "code" key is present with a literal before hashing so the digest covers it, and
        // then it holds the digest itself.
        headers.put("code", md5Code);

        HTTPUtils.post(AskListActivity.this, url, headers, new VolleyListener() {
            @Override
            public void onResponse(String json) {

                try {
                    Askpojo askpojo = GsonUtils.parseJSON(json, Askpojo.class);

                    // A result of "1" toasts the server message but does not stop processing; the
                    // list below is still read and shown.
                    if (askpojo.getResult().equals("1")) {
                        ToastUtils.showToast(AskListActivity.this, askpojo.getMsg());
                    }

                    List<com.dorrolin.jsonpojo.askpojo.List> list = askpojo.getList();
                    // An empty list still switches to the list view after the toast. A null list
                    // makes size() throw, which lands in the catch and shows the reload panel
                    // before the field is replaced, so the adapter keeps its rows.
                    if (list.size()==0) {
                        ToastUtils.showToast(AskListActivity.this, "你还没有留下任何问题");
                    }
                    mDatalist = list;


                    // The field is replaced before notifying, so the adapter's next getCount and
                    // getView calls see the new rows.
                    adapter.notifyDataSetChanged();

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                    // Any parse failure hides both the list and the progress panel, leaving only
                    // the reload panel.
                    OrgUtils.showDataError(AskListActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                //处理网络错误请求
                imgReloading.setVisibility(View.VISIBLE);
                // A network error shows the same reload panel as a bad reply, without the
                // data-error message.
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}

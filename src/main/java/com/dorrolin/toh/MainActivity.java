/*
 * Main screen holding four fragment tabs in a FragmentTabHost; it opens on the tab at index 1.
 * onCreate may flash a welcome image, builds the tabs through addTab and then starts a version
 * check. If the server reports a newer version, that check shows an update dialog that can start
 * UpdateService with the download URL. onNewIntent lets other screens switch tabs and broadcast a
 * category id with the INTENTKEY_TO_TOP_CAT action. onKeyDown needs two back presses within 2.5
 * seconds before it exits the process, and onResume and onPause report the page to the analytics
 * agent.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorrolin.fragment.HistTabFragment;
import com.dorrolin.fragment.HomeTabFragment;
import com.dorrolin.fragment.MineTabFragment;
import com.dorrolin.fragment.TopTabFragment;
import com.dorrolin.jsonpojo.hometab.Updatepojo;
import com.dorrolin.service.UpdateService;
import com.dorrolin.utils.OrgUtils;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.TextViewUtils;
import com.xinbo.utils.VersionUtils;
import com.xinbo.utils.VolleyListener;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity{

    private FragmentTabHost mTabHost;
    /**
     * Set by the first back press and cleared by a delayed task 2,500 ms later; while it is true,
     * the next back press exits.
     */
    private boolean isExit;
    private ImageView img;

    /**
     * Selects a tab by its index in the order addTab added them: 0 is the first tab and 1 is the
     * second.
     */
    public void trunHome(int tab){
        mTabHost.setCurrentTab(tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that carries a "return" extra leaves the current tab unchanged.
        String back = intent.getStringExtra("return");
        if(back == null){
            // type defaults to 0 when the extra is absent, which selects the first tab.
            int type = intent.getIntExtra("INTENTKEY_TO_MAINACTIVITY_TURN",0);
            String catid = intent.getStringExtra("INTENTKEY_TO_TOP_CATID");
            Intent intent2 =new Intent();
            // topCat is added only when a category id was passed; for types 1 to 4 the broadcast
            // is sent either way.
            if(catid != null){
                intent2.putExtra("topCat",catid);
            }
            switch (type){
                case 0:trunHome(0);
                    break;
                // Types 1 to 4 all take the same path: show the tab at index 1 and broadcast
                // INTENTKEY_TO_TOP_CAT with the optional topCat extra.
                case 1:
                    trunHome(1);
                    intent2.setAction("INTENTKEY_TO_TOP_CAT");
                    sendBroadcast(intent2);
                    break;
                case 2:
                    trunHome(1);
                    intent2.setAction("INTENTKEY_TO_TOP_CAT");
                    sendBroadcast(intent2);
                    break;
                case 3:
                    trunHome(1);
                    intent2.setAction("INTENTKEY_TO_TOP_CAT");
                    sendBroadcast(intent2);
                    break;
                case 4:
                    trunHome(1);
                    intent2.setAction("INTENTKEY_TO_TOP_CAT");
                    sendBroadcast(intent2);
                    break;
                // Any other type falls back to the first tab.
                default:trunHome(0);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟移动分析
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟移动分析
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //初始化组件
        img = (ImageView) findViewById(R.id.imgMain);

        //是否显示欢迎页
        boolean showImg = getIntent().getBooleanExtra("showimg", false);
        // The welcome image is shown only when the launching intent sets showimg; a task posted on
        // the image view hides it 1,500 ms later.
        if (showImg) {
            img.setVisibility(View.VISIBLE);
            img.postDelayed(new Runnable() {

                @Override
                public void run() {
                    img.setVisibility(View.GONE);
                }
            }, 1500);
        }

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // 初始化
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // 添加选项卡
        addTab("首页", R.drawable.tab_selector_home, HomeTabFragment.class);
        addTab("头条", R.drawable.tab_selector_top, TopTabFragment.class);
        addTab("历史", R.drawable.tab_selector_history, HistTabFragment.class);
        addTab("我的", R.drawable.tab_selector_mine, MineTabFragment.class);

        //检测版本更新
        checkUpgrade();
        //跳转到头条
        trunHome(1);
    }

    @SuppressLint("InflateParams")
    private void addTab(String title, int drawable, Class fragment) {
        // 创建Tab相应的View
        View tabView = getLayoutInflater().inflate(R.layout.tab_item_layout, null);
        // 获取控件
        TextView tabLabel = (TextView) tabView.findViewById(R.id.tv_tab_label);
        // 设置文本
        tabLabel.setText(title);
        TextViewUtils.setTextDrawable(this, drawable, tabLabel);
        // The title also serves as the tab tag, so each title must differ; no arguments bundle is
        // passed to the fragment.
        mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabView), fragment, null);
    }

    private void checkUpgrade() {
        String url = "http://www.history-app.example/api.php?op=public&action=getVersion";
        Map<String, String> params = new HashMap<>();
        // The digest is computed over an empty map and then stored as the only parameter, code.
        String md5Code = OrgUtils.getMD5Code(params);
        params.put("code", md5Code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    final Updatepojo updatepojo = GsonUtils.parseJSON(json, Updatepojo.class);
                    // A result of "1" is treated as a failure and skipped. Otherwise an update is
                    // offered only when the server's version code is strictly greater than the
                    // installed one: 12 against 11 offers it, and 11 against 11 does not.
                    if (!updatepojo.getResult().equals("1")) {
                        int currVersion = VersionUtils.getCurrVersion(MainActivity.this);
                        if (updatepojo.getVersionCode()>currVersion) {
                            // Declared final so the dialog button's listener can pass it to
                            // UpdateService.
                            final String download = updatepojo.getDownload();
                            LinearLayout mLayout = (LinearLayout) getLayoutInflater()
                                    .inflate(R.layout.update_alertdialog_layout, null);
                            // The dialog cannot be cancelled with back or an outside touch, so the
                            // user has to pick one of the two buttons.
                            new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setView(mLayout)
                                    .setPositiveButton(
                                            "立即去更新",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent intent = new Intent(MainActivity.this,UpdateService.class);
                                                    intent.putExtra("INTENTKEY_TO_UPDATE_URL", download);
                                                    // The download runs in UpdateService, outside this
                                                    // activity.
                                                    startService(intent);
                                                }
                                            })
                                    .setNegativeButton("稍后再说",
                                            new DialogInterface.OnClickListener() {

                                                // Choosing later does nothing beyond the button's
                                                // own dismissal.
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            // A failed version check is ignored, so startup carries on with no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press inside the window ends the whole process, not just this activity.
            // Example: presses at 0 s and 2 s exit; with presses at 0 s and 3 s the flag has
            // already been cleared, so the second press opens a new window.
            if (isExit) {
                // 退出
                System.exit(0);
                return true;
            } else {
                isExit = true;
                Toast.makeText(MainActivity.this, "再按一次返回键退出程序",
                        Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2500);

                // The first press returns false without calling super.onKeyDown, so the default
                // key handling is skipped for it.
                return false;
            }
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}

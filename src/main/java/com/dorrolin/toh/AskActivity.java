/*
 * Lets the user post a question, with optional detail text, to the FAQ endpoint and then move back
 * to the question list. The commit path mirrors the feedback screen: a double-click guard, a title
 * check in validInput, then commitAdvice, which signs the form with the device identifier and
 * posts it. The back button starts AskListActivity and finishes this screen, so the two screens
 * replace each other instead of stacking.
 */
package com.dorrolin.toh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 我要提问class
 */
public class AskActivity extends AppCompatActivity {


    private EditText et_subtitle, et_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_advice_back);

        //返回事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard keeps a fast second tap from starting the list screen twice.
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(AskActivity.this, AskListActivity.class);
                    startActivity(intent);
                    AskActivity.this.finish();
                }


            }
        });

        // The layout reuses the feedback screen's ids. The first text box supplies the detail sent
        // as content, and the second supplies the title.
        et_subtitle = (EditText) findViewById(R.id.et_advice);
        et_title = (EditText) findViewById(R.id.et_contact);


        TextView tv_commit = (TextView) findViewById(R.id.tv_advice_commit);
        //提交事件
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //防止重复点击
                if (!OrgUtils.isFastDoubleClick()) {


                    String subtitle = et_subtitle.getText().toString();
                    String title = et_title.getText().toString();
                    // Only the title is required; an empty detail is still sent.
                    boolean isValid = validInput(title);
                    if (isValid) {
                        commitAdvice(subtitle, title);

                    }
                }

            }
        });
    }

    /*
    反馈疑问
    */

    private void commitAdvice(String subtitle, String title) {

        String url = "http://www.app-api.example/api.php?op=public&action=addFaq";

        Map<String, String> params = new HashMap<String, String>();


        //获取手机标识码
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        params.put("content", subtitle);
        params.put("title", title);
        params.put("machineCode", deviceId);
        //服务端验证码
        params.put("code", "code");


        //md5验证
        String md5Code = OrgUtils.getMD5Code(params);
        // As in the feedback screen, the literal "code" entry lets the digest cover that key
        // before it is replaced with the result of OrgUtils.getMD5Code.
        params.put("code", md5Code);

        HTTPUtils.post(AskActivity.this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                Lvitem lvitem = GsonUtils.parseJSON(json, Lvitem.class);


                ToastUtils.showToast(AskActivity.this, lvitem.getMsg());

                // A result of "0" clears both boxes for a new question. Other results keep them,
                // after the server message has been toasted.
                if (lvitem.getResult().equals("0")) {
                    et_subtitle.setText("");
                    et_title.setText("");
                }
                } catch (Exception e) {
                    // If the reply fails to parse, or has no result so the equals call throws, the
                    // data error is shown and both fields stay filled.
                    OrgUtils.showDataError(AskActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.showToast(AskActivity.this, "请检查网络设置");

            }
        });


    }


    private boolean validInput(String title) {

        //检验输入合法性
        boolean done = true;


        // An empty title marks that box with an error hint and blocks the post.
        if (title.equals("")) {
            done = false;
            et_title.setError("请填写问题...");
        }


        return done;
    }
}

/*
 * Collects written feedback and an optional contact, then posts them with the device identifier to
 * the feedback endpoint. The commit button runs a double-click guard, then validInput, then
 * commitAdvice, which signs the form and sends it through HTTPUtils. The reply is parsed as an
 * Lvitem and its message is toasted. Only a result of "0" clears the feedback box, and only the
 * feedback field is checked for emptiness, so the contact may be blank.
 */
package com.dorrolin.toh;

import android.content.Context;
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
 * 意见反馈class
 */
public class AdviceActivity extends AppCompatActivity {


    /**
     * 反馈内容和留下联系方式
     */
    private EditText et_advice, et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_advice_back);

        //返回事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_advice = (EditText) findViewById(R.id.et_advice);
        et_contact = (EditText) findViewById(R.id.et_contact);


        TextView tv_commit = (TextView) findViewById(R.id.tv_advice_commit);
        //提交事件
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //防止重复点击
                if (!OrgUtils.isFastDoubleClick()) {


                    // Both fields are read as typed, without trimming, so feedback made only of
                    // spaces passes validInput.
                    String advice = et_advice.getText().toString();
                    String contact = et_contact.getText().toString();
                    boolean isValid = validInput(advice, contact);
                    if (isValid) {
                        commitAdvice(advice, contact);
                    }
                }

            }
        });


    }

    /*
    反馈意见
    */

    private void commitAdvice(String advice, String contact) {

        String url = "http://www.app-api.example/api.php?op=public&action=addFeedback";

        Map<String, String> params = new HashMap<String, String>();

        //获取手机标识码
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        params.put("contacts", contact);
        params.put("feedback", advice);
        params.put("machineCode", deviceId);
        //服务端验证码
        params.put("code", "code");

        //md5验证
        String md5Code = OrgUtils.getMD5Code(params);
        // The "code" entry is put with a literal first so the map already holds that key when
        // OrgUtils.getMD5Code reads it. The digest then overwrites it, and the map sent holds
        // contacts, feedback, machineCode and code.
        params.put("code", md5Code);


        HTTPUtils.post(AdviceActivity.this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {


                try {
                    Lvitem lvitem = GsonUtils.parseJSON(json, Lvitem.class);

                    ToastUtils.showToast(AdviceActivity.this, lvitem.getMsg());

                    // Success clears only the feedback text, and the contact stays for the next
                    // message. Any other result leaves both fields, and the server message is
                    // toasted either way.
                    if (lvitem.getResult().equals("0")) {
                        et_advice.setText("");
                    }
                } catch (Exception e) {
                    // A reply that can't be read is a data error; the feedback stays for another
                    // send.
                    OrgUtils.showDataError(AdviceActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {


                // A transport failure keeps the typed text so it can be sent again.
                ToastUtils.showToast(AdviceActivity.this, "请检查网络设置");

            }
        });


    }


    private boolean validInput(String advice, String contact) {

        //检验输入合法性
        boolean done = true;


        // Empty feedback sets the error hint on its field and returns false, which stops the
        // commit. The contact is never checked.
        if (advice.equals("")) {
            done = false;
            et_advice.setError("请输入意见内容...");
        }


        return done;
    }
}

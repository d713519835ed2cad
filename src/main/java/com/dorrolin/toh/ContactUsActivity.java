/*
 * Shows contact details with a back button and two links that open the site's home page and its
 * sitemap in whatever app handles a VIEW intent. The activity is the single click listener for all
 * three views, and onClick picks the action by view id.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolin.utils.OrgUtils;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);


        ImageView imgBack = (ImageView) findViewById(R.id.cs_back);
        imgBack.setOnClickListener(this);

        TextView tvTurnWeb= (TextView) findViewById(R.id.tvTurnWeb);
        tvTurnWeb.setOnClickListener(this);

        TextView tvTurnWebMap= (TextView) findViewById(R.id.tvTurnWebMap);
        tvTurnWebMap.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The double-click guard covers every case, so a quick second tap on back or on a link is
        // ignored.
        if(!OrgUtils.isFastDoubleClick()) {


            switch (v.getId()) {
                //返回控件的处理
                case R.id.cs_back:
                    finish();
                    break;

                case R.id.tvTurnWeb:
                    Intent intent = new Intent();
                    // The action string equals Intent.ACTION_VIEW, and with an http Uri the system
                    // hands the page to a browser.
                    intent.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse("http://www.app-api.example");
                    intent.setData(url);
                    startActivity(intent);
                    break;

                case R.id.tvTurnWebMap:
                    Intent intent1= new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri url1 = Uri.parse("http://www.app-api.example/sitemap.html");
                    intent1.setData(url1);
                    startActivity(intent1);
                    break;

            }
        }
    }
}

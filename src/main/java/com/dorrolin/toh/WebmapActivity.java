/*
 * Shows a page of tappable text labels and turns each tap into the launch of another screen.
 * onCreate sets the layout first and then calls initUI, so the lookups by id can find their views;
 * initUI makes the activity itself the click listener for every label. onClick drops taps that
 * OrgUtils.isFastDoubleClick flags, shakes the tapped view, then switches on the view id to pick a
 * target activity and the extras it gets. The intent extras are the only data passed on; the class
 * has no fields and keeps nothing between taps.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolin.utils.OrgUtils;

/**
 * One listener instance, the activity itself, serves every label on the page except the back
 * arrow, so adding a label means both registering it in initUI and adding a matching case to
 * onClick.
 */
public class WebmapActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout activity_webmap has to contain every id looked up in initUI; for a missing id
        // findViewById returns null and the following setOnClickListener call throws a
        // NullPointerException.
        setContentView(R.layout.activity_webmap);

        // initUI has to run after setContentView, because before the layout is set no view can be
        // found by id and the first listener registration would fail.
        initUI();
    }

    /**
     *初始化页面元素
     */
    private void initUI(){
        // Each cast assumes the view under that id is an ImageView or TextView; a view of another
        // type makes the cast throw ClassCastException when the page opens.
        ImageView iv_back = (ImageView) findViewById(R.id.webmap_titlebar_back);
        // The back arrow gets its own anonymous listener, so its taps skip the double click check
        // and the shake animation in onClick and only close this activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this activity, returning to the activity below it in the back
                // stack, if there is one.
                finish();
            }
        });

        //人物
        TextView tv_renwu = (TextView) findViewById(R.id.tv_renwu);
        TextView tv_tuijianrenwu = (TextView) findViewById(R.id.tv_tuijianrenwu);
        TextView tv_renwugushi = (TextView) findViewById(R.id.tv_renwugushi);
        // Passing this routes the tap to onClick below, which tells labels apart only by view id;
        // these local TextView references go out of scope when initUI returns, while the views
        // keep the listener.
        tv_renwu.setOnClickListener(this);
        tv_tuijianrenwu.setOnClickListener(this);
        tv_renwugushi.setOnClickListener(this);

        //~战争
        TextView tv_lishizhanzheng = (TextView) findViewById(R.id.tv_lishizhanzheng);
        TextView tv_zhanshiziliao = (TextView) findViewById(R.id.tv_zhanshiziliao);
        TextView tv_gudaizhanzheng = (TextView) findViewById(R.id.tv_gudaizhanzheng);
        TextView tv_jindaizhanzhegn = (TextView) findViewById(R.id.tv_jindaizhanzhegn);
        TextView tv_waiguozhanzheng = (TextView) findViewById(R.id.tv_waiguozhanzheng);
        // Registration order does not matter: the last two labels are registered in a different
        // order than they were looked up, and onClick still dispatches by id alone.
        tv_lishizhanzheng.setOnClickListener(this);
        tv_zhanshiziliao.setOnClickListener(this);
        tv_gudaizhanzheng.setOnClickListener(this);
        tv_waiguozhanzheng.setOnClickListener(this);
        tv_jindaizhanzhegn.setOnClickListener(this);

        //~节日
        TextView tv_jieridaquan = (TextView) findViewById(R.id.tv_jieridaquan);
        TextView tv_jierizixun = (TextView) findViewById(R.id.tv_jierizixun);
        TextView tv_guoji = (TextView) findViewById(R.id.tv_guoji);
        TextView tv_guowai = (TextView) findViewById(R.id.tv_guowai);
        TextView tv_zongjiao = (TextView) findViewById(R.id.tv_zongjiao);
        TextView tv_jierizhufu = (TextView) findViewById(R.id.tv_jierizhufu);
        TextView tv_zhongguochuantongjieri = (TextView) findViewById(R.id.tv_zhongguochuantongjieri);
        TextView tv_shaoshuminzujieri = (TextView) findViewById(R.id.tv_shaoshuminzujieri);
        // In onClick every label in this group opens HolidayActivity, one of them with no extra
        // and the rest with a category string.
        tv_jieridaquan.setOnClickListener(this);
        tv_jierizixun.setOnClickListener(this);
        tv_guoji.setOnClickListener(this);
        tv_guowai.setOnClickListener(this);
        tv_zongjiao.setOnClickListener(this);
        tv_jierizhufu.setOnClickListener(this);
        tv_zhongguochuantongjieri.setOnClickListener(this);
        tv_shaoshuminzujieri.setOnClickListener(this);

        //事件
        TextView tv_lishishijian = (TextView) findViewById(R.id.tv_lishishijian);
        // The labels from here to tv_tiyu all open MainActivity in onClick, each with its own int
        // position value.
        tv_lishishijian.setOnClickListener(this);

        TextView tv_jinritoutou = (TextView) findViewById(R.id.tv_jinritoutou);
        tv_jinritoutou.setOnClickListener(this);

        TextView tv_yule = (TextView) findViewById(R.id.tv_yule);
        tv_yule.setOnClickListener(this);

        TextView tv_shehui = (TextView) findViewById(R.id.tv_shehui);
        tv_shehui.setOnClickListener(this);

        TextView tv_tiyu = (TextView) findViewById(R.id.tv_tiyu);
        tv_tiyu.setOnClickListener(this);

        //历史
        TextView tv_kanlishi = (TextView) findViewById(R.id.tv_kanlishi);
        TextView tv_huangdiliebiao = (TextView) findViewById(R.id.tv_huangdiliebiao);
        TextView tv_qiwenyishi = (TextView) findViewById(R.id.tv_qiwenyishi);
        TextView tv_weijiezhimi = (TextView) findViewById(R.id.tv_weijiezhimi);
        TextView tv_meirilishihuigu = (TextView) findViewById(R.id.tv_meirilishihuigu);
        TextView tv_nianfenshijianliebiao = (TextView) findViewById(R.id.tv_nianfenshijianliebiao);
        TextView tv_chaodaishijianliebiao = (TextView) findViewById(R.id.tv_chaodaishijianliebiao);
        TextView tv_zhonghua = (TextView) findViewById(R.id.tv_zhonghua);
        TextView tv_shijie = (TextView) findViewById(R.id.tv_shijie);
        TextView tv_shijielishizhimi = (TextView) findViewById(R.id.tv_shijielishi);
        // Of these labels, tv_huangdiliebiao, tv_nianfenshijianliebiao, tv_chaodaishijianliebiao
        // and the one under id tv_shijielishi open their own activities with no extras; the other
        // six open SubsActivity with a category string.
        tv_kanlishi.setOnClickListener(this);
        tv_huangdiliebiao.setOnClickListener(this);
        tv_qiwenyishi.setOnClickListener(this);
        tv_weijiezhimi.setOnClickListener(this);
        tv_meirilishihuigu.setOnClickListener(this);
        tv_nianfenshijianliebiao.setOnClickListener(this);
        tv_chaodaishijianliebiao.setOnClickListener(this);
        tv_zhonghua.setOnClickListener(this);
        tv_shijie.setOnClickListener(this);
        tv_shijielishizhimi.setOnClickListener(this);

        //中国历史
        TextView tv_zhongguolishi = (TextView) findViewById(R.id.tv_zhongguolishi);
        // In onClick this label opens CNHistoryActivity with no extras, while tv_china1 through
        // tv_china18 below each open SubsActivity.
        tv_zhongguolishi.setOnClickListener(this);
        TextView tv_china1 = (TextView) findViewById(R.id.tv_china1);
        tv_china1.setOnClickListener(this);
        TextView tv_china2 = (TextView) findViewById(R.id.tv_china2);
        tv_china2.setOnClickListener(this);
        TextView tv_china3 = (TextView) findViewById(R.id.tv_china3);
        tv_china3.setOnClickListener(this);
        TextView tv_china4 = (TextView) findViewById(R.id.tv_china4);
        tv_china4.setOnClickListener(this);
        TextView tv_china5 = (TextView) findViewById(R.id.tv_china5);
        tv_china5.setOnClickListener(this);
        TextView tv_china6 = (TextView) findViewById(R.id.tv_china6);
        tv_china6.setOnClickListener(this);
        TextView tv_china7 = (TextView) findViewById(R.id.tv_china7);
        tv_china7.setOnClickListener(this);
        TextView tv_china8 = (TextView) findViewById(R.id.tv_china8);
        tv_china8.setOnClickListener(this);
        TextView tv_china9 = (TextView) findViewById(R.id.tv_china9);
        tv_china9.setOnClickListener(this);
        TextView tv_china10 = (TextView) findViewById(R.id.tv_china10);
        tv_china10.setOnClickListener(this);
        TextView tv_china11 = (TextView) findViewById(R.id.tv_china11);
        tv_china11.setOnClickListener(this);
        TextView tv_china12 = (TextView) findViewById(R.id.tv_china12);
        tv_china12.setOnClickListener(this);
        TextView tv_china13 = (TextView) findViewById(R.id.tv_china13);
        tv_china13.setOnClickListener(this);
        TextView tv_china14 = (TextView) findViewById(R.id.tv_china14);
        tv_china14.setOnClickListener(this);
        TextView tv_china15 = (TextView) findViewById(R.id.tv_china15);
        tv_china15.setOnClickListener(this);
        TextView tv_china16 = (TextView) findViewById(R.id.tv_china16);
        tv_china16.setOnClickListener(this);
        TextView tv_china17 = (TextView) findViewById(R.id.tv_china17);
        tv_china17.setOnClickListener(this);
        TextView tv_china18 = (TextView) findViewById(R.id.tv_china18);
        tv_china18.setOnClickListener(this);

        //行业历史
        TextView tv_hangyelishi = (TextView) findViewById(R.id.tv_hangyelishi);
        // Of this group, tv_shierxingzuo, tv_zhougongjiemeng, tv_ershisixiao and tv_baijiaxing
        // open their own activities without extras, and the four after them open IndustryActivity
        // with a title and an id.
        tv_hangyelishi.setOnClickListener(this);
        TextView tv_shierxingzuo = (TextView) findViewById(R.id.tv_shierxingzuo);
        tv_shierxingzuo.setOnClickListener(this);
        TextView tv_zhougongjiemeng = (TextView) findViewById(R.id.tv_zhougongjiemeng);
        tv_zhougongjiemeng.setOnClickListener(this);
        TextView tv_ershisixiao = (TextView) findViewById(R.id.tv_ershisixiao);
        tv_ershisixiao.setOnClickListener(this);
        TextView tv_baijiaxing = (TextView) findViewById(R.id.tv_baijiaxing);
        tv_baijiaxing.setOnClickListener(this);
        TextView tv_dangshi = (TextView) findViewById(R.id.tv_dangshi);
        tv_dangshi.setOnClickListener(this);
        TextView tv_kejishi = (TextView) findViewById(R.id.tv_kejishi);
        tv_kejishi.setOnClickListener(this);
        TextView tv_tiyushi = (TextView) findViewById(R.id.tv_tiyushi);
        tv_tiyushi.setOnClickListener(this);
        TextView tv_jiaoyushi = (TextView) findViewById(R.id.tv_jiaoyushi);
        tv_jiaoyushi.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every view registered with this in initUI; a tap on a registered view
     * whose id has no case below still gets the shake animation but starts nothing, since the
     * switch has no default branch.
     */
    @Override
    public void onClick(View v) {
        // Whenever OrgUtils.isFastDoubleClick returns true the method returns at once, so neither
        // the animation nor any startActivity call happens for that tap.
        if (OrgUtils.isFastDoubleClick()){
            return;
        }
        //导入抖的效果
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        // The shake is loaded afresh from R.anim.shake on every accepted tap and started just
        // before this switch. Each case then builds an explicit Intent naming its target class,
        // adds the extras written in that case and starts it, so this activity stays in the back
        // stack under the new one.
        switch (v.getId()){
            case R.id.tv_lishishijian:
                // intent is declared in this first case and only assigned in the later ones; Java
                // scopes it to the whole switch block, so this case must stay textually before the
                // others, or the declaration must move above the switch, or the later cases stop
                // compiling.
                Intent intent = new Intent(this, MainActivity.class);
                // Extra keys are plain string literals repeated in each case, and the receiving
                // activity finds a value only under exactly the same key and type; this value is
                // an int, so it has to be read as an int.
                intent.putExtra("INTENTKEY_TO_MAINACTIVITY_TURN",0);
                startActivity(intent);
                break;
            case R.id.tv_jinritoutou:
                // This case pairs position 1 with the category string "hot" rather than a number,
                // so in every case that sends INTENTKEY_TO_TOP_CATID the value is a String.
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("INTENTKEY_TO_MAINACTIVITY_TURN",1);
                intent.putExtra("INTENTKEY_TO_TOP_CATID","hot");
                startActivity(intent);
                break;
            case R.id.tv_yule:
                // Worked example for this block: tapping tv_yule sends MainActivity the int 2 and
                // the string "82", tv_shehui sends 3 and "83", tv_tiyu sends 4 and "84", while
                // tv_lishishijian above sends 0 and no category string at all.
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("INTENTKEY_TO_MAINACTIVITY_TURN",2);
                intent.putExtra("INTENTKEY_TO_TOP_CATID","82");
                startActivity(intent);
                break;
            case R.id.tv_shehui:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("INTENTKEY_TO_MAINACTIVITY_TURN",3);
                intent.putExtra("INTENTKEY_TO_TOP_CATID","83");
                startActivity(intent);
                break;
            case R.id.tv_tiyu:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("INTENTKEY_TO_MAINACTIVITY_TURN",4);
                intent.putExtra("INTENTKEY_TO_TOP_CATID","84");
                startActivity(intent);
                break;
            case R.id.tv_jieridaquan:
                // This case starts HolidayActivity with no extra, unlike the seven cases after it,
                // so for this label the receiver gets no INTENTKEY_TO_HOLIDAY_CAT value.
                intent = new Intent(this, HolidayActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_guoji:
                intent = new Intent(this, HolidayActivity.class);
                // Holiday categories are sent as strings, not ints, and the cases do not follow
                // the numeric order of the values: tv_jierizixun sends "45" while tv_jierizhufu
                // after it sends "44".
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","41");
                startActivity(intent);
                break;
            case R.id.tv_guowai:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","42");
                startActivity(intent);
                break;
            case R.id.tv_zongjiao:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","43");
                startActivity(intent);
                break;
            case R.id.tv_jierizixun:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","45");
                startActivity(intent);
                break;
            case R.id.tv_jierizhufu:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","44");
                startActivity(intent);
                break;
            case R.id.tv_zhongguochuantongjieri:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","39");
                startActivity(intent);
                break;
            case R.id.tv_shaoshuminzujieri:
                intent = new Intent(this, HolidayActivity.class);
                intent.putExtra("INTENTKEY_TO_HOLIDAY_CAT","40");
                startActivity(intent);
                break;
            //人物
            case R.id.tv_renwu:
                intent = new Intent(this, PersonActivity.class);
                // The person type is an int, 1, 2 or 3 depending on the label, under a key that no
                // other screen in this switch uses.
                intent.putExtra("INTENTKEY_TO_PERSON_TYPE",1);
                startActivity(intent);
                break;
            case R.id.tv_tuijianrenwu:
                intent = new Intent(this, PersonActivity.class);
                intent.putExtra("INTENTKEY_TO_PERSON_TYPE",2);
                startActivity(intent);
                break;
            case R.id.tv_renwugushi:
                intent = new Intent(this, PersonActivity.class);
                intent.putExtra("INTENTKEY_TO_PERSON_TYPE",3);
                startActivity(intent);
                break;
            case R.id.tv_kanlishi:
                // Worked example: tv_kanlishi sends "15", tv_qiwenyishi "118", tv_weijiezhimi
                // "119", tv_zhonghua "33" and tv_shijie "36", all under INTENTKEY_TO_SUBS_CATID,
                // so SubsActivity is started for each of them and only the value differs.
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","15");
                startActivity(intent);
                break;
            case R.id.tv_huangdiliebiao:
                // Cases that name their own activity, here and for the year, dynasty and
                // tv_shijielishi labels, pass no extras and differ only in the target class.
                intent = new Intent(this, EmperorActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qiwenyishi:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","118");
                startActivity(intent);
                break;
            case R.id.tv_weijiezhimi:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","119");
                startActivity(intent);
                break;
            case R.id.tv_meirilishihuigu:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","15");
                startActivity(intent);
                break;
            case R.id.tv_nianfenshijianliebiao:
                intent = new Intent(this, YearActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_chaodaishijianliebiao:
                intent = new Intent(this, DynastyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_zhonghua:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","33");
                startActivity(intent);
                break;
            case R.id.tv_shijie:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","36");
                startActivity(intent);
                break;
            case R.id.tv_shijielishi:
                intent = new Intent(this, SJLSActivity.class);
                startActivity(intent);
                break;
            //战争
            case R.id.tv_lishizhanzheng:
                intent = new Intent(this, WarActivity.class);
                // War types go as ints under INTENTKEY_TO_WAR_TYPE; tv_gudaizhanzheng sends 2,
                // tv_jindaizhanzhegn 3 and tv_waiguozhanzheng 4.
                intent.putExtra("INTENTKEY_TO_WAR_TYPE",1);
                startActivity(intent);
                break;
            case R.id.tv_zhanshiziliao:
                intent = new Intent(this, WarActivity.class);
                intent.putExtra("INTENTKEY_TO_WAR_TYPE",1);
                startActivity(intent);
                break;
            case R.id.tv_gudaizhanzheng:
                intent = new Intent(this, WarActivity.class);
                intent.putExtra("INTENTKEY_TO_WAR_TYPE",2);
                startActivity(intent);
                break;
            case R.id.tv_jindaizhanzhegn:
                intent = new Intent(this, WarActivity.class);
                intent.putExtra("INTENTKEY_TO_WAR_TYPE",3);
                startActivity(intent);
                break;
            case R.id.tv_waiguozhanzheng:
                intent = new Intent(this, WarActivity.class);
                intent.putExtra("INTENTKEY_TO_WAR_TYPE",4);
                startActivity(intent);
                break;
            //中国历史
            case R.id.tv_zhongguolishi:
                // Opens CNHistoryActivity without extras, while the numbered labels below go to
                // SubsActivity instead.
                intent = new Intent(this, CNHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_china1:
                // The numbered labels map to consecutive category strings: tv_chinaN sends the
                // decimal string of N + 96, so tv_china1 sends "97", tv_china10 sends "106" and
                // tv_china18 sends "114". Each value is written out as a literal, so changing the
                // numbering means editing every case.
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","97");
                startActivity(intent);
                break;
            case R.id.tv_china2:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","98");
                startActivity(intent);
                break;
            case R.id.tv_china3:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","99");
                startActivity(intent);
                break;
            case R.id.tv_china4:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","100");
                startActivity(intent);
                break;
            case R.id.tv_china5:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","101");
                startActivity(intent);
                break;
            case R.id.tv_china6:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","102");
                startActivity(intent);
                break;
            case R.id.tv_china7:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","103");
                startActivity(intent);
                break;
            case R.id.tv_china8:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","104");
                startActivity(intent);
                break;
            case R.id.tv_china9:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","105");
                startActivity(intent);
                break;
            case R.id.tv_china10:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","106");
                startActivity(intent);
                break;
            case R.id.tv_china11:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","107");
                startActivity(intent);
                break;
            case R.id.tv_china12:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","108");
                startActivity(intent);
                break;
            case R.id.tv_china13:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","109");
                startActivity(intent);
                break;
            case R.id.tv_china14:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","110");
                startActivity(intent);
                break;
            case R.id.tv_china15:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","111");
                startActivity(intent);
                break;
            case R.id.tv_china16:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","112");
                startActivity(intent);
                break;
            case R.id.tv_china17:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","113");
                startActivity(intent);
                break;
            case R.id.tv_china18:
                intent = new Intent(this, SubsActivity.class);
                intent.putExtra("INTENTKEY_TO_SUBS_CATID","114");
                startActivity(intent);
                break;
            //行业历史
            case R.id.tv_shierxingzuo:
                // These four cases start their own activities without extras, so nothing from this
                // page reaches them but the launch itself.
                intent = new Intent(this, SEXZActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_zhougongjiemeng:
                intent = new Intent(this, ZGJMActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ershisixiao:
                intent = new Intent(this, XiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_baijiaxing:
                intent = new Intent(this, SurnameActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_dangshi:
                // IndustryActivity gets a title string and a category id string for each of the
                // four labels; the id key is spelled INTENTKEY_TO_INDUSTRY_CAYID, and a reader has
                // to use exactly that spelling to get the value.
                intent = new Intent(this, IndustryActivity.class);
                // The title is a literal string passed as is; the four cases differ in this text
                // and in the id, for example tv_kejishi sends "10" and tv_jiaoyushi sends "9".
                intent.putExtra("INTENTKEY_TO_INDUSTRY_TITLE","党史上的今天");
                intent.putExtra("INTENTKEY_TO_INDUSTRY_CAYID","11");
                startActivity(intent);
                break;
            case R.id.tv_kejishi:
                intent = new Intent(this, IndustryActivity.class);
                intent.putExtra("INTENTKEY_TO_INDUSTRY_TITLE","科技史上的今天");
                intent.putExtra("INTENTKEY_TO_INDUSTRY_CAYID","10");
                startActivity(intent);
                break;
            case R.id.tv_jiaoyushi:
                intent = new Intent(this, IndustryActivity.class);
                intent.putExtra("INTENTKEY_TO_INDUSTRY_TITLE","教育史上的今天");
                intent.putExtra("INTENTKEY_TO_INDUSTRY_CAYID","9");
                startActivity(intent);
                break;
            case R.id.tv_tiyushi:
                intent = new Intent(this, IndustryActivity.class);
                intent.putExtra("INTENTKEY_TO_INDUSTRY_TITLE","体育史上的今天");
                intent.putExtra("INTENTKEY_TO_INDUSTRY_CAYID","11");
                startActivity(intent);
                break;
        }
    }
}

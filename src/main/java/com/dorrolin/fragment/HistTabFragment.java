/*
 * A Fragment for a history tab that inflates its layout once, registers click handlers on its
 * title-bar icons and on a fixed set of text and tile views, and turns each tap into an Activity
 * launch. The two title-bar icons use inline listeners. All other tiles share the fragment's own
 * onClick, which switches on the view id. Some targets get a category id, and for IndustryActivity
 * also a title, as String extras. Every handler first calls OrgUtils.isFastDoubleClick() and does
 * nothing when it returns true.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolin.toh.CNHistoryActivity;
import com.dorrolin.toh.DynastyActivity;
import com.dorrolin.toh.EmperorActivity;
import com.dorrolin.toh.HolidayActivity;
import com.dorrolin.toh.IndustryActivity;
import com.dorrolin.toh.PersonActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.SJLSActivity;
import com.dorrolin.toh.SearchActivity;
import com.dorrolin.toh.SubsActivity;
import com.dorrolin.toh.SurnameActivity;
import com.dorrolin.toh.WarActivity;
import com.dorrolin.toh.WebmapActivity;
import com.dorrolin.toh.XiaoActivity;
import com.dorrolin.toh.YWMSActivity;
import com.dorrolin.toh.YearActivity;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.ToastUtils;

public class HistTabFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root view kept across onCreateView calls. It is non-null only after the first inflate, and
	 * initUI depends on it being set.
	 */
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and wiring happen only on the first call. Later calls return the same cached
		// view, so listeners are not registered a second time.
		if(view == null){
			// attachToRoot is false because the fragment machinery adds the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.fragment_hist_tab, container, false);
			initUI();
		}
		return view;
	}
	
	/**
	 * Must run after view is assigned, since every lookup goes through view.findViewById. Any id
	 * missing from the layout would give a null and fail at its setOnClickListener call.
	 */
	private void initUI(){
		//初始化页面标题
		ImageView iv_webmap = (ImageView) view.findViewById(R.id.iv_titlebar_home);
		iv_webmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home icon's launch is skipped whenever the shared click check returns true,
				// the same guard used in onClick.
				if (!OrgUtils.isFastDoubleClick()){
					startActivity(new Intent(getActivity(), WebmapActivity.class));
				}
			}
		});
		ImageView iv_search = (ImageView) view.findViewById(R.id.iv_titlebar_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()){
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					// SearchActivity reads the category as a String under this key, so the value
					// is passed as text rather than an int.
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "96");
					startActivity(intent);
				}
			}
		});
		// The title bar is shared layout, so this tab sets its own heading text here.
		TextView headtitile = (TextView) view.findViewById(R.id.textview_titlebar);
		headtitile.setText("历史知识");
		
		TextView tv_hh1 = (TextView) view.findViewById(R.id.tv_hh1);
		TextView tv_hh2 = (TextView) view.findViewById(R.id.tv_hh2);
		TextView tv_hh3 = (TextView) view.findViewById(R.id.tv_hh3);
		TextView tv_hh4 = (TextView) view.findViewById(R.id.tv_hh4);
		TextView tv_hh5 = (TextView) view.findViewById(R.id.tv_hh5);
		TextView tv_hh6 = (TextView) view.findViewById(R.id.tv_hh6);
		TextView tv_hh7 = (TextView) view.findViewById(R.id.tv_hh7);
		TextView tv_hh8 = (TextView) view.findViewById(R.id.tv_hh8);
		// All eight text views route to this fragment's onClick, where each is told apart only by
		// its view id.
		tv_hh1.setOnClickListener(this);
		tv_hh2.setOnClickListener(this);
		tv_hh3.setOnClickListener(this);
		tv_hh4.setOnClickListener(this);
		tv_hh5.setOnClickListener(this);
		tv_hh6.setOnClickListener(this);
		tv_hh7.setOnClickListener(this);
		tv_hh8.setOnClickListener(this);
		
		// The tiles below also use this fragment as their listener. A tile registered here without
		// a matching case in onClick would hit the default branch and do nothing.
		RelativeLayout rl_china5000 = (RelativeLayout) view.findViewById(R.id.rl_china5000);
		rl_china5000.setOnClickListener(this);
		RelativeLayout rl_baijiaxing = (RelativeLayout) view.findViewById(R.id.rl_baijiaxing);
		rl_baijiaxing.setOnClickListener(this);
		RelativeLayout rl_24xiao = (RelativeLayout) view.findViewById(R.id.rl_24xiao);
		rl_24xiao.setOnClickListener(this);
		RelativeLayout rl_world5000 = (RelativeLayout) view.findViewById(R.id.rl_world5000);
		rl_world5000.setOnClickListener(this);
		
		RelativeLayout rl_dangshi = (RelativeLayout) view.findViewById(R.id.rl_dangshi);
		rl_dangshi.setOnClickListener(this);
		RelativeLayout rl_jiaoyushi = (RelativeLayout) view.findViewById(R.id.rl_jiaoyushi);
		rl_jiaoyushi.setOnClickListener(this);
		RelativeLayout rl_kejishi = (RelativeLayout) view.findViewById(R.id.rl_kejishi);
		rl_kejishi.setOnClickListener(this);
		RelativeLayout rl_tiyushi = (RelativeLayout) view.findViewById(R.id.rl_tiyushi);
		rl_tiyushi.setOnClickListener(this);

		RelativeLayout relativelayout_hdlist = (RelativeLayout) view.findViewById(R.id.relativelayout_hdlist);
		relativelayout_hdlist.setOnClickListener(this);
		RelativeLayout rl_year = (RelativeLayout) view.findViewById(R.id.rl_year);
		rl_year.setOnClickListener(this);
		RelativeLayout rl_dynasty = (RelativeLayout) view.findViewById(R.id.rl_dynasty);
		rl_dynasty.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// One guard covers every case in the switch, so a rejected tap launches nothing and shows
		// no toast.
		if (!OrgUtils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.tv_hh1:
				Intent intent1 = new Intent(getActivity(), CNHistoryActivity.class);
				getActivity().startActivity(intent1);
				break;
			case R.id.tv_hh2:
				Intent intent2 = new Intent(getActivity(), SJLSActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_hh3:
				Intent intent3 = new Intent(getActivity(), YWMSActivity.class);
				startActivity(intent3);
				break;
			case R.id.tv_hh4:
				Intent intent4 = new Intent(getActivity(), WarActivity.class);
				startActivity(intent4);
				break;
			case R.id.tv_hh5:
				Intent intent5 = new Intent(getActivity(), PersonActivity.class);
				startActivity(intent5);
				break;
			case R.id.tv_hh6:
				Intent intent6 = new Intent(getActivity(), HolidayActivity.class);
				startActivity(intent6);
				break;
			case R.id.tv_hh7:
				Intent intent7 = new Intent(getActivity(), SubsActivity.class);
				// tv_hh7, tv_hh8, rl_china5000 and rl_world5000 all open SubsActivity. Only the
				// String category id under INTENTKEY_TO_SUBS_CATID tells the destinations apart.
				intent7.putExtra("INTENTKEY_TO_SUBS_CATID", "118");
				startActivity(intent7);
				break;
			case R.id.tv_hh8:
				Intent intent8 = new Intent(getActivity(), SubsActivity.class);
				intent8.putExtra("INTENTKEY_TO_SUBS_CATID", "15");
				startActivity(intent8);
				break;
			case R.id.rl_china5000:
				Intent intentChina = new Intent(getActivity(), SubsActivity.class);
				intentChina.putExtra("INTENTKEY_TO_SUBS_CATID", "33");//中国五千年 catid=33指向;
				startActivity(intentChina);
				break;
			case R.id.rl_world5000:
				Intent intentWorld = new Intent(getActivity(), SubsActivity.class);
				intentWorld.putExtra("INTENTKEY_TO_SUBS_CATID", "36");//世界五千年 catid=36指向;
				startActivity(intentWorld);
				break;
				
			case R.id.relativelayout_hdlist:
				Intent intent9 = new Intent(getActivity(), EmperorActivity.class);
				startActivity(intent9);
				break;
			case R.id.rl_year:
				Intent intent10 = new Intent(getActivity(), YearActivity.class);
				startActivity(intent10);
				break;
			case R.id.rl_dynasty:
				Intent intent11 = new Intent(getActivity(), DynastyActivity.class);
				startActivity(intent11);
				break;
				
			case R.id.rl_dangshi:
				Intent intent12 = new Intent(getActivity(), IndustryActivity.class);
				// IndustryActivity takes two extras, a display title and a category id, both as
				// Strings. The three industry tiles differ only in these values.
				intent12.putExtra("INTENTKEY_TO_INDUSTRY_TITLE", "党史上的今天");//党史上的今天  cayid=11;
				intent12.putExtra("INTENTKEY_TO_INDUSTRY_CAYID", "11");
				startActivity(intent12);
				break;
			case R.id.rl_jiaoyushi:
				Intent intent13 = new Intent(getActivity(), IndustryActivity.class);
				intent13.putExtra("INTENTKEY_TO_INDUSTRY_TITLE", "教育史上的今天");//教育史 cayid=9;
				intent13.putExtra("INTENTKEY_TO_INDUSTRY_CAYID", "9");
				startActivity(intent13);
				break;
			case R.id.rl_kejishi:
				Intent intent14 = new Intent(getActivity(), IndustryActivity.class);
				intent14.putExtra("INTENTKEY_TO_INDUSTRY_TITLE", "科技史上的今天");//科技史 cayid=10;
				intent14.putExtra("INTENTKEY_TO_INDUSTRY_CAYID", "10");
				startActivity(intent14);
				break;
			// This tile opens no screen and only shows a toast message.
			case R.id.rl_tiyushi:
				ToastUtils.showToast(getActivity(), "敬请期待");
				break;
			case R.id.rl_baijiaxing:
				Intent intent16 = new Intent(getActivity(), SurnameActivity.class);
				startActivity(intent16);
				break;
			case R.id.rl_24xiao:
				Intent intent17 = new Intent(getActivity(), XiaoActivity.class);
				startActivity(intent17);
				break;
			// Ids not listed above are ignored. That includes any view given this listener without
			// a case here.
			default:
				break;
			}
		}

	}
	
}

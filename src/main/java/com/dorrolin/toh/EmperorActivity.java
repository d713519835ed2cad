/*
 * Fetches a single, unpaged list of emperors when the activity is created and again on each reload
 * tap. Each row shows an image, a title and a start-end range. Tapping a row opens DetailActivity
 * with that row's category and id. initUI must run before initData, because the response callbacks
 * toggle the spinner, the list and the error panel that initUI binds.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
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
import com.dorrolin.jsonpojo.emperor.Emperor;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.RoundImgView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmperorActivity extends AppCompatActivity {

	private ListView mListView;
	private BaseAdapter adapter;
	/**
	 * Replaced wholesale by initData; the adapter reads this field on every call, so reassigning
	 * it and then notifying refreshes the list.
	 */
	private List<com.dorrolin.jsonpojo.emperor.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.emperor.List>();
	
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emperor);
		initUI();
		initData();
	}

	private void initUI() {
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);//加载进度条
		
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry hides the error panel and the list, shows the spinner, and repeats the
				// same single request.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				
				initData();
			}
		});
		
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen from the error panel.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS); 
				startActivity(intent);
			}
		});

		ImageView iv_back = (ImageView) findViewById(R.id.iv_emperor_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView iv_search = (ImageView) findViewById(R.id.iv_titlebar_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OrgUtils.isFastDoubleClick guard keeps a rapid double tap from opening
				// SearchActivity twice.
				if (!OrgUtils.isFastDoubleClick()){
					Intent intent = new Intent(EmperorActivity.this, SearchActivity.class);
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "93");
					startActivity(intent);
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listView_emperor);

		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// Recycled rows are reused; a new row is inflated only when none is offered.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.lvitem_emperor_layout, null);
				}
				
				RoundImgView img = (RoundImgView) OrgUtils.getAdapterView(view, R.id.iv_emperor);
				UILUtils.displayImage(mDatalist.get(position).getImage(), img, true);
				TextView tvTitle = (TextView) OrgUtils.getAdapterView(view, R.id.tv_emperoritem);
				TextView tvSubTitle = (TextView) OrgUtils.getAdapterView(view, R.id.tv_emperoritem_);
				tvTitle.setText(mDatalist.get(position).getTitle());
				// The subtitle joins the two fields with a dash, so a start of "10" and an end of
				// "20" shows "10-20".
				tvSubTitle.setText(mDatalist.get(position).getStart() + "-" + mDatalist.get(position).getEnd());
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
				return mDatalist.size();
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header is added to this list, so the click position indexes mDatalist
				// directly.
				Intent intent = new Intent(EmperorActivity.this,
						DetailActivity.class);
				intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist
						.get(position).getCatid());
				intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(
						position).getId());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		String url = "http://events-api.example/api.php?op=history&action=getHuangDi";
		Map<String, String> map = new HashMap<String, String>();

		// As in the other activity, the checksum covers an empty map, and the "code" entry holding
		// it is added afterwards.
		String md5code = OrgUtils.getMD5Code(map);

		map.put("code", md5code);
		HTTPUtils.post(EmperorActivity.this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onResponse(String response) {
				try {
					Emperor em = GsonUtils.parseJSON(response, Emperor.class);
					// A null result throws here and ends in the catch block. Result "1" shows the
					// server message and the reload view.
					if (em.getResult().equals("1")) {
						ToastUtils.showToast(EmperorActivity.this, em.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						// The response list replaces the current one, and the list is shown only
						// after notifyDataSetChanged has run.
						mDatalist = em.getList();
						adapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse errors, including a null result string, show the data-error message
					// and the reload panel and hide the list.
					OrgUtils.showDataError(EmperorActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

}

/*
 * Shows a paged grid of surnames fetched from a server, and appends more pages when the user stops
 * scrolling at the bottom. onCreate builds the views and adapter, then initData fetches page 1 and
 * replaces mDatalist. Each later getData call sends the current page and appends to mDatalist, and
 * page is incremented after every successful response. setResultSize turns each response size into
 * footer state and isLoadFull, while isLoading stops the scroll listener from starting a second
 * request before onLoadComplete clears it. Two title-bar taps within a second scroll back to the
 * top.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.surname.Surname;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.ScrollViewX;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百家姓
 */
public class SurnameActivity extends AppCompatActivity implements View.OnTouchListener{
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	private BaseAdapter adapter;
	/**
	 * Backing list read by the adapter and the item click listener; initData replaces it with the
	 * first page's list, getData appends to it.
	 */
	private List<com.dorrolin.jsonpojo.surname.List> mDatalist;
    /**
     * Next page number to request; initData resets it to 1, and it is incremented only after a
     * successful response.
     */
    private int page=1;
	/**
	 * Page size sent to the server; setResultSize compares against pageSize, so the two must stay
	 * equal for a full page to keep paging open.
	 */
	private String num="80";
	private GridView4ScrollView mGridView;
	/**
	 * ACTION_DOWN count used by onTouch for the double-tap check; reset to 0 after each second
	 * tap.
	 */
	private int count =0;
	private long firClick = 0;
	private long secClick = 0;
	private ScrollViewX mScrollView;
	private int pageSize = 80;
	private TextView loadFull;
	private TextView noData;
	private TextView more;
	/**
	 * Set once a page comes back shorter than pageSize or empty; the scroll listener then stops
	 * requesting pages.
	 */
	private boolean isLoadFull;
	private ProgressBar loading;
	/**
	 * True while a getData request is pending; every response path clears it through
	 * onLoadComplete.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surname);
		mDatalist = new ArrayList<com.dorrolin.jsonpojo.surname.List>();
		initUI();
		initData();
	}
	private void onLoadComplete(){
		isLoading = false;
	}
	/**
	 * Maps a response size to footer state. With pageSize 80: 0 shows noData, 1 to 79 shows
	 * loadFull and stops paging, exactly 80 shows more and loading and keeps paging open. A size
	 * above 80 matches no branch and leaves everything unchanged.
	 */
	private void setResultSize(int resultSize) {
		if(resultSize == 0){
			isLoadFull = true;
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else if (resultSize > 0 && resultSize < pageSize) {
			isLoadFull = true;
			loadFull.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		}else if (resultSize == pageSize) {
			isLoadFull = false;
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}
	private void initUI() {
		mScrollView = (ScrollViewX) findViewById(R.id.scrollView_bjx);
		loadFull = (TextView) findViewById(R.id.loadFull);
		noData = (TextView) findViewById(R.id.noData);
		more = (TextView) findViewById(R.id.more);
		loading = (ProgressBar) findViewById(R.id.loading);
		mScrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
			
			@Override
			public void onScrollStopped() {
				//判断当前滚动的位置是否为底部
				if(mScrollView.isAtBottom()&&!isLoadFull&&!isLoading){
					// Loads only when the view has stopped at the bottom, more pages may exist and
					// no request is pending; isLoading stays set until onLoadComplete.
					getData();
					isLoading = true;
				}	
			}
			
			@Override
			public void onScrolling() {
				
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

			}
		});
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry hides the error view, shows the spinner and refetches from page 1.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
				initData();
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   //跳转到系统的网络设置界面
			   Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			   startActivity(intent);
			}
		});
		
		TextView tvTttleBar = (TextView) findViewById(R.id.textview_titlebar);
		//双击标题栏回到顶部
		tvTttleBar.setOnTouchListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_surname_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//搜索
		ImageView iv_search = (ImageView) findViewById(R.id.iv_titlebar_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(SurnameActivity.this, SearchActivity.class);
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "30");
					startActivity(intent);
				}
			}
		});
		mGridView = (GridView4ScrollView) findViewById(R.id.gridView_surname);
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when one is passed, so the layout is inflated only for new
				// cells.
				convertView=convertView==null?getLayoutInflater().inflate(R.layout.gvitem_surname_layout, null):convertView;
				TextView tvSurName = OrgUtils.getAdapterView(convertView, R.id.tv_surname);
				TextView tvPinyin = OrgUtils.getAdapterView(convertView, R.id.tv_surname_pinyin);
				// Each cell shows the item's subtitle as the surname and its letter as the pinyin
				// line.
				tvSurName.setText(mDatalist.get(position).getSubtitle());
				tvPinyin.setText(mDatalist.get(position).getLetter());
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// getItemId and getItem return constants; the click listener indexes mDatalist
				// directly instead.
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
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The OrgUtils double-click guard ignores rapid repeat taps; the detail screen
				// receives the item's id and catid.
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(SurnameActivity.this, DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getId());
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getCatid());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Loads the first page and replaces the list. Params are signed by first putting code as "0",
	 * computing an MD5 code from the map, then overwriting code with that result.
	 */
	private void initData() {
		String url="http://www.app-server.example/api.php?op=history&action=getBaiJiaXing";
		Map<String, String> params=new HashMap<String, String>();
		// Resetting page here makes a retry always start from the first page.
		page=1;
		params.put("page", ""+page);
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Surname parseJSON = GsonUtils.parseJSON(json, Surname.class);
					// A result of "1" is treated as failure: the server's message is toasted and
					// the reload view shown.
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(SurnameActivity.this, parseJSON.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						List<com.dorrolin.jsonpojo.surname.List> list = parseJSON.getList();
						// Replaces the list rather than appending, so the adapter now reads this
						// new list object.
						mDatalist=list;
						// setResultSize decides whether scrolling may load more; page becomes 2
						// after this response.
						setResultSize(list.size());
						adapter.notifyDataSetChanged();
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mScrollView.setVisibility(View.VISIBLE);
				}
			  }catch (Exception e) {
				// Any exception while parsing or reading the response, such as a missing result,
				// ends in the reload view, the same as a network error.
				OrgUtils.showDataError(SurnameActivity.this);
				imgReloading.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
			 }
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				imgReloading.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * Fetches the page numbered by page and appends it; params are signed the same way as in
	 * initData, but page keeps its current value.
	 */
	private void getData() {
		String url="http://www.app-server.example/api.php?op=history&action=getBaiJiaXing";
		Map<String, String> params=new HashMap<String, String>();
		params.put("page", ""+page);
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Surname parseJSON = GsonUtils.parseJSON(json, Surname.class);
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(SurnameActivity.this, parseJSON.getMsg());
						onLoadComplete();
					} else {
						List<com.dorrolin.jsonpojo.surname.List> list = parseJSON.getList();
					  	// Appends to the list that initData set.
					  	mDatalist.addAll(list);
					  	if (list.size() == 0) {
							// An empty later page is passed as size 1, so the footer shows
							// loadFull and paging stops; noData is left for an empty first page.
							setResultSize(1);
						} else {
							setResultSize(list.size());
						}
					  	// onLoadComplete runs on every outcome, so isLoading is never left set.
					  	onLoadComplete();
					  	adapter.notifyDataSetChanged();
					  	page++;
					}
				}catch (Exception e) {
					OrgUtils.showDataError(SurnameActivity.this);
					onLoadComplete();
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Unlike initData, a failure here only toasts and leaves the loaded grid visible.
				ToastUtils.showToast(SurnameActivity.this, getResources().getString(R.string.NoWeb));
				onLoadComplete();
			}
			});
		}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Counts ACTION_DOWN events: the first records a time and the second compares against it.
		// For example, downs at 1000 ms and 1600 ms differ by 600, which is under 1000, so the
		// view jumps to the top.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            count ++;  
             if (count == 1) {  
                 firClick = System.currentTimeMillis();  
              } else if (count == 2) {  
                  secClick = System.currentTimeMillis();  
  
                  if (secClick - firClick < 1000) {  
                      // The scroll is posted to the current thread's looper rather than run
                      // inline.
                      new Handler().post(new Runnable() {
  						@Override
  						public void run() {
  							mScrollView.fullScroll(ScrollViewX.FOCUS_UP);
  						}
  					});
                  }  
                  // The counters reset after every second tap, so a slow pair starts over instead
                  // of rolling into a third tap.
                  count = 0;  
                  firClick = 0;  
                 secClick = 0;    
              }  
         }
		// Returns true, consuming every touch on the title bar.
		return true;
	}
}

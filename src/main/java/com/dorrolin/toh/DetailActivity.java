/*
 * Shows one article's detail screen: onCreate wires up the views and then asks the server for the
 * article by its id and category id, taken from the launching Intent. The response fills the
 * header, loads the article address into a WebView, lists related articles and sets up sharing.
 * Like and dislike taps post a vote and show the returned count. The screen switches between three
 * states by visibility: a loading panel, an error panel with retry, and the scrolling content.
 * Double taps on the header or on the one-time guide scroll back to the top, and both share one
 * tap counter.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.dorrolin.jsonpojo.detailpojo.DetailPojoUtils;
import com.dorrolin.jsonpojo.detailpojo.Detailpojo;
import com.dorrolin.jsonpojo.detailpojo.Relation;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.utils.SpUtils;
import com.dorrolin.widget.ScrollViewX;
import com.dorrolin.widget.ScrollViewX.OnScrollListener;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SetJavaScriptEnabled","InflateParams" })
public class DetailActivity extends AppCompatActivity implements OnTouchListener {
	private ImageView iv_share,btn_zan,btn_cai;
	private TextView tv_name,tv_title,tv_date,tv_number,tvGodNumb,tvBadNumb;
	private WebView mWebView;
	// Filled from the Intent only while null, so a retry through initData keeps the ids it already
	// has; catid falls back to "6" when the Intent has none.
	private String catid,id;
	private RelativeLayout rlRecommend;
	private LinearLayout mProgressBar,imgReloading;
	private ScrollViewX mScrollView;
	
	// Replaced wholesale by the response's relation list, which may be null; the adapter reads
	// this field directly on every call.
	private List<Relation> mDatalist=new ArrayList<>();
	private ListView4ScrollView mListView;
	private BaseAdapter adapter;

	// Tap counter and times for double-tap detection, shared by the header's onTouch and the guide
	// image's listener, so a tap on one counts toward a pair started on the other.
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;
	private String deviceId;
    private Animation shake;
    // Address of the article page taken from the response; once set, retry reloads only the
    // WebView instead of calling the server again.
    private String content;
    // When non-null, the header shows a fixed label with this title in the date slot rather than
    // the category, date and view count from the server.
    private String actionbarTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initUI();
		initData();
	}
	
	// Loads the article by posting id and catid. Without an id it goes straight to the error panel
	// and makes no request.
	private void initData() {
		String url="http://api.example/api.php?op=public&action=getNewsDetail";
        if(actionbarTitle==null){
        	actionbarTitle = getIntent().getStringExtra("INTENTKEY_TO_DETAIL_TITLE");
        }
        if(id==null){
        	id = getIntent().getStringExtra("INTENTKEY_TO_DETAIL_ID");	
        }
        if(catid==null){
        	catid = getIntent().getStringExtra("INTENTKEY_TO_DETAIL_CATID");
        }
		if(catid==null){
			catid="6";
		}
        if(id!=null){
			Map<String,String> params=new HashMap<>();
			params.put("id", id);
			params.put("catid", catid);
			// The placeholder "code" entry is in the map while the digest is computed, then the
			// digest overwrites it, so the request carries id, catid and the digest under "code".
			params.put("code", "code");
			String md5code = OrgUtils.getMD5Code(params);
			params.put("code", md5code);
			
			HTTPUtils.post(DetailActivity.this, url, params, new VolleyListener() {
				@Override
				public void onResponse(String json) {
					try {
						Detailpojo parseJSON = GsonUtils.parseJSON(json, Detailpojo.class);
						// A result of "1" means the server refused; only its message is shown, and
						// the loading panel stays as it was.
						if(parseJSON.getResult().equals("1")){
			                ToastUtils.showToast(DetailActivity.this, parseJSON.getMsg());
						}else{
			                if(actionbarTitle==null){
				                tv_name.setText(parseJSON.getCatname());
				                tv_date.setText(parseJSON.getDate());
				                tv_number.setText(parseJSON.getView());
				                tv_number.setVisibility(View.VISIBLE);	                
			                }else{
				                tv_name.setText("历史上的今天");
				                tv_date.setText(actionbarTitle);
			                }
			                tv_title.setText(parseJSON.getTitle());
			                tvGodNumb.setText(parseJSON.getLikenum());
			                tvBadNumb.setText(parseJSON.getOpposenum());
			                
			                content = parseJSON.getContent();
				            	// The page loads before the clients below are set, so the error
				            	// panel and the loading panel depend on those clients being in
				            	// place before the load reports back.
				            	mWebView.loadUrl(content);
				            	mWebView.setWebViewClient(new WebViewClient(){
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										return true;
									}
									@Override
									public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
										Log.e("webviewERROR", description);
						        		imgReloading.setVisibility(View.VISIBLE);
						        		mScrollView.setVisibility(View.INVISIBLE);
						        		mProgressBar.setVisibility(View.INVISIBLE);
									}
				            	});
				                mWebView.setWebChromeClient(new WebChromeClient(){
				                	// Looked up once, when this client is created, and then reused
				                	// on every progress update.
				                	LinearLayout rl = (LinearLayout) findViewById(R.id.rl_zan);
								    @Override
								    public void onProgressChanged(WebView view, int newProgress) {
										// The vote bar stays hidden until loading finishes; at 100
										// the content replaces both the loading panel and the
										// error panel.
										if (newProgress == 100) {
											rl.setVisibility(View.VISIBLE);
											mScrollView.setVisibility(View.VISIBLE);
							        		mProgressBar.setVisibility(View.INVISIBLE);
							        		imgReloading.setVisibility(View.INVISIBLE);
										}else{
											rl.setVisibility(View.GONE);
										}
									}
			                	});

					             List<Relation> relation = parseJSON.getRelation();
					             
					             // The list from the response becomes the adapter's data. The
					             // panel around it is shown only for a non-empty list, and a null
					             // list leaves it as it was.
					             mDatalist = relation;
							     if(mDatalist!=null){
							    	 adapter.notifyDataSetChanged();
							    	 if(mDatalist.size()!=0){
							    		 rlRecommend.setVisibility(View.VISIBLE);
							    	 }
							     }

								OrgUtils.initCySDK(DetailActivity.this, parseJSON.getUrl(), parseJSON.getTitle());
								
								// Built once per successful load and captured by the share
								// listener, so the share button does nothing until the article has
								// loaded.
								final DetailDBpojo convert = DetailPojoUtils.convert(parseJSON,id,catid);
								iv_share.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(!OrgUtils.isFastDoubleClick()){
											Intent intent = new Intent(DetailActivity.this, ShareActivity.class);
											intent.putExtra("INTENTKEY_TO_SHARE_POJO", convert);
											startActivity(intent);
											overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
										}
									}
								});
			                
						}
					} catch (Exception e) {
						OrgUtils.showDataError(DetailActivity.this);
						imgReloading.setVisibility(View.VISIBLE);
	            		mScrollView.setVisibility(View.INVISIBLE);
	            		mProgressBar.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onErrorResponse(VolleyError arg0) {
					imgReloading.setVisibility(View.VISIBLE);
            		mScrollView.setVisibility(View.INVISIBLE);
            		mProgressBar.setVisibility(View.INVISIBLE);
				}
			});
        }else{
			OrgUtils.showDataError(this);
			imgReloading.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
        }
	}

	// Loads the shake animation and the device id used in votes, binds every view, and installs
	// the listeners. The like, dislike and share actions only use id and catid at tap time.
	private void initUI() {
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		btn_zan = (ImageView) findViewById(R.id.btn_zan);
		btn_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated fast taps are dropped; each accepted tap shakes the button and posts a
				// vote of type "0".
				if(!OrgUtils.isFastDoubleClick()){
					btn_zan.startAnimation(shake);
					Map<String,String> params=new HashMap<>();
					params.put("machineCode", deviceId);
					params.put("id", id);
					params.put("catid", catid);
					params.put("type", "0");
					params.put("code", "code");
					String md5code = OrgUtils.getMD5Code(params);
					params.put("code", md5code);
					
					String url="http://api.example/api.php?op=public&action=doLike";
					HTTPUtils.post(DetailActivity.this, url, params, new VolleyListener() {
						@Override
						public void onResponse(String json) {
							try {
								Detailpojo parseJSON = GsonUtils.parseJSON(json, Detailpojo.class);
									String newNum = parseJSON.getNum();
									// An empty count leaves the view unchanged. If the count
									// equals the number already shown, the vote did not change it,
									// so only a notice appears. A count of "1" means this was the
									// first like and adds an extra notice.
									if(!newNum.equals("")){
									     String oldNum = tvGodNumb.getText().toString();
									     if(newNum.equals(oldNum)){
									    	 ToastUtils.showToast(DetailActivity.this, "赞过了");						    	 
									     }else{
									    	 if(newNum.equals("1")){
									    		 ToastUtils.showToast(DetailActivity.this, "给力的第一个赞");
									    	 }
									    	 tvGodNumb.setText(newNum);
									     }
									}
							} catch (Exception e) {
								OrgUtils.showDataError(DetailActivity.this);
							}
						}
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
				}
			}
		});
		btn_cai = (ImageView) findViewById(R.id.btn_cai);
		btn_cai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!OrgUtils.isFastDoubleClick()){
					btn_cai.startAnimation(shake);
					Map<String,String> params=new HashMap<>();
					params.put("machineCode", deviceId);
					params.put("id", id);
					params.put("catid", catid);
					// Same request as the like button with type "1"; the reply updates the dislike
					// count, and an unchanged count only shows a notice.
					params.put("type", "1");
					params.put("code", "code");
					String md5code = OrgUtils.getMD5Code(params);
					params.put("code", md5code);
					
					String url="http://api.example/api.php?op=public&action=doLike";
					HTTPUtils.post(DetailActivity.this, url, params, new VolleyListener() {
						@Override
						public void onResponse(String json) {
							try {
								Detailpojo parseJSON = GsonUtils.parseJSON(json, Detailpojo.class);
									String newNum = parseJSON.getNum();
									if(!newNum.equals("")){
									     String oldNum = tvBadNumb.getText().toString();
									     if(newNum.equals(oldNum)){
									    	 ToastUtils.showToast(DetailActivity.this, "踩过了");						    	 
									     }else{
									    	 tvBadNumb.setText(newNum);
									     }
									}
							} catch (Exception e) {
								OrgUtils.showDataError(DetailActivity.this);
							}
						}
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
				}
			}
		});
		
		tvGodNumb = (TextView) findViewById(R.id.tvGodNumb);
		tvBadNumb = (TextView) findViewById(R.id.tvBadNumb);
		rlRecommend = (RelativeLayout) findViewById(R.id.rl_dt_recommend);
		
		//控件
		mScrollView = (ScrollViewX) findViewById(R.id.scrollView_detail);
		mScrollView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStopped() {
				
			}
			
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY) {
				boolean readGuide4d = SpUtils.readGuide4D(DetailActivity.this);
				// Shows the guide overlay once, the first time the scroll passes 1280 pixels while
				// the stored flag is still set. Clearing the flag first stops later scroll events
				// from showing it again.
				if(y>1280&&readGuide4d){
					SpUtils.writeGuide4D(DetailActivity.this,false);
					final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlDetailGuide);
					rl.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) findViewById(R.id.imgDetailGuide);
					img.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
					        // Counts presses only. Taps at 0 ms and 600 ms scroll to the top and
					        // hide the overlay; taps at 0 and 1500 ms do nothing. Either way the
					        // second tap resets the counter, so the third tap starts a new pair.
					        if (event.getAction() == MotionEvent.ACTION_DOWN) {
					            count++;
					            if (count == 1) {		//双击判断
					                firClick = System.currentTimeMillis();
					            } else if (count == 2) {
					                secClick = System.currentTimeMillis();
					                if (secClick - firClick < 1000) {  	
					                	// Posting the scroll defers it to after the current touch
					                	// handling on the main thread.
					                	new Handler().post(new Runnable() {
											@Override
											public void run() {
												mScrollView.fullScroll(ScrollView.FOCUS_UP);
												rl.setVisibility(View.GONE);
											}
										});
					                }
					                count=0;
					                firClick=0;
					                secClick=0;
					            }
					        }
							return true;
						}
					});
					ImageView imgFinishGuide = (ImageView) findViewById(R.id.imgFinishGuide);
					imgFinishGuide.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							rl.setVisibility(View.GONE);
						}
					});
				}
			}
			
			@Override
			public void onScrolling() {
				
			}
		});
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
        		mProgressBar.setVisibility(View.VISIBLE);
        		mScrollView.setVisibility(View.INVISIBLE);
        		imgReloading.setVisibility(View.INVISIBLE);
			    // With no content address the first request never succeeded, so the whole request
			    // is repeated; otherwise only the page is reloaded, and the WebView callbacks set
			    // the panels again.
			    if(content==null){
			    	initData();
			    }else{
					mWebView.loadUrl(content);
				}
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings from the error panel so the user can
				// check connectivity.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);	
			}
		});
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_detail_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!OrgUtils.isFastDoubleClick()){
					finish();  
				}
			}
		});
		iv_share = (ImageView) findViewById(R.id.iv_detail_share);

		tv_name = (TextView) findViewById(R.id.tv_detail_name);
		tv_name.setOnTouchListener(this);
		tv_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_date = (TextView) findViewById(R.id.tv_detail_date);
		tv_number = (TextView) findViewById(R.id.tv_detail_number);
		
		mWebView = (WebView) findViewById(R.id.webview_detail);
		WebSettings settings = mWebView.getSettings();
		String type = SpUtils.readWebTvSize(this);
		// The stored preference is compared with three labels; any other value keeps the WebView's
		// default text size.
		if(type.equals("正常")){
			settings.setTextSize(TextSize.NORMAL);
		}
		if(type.equals("较小")){
			settings.setTextSize(TextSize.SMALLER);
		}
		if(type.equals("较大")){
			settings.setTextSize(TextSize.LARGER);
		}
		settings.setJavaScriptEnabled(true);//js
		
		mListView = (ListView4ScrollView) findViewById(R.id.listView_detail);
		
		// Minimal adapter over mDatalist. Rows show only the title. getItem and getItemId are
		// placeholders, so the click handler reads mDatalist directly.
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				if(convertView==null){
					// A recycled row is reused as is, and only its title text is reset.
					view = getLayoutInflater().inflate(R.layout.lvitem_holidaywish_layout, null);
				}else{
					view=convertView;
				}
				TextView mTextView = (TextView) view.findViewById(R.id.tvHolidayTitle);
				mTextView.setText(mDatalist.get(position).getTitle());
				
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
				// A null list counts as zero rows, so notifyDataSetChanged is safe before any data
				// arrives.
				return mDatalist == null ? 0 : mDatalist.size();
			}
		};
		
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!OrgUtils.isFastDoubleClick()){
					// 点击listview直接跳转
					Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getId());
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getCatid());
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the screen; it is not used after this.
		mWebView.destroy();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            count++;
	            if (count == 1) {		//双击判断
	                firClick = System.currentTimeMillis();
	            } else if (count == 2) {
	                secClick = System.currentTimeMillis();
	                if (secClick - firClick < 1000) {
	                	new Handler().post(new Runnable() {
							@Override
							public void run() {
								mScrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
	                }
	                count=0;
	                firClick=0;
	                secClick=0;
	            }
	        }
		return true;
	}
}

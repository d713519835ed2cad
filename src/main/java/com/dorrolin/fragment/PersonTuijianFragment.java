/*
 * Shows a paged list of recommended people fetched by POST, with two people in each list row, plus
 * pull-to-refresh and load-more. initData (first load and the reload button) and the refresh
 * listener both reset page to 1 and replace the contents of mDatalist. getData, reached through
 * onLoad and loadData, appends the page named by the shared page counter, which advances after
 * each successful fetch. Every request is signed: a placeholder "code" entry is put, OrgUtils
 * hashes the whole map, and the hash then overwrites the placeholder. The progress, reload and
 * list views are switched between loading, error and list states as responses arrive.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
import com.dorrolin.widget.PTRListView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonTuijianFragment extends Fragment implements PTRListView.OnLoadListener{

	public PTRListView mListView;
	private View view;
	/**
	 * Page size, sent as a string parameter with each request.
	 */
	private String num = "20";
	/**
	 * Page number for the next request: reset to 1 by initData and refresh, and advanced after
	 * each successful fetch.
	 */
	private int page = 1;
	/**
	 * Backing data for the adapter, which reads this field on every call, so replacing the
	 * reference (as initData does) and refilling it in place (as refresh does) both reach the
	 * list.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	/**
	 * Holds the latest load-more page between the response and the delayed runnable that appends
	 * it.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	private BaseAdapter adapter;
	
	private void initData() {
		String url = "http://api.example/api.php?op=people&action=getRecommendPeople";
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", page + "");
		params.put("num", num);
		params.put("code", "code");
		// The hash is taken while "code" still holds its placeholder, so the placeholder is part
		// of the signed map; the next line then replaces it.
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					Lvitem mLvitem = GsonUtils.parseJSON(response,Lvitem.class);
					// A result of "1" is treated as no list and shows the reload view. Any other
					// value carries the people to show.
					if (mLvitem.getResult().equals("1")) {
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						resultClone.clear();
						// After 100 ms the runnable closes the load footer and sets the result
						// size from the cleared resultClone, which is therefore 0.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {
						List<com.dorrolin.jsonpojo.lvitem.List> data = mLvitem.getList();
						// The old list object is emptied, and then the field points to the parsed
						// list.
						mDatalist.clear();
						mDatalist = data;
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();
						// After a first load, page becomes 2, so the next load-more asks for page
						// 2.
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					};
				} catch (Exception e) {
					// The catch also covers a null result, since calling equals on it throws.
					OrgUtils.showDataError(getActivity());
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later calls return it without wiring the UI or
		// fetching again.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_person_tuijian, container, false); 
			initUI();
			initData();
		}
		return view;
	}
	
	
	
	private void initUI() {
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout)view.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout)view.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initData();
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});
		mListView = (PTRListView) view.findViewById(R.id.lv_personrecommand);
		mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				String url = "http://api.example/api.php?op=people&action=getRecommendPeople";
				Map<String, String> params = new HashMap<String, String>();
				page = 1;
				params.put("page", page + "");
				params.put("num", num);
				params.put("code", "code");
				String md5code = OrgUtils.getMD5Code(params);
				params.put("code", md5code);
				HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						try {
							Lvitem mLvitem = GsonUtils.parseJSON(response,
									Lvitem.class);
							if (mLvitem.getResult().equals("1")) {
								resultClone.clear();
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.onRefreshComplete();
										adapter.notifyDataSetChanged();
										mListView.setResultSize(resultClone
												.size());
									}
								}, 100);
							} else {
								mDatalist.clear();
								mDatalist.addAll(mLvitem.getList());
								adapter.notifyDataSetChanged();
								// Only the refresh header's closing is delayed by 100 ms; the
								// result size, page and visibility below are set at once.
								mListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.onRefreshComplete();
										adapter.notifyDataSetChanged();
									}
								}, 100);
								mListView.setResultSize(mDatalist.size());
								page++;
								mProgressBar.setVisibility(View.INVISIBLE);
								mListView.setVisibility(View.VISIBLE);
								imgReloading.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							// A bad response closes the refresh header immediately and switches to
							// the reload view.
							mListView.onRefreshComplete();
							imgReloading.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						imgReloading.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.onRefreshComplete();
					}
				});
			}
		});
		// each row shows two people side by side
		adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView,	ViewGroup parent) {
				// position is a row index; the row shows item 2*position on the left and
				// 2*position+1 on the right.
				View gvview = convertView;
				if (convertView == null) {
					gvview = getActivity().getLayoutInflater().inflate(R.layout.gvitem_person_layout, null);
				}
				// The left cell exists when 2*position+1 <= size. For example, with 5 items row 2
				// shows item 4, since 5 <= 5.
				if ((position * 2) + 1 <= mDatalist.size()) {
					CenterTopImageView img1 = (CenterTopImageView)OrgUtils.getAdapterView(gvview, R.id.iv_person_gv);
					String img1url = mDatalist.get(position * 2).getImage();
					UILUtils.displayImage(img1url, img1);		
					// The listener captures position and reads mDatalist at click time;
					// isFastDoubleClick stops rapid repeat taps from opening the detail screen
					// twice.
					img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!OrgUtils.isFastDoubleClick()){
							Intent mIntent = new Intent(getActivity(),DetailActivity.class);
							mIntent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position*2).getCatid());
							mIntent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position*2).getId());
							startActivity(mIntent);
							}
						}
					});
					TextView tv_name1 = (TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvname);
					tv_name1.setText(mDatalist.get(position * 2).getTitle());
					TextView tv_fav_num1 = (TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvnumber);
					tv_fav_num1.setText(mDatalist.get(position * 2).getView());
				}
				// With 5 items, row 2 needs 6 <= 5 for a right cell, so it falls to the else
				// branch.
				if ((position * 2) + 2 <= mDatalist.size()) {
					CenterTopImageView img2 = (CenterTopImageView)OrgUtils.getAdapterView(gvview, R.id.iv_person_gv_);
					String img2url = mDatalist.get((position * 2) + 1).getImage();
					UILUtils.displayImage(img2url, img2);	
					img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!OrgUtils.isFastDoubleClick()){
							Intent mIntent = new Intent(getActivity(),DetailActivity.class);
							mIntent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position*2+1).getCatid());
							mIntent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position*2+1).getId());
							startActivity(mIntent);
							}
						}
					});
					TextView tv_name2 = (TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvname_);
					tv_name2.setText(mDatalist.get((position * 2) + 1).getTitle());
					TextView tv_fav_num2 = (TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvnumber_);
					tv_fav_num2.setText(mDatalist.get((position * 2) + 1).getView());
				} else {
					// a recycled row's right cell is emptied, as a new row's is
					CenterTopImageView img2 = (CenterTopImageView)OrgUtils.getAdapterView(gvview, R.id.iv_person_gv_);
					UILUtils.displayImage(null, img2);
					img2.setOnClickListener(null);
					((TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvname_)).setText("");
					((TextView)OrgUtils.getAdapterView(gvview, R.id.tv_person_gvnumber_)).setText("");
				}
				return gvview;
			}

			@Override
			public long getItemId(int position) {
				// Rows carry no id or item object; getView reads mDatalist directly.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// Row count is size/2 rounded up: 5 items give 2 + 1 = 3 rows, and 4 items give 2.
				int j = mDatalist.size() % 2;
				int i = mDatalist.size() / 2;
				if (j != 0) {
					return i + 1;
				} else {
					return i;
				}
			}
		};
		mListView.setAdapter(adapter);
		// Pulling up for more calls back into this fragment's onLoad.
		mListView.setOnLoadListener(this);
	}
	
	
	/**
	 * Unlike initData, page is not reset, so this asks for the next page in sequence.
	 */
	private void getData() {
		String url = "http://api.example/api.php?op=people&action=getRecommendPeople";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("num", num);
		params.put("code", "code");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				try {
					Lvitem mLvitem = GsonUtils.parseJSON(response,Lvitem.class);
					// Only a result other than "1" appends data; "1" just closes the load footer.
					if (!mLvitem.getResult().equals("1")) {
						resultClone.clear();
						resultClone.addAll(mLvitem.getList());
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onLoadComplete();
								mDatalist.addAll(resultClone);
								// An empty page sets the result size to 1, not 0.
								if (resultClone.size() == 0) {
									mListView.setResultSize(1);
								} else {
									mListView.setResultSize(resultClone.size());
								}
								adapter.notifyDataSetChanged();
								// page advances inside the runnable, only after the rows have been
								// appended.
								page++;
							}
						}, 100);
					} else {
						mListView.onLoadComplete();
					}
				} catch (Exception e) {
					// The toast needs an activity, which is absent once the fragment has left its
					// screen.
					if (getActivity() != null) {
						OrgUtils.showDataError(getActivity());
					}
					mListView.onLoadComplete();
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load leaves page unchanged, so the next load asks for the same page
				// again.
				// a screen already left has no activity to show it
				if (getActivity() != null) {
					ToastUtils.showToast(getActivity(),getActivity().getString(R.string.NoWeb));
				}
				mListView.onLoadComplete();
			}
		});
	}
	
	/**
	 * The argument is ignored; every call fetches the next page.
	 */
	private void loadData(int what) {
		getData();
	}


	@Override
	public void onLoad() {
		loadData(1);
	}
}

/*
 * Loads a paged list of stories from the server and shows it in a pull-to-refresh list that can
 * also load more. Three request paths share the same signed POST: the initial load (first
 * onCreateView and the reload button), pull-to-refresh, and load-more through onLoad. All three
 * read and advance pageStory and feed mDatalist, which backs the adapter. The progress, reload and
 * list views are switched by visibility to show loading, failure or content.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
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

public class PersonStoryFragment extends Fragment implements
		PTRListView.OnLoadListener {

	/**
	 * Receives the item-click, load and refresh listeners in initUI; the response callbacks tell
	 * it when loading or refreshing is complete and how many results arrived.
	 */
	public PTRListView mListView;

	private LinearLayout mProgressBar;// 加载视图
	private LinearLayout imgReloading;
	private View view;
	/**
	 * Next page to request. The initial load and refresh reset it to 1, and each successful
	 * response increments it, so after the first page the next onLoad asks for page 2.
	 */
	private int pageStory = 1;
	/**
	 * Page size sent as the "num" parameter; it is kept as a String because every request
	 * parameter is a String.
	 */
	private String numStory = "20";

	// 用来存放某个界面数据的list
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	/**
	 * Holds the last batch returned by load-more so the delayed runnables can append it and report
	 * its size; it is cleared when the result is "1" so that size is 0.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();

	/**
	 * Built in initUI. Its methods read the mDatalist field on every call, so replacing that field
	 * in initStoryData still reaches the list.
	 */
	private BaseAdapter storyAdapter;

	/**
	 * 初始化数据(人物故事)
	 */
	private void initStoryData() {
		String url = "http://www.app-server.example/api.php?op=people&action=getPeople";

		// The "code" entry is first set to "0" so the map passed to getMD5Code already contains
		// it; the entry is then overwritten with the computed signature.
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "46");
		pageStory = 1;
		params.put("page", pageStory + "");
		params.put("num", numStory);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				try {
					Lvitem isjson = GsonUtils.parseJSON(response,
							Lvitem.class);
					// Result "1" is handled as "no items": the list is left as is, the reload view
					// shown and the view is told the result size is 0.
					if (isjson.getResult().equals("1")) {
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								storyAdapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {

						List<com.dorrolin.jsonpojo.lvitem.List> list = isjson.getList();
						// Replaces the field with the parsed list instead of copying into it; the
						// adapter reads the field, so it shows the new list.
						mDatalist = list;

						storyAdapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();

						pageStory++;

						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(getActivity());
					imgReloading.setVisibility(view.VISIBLE);
					mListView.setVisibility(view.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(view.VISIBLE);
				mListView.setVisibility(view.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView returns it without
		// inflating again or making a new request.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_person_story, container,
					false);
			initUI();
			// 初始化页面加载的数据

			initStoryData();
		}
		return view;
	}

	/**
	 * 初始化页面布局(人物故事)
	 */

	private void initUI() {
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);

		RelativeLayout rl_reload = (RelativeLayout) view.findViewById(R.id.rlReload);
		// Reload shows the progress view and hides the list, then repeats the initial load, which
		// requests page 1 again.
		rl_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initStoryData();
			}
		});
		RelativeLayout rl_webset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rl_webset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});

		mListView = (PTRListView) view.findViewById(R.id.listView_personstory);

		storyAdapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return mDatalist.size();
			}

			@Override
			public Object getItem(int position) {

				// Returns null, and getItemId returns 0; the click handler reads mDatalist
				// directly instead.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View converView = convertView;

				// A recycled row is reused, and a new row is inflated only when none is passed in.
				if (converView == null) {
					converView = getActivity().getLayoutInflater().inflate(R.layout.lv_personstory_item_layout, null);
				}

				// 人物故事名字
				TextView tvName = (TextView) OrgUtils.getAdapterView(converView, R.id.tv_name_personstory);
				tvName.setText(mDatalist.get(position).getTitle());

				// 人物故事类型
				TextView tvType = (TextView) OrgUtils.getAdapterView(converView, R.id.tv_type_personstory);
				String type = mDatalist.get(position).getCatname();
				// VISIBLE is set again in the else branch because a recycled row may have been
				// hidden for an earlier item with no category.
				if (type == null || type.equals("")) {
					tvType.setVisibility(View.GONE);
				}else {
					tvType.setVisibility(View.VISIBLE);
					tvType.setText(type);
				}

				// 人物故事时间
				TextView tvTime = (TextView) OrgUtils.getAdapterView(converView, R.id.tv_time_personstory);
				tvTime.setText(mDatalist.get(position).getDate());

				// 人物故事次数
				TextView tvNumber = (TextView) OrgUtils.getAdapterView(converView, R.id.tv_scnumber_personstory);
				tvNumber.setText((mDatalist.get(position).getView()));

				// 人物故事图片
				ImageView ivPic = (ImageView) OrgUtils.getAdapterView(converView, R.id.iv_personstorylv);
				UILUtils.displayImage(mDatalist.get(position).getImage(), ivPic);

				return converView;
			}

		};

		mListView.setAdapter(this.storyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header rows. For example, with one header, position 3 maps
				// to mDatalist index 2. Taps on headers and fast repeated taps are ignored.
				int headCount = mListView.getHeaderViewsCount();
				if(!OrgUtils.isFastDoubleClick() && position >= headCount) {
					Intent intent = new Intent(getActivity(), DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position-headCount).getCatid());
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position-headCount).getId());
					startActivity(intent);
				}
			}
		});
		mListView.setOnLoadListener(this);

		mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				String url = "http://www.app-server.example/api.php?op=people&action=getPeople";
				Map<String, String> params = new HashMap<String, String>();
				params.put("catid", "46");
				// Refresh always starts again from page 1, using the same signing steps as the
				// initial load.
				pageStory = 1;
				params.put("page", pageStory + "");
				params.put("num", numStory);
				params.put("code", "0");
				String md5code = OrgUtils.getMD5Code(params);
				params.put("code", md5code);
				HTTPUtils.post(getActivity(), url, params,
						new VolleyListener() {
							@Override
							public void onResponse(String response) {
								try {
									Lvitem isjson = GsonUtils
											.parseJSON(response, Lvitem.class);
									if (isjson.getResult().equals("1")) {
										ToastUtils.showToast(getActivity(),
												isjson.getMsg());
										resultClone.clear();
										mListView.postDelayed(new Runnable() {
											public void run() {
												mListView.onRefreshComplete();
												storyAdapter
														.notifyDataSetChanged();
												mListView.setResultSize(resultClone.size());
											}
										}, 100);
									} else {
										List<com.dorrolin.jsonpojo.lvitem.List> list = isjson.getList();
										// Clearing and refilling keeps the same list object, which
										// the adapter keeps reading.
										mDatalist.clear();
										mDatalist.addAll(list);
										storyAdapter.notifyDataSetChanged();

										mListView.setResultSize(mDatalist
												.size());
										pageStory++;

										// The refresh-complete call is posted with a delay of 100
										// ms, after the adapter and result size have already been
										// updated in this callback.
										mListView.postDelayed(new Runnable() {

											@Override
											public void run() {
												storyAdapter
														.notifyDataSetChanged();
												mListView.onRefreshComplete();
											}
										}, 100);

										imgReloading.setVisibility(View.INVISIBLE);
										mProgressBar.setVisibility(View.INVISIBLE);
										mListView.setVisibility(View.VISIBLE);
									}

								} catch (Exception e) {
									OrgUtils.showDataError(getActivity());
									// On failure the refresh indicator is still completed, so the
									// list does not stay in its refreshing state.
									imgReloading.setVisibility(view.VISIBLE);
									mListView.setVisibility(view.INVISIBLE);
									mProgressBar.setVisibility(View.INVISIBLE);
									mListView.onRefreshComplete();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								imgReloading.setVisibility(view.VISIBLE);
								mListView.setVisibility(view.INVISIBLE);
								mListView.onRefreshComplete();
								mProgressBar.setVisibility(View.INVISIBLE);
							}

						});
			}

		});

	}

	@Override
	public void onLoad() {
		// The argument passed to loadData is not used; loadData only calls getData.
		loadData(1);
	}

	/* 加载数据 */
	private void loadData(int i) {
		getData();
	}

	private void getData() {

		String url = "http://www.app-server.example/api.php?op=people&action=getPeople";

		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "46");
		// Unlike the other two paths, this request uses the current page without resetting it, so
		// each successful call moves one page further.
		params.put("page", this.pageStory + "");
		params.put("num", this.numStory);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				try {
					Lvitem isjson = GsonUtils.parseJSON(response,
							Lvitem.class);
					if (isjson.getResult().equals("1")) {
						ToastUtils.showToast(getActivity(), isjson.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								storyAdapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {

						// The page counter is advanced before the batch is appended, which happens
						// 100 ms later on the UI thread inside the posted runnable.
						pageStory++;
						resultClone = isjson.getList();

						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								mDatalist.addAll(resultClone);
								storyAdapter.notifyDataSetChanged();
								// An empty batch passes 1 to setResultSize, while a result of "1"
								// passes 0.
								if (resultClone.size() == 0) {
									mListView.setResultSize(1);
								} else {
									mListView.setResultSize(resultClone.size());
								}
							}
						}, 100);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(getActivity());
					mListView.onLoadComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves mDatalist and pageStory unchanged, so the next onLoad
				// asks for the same page again.
				ToastUtils.showToast(getActivity(), getString(R.string.NoWeb));
				mListView.onLoadComplete();
			}
		});
	}

}

/*
 * Lists the favourited detail records read from DetailDBManager.queryFavor and opens a tapped one
 * in DetailActivity. A manage checkbox switches into a selection mode where chosen rows can be
 * removed from favourites. Selection lives in checkMap, keyed by list position, so it is rebuilt
 * with an all-false entry per row whenever mDatalist is reloaded. The manage checkbox drives both
 * the row checkboxes (read in getView) and the bottom bar mLayout. getSelectNum counts selections
 * and also recolours the delete button, so the delete label and its background stay in step.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.detailpojo.DetailDBManager;
import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoritesActivity extends AppCompatActivity {
	private CheckBox mCheckBox;
	private TextView tv_selectall;
	private BaseAdapter adapter;
	private List<DetailDBpojo> mDatalist = new ArrayList<>();
	private LinearLayout mLayout;
	/**
	 * Maps each row position to its selected flag. Every index from 0 to size-1 must have an
	 * entry, because getView unboxes checkMap.get(position) and delete calls mDatalist.get(index)
	 * for each key.
	 */
	private Map<Integer, Boolean> checkMap = new ArrayMap<>();
	private TextView tv_delete;
	/**
	 * Records whether the select-all button last selected everything; each tap flips it and picks
	 * the opposite branch.
	 */
	private boolean Selectall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_fav_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoritesActivity.this.finish();
			}
		});

		mCheckBox = (CheckBox) findViewById(R.id.cb_fav);
		mDatalist = DetailDBManager.queryFavor();
		// Seeds one false entry per row, so three favourites give {0:false, 1:false, 2:false}.
		for (int i = 0; i < mDatalist.size(); i++) {
			checkMap.put(i, false);
		}
		if (mDatalist.size() == 0) {
			ToastUtils.showToast(FavoritesActivity.this, "暂无收藏记录");
		}
		ListView mListView = (ListView) findViewById(R.id.listView_fav);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mDatalist.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view;
				if (convertView == null) {
					view = getLayoutInflater().inflate(R.layout.lv_subs_item, null);
				} else {
					view = convertView;
				}
				final CheckBox cb = OrgUtils.getAdapterView(view, R.id.cb_selectall);
				TextView tvTitle = OrgUtils.getAdapterView(view, R.id.tv_title_subs);
				TextView tvSubTitle = OrgUtils.getAdapterView(view, R.id.tv_subtitle_subs);
				TextView tvTime = OrgUtils.getAdapterView(view, R.id.tv_time_subs);
				ImageView img = OrgUtils.getAdapterView(view, R.id.iv_subs_item);
				tvTitle.setText(mDatalist.get(position).getTitle());
				tvSubTitle.setText(mDatalist.get(position).getView());
				tvTime.setText(mDatalist.get(position).getDate());
				UILUtils.displayImage(mDatalist.get(position).getThumb(), img);
				// Row checkboxes show only in manage mode; the manage listener calls
				// notifyDataSetChanged so every visible row is bound again and picks up the new
				// visibility.
				boolean isVisible = mCheckBox.isChecked();
				if (isVisible) {
					cb.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.GONE);
				}
				// The checked state is reset from checkMap on every bind because a recycled view
				// still carries the previous row's state.
				Boolean isCheck = checkMap.get(position);
				cb.setChecked(isCheck);
				// The listener captures this bind's position, so a click writes to the key of the
				// row now shown, even in a recycled view.
				cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checked = cb.isChecked();
						checkMap.put(position, checked);
						// getSelectNum both supplies the count and recolours the delete button.
						tv_delete.setText("删除（" + getSelectNum() + "）");
					}
				});

				return view;
			}


		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The double-tap guard keeps one tap from starting DetailActivity twice.
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(FavoritesActivity.this, DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getKey());
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getCatid());
					startActivity(intent);
				}
			}
		});
		mLayout = (LinearLayout) findViewById(R.id.ll_fav_select);
		tv_selectall = (TextView) findViewById(R.id.tv_fav_selectall);
		tv_delete = (TextView) findViewById(R.id.tv_fav_delete);
		tv_selectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Selectall) {
					Selectall = false;
					selectNone();
					adapter.notifyDataSetChanged();
					tv_selectall.setText("选择全部");
					tv_delete.setText("删除（" + getSelectNum() + "）");
				} else {
					Selectall = true;
					selectAll();
					adapter.notifyDataSetChanged();
					tv_selectall.setText("取消全选");
					// After selectAll every entry is true, so the map size equals the selected
					// count; five favourites give a count of 5.
					tv_delete.setText("删除（" + checkMap.size() + "）");
				}
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap does nothing at all.
				if (getSelectNum() != 0) {
					Set<Integer> keySet = checkMap.keySet();
					Iterator<Integer> iterator = keySet.iterator();
					// Favourites are cancelled by position in the current mDatalist before any
					// reload, because positions shift once the list is read again.
					while (iterator.hasNext()) {
						Integer index = iterator.next();
						Boolean check = checkMap.get(index);
						if (check) {
							DetailDBManager.cancelFavor(mDatalist.get(index));
						}
					}
					ToastUtils.showToast(FavoritesActivity.this, "删除成功");
					// Reloads from the database and rebuilds checkMap for the new length, so no
					// stale position survives the deletion.
					mDatalist = DetailDBManager.queryFavor();
					checkMap.clear();
					for (int i = 0; i < mDatalist.size(); i++) {
						checkMap.put(i, false);
					}
					adapter.notifyDataSetChanged();
					if (mDatalist.size() == 0) {
						ToastUtils.showToast(FavoritesActivity.this, "暂无收藏记录");
					}
					// The map is now all false, so the label and background are reset directly
					// instead of calling getSelectNum.
					tv_delete.setText("删除（0）");
					tv_delete.setBackgroundResource(R.color.white);
				}
			}
		});
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button text switches between its two labels, and the adapter is refreshed so
				// the row checkboxes appear or hide.
				if (isChecked) {
					mCheckBox.setText("取消");
					mLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					mCheckBox.setText("管理");
					mLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Counts the true values in checkMap, and as a side effect paints the delete button with the
	 * deleteted colour when at least one row is selected, otherwise white.
	 */
	private int getSelectNum() {
		int num = 0;
		Set<Integer> keySet = checkMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Integer index = iterator.next();
			Boolean check = checkMap.get(index);
			if (check) {
				num++;
			}
		}
		if (num > 0) {
			tv_delete.setBackgroundResource(R.color.deleteted);
		} else {
			tv_delete.setBackgroundResource(R.color.white);
		}
		return num;
	}

	/**
	 * 选中全部
	 */
	private void selectAll() {
		// Only overwrites the values of keys that already exist, so the key set being iterated
		// keeps its size.
		Set<Integer> keySet = checkMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Integer index = iterator.next();
			checkMap.put(index, true);
		}
		// Called only for its recolouring side effect; the count it returns is not needed here.
		getSelectNum();
	}

	/**
	 * 取消全部选中
	 */
	private void selectNone() {
		Set<Integer> keySet = checkMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Integer index = iterator.next();
			checkMap.put(index, false);
		}
		getSelectNum();
	}
}

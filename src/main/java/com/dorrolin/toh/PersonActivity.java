/*
 * Shows three list fragments in a swipeable ViewPager, with a RadioGroup kept in step with the
 * current page in both directions. The tab to open comes from the "INTENTKEY_TO_PERSON_TYPE"
 * intent extra. The radio listener is the only place that sets type, and a double tap on the title
 * bar uses it to pick which fragment's list scrolls back to the top. The back icon closes the
 * activity, and the search icon opens SearchActivity with a category extra.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolin.fragment.PersonHotFragment;
import com.dorrolin.fragment.PersonStoryFragment;
import com.dorrolin.fragment.PersonTuijianFragment;
import com.dorrolin.utils.OrgUtils;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class PersonActivity extends AppCompatActivity implements View.OnTouchListener {
	/**
	 * Holds typeA, typeB or typeC for the selected tab. The double-tap handler reads it to choose
	 * which list in the list field to scroll.
	 */
	private int type = 1;// 选中的类别
	private static final int typeA = 1;// 热门人物
	private static final int typeB = 2;// 推荐人物
	private static final int typeC = 3;// 人物故事
	private RadioGroup mRadioGroup;
	private RadioButton rb_hot, rb_tuijian, rb_story;
	private android.support.v4.view.PagerAdapter pagerAdapter;
	private android.support.v4.view.ViewPager mViewPager;

	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	// 双击标题栏计时
	private int count = 0;
	/**
	 * Times of the first and second ACTION_DOWN in a double-tap attempt. count holds how many
	 * downs have been seen in the current attempt.
	 */
	private long firClick = 0, secClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		initUI();
	}

	private void initUI() {
		mViewPager = (android.support.v4.view.ViewPager) findViewById(R.id.FrameLayout_person);
		// 返回
		ImageView iv_back = (ImageView) findViewById(R.id.iv_person_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonActivity.this.finish();
			}
		});
		// 搜索
		ImageView iv_searth = (ImageView) findViewById(R.id.iv_titlebar_search);
		iv_searth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts SearchActivity only when OrgUtils.isFastDoubleClick() returns false.
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(PersonActivity.this,
							SearchActivity.class);
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "28");
					startActivity(intent);
				}
			}
		});

		TextView tvTitleBar = (TextView) findViewById(R.id.textview_titlebar);

		tvTitleBar.setOnTouchListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_person);
		// Both a user tap and a programmatic setChecked end up here, so this is the single point
		// that updates type and moves the pager.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.RadioButton_person_remen) {
					type = typeA;
					mViewPager.setCurrentItem(0);
				}
				if (checkedId == R.id.RadioButton_person_tuijian) {
					type = typeB;
					mViewPager.setCurrentItem(1);
				}
				if (checkedId == R.id.RadioButton_person_story) {
					type = typeC;
					mViewPager.setCurrentItem(2);
				}

			}
		});
		rb_hot = (RadioButton) findViewById(R.id.RadioButton_person_remen);
		rb_tuijian = (RadioButton) findViewById(R.id.RadioButton_person_tuijian);
		rb_story = (RadioButton) findViewById(R.id.RadioButton_person_story);
		// The adapter has to be attached before the radio buttons are checked below, because
		// checking one calls setCurrentItem.
		initViewPager();
		// Checking a button fires the listener registered above, which sets type again and turns
		// to the matching page. Any value other than 1, 2 or 3 falls back to the hot tab.
		type = getIntent().getIntExtra(
				"INTENTKEY_TO_PERSON_TYPE", typeA);
		switch (type) {
		case typeA:
			rb_hot.setChecked(true);
			break;

		case typeB:
			rb_tuijian.setChecked(true);
			break;

		case typeC:
			rb_story.setChecked(true);
			break;
		default:
			rb_hot.setChecked(true);
			break;
		}
	}

	private void initViewPager() {
		list.add(new PersonHotFragment());
		list.add(new PersonTuijianFragment());
		list.add(new PersonStoryFragment());

		android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
		pagerAdapter = new FragmentPagerAdapter(manager) {

			@Override
			public int getCount() {
				// Fixed at three to match the three fragments added above. Positions 0, 1 and 2
				// line up with the hot, recommended and story buttons.
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the instances held in list. onTouch casts list entries by index, so this
				// order has to stay in step with those casts.
				return list.get(position);
			}
		};
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Checking the button re-enters onCheckedChanged, which updates type and calls
				// setCurrentItem for the page already showing.
				switch (pos) {
				case 0:
					rb_hot.setChecked(true);
					break;
				case 1:
					rb_tuijian.setChecked(true);
					break;
				case 2:
					rb_story.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A second down within 1000 ms of the first counts as a double tap. After any second down,
		// count and both times reset, whether or not it counted. For example, downs at 0 and 600
		// ms fire the scroll. Downs at 0 and 1500 ms do nothing, and the next down starts a new
		// attempt.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();
			} else if (count == 2) {
				secClick = System.currentTimeMillis();
				if (secClick - firClick < 1000) {// 双击事件
					switch (type) {
					case typeA:
						mViewPager.post(new Runnable() {

							@Override
							public void run() {
								PersonHotFragment ps = (PersonHotFragment) list
										.get(0);
								int firstView = ps.mListView
										.getFirstVisiblePosition();
								// From a first visible row of 8 or more, the list jumps to row 8
								// and then smooth-scrolls the rest of the way. A list at row 40
								// therefore animates only 8 rows.
								if (firstView < 8) {// 在8个以内的话就平滑滚动到顶部
									ps.mListView.smoothScrollToPosition(0);
								} else {// 否则迅速跳到位置8然后平滑滚动到顶部
									ps.mListView.setSelection(8);
									ps.mListView.smoothScrollToPosition(0);
								}
							}
						});
						break;
					case typeB:
						mViewPager.post(new Runnable() {
							@Override
							public void run() {
								PersonTuijianFragment ps = (PersonTuijianFragment) list
										.get(1);
								int firstView = ps.mListView
										.getFirstVisiblePosition();
								if (firstView < 8) {// 在8个以内的话就平滑滚动到顶部
									ps.mListView.smoothScrollToPosition(0);
								} else {// 否则迅速跳到位置8然后平滑滚动到顶部
									ps.mListView.setSelection(8);
									ps.mListView.smoothScrollToPosition(0);
								}
							}
						});
						break;
					case typeC:
						// Unlike the other two tabs, this branch scrolls the story list right away
						// instead of posting the work to the pager.
						PersonStoryFragment ps = (PersonStoryFragment) list
								.get(2);
						int firstView = ps.mListView.getFirstVisiblePosition();
						if (firstView < 8) {// 在8个以内的话就平滑滚动到顶部
							ps.mListView.smoothScrollToPosition(0);
						} else {// 否则迅速跳到位置8然后平滑滚动到顶部
							ps.mListView.setSelection(8);
							ps.mListView.smoothScrollToPosition(0);
						}
						break;
					default:
						break;
					}
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
		}
		// Returning true consumes every touch event on the title bar.
		return true;
	}

}

/*
 * Runs a four-page introduction in a ViewPager with an indicator and a finish button that lead to
 * MainActivity. Scroll progress moves the indicator continuously. Each page selection hides the
 * finish button on the last page and plays the page fragment's anime animation. The back key is
 * swallowed, so leaving goes through the finish button.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.test.MyIndicatorView;
import com.dorrolin.fragment.GuideFiveFragment;
import com.dorrolin.fragment.GuideFourFragment;
import com.dorrolin.fragment.GuideOneFragment;
import com.dorrolin.fragment.GuideTwoFragment;
import com.dorrolin.utils.OrgUtils;

public class GuideFtActivity extends AppCompatActivity {

	private ViewPager vp;
	private MyIndicatorView myIndicatorView;
	private ImageView imgFinishGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_ft);
		imgFinishGuide = (ImageView) this.findViewById(R.id.imgFinishGuide);
		imgFinishGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					// Starting MainActivity and then finishing keeps back on the main screen from
					// returning to this introduction.
					GuideFtActivity.this.startActivity(new Intent(GuideFtActivity.this, MainActivity.class));
					GuideFtActivity.this.finish();
				}
			}
		});
		vp = (ViewPager) this.findViewById(R.id.viewpage);
		myIndicatorView = (MyIndicatorView) this.findViewById(R.id.myIndicatorView_guide);
		// The indicator count must match the 4 returned by getCount.
		myIndicatorView.setNumber(4);
		// ViewPager raises limits below 1 to 1, so the pages next to the current one stay created.
		vp.setOffscreenPageLimit(0);
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment;
				// Positions 2 and 3 map to GuideFourFragment and GuideFiveFragment; with a count
				// of 4, the default branch is not reached.
				switch (position) {
					case 0:
						fragment = new GuideOneFragment();
						break;
					case 1:
						fragment = new GuideTwoFragment();
						break;
					case 2:
						fragment = new GuideFourFragment();
						break;
					case 3:
						fragment = new GuideFiveFragment();
						break;
					default:
						fragment = new GuideOneFragment();
						break;
				}
				return fragment;
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffset is the fraction of the way to the next page, so halfway from page
				// 1 to page 2 gives move(1, 0.5).
				myIndicatorView.move(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				// The finish button is hidden on the last page and shown again on any earlier one.
				if (position==3) {
					imgFinishGuide.setVisibility(View.GONE);
				}else{
					imgFinishGuide.setVisibility(View.VISIBLE);
				}
				switch (position) {
					case 0:
						// The page's fragment is found by the tag FragmentPagerAdapter gives it
						// (the list of added fragments loses pages that scroll out of reach).
						// Page 3 has no anime call.
						GuideOneFragment one = (GuideOneFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
						one.anime();
						break;
					case 1:
						GuideTwoFragment two = (GuideTwoFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
						two.anime();
						break;
					case 2:
						GuideFourFragment four = (GuideFourFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + position);
						four.anime();
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the introduction open until the finish button is used.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

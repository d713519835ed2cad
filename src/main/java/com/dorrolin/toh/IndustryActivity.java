package com.dorrolin.toh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrolin.fragment.HomeTabFragment;

/**
 * "<field>史上的今天": the home tab's list for one field of history, titled with
 * INTENTKEY_TO_INDUSTRY_TITLE and filtered by INTENTKEY_TO_INDUSTRY_CAYID.
 */
public class IndustryActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry);
		if (savedInstanceState == null) {
			HomeTabFragment fragment = new HomeTabFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frameLayout_industry, fragment).commit();
		}
	}
}

/*
 * Runs the settings screen: push switch, web text size, cache clearing, version check and links to
 * other screens. onCreate wires the rows to onClick and sends a version request. If that request
 * reports a newer version code it sets update and keeps parseJSON, and only then does the update
 * row open checkUpgrade's dialog. initUI chooses the cache path once, and setTextview reads it to
 * show the cache size, also on each onResume. Text size and push state are read from SpUtils and
 * written back there.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.kyleduo.switchbutton.SwitchButton;
import com.dorrolin.imgutil.IDUtils;
import com.dorrolin.jsonpojo.hometab.Updatepojo;
import com.dorrolin.service.UpdateService;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.utils.SpUtils;
import com.xinbo.utils.FileUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VersionUtils;
import com.xinbo.utils.VolleyListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
@SuppressLint("InflateParams")
public class TOHSettingsActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Folder name appended to the external storage root or the app cache dir to form path.
	 */
	private static final String DIR_CACHE = "TOHcache";
	private RelativeLayout rl_set1;
	private RelativeLayout rl_set2;
	private RelativeLayout rl_set3;
	private RelativeLayout rl_set4;
	private RelativeLayout rl_set5;
	private RelativeLayout rl_set6;
	private RelativeLayout rl_set7;
	private RelativeLayout rl_set8;
	private SwitchButton sb2;
	private TextView tvCache;
	private TextView tvSize;
	private TextView tvUpdate;
	/**
	 * Cache directory measured by setTextview and emptied by the clear-cache row; initUI sets it
	 * before first use.
	 */
	private String path;
	private String size;
	/**
	 * Current text-size label, changed by the dialog's radio buttons and shown and saved when the
	 * confirm button is pressed.
	 */
	private String type;
	/**
	 * Version response kept for checkUpgrade, which reads its download URL.
	 */
	private Updatepojo parseJSON;
	/**
	 * True only after the server reports a higher version code than the installed one.
	 */
	private boolean update;

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so the cache size is computed twice on first start.
		setTextview();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tohsettings);
		initUI();
		updateData();
	}

	/**
	 * The MD5 code is computed from an empty map and sent as the only param. Exceptions and error
	 * responses leave update false and the update text unchanged.
	 */
	private void updateData() {
		String url = "http://www.app-server.example/api.php?op=public&action=getVersion";
		Map<String, String> params = new HashMap<String, String>();
		String md5Code = OrgUtils.getMD5Code(params);
		params.put("code", md5Code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					parseJSON = GsonUtils.parseJSON(json, Updatepojo.class);
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(TOHSettingsActivity.this, parseJSON.getMsg());
					} else {
						int CurrVersion = VersionUtils.getCurrVersion(TOHSettingsActivity.this);
						int webVersion = parseJSON.getVersionCode();
						// Compares integer version codes; for example, server 5 against installed
						// 4 enables the update.
						if (webVersion > CurrVersion) {
							update = true;
							tvUpdate.setText("可用更新：" + parseJSON.getVersionName());
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	private void initUI() {
		ImageView iv_back = (ImageView) findViewById(R.id.settings_titlebar_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_set1 = (RelativeLayout) findViewById(R.id.relativeLayout1_settings);
		rl_set2 = (RelativeLayout) findViewById(R.id.relativeLayout2_settings);
		rl_set3 = (RelativeLayout) findViewById(R.id.relativeLayout3_settings);
		rl_set4 = (RelativeLayout) findViewById(R.id.relativeLayout4_settings);
		rl_set5 = (RelativeLayout) findViewById(R.id.relativeLayout5_settings);
		rl_set6 = (RelativeLayout) findViewById(R.id.relativeLayout6_settings);
		rl_set7 = (RelativeLayout) findViewById(R.id.relativeLayout7_settings);
		rl_set8 = (RelativeLayout) findViewById(R.id.relativeLayout8_settings);

		rl_set1.setOnClickListener(this);
		rl_set2.setOnClickListener(this);
		rl_set3.setOnClickListener(this);
		rl_set4.setOnClickListener(this);
		rl_set5.setOnClickListener(this);
		rl_set6.setOnClickListener(this);
		rl_set7.setOnClickListener(this);
		rl_set8.setOnClickListener(this);
		tvCache = (TextView) findViewById(R.id.tvCache);
		// The cache is on external storage when IDUtils reports an sdcard, otherwise under the
		// app's cache dir.
		if (IDUtils.hasSdcard()) {
			path = Environment.getExternalStorageDirectory() + File.separator + DIR_CACHE;
		} else {
			path = getApplicationContext().getCacheDir().getPath() + File.separator + DIR_CACHE;
		}
		setTextview();
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvUpdate = (TextView) findViewById(R.id.tvUpdate);
		// The saved label also picks the dialog's initial radio in onClick.
		type = SpUtils.readWebTvSize(this);
		tvSize.setText(type);
		// SwitchButton开关
		sb2 = (SwitchButton) findViewById(R.id.sb_default2);
		// The switch starts from the saved push flag; toggling it saves the flag and resumes or
		// stops JPush.
		sb2.setChecked(SpUtils.readPush(this));
		sb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				ToastUtils.showToast(TOHSettingsActivity.this, "精彩推送: " + (isChecked ? "on" : "off"));
				SpUtils.writePush(TOHSettingsActivity.this, isChecked);
				if (isChecked) {
					// 启动极光
					JPushInterface.resumePush(getApplicationContext());
				} else {
					// 停止极光
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}

	private void setTextview() {
		size = FileUtils.size(new File(path));
		tvCache.setText(size);
	}

	private void checkUpgrade() {
		// Reached only when update is true, so the version request has already set parseJSON.
		final String download = parseJSON.getDownload();
		LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.update_alertdialog_layout, null);
		// A dialog that cannot be cancelled: the confirm button starts UpdateService with the
		// download URL, and the other button only closes it.
		new AlertDialog.Builder(this)
		.setCancelable(false)
				.setView(mLayout)
				.setPositiveButton("立即去更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent(TOHSettingsActivity.this, UpdateService.class);
						intent.putExtra("INTENTKEY_TO_UPDATE_URL", download);
						startService(intent);
					}
				})
				.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// The double-click guard applies to every row.
		if (!OrgUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.relativeLayout2_settings:
				// Changing the switch fires its change listener, so this row saves and applies
				// push in the same way as tapping the switch.
				if (sb2.isChecked()) {
					sb2.setChecked(false);
				} else
					sb2.setChecked(true);
				break;
			case R.id.relativeLayout3_settings:
				LinearLayout mLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.webview_textsize_selector, null);
				RadioGroup mGroup = (RadioGroup) mLayout.findViewById(R.id.radioGroup_set);
				// type is updated on each pick; tvSize and SpUtils change only when the confirm
				// button is pressed.
				mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,int checkedId) {
								if (checkedId == R.id.radioSmaller) {
									type = "较小";
								}
								if (checkedId == R.id.radioNormal) {
									type = "正常";
								}
								if (checkedId == R.id.radiolarger) {
									type = "较大";
								}
							}
						});
				RadioButton mButton;
				// Any label other than the two matched here preselects the larger option.
				if (type.equals("正常")) {
					mButton = (RadioButton) mLayout.findViewById(R.id.radioNormal);
				} else if (type.equals("较小")) {
					mButton = (RadioButton) mLayout.findViewById(R.id.radioSmaller);
				} else {
					mButton = (RadioButton) mLayout.findViewById(R.id.radiolarger);
				}
				mButton.setChecked(true);
				new AlertDialog.Builder(this) 
						.setView(mLayout)
						.setPositiveButton("设置", new DialogInterface.OnClickListener() {  
				 	    public void onClick(DialogInterface dialog, int whichButton) { 
				 	    	tvSize.setText(type);
				 	    	SpUtils.writeWebTvSize(TOHSettingsActivity.this, type);
				          }})  
				        .show();
				break;
			case R.id.relativeLayout4_settings:
				// Deletes the cached files, then recomputes the shown size.
				FileUtils.delFilesFromPath(new File(path));
				ToastUtils.showToast(this, "缓存清除成功");
				setTextview();
				break;
			case R.id.relativeLayout5_settings:
				Intent it=new Intent(this,AboutUsActivity.class);
				startActivity(it);
				break;
			case R.id.relativeLayout6_settings:
				// update stays false until the version request returns a newer code.
				if (update) {
					checkUpgrade();
				} else {
					ToastUtils.showToast(this, "已经是最新版本");
				}
				break;
			case R.id.relativeLayout7_settings:
				Intent intent = new Intent(this,AdviceActivity.class);
				startActivity(intent);
				break;
			case R.id.relativeLayout8_settings:
			   Intent intent1 = new Intent(this,ContactUsActivity.class);
			   startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}
}

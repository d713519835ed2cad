/*
 * Downloads an APK in the background when started with a URL extra, shows progress in a single
 * notification, then opens the package installer on the saved file. onStartCommand reads the URL
 * and starts a DownloadAsyncTast. Its onPreExecute posts the notification, doInBackground writes
 * the file and publishes byte counts, and onPostExecute either clears up on failure or completes
 * the notification and launches the install. The task and the service share fileLength, appName
 * and the notification fields, so sendNotify must run before updateNotify or finishNotify.
 */
package com.dorrolin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dorrolin.imgutil.IDUtils;
import com.dorrolin.toh.R;
import com.xinbo.utils.MD5Utils;
import com.xinbo.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * Full path of the downloaded file; doInBackground sets it, and the completion steps read it
     * to build the install intents.
     */
    private String appName = "";
    /*
     * 下载更新服务
     */

    private String downloadURL;
    // 缓存目录
    private static final String DIR_CACHE = "TOHcache";
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * All three notify methods post under this one id, so each call replaces the same
     * notification.
     */
    private static final int ID_NOTIFF = 0;
    /**
     * Size reported by the server; it is the progress bar maximum and the divisor for percentages.
     */
    private int fileLength;

    class myBinder extends Binder {

    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	// A null intent carries no URL, so nothing is downloaded.
	if (intent != null) {
	    downloadURL = intent.getStringExtra("INTENTKEY_TO_UPDATE_URL");
	    download(downloadURL);
	}
	return super.onStartCommand(intent, flags, startId);
    }
    
   

    private void download(String downloadURL) {
	new DownloadAsyncTast().execute(downloadURL);
	    ToastUtils.showToast(UpdateService.this, "正在后台为你下载");
	
    }

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    class DownloadAsyncTast extends AsyncTask<String, Integer, String> {

	private static final int timeoutMillis = 10000;

	@Override
	protected String doInBackground(String... params) {

	    if (isCancelled()) {
		return null;
	    }

	    InputStream is = null;
	    FileOutputStream fileOutputStream = null;
	    try {
		URL url = new URL(params[0]);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(timeoutMillis);
		httpURLConnection.setReadTimeout(timeoutMillis);
		fileLength = httpURLConnection.getContentLength();
		// Any status other than 200 returns null and ends in the failure path of onPostExecute.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    is = httpURLConnection.getInputStream();
		    // 用下载地址的MD5作为apk文件名
			
		    String cacheFileName = MD5Utils.generate(downloadURL);
		    
		    File cacheFileDir = IDUtils.createFileDir(
			    UpdateService.this.getApplicationContext(), DIR_CACHE);
		    appName = cacheFileDir + File.separator + cacheFileName + ".apk";
		    fileOutputStream = new FileOutputStream(appName);
		    byte[] buffer = new byte[1024];
		    int len;
		    int count = 0;
		    int times = 0;
		    while (-1 != (len = is.read(buffer))) {
			fileOutputStream.write(buffer, 0, len);
			count = count + len;
			// 每下载约7%更新一次进度
			if (count * 100L / fileLength > times * 7) {
			    times++;
			    publishProgress(count);
			}
		    }
		}else{
		    return null;
		}
	    } catch (MalformedURLException e1) {
		e1.printStackTrace();
		return null;
	    } catch (IOException e) {
		e.printStackTrace();
		return null;
	    } finally {
		if (is != null) {
		    try {
			is.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		if (fileOutputStream != null) {
		    try {
			fileOutputStream.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
	    }

	    // Any non-null string marks success, and this text becomes the prefix of the completion
	    // toast.
	    return "历史上的今天";
	}

	@Override
	protected void onPreExecute() {
	    sendNotify();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	    updateNotify(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
	    // no file: the download failed, and there is nothing to install
	    if (result == null) {
		manager.cancel(ID_NOTIFF);
		ToastUtils.showToast(UpdateService.this, "下载失败");
		stopSelf();
		return;
	    }
	    finishNotify();
	    
	    ToastUtils.showToast(UpdateService.this, result+"下载完成");
	    File apkFile = new File(appName);
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.setDataAndType(Uri.fromFile(apkFile),
		    "application/vnd.android.package-archive");
	    startActivity(i);
	    stopSelf();
	}

    }

    /**
     * Creates the manager, the custom layout and the first notification; updateNotify and
     * finishNotify rely on these fields.
     */
    public void sendNotify() {
	manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notify);
	notification = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.logo)
		.setWhen(System.currentTimeMillis()).setContent(remoteViews)
		.build();
	manager.notify(ID_NOTIFF, notification);
    }

    public void finishNotify() {
	// Passing fileLength shows 100 percent and a full bar before the tap target is added.
	updateNotify(fileLength);
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	i.setDataAndType(Uri.fromFile(new File(appName)),
		"application/vnd.android.package-archive");
	// The notification is rebuilt with a content intent, so tapping the finished notification also
	// opens the installer for the same file.
	PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
	notification = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.logo)
		.setWhen(System.currentTimeMillis()).setContent(remoteViews)
		.setContentIntent(pi).build();
	manager.notify(ID_NOTIFF, notification);
    }

    public void updateNotify(Integer progress) {
	// The 100L makes the multiply long, so progress * 100 cannot overflow int on files over about
	// 21 MB; 512000 of 1024000 bytes gives 50.
	int percent = (int) (progress * 100L / fileLength);
	remoteViews.setTextViewText(R.id.textView_notify, percent + "%");
	remoteViews.setProgressBar(R.id.progressBar_notify, fileLength, progress, false);
	manager.notify(ID_NOTIFF, notification);
    }

}

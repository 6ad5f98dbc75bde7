/*
 * Downloads an upgrade package from the "url" extra as soon as the screen opens, shows its
 * progress, then launches the package installer. init works out the save path and starts a worker
 * thread that runs downloadFile. The worker reports only by posting message codes to the handler,
 * which updates the views on the main thread. Every final state, whether success, cancel or
 * failure, finishes the activity. The title bar's cancel button, the worker and onDestroy share
 * the isDownloading flag.
 */
package com.taldenex.app.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;

public class AppUpgradeActivity extends Activity {
	
	/**
	 * The flag is true only between opening the output file and a final state, and clearing it
	 * from another thread stops the read loop.
	 */
	private boolean isDownloading = false;
	
	private String fileName, filePath;
	private int APKFileSize = 0, alreadyDownloadSize = 0;
	
	private static final int DOWNLOAD_PREPARE = 0, DOWNLOAD_WORK = 1, DOWNLOAD_OK = 2, DOWNLOAD_ERROR = 3, DOWNLOAD_CANCEL = 4;
	
	/**
	 * The handler is created on the main thread, so its callbacks run there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				alreadyDownloadSize = 0;
				lldownload.setVisibility(View.VISIBLE);
				toastUtil.show("开始下载");
				// A size of 10,485,760 bytes shows /10.00M and sets the progress max to 10240
				// kilobytes.
				bigDecimal = new BigDecimal(APKFileSize * 1.0 / 1024 / 1024);
				tvapktotalsize.setText("/" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "M");
				progressBar1.setMax(APKFileSize / 1024);
				break;
			case DOWNLOAD_WORK:
				// Progress is counted in kilobytes to match the max.
				progressBar1.setProgress(alreadyDownloadSize / 1024);
				bigDecimal = new BigDecimal(alreadyDownloadSize * 1.0 / 1024 / 1024);
				tvAlreadyDownloadSize.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				break;
			case DOWNLOAD_OK:
				isDownloading = false;
				lldownload.setVisibility(View.GONE);
				progressBar1.setProgress(0);
				tvAlreadyDownloadSize.setText("0");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				startActivity(intent);
				// The screen closes after it hands the file to the installer.
				finish();
				break;

			case DOWNLOAD_CANCEL:
				lldownload.setVisibility(View.GONE);
				progressBar1.setProgress(0);
				tvAlreadyDownloadSize.setText("0");
				finish();
				break;

			// Unlike the other final states, no views are reset here, since the activity is
			// finishing.
			case DOWNLOAD_ERROR:
				toastUtil.show("下载失败");
				finish();
				break;

			default:
				break;
			}
		}
	};

    private View lldownload;
	private TextView tvapktotalsize;
	private TextView tvAlreadyDownloadSize;
	private Button btnCancel;
	private TextView titleText;
	private ToastUtil toastUtil;
	private String url;
	private ProgressBar progressBar1;
	private BigDecimal bigDecimal;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		url = getIntent().getStringExtra("url");
		findview();
		setListener();
		init();
	}

	private void findview() {
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.GONE);
		titleText=(TextView) findViewById(R.id.titleText);

		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		tvapktotalsize=(TextView) findViewById(R.id.tvapktotalsize);
		tvAlreadyDownloadSize=(TextView) findViewById(R.id.tvAlreadyDownloadSize);
		// The title bar's right button is reused as the cancel button.
		btnCancel=(Button) findViewById(R.id.rightBut);
		lldownload=findViewById(R.id.lldownload);
		titleText.setText(getString(R.string.upgradeapp));
		btnCancel.setBackgroundResource(R.drawable.btn_blue_selector);
		btnCancel.setText(getString(R.string.Cancel));
		btnCancel.setVisibility(View.VISIBLE);
	}
	
	private void setListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The worker posts DOWNLOAD_CANCEL at its next chunk, and that finishes the
				// activity.
				isDownloading = false;
			}
		});
		
	}

	private void init() {
		toastUtil=new ToastUtil(this);
		filePath = Environment.getExternalStorageDirectory() + "/";
		// The file keeps the URL's last path segment and is saved at the external storage root, so
		// a URL ending in /files/app.apk is saved as app.apk.
		fileName = url.substring(url.lastIndexOf("/") + 1);
		filePath += fileName;
		// The download starts off the main thread as soon as the screen is created, without
		// waiting for the user.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				downloadFile(url, filePath);
			}
		});

		thread.start();
	}

	private void sendMessage(int responseMessage) {
		Message m = new Message();
		m.what = responseMessage;
		handler.sendMessage(m);
	}
	
	private void downloadFile(String szURL, String SavePath) {
		try {
			URL url = new URL(szURL);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			APKFileSize = conn.getContentLength();
			// A content length of -1 (unknown) or 0 counts as a failure, and no file is created.
			if (APKFileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			FileOutputStream fos = new FileOutputStream(SavePath);
			isDownloading = true;
			sendMessage(DOWNLOAD_PREPARE);
			byte[] buff = new byte[1024];
			int numRead;

			while ((numRead = is.read(buff)) != -1) {
				// On a cancel the loop stops before writing the chunk just read, and the partial
				// file stays.
				if (!isDownloading) {
					sendMessage(DOWNLOAD_CANCEL);
					break;
				}
				fos.write(buff, 0, numRead);
				fos.flush();
				alreadyDownloadSize += numRead;
				sendMessage(DOWNLOAD_WORK);
			}
			// This is skipped after a cancel, so only a full read reaches the installer.
			if (isDownloading)
				sendMessage(DOWNLOAD_OK);
			is.close();
			fos.close();
		} catch (Exception e) {
			// Any exception ends the screen through DOWNLOAD_ERROR.
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	// The back key is swallowed so the upgrade cannot be left
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		return true;
	}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag stops a running worker at its next chunk.
		if (isDownloading)isDownloading = false;
		super.onDestroy();
	}

}

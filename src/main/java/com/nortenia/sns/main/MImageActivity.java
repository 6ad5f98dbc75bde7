/*
 * Shows one image from the "ImgUrl" extra full screen with pan and zoom, keeping a progress bar up
 * until a bitmap is ready. The loader either returns a drawable at once or calls back later; both
 * paths go through show, which wires a fresh ZoomState to the view and to the touch listener. A
 * tap reported by the listener closes the screen.
 */
package com.nortenia.sns.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.util.ZoomState;
import com.nortenia.sns.widget.ImageZoomView;
import com.nortenia.sns.widget.SimpleZoomListener;

import org.nortenia.LoadImage.AsyncImageLoader;

public class MImageActivity extends Activity {
	private ImageZoomView mZoomView;
	private ZoomState mZoomState;
	private Bitmap mBitmap;
	private SimpleZoomListener mZoomListener;
	private ProgressBar progressBar;
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	String uri = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseUtil.LogE("-------------------->>顯示頭像");
		uri = getIntent().getStringExtra("ImgUrl");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image);

		mZoomView = (ImageZoomView) findViewById(R.id.zoomView);
		mZoomView.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progress_large);
		progressBar.setVisibility(View.VISIBLE);
		// Loaded once the views exist: a drawable still in memory is shown at once.
		Drawable cached = showImage(uri);
		if (cached != null)
			show(drawableToBitmap(cached));
	}

	private void show(Bitmap bitmap) {
		// Each call builds a new ZoomState shared by the view and the listener, then resets it to
		// the centre at zoom 1.
		mZoomView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		mZoomView.setImage(bitmap);
		mZoomState = new ZoomState();

		mZoomView.setZoomState(mZoomState);
		mZoomListener = new SimpleZoomListener();
		mZoomListener.setZoomState(mZoomState);
		mZoomListener.setGetTouchListener(new SimpleZoomListener.GetTouchListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		mZoomView.setOnTouchListener(mZoomListener);
		resetZoomState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	private void resetZoomState() {
		// Pan 0.5 on both axes centres the image; notifyObservers pushes these values to whatever
		// observes the state.
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	/**
	 * 显示图片
	 * 
	 * @param imageUrl
	 */
	private Drawable showImage(String imageUrl) {

		try {
			// A null return means the image is still pending; the callback shows it later, and a
			// null drawable in the callback leaves the progress bar up.
			return asyncImageLoader.loadDrawableF(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {

							if (imageDrawable != null) {

								show(drawableToBitmap(imageDrawable));

							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Accepts only a BitmapDrawable; any other Drawable type throws ClassCastException here.
	 */
	public Bitmap drawableToBitmap(Drawable imageDrawable) {
		BitmapDrawable bd = (BitmapDrawable) imageDrawable;
		Bitmap bm = bd.getBitmap();
		return bm;
	}

}

/*
 * Shows article HTML in a WebView that switches between a short and a long version and sets or
 * animates its own height. Page script calls the object registered as androidWebView, which posts
 * messages to a handler; the handler then resizes the view, swaps the loaded HTML, or opens the
 * video or image gallery screen. Callers set htmlShort, htmlLong and minHeight before the first
 * toggle, and maxHeight is measured 200 ms after the first expansion. analyzeImgUrl must run
 * before loadShowImage, which caches each image on disk and points the matching img element at the
 * cached file.
 */
package com.nortenia.sns.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import com.taldenex.app.android.activity.ImageGalleryViewPagerActivity;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.FileUtils;
import com.nortenia.sns.main.VideoPlayActivityShow;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailWebView extends WebView{

	/**
	 * Used to start activities and to find the image cache directory; every start adds
	 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context works too.
	 */
	private Context context;
	private ArrayList<String> imgUrls;	//存储所有图片地址
	private ImageLoader asyncImageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Created only when memory is not low; while it is null, computeScroll skips all height
	 * animation.
	 */
	private Scroller mScroller;
	private ViewGroup.LayoutParams layoutParams1;
	/**
	 * Heights in pixels before and after the latest change; they are reported to the listener and
	 * used as the scroller's start and span.
	 */
	private int oldHeight;
	private int newHeight;
	private boolean isAnimation=false;
	/**
	 * Scroller Y seen on the last idle frame, so a finished animation is reported only when its
	 * end value changes.
	 */
	private int prevStopScrollY = 0;
	private final int duration = 500;	// animation duration
	
	private OnHeightChangedListener listener;
	/**
	 * Height of the short content, set by the caller.
	 */
	private int minHeight;
	private int maxHeight;	//full content height. When first create the WebView, it's 0.
	private boolean isShrink = true;
	private String htmlShort,htmlLong;
	
	/**
	 * JavaScript interface calls arrive off the UI thread, so they are handed to this handler.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){	//set the height by the msg
				layoutParams1 = getLayoutParams();
				oldHeight = layoutParams1.height;
				// The page reports height in CSS pixels, so it is scaled by density: "300" with
				// density 2.0 gives 600.
				newHeight = (int)(Integer.valueOf(msg.obj.toString()) * AppConstant.density);
				if(!isAnimation){
					layoutParams1.height = newHeight;
					setLayoutParams(layoutParams1);
					if(listener != null) listener.onHeightChange(oldHeight,newHeight);
				}
				else{
					// computeScroll copies each step of this scroll into the layout height.
					mScroller.startScroll(0, oldHeight, 0, newHeight - oldHeight, duration);
				}
			}else if(msg.what == 2){	//toggle between short and long content; the first expansion measures maxHeight
				// maxHeight is 0 until the first expansion, so the long HTML is loaded and its
				// rendered height is read 200 ms later. The layout params are not changed in this
				// branch.
				if(isShrink && maxHeight == 0){
					isShrink = !isShrink;
					loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8", null);
					if(listener != null) listener.onToggle(false);
					postDelayed(new Runnable(){
						@Override
						public void run() {
							maxHeight = getHeight();
							newHeight = maxHeight;
							oldHeight = minHeight;
							if(listener != null) listener.onHeightChange(oldHeight,newHeight);
						}}, 200);
				}else{
					// Loads the other version and swaps the heights. With minHeight 300 and
					// maxHeight 1200 while shrunk, this goes 300→1200 and isShrink becomes false.
					if(isShrink){
						loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8", null);
					}else{
						loadDataWithBaseURL(null, htmlShort, "text/html", "utf-8", null);
					}
					// Reports the state after the toggle: true only when going back to the short
					// version.
					if(listener != null) listener.onToggle(isShrink?false:true);
					layoutParams1 = getLayoutParams();
					oldHeight = isShrink ? minHeight : maxHeight;
					newHeight = isShrink ? maxHeight : minHeight;
					if(!isAnimation){
						layoutParams1.height = newHeight;
						setLayoutParams(layoutParams1);
						if(listener != null) listener.onHeightChange(oldHeight,newHeight);
					}else{
						mScroller.startScroll(0, oldHeight, 0, newHeight - oldHeight, duration);
					}
					isShrink = !isShrink?true:false;
				}
			}else if(msg.what == 11){
				// Opens the player for the URL sent by toPlayer; empty URLs never reach this
				// point.
				Intent intent=new Intent(context, VideoPlayActivityShow.class);
				intent.putExtra("url",msg .obj.toString());
				intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	};
	
	/**
	 * Bridge exposed to page script. Its methods run off the UI thread, so the ones that change
	 * the view only post messages.
	 */
	public class OnOpenOrCloseListener{

		@JavascriptInterface
		public void toggle(){
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = isShrink?maxHeight:minHeight;
			handler.sendMessage(msg);
		}
		@JavascriptInterface
		public void openOrClose(String height){
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = height;
			handler.sendMessage(msg);
		}
		@JavascriptInterface
		public void toPlayer(String url){
			if(!TextUtils.isEmpty(url)){
				Message msg = handler.obtainMessage();
				msg.what = 11;
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}
		@JavascriptInterface
		public void openBigPicture(String url){
			// Offers the whole list from analyzeImgUrl with the tapped URL as the start; the list
			// is null until analyzeImgUrl has run.
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urls", imgUrls);
			bundle.putString("default_url", url);
			Intent intent = new Intent(context, ImageGalleryViewPagerActivity.class);
			intent.putExtra("bundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		@JavascriptInterface
		public void openBigPicture(String[] url,int index){
			// Copies the script's array into an ArrayList because the Bundle needs one; the
			// gallery starts at the given index.
			ArrayList<String> urls = new ArrayList<String>();
			for(int i = 0; i < url.length; i++){
				urls.add(url[i]);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urls", urls);
			bundle.putInt("index", index);
			Intent intent = new Intent(context, ImageGalleryViewPagerActivity.class);
			intent.putExtra("bundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Receives heights in pixels after each resize and the new shrunk state after each toggle.
	 */
	public abstract interface OnHeightChangedListener{
		void onHeightChange(int oldHeight, int newHeight);
		void onToggle(boolean isShrink);
	}
	
	public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public DetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public DetailWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(){
		// In low-memory mode no Scroller exists, so height changes are applied at once.
		if(AppConstant.IsLowMemory){
			isAnimation = false;
		}else{
			mScroller = new Scroller(context);
		}
		asyncImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).build();
		// Page script reaches the bridge under this name, for example androidWebView.toggle().
		addJavascriptInterface(new OnOpenOrCloseListener(), "androidWebView" );
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true); //support javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // support javascript JS 打开窗口
		webSettings.setLoadWithOverviewMode(true); // zoom out to fit the screen
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		setLongClickable(true);
	}

	@Override
	public void computeScroll() {
		if(mScroller != null){
			// While the scroll runs, each frame sets the height to the scroller's current Y.
			if (mScroller.computeScrollOffset()) {
				layoutParams1.height = mScroller.getCurrY();
				setLayoutParams(layoutParams1);
			}else{
				// Once the scroll is idle, the listener hears about it on the first idle frame
				// whose Y differs from the non-zero Y stored on an earlier idle frame.
				if(prevStopScrollY != 0 && prevStopScrollY != mScroller.getCurrY() && listener != null){
					listener.onHeightChange(oldHeight,newHeight);
				}
				prevStopScrollY = mScroller.getCurrY();
			}
		}
		super.computeScroll();
	}
	
	public void setOnHeightChangedListener(OnHeightChangedListener listener){
		this.listener = listener;
	}
	
	/**
	 * Loads every image found by analyzeImgUrl and points the page at the cached files.
	 */
	public void loadShowImage(){
		// With no parsed images there is nothing to load.
		if(imgUrls == null || imgUrls.size() == 0){
			return;
		}else{
			for(int i=0; i < imgUrls.size(); i++){
				asyncImageLoader.loadImage(imgUrls.get(i), options, imageLoadingListener);
			}
		}
	}
	
	/**
	 * Analyze the image-url by jsoup, then save them in datas.
	 */
	public void analyzeImgUrl(String body){
		// Replaces any earlier list and keeps the document order of the img tags; a tag without
		// src adds an empty string.
		imgUrls = new ArrayList<String>();
		Document doc = Jsoup.parse(body);
		Elements imgs = doc.getElementsByTag("img");
		for(int i=0;i<imgs.size();i++){
			imgUrls.add(imgs.eq(i).attr("src"));
		}
		imgs.clear();
	}
	
	/**
	 * Failures are ignored. On a cancel, a file already in the disk cache counts as loaded;
	 * otherwise the load is retried every second until it completes or destroy nulls the handler.
	 */
	private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        	
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        	
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	called(imageUri);
        }
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			String filekey = new HashCodeFileNameGenerator().generate(imageUri);
			String fileString = StorageUtils.getCacheDirectory(context).getAbsolutePath() + '/' + filekey;
			if (FileUtils.checkFileExist(fileString)) {
				called(imageUri);
			}else if(handler != null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
			            asyncImageLoader.loadImage(imageUri, options, imageLoadingListener);
					}
				}, 1000);
			}
		}
    };

    /**
     * Builds the cache path with the same hash name generator the cache check uses. The page must
     * give each img an id equal to its URL; clearing that id afterwards means the element is
     * matched only once.
     */
    private void called(String imageUri){
    	String filekey = new HashCodeFileNameGenerator().generate(imageUri);
    	String fileString = "file://" + StorageUtils.getCacheDirectory(context) + "/" + filekey;
    	// escape the uri so it stays inside the JS string literal
    	String escapedUri = imageUri.replace("\\", "\\\\").replace("\"", "\\\"");
    	String js = "javascript:(function(){"
    			+ "var obj = document.getElementById(\""+escapedUri+"\"); "
    			+ " obj.setAttribute(\"src\",\""+fileString+"\");"
    			+ "obj.id='';"
    					+ " })()";
    	loadUrl(js);
    }
    
    public void destroy() {
    	// Pending toggles, resizes and image retries are dropped before the view is torn down.
    	// Nulling the handler stops onLoadingCancelled from scheduling more retries.
    	if(handler != null) handler.removeCallbacksAndMessages(null);
    	super.destroy();
    	handler = null;
    }

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public boolean isShrink() {
		return isShrink;
	}

	public void setShrink(boolean isShrink) {
		this.isShrink = isShrink;
	}

	public String getHtmlLong() {
		return htmlLong;
	}

	public void setHtmlLong(String htmlLong) {
		this.htmlLong = htmlLong;
	}

	public String getHtmlShort() {
		return htmlShort;
	}

	public void setHtmlShort(String htmlShort) {
		this.htmlShort = htmlShort;
	}

}

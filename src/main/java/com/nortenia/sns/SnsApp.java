/*
 * Application subclass that sets up process-wide state at launch. It records screen metrics,
 * picture-quality choice and low-memory status into static fields of AppConstant and WholeData,
 * collects package and device details into a WholeParamInfo, and then configures the shared image
 * loader. onCreate runs initWhole before initImageLoader, so the cache choice there sees the
 * IsLowMemory flag that initWhole sets. The login token, parameter info and share cache are
 * created on first access. A single static dialog reference backs the show and dismiss progress
 * helpers.
 */
package com.nortenia.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.bean.WholeParamInfo;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.DeviceHelper;
import com.nortenia.sns.bean.CacheData;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class SnsApp extends Application {
	/**
	 * Set in onCreate, so getInstance returns null if called before the application has been
	 * created.
	 */
	private static SnsApp instance;
	public LoginToken loginToken;
	public WholeParamInfo wholeParamInfo;
	private Typeface unityFont;
	private boolean isUpdate = true;
	/**
	 * One static slot. A second showProgressDialog call replaces the reference, and the dismiss
	 * helper then closes only the newest dialog.
	 */
	private static Dialog mDialog;
	private CacheData shareCacheData;

	public Typeface getTypeface() {
		return unityFont;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		initWhole();
		initImageLoader(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		//清空缓存
		clearShareCacheData();
	}

	public static SnsApp getInstance() {
		return instance;
	}

	/**
	 * Created on first call, so after onLowMemory drops the cache the next caller gets a fresh,
	 * empty CacheData, not null.
	 */
	public synchronized CacheData getShareCacheData() {
		if (shareCacheData == null) {
			shareCacheData = new CacheData();
		}
		return shareCacheData;
	}

	/**
	 * Only the reference is dropped. Code still holding the old CacheData keeps using it, while
	 * later getShareCacheData calls start anew.
	 */
	public void clearShareCacheData() {
		if (shareCacheData != null) {
			shareCacheData = null;
		}
	}

	public LoginToken getLoginToken() {
		if (loginToken == null) {
			loginToken = new LoginToken();
		}
		return loginToken;
	}

	public WholeParamInfo getWholeParamInfo() {
		if (wholeParamInfo == null) {
			wholeParamInfo = new WholeParamInfo();
		}
		return wholeParamInfo;
	}

	public void setWholeParamInfo(WholeParamInfo wholeParamInfo) {
		this.wholeParamInfo = wholeParamInfo;
	}

	/**
	 * 判断用户是否已经登录用户只要存在id（userKey）就是登录 否则未登录
	 */
	public boolean IsLogin() {
		// Login means a non-empty user id. getLoginToken never returns null, so this is false for
		// a fresh or cleared token.
		return !TextUtils.isEmpty(getLoginToken().getUserId());
	}

	/**
	 * 清空用户token登录新
	 */
	public void clearLoginToken() {
		loginToken = null;
		// Leaves a blank token, not null, so IsLogin reports logged out without a null check.
		loginToken = new LoginToken();
	}

	public void setLoginToken(LoginToken loginToken) {
		this.loginToken = loginToken;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	
	/**
	 *获取当前系统版本
	 */
	public String getOsVersion() {
		// Yields, for example, "Android_" followed by the release string, such as "Android_4.4".
		return "Android_"+android.os.Build.VERSION.RELEASE;
	}
	/**
	 * 	获取当前手机品牌和型号
	 */
	public String getMode(){
		return android.os.Build.BRAND+"_"+android.os.Build.MODEL;
	}
	
	public static  void showProgressDialog(Activity act){
		mDialog = new AlertDialog.Builder(act).create();
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_color);
		// dimAmount 0 with FLAG_DIM_BEHIND keeps the dim flag set but darkens nothing behind the
		// dialog.
		android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.dimAmount = 0; // 0-1之间. 0完全不暗，1全暗
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside the dialog do not close it. It stays until dissmissProgressDialog runs.
		mDialog.setCanceledOnTouchOutside(false);
	}
	public static void dissmissProgressDialog(){
		if(mDialog!=null){
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}

	private void initWhole(){
		//获得寬高像素
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics object from resources replaces the one made on the line above.
		dm = getApplicationContext().getResources().getDisplayMetrics();
		AppConstant.screenWidth = dm.widthPixels;
		AppConstant.screenHeight = dm.heightPixels;
		AppConstant.screenDensityDpi = dm.densityDpi;
		AppConstant.density = dm.density;

		LogUtil.loge("AppConstant.screenWidth" + AppConstant.screenWidth);
		LogUtil.loge("AppConstant.screenWidth" + AppConstant.screenHeight);

		// The stored quality defaults to "n" when no preference is saved. It is forced to "n" when
		// auto-on-wifi is enabled and wifi is on at launch.
		WholeData.PICTURE_QUALITY = SharedPreferencesUtil.getStr(this, "picture_quality", "n");
		AppConstant.flowIsWifiAuto =  SharedPreferencesUtil.getBoolean(this, "flow_wifi_auto", true);
		AppConstant.wifiIsOpen = DeviceHelper.getWifiState(this);
		if(AppConstant.flowIsWifiAuto&&AppConstant.wifiIsOpen){
			WholeData.PICTURE_QUALITY = "n";
		}
		
		PackageInfo pack = DeviceHelper.getAppPackageInfo(this);
		wholeParamInfo = getWholeParamInfo();
		wholeParamInfo.setPackageName(pack.packageName);
		wholeParamInfo.setVersionCode(pack.versionCode);
		wholeParamInfo.setVersionName(pack.versionName);
		wholeParamInfo.setMacAddress(DeviceHelper.getMacAddress(this));
		wholeParamInfo.setPhoneVersionInt(android.os.Build.VERSION.SDK_INT);
		wholeParamInfo.setTotalMem(DeviceHelper.getTotalMemory());
		// A total below 700 marks the device as low on memory. initImageLoader and the options
		// field read this flag to pick their caches.
		if (wholeParamInfo.getTotalMem() < 700) {
			AppConstant.IsLowMemory = true;
		}
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			wholeParamInfo.setChannel(appInfo.metaData.getString("UMENG_CHANNEL"));
			wholeParamInfo.setUid(appInfo.uid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		wholeParamInfo.setIMEI(tm.getDeviceId());
		wholeParamInfo.setSim(tm.getSimSerialNumber());
	}
	public boolean checkNetState(){
		AppConstant.CONNECT_OPEN = DeviceHelper.getNetworkState(this);
		return 	AppConstant.CONNECT_OPEN;
	}
	public static void initImageLoader(Context context) {
		// Five worker threads at priority 3 (NORM_PRIORITY 5 minus 2). Low-memory devices get a
		// weak-reference memory cache, others a 2 MB LRU cache (2*1024*1024 = 2097152 bytes). LIFO
		// means the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().threadPoolSize(5).memoryCache(AppConstant.IsLowMemory ? new WeakMemoryCache() : new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator()).discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(context))).discCacheSize(50 * 1024 * 1024).discCacheSize(200).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Built during class initialisation of SnsApp, so cacheInMemory uses whatever IsLowMemory
	 * holds at that moment.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mr_nv).cacheInMemory(!AppConstant.IsLowMemory).cacheOnDisc(true).showImageOnLoading(R.drawable.empty_photo).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * Traced: a total of 400 gives "s". A total of 1024 with auto-on-wifi off, or wifi off, gives
	 * the saved PICTURE_QUALITY. A total of 1024 with auto-on-wifi on and wifi on gives "n". It
	 * reads the wholeParamInfo field directly, so initWhole must have run first.
	 */
	public  String getFlowPicQuality(){
		if(wholeParamInfo.getTotalMem()<512){
			return "s";
		}
		if (!AppConstant.flowIsWifiAuto||!AppConstant.wifiIsOpen) {
			return WholeData.PICTURE_QUALITY;
		}
		return "n";
		
	}
}

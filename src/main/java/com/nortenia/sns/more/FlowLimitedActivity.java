/*
 * Lets the user pick one of three picture qualities, stored as the codes "s", "m" and "n", toggle
 * the "flow_wifi_auto" flag, and clear the disk caches. saveStatus writes each quality choice to
 * shared preferences under "picture_quality". One of the select…View methods copies it into the
 * global WholeData.PICTURE_QUALITY and swaps the selected and unselected icons. The value read
 * when the screen opens is kept, so onDestroy can raise WholeData.PICTURE_QUALITY_CHANGE when
 * quality went up. Cache clearing runs the del runnable on a new thread, which posts to handler so
 * messageHandler can hide the progress view and toast.
 */
package com.nortenia.sns.more;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.imageutils.DiskLruCache;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.util.SharedPreferencesUtil;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

public class FlowLimitedActivity extends BaseActivity
{	
	private RelativeLayout lowBack,commonBack,hdBack;
	private ImageView wifiNoSel,wifiSel,lowNoSel,lowSel,commonNoSel,
	commonSel,hdNoSel,hdSel;
	/**
	 * Quality code as it stood when init ran; onDestroy compares the final
	 * WholeData.PICTURE_QUALITY against it.
	 */
	private String INIT_PICTURE_QUALITY;
	private static final short stop=-1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_limited_view);
		iniTopButton();
		// The icons must be looked up in iniOnClick before init runs, because init sets their
		// visibility.
		iniOnClick();
		init();
	}
	private void init(){
		// A missing preference reads as "n", so a first run starts on the HD option.
		WholeData.PICTURE_QUALITY=SharedPreferencesUtil.getStr(FlowLimitedActivity.this, "picture_quality", "n");
		INIT_PICTURE_QUALITY=WholeData.PICTURE_QUALITY;
		if(WholeData.PICTURE_QUALITY.equals("s")){
			selectLowView();
		}else if(WholeData.PICTURE_QUALITY.equals("m")){
			selectCommonView();
		}else if(WholeData.PICTURE_QUALITY.equals("n")){
			selectHdView();
		}else{
			// Any stored code other than s, m or n is rewritten to "n" and the HD option shown.
			saveStatus(true,false,false);
			selectHdView();
		}
		// The wifi flag reads as true when never saved; only the icons are set here, and
		// AppConstant.flowIsWifiAuto is left as it is.
		if(SharedPreferencesUtil.getBoolean(FlowLimitedActivity.this, "flow_wifi_auto", true)){
			wifiSel.setVisibility(View.VISIBLE);
			wifiNoSel.setVisibility(View.GONE);
		}else{
			wifiNoSel.setVisibility(View.VISIBLE);
			wifiSel.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view)
	{
		// Each quality reacts to both its row layout and its unselected icon. Clicks on an already
		// selected icon such as hdSel reach default and change nothing. Every quality choice
		// deletes the "http" cache dir, even when the same quality is picked again.
		switch(view.getId())
		{
			case R.id.hdBack:
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				saveStatus(true,false,false);
				selectHdView();
				break;
			case R.id.hdNoSel:
				saveStatus(true,false,false);
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				selectHdView();
				break;
			case R.id.commonBack:
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				saveStatus(false,true,false);
				selectCommonView();
				break;
			case R.id.commonNoSel:
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				saveStatus(false,true,false);
				selectCommonView();
				break;
			case R.id.lowBack:
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				saveStatus(false,false,true);
				selectLowView();
				break;
			case R.id.lowNoSel:
				Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));//清空一遍
				saveStatus(false,false,true);
				selectLowView();
				break;
			case R.id.wifiNoSel:
				wifiNoSel.setVisibility(View.GONE);
				wifiSel.setVisibility(View.VISIBLE);
				// Turning the wifi flag on also resets the in-memory quality to "n", while the
				// stored "picture_quality" and the quality icons stay as they were.
				AppConstant.flowIsWifiAuto=true;
				WholeData.PICTURE_QUALITY="n";
				SharedPreferencesUtil.saveBoolean(FlowLimitedActivity.this, "flow_wifi_auto", true);
				break;
			case R.id.wifiSel:
				wifiSel.setVisibility(View.GONE);
				wifiNoSel.setVisibility(View.VISIBLE);
				AppConstant.flowIsWifiAuto=false;
				SharedPreferencesUtil.saveBoolean(FlowLimitedActivity.this, "flow_wifi_auto", false);
				break;
			case R.id.cleanCacheBack:
				// The progress view goes up before the thread starts; messageHandler takes it down
				// once del posts its message.
				showUpdate();
				new Thread(del).start();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Flags are checked in the order hd, common, low, so any call with hd and common both false
	 * saves "s"; e.g. (false,true,false) saves "m".
	 */
	private void saveStatus(boolean hd,boolean common,boolean low){
		if(hd){
			SharedPreferencesUtil.saveStr(FlowLimitedActivity.this, "picture_quality", "n");
		}else if(common){
			SharedPreferencesUtil.saveStr(FlowLimitedActivity.this, "picture_quality", "m");
		}else{
			SharedPreferencesUtil.saveStr(FlowLimitedActivity.this, "picture_quality", "s");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a rise in quality sets the flag: s to m or n, and m to n. Going down, e.g. n to s,
		// staying put, or starting at n leaves PICTURE_QUALITY_CHANGE untouched.
		if(INIT_PICTURE_QUALITY.equals("s")){
			if(WholeData.PICTURE_QUALITY.equals("m")||WholeData.PICTURE_QUALITY.equals("n")){
				WholeData.PICTURE_QUALITY_CHANGE=true;
			}
		}else if(INIT_PICTURE_QUALITY.equals("m")){
			if(WholeData.PICTURE_QUALITY.equals("n")){
				WholeData.PICTURE_QUALITY_CHANGE=true;
			}
		}
	}
	@Override
	public void messageHandler(Message msg)
	{
		// Each message reaching this override is treated as the end of a cache clear.
		super.messageHandler(msg);
		hideUpdata();
		showToast(getString(R.string.clear_cache));
	}
	private void iniTopButton()
	{
		((TextView)findViewById(R.id.titleText)).setText("图片质量");
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);

		((Button)findViewById(R.id.back)).setOnClickListener(this);
	}
	private void iniOnClick(){
		hdSel=(ImageView)findViewById(R.id.hdSel);
		hdSel.setOnClickListener(this);
		hdNoSel=(ImageView)findViewById(R.id.hdNoSel);
		hdNoSel.setOnClickListener(this);
		commonSel=(ImageView)findViewById(R.id.commonSel);
		commonSel.setOnClickListener(this);
		commonNoSel=(ImageView)findViewById(R.id.commonNoSel);
		commonNoSel.setOnClickListener(this);
		lowSel=(ImageView)findViewById(R.id.lowSel);
		lowSel.setOnClickListener(this);
		lowNoSel=(ImageView)findViewById(R.id.lowNoSel);
		lowNoSel.setOnClickListener(this);
		wifiSel=(ImageView)findViewById(R.id.wifiSel);
		wifiSel.setOnClickListener(this);
		wifiNoSel=(ImageView)findViewById(R.id.wifiNoSel);
		wifiNoSel.setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.cleanCacheBack)).setOnClickListener(this);
		
		lowBack=(RelativeLayout)findViewById(R.id.lowBack);
		commonBack=(RelativeLayout)findViewById(R.id.commonBack);
		hdBack=(RelativeLayout)findViewById(R.id.hdBack);
		lowBack.setOnClickListener(this);
		commonBack.setOnClickListener(this);
		hdBack.setOnClickListener(this);
	}
	/**
	 * Runs off the UI thread, deleting the "http", "webviewCache" and "img" cache dirs in turn,
	 * then messages handler so the UI work happens in messageHandler.
	 */
	Runnable del=new Runnable() {		
		@Override
		public void run() {				
			Log.i("BJW", "---------------删除");
			Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "http"));
			Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "webviewCache"));
			Util.deleteCacheDir(DiskLruCache.getDiskCacheDir(FlowLimitedActivity.this, "img"));
			handler.obtainMessage().what=stop;
			handler.sendMessage(handler.obtainMessage());
		}
	};
	/**
	 * Each select…View shows the Sel icon of one option and the NoSel icons of the other two, and
	 * sets WholeData.PICTURE_QUALITY to that option's code; persisting is left to saveStatus.
	 */
	private void selectHdView(){
		hdNoSel.setVisibility(View.GONE);
		lowNoSel.setVisibility(View.VISIBLE);
		commonNoSel.setVisibility(View.VISIBLE);
		hdSel.setVisibility(View.VISIBLE);
		commonSel.setVisibility(View.GONE);
		lowSel.setVisibility(View.GONE);
		WholeData.PICTURE_QUALITY="n";
	}
	private void selectCommonView(){
		commonNoSel.setVisibility(View.GONE);
		hdNoSel.setVisibility(View.VISIBLE);
		lowNoSel.setVisibility(View.VISIBLE);
		hdSel.setVisibility(View.GONE);
		commonSel.setVisibility(View.VISIBLE);
		lowSel.setVisibility(View.GONE);
		WholeData.PICTURE_QUALITY="m";
	}
	private void selectLowView(){
		commonNoSel.setVisibility(View.VISIBLE);
		hdNoSel.setVisibility(View.VISIBLE);
		lowNoSel.setVisibility(View.GONE);
		hdSel.setVisibility(View.GONE);
		commonSel.setVisibility(View.GONE);
		lowSel.setVisibility(View.VISIBLE);
		WholeData.PICTURE_QUALITY="s";
	}
}

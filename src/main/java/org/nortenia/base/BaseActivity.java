/*
 * Base screen class for the app. In onCreate it builds the shared dialogs, a main-thread handler
 * and session data, pushes itself onto the activity stack, and can overlay a network-error view on
 * the root layout. Worker code posts message codes to handler, which forwards them to
 * messageHandler. isSend gates that dispatch: it is set in iniView and onStart and cleared in
 * onStop and onDestroy. IsNeedHandleNetwork is read during onCreate and picks the root layout type
 * used by the network-error and view-replacement helpers (1 linear, 2 relative, 3 frame). The
 * toast helpers reuse one inflated view and one Toast.
 */
package org.nortenia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.bean.WholeParamInfo;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.bean.CacheData;
import com.nortenia.sns.util.ActivityStackUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements
		android.view.View.OnClickListener, BaseLogic {

	// For handles message
	public Handler handler;
	/**
	 * While false, messageHandler and showUpdate do nothing, so late worker messages do not touch
	 * dialogs of a stopped screen.
	 */
	public boolean isSend;
	public Intent intent;
	public Bundle bundle;
	public static String SENDBROADCAST = "com.taldenex.load.persion.home";

	/** 消息弹出框层 */
	public LayoutInflater inflater;
	public AlertDialog alertDialog;
	public String Message_2;

	/** 数据加载层 */
	public Dialog mDialog;
	public ProgressDialog progressDialog;
	private Toast toast;

	/** toast **/
	protected ToastUtil toastUtil;

	protected SnsApp app;
	protected String _userId = null;
	protected CacheData cacheData;
	protected WholeParamInfo wholeParam;

	protected LoginToken loginToken;
	protected LinearLayout view_loading;
	/** 缓存常量 */
	protected final String BINDNAME = "bindName";
	protected final String IMGURL = "ImgUrl";
	protected final String SKINID = "skinId";
	protected final String USERID = "userId";

	protected LinearLayout llNetworkError;
	/**
	 * Read once in onCreate. 0 skips the network check, and 1, 2 or 3 name the root layout class,
	 * so a subclass must set it as a field initializer or before calling super.onCreate.
	 */
	protected int IsNeedHandleNetwork = 0;
	protected int isAdd;
	protected ViewGroup.LayoutParams lParamsNetworkError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iniView must run before HandleNetwork, which needs app, inflater and llNetworkError
		// created there.
		iniView();
		ActivityStackUtil.getInstance().pushActivity(this);
		// The return value is ignored here. With no connection and a layout type of 1 to 3, the
		// error view is added over the content.
		HandleNetwork(IsNeedHandleNetwork);
	}

	/** 消息接收 */
	@Override
	public void messageHandler(Message msg) {
		// Messages arriving after onStop are dropped entirely, including code 7, which would
		// otherwise finish the screen.
		if (isSend) {
			switch (msg.what) {
			case 403:
				// Both the custom mDialog and the ProgressDialog are dismissed, since either may
				// be showing.
				dissmissProgressDialog();
				progressDialog.dismiss();
				showNetworkTimeout();
				break;

			case 402:
				dissmissProgressDialog();
				progressDialog.dismiss();
				showToast(getString(R.string.network_exception),
						R.drawable.tc_wrong);
				break;

			// Codes 406 and 405 only show a short toast and leave any loading dialog on screen.
			case 406:
				toastUtil.show(getString(R.string.get_failure_retry));
				break;

			case 405:// 没有网络
				toastUtil.show(getString(R.string.network_exception));
				break;

			case 4:
				// 错误消息显示
				dissmissProgressDialog();
				progressDialog.dismiss();
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String errorInfo = String.valueOf(msg.obj);
				showToast(errorInfo, R.drawable.tc_nowaiting);
				break;

			// Finishes the screen, then dismisses the progress dialog in the same call.
			case 7:
				finish();
				progressDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * 网络链接超时调用
	 */
	protected void showNetworkTimeout() {
		showToast(getString(R.string.msg_network_timeout), R.drawable.tc_wrong);
	}

	/**
	 * 操作失败调用
	 */
	protected void showOperaFailure() {
		showToast("操作失败", R.drawable.tc_wrong);
	}

	/** 确定按钮事件 */
	public void dialogButtonEvent() {
		alertDialog.cancel();
	}

	private View view;

	/** dialog dismiss */
	public void dismissDialog() {
			// All three dialogs are created in iniView, so this must run after it; onDestroy
			// relies on that.
			progressDialog.dismiss();
			alertDialog.dismiss();
			mDialog.dismiss();
	}

	/** Activity Exit */
	public static void exitApp() {
		// Pops every activity registered on the shared stack, not just this one.
		ActivityStackUtil.getInstance().popAllActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	public void showProgressDialog() {
		// The check stops repeated calls from showing the dialog twice. A dim amount of 0 with
		// FLAG_DIM_BEHIND keeps the screen behind undimmed, and neither back nor an outside touch
		// closes the dialog.
		if (mDialog != null && !mDialog.isShowing()) {

			mDialog.show();
			mDialog.setContentView(R.layout.loading_process_dialog_color);
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.dimAmount = 0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
		}
	}

	public void showProgressDialog(boolean cancel) {
		// Same as the version without arguments, except cancel decides whether back closes it;
		// cancel on outside touch is left as it was.
		if (mDialog != null && !mDialog.isShowing()) {

			mDialog.show();
			mDialog.setContentView(R.layout.loading_process_dialog_color);
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.dimAmount = 0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.setCancelable(cancel);
		}
	}
	public void dissmissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	/** init View */
	@Override
	public void iniView() {
		// A new empty Bundle for passing data between screens, not the saved instance state.
		bundle = new Bundle();
		// 通过资源ID来创建dialog
		mDialog = new Dialog(this, R.style.DialogStyle);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(true);

		// The single confirm button calls dialogButtonEvent, so a subclass can override what
		// confirm does; back cannot close this alert.
		alertDialog = new AlertDialog.Builder(this).setTitle("").setCancelable(
				false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogButtonEvent();
					}
				}).create();

		// Built during onCreate on the UI thread, so it runs on the main looper and every message
		// reaches messageHandler there.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				messageHandler(msg);
			}
		};

		inflater = LayoutInflater.from(this);
		// Inflated once with no parent. HandleNetwork and showErrorNet attach this same instance,
		// so it can sit in only one parent at a time.
		llNetworkError = (LinearLayout) inflater.inflate(
				R.layout.layout_network_error, null);
		lParamsNetworkError = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view_loading = (LinearLayout) inflater.inflate(R.layout.view_loading,
				null);
		// Set here as well as in onStart, so messages sent during onCreate are handled.
		isSend = true;
		toastUtil = new ToastUtil(this);
		app = SnsApp.getInstance();
		loginToken = this.app.getLoginToken();
		wholeParam = this.app.getWholeParamInfo();
		// getLoginToken must return a non-null token, since its user id is read at once.
		_userId = loginToken.getUserId();
		cacheData = this.app.getShareCacheData();
	}

	// 显示加载框
	public void showUpdate() {
		// Shows the loading dialog only while the screen is between start and stop.
		if (isSend) {
			showProgressDialog();
		}
	}

	public void showUpdate(boolean cancel) {
		if (isSend) {
			showProgressDialog(false);
		}
	}

	public void hideUpdata() {
		dissmissProgressDialog();
	}

	@Override
	public void onStart() {
		// Set before super.onStart so handling resumes as soon as the screen is visible again.
		isSend = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		isSend = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		isSend = false;
		dismissDialog();
		// Cleared after the dialogs are dismissed, so code reading this field after destroy sees
		// null.
		handler = null;
		// Removes only this activity from the shared stack pushed in onCreate.
		ActivityStackUtil.getInstance().popActivity(this);
		super.onDestroy();
	}

	protected void showToast(String content, Integer drawableId) {
		// Inflated once and reused. Its minimum size is the screen size from AppConstant, so the
		// toast_bg background covers the whole screen.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.diy_toast, null);
			view.setMinimumHeight(AppConstant.screenHeight);
			view.setMinimumWidth(AppConstant.screenWidth);
		}
		view.setBackgroundResource(R.drawable.toast_bg);
		// A null or 0 id leaves the icon the reused view showed last time.
		if (drawableId != null && drawableId != 0) {
			ImageView iv = (ImageView) view.findViewById(R.id.action_icon);
			iv.setImageResource(drawableId);
		}

		TextView title = (TextView) view.findViewById(R.id.action_text);
		// Null or empty content hides the text line instead of showing a blank one.
		if (content != null && content.length() > 0) {
			title.setText(content);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		// One Toast is reused, so each call swaps in the same view and shows it again.
		if (toast == null) {
			toast = new Toast(this);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	protected void showToastNoMask(Integer drawableId) {
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.diy_toast, null);
			view.setMinimumHeight(AppConstant.screenHeight);
			view.setMinimumWidth(AppConstant.screenWidth);
		}
		// Transparent background instead of toast_bg, and the text line is always hidden, so only
		// the icon shows.
		view.setBackgroundResource(R.drawable.transparent);
		if (drawableId != null && drawableId != 0) {
			ImageView iv = (ImageView) view.findViewById(R.id.action_icon);
			iv.setImageResource(drawableId);
		}

		View title = view.findViewById(R.id.action_text);
		title.setVisibility(View.GONE);

		if (toast == null) {
			toast = new Toast(this);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	protected void showToast(String content) {
		// Passing 0 skips the icon update, so the previous icon stays.
		showToast(content, 0);
	}

	protected void showToast(String content, Boolean isSuccess) {
		// isSuccess is unboxed here, so a null Boolean throws NullPointerException.
		if (isSuccess) {
			showToast(content, R.drawable.tc_true);
		} else {
			showToast(content, R.drawable.tc_wrong);
		}
	}

	protected void addCloseRightToLeftAnimation() {
		overridePendingTransition(R.anim.activity_close_enter,
				R.anim.base_slide_right_out);
	}

	protected void callHomeKey() {
		// Opens the home screen as a new task, sending the app to the background without finishing
		// any activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	protected View getRootView() {
		// First child of android.R.id.content, which is the root of the layout given to
		// setContentView.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	protected View getnoMessage() {
		// Inflates a new view with no parent on every call; the caller attaches it.
		View noMessage = inflater.inflate(R.layout.no_message_hint_ll, null);
		return noMessage;
	}

	/**
	 * Returns false only when viewType is above 0 and the network check fails; 0 returns true
	 * without checking. For example, viewType 2 with no network casts the root to RelativeLayout,
	 * adds the error view at full size and returns false. The cast must match the real root class.
	 */
	protected boolean HandleNetwork(int viewType) {
		boolean result = true;
		if (viewType > 0) {
			if (!app.checkNetState()) {
				if (viewType == 1) {
					LinearLayout rootView = (LinearLayout) getRootView();
					rootView.addView(llNetworkError, lParamsNetworkError);
				} else if (viewType == 2) {
					RelativeLayout rootView = (RelativeLayout) getRootView();
					rootView.addView(llNetworkError, lParamsNetworkError);
				} else if (viewType == 3) {
					FrameLayout rootView = (FrameLayout) getRootView();
					rootView.addView(llNetworkError, lParamsNetworkError);
				}
				result = false;
			}
		}

		return result;
	}

	protected void showErrorNet(int viewType) {
		// Type 1 removes every child of the root, so page content is gone. Types 2 and 3 only move
		// the error view and leave the content under it.
		if (viewType == 1) {
			LinearLayout rootView = (LinearLayout) getRootView();
			rootView.removeAllViews();
			rootView.addView(llNetworkError, lParamsNetworkError);
		} else if (viewType == 2) {
			RelativeLayout rootView = (RelativeLayout) getRootView();
			detachNetworkError();
			rootView.addView(llNetworkError, lParamsNetworkError);
		} else if (viewType == 3) {
			FrameLayout rootView = (FrameLayout) getRootView();
			detachNetworkError();
			rootView.addView(llNetworkError, lParamsNetworkError);
		}
	}

	private void detachNetworkError() {
		// A view can have only one parent, so it is taken from its current one before being added
		// again.
		if (llNetworkError.getParent() != null) {
			((ViewGroup) llNetworkError.getParent()).removeView(llNetworkError);
		}
	}

	// 用viewReplace替换根布局中的view
	protected View replaceView(int viewType, View view, LinearLayout viewReplace) {
		// Returns the root, or null for a type other than 1 to 3. view must be a direct child of
		// the root, and viewReplace takes over its layout params at the end of the child list.
		ViewGroup rootView = null;
		if (viewType == 1) {
			rootView = (LinearLayout) getRootView();
			rootView.removeView(view);
			rootView.addView(viewReplace, view.getLayoutParams());
		} else if (viewType == 2) {
			rootView = (RelativeLayout) getRootView();
			if (rootView != null) {
				rootView.removeView(view);
				rootView.addView(viewReplace, view.getLayoutParams());
			}
		} else if (viewType == 3) {
			rootView = (FrameLayout) getRootView();
			rootView.removeView(view);
			rootView.addView(viewReplace, view.getLayoutParams());
		}
		return rootView;
	}

	protected void initRefreshBtn() {
		// The current content view must contain btnRefresh. Its clicks go to this activity's
		// onClick.
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(this);
	}
}

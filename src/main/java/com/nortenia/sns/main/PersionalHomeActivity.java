/*
 * Shows a user's home feed page in a pull-to-refresh WebView and connects it to native screens and
 * local storage. onCreate builds the page URL from the logged-in user id. getFromData may switch
 * that URL to another user's uid taken from the intent extras. The page is then loaded while a
 * countdown timer watches for a timeout. The page calls native code through the
 * JavascriptInterface registered as androidWebView, and native code answers by loading
 * javascript:iBridge URLs. A timeout (code 405) or a load error swaps the page for a network error
 * view with a refresh button.
 */
package com.nortenia.sns.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.activity.StarHomePageActivity;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.interfaces.MainGroupListener;
import com.taldenex.app.android.utils.AlertDialogUtil;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.ResizeLinearLayout;
import com.nortenia.iphonedialog.DialogItem;
import com.nortenia.iphonedialog.IphoneDialogFactory;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.more.BackgroundSettingActivity;
import com.nortenia.sns.more.PersonActivity;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.Ofuser;

public class PersionalHomeActivity extends BaseActivity implements MainGroupListener {
	/**
	 * Entries for the dialog opened by setBackgroundImg; initDialogItem fills them once in
	 * onCreate.
	 */
	private final ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView webView = null;
	private ProgressBar progressView = null;
	private TextView persion_title = null;
	private Button rightBut = null, btnBack = null, btnSend = null;
	private ImageView ivAddFriend = null;
	private UserDaoImpl userDaoImpl = null;
	private String userId = null;
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; bridge methods such as openDynamicInput and changeRelation use it to reach the UI
	 * thread.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private EditText etSend = null;
	private View llReply = null;
	private InputMethodManager imm = null;
	private RelativeLayout.LayoutParams llReplyParams = null;
	/**
	 * wbId, cmId and rpUid are set by openDynamicInput and sent back unchanged with the reply.
	 * imgUrl and skinId are overwritten by the background broadcast, and imgUrl also feeds the
	 * chat entry made in MyHandler code 4.
	 */
	private String url, wbId, cmId, rpUid, imgUrl, skinId;
	private ResizeLinearLayout llResize = null;
	/**
	 * inputIsShow is true while the reply bar and keyboard are up; the touch, back-key, resize and
	 * send paths check or clear it. isopen blocks a second detail screen until onResume clears it.
	 */
	private boolean inputIsShow = false, isopen = false;
	boolean mswitch = false;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Seconds left before the load counts as timed out; set to 16 only when startTime builds a new
	 * timer.
	 */
	private int totalTime;
	/**
	 * Set by a timeout or a load error and read by onPageFinished; only the error view's refresh
	 * button sets it back to false.
	 */
	private boolean isTimeout = false;
	private ContentResolver cr;
	/**
	 * Last line count seen by EditTextWatcher, so the reply bar is resized only when the count
	 * changes.
	 */
	private int lineCount = 1;
	/**
	 * Starts empty so the hint code can call length() before any reply target arrives.
	 */
	private String reName = "";
	/**
	 * Profile of the viewed user, set from the code 1017 result in messageHandler.
	 */
	private static User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persionallayout);
		PersonActivity.loadImage = true;
		cr = getContentResolver();
		userId = loginToken.getUserId();
		userDaoImpl = new UserDaoImpl(cr, userId);
		toastUtil = new ToastUtil(this);
		// The default URL shows the logged-in user's own page; getFromData replaces it when the
		// intent names another user.
		url = WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=" + userId + "&v=120";

		// findview must run first, because getFromData and setListener both use the views it looks
		// up.
		findview();
		// getFromData runs before setListener because setListener installs the edit button handler
		// only while other_uid is still null.
		getFromData();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initDialogItem();
		setListener();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, new IntentFilter(SENDBROADCAST));
		webView.loadUrl(url);
		// Starts the timeout countdown for this first load; onPageFinished or code 405 stops it.
		startTime();

	}

	private String other_uid = null, titleName = null;
	private Bundle bundle;

	/**
	 * The "from" extra decides whose page to show. "talk", "recommend" and "serch_friend" read the
	 * user from playerid, playername and headImageUrl. "dynamic" and "comment" read other_uid and
	 * name instead. Any other value, or no extras, keeps the own page.
	 */
	private void getFromData() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if ("talk".equals(bundle.getString("from"))) {
				getPayerData();
				showIsFriend(true);
			} else if ("dynamic".equals(bundle.getString("from")) || "comment".equals(bundle.getString("from"))) {
				other_uid = bundle.getString("other_uid");
				if (other_uid != null) {
					url = WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=" + userId + "&uid=" + other_uid + "&v=120";
					titleName = bundle.getString("name");
					showIsFriend(true);
				} else
					titleName = null;
				BaseUtil.LogII(url);
			} else if ("recommend".equals(bundle.getString("from"))) {
				getPayerData();
				showIsFriend(false);
			} else if ("serch_friend".equals(bundle.getString("from"))) {// 搜索好友
				getPayerData();
				showIsFriend(false);
			}

		}

		if (other_uid == null) {
			btnBack.setBackgroundResource(R.drawable.tc_navback_nor);
			rightBut.setBackgroundResource(R.drawable.tc_eoplen);
		} else {
			// For another user, the profile is fetched with code 1017 and the edit and add-friend
			// buttons are hidden; the own page only gets its button backgrounds.
			requestData((short) 1017, other_uid);
			rightBut.setVisibility(View.GONE);
			ivAddFriend.setVisibility(View.GONE);
		}
		// Names longer than 13 characters are cut: a 20-character reName shows its first 13
		// characters followed by "...". At this point reName is still "", so the hint starts
		// empty.
		etSend.setHint((reName.length() > 13) ? reName.substring(0, 13) + "..." : reName);
		// titleName keeps the other user's name for the chat entry that changeRelation makes.
		persion_title.setText((titleName == null) ? getString(R.string.persion_page) : getString(R.string.friend_page));
	}

	/**
	 * Calls startActionData with operation 5004 and the given id.
	 */
	public void addPlayer(String id, String notifyid) {
		startActionData((short) 5004, id);
	}

	/**
	 * Fills other_uid, the page URL, the title name and the head image from the player extras;
	 * bundle must already have been set by getFromData.
	 */
	private void getPayerData() {
		other_uid = bundle.getString("playerid");
		url = WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=" + userId + "&uid=" + other_uid + "&v=120";
		titleName = bundle.getString("playername");
		imgUrl = bundle.getString("headImageUrl");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findview() {
		progressView = (ProgressBar) findViewById(R.id.progressView);
		persion_title = (TextView) findViewById(R.id.persion_title);
		rightBut = (Button) findViewById(R.id.rightBut);
		btnBack = (Button) findViewById(R.id.back);
		ivAddFriend = (ImageView) findViewById(R.id.ivAddFriend);
		rightBut.setOnClickListener(this);
		persion_title.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ivAddFriend.setOnClickListener(this);

		// The WebView is created in code inside a PullToRefreshWebView and added as llResize's
		// first child. JavaScript is enabled because the page and this activity talk through the
		// androidWebView bridge and javascript: URLs.
		pullToRefreshWebView = new PullToRefreshWebView(getApplicationContext());
		LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llResize = (ResizeLinearLayout) findViewById(R.id.llResize);
		llResize.addView(pullToRefreshWebView, 0, laParams);
		webView = pullToRefreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new MyClient());
		webView.addJavascriptInterface(new JavascriptInterface(), "androidWebView");
		webView.setWebChromeClient(new MyChromeClient());

		etSend = (EditText) findViewById(R.id.etSend);
		llReply = findViewById(R.id.llReply);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	// 转义后放入 JavaScript 单引号字符串
	private static String escapeJs(String text) {
		// Backslashes are doubled first; doing it later would double the backslashes just added
		// before quotes and line breaks. Example: it's becomes it\'s, and a newline becomes the
		// two characters \n, so the text cannot end the quoted JavaScript string early.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private void setListener() {
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press on the page while the reply bar is open closes the bar and keyboard.
				// Returning false lets the WebView still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN && inputIsShow) {
					inputIsShow = false;
					llReply.setVisibility(View.GONE);
					KeyboardUtil.HideKeyboard(PersionalHomeActivity.this);
				}
				return false;
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {// 回复

					@Override
					public void onClick(View arg0) {
						// Empty input and input over 140 characters only show a toast; 150
						// characters, for example, gives a message quoting 150.
						if (etSend.getText().length() == 0) {
							showToast("请输入内容", R.drawable.tc_nowaiting);
						} else if (etSend.getText().length() > 140) {
							showToast("超过140个字，已输入" + etSend.getText().length() + "字", R.drawable.tc_nowaiting);
						} else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// String.valueOf turns a null id into the text null, so
									// escapeJs never receives null. The page gets post id, comment
									// id, reply user id, text and reply name, in that order.
									webView.loadUrl("javascript:iBridge.replyWb('" + escapeJs(String.valueOf(wbId)) + "','"
											+ escapeJs(String.valueOf(cmId)) + "','" + escapeJs(String.valueOf(rpUid)) + "','"
											+ escapeJs(etSend.getText().toString()) + "','" + escapeJs(String.valueOf(reName)) + "');");
									inputIsShow = false;
									KeyboardUtil.HideKeyboard(PersionalHomeActivity.this);
									llReply.setVisibility(View.GONE);
									etSend.setText("");
								}
							});
						}
					}
				});
		// 输入框键盘隐藏
		llResize.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				BaseUtil.LogI("oldh:" + oldh + "   h:" + h);
				// A taller layout is taken as the keyboard closing. If webviewHeight is still 0,
				// the first such height becomes the reference.
				if (h > oldh) {
					// 键盘隐藏
					if (webviewHeight == 0)
						webviewHeight = h;
					// Only when the layout is back at the recorded full height is the reply bar
					// closed and both the web view and llResize pinned to that height;
					// intermediate heights are ignored.
					if (h == webviewHeight) {
						inputIsShow = false;
						if (llResize != null)
							llReply.setVisibility(View.GONE);
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) pullToRefreshWebView.getLayoutParams();
						lParams.height = webviewHeight;
						pullToRefreshWebView.setLayoutParams(lParams);
						RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) llResize.getLayoutParams();
						lParams2.height = webviewHeight;
						llResize.setLayoutParams(lParams2);
					}
				}
			}
		});

		// Only the own page gets an edit button, and it replaces the listener findview set. It
		// opens NewLoginListActivity with request code 1, and onActivityResult reloads the page
		// when that screen returns RESULT_OK.
		if (other_uid == null) {
			rightBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersionalHomeActivity.this, NewLoginListActivity.class);
					intent.putExtra("from", "edit");
					startActivityForResult(intent, 1);
				}
			});
		}

		// Replaces findview's listener on the back button, so back closes the screen and hides the
		// keyboard.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				BaseUtil.hideSoftInput(PersionalHomeActivity.this);
			}
		});

		etSend.addTextChangedListener(new EditTextWatcher());
		pullToRefreshWebView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_flip1));
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// When AppConstant.CONNECT_OPEN is false, the refresh goes straight to the timeout
				// path with code 405 instead of loading.
				if (AppConstant.CONNECT_OPEN) {
					webView.loadUrl(url);
					// If an earlier countdown is still running, startTime leaves it as is, and the
					// refresh shares its remaining seconds.
					startTime();
				} else
					handler.sendEmptyMessage(405);
			}
		});
	}

	/**
	 * A timer is built only when none is running; clearTimer nulls both fields to allow the next
	 * one. The task runs at once and then every 1000 ms. totalTime drops from 16 to 0 over the
	 * first 16 runs. From the 17th run, about 16 seconds in, it sends 405 each second until
	 * clearTimer is called.
	 */
	private void startTime() {
		if (timerTask == null || timer == null) {
			totalTime = 8 * 2;
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (totalTime > 0) {
						totalTime--;
						BaseUtil.LogE(totalTime);
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(405);
							BaseUtil.LogE("发送");
						}
					}
				}
			};
			// Timer(true) runs on a daemon thread, so it does not keep the process alive.
			timer = new Timer(true);
			timer.schedule(timerTask, 0, 1000);
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 405:
			clearTimer();
			isTimeout = true;
			progressView.setVisibility(View.GONE);
			pullToRefreshWebView.setVisibility(View.GONE);
			pullToRefreshWebView.onRefreshComplete();
			onNetworkError();
			break;
		case 1017:
			PersionalHomeHander persionHomeHander = (PersionalHomeHander) msg.obj;
			user = persionHomeHander.getUser();
			// The head image is filled only when the intent gave none, so a headImageUrl extra
			// wins; MyHandler code 4 puts it in the chat entry.
			if (other_uid != null && imgUrl == null)
				imgUrl = user.getUheadUrl();
			// When the profile's nickname equals the signed-in nickname, its head image URL is
			// saved under imgUrl in shared preferences, skipping null or empty URLs.
			if (user.getNickname().equals(WholeData.nickname)) {
				if (user != null && !"".equals(user)) {
					String imgUrl = user.getUheadUrl();
					if (imgUrl != null && !"".equals(imgUrl))
						SharedPreferencesUtil.saveStr(this, "imgUrl", imgUrl);
				}
			}
			break;
		}
	}

	/**
	 * Runs UI work requested by bridge calls: 0 opens the reply bar, 1 follows a local friend
	 * delete, 3 asks to confirm a removal, 4 adds a chat entry. It holds the activity only through
	 * a WeakReference.
	 */
	private class MyHandler extends Handler {
		WeakReference<PersionalHomeActivity> mActivity;

		MyHandler(PersionalHomeActivity activity) {
			mActivity = new WeakReference<PersionalHomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PersionalHomeActivity theActivity = mActivity.get();
			switch (msg.what) {
			case 0:
				theActivity.llReply.setVisibility(View.VISIBLE);
				theActivity.etSend.requestFocus();
				theActivity.imm.showSoftInput(theActivity.etSend, 2); // 显示软件盘
				theActivity.inputIsShow = true;
				theActivity.etSend.setText("");
				// The hint is recomputed from the reName the page just sent, with the same
				// 13-character cut as getFromData.
				etSend.setHint((reName.length() > 13) ? reName.substring(0, 13) + "..." : reName);
				super.handleMessage(msg);
				break;
			case 1:
				// Code 1 follows the local delete in deleteUser: both buttons are hidden,
				// setIsRead is called for other_uid and the two broadcasts go out.
				theActivity.ivAddFriend.setVisibility(View.GONE);
				theActivity.rightBut.setVisibility(View.GONE);
				theActivity.sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
				userDaoImpl.setIsRead(other_uid);
				theActivity.sendBroadcast(new Intent("com.taldenex.isshow.redpoint"));
				break;
			case 3:// 是否删除好友
				DialogUtil.create(theActivity, getString(R.string.wenxin), getString(R.string.is_delete_friends), getString(R.string.Ensure),
						getString(R.string.Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only button index 0 asks the page to remove the friend through
								// iBridge.relFriend.
								if (which == 0) {
									webView.loadUrl("javascript:iBridge.relFriend(null);");
								}

							}
						});
				break;
			case 4:
				// Code 4 stores a local chat entry for the viewed user from other_uid, imgUrl and
				// titleName, with the talkstart text as its message, then broadcasts.
				ImMessage message = new ImMessage();
				message.setUid(other_uid);
				message.setnHead(imgUrl);
				message.setuName(titleName);
				userDaoImpl.insertOfuser(message);
				userDaoImpl.insertMessage(message, getString(R.string.talkstart));
				sendBroadcast(new Intent("com.taldenex.show.redpoint"));
				sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
				break;
			}
		}
	}

	private void showIsFriend(boolean isFriend) {
		if (!isFriend) {
			ivAddFriend.setVisibility(View.GONE);
			rightBut.setVisibility(View.GONE);
		} else {
			ivAddFriend.setVisibility(View.GONE);
			rightBut.setVisibility(View.GONE);
		}
		if (other_uid != null) {
			btnBack.setBackgroundResource(R.drawable.tc_navback_nor);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddFriend:
			ivAddFriend.setVisibility(View.GONE);
			rightBut.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseUtil.LogII("onActivityResult resultCode " + resultCode);
		// Request code 1 is the edit screen started from the right button; a successful result
		// reloads the page to show the change.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			webView.loadUrl(url);
		}
	}

	/**
	 * The background entry opens BackgroundSettingActivity for the viewed user when other_uid is
	 * set, and otherwise for the logged-in user. The cancel entry only does DialogItem's own
	 * click.
	 */
	public void initDialogItem() {

		mItems.add(new DialogItem(R.string.setbackground, R.layout.custom_dialog_normal) {

			@Override
			public void onClick() {
				Intent intentSet = new Intent(PersionalHomeActivity.this, BackgroundSettingActivity.class);
				if (other_uid != null) {
					intentSet.putExtra("userId", other_uid);
				} else {
					intentSet.putExtra("userId", userId);
				}

				startActivity(intentSet);
			}
		});
		mItems.add(new DialogItem(R.string.cancel2, R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while the reply bar is open only closes the bar and keyboard; the activity stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && inputIsShow) {
			llReply.setVisibility(View.GONE);
			KeyboardUtil.HideKeyboard(PersionalHomeActivity.this);
			inputIsShow = false;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Skips calls where the line count is unchanged, or 0 as EditText reports before it
			// has a layout.
			if (etSend.getLineCount() == 0 || etSend.getLineCount() == lineCount)
				return;
			lineCount = etSend.getLineCount();
			if (lineCount <= 5) {
				llReplyParams = (RelativeLayout.LayoutParams) llReply.getLayoutParams();
				// The bar grows by one line height per extra line, up to 5 lines. Example: with
				// density 2 and a 40 px line height, 3 lines give 90 + 2*40 = 170 px. From the 6th
				// line on, the height stays at the 5-line value.
				llReplyParams.height = (int) (45 * AppConstant.density + (lineCount - 1) * etSend.getLineHeight());
				llReply.setLayoutParams(llReplyParams);
			}
		}
	}

	private class MyClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links with the same host (ignoring case) and scheme as WholeData.rootUrl load in
			// this WebView. Anything else goes to another app through ACTION_VIEW and is dropped
			// if no app can open it. Returning true in both cases means the WebView never follows
			// a link by itself. If rootUrl has no host, every link goes outside.
			Uri target = Uri.parse(url);
			Uri root = Uri.parse(WholeData.rootUrl);
			if (root.getHost() != null && root.getHost().equalsIgnoreCase(target.getHost())
					&& TextUtils.equals(root.getScheme(), target.getScheme())) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, target));
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Marks the load failed so onPageFinished for this load shows the error view instead
			// of the page.
			isTimeout = true;
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The first finished load records the full height that the resize listener later
			// restores.
			if (webviewHeight == 0)
				webviewHeight = pullToRefreshWebView.getHeight();
			if (webView != null)
				webView.scrollBy(0, 1);
			progressView.setVisibility(View.GONE);
			// The load has ended, so the timeout countdown stops here.
			clearTimer();
			pullToRefreshWebView.onRefreshComplete();
			// isTimeout may have been set by onReceivedError or by code 405; while it is set, a
			// finished load still shows the error view.
			if (!isTimeout) {
				RelativeLayout llRoot = (RelativeLayout) getRootView();
				llRoot.removeView(llNetworkError);
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				pullToRefreshWebView.setVisibility(View.VISIBLE);
			} else {
				pullToRefreshWebView.setVisibility(View.GONE);
				onNetworkError();// 无网络
			}
		}
	}

	/**
	 * Full height of the web view area; it stays 0 until onPageFinished or the first
	 * keyboard-close resize records it.
	 */
	private int webviewHeight = 0;

	private class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressView.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The page's alert becomes a native dialog and is confirmed at once, so the script
			// continues without waiting. Returning true keeps WebView from showing its own dialog.
			DialogUtil.alert(PersionalHomeActivity.this, "警告", message, null);
			result.confirm();
			return true;
		}
	}

	private void requestData(short pro, String uid) {
		// The profile request runs on a new thread; messageHandler reads its PersionalHomeHander
		// under code 1017.
		PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
		hander.pullValue(pro, uid);
		new Thread(hander).start();
	}

	private void startActionData(short oper, String friendUid) {
		showUpdate();
		// Runs the ActionHander with the operation and friend uid on a new thread after
		// showUpdate.
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper(oper);
		aHander.passFriendsId(friendUid);
		new Thread(aHander).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the isopen guard so toPosterDetail can open a detail screen again after the user
		// returns.
		isopen = false;
	}

	/**
	 * 显示网络错误页面
	 */
	private boolean onNetworkError() {
		// The error view is removed before it is added, so it is never attached twice, which
		// addView rejects. The refresh button clears isTimeout, reloads and restarts the
		// countdown. The pull-to-refresh view stays hidden until onPageFinished shows it.
		final RelativeLayout view = (RelativeLayout) super.getRootView();
		view.removeView(llNetworkError);
		view.addView(llNetworkError, lParamsNetworkError);
		webView.setVisibility(View.GONE);

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isTimeout = false;
				pullToRefreshWebView.setVisibility(View.GONE);
				view.removeView(llNetworkError);
				webView.loadUrl(url);
				startTime();
			}
		});
		return true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ImgUrl and skinId are taken only when ImgUrl is present, so a broadcast without it
			// keeps the old pair. The page background changes only when both values are non-empty.
			if (!TextUtils.isEmpty(intent.getStringExtra("ImgUrl"))) {
				imgUrl = intent.getStringExtra("ImgUrl");
				skinId = intent.getStringExtra("skinId");
			}
			if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(skinId)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:iBridge.changeMyBg('" + escapeJs(imgUrl) + "','" + escapeJs(skinId) + "');");
					}
				});
			}
		}
	};

	/**
	 * Cancels and nulls both timer fields so the next startTime builds a fresh countdown; it does
	 * nothing when no timer exists.
	 */
	private void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(this);
	}

	@Override
	public void onListener(int range) {
		// The MainGroupListener callback reloads the current page URL.
		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView.clearHistory();
		}
		imm = null;
		unregisterReceiver(receiver);
		super.onDestroy();
		PersionalHomeHander.clear();
	}

	/**
	 * Exposed to the page as androidWebView; only methods carrying the JavascriptInterface
	 * annotation can be called from the page.
	 */
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void openDynamicPerson(String uid, String name) {
			if (!uid.equals(loginToken.getUserId())) {
			}
		}

		// The page calls these on a thread of its own: toasts and dialogs go to the main thread.
		@android.webkit.JavascriptInterface
		public void callLike() {
			handler.post(() -> showToastNoMask(R.drawable.tc_like));
		}

		@android.webkit.JavascriptInterface
		public void setBackgroundImg() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					IphoneDialogFactory.createCustomDialog(PersionalHomeActivity.this, mItems, R.style.CustomDialogOld);// 调用方法生成dialog
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void deleteDynamicResult(final String result) {
			// A result of "1" shows the success toast; any other value shows the failure toast.
			handler.post(() -> toastUtil.show("1".equals(result) ? "删除成功" : "删除失败"));
		}

		@android.webkit.JavascriptInterface
		public void deleteDynamic(final String weiboid) {
			handler.post(() -> AlertDialogUtil.AlertDialogYesOrNo(PersionalHomeActivity.this, "确定删除吗?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog's listener asks the page to delete post weiboid through
					// iBridge.delWb.
					webView.loadUrl("javascript:iBridge.delWb(" + weiboid + ");");
				}
			}, null));
		}

		@android.webkit.JavascriptInterface
		public void openDynamicInput(String wbId, String cmId, String rpUid, String reName) {
			// Stores the reply target that btnSend reads. Code 0 then opens the bar on the main
			// thread and shows reName as the hint.
			PersionalHomeActivity.this.wbId = wbId;
			PersionalHomeActivity.this.cmId = cmId;
			PersionalHomeActivity.this.rpUid = rpUid;
			PersionalHomeActivity.this.reName = reName;
			mHandler.sendEmptyMessage(0);
		}

		@android.webkit.JavascriptInterface
		public void toPosterDetail(String _aid, String _type, String _title, String imgUrl) {
			// 跳到详情界面
			if (!isopen) {
				// isopen stops rapid taps from opening several detail screens, and onResume clears
				// it. _aid must be a decimal integer string, because Integer.valueOf parses it.
				isopen = true;
				Intent intent = new Intent(PersionalHomeActivity.this, DetailPageActivity.class);
				intent.putExtra("id", Integer.valueOf(_aid));
				intent.putExtra("kind", _type);
				intent.putExtra("title", _title);
				intent.putExtra("imgurl", imgUrl);
				startActivity(intent);
			}
		}

		@android.webkit.JavascriptInterface
		public void changeRelation(int relation) {
			LogUtil.loge("关系>>>>>>>>>>>>>>>>>>>>" + relation);
			// Relation 3 adds a chat entry through MyHandler code 4. Any non-zero relation becomes
			// the addFriendType result for the screen that started this one; 0 leaves the result
			// unchanged.
			if (relation == 3) {
				mHandler.sendEmptyMessage(4);
			}

			if (relation != 0) {
				Intent intent = new Intent();
				intent.putExtra("addFriendType", relation);
				setResult(RESULT_OK, intent);
			}
		}

		@android.webkit.JavascriptInterface
		public void deleteUser(final String uid) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// An empty uid first asks the user to confirm (code 3), and that confirmation
					// asks the page to drop the friend. A given uid deletes that user's local row,
					// clears the app-wide friend flag and runs code 1.
					if (TextUtils.isEmpty(uid)) {
						mHandler.sendEmptyMessage(3);
					} else {
						cr.delete(Ofuser.OFUSER_URI, "uid = ?", new String[] { uid });
						SnsApp.getInstance().getWholeParamInfo().setFriend(false);
						mHandler.sendEmptyMessage(1);
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void toFriendsComment(String other_uid, String otherHeardImg, String otherName) {// 好友评论点击进入评论页面
			// Taps without a uid are ignored; the uid goes out as both id and uc_uid.
			if (!TextUtils.isEmpty(other_uid)) {
				Intent intentset = new Intent(PersionalHomeActivity.this, CirclesDiscussActivity.class);
				intentset.putExtra("id", other_uid);
				intentset.putExtra("uc_uid", other_uid);
				intentset.putExtra("headImageUrl", otherHeardImg);
				intentset.putExtra("playername", otherName);
				startActivity(intentset);
			}

		}

		@android.webkit.JavascriptInterface
		public void toBigImg(final String imgUrl) {
			System.out.println("用户的头像>>>>" + imgUrl);
			// Opening the image screen is posted to the main thread with the tapped image URL.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(PersionalHomeActivity.this, MImageActivity.class);
					intent.putExtra("ImgUrl", imgUrl);
					startActivity(intent);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void toStarHome(final String uid, String name, final String relation) {
			// Opens the star home page with uid as aid and relation as status; name is not passed
			// on.
			intent = new Intent(PersionalHomeActivity.this, StarHomePageActivity.class);
			intent.putExtra("aid", uid);
			intent.putExtra("status", relation);
			startActivity(intent);
		}
	}
}

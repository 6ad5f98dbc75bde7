/*
 * Shows one post's detail page in a WebView and lets the user reply to it from a native input bar.
 * initInstance reads the post and reply target from the launching intent, registers
 * JavascriptListener as androidWebView, and loads the page. The page calls back to open profiles
 * or item screens, to change the reply target, or to report that the post was deleted. The reply
 * target fields are shared state: they are set from the intent, overwritten by openDynamicInput,
 * and read when send builds the iBridge.replyDetailWb call. The handler opens the input bar both
 * when a page finishes loading and when the page asks for it.
 */
package com.nortenia.sns.dynamic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.activity.AdvertisingInfoActivity;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.BaseWebView;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.util.LogUtil;

import org.nortenia.base.BaseActivity;

public class FriendsDynamicDetail extends BaseActivity {
	private BaseWebView webView;
	private TextView tvTitle;
	private TaldenexEditText etSend;// 发布评论
	private Button btnSend;
	private String urlString;
	private ToastUtil toastUtil;
	private String weiboid;
	/**
	 * wbId, cmId, rpUid and reName form the current reply target; wbId starts equal to weiboid,
	 * which is otherwise used only to build the page URL.
	 */
	private String wbId;
	private String cmId;
	private String rpUid;
	private String reName;
	private String model;

	private Intent intent;
	private View llReply;
	private InputMethodManager imm;
	private RelativeLayout.LayoutParams llReplyParams;
	private RelativeLayout RelatllReply;

	// 编辑框当前行数，最多按5行计算高度
	private int lineCount = 1;
	/**
	 * isopen blocks a second toPosterDetail launch until onResume clears it; inputIsShow tracks
	 * whether the reply bar is open and decides what a touch or back press does.
	 */
	private boolean isopen = false, inputIsShow = false;
	/**
	 * Runs the send step; the separate handler field below opens the bar and is set to null on
	 * destroy.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendsdynamic_detail);//动态详情
		// With no network the screen finishes before any view lookup, so findview, setListener and
		// initInstance never run.
		if (!app.checkNetState()) {
			showToast(getString(R.string.network_exception), false);
			finish();
			return;
		}
		// findview must come before initInstance, which uses tvTitle and webView.
		findview();
		setListener();
		initInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		isopen = false;
	}

	private void findview() {
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		webView = (BaseWebView) findViewById(R.id.webview);
		tvTitle = (TextView) findViewById(R.id.titleText);
		RelatllReply = (RelativeLayout) findViewById(R.id.llReply);
		btnSend = (Button) findViewById(R.id.btnSend);
		llReply = findViewById(R.id.llReply);
		etSend = (TaldenexEditText) findViewById(R.id.etSend);
		etSend.addTextChangedListener(new EditTextWatcher());
	}

	private void initInstance() {
		intent = getIntent();
		weiboid = intent.getStringExtra("weiboid");
		wbId = weiboid;
		cmId = intent.getStringExtra("cmId");
		rpUid = intent.getStringExtra("rpUid");
		reName = intent.getStringExtra("name");
		// After this prefix reName is never null; a missing extra gives the prefix followed by the
		// text null.
		reName = "回复:"+reName;
		BaseUtil.LogII("reName  "+reName);
		tvTitle.setText(intent.getStringExtra("title"));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		toastUtil = new ToastUtil(this);
		urlString = WholeData.rootUrl + "Mobile/Android/TrendsDetail?userId="
				+ loginToken.getUserId() + "&weiboid=" + weiboid;
		webView.addJavascriptInterface(new JavascriptListener(),
				"androidWebView");
		webView.setWebViewClient(new myWebViewClient());
		webView.loadUrl(urlString);
		// Paired with the hideUpdata calls in the WebViewClient when a page finishes or fails.
		showUpdate();
	}

	// 转义后放入JS单引号字符串
	private static String escapeJs(String value) {
		// Backslashes are replaced first, so the backslashes added later for quotes and line
		// breaks are not doubled again; for example it's becomes it\'s and a\b becomes a\\b.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void setListener() {
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the page while the bar is open closes the bar and keyboard; returning
				// false still lets the WebView handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& inputIsShow) {
					inputIsShow = false;
					llReply.setVisibility(View.GONE);
					KeyboardUtil.HideKeyboard(FriendsDynamicDetail.this);
				}
				return false;
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Length counts characters: empty text gets a prompt, and over 140, such as 150,
				// gets a toast that shows the count 150.
				if (etSend.getText().length() == 0) {
					toastUtil.show("请输入评论");
				} else if (etSend.getText().length() > 140) {
					showToast("超过140个字，已输入" + etSend.getText().length() + "字",
							R.drawable.tc_nowaiting);
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The text is read here, before setText("") clears it, and each value
							// is escaped so that a quote in the user's text cannot end the JS
							// string literal.
							webView.loadUrl("javascript:iBridge.replyDetailWb('"
									+ escapeJs(wbId) + "','" + escapeJs(cmId) + "','" + escapeJs(rpUid)
									+ "','" + escapeJs(etSend.getText().toString())
									+ "','" + escapeJs(reName) + "');");
							inputIsShow = false;
							llReply.setVisibility(View.GONE);
							KeyboardUtil.HideKeyboard(FriendsDynamicDetail.this);
							etSend.setText("");
						}
					});
				}
			}
		});
	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error closes the whole screen after a timeout toast.
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideUpdata();
			toastUtil.show(getString(R.string.msg_network_timeout));
			finish();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs under rootUrl stay in this WebView; any other URL goes to ACTION_VIEW, and if
			// no app can open it nothing happens. The method always returns true, so the WebView
			// never navigates away by itself.
			if (url != null && url.startsWith(WholeData.rootUrl)) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideUpdata();
			if (handler != null) // a page may finish after the screen is gone
				handler.sendEmptyMessage(0);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}

	public class JavascriptListener {
		/**
		 * JavascriptInterface methods are called on a WebView background thread, not on the UI
		 * thread.
		 */
		@JavascriptInterface
		public void openDynamicPerson(final String uid, final String name) {
			// The user's own uid opens MainActivityGroup at index 4; any other uid opens
			// PersionalHomeActivity with the uid and name in a bundle.
			if (uid.equals(loginToken.getUserId())) {
				Intent intent = new Intent(FriendsDynamicDetail.this,
						MainActivityGroup.class);
				intent.putExtra("index", 4);
				startActivity(intent);
			} else {
				Intent intent = new Intent(FriendsDynamicDetail.this,
						PersionalHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "dynamic");
				bundle.putString("other_uid", uid);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		/**
		 * 动态评论发送显示编辑框
		 */
		@JavascriptInterface
		public void openDynamicInput(final String wbId, final String cmId, final String rpUid, final String reName) {
			FriendsDynamicDetail.this.wbId=wbId;
			FriendsDynamicDetail.this.cmId=cmId;
			FriendsDynamicDetail.this.rpUid=rpUid;
			FriendsDynamicDetail.this.reName=reName;
			// The new target is stored first, then the bar is opened through the handler, which
			// runs on the main thread.
			handler.sendEmptyMessage(0);
		}

		/**
		 * 评论跳转至票详情
		 */
		@JavascriptInterface
		public void toPosterDetail(final String _aid, final String _type,
				final String _title) {
			if (!isopen) {
				isopen = true;
				// Types ent, film and show open DetailPageActivity; anything else opens
				// AdvertisingInfoActivity with a fixed url extra. Both get kind, title and _aid,
				// which is parsed by Integer.valueOf, so a non-numeric _aid throws
				// NumberFormatException.
				if ("ent".equals(_type) || "film".equals(_type)
						|| "show".equals(_type)) {
					intent = new Intent(FriendsDynamicDetail.this,
							DetailPageActivity.class);
				} else {
					intent = new Intent(FriendsDynamicDetail.this,
							AdvertisingInfoActivity.class);
					intent.putExtra("url", "http://app.example");
				}
				intent.putExtra("kind", _type);
				intent.putExtra("id", Integer.valueOf(_aid));
				intent.putExtra("title", _title);
				startActivity(intent);
			}
		}

		/**
		 * 删除动态成功
		 */
		@JavascriptInterface
		public void deleteDynamicResult() {
			toastUtil.show("动态已被删除");
			finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	private class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A line count of 0 (not laid out yet) or no change in lines leaves the height alone.
			if (etSend.getLineCount() == 0
					|| etSend.getLineCount() == lineCount) {
				return;
			}
			// 避免超出五行
			lineCount = Math.min(etSend.getLineCount(), 5);
			if (lineCount <= 5) {
				// 动态的增加输入框的高度
				llReplyParams = (RelativeLayout.LayoutParams) RelatllReply.getLayoutParams();
				// For example, with density 2, line height 40 and 3 lines, the height is 90 + 2 ×
				// 40 = 170 px.
				llReplyParams.height = (int) (45.0f * AppConstant.density + (lineCount - 1)
						* etSend.getLineHeight());
				RelatllReply.setLayoutParams(llReplyParams);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reply bar, then steps back in the page history, and only then
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputIsShow) {
				llReply.setVisibility(View.GONE);
				KeyboardUtil.HideKeyboard(FriendsDynamicDetail.this);
				inputIsShow = false;
				return true;
			}
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			llReply.setVisibility(View.VISIBLE);
			etSend.requestFocus();
			// Flag 2 is InputMethodManager.SHOW_FORCED.
			imm.showSoftInput(etSend, 2);
			inputIsShow = true;
			etSend.setText("");
			// 回复对象过长时截断显示
			String hint = reName.length() > 15 ? reName.substring(0, 15) + "..." : reName;
			etSend.setHint(hint);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting handler to null lets the null check in onPageFinished skip a page that finishes
		// late; the WebView is cleared and released.
		handler = null;
		if (webView != null) {
			webView.clearView();
			webView.clearCache(true);
			webView.clearHistory();
			webView = null;
			LogUtil.loge("动态详情界面Clear");
		}
	};
}

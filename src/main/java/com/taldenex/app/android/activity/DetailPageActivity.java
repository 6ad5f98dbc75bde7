/*
 * Shows one content item, picked by the "kind" ("ent", "film" or "show") and "id" extras of the
 * launching intent, with an HTML body, like avatars, the latest comments and a paged
 * related-content waterfall below them. It also lets a logged-in user like, comment, follow listed
 * stars and share. onCreate either forwards the same intent to DetailPageLowMemoryActivity or runs
 * findview, setListener and initInstance in that order, because the listeners and the loaders use
 * the views and intent values found first. Loading is chained through callbacks:
 * getDetailFormServer feeds analyzeData, which calls getSingleDetail and getCommentList, and
 * getCommentList always ends by calling getRelated. CriticalHeight is shared by the scroll, touch
 * and web-height listeners and marks the scroll offset where the related section begins.
 */
package com.taldenex.app.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.DynamicAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.SearchAPI;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.bean.ArticleDetail;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.imageutils.AsyncImageLoader;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.DetailActivityStackUtil;
import com.taldenex.app.android.utils.HtmlRegexpUtil;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.StringUtils;
import com.taldenex.app.android.utils.TimeUtils;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.UIUtils;
import com.taldenex.app.android.utils.other.CheckUtils;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.utils.other.ThirdPartyUtils;
import com.taldenex.app.android.utils.other.ThirdPartyUtils.ShareInterface;
import com.taldenex.app.android.widget.BackLinearLayout;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.BaseTextView;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.widget.TaldenexEditText.OnKeyBoardHideListener;
import com.taldenex.app.android.widget.MarkSlide;
import com.taldenex.app.android.widget.MyScrollView;
import com.taldenex.app.android.widget.MyScrollView.OnScrollListener;
import com.taldenex.app.android.widget.WaterfallLayout;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.main.VideoPlayActivityShow;
import com.nortenia.sns.structure.MainObj;
import com.nortenia.sns.util.BitmapUtil;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.ExceptionUtil;
import com.nortenia.sns.util.FileUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.PhoneUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nortenia.sns.widget.DetailWebView;
import com.nortenia.sns.widget.DetailWebView.OnHeightChangedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak", "SetJavaScriptEnabled" })
public class DetailPageActivity extends BaseActivity {

	// title is the full title from the intent, or the app name as a fallback that getSingleDetail
	// may replace. titleShort is the truncated form shown in the bar and restored when leaving the
	// related section. content is the server description used as the SMS, email and QQ share body,
	// and it stays null until getSingleDetail succeeds.
	private String title = "", titleShort = "", content;
	// kind chooses every layout branch below and defaults to "ent" when the intent has none;
	// setting is the sync JSON built in setAsync just before its dialog is shown.
	private String kind, setting;
	// Item id from the intent, 0 when the extra is missing; it is sent with every API call and
	// formatted into each share URL.
	private int id;
	// Search keyword for related content: it starts as titleShort and is replaced by the server's
	// keywords when they are non-empty.
	private String keyword;
	// Share image URL, taken from the intent or, when that is empty, built from litpic in
	// getSingleDetail.
	private String imgurl;
	// Trailer URL set only for films; the play icon ignores taps while it is empty.
	private String prevue;

	// The four share URLs come from one format string and differ only in the channel tag; the
	// title-bar share and the QQ share use shareUrlWeixin.
	private String shareUrlWeixin,shareUrlfriendCircle,shareUrlSMS,shareUrlEmail;

	private View idview_detail_share;
	private BaseButton btnShare;
	private GridView grd;
	private LayoutInflater inflater;
	private TaldenexEditText edittext;
	private DynamicAPI api;
	private SearchAPI searchApi;
	private ImageLoader asyncImageLoader;
	private DisplayImageOptions options;
	private CMSAPI cmsapi;

	private RelativeLayout llReply, taolun_bottom_bar, detail_bottom_bar;
	private Button detail_likeBut_ent, detail_taolunBut_ent, btnTicket, btnStar;
	private DetailWebView webView1;
	private LinearLayout llLikeImage, llCommentList, llStart, llwebviewRoot;

	private BaseTextView tvDirector, tvArtist, tvShowDate, tvBrowseTime,
			likeCount, tvType, tvScores, tvDirectorLabel,tvArtistLabel,
			tvTypeLabel, tvShowDateLabel, tvScoresLabel,tvTitle;
	private TextView tvLike;
	private ImageView ivPoster;
	private ImageView ivPlayer;
	
	private MyScrollView scrollView1;
	private MarkSlide markSlide;

	// Last applied input line count, kept between 1 and 5, so EditTextWatcher resizes the reply
	// bar only when the count changes.
	private int lineCount = 1;

	// Expanded and collapsed body HTML. Film and show pass both to the web view to toggle between
	// them, while "ent" builds and loads only htmlLong.
	private String htmlLong, htmlShort;

	private ThirdPartyUtils thirdPartyUtils;

	// True once the item is liked, either from the server's isliked flag or after any sendLike
	// response; it blocks further like requests.
	private boolean isSendLike = false;
	// Whether the share overlay is shown. Every path that hides the overlay also resets the share
	// icon and clears this flag.
	private boolean shareIsShow = false;

	// menutext and itemImages are parallel arrays: index i of each fills grid cell i, so they must
	// keep the same length and order, and the cell position is what ItemClickListener switches on.
	private final String[] menutext = { "短信", "邮件" };
	private final Integer[] itemImages = { R.drawable.tc_sharephone,
			R.drawable.tc_shareemail };

	private FrameLayout.LayoutParams llReplyParams;
	// Posts the comment-result runnable after a delay; onDestroy removes it so it cannot run on a
	// destroyed screen.
	private final Handler handlerUI = new Handler();

	// Set after a failed or empty detail load; once true, onKeyDown skips closing the overlay or
	// reply bar and hands the back key straight to the base class.
	private boolean isTimeout = false;// 是否超时
	// Outcome of the last comment post, written by the request callback and read later by
	// runnable.
	private boolean isSuccess = false;
	// True while scrolled past CriticalHeight into the related section; the title bar then shows
	// the "related" string instead of titleShort.
	private boolean isShowWater=false;//是否显示相关推荐

	// minH and maxH are web view heights captured on the first and second page finish.
	// CriticalHeight is the scroll offset of the related section's top, and 0 means it is not yet
	// known, which disables the section switching in OnScroll.
	private int maxH, minH, CriticalHeight = 0;
	private WaterfallLayout xlistview1;
	private InputMethodManager imm;// 输入法管理器
	// Height of the pull-back header, read once in findview and used as the unit for its padding
	// and animation values.
	private int backContentHeight = 0;
	// Next related page to request; it starts at 1 and advances only after a non-empty page.
	private int relatedPageIndex = 1;
	private BackLinearLayout llBackToDetail;
	// Set when the user scrolls back up against the boundary while in the related section; it arms
	// the pull-back gesture in scrollViewTouchListener.
	private boolean isCrossed = false;
	private ArticleDetail baseDetail;
	// Y of the first MOVE in the current pull gesture; 0 means none has been recorded yet, and it
	// is reset on every ACTION_UP.
	private float firstY = 0;

	// Created only when sharing to Weibo; onActivityResult forwards results to it while it is
	// non-null.
	public SsoHandler mSsoHandler;
	private Tencent mTencent;
	// Image file written before Weibo authorisation and uploaded by AuthDialogListener once a
	// token arrives.
	private File tempFile;
	// Star picker dialog, created lazily on the first btnStar tap and shown again on later taps.
	private Dialog dialogStart;

	// Umeng social service that the right title button uses to open the share panel with title,
	// URL and image.
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		// The Tencent instance is needed for the QQ share and for forwarding activity results in
		// onActivityResult.
		mTencent=Tencent.createInstance(OtherLogin.mAppid, getApplicationContext());
		// Pushed onto the detail stack here and popped in onDestroy. Because finish() still leads
		// to onDestroy, push and pop stay paired even in the low-memory branch.
		DetailActivityStackUtil.getInstance().pushActivity(this);
		
		// The low-memory branch retargets the incoming intent so its extras carry over, and it
		// sets up no views here; only createFileDir still runs afterwards.
		if(AppConstant.IsLowMemory){
			intent =getIntent();
			intent.setClass(this, DetailPageLowMemoryActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Order matters: findview reads kind and id and finds the views, setListener attaches
			// listeners to those views, and initInstance builds the APIs and starts loading with
			// kind and id.
			setContentView(R.layout.activity_detailpage_native);
			findview();
			setListener();
			initInstance();
			MobclickAgent.onEvent(this, "news_001");
		}

		createFileDir();

	}

	private void findview() {

		idview_detail_share = findViewById(R.id.idview_detail_share);

		// ====公共代码
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);

		// ====share菜单
		grd = (GridView) findViewById(R.id.grd);
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
		// Builds one map per share item, with keys matching the adapter's from-array so each key
		// lands in the matching view id of the cell layout.
		for (int i = 0; i < menutext.length; i++) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("ItemImage", itemImages[i]);// 添加图像资源的ID
			map.put("ItemText", menutext[i]);// 按序号做ItemText

			lstImageItem.add(map);
		}

		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据来源
				R.layout.gridview_item_detailmenu,// GridView单元布局文件
				new String[] { "ItemImage", "ItemText" },
				// 图像ItemImage与ItemText一一对应
				new int[] { R.id.ItemImage, R.id.ItemText });

		grd.setAdapter(saImageItems);// 添加并且显示
		grd.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除背景
		grd.setOnItemClickListener(new ItemClickListener());

		// 分享area点击隐藏
		idview_detail_share.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (shareIsShow) {
					idview_detail_share.setVisibility(View.GONE);
					btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
					shareIsShow = !shareIsShow;
				}
				return true;
			}
		});

		// 内容
		webView1 = new DetailWebView(getApplicationContext());
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webView1.setVisibility(View.GONE);
		llwebviewRoot = (LinearLayout) findViewById(R.id.llwebviewRoot);
		llwebviewRoot.addView(webView1, rParams);
		webView1.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		llLikeImage = (LinearLayout) findViewById(R.id.llLikeImage);
		likeCount = (BaseTextView) findViewById(R.id.likeCount);
		llCommentList = (LinearLayout) findViewById(R.id.llCommentList);
		xlistview1 = (WaterfallLayout) findViewById(R.id.xlistview1);
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1);

		llBackToDetail = (BackLinearLayout) findViewById(R.id.llBackToDetail);
		// Read once here; the padding maths in scrollViewTouchListener and message 90 depend on
		// this value.
		backContentHeight = llBackToDetail.getHeadContentHeight();
		
		tvBrowseTime=(BaseTextView)findViewById(R.id.tvBrowseTime);
		ivPoster=(ImageView)findViewById(R.id.ivPoster);
		RelativeLayout.LayoutParams rParams2=(RelativeLayout.LayoutParams) ivPoster.getLayoutParams();
		// The poster is a third of the screen wide and 1.3 times that tall, e.g. 1080 px wide
		// gives 360 × 468.
		rParams2.width=AppConstant.screenWidth*1/3;
		rParams2.height=(int) (rParams2.width*1.3);
		ivPoster.setLayoutParams(rParams2);

		intent = getIntent();

		if (intent != null) {
			kind = intent.getStringExtra("kind");
			// Defaulting kind to "ent" matters because the kind.equals calls throughout assume it
			// is non-null.
			if (kind==null) {
				kind="ent";
			}
			
			id = intent.getIntExtra("id", 0);

			title = intent.getStringExtra("title");
			imgurl = intent.getStringExtra("imgurl");
			
			// For "ent" items the top info block is hidden, so only the web body, likes and
			// comments show.
			if ("ent".equals(kind)) {
				findViewById(R.id.llDetailTop).setVisibility(View.GONE);
			}
			
			shareUrlWeixin = String.format(WholeData.shareUrl, id,kind,"weixin",AppConstant.SC());
			shareUrlfriendCircle=String.format(WholeData.shareUrl, id,kind,"friendCircle",AppConstant.SC());
			shareUrlSMS = String.format(WholeData.shareUrl, id,kind,"sms",AppConstant.SC());
			shareUrlEmail = String.format(WholeData.shareUrl, id,kind,"email",AppConstant.SC());
		}

		tvTitle=(BaseTextView)findViewById(R.id.titleText);
		
		// The app-name fallback also acts as a marker: getSingleDetail swaps in the server title
		// only when title still equals the app name.
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		
		// Titles longer than 10 characters are cut to 11 on screens above 300 dpi and to 10
		// otherwise, then ".." is added. For example, a 14-character title on a 320 dpi screen
		// becomes its first 11 characters plus "..".
		if (AppConstant.screenDensityDpi>300) {
			titleShort=title.length() > 10 ? title.substring(0, 11)+".." : title;
		}else{
			titleShort=title.length() > 10 ? title.substring(0, 10)+".." : title;
		}
		
		tvTitle.setText(titleShort);
		
		keyword = titleShort;

		btnShare = (BaseButton) findViewById(R.id.rightBut);
		btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
		btnShare.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnShare
				.getLayoutParams();
		// Setting the width equal to the height makes the share button square.
		layoutParams.width = layoutParams.height;
		btnShare.setLayoutParams(layoutParams);
		btnShare.setVisibility(View.VISIBLE);
		
		// llReply and taolun_bottom_bar are the same view: EditTextWatcher reads its params
		// through llReply and applies them through taolun_bottom_bar.
		llReply = (RelativeLayout) findViewById(R.id.taolun_bottom_bar);
		taolun_bottom_bar = llReply;
		detail_bottom_bar = (RelativeLayout) findViewById(R.id.detail_bottom_bar);
		edittext = (TaldenexEditText) findViewById(R.id.inputBox);
		edittext.addTextChangedListener(new EditTextWatcher());
		detail_likeBut_ent = (Button) findViewById(R.id.detail_likeBut_ent);
		detail_likeBut_ent.setOnClickListener(this);
		detail_taolunBut_ent = (Button) findViewById(R.id.detail_taolunBut_ent);
		detail_taolunBut_ent.setOnClickListener(this);

		btnTicket = (Button) findViewById(R.id.btnTicket);
		btnTicket.setOnClickListener(this);
		// INVISIBLE keeps the button's space in the layout; analyzeData later decides whether it
		// shows for films and shows.
		btnTicket.setVisibility(View.INVISIBLE);

		tvDirector = (BaseTextView) findViewById(R.id.tvDirector);// （上映日期、导演）
		tvArtist = (BaseTextView) findViewById(R.id.tvArtist);// （价格、主演）
		tvType = (BaseTextView) findViewById(R.id.tvType);
		tvShowDate = (BaseTextView) findViewById(R.id.tvShowDate);
		tvScores = (BaseTextView) findViewById(R.id.tvScores);
		ivPlayer= (ImageView) findViewById(R.id.ivPlayer);
		
		tvDirectorLabel = (BaseTextView) findViewById(R.id.tvDirectorLabel);// (上映日期、导演）
		tvArtistLabel= (BaseTextView) findViewById(R.id.tvArtistLabel);// （价格、主演）
		tvTypeLabel = (BaseTextView) findViewById(R.id.tvTypeLabel);
		tvShowDateLabel = (BaseTextView) findViewById(R.id.tvShowDateLabel);
		tvScoresLabel = (BaseTextView) findViewById(R.id.tvScoresLabel);

		btnStar = (Button) findViewById(R.id.btnStar);
		btnStar.setOnClickListener(this);

		// Every kind except "show" hides the show date here, and analyzeData shows it again for
		// films whose state is not 1.
		if (!kind.equals("show")) {
			tvShowDateLabel.setVisibility(View.GONE);
			tvShowDate.setVisibility(View.GONE);
		}

		tvLike = (TextView) findViewById(R.id.tvLike);

		// The bottom bar consumes every touch so that taps on its gaps do not fall through to the
		// scroll view.
		findViewById(R.id.detail_bottom_bar).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

	}
	
	private void setListener(){
		edittext.addTextChangedListener(new EditTextWatcher());
		// When the keyboard hides, the normal action bar replaces the reply bar.
		edittext.setOnKeyBoardHideListener(new OnKeyBoardHideListener() {

			@Override
			public void OnHide() {
				detail_bottom_bar.setVisibility(View.VISIBLE);
				taolun_bottom_bar.setVisibility(View.GONE);
			}
		});

		scrollView1.setOnScrollListener(new OnScrollListener() {

			@Override
			public void OnScroll(int y) {
				// On the first scroll past a known boundary, the title switches to the related
				// label and the related state is entered.
				if (CriticalHeight!=0&&y>CriticalHeight&&!isShowWater) {
					tvTitle.setText(getString(R.string.related));
					isShowWater=true;
				}

				// While in the related section, scrolling up to or above the boundary pins the
				// view there and arms isCrossed, so leaving the section takes the pull gesture in
				// scrollViewTouchListener.
				if (isShowWater&&y<=CriticalHeight) {
					isCrossed=true;
					scrollView1.scrollTo(0, CriticalHeight);	
				}else{
					if (y<CriticalHeight&&isShowWater) {
						tvTitle.setText(titleShort);	
						isShowWater=false;
					}
				}

			}

			@Override
			public void OnScrollToBottom() {
				// The next related page is requested only when more pages exist and none is
				// loading, which avoids duplicate page requests.
				if (xlistview1.hasMore() && !xlistview1.isLoading()) {
					getRelated();
				}

			}
		});

		webView1.setOnHeightChangedListener(new OnHeightChangedListener() {
			@Override
			public void onHeightChange(int old, int h) {
				// Keeps the boundary in step with web content resizes once it is known, e.g.
				// CriticalHeight 1500 with a change from 400 to 900 gives 2000.
				if (CriticalHeight!=0) {
					CriticalHeight = CriticalHeight + h - old;
				}
			}

			@Override
			public void onToggle(boolean isShrink) {
				// Collapsing the body scrolls back to the top so the shortened text stays in view.
				if(isShrink)
					scrollView1.scrollTo(0, 0);
			}
		});

		scrollView1.setOnTouchListener(scrollViewTouchListener);
		
		ivPlayer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(prevue)) {
					Intent intent = new Intent(DetailPageActivity.this, VideoPlayActivityShow.class);
					intent.putExtra("url", prevue);
					startActivity(intent);
				}
			}
		});
	}

	private void initInstance() {

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		api = DynamicAPI.getInstance();
		searchApi = SearchAPI.getInstance();
		cmsapi = CMSAPI.getInstance();
		inflater = LayoutInflater.from(this);

		// Alpha 150 out of 255 lets the content behind the share overlay show through.
		idview_detail_share.getBackground().setAlpha(150);// 0~255透明度值

		thirdPartyUtils = new ThirdPartyUtils(this);
		// The share result is passed as message 1 with the result in arg1, so messageHandler shows
		// the toast through the base handler rather than on the caller's thread.
		thirdPartyUtils.setShareInterface(new ShareInterface() {

			@Override
			public void onComplete(int result) {
				Message message=new Message();
				message.what=1;
				message.arg1=result;
				handler.sendMessage(message);
			}
		});

		toastUtil = new ToastUtil(this);
		asyncImageLoader = ImageLoader.getInstance();
		// The same placeholder is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_header)
				.showImageForEmptyUri(R.drawable.placeholder_header)
				.showImageOnFail(R.drawable.placeholder_header).build();

		new CheckUtils().clickAdvert(id);

		// The client must be set before the load starts so onPageFinished can reveal the web view
		// and record its heights.
		webView1.setWebViewClient(new myWebViewClient());

		getDetailFormServer();
	}

	// Avatar tags hold "uid,name" and are split at the first comma, e.g. "42,Lee" gives uid "42"
	// and name "Lee". other_uid is added only for someone other than the current user, so tapping
	// your own avatar opens your own home page. Logged-out users are sent to login instead.
	private final OnClickListener likeIconOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!app.IsLogin()) {
				toLogin();
			} else {
				String uid = v.getTag().toString();
				String name = uid.substring(uid.indexOf(",") + 1);
				uid = uid.substring(0, uid.indexOf(","));
				intent = new Intent(DetailPageActivity.this,PersionalHomeActivity.class);
				Bundle bundle = new Bundle();
				if (!uid.equals(loginToken.getUserId())) {
					BaseUtil.LogII("其它......");
					bundle.putString("other_uid", uid);
				}
				bundle.putString("name", name);
				intent.putExtra("from", "comment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	// Same tag split and routing as likeIconOnClickListener, for the comment avatars tagged in
	// getCommentList and addCommentToFirst.
	private final OnClickListener talkUserIconOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!app.IsLogin()) {
				toLogin();
			} else {
				String uid = v.getTag().toString();
				String name = uid.substring(uid.indexOf(",") + 1);
				uid = uid.substring(0, uid.indexOf(","));
				intent = new Intent(DetailPageActivity.this,PersionalHomeActivity.class);
				Bundle bundle = new Bundle();
				if (!uid.equals(loginToken.getUserId())) {
					bundle.putString("other_uid", uid);
				}
				bundle.putString("name", name);
				intent.putExtra("from", "comment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	// Inserts the user's own comment at the top without reloading, using the logged-in avatar,
	// nickname and a fixed "just now" time.
	private void addCommentToFirst(String content) {

		View view = inflater.inflate(R.layout.listview_item_comment, null);
		ImageViewRoundAbs ivHeadImage = (ImageViewRoundAbs) view
				.findViewById(R.id.ivHeadImage);
		BaseTextView tvComment = (BaseTextView) view
				.findViewById(R.id.tvComment);
		BaseTextView tvTime = (BaseTextView) view.findViewById(R.id.tvTime);
		BaseTextView tvUserName = (BaseTextView) view
				.findViewById(R.id.tvUserName);

		asyncImageLoader.displayImage(WholeData.userHeadImge,
				ivHeadImage.getImageView(), options);
		ivHeadImage.setWidth(AppConstant.screenWidth / 8);
		tvComment.setText(content);
		tvTime.setText("刚刚");
		tvUserName.setText(StringUtils.EllipsisEnd(
				loginToken.getNickName(), 20));

		ivHeadImage.setOnClickListener(talkUserIconOnClickListener);
		ivHeadImage.setTag(app.getLoginToken().getUserId() + ","
				+ app.getLoginToken().getNickName());
		// Index 0 places the new row above the existing comments.
		llCommentList.addView(view, 0);
		// The row is measured first because an unattached view reports no height. CriticalHeight
		// then grows by that height, since the related section has moved down by the same amount.
		UIUtils.MeasureView(view);
		CriticalHeight += view.getMeasuredHeight();
	}

	@Override
	public void messageHandler(Message msg) {

		// what 1 is a share result where arg1 0 means success. 90 collapses the pull-back header
		// from two thirds to the full header height above the top, e.g. a 120 px header animates
		// from -80 to -120. 91 analyses a cached JSON string in obj, or loads from the server when
		// obj is null.
		switch (msg.what) {
		case 1:
			dismissDialog();
			int result=msg.arg1;
			if(result==0){
				LogUtil.loge("分享成功");
				showToast("分享成功", true);
			}else{
				showToast("分享失败", false);
			}
			break;
		case 90:
			// 快速关闭
			llBackToDetail.startStretchAnimation(backContentHeight*-2/3, -backContentHeight);
			break;
		case 91:
			
			if (msg.obj!=null) {
				analyzeData(true, msg.obj.toString());
			}else{
				getDetailFormServer();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String sendContent = edittext.getText().toString();
			// Empty input gives a toast, more than 140 characters gives a toast with the count
			// (e.g. 150 typed reports 150), and anything else is sent.
			if (sendContent.length() > 0) {
				if (sendContent.length() > 140) {
					showToast("超过140个字，已输入" + sendContent.length() + "字",
							R.drawable.tc_nowaiting);
				} else {
					sendComment(sendContent);
				}
			} else {
				Toast.makeText(DetailPageActivity.this, "请输入内容",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_likeBut_ent:
			if (!app.IsLogin()) {
				toLogin();
			} else {
				// The share overlay is closed before liking so the two panels never show at once.
				if (shareIsShow) {
					idview_detail_share.setVisibility(View.GONE);
					btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
					shareIsShow = !shareIsShow;
				}
				// An already-liked item only shows a toast and sends no request.
				if(!isSendLike)sendLike(); else showToast("已表态", true);
			}
			break;
		case R.id.btnStar:
			if (!app.IsLogin()) {
				toLogin();
			} else {

				// llStart exists only when the item has stars, so the button does nothing
				// otherwise; the dialog is built once and reshown after that.
				if (llStart != null) {
					if (dialogStart == null) {
						dialogStart = DialogUtil.showStarDialog(
								DetailPageActivity.this, llStart,
								R.style.add_friend_share, null);
					} else {
						dialogStart.show();
					}
				}
			}

			break;
		case R.id.detail_taolunBut_ent:
			if (!app.IsLogin()) {
				toLogin();
			}else{
				if (shareIsShow) {
					idview_detail_share.setVisibility(View.GONE);
					btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
					shareIsShow = false;
				}
				// The reply bar is cleared, focused, swapped in for the action bar, and the
				// keyboard is forced up; flag 2 is InputMethodManager.SHOW_FORCED.
				edittext.setText("");
				edittext.requestFocus();
				detail_bottom_bar.setVisibility(View.GONE);
				taolun_bottom_bar.setVisibility(View.VISIBLE);
				
				imm.showSoftInput(edittext, 2);// 显示输入法
				MobclickAgent.onEvent(this, "jiaohu_2");
			}
			break;
		case R.id.btnTicket:
			MobclickAgent.onEvent(this, "show_002");
			// The positive button opens the dialer with the number prefilled; it does not place
			// the call.
			new AlertDialog.Builder(DetailPageActivity.this)
					.setTitle("请拨打客服热线预定").setMessage("4000-123-456")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Uri uri = Uri.parse("tel:4000123456");
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.back:// 返回
			// The keyboard is hidden before finishing so it does not linger over the previous
			// screen.
			BaseUtil.hideSoftInput(this);
			finish();
			break;
		case R.id.rightBut:// 右侧按钮分享
			// The Umeng panel shares the title followed by the Weixin URL, with imgurl as the
			// image.
			mController.setShareContent(title+"  " +  shareUrlWeixin);
			mController.setShareMedia(new UMImage(this, imgurl));
	        mController.openShare(this, false);
			break;
		default:
			break;
		}
	}

	// Both callbacks simulate the back key to close the keyboard and post runnable 200 ms later,
	// so the toast and bar swap happen after the keyboard has gone. isSuccess becomes true only
	// for status 1; an empty reply or a JSON parse failure counts as a failure.
	private void sendComment(String content) {

		api.Publish(this, content, id, kind, new RequestListener() {

			@Override
			public void onStart() {
				showUpdate();
			}

			@Override
			public void onFailure(String result) {
				isSuccess = false;
				BaseUtil.SimulateKey(KeyEvent.KEYCODE_BACK);// 回退键，收键盘
				handlerUI.postDelayed(runnable, 200);
			}

			@Override
			public void onComplete(String result) {
				isSuccess = false;
				BaseUtil.SimulateKey(KeyEvent.KEYCODE_BACK);// 回退键，收键盘
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 1) {
							isSuccess = true;
							     app.loginToken.setRefreshWater(true);
						}
						handlerUI.postDelayed(runnable, 200);
					} catch (JSONException e) {
						e.printStackTrace();
						handlerUI.postDelayed(runnable, 200);
					}
				} else {
					handlerUI.postDelayed(runnable, 200);
				}
			}
		});
	}

	// On success it restores the action bar, asks about syncing, and reloads the comment list so
	// the new comment appears. Either way it hides the progress indicator first.
	private final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			hideUpdata();
			if (isSuccess) {
				showToast("评论成功", true);
				detail_bottom_bar.setVisibility(View.VISIBLE);
				taolun_bottom_bar.setVisibility(View.GONE);
				MobclickAgent.onEvent(DetailPageActivity.this, "jiaohu_3");
				setAsync();
				getCommentList();
			} else {
				showToast("评论失败", false);
			}
		}
	};
	
	// Request code 1. onActivityResult reloads likes and comments when the login screen returns
	// result code 1.
	private void toLogin() {
		intent = new Intent(DetailPageActivity.this,NewLoginListActivity.class);
		intent.putExtra("from", "DetailPageActivity");
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_up_init, R.anim.push_up_outit);
	}

	// Status 1 turns the like button red, sets the flag, reloads the like avatars through
	// getSingleDetail (which hides the progress indicator) and offers to sync. Any other status
	// hides progress, shows the server's info text and still sets isSendLike, so the request is
	// not repeated.
	private void sendLike() {
		api.LikeOrSee(this, 1, kind, id, kind, new RequestListener() {
			@Override
			public void onStart() {
				showUpdate();
			}

			@Override
			public void onFailure(String result) {
				hideUpdata();
				// A "NetworkTimeout" failure string gets the timeout notice; every other failure
				// gets the generic one.
				if ("NetworkTimeout".equals(result)) {
					showNetworkTimeout();
				} else {
					showOperaFailure();
				}
			}

			@Override
			public void onComplete(String result) {
				if (JSONHelper.getStatus(result) == 1) {
					showToastNoMask(R.drawable.tc_like);
					detail_likeBut_ent
							.setBackgroundResource(R.drawable.tc_tabmovelikeed);
					tvLike.setTextColor(getResources().getColor(R.color.rednew));
					isSendLike = true;
					app.loginToken.setRefreshWater(true);
					MobclickAgent.onEvent(DetailPageActivity.this, "jiaohu_1"); // 表态
					getSingleDetail();
					setAsync();
				} else {
					hideUpdata();
					showToast(JSONHelper.getValuebyKey(result, "info"), true);
					isSendLike = true;
				}
			}
		});

	}

	// A failure shows the retry view through onNetworkError. An empty reply marks a timeout and
	// shows the timeout view, and a non-empty reply is parsed by analyzeData as fresh data.
	private void getDetailFormServer() {
		cmsapi.getDetail(id, kind, new RequestListener() {
			@Override
			public void onStart() {
				showUpdate();
			}

			@Override
			public void onFailure(String result) {
				findViewById(R.id.viewLoading).setVisibility(View.GONE);
				hideUpdata();
				onNetworkError();
			}

			@Override
			public void onComplete(String result) {
				findViewById(R.id.viewLoading).setVisibility(View.GONE);
				if (TextUtils.isEmpty(result)) {
					isTimeout = true;
					hideUpdata();
					findViewById(R.id.viewOutTime).setVisibility(View.VISIBLE);
				} else {
					analyzeData(false, result);
				}
			}
		});
	}

	private void analyzeData(final boolean isFromCache, String result) {
		// After onDestroy nulls webView1, a late response returns here without touching any views.
		if (webView1 == null) {
			return;
		}

	baseDetail=(ArticleDetail) JsonUtil.getMode(result, ArticleDetail.class);
	BaseUtil.LogII(baseDetail.getData().getState());
		// For films, state 1 shows the ticket button; otherwise the scores are hidden and the show
		// date appears. Shows always display the button and switch it to the booking style unless
		// product_status is "1". Every other kind relabels the like text.
		if(kind.equals("film")){
			if(baseDetail.getData().getState()==1)
				btnTicket.setVisibility(View.VISIBLE);
			else {
				btnTicket.setVisibility(View.INVISIBLE);
				tvScoresLabel.setVisibility(View.GONE);
				tvScores.setVisibility(View.GONE);
				tvShowDate.setVisibility(View.VISIBLE);
				tvShowDateLabel.setVisibility(View.VISIBLE);
			}
		}else if(kind.equals("show")){
			btnTicket.setVisibility(View.VISIBLE);
			if(!"1".equals(baseDetail.getData().getProduct_status())){
				btnTicket.setBackgroundResource(R.drawable.tc_tabshopbook);
				btnTicket.setText("预订");
			}
		}else {
			tvLike.setText(getString(R.string.attentionheed));
		}

		tvBrowseTime.setText(baseDetail.getData().getClick());
		
		if (!TextUtils.isEmpty(baseDetail.getData().getKeywords())) {
			keyword=baseDetail.getData().getKeywords();
		}

		// A server isliked value of "1" marks the item liked in advance, so the like button is red
		// and further likes are blocked.
		if ("1".equals(baseDetail.getData().getIsliked())) {
			isSendLike = true;
			tvLike.setTextColor(getResources().getColor(R.color.rednew));
			detail_likeBut_ent.setBackgroundResource(R.drawable.tc_tabmovelikeed);
		}

		htmlLong = "<style type='text/css'>p{color:#666666;line-height: 1.5em;font-size:18px;}</style>";
		// For film and show items, htmlShort is the tag-stripped body cut to 100 characters plus
		// "...", e.g. a 250-character body keeps its first 100. Both versions end with an arrow
		// image whose onclick calls androidWebView.toggle() to switch between them, and the
		// collapsed version loads first.
		if (kind.equals("film") || kind.equals("show") ) {
			//详情说明
			htmlLong += "<style type='text/css'>p{text-indent: 2em;}</style><div style='color:#666666; padding:0 10px 0 10px;margin:0 0 6px 0;'>"
					+ baseDetail.getData().getBody() + "</div>";
			
			htmlShort=HtmlRegexpUtil.filterHtml(baseDetail.getData().getBody());
			
			if (htmlShort.length()>100) {
				htmlShort=htmlShort.substring(0, 100);
			}
			
			htmlShort="<p style='color:#666666;padding:0 10px 0 10px;line-height: 1.5em;text-indent:2em;font-size:18px;margin:0 0 6px 0;'>"+htmlShort+"...</p>";
			
			//添加箭头
			String arrows = "<div style='text-align:center;width:100%;padding-bottom:6px;margin:0;'><img style='width:24px;height:24px;-webkit-tap-highlight-color: rgba(0,0,0,0);'  src = \"file:///android_res/drawable/{s}\"   onclick=\"javascript:window.androidWebView.toggle();\"   /></div>";
			htmlShort+=arrows.replace("{s}", "tc_detailoff.png");
			htmlLong+=arrows.replace("{s}", "tc_detailon.png");
			
			webView1.setHtmlLong(htmlLong);			
			webView1.setHtmlShort(htmlShort);	
			BaseUtil.LogII(htmlShort);			
			
			asyncImageLoader.displayImage(WholeData.imgUrl+baseDetail.getData().getLitpic(), this.ivPoster);
			
			webView1.loadDataWithBaseURL(null, htmlShort, "text/html", "utf-8",null);
			
		} else {
			webView1.analyzeImgUrl(baseDetail.getData().getBody());
			htmlLong+="<div style='color:#555; padding:0 10px 0 10px;'>";
			htmlLong+= StringUtils.ReplaceImgTag(baseDetail.getData().getBody());
			String source = baseDetail.getData().getSource();
			htmlLong+="<div style='color:#999;padding-bottom:10px;'>来自：" + (source == null ? null : TextUtils.htmlEncode(source)) + "  " + TimeUtils.convert(baseDetail.getData().getPubdate()) + "</div>";
			htmlLong+="</div>";
			webView1.loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8",null);
			
			webView1.loadShowImage();
		}

		if (kind.equals("film")){
			tvDirector.setText(baseDetail.getData().getDirector());
			tvArtist.setText(baseDetail.getData().getArtist() + "\n");
			tvType.setText(baseDetail.getData().getSort());
			tvScores.setText(baseDetail.getData().getScores());
			
			// show_date holds seconds and is multiplied by 1000 into the milliseconds
			// getDateString expects; an empty value leaves the field as it was.
			if (!TextUtils.isEmpty(baseDetail.getData().getShow_date())) {
				tvShowDate.setText(TimeUtils.getDateString(1000
						* Long.valueOf(baseDetail.getData().getShow_date())));
			}

			prevue=baseDetail.getData().getPrevue();
		} else if (kind.equals("show")){
			tvDirectorLabel.setText(getString(R.string.label_date));
			tvArtistLabel.setText(getString(R.string.label_price));
			// When the start and end dates are equal, a single date is shown; otherwise the two
			// are joined as a range.
			if(baseDetail.getData().getStart_date().equals(baseDetail.getData().getEnd_date())){
				tvDirector.setText(baseDetail.getData().getStart_date());
			}else{
			    tvDirector.setText(baseDetail.getData().getStart_date()+
					" - " +
					baseDetail.getData().getEnd_date());
				}
			tvArtist.setText(baseDetail.getData().getPrice());
			tvShowDate.setVisibility(View.GONE);
			tvShowDateLabel.setVisibility(View.GONE);
			tvScores.setVisibility(View.GONE);
			tvScoresLabel.setVisibility(View.GONE);
		}

		// Cached "ent" data triggers a server fetch, whose analyzeData pass then continues the
		// chain. Any other path loads likes and comments straight away.
		if (isFromCache && kind.equals("ent")) {
			getDetailFormServer();
		} else {

			getSingleDetail();
			getCommentList();
		}

		// 明星列表
		
		if (baseDetail.getData().getStarlist().size() > 0) {
			
			llStart = new LinearLayout(this);
			llStart.setOrientation(LinearLayout.VERTICAL);
			
			for (int i = 0; i < baseDetail.getData().getStarlist().size(); i++) {
				final String starId= baseDetail.getData().getStarlist().get(i).getStar_id();
				View ll = inflater.inflate(R.layout.layout_dialog_bottom_startitem, null);
				TextView tvItemText = (TextView) ll
						.findViewById(R.id.tvItemText);
				tvItemText.setText(baseDetail.getData().getStarlist().get(i).getCh_name());

				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StarchaserAPI.getInstance().follow(loginToken.getUserId(), new RequestListener() {

							@Override
							public void onStart() {
								showUpdate();
							}

							@Override
							public void onFailure(String result) {
								// The dialog is dismissed on both outcomes so the picker never
								// stays open over the result toast.
								dialogStart.dismiss();
								hideUpdata();
							}

							@Override
							public void onComplete(String result) {
								dialogStart.dismiss();
								hideUpdata();
								
								int status=JSONHelper.getStatus(result);
								if (status==1) {
									showToastNoMask(R.drawable.tc_programaddstarts);
									cacheData.setMyStarchaserCache(null);
								}else if(status==2){
									toastUtil.show(getString(R.string.attention_beyond));
								}else if(status==3){
									toastUtil.show("已追过");
								}else{
									toastUtil.show(getString(R.string.add_failurel));
								}
								
							}
						}, starId);
					}
				});

				llStart.addView(ll);
			}
			
		} else {

			// Without stars, the comment button is anchored to the right of bll1.
			RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) detail_taolunBut_ent
					.getLayoutParams();
			rLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.bll1);

			detail_taolunBut_ent.setLayoutParams(rLayoutParams);
		}
	}

	// No progress is shown on start, because this call follows requests that already show it, but
	// both outcomes hide it and size the bottom spacer. A status 1 reply fills content, a fallback
	// title, a missing imgurl, the like count and hint, and up to four like avatars.
	private void getSingleDetail() {
		api.getArcInfo(kind, id, 4, new RequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String result) {
				hideUpdata();
				setBottomEmptyView();
			}

			@Override
			public void onComplete(String result) {
				hideUpdata();
				setBottomEmptyView();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 1) {
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject info = jsonObject.getJSONObject("info");
							
							content = info.getString("description");
							
							BaseUtil.LogII("content "+content);
							
							// The server title replaces only the app-name fallback, and it is cut
							// to 11 characters plus ".." regardless of screen density.
							if (getString(R.string.app_name).equals(title)) {
								title = info.getString("title");
								tvTitle.setText(title.length() > 10 ? title
										.substring(0, 11) + ".." : title);
							}
							
							if(TextUtils.isEmpty(imgurl)){
								imgurl=WholeData.imgUrl+info.getString("litpic");
							}
							JSONObject sayGood = jsonObject
									.getJSONObject("sayGood");
							if (kind.equals("ent")) {
								likeCount.setText(getString(R.string.attentionheed)
										+ " " + sayGood.getString("count"));
							} else {
								likeCount
										.setText(getString(R.string.like)
												+ " " + sayGood.getString("count"));
							}
							// A count of 0 shows a kind-specific "be the first" hint; any other
							// count hides it.
							if (sayGood.getInt("count") == 0) {
								if (kind.equals("ent")) {
									((TextView) findViewById(R.id.tvLikeHint))
											.setText(getString(R.string.firstpay));
								} else {
									((TextView) findViewById(R.id.tvLikeHint))
											.setText(getString(R.string.firstlike));
								}
								
								findViewById(R.id.tvLikeHint).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.tvLikeHint).setVisibility(View.GONE);
							}

							// The list is read as a string first so an empty value skips the
							// avatar rebuild entirely.
							if (sayGood.getString("list") != null
									&& sayGood.getString("list").length() != 0) {
								JSONArray array = sayGood
										.getJSONArray("list");
								int limit = 4;
								// At most four avatars are shown, e.g. a list of 7 shows 4. The
								// row is cleared first so a reload does not duplicate them.
								int li = array.length() > limit ? limit : array.length();
								llLikeImage.removeAllViews();
								LinearLayout.LayoutParams LikeImageParam = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								LikeImageParam.rightMargin = (int) (10 * AppConstant.density);
								for (int i = 0; i < li; i++) {
									JSONObject jsonObject1 = array
											.getJSONObject(i);
									ImageViewRoundAbs imageView = new ImageViewRoundAbs(
											DetailPageActivity.this);
									asyncImageLoader.displayImage(
											jsonObject1.getString("uhead"),
											imageView.getImageView(), options);
									imageView.setWidth(AppConstant.screenWidth / 8);
									imageView.setTag(jsonObject1
											.getString("uid")
											+ ","
											+ jsonObject1.getString("username"));
									imageView
											.setOnClickListener(likeIconOnClickListener);
									llLikeImage.addView(imageView, LikeImageParam);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 获取评论列表
	private void getCommentList() {
		// Requests page 1 of 10 comments. Every path calls getRelated exactly once, on failure, on
		// a missing list (which returns early), on other statuses and after rendering, so the
		// related section always starts loading.
		api.getCommentList(id, kind, 10, 1, new RequestListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String result) {
				getRelated();
			}

			@Override
			public void onComplete(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 1) {
							jsonObject = jsonObject.getJSONObject("data");
							if (!JSONHelper.haslist(result)) {
								getRelated();
								return;
							}

							JSONArray array = jsonObject.getJSONArray("list");
							llCommentList.removeAllViews();

							LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								View view = inflater.inflate(
										R.layout.listview_item_comment, null);
								ImageViewRoundAbs ivHeadImage = (ImageViewRoundAbs) view
										.findViewById(R.id.ivHeadImage);
								BaseTextView tvComment = (BaseTextView) view
										.findViewById(R.id.tvComment);
								BaseTextView tvTime = (BaseTextView) view
										.findViewById(R.id.tvTime);
								BaseTextView tvUserName = (BaseTextView) view
										.findViewById(R.id.tvUserName);

								asyncImageLoader.displayImage(
										item.getString("avatar"),
										ivHeadImage.getImageView(), options);
								ivHeadImage.setWidth(AppConstant.screenWidth / 8);
								tvComment.setText(item.getString("content"));
								tvTime.setText(item.getString("ctime"));
								if (item.has("username")) {
									tvUserName.setText(StringUtils.EllipsisEnd(
											item.getString("username"), 20));
								}

								// The long divider stays visible only on the first row.
								if (i > 0 && array.length() > 1) {
									view.findViewById(R.id.ivDividerLong)
											.setVisibility(View.INVISIBLE);
								}

								ivHeadImage
										.setOnClickListener(talkUserIconOnClickListener);
								// The tag uses the displayed name, which may be shortened to 20
								// characters or be the layout's default text when username is
								// absent.
								ivHeadImage.setTag(item.getString("uid") + ","
										+ tvUserName.getText().toString());
								llCommentList.addView(view, layParams);
							}

							// When the server holds more comments than shown, a footer opens
							// AllCommentListActivity with titleShort, kind and id.
							if (jsonObject.getInt("recordCount") > array.length()) {
								View viewMore = inflater.inflate(
										R.layout.pull_to_refresh_footer, null);
								((TextView) viewMore
										.findViewById(R.id.listview_foot_more))
										.setText("查看更多评论");
								viewMore.findViewById(
										R.id.listview_foot_progress).setVisibility(
										View.GONE);
								viewMore.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														DetailPageActivity.this,
														AllCommentListActivity.class);
												intent.putExtra("title", titleShort);
												intent.putExtra("kind", kind);
												intent.putExtra("id", id);
												startActivity(intent);
											}
										});
								llCommentList.addView(viewMore, layParams);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getRelated();
			}
		});

	}

	// 设置空布局的高度为该控件的高度
	private void setBottomEmptyView() {
		View viewEmpty = findViewById(R.id.viewEmpty);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) viewEmpty
				.getLayoutParams();
		lParams.height = detail_bottom_bar.getHeight();
		viewEmpty.setLayoutParams(lParams);
	}

	// 滚动动画进行中时拦截触摸；越过相关推荐分界线后下拉可返回详情
	private final View.OnTouchListener scrollViewTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isCroos = true;
			int action = event.getAction();
			if (!scrollView1.IsAnimation()) {
				if (action==MotionEvent.ACTION_UP) {
					firstY=0;
				}
				if (isCrossed) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						CriticalHeight = xlistview1.getTop();
						scrollView1.setCriticalHeight(CriticalHeight);
						break;
					case MotionEvent.ACTION_UP:
						firstY = 0;										
						if (isCrossed) {
							llBackToDetail.setHeightAnimation(0);
						}						
						break;
					case MotionEvent.ACTION_MOVE:
						if (firstY==0) {
							firstY=event.getY();
						}else{
							// The offset is half the drag minus the header height. With a 120 px
							// header, a 200 px drag gives padding -20, while a 500 px drag gives
							// 130, which is not below 120, so the gesture returns to the detail
							// view.
							float orissY=(event.getY()-firstY)/2-backContentHeight;
							if (orissY<backContentHeight) {
								llBackToDetail.setPadding(0, (int)orissY, 0, 0);
								llBackToDetail.invalidate();							
							}else{
								llBackToDetail.setPadding(0, backContentHeight*-2/3, 0, 0);
								llBackToDetail.invalidate();							
								isCrossed=false;
								isShowWater=false;
								tvTitle.setText(titleShort);
								// The view jumps to the boundary minus the offset and header, then
								// animates 6 more header heights up over 600 ms. For example,
								// boundary 2000, offset 130 and header 120 jump to 1750 and
								// animate to 1030.
								scrollView1.scrollTo(0, CriticalHeight-(int)orissY-backContentHeight);
								scrollView1.scrollToAnimation(CriticalHeight-(int)orissY-backContentHeight, (int)(CriticalHeight-(int)orissY-backContentHeight*7), 600,handler);
							}
						}
						break;   
					} 
				}
				isCroos = false;
			}
			return isCroos;
		}
	};

	// Requests 10 related items for relatedPageIndex and marks the list as loading. A non-empty
	// page is appended and advances the index. The boundary is taken from the list's top only the
	// first time, and any page under 10 items or empty stops further paging, e.g. 7 results end
	// it.
	private void getRelated() {
		searchApi.searchRelatedCcontent(id + "", keyword, "", "all", 10, relatedPageIndex, new RequestListener() {
			@Override
			public void onStart() {
				xlistview1.setIsLoading(true);
			}

			@Override
			public void onFailure(String result) {
			}

			@Override
			public void onComplete(String result) {
				xlistview1.setIsLoading(false);
				if (!TextUtils.isEmpty(result)) {										
					List<MainObj> list = new FlowUtils(DetailPageActivity.this).analyzeJSON(result,new String[2]);
					if (list.size() > 0) {
						xlistview1.show(list,id);
						relatedPageIndex++;
						if (CriticalHeight == 0) {
							CriticalHeight = xlistview1.getTop();
							scrollView1.setCriticalHeight(CriticalHeight);
						}
						if (list.size() != 10) {
							xlistview1.setHasMore(false);
						}
					} else {
						xlistview1.setHasMore(false);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The Weibo SSO and Tencent objects both get every result so their authorisation flows can
		// complete.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		// Result code 1 comes back from the login screen; likes and comments are cleared and
		// reloaded so they reflect the logged-in user.
		if (resultCode == 1) {
			llCommentList.removeAllViews();
			llLikeImage.removeAllViews();
			getSingleDetail();
			getCommentList();
		}
		
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	// The reply bar is 45 dp plus one input line height per extra line, capped at 5 lines. For
	// example, density 2, line height 40 and 3 lines give 90 + 80 = 170 px.
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 按输入行数调整输入栏高度，最多5行
			if (edittext.getLineCount() != 0
					&& edittext.getLineCount() != lineCount) {
				lineCount = Math.min(edittext.getLineCount(), 5);

				if (lineCount <= 5) {
					llReplyParams = (FrameLayout.LayoutParams) llReply
							.getLayoutParams();
					llReplyParams.height = (int) (45 * AppConstant.density + (lineCount - 1)
							* edittext.getLineHeight());
					taolun_bottom_bar.setLayoutParams(llReplyParams);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// Back closes the share overlay first, then the reply bar, and only otherwise reaches the
	// default handling; after a timeout it always goes to the default.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (!isTimeout) {

			if (keyCode == KeyEvent.KEYCODE_BACK && shareIsShow) {
				idview_detail_share.setVisibility(View.GONE);
				btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
				shareIsShow = !shareIsShow;
				result = true;
				return result;
			}else if(keyCode==KeyEvent.KEYCODE_BACK&&taolun_bottom_bar.getVisibility()==View.VISIBLE){
				detail_bottom_bar.setVisibility(View.VISIBLE);
				taolun_bottom_bar.setVisibility(View.GONE);		
				result = true;
				return result;				
			}
		}
		result = super.onKeyDown(keyCode, event);

		return result;
	}

	// 网络超时
	private void onNetworkError() {
		isTimeout = true;
		findViewById(R.id.viewOutTime).setVisibility(View.VISIBLE);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.viewOutTime).setVisibility(View.GONE);
				getDetailFormServer();
			}
		});
	}

	// 询问是否同步到新浪微博或QQ空间
	private void setAsync() {
		BaseUtil.LogII("登录类型 " + app.getLoginToken().getLoginType());
		if (app.getLoginToken().getLoginType().equals("sina")
				|| app.getLoginToken().getLoginType().equals("qq_connect")) {
			// The prompt is skipped when the tip flag for the current login type is already true;
			// the flag for the other type has no effect.
			if ((!(boolean) SPUtil.get(this, "async_qq_tip", false) || !app
					.getLoginToken().getLoginType().equals("qq_connect"))
					&& (!(boolean) SPUtil.get(this, "async_weibo_tip", false) || !app
							.getLoginToken().getLoginType().equals("sina"))) {
				String msg = null;
				if (app.getLoginToken().getLoginType().equals("sina")) {
					msg = "是否同步到新浪微博?";
					setting = "{\"sina\":{\"wanna_program\":1,\"like_program\":1,\"cmt_program\":1,\"like_news\":1,\"cmt_news\":1}}";
				} else {
					msg = "是否同步到QQ空间?";
					setting = "{\"qq_connect\":{\"wanna_program\":1,\"like_program\":1,\"cmt_program\":1,\"like_news\":1,\"cmt_news\":1}}";
				}
				DialogUtil.create(DetailPageActivity.this, getString(R.string.prompt), msg,getString(R.string.no),
						getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (app.getLoginToken().getLoginType()
										.equals("sina")) {
									if (which == 1) {
										SPUtil.set(getApplicationContext(),
												"weibo_sync", 1);
										SPUtil.set(getApplicationContext(),
												"weibo_sync_love_film", 1);
										SPUtil.set(getApplicationContext(),
												"weibo_sync_comment_film", 1);
										SPUtil.set(getApplicationContext(),
												"weibo_sync_love_ent", 1);
										SPUtil.set(getApplicationContext(),
												"weibo_sync_comment_ent", 1);
										toastUtil.show("设置成功");
										api.shraeToWeibo(4, id, kind, edittext
												.getText().toString());
									}
									SPUtil.set(DetailPageActivity.this,
											"async_weibo_tip", true);
								} else {
									if (which == 0) {
										SPUtil.set(DetailPageActivity.this,
												"async_qq_tip", true);
									} else {
										UserAPI.getInstance().setSyncInfo(
												app.getLoginToken().getUserId(),
												setting, new RequestListener() {

													@Override
													public void onStart() {

													}

													@Override
													public void onFailure(
															String result) {
														toastUtil.show("设置失败");
													}

													@Override
													public void onComplete(String result) {
														JSONObject jsonObject;
														try {
															jsonObject = new JSONObject(
																	result);
															if (jsonObject
																	.getInt("status") == 1) {
																if (app.getLoginToken()
																		.getLoginType()
																		.equals("sina")) {
																	SPUtil.set(
																					DetailPageActivity.this,
																					"async_weibo_tip",
																					true);
																} else {
																	SPUtil.set(
																					DetailPageActivity.this,
																					"async_qq_tip",
																					true);
																}

															}
															toastUtil.show(
																	jsonObject.getString(
																			"info")
																			.toString());
														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
												});
									}
								}
							}
						});
			}
		}
	}

	// TEMP_DIR is filled once by createFileDir with an external-storage path when an SD card is
	// present, otherwise with a path under the app cache directory.
	private String TEMP_DIR = null;
	private final String TEMP_IMG = "temp.png";
	private AsyncImageLoader masyncImageLoader;

	// masyncImageLoader is created here and used later for the cached-bitmap lookup in the Weibo
	// share. Directory creation errors are only printed, which can leave TEMP_DIR set without its
	// directory existing.
	private void createFileDir() {
		masyncImageLoader = new AsyncImageLoader(this);

		if (TextUtils.isEmpty(TEMP_DIR)) {
			try {
				if (PhoneUtil.hasSdCard()) {
					TEMP_DIR = Environment.getExternalStorageDirectory() + "/taldenex/weibo/temp/";
					FileUtil.mkDirs(TEMP_DIR);
				} else {
					TEMP_DIR = getCacheDir().getAbsolutePath() + "/temp/";
					FileUtil.mkDirs(TEMP_DIR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 分享菜单项点击 */
	private class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: // 短信
				Util.sendSms(DetailPageActivity.this, title, content
						+ shareUrlSMS, "");
				MobclickAgent.onEvent(DetailPageActivity.this, "fenxiang_3");
				break;
			case 1: // 邮件
				Util.sendEmail(DetailPageActivity.this, title, content
						+ shareUrlEmail);
				MobclickAgent.onEvent(DetailPageActivity.this, "fenxiang_4");
				break;

			case 200:// 分享到新浪微博
				LogUtil.loge("分享到新浪微博");
				Bitmap bmp = masyncImageLoader.getBitmapFromCacheByHttpUrl(imgurl);
				LogUtil.loge("bmp的值是" + bmp);
				try {
					tempFile = FileUtil.checkFile(TEMP_DIR + TEMP_IMG);
				} catch (Exception e1) {
					ExceptionUtil.printErrors(e1);
				}
				try {
					FileUtil.writeFile(tempFile, BitmapUtil.bitmapToBytes(bmp));
				} catch (Exception e) {
					ExceptionUtil.printErrors(e);
				}
				shareSinaWeibo();
				break;
			case 300:// 发布到空间
				showProgressDialog();
				thirdPartyUtils.shareToQQKongQian(mTencent,title, content, shareUrlWeixin, imgurl); 
				LogUtil.loge("分享的内容"+title+"--"+content+"--"+shareUrlWeixin+"---"+imgurl);		
				LogUtil.loge("分享到qq空间");
				break;
			default:
				break;
			}
			
			// Every item click closes the overlay and resets the share icon and flag.
			idview_detail_share.setVisibility(View.GONE);
			btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
			shareIsShow = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending comment runnable is removed so it cannot run after destruction. webView1 is
		// cleared and nulled so late analyzeData and onPageFinished callbacks return early.
		handlerUI.removeCallbacks(runnable);
		SharedPreferencesUtil.saveInt(DetailPageActivity.this, "frist", 1);
		DetailActivityStackUtil.getInstance().popActivity(this);
		imm = null;
		if (webView1 != null) {
			webView1.clearView();
			webView1 = null;
		}
	}

	// The SsoHandler is kept in a field so onActivityResult can pass it the authorisation result;
	// AuthDialogListener then receives the token.
	private void shareSinaWeibo() {

		WeiboAuth mWeiboAuth = null;
		mWeiboAuth = new WeiboAuth(DetailPageActivity.this,
				OtherLogin.sina_app_key, OtherLogin.sina_redirecturl,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(DetailPageActivity.this, mWeiboAuth);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	// Only onComplete posts a message: what 1 with arg1 0, which messageHandler reports as a
	// successful share.
	com.sina.weibo.sdk.net.RequestListener _requestListener = new com.sina.weibo.sdk.net.RequestListener() {

				@Override
				public void onIOException(IOException e) {
				}

				@Override
				public void onError(WeiboException e) {
				}

				@Override
				public void onComplete4binary(
						ByteArrayOutputStream responseOS) {
				}

				@Override
				public void onComplete(String response) {
					LogUtil.loge("返回值是" + response);
					Message message = new Message();
					message.arg1 = 0;
					message.what = 1;
					handler.sendMessage(message);
				}
			};

	// Builds a token from access_token and expires_in. If the session is valid, it uploads the
	// title with the image in tempFile; an invalid token leads to no upload.
	private class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			LogUtil.loge("expires_in>>" + expires_in);
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			if (accessToken.isSessionValid()) {
				StatusesAPI statuesAPI = new StatusesAPI(accessToken);
				LogUtil.loge("图片路径是" + tempFile.getAbsolutePath());
				LogUtil.loge("内容" + title);
				statuesAPI.upload(title, tempFile.getAbsolutePath(), "0", "0",
						_requestListener);
				LogUtil.loge("已经发微博");
			}

		}

		@Override
		public void onCancel() {
			LogUtil.logd("onCancel", "onCancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ExceptionUtil.printErrors(e);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private class myWebViewClient extends WebViewClient {

		/**
		 * Links are loaded inside the same web view instead of opening another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideUpdata();

			if (webView1 != null) {
				webView1.setVisibility(View.VISIBLE);
				
				// For "ent" bodies, a script indents every paragraph that has text and no image by
				// 1.5em.
				if (kind.equals("ent")) {
					String jstextIndent="javascript:(function(){var attrs = document.getElementsByTagName('p');for (var i = 0; i < attrs.length; i++) {if (attrs[i].innerHTML.length > 0 && !attrs[i].querySelector('img')) {attrs[i].style.textIndent = '1.5em'; }}})()";
					webView1.loadUrl(jstextIndent);
				}			
				
				// The height is read 200 ms later rather than immediately. The first finish stores
				// minH (the collapsed body for film and show), the second stores maxH, and later
				// finishes change neither.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (webView1!=null) {

							if (maxH == 0 && minH == 0) {
								minH = webView1
										.getHeight();
								webView1.setMinHeight(minH);
							} else if (maxH == 0) {
								maxH = webView1
										.getHeight();
								webView1.setMaxHeight(maxH);
							}
						}
					}
				}, 200);				
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}

/*
 * Shows the detail page for one item, chosen by the integer id and the kind string ("film",
 * "show", or anything else, which is laid out as article content). onCreate runs findview,
 * iniTopButton, setListener and initInstance in that order, and initInstance ends with getDetail.
 * getDetail fills the header and the WebView, then starts getSingleDetail (like count and avatars)
 * and getCommentList. getCommentList always ends by calling getRelated, which pages in related
 * reading as the scroll view reaches the bottom. onNewIntent resets the shared fields, rebuilds
 * the WebView and runs getDetail again. Comment posting reports back through handlerUI and the
 * shared runnable.
 */
package com.taldenex.app.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.HtmlRegexpUtil;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.StringUtils;
import com.taldenex.app.android.utils.TimeUtils;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.CheckUtils;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.utils.other.ThirdPartyUtils;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.BaseTextView;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.widget.MarkSlide;
import com.taldenex.app.android.widget.MyScrollView;
import com.taldenex.app.android.widget.PullRefreshLinearLayout;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.main.VideoPlayActivityShow;
import com.nortenia.sns.structure.MainObj;
import com.nortenia.sns.tickets.DistrictCinemaTicketsActivityNew;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nortenia.sns.widget.DetailWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页原生页面(低内存版)
 */
public class DetailPageLowMemoryActivity extends BaseActivity{
	
	/**
	 * Server-side state read from the info object in getSingleDetail.
	 */
	private int state;
	/**
	 * Line count of the reply box that the reply bar's height was last sized for. Starts at 1 and
	 * is capped at 5 by EditTextWatcher.
	 */
	private int lineCount = 1;
	private String title = "";
	/**
	 * Title shortened for the title bar: 10 or 11 characters plus ".." when the title is longer
	 * than 12 characters.
	 */
	private String titleShort="";
	private int id;
	private String kind="film";
	/**
	 * Description from getSingleDetail. The SMS and email shares put it in front of the share
	 * link.
	 */
	private String content;
	/**
	 * Set once a like succeeds, once the server refuses it, or when the detail says the user
	 * already liked the item. While true, the like button only shows a toast and no request is
	 * sent.
	 */
	private boolean isSendLike = false;
	private ArticleDetail baseDetail;

	private DisplayImageOptions options; // 图片显示配置
	private ImageLoader asyncImageLoader;
	
	
	private CMSAPI cmsapi;

	private LinearLayout llwebviewRoot;

	private InputMethodManager imm;

	private TaldenexEditText edittext;

	private DetailWebView webView1;

	private LayoutInflater inflater;

	/**
	 * Vertical list of star rows built in getDetail. It stays null when the detail has no stars,
	 * and then the star button does nothing.
	 */
	private LinearLayout llStart;

	private BaseTextView tvBrowseTime;

	private BaseTextView tvTitle;

	private BaseTextView tvDirector;

	private BaseTextView tvArtist;

	private BaseTextView tvType;

	private BaseTextView tvShowDate;

	private BaseTextView tvScores;

	private ImageView ivPlayer;

	private BaseButton btnShare;
	
	private BaseTextView tvDirectorLabel;

	private BaseTextView tvArtistLabel;

	private BaseTextView tvTypeLabel;

	private BaseTextView tvShowDateLabel;

	private BaseTextView tvScoresLabel;

	private MyScrollView scrollView1;

	private ImageView ivPoster;
	
	/**
	 * Trailer URL, set only for films. The play icon does nothing while it is empty.
	 */
	private String prevue;
	
	private Button btnTicket;

	private Button btnStar;

	private String shareUrlWeixin;

	private String shareUrlfriendCircle;

	private String shareUrlSMS;

	private String shareUrlEmail;
	
	
	private ThirdPartyUtils thirdPartyUtils;

	private LinearLayout llCommentList;

	private GridView grd;
	/**
	 * Must stay parallel to itemImages. ItemClickListener treats index 0 as SMS and index 1 as
	 * email.
	 */
	private final String[] menutext = { "短信", "邮件" };
	private final Integer[] itemImages = {R.drawable.tc_sharephone,R.drawable.tc_shareemail}; 
	/**
	 * Mirrors whether the share panel is visible. Every place that opens or closes the panel also
	 * flips this flag and swaps the share button background.
	 */
	private boolean shareIsShow=false;
	private PullRefreshLinearLayout listview1;
	private View idview_detail_share;
	/**
	 * Created lazily on the first tap of the star button and reused after that. onNewIntent clears
	 * it so it is rebuilt for the new item.
	 */
	private Dialog dialogStart;
	private RelativeLayout detail_bottom_bar;
	private RelativeLayout taolun_bottom_bar;
	private RelativeLayout llReply;// 评论view
	/**
	 * Layout params of the reply bar. llReply and taolun_bottom_bar are the same view.
	 */
	private FrameLayout.LayoutParams llReplyParams;
	/**
	 * Posts the comment result runnable. onDestroy removes that runnable so it cannot touch views
	 * after the activity is gone.
	 */
	private final Handler handlerUI = new Handler();
	/**
	 * Set when the detail request fails or returns empty. While it is set, onKeyDown stops using
	 * Back to close the share panel or the reply bar.
	 */
	private boolean isTimeout = false;
	/**
	 * Written by the sendComment callbacks and read by runnable 200 ms later to choose the success
	 * or failure path.
	 */
	private boolean isSuccess = false;
	private LinearLayout llLikeImage;
	private Button detail_taolunBut_ent;
	private Button detail_likeBut_ent;
	private BaseTextView likeCount;
	private MarkSlide markSlide;
	private TextView tvLike;
	private String imgurl;
	private DynamicAPI api;

	private SearchAPI searchApi;
	/**
	 * Search keyword for related reading. It starts as the first three characters of titleShort
	 * and is replaced by the detail's keywords when those are non-empty.
	 */
	private String keyword;
	/**
	 * Next page to request from getRelated. It starts at 1 and only increases when a page returns
	 * at least one item.
	 */
	private int relatedPageIndex=1;

	/**
	 * Full HTML sent to the WebView. For films and shows it ends with a collapse arrow; htmlShort
	 * is the 100-character teaser with an expand arrow.
	 */
	private String htmlLong;
	private String htmlShort;
	private boolean isMovie;
	/**
	 * Collapsed (minH) and expanded (maxH) WebView heights. Each is measured once, after the first
	 * and second page loads.
	 */
	private int maxH;
	private int minH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups must run before iniTopButton, because iniTopButton reads tvShowDate and
		// tvShowDateLabel, which findview assigns.
		setContentView(R.layout.activity_detailpage_native);
		findview();
		iniTopButton();
		setListener();
		initInstance();
		// 友盟计数
		MobclickAgent.onEvent(this, "movie_001");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			// Resets paging, like and star state so that nothing from the previous item carries
			// over before the new id and kind are read.
			relatedPageIndex=1;
			listview1.setHasMore(true);
			isSendLike = false;
			dialogStart = null;
			llStart = null;
			id = intent.getIntExtra("id", 0);
			kind = intent.getStringExtra("kind");
			if (kind == null) kind = "ent";
			title = intent.getStringExtra("title");
			title = TextUtils.isEmpty(title) ? getString(R.string.app_name):title;
			imgurl = intent.getStringExtra("imgurl");
			// The share format receives id, kind, the channel name and the source code, in that order.
			shareUrlWeixin = String.format(WholeData.shareUrl, id, kind, "weixin", AppConstant.SC()); 
			shareUrlfriendCircle = String.format(WholeData.shareUrl, id, kind, "friendCircle", AppConstant.SC());   
			shareUrlSMS = String.format(WholeData.shareUrl, id, kind, "sms", AppConstant.SC());   
			shareUrlEmail = String.format(WholeData.shareUrl, id, kind, "email", AppConstant.SC());  
			
			// Dense screens keep 11 characters, others 10. For example, a 15-character title
			// becomes its first 11 (or 10) characters followed by "..". A title of 12 characters
			// or fewer is shown whole.
			if(AppConstant.screenDensityDpi > 300){
				titleShort= title.length()>12? title.substring(0,11)+".." : title;
			}else{
				titleShort= title.length()>12? title.substring(0,10)+".." : title;
			}
			tvTitle.setText(titleShort);
			
			llLikeImage.removeAllViews();
			listview1.clearAllView();
			llCommentList.removeAllViews();
			
			if(kind.equals("ent")){
				findViewById(R.id.llDetailTop).setVisibility(View.GONE);
			}else{
				findViewById(R.id.llDetailTop).setVisibility(View.VISIBLE);
			}
			
			// The old WebView is removed and a fresh one is added, hidden until onPageFinished, so
			// the new item's HTML does not mix with the previous page's content or stored long and
			// short versions.
			llwebviewRoot.removeView(webView1);
			webView1 = new DetailWebView(getApplicationContext());
			
			LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			webView1.setVisibility(View.GONE);
			llwebviewRoot.addView(webView1, rParams);
			webView1.setLayoutParams(rParams);
			webView1.setWebViewClient(new myWebViewClient());
			webView1.setHtmlLong("");
			webView1.setHtmlShort("");
			
			htmlShort = "";
			htmlLong= "";
			
			// Reloads everything for the new item through the same chain used at creation.
			getDetail();
		}
	}
	
	private void findview() {
		idview_detail_share = findViewById(R.id.idview_detail_share);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.llBackToDetail).setVisibility(View.GONE);
		
		// The XListView in the layout is hidden; related reading goes into the pull-refresh linear
		// layout instead.
		findViewById(R.id.xlistview1).setVisibility(View.GONE);
		listview1 = (PullRefreshLinearLayout) findViewById(R.id.listview1);
		listview1.setVisibility(View.VISIBLE);
		
		grd = (GridView) findViewById(R.id.grd);
		// 生成动态数组，加入数据 
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>(); 
		// Builds one map per share option. The keys match the adapter's from-array, so ItemImage
		// fills the icon view and ItemText fills the label view.
		for(int i=0;i<menutext.length;i++){ 
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("ItemImage",itemImages[i] ); 
			map.put("ItemText", menutext[i]); 
			lstImageItem.add(map); 
		} 
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
				lstImageItem,  
				R.layout.gridview_item_detailmenu,  
				new String[] {"ItemImage","ItemText"}, 
				new int[] {R.id.ItemImage,R.id.ItemText});
		
		grd.setAdapter(saImageItems);
		// A transparent colour drawable (ARGB 0) removes the default highlight on grid items.
		grd.setSelector(new ColorDrawable(0));
		grd.setOnItemClickListener(new ItemClickListener());
		// The overlay returns true for every touch so that taps on it never reach the page
		// underneath. Any touch also closes the panel when it is open.
		idview_detail_share.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(shareIsShow){
					idview_detail_share.setVisibility(View.GONE);
					btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
					shareIsShow=false;
				}
				return true;
			}
		});
		
		// Created with the application context and added hidden. It is only made visible in
		// onPageFinished, after content has loaded.
		webView1 = new DetailWebView(getApplicationContext());
		
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		webView1.setVisibility(View.GONE);
		llwebviewRoot = (LinearLayout) findViewById(R.id.llwebviewRoot);
		llwebviewRoot.addView(webView1, rParams);

		llLikeImage = (LinearLayout) findViewById(R.id.llLikeImage);
		likeCount = (BaseTextView) findViewById(R.id.likeCount);
		llCommentList = (LinearLayout) findViewById(R.id.llCommentList);
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1);

		tvBrowseTime = (BaseTextView) findViewById(R.id.tvBrowseTime);

		ivPoster = (ImageView) findViewById(R.id.ivPoster);
		RelativeLayout.LayoutParams rParams2 = (RelativeLayout.LayoutParams) ivPoster.getLayoutParams();
		// The poster is a third of the screen width and 1.3 times as tall. For example, on a
		// 1080-pixel-wide screen it is 360 × 468.
		rParams2.width = (AppConstant.screenWidth * 1 / 3);
		//高宽比1.3:1
		rParams2.height = (int) (rParams2.width * 1.3);
		ivPoster.setLayoutParams(rParams2);

		tvDirector = (BaseTextView) findViewById(R.id.tvDirector);
		tvArtist = (BaseTextView) findViewById(R.id.tvArtist);
		// 详情预定购票
		btnTicket = (Button) findViewById(R.id.btnTicket);
		btnTicket.setOnClickListener(this);
		btnTicket.setVisibility(View.INVISIBLE);

		tvDirector = (BaseTextView) findViewById(R.id.tvDirector);
		tvArtist = (BaseTextView) findViewById(R.id.tvArtist);
		tvType = (BaseTextView) findViewById(R.id.tvType);
		tvShowDate = (BaseTextView) findViewById(R.id.tvShowDate);
		tvScores = (BaseTextView) findViewById(R.id.tvScores);
		ivPlayer = (ImageView) findViewById(R.id.ivPlayer);

		tvDirectorLabel = (BaseTextView) findViewById(R.id.tvDirectorLabel);
		tvArtistLabel = (BaseTextView) findViewById(R.id.tvArtistLabel);
		tvTypeLabel = (BaseTextView) findViewById(R.id.tvTypeLabel);
		tvShowDateLabel = (BaseTextView) findViewById(R.id.tvShowDateLabel);
		tvScoresLabel = (BaseTextView) findViewById(R.id.tvScoresLabel);

		btnStar = (Button) findViewById(R.id.btnStar);
		btnStar.setOnClickListener(this);
		
		// The star row stays invisible until getDetail finds at least one star.
		findViewById(R.id.bll2).setVisibility(View.INVISIBLE);
		// Here kind still holds its field default "film", because the intent is read later in
		// iniTopButton. So these views are hidden now, and iniTopButton repeats the check with the
		// real kind.
		if (!kind.equals("show")) {
			tvShowDateLabel.setVisibility(View.GONE);
			tvShowDate.setVisibility(View.GONE);
		}
		
		tvLike = (TextView) findViewById(R.id.tvLike);
	}
	
	private void iniTopButton(){
		// Reads the item identity from the launching intent. A missing kind falls back to "ent"
		// and a missing id to 0, and the id is used in every request and share link.
		intent = getIntent();
		if(intent != null){
			kind = intent.getStringExtra("kind");
			if (kind == null) kind = "ent";
			id = intent.getIntExtra("id", 0);
			title = intent.getStringExtra("title");
			imgurl = intent.getStringExtra("imgurl");
			shareUrlWeixin = String.format(WholeData.shareUrl, id, kind, "weixin", AppConstant.SC()); 
			shareUrlfriendCircle = String.format(WholeData.shareUrl, id, kind, "friendCircle", AppConstant.SC());   
			shareUrlSMS = String.format(WholeData.shareUrl, id, kind, "sms", AppConstant.SC());   
			shareUrlEmail = String.format(WholeData.shareUrl, id, kind, "email", AppConstant.SC()); 
			if(kind.equals("ent")){
				findViewById(R.id.llDetailTop).setVisibility(View.GONE);
			}
		}
		tvTitle = (BaseTextView) findViewById(R.id.titleText);
		title = TextUtils.isEmpty(title) ? getString(R.string.app_name):title;
		if(AppConstant.screenDensityDpi > 300){
			titleShort= title.length()>12? title.substring(0,11)+".." : title;
		}else{
			titleShort= title.length()>12? title.substring(0,10)+".." : title;
		}
		// Initial related-reading keyword: the first three characters of the shortened title, or
		// the whole of it if shorter. getDetail may replace it with server keywords.
		keyword = titleShort.length() > 3 ? titleShort.substring(0,3) : titleShort;
		tvTitle.setText(titleShort);
		
		btnShare = (BaseButton) findViewById(R.id.rightBut);
		btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
		btnShare.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnShare.getLayoutParams();
		// Makes the share button square, using its layout height as its width.
		layoutParams.width=layoutParams.height;
		btnShare.setLayoutParams(layoutParams);
		btnShare.setVisibility(View.VISIBLE);
		
		// The reply bar is kept under two field names, which both refer to this one view.
		llReply = (RelativeLayout) findViewById(R.id.taolun_bottom_bar);
		taolun_bottom_bar =  llReply;
		detail_bottom_bar = (RelativeLayout) findViewById(R.id.detail_bottom_bar);
		edittext = (TaldenexEditText) findViewById(R.id.inputBox);
		edittext.addTextChangedListener(new EditTextWatcher());
		detail_likeBut_ent = (Button) findViewById(R.id.detail_likeBut_ent);
		detail_likeBut_ent.setOnClickListener(this);
		detail_taolunBut_ent = (Button) findViewById(R.id.detail_taolunBut_ent);
		detail_taolunBut_ent.setOnClickListener(this);
		
		btnTicket = (Button) findViewById(R.id.btnTicket);
		btnTicket.setOnClickListener(this);
		btnTicket.setVisibility(View.INVISIBLE);

		if (!kind.equals("show")) {
			tvShowDateLabel.setVisibility(View.GONE);
			tvShowDate.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){
		edittext.addTextChangedListener(new EditTextWatcher());
		// When the keyboard is dismissed, the normal bottom bar comes back and the reply bar is
		// hidden, matching what onKeyDown does on Back.
		edittext.setOnKeyBoardHideListener(new TaldenexEditText.OnKeyBoardHideListener() {
			@Override
			public void OnHide() {
				detail_bottom_bar.setVisibility(View.VISIBLE);
				taolun_bottom_bar.setVisibility(View.GONE);
			}
		});
		
		scrollView1.setOnScrollListener(new MyScrollView.OnScrollListener() {
			
			@Override
			public void OnScrollToBottom() {
				// The isLoading check stops repeated scroll-to-bottom events from requesting the
				// same page of related content more than once.
				if (!listview1.isLoading())
					getRelated();
			}
			
			@Override
			public void OnScroll(int lastY) {
			}
		});
		
		ivPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(prevue)) {
					Intent intent = new Intent(DetailPageLowMemoryActivity.this, VideoPlayActivityShow.class);
					intent.putExtra("url", prevue);
					startActivity(intent);
				}
			}
		});
	}

	private void initInstance() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		api = DynamicAPI.getInstance();
		searchApi = SearchAPI.getInstance();
		cmsapi = CMSAPI.getInstance();
		inflater = LayoutInflater.from(this);
		// Sets the share overlay's background alpha to 150 out of 255, so it is partly
		// see-through.
		idview_detail_share.getBackground().setAlpha(150);
		thirdPartyUtils = new ThirdPartyUtils(this);
		toastUtil = new ToastUtil(this);
		asyncImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_header) // resource
				.showImageForEmptyUri(R.drawable.placeholder_header) // resource
				.showImageOnFail(R.drawable.placeholder_header) // resource
				.build();
		new CheckUtils().clickAdvert(id);

		// The client must be attached before getDetail loads HTML, so that onPageFinished can show
		// the WebView and record its heights.
		webView1.setWebViewClient(new myWebViewClient());
		
		// Needs id and kind, which iniTopButton has already read from the intent.
		getDetail();
	}

	/**
	 * Shows a just-posted comment at the top of the list (index 0) without reloading. It uses the
	 * locally stored avatar, the logged-in nickname cut to 20 characters, and a "just now" time
	 * label.
	 */
	private void addCommentToFirst(String content) {
		View view = inflater.inflate(R.layout.listview_item_comment, null); 
		ImageViewRoundAbs ivHeadImage = (ImageViewRoundAbs) view.findViewById(R.id.ivHeadImage);
		BaseTextView  tvComment = (BaseTextView) view.findViewById(R.id.tvComment);
		BaseTextView  tvTime = (BaseTextView) view.findViewById(R.id.tvTime);
		BaseTextView  tvUserName = (BaseTextView) view.findViewById(R.id.tvUserName);
		asyncImageLoader.displayImage(SharedPreferencesUtil.getStr(this, "imgUrl", ""), ivHeadImage
				.getImageView(), options);
		ivHeadImage.setWidth(AppConstant.screenWidth / 8);
		tvComment.setText(content);
		tvTime.setText("刚刚");
		tvUserName.setText(StringUtils.EllipsisEnd(loginToken.getNickName(), 20));
		ivHeadImage.setOnClickListener(talkUserIconOnClickListener);
		// The tag uses the same "uid,name" form that talkUserIconOnClickListener splits at the
		// first comma.
		ivHeadImage.setTag(app.getLoginToken().getUserId() + ","+ app.getLoginToken().getNickName());
		llCommentList.addView(view, 0);
	}
	
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A line count of 0 is skipped because the box has not been laid out yet. The height
			// is recomputed only when the count changes.
			if (edittext.getLineCount() != 0
					&& edittext.getLineCount() != lineCount) {
				lineCount = Math.min(edittext.getLineCount(), 5);
				if (lineCount <= 5) {
					llReplyParams = (FrameLayout.LayoutParams) llReply.getLayoutParams();
					// Height is 45 dp plus one text line height per extra line. For example, with
					// density 3, 3 lines and a line height of 60 px: 135 + 2 × 60 = 255 px.
					llReplyParams.height = (int)(AppConstant.density * 45.0F + (lineCount - 1) * edittext .getLineHeight());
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
	// UI线程
	private final View.OnClickListener likeIconOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opening a profile needs a login, so guests are sent to the login screen and the
			// click ends there.
			if (!app.IsLogin()) {
				toLogin();
				return;
			}
			// tag 格式为 "uid,name"
			String uid_name  = v.getTag().toString();
			// The tag is split at its first comma, so the tag must contain one or substring
			// throws. For example, "42,Bob" gives uid "42" and name "Bob", and any later commas
			// stay in the name.
			String name = uid_name.substring(uid_name.indexOf(",") + 1);
			String uid = uid_name.substring(0,uid_name.indexOf(","));
			intent = new Intent(DetailPageLowMemoryActivity.this, PersionalHomeActivity.class);
			Bundle bundle = new Bundle();
			// other_uid is put only when the uid differs from the logged-in user's, so tapping
			// your own avatar opens the profile without it.
			if(!uid.equals(loginToken.getUserId())){
				bundle.putString("other_uid", uid);
			}
			bundle.putString("name", name);
			intent.putExtra("from", "comment");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	private final View.OnClickListener talkUserIconOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!app.IsLogin()) {
				toLogin();
				return;
			}
			// tag 格式为 "uid,name"
			String uid_name  = v.getTag().toString();
			String name = uid_name.substring(uid_name.indexOf(",") + 1);
			String uid = uid_name.substring(0,uid_name.indexOf(","));
			intent = new Intent(DetailPageLowMemoryActivity.this, PersionalHomeActivity.class);
			Bundle bundle = new Bundle();
			if(!uid.equals(loginToken.getUserId())){
				bundle.putString("other_uid", uid);
			}
			bundle.putString("name", name);
			intent.putExtra("from", "comment");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_likeBut_ent:
			// Liking needs a login. It also closes the share panel before sending, and sends only
			// if no like has been recorded yet.
			if (!app.IsLogin()) {
				toLogin();
				return;
			}
			if(shareIsShow){
				idview_detail_share.setVisibility(View.GONE);
				btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
				shareIsShow=!shareIsShow;
			}
			if(!isSendLike){
				sendLike();
			}else{
				showToast("已表态", true);
			}
			break;

		case R.id.btnStar:
			if (!app.IsLogin()) {
				toLogin();
				return;
			}
			// The star dialog exists only when getDetail has built star rows. After the first tap
			// the same dialog is shown again.
			if(llStart != null){
				if(dialogStart == null){
					dialogStart = DialogUtil.showStarDialog(this, llStart, R.style.add_friend_share,null);
				}else{
					dialogStart.show();
				}
			}
			break;
			
		case R.id.back:
			BaseUtil.hideSoftInput(this);
            finish();
            break;
            
		case R.id.rightBut:
			// Toggles the share panel and its button icon together with shareIsShow.
			if(!shareIsShow){
				idview_detail_share.setVisibility(View.VISIBLE);
				btnShare.setBackgroundResource(R.drawable.tc_tabmoveshareed);
			}else{
				idview_detail_share.setVisibility(View.GONE);
				btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
			}
			shareIsShow=!shareIsShow;
			break;

		case R.id.detail_taolunBut_ent:
			if (!app.IsLogin()) {
				toLogin();
				return;
			}
			if(shareIsShow){
				idview_detail_share.setVisibility(View.GONE);
				btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
				shareIsShow=false;
			}
			// Clears and focuses the input, swaps the bottom bar for the reply bar and forces the
			// keyboard open.
			edittext.setText("");
			edittext.requestFocus();// 获取输入框焦点
			detail_bottom_bar.setVisibility(View.GONE);
			taolun_bottom_bar.setVisibility(View.VISIBLE);
			imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
			MobclickAgent.onEvent(this, "jiaohu_2");
			break;

		case R.id.btnTicket:
			// Shows open the phone dialer with a fixed number. Every other kind opens the district
			// cinema list with this item's title and id.
			if (kind.equals("show")) {
				MobclickAgent.onEvent(this, "show_002");
				Uri uri = Uri.parse("tel:4000000000");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else {
				//区域影院
				intent = new Intent(this, DistrictCinemaTicketsActivityNew.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("from", "DetailPageActivity");
				startActivity(intent);
			}
			break;
			
		case R.id.submit:
			String sendContent = edittext.getText().toString();
			// Accepts 1 to 140 characters. Longer text shows a toast with the entered count; for
			// example, 150 characters gives a toast that includes 150. Empty text shows the
			// "please enter content" toast.
			if(sendContent.length()>0 ){
				if (sendContent.length() > 140) {
					showToast("超过140个字，"
							+ "已输入" + sendContent.length() + "字",
							R.drawable.tc_nowaiting);
				} else {
					// 发送评论
					sendComment(sendContent);
				}
			}else{
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void sendComment(String sendContent) {

		// Every outcome dismisses the keyboard by simulating Back and posts runnable after 200 ms.
		// isSuccess is true only when the response parses and its status is 1.
		api.Publish(this, sendContent, id, kind, new RequestListener() {
			
			@Override
			public void onStart() {
				showUpdate();
			}
			
			@Override
			public void onFailure(String res) {
				isSuccess = false;
				// 收回键盘
				BaseUtil.SimulateKey(KeyEvent.KEYCODE_BACK);
				handlerUI.postDelayed(runnable, 200);
			}
			
			@Override
			public void onComplete(String res) {
				isSuccess = false;
				// 收回键盘
				BaseUtil.SimulateKey(KeyEvent.KEYCODE_BACK);
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						if (jsonObject.getInt("status") == 1) {
							isSuccess = true;
							app.loginToken.setRefreshWater(true);
						}
						// Posted on both the success and failure branches, so the progress
						// indicator is always hidden.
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
	
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads the input box when it runs, so the comment added to the top of the list is
			// whatever text is in the box at that moment.
			hideUpdata();
			if (isSuccess) {
				showToast("评论成功", true);
				addCommentToFirst(edittext.getText().toString());
				detail_bottom_bar.setVisibility(View.VISIBLE);
				taolun_bottom_bar.setVisibility(View.GONE);
				MobclickAgent.onEvent(DetailPageLowMemoryActivity.this, "jiaohu_3");
				// 同步微博
				setAsync();
			} else {
				showToast("评论失败", false);
			}
		}
	};

	private void toLogin() {
		intent = new Intent(this, NewLoginListActivity.class);
		intent.putExtra("from", "DetailPageLowMemoryActivity");
		// Request code 1. onActivityResult checks the result code rather than the request code.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_up_init, R.anim.push_up_outit);
	}
	
	private void sendLike() {
		api.LikeOrSee(this, 1, kind, id, kind, new RequestListener() {
			
			@Override
			public void onStart() {
				showUpdate();
			}
			
			@Override
			public void onFailure(String res) {
				hideUpdata();
				if("NetworkTimeout".equals(res)){
					showNetworkTimeout();
				}else{
					showOperaFailure();
				}
			}
			
			@Override
			public void onComplete(String res) {
				// On success getSingleDetail refreshes the like count and avatars, and its
				// callbacks hide the progress indicator. A non-1 status also sets isSendLike, so
				// the server's refusal blocks further attempts from this page.
				if(JSONHelper.getStatus(res) == 1){
					showToastNoMask(R.drawable.tc_like);
					isSendLike = true;
					detail_likeBut_ent.setBackgroundResource(R.drawable.tc_tabmovelikeed);
					tvLike.setTextColor(getResources().getColor(R.color.rednew));
					app.loginToken.setRefreshWater(true);
					MobclickAgent.onEvent(DetailPageLowMemoryActivity.this, "jiaohu_1");
					getSingleDetail();
				}else{
					hideUpdata();
					showToast(JSONHelper.getValuebyKey(res, "info"), true);
					isSendLike = true;
				}
			}
		});
	}

	/**
	 * 进入时的数据请求
	 */
	private void getDetail() {
		cmsapi.getDetail(id, kind, new RequestListener() {
			
			@Override
			public void onStart() {
				showUpdate();
			}
			
			@Override
			public void onFailure(String res) {
				hideUpdata();
				onNetworkError();
				findViewById(R.id.viewLoading).setVisibility(View.GONE);
			}
			
			@Override
			public void onComplete(String res) {
				// An empty response counts as a timeout and shows the timeout view. A non-empty
				// one is parsed into ArticleDetail and drives every section below.
				findViewById(R.id.viewLoading).setVisibility(View.GONE);
				if (TextUtils.isEmpty(res)) {
					hideUpdata();
					isTimeout = true;
					findViewById(R.id.viewOutTime).setVisibility(View.VISIBLE);
				} else {
					if (webView1 == null) {
						return;
					}
					baseDetail = ((ArticleDetail) JsonUtil.getMode(res, ArticleDetail.class));
					if (kind.equals("film")) {
						// Films show the ticket button only when the detail's state is 1.
						if (baseDetail.getData().getState() == 1) {
							btnTicket.setVisibility(View.VISIBLE);
						} else {
							btnTicket.setVisibility(View.INVISIBLE);
						}
					} else if (kind.equals("show")) {
						btnTicket.setVisibility(View.VISIBLE);
						// Shows always show the button, but switch it to the booking style and
						// text when product_status is not "1".
						if(!"1".equals(baseDetail.getData().getProduct_status())){
							btnTicket.setBackgroundResource(R.drawable.tc_tabshopbook);
							btnTicket.setText("预订");
						}
					}else{
						tvLike.setText(getString(R.string.attentionheed));
					}
					
					tvBrowseTime.setText(baseDetail.getData().getClick());

					if(!TextUtils.isEmpty(baseDetail.getData().getKeywords()))
						keyword = baseDetail.getData().getKeywords();
					
					if("1".equals(baseDetail.getData().getIsliked())){
						isSendLike = true;
						tvLike.setTextColor(getResources().getColor(R.color.rednew));
						detail_likeBut_ent.setBackgroundResource(R.drawable.tc_tabmovelikeed);
					}
					
					// Base style shared by both HTML versions. Paragraphs use the font from the
					// asset file with 1.5-line spacing.
					htmlLong = "<style type='text/css'>@font-face {font-family: 'myface';src: url('file:///android_asset/fzxiyuan.ttf'); }"
							+ "p{color:#000;line-height: 1.5em;font-family: 'myface', serif;}</style>";
					
					if (kind.equals("film") || kind.equals("show")) {
						htmlLong += "<style type='text/css'>p{text-indent: 2em;}</style>"
								+ "<div style='color:#000; padding:0 10px 0 10px;'>"
								+ baseDetail.getData().getBody() + "</div>";
						// The teaser strips the HTML tags, keeps at most the first 100 characters
						// and appends "...". For example, a 300-character plain body becomes 100
						// characters plus "...".
						htmlShort = HtmlRegexpUtil.filterHtml(baseDetail.getData().getBody());
						htmlShort = htmlShort.length()>100 ? htmlShort.substring(0, 100) : htmlShort;
						htmlShort = "<style type='text/css'>@font-face {font-family: 'myface';src: url('file:///android_asset/fzxiyuan.ttf'); }"
								+ "p{font-family: 'myface', serif;}</style>"
								+ "<p style='color:#000;padding:0 10px 0 10px;line-height: 1.5em;text-indent:2em;'>"
								+ htmlShort + "...</p>";
						// The arrow image calls toggle() on the page's androidWebView object;
						// setHtmlLong and setHtmlShort give the WebView both versions. The short
						// version carries the expand image and the long version the collapse
						// image.
						final String arrows = "<div style='text-align:center;width:100%;padding-bottom:10px;'><img style='width:30px;height:30px;-webkit-tap-highlight-color: rgba(0,0,0,0);'  src = \"file:///android_res/drawable/{s}\"   onclick=\"javascript:window.androidWebView.toggle();\"   /></div>";
						htmlShort += arrows.replace("{s}", "tc_detailoff.png");
						htmlLong += arrows.replace("{s}", "tc_detailon.png");
					} else {
						// Articles get the body with its image tags rewritten, then a grey footer
						// with the HTML-escaped source (empty when null) and the converted publish
						// time.
						webView1.analyzeImgUrl(baseDetail.getData().getBody());
						htmlLong += "<div style='color:#555; padding:0 10px 0 10px;'>"
								+ StringUtils.ReplaceImgTag(baseDetail.getData().getBody());
								htmlLong += "<div style='color:#999;padding-bottom:10px;'>来自："
								+ TextUtils.htmlEncode(baseDetail.getData().getSource() == null ? "" : baseDetail.getData().getSource())
								+ "  "
								+ TimeUtils.convert(baseDetail.getData()
										.getPubdate()) + "</div>";
						htmlLong += "</div>";
					}

					if (kind.equals("film") || kind.equals("show")) {
						webView1.setHtmlLong(htmlLong);
						webView1.setHtmlShort(htmlShort);
						asyncImageLoader.displayImage(WholeData.imgUrl+ baseDetail.getData().getLitpic(), ivPoster);
						// Films and shows start collapsed on the teaser and also load the poster.
						// Articles load the full HTML and then their images.
						webView1.loadDataWithBaseURL(null, htmlShort, "text/html", "utf-8", null);
					}else{
						webView1.loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8", null);
						if (webView1 != null) {
							webView1.loadShowImage();
						}
					}

					if (kind.equals("film")) {
						tvDirector.setText(baseDetail.getData().getDirector());
						tvArtist.setText(baseDetail.getData().getArtist()+ "\n");
						tvType.setText(baseDetail.getData().getSort());
						tvScores.setText(baseDetail.getData().getScores());
						if(!TextUtils.isEmpty(baseDetail.getData().getShow_date())){
							// show_date is in seconds and is multiplied by 1000 for milliseconds.
							// For example, "1500000000" becomes 1500000000000.
							tvShowDate.setText(TimeUtils.getDateString(Long.valueOf(baseDetail.getData().getShow_date()) * 1000));
						}
						prevue = baseDetail.getData().getPrevue();
					} else if (kind.equals("show")) {
						//日期，
						tvDirectorLabel.setText(getString(R.string.label_date));
						//价格，
						tvArtistLabel.setText(getString(R.string.label_price));
						// The director and artist rows are relabelled as date and price. A one-day
						// show displays a single date, otherwise "start - end".
						if(baseDetail.getData().getStart_date().equals(baseDetail.getData().getEnd_date())){
							tvDirector.setText(baseDetail.getData().getStart_date());
						}else{
							tvDirector.setText(baseDetail.getData().getStart_date() + " - " +baseDetail.getData().getEnd_date());
						}
						tvArtist.setText(baseDetail.getData().getPrice());
						tvShowDate.setVisibility(View.GONE);
						tvShowDateLabel.setVisibility(View.GONE);
						
						tvScores.setVisibility(View.GONE);
						tvScoresLabel.setVisibility(View.GONE);
					}
					
					// Likes and comments load in parallel. The comment request then starts related
					// reading.
					getSingleDetail();
					getCommentList();
					
					if (baseDetail.getData().getStarlist().size() > 0) {
						llStart = new LinearLayout(DetailPageLowMemoryActivity.this);
						llStart.setOrientation(LinearLayout.VERTICAL);
						for (int i = 0; i < baseDetail.getData().getStarlist().size(); i++) {
							final String starId = baseDetail.getData().getStarlist().get(i).getStar_id();
							final View ll = inflater.inflate(R.layout.layout_dialog_bottom_startitem, null);
							TextView tvItemText = (TextView) ll.findViewById(R.id.tvItemText);
							tvItemText.setText(baseDetail.getData().getStarlist().get(i).getCh_name());
							ll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The rows are only reachable through the dialog opened by the
									// star button, which is why dialogStart can be dismissed here.
									// Status 1 removes the followed star and hides the star button
									// once no rows remain. Statuses 2 and 3 and any other status
									// each show a different toast.
									StarchaserAPI.getInstance().follow(loginToken.getUserId(),
											new RequestListener() {
										
										@Override
										public void onStart() {
											showUpdate();
										}
										
										@Override
										public void onComplete(String res) {
											dialogStart.dismiss();
											hideUpdata();
											int status = JSONHelper.getStatus(res);
											if(status == 1){
												llStart.removeView(ll);
												showToastNoMask(R.drawable.tc_programaddstarts);
												if(llStart.getChildCount() == 0){
													btnStar.setVisibility(View.GONE);
												}
											}else if(status == 2){
												toastUtil.show(getString(R.string.attention_beyond));
											}else if(status == 3){
												toastUtil.show("已追过");
											}else{
												toastUtil.show(getString(R.string.add_failurel));
											}
										}
										
										@Override
										public void onFailure(String res) {
											dialogStart.dismiss();
											hideUpdata();
										}
									}, starId);
								}
							});
							llStart.addView(ll);
						}
						findViewById(R.id.bll2).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Sizes the bottom spacer to the bottom bar's height so the end of the page is not hidden
	 * behind the bar.
	 */
	private void setBottomEmptyView() {
		View viewEmpty = findViewById(R.id.viewEmpty);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) viewEmpty.getLayoutParams();
		lParams.height = detail_bottom_bar.getHeight();
		viewEmpty.setLayoutParams(lParams);
	}
	
	private void getSingleDetail() {
		api.getArcInfo(kind, id, 4, new RequestListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(String res) {
				hideUpdata();
				setBottomEmptyView();
			}
			
			@Override
			public void onComplete(String res) {
				// Both outcomes hide the progress indicator and size the spacer, because this call
				// also finishes the loading that sendLike and getDetail started.
				hideUpdata();
				setBottomEmptyView();
				if (!TextUtils.isEmpty(res)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						if (jsonObject.getInt("status") == 1) {
							jsonObject = jsonObject.getJSONObject("data");
							JSONObject info = jsonObject.getJSONObject("info");
							state = info.getInt("state");
							content = info.getString("description");
							
							// The title is replaced only while it is still the app-name
							// placeholder. This replacement always truncates to 11 characters,
							// whatever the screen density.
							if(getString(R.string.app_name).equals(title)){
								title = info.getString("title");
								tvTitle.setText(title.length()>12? title.substring(0,11)+".." : title);
							}
							
							if(TextUtils.isEmpty(imgurl)){
								imgurl = WholeData.imgUrl+ info.getString("litpic");
							}
							
							// 点赞信息
							JSONObject sayGood = jsonObject.getJSONObject("sayGood");
							likeCount.setText(getString(R.string.like) + " "+ sayGood.getString("count"));
							// A count of 0 shows the hint text in place of the like avatars.
							if(sayGood.getInt("count") == 0){
								findViewById(R.id.tvLikeHint).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.tvLikeHint).setVisibility(View.GONE);
							}

							// At most the first 4 likers are shown as avatars. A "list" value that
							// is not an array makes getJSONArray throw, and the catch below ends
							// the method.
							if (sayGood.getString("list") != null && sayGood.getString("list").length() != 0) {
								JSONArray array = sayGood.getJSONArray("list");
								int li = Math.min(4, array.length());
								llLikeImage.removeAllViews();
								for (int i = 0; i < li; i++) {
									JSONObject jsonObject1 = array.getJSONObject(i);
									ImageViewRoundAbs imageView = new ImageViewRoundAbs(DetailPageLowMemoryActivity.this);
									asyncImageLoader.displayImage(jsonObject1.getString("uhead"),
											imageView.getImageView(),options);
									imageView.setWidth(AppConstant.screenWidth / 8);
									imageView.setTag(jsonObject1.getString("uid") + ","+ jsonObject1.getString("username"));
									imageView.setOnClickListener(likeIconOnClickListener);
									llLikeImage.addView(imageView);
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

	/**
	 * 评论列表
	 */
	private void getCommentList() {
		api.getCommentList(id, kind, 10, 1, new RequestListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(String res) {
				getRelated();
			}
			
			@Override
			public void onComplete(String result) {
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 1) {
							jsonObject = jsonObject.getJSONObject("data");
							// With no list, related reading still starts, and the return stops
							// getRelated from being called a second time at the end of the method.
							if (!JSONHelper.haslist(result)) {
								getRelated();
								return;
							}
							JSONArray array = jsonObject.getJSONArray("list");
							llCommentList.removeAllViews();
							LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								View view = inflater.inflate(R.layout.listview_item_comment, null);
								ImageViewRoundAbs ivHeadImage = (ImageViewRoundAbs) view.findViewById(R.id.ivHeadImage);
								BaseTextView  tvComment = (BaseTextView) view.findViewById(R.id.tvComment);
								BaseTextView  tvTime = (BaseTextView) view.findViewById(R.id.tvTime);
								BaseTextView  tvUserName = (BaseTextView) view.findViewById(R.id.tvUserName);
								asyncImageLoader.displayImage(item.getString("avatar"), ivHeadImage.getImageView(), options);
								ivHeadImage.setWidth(AppConstant.screenWidth / 8);
								tvComment.setText(item.getString("content"));
								tvTime.setText(item.getString("ctime"));
								tvUserName.setText(StringUtils.EllipsisEnd(item.getString("username"),20));
								ivHeadImage.setOnClickListener(talkUserIconOnClickListener);
								ivHeadImage.setTag(item.getString("uid") + ","+ item.getString("username"));
								llCommentList.addView(view);
							}
							//查看更多评论
							if(jsonObject.getInt("recordCount") > array.length()){
								View viewMore = inflater.inflate(R.layout.pull_to_refresh_footer, null);
								((TextView)viewMore.findViewById(R.id.listview_foot_more)).setText("查看更多评论");
								viewMore.findViewById(R.id.listview_foot_progress).setVisibility(View.GONE);
								viewMore.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(DetailPageLowMemoryActivity.this,AllCommentListActivity.class);
										intent.putExtra("title", titleShort);
										intent.putExtra("kind", kind);
										intent.putExtra("id", id);
										startActivity(intent);
									}
								});
								llCommentList.addView(viewMore,layParams);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after parsing whatever the result is, so related reading loads even when
				// the comment response is empty or malformed.
				getRelated();
			}
		});
	}
	
	/**
	 * 相关阅读
	 */
	private void getRelated() {
		// Searches with the item id and keyword, 10 results per page, starting from
		// relatedPageIndex.
		searchApi.searchRelatedCcontent(id + "", keyword, "", "all", 10, relatedPageIndex, new RequestListener() {
			
			@Override
			public void onStart() {
				listview1.setIsLoading(true);
			}
			
			@Override
			public void onFailure(String res) {
			}
			
			@Override
			public void onComplete(String res) {
				List<MainObj> list = new FlowUtils(DetailPageLowMemoryActivity.this).analyzeJSON(res, new String[2]);
				listview1.setIsLoading(false);
				if(list.size()>0){
					listview1.show(list,id);
					relatedPageIndex++;
				}
				// Fewer than 10 items marks the last page. For example, 7 items are shown, the
				// page index moves to the next page, and no further requests are made.
				if(list.size() < 10){
					listview1.setHasMore(false);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录返回后刷新界面
		if (resultCode == 1) {
			getSingleDetail();
			getCommentList();
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			
			switch(position){
			case 0:
				// Position 0 sends an SMS and position 1 an email. Both use the description
				// followed by that channel's share URL, and any tap closes the panel.
				Util.sendSms(DetailPageLowMemoryActivity.this, title, content + shareUrlSMS, "");		
				MobclickAgent.onEvent(DetailPageLowMemoryActivity.this, "fenxiang_3");
				break;
			case 1:
				Util.sendEmail(DetailPageLowMemoryActivity.this, title, content + shareUrlEmail);
				MobclickAgent.onEvent(DetailPageLowMemoryActivity.this, "fenxiang_4");
				break;
			default:
				break;
			}
			idview_detail_share.setVisibility(View.GONE);
			btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
			shareIsShow=false;
		}
	}
	
	private class myWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//页面内跳转
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (webView1 != null) {
				webView1.setVisibility(View.VISIBLE);
				// For articles, a script indents every non-empty paragraph that contains no image
				// by 1.5em, since their HTML has no indent style.
				if(kind.equals("ent")){
					final String jstextIndent = "javascript:(function(){"
						      + "var attrs = document.getElementsByTagName('p');"
						      + "for (var i = 0; i < attrs.length; i++) {"
						      + "if (attrs[i].innerHTML.length > 0 && !attrs[i].querySelector('img')) {"     
						      + "attrs[i].style.textIndent = '1.5em'; "      
						      + "}" + "}" + "})()";
					webView1.loadUrl(jstextIndent);
				}
				// Measures 200 ms after load, giving layout time to settle. The first measurement
				// fixes minH as the minimum height, the second fixes maxH as the maximum, and
				// later loads change neither. For films and shows the first load is the teaser.
				new Handler().postDelayed(new Runnable(){
				    @Override
				    public void run(){
				    	if (webView1 != null) {
				    		if(maxH == 0 && minH == 0){
				    			minH = webView1.getHeight();
				    			webView1.setMinHeight(minH);
				    		}else if(maxH == 0){
				    			maxH = webView1.getHeight();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the share panel, then the reply bar, and otherwise gets the default
		// handling.
		if(!isTimeout && keyCode == KeyEvent.KEYCODE_BACK && shareIsShow){
			idview_detail_share.setVisibility(View.GONE);
			btnShare.setBackgroundResource(R.drawable.tc_tabmoveshare);
			shareIsShow = false;
			return true;
		}else if(!isTimeout && keyCode == KeyEvent.KEYCODE_BACK && taolun_bottom_bar.getVisibility() == View.VISIBLE){
			detail_bottom_bar.setVisibility(View.VISIBLE);
			taolun_bottom_bar.setVisibility(View.GONE);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void onNetworkError() {
		// Shows the timeout view with a refresh button that hides the view and retries the whole
		// detail request.
		isTimeout = true;
		findViewById(R.id.viewOutTime).setVisibility(View.VISIBLE);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.viewOutTime).setVisibility(View.GONE);
				getDetail();
			}
		});
	}
	
	/**
	 * Sync preference JSON for the logged-in account type. It is built in setAsync and sent by the
	 * dialog's callback.
	 */
	private String setting;
	
	private void setAsync() {
		// Mobile-number logins never get the prompt. QQ and Weibo users skip it once their tip
		// flag has been stored.
		if (app.getLoginToken().getLoginType().equals("mobile"))
			return;
		if (SPUtil.get(this, "async_qq_tip", false)
				&& app.getLoginToken().getLoginType()
						.equals("qq_connect"))
			return;
		if (SPUtil.get(this, "async_weibo_tip", false)
				&& app.getLoginToken().getLoginType()
						.equals("sina"))
			return;

		String msg;
		if (app.getLoginToken().getLoginType()
				.equals("sina")) {
			msg = "是否同步到新浪微博?";
			setting = "{\"sina\":{\"wanna_program\":1,\"like_program\":1,\"cmt_program\":1,\"like_news\":1,\"cmt_news\":1}}";
		} else {
			msg = "是否同步到QQ空间?";
			setting = "{\"qq_connect\":{\"wanna_program\":1,\"like_program\":1,\"cmt_program\":1,\"like_news\":1,\"cmt_news\":1}}";
		}

		DialogUtil.create(this, getString(R.string.prompt), msg,
				getString(R.string.no), getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (app.getLoginToken().getLoginType()
								.equals("sina")) {
							// For Weibo, 1 is taken as acceptance and sets the local sync
							// preferences. Either answer stores the tip flag so the prompt is not
							// shown again.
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
							}
							SPUtil.set(DetailPageLowMemoryActivity.this, "async_weibo_tip", true);
						} else {
							// For QQ, 0 only stores the tip flag. Any other answer sends the
							// setting to the server, and the tip flag is stored only when the
							// status is 1.
							if (which == 0) {
								SPUtil.set(DetailPageLowMemoryActivity.this, "async_qq_tip", true);
							} else {
								UserAPI.getInstance().setSyncInfo(app.getLoginToken().getUserId(),setting, new RequestListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(String res) {
										toastUtil.show("设置失败");
									}

									@Override
									public void onComplete(String res) {
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(res);
											if (jsonObject.getInt("status") == 1) {
												if (app.getLoginToken().getLoginType().equals("sina")) {
													SPUtil.set(DetailPageLowMemoryActivity.this, "async_weibo_tip", true);
												} else {
													SPUtil.set(DetailPageLowMemoryActivity.this, "async_qq_tip", true);
												}
											}
											toastUtil.show(jsonObject.getString("info"));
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

	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Removes a pending comment result so it cannot update views after the activity is
		// destroyed.
		handlerUI.removeCallbacks(runnable);
		SharedPreferencesUtil.saveInt(DetailPageLowMemoryActivity.this, "frist", 1);
		imm = null;
		// The WebView's cache is cleared and the WebView destroyed so it holds no memory after the
		// activity closes.
		if (webView1 != null) {
			webView1.clearCache(true);
			webView1.clearView();
			webView1.destroy(); 
		}
	}


}

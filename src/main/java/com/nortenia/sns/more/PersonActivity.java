/*
 * Drives the personal tab: it shows the user's nickname and avatar, the bind state of phone, Weibo
 * and QQ accounts, a daily sign-in button and rows that open other screens. Work runs on
 * background handler threads that post results back to messageHandler by code: 1069 carries bind
 * status, 1017 the profile, 1031 a bind result, and RETURNERR any failure. The flags loading,
 * onOrOff and loadImage gate which rows react to taps and what onResume fetches again. Weibo and
 * QQ binding go through their SDK login flows and then binData. Logout clears stored login data
 * and restarts the app in a new process.
 */
package com.nortenia.sns.more;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.activity.MyStarchaserActivity;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.MediaUtils;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.home.BindMobileLoginActivity;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.MyCouponActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.main.PersionalHomeHander;
import com.nortenia.sns.main.SynchronizationActivity;
import com.nortenia.sns.mydata.MyDetailInfoActivity;
import com.nortenia.sns.service.MessageService;
import com.nortenia.sns.structure.BindStatus;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.ActivityStackUtil;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.ExceptionUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.keep.SinaWeiboAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.IBindProgamDaoImpl;
import org.nortenia.entity.BindProgam;
import org.nortenia.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料整合信息
 */
public class PersonActivity extends BaseActivity implements DialogInterface.OnClickListener {
	/**
	 * Rows registered in iniTopButton; every tap on them is dispatched by view id in onClick.
	 */
	private RelativeLayout ps_tr_head, myOrder, myCoupons, my_starchaser,
			flowLimit, aboutUs, ps_tr_phone, ps_tr_sin, ps_tr_qq, ps_tr_head_data,ps_tr_facebook;
	private TextView logoutId, persional_phone, ps_tr_sin_txt, ps_tr_qq_txt,
			persion_install_name;
	/**
	 * Bind status codes compared with sina and qq_connect in onClick: "0" means unbound and "1"
	 * means bound.
	 */
	public final String ONBIND = "0";
	public final String BIND = "1";
	/**
	 * Last status taken from the 1069 reply in init; its fields are copied into mobile, sina,
	 * qq_connect and the three display names.
	 */
	private BindStatus bindStatus;
	private SnsApp app;
	/**
	 * These stay null until the first 1069 reply arrives, which is why onClick checks loading and
	 * emptiness before reading them.
	 */
	private String sina, qq_connect, sinaName, qq_connectName;
	/**
	 * Created at the end of onCreate; onActivityResult forwards results to the SDKs only while
	 * this is non-null.
	 */
	private Tencent mTencent;
	private String mobileName;
	private ImageViewRoundAbs persional_install_head;
	/**
	 * Request code for the bind-phone screen, matched in onActivityResult.
	 */
	public final int REQUEST_PS_TR_PHONE = 1;
	/**
	 * Request code for the detail-info screen; its result reloads the avatar.
	 */
	public final int MYDETAILINFO = 4;
	/**是否加载图片*/
	public static boolean loadImage = true;
	/**是否加载*/
	private boolean loading;
	
	/**
	 * Set true when a status fetch or a bind flow starts, cleared when 1069 arrives; onResume
	 * fetches the status again only while it is true.
	 */
	private boolean onOrOff;
	protected String userName = null;
	/**
	 * The avatar is stretched to the view, always cached on disc and cached in memory only when
	 * not in low-memory mode; an empty URI shows the default avatar.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mr_nv)
			.cacheInMemory(!AppConstant.IsLowMemory).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.empty_photo)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	/**
	 * Message code for cancelled or failed requests; the handler only logs it and calls
	 * dismissDialog.
	 */
	private final short RETURNERR = 1000;
	private String imgUrl;
	//签到
	private boolean isSign = false;
	private BaseButton btnSign;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_install);
		app=SnsApp.getInstance();
		iniTopButton();
		requestData();
		mTencent = Tencent.createInstance(OtherLogin.mAppid,
				getApplicationContext());
	}

	/**
	 * Null or empty URLs are skipped so the placeholder stays; the loader fills the inner
	 * ImageView of the round avatar asynchronously.
	 */
	private void getHeadImag(String _imgUrl) {
		if(!TextUtils.isEmpty(_imgUrl)){
			imageLoader.displayImage(_imgUrl,persional_install_head.getImageView(), options);
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ps_tr_head:
			intent = new Intent(this, PersionalHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.ps_tr_head_data:
			intent = new Intent(this, MyDetailInfoActivity.class);
			startActivityForResult(intent, MYDETAILINFO);
			break;
		case R.id.ps_tr_phone:
			// Only status "0" opens the bind-phone screen; for example, with mobile "1" or null
			// the tap does nothing.
			if (loading && !"1".equals(mobile) && "0".equals(mobile)) {
				onOrOff=true;
				Intent intent = new Intent(this, BindMobileLoginActivity.class);
				intent.putExtra("bindName", getString(R.string.phone));
				startActivityForResult(intent, REQUEST_PS_TR_PHONE);
			}
			break;
		case R.id.ps_tr_sin:
			if(loading){
				// With no Weibo status known yet, the tap is ignored.
				if (TextUtils.isEmpty(sina)) {
					return;
				} else if (sina.equals(BIND)) {
					// Bound Weibo: open the sync settings for "sina".
					Intent intent = new Intent(this, SynchronizationActivity.class);
					intent.putExtra("bindName", "sina");
					startActivity(intent);
				} else if (sina.equals(ONBIND)) {
					// Unbound Weibo: start the SSO login, whose result comes back through
					// onActivityResult to mSsoHandler.
					onOrOff=true;
					bindSinaWeibo();
				}
			}
			break;
		case R.id.ps_tr_qq:
			if(loading){
				if (TextUtils.isEmpty(qq_connect)) {
					return;
				} else if (qq_connect.equals(BIND)) {
					Intent intent = new Intent(this, SynchronizationActivity.class);
					intent.putExtra("bindName", "qq_connect");
					startActivity(intent);
				} else if (qq_connect.equals(ONBIND)) {
					// Unbound QQ: start the Tencent login, whose result comes back through
					// mTencent.onActivityResult.
					onOrOff=true;
					qqLogin();
				}
			}
			break;
		case R.id.my_starchaser:
			intent = new Intent(this, MyStarchaserActivity.class);
			startActivity(intent);
			break;
		case R.id.myOrder:
			intent = new Intent(this, MyOrderAllActivity.class);
			startActivity(intent);
			break;
		case R.id.myCoupons:
			intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
			break;

		case R.id.flowLimit:
			intent = new Intent(this, FlowLimitedActivity.class);
			startActivity(intent);
			break;
		case R.id.aboutUs:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.logoutId:// 退出登录
			// The dialog reports its buttons to onClick(DialogInterface, int) on this activity,
			// and that method logs out only when which is 1.
			DialogUtil.create(this, getString(R.string.prompt),
					getString(R.string.determine_exit),
					getString(R.string.cancel2), getString(R.string.exitapp),
					this);
			break;
		// rightBut is the title-bar button that iniTopButton turns into the sign-in button.
		case R.id.rightBut://点击签到
			sign();
			break;
		}
	}

	/**
	 * 初始化头部button
	 */
	private void iniTopButton() {
		persion_install_name = (TextView) findViewById(R.id.persion_install_name);
		persion_install_name.setText(app.getLoginToken().getNickName());
		// 隐藏进度框和顶部图标
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		ps_tr_head = (RelativeLayout) findViewById(R.id.ps_tr_head);
		ps_tr_head_data = (RelativeLayout) findViewById(R.id.ps_tr_head_data);
		myOrder = (RelativeLayout) findViewById(R.id.myOrder);
		myCoupons = (RelativeLayout) findViewById(R.id.myCoupons);
		flowLimit = (RelativeLayout) findViewById(R.id.flowLimit);
		aboutUs = (RelativeLayout) findViewById(R.id.aboutUs);
		ps_tr_phone = (RelativeLayout) findViewById(R.id.ps_tr_phone);
		ps_tr_sin = (RelativeLayout) findViewById(R.id.ps_tr_sin);
		ps_tr_qq = (RelativeLayout) findViewById(R.id.ps_tr_qq);
		logoutId = (TextView) findViewById(R.id.logoutId);
		persional_phone = (TextView) findViewById(R.id.persional_phone);
		ps_tr_sin_txt = (TextView) findViewById(R.id.ps_tr_sin_txt);
		ps_tr_qq_txt = (TextView) findViewById(R.id.ps_tr_qq_txt);
		persional_install_head = (ImageViewRoundAbs) findViewById(R.id.persional_install_head);
		findViewById(R.id.back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("个人");
		my_starchaser = (RelativeLayout) findViewById(R.id.my_starchaser);
		ps_tr_facebook=(RelativeLayout)findViewById(R.id.ps_tr_facebook);
		//签到按钮
		btnSign=(BaseButton)findViewById(R.id.rightBut);
		btnSign.setVisibility(View.VISIBLE);
		btnSign.setText("签到");
		btnSign.setTextColor(getResources().getColor(R.color.bluenew));
		btnSign.setTextSize(16);
		btnSign.setOnClickListener(this);
		btnSign.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlParams=(RelativeLayout.LayoutParams) btnSign.getLayoutParams();
		// Converts 15 dp to pixels; for example, density 2.0 gives a 30 px right margin. The
		// layout params object is changed in place.
		rlParams.rightMargin=(int)(15*AppConstant.density);
		ps_tr_head.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myCoupons.setOnClickListener(this);
		flowLimit.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		logoutId.setOnClickListener(this);
		ps_tr_phone.setOnClickListener(this);
		ps_tr_sin.setOnClickListener(this);
		ps_tr_qq.setOnClickListener(this);
		my_starchaser.setOnClickListener(this);
		ps_tr_facebook.setOnClickListener(this);
		ps_tr_head_data.setOnClickListener(this);
	}
	/**
	 * "0" means unbound and "1" means bound; set from the status reply and from the bind-phone
	 * result.
	 */
	protected String mobile;
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler的赋值在sina login时，所以要做判断处理
		if (mTencent != null) {
			if (mSsoHandler != null)
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			mTencent.onActivityResult(requestCode, resultCode, data);
			switch (resultCode) {
			case RESULT_OK:
				if (data == null)
					break;
				userName = data.getStringExtra("username");
				switch (requestCode) {
				case REQUEST_PS_TR_PHONE:// 绑定手机
					// The bind-phone screen returns "is" true when the bind succeeded.
					boolean is = data.getBooleanExtra("is", false);
					// When the phone bind succeeds, the status is marked as bound; this tab stays
					// open and onResume fetches the bound number.
					if (is) {
						mobile = "1";
						persional_phone.setText("");
						persional_phone.setBackgroundResource(R.drawable.tc_arrowbtn);
					} else {
						mobile = "0";
					}
					break;
				case MYDETAILINFO:
					// The detail screen may change the avatar, so its URL is read back from the
					// "imgUrl" preference, which the 1017 reply also writes, and shown again.
					imgUrl=SharedPreferencesUtil.getStr(this, "imgUrl", null);
					getHeadImag(imgUrl);
					break;
				}
				break;
			}
		}
	}

	/**
	 * msg.obj is the BindStatusHandler that posted 1069. Its status is copied into the fields,
	 * then each label is painted: "0" shows the Bind text in blue, and a bound account shows its
	 * name in gray. A phone status other than "0" or "1" leaves the label unchanged.
	 */
	private void init(Message msg) {
		// 初始化
		BindStatusHandler handler = (BindStatusHandler) msg.obj;
		bindStatus = handler.getBindStatus();
		mobile = bindStatus.getMobile();
		sina = bindStatus.getSina();
		qq_connect = bindStatus.getQq_connect();
		qq_connectName = bindStatus.getQq_connectName();
		sinaName = bindStatus.getSinName();
		mobileName = bindStatus.getMobileName();
		// 初始化绑定
		if ("0".equals(mobile)) {
			persional_phone.setText(getString(R.string.bind));
			persional_phone.setBackgroundColor(Color.WHITE);
			persional_phone.setTextColor(getResources().getColor(
					R.color.bluebtnnor));
		} else if ("1".equals(mobile)) {
			persional_phone.setText(mobileName);
			persional_phone.setBackgroundColor(Color.WHITE);
			persional_phone.setTextColor(getResources().getColor(
					R.color.whole_gray));
		}
		// 0:未绑定 1:绑定
		if (sina.equals("0")) {
			ps_tr_sin_txt.setBackgroundColor(Color.WHITE);
			ps_tr_sin_txt.setText(getString(R.string.bind));
			ps_tr_sin_txt.setTextColor(getResources()
					.getColor(R.color.bluebtnnor));
		} else {
			// For a bound account with an empty name the label is left as it was.
			if (!TextUtils.isEmpty(sinaName)) {
				ps_tr_sin_txt.setBackgroundColor(Color.WHITE);
				ps_tr_sin_txt.setText(sinaName);
				ps_tr_sin_txt.setTextColor(getResources().getColor(
						R.color.whole_gray));
			}
		}
		if (qq_connect.equals("0")) {
			ps_tr_qq_txt.setBackgroundColor(Color.WHITE);
			ps_tr_qq_txt.setText(getString(R.string.bind));
			ps_tr_qq_txt.setTextColor(getResources()
					.getColor(R.color.bluebtnnor));
		} else {
			if (!TextUtils.isEmpty(qq_connectName)) {
				ps_tr_qq_txt.setBackgroundColor(Color.WHITE);
				ps_tr_qq_txt.setText(qq_connectName);
				ps_tr_qq_txt.setTextColor(getResources().getColor(
						R.color.whole_gray));
			}
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case RETURNERR:// 返回异常
			LogUtil.loge("错误返回");
			dismissDialog();
			break;
		//获取头像
		case 1017:
				// Profile reply: the avatar URL is stored under "imgUrl" for onActivityResult,
				// then the nickname, avatar and sign state are shown. Clearing loadImage stops
				// later resumes from fetching the profile again.
				PersionalHomeHander persionalHomeHandler=(PersionalHomeHander)msg.obj;
				User user=persionalHomeHandler.getUser();
				loadImage=false;
				SharedPreferencesUtil.saveStr(this, "imgUrl", user.getUheadUrl());
				persion_install_name.setText(user.getNickname());
				getHeadImag(user.getUheadUrl());
				
				// Check-in status "1" marks the user as signed and relabels the button; any other
				// value resets it to the sign text.
				if("1".equals(user.getCheckin_status())){isSign=true;
				btnSign.setText("已签到");}
			else{ isSign=false;
				btnSign.setText("签到");}
			break;
		// 绑定返回を処理する。
		case 1031:
			// Bind reply: hides the progress shown by bindSinaWeibo. Only result "1" shows the
			// success toast, but the steps after it run for any result: the status is fetched
			// again, a local BindProgam row with zero counters is saved, the label is turned into
			// an arrow, the profile is fetched again and a broadcast is sent. Any type other than
			// "qq_connect" is handled as Weibo.
			hideUpdata();
			BindHandler bindHandler = (BindHandler) msg.obj;
			if ("1".equals(bindHandler.getBindResult())) {
				DialogUtil.toast(this,"绑定成功", 1);
			}
			requestData();
			IBindProgamDaoImpl ib = IBindProgamDaoImpl.getHelper(this);
			if ("qq_connect".equals(bindHandler.getType())) {
				ps_tr_qq_txt.setText("");
				ps_tr_qq_txt
						.setBackgroundResource(R.drawable.tc_arrowbtn);
				ib.add(new BindProgam(
						"qq_connect",
						0, 0, 0, 0, 0, 0, _userId));
			} else {
				ps_tr_sin_txt.setText("");
				ps_tr_sin_txt
						.setBackgroundResource(R.drawable.tc_arrowbtn);
				ib.add(new BindProgam("sina",0 , 0, 0, 0, 0, 0,
						_userId));
			}
			requestData((short) 1017, null);
			sendBroadcast(new Intent(SENDBROADCAST));
			break;
		case 1069:
			// Status reply: after the labels are painted, the bind rows start taking taps and
			// onOrOff is cleared so that onResume does not fetch the status again.
			init(msg);
			loading=true;
			onOrOff=false;
			break;
		}
	}

	/**
	 * PersionalHomeHander is obtained bound to this activity's handler, pullValue sets the request
	 * code and uid, and it runs on a new thread. The reply arrives with the same code; for
	 * example, 1017 is handled as the profile. Callers here pass a null uid.
	 */
	private void requestData(short pro, String uid) {
		PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
		hander.pullValue(pro, uid);
		new Thread(hander).start();
	}

	/**
	 * 绑定する。
	 */
	private void binData(String type, String token, String oauth_uid,
			String oauth_info) {
		BindHandler bindHandler = BindHandler.getIntence(handler);
		bindHandler.putValue(type, token, oauth_uid, oauth_info);
		new Thread(bindHandler).start();
	}

	/**
	 * Marks onOrOff before starting the status worker; its 1069 reply calls init and clears the
	 * flag.
	 */
	private void requestData() {
		onOrOff=true;
		BindStatusHandler bindStatusHandler = BindStatusHandler.getIntance(handler);
		new Thread(bindStatusHandler).start();
	}

	// 新浪微博
	protected String email = "";
	/**
	 * Null until the first Weibo bind is started, hence the null check in onActivityResult.
	 */
	SsoHandler mSsoHandler;

	/**
	 * 新浪微博绑定
	 */
	public void bindSinaWeibo() {
		showUpdate();
		WeiboAuth weiboAuth = new WeiboAuth(this, OtherLogin.sina_app_key,
				OtherLogin.sina_redirecturl,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, weiboAuth);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	// oauth2授权，登陆成功跳到此接口
	private class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			String oauth_info = values.getString("oauth_info");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			if (accessToken.isSessionValid()) {
				binData("sina", token, uid, oauth_info);//绑定
				toBindChooseActivity();
			}

		}

		@Override
		public void onCancel() {
			// Cancelling the Weibo login is reported as RETURNERR.
			handler.sendEmptyMessage(RETURNERR);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A Weibo SDK error is reported as RETURNERR and printed.
			handler.sendEmptyMessage(RETURNERR);
			ExceptionUtil.printErrors(e);
		}

	}

	/**
	 * When OtherLogin.loginType is "qq_connect" (compared ignoring case) it only logs; otherwise
	 * it fetches the Weibo email and then the uid.
	 */
	private void toBindChooseActivity() {
		if (OtherLogin.loginType.equalsIgnoreCase("qq_connect")) {
			Log.e("toBindChooseActivity", "toBindChooseActivity>>>>>>>>>>>");
		} else {
			getEmail();
		}
	}

	/**
	 * Every outcome, whether success, bad JSON, API error or IO error, goes on to
	 * getSinaWeiboUserInfo, so the uid lookup runs even without an email. Binary responses are
	 * ignored.
	 */
	private void getEmail() {
		SinaWeiboAPI ms = new SinaWeiboAPI(OtherLogin.getSinaOauth2AccessToken());
		ms.getEmail(new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					JSONObject res = new JSONObject(response);
					email = res.getString("email");
					getSinaWeiboUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
					getSinaWeiboUserInfo();
				}
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {

			}

			@Override
			public void onError(WeiboException e) {
				getSinaWeiboUserInfo();
			}

			@Override
			public void onIOException(IOException e) {
				getSinaWeiboUserInfo();
			}

		});
	}

	/**
	 * Asks Weibo for the account uid and stores it through OtherLogin.saveOauthUid; a parse, IO or
	 * API error posts RETURNERR instead.
	 */
	private void getSinaWeiboUserInfo() {
		AccountAPI accountApi = new AccountAPI(OtherLogin.getSinaOauth2AccessToken());
		accountApi.getUid(new RequestListener() {

			@Override
			public void onComplete(String response) {
				String oauth_uid;
				try {
					oauth_uid = new JSONObject(response).getString("uid");
					OtherLogin.saveOauthUid(oauth_uid);
				} catch (JSONException e) {
					handler.sendEmptyMessage(RETURNERR);
					Log.i("LIN",
							"QQ登陆(getSinaWeiboUserInfo() JSONException e)>>>>>>>");
					e.printStackTrace();
				}
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {

			}

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(RETURNERR);
				Log.e("Lin", "qq绑定IOException>>>>>>");
				e.printStackTrace();
			}

			@Override
			public void onError(WeiboException e) {
				handler.sendEmptyMessage(RETURNERR);
				Log.e("Lin", "qq绑定com.weibo.sdk.android.WeiboException>>>>>>");
				e.printStackTrace();
			}
		});
	}

	/**
	 * Login starts only when there is no valid Tencent session. With a valid session the tap logs
	 * out instead, and no bind request is sent for that tap.
	 */
	private void qqLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					String openid;
					try {
						openid = values.getString("openid");
						String tmAccessToken = values.getString("access_token");
						String oauth_info = values.getString("oauth_info");
						Log.e("Lin", "QQbangding" + openid);

						binData("qq_connect", tmAccessToken, openid, oauth_info);
						SharedPreferencesUtil.saveStr(
								PersonActivity.this, "qqtoken",
								tmAccessToken);
						SharedPreferencesUtil.saveStr(PersonActivity.this,
								"openid", openid);
					} catch (JSONException e) {
						Log.i("LIN", "QQ登陆(JSONException e)>>s>>>>>");
						e.printStackTrace();
					}

					Log.i("LIN", "QQ登陆");
				}
			};
			String scope = "get_user_info,get_simple_userinfo,get_user_profile,"
					+ "get_app_friends,add_share,add_topic,list_album,upload_pic,"
					+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,"
					+ "get_intimate_friends_weibo,match_nick_tips_weibo";
			mTencent.login(this, scope, listener);
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * onComplete delegates to doComplete so the anonymous listener in qqLogin can override it;
	 * errors and cancellation post RETURNERR.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			LogUtil.d("LIN", "QQ登陆doComplete>>>>>>>");
		}

		@Override
		public void onError(UiError e) {
			handler.sendEmptyMessage(RETURNERR);
			LogUtil.d("LIN", "QQ登陆UiError e>>>>>>>");
		}

		@Override
		public void onCancel() {
			handler.sendEmptyMessage(RETURNERR);
			LogUtil.d("LIN", "QQ登陆onCancel>>>>>>");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if(onOrOff)
		requestData();
		if(loadImage)
		requestData((short) 1017, null);
		super.onResume();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			// 退出
			Util.clearCookies(PersonActivity.this);
			OtherLogin.clearSharedPreference();
			OtherLogin.clearLogin(PersonActivity.this);
			app.clearLoginToken();
			app.clearShareCacheData();
			ActivityStackUtil.getInstance().KillActivity();
			// The pid is read before teardown and used by killProcess at the end.
			int pid = android.os.Process.myPid();
			Intent intent = new Intent(this, MainActivityGroup.class);
			app.setUpdate(true);
			intent.putExtra("from", "exit");
			// Notification 1 is cancelled together with the message service, which may never have
			// been created.
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);// 取消
			Intent i = new Intent(this, MessageService.class);
			// 取消
			stopService(i);
			//清内存缓存
			imageLoader.clearMemoryCache();
			app=null;
			MediaUtils.onDestroy();
			//使用手机登录退出更新缓存
			SharedPreferencesUtil.saveBoolean(PersonActivity.this,"mobileLogin", false);
			SPUtil.set(this, "async_weibo_tip", false);
			SPUtil.set(this, "async_qq_tip", false);
			// The main screen is started before the process is killed, so the launch request is
			// sent while the app is still alive.
			startActivity(intent);
			android.os.Process.killProcess(pid);
		}
	}
	/**
	 * 签到
	 */
	private void sign(){
		if(isSign){
			showToast("请明天再来");
		}else{
			UserAPI.getInstance().Sign(app.getLoginToken().getUserId(), new com.taldenex.app.android.api.RequestListener() {
				
				@Override
				public void onStart() {
					showUpdate();
				}
				
				@Override
				public void onFailure(String result) {
					hideUpdata();
					showNetworkTimeout();
				}
				
				@Override
				public void onComplete(String result) {
					hideUpdata();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("status") == 1){
							showToast(jsonObject.getString("data"),true);
						}else{
							showToast(jsonObject.getString("info"),false);
						}
						// The button is marked signed after any parsed reply, whatever its status;
						// a JSON error leaves isSign false so the user can try again.
						isSign = true;
						btnSign.setText("已签到");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}

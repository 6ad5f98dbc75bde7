/*
 * Collects a nickname, a sex and an optional head icon, then either logs in as a guest or, when
 * started with from="edit", loads the current profile and saves changes to it. Network work runs
 * on background threads through handler objects and comes back to messageHandler by protocol
 * number: 1017 fills the form, 1010 delivers the uploaded icon URL and 1009 confirms a profile
 * save. An icon goes from the camera or the gallery through CropImageActivity and is decoded into
 * personBit, whose presence decides whether an upload step runs before finishing. Login results go
 * to WholeData, the app's LoginToken and shared preferences.
 */
package com.nortenia.sns.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.cropimage.CropImageActivity;
import com.nortenia.iphonedialog.DialogItem;
import com.nortenia.iphonedialog.IphoneDialogFactory;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.PersionalHomeHander;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.nortenia.base.BaseActivity;
import org.nortenia.encrypt.Md5;
import org.nortenia.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest sign-up form: the user picks a nickname, a sex and optionally a head icon. Submitting logs
 * in as a guest, then uploads the icon if one was chosen, and only then finishes. It also offers
 * phone, Sina and QQ login. With "from"="edit" it pre-fills and saves the profile instead.
 */
public class NewLoginListActivity extends BaseActivity {

	private EditText nameEdit;
	private LinearLayout showLayout;
	private ImageView personIcon;
	private Button rightBut;
	private TextView sexMan, sexWoman; 

	/**
	 * sex holds "1" for male or "2" for female; the default "2" matches the female label that
	 * findview highlights at start.
	 */
	private String name, sex = "2";
	private String mobilePhone, email, school, company;
	/**
	 * from selects the mode: "edit" loads and saves the profile, "login" hides the back button and
	 * blocks the back key, and any other value offers the guest and third-party logins.
	 */
	private String imgurl, from;
	public User user;
	private boolean marker;

	private Bitmap personBit = null; // 用户修改完毕后传送到服务器并改变显示图片
	private final ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private boolean isChangeHeadIcon = false; // 用户是否更改了头像图片
	private ToastUtil toastUtil;

	public final String IMAGE_PATH = "taldenex";
	/**
	 * Name of the camera output file, kept so the FLAG_CHOOSE_PHONE result can rebuild the same
	 * path under FILE_PIC_SCREENSHOT.
	 */
	private String localTempImageFileName = "";
	/**
	 * Request codes matched in onActivityResult: gallery pick, camera capture, then the crop
	 * screen that either of them leads to.
	 */
	private final int FLAG_CHOOSE_IMG = 5;
	private final int FLAG_CHOOSE_PHONE = 6;
	private final int FLAG_MODIFY_FINISH = 7;
	private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	private final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera output directory taldenex/images/screenshots on external storage, created by
	 * startCamera when absent.
	 */
	private final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,"images/screenshots");
	private int falg = 0;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened with "login_success" once a phone login is done (MobileLoginActivity, AddStarchaserActivity).
		String success = getIntent().getStringExtra("login_success");
		if (success != null) {
			// Any value other than "login_success" sends the user on to complete the phone
			// profile; both targets get from=login, and this screen closes before any layout is
			// set.
			intent = new Intent(this, "login_success".equals(success) ? MainActivityGroup.class : MobileLoginPerfectActivity.class);
			startActivity(intent.putExtra("from", "login"));
			finish();
			return;
		}
		// Order matters: findview binds the views that initData then fills, and the dialog items
		// are built once and reused by every icon tap.
		setContentView(R.layout.mydetailinfo);
		findview();
		initData();
		iniDialogItem();
	}

	/**
	 * 上传头像数据上传
	 */
	private void requestUploadHeadIcon() {
		// The bitmap goes as a Base64 string together with the MD5 of that same string; the
		// handler runs protocol 1010 on its own thread, and its reply reaches messageHandler as
		// 1010 with the icon URL in msg.obj.
		String str = Util.getBitmapStrBase64(personBit);
		String md5=Md5.makeMD5(str);
		final WritePerMessageHander wHander = WritePerMessageHander
				.getInstance(handler);
		wHander.passProtocol((short) 1010);
		
		wHander.passValueImg(str, md5);
		new Thread(wHander).start();
	}

	int falgSex = 1;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personIcon:
			eventLogoOnclick();
			break;
		case R.id.sexMan:
			// Picking a sex only changes the sex field and the label colours; nothing is sent
			// until the next submit.
			sex = "1";
			sexMan.setTextColor(getResources().getColor(R.color.blue));
			sexWoman.setTextColor(getResources().getColor(R.color.gray12));
			isDefaultImage("http://www.tickets.example/public/images/default_male_small.png", R.drawable.mr_nan);
			LogUtil.loge("sexMan");
			break;
		case R.id.sexWoman:
			sex = "2";
			sexMan.setTextColor(getResources().getColor(R.color.gray12));
			sexWoman
					.setTextColor(getResources().getColor(R.color.rednew));
			isDefaultImage("http://www.tickets.example/public/images/default_female_small.png", R.drawable.mr_nv);
			LogUtil.loge("sexWoman");
			break;
		case R.id.back:
			BaseUtil.hideSoftInput(this);
			finish();
			break;
		case R.id.btn_regiter: // 确定按钮
			// The trimmed name stays in this field for the edit save and for the 1009 reply, which
			// copies it into WholeData. In edit mode with a new icon, the save waits for the
			// upload to finish.
			name = nameEdit.getText().toString().trim();
			if (!"edit".equals(from))
				resultMessage();
			else if (personBit != null)
				requestUploadHeadIcon(); // then 1009 on its reply
			else
				startGetData(name, null, null, null, null);
			break;
		case R.id.mobile_login:
			startActivity(new Intent(this, MobileLoginActivity.class));
			finish();
			break;
		case R.id.weibo_login:
			// The SSO handler is kept in a field because onActivityResult must hand the
			// authorisation result back to it; the access token and expiry go to shared static
			// state before moving on.
			ssoHandler = new SsoHandler(this, new WeiboAuth(this, OtherLogin.sina_app_key, OtherLogin.sina_redirecturl, "email"));
			ssoHandler.authorize(new WeiboAuthListener() {
				public void onComplete(Bundle values) {
					OtherLogin.smAccessToken = values.getString("access_token");
					WholeData.expires_in = values.getString("expires_in");
					toBindEmail("sina", OtherLogin.smAccessToken, values.getString("uid"), values.getString("oauth_info"));
				}

				public void onCancel() {
				}

				public void onWeiboException(WeiboException e) {
					toastUtil.show(e.getMessage());
				}
			});
			break;
		case R.id.qq_login:
			// The Tencent instance is kept for the same reason: onActivityResult forwards the
			// login result to it.
			tencent = Tencent.createInstance(OtherLogin.mAppid, this);
			tencent.login(this, "get_user_info", new IUiListener() {
				public void onComplete(JSONObject values) {
					toBindEmail("qq_connect", values.optString("access_token"), values.optString("openid"), values.optString("oauth_info"));
				}

				public void onError(UiError e) {
					toastUtil.show(e.errorMessage);
				}

				public void onCancel() {
				}
			});
			break;
		}
	}

	private SsoHandler ssoHandler;
	private Tencent tencent;

	/** 第三方授权完成：记下登录方式，到绑定邮箱页（可跳过） */
	private void toBindEmail(String type, String token, String uid, String info) {
		// Token, login type and uid are stored before the next screen starts. The email comes from
		// the oauth_info JSON; when parsing throws a JSONException, an empty email is passed.
		OtherLogin.token = token;
		OtherLogin.saveLoginType(type);
		OtherLogin.saveOauthUid(uid);
		intent = new Intent(this, BindEmailActivity.class);
		try {
			intent.putExtra("email", new JSONObject(info).optString("email"));
		} catch (JSONException e) {
			intent.putExtra("email", "");
		}
		startActivity(intent.putExtra("oauth_uid", uid));
		finish();
	}

	private void isDefaultImage(String manRoWoman, int source) {
		LogUtil.loge("输出头像是否是默认的"+imgurl);
		LogUtil.loge("输出头像是否是默认的OMANIMAGE"+"http://www.tickets.example/public/images/default_male_small.png".trim());
		LogUtil.loge("输出头像是否是默认的OWOMANIMAGE"+"http://www.tickets.example/public/images/default_female_small.png".trim());
	}

	private void findview() {
		marker = true;
		ImageView titleLogo = (ImageView) findViewById(R.id.titleLogo);
		titleLogo.setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("填写资料");
		findViewById(R.id.btn_regiter).setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.INVISIBLE);
		// The right-hand close icon is made square by copying its height into its width, and
		// tapping it closes the screen without saving.
		ImageView btnClose = (ImageView) findViewById(R.id._rightBut);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setBackgroundResource(R.drawable.close);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		layoutParams.width = layoutParams.height;
		btnClose.setLayoutParams(layoutParams);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(this);

		// The round frame wraps an inner ImageView: the inner view shows the icon, while the frame
		// receives the taps.
		personIcon = ((ImageViewRoundAbs) findViewById(R.id.personIcon))
				.getImageView();
		personIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		((ImageViewRoundAbs) findViewById(R.id.personIcon))
				.setOnClickListener(this);
		sexMan = (TextView) findViewById(R.id.sexMan);
		sexWoman = (TextView) findViewById(R.id.sexWoman);
		sexMan.setOnClickListener(this);
		sexWoman.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.messageName_Edit);
		
		nameEdit.setOnClickListener(new View.OnClickListener() {  
	        @Override
	        public void onClick(View arg0) {
	            falg++;
	        }
	    });
		showLayout = (LinearLayout) findViewById(R.id.message_Back);
		sexMan.setTextColor(getResources().getColor(R.color.gray12));
		sexWoman.setTextColor(getResources().getColor(R.color.rednew));
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Every reply first ends the progress display, whatever its code.
		hideUpdata();

		switch (msg.what) {
		case 1017:
				// Reply to the 1017 request that initData makes in edit mode; the returned user
				// fills the name, the sex colours and the icon.
				PersionalHomeHander persionalHomeHandler = (PersionalHomeHander) msg.obj;
				user = persionalHomeHandler.getUser();
				String nickname = user.getNickname();
				imgurl = user.getUheadUrl();
				LogUtil.loge("个人图片"+imgurl);
				if (nickname != null) {
					nameEdit.setText(nickname);
				}
				sex = user.getSex();	
				if (sex != null && sex.length() > 0) {
					// Only 1 shows male; any other number shows female.
					int iSex = Integer.valueOf(sex);
					if (iSex == 1) {
						sexMan.setTextColor(getResources().getColor(R.color.blue));
						sexWoman.setTextColor(getResources().getColor(R.color.gray12));
					} else {
						sexMan.setTextColor(getResources().getColor(R.color.gray12));
						sexWoman.setTextColor(getResources().getColor(R.color.rednew));
					}
				}
			if (!TextUtils.isEmpty(imgurl)) {
				imageLoader.displayImage(imgurl, personIcon);
			}else
			{
				 // With no icon URL a load-error toast is shown and the current image stays.
				 DialogUtil.toast(this, getString(R.string.loadImg_err), 1);
			}
			break;

		case 1009:// 设置用户信息
			// Profile save confirmed. The result intent carries name, sex and icon, and the icon
			// falls back to imgurl when no upload happened.
			WholeData.userName = name;
			if (!TextUtils.isEmpty(sex))
				WholeData.userSex = Integer.valueOf(sex);
			intent = getIntent();
			intent.putExtra("userName", WholeData.userName);
			intent.putExtra("userSex", WholeData.userSex);
			intent.putExtra("userHeadImge",
					(WholeData.userHeadImge == null) ? imgurl
							: WholeData.userHeadImge);
			// imgUrl is first stored from imgurl, then replaced by the uploaded URL when there is
			// one.
			SharedPreferencesUtil.saveStr(this, "imgUrl", imgurl);
			if (!TextUtils.isEmpty(WholeData.userHeadImge)) {// 设置头像也
				SharedPreferencesUtil.saveStr(this, "imgUrl",WholeData.userHeadImge);
				imgurl = WholeData.userHeadImge;
			}
			setResult(RESULT_OK, intent);
			showToast(getString(R.string.update_succeeded));
			// A broadcast with the SENDBROADCAST action goes out before the screen closes.
			sendBroadcast(new Intent(SENDBROADCAST));
			finish();
			break;
		case 1010:// 头像上传完成
			hideUpdata();
			// msg.obj holds the new icon URL. Edit mode chains into the profile save, answered as
			// 1009; guest mode closes with result code 1, the same code resultMessage uses when no
			// icon was chosen.
			WholeData.userHeadImge = msg.obj.toString();
			BaseUtil.LogII(WholeData.userHeadImge);
			if ("edit".equals(from)) {
				startGetData(name, null, null, null, null);
				break;
			}
			setResult(1);
			finish();
			break;

		default:
			break;
		}
	}


	private void initData() {
		toastUtil = ToastUtil.getInstance(this);
		Intent intent = getIntent();
		imgurl = intent.getStringExtra("imgurl");
		LogUtil.loge("imgurl>>>"+imgurl);
		from = intent.getStringExtra("from");
		LogUtil.loge("from>>>"+from);
		// For a logged-in user, the stored nickname and icon override the imgurl from the intent,
		// and the sex labels are coloured from WholeData.sex.
		if (app.IsLogin()) {
			imgurl = WholeData.userHeadImge;
			nameEdit.setText(WholeData.nickname);
			if ("1".equals(WholeData.sex)) {
				sexMan.setTextColor(getResources().getColor(R.color.blue));
				sexWoman.setTextColor(getResources().getColor(R.color.gray12));
			} else {
				sexMan.setTextColor(getResources().getColor(R.color.gray12));
				sexWoman.setTextColor(getResources()
						.getColor(R.color.rednew));
			}
		}
		BaseUtil.LogII("imgurl "+imgurl);
		imageLoader.displayImage(imgurl, personIcon);
		if ("login".equals(from))
			findViewById(R.id.back).setVisibility(View.GONE);
		// Edit mode fetches the profile, answered as 1017; the other modes show the login row and
		// wire its three buttons instead.
		if ("edit".equals(from)) {
			requestData((short) 1017, null);
		} else { // 手机、新浪微博、QQ登录
			findViewById(R.id.llLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.mobile_login).setOnClickListener(this);
			findViewById(R.id.weibo_login).setOnClickListener(this);
			findViewById(R.id.qq_login).setOnClickListener(this);
		}
	}

	/*
	 * 提交昵称和性别进行游客登录
	 */
	private void resultMessage() {
		// The reply is JSON: status 0 means failure; otherwise data must hold uid, email, auth,
		// loginCode and name, and a missing key throws a JSONException that is only printed.
		UserAPI.getInstance().loginguest(nameEdit.getText().toString(),sex, new RequestListener() {

			@Override
			public void onStart() {
				showUpdate();
			}

			@Override
			public void onFailure(String result) {
				hideUpdata();
				BaseUtil.hideSoftInput(NewLoginListActivity.this);
			}

			@Override
			public void onComplete(String result) {
				BaseUtil.hideSoftInput(NewLoginListActivity.this);
				
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("status") == 0) {
						hideUpdata();
						toastUtil.show( "请求失败,请重试");
					} else {
						  jo = jo.getJSONObject("data");
						// WholeData, the app LoginToken and shared preferences all get the same
						// values, and the login type is taken from OtherLogin.loginType.
						WholeData.userId = jo.getString("uid");
						WholeData.userEmail = jo.getString("email");
						WholeData.userAuth = jo.getString("auth");
						WholeData.loginCode = jo.getString("loginCode");
						WholeData.nickname =jo.getString("name");
						WholeData.sex =sex;
						
						LoginToken loginToken = SnsApp.getInstance().getLoginToken();
						loginToken.setLoginCode(jo.getString("loginCode"));
						loginToken.setUserAuth(jo.getString("auth"));
						loginToken.setUserId(jo.getString("uid"));
						loginToken.setNickName(jo.getString("name"));
						loginToken.setLoginType(OtherLogin.loginType);
						loginToken.setUserEmail(jo.getString("email"));
						SnsApp.getInstance().setLoginToken(loginToken);
						saveUserData();
						// With an icon chosen, finishing waits for the upload reply handled under
						// 1010. Either way the form closes with the result code 1.
						if (personBit != null) {
							requestUploadHeadIcon();
						}else{
							hideUpdata();
							setResult(1);
							finish();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * 修改个人信息
	 */
	private void startGetData(String name, String email, String mobile,
			String school, String comapny) { // 修改个人信息
		// The unset fields go as null and the sex comes from the field; the reply is handled as
		// 1009.
		showProgressDialog();
		final WritePerMessageHander wHander = WritePerMessageHander
				.getInstance(handler);
		wHander.passProtocol((short) 1009);
		wHander.passValue(name, mobile, school, comapny, email);
		wHander.setSex(sex);
		new Thread(wHander).start();
	}

	/**
	 * 获取个人信息
	 */
	private void requestData(short pro, String uid) { // 获取网络数据
		// Shows progress, then the hander runs the request for the given protocol and uid on a new
		// thread; its reply comes back through messageHandler.
		showUpdate();
		final PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
		hander.pullValue(pro, uid);
		new Thread(hander).start();
	}

	/**
	 * 点击logo修改头像
	 */
	private void eventLogoOnclick() {
		// The flag stays set while a decoded crop is held, so cancelling the picker keeps it.
		isChangeHeadIcon = personBit != null;
		// The dialog lists the three items built by iniDialogItem.
		IphoneDialogFactory.createCustomDialog(this, mItems,
				R.style.CustomDialogOld);
	}

	/**
	 * 初始化用户选项
	 */
	private void iniDialogItem() {
		// 拍照
		mItems.add(new DialogItem(R.string.startCamera,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				super.onClick();
				// Camera capture, answered in onActivityResult under FLAG_CHOOSE_PHONE.
				startCamera(0);
			}
		});

		// 本地图片
		mItems.add(new DialogItem(R.string.getLocalImage,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				super.onClick();
				// Gallery pick, answered under FLAG_CHOOSE_IMG.
				getLocalImage(1);
			}
		});

		// 取消
		mItems.add(new DialogItem(R.string.cancel2,
				R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				// Cancel only closes the dialog.
				super.onClick();
			}
		});
	}

	/**
	 * 拍照上传
	 * 
	 * @param requestCode
	 */
	private void startCamera(int requestCode) {
		// 如果有SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				// Each capture gets a fresh file named after the current time in milliseconds plus
				// .png, so earlier captures are not overwritten.
				localTempImageFileName = String.valueOf((new Date()).getTime())
						+ ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to that file, which is why
				// the result handling rebuilds the path from localTempImageFileName rather than
				// reading the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent,
						FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			// Without mounted external storage there is nowhere to write the capture, so only a
			// toast is shown.
			Toast.makeText(NewLoginListActivity.this,
					"请插入扩展卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 选择本地图片
	 */
	private void getLocalImage(int requestCode) {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		// The picker offers JPEG images only.
		intent.setType("image/jpeg");
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	/**
	 * 重绘图片大小
	 * 
	 * @param data
	 * @return
	 */
	public Bitmap resolverImage(Intent data) {
		// Decodes the chosen image through Util, then scales it to 120 by 120 pixels with
		// disposeBitmap.
		Bitmap bt = Util.getSuitableBitmap(data.getData());
		Bitmap newbmp = disposeBitmap(bt);
		return newbmp;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From the login flow the back key returns false without the default handling, so the
		// screen stays open; the back button is also hidden in that mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("login".equals(from)) {
				return false;
			} else
				return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 重绘图片大小
	 * 
	 * @param bt
	 * @return
	 */
	private Bitmap disposeBitmap(Bitmap bt) {
		int w = bt.getWidth();
		int h = bt.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own to 120 pixels, so the aspect ratio is not kept: a 480×240
		// source gets factors 0.25 and 0.5 and becomes 120×120.
		float scaleWidht = 120f / w;
		float scaleHeight = 120f / h;
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bt, 0, 0, w, h, matrix, true);
		if (bt != null) {
			bt.recycle();
		}
		return newbmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The third-party SDKs see every result first and each handles its own request codes; the
		// picker codes are matched afterwards.
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		if (tencent != null)
			tencent.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) { // 本地选择图片
			if (data != null) {
				Uri uri = data.getData();
				// A content URI has an authority and is resolved to a file path through the
				// MediaStore DATA column; a file URI has none, so its own path is used.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver()
							.query(uri,
									new String[] { android.provider.MediaStore.Images.Media.DATA },
									null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(NewLoginListActivity.this,
								"图片没找到", Toast.LENGTH_LONG)
								.show();
						return;
					}
					// 光标移动至开头 获取图片路径
					if (!cursor.moveToFirst() || cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						Toast.makeText(NewLoginListActivity.this,
								"图片没找到", Toast.LENGTH_LONG)
								.show();
						return;
					}
					String path = cursor
							.getString(cursor
									.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(
							NewLoginListActivity.this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(
							NewLoginListActivity.this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) { // 拍照
			// The capture path is rebuilt from the name that startCamera chose, then handed to the
			// crop screen.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(NewLoginListActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) { // 裁剪
			if (data != null) {
				String path = data.getStringExtra("path");
				// The previous icon is recycled only after a new one decodes, so only one chosen
				// bitmap is held at a time. If decoding fails, the previous icon and flag are kept.
				Bitmap newBit = BitmapFactory.decodeFile(path);
				if (newBit != null) {
					Bitmap oldBit = personBit;
					personBit = newBit;
					isChangeHeadIcon = true;
					personIcon.setImageBitmap(personBit);
					if (oldBit != null)
						oldBit.recycle();
				}
			}
		}
	}

	/**
	 * 登陆成功保存数据
	 */
	private void saveUserData() {
		// Five login fields go to the USERDATA preferences in mode 0; sex and icon are not among
		// them, and commit writes them before returning.
		SharedPreferences settings = SnsApp.getInstance()
				.getApplicationContext().getSharedPreferences(WholeData.USERDATA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", WholeData.userId);
		editor.putString("userEmail", WholeData.userEmail);
		editor.putString("userAuth", WholeData.userAuth);
		editor.putString("loginCode", WholeData.loginCode);
		editor.putString("nickname", WholeData.nickname);
		editor.commit();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close of this screen, including the close icon, the back button and the handled
		// replies, plays this animation pair.
		overridePendingTransition(R.anim.activity_close,
				R.anim.activity_open);
	}
}

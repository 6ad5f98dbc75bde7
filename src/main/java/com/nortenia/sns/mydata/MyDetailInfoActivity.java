/*
 * Shows and edits the current user's profile. On creation it asks the server for the profile with
 * protocol 1017 on a worker thread, and the reply reaches messageHandler, which fills the name
 * field, the sex colours and the avatar. Tapping the avatar opens a dialog to take a photo or pick
 * one from the gallery; either image goes through CropImageActivity, and the decoded crop becomes
 * personBit and sets isChangeHeadIcon. Saving checks the name, then either uploads the avatar
 * first (1010) and submits the profile (1009) when that reply arrives, or submits the profile
 * directly. The 1009 reply updates WholeData, the saved avatar URL and the result intent.
 */
package com.nortenia.sns.mydata;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.cropimage.CropImageActivity;
import com.nortenia.iphonedialog.DialogItem;
import com.nortenia.iphonedialog.IphoneDialogFactory;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.WritePerMessageHander;
import com.nortenia.sns.main.PersionalHomeHander;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.nortenia.base.BaseActivity;
import org.nortenia.encrypt.Md5;
import org.nortenia.util.Util;

/**
 * 我的详细信息页面
 */
public class MyDetailInfoActivity extends BaseActivity {

	private EditText nameEdit;
	private Button rightBut;
	private TextView sexMan, sexWoman;
	private ToastUtil toastUtil;
	/** 名称输入框点击次数 */
	private int falg = 0;
	/**
	 * Only name (read from nameEdit on save) and sex (set by taps or the 1017 reply) are assigned
	 * here; email, mobilePhone, school and company are passed to startGetData as they stand, which
	 * is null.
	 */
	private String name, email, mobilePhone, school, company, imgurl, from,
			sex = "";
	/**
	 * Set true in findview; together with falg it gates the keyboard-time name check.
	 */
	private boolean marker;
	private LinearLayout showLayout;
	/**
	 * Latest decoded crop, encoded to Base64 for upload; when a new crop replaces it, the old
	 * bitmap is recycled.
	 */
	private Bitmap personBit = null;

	/** 头像的imgview */
	private ImageView personIcon;

	// 下面加入 弹出选择图片对话框的选项
	// 自定义Dialog选择条目
	private final ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

	// 是否更换了头像的标志
	private boolean isChangeHeadIcon = false;

	/** 图片新路径 */
	public final String IMAGE_PATH = "taldenex";
	/** 用来保存摄像头回传后的文件名称 */
	private String localTempImageFileName = "";
	/**
	 * Request codes actually passed to startActivityForResult and matched in onActivityResult: 5
	 * for gallery, 6 for camera, 7 for the cropper's result.
	 */
	private final int FLAG_CHOOSE_IMG = 5;
	private final int FLAG_CHOOSE_PHONE = 6;
	private final int FLAG_MODIFY_FINISH = 7;

	/**
	 * Camera photos go to the images/screenshots folder under IMAGE_PATH on external storage,
	 * resolved once when the activity is built.
	 */
	private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	private final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	private final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");

	// 个人资料描述
	public User user;

	int falgSex = 1;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetailinfo);
		// The profile request starts before the views are looked up; its reply is handled later in
		// messageHandler, which writes to nameEdit and personIcon.
		requestData((short) 1017, null);
		findview();
		// Runs after findview because it displays the intent's avatar URL into personIcon.
		initData();
		// Fills mItems, which eventLogoOnclick shows as the avatar-source dialog.
		iniDialogItem();
	}

	/**
	 * 上传头像图片（Base64数据及其MD5）
	 */
	private void requestUploadHeadIcon() {
		showUpdate();
		// The MD5 is taken over the Base64 text, not over the raw image bytes.
		String imgBase64 = Util.getBitmapStrBase64(personBit);
		String imgmd5 = Md5.makeMD5(imgBase64);
		WritePerMessageHander wHander = WritePerMessageHander
				.getInstance(handler);
		// The 1010 reply is handled in messageHandler, which then submits the profile, so the
		// image always goes before the other fields.
		wHander.passProtocol((short) 1010);

		wHander.passValueImg(imgBase64, imgmd5);
		// The handler does the network work on its own thread; results come back through handler.
		new Thread(wHander).start();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.personIcon:
			// 图像
			eventLogoOnclick();
			break;
		case R.id.sexMan: // 点击男
			// "1" is male, matching the 1017 reply, where 1 shows the male colours.
			sex = "1";
			sexMan.setTextColor(getResources().getColor(R.color.blue));
			sexWoman.setTextColor(getResources().getColor(R.color.gray12));
			// Swaps the avatar only if the current one is a default image.
			isDefaultImage(
					"http://www.ticketsite.example/public/images/default_male_small.png", R.drawable.mr_nan);
			LogUtil.loge("sexMan");
			break;

		case R.id.sexWoman: // 点击女
			sex = "0";
			sexMan.setTextColor(getResources().getColor(R.color.gray12));
			sexWoman.setTextColor(getResources().getColor(R.color.rednew));
			isDefaultImage(
					"http://www.ticketsite.example/public/images/default_female_small.png", R.drawable.mr_nv);

			LogUtil.loge("sexWoman");
			break;
		case R.id.back:
			BaseUtil.hideSoftInput(MyDetailInfoActivity.this);
			finish();
			break;

		case R.id.btn_regiter:
			resultMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description: (判断头像是否是默认的) 1、当前头像是默认的时候，要换成对应的男女默认头像，
	 *               2、当前非默认的时候，不对头像进行任何操作
	 *               <p>
	 * @param manRoWoman
	 *            指定后缀的默认头像URl
	 * @param source
	 *            指定显示默认的图片
	 */
	private void isDefaultImage(String manRoWoman, int source) {
		LogUtil.loge("输出头像是否是默认的"+imgurl);
		LogUtil.loge("输出头像是否是默认的OMANIMAGE"+"http://www.ticketsite.example/public/images/default_male_small.png".trim());
		LogUtil.loge("输出头像是否是默认的OWOMANIMAGE"+"http://www.ticketsite.example/public/images/default_female_small.png".trim());
		// imgurl is null until 1017 answers. Only a default avatar is swapped for the other sex's
		// default; a custom photo is left as it is.
		if (imgurl != null && (imgurl.trim().equals("http://www.ticketsite.example/public/images/default_male_small.png".trim())
				|| imgurl.trim().equals("http://www.ticketsite.example/public/images/default_female_small.png".trim())
				|| imgurl.trim().equals("http://www.ticketsite.example/public/images/default_male_small.png".trim())
				|| imgurl.trim().equals("http://www.ticketsite.example/public/images/default_female_small.png".trim()))) {
			LogUtil.loge("输出头像是否是默认的》》"+imgurl);
			// For example, if imgurl holds the male default and the woman option is tapped, the
			// icon becomes mr_nv and imgurl the female default URL, which a later save stores.
			personIcon.setImageResource(source);
			imgurl = manRoWoman;
		}
	}

	private void findview() {
		marker = true;
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("资料");
		rightBut = (Button) findViewById(R.id.btn_regiter);
		rightBut.setText("保存");
		rightBut.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// personIcon is the inner ImageView; the click listener goes on the outer widget, whose id
		// R.id.personIcon is what onClick switches on.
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
			public void onClick(View v) {
				// Counts taps on the name field; the keyboard check below does nothing until the
				// field has been tapped at least once.
				++falg;
			}
		});
		showLayout = (LinearLayout) findViewById(R.id.message_Back);
		// Runs on every layout pass of message_Back, including the one caused by the soft keyboard
		// opening.
		showLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Pixel threshold: if the root is 1920 high and the layout 1100, the
						// difference of 820 exceeds 100, so the keyboard is taken as shown.
						int MAX_SIZE = 100;

						// 如果键盘弹出主界面被压缩，高度差大于MAX_SIZE,　说明软键盘已经弹出
						// 如果高度差小于MAX_SIZE，说明软键盘已经隐藏
						if (showLayout.getRootView().getHeight()
								- showLayout.getHeight() > MAX_SIZE) {
							if (falg > 0 && marker) {
								LogUtil.loge("文本是"+nameEdit
										.getText());
								LogUtil.loge("文本是大小"+nameEdit.getText()
										.length());
								// Checks the untrimmed length, while resultMessage checks the
								// trimmed one; since this runs on each layout pass, the toast can
								// appear more than once while the keyboard stays up.
								if (nameEdit.getText().length() < 2
										|| nameEdit.getText().length() > 30) {
									toastUtil.show("请输入2-30个字符！");
									BaseUtil.showKeyboard(
											MyDetailInfoActivity.this,
											nameEdit);
								}
							}
						}
					}
				});
	}

	/**
	 * 处理UI消息回馈 msg 消息
	 */
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Called before the switch, so the progress indicator is hidden for every message code.
		hideUpdata();
		switch (msg.what) {
		case 1017: // 个人信息获取成功
			// For 1017 the payload is the PersionalHomeHander that made the request, and the
			// profile is read from it.
			PersionalHomeHander persionalHomeHandler = (PersionalHomeHander) msg.obj;
			user = persionalHomeHandler.getUser();
			String nickname = user.getNickname();
			// The server's avatar URL replaces the one taken from the intent in initData.
			imgurl = user.getUheadUrl();
			LogUtil.loge("个人图片"+imgurl);
			if (nickname != null) {
				nameEdit.setText(nickname);
			}
			sex = user.getSex();
			if (sex != null && sex.length() > 0) {
				// Any numeric value other than 1 is shown as female; the string must parse as an
				// integer here.
				int iSex = Integer.valueOf(sex);
				if (iSex == 1) {
					sexMan.setTextColor(getResources().getColor(R.color.blue));
					sexWoman.setTextColor(getResources().getColor(
							R.color.gray12));
				} else {
					sexMan.setTextColor(getResources()
							.getColor(R.color.gray12));
					sexWoman.setTextColor(getResources().getColor(
							R.color.rednew));
				}
			}
			// An empty URL leaves the icon as it is and shows a load-error toast.
			if (!TextUtils.isEmpty(imgurl)) {
				imageLoader.displayImage(imgurl, personIcon);
			} else
				DialogUtil.toast(this, getString(R.string.loadImg_err), 1);
			break;
		case 1010: // 修改个人信息 图片上传成功
			// The 1010 reply's payload is the uploaded avatar URL, kept globally for the 1009 step
			// that follows.
			WholeData.userHeadImge = msg.obj.toString();
			LogUtil.loge("更新后的图片"+msg.obj.toString());
			startGetData(name, email, mobilePhone, school, company);
			break;
		case 1009: // 修改个人信息 成功
			// name was captured by resultMessage before the request chain started.
			WholeData.userName = name;
			// A profile that has no sex yet, saved without a sex tapped, keeps the previous userSex.
			if (!TextUtils.isEmpty(sex))
				WholeData.userSex = Integer.valueOf(sex);

			// The intent that started this activity is reused as the result intent.
			this.intent = getIntent();
			this.intent.putExtra("userName", WholeData.userName);
			this.intent.putExtra("userSex", WholeData.userSex);
			// The uploaded URL is preferred when WholeData holds one; otherwise the current imgurl
			// is returned.
			this.intent.putExtra("userHeadImge",
					WholeData.userHeadImge == null ? imgurl
							: WholeData.userHeadImge);
			// imgurl is saved first, then overwritten below by the uploaded URL when one exists,
			// so the later value wins.
			SharedPreferencesUtil
					.saveStr(MyDetailInfoActivity.this, "imgUrl", imgurl); // 保存头像

			if (!TextUtils.isEmpty(WholeData.userHeadImge)) {
				SharedPreferencesUtil.saveStr(this, "imgUrl",
						WholeData.userHeadImge); // 保存头像
				imgurl = WholeData.userHeadImge;
			}
			this.setResult(RESULT_OK, this.intent);
			showToast(getString(R.string.update_succeeded));
			this.sendBroadcast(new Intent(SENDBROADCAST));
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initData() {
		toastUtil = ToastUtil.getInstance(MyDetailInfoActivity.this);
		Intent intent = getIntent();
		// Shown right away as the avatar until the 1017 reply supplies the server's URL.
		imgurl = intent.getStringExtra("imgurl");

		LogUtil.loge("imgurl>>>" + imgurl);
		from = intent.getStringExtra("from");
		LogUtil.loge("from>>>" + from);
		imageLoader.displayImage(imgurl, personIcon);
		// When opened from login, both the back button and the back key (see onKeyDown) are
		// disabled, so the screen can be left only by other means such as saving.
		if ("login".equals(from)) {
			findViewById(R.id.back).setVisibility(View.GONE);
		}
	}

	private void resultMessage() {
		name = nameEdit.getText().toString();
		// Bounds use the trimmed name: "  a " trims to a length of 1 and is rejected, while the
		// untrimmed name is what gets sent.
		if (name.trim().length() < 2 || name.trim().length() > 30 || name == null) {
			toastUtil.show("请输入2-30个字符！");
		} else {
			// 头像已更改 （那么先提交图片，再提交别的信息）
			if (isChangeHeadIcon) {
				requestUploadHeadIcon();
				// The profile fields are submitted later, from the 1010 case in messageHandler.
				return;
			} else
				// 头像未更改，不提交图片 直接提交其他修改
				startGetData(name, email, mobilePhone, school, company);
		}
	}

	/**
	 * 提交个人信息修改
	 * @param name 姓名
	 * @param email 邮箱
	 * @param mobile 手机
	 * @param school 学校
	 * @param comapny 公司
	 */
	private void startGetData(String name, String email, String mobile,
			String school, String comapny) {
		showProgressDialog();
		WritePerMessageHander wHander = WritePerMessageHander
				.getInstance(handler);
		wHander.passProtocol((short) 1009);
		// passValue takes mobile, school and company before email, unlike this method's own
		// parameter order.
		wHander.passValue(name, mobile, school, comapny, email);
		// sex may be "" or null when neither the 1017 reply nor a tap set it.
		wHander.setSex(sex);
		new Thread(wHander).start();
	}

	/**
	 * 向服务器请求查看个人信息
	 * 
	 * @param pro
	 *            协议
	 * @param uid
	 *            可选
	 */
	private void requestData(short pro, String uid) {
		showUpdate();
		PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
		// onCreate passes uid null; the reply goes to handler as message 1017.
		hander.pullValue(pro, uid);
		new Thread(hander).start();
	}

	/**
	 * 弹出选择头像来源的对话框
	 */
	private void eventLogoOnclick() {
		// The flag stays set while a decoded crop is held, so cancelling the picker keeps it.
		isChangeHeadIcon = personBit != null;
		IphoneDialogFactory.createCustomDialog(this, mItems,
				R.style.CustomDialogOld);
	}

	/**
	 * 初始化dialog数据
	 */
	private void iniDialogItem() {
		// Three items in order: camera, gallery, cancel; each item's onClick calls super.onClick
		// first.
		mItems.add(new DialogItem(R.string.startCamera,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				super.onClick();
				startCamera(0);
			}
		});
		mItems.add(new DialogItem(R.string.getLocalImage,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				super.onClick();
				getLocalImage(1);
			}
		});
		mItems.add(new DialogItem(R.string.cancel2,
				R.layout.custom_dialog_cancel) {
			@Override
			public void onClick() {
				super.onClick();
			}
		});
	}

	/**
	 * 开启摄像头，进行拍照
	 */
	private void startCamera(int requestCode) {
		// Without mounted external storage the camera is not started and a toast asks for a card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				// Named from the current time in milliseconds; kept in a field so that
				// onActivityResult can rebuild the same path after the camera returns.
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
				// With EXTRA_OUTPUT the camera writes the image to this file, which is why the
				// camera branch of onActivityResult uses the file and not the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			Toast.makeText(MyDetailInfoActivity.this, "请插入扩展卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调用系统图库，上传照片
	 */
	private void getLocalImage(int requestCode) {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		// Only JPEG images are offered by the picker.
		intent.setType("image/jpeg");
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	/**
	 * @Description: (得到本地图片的URI后，生成一个位图)
	 * <p>
	 * @param data
	 * @return Bitmap 返回类型
	 */
	public Bitmap resolverImage(Intent data) {
		// Decodes the picked image, then resizes it to 120 by 120 with disposeBitmap.
		Bitmap bt = Util.getSuitableBitmap(data.getData());
		Bitmap newbmp = disposeBitmap(bt);
		return newbmp;

	}

	// 回退按钮启动
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 过滤回退键
		if (keyCode == KeyEvent.KEYCODE_BACK && "login".equals(from)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: (尺寸控制)
	 *               <p>
	 * @param bt
	 * @return Bitmap 返回类型
	 */
	private Bitmap disposeBitmap(Bitmap bt) {
		int w = bt.getWidth();
		int h = bt.getHeight();
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the result is always 120 by 120 and the
		// aspect ratio is not kept; 480 by 240 gives factors 0.25 and 0.5.
		float scaleWidth = 120 / (float) w;
		float scaleHeight = 120 / (float) h;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bt, 0, 0, w, h, matrix, true);
		if (bt != null) {
			// The source bitmap is recycled, so callers must not use bt afterwards.
			bt.recycle();
		}
		return newbmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				uri = data.getData();
				// A URI with an authority is a content URI, so its file path is looked up in the
				// DATA column; one without is used as a file path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Toast.makeText(MyDetailInfoActivity.this, "图片没找到",
								Toast.LENGTH_LONG).show();
						return;
					}
					// A query that returns no row or no DATA column ends with the same not-found
					// toast, after closing the cursor.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						Toast.makeText(MyDetailInfoActivity.this, "图片没找到",
								Toast.LENGTH_LONG).show();
						return;
					}
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(MyDetailInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(MyDetailInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// The camera returns no data here; the photo is found by the name saved in
			// startCamera.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(MyDetailInfoActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				// The previous bitmap is recycled only after a new one decodes.
				Bitmap newBit = BitmapFactory.decodeFile(path);
				if (newBit != null) {
					Bitmap oldBit = personBit;
					personBit = newBit;
					// Set only after a successful decode, so a failed decode keeps both the old
					// image and the old flag.
					isChangeHeadIcon = true;
					personIcon.setImageBitmap(personBit);
					if (oldBit != null) {
						oldBit.recycle();
					}
				}

			}
		}
	}

}

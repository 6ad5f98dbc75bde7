/*
 * Collects a nickname, a sex and an optional head picture after a phone login, and saves them to
 * the server before moving to friend recommendations. onCreate loads the current profile with
 * request 1017 and fills the head image from its reply. Tapping the head opens a dialog for the
 * camera or the gallery; either result goes through CropImageActivity, and the cropped file is
 * decoded into personBit, which sets isChangeHeadIcon. On the next button, a changed head is
 * uploaded first with request 1010, whose reply chains into the 1009 profile save; without one,
 * 1009 is sent directly. Each request runs on a new thread, and replies arrive in messageHandler
 * keyed by the same number.
 */
package com.nortenia.sns.home;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.activity.FriendRecommendActivity;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.cropimage.CropImageActivity;
import com.nortenia.iphonedialog.DialogItem;
import com.nortenia.iphonedialog.IphoneDialogFactory;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.PersionalHomeHander;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.nortenia.base.BaseActivity;
import org.nortenia.encrypt.Md5;
import org.nortenia.util.Util;

/**
 * 手机登录，填写用户名的界面
 */

public class MobileLoginPerfectActivity extends BaseActivity
{

    private Button rightBut;          //右边完成按钮
    private EditText nameEdit;        //昵称编辑框
    /**
     * sex is "1" for the man option and "0" for the woman option; the default "0" matches the
     * woman label highlighted in findview.
     */
    private String imgurl,name, sex = "0", email, mobilePhone, school, company;    //昵称的内容
    private ImageView personIcon;    //头像
    private TextView sexMan;          //性别---男
    private TextView sexWoman;        //性别---女
    public User user;
    private ImageLoader imageLoader;
    private String from;
    /**
     * The cropped head picture, held until it is uploaded or replaced; only a decoded crop sets
     * it.
     */
    private Bitmap personBit = null;

    /**
     * Request codes for startActivityForResult: gallery pick, camera capture and the crop screen,
     * each matched in onActivityResult.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    /**
     * Name of the file the camera writes to, set in startCamera and read back when the capture
     * result arrives.
     */
    private static String localTempImageFileName = "";
    public static final String IMAGE_PATH = "taldenex";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Directory under external storage where camera captures are written before cropping.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    /**
     * Built once by iniDialogItem and shown by eventLogoOnclick each time the head is tapped.
     */
    private final ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    private boolean isChangeHeadIcon = false;// 是否更换手机头像

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mydetailinfo);

        imageLoader = ImageLoader.getInstance();

        findview();
        initData();
        iniDialogItem();
        // Starts the 1017 profile fetch; the progress shown by requestData is hidden when any
        // message reaches messageHandler.
        requestData((short) 1017, null);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.personIcon://单击头像事件
                eventLogoOnclick();
                break;
            case R.id.sexMan://单击性别-男事件
                sex = "1";
                sexMan.setTextColor(getResources().getColor(R.color.blue));
                sexWoman.setTextColor(getResources().getColor(R.color.gray11));
                // The default head for the chosen sex is used only while no custom head has been
                // picked, so a cropped picture is not replaced.
                if (!isChangeHeadIcon)
                {
                    personIcon.setImageResource(R.drawable.mr_nan);
                    imgurl = "http://images.example/public/images/default_male_small.png";
                }
                break;
            case R.id.sexWoman://单击性别-女事件
                sex = "0";
                sexMan.setTextColor(getResources().getColor(R.color.gray11));
                sexWoman.setTextColor(getResources().getColor(R.color.rednew));
                if (!isChangeHeadIcon)
                {
                    personIcon.setImageResource(R.drawable.mr_nv);
                    imgurl = "http://images.example/public/images/default_female_small.png";
                }
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.btn_regiter:
                resultMessage();//收集数据
                break;
            default:
                break;
        }
    }

    /**
     * 上传用户选择的头像
     */
    private void requestUploadHeadIcon()
    {
        showUpdate();
        // The MD5 is taken over the Base64 text rather than the raw bitmap bytes, and both go to
        // the server with protocol 1010.
        String bitmapBase64 = Util.getBitmapStrBase64(personBit);
        String bitmapMd5 = Md5.makeMD5(bitmapBase64);
        WritePerMessageHander wHander = WritePerMessageHander.getInstance(handler);
        wHander.passProtocol((short) 1010);
        wHander.passValueImg(bitmapBase64, bitmapMd5);
        new Thread(wHander).start();
    }


    /**
     * 初始化布局文件
     */
    private void findview()
    {
        ((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titleText)).setText("资料");

        rightBut = (Button) findViewById(R.id.btn_regiter);
        rightBut.setText("下一步");
        rightBut.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The custom view wraps the actual ImageView; the wrapper takes the click and the inner
        // view shows the picture.
        personIcon = ((ImageViewRoundAbs) findViewById(R.id.personIcon)).getImageView();
        personIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ImageViewRoundAbs) findViewById(R.id.personIcon)).setOnClickListener(this);
        sexMan = (TextView) findViewById(R.id.sexMan);
        sexWoman = (TextView) findViewById(R.id.sexWoman);
        sexMan.setOnClickListener(this);
        sexWoman.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.messageName_Edit);
        sexWoman.setTextColor(getResources().getColor(R.color.rednew));
    }

    @Override
    public void messageHandler(Message msg)
    {
        super.messageHandler(msg);
        // The progress indicator is hidden for every reply before dispatching on the message id.
        hideUpdata();
        switch (msg.what)
        {
            case 1017:
                PersionalHomeHander persionalHomeHandler = (PersionalHomeHander) msg.obj;
                user = persionalHomeHandler.getUser();
                // The head URL from the profile replaces any value taken from the intent; when it
                // is empty, a load error toast is shown instead.
                imgurl = user.getUheadUrl();
                if (!TextUtils.isEmpty(imgurl))
                {
                    imageLoader.displayImage(imgurl, personIcon);
                }
                else
                {
                    DialogUtil.toast(this, getString(R.string.loadImg_err), 1);
                }
                break;
            case 1010:
                // The upload reply text is stored as the head URL and the 1009 save then starts,
                // so the save always follows a finished upload.
                WholeData.userHeadImge = msg.obj.toString();
                startGetData(name, email, mobilePhone, school, company);
                break;
            case 1009://保存信息
                WholeData.userName = name;
                // sex only ever holds "0" or "1" here, so the conversion cannot fail.
                WholeData.userSex = Integer.valueOf(sex);
                intent = getIntent();
                intent.putExtra("userName", WholeData.userName);
                intent.putExtra("userSex", WholeData.userSex);
                intent.putExtra("userHeadImge", WholeData.userHeadImge);
                if (!TextUtils.isEmpty(WholeData.userHeadImge))
                {
                    // The URL is kept in preferences only when one exists, so an empty value does
                    // not overwrite an earlier one.
                    SharedPreferencesUtil.saveStr(this, "imgUrl", WholeData.userHeadImge);
                }
                app.getWholeParamInfo().setLoginMobile(true);//手机登陆成功标志
                // MobileLoginActivity reads this flag and, once it is set, sends later incomplete
                // logins straight to friend recommendations instead of this page.
                SharedPreferencesUtil.saveBoolean(this, "mobileLogin", true);
                intent = new Intent(this, FriendRecommendActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * 此处是手机登录时候先填写昵称和相应的性别
     */
    private void initData()
    {
        imageLoader.displayImage(imgurl, personIcon);
        Intent intent = getIntent();
        imgurl = intent.getStringExtra("imgurl");
        // from is "login" when MobileLoginActivity opens this page; then the back button is hidden
        // and onKeyDown blocks the back key, so the page can only be left through the save.
        from = intent.getStringExtra("from");
        if ("login".equals(from))
        {
            findViewById(R.id.back).setVisibility(View.GONE);

        }

    }

    /**
     * 点击下一步按钮的时候收集用户填写的信息-------决定是否上传用户的小头像地址
     */
    private void resultMessage()
    {
        name = nameEdit.getText().toString();

        // A name of only spaces is rejected, so a nickname is required before any request.
        if (name.trim().length() == 0 || name == null)
        {
            showToast("请输入昵称!");
        }
        else
        {
            if (isChangeHeadIcon)
                requestUploadHeadIcon();
            else
                startGetData(name, email, mobilePhone, school, company);


        }

    }

    /**
     * 将收集的数据传送到服务器，并等待服务器的响应
     *
     * @param name
     * @param email
     * @param tel
     * @param school
     * @param company
     */
    private void startGetData(String name, String email, String tel, String school, String company)
    {
        showProgressDialog();
        // A fresh helper bound to handler carries protocol 1009; its reply arrives as message 1009
        // in messageHandler.
        WritePerMessageHander wHander = WritePerMessageHander.getInstance(handler);
        wHander.passProtocol((short) 1009);
        wHander.passValue(name, tel, school, company, email);
        wHander.setSex(sex);
        new Thread(wHander).start();
    }


    /**
     * 点击头像，弹出选择图片的对话框
     */
    private void eventLogoOnclick()
    {
        // The flag stays set while a decoded crop is held, so cancelling the picker keeps it. It
        // becomes true only when onActivityResult decodes a crop.
        isChangeHeadIcon = personBit != null;
        IphoneDialogFactory.createCustomDialog(this, mItems,
                R.style.CustomDialogOld);
    }

    private void iniDialogItem()
    {
        // The three entries are shown in this order: camera, gallery, and a cancel entry that does
        // nothing beyond super.onClick.
        mItems.add(new DialogItem(R.string.startCamera,
                R.layout.custom_dialog_normal)
        {
            @Override
            public void onClick()
            {
                super.onClick();
                startCamera(0);
            }
        });
        mItems.add(new DialogItem(R.string.getLocalImage,
                R.layout.custom_dialog_normal)
        {
            @Override
            public void onClick()
            {
                super.onClick();
                getLocalImage(1);
            }
        });
        mItems.add(new DialogItem(R.string.cancel2, R.layout.custom_dialog_cancel)
        {
            @Override
            public void onClick()
            {
                super.onClick();
            }
        });
    }

    /**
     * 跳转到照相页面
     *
     * @param type
     */
    private void startCamera(int type)
    {
        // Capture needs mounted external storage because the picture is written to
        // FILE_PIC_SCREENSHOT; without it, only a toast is shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {

            // If no app handles the capture intent, the exception is caught and the tap has no
            // effect.
            try
            {
                // 产生一个临时的图片
                localTempImageFileName = "";
                // The file name is the current time in milliseconds plus .png, so each capture
                // gets its own file.
                localTempImageFileName = String.valueOf((new Date())
                        .getTime())
                        + ".png";
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists())
                {
                    filePath.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full picture to this file, which
                // onActivityResult then rebuilds from the same static name.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, FLAG_CHOOSE_PHONE);

            }
            catch (ActivityNotFoundException ex)
            {
            }
        }
        else
        {
            Toast.makeText(this, "请插入扩展卡", Toast.LENGTH_LONG).show();

        }
    }

    private void getLocalImage(int type)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Only JPEG images are offered by the picker; the chosen item returns under
        // FLAG_CHOOSE_IMG.
        intent.setType("image/jpeg");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    /**
     * Decodes the picked image with Util.getSuitableBitmap and then scales it to 120 by 120
     * through disposeBitmap.
     */
    public Bitmap resolverImage(Intent data)
    {
        Bitmap bt = Util.getSuitableBitmap(data.getData());
        Bitmap newbmp = disposeBitmap(bt);
        return newbmp;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Skipping super for the back key when from is login keeps the activity's default back
        // handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                "login".equals(from))
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Bitmap disposeBitmap(Bitmap bt)
    {
        int w = bt.getWidth();
        int h = bt.getHeight();
        Matrix matrix = new Matrix(); // 创建操作图片用的矩阵对象
        // Width and height are scaled separately, so the output is 120 by 120 and the aspect ratio
        // is not kept; for example, 480 by 240 gives factors 0.25 and 0.5.
        float scaleWidth = (float) 120 / w; // 缩放比例
        float scaleHeight = (float) 120 / h;
        matrix.postScale(scaleWidth, scaleHeight);// 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(bt, 0, 0, w, h, matrix, true);
        // The source is recycled after the scaled copy is made, so callers must not use the bitmap
        // they passed in.
        if (bt != null)
            bt.recycle();
        return newbmp;

    }
    /**
     * 获取数据
     *
     * @param pro
     * @param para
     */
    private void requestData(short pro, String para)
    {
        showUpdate();
        // pullValue stores the protocol and parameter; the helper then runs on a new thread and
        // answers through handler.
        PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
        hander.pullValue(pro, para);
        new Thread(hander).start();
    }

    /**
     * 跳转到系统响应界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // Gallery result: a URI with an authority is resolved to a file path through the
        // MediaStore DATA column; otherwise the URI's own path is used.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority()))
                {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]
                                    {MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null
                    );
                    // 返回 没找到选择图片
                    if (null == cursor)
                    {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)
                    {
                        cursor.close();
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    // Every branch hands a file path to CropImageActivity, whose result returns
                    // under FLAG_MODIFY_FINISH.
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
                else
                {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        }
        else if (requestCode == FLAG_CHOOSE_PHONE
                && resultCode == Activity.RESULT_OK)
        {
            // With EXTRA_OUTPUT the capture may return no data, so the path is rebuilt from the
            // static file name set in startCamera.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        }
        else if (requestCode == FLAG_MODIFY_FINISH
                && resultCode == Activity.RESULT_OK && null != data)
        {
            // The crop screen returns the path of the cropped file in the path extra.
            String path = data.getStringExtra("path");

            // The previous bitmap is recycled only after a new one decodes. If decoding fails, the
            // previous bitmap and the flag are kept.
            Bitmap newBit = BitmapFactory.decodeFile(path);
            if (newBit != null)
            {
                Bitmap oldBit = personBit;
                personBit = newBit;
                isChangeHeadIcon = true;
                personIcon.setImageBitmap(personBit);
                if (oldBit != null)
                {
                    oldBit.recycle();
                }
            }
        }
    }
}

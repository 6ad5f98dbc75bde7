/*
 * Shows a read-only profile screen for a name and avatar URL passed in the starting Intent.
 * onCreate records the activity in a static field, reads the extras, then fills the title bar,
 * name text and click listeners. The avatar loads on a new background thread through
 * AsyncImageLoader, either from a cached drawable or through its callback. Only the back and right
 * title buttons act, and both close the screen.
 */
package com.nortenia.sns.mydata;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.taldenex.app.android.widget.ImageViewRoundAbs;

import org.nortenia.LoadImage.AsyncImageLoader;
import org.nortenia.base.BaseActivity;

public class MyDetailInfo extends BaseActivity{
	
	/**
	 * Set to the most recently created activity; nothing here clears it.
	 */
	public static MyDetailInfo wPMInstance;
	private ImageView personIcon;
	private TextView nameEdit;
	private String imgurl;
	private String name;
	 //加载网络图片工具类
	private AsyncImageLoader  asyncImageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		wPMInstance=this;
		setContentView(R.layout.mydetailinfo);
		asyncImageLoader =AsyncImageLoader.getInstance();
		
		// Must run before initData, which reads name and imgurl.
		iniIntent();
	    initData();
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {

		case R.id.back:
		// Both buttons finish the activity. The avatar also sends its clicks here, but they fall
		// to default and do nothing.
		case R.id.rightBut:
			finish();
			break;

		default:
			break;

		}
		
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// No codes are handled beyond what the base class does.
		switch (msg.what) {
		

		default:
			break;
		}
		
	}
	
	private void iniIntent() 
	{
		Intent intent = getIntent();
		// Either extra is null if the caller did not supply it.
		imgurl = intent.getStringExtra("imgurl");
		name=intent.getStringExtra("name");
		Log.i("BJW","img:"+imgurl+"name:"+name);
	}
	
	//初始化数据
	private void initData(){
		ImageView titleLogo = (ImageView) findViewById(R.id.titleLogo);
		titleLogo.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("资料");
		
		((Button) findViewById(R.id.rightBut)).setOnClickListener(this);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		
		nameEdit = (TextView) findViewById(R.id.messageName_Edit);
		nameEdit.setText(name);
		personIcon = ((ImageViewRoundAbs) findViewById(R.id.personIcon)).getImageView();
		personIcon.setOnClickListener(this);
		setPlayerValue(personIcon,imgurl);
	}
	
	private void setPlayerValue(ImageView iv,String url)
	{
		Log.i("BJW", "这是我的数据");
		// 设置头像
		final String  u=url;
		final ImageView iv1=iv;
		// Loading runs off the UI thread; setHeadImg posts the cached result back to the view.
		new Thread(new Runnable() {

			public void run() {
				setHeadImg(u, iv1);
			}
		}).start();
	}
	
	private void setHeadImg(String imgUrl, final ImageView iv)
	{
		try{	
		 
			// A non-null return is a cached drawable. Otherwise the callback supplies the image
			// once it loads and ignores a null result.
			Drawable cachedImage = asyncImageLoader.loadDrawableF(imgUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								iv.setImageDrawable(imageDrawable);
							} 
						}
					});
			if (cachedImage != null) {
				// post runs the update on the thread that owns the view, since this method runs on
				// the background thread.
				iv.post(new Runnable() {
					public void run() {
						iv.setImageDrawable(cachedImage);
					}
				});
			}
			}
			catch (Exception e) {
				
				// Failures are only printed, and the avatar keeps whatever image the layout gave
				// it.
				e.printStackTrace();
			}
		
		
	}

}

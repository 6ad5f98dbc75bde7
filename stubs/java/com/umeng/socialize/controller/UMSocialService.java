// Stand-in for Umeng social's com.umeng.socialize.controller.UMSocialService (not served by any
// registry). It shares nothing: it keeps what would be shared and counts the share panels opened.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	public String shareContent;
	public UMImage shareMedia;
	public int sharesOpened;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceStaticShare) {
		sharesOpened++;
	}
}

/*
 * Passes an advert click, identified by its id, on to the shared CMSAPI instance.
 */
package com.taldenex.app.android.utils.other;

import com.taldenex.app.android.api.CMSAPI;

public class CheckUtils {

	public void clickAdvert(int advertId) {
		CMSAPI.getInstance().clickAdvert(advertId);
	}
}

package com.nortenia.sns.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalShotsTmpTest {
	@Test
	public void shots() throws Exception {
		AppHost.start();
		Activity img = Robolectric.buildActivity(MImageActivity.class, new Intent().putExtra("ImgUrl", com.nortenia.sns.WholeData.rootUrl + "img/skinbg2_480x200.png")).setup().get();
		AppHost.waitFor(20000, () -> img.findViewById(R.id.zoomView).getVisibility() == View.VISIBLE);
		android.view.View root = img.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/personal-img.png")) {
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

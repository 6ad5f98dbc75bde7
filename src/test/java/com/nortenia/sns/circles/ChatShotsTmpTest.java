package com.nortenia.sns.circles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.nortenia.sns.R;
import com.nortenia.sns.dynamic.FriendsDynamicIssue;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.FriendsFixture;
import com.nortenia.sns.service.MessageServiceTest;
import com.nortenia.sns.service.XmppPeer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatShotsTmpTest {
	static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("/tmp/chat-" + name + ".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		AppHost.start();
		FriendsFixture.add("1006", "1007");
		FriendsFixture.add("1007", "1006");
		var service = MessageServiceTest.startChat("1006", "小美");
		XmppPeer peer = XmppPeer.login("1007", "peer");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CirclesDiscussActivity.class).putExtra("uc_uid", "1007").putExtra("playername", "老票友");
		var c = Robolectric.buildActivity(CirclesDiscussActivity.class, i).setup();
		AppHost.idle(1500);
		Activity a = c.get();
		((EditText) a.findViewById(R.id.inputBox)).setText("你好，周末一起看星河？");
		a.findViewById(R.id.submit).performClick();
		AppHost.idle(300);
		peer.send("1006", XmppPeer.message("msg", "好啊，买票了吗", "1007", "老票友"));
		AppHost.idle(1500);
		show(a, "discuss");
		c.pause().stop().destroy();
		peer.close();
		service.destroy();
		show(Robolectric.buildActivity(CirclesChooesCinemaActivity.class, new Intent().putExtra("aid", 201)).setup().get(), "cinema");
		Activity p = Robolectric.buildActivity(CirclesPhotoActivity.class, new Intent().putExtra("id", "1")).setup().get();
		AppHost.idle(3000);
		show(p, "photos");
		show(Robolectric.buildActivity(FriendsDynamicIssue.class).setup().get(), "issue");
	}
}

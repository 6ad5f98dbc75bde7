/*
 * Drives the app by following its own navigation. After the launcher activity is built, the loop
 * pops each activity the app starts and builds it with that same intent, so the path is whatever
 * the app chooses at run time. Two screens need a push: the guide page has its start button
 * clicked, and the ActivityGroup main screen has its tab cells tapped before the run ends. idle
 * advances the main looper in simulated steps while sleeping briefly, giving background threads
 * time to post.
 */
package com.nortenia.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenia.sns.kind.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StandIns;

/**
 * The start: runs the app from its launcher under Robolectric with the stand-ins, as a new user would
 * (first run: splash, guide, main screen with every tab tapped; second run: straight to the main
 * screen). Prints each screen with its texts and writes a PNG of each under target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Running count across both runs; it gives each PNG a two-digit prefix in the order the
	 * screens appeared.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		StandIns.start();
		warmUpDecoder();
		for (int run = 1; run <= 2; run++) {
			System.out.println("=== run " + run + " ===");
			// setup() takes the activity through create, start, resume and visible; the 3 s idle
			// then lets its posted or delayed work run, such as starting the next screen.
			Activity a = Robolectric.buildActivity(LogoActivity.class).setup().get();
			show(a);
			idle(3000);
			Intent next;
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// built once; null ends the run.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// The class comes from the intent's component name, and the intent itself is
				// passed on, so the screen sees the extras it was started with.
				a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				idle(1500);
				show(a);
				// On the guide page the pager is moved to its second page and shown before
				// btnStart is clicked; the loop then picks up whatever the click starts.
				if (a.getClass().getSimpleName().equals("LogoNewGuidelinesPage")) {
					((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
					idle(500);
					show(a);
					a.findViewById(R.id.btnStart).performClick();
				} else if (a instanceof ActivityGroup) {
					// Run 1 taps cells 2 to 5 and ends on 1, back at the first tab; run 2 taps
					// none. The id is read from R.id by reflection, so a missing dcBtn field fails
					// the test with NoSuchFieldException.
					for (int i : run == 1 ? new int[] { 2, 3, 4, 5, 1 } : new int[0]) {
						View cell = a.findViewById(R.id.class.getField("dcBtn" + i).getInt(null));
						cell.performClick();
						idle(1500);
						show(a);
					}
					// The main screen ends the run, even if a tap queued another activity.
					break;
				}
			}
		}
	}

	/**
	 * The native graphics runtime sets up its JNI class references on the first decode, and that set-up
	 * aborts the JVM when several threads (the app's image loaders) make their first decode at once:
	 * decode one small picture on this thread before the app starts.
	 */
	private static void warmUpDecoder() throws Exception {
		File png = new File("target/warm-up.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getPath());
	}

	private void idle(long ms) throws InterruptedException {
		// Each 100 ms of looper time costs 20 ms of real sleep: idle(1500) takes 15 steps and
		// about 300 ms of real time.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void show(Activity a) throws Exception {
		String name = a.getClass().getSimpleName();
		// For an ActivityGroup the printed name also carries the class of its current child, as in
		// "A > B".
		if (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null)
			name += " > " + ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
		View root = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("[screen] " + name + " | " + texts);
		// The decor view is never laid out by a real window here, so it is measured and laid out
		// at exactly 480×800 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		// " > " becomes "-", so a screen named "A > B" taken as the third shot is written as
		// 03-A-B.png.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name.replace(" > ", "-"))))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View v, StringBuilder sb) {
		// isShown also checks the view's ancestors, so texts in hidden tabs or collapsed views are
		// left out.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append('«').append(((TextView) v).getText()).append("» ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}

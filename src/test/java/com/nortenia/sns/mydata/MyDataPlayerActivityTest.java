/*
 * Checks that MyDataPlayerActivity, launched without extras, fills its list view with ten Dynamic
 * items.
 */
package com.nortenia.sns.mydata;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.bean.Dynamic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyDataPlayerActivity, opened with a plain intent (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class MyDataPlayerActivityTest {
	@Test
	public void opensWithItsListOfTenItems() {
		MyDataPlayerActivity page = Robolectric.buildActivity(MyDataPlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDataPlayerActivity.class)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listView);
		// The last of the ten, at index 9, must be a Dynamic whose content is 画皮9; the cast fails
		// if that position holds any other kind of item.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("画皮9", ((Dynamic) list.getAdapter().getItem(9)).getContent());
	}
}

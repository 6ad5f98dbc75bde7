/*
 * Shows a list of Dynamic items in the player circles layout, with rows built locally rather than
 * fetched. Ten items are made in a loop and handed to MydataPlayerAdapter along with the ListView.
 * Item clicks and view clicks are received but do nothing.
 */
package com.nortenia.sns.mydata;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.MydataPlayerAdapter;
import com.nortenia.sns.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

public class MyDataPlayerActivity extends BaseActivity {
	private ListView listView;
	private MydataPlayerAdapter dyAdapter;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_circles_page);
		iniListView();
	}

	private void iniListView() {
		listView = (ListView) this.findViewById(R.id.listView);
		List<Dynamic> datas = new ArrayList<Dynamic>();
		// Each item gets 0, a title ending in its index from 0 to 9, the same time string and an
		// empty string as its last value.
		for (int i = 0; i < 10; i++) {
			Dynamic dc = new Dynamic(0, "画皮" + i, "2012-7-15 22:11:36", "");
			datas.add(dc);
		}
		dyAdapter = new MydataPlayerAdapter(MyDataPlayerActivity.this, datas,
				listView);
		listView.setAdapter(dyAdapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());

	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	}

}

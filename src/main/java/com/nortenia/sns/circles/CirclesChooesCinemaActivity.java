/*
 * Shows cities and their cinemas in an expandable list and hands the chosen cinema back to the
 * caller. onCreate reads "aid" from the starting intent, builds the screen and starts a background
 * request with protocol 4003. When that reply comes back to messageHandler, the cities are
 * appended to datas, which the adapter shares, and every group is expanded. Tapping a child puts
 * aid and the cinema's id, name, phone and address into the result intent, sets RESULT_OK and
 * closes the screen.
 */
package com.nortenia.sns.circles;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.CirclesChooseCinemaListAdapter;
import com.nortenia.sns.bean.City;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

public class CirclesChooesCinemaActivity extends BaseActivity {
	
	ExpandableListView expandableListView;
	CirclesChooseCinemaListAdapter circlesChooseCinemaListAdapter;
	/**
	 * 城市列表
	 */
	private List<City> datas = new ArrayList<City>();
	
	/**
	 * Taken from the "aid" extra, 0 when it is absent; sent with the request and returned with the
	 * result.
	 */
	private int aid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before requestCinermaList, because that call sends aid.
		iniIntent();
		setContentView(R.layout.circles_chooes_cinema_page);
		iniTopBar();
		iniExpandableListView();
		requestCinermaList();
	}
	
	// 初始化Intent
	private void iniIntent(){
		intent=getIntent();
		aid=intent.getIntExtra("aid", 0);
	}
	//获取影院列表
	private void requestCinermaList(){
		showUpdate();
		// A fresh handler object runs on its own thread; its result comes back through handler to
		// messageHandler with code 4003.
		CirclesChooesCinemaHander cccHander = CirclesChooesCinemaHander.getInstance(handler);
		cccHander.setProtocol((short) 4003);
		cccHander.setAid(aid);
		new Thread(cccHander).start();
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 4003: // 获取影院列表
			responseCinermaList(msg);
			break;
		default:
			break;
		}
		// These run for every message that reaches this method, whatever its code, so the progress
		// indicator is hidden on every path.
		expandGroup();
		this.circlesChooseCinemaListAdapter.notifyDataSetChanged();
		hideUpdata();
	}
	private void responseCinermaList(Message msg){
		CirclesChooesCinemaHander cccHander=(CirclesChooesCinemaHander) msg.obj;
		List<City> tempDatas = cccHander.getDatas();
		// Appends rather than replaces, so a second 4003 reply would list each city twice.
		for(City city:tempDatas){
			datas.add(city);
		}
	}
	
	
	private void iniExpandableListView() {
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

		Drawable gd = getResources().getDrawable(R.drawable.xiantiao);
		expandableListView.setDivider(null);// 隐藏自带的分割线
		expandableListView.setChildDivider(gd);// 设置菜单自定义的分割线

		circlesChooseCinemaListAdapter = new CirclesChooseCinemaListAdapter(
				this, datas, expandableListView);

		expandableListView.setAdapter(circlesChooseCinemaListAdapter);
		expandableListView.setOnChildClickListener(new MyOnChildClickListener());
		// datas is still empty here, so nothing expands yet; groups are expanded again once data
		// arrives.
		expandGroup();
	}

	
	/**
	 * Expands groups 0 to getGroupCount()-1; with 3 cities it expands 0, 1 and 2.
	 */
	public void expandGroup() {
		int count = circlesChooseCinemaListAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	private void iniTopBar() {
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText("选影院");

		ImageView titleLogo = (ImageView) findViewById(R.id.titleLogo);
		titleLogo.setVisibility(View.GONE);

		// 左按钮
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右按钮
		Button right_Button = (Button) findViewById(R.id.rightBut);
		right_Button.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}
	

	private class MyOnChildClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The bundle is an inherited field and may be reused, so it is cleared to drop extras
			// from any earlier use.
			bundle.clear();
			bundle.putInt("aid", aid);
			// groupPosition picks the city and childPosition picks the cinema within it; the
			// "title" extra below is set from the cinema's name.
			bundle.putString("cinemaid", datas.get(groupPosition).getCinemas().get(childPosition).getCinemaid());
			bundle.putString("title", datas.get(groupPosition).getCinemas().get(childPosition).getName());
			bundle.putString("tel", datas.get(groupPosition).getCinemas().get(childPosition).getTel());
			bundle.putString("address", datas.get(groupPosition).getCinemas().get(childPosition).getAddress());
			// The extras go onto the intent that started this screen, and that intent is returned
			// as the result.
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
		
	}
	
}

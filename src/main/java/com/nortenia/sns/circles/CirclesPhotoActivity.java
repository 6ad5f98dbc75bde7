/*
 * Shows a circle's photos in a grid that loads ten more each time the user scrolls to the end.
 * onCreate reads the circle id from the launching intent's "id" extra, binds the adapter to the
 * shared datas list and sends the first request. Each request runs a fresh CirclesPhotoHander on
 * its own thread, and its reply arrives in messageHandler, which appends the photos and refreshes
 * the grid. The isUpdate flag is cleared by showUpdate and set by hideUpdata, so a second page
 * request cannot start while one is in flight.
 */
package com.nortenia.sns.circles;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.CirclesPhotoAdapter;
import com.nortenia.sns.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

public class CirclesPhotoActivity extends BaseActivity {

	private List<Photo> datas=new ArrayList<Photo>();
	private String gId;
	/**
	 * Next page to request; it starts at 1 and advances only when a reply holds at least one
	 * photo, so an empty reply is retried at the same page.
	 */
	private int page=1;
	/**
	 * Total photo count reported by the server, compared with datas.size() to decide when paging
	 * stops.
	 */
	private int sum;
	private boolean isUpdate;
	private CirclesPhotoAdapter circlesPhotoAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circles_photo_page);	
		iniIntent();
		iniGridView();
		requestGetPhoto();
	}
	
	private void requestGetPhoto(){
		showUpdate();
		CirclesPhotoHander cpHander = CirclesPhotoHander.getInstance(handler);
		cpHander.setProtocol((short) 2020);
		cpHander.setgId(gId);
		cpHander.setPage(page);
		cpHander.setLimit(10);
		new Thread(cpHander).start();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch(msg.what){
		case 2020:
			responseGetPhoto(msg);
			break;
		}
		// Runs for every message that reaches this method, not only 2020, so the loading state
		// ends and scrolling can request again after other replies too.
		circlesPhotoAdapter.notifyDataSetChanged();
		hideUpdata();
	}
	
	private void responseGetPhoto(Message msg){
		CirclesPhotoHander cpHander = (CirclesPhotoHander)msg.obj;
		sum = cpHander.getSum();
		List<Photo> datas = cpHander.getDatas();
		if(datas.size()>0){
			page++;
		}
		for(Photo photo:datas){
			this.datas.add(photo);
		}
	}
	
	private void iniIntent(){
		intent = getIntent();
		bundle = intent.getExtras();
		gId = bundle.getString("id");
	}
	
	private void iniGridView(){
		GridView circlesPhoto = (GridView)findViewById(R.id.circles_photo);
		circlesPhotoAdapter = new CirclesPhotoAdapter(this, datas,circlesPhoto);
		circlesPhoto.setAdapter(circlesPhotoAdapter);
		circlesPhoto.setOnScrollListener(new MyScrollListener());
	}
	
	/**
	 * 判断是不是最后一页
	 * @return
	 */
	private boolean isListLast(){
		// With a total of 23, once three pages have added 23 photos this returns true and further
		// scrolling sends no request.
		if(datas.size()>=sum){
			return true;
		}else{
			return false;
		}
	}
	
	private class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Requests the next page only when the last item is visible at a scroll state change
			// and no request is pending.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && isUpdate){
				if(!isListLast()){
					requestGetPhoto();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		
	}
	
	@Override
	public void showUpdate(){
		super.showUpdate();
		isUpdate=false;
	}
	
	@Override
	public void hideUpdata(){
		super.hideUpdata();
		isUpdate=true;
	}
	
}

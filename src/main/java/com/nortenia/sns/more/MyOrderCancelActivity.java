/*
 * Shows the user's orders labelled "已使用". It starts on the no_order_message layout, requests all
 * orders through MyOrderAllActivity.loadOrders, and on GETORDERLIST keeps the matching ones with
 * MyOrderAllActivity.fill. iniListView switches to the list layout once rows exist, and iniData
 * then rebinds the title and buttons of whichever layout is current.
 */
package com.nortenia.sns.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.MyOrderLisetAdapter;
import com.nortenia.sns.eticket.Constant;
import com.nortenia.sns.more.order.Order;
import com.nortenia.sns.structure.OrderObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * "已使用" order screen: the completed orders whose showing has begun.
 */
public class MyOrderCancelActivity extends BaseActivity
{
	private ListView listView;
	private MyOrderLisetAdapter moAdapter;
	private final List<OrderObj> orderData=new ArrayList<OrderObj>();//订单数据
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_order_message);
		// With orderData still empty, this first pass only sets the empty-list text.
		iniListView();
		iniData();
		showUpdate();
		MyOrderAllActivity.loadOrders(this, handler);
	}

	/** The orders of this list, picked from all of the user's orders. */
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		if (msg.what == Constant.GETORDERLIST && msg.obj != null) {
			hideUpdata();
			String[] state = getResources().getStringArray(R.array.orderstate);
			// fill appends to orderData, so each further GETORDERLIST adds the matching rows
			// again.
			MyOrderAllActivity.fill(orderData, (Order) msg.obj, state, "已使用");
			// iniListView may replace the content view, so iniData must run after it to set up the
			// new layout's title and buttons.
			iniListView();
			iniData();
		}
	}

	@Override
	public void onClick(View view)
	{
		// Both the back button and right_txt close the screen.
		switch(view.getId())
		{
			case R.id.back:
				finish();
			case R.id.right_txt:
				finish();
				break;
			default:
				break;
		}
	}
	private void iniData()
	{
		((TextView)findViewById(R.id.titleText)).setText("已使用");
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		Button shortbtn=(Button)findViewById(R.id.right_txt);
		shortbtn.setVisibility(View.VISIBLE);
		shortbtn.setText("分类");
		
		((Button)findViewById(R.id.back)).setOnClickListener(this);
		((Button)findViewById(R.id.right_txt)).setOnClickListener(this);
	}
	private void iniListView()
	{
		if(orderData.size()>0)
		{
			setContentView(R.layout.my_order_all_view);
			listView = (ListView) findViewById(R.id.myorderAll_list);
			moAdapter = new MyOrderLisetAdapter(this, orderData,listView);
			listView.setAdapter(moAdapter);
			listView.setOnItemClickListener(new myOnItemClickListener());
		}
		else
		{
			((TextView)findViewById(R.id.nomesView)).setText("暂无已使用订单");
		}
	}
	private class myOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position >= 0 && position < orderData.size())
			{
				OrderObj obj = orderData.get(position);
				obj.getOrderId();
				intent = new Intent(MyOrderCancelActivity.this, OrderDetailActivity.class);
				intent.putExtra("ordername", obj.getOrderName());
				// Rows here always open the detail with "from" set to "other".
				intent.putExtra("from", "other");
				intent.putExtra("orderno", obj.getOrderId());
				intent.putExtra("imgurl", obj.getImgUrl());
				startActivity(intent);
			}
		}
	}
}

/*
 * Lists the user's orders and filters them by state label. Operation.doGetOrder_list runs on a
 * background thread, and its reply arrives in messageHandler as GETORDERLIST carrying an Order.
 * doOrder turns each OrderItem into an OrderObj through toOrderObj, which maps the status code to
 * a label from R.array.orderstate. orderDataAll keeps every row, and orderData holds the rows for
 * the label in curState, chosen from the popup. The static loadOrders, fill and toOrderObj are
 * also used by MyOrderCancelActivity, and a row labelled "等待付款" is opened for a result that
 * triggers a full reload.
 */
package com.nortenia.sns.more;

import android.content.Context;
import android.os.Handler;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldenex.app.android.utils.TimeUtils;
import com.taldenex.app.android.widget.BaseButton;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.MyOrderLisetAdapter;
import com.nortenia.sns.eticket.Constant;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.more.order.Order;
import com.nortenia.sns.more.order.OrderItem;
import com.nortenia.sns.structure.OrderObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 1、显示全部订单，按订单状态分类
 */
@SuppressLint("SimpleDateFormat") 
public class MyOrderAllActivity extends BaseActivity
{
	private ListView listView;
	private MyOrderLisetAdapter moAdapter;
	private final List<OrderObj> orderDataAll=new ArrayList<OrderObj>();//订单所有数据
	private List<OrderObj> orderData=new ArrayList<OrderObj>();//订单显示数据
	/**
	 * curState is the filter label shown on shortbtn; state holds the labels of
	 * R.array.orderstate, loaded in iniListView.
	 */
	private String curState,state[];
	private BaseButton shortbtn;
	private PopupWindow popupWindow;
	private TextView tvNoOrder;
	/**
	 * Last order list received; doOrder reads its items.
	 */
	private Order _orders;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Layout and IsNeedHandleNetwork are set before super.onCreate, so they are already in
		// place while BaseActivity.onCreate runs.
		setContentView(R.layout.my_order_all_view);
		IsNeedHandleNetwork=1;
		super.onCreate(savedInstanceState);
		iniListView();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.rightBut:
				showPopupWindow();
				break;
			default:
				break;
		}
	}
	@Override
	public void messageHandler(Message msg) 
	{
		super.messageHandler(msg);
		hideUpdata();
		if(msg.what == Constant.GETORDERLIST)
		{
			// A GETORDERLIST with a null obj leaves the screen as it is, apart from the hidden
			// progress view.
			if(msg.obj != null)
			{
				_orders=(Order)msg.obj;
				if(!_orders._orderItems.isEmpty())
				{
					tvNoOrder.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					doOrder();
				}
				else
				{
					tvNoOrder.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
		else if(msg.what == 405)
		{
			// Code 405 is handled as a network error: the base error view is shown and the list,
			// empty text and filter button are all hidden.
			super.showErrorNet(1);
			tvNoOrder.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			shortbtn.setVisibility(View.GONE);
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Runs for any request and result code: both lists are emptied and the whole order list is
		// fetched again.
		super.showProgressDialog();
		orderData.clear();
		orderDataAll.clear();
		moAdapter.notifyDataSetChanged();
		new Thread()
		{
			@Override
			public void run() 
			{
				Operation.doGetOrder_list(MyOrderAllActivity.this, handler,WholeData.userAuth, "all");
			}
		}.start();
	}
	private void doOrder()
	{
		// Items are appended, never replaced, which is why onActivityResult clears both lists
		// first; the adapter is notified after every item.
		if(_orders._orderItems!=null)
		{
			for(OrderItem orderBean:_orders._orderItems) 
			{
				OrderObj obj1 = toOrderObj(orderBean, state);
				orderDataAll.add(obj1);
				// orderData is the same list under "全部"; otherwise it keeps the chosen state only.
				if(orderData != orderDataAll && (curState.equals("全部") || curState.equals(obj1.getOrderStates())))
					orderData.add(obj1);
				moAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Asks the ticket service for all of the user's orders; the reply reaches handler as GETORDERLIST. */
	static void loadOrders(final Context context, final Handler handler)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Operation.doGetOrder_list(context, handler, WholeData.userAuth, "all");
			}
		}.start();
	}

	/**
	 * Adds the rows of the orders whose state label is label (MyOrderShortActivity's lists). A
	 * completed order whose showing has begun counts as "已使用".
	 */
	static void fill(List<OrderObj> rows, Order orders, String[] state, String label)
	{
		// The begun check compares strings, so it orders correctly only when _ShowDate and
		// _ShowTime follow the same yyyy-MM-dd and HHmm layouts as now; a null or empty show time
		// counts as not begun.
		String now = new SimpleDateFormat("yyyy-MM-dd HHmm").format(new Date());
		for(OrderItem orderBean:orders._orderItems)
		{
			boolean begun = orderBean._ShowTime != null && orderBean._ShowTime.length() > 0
					&& (orderBean._ShowDate + " " + orderBean._ShowTime).compareTo(now) < 0;
			OrderObj row = toOrderObj(orderBean, state);
			// A state[5] order whose show has begun is matched as "已使用" and so no longer matches
			// state[5] itself; other orders match by their own label.
			if(label.equals(begun && row.getOrderStates().equals(state[5]) ? "已使用" : row.getOrderStates()))
				rows.add(row);
		}
	}

	/** One list row for an order, its state shown as a label of R.array.orderstate. */
	static OrderObj toOrderObj(OrderItem orderBean, String[] state)
	{
				// _lock_time starts with yyyyMMdd and the rest is appended right after the day, so
				// it must begin with a space and HH:mm:ss for the parse below, e.g. YYYYMMDD
				// HH:mm:ss becomes YYYY-MM-DD HH:mm:ss.
				String year = orderBean._lock_time.substring(0, 4);
				String month = orderBean._lock_time.substring(4, 6);
				String data = orderBean._lock_time.substring(6, 8);
				String time =orderBean._lock_time.substring(8, orderBean._lock_time.length());
				String result =year+"-"+ month+"-"+data+time;
				long orderTime = TimeUtils.strToDate(result,"yyyy-MM-dd HH:mm:ss").getTime();
				// Now is formatted and parsed back, which drops its milliseconds, so it compares
				// at the same second precision as orderTime.
				SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
				Date curDate =  new Date(System.currentTimeMillis());
				String str = formatter.format(curDate); 
				long todayTime =TimeUtils.strToDate(str,"yyyy-MM-dd HH:mm:ss").getTime();
				
				OrderObj obj1 = new OrderObj();
				String payAmount=orderBean._total_amount;
				// The price keeps the digits before the first '.', e.g. "35.00" gives "35"; an
				// amount without '.' makes indexOf return -1 and substring(0, -1) throw.
				int index=payAmount.indexOf(".");
				obj1.setOrderName(orderBean._film_name);
				obj1.setOrderId(orderBean._FilmId);
				obj1.setOrderPrice(payAmount.substring(0,index));
				
				// 状态"0"的订单按锁定时间是否超过15分钟区分
				if(orderBean._status.equals("0"))
				{
					// 15*60*1000 is 900000 ms; a lock exactly 15 minutes old still maps to
					// state[1].
					if(todayTime - orderTime > 15*60*1000)//超过15分钟
						orderBean._status = state[0];
					else
						orderBean._status =state[1];
				}
				else if(orderBean._status.equals("1"))
				{
					orderBean._status = state[2];
				}
				else if(orderBean._status.equals("2"))
				{
					orderBean._status = state[3];
				}
				else if(orderBean._status.equals("7"))
				{
					orderBean._status = state[4];
				}
				else if(orderBean._status.equals("9"))
				{
					orderBean._status = state[5];
				}
				else if(orderBean._status.equals("10"))
				{
					orderBean._status = state[0];
				}
				// _status now holds a label for codes 0, 1, 2, 7, 9 and 10 and the raw code
				// otherwise; the item itself is changed, so passing it through again keeps that
				// label.
				obj1.setOrderStates(orderBean._status);
				obj1.setOrderConut(orderBean._TicketCount);
				obj1.setOrderTime(formatTime(orderBean._add_time));
				obj1.setImgUrl(orderBean._film_img);
				// This replaces the _FilmId set above, so rows carry the order number that the
				// item click sends as "orderno".
				obj1.setOrderId(orderBean._order_no);
				return obj1;
	}
	private void iniListView()
	{
		// state must be loaded before the first reply reaches doOrder and before showPopupWindow
		// builds its buttons.
		state=getResources().getStringArray(R.array.orderstate);
		((TextView)findViewById(R.id.titleText)).setText("我的订单");
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		tvNoOrder = (TextView) findViewById(R.id.tvNoOrder);
		shortbtn=(BaseButton)findViewById(R.id.rightBut);
		shortbtn.setVisibility(View.VISIBLE);
		shortbtn.setText("全部");
		shortbtn.setOnClickListener(this);
		// The filter starts on "全部" while orderData is still a list separate from orderDataAll, so
		// doOrder fills both.
		curState="全部";
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.myorderAll_list);
		moAdapter = new MyOrderLisetAdapter(this, orderData,listView);
		listView.setAdapter(moAdapter);
		listView.setOnItemClickListener(new myOnItemClickListener());
		showUpdate();
		new Thread()
		{
				@Override
				public void run() 
				{
					Operation.doGetOrder_list(MyOrderAllActivity.this, handler,WholeData.userAuth, "all");
				}
		}.start();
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
				intent = new Intent(MyOrderAllActivity.this, OrderDetailActivity.class);
				intent.putExtra("ordername", obj.getOrderName());
				intent.putExtra("orderno", obj.getOrderId());
				intent.putExtra("imgurl", obj.getImgUrl());
				// Only rows labelled "等待付款" are opened for a result, and coming back from them
				// reloads everything through onActivityResult.
				if(!obj.getOrderStates().equals("等待付款"))
				{
					intent.putExtra("from", "other");
					startActivity(intent);
				}
				else
				{
					intent.putExtra("from", "nopayway");
					startActivityForResult(intent, 0);
				}
			}
		}
	}
	private final View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MyOrderAllActivity.this.popupWindow.dismiss();
			Button button =(Button)v;
			// Picking the label already shown does nothing.
			if(!MyOrderAllActivity.this.curState.equals(button.getText().toString()))
			{
				MyOrderAllActivity.this.curState = button.getText().toString();
				shortbtn.setText(MyOrderAllActivity.this.curState);
				orderData = new ArrayList<OrderObj>();
				if(MyOrderAllActivity.this.curState.equals("全部"))
				{
					// Under "全部" orderData becomes the same list object as orderDataAll, which
					// doOrder checks to avoid adding rows twice.
					orderData = orderDataAll;
				}
				else
				{
					for(int i=0;i<MyOrderAllActivity.this.orderDataAll.size();i++)
					{
						if(MyOrderAllActivity.this.curState.equals(MyOrderAllActivity.this.orderDataAll.get(i).getOrderStates()))
						{
							MyOrderAllActivity.this.orderData.add(MyOrderAllActivity.this.orderDataAll.get(i));
						}
					}
				}
				if(MyOrderAllActivity.this.orderData.size()>0)
				{
					tvNoOrder.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				else
				{
					tvNoOrder.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				// A new adapter is made because orderData now refers to a different list than the
				// one the old adapter was built on.
				moAdapter = new MyOrderLisetAdapter(MyOrderAllActivity.this, orderData,listView);
				listView.setAdapter(moAdapter);	
			}
		}
	};
	public void showPopupWindow()
	{
		// Built on first use only; later calls just toggle it.
		if(popupWindow==null)
		{
			LinearLayout menuView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.weight_orderclass_menu, null);
			Button button;
			// Starting at -1 puts a "全部" button ahead of one button per state label, so n labels
			// give n+1 buttons.
			for(int i=-1; i<state.length;i++)
			{
				button = new Button(this);
				button.setBackgroundColor(Color.WHITE);
				button.setText(i==-1?"全部":state[i]);
				button.setTextColor(getResources().getColor(R.color.bluenew));
				button.setTextSize(18);
				menuView.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				button.setOnClickListener(buttonOnClickListener);
			}
			popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that outside taps can dismiss the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
		}
		if(popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		else
		{
			popupWindow.showAsDropDown(shortbtn, 0, 0);
		}
	}
	private static String formatTime(String timeStr)
	{
		// Keeps the first eight characters, yyyyMMdd, and returns yyyy-MM-dd; a string shorter
		// than eight characters throws.
		timeStr=timeStr.substring(0, 8);
		timeStr=timeStr.substring(0, 4)+"-"+timeStr.substring(4,6)+"-"+timeStr.substring(6, 8);
		return timeStr;
	}
	@Override
	public boolean HandleNetwork(int viewType)
	{
		// Returns false in every case; when the base check fails, the network_exception toast is
		// shown and the screen closes.
		boolean result=super.HandleNetwork(IsNeedHandleNetwork);
		if(!result)
		{
			showToast(getString(R.string.network_exception),false);
			finish();
		}
		return false;
	}
}

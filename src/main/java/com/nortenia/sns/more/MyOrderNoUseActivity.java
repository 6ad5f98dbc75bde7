/*
 * Shows the user's unpaid orders. The screen starts on the empty-message layout and requests the
 * order list through its handler. When a GETORDERLIST message brings an Order,
 * MyOrderAllActivity.fill rebuilds orderData using state label index 1, and the list and title bar
 * are set up again. A row tap opens OrderDetailActivity with from set to nopayway; both title
 * buttons close the screen.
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
 * 未付款界面
 */
public class MyOrderNoUseActivity extends BaseActivity {

	/**
	 * One list shared by fill, the adapter and the click bounds check; final so none of them can
	 * end up holding a different list.
	 */
	private final List<OrderObj> orderData = new ArrayList<OrderObj>();
	private ListView listView;
	private MyOrderLisetAdapter moAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list layout replaces this only after orderData gains rows.
		setContentView(R.layout.no_order_message);
		// On the first call orderData is empty, so only the empty text is set. iniData follows
		// because iniListView's setContentView would discard earlier title-bar bindings.
		iniListView();
		iniData();
		showUpdate();
		// The loaded orders return asynchronously to messageHandler via handler.
		MyOrderAllActivity.loadOrders(this, handler);
	}

	/** The orders of this list, picked from all of the user's orders. */
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// A message of another kind, or one without an Order, is left to the base class.
		if (msg.what == Constant.GETORDERLIST && msg.obj != null) {
			hideUpdata();
			String[] state = getResources().getStringArray(R.array.orderstate);
			// state[1] is passed as this screen's label, so the orderstate array must have at
			// least two entries.
			MyOrderAllActivity.fill(orderData, (Order) msg.obj, state, state[1]);
			// The list is rebuilt before the title bar so iniData finds its views in the final
			// layout.
			iniListView();
			iniData();
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		// 分类 closes this screen the same way back does.
		case R.id.right_txt: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 初始化顶部板块
	 */
	private void iniData() {
		((TextView) findViewById(R.id.titleText)).setText("未付款");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		Button shortbtn = (Button) findViewById(R.id.right_txt);
		shortbtn.setVisibility(View.VISIBLE);
		shortbtn.setText("分类");
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.right_txt)).setOnClickListener(this);
	}

	/**
	 * 初始化列表
	 */
	private void iniListView() {
		if (orderData.size() > 0) {
			// Each call with rows installs a new layout, adapter and listener; an empty list keeps
			// the no-order layout.
			setContentView(R.layout.my_order_all_view);
			listView = (ListView) findViewById(R.id.myorderAll_list);
			moAdapter = new MyOrderLisetAdapter(MyOrderNoUseActivity.this,orderData, listView);
			listView.setAdapter(moAdapter);
			myOnItemClickListener itemClickListener = new myOnItemClickListener();
			listView.setOnItemClickListener(itemClickListener);
			// The adapter has only just been built over orderData, so this refresh leaves the rows
			// unchanged.
			moAdapter.notifyDataSetChanged();
		} else {
			((TextView) findViewById(R.id.nomesView)).setText("暂无等待付款订单");
		}
	}

	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// 当点击的位置在有效范围的时候，跳转到详情页面
			if (position >= 0 && position < orderData.size()) {
				// Taps outside 0..size-1 do nothing; valid ones pass name, id and image URL to
				// OrderDetailActivity.
				OrderObj obj = orderData.get(position);
				obj.getOrderId();
				intent = new Intent(MyOrderNoUseActivity.this,OrderDetailActivity.class);
				intent.putExtra("ordername", obj.getOrderName());
				intent.putExtra("from", "nopayway");
				intent.putExtra("orderno", obj.getOrderId());
				intent.putExtra("imgurl", obj.getImgUrl());
				startActivity(intent);
			}
		}
	}
}

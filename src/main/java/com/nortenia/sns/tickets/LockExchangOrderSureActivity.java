/*
 * Confirmation screen for an exchange-voucher order. It fills its views from the intent's
 * ExchangeItem, cinema name and mobile number, and lets the user pick 1 to 10 tickets from a
 * dialog, recomputing the total after each pick. Pressing pay checks the phone number, then calls
 * Operation.doGeneralOrder on a worker thread, and the reply comes back through messageHandler. A
 * reply with a usable order id opens OrderConfirmActivity with the lock result and display
 * strings. The isSure flag allows only one lock request at a time, and it is reset on failure or
 * when the payment screen returns.
 */
package com.nortenia.sns.tickets;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.GeneralTickCountAdapter;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.structure.ExchangeItem;
import com.nortenia.sns.structure.GeneralLockSeat;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

public class LockExchangOrderSureActivity extends BaseActivity {

	/** 选择电影票张数 */
	private List<String> tickCountData = new ArrayList<String>();
	/**
	 * Created once by getGeneralTickCountAdapter and reused by every dialog, so its highlighted
	 * entry carries over between openings.
	 */
	private GeneralTickCountAdapter tickCountAdapter;
	/**
	 * Replaced each time showMovieCityDialog runs, so the item listener always dismisses the
	 * dialog currently shown.
	 */
	private AlertDialog tickCountDialog;
	private ListView tickCountDialogList;

	/**
	 * Guard against starting two lock requests. It is cleared when a request starts and set again
	 * when the request fails or the payment screen returns.
	 */
	private boolean isSure;

	/** 传过来的兑换券信息 */
	private ExchangeItem exchangeItem = null;

	/** 手机号 */
	private String mobilePhone = "";
	/**
	 * Read again on every pay click, so edits made after onCreate are what gets validated and
	 * sent.
	 */
	private EditText mobilePhoneEdit;

	/** 电影票张数 */
	private String selectTicketCount = "2张";
	/**
	 * Shows selectTicketCount, whose value is a number followed by one trailing character; the
	 * code strips that last character to parse it, e.g. "2张" gives 2.
	 */
	private TextView ticketCount;
	/**
	 * Holds the whole-yuan total, meaning the float product's text cut at its decimal point.
	 */
	private TextView totalYuan;

	/** 锁定座位的订单 */
	private GeneralLockSeat generalLockSeat =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_exchang_ordersure_view);
		iniTopButton();
		// Starts true so that the first valid pay click can submit.
		isSure = true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 点击返回按钮
		case R.id.back:
			finish();
			break;
		case R.id.ticketCount:
			showMovieCityDialog();
			break;
		// 点击立即支付按钮
		case R.id.zhifuBut:
			mobilePhone = mobilePhoneEdit.getText().toString();
			if(!Util.isPhoneNum(mobilePhone)){
				showToast("输入正确手机", R.drawable.tc_phone2);
			}else if (isSure) {
				isSure = false;
				starResultOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		// 提交锁座后的订单号
		case 9024:
			// Hides the progress shown by starResultOrder before looking at the lock result.
			hideUpdata();
			generalLockSeat = (GeneralLockSeat)msg.obj;
			// The order counts as locked only when the result and order_id are non-null and
			// order_id is not "0"; otherwise pay is re-enabled and a toast is shown.
			if(generalLockSeat!=null&&generalLockSeat.order_id!=null&&!generalLockSeat.order_id.equals("0")){
				// OrderConfirmActivity branches on this "from" value, and in that branch it reads
				// price, ticketName, productSize, selectTicketCount and generalLockSeat.
				bundle.putString("from", "LockExchangOrderSureActivity");
				bundle.putSerializable("generalLockSeat",
						generalLockSeat);
				bundle.putString("price", exchangeItem._salePrice);
				bundle.putString("ticketName", exchangeItem._ticketName);
				bundle.putString("productSize", exchangeItem._productSize);
				bundle.putString("selectTicketCount", selectTicketCount);
				intent = new Intent(LockExchangOrderSureActivity.this,
						OrderConfirmActivity.class);
				intent.putExtras(bundle);
				// Started for a result so that onActivityResult runs when the payment screen
				// closes.
				startActivityForResult(intent, 0);
			}else{
				isSure = true;
				showToast("通信失败", R.drawable.tc_phone2);
			}
			break;
		case 405:
			// This message also ends the request, hiding progress and re-enabling pay, but shows
			// no toast.
			hideUpdata();
			isSure = true;
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enables pay for any request and result code, including a plain back press on the
		// payment screen.
		isSure = true;
	}

	/** 初始化顶部按键控制 */
	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText("订单确认");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button) findViewById(R.id.rightBut)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		// The extras must carry an ExchangeItem whose _productSize, _salePrice, _hotShellEnd and
		// _webMemo are non-null, because each is used directly below.
		intent = getIntent();
		if (intent != null) {
			exchangeItem = (ExchangeItem) intent.getSerializableExtra("exchangeItem");
			String cinema = intent.getStringExtra("cinemaName");
			mobilePhone = intent.getStringExtra("mobile");
			mobilePhoneEdit = (EditText) findViewById(R.id.mobilePhone);
			mobilePhoneEdit.setText(mobilePhone);
			
			TextView cinemaName = (TextView) findViewById(R.id.cinemaName);
			cinemaName.setText(cinema);
			
			TextView productSize =(TextView) findViewById(R.id.productSize);
			productSize.setText(exchangeItem._productSize);
			
			TextView salePrice = (TextView) findViewById(R.id.salePrice);
			String price = exchangeItem._salePrice;
			int index=price.indexOf(".");
			// The price is cut at the first '.', e.g. "45.00" shows ￥45, and a price with no '.'
			// is shown whole.
			salePrice.setText("票价："+"￥"+(index < 0 ? price : price.substring(0, index)));
			
			TextView youxiaoqi = (TextView) findViewById(R.id.youxiaoqi);
			// Keeps at most the first 10 characters of the end date, so a shorter string is shown
			// whole.
			youxiaoqi.setText("有效期至：" + exchangeItem._hotShellEnd.substring(0, Math.min(10, exchangeItem._hotShellEnd.length())));
			
			TextView webMemo = (TextView) findViewById(R.id.webMemo);
			webMemo.setText("3、"+exchangeItem._webMemo);
			
			ticketCount = (TextView) findViewById(R.id.ticketCount);
			ticketCount.setText(selectTicketCount);
			ticketCount.setOnClickListener(this);
			
			totalYuan = (TextView) findViewById(R.id.totalYuan);
			// Total is count times price as floats, with the text cut at '.'; e.g. "2张" and "45.5"
			// give 91.0, which becomes "￥91.0" and is shown as "￥91".
			float tickCount=Float.parseFloat(selectTicketCount.substring(0, selectTicketCount.length()-1));
			float price1=Float.parseFloat(exchangeItem._salePrice);
			String total="￥"+tickCount*price1;
			int index1=total.indexOf(".");
			totalYuan.setText(total.substring(0, index1));
			
			((Button) findViewById(R.id.zhifuBut)).setOnClickListener(this);
		}
		// Cleared first so the list holds exactly "1张" to "10张" even if this runs again.
		tickCountData.clear();
		for(int i=1;i<11;i++){
			tickCountData.add(i+"张");
		}
	}
	
	/** 显示选择票数提示框 */
	private void showMovieCityDialog() {
		// A new dialog is built on each open, while the list adapter is reused.
		tickCountDialog = new AlertDialog.Builder(this).create();
		tickCountDialog.show();
		Window window = tickCountDialog.getWindow();
		window.setContentView(R.layout.dialog_city_list);
		tickCountDialogList = (ListView) window
				.findViewById(R.id.dialog_cityList);
		tickCountDialogList.setOnItemClickListener(new moviecityDialogListViewListener());
		// The selected value is passed only when the adapter is first created; after that the item
		// listener keeps it current through setSelected.
		tickCountDialogList.setAdapter(getGeneralTickCountAdapter(tickCountData,selectTicketCount));
	}
	
	/** 选择票数 */
	private class moviecityDialogListViewListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dialog closes on any tap, and the count changes only for an in-range position.
			tickCountDialog.dismiss();
			if (position >= 0 && position < tickCountData.size()) {
				String count = tickCountData.get(position);
				// Picking the count already selected leaves the text, the total and the adapter
				// unchanged.
				if (!selectTicketCount.equals(count)) {
					selectTicketCount = count;
					ticketCount.setText(selectTicketCount);

					// Same truncated float total as in iniTopButton, recomputed for the new count.
					float tickCount=Float.parseFloat(selectTicketCount.substring(0, selectTicketCount.length()-1));
					float price1=Float.parseFloat(exchangeItem._salePrice);
					String total="￥"+tickCount*price1;
					int index1=total.indexOf(".");
					totalYuan.setText(total.substring(0, index1));
					
					tickCountAdapter.setSelected(selectTicketCount);
					tickCountAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private GeneralTickCountAdapter getGeneralTickCountAdapter(
			List<String> data,String selected) {
		// Built only on the first call; later calls ignore data and selected and return the same
		// adapter.
		if (tickCountAdapter == null) {
			tickCountAdapter = new GeneralTickCountAdapter(
					LockExchangOrderSureActivity.this, data, selected);
		}
		return tickCountAdapter;
	}
	
	/**
	 * 开始锁座
	 */
	private void starResultOrder() {
		// Progress is shown on the UI thread, and the network call runs on a worker thread that
		// reports back to messageHandler through handler.
		showUpdate();
		new Thread() {
			public void run() {
				// The count is sent as its digits only, with the last character removed, e.g. "3张"
				// becomes "3".
				Operation.doGeneralOrder(LockExchangOrderSureActivity.this,
						handler, WholeData.userAuth,
						exchangeItem._exchange_id,
						selectTicketCount.substring(0,selectTicketCount.length()-1), mobilePhone);
			}
		}.start();
	}


}

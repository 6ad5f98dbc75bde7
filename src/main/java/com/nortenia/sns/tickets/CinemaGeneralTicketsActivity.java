/*
 * Shows a cinema's header details taken from the launching Intent, then loads its exchange tickets
 * on a background thread and builds one row per ticket. Handler messages arrive in messageHandler.
 * It hides the progress indicator, acts on 9016 and 9024, and then passes every message to
 * showGetData, which builds the rows on 9022. A buy tap checks the count, stores the chosen
 * ticket's name, price and total in fields, and requests an order. The 9024 reply forwards those
 * fields to OrderSureActivity, and a result of 1 from that screen deletes the order.
 */
package com.nortenia.sns.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.structure.CinemaGeneralObj;
import com.nortenia.sns.structure.ExchangeItem;
import com.nortenia.sns.structure.GeneralLockSeat;
import com.nortenia.sns.widget.LazyScrollView;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

public class CinemaGeneralTicketsActivity extends BaseActivity {
	
    private LazyScrollView friendlyScroll;
    private LinearLayout ticketsdata_list;
    private String venuebaidu_x;
    private String venuebaidu_y;
    /**
     * Sent to doGeneralShowing. It starts empty, but when an Intent is present it is replaced by
     * the "aid" extra, which can be null.
     */
    private String aid = "";
    private String cinemaName;
    private String cinemaTel = "";
    private String cinemaAdress;
    private UserAPI userAPI;
    private String ticketName;
	private String buyTicketName;//购票张数
	/**
	 * Holds the sale price with its fractional part cut off, for example "45" from "45.00".
	 */
	private String shellTickekMoney;//单票的金额
	private String hotShellEnd;
	/**
	 * For example, price "45.00" and count 3 give 135. It is set in the buy handler before the
	 * order request and forwarded as "allmoney".
	 */
	private int allMoney;//总的订单价格
	private TextView busLine;
	
	//生成订单要用的数据
	private GeneralLockSeat generalLockSeat;
	
    /**
     * Set from the 9022 message; it stays null until then, and again after a null reply.
     */
    private CinemaGeneralObj cinemaGeneralObj = null;// 通兑票数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_general_tickets_view);
		// iniTopButton must run before startGetData because it sets aid, which the worker thread
		// sends; iniListView clears the container that showGetData later fills.
		iniTopButton();
		//初始化票列表
		iniListView();
		//开始获取数据
		startGetData();
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.phonenumShow:
			// Dials the text in phoneNum, which iniTopButton filled from the "tel" extra; empty
			// text does nothing.
			String phoneNumber = ((TextView)this.findViewById(R.id.phoneNum)).getText().toString();
			if(phoneNumber != null && phoneNumber.length()>0)
				Util.callPhoneNum(this, phoneNumber);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void messageHandler(final Message msg)
	{
		super.messageHandler(msg);
		// Every message hides the progress indicator first, including messages handled only in
		// showGetData.
		hideUpdata();
		switch(msg.what)
		{
		// An obj equal to "1" shows the cancel-success toast; any other value, null included,
		// shows failure and closes the screen.
		case 9016:
			if ("1".equals(msg.obj)) {
				hideUpdata();
				showToast("取消订单成功", R.drawable.tc_true);
			} else {
				hideUpdata();
				showToast("取消订单失败", R.drawable.tc_wrong);
				finish();
			}
			break;
		case 9024:
			// A user who is not logged in is sent to login instead, and this reply is dropped.
			if (!askLogin()) {
				// Kept in a field because onActivityResult later reads its order_no to delete the
				// order.
				generalLockSeat = (GeneralLockSeat) msg.obj;
				// A null order_id or "0" counts as failure and shows the communication toast.
				if(generalLockSeat != null && generalLockSeat.order_id != null && !generalLockSeat.order_id.equals("0")){
					Intent intent = new Intent();
					intent.setClass(CinemaGeneralTicketsActivity.this,OrderSureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "CinemaGeneralTicketsActivity");
					// These values come from fields the most recent buy tap set, not from the
					// reply.
					bundle.putString("ticketname", ticketName);
					bundle.putString("hotshellend", hotShellEnd);
					bundle.putString("cinemaName", cinemaName);
					bundle.putInt("allmoney", allMoney);
					bundle.putString("buyTicketName", buyTicketName);
					bundle.putString("shellTickekMoney", shellTickekMoney);
					bundle.putSerializable("generalLockSeat", generalLockSeat);
					intent.putExtras(bundle);
					// Request code 0 links the result to the delete branch in onActivityResult.
					startActivityForResult(intent, 0);	
				}else{
					showToast("通信失败", R.drawable.tc_phone2);			
				}
			}
			break;
		}
		// Runs for every message after the cases above; this is where 9022 builds the ticket rows.
		showGetData(msg);
	}
	
	/** Not logged in: opens the login and returns true. */
	private boolean askLogin() {
		// app.IsLogin() decides; when it is true nothing opens and callers go on.
		if (app.IsLogin())
			return false;
		Intent intent = new Intent();
		intent.putExtra("from", "SeatConfirmActivity");
		intent.setClass(getApplicationContext(),NewLoginListActivity.class);
		// Request code 1 has no branch in onActivityResult, so after logging in the user has to
		// tap again.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_up_init, R.anim.push_up_outit);
		return true;
	}

	//从订单确认页返回时按结果取消订单
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 0, from OrderSureActivity, with result code 1 starts a delete; other codes
		// and the login result are ignored.
		if(requestCode == 0){
			if (resultCode == 1) {
				// The delete runs on a new thread with handler passed in and uses the order_no
				// saved from the 9024 reply.
				new Thread(){
					public void run() {
						Operation.doDeleteOrder(CinemaGeneralTicketsActivity.this, handler, WholeData.userAuth, generalLockSeat.order_no);
					};
				}.start();
			}
		}
	}
	
	private void iniTopButton()
	{
		// Stores the intent in the inherited field; if it is null, every extra read is skipped and
		// only the listeners below are set.
		intent = getIntent();

		if(intent != null)
		{
			venuebaidu_x=intent.getStringExtra("venuebaidu_x");
			venuebaidu_y=intent.getStringExtra("venuebaidu_y");
			aid = intent.getStringExtra("aid");
			cinemaName = intent.getStringExtra("cinemaName");
			// The number shown here is what onClick dials later.
			cinemaTel = intent.getStringExtra("tel");
			((TextView)findViewById(R.id.phoneNum)).setText(cinemaTel);
			cinemaAdress = intent.getStringExtra("address");
			String traffic = intent.getStringExtra("traffic");
			String business_hours = intent.getStringExtra("business_hours");
			
			((TextView)findViewById(R.id.titleText)).setText(cinemaName);
    		((TextView)findViewById(R.id.titleText)).setTextColor(getResources().getColor(R.color.gray12));
			((TextView)findViewById(R.id.cinemaAdress)).setText(cinemaAdress);
			((TextView)findViewById(R.id.cinemaAdress)).setTextColor(getResources().getColor(R.color.gray12));
			//交通指引
			busLine = ((TextView)findViewById(R.id.busLine));
			busLine.setText("交通指引  "+traffic);
			busLine.setTextColor(getResources().getColor(R.color.gray12));
			//营业时间
			((TextView)findViewById(R.id.openTime)).setText("营业时间  "+business_hours);
			((TextView)findViewById(R.id.openTime)).setTextColor(getResources().getColor(R.color.gray12));
			
		}
		((RelativeLayout)findViewById(R.id.cinemaAdressShow)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.phonenumShow)).setOnClickListener(this);
		
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button)findViewById(R.id.rightBut)).setVisibility(View.GONE);
		((Button)findViewById(R.id.back)).setOnClickListener(this);
		((Button)findViewById(R.id.back)).setBackgroundResource(R.drawable.tc_navback_nor);
	}
	
	//初始化列表
	private void iniListView() {
        friendlyScroll = (LazyScrollView) this.findViewById(R.id.friendlyScroll);
        friendlyScroll.getView();
        // All four scroll callbacks are empty, so reaching the top or bottom loads nothing.
        friendlyScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onTop() {
            	
            }

            @Override
            public void onScroll() {
            }

            @Override
            public void onBottom() {
                
            }

			@Override
			public void onScrolled() {
				
			}
        });
        ticketsdata_list =  (LinearLayout) this.findViewById(R.id.ticketsdata_list);
        // Clears the container so showGetData starts from an empty list; nothing else in the shown
        // code clears it.
        ticketsdata_list.removeAllViews();
    }
	
	//开始获取数据
	private void startGetData()
	{
		// The progress indicator stays visible until messageHandler calls hideUpdata on the next
		// message.
		showUpdate();
		// The network call runs off the UI thread, with the activity and handler passed so that
		// results can come back as messages.
		new Thread(){
			public void run()
			{
				Operation.doGeneralShowing(CinemaGeneralTicketsActivity.this, handler, 
						aid);
			}
		}.start();
	}
	
	private void showGetData(final Message msg)
	{
		switch(msg.what) {
			// Each ExchangeItem in the reply becomes one inflated exchange_item1 row appended to
			// ticketsdata_list.
			case 9022:
				hideUpdata(); 
				cinemaGeneralObj = (CinemaGeneralObj) msg.obj;
				// Only a null object shows the network toast; an empty list adds no rows and shows
				// nothing.
				if (cinemaGeneralObj != null) {
					if (cinemaGeneralObj._exchangeItem.size() > 0) {
						for (final ExchangeItem exchangeItem :cinemaGeneralObj._exchangeItem) {
							// Each row has its own ToastUtil, shared by that row's button
							// listeners.
							final ToastUtil toastUtil = new ToastUtil(this);
							final View ticketsContentView = LayoutInflater.from(this).inflate(R.layout.exchange_item1, null);
							
							TextView cinemaTicketType = (TextView)ticketsContentView.findViewById(R.id.cinema_ticket_type);
							cinemaTicketType.setTextColor(getResources().getColor(R.color.gray12));
							TextView payMoney = (TextView)ticketsContentView.findViewById(R.id.pay_money);
							payMoney.setTextColor(getResources().getColor(R.color.gray12));
							// Declared final so the anonymous listeners below can read and write
							// the same count box.
							final EditText buyTicketNumber = (EditText)ticketsContentView.findViewById(R.id.buy_ticket_number);
							buyTicketNumber.setTextColor(getResources().getColor(R.color.gray12));
							((View)ticketsContentView.findViewById(R.id.tc_reducetiket)).setOnClickListener(new android.view.View.OnClickListener() {
								private int buyTicketCount;
								@Override
								public void onClick(View v) {
									// Empty text counts as 0, then the count drops by one and is
									// clamped: "4" becomes "3", while "1" or empty gives 0 or -1,
									// shows the minimum toast and resets to "1".
									if (buyTicketNumber.getText().toString().equals("")) {
										buyTicketCount = 0;
									} else {
										buyTicketCount = Integer.valueOf(buyTicketNumber.getText().toString());
									}
									buyTicketCount --;
									if (buyTicketCount < 1) {
										toastUtil.show("至少使用一张");
										buyTicketNumber.setText("1");
									} else {
										buyTicketNumber.setText(buyTicketCount + "");
									}
								}
							});
							((View)ticketsContentView.findViewById(R.id.tc_addtiket)).setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Empty text jumps straight to "1". Otherwise the count rises
									// by one unless that passes 10, so "9" becomes "10" while "10"
									// stays with a toast.
									if (buyTicketNumber.getText().toString().equals("")) {
										buyTicketNumber.setText("1");
										return;
									} else {
										int c = Integer.valueOf(buyTicketNumber.getText().toString());
										c++;
										if (c > 10) {
											toastUtil.show("最多不能超过10张");
										} else {
											buyTicketNumber.setText(c+"");
										}
									}
								}
							});
							
								//最少购买的张数
								int buyTicketNum = Integer.valueOf(buyTicketNumber.getText().toString());
								
								ticketsContentView.findViewById(R.id.buy_tiket).setOnClickListener(new android.view.View.OnClickListener() {
								private int ticketNumber;
								@Override
								public void onClick(View v) {
									// Reads the box again at tap time: empty, above 10 or 0 and
									// below each show a toast and order nothing; only a logged-in
									// user with 1 to 10 goes on.
									if (TextUtils.isEmpty(buyTicketNumber.getText())) {
										toastUtil.show("最少购买1张");
									} else {
										int number = Integer.valueOf(buyTicketNumber.getText().toString());
										if (number > 10) {
											toastUtil.show("最多不能超过10张");
										} else if (number <= 0) {
											toastUtil.show("最少购买1张");
										} else if (!askLogin()) {
											//购买业务
											showUpdate();
											// Drops the fractional part by text before parsing, so
											// "45.00" becomes "45" and "45" stays unchanged.
											String ticketMoney = exchangeItem._salePrice;
											int ind = exchangeItem._salePrice.indexOf(".");
											if(ind != -1)
												ticketMoney = exchangeItem._salePrice.substring(0,ind);
											// These fields are shared by the whole activity, so
											// the last item bought sets what the 9024 branch
											// forwards.
											ticketName = exchangeItem._ticketName;
											hotShellEnd = exchangeItem._hotShellEnd;
											int moneyonce = Integer.valueOf(ticketMoney);
											// Repeats the count checks; each path hides the
											// progress indicator shown above before it returns.
											if(buyTicketNumber.getText().toString().equals("")||buyTicketNumber.getText().toString().equals("0")){
												hideUpdata();
												showToast("最少购买一张票", R.drawable.tc_wrong);
												return;
											}											
											ticketNumber = Integer.valueOf(buyTicketNumber.getText().toString());
											if(ticketNumber > 10){
												hideUpdata();
												showToast("最多只能购买10张票", R.drawable.tc_wrong);
												return;
											}
											// The total is in whole units, for example 45 × 3 =
											// 135.
											int allMoney_tmp = moneyonce*ticketNumber;
											allMoney = allMoney_tmp;
											buyTicketName = buyTicketNumber.getText().toString();
											shellTickekMoney = ticketMoney;
											// Sends the item's _exchange_id and the count text
											// from a new thread; the totals stored above stay in
											// fields for the 9024 branch.
											new Thread() {
												public void run() {
													Operation.doGeneralOrder(CinemaGeneralTicketsActivity.this, handler,
															WholeData.userAuth,	exchangeItem._exchange_id, buyTicketNumber.getText().toString(),"");
												}	
											}.start();
										}
									}
								}
							});
								ticketsContentView.findViewById(R.id.buy_tiket).setTag(exchangeItem);
							// A tap on the row opens the order confirmation, where the count and phone are chosen.
							ticketsContentView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!askLogin()) {
										Intent intent = new Intent(CinemaGeneralTicketsActivity.this, LockExchangOrderSureActivity.class);
										intent.putExtra("exchangeItem", exchangeItem);
										intent.putExtra("cinemaName", cinemaName);
										// The number saved under "telephonenumber" pre-fills the
										// mobile, or empty text when none is stored.
										intent.putExtra("mobile", SPUtil.get(CinemaGeneralTicketsActivity.this, "telephonenumber", ""));
										startActivity(intent);
									}
								}
							});
							String TicketName =  exchangeItem._ticketName;
							String SalePrice = exchangeItem._salePrice;
							cinemaTicketType.setText(TicketName);
							
							//去掉价格的小数部分
							int ind = SalePrice.indexOf(".");
							if(ind != -1){
								SalePrice = SalePrice.substring(0,ind);
								payMoney.setText("￥"+SalePrice+"/张");
							}else{
								payMoney.setText("￥"+SalePrice+"/张");								
							}
							// Rows are appended, so a second 9022 message adds its rows after the
							// ones already shown.
							ticketsdata_list.addView(ticketsContentView);
						}
					}	
				} else {
					showToast("无法连接网络，请重试", R.drawable.tc_wrong);
					break;
				}
				break;
			default:
				 break;
			}
	}
}

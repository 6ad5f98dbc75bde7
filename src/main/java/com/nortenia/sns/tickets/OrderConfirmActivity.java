/*
 * Payment screen for four kinds of order, chosen by the "from" extra: a seat lock, an
 * exchange-voucher lock, a general-ticket purchase, or any other order passed as an OrderItem.
 * iniTopButton reads the extras for that kind, and initData then fills the price, name, count and
 * total views from them, so the two must run in that order. Paying checks the pay tool, then asks
 * the server for signing data for the order id on a worker thread. The reply becomes a
 * PartnerConfig that is stored and used to launch MobileSecurePayer. Its result is parsed in
 * resultPay, and status "9000" triggers a server check that uses the same stored PartnerConfig.
 */
package com.nortenia.sns.tickets;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.alipay.BaseHelper;
import com.nortenia.sns.alipay.CheckAlipaySign;
import com.nortenia.sns.alipay.MobileSecurePayHelper;
import com.nortenia.sns.alipay.MobileSecurePayer;
import com.nortenia.sns.alipay.PartnerConfig;
import com.nortenia.sns.eticket.Constant;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.more.order.OrderItem;
import com.nortenia.sns.more.order.OrderItemTicketItem;
import com.nortenia.sns.structure.GeneralLockSeat;
import com.nortenia.sns.structure.LockSeat;
import com.nortenia.sns.structure.LockSeatTicketItem;
import com.umeng.analytics.MobclickAgent;

import org.nortenia.base.BaseActivity;

public class OrderConfirmActivity extends BaseActivity {

	/** 传过来的支付信息 */
	private PartnerConfig partnerConfig = null;

	/** 锁定座位的订单 */
	private LockSeat lockSeat = null;
	
	/** 自己的订单 */
	private OrderItem orderItem = null;

	/** 普通兑换券的订单 */
	private GeneralLockSeat generalLockSeat =null;
	
	/**
	 * Set only by the exchange, general-ticket and default branches; otherwise it stays empty.
	 */
	private String ticketName = "";
	
	private String productSize = "";

	/**
	 * Arrives with its unit suffix already attached and is shown as is.
	 */
	private String selectTicketCount = "";
	
	/** 用来更新电影院名称时用的 */
	private LockSeatTicketItem lockSeatTicketItem = null;

	/**
	 * Holds whole yuan after the cut at '.' in iniTopButton; the CinemaGeneralTicketsActivity
	 * branch never sets it.
	 */
	private String price;
	
	/**
	 * Decides the branch in onClick, iniTopButton, initData and getResultOrder; it must be present
	 * in the extras, because equals is called on it.
	 */
	private String from = "";
	
	/** 支付后总的金额 */
	private String payAmount =null;
	/**
	 * These five fields are filled and shown only for the CinemaGeneralTicketsActivity branch.
	 */
	private String buyTicketName;
	private int allMoney;
	private String cinemaName;
	private String hotShellEnd;
	private String shellTickekMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way_view);
		// iniTopButton has to run first, because initData reads the from value and the order
		// fields that it sets.
		iniTopButton();
		initData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 点击返回
		case R.id.back:
			// A result is set only for the exchange-voucher screen, which re-enables its pay
			// button whenever this screen returns.
			if(from.equals("LockExchangOrderSureActivity")){
				setResult(0,intent);
			}
			finish();
			break;
		// 选择支付宝支付
		case R.id.zhifubaoPayContent:
			// Payment starts first, and then the analytics event is recorded.
			doAliPay();
			MobclickAgent.onEvent(this, "movie_015");
			break;
		default:
			break;
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Every handler message is passed to resultPay, which tells them apart by msg.what.
		resultPay(msg);
	}

	/** 初始化顶部按键控制 */
	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText("订单支付");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.zhifubaoPayContent)).setOnClickListener(this);

		// The extras must be non-null, since bundle.getString is called on them directly.
		bundle = getIntent().getExtras();
		from = bundle.getString("from");
		if(from.equals("SeatConfirmActivity")){
			price = bundle.getString("price");
			lockSeat = (LockSeat) bundle.get("lockSeat");
			
			// payAmount stays null unless a non-empty "payamount" is passed, and in that case
			// initData falls back to lockSeat._total_amount.
			if(!TextUtils.isEmpty(bundle.getString("payamount"))){
				payAmount = bundle.getString("payamount");
			}
			// Keeps only the whole-yuan part, e.g. "38.00" becomes "38".
			int index=price.indexOf(".");
			if(index>=0){
				price=price.substring(0, index);
			}
		}else if(from.equals("LockExchangOrderSureActivity")){
			price = bundle.getString("price");
			ticketName = bundle.getString("ticketName");
			productSize = bundle.getString("productSize");
			selectTicketCount = bundle.getString("selectTicketCount");
			generalLockSeat = (GeneralLockSeat) bundle.get("generalLockSeat");
			int index=price.indexOf(".");
			if(index>=0){
				price=price.substring(0, index);
			}
		}else if(from.equals("CinemaGeneralTicketsActivity")){
			buyTicketName=bundle.getString("buyTicketName");
			shellTickekMoney=bundle.getString("shellTickekMoney");
			ticketName = bundle.getString("ticketname");
			generalLockSeat = (GeneralLockSeat) bundle.get("generalLockSeat");
			hotShellEnd=bundle.getString("hotshellend");
			allMoney=bundle.getInt("allmoney");
			cinemaName=bundle.getString("cinemaName");
		}else{
			price = bundle.getString("price");
			ticketName = bundle.getString("ticketName");
			productSize = bundle.getString("productSize");
			orderItem = (OrderItem) bundle.get("orderItem");
			int index=price.indexOf(".");
			if(index>=0){
				price=price.substring(0, index);
			}
		}
	}

	/** 初始化支付构建信息 */
	private void initData() {
		TextView priceTV = (TextView) findViewById(R.id.priceTV);
		TextView filmNameTv = (TextView) findViewById(R.id.filmTV);
		TextView cinemaNameTv = (TextView) findViewById(R.id.cinemaTV);
		Button ticketCount = (Button) findViewById(R.id.ticCount);
		TextView priceTv = (TextView) findViewById(R.id.totalPrice);
		
		if(from.equals("SeatConfirmActivity")){
			// Only the first ticket item is shown, so the vector must not be empty.
			lockSeatTicketItem = lockSeat._lockSeatTicketItem.elementAt(0);
			filmNameTv.setText(lockSeatTicketItem._film_name);
			filmNameTv.setTextColor(getResources().getColor(R.color.gray12));
			cinemaNameTv.setText(lockSeatTicketItem._cinema_name);
			cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
			ticketCount.setText(lockSeat._TicketCount + "张");
			ticketCount.setTextColor(getResources().getColor(R.color.gray12));
			
			// payAmount is shown only when it is non-null, non-empty and not "0"; otherwise the
			// lock's own total is used.
			if(payAmount==null||payAmount.equals("")||payAmount.equals("0")){
				String total=lockSeat._total_amount;
				int index=total.indexOf(".");
				// Cut only when the '.' is past position 0, e.g. "76.00" shows ￥76, while a value
				// without '.' is shown whole.
				if(index>0){
					total =total.substring(0, index);
					priceTv.setText("￥"+total);
				}else{
					priceTv.setText("￥"+total);
				}
			}else{
				priceTv.setText("￥" + payAmount);
			}
			
			// A service fee is shown only when it is non-blank and does not start with "0.0", e.g.
			// "2.00" is shown and "0.00" is hidden.
			if (lockSeatTicketItem._sale_fee != null &&
					lockSeatTicketItem._sale_fee.trim().length() > 0 &&
					lockSeatTicketItem._sale_fee.startsWith("0.0") == false) {// 有服务费情况
				priceTV.setText("￥" + price + "/张"
						+ "（每张服务费￥" + lockSeatTicketItem._sale_fee + "）");
				priceTV.setTextColor(getResources().getColor(R.color.gray12));
			} else {// 无服务费情况
				priceTV.setText("￥" + price + "/张");
				priceTV.setTextColor(getResources().getColor(R.color.gray12));
			}
		}else if(from.equals("LockExchangOrderSureActivity")){
			filmNameTv.setText(ticketName);
			filmNameTv.setTextColor(getResources().getColor(R.color.gray12));
			cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
			ticketCount.setTextColor(getResources().getColor(R.color.gray12));
			cinemaNameTv.setText(productSize);
			ticketCount.setText(selectTicketCount);
			// The total comes from the server's lock result, not from the count times the price.
			String total=generalLockSeat.pay_amount;
			Log.i("mine", "总价："+total);
			int index=total.indexOf(".");
			if(index>0){
				total=total.substring(0, index);
				priceTv.setText("￥"+total);
			}else{
				priceTv.setText("￥"+total);
			}
			priceTV.setText("￥" + price + "/张");
			priceTV.setTextColor(getResources().getColor(R.color.gray12));
		}else if(from.equals("CinemaGeneralTicketsActivity")){
			filmNameTv.setText(ticketName);
			cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
			cinemaNameTv.setText(cinemaName);
			ticketCount.setTextColor(getResources().getColor(R.color.gray12));
			// The count text gets the unit suffix appended here, unlike the exchange branch, where
			// it is already present.
			ticketCount.setText(buyTicketName+"张");
			priceTv.setText("￥"+allMoney);
			priceTV.setTextColor(getResources().getColor(R.color.gray12));
			priceTV.setText("￥" +shellTickekMoney+"/张");
		}else{
			// Uses the first ticket item, falling back to ticketName and productSize when the film
			// or cinema name is null or empty.
			OrderItemTicketItem ticketItem = orderItem._orderItemTicketItems.elementAt(0);
			if(ticketItem._film_name!=null&&!ticketItem._film_name.equals("")){
				filmNameTv.setText(ticketItem._film_name);
			}else{
				filmNameTv.setText(ticketName);
			}
			
			if(ticketItem._cinema_name!=null&&!ticketItem._cinema_name.equals("")){
				cinemaNameTv.setText(ticketItem._cinema_name);
			}else{
				cinemaNameTv.setText(productSize);
			}
			
			ticketCount.setText(orderItem._TicketCount + "张");
			String total=orderItem._pay_amount;
			int index=total.indexOf(".");
			if(index>0){
				total =total.substring(0, index);
				priceTv.setText("￥"+total);
			}else{
				priceTv.setText("￥"+total);
			}
			Log.i("mine", "手续费："+ticketItem._sale_fee);
			if (ticketItem._sale_fee != null &&
					ticketItem._sale_fee.trim().length() > 0 &&
					ticketItem._sale_fee.startsWith("0.0") == false) {// 有服务费情况
				priceTV.setText("￥" + price + "/张"
						+ "（每张服务费￥" + ticketItem._sale_fee + "）");
			} else {// 无服务费情况
				priceTV.setText("￥" + price + "/张");
			}
			priceTV.setTextColor(getResources().getColor(R.color.gray12));
			Log.i("mine", "详情订单号："+orderItem._order_id);
		}
	}

	/** 支付宝支付提交 */
	private void doAliPay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// The order is submitted only when detectMobile_sp returns true; otherwise this click does
		// nothing here.
		boolean isHadTool = mspHelper.detectMobile_sp();
		if (isHadTool) {
			getResultOrder();
		}
	}

	/** 阿里支付提交订单到服务端 */
	private void getResultOrder() {
		// Each branch sends the order id that matches its source, and the reply reaches resultPay
		// through handler.
		showUpdate();
		if(from.equals("SeatConfirmActivity")){
			new Thread() {
				@Override
				public void run() {
					Operation.doAlipayMessage(OrderConfirmActivity.this,
							handler, WholeData.userAuth, lockSeat._order_id);
				}
			}.start();
		}else if(from.equals("LockExchangOrderSureActivity")){
			new Thread() {
				@Override
				public void run() {
					Operation.doAlipayMessage(OrderConfirmActivity.this,
							handler, WholeData.userAuth, generalLockSeat.order_id);
				}
			}.start();
		}else if(from.equals("CinemaGeneralTicketsActivity")){
			new Thread() {
				@Override
				public void run() {
					Operation.doAlipayMessage(OrderConfirmActivity.this,
							handler, WholeData.userAuth, generalLockSeat.order_id);
				}
			}.start();
		}
		else{
			new Thread() {
				@Override
				public void run() {
					Operation.doAlipayMessage(OrderConfirmActivity.this,
							handler, WholeData.userAuth, orderItem._order_id);
				}
			}.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dismisses any leftover progress when the screen comes back, for example after the pay
		// tool returns.
		progressDialog.dismiss();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		progressDialog.dismiss();
	}

	/** 支付返回处理 */
	private void resultPay(Message msg) {
		try {
			// 1 is the code passed to msp.pay below, so this branch handles the pay tool's result
			// string.
			if (msg.what == 1) {
				String strRet = (String) msg.obj;
				progressDialog.dismiss();
				try {
					String tradeStatus = "resultStatus={";
					// Takes the text between "resultStatus={" and "};memo=", e.g.
					// "resultStatus={9000};memo={...}" gives "9000"; if a marker is missing,
					// substring throws and the inner catch only prints it.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					String tradeState = strRet.substring(imemoStart, imemoEnd);
					// Only "9000" goes on to server verification; any other status shows the
					// failure dialog.
					if (tradeState.equals("9000")) {

						showUpdate();
						new Thread() {
							@Override
							public void run() {
								// Uses the PartnerConfig stored by the earlier signing message, so
								// this step depends on that message having arrived first.
								Operation.checkAlipayMessage(
										OrderConfirmActivity.this, handler,
										WholeData.userAuth,
										partnerConfig.beforeBodyContent,
										partnerConfig.alipaySign);
							}
						}.start();
					} else {
						// 失败
						BaseHelper.showDialog(this,
								"提示",
								"支付失败!",
								R.drawable.infoicon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constant.ALIPAYSIGN) {// 支付宝的支付构建信息
				hideUpdata();
				// A null reply shows a toast and starts no payment.
				if (msg.obj == null) {
					showToast("网络异常", R.drawable.tc_wrong);
				} else {
					partnerConfig = (PartnerConfig) msg.obj;
					try {
						MobileSecurePayer msp = new MobileSecurePayer();
						// The pay string is bodyContent followed by &sign="<alipaySign>" and
						// &sign_type="RSA".
						String info = partnerConfig.bodyContent + "&sign=" + "\""
								+ partnerConfig.alipaySign + "\"" + "&"
								+ getSignType();
						// handler and 1 are passed so that the pay result comes back as a message
						// with what == 1.
						boolean bRet = msp.pay(info, handler, 1, this);
						// The paying progress is shown only when the pay call reports that it
						// started.
						if (bRet) {
							// 显示“正在支付”进度条
							progressDialog = BaseHelper.showProgress(this, null
									, "正在支付",
									false, true);
						}
					} catch (Exception e) {
						Toast.makeText(this, R.string.remote_call_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == Constant.CHECKALIPAYSIGN) {
				hideUpdata();
				CheckAlipaySign obj = (CheckAlipaySign) msg.obj;
				// Only code "1" shows a success dialog; any other code gives no feedback.
				if (obj.code.equals("1")) {
					BaseHelper.showDialog(this, "提示", "支付成功!", R.drawable.infoicon);
				}
			}
		} catch (Exception e) {
			// Any other exception, such as a failed cast of msg.obj, is printed and otherwise
			// ignored.
			e.printStackTrace();
		}
	}

	/**
	 * the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// A fixed value appended as the last field of the pay string.
		return "sign_type=\"RSA\"";
	}
}

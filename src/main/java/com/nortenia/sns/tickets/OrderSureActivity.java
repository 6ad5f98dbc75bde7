/*
 * Shows an order confirmation screen for one of three flows picked by the "from" extra: a seat
 * lock, a general exchange-ticket purchase, or an existing order. onCreate loads the extras into
 * fields, fills the summary views and requests a coupon page. The user can then edit the phone
 * number, pick a coupon, enter an exchange code or submit. Network calls run on plain threads that
 * post to the shared handler, and messageHandler passes every reply to resultPay, which starts
 * follow-up requests or opens the next screen. The payment path chains signed order info, the
 * payer's result on message 1, and a server check of the signature.
 */
package com.nortenia.sns.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.StringUtils;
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
import com.nortenia.sns.structure.MyCoupon;
import com.nortenia.sns.structure.MyCouptonItme;

import java.util.ArrayList;
import java.util.Vector;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow fields are filled only for their own flow: lockSeat for the seat flow, generalLockSeat and
 * the ticket strings for the general flow, orderItem for the rest. Reading another flow's field
 * gives null.
 */
public class OrderSureActivity extends BaseActivity {

	private RelativeLayout zhifubaoZF;//支付宝支付页面
	private RelativeLayout relativeLayout;//优惠券页面
	private LockSeat lockSeat = null;//锁定座位信息
	private String price = "";//电影票价
	private ImageView imageView;//箭头

	/**
	 * Read in the seat and order flows and stays 0 in the general flow; it is forwarded to the
	 * coupon screen.
	 */
	private int seating = 0;//影票数量
	private EditText phoneNumEdit;//手机号码文本框
	private String phoneNum = "";//手机号码
	private LockSeatTicketItem lockSeatTicketItem = null;//影票实体对象
	private ArrayList<MyCoupon> chooseDatas;//选择的优惠券
	/**
	 * Grows by one marker entry for each non-empty coupon page; its size sets the offset that
	 * getData requests.
	 */
	private final Vector<MyCoupon> datas = new Vector<MyCoupon>();//优惠券数据集合
	private MyCouptonItme myCoupton = null;//优惠券对象

	private PartnerConfig partnerConfig = null;//支付宝支付
	private Button submit;//确认提交订单
	private TextView movieName, showNumber;// 影片名称，有效期
	private String uorderName = "";//影片名称
	/**
	 * Must be present in the extras, since iniTopButton calls equals on it directly; all branching
	 * compares it by string equality.
	 */
	private String from = "";//判断哪个界面跳转过来
	private String total_amount;//总金额
	private LinearLayout changlayout;//键盘隐藏父类布局
	
	
	//优惠券区域变量
	private TextView youhuiquan;//优惠券
	private TextView useryouhuiquan;//是否使用优惠券
	private TextView needPayMoney;//需要支付的钱
	/**
	 * Null until the coupon screen returns an amount; once set, submit forwards it without a
	 * trailing ".00".
	 */
	private String payAmount;//需支付金额
	private RelativeLayout rel;
	
	//通兑票变量信息
	private String ticketName;//影片名称
	private String hotShellEnd;//有效期
	private String cinemaName;//影院名称
	private String shellTickekMoney;//单价
	private String buyTicketName;//选择的影票数量
	private int allMoney;//总价
	private GeneralLockSeat generalLockSeat;

	// 软键盘弹出时交替切换，用于判断是否提交修改的手机号码
	boolean softKeyboardToggle = false;
	// 软键盘弹出的次数，onResume时清零
	int mobileChangeCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sure_view);
		BaseUtil.hideSoftInput(this);
		// iniTopButton must run before initData, which reads from and the flow fields it loads.
		init();
		iniTopButton();
		initData();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 方法名称：onClick()
	 * 输入参数:View view
	 * 返回类型:void
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Sends only when the field differs from phoneNum, the number loaded at start or accepted
		// in the 9018 reply, so a repeated press with no edit sends nothing.
		case R.id.changeMobile:		//修改手机号码
			String changeNum = phoneNumEdit.getText().toString();
			if (!phoneNum.equals(changeNum)) {
				changeMobile(changeNum, orderNo());
			}
			break;
		case R.id.useYHQ://在优惠券界面使用优惠券
			BaseUtil.LogII("from " + from);
			// General tickets and orders of type 电影通票 refuse coupons; the break inside the nested
			// check leaves the whole switch.
			if (from.equals("CinemaGeneralTicketsActivity")) {
				showToast("通兑票暂不支持优惠券", R.drawable.tc_wrong);
			} else {
				BaseUtil.LogII("from " + from);
				if (from.equals("OrderDetailActivity")) {
					BaseUtil.LogII(bundle.getString("ordertype"));
					if (bundle.getString("ordertype").equals("电影通票")) {
						showToast("通兑票暂不支持优惠券", R.drawable.tc_wrong);
						break;
					}
				}
				if (from.equals("SeatConfirmActivity")) {
					bundle.putString("order_no", lockSeat._order_no);
				} else {
					bundle.putString("order_no", orderItem._order_no);
				}

				bundle.putInt("seating", seating);
				bundle.putString("price", price);
				// The shown amount loses its currency sign, e.g. "￥38" becomes "38", so the coupon
				// screen starts from any amount already applied.
				bundle.putString("payamount", needPayMoney.getText().toString().replace("￥", ""));
				intent = new Intent(this, UseCouponsActivity.class);
				intent.putExtras(bundle);
				// Request code 1 is what onActivityResult matches to read back the new amount.
				startActivityForResult(intent, 1);
			}
			
			break;

		case R.id.cashContent:
			// Toggles the exchange-code area; its visibility also decides at submit whether a
			// typed code is used.
			if (rel.getVisibility() == View.GONE) {
				rel.setVisibility(View.VISIBLE);
			} else {
				rel.setVisibility(View.GONE);
			}
			
			break;

		case R.id.sureOrder://提交订单执行方法
			// Refreshes the label from the current amount, e.g. "￥38" gives "￥38提交订单".
			submit.setText(needPayMoney.getText() + "提交订单");
			
			String phoneNum = phoneNumEdit.getText().toString();
			// An invalid number stops here, before any network call or saved preference.
			if (!Util.isPhoneNum(phoneNum)) {
				showToast("输入正确手机", R.drawable.tc_phone2);
				break;
			}
			//提交当前输入的手机号码到网络
			if (from.equals("SeatConfirmActivity")) {
				// The number passed the check just above, so countersignMobile's own check passes
				// and the number is sent for the active flow's order.
				countersignMobile(phoneNumEdit.getText().toString(), lockSeat._order_no);
			} else if (from.equals("CinemaGeneralTicketsActivity")) {
				countersignMobile(phoneNumEdit.getText().toString(), generalLockSeat.order_no);
			} else {
				countersignMobile(phoneNumEdit.getText().toString(), orderItem._order_no);
			}
			
			//判断是否使用兑换券
			String num = ((EditText) findViewById(R.id.dhquanEdit)).getText().toString();
			// A non-empty code in a visible exchange area is redeemed instead of navigating; what
			// happens next depends on the replies handled in resultPay.
			if (num.trim().length() > 0 && rel.getVisibility() == View.VISIBLE) {
				useResultCoupons(num);
			} else {
				// Each flow forwards the extras its next screen needs: the seat lock, the
				// general-ticket details, or the order item.
				if (from.equals("SeatConfirmActivity")) {
					bundle.putString("from", from);
					bundle.putSerializable("lockSeat", lockSeat);
				} else if (from.equals("CinemaGeneralTicketsActivity")) {
					bundle.putString("ticketname", ticketName);
					bundle.putString("hotshellend", hotShellEnd);
					bundle.putString("cinemaName", cinemaName);
					bundle.putInt("allmoney", allMoney);
					bundle.putString("from", "CinemaGeneralTicketsActivity");
					bundle.putString("buyTicketName", buyTicketName);
					bundle.putString("shellTickekMoney", shellTickekMoney);
					bundle.putSerializable("generalLockSeat", generalLockSeat);
				} else {
					bundle.putString("from", from);
					bundle.putString("ticketName", uorderName);
					bundle.putString("productSize", "通兑票");
					bundle.putSerializable("orderItem", orderItem);
				}
				if (payAmount != null && !payAmount.equals("")) {
					// Present only after the coupon screen returned; "25.00" is sent as "25".
					bundle.putString("payamount", payAmount.replace(".00", ""));
				}
				bundle.putString("price", price);
				intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// Saved on every submit with a valid number, in either branch, so the phone field is
			// prefilled next time.
			SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());
			break;

		case R.id.back:
			// Result code 1 and the shared intent go back to the seat and general-ticket callers;
			// the seat flow also saves the typed number.
			if (from.equals("SeatConfirmActivity")) {
				setResult(1, intent);
				SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());
				finish();
				System.gc();
			} else if (from.equals("CinemaGeneralTicketsActivity")) {
				setResult(1, intent);
				finish();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Fetches a coupon page of 5 on a worker thread. The offset is 0 while datas is empty and
	 * datas.size()-1 otherwise, e.g. size 3 gives offset 2.
	 */
	private void getData() {
		showUpdate();
		new Thread(new Runnable() {

			@Override
			public void run() {
				int num = 0;
				if (datas.size() > 0) {
					num = datas.size() - 1;
				}
				Operation.getCoupon(OrderSureActivity.this, handler, WholeData.userAuth, num + "", "5");
			}
		}).start();
	}

	/**
	 * 方法名称：messageHandler()
	 * 输入参数:Message msg
	 * 返回类型:void
	 */
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Every reply hides the progress indicator, pairing it with the showUpdate made before
		// each request.
		hideUpdata();
		if (msg.what == Constant.GETCOUPON && msg.obj != null && !"".equals(msg.obj)) {
			// Only the coupon page (what 100) carries a MyCouptonItme. Only a marker entry flagged as
			// last is appended when the page has items; the coupons themselves are not kept here.
			myCoupton = (MyCouptonItme) msg.obj;
			if (myCoupton._orderItems.size() > 0) {
				MyCoupon obj = new MyCoupon();
				obj.setIsLast(true);
				datas.add(obj);
			}
		}
		// Every message, including the coupon page, is dispatched by code in resultPay.
		resultPay(msg);
	}

	/**
	 * Holds the order for every flow other than the seat and general-ticket ones; the 9014 reply
	 * replaces it with a fresh order.
	 */
	private OrderItem orderItem = null;

	// 顶部button
	private void iniTopButton() {
		youhuiquan = (TextView) findViewById(R.id.youhuiquanText);
		useryouhuiquan = (TextView) findViewById(R.id.useryouhuiquan);
		imageView = (ImageView) findViewById(R.id.useArrow);
		movieName = (TextView) findViewById(R.id.moviename);
		showNumber = (TextView) findViewById(R.id.shownumber);
		
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("确认订单");
		
		findViewById(R.id.cashContent).setOnClickListener(this);
		ImageView titleLogo = (ImageView) findViewById(R.id.titleLogo);
		titleLogo.setVisibility(View.GONE);
		Button rightBut = (Button) findViewById(R.id.rightBut);
		rightBut.setVisibility(View.INVISIBLE);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		Button changeMobile = (Button) findViewById(R.id.changeMobile);
		changeMobile.setOnClickListener(this);

		needPayMoney = (TextView) findViewById(R.id.needPayMoney);
		rel = (RelativeLayout) findViewById(R.id.dhquanContent);
		zhifubaoZF = (RelativeLayout) findViewById(R.id.zhifubaoZF);
		zhifubaoZF.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.useYHQ);
		relativeLayout.setOnClickListener(this);
		// The incoming extras bundle is kept and later reused as outgoing extras, so keys read
		// here travel on to the next screens unless overwritten.
		bundle = getIntent().getExtras();
		from = bundle.getString("from");
		if (from.equals("SeatConfirmActivity")) {
			price = bundle.getString("price");
			lockSeat = (LockSeat) bundle.get("lockSeat");
			seating = bundle.getInt("seating");
		} else if (from.equals("CinemaGeneralTicketsActivity")) {
			ticketName = bundle.getString("ticketname");
			hotShellEnd = bundle.getString("hotshellend");
			cinemaName = bundle.getString("cinemaName");
			allMoney = bundle.getInt("allmoney");
			buyTicketName = bundle.getString("buyTicketName");
			shellTickekMoney = bundle.getString("shellTickekMoney");
			generalLockSeat = (GeneralLockSeat) bundle.getSerializable("generalLockSeat");
		} else {
			if (from.equals("OrderDetailActivity")) {
				bundle.getString("ordertype").equals("电影通票");
			}
			// The order flow, used for any caller other than the two named ones, including
			// OrderDetailActivity.
			seating = bundle.getInt("seating");
			price = bundle.getString("price");
			uorderName = bundle.getString("orderName");
			orderItem = (OrderItem) bundle.get("orderItem");
		}

	}

	private void initData() {
		phoneNumEdit = (EditText) findViewById(R.id.phonenumEdit);
		// Prefilled from preferences; init writes the bind-status number under this same key.
		phoneNum = SPUtil.get(this, "telephonenumber", "");
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNumEdit.setText("");
		} else {
			phoneNumEdit.setText(phoneNum);
		}
		submit = (Button) findViewById(R.id.sureOrder);
		submit.setOnClickListener(this);
		TextView filmNameTv = (TextView) findViewById(R.id.filmNameTv);	//影片名称
		TextView cinemaNameTv = (TextView) findViewById(R.id.cinemaNameTv);	//影院名称
		TextView showNumberTv = (TextView) findViewById(R.id.showNumberTv);	//时间
		
		TextView priceTv = (TextView) findViewById(R.id.priceTv);	//总价
		
		TextView seatTv = (TextView) findViewById(R.id.seatTv);	//座位号	
		
		TextView paymentTv = (TextView) findViewById(R.id.paymentTv);	//手续费
		LinearLayout layout = (LinearLayout) findViewById(R.id.freeLayout);

		LinearLayout cinemaContent = (LinearLayout) findViewById(R.id.cinemaContent);
		LinearLayout showNumContent = (LinearLayout) findViewById(R.id.showNumContent);
		LinearLayout seatContent = (LinearLayout) findViewById(R.id.seatContent);

		changlayout = (LinearLayout) findViewById(R.id.changlayout);
		changlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// A gap of more than 100 between the root view's height and this layout's height
				// is treated as the keyboard being up.
				int heightDiff = changlayout.getRootView().getHeight() - changlayout.getHeight();
				if (heightDiff > 100) {
					// Each layout pass with the keyboard up flips the toggle. Passes that flip it
					// back to false raise the count, and the number is sent from the second such
					// pass on. After onResume: pass 1 sets true, pass 2 moves count 0→1 without
					// sending, pass 3 sets true, pass 4 sends.
					if (softKeyboardToggle) {
						BaseUtil.LogE("软键盘启动");
						if (mobileChangeCount != 0) {
							if (from.equals("SeatConfirmActivity")) {
								changeMobile(phoneNumEdit.getText().toString(), lockSeat._order_no);
							} else if (from.equals("CinemaGeneralTicketsActivity")) {
								changeMobile(phoneNumEdit.getText().toString(), generalLockSeat.order_no);
							} else
								changeMobile(phoneNumEdit.getText().toString(), orderItem._order_no);
						}
						softKeyboardToggle = false;
						mobileChangeCount++;
					} else {
						softKeyboardToggle = true;
					}
				} else {
					BaseUtil.LogE("软键盘隐藏");

				}
			}
		});
		// The editor action key also submits the number for the active flow; returning false
		// leaves the action unconsumed.
		phoneNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 在软键盘按确认键时提交修改的手机号码
				if (from.equals("SeatConfirmActivity")) {
					changeMobile(phoneNumEdit.getText().toString(), lockSeat._order_no);
				} else if (from.equals("CinemaGeneralTicketsActivity")) {
					changeMobile(phoneNumEdit.getText().toString(), generalLockSeat.order_no);
				} else {
					changeMobile(phoneNumEdit.getText().toString(), orderItem._order_no);
				}
				return false;
			}
		});

		if (from.equals("SeatConfirmActivity")) {
			// Film, cinema and show time come from the first ticket item only; the seat list uses
			// every item.
			lockSeatTicketItem = lockSeat._lockSeatTicketItem.elementAt(0);
			filmNameTv.setText(lockSeatTicketItem._film_name);

			if (lockSeatTicketItem._cinema_name != null) {
				cinemaNameTv.setText(lockSeatTicketItem._cinema_name);
			} else {
				cinemaContent.setVisibility(View.GONE);
			}
			if (lockSeatTicketItem._show_time != null) {
				showNumberTv.setText(lockSeatTicketItem._show_date + "  " + lockSeatTicketItem._show_time);
			} else {
				showNumContent.setVisibility(View.GONE);
			}
			total_amount = lockSeat._total_amount;
			// Amounts are cut at the decimal point, not rounded: "38.50" shows as "38".
			int index = total_amount.indexOf(".");
			if (index != -1) {
				total_amount = total_amount.substring(0, index);
			}
			priceTv.setText("￥" + total_amount);
			submit.setText("￥" + total_amount + "提交订单");
			// A fee starting with "0", such as "0.00", hides the fee row.
			if (lockSeat._payment_fee.startsWith("0")) {
				layout.setVisibility(View.GONE);
			} else {
				String payment_fee = lockSeat._payment_fee;
				int index1 = payment_fee.indexOf(".");
				if (index1 != -1) {
					payment_fee = payment_fee.substring(0, index1);
				}
				paymentTv.setText("￥" + payment_fee + "/张");
			}
			String _total_amount = lockSeat._total_amount;
			int index2 = _total_amount.indexOf(".");
			if (index2 != -1) {
				_total_amount = _total_amount.substring(0, index2);
			}
			needPayMoney.setText("￥" + _total_amount);
			
			Vector<LockSeatTicketItem> vector = lockSeat._lockSeatTicketItem;
			if (vector != null && vector.size() > 0) {
				// Seat text is the hall name followed by the comma-joined seat names, e.g. hall
				// "3号厅" with seats "5排6座" and "5排7座" gives "3号厅5排6座,5排7座" before ToSBC conversion.
				String seat = StringUtils.ToSBC(lockSeatTicketItem._hall_name);
				if (vector.size() == 0) {
					LockSeatTicketItem item = vector.get(0);
					seat += StringUtils.ToSBC(item._seat_name);
				}
				for (int i = 0; i < vector.size(); i++) {
					LockSeatTicketItem item = vector.get(i);
					if (i == 0) {
						seat += StringUtils.ToSBC(item._seat_name);
					} else {
						seat += StringUtils.ToSBC("," + item._seat_name);
					}
				}
				BaseUtil.LogII("seat:" + seat);
				seatTv.setText(seat);
			}

		} else if (from.equals("CinemaGeneralTicketsActivity")) {
			// The fee row is relabelled to show quantity, and the integer total is shown as it is.
			movieName.setText(ticketName);
			filmNameTv.setVisibility(View.GONE);
			cinemaNameTv.setText(cinemaName);
			showNumber.setText("有效期：");
			showNumberTv.setText(hotShellEnd);
			seatContent.setVisibility(View.GONE);
			TextView servicemoney = (TextView) findViewById(R.id.servicemoney);
			servicemoney.setText("数量：");
			TextView paymentTv1 = (TextView) findViewById(R.id.paymentTv);
			paymentTv1.setText(buyTicketName + " 张");

			priceTv.setText("￥" + allMoney);
			needPayMoney.setText("￥" + allMoney);
			submit.setText("￥" + allMoney + "提交订单");
		} else {
			// As in the seat flow, the first ticket item supplies the film, cinema and show
			// details.
			OrderItemTicketItem ticketItem = orderItem._orderItemTicketItems.elementAt(0);
			if (ticketItem._film_name == null || ticketItem._film_name.equals("")) {
				filmNameTv.setText(uorderName);
			} else {
				filmNameTv.setText(ticketItem._film_name);

			}

			if (ticketItem._cinema_name != null) {
				cinemaNameTv.setText(ticketItem._cinema_name);
			} else {
				cinemaContent.setVisibility(View.GONE);
			}
			if (ticketItem._show_date == null || ticketItem._show_date.equals("")) {
				showNumContent.setVisibility(View.GONE);
			} else {
				showNumberTv.setText(ticketItem._show_date + "  " + ticketItem._show_time);
			}

			String total_amount = orderItem._pay_amount;
			int index = total_amount.indexOf(".");
			if (index != -1) {
				total_amount = total_amount.substring(0, index);
			}
			// OrderDetailActivity passes its own total_amount extra for the price line; other
			// callers show the truncated pay amount.
			if (from.equals("OrderDetailActivity")) {
				priceTv.setText("￥" + getIntent().getExtras().getString("total_amount"));
			} else {
				priceTv.setText("￥" + total_amount);
			}

			if (orderItem._payment_fee.startsWith("0")) {
				layout.setVisibility(View.GONE);
			} else {
				String payment_fee = orderItem._payment_fee;
				int index1 = payment_fee.indexOf(".");
				if (index1 != -1) {
					payment_fee = payment_fee.substring(0, index1);
				}
				paymentTv.setText("￥" + payment_fee + "/张");
			}
			// Only ".00" is removed: "30.00" shows "30", while "30.50" stays "30.50".
			needPayMoney.setText("￥" + orderItem._pay_amount.replace(".00", ""));

			Vector<OrderItemTicketItem> vectorOrder = orderItem._orderItemTicketItems;
			String seat = "";
			
			if (ticketItem._hall_name != null) {
				seat = StringUtils.ToSBC(ticketItem._hall_name);
			}
			
			for (int i = 0; i < vectorOrder.size(); i++) {
				OrderItemTicketItem item = vectorOrder.get(i);
				if (i == 0) {
					// A missing first seat name hides the seat and phone-change rows and returns
					// early, so seatTv is never set.
					if (item._seat_name == null) {
						seatContent.setVisibility(View.GONE);
						RelativeLayout changContent = (RelativeLayout) findViewById(R.id.changContent);
						changContent.setVisibility(View.GONE);
						return;
					}
					seat += StringUtils.ToSBC(item._seat_name);
				} else {
					seat += StringUtils.ToSBC("," + item._seat_name);
				}
			}
			seatTv.setText(seat);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the keyboard pass count so that the first keyboard appearance after returning
		// does not resubmit the number.
		mobileChangeCount = 0;
	}

	// 使用结算券
	private void useResultCoupons(final String num) {
		// Redeems the typed code for the active flow's order on a worker thread; the reply comes
		// back through messageHandler.
		showUpdate();
		final String order_no = orderNo();
		new Thread() {
			@Override
			public void run() {
				Operation.useCoupons(OrderSureActivity.this, handler, WholeData.userAuth, "1", num, "", order_no);
			}
		}.start();
	}

	/** The order this screen confirms: the seat lock's, the exchange order's or the order passed in. */
	private String orderNo() {
		if (from.equals("SeatConfirmActivity"))
			return lockSeat._order_no;
		return from.equals("CinemaGeneralTicketsActivity") ? generalLockSeat.order_no : orderItem._order_no;
	}

	private void changeMobile(final String mobile, final String order_no) {

		// An invalid number shows a toast and reopens the keyboard on the phone field instead of
		// sending.
		if (!Util.isPhoneNum(mobile)) {
			showToast("输入正确手机", R.drawable.tc_phone2);
			BaseUtil.showKeyboard(this, phoneNumEdit);
		} else {
			showUpdate();
			new Thread() {
				@Override
				public void run() {
					Operation.modifiOrderMobile(OrderSureActivity.this, handler, WholeData.userAuth, order_no, mobile);
				}
			}.start();
		}

	}
	
	/**
	 * Uses the same validation as changeMobile but sends through countersignOrderMobile; submit
	 * calls it before redeeming a code or moving on.
	 */
	private void countersignMobile(final String mobile, final String order_no) {
		if (!Util.isPhoneNum(mobile)) {
			showToast("输入正确手机", R.drawable.tc_phone2);
			BaseUtil.showKeyboard(this, phoneNumEdit);
		} else {
			showUpdate();
			new Thread() {
				@Override
				public void run() {
					Operation.countersignOrderMobile(OrderSureActivity.this, handler, WholeData.userAuth, order_no, mobile);
				}
			}.start();
		}
	}

	private void resultPay(Message msg) {
		switch (msg.what) {
		case 9014: {
			if (msg.obj != null) {
				// The fresh order replaces orderItem, so later order numbers and amounts come from
				// it.
				orderItem = (OrderItem) msg.obj;
				// A pay amount starting with "0", e.g. "0.00", is settled by useAllCoupons with
				// the order's number and mobile and opens no screen. Any other amount is confirmed
				// on UseCouponsOrderConfirmActivity.
				if (orderItem._pay_amount.startsWith("0")) {
					new Thread() {
						@Override
						public void run() {
							Operation.useAllCoupons(OrderSureActivity.this, handler, WholeData.userAuth, orderItem._order_no, orderItem._mobile);
						}
					}.start();
				} else {
					bundle.putSerializable("orderItem", orderItem);
					bundle.putString("price", price);
					intent = new Intent(this, UseCouponsOrderConfirmActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				showToast("使用失败", R.drawable.tc_wrong);
			}
			break;
		}
		case 9018: {
			hideUpdata();

			if (msg.obj != null) {
				String action = (String) msg.obj;
				// "1" makes the typed number the new baseline, so the change button stops
				// resending it.
				if (action.equals("1")) {
					phoneNum = phoneNumEdit.getText().toString();
					showToast("号码修改成功", 0);
				} else {
					showToast("号码修改失败", R.drawable.tc_wrong);
				}
			} else {
				showToast("修改失败，网络连接超时", R.drawable.tc_wrong);
			}

			break;
		}
		case 9021: {
			hideUpdata();

			if (msg.obj != null) {
				((String) msg.obj).equals("1");
			} else {
				// A null reply is reported as a timeout.
				showToast("提交失败，网络连接超时", R.drawable.tc_wrong);
			}

			break;
		}
		case 9020: {
			hideUpdata();
			if (msg.obj == null) {
				showToast("使用失败", R.drawable.tc_wrong);
			} else {
				GetFreeCouponItem obj = (GetFreeCouponItem) msg.obj;
				// Code "1" reloads the details of the active flow's order; any other code shows a
				// failure toast.
				if ("1".equals(obj.code)) {
					final String order_no = orderNo();
					new Thread() {
						@Override
						public void run() {
							Operation.doGetOrder_detail(OrderSureActivity.this, handler, WholeData.userAuth, order_no);
						}
					}.start();
				} else {
					showToast("使用失败", R.drawable.tc_wrong);
				}

			}

			break;
		}
		case 9026: {
			if (msg.obj != null) {
				UseCouponsObj obj = (UseCouponsObj) msg.obj;
				// An order id other than "0" counts as success and closes the screen.
				if (!obj.order_id.equals("0")) {
					showToast("支付成功", 0);
					finish();
				} else {
					showToast("使用失败", R.drawable.tc_wrong);
				}
			} else {
				showToast("使用失败", R.drawable.tc_wrong);
			}
			break;
		}
		default:
			try {
				// Message 1 is the payer's result, because msp.pay below is given 1 as its message
				// code.
				if (msg.what == 1) {
					String strRet = (String) msg.obj; 
					// 处理交易请求返回信息
					progressDialog.dismiss();
					try {
						String status = "resultStatus={";
						// status.length() = 14
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += status.length();
						int imemoEnd = strRet.indexOf("};memo=");
						// "9000" has the server check partnerConfig's pre-sign content and
						// signature; any other status shows the failure dialog.
						if (strRet.substring(imemoStart, imemoEnd).equals("9000")) {
							showUpdate();
							new Thread() {
								public void run() {
									Operation.checkAlipayMessage(OrderSureActivity.this, handler, WholeData.userAuth, partnerConfig.beforeBodyContent, partnerConfig.alipaySign);
								}
							}.start();
						} else {
							BaseHelper.showDialog(OrderSureActivity.this, "提示", "支付失败!", R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(OrderSureActivity.this, "提示", strRet, R.drawable.infoicon);
					}
				} else if (msg.what == Constant.ALIPAYSIGN) {
					hideUpdata();
					if (msg.obj == null) {
						Toast.makeText(OrderSureActivity.this, "获取支付宝签名失败!", Toast.LENGTH_SHORT).show();
					} else {
						// Kept because the later message-1 branch reads its beforeBodyContent and
						// alipaySign.
						partnerConfig = (PartnerConfig) msg.obj;
						try {
							MobileSecurePayer msp = new MobileSecurePayer();
							// The result has the form
							// bodyContent&sign="signature"&sign_type="RSA".
							String info = partnerConfig.bodyContent + "&sign=" + "\"" + partnerConfig.alipaySign + "\"" + "&"
									+ getSignType();
							boolean bRet = msp.pay(info, handler, 1, OrderSureActivity.this);
							// The dialog opened here is dismissed when the message-1 result
							// arrives.
							if (bRet) {
								// 显示等待对话框
								progressDialog = BaseHelper.showProgress(OrderSureActivity.this, null, "正在支付", false, true);
							}
						} catch (Exception e) {
							Toast.makeText(OrderSureActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
						}
					}
				} else if (msg.what == Constant.CHECKALIPAYSIGN) {
					hideUpdata();
					if (msg.obj == null) {
						BaseHelper.showDialog(OrderSureActivity.this, "提示", getResources().getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {
						CheckAlipaySign obj = (CheckAlipaySign) msg.obj;
						// Only code "1" counts as a verified payment.
						if (obj.code.equals("1")) {
							BaseHelper.showDialog(OrderSureActivity.this, "提示", "支付成功!", R.drawable.infoicon);
						} else {
							BaseHelper.showDialog(OrderSureActivity.this, "提示", getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Asks for payment info only when the helper reports that its payment tool is present.
	 */
	private void doAliPay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(OrderSureActivity.this);
		boolean isHadTool = mspHelper.detectMobile_sp();
		if (isHadTool) {
			getResultOrder();
		}
	}

	private void getResultOrder() {
		showUpdate();
		new Thread() {
			public void run() {
				// The seat flow sends lockSeat's order id; every other flow sends orderItem's.
				if (from.equals("SeatConfirmActivity")) {
					Operation.doAlipayMessage(OrderSureActivity.this, handler, WholeData.userAuth, lockSeat._order_id);
				} else {
					Operation.doAlipayMessage(OrderSureActivity.this, handler, WholeData.userAuth, orderItem._order_id);
				}

			}
		}.start();
	}

	private String getSignType() {
		// Appended after the signature when the payment string is built.
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key. This mirrors the title back button.
		if (keyCode == 4) {
			// Unlike the title button, there is no gc call here; every path still passes the event
			// on to super.
			if (from.equals("SeatConfirmActivity")) {
				setResult(1, intent);
				SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());
				finish();
			} else {
				if (from.equals("CinemaGeneralTicketsActivity")) {
					setResult(1, intent);
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从优惠券界面返回时更新需支付金额
		if (resultCode == 1 && requestCode == 1 && data != null) {
			// Codes 1 and 1 match the coupon screen opened from the coupon row; "25.00" is shown
			// as "￥25" and kept in payAmount for submit.
			payAmount = data.getExtras().getString("payamount");
			needPayMoney.setText("￥" + payAmount.replace(".00", ""));
			submit.setText("￥" + payAmount.replace(".00", "") + "提交订单");
		}
	}

	private UserAPI userAPI;

	private void init() {
		// When no number is stored, the account's bind status is fetched; status 1 yields
		// data.mobile.mobile, which is saved under the key that initData reads.
		phoneNum = SPUtil.get(this, "telephonenumber", "");
		if (TextUtils.isEmpty(phoneNum)) {
			userAPI = UserAPI.getInstance();
			userAPI.getBindStatus(WholeData.userId, new RequestListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(String result) {
				}

				@Override
				public void onComplete(String result) {
					try {
						BaseUtil.LogI("获取绑定状态:" + result);
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 1) {
							phoneNum = jsonObject.getJSONObject("data").getJSONObject("mobile").getString("mobile");
							SPUtil.set(OrderSureActivity.this, "telephonenumber", phoneNum);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}

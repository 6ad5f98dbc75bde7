/*
 * Lists the user's coupons for one order and lets them apply or cancel coupons, keeping the
 * remaining pay amount as an integer string. Startup reads the order extras and sets up the grid.
 * It then fetches the coupons already used on the order (reply 2020), and only afterwards the
 * coupon list (reply 100). Tapping a usable coupon applies it (9020) and then refetches the order
 * detail (9014) for the new amount. Tapping a disabled or zero-balance coupon looks up its used
 * record (2019) and cancels it (9017). Every request runs on a new Thread through Operation, and
 * its reply is handled by code in messageHandler.
 */
package com.nortenia.sns.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.UseCouponsAdapter;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.more.order.OrderItem;
import com.nortenia.sns.structure.MyCoupon;
import com.nortenia.sns.structure.MyCouptonItme;
import com.nortenia.sns.util.DialogUtil;

import java.util.ArrayList;

import org.nortenia.base.BaseActivity;

/**
 * 显示优惠券列表 绑定新增优惠券
 * 
 */
public class UseCouponsActivity extends BaseActivity {
	/* 全局变量 */
	// view
	private Button btnOK;
	// 优惠券列表
	private UseCouponsAdapter ucAdapter;
	private GridView couponsGridView;
	private MyCouptonItme myCoupton = null;
	private ArrayList<MyCoupon> datas = new ArrayList<MyCoupon>();
	private ArrayList<MyCoupon> backChooseDatas = new ArrayList<MyCoupon>();
	private String orderNo = "";
	private String price = "";
	/**
	 * Caps how many coupons may be applied: a tap on a usable coupon is refused once flag reaches
	 * this value.
	 */
	private int seating = 0;
	// 当前选中的优惠券
	private MyCoupon myCouponObj = null;
	// 已使用的优惠券数量，默认为0
	private int flag = 0;
	/**
	 * Held without decimals so the cancel step can add to it with Integer.valueOf; the back button
	 * sends it out with ".00" appended.
	 */
	private String payAmount = null;
	// 优惠券
	private ArrayList<String> numberList = new ArrayList<String>();
	// 待取消优惠券的已用金额（整数部分）
	private String cancelValue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_coupons_view);
		iniTopButton();
		initCoupons();
		// getcoupons fills numberList (reply 2020), which the list reply (100) checks to keep used
		// coupons with zero balance, so the list is asked for once that reply is in.
		getcoupons();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// With no pay amount the screen just closes; otherwise the caller gets result code 1,
			// e.g. "30" is sent back as "30.00".
			if (payAmount == null) {
				this.finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(UseCouponsActivity.this,
						OrderSureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("payamount", payAmount + ".00");
				intent.putExtras(bundle);
				setResult(1, intent);
				this.finish();
			}
			break;
		case R.id.couponYanzheng:
			EditText _couponEdit = (EditText) findViewById(R.id.couponEdit);
			String _couponYanzheng = _couponEdit.getText().toString();
			// An empty code only shows a toast and sends no request.
			if (_couponYanzheng.length() == 0) {
				showToast("请输入优惠券码", R.drawable.tc_wrong);
			} else {
				useCodeCoupons(_couponYanzheng);
			}
			break;
		default:
			break;
		}
	}

	// 新消息处理
	public void messageHandler(Message msg) {
		super.messageHandler(msg);

		// Each case handles one reply code; cases that return skip the dismissDialog call at the
		// end.
		switch (msg.what) {
		// 优惠券列表
		case 100:
			showUpdate();
			if (msg.obj == null || "".equals(msg.obj)) {
				DialogUtil.toast(this, getString(R.string.no_coupon), 1);
			} else {
				myCoupton = (MyCouptonItme) msg.obj;
				if (myCoupton._orderItems.size() > 0) {
					if (datas.size() > 0) {
						datas.remove(datas.size() - 1);
					}
					// 显示绑定的全部优惠券
					for (int i = 0; i < myCoupton._orderItems.size(); i++) {
						MyCoupon coupon = myCoupton._orderItems.get(i);
						// A coupon already used on this order is shown disabled, even with zero
						// balance, so that a tap cancels it.
						if (numberList.contains(coupon.getSerial_number())) {
							coupon.setIs_disabled("1");
							datas.add(coupon);
						} else if (!coupon.getRemain_value().equals("0.00")) {// 余额不为0
							datas.add(coupon);
						}
					}
					MyCoupon obj = new MyCoupon();
					datas.add(obj);
					datas.remove(datas.size() - 1);
					// 刷新列表
					if (datas.size() > 0) {
						ucAdapter.notifyDataSetChanged();
						ucAdapter = new UseCouponsAdapter(this, datas);
						couponsGridView.setAdapter(ucAdapter);
					} else {
						showToast("没有更多优惠券", R.drawable.tc_wrong);
					}
				} else {
					showToast("没有更多优惠券", R.drawable.tc_wrong);
				}
			}
			break;
		// 使用优惠券
		case 9020:
			showUpdate();

			if (msg.obj == null) {
				showToast("使用失败", R.drawable.tc_wrong);
				hideUpdata();
			} else {
				GetFreeCouponItem obj = (GetFreeCouponItem) msg.obj;
				// Code "1" means the coupon was applied; the order detail is fetched next so the
				// new pay amount comes from the server as reply 9014.
				if (obj.code.equals("1")) {
					showUpdate();
					new Thread() {
						public void run() {
							Operation.doGetOrder_detail(
									UseCouponsActivity.this, handler,
									WholeData.userAuth, orderNo);
						}
					}.start();
				} else {
					showToast(obj.message, R.drawable.tc_wrong);
					hideUpdata();
				}
			}
			return;
		// 根据订单号获取订单详情
		case 9014:
			showUpdate();
			OrderItem orderItem = (OrderItem) msg.obj;
			if (orderItem == null) {
				showToast("使用失败", R.drawable.tc_wrong);
				break;
			}
			// Keeps only the integer part, e.g. "45.50" becomes "45".
			payAmount = orderItem._pay_amount;
			// 去掉小数点
			int index = payAmount.indexOf(".");
			if (index != -1) {
				payAmount = payAmount.substring(0, index);
			}
			// Counts coupons applied on this screen; it is compared with seating before each new
			// use.
			flag++;
			if (myCouponObj != null) {
				myCouponObj.setIs_disabled("1");
			}
			showToast("使用成功", true);
			// Clearing both lists and calling getcoupons restarts the two-step reload: used
			// serials first (2020), then the list (100).
			datas.clear();
			numberList.clear();
			getcoupons();

			break;
		// 取消优惠券
		case 9017:
			showUpdate();
			if (msg.obj == null) {
				showToast("取消失败", R.drawable.tc_wrong);
				hideUpdata();
				return;
			} else {
				showUpdate();
				UseCouponsObj usObj = (UseCouponsObj) msg.obj;

				if (usObj.code.equals("1")) {
					showToast("取消成功", true);
					flag--;
					// cancelValue is the used value stored in case 2019, so "30" plus "20" gives
					// "50".
					payAmount = String.valueOf(Integer.valueOf(payAmount)
							+ Integer.valueOf(cancelValue));
					datas.clear();
					numberList.clear();
					getcoupons();
				} else {
					showToast("取消失败", R.drawable.tc_wrong);
					hideUpdata();
					return;
				}
			}
			break;
		// 获取已经使用的优惠券
		case 2019:
			showUpdate();
			String id = null;
			GetCoupons ggcp = (GetCoupons) msg.obj;
			if (msg.obj == null) {
				showToast("取消失败", R.drawable.tc_wrong);
				hideUpdata();
			} else {
				if (ggcp.code.equals("1")) {
					String num = null;
					for (int i = 0; i < ggcp.couponItems.size(); i++) {
						// Matches the tapped coupon by serial number among the coupons used on the
						// order; if several match, the last one supplies the id and the used
						// value.
						if (ggcp.couponItems.get(i).get_serial_number()
								.equals(myCouponObj.getSerial_number())) {
							id = ggcp.couponItems.get(i)._info_id;
							num = ggcp.couponItems.get(i).get_used_value();
						}
					}
					// With no matching used record, nothing is cancelled.
					if (id == null) {
						showToast("取消失败", R.drawable.tc_wrong);
						hideUpdata();
						return;
					}
					cancelCoupons(id);
					// The amount added back is what the cancelled coupon paid. Example: payAmount
					// "30" and used value "20.00" give "50"; both must be plain integers after the
					// cut, or Integer.valueOf throws.
					// 去掉小数点
					int index1 = num.indexOf(".");
					if (index1 != -1) {
						num = num.substring(0, index1);
					}
					cancelValue = num;
				} else {
					showToast("取消失败", R.drawable.tc_wrong);
					hideUpdata();
				}
			}
			return;
		// 获取优惠券列表
		case 2020:
			showUpdate();
			GetCoupons gcp = (GetCoupons) msg.obj;
			if (gcp != null) {
				// Collects the serials of coupons already used on the order; a null reply leaves
				// numberList empty, and the list is requested either way.
				for (int i = 0; i < gcp.couponItems.size(); i++) {

					numberList.add(gcp.couponItems.get(i)._serial_number);
				}
			}
			getData();

			break;
		default:
			break;
		}
		dismissDialog();
	}

	// 顶部按钮监听
	private void iniTopButton() {
		// Reads order_no, price, seating, the passed list and payamount from the extras that start
		// this screen.
		bundle = getIntent().getExtras();
		orderNo = bundle.getString("order_no");
		price = bundle.getString("price");
		seating = bundle.getInt("seating");
		backChooseDatas = bundle.getParcelableArrayList("list");
		payAmount = bundle.getString("payamount");
		// 去掉小数点
		int index = payAmount.indexOf(".");
		if (index != -1) {
			payAmount = payAmount.substring(0, index);
		} else {
			payAmount = payAmount;
		}

		((TextView) findViewById(R.id.titleText)).setText("使用优惠券");

		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);

		final Button donebtn = (Button) this.findViewById(R.id.back);
		donebtn.setOnClickListener(this);
		BaseUtil.hideSoftInput(this);

		btnOK = (Button) findViewById(R.id.rightBut);
		btnOK.setVisibility(View.INVISIBLE);

		// 优惠券码验证
		((Button) findViewById(R.id.couponYanzheng)).setOnClickListener(this);
	}

	// 初始化优惠券列表
	private void initCoupons() {
		couponsGridView = (GridView) findViewById(R.id.couponsGridView);
		ucAdapter = new UseCouponsAdapter(this, datas);
		couponsGridView.setAdapter(ucAdapter);
		couponsGridView.setOnItemClickListener(new myOnItemClickListener());
	}

	// 获取数据
	private void getData() {
		showUpdate();
		new Thread(new Runnable() {
			public void run() {
				// The first count argument is datas.size() - 1, or 0 when datas is empty; five
				// entries send "4".
				int num = 0;
				if (datas.size() > 0) {
					num = datas.size() - 1;
				}
				Operation.getCoupon(UseCouponsActivity.this, handler,
						WholeData.userAuth, num + "", "999999999");

			}
		}).start();
	}

	// 列表监听
	private class myOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			// Stored in a field because later replies (2019, 9014) act on the tapped coupon.
			myCouponObj = datas.get(pos);
			// An entry flagged as last asks for more coupons instead of acting on a coupon.
			if (myCouponObj.getIsLast()) {
				// 加载更多
				getData();
			} else {
				// An enabled coupon with a balance is applied if flag < seating; an enabled
				// zero-balance coupon or a disabled one starts the cancel path. For example, with
				// seating 2 and flag 2 only the toast is shown.
				if (myCouponObj.getIs_disabled().equals("0")) {

					if (myCouponObj.getRemain_value().equals("0.00")) {
						getcoupon();
					} else {
						if (flag >= seating) {
							showToast(seating + "个座位只能使用" + seating + "张优惠券",
									R.drawable.tc_wrong);
						} else {
							useCoupons();
						}

					}
				} else {
					getcoupon();
				}
				ucAdapter.notifyDataSetChanged();
			}

		}
	}

	// 使用券
	private void useCoupons() {
		showUpdate();
		new Thread() {
			public void run() {
				// Applies the tapped coupon by type name and serial number to orderNo; the reply
				// comes back as 9020.
				Operation.useCoupons(UseCouponsActivity.this, handler,
						WholeData.userAuth, myCouponObj.getType_name(),
						myCouponObj.getSerial_number(), "", orderNo);
			}
		}.start();
	}

	// 取消券
	private void cancelCoupons(final String num) {
		showUpdate();
		new Thread() {
			public void run() {
				Operation.CancelCoupon(UseCouponsActivity.this, handler,
						WholeData.userAuth, num);
			}
		}.start();
	}

	// 验证优惠券码
	private void useCodeCoupons(final String couponYanzheng) {
		showUpdate();
		new Thread() {
			public void run() {
				// Same request as useCoupons, but with the typed code as serial and the type fixed
				// to "1".
				Operation.useCoupons(UseCouponsActivity.this, handler,
						WholeData.userAuth, "1", couponYanzheng, "", orderNo);
			}
		}.start();
	}

	// 获取已使用的优惠券
	private void getcoupon() {
		showUpdate();
		new Thread() {
			public void run() {
				// Fetches the coupons used on this order; reply 2019 finds the record to cancel.
				Operation.GetCoupon(UseCouponsActivity.this, handler,
						WholeData.userAuth, orderNo);
			}
		}.start();
	}

	// 获取优惠券列表
	private void getcoupons() {
		showUpdate();
		new Thread() {
			public void run() {
				// Fetches the serials used on this order; reply 2020 fills numberList and then
				// loads the list.
				Operation.GetCoupons(UseCouponsActivity.this, handler,
						WholeData.userAuth, orderNo);
			}
		}.start();
	}
}

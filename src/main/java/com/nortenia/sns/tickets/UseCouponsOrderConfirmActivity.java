/*
 * Shows an order's film, cinema, ticket count and pay amount, and pays it through the Alipay
 * secure payer. The pay button first checks that the payer tool is present. It then asks the
 * server for the order string and signature (Constant.ALIPAYSIGN). That reply is kept in
 * partnerConfig and passed to MobileSecurePayer with an RSA sign type. The payer's result arrives
 * with what 1, and a success status starts a server-side signature check
 * (Constant.CHECKALIPAYSIGN) using the same partnerConfig. Every handler message goes through
 * resultPay.
 */
package com.nortenia.sns.tickets;

import android.os.Bundle;
import android.os.Message;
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

import org.nortenia.base.BaseActivity;

public class UseCouponsOrderConfirmActivity extends BaseActivity {
	private PartnerConfig partnerConfig = null;
	private String price;
	private OrderItem orderItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way_view);
		iniTopButton();
		initData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubaoPayContent:
			// 支付宝
			doAliPay();
			break;
		case R.id.back:
			// Back reports result code 0 to the caller.
			setResult(0, intent);
			finish();
			break;

		}
	}

	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		resultPay(msg);
	}

	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText("订单支付");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button) findViewById(R.id.rightBut)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.zhifubaoPayContent))
				.setOnClickListener(this);
		bundle = this.getIntent().getExtras();
		price = bundle.getString("price");
		// initData reads the first ticket entry of this order, so the order must carry at least
		// one.
		orderItem = (OrderItem) bundle.get("orderItem");

	}

	private void initData() {
		TextView priceTV = (TextView) findViewById(R.id.priceTV);
		// 单价
		priceTV.setText("￥" + price + "/张");

		// 订单信息
		TextView filmNameTv = (TextView) findViewById(R.id.filmTV);
		TextView cinemaNameTv = (TextView) findViewById(R.id.cinemaTV);
		Button ticketCount = (Button) findViewById(R.id.ticCount);
		TextView priceTv = (TextView) findViewById(R.id.totalPrice);

		OrderItemTicketItem orderItemTicketItem = (OrderItemTicketItem) orderItem._orderItemTicketItems
				.elementAt(0);

		filmNameTv.setText(orderItemTicketItem._film_name);
		cinemaNameTv.setText(orderItemTicketItem._cinema_name);
		ticketCount.setText(orderItem._TicketCount + "张");
		priceTv.setText(orderItem._pay_amount + " 元");

		Log.i("mine", "详情订单号：" + orderItem._order_id);
	}

	private void doAliPay() {
		// 判断是否安装并启动SP
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Payment goes ahead only when the helper reports the tool; otherwise nothing further
		// happens here.
		boolean isHadTool = mspHelper.detectMobile_sp();
		if (isHadTool) {
			getResultOrder();
		}
	}

	private void getResultOrder() {
		showUpdate();
		new Thread() {
			public void run() {
				Operation.doAlipayMessage(UseCouponsOrderConfirmActivity.this,
						handler, WholeData.userAuth, orderItem._order_id);
			}
		}.start();

	}

	@SuppressWarnings("static-access")
	private void resultPay(Message msg) {
		String strRet;
		try {
			if (msg.what == 1) { // 当返回给商户的标记为1时，表示有结果需要处理
				strRet = (String) msg.obj;
				// Closes the "正在支付" dialog that was opened when msp.pay started.
				progressDialog.dismiss();
				String iRet = "resultStatus={";
				try {
					int imemoStart;
					// Takes the text between "resultStatus={" and "};memo=", e.g.
					// "resultStatus={9000};memo=…" gives "9000"; a missing "};memo=" makes
					// substring throw, and the catch then shows the raw result.
					imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += iRet.length();
					final int imemoEnd = strRet.indexOf("};memo=");
					String[] resultStr = new String[3];
					resultStr[0] = strRet.substring(imemoStart, imemoEnd);
					// Only status "9000" leads to the server check; any other status shows a
					// failure dialog.
					if (resultStr[0].equals("9000")) {
						showUpdate();
						new Thread() {
							public void run() {
								Operation.checkAlipayMessage(
										UseCouponsOrderConfirmActivity.this,
										handler, WholeData.userAuth,
										partnerConfig.beforeBodyContent,
										partnerConfig.alipaySign);
							}
						}.start();
					} else {
						BaseHelper.showDialog(this, "提示", "支付失败!",
								R.drawable.infoicon);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					BaseHelper.showDialog(this, "提示", strRet,
							R.drawable.infoicon);
				}
			} else if (msg.what == Constant.ALIPAYSIGN) {
				hideUpdata();
				if (msg.obj == null) {
					Toast.makeText(this, "获取支付宝签名失败!", 0).show();
				} else {
					// Kept for the later check request, which resends its beforeBodyContent and
					// alipaySign.
					partnerConfig = (PartnerConfig) msg.obj;
					try {
						MobileSecurePayer msp = new MobileSecurePayer();
						String strOrderInfo = partnerConfig.bodyContent;
						// The order string becomes bodyContent +
						// &sign="<alipaySign>"&sign_type="RSA".
						strOrderInfo += "&sign=" + "\""
								+ partnerConfig.alipaySign + "\"" + "&"
								+ getSignType();
						// The payer posts its result to handler with what 1, which is handled
						// above; the progress dialog opens only if pay returns true.
						boolean bRet = msp.pay(strOrderInfo, handler, 1, this);
						if (bRet) {
							progressDialog = BaseHelper.showProgress(this,
									null, "正在支付", false, true);
						}
					} catch (Exception ex) {
						Toast.makeText(this, R.string.remote_call_failed, 0)
								.show();
					}
				}
			} else if (msg.what == Constant.CHECKALIPAYSIGN) {
				hideUpdata();
				if (msg.obj == null) {
					BaseHelper.showDialog(this, "提示", getResources()
							.getString(R.string.check_sign_failed),
							android.R.drawable.ic_dialog_alert);
				} else {
					CheckAlipaySign checkAlipaySign = (CheckAlipaySign) msg.obj;
					if (checkAlipaySign.code.equals("1")) {
						BaseHelper.showDialog(this, "提示", "支付成功!",
								R.drawable.infoicon);
					} else {
						BaseHelper.showDialog(
								this,
								"提示",
								getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取外部签名的类型
	private String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}
}

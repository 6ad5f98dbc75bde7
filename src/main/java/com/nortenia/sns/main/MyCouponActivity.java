/*
 * Shows the signed-in user's coupon list. onCreate lays out the screen and, when the network is
 * up, calls Operation.getCoupon on a worker thread for the range "0" to "99999". When the network
 * is down it shows a retry panel whose button repeats the same request. Replies come back through
 * the activity's handler, and messageHandler fills the list from a message with code 100.
 */
package com.nortenia.sns.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.MyCouponrAdapter;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.structure.MyCoupon;
import com.nortenia.sns.structure.MyCouptonItme;
import com.nortenia.sns.util.DialogUtil;

import java.util.Vector;

import org.nortenia.base.BaseActivity;

public class MyCouponActivity extends BaseActivity {

	private Button back;
	private ListView lstv;
	private MyCouptonItme myCoupton;
	/**
	 * Backing list for the adapter. Each successful reply appends to it, so entries build up
	 * across requests.
	 */
	public Vector<MyCoupon> morderItems = new Vector<MyCoupon>();
	private MyCouponrAdapter adapter;
	private final int start = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_couponlist);
		init();
		if (app.checkNetState()) {
			getData("0", "99999");
		} else {
			onNetworkError();
		}
	}

	/**
	 * Adds the inherited network-error view to the my_coupon layout and shows the refresh button.
	 * A tap removes that view and requests again. onCreate ignores the returned false.
	 */
	private boolean onNetworkError() {
		final LinearLayout rlBottom = (LinearLayout) findViewById(R.id.my_coupon);
		rlBottom.addView(llNetworkError, lParamsNetworkError);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rlBottom.removeView(llNetworkError);
						getData("0", "99999");
					}
				});
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void init() {
		back = (Button) findViewById(R.id.back);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.mycoupon));
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		this.lstv = (ListView) findViewById(R.id.persion_lstv);

		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		back.setOnClickListener(this);
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		if (msg.what == 100) {
			// A null, empty-string or empty result means there are no coupons. The toast is shown
			// and the list is left unchanged.
			if(msg.obj==null || "".equals(msg.obj) || ((MyCouptonItme) msg.obj)._orderItems.isEmpty()){
				DialogUtil.toast(this, getString(R.string.no_coupon), 1);
			}else{
			myCoupton = (MyCouptonItme) msg.obj; 
			morderItems.addAll(myCoupton._orderItems); 
			adapter = new MyCouponrAdapter(this, morderItems);
			lstv.setAdapter(adapter);
			}
		}
		// This call sits outside the code-100 check, so dismissDialog runs for every message code.
		dismissDialog();
	}

	public void loadMore() {
		// With start fixed at 0, this requests 199998 to 299997: 0 + 1 + 199997 = 199998, and
		// 199998 + 99999 = 299997.
		int start = this.start + 1;
		start = start + 199997;
		int end = start + 99999;
		getData( start + "", end + "");
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	private void getData(final String start, final String number) {
		// showUpdate runs on the calling thread. Only the getCoupon call moves to the new thread,
		// and it reports back through handler.
		showUpdate();
		new Thread(new Runnable() {
			public void run() {
				Operation.getCoupon(MyCouponActivity.this, handler,
						WholeData.userAuth, start, number);
			}
		}).start();

	}
}

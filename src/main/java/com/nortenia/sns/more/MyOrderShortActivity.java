/*
 * Order category menu. It has four rows, for all, paid, unpaid and refund, and each row opens the
 * matching order-list activity. init binds each row to this activity's onClick, which maps the row
 * id to a target class and calls changeActivity. The back button closes the menu.
 */
package com.nortenia.sns.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.widget.IconImageView;

import org.nortenia.base.BaseActivity;

public class MyOrderShortActivity extends BaseActivity {
	/** 全部 */
	private RelativeLayout my_order_all;
	/** 已支付 */
	private RelativeLayout my_order_account_paid;
	/** 未付款 */
	private RelativeLayout my_order_non_payment;
	/** 退款 */
	private RelativeLayout my_order_use;
	/**
	 * Setup order matters: the layout must be set before init and iniData look up their views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_short);
		init();
		iniData();
	}
	private void init() {
		my_order_all = (RelativeLayout) findViewById(R.id.my_order_all);
		my_order_account_paid = (RelativeLayout) findViewById(R.id.my_order_account_paid);
		my_order_non_payment = (RelativeLayout) findViewById(R.id.my_order_non_payment);
		// This row is labelled 退款 and opens MyOrderCancelActivity.
		my_order_use = (RelativeLayout) findViewById(R.id.my_order_use);
		my_order_all.setOnClickListener(this);
		my_order_account_paid.setOnClickListener(this);
		my_order_non_payment.setOnClickListener(this);
		my_order_use.setOnClickListener(this);
	}
	/**
	 * Leaves back as the only title-bar control; its listener is this activity, so taps reach
	 * onClick.
	 */
	private void iniData() {
		((TextView) findViewById(R.id.titleText)).setText("分类");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((IconImageView) findViewById(R.id.rightBut)).setVisibility(View.GONE);
		Button shortbtn=(Button) findViewById(R.id.right_txt);
	    shortbtn.setVisibility(View.GONE);
	    Button back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Ids without a case, including any hidden title buttons, fall to default and do nothing.
		switch (v.getId()) {
		case R.id.my_order_all:{//全部订单
			changeActivity(MyOrderAllActivity.class);
			break;
		}
		case R.id.my_order_account_paid:{//已付款
			changeActivity(MyOrderFinishActivity.class);
			break;
		}
		case R.id.my_order_non_payment:{//未付款
			changeActivity(MyOrderNoUseActivity.class);
			break;
		}
		case R.id.my_order_use:{//退款
			changeActivity(MyOrderCancelActivity.class);
			break;
		}
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 
	* activity的切换
	*/
	private void changeActivity(Class<?> curreView) {
		Intent intent = new Intent(MyOrderShortActivity.this, curreView);
		// With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task has the
		// activities above it closed and receives onNewIntent. If there is no such instance, a new
		// one is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}

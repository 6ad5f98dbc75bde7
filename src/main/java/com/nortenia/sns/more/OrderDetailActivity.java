/*
 * Shows one order's details, loaded on a background thread by order number, and, when opened with
 * from set to "nopayway", lets the user pay for or cancel it. onCreate binds the views, reads the
 * intent extras, then starts the detail request. Replies come back to messageHandler as message
 * 9014 (an OrderItem) or 9016 (a cancel flag string). doOrderItem fills the views from the shared
 * _orderItem field. Paying packs that item into a bundle and opens OrderSureActivity for a result,
 * and any result reloads the detail.
 */
package com.nortenia.sns.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.TimeUtils;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.more.order.OrderItem;
import com.nortenia.sns.more.order.OrderItemTicketItem;
import com.nortenia.sns.structure.GeneralLockSeat;
import com.nortenia.sns.tickets.OrderSureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.nortenia.LoadImage.AsyncImageLoader;
import org.nortenia.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity{

	private TextView orderName,orderNum,orderAllPrice,orderFre,orderOnePrice,orderCount,orderTime;
	private TextView place,orderKind,watchTime,orderSeat;
	private LinearLayout payContent;
	private RelativeLayout ticketCode;
	private String from;
	private String orderNo,uorderName;
	private ImageView orderLogo;
	private String price;
	private TextView orderStatus;
	private AsyncImageLoader asyncImageLoader;
	private OrderItem _orderItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		asyncImageLoader=AsyncImageLoader.getInstance();
		iniTopButton();
		// iniWidget must run before iniIntent, which writes into orderName and orderNum, and
		// iniIntent must run before getDetailData, which needs orderNo.
		iniWidget();
		iniIntent();
		getDetailData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// The "nopayway" caller gets result code 0 together with the inherited intent field;
			// other callers get no result.
			if(from.equals("nopayway")){
				setResult(0,intent);
				finish();
			}else{
				finish();
			}
			
			break;
		case R.id.payBut:
			// This compares against the display label because doOrderItem has already rewritten
			// type code "14" into it, so this branch depends on the detail having been shown
			// first.
			if(_orderItem._order_type.equals("电影通票")){
				bundle.putString("from","CinemaGeneralTicketsActivity");
				bundle.putString("ticketname", uorderName);
				bundle.putString("hotshellend", _orderItem._hotSellEnd);
				bundle.putString("cinemaName", _orderItem._cinemaName);
				// Only the integer part of the amount is kept, with no rounding: "35.80" has the
				// dot at index 2, giving "35" and then 35, while "35" is parsed as is.
				int dotIndex=_orderItem._total_amount.indexOf(".");
				bundle.putInt("allmoney", Integer.valueOf(dotIndex!=-1?_orderItem._total_amount.substring(0, dotIndex):_orderItem._total_amount));
				bundle.putString("buyTicketName", _orderItem._TicketCount);			
				GeneralLockSeat generalLockSeat = new GeneralLockSeat();
				generalLockSeat.order_no=orderNo;
				generalLockSeat.order_id=_orderItem._order_id;
				bundle.putSerializable("generalLockSeat", generalLockSeat);
				bundle.putString("shellTickekMoney", price);
			}else{
				bundle.putString("from","OrderDetailActivity");
			}
			// _TicketCount must be a plain integer string, or Integer.valueOf throws.
			bundle.putInt("seating", Integer.valueOf(_orderItem._TicketCount));//购票的数量
			bundle.putString("ordertype", _orderItem._order_type);//订单类型
			bundle.putString("orderNo",orderNo);
			bundle.putString("orderName", uorderName);
			bundle.putSerializable("orderItem", _orderItem);
			bundle.putString("price", _orderItem._payment_price);
		 	// The amount is cut at the decimal point as above, so "120.50" is passed on as "120".
		 	String payAMount=_orderItem._total_amount;
		 	int index=payAMount.indexOf(".");
		 	if(index!=-1){
		 		bundle.putString("total_amount", payAMount.substring(0,index));
		 	}else{
		 		bundle.putString("total_amount", payAMount);
		 	}
			intent=new Intent(this,OrderSureActivity.class);
			intent.putExtras(bundle);
			// Request code 0 is not checked on return, because onActivityResult reloads the order
			// for any result.
			startActivityForResult(intent, 0);
			break;
		case R.id.deleteBut:
			deleteOrderData();
			break;
		}
	}
	
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch(msg.what){
		// Detail reply: a null object only hides the progress view, so the name and number from
		// the intent stay on screen.
		case 9014:
			hideUpdata();
			if(msg.obj!=null){
				_orderItem=(OrderItem)msg.obj;
				doOrderItem();
			}
			break;
		case 9016:
			hideUpdata();
			if(msg.obj!=null){
				String flag = (String)msg.obj;
				// A flag of "1" means the cancel succeeded. payContent is non-null here because
				// deleteBut is wired only in the "nopayway" branch that also looks it up.
				if(flag.equals("1")){
					orderStatus.setText("已取消");
					payContent.setVisibility(View.GONE);
				}else{
					Toast.makeText(this, "订单取消失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored, so the status is refetched after any return
		// from the payment screen, paid or not.
		showUpdate();
		getDetailData();
	}

	private void iniTopButton() {
		((TextView)findViewById(R.id.titleText)).setText("订单详情");
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.back)).setOnClickListener(this);
	}
	
	/**
	 * 初始化Intent传递过来的参数
	 */
	private void iniIntent() {
		Intent intent=getIntent();
		from=intent.getStringExtra("from");
		// The pay and cancel buttons get listeners only in this branch; otherwise payContent stays
		// null and is never touched.
		if(from.equals("nopayway")){
			payContent=(LinearLayout)findViewById(R.id.payContent);
			payContent.setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.payBut)).setOnClickListener(this);
			((Button)findViewById(R.id.deleteBut)).setOnClickListener(this);
		}
		uorderName=intent.getStringExtra("ordername");
		orderNo=intent.getStringExtra("orderno");
		orderName.setText(uorderName);
		orderNum.setText(orderNo);
	}

	private void iniWidget(){
		orderName=(TextView)findViewById(R.id.orderName);
		orderNum=(TextView)findViewById(R.id.orderNum);
		orderStatus=(TextView)findViewById(R.id.orderStatuss);
		orderLogo=(ImageView)findViewById(R.id.orderLogo);
		orderAllPrice=(TextView)findViewById(R.id.orderAllPrice);//总价
		orderOnePrice=(TextView)findViewById(R.id.orderOnePrice);//单价
		orderFre=(TextView)findViewById(R.id.orderFre);//服务费
		orderCount=(TextView)findViewById(R.id.orderCount);//数量
		orderTime=(TextView)findViewById(R.id.orderTime);//下单时间
		
		place=(TextView)findViewById(R.id.place);//地点
		orderKind=(TextView)findViewById(R.id.orderKind);//类型
		watchTime=(TextView)findViewById(R.id.watchTime);//观影时间
		orderSeat=(TextView)findViewById(R.id.orderSeat);//座位
		
		ticketCode=(RelativeLayout)findViewById(R.id.TicketCode);//观影码
		
	}
	
	/**
	 * 请求订单信息
	 */
	private void getDetailData(){
		showUpdate();
		// The network call runs off the UI thread, and the handler is passed along so the reply
		// can come back as message 9014.
		new Thread(){
			public void run(){
				Operation.doGetOrder_detail(OrderDetailActivity.this, handler, WholeData.userAuth, orderNo);
			}
		}.start();
	}
	
	/**
	 * 删除订单
	 */
	private void deleteOrderData(){
		showUpdate();
		// The cancel request answers as message 9016 through the same handler.
		new Thread(){
			public void run(){
				Operation.doDeleteOrder(OrderDetailActivity.this, handler, WholeData.userAuth, orderNo);
			}
		}.start();
	}
	
	/**
	 * 展示订单的详情
	 */
	@SuppressLint("SimpleDateFormat")
	private void doOrderItem(){
		if(_orderItem!=null){
			String payAMount=_orderItem._total_amount;
			// Prices are shown truncated at the dot, so "35.80" displays as 35.
			int index=payAMount.indexOf(".");
			if(index!=-1){
				orderAllPrice.setText("总价￥ "+payAMount.substring(0,index));
			}else{
				orderAllPrice.setText("总价 ￥"+payAMount);
			}
			String ssString=_orderItem._add_time;
			orderTime.setText("下单 "+ssString);
			price = _orderItem._payment_price;
			int indexP=price.indexOf(".");
			if(indexP!=-1){
				orderOnePrice.setText("单价 ￥"+price.substring(0,indexP));
			}else{
				orderOnePrice.setText("单价￥ "+price);
			}
			// A fee such as "0.00" hides the fee row, while "2.50" shows as 2 per ticket.
			if(_orderItem._payment_fee.startsWith("0")){
				orderFre.setVisibility(View.GONE);
			}else{
				String free=_orderItem._payment_fee;
				int indexF=free.indexOf(".");
				orderFre.setText("服务费￥ "+(indexF!=-1?free.substring(0,indexF):free)+"/张");
			}
			orderCount.setText("数量 "+_orderItem._TicketCount+"张");
			
			// _ShowTime is read as HHmm with at least four characters, so "1930" becomes "19:30".
			// Without it the first ten characters of the validity end are shown, and with neither
			// the row is hidden.
			String watString=_orderItem._ShowTime;
			if(watString!=null&&!watString.equals("")){				
				watchTime.setText("观影 "+_orderItem._ShowDate+" "+
						watString.substring(0,2)+":"+watString.substring(2,4));
			}else{
				String _hotSellEnd=_orderItem._hotSellEnd;
				if(_hotSellEnd!=null&&!_hotSellEnd.equals("")){
					watchTime.setText("有效期 "+_hotSellEnd.substring(0,10));
				}else{
					watchTime.setVisibility(View.GONE);
				}				
			}
			
			// Numeric type codes are replaced in place on the shared _orderItem with labels that
			// onClick later reads. Codes 11 and 12 map to the same label, and unknown codes keep
			// their raw text.
			if(_orderItem._order_type.equals("1")){
				_orderItem._order_type="电影";
			}else if(_orderItem._order_type.equals("2")){
				_orderItem._order_type="演出";   
			}else if(_orderItem._order_type.equals("3")){
				_orderItem._order_type="场馆";
			}else if(_orderItem._order_type.equals("4")){
				_orderItem._order_type="旅游";
			}else if(_orderItem._order_type.equals("5")){
				_orderItem._order_type="账户充值";
			}else if(_orderItem._order_type.equals("6")){
				_orderItem._order_type="通票卡";
			}else if(_orderItem._order_type.equals("7")){
				_orderItem._order_type="嘉禾通票";
			}else if(_orderItem._order_type.equals("8")){
				_orderItem._order_type="酒店预定";
			}else if(_orderItem._order_type.equals("9")){
				_orderItem._order_type="充值VIP";
			}else if(_orderItem._order_type.equals("10")){
				_orderItem._order_type="斑马门";
			}else if(_orderItem._order_type.equals("11")){
				_orderItem._order_type="活动";
			}else if(_orderItem._order_type.equals("12")){
				_orderItem._order_type="活动";
			}else if(_orderItem._order_type.equals("13")){
				_orderItem._order_type="充值卡";
			}else if(_orderItem._order_type.equals("14")){
				_orderItem._order_type="电影通票";
			}
			orderKind.setText("类型 "+_orderItem._order_type);
			
			if(_orderItem._orderItemTicketItems.size()>0){
				OrderItemTicketItem orderItemTicketItem=_orderItem._orderItemTicketItems.elementAt(0);
				// The first ticket's cinema name is used first, with the order-level cinema name
				// as the fallback.
				if(orderItemTicketItem._cinema_name==null){
					//地点是空的
					//判断_orderItem是否为空
					if(_orderItem._cinemaName!=null&&!_orderItem._cinemaName.equals("")){
						place.setText("地点 "+_orderItem._cinemaName);						
					}else{
						place.setVisibility(View.GONE);
					}
				}else{
					place.setText("地点 "+orderItemTicketItem._cinema_name);
				}				
				Vector<OrderItemTicketItem> list=_orderItem._orderItemTicketItems;
				orderSeat.setText("");
				// The first seat gets the label prefix and later seats are joined with commas. If
				// the first seat name is null the view is hidden, though later seats are still
				// appended to it.
				for(int i=0;i<list.size();i++){
					OrderItemTicketItem item=list.get(i);
					if(i==0){
						if(item._seat_name==null){
							orderSeat.setVisibility(View.GONE);
						}else{
							orderSeat.append("座位 "+item._seat_name);
						}
					}else{
						orderSeat.append(","+item._seat_name);
					}
				}
			}
			
			// _lock_time is read as eight digits yyyyMMdd followed by a time part that must start
			// with its own separator, such as " HH:mm:ss", which is what the parse pattern needs
			// once the dashes are inserted.
			String year=_orderItem._lock_time.substring(0,4);
			String month=_orderItem._lock_time.substring(4,6);
			String data=_orderItem._lock_time.substring(6,8);
			String time=_orderItem._lock_time.substring(8,_orderItem._lock_time.length());
			String result=year+"-"+month+"-"+data+time;
			long orderTime= TimeUtils.strToDate(result,"yyyy-MM-dd HH:mm:ss").getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
			// Formatting now and parsing it back with the same pattern drops the milliseconds, so
			// both instants are compared at second precision.
			String str = formatter.format(curDate); 
			long todayTime =TimeUtils.strToDate( str,"yyyy-MM-dd HH:mm:ss").getTime();
			String status=null;
			String statusCode=_orderItem._status;
			if("0".equals(statusCode)){
				// An unpaid order shows as expired once more than 15 minutes (900000 ms) have
				// passed since the lock. For example, 16 minutes gives 960000 ms, which is
				// expired.
				if(todayTime -orderTime>15*60*1000){
					status="已过期";
				}else{
					status="等待付款";
					}
			}else if("1".equals(statusCode)){
				status="处理中";
			}else if("2".equals(statusCode)){
				status="已取消";
			}else if("7".equals(statusCode)){
				status="处理失败";
			}else if("9".equals(statusCode)){
				status="已完成";
				// Only completed orders reveal the block holding the validation code.
				ticketCode.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.orderEditNum)).setText(_orderItem._validation_code);
				
			}else if("10".equals(statusCode)){
				status="已过期";
			}
			orderStatus.setText(status);
			if(_orderItem.litpic!=null&&!_orderItem.litpic.equals("")){				
				setFilmImg(_orderItem.litpic,orderLogo);
			}
		}
	}
	
	/**
	 * 设置电影图片
	 */
	private void setFilmImg(String imgUrl,final ImageView iv){
		try {
			Drawable cachedImage =asyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if(imageDrawable!=null){
						iv.setImageDrawable(imageDrawable);
					}
			}});
			// A drawable already cached is set at once. Otherwise the callback sets it when
			// loading finishes, and any exception is only printed.
			if(cachedImage!=null){
				iv.setImageDrawable(cachedImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
}

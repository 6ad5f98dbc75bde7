/*
 * Shows the seat map for one showing, lets the user pick adjacent seats and locks them as an
 * order. iniTopButton reads the launching extras, fills the header and starts a background seat
 * fetch. The reply reaches messageHandler as GETSEAT, and doSeat then builds a grid of row layouts
 * in which each seat view is tagged with its index in the seat list. Seat taps toggle selection
 * under adjacency and count limits, keeping nameArrayList and the seatName text in step. The
 * bottom button collects the selected ids, checks them again and locks them on a worker thread; a
 * LOCKSEAT reply with a positive order id opens OrderSureActivity. Results from the order screen
 * (cancel, then refetch) and from the showing change (new showid, then refetch) both rebuild the
 * grid.
 */
package com.nortenia.sns.eticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.structure.ETTextView;
import com.nortenia.sns.structure.LockSeat;
import com.nortenia.sns.structure.Seat;
import com.nortenia.sns.structure.SeatItem;
import com.nortenia.sns.structure.Showing;
import com.nortenia.sns.tickets.OrderSureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Vector;

import org.nortenia.base.BaseActivity;

/**
 * handler, intent, bundle and app are used here without being declared, so they come from
 * BaseActivity; worker threads report back by posting to handler, and messageHandler receives
 * those messages.
 */
public class SeatConfirmActivity extends BaseActivity {

	private String timeTv;
	private String timeDataTV;
	/**
	 * Showing id used for every seat fetch and every lock; it is replaced when the user picks
	 * another showing.
	 */
	private String showid;
	private String house_name;
	/**
	 * Per-ticket price string from the "vipPrice" extra; it is passed to the order screen and is
	 * parsed as an integer when a fee is added.
	 */
	private String priceTv;
	private String aid;
	/**
	 * Last seat map delivered by a GETSEAT reply; doSeat reads its size fields and item list.
	 */
	private Seat seat = null;
	/**
	 * Pixel size of one seat cell, chosen from screen density in doSeat.
	 */
	private int seatWidth;
	private int seatHeight;

	/**
	 * Holds one horizontal LinearLayout per grid row; both selection scans walk its children.
	 */
	private LinearLayout seatLayout;
	/**
	 * Column beside the grid that receives row labels and blank spacers.
	 */
	private LinearLayout list;
	private Context context = null;

	private TextView seatName;

	// 选座时需要的
	private String _cinemaId;
	/**
	 * A name starting with "金逸" lowers the selection cap from 5 to 4 in the seat click listener.
	 */
	private String cinemaName;
	private Showing show;
	private int _dayIndex = 0;
	
	private Button changeCCBut, belowImage;
	
	/**
	 * Per-ticket service fee string; it is read with Double.valueOf both in iniTopButton and after
	 * a showing change.
	 */
	private String fee;

	/**
	 * Column count of the grid; seat items arrive row-major, so every maxCol items begin a new
	 * row.
	 */
	private int maxCol;
	private int maxRow;
	/**
	 * Order id from the latest lock reply, or 0 when the lock produced none; a nonzero value is
	 * required before the order is cancelled on return from the order screen.
	 */
	private	int orderid = 0;
	/**
	 * Order number sent to doDeleteOrder when the pending order is cancelled.
	 */
	private String order_no;
	private String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_confirm);

		context = this;
		// iniTopButton must run before setListener because it assigns belowImage, which
		// setListener dereferences.
		iniTopButton();
		setListener();
		MobclickAgent.onEvent(this, "movie_012");
	}

	private void setListener() {
		
		belowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen and no lock is
				// attempted.
				if (!app.IsLogin()) {
					Intent intent = new Intent();
					intent.putExtra("from", "SeatConfirmActivity");
					intent.setClass(getApplicationContext(), NewLoginListActivity.class);
					// Request 2: 1 is the showing change, whose result carries the new showing.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_up_init,
							R.anim.push_up_outit);
				} else {

					// Joins the selected ids with commas, e.g. ["11","12","13"] gives "11,12,13"
					// and a single id gives "11"; a null or empty list leaves the buffer empty,
					// which triggers the choose-seats toast.
					ArrayList<String> idsArrayList = getSelectedSeat();
					StringBuffer sBuffer = new StringBuffer();
					if (idsArrayList != null && idsArrayList.size() > 0) {
						for (int i = 0; i < idsArrayList.size(); i++) {
							if (idsArrayList.size() == 1) {
								sBuffer.append(idsArrayList.get(i));
							} else {
								sBuffer.append(idsArrayList.get(i));
								if (i != idsArrayList.size() - 1) {
									sBuffer.append(",");
								}
							}
						}
					}
					final String ids = sBuffer.toString();
					if (ids == null || "".equals(ids)) {
						showToast("请选座位",R.drawable.tc_wrong);
					} else {
						// Tags are indexes into the seat list and the views come back in layout
						// order, so the first and last tags differ by count-1 only when there is
						// no gap: tags 7,8,9 give 9-7=2=3-1 and pass, while 7,9 give 2, which is
						// not 1, and are rejected.
						ArrayList<ETTextView> tVList = getSelectEtTextViews();
						if (tVList != null && tVList.size() > 0) {
							ETTextView textView = tVList.get(0);
							ETTextView textView2 = tVList.get(tVList.size() - 1);
							int index1 = (Integer) textView.getTag();
							int index2 = (Integer) textView2.getTag();
							if (!((index2 - index1) == tVList.size() - 1)) {
								showToast("不能隔开选位",R.drawable.tc_wrong);
								return;
							}
						}
						// The count is checked again here as well as in the tap handler.
						if (idsArrayList.size() > 5) {
							showToast("不能超过5个座位",R.drawable.tc_pew);
						} else {
							// The progress indicator shown here is hidden when the LOCKSEAT reply
							// arrives.
							showUpdate();
							new Thread() {
								@Override
								public void run() {
									// 锁定座位
									Operation.doLockSeat(context, handler,
											WholeData.userAuth, showid, ids, "");
								}
							}.start();
						}

					
					}

				}

			}

		});

	}

	/**
	 * 消息处理
	 */
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// A GETSEAT reply with status "1" builds the grid; any other status, or no seat map at
		// all, shows a toast and closes the screen.
		if (msg.what == Constant.GETSEAT) {
			hideUpdata();
			seat = null;
			seat = (Seat) msg.obj;
			if (seat != null) {
				if (seat.status.equals("1")) {
					doSeat();
				} else {
					showToast("网络超时请重试",R.drawable.tc_wrong);
					finish();
				}
			} else
			{
				showToast("获取座位失败",R.drawable.tc_wrong);
				finish();
			}
		} else if (msg.what == Constant.LOCKSEAT) {
			hideUpdata();
			// A null object means no response was received, so only a toast is shown and the
			// selection is kept.
			if (msg.obj == null) {
				showToast("无法连接网络",R.drawable.tc_wrong);
				return;
			}
	
			LockSeat  lock = (LockSeat) msg.obj;	
			// Reset first so that an order id from an earlier lock cannot carry over when this
			// reply has none.
			orderid=0;
			if (lock != null && !TextUtils.isEmpty(lock._order_id))
			{
				orderid = Integer.valueOf((lock._order_id));
				order_no = lock._order_no;
			}
    
			// On success the order screen is opened with request 0, so a result of 1 from it
			// cancels this order in onActivityResult; the seat count is taken from the current
			// selection.
			if (orderid > 0) {
				ArrayList<String> idsArrayList = getSelectedSeat();
				showToast("请15分钟内付款",R.drawable.tc_clock);
				bundle.putInt("seating", idsArrayList.size());
				bundle.putString("from", "SeatConfirmActivity");
				bundle.putSerializable("lockSeat", lock);// 锁定座位的信息
				bundle.putString("price", priceTv);
				intent = new Intent(this, OrderSureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else if (orderid <= 0) {
				// An order id of -404 gets its own message about the daily VIP-price ticket limit;
				// any other non-positive id is a plain lock failure.
				if(orderid == -404) {
					showToast("每一个自然日，同一个会员账户最多只能以VIP价购买5张影票",R.drawable.tc_key);
					
				}
				else {
				    showToast("锁位失败",R.drawable.tc_key);				
				}
			}
		} else if (msg.what ==9016) {
			if ("1".equals(msg.obj)) {
				showUpdate();
				// 重新获取座位信息
				new Thread() {
					@Override
					public void run() {
						Operation.doSeat(context, handler, showid);
					}
				}.start();
		
			} else {
				hideUpdata();
				showToast("取消订单失败",R.drawable.tc_wrong);
				finish();
			}
		}

	}

	/**
	 * Labels of the selected seats in the order they were selected; seatName shows them joined
	 * together.
	 */
	private final ArrayList<String> nameArrayList = new ArrayList<String>();

	/**
	 * 获取选座的位置
	 */
	private final View.OnClickListener textViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof ETTextView) {
				ETTextView etTextView = (ETTextView) v;
				boolean isHas = false;
				SeatItem seatItem = etTextView.getSeatItem();
				// Seats with no status are ignored, and "S" and "P" seats are refused; only "A"
				// seats can be toggled.
				if (seatItem._status == null) {
					// 无状态的座位不处理
				} else if ("S".equals(seatItem._status)) {
					showToast("选座失败",R.drawable.tc_wrong);
				} else if ("P".equals(seatItem._status)) {
					showToast("选座失败",R.drawable.tc_wrong);
				} else if ("A".equals(seatItem._status)) {
					// An available seat is accepted when nothing is selected yet, or when any
					// selected seat's tag equals its own tag or a neighbour's: with 7 and 8
					// selected, tapping 9 matches 8, but tapping 11 finds nothing in 10..12 and is
					// refused. A tap on a seat that is already selected matches its own tag, so
					// deselecting always passes.
					int currentID = (Integer) etTextView.getTag();
					int leftID = currentID - 1;
					int rightID = currentID + 1;

					ArrayList<ETTextView> tVList = getSelectEtTextViews();
					if (tVList != null && tVList.size() > 0) {

						for (int i = 0; i < tVList.size(); i++) {
							ETTextView textView = tVList.get(i);
							int tempId = (Integer) textView.getTag();
							if (tempId == leftID || tempId == rightID
									|| tempId == currentID) {
								isHas = true;

							}

						}

					} else {
						isHas = true;

					}

					if (isHas) {
						boolean isSeclect = etTextView.getSeclect();

						// Deselecting restores the plain background and removes the label built in
						// the same " row排col号" form, so the strings match.
						if (isSeclect) {
							etTextView
									.setBackgroundResource(R.drawable.zuowei_01);
							etTextView.setSeclect(false);
							deleteSeatName(" " + seatItem._row_name + "排"
									+ seatItem._col_name + "号");

						} else if (cinemaName != null
								&& cinemaName.startsWith("金逸")) {
							// The list counts the seats selected before this tap, so a size below
							// 4 allows a fourth seat and no more.
							if (tVList.size() < 4) {
								etTextView
										.setBackgroundResource(R.drawable.zuowei_03);
								etTextView.setSeclect(true);
								resultSeatName(" " + seatItem._row_name + "排"
										+ seatItem._col_name + "号",
										seatItem._id);

							} else {
								showToast("最多只能选择4个座位",R.drawable.tc_pew);

							}

						} else {
							// Same rule with a cap of 5: five seats may be selected, and the sixth
							// tap is refused.
							if (tVList.size() < 5) {
								etTextView
										.setBackgroundResource(R.drawable.zuowei_03);
								etTextView.setSeclect(true);
								resultSeatName(" " + seatItem._row_name + "排"
										+ seatItem._col_name + "号",
										seatItem._id);

							} else {
								showToast("不能超5个座位",R.drawable.tc_pew);
							}
						}
					} else {
						showToast("不能隔开选位",R.drawable.tc_pew);

					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		// Opens the showing picker with request 1; onActivityResult reads the chosen showing from
		// its extras.
		case R.id.rightBut: {
			 //更改场次信息
			Intent intent = new Intent();
			intent.setClass(getApplication(), ChangeMovieTime.class);
			Bundle bundle = new Bundle();				
			bundle.putString("aid", aid);
			bundle.putString("cinemaId", _cinemaId);
			bundle.putString("cinemaName", cinemaName);
			bundle.putInt("dayIndex", _dayIndex);
			bundle.putString("cinemId", showid);
			bundle.putSerializable("show", show);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 1);
			 
			break;
		}
		default:
			break;
		}
	}



	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// A result of 1 from the order screen (request 0) cancels the locked order: the grid is
		// cleared first, and the 9016 reply either refetches the seats or closes the screen.
		if(requestCode==0&&resultCode==1)
		{
			if(orderid != 0) {
				//取消订单
				BaseUtil.LogE("取消订单");
				seatLayout.removeAllViews();
				showProgressDialog();
				new Thread() {
					public void run() {
						Operation.doDeleteOrder(SeatConfirmActivity.this, handler,
								WholeData.userAuth, order_no);
					}
				}.start();
			} 
		}else if (requestCode == 1 && resultCode == 1) { // 选场次

			BaseUtil.LogE("更改场次");

			nameArrayList.clear();

			seatLayout.removeAllViews();

			Bundle extras = data.getExtras();
			_cinemaId = extras.getString("cinemaId");
			cinemaName = extras.getString("cinemaName");
			String timeDataTV1 = extras.getString("timeDataTV");
			String house_name = extras.getString("house_name");
			String price = extras.getString("vipPrice");
			// The new showing is the one locked, cancelled and fetched from here on.
			showid = extras.getString("showid");
			priceTv = price;


			// With a nonzero fee the shown price is price plus fee added as integers: price "35"
			// and fee "2" show "￥37(含服务费 ￥2/张)". With a zero fee only the price is shown.
			if (Double.valueOf(fee) != 0.0) {
				int totalPrice = Integer.valueOf(price)
						+ Integer.valueOf(fee);
				((TextView) findViewById(R.id.timeDataTv)).setText(timeDataTV1+" ￥"
						+ totalPrice + "(含服务费 ￥" + fee + "/张)");
				((TextView) findViewById(R.id.timeDataTv)).setTextColor(getResources()
						.getColor(R.color.gray12));
			} else {
				((TextView) findViewById(R.id.timeDataTv)).setText(timeDataTV1+" ￥"
						+ price);
				((TextView) findViewById(R.id.timeDataTv)).setTextColor(getResources()
						.getColor(R.color.gray12));
			}
		
			((Button) findViewById(R.id.house_name)).setText(house_name +"屏幕");
			((Button) findViewById(R.id.house_name)).setTextColor(getResources()
					.getColor(R.color.gray12));
					
			// The GETSEAT reply to this fetch rebuilds the grid through doSeat.
			showUpdate(false);
			// 重新获取新的场次信息
			new Thread() {
				@Override
				public void run() {
					Operation.doSeat(context, handler, showid);
				}
			}.start();

		}
	}

	/**
	 * 获取选中的座位
	 * 
	 * @return
	 */
	private ArrayList<String> getSelectedSeat() {
		// Walks every row layout and collects the ids of the selected ETTextViews in layout order;
		// it returns null at once if a seat view has no seat item, and after an exception it
		// returns the ids gathered so far.
		ArrayList<String> ids = new ArrayList<String>();
		try {
			LinearLayout seatLayout = (LinearLayout) findViewById(R.id.seatLayout);
			int rowSize = seatLayout.getChildCount();
			for (int i = 0; i < rowSize; i++) {
				if (seatLayout.getChildAt(i) instanceof LinearLayout) {
					LinearLayout rowLayout = (LinearLayout) seatLayout
							.getChildAt(i);
					for (int j = 0; j < rowLayout.getChildCount(); j++) {
						if (rowLayout.getChildAt(j) instanceof ETTextView) {
							ETTextView textView = (ETTextView) rowLayout
									.getChildAt(j);
							if (textView.getSeatItem() == null) {
								return null;
							} else {
								if (textView.getSeclect()) {
									SeatItem seatItem = textView.getSeatItem();
									ids.add(seatItem._id);
									System.out.println("id2=" + seatItem._id);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * 生成选座的格子
	 */
	private void doSeat() {

		// Clears the grid, the label column and the selection text before redrawing from seat.
		seatLayout = (LinearLayout) findViewById(R.id.seatLayout);
		list = (LinearLayout) findViewById(R.id.list);
		seatLayout.removeAllViews();
		list.removeAllViews();
		seatName.setText("");
		seatName.setTextColor(getResources().getColor(R.color.gray12));
		try {
			maxCol = Integer.valueOf(seat._max_col);
			maxRow = Integer.valueOf(seat._max_row);
		} catch (Exception e) {
			maxCol = 0;
		}
		Vector<SeatItem> seatItems = seat._seatItems;
		if (seatItems == null) {
			return;
		}

		// Cell size by density: up to 160 gives 24px, 161-320 gives 40, 400 and above gives 80,
		// and 321-399 falls back to 40.
		if (AppConstant.screenDensityDpi <= 160) {
			seatWidth = 24;
			seatHeight = 24;
		} else if (AppConstant.screenDensityDpi <= 320
				&& AppConstant.screenDensityDpi > 160) {
			seatWidth = 40;
			seatHeight = 40;
		} else if (AppConstant.screenDensityDpi >= 400) {
			seatWidth = 80;
			seatHeight = 80;
		} else {
			seatWidth = 40;
			seatHeight = 40;
		}

		LinearLayout rowLayout = null;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(seatWidth, seatHeight);
		LinearLayout.LayoutParams layoutParamsRowIndex = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Counts consecutive items with no row name; when the count reaches maxCol, a row with no
		// names, a blank spacer goes into the label column, so with maxCol 10, ten unnamed items
		// in a row add one spacer. Any item with a real seat id resets it.
		int flag = 0;

		for (int i = 0; i < seatItems.size(); i++) {
			SeatItem seatItem = seatItems.get(i);

			// Starts a new row every maxCol items, e.g. with maxCol 12, items 0, 12 and 24 each
			// open a row.
			if ((i % maxCol) == 0) {
				rowLayout = new LinearLayout(context);
				layoutParamsRowIndex.gravity = Gravity.CENTER;
				rowLayout.setLayoutParams(layoutParamsRowIndex);

				seatLayout.addView(rowLayout, layoutParamsRowIndex);

			}

			if (seatItem._row_name == null) {

				flag++;
				if (flag == maxCol) {
					flag = 0;
					Drawable drawable = getResources().getDrawable(
							R.drawable.zuowei_01);
					TextView textView = new TextView(context);
					if ((AppConstant.screenDensityDpi <= 240 && AppConstant.screenDensityDpi > 160)
							|| AppConstant.screenDensityDpi >= 400) {
						textView.setHeight(drawable.getIntrinsicHeight());
						textView.setWidth(drawable.getIntrinsicWidth());
						list.addView(textView);
					} else if (AppConstant.screenDensityDpi <= 160) {
						textView.setHeight(seatHeight);
						textView.setWidth(seatWidth);
						list.addView(textView);
					} else {
						textView.setHeight(drawable.getIntrinsicHeight());
						textView.setWidth(drawable.getIntrinsicWidth());
						list.addView(textView);
					}
				}

			}

			// Items with display type "C" put a row label "N排" into the label column; the label is
			// wider than a seat by 15 or 20 px depending on density.
			if (seatItem._display_type != null
					&& seatItem._display_type.equals("C")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.zuowei_01);
				TextView textView = new TextView(context);
				textView.setText(seatItem._row_name + "排");
				textView.setTextColor(getResources().getColor(R.color.gray12));
				textView.setGravity(Gravity.CENTER);
				if ((AppConstant.screenDensityDpi <= 240 && AppConstant.screenDensityDpi > 160)
						|| AppConstant.screenDensityDpi >= 400) {
					textView.setHeight(seatHeight);
					textView.setWidth(seatWidth + 20);
					list.addView(textView);
				} else if (AppConstant.screenDensityDpi <= 160) {
					textView.setHeight(seatHeight);
					textView.setWidth(seatWidth + 15);
					list.addView(textView);
				} else {

					textView.setHeight(drawable.getIntrinsicHeight());
					textView.setWidth(seatWidth + 20);
					list.addView(textView);
				}

			}
			// Items with no id, or of type "C", fill their cell with a plain TextView the size of
			// the seat drawable; they are not ETTextViews, so taps and selection scans skip them
			// and they only keep the columns aligned.
			if (seatItem._id == null || "".equals(seatItem._id)
					|| "C".equals(seatItem._display_type)) {
				TextView itemView = new TextView(context);
				itemView.setTag(i);
				Drawable drawable = getResources().getDrawable(
						R.drawable.zuowei_01);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				rowLayout.addView(itemView,layoutParams2);
			} else {

				flag = 0;
				// "A" and "P" seats get the free-seat background and "S" seats the taken one; all
				// three receive the tap listener, which refuses "S" and "P".
				if ("A".equals(seatItem._status)) {
					ETTextView itemView = new ETTextView(context);
					itemView.setBackgroundResource(R.drawable.zuowei_01);
					itemView.setSeatItem(seatItem);
					itemView.setOnClickListener(textViewOnClickListener);
					// The tag is the item's index in the seat list, which the adjacency and
					// contiguity checks compare.
					itemView.setTag(i);
					itemView.setLayoutParams(layoutParams);

					rowLayout.addView(itemView, layoutParams);
				} else if ("S".equals(seatItem._status)) {
					ETTextView itemView = new ETTextView(context);
					itemView.setBackgroundResource(R.drawable.zuowei_02);
					itemView.setSeatItem(seatItem);
					itemView.setOnClickListener(textViewOnClickListener);
					itemView.setLayoutParams(layoutParams);
					rowLayout.addView(itemView, layoutParams);
					itemView.setTag(i);
				} else if ("P".equals(seatItem._status)) {
					ETTextView itemView = new ETTextView(context);
					itemView.setBackgroundResource(R.drawable.zuowei_01);
					itemView.setSeatItem(seatItem);
					itemView.setOnClickListener(textViewOnClickListener);
					itemView.setLayoutParams(layoutParams);
					rowLayout.addView(itemView, layoutParams);
					itemView.setTag(i);
				}
			}
		}
	}

	private ArrayList<ETTextView> getSelectEtTextViews() {
		// Same walk as getSelectedSeat but returns the selected views themselves; it also re-reads
		// the seatLayout field, and it returns null when a seat view has no item.
		ArrayList<ETTextView> tVList = new ArrayList<ETTextView>();
		try {
			seatLayout = (LinearLayout) findViewById(R.id.seatLayout);
			int rowSize = seatLayout.getChildCount();
			for (int i = 0; i < rowSize; i++) {
				if (seatLayout.getChildAt(i) instanceof LinearLayout) {
					LinearLayout rowLayout = (LinearLayout) seatLayout
							.getChildAt(i);
					for (int j = 0; j < rowLayout.getChildCount(); j++) {
						if (rowLayout.getChildAt(j) instanceof ETTextView) {
							ETTextView textView = (ETTextView) rowLayout
									.getChildAt(j);
							if (textView.getSeatItem() == null) {
								return null;
							} else {
								if (textView.getSeclect()) {
									tVList.add(textView);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tVList;
	}

	/**
	 * 获取bundle内容
	 */

	private void iniTopButton() {
		// Reads everything from the nested "bundle" extra; the cinema name comes from the key
		// "cinameName", while the showing-change result uses "cinemaName".
		intent = getIntent();
		if (intent != null) {
			Bundle bundle = null;
			bundle = intent.getBundleExtra("bundle");
			timeTv = bundle.getString("timeTV");
			timeDataTV = bundle.getString("timeDataTV");
			showid = bundle.getString("showid");
			house_name = bundle.getString("house_name");
			priceTv = bundle.getString("vipPrice");
			aid = bundle.getString("aid");
			_cinemaId = bundle.getString("cinemaId");
			cinemaName = bundle.getString("cinameName");
			_dayIndex = bundle.getInt("dayIndex", 0);
			show = (Showing) bundle.getSerializable("show");
			fee = bundle.getString("fee");
		}
		((TextView) findViewById(R.id.titleText)).setText("选择座位");
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.house_name)).setText(house_name + "屏幕");
		((Button) findViewById(R.id.house_name)).setTextColor(getResources()
				.getColor(R.color.gray12));
		seatName = (TextView) findViewById(R.id.seatName);
		changeCCBut = (Button) findViewById(R.id.rightBut);
        changeCCBut.setOnClickListener(this);
		changeCCBut.setVisibility(View.VISIBLE);
		changeCCBut.setText("更改");
		changeCCBut.setTextColor(Color.parseColor("#3CA3FF"));
		belowImage = (Button) findViewById(R.id.below_image);
		// Same price-plus-fee header logic as after a showing change; fee and priceTv must already
		// hold values from the launching bundle.
		if (Double.valueOf(fee) != 0.0) {
			int totalPrice = Integer.valueOf(priceTv)
					+ Integer.valueOf(fee);
			((TextView) findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"
					+ totalPrice + "(含服务费 ￥" + fee + "/张)");
			((TextView) findViewById(R.id.timeDataTv)).setTextColor(getResources()
					.getColor(R.color.gray12));
		} else {
			((TextView) findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"
					+ priceTv);
			((TextView) findViewById(R.id.timeDataTv)).setTextColor(getResources()
					.getColor(R.color.gray12));
		}
		showUpdate(false);
		// 获取座位信息
		new Thread() {
			@Override
			public void run() {
				Operation.doSeat(context, handler, showid);
			}
		}.start();

	}

	/**
	 * Appends the label to both the on-screen text and nameArrayList so that deleteSeatName can
	 * later rebuild the text.
	 */
	private void resultSeatName(String name, String id) {
		seatName.append(name);
		nameArrayList.add(name);
	}

	/**
	 * Removes the matching label, then redraws seatName from the remaining labels in selection
	 * order, e.g. " 3排5号 3排6号" becomes " 3排6号" when 5 is deselected.
	 */
	private void deleteSeatName(String name) {
		for (int i = 0; i < nameArrayList.size(); i++) {
			String hasname = nameArrayList.get(i);
			if (name.equals(hasname)) {
				nameArrayList.remove(i);
			}

		}
		seatName.setText("");
		for (int j = 0; j < nameArrayList.size(); j++) {
			String hadName = nameArrayList.get(j);
			seatName.append(hadName);
		}
		seatName.setTextColor(getResources().getColor(R.color.gray12));

	}

}

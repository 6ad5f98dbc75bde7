/*
 * Shows one cinema's sessions for one activity id across up to three day tabs and opens seat
 * selection for the tapped session. onCreate shows a placeholder layout, reads the intent extras
 * and starts a background thread that runs Operation.doShowing with this activity's handler. The
 * result comes back in messageHandler as GETSHOWING. There the real layout is set and wired, the
 * matching venue item is taken and doFieldCountItem labels the tabs and calls showDateItem. That
 * method lays the sessions out in rows of three, and each cell's tag carries the item and date
 * that _filmItemOnClickListener packs into a Bundle for SeatConfirmActivity.
 */
package com.nortenia.sns.eticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.Showing;
import com.nortenia.sns.structure.ShowingItem;
import com.nortenia.sns.structure.ShowingItemVenueItem;
import com.nortenia.sns.structure.ShowingItemVenueItemDate;
import com.nortenia.sns.structure.ShowingItemVenueItemDateItem;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

/**
 * 选择场次的界面
 */
public class FieldCountChooseActivity extends BaseActivity{

	private String _cinemaId;
	private String aid;
	private String cinemaName;
	private String cinemaTel;
	private String venuebaidu_x;
	private String venuebaidu_y;
	private TextView _todayTv = null;
	private TextView _tomorrowTv = null;
	private TextView _acquiredTv = null;
	private Showing _showing = null;
	private ShowingItemVenueItem _showingItemVenueItem = null;
	private String adress = "";
	private RelativeLayout rltime;
	/**
	 * Day tab to open first, from the "dayIndex" extra with default 0; it is forwarded unchanged
	 * to the seat screen.
	 */
	private int _dayIndex = 0;
	private Context context = null;
	
	/**初始化界面本文的处理*/
	@Override
	public void onCreate(Bundle msg) {
		super.onCreate(msg);
		setContentView(R.layout.nomessage_view);
		context = this;
		iniTopButton();
		MobclickAgent.onEvent(this, "movie_011");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}
	
	/**点击事件处理*/
	@Override
	public void onClick(View view) {
		int id=view.getId();
		switch(id){

		case R.id.phonenumShow: 
			Util.callPhoneNum(this, getString(R.string.taldenex_phone));
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**网络通讯后的消息处理*/
	@Override
	public void messageHandler(Message msg) {
		// Null obj means the request failed, and an empty list means no sessions; both close the
		// screen after a toast.
		super.messageHandler(msg);
		if(msg.what == Constant.GETSHOWING){
			hideUpdata();
			if(msg.obj == null){
				showToast("无法连接网络，请重试",R.drawable.tc_wrong);
				finish();
				return;
			}
			_showing = (Showing) msg.obj;
			if(_showing._showingItems == null || _showing._showingItems.size() == 0){
				showToast("暂无排期",R.drawable.tc_wrong);
				finish();
				return;
			}
			for(ShowingItem showingItem : _showing._showingItems){
				// The layout is set and wired again before each comparison. If no item's
				// _activity_id equals aid, the loop ends with the fresh layout showing no
				// sessions.
				setContentView(R.layout.field_count_choose);
				iniTopButtonView();
				if(showingItem._activity_id.equals(aid)){
					// Only the first venue item of the matching activity is shown.
					_showingItemVenueItem = showingItem._showingItemVenueItems.elementAt(0);
					if(_showingItemVenueItem != null){
						doFieldCountItem();
					}
					return;
				}
			}
		}
	}
	
	/**根据查询到的结果来填充*/
	private void doFieldCountItem(){
		// Counts the dates so the first three go to the today, tomorrow and day-after tabs; later
		// dates get no label.
		int index = 0;
		try {
			for(ShowingItemVenueItemDate showingItemVenueItemDate : _showingItemVenueItem._showingItemVenueItemDates){
			// Parsing only checks the yyyy-MM-dd form. A ParseException stops the loop and leaves
			// the remaining tabs with their clock-based labels, while showDateItem still runs
			// after the catch.
			format.parse(showingItemVenueItemDate._show_date);
			switch(index){
			case 0:
				// Dropping the first five characters removes "yyyy-", and the dashes become dots,
				// so the tab reads 今天 followed by MM.dd.
				_todayTv.setText("今天"+showingItemVenueItemDate._show_date.substring(5, showingItemVenueItemDate._show_date.trim().length()).replace("-", "."));
				break;
			case 1:
				_tomorrowTv.setText("明天"+showingItemVenueItemDate._show_date.substring(5, showingItemVenueItemDate._show_date.trim().length()).replace("-", "."));
				break;
			case 2:
				_acquiredTv.setText("后天"+showingItemVenueItemDate._show_date.substring(5, showingItemVenueItemDate._show_date.trim().length()).replace("-", "."));
				break;
			}
			index ++;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showDateItem(_dayIndex);
	}
	
	/**显示某一天的所有场次*/
	private void showDateItem(int index){
		LinearLayout nomessage = (LinearLayout)findViewById(R.id.nomessage);
		LinearLayout fieldCountListLayout = (LinearLayout) findViewById(R.id.field_count_list_layout);
		// Clears the previous day's rows so repeated tab taps do not stack grids.
		fieldCountListLayout.removeAllViews();
		// An index past the available dates yields null, which leads to the empty state below.
		ShowingItemVenueItemDate showingItemVenueItemDate = index < _showingItemVenueItem._showingItemVenueItemDates.size() ? _showingItemVenueItem._showingItemVenueItemDates.elementAt(index) : null;
		if(showingItemVenueItemDate != null && showingItemVenueItemDate._showingItemVenueItemDateItems.size() != 0){
			rltime.setBackgroundResource(R.drawable.tc_choosepricebg);
			nomessage.setVisibility(View.INVISIBLE);
		LinearLayout rowLayout = null;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.weight = 1;
		// 用空项补齐最后一行，每行三个
		int count = showingItemVenueItemDate._showingItemVenueItemDateItems.size();
		// Rounds the slot count up to a multiple of three: with 4 sessions, (4+2)/3*3 = 6 slots,
		// so the second row gets two blank cells.
		for(int i = 0; i < (count + 2) / 3 * 3; i++){
			ShowingItemVenueItemDateItem showingItemVenueItemDateItem = i < count ? showingItemVenueItemDate._showingItemVenueItemDateItems.get(i) : null;
			// A new row starts at slots 0, 3, 6 and so on, and since i starts at 0, rowLayout is
			// set before its first use.
			if(i % 3 == 0){
				rowLayout = new LinearLayout(context);
				fieldCountListLayout.addView(rowLayout);
			}

			View listItem = LayoutInflater.from(context).inflate(R.layout.field_count_choose_item, null);
			if(showingItemVenueItemDateItem == null){
				// Blank cells get the same weight-1 params so the real cells in a short last row
				// keep their one-third width.
				listItem.setLayoutParams(layoutParams);	
				rowLayout.addView(listItem);
				continue;
			}
			listItem.setOnClickListener(_filmItemOnClickListener);
			// Item and date travel together in the tag because the shared click listener has no
			// other way to find which cell was tapped.
			Object[] objs = new Object[]{showingItemVenueItemDateItem,showingItemVenueItemDate};
			listItem.setTag(objs);
			
			TextView timeTV = (TextView)listItem.findViewById(R.id.timeTv);
			TextView priceVip = (TextView)listItem.findViewById(R.id.member_priceTv);
			final TextView formatTV = (TextView)listItem.findViewById(R.id.format);
			timeTV.setText(showingItemVenueItemDateItem._time);
			timeTV.setTextColor(getResources().getColor(R.color.gray12));
			priceVip.setText("￥"+showingItemVenueItemDateItem._member_price);
			priceVip.setTextColor(getResources().getColor(R.color.gray12));
			String tempString = null;
			// Empty format or "1" shows 2D and "2" shows 3D; any other value leaves tempString
			// null.
			if(showingItemVenueItemDateItem._format == null || "".equals(showingItemVenueItemDateItem._format)){
				tempString = "2D "+showingItemVenueItemDateItem._language;
			}
			else if("1".equals(showingItemVenueItemDateItem._format)){
				tempString = "2D "+showingItemVenueItemDateItem._language;
			}else if("2".equals(showingItemVenueItemDateItem._format)){
				tempString = "3D "+showingItemVenueItemDateItem._language;
			}
			
			formatTV.setText(tempString);
			formatTV.setTextColor(getResources().getColor(R.color.global_content_Color));
			listItem.setLayoutParams(layoutParams);	
			rowLayout.addView(listItem);
		  }
	  }else {
		  nomessage.setVisibility(View.VISIBLE);
		  rltime.setBackgroundResource(R.drawable.tc_choosepricebg_empty);
		}
	}
	
	/**
	 * Shared formatter used on the UI thread only, to check the server's show dates.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	private final View.OnClickListener _dateOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Matches by view identity, then passes a fixed index 0 to 2 to both the highlight and
			// the list. _dayIndex is not changed here, so the seat screen still receives the day
			// from the launching intent.
			if(v == _todayTv){
				setDateBackground(0);
				showDateItem(0);
			}else if(v == _tomorrowTv){
				setDateBackground(1);
				showDateItem(1);
			}else if(v == _acquiredTv){
				setDateBackground(2);
				showDateItem(2);
			}
		}
	};
	
	/**设置当前选中的item颜色*/
	private void setDateBackground(int index){
		// Resets all three tabs before the switch. An index outside 0 to 2 therefore leaves the
		// today background on and the text colors as they were.
		_todayTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
		_tomorrowTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
		_acquiredTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
		switch(index){
		case 0:
			_todayTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
			_todayTv.setTextColor(Color.parseColor("#3CA3FF"));
			_tomorrowTv.setTextColor(getResources().getColor(R.color.gray12));
			_acquiredTv.setTextColor(getResources().getColor(R.color.gray12));
			_tomorrowTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			_acquiredTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			break;
		case 1:
			_tomorrowTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
			_todayTv.setTextColor(getResources().getColor(R.color.gray12));
			_tomorrowTv.setTextColor(Color.parseColor("#3CA3FF"));
			_acquiredTv.setTextColor(getResources().getColor(R.color.gray12));
			_todayTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			_acquiredTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			break;
		case 2:
			_acquiredTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
			_todayTv.setTextColor(getResources().getColor(R.color.gray12));
			_tomorrowTv.setTextColor(getResources().getColor(R.color.gray12));
			_acquiredTv.setTextColor(Color.parseColor("#3CA3FF"));
			_todayTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			_tomorrowTv.setBackgroundResource(R.drawable.btn_whiteblue_selector);
			break;
		}
	}
	
	/**查看场次时间item的点击事件*/
	private final View.OnClickListener _filmItemOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag is set only on real session cells, never on blank fillers, so the cast
			// always sees the two-element array.
			Object[] objs = (Object[])v.getTag();
			ShowingItemVenueItemDateItem showingItemVenueItemDateItem = (ShowingItemVenueItemDateItem)objs[0];
			ShowingItemVenueItemDate showingItemVenueItemDate = (ShowingItemVenueItemDate)objs[1];
			// Reuses the intent field, replacing the launching intent that iniTopButton stored
			// there.
			intent = new Intent(FieldCountChooseActivity.this,SeatConfirmActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("timeTV", cinemaName);
			bundle.putString("timeDataTV", showingItemVenueItemDate._show_date+" "+showingItemVenueItemDateItem._time);
			bundle.putString("filmName", cinemaName);
			bundle.putString("showid", showingItemVenueItemDateItem._show_id);
			bundle.putString("house_name", showingItemVenueItemDateItem._house_name);
			bundle.putString("cinameName", cinemaName);
			bundle.putString("price", showingItemVenueItemDateItem._price);
			bundle.putString("vipPrice", showingItemVenueItemDateItem._member_price);
			// Writes "timeTV" a second time with the same value as above.
			bundle.putString("timeTV", cinemaName);
			bundle.putString("aid", aid);
			bundle.putString("cinemaId", _cinemaId);
			bundle.putString("cinemaName", cinemaName);
			bundle.putInt("dayIndex", _dayIndex);
			// Passes the whole schedule, so the next screen has every date and session without a
			// new request.
			bundle.putSerializable("show", _showing);
			bundle.putString("fee", showingItemVenueItemDateItem._fee);
			intent.putExtra("bundle",bundle);
			startActivity(intent);
		}
	};
	
	/**返回键直接关闭界面**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first back press, with a repeat count of 0, finishes and consumes the event;
		// key repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				finish();
				b = true;
		}else{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/* 界面的顶部的一些控件和它的相关设置*/
	private void iniTopButton(){
		// Extras are read before the thread starts, so the thread sees aid and _cinemaId already
		// set.
		intent = getIntent();
		
		if(intent != null){
			aid = intent.getStringExtra("aid");
			_cinemaId = intent.getStringExtra("cinemaId");
			cinemaName = intent.getStringExtra("cinemaName");
			cinemaTel = intent.getStringExtra("tel");
			_dayIndex = intent.getIntExtra("dayIndex", 0);
			adress = intent.getStringExtra("address");
			venuebaidu_x = intent.getStringExtra("venuebaidu_x");
			venuebaidu_y = intent.getStringExtra("venuebaidu_y");
		}

		((TextView)findViewById(R.id.titleText)).setText("选择场次");
		
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.back).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		
		
		// Shows the loading state that messageHandler clears with hideUpdata when the reply
		// arrives.
		showUpdate();
		
		// The network call runs off the UI thread, and its result is posted to handler and reaches
		// messageHandler. Without a reply, the placeholder layout stays on screen.
		new Thread(){
			public void run(){
				Operation.doShowing(FieldCountChooseActivity.this,FieldCountChooseActivity.this.handler,WholeData.userAuth,_cinemaId,""+aid);
			}
		}.start();
	}
	
	/**根据参数来加载界面*/
	private void iniTopButtonView(){
		((TextView)findViewById(R.id.titleText)).setText("选择场次");
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button)findViewById(R.id.rightBut)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.back)).setOnClickListener(this);
		
		TextView cinemaAdress = (TextView)findViewById(R.id.cinemaAdress);
		
		cinemaAdress.setText(adress);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		//打电话
		((RelativeLayout)findViewById(R.id.phonenumShow)).setOnClickListener(this);

		_todayTv = (TextView) findViewById(R.id.field_count_today);
		_todayTv.setOnClickListener(_dateOnClickListener);
		_tomorrowTv = (TextView) findViewById(R.id.field_count_tomorrow);
		_tomorrowTv.setOnClickListener(_dateOnClickListener);
		_acquiredTv = (TextView) findViewById(R.id.field_count_acquired);
		_acquiredTv.setOnClickListener(_dateOnClickListener);
		// Highlights the tab from the intent before any dates are known; doFieldCountItem later
		// lists that same day.
		setDateBackground(_dayIndex);

		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");  
		Date currentDate = new Date();
		long currentTime = currentDate.getTime();
		// One day is 86,400,000 ms and two days are 172,800,000 ms, both within int range, so the
		// int product does not overflow.
		Date tomorrow = new Date(currentTime+1000*60*60*24);
		Date Acquired = new Date(currentTime+1000*60*60*24*2);
		String today = formatter.format(currentDate);
		String tomorrow1 = formatter.format(tomorrow);
		String acquired = formatter.format(Acquired);
		// These MM-dd labels come from the device clock; doFieldCountItem overwrites them with the
		// server's dates for each date it returns.
		_todayTv.setText(today.substring(5, today.length()));
		_tomorrowTv.setText(tomorrow1.substring(5, tomorrow1.length()));
		_acquiredTv.setText(acquired.substring(5, acquired.length()));

		((Button)findViewById(R.id.cinemaShow)).setText(cinemaName);
		((Button)findViewById(R.id.cinemaShow)).setTextColor(getResources().getColor(R.color.gray12));
		
		 findViewById(R.id.cinemaAdressShow).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		// showDateItem uses rltime for its background, so this method must run before any day is
		// shown.
		rltime = (RelativeLayout)findViewById(R.id.rltime);
	}
}

/*
 * Shows the screenings of one film at one cinema for up to three days and returns the one the user
 * taps. init reads a serialized Showing from the launching intent, takes the first venue of the
 * ShowingItem whose activity id matches "aid", and relabels the three date tabs from that venue's
 * dates. showDateItem then rebuilds a grid of three cells per row for the chosen day. Tapping a
 * date tab calls setDateBackground and showDateItem with the same index. Tapping a cell packs that
 * screening into a bundle, sets result 1 with an intent naming SeatConfirmActivity, and finishes
 * without starting it.
 */
package com.nortenia.sns.eticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.Showing;
import com.nortenia.sns.structure.ShowingItem;
import com.nortenia.sns.structure.ShowingItemVenueItem;
import com.nortenia.sns.structure.ShowingItemVenueItemDate;
import com.nortenia.sns.structure.ShowingItemVenueItemDateItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.nortenia.base.BaseActivity;

/**
 * Lets the user pick another screening of the same film at the same cinema. The choice
 * goes back to the caller as result code 1.
 */
public class ChangeMovieTime extends BaseActivity{
    private Context context;
    /**
     * Used only to format device-clock days as yyyy-MM-dd for the first tab labels.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private String _cinemaId;
    private String cinemaName ;
    private String aid;
    private String cinemaTel;
    /**
     * Always empty; this is the "address" value sent back with a chosen screening.
     */
    private final String adress = "";
    private String venuebaidu_y;
    private String venuebaidu_x;
    private RelativeLayout rltime;
    private final int _dayIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_movie_time);
        // This must run before init, because the date labels, the grid and rltime all use views
        // looked up here.
        iniTopButtonView();
        // context must be set before init, because showDateItem uses it to create row layouts and
        // inflate cells.
        context = this;
        init();
    }
    private Showing show;
    @Override
    public void onClick(View v) {
    }
    private void init(){
        // The launching intent carries a bundle extra "bundle" holding a Serializable Showing under
        // "show"; the first venue of the film "aid" is used.
        Bundle extras = getIntent().getBundleExtra("bundle");
        show = (Showing) extras.getSerializable("show");
        aid = extras.getString("aid");
        _cinemaId = extras.getString("cinemaId");
        // Each matching item overwrites the previous one, so with several items for the same film
        // the last one wins, and elementAt(0) throws if that item has no venues. With no match the
        // venue stays null, the grid is never built and the tabs keep their clock labels.
        for (ShowingItem item : show._showingItems)
            if (item._activity_id.equals(aid))
                _showingItemVenueItem = item._showingItemVenueItems.elementAt(0);
        if (_showingItemVenueItem != null) {
            doFieldCountItem();
        }
    }
    private TextView _todayTv   = null;
    private TextView _tomorrowTv= null;
    private TextView _acquiredTv= null;
    private final Showing _showing = null;
    private ShowingItemVenueItem _showingItemVenueItem = null;
    /**
     * Maps the three tabs to indexes 0, 1 and 2, so the highlight and the list contents always
     * change together.
     */
    private final View.OnClickListener _dateOnClickListener = new View.OnClickListener(){//点了今天.明天.后天
        public void onClick(View v){
            if (v == _todayTv) {
                setDateBackground(0);
                showDateItem(0);
            } else if (v == _tomorrowTv) {
                setDateBackground(1);
                showDateItem(1);
            } else if (v == _acquiredTv) {
                setDateBackground(2);
                showDateItem(2);
            }
        }
    };

    private void doFieldCountItem(){
        int index = 0;
        Vector<ShowingItemVenueItemDate> showingItemVenueItemDates = _showingItemVenueItem._showingItemVenueItemDates;
        // index counts every date, but only the first three set a label. Each label cuts the first
        // five characters and ends at the trimmed length, so a value shaped yyyy-MM-dd becomes the
        // day word followed by MM.dd. A show date shorter than five characters throws.
        for(ShowingItemVenueItemDate venueItemDate:showingItemVenueItemDates){
            switch (index) {
                case 0:
                    _todayTv.setText("今天"
                            + venueItemDate._show_date.substring(5, venueItemDate._show_date.trim().length()).replace("-", "."));
                    break;
                case 1:
                    _tomorrowTv.setText("明天"
                            + venueItemDate._show_date.substring(5,
                            venueItemDate._show_date.trim().length()).replace("-", "."));
                    break;
                case 2:
                    _acquiredTv.setText("后天"
                            + venueItemDate._show_date.substring(5,
                            venueItemDate._show_date.trim().length()).replace("-", "."));
                    break;
                default:
                    break;
            }
            index++;
        }
        // Fills the grid for the first day; iniTopButtonView has already highlighted the first
        // tab.
        showDateItem(0);
    }
    /**
     * Rebuilds the list from scratch on every call. With no venue, or an index not below the
     * number of dates, the empty state is shown.
     */
    private void showDateItem(int index){
        LinearLayout nomessage =  (LinearLayout) findViewById(R.id.nomessage);
        LinearLayout fieldCountListLayout = (LinearLayout) findViewById(R.id.field_count_list_layout);
        // Clearing first means switching tabs never stacks a second grid under the first.
        fieldCountListLayout.removeAllViews();
        // An index past the list of dates, for example the third tab when the venue has two dates,
        // gives the empty background and message.
        if (_showingItemVenueItem == null || index >= _showingItemVenueItem._showingItemVenueItemDates.size()) {
            nomessage.setVisibility(View.VISIBLE);
            rltime.setBackgroundResource(R.drawable.tc_choosepricebg_empty);
            return;
        }
        ShowingItemVenueItemDate showingItemVenueItemDate = _showingItemVenueItem._showingItemVenueItemDates.elementAt(index);
        if(showingItemVenueItemDate._showingItemVenueItemDateItems.size() ==0){
            nomessage.setVisibility(View.VISIBLE);
            rltime.setBackgroundResource(R.drawable.tc_choosepricebg_empty);
        }else{
            rltime.setBackgroundResource(R.drawable.tc_choosepricebg);
            nomessage.setVisibility(View.INVISIBLE);
            LinearLayout rowLayout = null;
            // One params object is shared by all cells; weight 1 with fill width lets the three
            // cells of a row split its width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1.0f;
            View itemView = null;
            // 补空位凑满一行三个
            int count = showingItemVenueItemDate._showingItemVenueItemDateItems.size();
            ShowingItemVenueItemDateItem dateItem = null;
            // (count+2)/3*3 rounds up to a multiple of three. Count 4 gives 6 slots, so two rows,
            // the last holding one showing and two blank cells. A new row starts at each slot
            // index divisible by three.
            for(int i=0;i<(count+2)/3*3;i++){
                dateItem = i < count ? showingItemVenueItemDate._showingItemVenueItemDateItems.get(i) : null;
                if (i % 3 == 0) {
                    rowLayout = new LinearLayout(context);
                    fieldCountListLayout.addView(rowLayout);
                }
                itemView = LayoutInflater.from(context).inflate(R.layout.field_count_choose_item,null);
                // Positions past the showings fill the last row with blank cells.
                if(dateItem ==null){
                    itemView.setLayoutParams(layoutParams);
                    rowLayout.addView(itemView);
                    continue;
                }
                itemView.setOnClickListener(_filmItemOnClickListener);
                // The showing and its date travel in the tag, so the shared click listener can
                // build the result without searching the data again.
                Object[] objsObject = new Object[] { dateItem, showingItemVenueItemDate };
                itemView.setTag(objsObject);
                TextView timeTv = (TextView) itemView.findViewById(R.id.timeTv);
                TextView member_priceTv = (TextView) itemView.findViewById(R.id.member_priceTv);
                TextView formatTV = (TextView) itemView.findViewById(R.id.format);
                timeTv.setText(dateItem._time);
                timeTv.setTextColor(getResources().getColor(R.color.gray12));
                member_priceTv.setText("￥"+dateItem._member_price);
                member_priceTv.setTextColor(getResources().getColor(R.color.gray12));
                String tempString = null;
                // Format code "1" shows 2D and "2" shows 3D. A null or empty code defaults to 2D,
                // and any other code leaves the label empty.
                if(dateItem._format!=null&&!"".equals(dateItem._format)){
                    if("1".equals(dateItem._format)){
                        tempString = "2D";
                    }else if("2".equals(dateItem._format)){
                        tempString = "3D";
                    }
                }else{
                    tempString = "2D";
                }
                formatTV.setText(tempString);
                formatTV.setTextColor(getResources().getColor(R.color.global_content_Color));
                itemView.setLayoutParams(layoutParams);
                rowLayout.addView(itemView);
            }
        }
    }

    private final View.OnClickListener _filmItemOnClickListener = new View.OnClickListener(){//选片
        public void onClick(View v) {
            Object[] objsObject = (Object[]) v.getTag();
            ShowingItemVenueItemDateItem  dateItem = (ShowingItemVenueItemDateItem) objsObject[0];
            ShowingItemVenueItemDate venueItemDate = (ShowingItemVenueItemDate) objsObject[1];
            intent = new Intent(ChangeMovieTime.this,SeatConfirmActivity.class);
            Bundle bundle = new Bundle();
            // The cinema name is read from the launching intent at tap time and sent under
            // "timeTV", "filmName", "cinameName" and "cinemaName".
            cinemaName = getIntent().getBundleExtra("bundle").getString("cinemaName");
            bundle.putString("timeTV", cinemaName);
            // timeDataTV joins the show date and the cell's time with one space.
            bundle.putString("timeDataTV", (new StringBuilder(
                    String.valueOf(venueItemDate._show_date))).append(" ").append(dateItem._time).toString());
            bundle.putString("filmName", cinemaName);
            bundle.putString("showid", dateItem._show_id);
            bundle.putString("house_name", dateItem._house_name);
            bundle.putString("cinameName", cinemaName);
            bundle.putString("price", dateItem._price);
            bundle.putString("vipPrice", dateItem._member_price);
            bundle.putString("aid", aid);
            bundle.putString("cinemaId", _cinemaId);
            bundle.putString("cinemaName", cinemaName);
            bundle.putString("tel", cinemaTel);
            // dayIndex is 0 whichever tab was chosen.
            bundle.putInt("dayIndex", 0);// 时间
            bundle.putString("address", adress);
            bundle.putString("venuebaidu_y", venuebaidu_y);
            bundle.putString("venuebaidu_x", venuebaidu_x);
            intent.putExtras(bundle);
            // The intent only carries data back; SeatConfirmActivity is named in it but not
            // started here, so the caller acts on result 1.
            setResult(1, intent);
            finish();
        }
    };

    private void setDateBackground(int state){//切换日期选中状态
        // All three tabs are reset first. The chosen one then gets the selected background and the
        // highlight text color, and the other two get gray. A state outside 0 to 2 performs only
        // the reset, which leaves the first tab with the selected background and the text colors
        // unchanged.
        _todayTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
        _tomorrowTv.setBackgroundResource(R.drawable.king);
        _acquiredTv.setBackgroundResource(R.drawable.king);
        switch (state) {
            case 0://点的今天
                _todayTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
                _todayTv.setTextColor(Color.parseColor("#3CA3FF"));
                _tomorrowTv.setTextColor(getResources().getColor(R.color.gray12));
                _acquiredTv.setTextColor(getResources().getColor(R.color.gray12));
                _tomorrowTv.setBackgroundResource(R.drawable.king);
                _acquiredTv.setBackgroundResource(R.drawable.king);
                break;
            case 1://点的明天
                _tomorrowTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
                _todayTv.setTextColor(getResources().getColor(R.color.gray12));
                _tomorrowTv.setTextColor(Color.parseColor("#3CA3FF"));
                _acquiredTv.setTextColor(getResources().getColor(R.color.gray12));
                _todayTv.setBackgroundResource(R.drawable.king);
                _acquiredTv.setBackgroundResource(R.drawable.king);
                break;
            case 2://点的后天
                _acquiredTv.setBackgroundResource(R.drawable.tc_choosethe_timeed);
                _todayTv.setTextColor(getResources().getColor(R.color.gray12));
                _tomorrowTv.setTextColor(getResources().getColor(R.color.gray12));
                _acquiredTv.setTextColor(Color.parseColor("#3CA3FF"));
                _todayTv.setBackgroundResource(R.drawable.king);
                _tomorrowTv.setBackgroundResource(R.drawable.king);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result  = true;
        // Only the first back press finishes here; held-key repeats and other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class still handles the touch, but the event is always reported as not
        // consumed.
        super.onTouchEvent(event);
        return false;
    }
    private void iniTopButtonView(){//设置顶部的日期选择（今天.明天.后天）
        _todayTv = (TextView)findViewById(R.id.field_count_today);
        _todayTv.setOnClickListener(_dateOnClickListener);
        _tomorrowTv = (TextView)findViewById(R.id.field_count_tomorrow);
        _tomorrowTv.setOnClickListener(_dateOnClickListener);
        _acquiredTv = (TextView)findViewById(R.id.field_count_acquired);
        _acquiredTv.setOnClickListener(_dateOnClickListener);
        setDateBackground(0);

        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        // 24*60*60*1000 is 86,400,000 ms, one day. Doubled it is 172,800,000, still within int
        // range, so the product does not overflow before it is added to the long.
        Date tomorrow = new Date(currentTime + 24*60*60*1000);
        Date Acquired = new Date(currentTime + 24*60*60*1000*2);
        String today = format.format(currentDate);
        String tomorrow1 = format.format(tomorrow);
        String acquired = format.format(Acquired);
        // substring(5) drops the year and leaves MM-dd. doFieldCountItem later replaces these
        // labels with day words and dotted dates when venue data exists.
        _todayTv.setText(today.substring(5,today.length()));
        _tomorrowTv.setText(tomorrow1.substring(5,tomorrow1.length()));
        _acquiredTv.setText(acquired.substring(5,acquired.length()));
        // rltime is looked up last, but showDateItem first runs from init, after this method
        // returns, so the field is set by then.
        rltime = (RelativeLayout) findViewById(R.id.rltime);
    }
}

/*
 * Lists movies or shows from a LinkedList of MainObj in listview_item_ticketlist rows. Each row
 * has a poster, a title, detail lines and a ticket button whose action depends on the mode fixed
 * at construction. getView inflates and adjusts a row once, then binds the item at the position on
 * every call. In movie mode the button opens DistrictCinemaTicketsActivityNew for that item and is
 * shown only when the item's state is 1. In show mode it opens a dialog whose confirm button
 * starts the phone dialer.
 */
package com.taldenex.app.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.widget.BaseTextView;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.MainObj;
import com.nortenia.sns.tickets.DistrictCinemaTicketsActivityNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class TicketListAdapter extends BaseAdapter {

	private LinkedList<MainObj> list = null;
	private final Activity activity;
	private LayoutInflater infater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	//电影  true     演出 false
	private final boolean isMovie; 
	private final int movieType;

	public TicketListAdapter(Activity activity, LinkedList<MainObj> list, boolean isMovie, int movieType) {
		this.activity = activity;
		this.list = list;
		// Unlike the adapters above, this one also caches images on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).cacheOnDisc(true).showImageOnLoading(R.drawable.empty_photo).build();
		infater = LayoutInflater.from(activity);
		this.isMovie = isMovie;
		this.movieType = movieType;
	}

	@Override
	public int getCount() {
		// The list must not be null, because no empty fallback is applied here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		// The incoming convertview is kept aside so the inflate test below still sees whether a
		// row was passed in, since convertview itself is reassigned afterwards.
		final View view = convertview;
		ViewHolder holder = new ViewHolder();
		final MainObj model = list.get(position);
		if(view == null){
			convertview = infater.inflate(R.layout.listview_item_ticketlist, null);
			holder.tvTitle = (BaseTextView) convertview.findViewById(R.id.tvTitle);
			holder.ivHeadImage = (ImageView) convertview.findViewById(R.id.ivHeadImage);
			holder.tvStarring = (BaseTextView) convertview.findViewById(R.id.tvStarring);
			holder.tvType = (BaseTextView) convertview.findViewById(R.id.tvType);
			holder.tvArea = (BaseTextView) convertview.findViewById(R.id.tvArea);
			holder.ivTicket = (ImageView) convertview.findViewById(R.id.ivTicket);
			holder.tvScores = (BaseTextView)convertview.findViewById(R.id.tvScores);
			BaseUtil.LogII(movieType);
			// isMovie never changes for an adapter, so hiding the score and shrinking the bottom
			// margin once at inflate time stays correct for every recycled row. The margin is 6
			// scaled by AppConstant.density, for example 12 px at density 2.
			if(!isMovie){
				convertview.findViewById(R.id.tvScores).setVisibility(View.GONE);
				//演出类  打分不显示
				RelativeLayout rlLayout = (RelativeLayout) convertview.findViewById(R.id.rl);
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rlLayout.getLayoutParams();
				lParams.bottomMargin = (int) (6*AppConstant.density);
				rlLayout.setLayoutParams(lParams);
			}
			// The poster is a fifth of the screen wide, with its height 1.3 times its width. On a
			// 1080 px screen it is 1080/5 = 216 px wide and (int)(216*1.3) = 280 px high, because
			// the integer division happens before the multiply.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.ivHeadImage.getLayoutParams();
			lParams.width = AppConstant.screenWidth / 5;
			lParams.height =(int)(AppConstant.screenWidth / 5 * 1.3);
			holder.ivHeadImage.setLayoutParams(lParams);
			convertview.setTag(holder);
		}else {
			holder= (ViewHolder) convertview.getTag();
		}
		
		// A new listener on each bind captures this row's model, so a recycled row acts on the
		// current item.
		holder.ivTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if(isMovie){
				Intent intent = new Intent();
				intent = new Intent(activity,DistrictCinemaTicketsActivityNew.class);
				intent.putExtra("title", model.getTitle());
				intent.putExtra("id", model.getId());
				intent.putExtra("from", "DetailPageActivity");
				activity.startActivity(intent);
			}else{//  演出类型则弹框
				  new AlertDialog.Builder(activity).setTitle("演唱类请拨打客服热线预定").setMessage("4000-123-456").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_DIAL only puts the number into the dialer, and the user still has
						// to place the call.
						Uri uri = Uri.parse("tel:4000123456");
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						activity.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 显示取消按钮
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 使对话框消失
					}
				}).show();// 在按键响应事件中显示此对话框
			}
			}
		});
		
		imageLoader.displayImage(model.getImgUrl(), holder.ivHeadImage, options);
		// These view tags record the poster's image URL, the item id as an Integer, and the kind,
		// "film" or "show", on the starring line.
		holder.ivHeadImage.setTag(model.getImgUrl());
		holder.tvTitle.setText(model.getTitle());
		holder.tvTitle.setTag(Integer.valueOf(model.getId()));
		if(isMovie){
			holder.tvStarring.setText("主演："+model.getArtist());
			holder.tvStarring.setTag("film");
			holder.tvType.setText("类型："+model.getMovieType());
			holder.tvArea.setText("上映日期："+model.getStart_date());
			holder.tvScores.setText(model.getMyscores());
			//可购票 则显示打分按钮  还是  不能购票只显示上映日期
			if(model.getState() == 1){
				holder.ivTicket.setVisibility(View.VISIBLE);
				holder.tvScores.setVisibility(View.VISIBLE);
				holder.tvArea.setVisibility(View.GONE);
			}else{
				holder.ivTicket.setVisibility(View.GONE);
				holder.tvScores.setVisibility(View.GONE);
				holder.tvArea.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tvStarring.setTag("show");
			holder.tvType.setText("价格："+model.getPrice());
			
			holder.tvStarring.setText("场地："+model.getArea());
			holder.tvArea.setText("时间："+model.getStart_date());
			// In show mode the ticket button's visibility is never changed, so it keeps the
			// layout's setting. Only its icon follows product_status, and a value of 1 selects
			// tc_shopinglar.
			if (model.getProduct_status() == 1) {  //可预定
				holder.ivTicket.setImageResource(R.drawable.tc_shopinglar);
			} else {
				holder.ivTicket.setImageResource(R.drawable.tc_shopingbook);
			}
		}
		
		return convertview;
	}

	static class ViewHolder {
		private BaseTextView tvTitle;
		private BaseTextView tvStarring;
		private BaseTextView tvType;
		private BaseTextView tvArea;
		private ImageView ivHeadImage;
		private ImageView ivTicket;
		private BaseTextView tvScores;
	}

}

/*
 * Lists BackgroundSetting choices, each row showing a banner image, an optional title and a mark
 * on the selected entry. getView reuses recycled rows through a ViewHolder stored as the view tag.
 * Banners load through the shared universal image loader, using display options built once in the
 * constructor. The entry whose selected flag equals 1 gets the check mark and the tc_bgbgb frame.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.BackgroundSetting;
import com.nortenia.sns.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class BackgroundSttingAdapter extends BaseAdapter{
	private ArrayList<BackgroundSetting> list;
	private BackgroundSetting backgroundSetting;
	private OnCtrlClickListener onCtrlClickListener;
	private Context ctx;
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options =null;
	public BackgroundSttingAdapter(ArrayList<BackgroundSetting> list,Context ctx){
		this.ctx = ctx;
		this.list = list;
		// The options keep banners in memory and disc cache, round their corners with radius 3,
		// stretch them to the exact view size and reset the view before loading, so a recycled row
		// does not briefly show its previous banner.
		options=new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(null)
        .displayer(new RoundedBitmapDisplayer(3)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
        .resetViewBeforeLoading(true)
        .build();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows instead of a failure.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View index, ViewGroup arg2) {
		
		ViewHolder holder;
		// A holder is created only for a newly inflated row; a recycled row supplies its holder
		// from the tag, so every value bound below is written again on each pass.
		if(index ==null){
			index = LayoutInflater.from(ctx).inflate(R.layout.background_lstv, null);
			holder = new ViewHolder();
			holder.back_img = (ImageView) index.findViewById(R.id.back_img);
			holder.back_txt = (TextView) index.findViewById(R.id.back_txt);
			holder.back_img_yes = (ImageView) index.findViewById(R.id.back_img_yes);
			index.setTag(holder);
		}else{
			holder =(ViewHolder) index.getTag();
		}
		
		backgroundSetting = list.get(position);
		if(backgroundSetting!=null&&!"".equals(backgroundSetting)){
			String imageUrl=backgroundSetting.getBanner_url();
			String title=backgroundSetting.getTitle();
        // A null or empty title leaves the text view as it is.
        if(title != null&&!"".equals(title)){
        	holder.back_txt.setText(title);
    		holder.back_txt.setVisibility(View.VISIBLE);
        }
			if (!TextUtils.isEmpty(imageUrl)) {
				// Any exception from displayImage is caught and printed, so one bad URL does not
				// stop the row from being returned.
				try {
					imageLoader.displayImage(imageUrl, holder.back_img,options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			System.out.println("imageUrl>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+imageUrl);
			// Both branches set the mark and the frame, so a recycled row never keeps the
			// highlight of the entry it showed before; any selected value other than 1, such as 0,
			// takes the second branch.
			if(backgroundSetting.getSelected()==1){
				holder.back_img_yes.setVisibility(View.VISIBLE);
				ViewUtil.setBackground(ctx, holder.back_img, R.drawable.tc_bgbgb);
			}else{
				holder.back_img_yes.setVisibility(View.GONE);
				ViewUtil.setBackground(ctx, holder.back_img,0);
			}
		}
		
		return index;
	}
	private static class ViewHolder {
		ImageView back_img;
		ImageView back_img_yes;
		TextView back_txt;
	}

	public void setOnCtrlClickListener(OnCtrlClickListener onCtrlClickListener) {
		this.onCtrlClickListener = onCtrlClickListener;
	}
	public OnCtrlClickListener getOnCtrlClickListener() {
		return onCtrlClickListener;
	}

	/**
	 * Declares no methods; an instance is only stored and returned through the setter and getter.
	 */
	public interface OnCtrlClickListener {

	}
}

/*
 * Shows a list of StarLinkBean entries as rows with a thumbnail, a title, a formatted publish time
 * and an indented description, and opens another screen when a row is tapped. getView inflates or
 * reuses a star_home_page_lstv row through a ViewHolder, fills it from the bean, and attaches a
 * click listener to the whole row. The listener picks the target activity from the entry's source
 * type and passes kind, id, title and the full image URL as intent extras.
 */
package com.taldenex.app.android.adapter;

import com.nortenia.sns.WholeData;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.activity.AdvertisingInfoActivity;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.bean.StarLinkBean;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.TimeUtils;
import com.nortenia.sns.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StarHomePageAdapter extends BaseAdapter {

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final ArrayList<StarLinkBean> starLinkDatas;
	private final DisplayImageOptions options;
	private final Activity cxt;
	public StarHomePageAdapter(final Activity cxt, final ArrayList<StarLinkBean> starLinkDatas) {
		this.cxt = cxt;
		this.starLinkDatas = starLinkDatas;
		// The empty-photo placeholder shows while an image loads, and the memory cache is off in
		// low-memory mode.
		options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).showImageOnLoading(R.drawable.empty_photo).build();
	}

	@Override
	public int getCount() {
		return starLinkDatas == null ? 0 : starLinkDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so item lookup goes through the list handed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		ImageView star_home_page_img;
		TextView start_home_title;
		TextView start_home_time;
		TextView start_home_content;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.star_home_page_lstv, null);
			holder = new ViewHolder();
			holder.star_home_page_img = (ImageView) convertView.findViewById(R.id.star_home_page_img);
			holder.start_home_title = (TextView) convertView.findViewById(R.id.start_home_title);
			holder.start_home_time = (TextView) convertView.findViewById(R.id.start_home_time);
			holder.start_home_content = (TextView) convertView.findViewById(R.id.start_home_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StarLinkBean star = starLinkDatas.get(position);
		if (star != null) {
			// Thumbnail paths are relative. WholeData.imgUrl is prefixed here and again for the
			// imgurl extra, so both give the same address.
			imageLoader.displayImage(WholeData.imgUrl + star.getLitpic(), holder.star_home_page_img, options);
			holder.start_home_title.setText(star.getTitle());
			holder.start_home_time.setText(TimeUtils.convert(star.getPubdate()));
			// Four leading spaces indent the trimmed description like the start of a paragraph.
			holder.start_home_content.setText("    "+star.getDescription().trim());
		}
		// The listener is reattached on every bind so that a recycled row opens the entry now at
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String source_type =  star.getSource_type();
				// The id arrives as a string and is parsed here, so the target activity receives
				// the "id" extra as an int.
				final int id = Integer.valueOf(star.getId()) ;
				// For example, source type "film" opens DetailPageActivity with kind "film". Any
				// other value, including null, opens AdvertisingInfoActivity, and that intent also
				// carries the entry's url.
				Intent intent = null;
				//演会 电影为详情  url为其他
				if ("ent".equals(source_type) || "film".equals(source_type) ||"show".equals(source_type)) {
					 intent = new Intent(cxt, DetailPageActivity.class);
				}else{
					 intent = new Intent(cxt, AdvertisingInfoActivity.class);
					 intent.putExtra("url", star.getUrl());
				}
				intent.putExtra("kind", source_type);
				intent.putExtra("id",id);
                intent.putExtra("title", star.getTitle());
				intent.putExtra("imgurl", WholeData.imgUrl + star.getLitpic() );
				cxt.startActivity(intent);
			}
		});
		return convertView;
	}

}

/*
 * Binds a list of SeekStarBean search results to add_starchaser_lstv rows, each showing the star's
 * cover, name and activity text plus a follow toggle button. getView inflates a row or reuses one,
 * keeps its child views in a ViewHolder, and fills them from the bean at that position. Taps on
 * the button are not handled here. They go to the OnAddStarchaserListener registered through
 * setOnAddStarchaserListener, together with the row position, the star id and the row's current
 * follow state.
 */
package com.taldenex.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchStarchaserAdapter extends BaseAdapter {

	private final ImageLoader inageLoader = ImageLoader.getInstance();
	private final Context context;
	private final DisplayImageOptions options;
	private final ArrayList<SeekStarBean> starLists;

	public SearchStarchaserAdapter(final Context contet, final ArrayList<SeekStarBean> starLists) {
		context = contet;
		this.starLists = starLists;
		// Memory caching is off when AppConstant.IsLowMemory is set, and the header placeholder
		// shows until the cover has loaded.
		options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).showImageOnLoading(R.drawable.placeholder_header).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return starLists == null ? 0 : starLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers take the bean from the list they passed in, by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		ImageViewRoundAbs add_star_headImage;
		TextView add_star_name;
		TextView add_star_content;
		ImageView add_btn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_starchaser_lstv, null);
			holder = new ViewHolder();
			holder.add_star_headImage = (ImageViewRoundAbs) convertView.findViewById(R.id.add_star_headImage);
			holder.add_star_name = (TextView) convertView.findViewById(R.id.add_star_name);
			holder.add_star_content = (TextView) convertView.findViewById(R.id.add_star_content);
			holder.add_btn = (ImageView) convertView.findViewById(R.id.add_btn);
			// A freshly inflated row starts with the add background, and the bound star's status
			// replaces it further down.
			ViewUtil.setBackground(context,holder.add_btn, R.drawable.add_star_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SeekStarBean star = starLists.get(position);
		if (star != null) {
			inageLoader.displayImage(star.getCover_url(), holder.add_star_headImage.getImageView(), options);
			holder.add_star_name.setText(star.getCh_name());
			holder.add_star_content.setText(star.getActive());
			 // True only when status is exactly "1". isAdd is captured along with position and
			 // star, so the listener reports the state the row showed when it was bound.
			 final boolean isAdd = star.getStatus().equals("1") ? true:false;
			ViewUtil.setBackground(context, holder.add_btn, isAdd?R.drawable.cancle_star_bg_selector:R.drawable.add_star_bg );
			// A new listener is set on every bind, because a recycled row would otherwise report
			// the star it showed before.
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if (onAddStarchaserListener != null) {//status  0   未追过    1   已追过
						 onAddStarchaserListener.addOrExitStar(position, star.getStar_id() ,isAdd);
					 }
				}
			});
		}
		return convertView;
	}

	public interface OnAddStarchaserListener{
		public void addOrExitStar(final int position, final String star_id,final boolean isAdd);
	} 
	private OnAddStarchaserListener onAddStarchaserListener;
	public void setOnAddStarchaserListener(OnAddStarchaserListener onAddStarchaserListener) {
		this.onAddStarchaserListener = onAddStarchaserListener;
	}

}

/*
 * Turns a LinkedList of SeekStarBean stars into add_starchaser_lstv rows with a cover, a name,
 * activity text and a follow toggle button. It also draws separators according to each row's place
 * in the list. getView inflates a row or reuses one through a ViewHolder, binds the bean, and then
 * sets the visibility of the top line, the bottom line and the divider from the position. Button
 * taps go to the OnAddStarchaserListener registered through setOnAddStarchaserListener, along with
 * the position and the whole bean.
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

import java.util.LinkedList;

/**
 * 影星追星
 */
public class StarchaserAdapter extends BaseAdapter {

	private final Context context;
	private final LinkedList<SeekStarBean> starLists;
	private final ImageLoader inageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;

	public StarchaserAdapter(Context contet, LinkedList<SeekStarBean> starLists) {
		this.context = contet;
		this.starLists = starLists;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).showImageOnLoading(R.drawable.placeholder_header).build();
	}

	@Override
	public int getCount() {
		return starLists == null ? 0 : starLists.size();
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
		ImageViewRoundAbs add_star_headImage;
		TextView add_star_name;
		TextView add_star_content;
		ImageView add_btn;
		ImageView ivDivider;
		ImageView add_starchaser_bottom_line;
		ImageView add_starchaser_top_line;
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
			holder.ivDivider = (ImageView) convertView.findViewById(R.id.ivDivider);
			holder.add_starchaser_bottom_line = (ImageView) convertView.findViewById(R.id.add_starchaser_bottom_line);
			holder.add_starchaser_top_line = (ImageView) convertView.findViewById(R.id.add_starchaser_top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SeekStarBean star = starLists.get(position);
		if (star != null) {
			// Status "1" selects the cancel background selector, and any other status selects the
			// add background.
			boolean isAdd = star.getStatus().equals("1") ? true : false;
			ViewUtil.setBackground(context, holder.add_btn, isAdd ? R.drawable.cancle_star_bg_selector : R.drawable.add_star_bg);

			inageLoader.displayImage(star.getCover_url(), holder.add_star_headImage.getImageView(), options);
			holder.add_star_name.setText(star.getCh_name());
			holder.add_star_content.setText(star.getActive());
			// The listener is rebound on every call so that a recycled row sends its current
			// position and star. The listener receives the bean itself and can read its status to
			// decide between following and leaving.
			holder.add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddStarchaserListener != null) {
						onAddStarchaserListener.addOrExitStar(position, star);
					}
				}
			});
		}

		// These visibility steps run even when the bean is null, since they depend only on
		// position. Both branches set visibility explicitly because a recycled row may still carry
		// the state of the row it showed before.
		if (position == 0) {
			holder.add_starchaser_top_line.setVisibility(View.VISIBLE);
		} else {
			holder.add_starchaser_top_line.setVisibility(View.GONE);
		}

		// With three stars, row 0 shows the top line and the divider, row 1 shows only the
		// divider, and row 2 shows the bottom line without a divider. With a single star, the row
		// shows both the top and bottom lines and no divider.
		if (starLists.size() - 1 == position) {
			holder.add_starchaser_bottom_line.setVisibility(View.VISIBLE);
			holder.ivDivider.setVisibility(View.GONE);
		} else {
			holder.add_starchaser_bottom_line.setVisibility(View.GONE);
			holder.ivDivider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public interface OnAddStarchaserListener {
		public void addOrExitStar(final int position, final SeekStarBean star);
	}

	private OnAddStarchaserListener onAddStarchaserListener;

	public void setOnAddStarchaserListener(OnAddStarchaserListener onAddStarchaserListener) {
		this.onAddStarchaserListener = onAddStarchaserListener;
	}

}

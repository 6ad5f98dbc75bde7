/*
 * Binds a list of comments to rows showing the author's avatar, name, time and text, with avatars
 * loaded by the shared ImageLoader; each row's views are reused through a ViewHolder kept in the
 * row's tag.
 */
package com.taldenex.app.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.app.android.bean.CommentBean;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {
	private List<CommentBean> list = null;
	private LayoutInflater infater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	private final Activity activity;

	public CommentListAdapter(Activity activity, List<CommentBean> list) {
		this.activity = activity;
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
		this.list = list;
		// Shows the empty_photo drawable while an avatar loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo).build();
		infater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = convertview;
		// A fresh holder is made on every call, but for a recycled view it is replaced by the
		// holder stored when that view was inflated.
		ViewHolder holder = new ViewHolder();
		CommentBean model = list.get(position);
		if (view == null) {
			view = infater.inflate(R.layout.listview_item_comment, null);
			holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			holder.ivHeadImage = (ImageViewRoundAbs) view
					.findViewById(R.id.ivHeadImage);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
			// Avatar width is an eighth of the screen width, for example 135 on a 1080-wide
			// screen.
			holder.ivHeadImage.setWidth((int) (AppConstant.screenWidth / 8));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Image, name, time and text are set on every call, so a recycled row never keeps the
		// previous comment's values.
		imageLoader.displayImage(model.getAvatar(),
				holder.ivHeadImage.getImageView(), options);
		holder.ivHeadImage.setTag(model.getAvatar());
		holder.tvUserName.setText(model.getUsername());
		holder.tvTime.setText(model.getCtime());
		holder.tvComment.setText(model.getContent());
		return view;
	}

	static class ViewHolder {
		private TextView tvUserName, tvTime, tvComment;
		private ImageViewRoundAbs ivHeadImage;

	}

}

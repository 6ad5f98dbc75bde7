/*
 * Binds OrderObj entries to order rows: name, state, price, ticket count, time and an icon. Row
 * views are reused through a ViewHolder kept in each row's tag. Icons go through an
 * AsyncImageLoader created with this adapter's context.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.app.android.imageutils.AsyncImageLoader;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.OrderObj;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLisetAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<OrderObj> datas = new ArrayList<OrderObj>();
	private final AsyncImageLoader asyncImageLoader;

	public MyOrderLisetAdapter(Context context, List<OrderObj> data,
			ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.datas = data;
		// Each adapter builds its own loader rather than taking a shared instance.
		this.asyncImageLoader = new AsyncImageLoader(context);
	}

	public void setData(List<OrderObj> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_list_item,
					null);
			holder.orderIcon = (ImageView) convertView
					.findViewById(R.id.orderIcon);
			holder.orderName = (TextView) convertView
					.findViewById(R.id.orderName);
			holder.orderStates = (TextView) convertView
					.findViewById(R.id.orderStates);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.orderPrice);
			holder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);
			holder.orderTime=(TextView)convertView
					.findViewById(R.id.orderTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so a recycled row would keep the previous order's texts and
		// icon.
		OrderObj obj = datas.get(position);
		if (obj != null) {
			holder.orderName.setText(obj.getOrderName());
			// State "paid", price 25 and count 2 appear as "[paid]", "￥25" and "2张".
			holder.orderStates.setText("["+ obj.getOrderStates()+"]");
			holder.orderPrice.setText("￥"+ obj.getOrderPrice());
			holder.orderCount.setText(obj.getOrderConut() + "张");
			holder.orderTime.setText(obj.getOrderTime());
			// The icon is tagged with the current order's URL before loadBitmap gets the same
			// view, so a recycled icon never carries its old order's tag.
			holder.orderIcon.setTag(obj.getImgUrl());
			asyncImageLoader.loadBitmap(obj.getImgUrl(), holder.orderIcon);

		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView orderName;
		public ImageView orderIcon;
		public TextView orderPrice;
		public TextView orderStates;
		public TextView orderCount;
		public TextView orderTime;

	}
}

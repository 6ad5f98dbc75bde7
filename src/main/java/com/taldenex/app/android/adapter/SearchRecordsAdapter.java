/*
 * Lists saved search records, with a text filter and a clear-all row. Rows are drawn from
 * fullList, while mOriginalValues keeps a copy of the records given at construction. ArrayFilter
 * matches against that copy and replaces fullList with the result, with the clear-all text
 * appended as the last entry. The clear-all row is drawn centred in blue and reports taps to
 * OnCtrlListener.onClearAll; other rows show the record in black.
 */
package com.taldenex.app.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: SearchRecordsAdapter
 * </p>
 * <p>
 * Description:查找保存历史记录的适配器
 * </p>
 */
public class SearchRecordsAdapter extends ArrayAdapter<String> implements
		Filterable {

	private OnCtrlListener onCtrlListener;
	private LayoutInflater layoutInflater;
	/**
	 * Starts as the constructor's list and is replaced by each filter result; getCount, getItem
	 * and getView read it instead of ArrayAdapter's own storage.
	 */
	private ArrayList<String> fullList;
	private ArrayList<String> mOriginalValues;
	private SearchRecordsAdapter.ArrayFilter mFilter;
	private String clear_all;

	public SearchRecordsAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {

		super(context, resource, textViewResourceId, objects);

		// The cast requires the list passed in to be an ArrayList; any other List throws
		// ClassCastException.
		this.fullList = (ArrayList<String>) objects;
		// Every filter run matches against the copy taken here.
		mOriginalValues = new ArrayList<String>(fullList);
		layoutInflater = LayoutInflater.from(context);
		clear_all = getContext().getResources().getString(R.string.clearAll);

	}

	@Override
	public int getCount() {
		return fullList.size();
	}

	@Override
	public String getItem(int position) {
		return fullList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		LogUtil.loge("position:" + position);
		LogUtil.loge("size:" + getCount());
		View view;

		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.item_user_search, parent,
					false);
		} else {
			view = convertView;
		}
		final int posi=position;
		TextView txtv = (TextView) view.findViewById(R.id.txtv);
		final String value = fullList.get(position);
		LogUtil.loge("value的值是" + value);
		// Rows are told apart by text: a row equal to the clearAll string gets the clear-all style
		// and listener.
		if (clear_all.equals(value)) {
			LogUtil.loge("设置点击事件");
			view.setClickable(false);
			txtv.setText(clear_all);
			txtv.setTextColor(getContext().getResources().getColor(
					R.color.blue));
			txtv.setGravity(Gravity.CENTER);

			txtv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCtrlListener != null) {
						onCtrlListener.onClearAll(v, posi, value);
					}
				}
			});

		} else {
			// Because rows are recycled, removing the listener stops a row that last showed
			// clear-all from still reporting onClearAll.
			txtv.setOnClickListener(null);
			txtv.setClickable(true);
			txtv.setTextColor(getContext().getResources().getColor(
					R.color.black));
			txtv.setGravity(Gravity.LEFT);
			txtv.setText(value);
			view.setClickable(true);
		}
		return view;
	}

	public interface OnCtrlListener {

		public void onDelete(View view, int position, String value);

		public void onClearAll(View view, int position, String value);

	}

	public OnCtrlListener getOnCtrlListener() {
		return onCtrlListener;
	}

	public void setOnCtrlListener(OnCtrlListener onCtrlListener) {
		this.onCtrlListener = onCtrlListener;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Rebuilds the copy only when it has been set to null.
			if (mOriginalValues == null) {
				synchronized (lock) {
					mOriginalValues = new ArrayList<String>(fullList);
				}
			}

			// A null or empty prefix returns a new copy of all original records.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<String> list = new ArrayList<String>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matches substrings, ignoring case: 'Ab' matches both 'cab' and 'ABC'.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<String> values = mOriginalValues;
				int count = values.size();

				ArrayList<String> newValues = new ArrayList<String>(count);

				for (int i = 0; i < count; i++) {
					String item = values.get(i);
					if (item.toLowerCase().contains(prefixString)) {
						newValues.add(item);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results.values != null) {
				// fullList becomes the result list itself, and clear_all is appended to it, so
				// there is always one more row than results.count.
				fullList = (ArrayList<String>) results.values;
			} else {
				fullList = new ArrayList<String>();
			}
			fullList.add(clear_all);
			// With no matches the adapter is invalidated, even though the clear-all row is still
			// in fullList.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}

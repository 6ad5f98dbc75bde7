/*
 * Lists MainObj circles, each row showing a title, a label for the entry's type and an icon.
 * getView recycles rows through a ViewHolder kept as the view tag, and hides the join button and
 * image_quan once, when a row is first inflated. setLogo tags the icon with its image URL so the
 * AsyncImageLoader callback can find the row in the ListView. The callback sets the downloaded
 * drawable as the icon's background, and ic_launcher stands in until then.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.MainObj;

import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class CirclesChooseEnterAdapter extends BaseAdapter{
	public LayoutInflater inflater;
	private final AsyncImageLoader asyncImageLoader;
	private final ListView listView;
	private List<MainObj> datas;
	public CirclesChooseEnterAdapter(Context context,List<MainObj> datas,ListView listview){
		this.inflater = LayoutInflater.from(context);
		this.asyncImageLoader= AsyncImageLoader.getInstance();
		this.datas = datas;
		this.listView = listview;
	}
	public List<MainObj> getDatas() {
		return datas;
	}

	/**
	 * Replaces the list reference only; the ListView reflects it after notifyDataSetChanged.
	 */
	public void setDatas(List<MainObj> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas is dereferenced directly, so it must be set to a non-null list before the adapter
		// is attached.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View orignView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == orignView) {
			holder = new ViewHolder(); 
			orignView = inflater.inflate(R.layout.circles_list_view_adapter, null);
			holder.circles_icon = (ImageView) orignView.findViewById(R.id.circles_icon);
			holder.name = (TextView) orignView.findViewById(R.id.name);
			holder.info = (TextView) orignView.findViewById(R.id.info);
			holder.join = (Button) orignView.findViewById(R.id.join);
			holder.image_quan =((ImageView) orignView.findViewById(R.id.image_quan));
			// These views are hidden only at inflation; since nothing in getView shows them again,
			// recycled rows keep them hidden too.
			holder.image_quan.setVisibility(View.GONE);
			holder.join.setVisibility(View.GONE);
			orignView.setTag(holder);
		} else {
		   holder = (ViewHolder) orignView.getTag();
		}
		MainObj mo = datas.get(position);
		if (mo!=null) {
			holder.name.setText(mo.getTitle());
			// The comparison ignores case, so "FILM" also gives 电影; any type other than show or
			// film, for example "news", falls through to 八卦.
			if (mo.getType().equalsIgnoreCase("show"))
				holder.info.setText("演出");
			else if (mo.getType().equalsIgnoreCase("film"))
				holder.info.setText("电影");
			else 
				holder.info.setText("八卦");
			StringUtils.Judge(mo.getImgUrl());
			setLogo(holder,mo);
		}
		return orignView;
	}

	private void setLogo (ViewHolder holder,MainObj mo) {
		
		String imgPath = mo.getImgUrl();
        /* 为当前的listview显示的项设置tag
         * 这样才能从listview中找到要显示的项(View) */
		ImageView im = holder.circles_icon;
		// If two visible rows share one URL, findViewWithTag returns only the first match, so only
		// that row receives the late drawable.
		im.setTag(imgPath);
        //调用图片加载类，并用AsyncImageLoader.ImageCallback接口设置了一个回调函数
        Drawable cacheImage = asyncImageLoader.loadDrawableF(imgPath, new AsyncImageLoader.ImageCallback() {
        
            public void imageLoaded(
					Drawable imageDrawable, String imageUrl) {
            	 /* 通过图片的url，从listview中找到对应的项(View)
        	     * 然后，将加载成功的Drawable显示上去 */
                ImageView imageView = (ImageView)listView.findViewWithTag(imageUrl);
                if (imageView!=null&&imageDrawable!=null ) {
                	 // The drawable goes in as the background, the same slot the cached image and
                	 // the ic_launcher placeholder use below.
                	 imageView.setBackgroundDrawable(imageDrawable);
				}
             }
        });
    
        if (cacheImage != null) {
        	im.setBackgroundDrawable(cacheImage);
        }
        //如果内存中没有，则为ImageView设置默认显示ｐｉｃ
        else {
        	im.setBackgroundResource(R.drawable.ic_launcher);
        }
	}
	
	/**
	 * Holds the views of one recycled row, reached again through the view tag.
	 */
	private static class ViewHolder{
		public ImageView circles_icon;
		public ImageView image_quan;
		public TextView name;
		public TextView info;
		public Button join;
	}
}

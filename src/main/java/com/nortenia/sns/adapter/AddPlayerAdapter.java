/*
 * Binds a list of FriendsObj entries to list rows, each showing the entry's title and an avatar.
 * getView inflates a new row on every call, fills a ViewHolder and hands the avatar to setLogo.
 * setLogo tags the avatar's ImageView with the image URL so the AsyncImageLoader callback can find
 * that row in the shared ListView later. Until the callback delivers, a default avatar chosen by
 * the entry's sex field is shown.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class AddPlayerAdapter extends BaseAdapter{
	
	@SuppressWarnings("unused")
	private boolean isAddress=false;
	private AsyncImageLoader asyncImageLoader;
	ListView listView;
	private Igroup igroup;
	Context context;
	public LayoutInflater inflater;
	public List<FriendsObj> datas = new ArrayList<FriendsObj>();
	public String selectedId; // 选中的编号
	
	/**
	 * The ListView is kept so that image callbacks can search it by tag; the inflater is created
	 * once here and reused for every row.
	 */
	public AddPlayerAdapter(Context context,List<FriendsObj> datas,ListView lv, Igroup i){
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		asyncImageLoader= AsyncImageLoader.getInstance();
		listView = lv;
		igroup = i;
		this.context = context;
	}
	public void setIsAddress(boolean is){
		isAddress=is;
	}
	
	public void setSelected(String id) {
		this.selectedId = id;
	}
	/**
	 * Only the list reference is swapped; the ListView redraws from it once the caller triggers
	 * notifyDataSetChanged.
	 */
	public void setData(List<FriendsObj> datas){
		this.datas = datas;
	}
	@Override
	public int getCount() {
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
		ViewHolder holder = new ViewHolder();
		// Every call inflates a fresh row, so each ViewHolder belongs to exactly one new view.
		orignView = inflater.inflate(R.layout.friends_list_item2,null);
		holder.friendName =  (TextView)orignView.findViewById(R.id.firendName);
		holder.friendLogo = (ImageView) orignView.findViewById(R.id.firendLogo);
		holder.friendDesc = (TextView) orignView.findViewById(R.id.friendDesc);
		holder.addFriendsBut = (ImageView) orignView.findViewById(R.id.testButton);
		
		// A null entry still returns the inflated row, only left unfilled.
		final FriendsObj fobj = datas.get(position);
		if (fobj!=null) {
			holder.friendName.setText(fobj.getListTitle());
			if (!fobj.getIsAttention().equals("0") && !fobj.getIsAttention().equals("1")
					&& !fobj.getIsAttention().equals("2")) {
				fobj.getIsAttention().equals("3");
			}
			setLogo(holder,fobj);
		}
		return orignView;
	}
	
	private void setLogo (ViewHolder holder,FriendsObj i) {
		
		String imgPath = i.getImgUrl();
        /* 为当前的listview显示的项设置tag
         * 这样才能从listview中找到要显示的项(View) */
        holder.friendLogo.setTag(imgPath);
        //调用图片加载类，并用AsyncImageLoader.ImageCallback接口设置了一个回调函数
        Drawable cacheImage = asyncImageLoader.loadDrawableF(imgPath, new AsyncImageLoader.ImageCallback() {
        
            public void imageLoaded(
					Drawable imageDrawable, String imageUrl) {
            	 /* 通过图片的url，从listview中找到对应的项(View)
        	     * 然后，将加载成功的Drawable显示上去 */
                ImageView imageView = (ImageView)listView.findViewWithTag(imageUrl);
                // The row may have scrolled away or been rebound to another URL, and the load may
                // have failed, so either case is ignored.
                if (imageView!=null&&imageDrawable!=null ) {
                	 imageView.setImageDrawable(imageDrawable);
				}
             }
        });
    
        // A non-null return is a drawable the loader already holds and is shown at once; null
        // means the image will only arrive through the callback above.
        if (cacheImage != null) {
        	holder.friendLogo.setImageDrawable(cacheImage);
        }
        //如果内存中没有，则为ImageView设置默认显示ｐｉｃ
        else {
        	// The case-insensitive comparison means a sex value of "1" selects mr_nan; any other
        	// value, for example "2", selects mr_nv.
        	if (i.getSex().equalsIgnoreCase("1"))
        		holder.friendLogo.setImageResource(R.drawable.mr_nan);
        	else
        		holder.friendLogo.setImageResource(R.drawable.mr_nv);
        }
	}
	/**
	 * Holds the views found in one inflated row; getView fills friendName and friendLogo.
	 */
	private static class ViewHolder{
		public TextView friendName;
		public ImageView friendLogo;
		public TextView friendDesc;
		public ImageView addFriendsBut;
	}
}

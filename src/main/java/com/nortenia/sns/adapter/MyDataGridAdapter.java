/*
 * Fills grid cells from a list of "&"-separated strings, each cell showing a count, a category
 * label and an icon. getView splits the entry at its position. When the first token is "value", it
 * takes the count, image URL and category keyword from the next three tokens. The parsed values go
 * into instance fields, so every cell reads whatever was parsed last. The icon comes from the
 * shared AsyncImageLoader: a cached drawable is shown at once, otherwise the launcher icon stays
 * until the callback finds the cell again through its URL tag in the grid.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class MyDataGridAdapter extends BaseAdapter {
	public LayoutInflater inflater;
    private List<String> data=new ArrayList<String>();
    /**
     * These three fields outlive a single getView call, so an entry not starting with "value", or
     * naming an unlisted category, is shown with the count, label or URL set for an earlier cell.
     */
    private String showNums="";
    private String showNames="";
    private String imgUrl="";
    private final AsyncImageLoader asyncImageLoader;
    private final GridView gridView;
    public MyDataGridAdapter(Context context,GridView gridView,List<String> datas){
    	// from is LayoutInflater's static method, resolved by the field's type, so the still-null
    	// field is never dereferenced.
    	this.inflater=inflater.from(context);
    	this.asyncImageLoader=AsyncImageLoader.getInstance();
    	this.gridView=gridView;
    	// Only the list reference is kept, so later changes by the caller reach the grid once it
    	// is told the data changed.
    	this.data=datas;
    }
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        return data.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and searched for its three children; a recycled cell brings
        // its ViewHolder in its tag.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.player_grid_adapter,null);
            holder.player_icon=(ImageView)convertView.findViewById(R.id.player_icon);
            holder.nums=(TextView)convertView.findViewById(R.id.nums);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
       //获取默认的图像源的索引号
        int tempIconIndex=R.drawable.ic_launcher;
        if(this.data.size()!=0){
        	Log.i("BJW","adapter: dataSize:"+data.size());
        	// For example, "value&12&pic&event" becomes four tokens: count "12", image path "pic"
        	// and label "活动". An entry starting with "value" needs at least four tokens, or the
        	// indexing below throws.
        	String [] oneOfData=this.data.get(position).trim().split("&");
        	if(oneOfData[0].equalsIgnoreCase("value")){
        		showNums=oneOfData[1];
        		imgUrl=oneOfData[2];
        		if(oneOfData[3].equalsIgnoreCase("group")){
        			showNames="圈子";
        		}else if(oneOfData[3].equalsIgnoreCase("event")){
            		showNames="活动";
            	}else if(oneOfData[3].equalsIgnoreCase("star")){
            		showNames="追星";
            	}else if(oneOfData[3].equalsIgnoreCase("photo")){
            		showNames="照片";
            	}else if(oneOfData[3].equalsIgnoreCase("weibo")){
            		showNames="动态";
            	}else if(oneOfData[3].equalsIgnoreCase("friend")){
            		showNames="玩友";
            	}
        	}
        }
        holder.name.setText(showNames);
        holder.nums.setText(showNums);
        //异步提取图片，开始
        String imgPath=StringUtils.Judge(imgUrl);
        ImageView imageView=holder.player_icon;
        // The tag must be set before the load starts, because the callback looks the view up by
        // this path. If the cell has since been rebound to another path, the late image finds no
        // view and is dropped.
        imageView.setTag(imgPath);
    	Drawable cachedImage=asyncImageLoader.loadDrawableF(imgPath,
    			new AsyncImageLoader.ImageCallback(){
    				@Override
    				public void imageLoaded(Drawable imageDrawable,String imageUrl) {
    					ImageView imageViewByTag=(ImageView)gridView.findViewWithTag(imageUrl);
    					if((imageViewByTag!=null)&&(imageDrawable!=null)){
    						imageViewByTag.setImageDrawable(imageDrawable);
    					}
    				}
    	});
        // A non-null return means the drawable was already cached. Otherwise the default icon is
        // shown until the callback sets the loaded image.
        if(cachedImage!=null){
        	imageView.setImageDrawable(cachedImage);
        }else{
        	imageView.setImageResource(tempIconIndex);
        }
        //异步提取图片，结束
        
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(
        		AbsListView.LayoutParams.MATCH_PARENT,
        		AppConstant.screenWidth/3);
        // Each cell is a third of the screen width tall; on a 1080 px wide screen that is 360 px.
        convertView.setLayoutParams(params);
        return convertView;
    }
   private static class ViewHolder{
	    public TextView nums;
	    public TextView name;
  		public ImageView player_icon;
  	}
}

/*
 * Fills player grid cells from "&"-separated strings, each giving a count, an image path and a
 * category keyword when its first token is "value". The keyword maps to a Chinese label indented
 * with six spaces. Parsed values sit in instance fields shared by all getView calls. The icon is
 * shown from the loader's cache when present, otherwise as the logo drawable until the async
 * callback finds the cell by its URL tag in the grid. Every cell is sized to a third of the screen
 * width.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class PlayerGridAdapter extends BaseAdapter {
	public LayoutInflater inflater;
    private List<String> data=new ArrayList<String>();
    /**
     * These fields keep the last parsed values between calls, so an entry that doesn't start with
     * "value", or has an unknown keyword, shows values left by an earlier cell.
     */
    private String showNums="";
    private String showNames="";
    private String imgUrl="";
    private final AsyncImageLoader asyncImageLoader;
    private final GridView gridView;
    public PlayerGridAdapter(Context context,GridView gridView,List<String> datas){
    	// from is LayoutInflater's static method called through the still-null field; the call
    	// resolves by type and doesn't dereference it.
    	this.inflater=inflater.from(context);
    	this.asyncImageLoader=AsyncImageLoader.getInstance();
    	this.gridView=gridView;
    	this.data=datas;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and child lookups run only for new cells; a recycled cell gets its holder back
        // from the tag.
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
        if(this.data.size()!=0){
        	// For example, "value&3&pic&sayGood" yields count "3", path "pic" and label "
        	// 喜欢". Any entry starting with "value" must have four tokens, or indexing throws.
        	String [] oneOfData=this.data.get(position).trim().split("&");
        	if(oneOfData[0].equalsIgnoreCase("value")){
        		showNums=oneOfData[1];
        		imgUrl=oneOfData[2];
        		// Six keywords are recognised, compared ignoring case: group, event, wannaPlay,
        		// sayGood, star and photo.
        		if(oneOfData[3].equalsIgnoreCase("group")){
        			showNames="      圈子";
        		}else if(oneOfData[3].equalsIgnoreCase("event")){
            		showNames="      活动";
            	}else if(oneOfData[3].equalsIgnoreCase("wannaPlay")){
            		showNames="      想看";
            	}else if(oneOfData[3].equalsIgnoreCase("sayGood")){
            		showNames="      喜欢";
            	}else if(oneOfData[3].equalsIgnoreCase("star")){
            		showNames="      追星";
            	}else if(oneOfData[3].equalsIgnoreCase("photo")){
            		showNames="      照片";
            	}
        		
        	}
        }
        holder.name.setText(showNames);
        holder.nums.setText(showNums);
        //异步提取图片，开始
        String imgPath=StringUtils.Judge(imgUrl);
        ImageView imageView=holder.player_icon;
        // The tag lets the callback locate this view by path. A cell rebound to another path no
        // longer matches, so its stale image is dropped.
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
        // Cached images are shown straight away; otherwise the logo stays until the callback
        // replaces it.
        if(cachedImage!=null){
        	imageView.setImageDrawable(cachedImage);
        }else{
        	 imageView.setImageResource(R.drawable.logo);
        }
        //异步提取图片，结束
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(
        		AbsListView.LayoutParams.MATCH_PARENT,
        		AppConstant.screenWidth/3);
        // Fixes the cell height to a third of the screen width, e.g. 360 px on a 1080 px screen,
        // whatever the layout asks for.
        convertView.setLayoutParams(params);
        return convertView;
    }
   private static class ViewHolder{
	    public TextView nums;
	    public TextView name;
  		public ImageView player_icon;
  	}
}

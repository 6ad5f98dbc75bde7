/*
 * An EditText that appends text chunks, each wrapped in one span (a link, an image or character
 * styles), and treats every span as a block: Delete removes whole blocks touching the cursor
 * instead of one character. All add methods go through the overridden append, which enforces an
 * optional total length limit. The selection helpers share the cursor-widening lookup in
 * getCurrentSelectedSpanStyle.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.nortenia.sns.util.LogUtil;

public class MultipleEditText extends EditText{
	/**
	 * -1 means no limit; only the append path checks it, so typed input is not bounded by this
	 * value.
	 */
	private int maxLength=-1;
	private View.OnKeyListener onKeyListener = new View.OnKeyListener(){
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isremove=false;
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					// Returning true consumes the key, so once a block is removed the default
					// one-character delete does not also run; key-up events and other keys return
					// false.
					isremove = removeCurrentSelectedSpanBlock();
				}
				break;
			}
			return isremove;
		}
	};
	public MultipleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnKeyListener(onKeyListener);
	}
	
	public void addHyperLink(String str,String url){
		SpannableString spanText=new SpannableString(str);
		URLSpan urlSpan=new URLSpan(url);
		// EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge of the chunk outside the span.
		spanText.setSpan(urlSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The one-argument append ends in the overridden three-argument append below, so the
		// length limit applies here too.
		append(spanText);
	}
	
	public void addImg(String str,Drawable img,Rect r){
		// The image is drawn at the size of r, set on the drawable before the span wraps it.
		img.setBounds(r);
		SpannableString spanText = new SpannableString(str);
		ImageSpan imgSpan=new ImageSpan(img);
		spanText.setSpan(imgSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		append(spanText);
	}
	
	public void addImg(String str,Bitmap img){
		SpannableString spanText = new SpannableString(str);
		ImageSpan imgSpan=new ImageSpan(img);
		spanText.setSpan(imgSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		append(spanText);
	}
	
	public void addStyleText(String str,CharacterStyle style){
		SpannableString spanText=new SpannableString(str);
		spanText.setSpan(style, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		append(spanText);
	}
	
	public void addStyleText(String str,CharacterStyle[] styles){
		SpannableString spanText=new SpannableString(str);
		// Every style covers the whole chunk, so they stack on the same characters.
		for(CharacterStyle cuStyle:styles)
			spanText.setSpan(cuStyle, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		append(spanText);
	}
	
	/**
	 * 删除光标选中的Span块，如果没有选中则返回false
	 */
	public boolean removeCurrentSelectedSpanBlock(){
		boolean isDelete=false;
		Editable edit=getText();
		
		String tempText="";
		String text="";
		
		CharacterStyle[] currentStyles=getCurrentSelectedSpanStyle();
		if(currentStyles!=null&&currentStyles.length>0){
			for(CharacterStyle cuStyle:getCurrentSelectedSpanStyle()){
				int currentStart=edit.getSpanStart(cuStyle);
				int currentEnd=edit.getSpanEnd(cuStyle);
				// A span no longer in the text reports -1, and these clamps turn that into an
				// empty 0..0 range whose text trims to empty.
				if(currentStart<=0)
					currentStart=0;
				if(currentEnd<=0)
					currentEnd=0;
				if(currentStart>edit.length())
					currentStart=edit.length();
				if(currentEnd>edit.length())
					currentEnd=edit.length();
				tempText=getStringBySpanStyle(cuStyle).trim();
				// text stays empty, so only blocks whose trimmed text is blank are skipped.
				// Example: block "LINK" at 3..7 in "hi LINK" with the cursor at 7 is replaced by
				// nothing, leaving "hi ".
				if(!text.equals(tempText)){
					LogUtil.loge("文字:"+tempText);
					LogUtil.loge("start:"+currentStart+" , end:"+currentEnd);
					edit.replace(currentStart, currentEnd, "");
				}
			}
			// True once any span touched the cursor, even if every block was blank and nothing was
			// deleted, so Delete is still consumed.
			isDelete=true;
		}
		return isDelete;
	}
	/**
	 * 获取光标选中的Span块的字符串,如果Span为Null则返回Null
	 */
	public String[] getCurrentSelectedSpanText(){
		// Stays null only when the style lookup returns null; entries follow the span array's
		// order and are not trimmed.
		String[] text=null;
		CharacterStyle[] styles=getCurrentSelectedSpanStyle();
		if(styles!=null){
			text=new String[styles.length];
			for(int i=0;i<styles.length;i++){
				text[i]=getStringBySpanStyle(styles[i]);
			}
		}
		return text;
	}
	
	/**
	 * A collapsed cursor is widened one character back, so Delete just after a block selects it
	 * and a block starting at the cursor is not selected.
	 */
	public CharacterStyle[] getCurrentSelectedSpanStyle(){
		Editable edit = getText();
		int start=getSelectionStart();
		int end=getSelectionEnd();
		if(start==end){
			// At position 0 there is nothing behind the cursor, so an empty array is returned
			// instead of querying -1..0.
			if(start<=0)
				return new CharacterStyle[0];
			// Example: a cursor at 7 becomes the range 6..7, which overlaps a block ending at 7.
			start--;
		}
		return edit.getSpans(start,end, CharacterStyle.class);
	}
	public CharacterStyle[] getAllSpanStyle(){
		return getText().getSpans(0, getText().length(), CharacterStyle.class);
	}
	
	public String getStringBySpanStyle(CharacterStyle style){
		Editable edit = getText();
		int currentStart=edit.getSpanStart(style);
		int currentEnd=edit.getSpanEnd(style);
		// Clamping to 0..length makes a detached span, reporting -1, yield an empty string instead
		// of an out-of-range substring.
		if(currentStart>edit.length())
			currentStart=edit.length();
		if(currentStart<=0)
			currentStart=0;
		if(currentEnd>edit.length())
			currentEnd=edit.length();
		if(currentEnd<=0)
			currentEnd=0;
		String text=edit.toString();
		return text.substring(currentStart, currentEnd);
	}

	@Override
	public void append(CharSequence text, int start, int end) {
		if(getText()!=null&&text!=null){
			// A chunk that would pass the limit is dropped whole, not truncated, and the check
			// uses text.length() regardless of start and end. Example: limit 10, current length 8,
			// a chunk of 3 gives 11, so nothing is appended.
			if(maxLength==-1||getText().length()+text.length()<=maxLength){
				super.append(text, start, end);
			}
		}
	}
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
}

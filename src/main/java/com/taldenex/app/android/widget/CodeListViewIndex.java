/*
 * Draws a vertical strip of index labels and maps touches on it to entries. dispatchTouchEvent
 * turns the touch Y into an index, reports that entry to the listener and shows it in a centred
 * popup, while onDraw paints the strip; the popup is dismissed 800 ms after the finger lifts. The
 * first entry is treated apart: it is drawn left-aligned and reported only on a press, without a
 * popup.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.nortenia.sns.R;

import java.util.List;

public class CodeListViewIndex extends View {

	private final Context mContext;
	private final Paint paint = new Paint();
	private int height;
	/**
	 * Index of the highlighted entry, -1 when no finger is down; used to ignore repeated events on
	 * the same entry.
	 */
	int choose = -1;
	private int singleHeight = 0;
	private int color;
	private List<String> code;
	private TextView mPopupText;
	private final Handler handler = new Handler();
	Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};

	public interface OnClickListenerCodeListViewIndex {
		public void onClick(String name);
	}

	private OnClickListenerCodeListViewIndex listener;
	private PopupWindow mPopupWindow;

	public CodeListViewIndex(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CodeListViewIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CodeListViewIndex(Context context, List<String> code,
			OnClickListenerCodeListViewIndex listener) {
		super(context);
		mContext = context;
		this.code = code;
		this.listener = listener;
		init();
	}

	private void init() {
		color = mContext.getResources().getColor(R.color.gray12);
	}

	public void onDraw() {

	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (code == null) {
			return;
		}
		height = getHeight();
		int width = getWidth();
		//每个的格子高度
		singleHeight = height / code.size()-2;
		for (int i = 0; i < code.size(); i++) {
			// Text size is a tenth of the screen density, capped at 40: 480 dpi gives 48, which is
			// used as 40.
			int size = AppConstant.screenDensityDpi/10;
			size = Math.min(size, 40);
			paint.setTextSize(size);
			paint.setColor(color);
			paint.setAntiAlias(true);
			float xPos = 2;
			
			//居中
			if(i!=0){
				xPos = width / 2 - paint.measureText(code.get(i)) / 2;
			}
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(code.get(i), (float) xPos, (float) yPos, paint);
			paint.reset();// 重置画笔
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		if (code == null) {
			return true;
		}
		// The index is the touch's fraction of the height times the count: y 260 of 500 with 10
		// entries gives 5. The cast truncates toward zero, so a touch just above the top still
		// yields 0; touches further outside give indices the range checks below drop.
		final int c = (int) (y / getHeight() * code.size());
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldChoose != c) {//点击了不同的选项
				if (c >= 0 && c < code.size()) {
					if(c == 0){
						listener.onClick(code.get(0));
					}else{					
						performItemClicked(c);
						choose = c;
						invalidate();
					}
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {//不是同一个
				// Dragging skips index 0, so sliding onto the first entry neither reports it nor
				// moves the highlight.
				if (c >0 && c < code.size()) {
					performItemClicked(c);
					choose = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			choose = -1;
			dismissPopup();
			invalidate();
			break;

		default:
			break;
		}

		return true;
	}

	private void showPopup(int item) {

		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getApplicationContext().getResources()
				.getDisplayMetrics();

		// The popup and its text view are built once, sized 100 dp square, and reused for later
		// entries.
		if (mPopupWindow == null) {
			handler.removeCallbacks(dismissRunnable);
			mPopupText = new TextView(getContext());
			mPopupText.setBackgroundColor(Color.GRAY);
			mPopupText.setTextColor(Color.CYAN);
			mPopupText.setTextSize(50);
			mPopupText.setGravity(Gravity.CENTER);
			mPopupWindow = new PopupWindow(mPopupText, (int) (100

			* dm.density), (int) (100

			* dm.density));
		}
		String text;
		// Index 0 shows a fixed label instead of its entry.
		if(item==0){
			text = "热门";
		}else{
			text = code.get(item);
		}

		mPopupText.setText(text);

		if (mPopupWindow.isShowing()) {
			mPopupWindow.update();
		} else {
			mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	private void dismissPopup() {
		handler.postDelayed(dismissRunnable, 800);
	}

	private void performItemClicked(int item) {
		// Without a listener neither the callback nor the popup happens.
		if (listener != null) {
			listener.onClick(code.get(item));
			showPopup(item);
		}
	}
}

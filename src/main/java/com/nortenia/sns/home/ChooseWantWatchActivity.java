/*
 * Shows a list of movies fetched from the server and lets the user mark one as wanted. onCreate
 * starts request 9001 on a background thread. The reply reaches messageHandler, which copies each
 * movie into movieData and inflates a row whose button carries that MovieObj as its tag. Tapping a
 * row button reads the tag and sends action 6003 with the movie's name and numeric id.
 */
package com.nortenia.sns.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.structure.MovieObj;
import com.nortenia.sns.widget.LazyScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.nortenia.base.BaseActivity;

public class ChooseWantWatchActivity extends BaseActivity {

	private LazyScrollView friendlyScroll;
	private LinearLayout movieList;
	/**
	 * Collects every movie received, with no clearing between replies.
	 */
	private final List<MovieObj> movieData = new ArrayList<MovieObj>();
	private MovieObj movieObj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_want_watch_view);
		iniTopButton();
		iniListView();
		startGetData();
	}

	/**
	 * Row buttons use wantIconOnClickListener, so no view registers this activity for clicks.
	 */
	@Override
	public void onClick(View view) {

	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		// The reply to a want action only hides the progress indicator, and the list stays
		// unchanged.
		case 6003:
			hideUpdata();
			break;
		case 9001:
			hideUpdata();
			// msg.obj is the hander that ran the request, and it holds the parsed movie list.
			ChooseWantWatchHander obj = (ChooseWantWatchHander) msg.obj;
			List<MovieObj> data = obj.getMovieData();
			Iterator<MovieObj> it = data.iterator();
			while (it.hasNext()) {
				movieData.add(it.next());
			}
			// Rows are appended after any already in movieList, one per movie and in reply order.
			for (int i = 0; i < data.size(); i++) {
				MovieObj movieObj = data.get(i);
				View itemView = LayoutInflater.from(this).inflate(R.layout.choose_want_watchmovie_item, null);
				TextView text = (TextView) itemView.findViewById(R.id.movieName);
				text.setText(movieObj.getMovieName());
				Button but = (Button) itemView.findViewById(R.id.chooseBut);
				but.setTag(movieObj);
				but.setOnClickListener(wantIconOnClickListener);
				movieList.addView(itemView);
			}
			break;
		}

	}

	//想看行为
	private final View.OnClickListener wantIconOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			movieObj = (MovieObj) view.getTag();
			// The id arrives as the string from the reply's "aid" field, and parseInt throws if it
			// is not a whole number.
			int id = Integer.parseInt(movieObj.getMovieId());
			startActionData((short) 6003, movieObj.getMovieName(), id);
		}
	};

	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText("选择想看的电影");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button) findViewById(R.id.rightBut)).setVisibility(View.GONE);
		((Button) findViewById(R.id.back)).setVisibility(View.GONE);
	}

	private void iniListView() {
		friendlyScroll = (LazyScrollView) findViewById(R.id.friendlyScroll);
		friendlyScroll.getView();
		// Every scroll callback is empty, so reaching the bottom loads nothing more.
		friendlyScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			public void onTop() {
			}

			public void onScroll() {
			}

			public void onBottom() {
			}

			public void onScrolled() {
			}
		});
		movieList = (LinearLayout) findViewById(R.id.wantMovieist);
		// Empties the layout so that only rows from replies appear.
		movieList.removeAllViews();
	}

	private void startGetData() {
		showUpdate();
		ChooseWantWatchHander pHander = ChooseWantWatchHander.getInstance(handler);
		pHander.passOper((short) 9001);
		new Thread(pHander).start();
	}

	private void startActionData(short oper, String content, int id) {
		showUpdate();
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper(oper);
		aHander.passflag(0);
		aHander.passIsWant(true);
		aHander.passValue(content, id);
		new Thread(aHander).start();
	}

}

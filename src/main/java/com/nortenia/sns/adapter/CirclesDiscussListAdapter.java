/*
 * Renders a chat discussion with two row kinds: messages with isMark false use the left layout and
 * those with isMark true use the right one. Each row copies its text to the clipboard on long
 * press, hides the soft keyboard on tap, and opens PersionalHomeActivity from the avatar.
 * Right-hand rows whose isSucc is 0 show a resend tag. Confirming that tag's dialog packages the
 * text into an ImMessage and sends it through the Chat given by setNewchat. It then calls the
 * RefreshUI callback for that row and inserts or updates the message in the local store through
 * the ContentResolver. A resend therefore needs both a Chat and a RefreshUI set beforehand.
 */
package com.nortenia.sns.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.MsgEx;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.im.chat.MessageParser;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.nortenia.entity.Message;
import org.jivesoftware.smack.Chat;

public class CirclesDiscussListAdapter extends BaseAdapter {
	protected static final String TAG = "CirclesDiscussListAdapter";

	public LayoutInflater inflater;

	private final Activity context;
	private final ContentResolver cr;
	private final List<MsgEx> datas;
	private ClipboardManager clip;
	/**
	 * TYPE_1 (0) and TYPE_2 (1) must equal the values getItemViewType returns and stay below
	 * TYPE_COUNT, because ListView indexes its recycled views by them.
	 */
	private final int TYPE_COUNT = 2;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private Chat newchat;

	private String other = null;
	private String myUrl = null;

	/**
	 * Read once at construction from the login token and sent as the uid of resent messages, so a
	 * login token must exist when the adapter is built.
	 */
	private final String userId = SnsApp.getInstance().getLoginToken().getUserId();
	private String name = null;

	public CirclesDiscussListAdapter(Activity context, List<MsgEx> datas,
			ListView listView, ContentResolver cr, String name) {
		this.context = context;
		this.name = name;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.cr = cr;
		// The user's own avatar URL comes from the "imgUrl" preference and falls back to
		// WholeData.userHeadImge when empty; it becomes nHead in resent messages.
		myUrl = SharedPreferencesUtil.getStr(context, "imgUrl", null);
		if (TextUtils.isEmpty(myUrl)) {
			myUrl = WholeData.userHeadImge;
		}
		other = SharedPreferencesUtil.getStr(context, "headImageUrl", null);
		clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public RefreshUI getmRefreshUI() {
		return mRefreshUI;
	}

	public void setmRefreshUI(RefreshUI mRefreshUI) {
		this.mRefreshUI = mRefreshUI;
	}

	public Chat getNewchat() {
		return newchat;
	}

	public void setNewchat(Chat newchat) {
		this.newchat = newchat;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		MsgEx msgEx = datas.get(position);
		// A marked message maps to 1, the right-hand layout; an unmarked one maps to 0, the
		// left-hand layout.
		return msgEx.isMark() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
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
	public View getView(final int position, View orignView, ViewGroup parent) {
		final int _position = position;
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// The layout is chosen only when inflating; ListView hands back recycled views of the same
		// type only, so a reused holder always matches its layout.
		if (null == orignView) {
			if (type == TYPE_1) {
				orignView = inflater.inflate(
						R.layout.discuss_list_view_adapter_left, null);
			} else {
				orignView = inflater.inflate(
						R.layout.discuss_list_view_adapter_right, null);
			}
			holder = new ViewHolder();
			holder.headImage = (ImageViewRoundAbs) orignView.findViewById(R.id.headImage);
			holder.time = (TextView) orignView.findViewById(R.id.time);
			holder.info = (TextView) orignView.findViewById(R.id.info);
			// sendTag exists only in the right-hand layout, so it stays null in left-hand holders
			// and is touched only in the TYPE_2 branch.
			if (type==TYPE_2) {
				holder.sendTag = (ImageView) orignView.findViewById(R.id.sendTag);
			}
			orignView.setTag(holder);
		} else {
			holder = (ViewHolder) orignView.getTag();
		}
		
		//点击吧内各部位触发输入法收回
		orignView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                BaseUtil.hideSoftInput(context);
			}
		});
		final MsgEx me = datas.get(position);
		orignView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so other handlers on the row
				// may still react after the copy.
				clip.setText(me.getInfo());
				Toast.makeText(context, "已复制到黏贴板", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		if (me != null) {
			final String content = me.getInfo();
			String ctime = me.getTime();
			String imgPath = me.getHeadImageUrl();
			int isSucc = me.getIsSucc();
			/*
			 * 为当前的listview显示的项设置tag 这样才能从listview中找到要显示的项(View)
			 */
			ImageView im = holder.headImage.getImageView();
			im.setTag(imgPath);
			switch (type) {
			case TYPE_1:
				im.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Another user's avatar opens their home page with their user id, the
						// adapter-wide name as playername, and from set to "talk".
						Intent intent = new Intent(context,
								PersionalHomeActivity.class);
						Bundle bd = new Bundle();
						bd.putString("playerid", me.getUserId());
						bd.putString("playername", name);
						bd.putString("from", "talk");
						intent.putExtras(bd);
						context.startActivity(intent);
					}
				});
				holder.time.setText(ctime);
				holder.info.setText(content);
				break;
			case TYPE_2:
				im.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The user's own avatar logs the friend_310 analytics event and opens the
						// home page with index 4 instead of a player id.
						MobclickAgent.onEvent(context, "friend_310");
						Intent intent = new Intent(context,
								PersionalHomeActivity.class);
						intent.putExtra("index", 4);
						context.startActivity(intent);
					}
				});
				// 设置以前有问题的消息，可以重新发送
				if (isSucc == 0) {
					holder.sendTag.setVisibility(View.VISIBLE);
				} else {
					holder.sendTag.setVisibility(View.GONE);
				}
				holder.sendTag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "----onClick---newchat="
								+ String.valueOf(newchat));
						DialogUtil
								.create(context, context.getResources().getString(R.string.wenxin),
										context.getResources().getString(R.string.send_again),
										context.getResources().getString(R.string.ok),
										context.getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only which == 0 starts the resend; any other
												// button value closes the dialog without action.
												if (which == 0) {
													if (newchat != null) {
														try {
															ImMessage imMessage = new ImMessage();
															imMessage
																	.setContent(content);
															imMessage
																	.setMsg_type("msg");
															imMessage
																	.setNum(1);
															imMessage
																	.setContent_type("text");
															imMessage
																	.setuName(me
																			.getName());
															imMessage
																	.setnHead(myUrl);
															imMessage
																	.setUid(userId);
															// A failed send throws into the failure toast, so
															// the row keeps its resend tag.
															newchat.sendMessage(new MessageParser()
																	.packageMessage(imMessage));
															// Reached only when sendMessage returned normally;
															// an exception thrown here also ends in the failure
															// toast.
															mRefreshUI
																	.refreshView(_position);
															// An id of 0 or below marks a message that was never
															// stored locally, so a new row is inserted;
															// otherwise the stored row is updated by its id.
															if (me.getId() <= 0) {
																insertMessage(me);
															} else {
																updateMessage(me);
															}
														} catch (Exception e) {
															DialogUtil
																	.toast(context,
																			"发送失败请重试",
																			1);
															e.printStackTrace();
														}
													} else {
														LogUtil.loge("newchat为空");
													}
												}
											}
										});
					}
				});
				holder.time.setText(ctime);
				holder.info.setText(content);
				break;

			}

		}
		return orignView;
	}

	private static class ViewHolder {
		public ImageViewRoundAbs headImage;
		public TextView time;
		public TextView info;
		public ImageView sendTag;
	}

	private RefreshUI mRefreshUI;

	private OnCtrlListener onCtrlListener;

	public OnCtrlListener getOnCtrlListener() {
		return onCtrlListener;
	}

	public void setOnCtrlListener(OnCtrlListener onCtrlListener) {
		this.onCtrlListener = onCtrlListener;
	}

	private void updateMessage(MsgEx me) {
		try {
			ContentValues values = new ContentValues();
			// The stored row matched by id is flagged as read, sent and visible; a failure is
			// printed and leaves the row unchanged.
			values.put("isread", 1);
			values.put("send_state", 1);
			values.put("visiable", 1);
			int r = cr.update(Message.MESSAGE_URI, values, "id=?", new String[] { me.getId()+"" });
			BaseUtil.LogI("更新成功   影响行数  " + r);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void insertMessage(MsgEx me) {
		try {
			String userId = SnsApp.getInstance().getLoginToken()
					.getUserId();
			// Long.valueOf throws for a uc_uid or user id that is not numeric; the catch below
			// prints it and nothing is inserted.
			Message reMsg = new Message(Long.valueOf(me.getUc_uid()), Long.valueOf(userId),
					1, 1, me.getInfo(), (long) 0, 1, 1, 1,
					System.currentTimeMillis());
			cr.insert(Message.MESSAGE_URI, reMsg.getContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Contract for sending a message from a row view, held through getOnCtrlListener and
	 * setOnCtrlListener.
	 */
	public interface OnCtrlListener {
		public void onSendMessage(View children, int position, String message);
	}

	/**
	 * Called with the row's position after a resend has been handed to the Chat.
	 */
	public interface RefreshUI {
		public void refreshView(int position);
	}

}

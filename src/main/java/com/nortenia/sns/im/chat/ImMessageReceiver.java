/*
 * Receives push broadcasts from the JPush SDK and branches on the intent action. Registration,
 * unregistration, custom-message and notification-arrival actions are only logged. An opened
 * notification has its JSON extra parsed for "alert", "aid" and "type", and putData puts those
 * values on an intent for DetailPageActivity and starts it.
 */
package com.nortenia.sns.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taldenex.app.android.activity.DetailPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息广播
 **/
public class ImMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "ImMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Every branch reads its values from this extras bundle; only the action string decides
		// which branch runs.
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String developer_arg0 = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_DEVELOPER_ARG0);
			String content = bundle.getString("cn.jpush.android.ALERT");
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId + " title=" + title + " content=" + content + "developer_arg0="
					+ developer_arg0);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Defaults survive any parse failure: a null extra is parsed as an empty string, which
			// throws JSONException, so msg stays "", id stays "-1" and type stays "". Fields are
			// read in order, so with {"alert":"Hi"} msg becomes "Hi" and the missing "aid" throws
			// before type is read.
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			String msg = "";
			String id = "-1";
			String type = "";
			try {
				JSONObject jsonObject = new JSONObject(extra == null ? "" : extra);
				msg = jsonObject.getString("alert");
				id = jsonObject.getString("aid");
				type = jsonObject.getString("type");

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage() + "");
			}

			Log.d(TAG, "打开通知extra=" + extra + " msg=" + msg + " id=" + id + " type=" + type);
			// id should be a decimal integer string; when "aid" is missing, parsing fails or id is not
			// a decimal integer, aid is -1.
			int aid = -1;
			try {
				aid = Integer.valueOf(id);
			} catch (NumberFormatException e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// The detail page is opened for every opened notification, including when parsing
			// failed and aid is -1.
			Intent mIntent = new Intent(context, DetailPageActivity.class);

			putData(context, msg, type, mIntent, aid);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打开详情页
	private void putData(Context context, String msg, String type, Intent mIntent, int aid) {
		mIntent.putExtra("kind", type);
		mIntent.putExtra("id", aid);
		mIntent.putExtra("title", msg);
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity, and
		// starting an activity from it without this flag fails.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);

	}

}

/*
 * Turns exceptions into feedback for the user. The static helpers pick a message through
 * getErrorNetType, show it with DialogUtil or a Toast, and then print the stack trace when one is
 * given. The constructors build an Exception subclass whose only visible effect is opening a
 * DialogUtil dialog. The five-argument constructor routes that dialog's OK and cancel actions to
 * an ExceptionCtrl.
 */
package com.nortenia.sns.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.nortenia.sns.R;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异常处理
 *
 */
public class ExceptionUtil extends Exception{
	private static final long serialVersionUID = -2199658162578969806L;
	
	public ExceptionUtil(Exception e){
		
	}

	public ExceptionUtil(final Activity actv, Exception e, String title, String msg) {
		DialogUtil.alertWithClose(actv, title, msg);
	}
	
	private ExceptionCtrl eCtrl;
	/**
	 * eCtrl is set before the dialog is built because both listeners read the field later. exCtrl
	 * must be non-null, or pressing OK or cancelling throws NullPointerException.
	 */
	public ExceptionUtil(final Activity actv, Exception e, String title, String msg, ExceptionCtrl exCtrl) {
		this.eCtrl = exCtrl;
		DialogUtil.alertWithDo(actv, title, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				eCtrl.okDoSomething(actv);
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				eCtrl.cancelDoSomething(actv);
			}
		});
	}
	
	public static void errors(Context context, String errMsg, Exception e){
		DialogUtil.alert(context, "错误",
				getErrorNetType(context, errMsg, e), null);
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void errorsToast(Context context, String errMsg, Exception e){
		Toast.makeText(context, 
				getErrorNetType(context, errMsg, e),
				Toast.LENGTH_SHORT).show();
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void printErrors(Exception e){
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void printErrors(String errMsg, Exception e){
		// Appending an empty string turns a null errMsg into the text null.
		Log.e("ERROR", errMsg+"");
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void printErrors1(String errMsg, Error e){
		Log.e("ERROR", errMsg+"");
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void errors(Context context, String title, String errMsg, Exception e){
		DialogUtil.alert(context, title,
						getErrorNetType(context, errMsg, e), null);
		if(e!=null){
			e.printStackTrace();
		}
	}
	public static void errorsAndFinish(Activity actx, String title, String errMsg, Exception e){
		DialogUtil.alertWithClose(actx, title,
						getErrorNetType(actx, errMsg, e));
		if(e!=null){
			e.printStackTrace();
		}
	}
	
	/**
	 * The checks run in this order because ConnectException is a subclass of SocketException;
	 * tested later, it would show err_server_closed instead of err_unknown_host. A null or any
	 * other exception falls through and returns errMsg unchanged, e.g. an IOException with errMsg
	 * "x" gives "x".
	 */
	public static String getErrorNetType(Context context, String errMsg, Exception e){
		String err = errMsg;
		if( e instanceof SocketTimeoutException ){
			err = context.getResources().getString(R.string.err_socket_timeout);
		}else if( e instanceof UnknownHostException || e instanceof ConnectException){
			err = context.getResources().getString(R.string.err_unknown_host);
		}else if( e instanceof SocketException){
			err = context.getResources().getString(R.string.err_server_closed);
		}
		return err;
	}
	
	/**
	 * Callbacks the five-argument constructor runs after dismissing its dialog, each receiving
	 * that constructor's Activity.
	 */
	public interface ExceptionCtrl{
		void okDoSomething(Activity actv);//dialog ok do some thing
		void cancelDoSomething(Activity actv);//dialog cancel do some thing
	}
	
}

/*
 * Shows short toasts at the bottom or center of the screen, skips empty text, and centers server
 * messages.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.wellatra.library.groups.network.enity.MSG;

public class ToastUtil {	
	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}
	public static void showCenter(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	
	public static void show(Context context, String text, int duration, int gravity) {
		// Empty text shows nothing.
		if(Util.isEmpty(text)) return;
		Toast toast = Toast.makeText(context, text,duration);
		// 设置位置
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
	
	
	public static void showCenterForServer(final Context context, final MSG msg){
		if(context == null || msg == null || Util.isEmpty(msg.getMsg())) return;
		
		// An Activity context lets the toast be posted to the UI thread, so callbacks on other
		// threads can use it. Any other context shows it on the calling thread.
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(context, msg.getMsg(), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			});
		}else{
			show(context, msg.getMsg(), Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}
}

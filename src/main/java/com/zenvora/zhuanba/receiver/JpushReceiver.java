/*
 * Handles JPush notification broadcasts. A received notification is decoded from its JSON extras
 * into a MessageModel, stored, and recorded in shared preferences. An opened notification starts
 * the screen its type and id link to, or the launch screen if it has no target. Any other action
 * is only logged.
 */
package com.zenvora.zhuanba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.MessageModel;
import com.zenvora.zhuanba.ui.LogoActivity;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.SharedPreferencesHelper;

public class JpushReceiver extends BroadcastReceiver{
	private static final String TAG = "JpushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// The extras JSON fills the other MessageModel fields; the title and alert text come
			// from separate bundle keys and are set after parsing.
			MessageModel msg = new Gson().fromJson(extras, MessageModel.class);
			msg.setTitle(title);
			msg.setContent(content);
			msg.generateId();
			DatabaseHelper.saveOrUpdate(msg);
			SharedPreferencesHelper.putInt("message_ver", 1, true);
			SharedPreferencesHelper.putBoolean("myMarket_dot", true);			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			MessageModel msg = new Gson().fromJson(extras, MessageModel.class);
		
			// Without both a type and an id there is no target, so the app opens at LogoActivity
			// instead.
			if (TextUtils.isEmpty(msg.getType())||TextUtils.isEmpty(msg.getId())) {
				Intent i = new Intent();
				i.setClass(context, LogoActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// Activity; CLEAR_TOP removes activities above an existing instance of the target.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Intent i = DataController.getClassByLinkTo(context, msg.getType(), msg.getId(),title);
				// getClassByLinkTo may return null, in which case tapping the notification opens
				// nothing.
				if (i!=null) {
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} 
			}
		} else{
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}

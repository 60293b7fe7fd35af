/*
 * Base for the app's activities. On creation it stores itself as the activity context, passes
 * itself to PatientApplication.addActivityContext, and registers one broadcast receiver for a set
 * of actions; onDestroy reverses both steps. Broadcasts reach subclasses through the
 * onBroadcastReceived hook, and onResume and onPause hand the activity to Analytics.
 */
package com.cylatro.ghcpatientadr.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.PatientApplication;

public class BaseActivity extends FragmentActivity {

	protected ActivityReceiver receiver;
	protected IntentFilter filter;
	public Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// 添加到应用程序中统一管理
		PatientApplication.getInstance().addActivityContext(this);
		// The null checks let a subclass supply its own receiver or filter, for example in a field
		// initializer. The filter must exist before addFilterActions runs, because that method
		// writes into it.
		if (receiver == null) {
			receiver = new ActivityReceiver();
		}
		if (filter == null) {
			filter = new IntentFilter();
		}
		addFilterActions();
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * 添加广播过滤
	 */
	protected void addFilterActions() {
		// Subclasses may override this method to listen for more actions; an override that does
		// not call super drops these six.
		filter.addAction("com.cylatro.ghcpatientadr.login_user");
		filter.addAction("com.cylatro.ghcpatientadr.change_user_patient_msg");
		filter.addAction("com.cylatro.ghcpatientadr.user_message_red");
		filter.addAction("com.cylatro.ghcpatientadr.user_logout");
		filter.addAction("android.intent.action.no.read.sum");
		filter.addAction("com.cylatro.ghcpatientadr.change_user_follow");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Analytics.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		PatientApplication.getInstance().removeActivityContext(this);
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Activity广播接收器
	 *
	 */
	public class ActivityReceiver extends BroadcastReceiver {

		ActivityReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			// As an inner class, the receiver forwards to the enclosing activity's
			// onBroadcastReceived, which does nothing unless a subclass overrides it.
			onBroadcastReceived(context, intent);
		}
	}

	protected void onBroadcastReceived(Context context, Intent intent) {}
}

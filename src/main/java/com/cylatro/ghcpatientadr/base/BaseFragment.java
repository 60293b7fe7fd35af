/*
 * Gives fragments the same broadcast pattern as the activity base, but the receiver is registered
 * on the host activity captured in onCreate. The action list is fixed, because registerActions is
 * private and subclasses cannot extend it. Every matching broadcast is handed to
 * onBroadcastReceived, which subclasses override.
 */
package com.cylatro.ghcpatientadr.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base fragment that registers a broadcast receiver on its host activity in onCreate and
 * unregisters it in onDestroy.
 */
public class BaseFragment extends Fragment {

	protected FragmentReceiver receiver = null;
	private IntentFilter filter = null;
	public Context activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host Context is kept in activity so that onDestroy unregisters from the same Context
		// it registered with. Registration happens before the fragment's view is created, so
		// broadcasts can arrive while it has no view.
		activity = getActivity();
		if (null == filter) {
			filter = new IntentFilter();
		}
		registerActions();
		if (null == receiver) {
			receiver = new FragmentReceiver();
		}
		activity.registerReceiver(receiver, filter);
	}

	private void registerActions() {
		filter.addAction("com.cylatro.ghcpatientadr.change_user_name");
		filter.addAction("android.intent.action.ChatBroadcast");
		filter.addAction("com.cylatro.ghcpatientadr.user_logout");
		filter.addAction("com.cylatro.ghcpatientadr.login_user");
		filter.addAction("com.cylatro.ghcpatientadr.user_message_red");
		filter.addAction("com.cylatro.ghcpatientadr.change_user_msg");
		filter.addAction("com.cylatro.ghcpatientadr.change_user_follow");
		// The login action is also listed above; the filter matches on whether an action is
		// present, so the repeat adds no new case.
		filter.addAction("com.cylatro.ghcpatientadr.login_user");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Fragment广播接收器
	 *
	 */
	class FragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards to the outer fragment's hook; without a handler argument, the receiver runs
			// on the main thread of the Context it was registered with.
			onBroadcastReceived(context, intent);
		}
	}

	/**
	 * 接收广播的回调方法
	 * @param context
	 * @param intent
	 */
	protected void onBroadcastReceived(Context context, Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != receiver) {
			activity.unregisterReceiver(receiver);
		}
	}
}

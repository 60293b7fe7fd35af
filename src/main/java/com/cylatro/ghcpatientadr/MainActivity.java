/*
 * Hosts the app's five bottom tabs and the badges around them. A custom radio group reports each
 * tab choice, and one fragment transaction then hides every created fragment and adds or shows the
 * chosen one. Broadcasts received through BaseActivity update the unread-count badge and the
 * message red dot, and start or stop the shared MessageTimer on login and logout. The activity
 * also sets up the social-sharing service with Sina SSO and forwards activity results to it. The
 * back key exits only on a second press while the exit flag is still set.
 */
package com.cylatro.ghcpatientadr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.dao.MessageDao;
import com.cylatro.ghcpatientadr.widget.GHCNestRadioGroup;

import java.util.Timer;

public class MainActivity extends BaseActivity implements GHCNestRadioGroup.OnCheckedChangeCallback {

	/**
	 * Index of the tab chosen last, set in onCheckedChanged: 0 home, 1 expert, 2 consult, 3 store,
	 * 4 mine.
	 */
	private int currentTabIndex = 0;
	private GHCNestRadioGroup radioGroup;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Each tab fragment stays null until its tab is first chosen; after that it is kept and only
	 * hidden or shown.
	 */
	private HomeFragment homeFragment;
	private ConsultFragment consultFragment;
	private ExpertFragment expertFragment;
	private MineFragment myFragment;
	private StoreFragment storeFragment;

	private TextView noReadCountView;
	private ImageView messageImage;

	/**
	 * Static, so every instance of this activity shares it; the first back press sets it to true.
	 */
	static Boolean exitPending = false;// 退出标志
	private UMSocialService shareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Must be assigned before the onCheckedChanged call below, which begins a transaction on
		// it.
		fragmentManager = getSupportFragmentManager();
		radioGroup = (GHCNestRadioGroup) findViewById(R.id.radioGroup);
		noReadCountView = (TextView) findViewById(R.id.tv_global_no_read_count);
		messageImage = (ImageView)findViewById(R.id.image_message);
		radioGroup.setOnCheckedChangeListener(this);
		// Passes a null group to show the home tab at start; onCheckedChanged never reads the
		// group argument.
		onCheckedChanged(null, R.id.radioButton_home);

		com.umeng.socialize.utils.Log.LOG = true;

		// Sets up the sharing service with toasts turned off, a Sina SSO handler, and default
		// share content made of an image and text.
		shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService(
				"com.umeng.share");
		shareService.getConfig().closeToast();

		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		shareService.getConfig().setSsoHandler(sinaSsoHandler);
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareImage(new UMImage(this, R.mipmap.icon_share_iamge));
		sinaShareContent
				.setShareContent("安康在线，北京名医就在您身边！安康在线让您足不出户得到顶级专家的专属医疗咨询服务。面对面的沟通，关爱患者，"
						+ "让家人安心！http://203.0.113.27/consumer/tointroduce.html");
		shareService.setShareMedia(sinaShareContent);
		// Message polling starts here only when a stored user exists, so a logged-out launch
		// starts no timer.
		startMsgTimerIfLoggedIn();
	}

	/**
	 * Does not call super, so the framework saves no view or fragment state into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the red dot each time the activity becomes visible, which picks up changes
		// made while it was in the background.
		updateMessageRedDot();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (myFragment != null) {
				transaction.remove(myFragment);
			}
			transaction.remove(consultFragment);
			transaction.remove(expertFragment);
			transaction.remove(homeFragment);
			transaction.remove(storeFragment);
		}
	}

	@Override
	protected void addFilterActions() {
		super.addFilterActions();
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		if (intent != null) {
			String action = intent.getAction();
			if ("android.intent.action.no.read.sum".equals(action)) {
				// A missing extra counts as 0, which hides the badge. Otherwise 5 shows "5", and
				// 99 or 150 shows "99+".
				int noreadsum = intent.getIntExtra("noreadsum", 0);
				if (noreadsum == 0) {
					noReadCountView.setVisibility(View.INVISIBLE);
				} else {
					noReadCountView.setVisibility(View.VISIBLE);
					if (noreadsum < 99) {
						noReadCountView.setText("" + noreadsum);
					} else if (noreadsum >= 99) {
						noReadCountView.setText("99+");
					}

				}
			} else if ("com.cylatro.ghcpatientadr.login_user".equals(action)) {
				// Login and logout broadcasts start and stop the same shared timer, so polling
				// follows the session after launch.
				startMsgTimer();
			}else if("com.cylatro.ghcpatientadr.user_message_red".equals(action)){
				updateMessageRedDot();
			}else if("com.cylatro.ghcpatientadr.user_logout".equals(action)){
				stopMsgTimer();
			}
		}
	}

	private void updateMessageRedDot() {
		// The dot is shown when the message store reports a red message, and is otherwise set to
		// GONE so it takes no layout space.
		if(MessageDao.getInstance(activity).hasRedMessage()){
			messageImage.setVisibility(View.VISIBLE);
		}else{
			messageImage.setVisibility(View.GONE);
		}
	}

	private void startMsgTimer() {
		// One shared timer is reused, and it must be given this activity before its thread is
		// started.
		MessageTimer mt = MessageTimer.getSingleMsgTimer();
		mt.initMsgTimer(this);
		mt.startMsgThread(true);
	}

	private void startMsgTimerIfLoggedIn() {
		if(PatientApplication.getCurrentUser() != null){
			startMsgTimer();
		}
	}

	private void stopMsgTimer() {
		MessageTimer mt = MessageTimer.getSingleMsgTimer();
		mt.stopMsgTimer();
	}

	/**
	 * Activity 回调，这个方法必须实现，否则会导致登录成功之后无法回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler registered for this request code and passes the result to it.
		// Other request codes give null and are ignored.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers any handling, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	private void handleBackPress() {
		// On the first press it sets exitPending and schedules a ResetFlagTask for 2000 ms later.
		// A press while the flag is still true finishes every registered activity and then this
		// one.
		if (!exitPending) { // 如果退出标志为真，则退出程序
			exitPending = true;
			new Timer().schedule(new ResetFlagTask(this), 2000);
		} else {
			PatientApplication.getInstance().exitActivityForChangeLoginUser();
			finish();
		}
	}

	@Override
	public void onCheckedChanged(
			com.cylatro.ghcpatientadr.widget.GHCNestRadioGroup radioGroup,
			int checkedId) {
		// Each tab switch uses one transaction: it hides every fragment created so far, then adds
		// the chosen one under its tag on first use or shows it again.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.radioButton_home:
			currentTabIndex = 0;
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_container, homeFragment, "home");
			} else {
				transaction.show(homeFragment);
			}
			break;
		case R.id.radioButton_expert:
			currentTabIndex = 1;
			if (expertFragment == null) {
				expertFragment = new ExpertFragment();
				transaction.add(R.id.main_container, expertFragment, "expert");
			} else {
				transaction.show(expertFragment);
			}
			break;
		case R.id.radioButton_consult:
			currentTabIndex = 2;
			if (consultFragment == null) {
				consultFragment = new ConsultFragment();
				transaction
						.add(R.id.main_container, consultFragment, "consult");
			} else {
				transaction.show(consultFragment);
			}
			break;
		case R.id.radioButton_store:
			currentTabIndex = 3;
			if (storeFragment == null) {
				storeFragment = new StoreFragment();
				transaction.add(R.id.main_container, storeFragment, "store");
			} else {
				transaction.show(storeFragment);
			}
			break;
		case R.id.radioButton_my:
			currentTabIndex = 4;
			if (myFragment == null) {
				myFragment = new MineFragment();
				transaction.add(R.id.main_container, myFragment, "my");
			} else {
				transaction.show(myFragment);
			}
			break;
		default:
			break;
		}
		// Every switch, including the initial home selection, is pushed onto the back stack before
		// it is committed.
		transaction.addToBackStack(null);
		transaction.commit();

	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (expertFragment != null) {
			transaction.hide(expertFragment);
		}
		if (consultFragment != null) {
			transaction.hide(consultFragment);
		}
		if (storeFragment != null) {
			transaction.hide(storeFragment);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
}

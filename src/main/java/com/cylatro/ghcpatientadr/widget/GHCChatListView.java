/*
 * Adds pull-to-refresh to a ListView. A header is inflated once, measured and hidden with a
 * negative top padding. While the first row is visible, touch moves drive a small state machine
 * that reveals the header by one third of the finger's travel. onScroll keeps atListTop current,
 * and onTouchEvent records the start Y and moves between NORMAL, PULL_DOWN and RELEASE_TO_REFRESH.
 * Lifting the finger in the release state switches to REFRESHING, pins the header fully open and
 * calls the listener; pulls are ignored until the caller invokes onRefreshComplete.
 */
package com.cylatro.ghcpatientadr.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;

import java.util.Date;

public class GHCChatListView extends ListView implements
		AbsListView.OnScrollListener {
	private LinearLayout headerView; // 顶部布局文件；
	private TextView headerText; // 提示刷新text；
	private ImageView arrowImage; // 刷新箭头；
	private int headerHeight; // 顶部布局文件的高度；
	AnimationDrawable arrowAnimation; // 刷新箭头动画
	private int touchStartY; // down事件时y坐标；
	private boolean touchActive = false; // 是否已记录手指开始触摸Y坐标，false-没有，true-记录了；
	private boolean pendingRefresh = false; // 是否将要刷新，false-不是，true-将要刷新；
	private LayoutInflater inflater;
	
	private static final int STATE_RELEASE_TO_REFRESH = 0; // 刷新状态：下拉时，下拉距离超出headerView时，将要刷新；
	private static final int STATE_PULL_DOWN = 1;	// 刷新状态：下拉，并未超过headerView距离的下拉；
	private static final int STATE_REFRESHING = 2;	// 刷新状态：正在刷新；
	private static final int STATE_NORMAL = 3;	// 刷新状态：正常刷新状态；
	private static final int STATE_HOLD = 4; // 刷新状态：下拉刷新不可用状态；
	/**
	 * Equal to STATE_NORMAL, so ending a refresh goes through the NORMAL branch of
	 * updateHeaderByState and hides the header.
	 */
	private static final int STATE_DONE = 3; // 刷新状态：刷新完成后恢复之前状态；
	private int refreshState; // 当前刷新状态；
	/**
	 * True only while adapter position 0, the header, is visible; when false, onTouchEvent skips
	 * all refresh handling.
	 */
	private boolean atListTop;	//是否在List视图的顶部；

	private ChatListRefreshListener refreshListener;

	public GHCChatListView(Context context) {
		super(context);
		
		setupListView(context);
	}

	public GHCChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupListView(context);
	}

	private void bindHeaderViews(Context context) {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.header_view_chat_listview, null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.iv_header_anim);
		headerText = (TextView) headerView.findViewById(R.id.tv_header_text);
		arrowAnimation = (AnimationDrawable) (arrowImage.getBackground());
	}

	private void setupListView(Context context) {
		setCacheColorHint(
				context.getResources()
				.getColor(R.color.GHC_global_blue));
		bindHeaderViews(context);

		// 测量headerView高度，并将其隐藏在列表顶部；
		this.measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the measured height hides the header, e.g. a 60 px header gets
		// -60; later moves raise this value toward 0.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added with no data and not selectable, so it is list position 0 and setSelection(0)
		// during a pull keeps it at the top.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		
		refreshState = STATE_NORMAL;
		atListTop = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem counts the header, so 0 means the header row is on screen even while
		// its padding hides it.
		if(firstVisibleItem == 0){
			atListTop = true;
		}else{
			atListTop = false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(atListTop){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Guarded so a repeated DOWN before UP or CANCEL keeps the first start point.
				if (!touchActive) {
					touchActive = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// A drag that scrolls up into the top arrives here without a DOWN, so the first
				// MOVE at the top becomes the start point.
				if (!touchActive) {
					touchActive = true;
					touchStartY = y;
				}
				// The blocks below run in order, so one MOVE can change state and then apply that
				// state's padding in the same event.
				if (refreshState != STATE_REFRESHING && touchActive
						&& refreshState != STATE_HOLD) {
					if(refreshState == STATE_RELEASE_TO_REFRESH){
						setSelection(0);
						// Travel is divided by 3 with integer division: with a 60 px header,
						// dropping under 180 px returns to PULL_DOWN, and reaching or passing
						// above the start point hides the header.
						if(((y - touchStartY) / 3 < headerHeight)
								&& (y - touchStartY > 0)){
							refreshState = STATE_PULL_DOWN;
							updateHeaderByState();
						}else if(y - touchStartY <= 0){
							refreshState = STATE_NORMAL;
							updateHeaderByState();
						}
					}
					if(refreshState == STATE_PULL_DOWN){
						setSelection(0);
						// Example with a 60 px header: a 180 px pull gives 180/3 = 60 >= 60, so
						// the header is fully revealed and releasing will refresh.
						if((y - touchStartY) / 3 >= headerHeight){
							refreshState = STATE_RELEASE_TO_REFRESH;
							pendingRefresh = true;
							updateHeaderByState();
						}else if(y - touchStartY <= 0){
							refreshState = STATE_NORMAL;
							updateHeaderByState();
						}
					}
					if(refreshState == STATE_NORMAL){
						if(y - touchStartY > 0){
							refreshState = STATE_PULL_DOWN;
							updateHeaderByState();
						}
					}
					if(refreshState == STATE_PULL_DOWN){
						// Reveals one third of the travel: 90 px pulled with a 60 px header gives
						// -60 + 30 = -30, so half the header shows.
						headerView.setPadding(0, -1 * headerHeight + (y - touchStartY) / 3, 0, 0);
					}
					if(refreshState == STATE_RELEASE_TO_REFRESH){
						// Beyond the threshold the padding turns positive, e.g. 240 px pulled
						// gives 80 - 60 = 20 px of extra space above the header content.
						headerView.setPadding(0, (y - touchStartY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing during a refresh changes nothing here; only the tracking flags below
				// are reset.
				if (refreshState == STATE_REFRESHING || refreshState == STATE_HOLD) {
				} else {
					// A pull that never reached the threshold snaps back hidden without
					// refreshing.
					if(refreshState == STATE_PULL_DOWN){
						refreshState = STATE_NORMAL;
						updateHeaderByState();
					}
					if(refreshState == STATE_RELEASE_TO_REFRESH){
						refreshState = STATE_REFRESHING;
						updateHeaderByState();
						// Called after the header shows the refreshing text, so the listener runs
						// with the header already pinned at padding 0.
						notifyRefresh();
					}
				}
				touchActive = false;
				pendingRefresh = false;
				break;
			default:
				break;
			}
		}
		// A gesture that ends away from the top, or is cancelled, ends the tracking too.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touchActive = false;
		}
		return super.onTouchEvent(event);
	}

	private void startArrowAnimation(final ImageView arrowImage) {
		if (arrowAnimation != null) {
			arrowAnimation.start();
			// A Handler built without a Looper argument uses the calling thread's Looper, here the
			// UI thread handling the touch, so the visibility change after 2100 ms runs there too.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				public void run() {
					arrowImage.setVisibility(View.VISIBLE);
				}
			}, 2100);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateHeaderByState(){
		switch (refreshState) {
		case STATE_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerText.setText("正在刷新...");
			break;

		case STATE_NORMAL:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerText.setText("下拉刷新");
			break;
		case STATE_RELEASE_TO_REFRESH:
			headerText.setText("松开立即刷新");
			startArrowAnimation(arrowImage);
			break;
		case STATE_PULL_DOWN:
			headerText.setText("下拉刷新");
			break;
		default:
			break;
		}
	}
	/**
	 * 计算headerView宽高；
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// A view inflated without a parent has no layout params, so full width and wrap-content
		// height are assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an unspecified parent spec of size 0, because the header is
		// not attached to the list yet.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; MATCH_PARENT or WRAP_CONTENT fall back to
		// unspecified, so the header takes its natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 将refreshListener设置给本对象；
	 * 
	 * @param refreshListener
	 */
	public void setonRefreshListener(ChatListRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Lets a pull work before the first onScroll callback has reported the list position.
		atListTop = true;
	}

	/**
	 * 外界调用，刷新完成后通知本listview状态已恢复默认；
	 */
	@SuppressWarnings("deprecation")
	public void onRefreshComplete() {
		// After this a new pull can start another refresh, because the state is back to NORMAL and
		// the header is hidden again.
		refreshState = STATE_DONE;
		headerText.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderByState();
	}

	/**
	 * 通知监听器刷新数据；
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public interface ChatListRefreshListener {
		public void onRefresh();
	}

}

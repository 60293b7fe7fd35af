/*
 * Implements pull-to-refresh on a ListView with a header that is measured and hidden behind a
 * negative top padding. A private scroll listener enables refreshing only while position 0 is
 * visible. onTouchEvent then turns downward finger travel into header padding at one third of the
 * distance and moves between NORMAL, PULL_DOWN and RELEASE_TO_REFRESH. Lifting the finger past the
 * threshold switches to REFRESHING, pins the header open and calls the StoreRefreshListener; the
 * header stays open until onRefreshComplete returns the state to NORMAL.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;

public class GHCSameStoreListView extends ListView {
	private View headerView; // 顶部布局文件；
	private TextView headerText; // 提示刷新text；
	private ImageView arrowImage; // 刷新箭头；
	private int headerHeight; // 顶部布局文件的高度；
	AnimationDrawable arrowAnimation; // 刷新箭头动画
	private int touchStartY; // down事件时y坐标；
	private boolean touchActive = false; // 是否已记录手指开始触摸Y坐标，false-没有，true-记录了；
	private boolean pendingRefresh = false; // 是否将要刷新，false-不是，true-将要刷新；

	private static final int STATE_RELEASE_TO_REFRESH = 0; // 刷新状态：下拉时，下拉距离超出headerView时，将要刷新；
	private static final int STATE_PULL_DOWN = 1;	// 刷新状态：下拉，并未超过headerView距离的下拉；
	private static final int STATE_REFRESHING = 2;	// 刷新状态：正在刷新；
	private static final int STATE_NORMAL = 3;	// 刷新状态：正常刷新状态；
	private static final int STATE_HOLD = 4; // 刷新状态：下拉刷新不可用状态；
	/**
	 * Shares the value 3 with STATE_NORMAL, so finishing a refresh re-hides the header.
	 */
	private static final int STATE_DONE = 3; // 刷新状态：刷新完成后恢复之前状态；
	private int refreshState; // 当前刷新状态；
	/**
	 * Starts false and is set only by the scroll listener, so pulls do nothing until the list has
	 * reported that position 0 is visible.
	 */
	private boolean refreshEnabled;	//是否在List视图的顶部，是则可以刷新，否则不可刷新；

	private StoreRefreshListener refreshListener;

	public GHCSameStoreListView(Context context) {
		super(context);

		setupListView(context);
	}

	public GHCSameStoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupListView(context);
	}

	private void setupListView(Context context) {
		setCacheColorHint(context.getResources()
				.getColor(R.color.GHC_global_blue));
		bindHeaderViews(context);

		// 测量headerView高度，并将其隐藏在列表顶部；
		this.measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Hides the header: a 60 px header gets padding -60, which moves later raise toward 0 and
		// beyond.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// The one-argument form leaves the header selectable; it still takes list position 0,
		// which setSelection(0) keeps at the top during a pull.
		addHeaderView(headerView);
		setOnScrollListener(new StoreScrollListener());
		refreshState = STATE_NORMAL;
		refreshEnabled = false;
	}

	private void bindHeaderViews(Context context) {
		headerView = LayoutInflater.from(context).inflate(
				R.layout.header_view_chat_listview, null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.iv_header_anim);
		headerText = (TextView) headerView.findViewById(R.id.tv_header_text);
		arrowAnimation = (AnimationDrawable) (arrowImage.getBackground());
	}

	/**
	 * 计算headerView宽高；
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view inflated without a parent has no layout params, so full width and wrap-content
		// height are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; otherwise the height is unspecified and the
		// header takes its natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When position 0 is off screen, the whole gesture goes straight to the ListView for
		// normal scrolling.
		if(refreshEnabled){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!touchActive) {
					touchActive = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// A drag that scrolls up into the top arrives without a DOWN here, so the first
				// MOVE sets the start point.
				if (!touchActive) {
					touchActive = true;
					touchStartY = y;
				}
				if (refreshState != STATE_REFRESHING && refreshState != STATE_HOLD
						&& touchActive) {
					// After any one block changes state, the conditions in the blocks that follow
					// are already false, so each MOVE makes at most one state change before the
					// padding is applied.
					if (refreshState == STATE_PULL_DOWN) {
						setSelection(0);
						// Example with a 60 px header: 180 px of travel gives 180/3 = 60 and
						// reaches the release threshold, while 179 px gives 59 and stays in
						// PULL_DOWN.
						if ((y - touchStartY) / 3 >= headerHeight) {
							refreshState = STATE_RELEASE_TO_REFRESH;
							updateHeaderByState();
						} else if (y - touchStartY <= 0) {
							refreshState = STATE_NORMAL;
							updateHeaderByState();
						}
					}
					if (refreshState == STATE_RELEASE_TO_REFRESH) {
						setSelection(0);
						if (((y - touchStartY) / 3 < headerHeight)
								&& (y - touchStartY > 0)) {
							refreshState = STATE_PULL_DOWN;
							updateHeaderByState();
						} else if (y - touchStartY <= 0) {
							refreshState = STATE_NORMAL;
							updateHeaderByState();
						}
					}
					if (refreshState == STATE_NORMAL) {
						if (y - touchStartY > 0) {
							refreshState = STATE_PULL_DOWN;
							updateHeaderByState();
						}
					}
					if (refreshState == STATE_PULL_DOWN) {
						// 90 px of travel on a 60 px header gives -60 + 30 = -30, showing half the
						// header.
						headerView.setPadding(0,
								-1 * headerHeight + (y - touchStartY) / 3, 0, 0);
					}
					if (refreshState == STATE_RELEASE_TO_REFRESH) {
						// Past the threshold the padding goes positive, e.g. 240 px gives 80 - 60
						// = 20 px of space above the header content.
						headerView.setPadding(0,
								(y - touchStartY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release during refreshing leaves the header pinned; only the tracking flags
				// are reset.
				if (refreshState == STATE_REFRESHING
						|| refreshState == STATE_HOLD) {
				} else {

					// Below the threshold the header hides again and no refresh starts.
					if (refreshState == STATE_PULL_DOWN) {
						refreshState = STATE_NORMAL;
						updateHeaderByState();
					}
					if (refreshState == STATE_RELEASE_TO_REFRESH) {
						refreshState = STATE_REFRESHING;
						updateHeaderByState();
						// The header stays at full height in the refreshing state until
						// onRefreshComplete; pulls meanwhile are ignored.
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

	@SuppressWarnings("deprecation")
	private void updateHeaderByState() {
		switch (refreshState) {
		case STATE_REFRESHING:
			// Padding 0 shows the whole header while the listener's refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			headerText.setText("正在刷新...");
			break;
		case STATE_NORMAL:
			// Only the padding changes here, so the header keeps whatever text it last showed.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			break;
		case STATE_RELEASE_TO_REFRESH:
			headerText.setText("松开刷新...");
			startArrowAnimation(arrowImage);
			break;

		case STATE_PULL_DOWN:
			headerText.setText("下拉刷新...");
			break;
		default:
			break;
		}
	}

	private void startArrowAnimation(final ImageView arrowImage) {
		if (arrowAnimation != null) {
			arrowAnimation.start();
			// Uses the calling thread's Looper, the UI thread for touch events, so the arrow is
			// made visible there 2100 ms after the animation starts.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				public void run() {
					arrowImage.setVisibility(View.VISIBLE);
				}
			}, 2100);
		}
	}

	public void setOnRefreshListener(StoreRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Called once the refresh the listener started is done: the header hides and pulls refresh again.
	 */
	public void onRefreshComplete() {
		refreshState = STATE_DONE;
		updateHeaderByState();
	}

	private void notifyRefresh(){
		if(refreshListener != null){
			// With no listener set, a completed pull still leaves the header pinned in REFRESHING
			// until onRefreshComplete is called.
			refreshListener.onRefresh();
		}
	}
	
	public interface StoreRefreshListener {
		public void onRefresh();
	}
	
	private class StoreScrollListener implements OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {	
		}
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {	
			// firstVisibleItem 0 means the header row is in view, even when its negative padding
			// hides it.
			if(firstVisibleItem == 0){
				refreshEnabled = true;
			}else{
				refreshEnabled = false;
			}
		}
	}
}

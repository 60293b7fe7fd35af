/*
 * Lets the logged-in user search their chat history by keyword and open a matching conversation in
 * ChatActivity. A search sends the key and page number through ChatApi with a
 * ChatHistorySearchCallback, which is given this activity and the key. The conversations list is
 * the same object that refreshAdapter hands to ChatHistoryAdapter, so the list is cleared or
 * filled in place and the adapter is then notified. searchPage is shared by searchHistory, the
 * search button, the text watcher and the scroll listener. One ProgressDialog is created at start
 * and then shown or hidden by toggleLoading.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.ChatHistoryAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录界面
 *
 */
public class ChatHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText searchInput;
	/**
	 * 历史记录显示列表
	 */
	private ListView historyList;
	/**
	 * 历史记录的适配器对象
	 */
	private ChatHistoryAdapter adapter;
	/**
	 * 进度对话框
	 */
	private ProgressDialog loadingDialog;
	/**
	 * 本地会话数据
	 */
	List<ChatConversation> conversations;//本地
	/**
	 * 缓存聊天记录
	 */
	private List<ChatConversation> cachedConversations;
	/**
	 * 搜索按钮
	 */
	private Button searchButton;
	/**
	 * Hidden at the start of each search.
	 */
	View noDataView;
	/**
	 * 搜索分页页码
	 */
	private int searchPage;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		initTitleBar();
		conversations = new ArrayList<ChatConversation>();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog that initViews shows during onCreate is already showing here, so it is
		// dismissed at once; later searches reuse the same instance through toggleLoading.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化导航条
	 */
	private void initTitleBar() {
		View view = findViewById(R.id.history_title_view);
		TextView tv = (TextView) view.findViewById(R.id.textView_center);
		tv.setText("历史聊天记录");
		ImageView returnImg = (ImageView) view.findViewById(R.id.imageView_left);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		searchInput = (EditText) findViewById(R.id.et_chat_history_search);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		historyList = (ListView) findViewById(R.id.lv_chat_history_list);
		historyList.setOnItemClickListener(new ConversationClickListener());
		searchButton = (Button) findViewById(R.id.btn_chat_his_search);
		searchButton.setOnClickListener(this);
		noDataView = findViewById(R.id.tv_no_data);
		// Creates the dialog only once; it is kept for toggleLoading.
		showLoading();
	}

	/**
	 * 加载本地聊天记录
	 * 
	 * @return 本地聊天记录列表
	 */
	private List<ChatConversation> loadLocalConversations() {
		UserInfo userinfo = PatientApplication.getCurrentUser();
		if (userinfo == null) {
			Toast.makeText(this,
					getResources().getString(R.string.no_login_tip),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// Replaces the conversations field with a new list, which is a different object from the
		// one an existing adapter holds.
		this.conversations = ChatDAO.getInstance(activity)
				.queryAllConversation(userinfo.getConsumerId());
		return conversations;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.imageView_left:
			onBackPressed();
			break;
		case R.id.btn_chat_his_search:
			// Cleared in place, because the adapter holds this same list.
			conversations.clear();
			// A new search starts from page 0; the scroll listener's calls go on from the last page.
			searchPage = 0;
			// Shows the dialog when it is hidden; the early returns in searchHistory dismiss it
			// again.
			toggleLoading();
			searchHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新适配器
	 */
	final void refreshAdapter() {
		// Built lazily around the conversations list, so later changes to that list appear after
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new ChatHistoryAdapter(this, conversations);
			historyList.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		if(conversations.size()>0 && historyList.getFooterViewsCount() == 0){
			// The ProgressBar footer is added once, the first time the list has results.
			addLoadMoreFooter();
		}
	}

	/**
	 * 搜索历史记录
	 */
	private void searchHistory() {
		noDataView.setVisibility(View.GONE);
		String searchKey = searchInput.getText().toString();
		// Blank or whitespace-only keys such as "  " are rejected before any request is sent.
		if (searchKey == null || "".equals(searchKey.trim())) {
			Toast.makeText(this, "请重新输入！", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}
		UserInfo userinfo = PatientApplication.getCurrentUser();
		if (userinfo == null) {
			Toast.makeText(this, "请重新登陆。", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}

		ChatHistorySearchCallback callback = new ChatHistorySearchCallback(this, searchKey);

		ChatApi.searchHisByKey(userinfo.getConsumerId(), userinfo.getToken(),
				searchKey, searchPage, callback);
		// Advanced after the request is issued, so the next call asks for the following page: the
		// first search sends page 0 and leaves searchPage at 1.
		searchPage++;
	}

	/**
	 * 搜索时匹配字段，高亮显示
	 * 
	 * @param searchKey
	 *            搜索的关键词
	 * @param conversations
	 *            需要处理的会话数据
	 */
	void markSearchHits(String searchKey,
			List<ChatConversation> conversations) {
		// Walks the conversations field. Each message whose text contains the key stores the span
		// of the key's first occurrence, and the conversation records the message index. A later
		// match overwrites that index, so the last matching message wins. Example: for the text
		// "头痛三天" and the key "三天", start is 2 and end is 4.
		for (ChatConversation conversation : this.conversations) {
			// 拿到每个会话层中的 每个聊天信息
			if ("".equals(searchKey)) {
				return;
			}
			List<ChatMsg> cmList = conversation.getMsgList();
			// 拿到会话中的每个聊天数据
			int len = cmList.size();
			for (int j = 0; j < len; j++) {
				ChatMsg chatMsg = cmList.get(j);
				String chatSearchStr = chatMsg.getMsgTxt();
				// 搜索包含关键词的聊天信息
				if (chatSearchStr.contains(searchKey)) {
					// 保存符合条件的位置
					conversation.setIsSearchedPos(j);
					// 找到匹配搜索关键字的位置
					int start = chatSearchStr.indexOf(searchKey);

					// 存储到ChatMsg中
					chatMsg.setLightStart(start);
					int lightLen = searchKey.length();
					
					chatMsg.setLightEnd(start + lightLen);
				}
			}
		}
	}

	/**
	 * 显示提示框
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			// Shown with an empty title; a touch outside the dialog cancels it.
			loadingDialog = ProgressDialog.show(activity, "", "请稍候···");
			loadingDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * 切换提示框显示的状态
	 */
	final void toggleLoading() {
		// Does nothing until showLoading has created the dialog.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			} else {
				loadingDialog.show();
			}
		}
	}
	private void addLoadMoreFooter(){  
		// The footer takes the list position just past the adapter's items, which is what the
		// scroll listener's lastIndex and the click listener's bounds check rely on.
		final ProgressBar progressBar= new ProgressBar(this);  
		 
		historyList.addFooterView(progressBar);
      }
	/**
	 * 聊天会话的点击事件监听器
	 * 
	 * 
	 */
	class ConversationClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The loading footer below the results opens nothing.
			if (position >= conversations.size()) {
				return;
			}
			Intent intent = new Intent(ChatHistoryActivity.this,
					ChatActivity.class);
			intent.putExtra("chatconversation", conversations
					.get(position));
			intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_HISTORY);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 搜索输入框的监听
	 * 
	 * 
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Any change to the text shows the search button; afterTextChanged hides it again when
			// the field ends up empty.
			searchButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit resets paging, so the next search starts again at page 0.
			searchPage = 0;
			// Clearing the field empties the results and hides the button.
			if ("".equals(s.toString())) {
				conversations.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				searchButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 滚动监听
	 * 
	 * 
	 */
	class HistoryScrollListener implements AbsListView.OnScrollListener {
		/**
		 * 最后可见条目的索引
		 */
		private int lastVisiblePos = 0;
		/**
		 * 最大容纳数据
		 */
		private int totalThreshold = 100;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemLastIndex = adapter.getCount() - 1;
			// Equals adapter.getCount(), the position of the footer just past the adapter's items.
			// Example: with 10 items the footer is at position 10, and stopping a scroll with it
			// as the last visible row fetches the next page.
			int lastIndex = itemLastIndex + 1;
			
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisiblePos == lastIndex) {
				searchHistory();
			}
		}
		/**
		 * 当前可视的item的个数
		 */
		private int visibleCount;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleCount = visibleItemCount;
			 // The absolute list position of the last visible row, footer included, which
			 // onScrollStateChanged compares with lastIndex.
			 lastVisiblePos = firstVisibleItem + visibleItemCount - 1;
			 // 101 means the 100-item limit plus the footer row.
			 if (totalItemCount == totalThreshold + 1) {
				 // 数据全部获取完毕
				 Toast.makeText(ChatHistoryActivity.this, "数据全部加载完!", Toast.LENGTH_LONG)
				 .show();
			 }
		}
	}
}

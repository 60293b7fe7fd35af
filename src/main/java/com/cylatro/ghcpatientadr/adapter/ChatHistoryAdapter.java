/*
 * Builds list rows for chat conversations, each showing the assistant's avatar, name and post, a
 * preview of one message with its time, and an unread badge. getView inflates a fresh row on every
 * call, picks which message to preview, and fades the row background by position using an alpha
 * table rebuilt from the alpha field. A highlighted preview is drawn in red once, after which the
 * message's highlight range is cleared so later renders show plain text.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.widget.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatHistoryAdapter extends BaseAdapter{
	private Context context;
	private List<ChatConversation> conversations;
	/**
	 * Opacity on the 0–255 scale for the row at position 0; buildAlphaMap steps down from it in
	 * sixths.
	 */
	private int alpha = 210 ;
	public ChatHistoryAdapter(Context context, List<ChatConversation> conversations){
		this.context = context;
		this.conversations = conversations;
	}
	public void resetALPHA(){
		alpha = 210 ;
	}
	@Override
	public int getCount() {
		return conversations == null? 0:conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations == null? null:conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convert = LayoutInflater.from(context).inflate(R.layout.item_consult_recyclerview, parent,false);
		convert.setTag(holder);
		holder.headImage = (CircleImageView)convert.findViewById(R.id.item_consult_assistant_head_img);
		holder.msgText = (TextView)convert.findViewById(R.id.tv_assistang_msg);
		holder.nameText = (TextView)convert.findViewById(R.id.tv_assistant_name);
		holder.postText = (TextView)convert.findViewById(R.id.tv_assistant_post);
		holder.timeText = (TextView)convert.findViewById(R.id.tv_recent_msgtime);
		holder.unreadText = (TextView)convert.findViewById(R.id.tv_no_read_count);
		// The badge starts hidden and is shown further down only when the conversation has a
		// non-zero unread count.
		holder.unreadText.setVisibility(View.GONE);
		ChatConversation conversation = conversations.get(position);
		applyBackgroundAlpha(position, convert);
		String assistantIcon = conversation.getAssistantIcon();
		ImageLoaderUtils.setImagefromUrl(context, assistantIcon, R.mipmap.icon_white_doctor, holder.headImage);
		holder.nameText.setText(conversation.getAssistantName());
		holder.postText.setText(conversation.getAssistantPost());
		List<ChatMsg> msgList = conversation.getMsgList();
		
		if(!msgList.isEmpty()){
			// show the last highlighted message, or the last message if none is highlighted
			ChatMsg msg = msgList.get(msgList.size() - 1);
			// A message counts as highlighted when getLightStart() is not -1. Example: with
			// highlights at indexes 1 and 3 of five messages, index 3 is shown; with none, index 4
			// is kept.
			for (ChatMsg each : msgList) {
				msg = each.getLightStart() == -1 ? msg: each;
			}
			setMsgTime(holder, msg);
			// Only "txt" and "img" messages set preview text; any other type leaves the message
			// view as inflated.
			if("txt".equals(msg.getMsgType())){
				String msgTxt = msg.getMsgTxt();
				if(msg.getLightStart() != -1)
					highlightText(holder, msg);
				else
				holder.msgText.setText(msgTxt);
			}else if("img".equals(msg.getMsgType())){
				holder.msgText.setText("[图片]");
			}
		}
		
		int noReadMsgCount = conversation.getNoReadMsgCount();
		// Counts of 1 to 99 are shown as the number itself; anything above 99 is capped to the
		// text "99+".
		if(noReadMsgCount != 0){
			holder.unreadText.setVisibility(View.VISIBLE);
			if(noReadMsgCount <= 99)
				holder.unreadText.setText(noReadMsgCount + "");
			if(noReadMsgCount > 99)
				holder.unreadText.setText("99+");
		}
		
		return convert;
	}
	private void applyBackgroundAlpha(int pos, View view){
		// Six fading steps are built; rows at position 5 and beyond all use the value stored for
		// position 5.
		Map<Integer, Integer> alphaMap = buildAlphaMap(alpha, 6);
		view.setBackgroundResource(R.drawable.shape_chat_his_bg);
		Drawable background = view.getBackground();
		if(alphaMap.containsKey(Integer.valueOf(pos))){
			background.setAlpha(alphaMap.get(pos));
		}else{
			background.setAlpha(alphaMap.get(5));
		}
	}
	private void highlightText(ViewHolder holder, ChatMsg chatMsg){
		String msgTxt = chatMsg.getMsgTxt();
		SpannableStringBuilder spannable = new SpannableStringBuilder(msgTxt);
		spannable.setSpan(new ForegroundColorSpan(Color.RED), chatMsg.getLightStart(), chatMsg.getLightEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.msgText.setText(spannable);
		// Clearing the range after drawing means the red highlight appears only on the first
		// render; the next getView falls back to another highlighted message or the last one.
		chatMsg.setLightStart(-1);
		chatMsg.setLightEnd(-1);
	}
	private void setMsgTime(ViewHolder holder, ChatMsg chatMsg) {
		String msgTime = chatMsg.getMsgTime();
		String pattern = "";
		// msgTime must hold epoch milliseconds as digits, or Long.parseLong throws
		// NumberFormatException; same-day messages show only hours and minutes.
		if(isToday(Long.parseLong(msgTime)))
			pattern = "HH:mm";
		else
			pattern = "MM-dd HH:mm";
		holder.timeText.setText(DateUtils.parseDate(msgTime, pattern));
	}
	private boolean isToday(long when){
		Date time = new Date(when);
		Date today = new Date();
		// Compares calendar year, month and day in the device's default time zone; getYear()
		// counts from 1900 on both sides, so the offset cancels.
		return time.getYear() == today.getYear() && time.getMonth() == today.getMonth() && time.getDate() == today.getDate();
	}
	class ViewHolder{
		public CircleImageView headImage;
		public TextView nameText;
		public TextView postText;
		public TextView msgText;
		public TextView timeText;
		public TextView unreadText;
	}
	private Map<Integer, Integer> buildAlphaMap(int initialAlpha, int delta){
		Map<Integer, Integer> alphaMap = new HashMap<Integer, Integer>();
		int alpha = initialAlpha;
		for(int i = 0;i < delta;i++){
			alphaMap.put(i, alpha);
			// The step is integer division: 210 / 6 = 35, giving 210, 175, 140, 105, 70, 35 for
			// positions 0 to 5. The floor of 30 is applied after each put, so it only affects
			// values stored on later iterations.
			alpha -= initialAlpha / delta;
			if(alpha < 30)		// keep a minimum opacity
				alpha = 30;
		}
		return alphaMap;
	}
}

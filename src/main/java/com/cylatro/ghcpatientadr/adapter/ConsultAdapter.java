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
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultAdapter extends BaseAdapter {
    private List<ChatConversation> conversations;
    private Context context;
    private boolean fadeBackground = false;

    private int fadeStartAlpha = 210;

    public ConsultAdapter(Context context, List<ChatConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations != null ? conversations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return conversations != null ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultViewHolder holder;
        if (convertView == null) {
            holder = new ConsultViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consult_recyclerview, parent, false);
            convertView.setTag(holder);
            holder.headImg = (ImageView) convertView.findViewById(R.id.item_consult_assistant_head_img);
            holder.msgText = (TextView) convertView.findViewById(R.id.tv_assistang_msg);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_assistant_name);
            holder.postText = (TextView) convertView.findViewById(R.id.tv_assistant_post);
            holder.msgTimeText = (TextView) convertView.findViewById(R.id.tv_recent_msgtime);
            holder.noReadCountText = (TextView) convertView.findViewById(R.id.tv_no_read_count);
            holder.noReadCountText.setVisibility(View.GONE);
        } else {
            holder = (ConsultViewHolder) convertView.getTag();
        }
        ChatConversation conversation = conversations.get(position);

        if (fadeBackground) {
            Map<Integer, Integer> fadeAlphaMap = buildFadeAlphaMap(fadeStartAlpha, 6);

            convertView.setBackgroundResource(R.drawable.shape_chat_his_bg);
            Drawable background = convertView.getBackground();
            if (fadeAlphaMap.containsKey(position)) {
                background.setAlpha(fadeAlphaMap.get(position));
            } else {
                background.setAlpha(fadeAlphaMap.get(5));
            }
        }
        String otherIconUrl = conversation.getAssistantIcon();
        ImageLoaderUtils.setImagefromUrl(context, otherIconUrl, R.mipmap.icon_white_doctor, holder.headImg);

        holder.nameText.setText(conversation.getAssistantName());
        holder.postText.setText(conversation.getAssistantPost());

        List<ChatMsg> msgList = conversation.getMsgList();

        if (!msgList.isEmpty()) {
            //last msg
            ChatMsg msg = msgList.get(msgList.size() - 1);

            for (ChatMsg each : msgList) {
                if (each.getLightStart() != -1) {
                    msg = each;
                }
            }

            setMsgTime(holder, msg);

            if ("txt".equals(msg.getMsgType())) {
                String content = msg.getMsgTxt();
                if (msg.getLightStart() != -1) {
                    setHighlightedText(holder, msg);
                } else {
                    holder.msgText.setText(content);
                }

            } else if ("img".equals(msg.getMsgType())) {
                holder.msgText.setText("[图片]");
            }
        } else {
            holder.msgText.setText("");
            holder.msgTimeText.setText("");
        }

        int noReadCount = conversation.getNoReadMsgCount();
        if (noReadCount != 0) {
            holder.noReadCountText.setVisibility(View.VISIBLE);
            if (noReadCount <= 99) {
                holder.noReadCountText.setText(noReadCount + "");
            } else if (noReadCount > 99) {
                holder.noReadCountText.setText("99+");
            }
        } else {
            holder.noReadCountText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setHighlightedText(ConsultViewHolder holder, ChatMsg msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg.getMsgTxt());
        builder.setSpan(new ForegroundColorSpan(Color.RED), msg.getLightStart(), msg.getLightEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.msgText.setText(builder);
        msg.setLightStart(-1);
        msg.setLightEnd(-1);
    }

    private void setMsgTime(ConsultViewHolder holder, ChatMsg msg) {
        String msgTime = msg.getMsgTime();

        String parsePattern = "MM-dd HH:mm";

        if (isToday(Long.parseLong(msgTime))) {
            parsePattern = "HH:mm";
        }
        holder.msgTimeText.setText(DateUtils.parseDate(msgTime, parsePattern));
    }

    private boolean isToday(long msgTimeLong) {
        Date msgDate = new Date(msgTimeLong);
        Date currDate = new Date();
        return msgDate.getYear() == currDate.getYear()
                && msgDate.getMonth() == currDate.getMonth()
                && msgDate.getDate() == currDate.getDate();
    }

    private Map<Integer, Integer> buildFadeAlphaMap(int startAlpha, int times) {
        Map<Integer, Integer> result = new HashMap<>();
        int tempAlpha = startAlpha;
        for (int i = 0; i < times; i++) {
            result.put(i, tempAlpha);
            tempAlpha = tempAlpha - (startAlpha / times);
            if (tempAlpha < 30) {
                tempAlpha = 30;
            }
        }
        return result;
    }

    class ConsultViewHolder {
        public ImageView headImg;
        public TextView nameText, postText, msgTimeText, msgText, noReadCountText;
    }
}

/*
 * Lists messages in a ListView, each row showing sender, level, time, a read dot and a content
 * text that folds to two lines or opens in full. getView binds a row and tags its content text
 * with the position. A shared click listener later reads that tag to toggle the fold, flip the
 * message's open state and mark an unread message read in storage. A pre-draw listener measures
 * the laid-out text once and decides whether the more arrow shows and which fold state the row
 * starts in.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.dao.MessageDao;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
    Context context;
    List<Message> messages;
    /**
     * One listener instance serves every row; it finds its message through the position tag on the
     * clicked row's content text, not through a stored reference.
     */
    private MessageReadClickListener itemClickListener;

    public MyMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        itemClickListener = new MessageReadClickListener();
    }

    public void add(Message message) {
        messages.add(message);
    }

    public void addAll(List<Message> list) {
        messages.addAll(list);
    }

    /**
     * Inserts the whole list at index, which must be from 0 to the current size; existing messages
     * from that index on move down by the list's length.
     */
    public void addAll(List<Message> list, int index) {
        messages.addAll(index, list);
    }

    public void clear() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MessageViewHolder holder;
        // Rows are recycled: a new row inflates the layout and caches its child views in a holder
        // kept as the view's tag, while a reused row just reads that holder back.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_my_message, parent, false);
            holder = new MessageViewHolder();
            v.setTag(holder);
            holder.headIcon = (ImageView) v.findViewById(R.id.iv_from_head);
            holder.contentText = (TextView) v.findViewById(R.id.tv_message_content);
            holder.nameText = (TextView) v.findViewById(R.id.tv_from_name);
            holder.postText = (TextView) v.findViewById(R.id.tv_from_post);
            holder.timeText = (TextView) v.findViewById(R.id.tv_message_time);
            holder.readFlagIcon = (ImageView) v.findViewById(R.id.iv_message_read_flag);
            holder.moreIcon = (ImageView) v.findViewById(R.id.iv_message_read_more);
        } else {
            holder = (MessageViewHolder) v.getTag();
        }

        // This tag is how the click and pre-draw listeners map a row back to its message; it is
        // rewritten on every bind because a recycled row may now show another position.
        holder.contentText.setTag(position);
        Message message = messages.get(position);

        ImageLoaderUtils.setImagefromUrl(context, message.getNewsImgUrl(), holder.headIcon);
        holder.contentText.setText(message.getNewsIntroduce());
        holder.nameText.setText(message.getNewsName());
        String post = message.getNewsLevel();
        // An empty level hides its field entirely, so a recycled row does not show a previous
        // message's level.
        if (StringHelper.isEmpty(post)) {
            holder.postText.setVisibility(View.GONE);
        } else {
            holder.postText.setVisibility(View.VISIBLE);
            holder.postText.setText(post);
        }
        holder.timeText.setText(DateUtils.getCNDate(message.getNewsTime()));
        int flag = message.getReadFlag();
        // A read flag of 0 means unread and shows the dot; any other value hides it with
        // INVISIBLE, so the row keeps its layout.
        holder.readFlagIcon.setVisibility(flag == 0 ? View.VISIBLE : View.INVISIBLE);

        // Resetting to 100 lines lets the text lay out in full, so the pre-draw listener's line
        // count reflects the real length before folding is chosen.
        holder.contentText.setMaxLines(100);
        v.getViewTreeObserver().addOnPreDrawListener(new LinesPreDrawListener(v));
        v.setOnClickListener(itemClickListener);
        // The long-click listener is built per bind with this row's message and position, unlike
        // the shared click listener.
        v.setOnLongClickListener(new MessageLongClickListener(this, message, position));

        return v;
    }


    class MessageReadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The view is the whole row, since the listener is set on the row root in getView.
            if (v != null) {
                TextView contentText = (TextView) v.findViewById(R.id.tv_message_content);
                toggleEllipsize(contentText);
                int position = (Integer) contentText.getTag();
                Message message = messages.get(position);
                int flag = message.getReadFlag();
                // The open state flips on every click, read or unread, and the arrow is then
                // redrawn from the new state.
                message.setIsOpen(!message.isOpen());
                MessageViewHolder viewHolder = (MessageViewHolder) v.getTag();
                updateArrow(viewHolder.moreIcon, position);

                // For an unread message: store the read state under the message's time, set the
                // in-memory flag to 1, hide the dot at once and rebind the list.
                if (flag == 0) { // 0 未读， 1已读
                    MessageDao.getInstance(context).updateSetMessageRead(messages.get(position).getNewsTime());
                    messages.get(position).setReadFlag(1);
                    viewHolder.readFlagIcon.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        }
    }

    class MessageViewHolder {
        public ImageView headIcon;
        public TextView nameText;
        public TextView postText;
        public TextView contentText;
        public TextView timeText;
        public ImageView readFlagIcon;
        public ImageView moreIcon;
    }

    /**
     * Folds or unfolds by the current ellipsize mode: none folds to two lines with a trailing
     * ellipsis, END unfolds to up to 100 lines, and any other mode folds as well.
     */
    private void toggleEllipsize(TextView contentText) {
        if (contentText != null) {
            int lines = contentText.getLineCount();
            TextUtils.TruncateAt ellipsize = contentText.getEllipsize();
            if (ellipsize == null) {
                contentText.setMaxLines(2);
                contentText.setEllipsize(TextUtils.TruncateAt.END);
            } else if (ellipsize != null && ellipsize.name().equals("END")) {
                contentText.setMaxLines(100);
                contentText.setEllipsize(null);
            } else {
                contentText.setMaxLines(2);
                contentText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Shows the up arrow for an open message and the down arrow for a closed one; a null view is
     * skipped.
     */
    private void updateArrow(ImageView imageView, int position) {
        if (imageView != null) {
            Message message = messages.get(position);
            if (message.isOpen()) {
                imageView.setImageResource(R.mipmap.icon_up);
            } else {
                imageView.setImageResource(R.mipmap.icon_down);
            }
        }
    }
    
    /**
     * 布局加载完成后，获取文本行数，判断是否显示下拉箭头
     */
    class LinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private View rootView;
        private TextView contentText;
        private ImageView moreIcon;

        public LinesPreDrawListener(View v) {
            this.rootView = v;
            contentText = (TextView) v.findViewById(R.id.tv_message_content);
            moreIcon = (ImageView) v.findViewById(R.id.iv_message_read_more);
        }

        @Override
        public boolean onPreDraw() {
            // Removes itself first so it acts once per registration. Returning false cancels this
            // draw pass, so the frame is drawn again with the adjusted line settings.
            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
            int lines = contentText.getLineCount();
            // Two lines or fewer need no folding: the view is pinned to its exact count (a
            // one-line message gets setLines(1)) and the arrow is hidden but keeps its space.
            if (lines <= 2) {
                contentText.setLines(lines);
                moreIcon.setVisibility(View.INVISIBLE);
            } else if (lines > 2) {
                // Longer text starts collapsed, with the down arrow showing that more is hidden; a
                // message the user opened stays open, with the up arrow.
                int position = (Integer) contentText.getTag();
                contentText.setMaxLines(messages.get(position).isOpen() ? 100 : 2);
                contentText.setEllipsize(messages.get(position).isOpen() ? null : TextUtils.TruncateAt.END);
                updateArrow(moreIcon, position);
                moreIcon.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

}

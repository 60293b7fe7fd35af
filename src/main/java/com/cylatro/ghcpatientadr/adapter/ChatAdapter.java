package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.ImageSize;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.widget.CircleImageView;

import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    Context context;
    private final int typeTxt = 0, typeImg = 1, typeCall = 2;
    private List<ChatMsg> msgList;
    private String  otherIconUrl;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    String chatId;

    public ChatAdapter(Context context, List<ChatMsg> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public void setOthers(String chatId, String otherIconUrl) {
        this.chatId = chatId;
        this.otherIconUrl = otherIconUrl;
    }

    public void setChatOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return msgList != null ? msgList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String type = msgList.get(position).getMsgType();
        return "txt".equals(type) ? typeTxt : "img".equals(type) ? typeImg : "call".equals(type) ? typeCall : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        TextViewHolder textHolder = null;
        PictureViewHolder pictureHolder = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            switch (type) {
                case typeTxt:
                    convertView = inflater.inflate(R.layout.item_chat_listview_txt, parent, false);
                    textHolder = new TextViewHolder();
                    convertView.setTag(textHolder);
                    textHolder.leftIcon = (CircleImageView) convertView.findViewById(R.id.icon_left);
                    textHolder.rightIcon = (CircleImageView) convertView.findViewById(R.id.icon_right);
                    textHolder.leftLayout = convertView.findViewById(R.id.chat_left);
                    textHolder.rightLayout = convertView.findViewById(R.id.chat_right);
                    textHolder.leftContent = (TextView) convertView.findViewById(R.id.text_chatContent_left);
                    textHolder.rightContent = (TextView) convertView.findViewById(R.id.text_chatContent_right);
                    textHolder.sendFailureImg = (ImageView) convertView.findViewById(R.id.chat_right_sendFailure_txt);
                    textHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_right_progressBar);
                    textHolder.leftTime = (TextView) convertView.findViewById(R.id.chat_left_msgtime_text);
                    textHolder.rightTime = (TextView) convertView.findViewById(R.id.chat_right_msgtime_text);
                    textHolder.sendFailureImg.setTag(position);
                    textHolder.sendFailureImg.setOnClickListener(clickListener);
                    textHolder.leftLayout.setVisibility(View.GONE);
                    textHolder.rightLayout.setVisibility(View.GONE);
                    textHolder.sendFailureImg.setVisibility(View.GONE);
                    textHolder.progressBar.setVisibility(View.GONE);
                    textHolder.leftTime.setVisibility(View.GONE);
                    textHolder.rightTime.setVisibility(View.GONE);
                    break;

                case typeImg:
                    convertView = inflater.inflate(R.layout.item_chat_listview_picture, parent, false);
                    pictureHolder = new PictureViewHolder();
                    convertView.setTag(pictureHolder);
                    pictureHolder.leftIcon = (CircleImageView) convertView.findViewById(R.id.icon_left);
                    pictureHolder.rightIcon = (CircleImageView) convertView.findViewById(R.id.icon_right);
                    pictureHolder.leftLayout = convertView.findViewById(R.id.chat_left);
                    pictureHolder.rightLayout = convertView.findViewById(R.id.chat_right);
                    pictureHolder.leftImage = (ImageView) convertView.findViewById(R.id.img_chatContent_left);
                    pictureHolder.rightImage = (ImageView) convertView.findViewById(R.id.img_chatContent_right);
                    pictureHolder.sendFailureImg = (ImageView) convertView.findViewById(R.id.chat_right_sendFailure_pic);
                    pictureHolder.sendProgressBar = (ProgressBar) convertView.findViewById(R.id.chat_right_progressBar);
                    pictureHolder.leftTime = (TextView) convertView.findViewById(R.id.chat_left_msgtime_text);
                    pictureHolder.rightTime = (TextView) convertView.findViewById(R.id.chat_right_msgtime_text);
                    pictureHolder.receiveProgressBar = (ProgressBar) convertView.findViewById(R.id.chat_receive_progressBar);
                    pictureHolder.rightImage.setTag(position);
                    pictureHolder.leftImage.setTag(position);
                    pictureHolder.leftImage.setOnClickListener(clickListener);
                    pictureHolder.rightImage.setOnClickListener(clickListener);
                    pictureHolder.sendFailureImg.setTag(position);
                    pictureHolder.sendFailureImg.setOnClickListener(clickListener);
                    pictureHolder.leftLayout.setVisibility(View.GONE);
                    pictureHolder.rightLayout.setVisibility(View.GONE);
                    pictureHolder.sendFailureImg.setVisibility(View.GONE);
                    pictureHolder.sendProgressBar.setVisibility(View.GONE);
                    pictureHolder.leftTime.setVisibility(View.GONE);
                    pictureHolder.rightTime.setVisibility(View.GONE);
                    pictureHolder.receiveProgressBar.setVisibility(View.GONE);
                    break;
                case typeCall:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_call, parent, false);
                    convertView.findViewById(R.id.tv_chat_call).setOnClickListener(clickListener);
                    break;
            }
        } else {
            switch (type) {
                case typeTxt:
                    textHolder = (TextViewHolder) convertView.getTag();
                    textHolder.sendFailureImg.setTag(position);
                    textHolder.sendFailureImg.setVisibility(View.GONE);
                    textHolder.leftLayout.setVisibility(View.GONE);
                    textHolder.rightLayout.setVisibility(View.GONE);
                    break;

                case typeImg:
                    pictureHolder = (PictureViewHolder) convertView.getTag();
                    pictureHolder.sendFailureImg.setTag(position);
                    Log.d("viewholder", pictureHolder.sendFailureImg.toString() + "," + position);
                    pictureHolder.rightImage.setTag(position);
                    pictureHolder.leftImage.setTag(position);
                    pictureHolder.sendFailureImg.setVisibility(View.GONE);
                    pictureHolder.leftLayout.setVisibility(View.GONE);
                    pictureHolder.rightLayout.setVisibility(View.GONE);
                    break;

                case typeCall:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_call, parent, false);
                    convertView.findViewById(R.id.tv_chat_call).setOnClickListener(clickListener);
                    break;
            }
        }

        //=============消息时间处理
        long lastTime = System.currentTimeMillis();
        if (position > 0) {
            lastTime = Long.parseLong(msgList.get(position - 1).getMsgTime());
        }
        long currTime = Long.parseLong(msgList.get(position).getMsgTime());
        long timeBetween = currTime - lastTime;

        ChatMsg msg = msgList.get(position);
        boolean me = msg.isMe();
        switch (type) {
            case typeCall://拨打电话样式
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon_left);

                loadIcon(otherIconUrl, icon, R.mipmap.chat_icon_dor_default);

                break;
            case typeTxt:
                convertView.setOnLongClickListener(this.longClickListener);
                String content = msg.getMsgTxt();
                textHolder.leftLayout.setTag(position);
                textHolder.rightLayout.setTag(position);
                if (me) {
                    textHolder.rightLayout.setVisibility(View.VISIBLE);
                    textHolder.rightContent.setText(content);
                    setTimeText(textHolder.rightTime, timeBetween, currTime);
                    loadCurrentUserIcon(textHolder.rightIcon, R.mipmap.chat_icon_user_default);
                    // sending status: -1 failed, 0 sending, 1 sent
                    switch (msg.getSendingStatus()) {
                        case -1:
                            textHolder.sendFailureImg.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            textHolder.progressBar.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            textHolder.progressBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    textHolder.leftLayout.setVisibility(View.VISIBLE);
                    textHolder.leftContent.setText(content);
                    setTimeText(textHolder.leftTime, timeBetween, currTime);
                    loadIcon(otherIconUrl, textHolder.leftIcon, R.mipmap.chat_icon_dor_default);
                }
                break;

            case typeImg:
                String imgPath = msg.getMsgUrl();

                if (me) {
                    pictureHolder.rightLayout.setVisibility(View.VISIBLE);
                    setTimeText(pictureHolder.rightTime, timeBetween, currTime);
                    Bitmap bitmap = msg.getBitmap();

                    String cachePath = msg.getBitmapCachePath();

                    if (cachePath != null) {
                        bitmap = BitmapUtils.bitmapHandle(cachePath, true);
                        pictureHolder.rightImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap));
                    } else if (imgPath != null) {
                        ImageLoadRequest request = new ImageLoadRequest();
                        request.setBitmapMaxSize(new ImageSize(200, 200));
                        BitmapUtils.ImageDisplayer.display(pictureHolder.rightImage, imgPath, request, new ChatPictureLoadListener(this, msg));
                    }
                    loadCurrentUserIcon(pictureHolder.rightIcon, R.mipmap.chat_icon_user_default);
                    // sending status: -1 failed, 0 sending, 1 sent
                    switch (msg.getSendingStatus()) {
                        case -1:
                            pictureHolder.sendFailureImg.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            pictureHolder.sendProgressBar.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            pictureHolder.sendProgressBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                } else {
                    pictureHolder.leftLayout.setVisibility(View.VISIBLE);
                    setTimeText(pictureHolder.leftTime, timeBetween, currTime);
                    loadIcon(otherIconUrl, pictureHolder.leftIcon, R.mipmap.chat_icon_dor_default);
                    ImageLoadRequest request = new ImageLoadRequest();
                    request.setBitmapMaxSize(new ImageSize(200, 200));
                    BitmapUtils.ImageDisplayer.configDefaultLoadFailedImage(R.drawable.icon_chat_img_failure)
                        .display(pictureHolder.leftImage, imgPath, request, new ChatImageLoadListener(this, msg));

                }
                break;
        }

        return convertView;
    }

    private void loadIcon(String imgPath, ImageView icon, int drawableId) {
        ImageLoaderUtils.setCircleImagefromUrl(context, imgPath, drawableId, icon);
    }

    private void loadCurrentUserIcon(ImageView icon, int drawableId) {
        UserInfo userInfo = PatientApplication.getCurrentUser();
        if (userInfo != null) {
            loadIcon(userInfo.getPath(), icon, drawableId);
        }
    }

    class TextViewHolder {
        /**
         * 左邊布局，右边布局
         */
        public View leftLayout, rightLayout;
        /**
         * 左边大头像，右边大头像
         */
        public CircleImageView leftIcon, rightIcon;
        /**
         * 左邊內容，右邊內容
         */
        public TextView leftContent, rightContent;
        /**
         * 圓形進度欄
         */
        public ProgressBar progressBar;
        /**
         * 加載失敗圖片
         */
        public ImageView sendFailureImg;
        /**
         * 左邊，右邊時間
         */
        public TextView leftTime, rightTime;
    }

    class PictureViewHolder {
        public View leftLayout, rightLayout;
        public CircleImageView leftIcon, rightIcon;
        public ImageView leftImage, rightImage;
        public ProgressBar sendProgressBar;
        public ProgressBar receiveProgressBar;
        public ImageView sendFailureImg;
        public TextView leftTime;
        public TextView rightTime;
    }

    private boolean isToday(long msgTimeLong) {
        Date msgDate = new Date(msgTimeLong);
        Date currDate = new Date();
        return msgDate.getYear() == currDate.getYear()
                && msgDate.getMonth() == currDate.getMonth()
                && msgDate.getDate() == currDate.getDate();
    }

    private void setTimeText(TextView timeTV, long timeBetween, long msgTimeLong) {
        if (timeTV != null) {
            String callTimeStr = "MM-dd HH:mm";
            if (isToday(msgTimeLong)) {
                callTimeStr = "HH:mm";
            }
            if (timeBetween > 0 && timeBetween < 1000 * 60) {
                timeTV.setVisibility(View.GONE);
            } else if (timeBetween < 24 * 60 * 60 * 1000) {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText(DateUtils.parseDate("" + msgTimeLong, callTimeStr));
            } else {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText(DateUtils.parseDate("" + msgTimeLong, callTimeStr));
            }
        }
    }
}

package com.cylatro.ghcpatientadr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;

import java.io.IOException;

class ChatImageLoadListener extends ImageLoadCallback<ImageView> {

    final ChatAdapter chatAdapter;
    final ChatMsg msg;

    ChatImageLoadListener(ChatAdapter chatAdapter, ChatMsg msg) {

        this.chatAdapter = chatAdapter;
        this.msg = msg;
    }

    @Override
    public void onPreLoad(ImageView imageView, String imageUri, ImageLoadRequest loadRequest) {
        super.onPreLoad(imageView, imageUri, loadRequest);
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadCompleted(ImageView imageView, String imageUri, Bitmap bitmap, ImageLoadRequest loadRequest, ImageLoadOptions loadOptions) {
        imageView.setVisibility(View.VISIBLE);
        try {
            FileUtils.saveAsJPEG(chatAdapter.context, bitmap, chatAdapter.chatId, msg.getMsgTime());
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap));
    }

    @Override
    public void onLoadFailed(ImageView imageView, String imageUri, Drawable failedDrawable) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.icon_chat_img_failure);
    }
}

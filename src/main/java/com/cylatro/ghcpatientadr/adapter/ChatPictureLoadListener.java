package com.cylatro.ghcpatientadr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;

import java.io.IOException;

/**
 * 加载图片后内部处理
 *
 */
class ChatPictureLoadListener extends ImageLoadCallback<ImageView> {

    final ChatAdapter chatAdapter;
    final ChatMsg msg;

    ChatPictureLoadListener(ChatAdapter chatAdapter, ChatMsg msg) {

        this.chatAdapter = chatAdapter;
        this.msg = msg;
    }

    @Override
    public void onLoadCompleted(ImageView imageView, String imageUri, Bitmap bitmap, ImageLoadRequest loadRequest, ImageLoadOptions loadOptions) {
        imageView.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap));
        try {
            FileUtils.saveAsJPEG(chatAdapter.context, bitmap, chatAdapter.chatId, msg.getMsgTime());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(ImageView imageView, String imageUri, Drawable failedDrawable) {
        imageView.setImageResource(R.drawable.icon_chat_img_failure);
    }
}

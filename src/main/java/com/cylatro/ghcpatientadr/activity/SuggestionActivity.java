/*
 * Screen where the user writes a text suggestion and attaches up to five pictures before sending
 * both to the server. Each of five image slots opens a shared picker popup, and the tapped slot is
 * remembered in selectedImageView. onActivityResult later saves the returned bitmap as a JPEG,
 * shows it in that slot and keeps the file in imageFiles. Each slot's ImageView tag holds its
 * current file, so replacing a picture swaps the old entry out of the list. The confirm button
 * checks that the text isn't empty, then closes the screen and hands the text and the collected
 * files to SuggestionApi with a SuggestionCallback.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.SuggestionApi;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.utils.ImageChooser;
import com.cylatro.ghcpatientadr.utils.PopupUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 意见反馈
 *
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult treats as a camera result; the only other picture result
     * it accepts uses request code 1.
     */
    static final int REQUEST_CAMERA = 10010;

    private EditText suggestionText;
    private ImageView addImage0, addImage1, addImage2, addImage3, addImage4;
    private ImageView selectedImageView;

    private RelativeLayout rootLayout;
    private PopupWindow pickerPopup;

    /**
     * Index of the slot last tapped, 0 to 4; it stays -1 until a slot is tapped.
     */
    private int selectedIndex = -1;

    /**
     * Files to attach, at most one per slot, because each save first removes the slot's previous
     * file; built in onActivityResult and passed as-is by submitSuggestion.
     */
    private List<File> imageFiles;
    private final int zeroValue = 0;
    private final int oneValue = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initViews();
        initPickerPopup();

        // Created in onCreate so the list exists before any picker result can reach
        // onActivityResult.
        imageFiles = new ArrayList<>();
    }

    private void initViews() {
        suggestionText = (EditText) findViewById(R.id.et_suggestion);
        findViewById(R.id.imageView_right).setOnClickListener(this);
        findViewById(R.id.imageView_left).setOnClickListener(this);
        addImage0 = (ImageView) findViewById(R.id.imageView_add_0);
        addImage0.setOnClickListener(this);
        addImage1 = (ImageView) findViewById(R.id.imageView_add_1);
        addImage1.setOnClickListener(this);
        addImage2 = (ImageView) findViewById(R.id.imageView_add_2);
        addImage2.setOnClickListener(this);
        addImage3 = (ImageView) findViewById(R.id.imageView_add_3);
        addImage3.setOnClickListener(this);
        addImage4 = (ImageView) findViewById(R.id.imageView_add_4);
        addImage4.setOnClickListener(this);
    }

    /**
     * 提交数据
     */
    private void submitSuggestion() {
        SuggestionCallback callback = new SuggestionCallback(this);
        // Reads the text again at send time and passes the same imageFiles list the slots filled.
        SuggestionApi.pullSug2Server(suggestionText.getText().toString(),
                imageFiles, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left://返回按钮
                finish();
                break;
            case R.id.imageView_right://确定按钮
                String sugText = suggestionText.getText().toString();
                // Empty text blocks the whole submit, even when pictures are attached; the toast
                // shows and the screen stays open.
                if (TextUtils.isEmpty(sugText)) {
                    Toast.makeText(activity, "建议文字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // finish only schedules the close, so submitSuggestion below still runs in this
                // same click.
                finish();
                Toast.makeText(activity, "建议提交", Toast.LENGTH_SHORT).show();
                //提交数据
                submitSuggestion();
                break;
            // Each slot records its index and hands its own ImageView to the picker, so the later
            // result lands in the slot that was tapped.
            case R.id.imageView_add_0:
                selectedIndex = 0;
                openImagePicker(addImage0);
                break;
            case R.id.imageView_add_1:
                selectedIndex = 1;
                openImagePicker(addImage1);
                break;
            case R.id.imageView_add_2:
                selectedIndex = 2;
                openImagePicker(addImage2);
                break;
            case R.id.imageView_add_3:
                selectedIndex = 3;
                openImagePicker(addImage3);
                break;
            case R.id.imageView_add_4:
                selectedIndex = 4;
                openImagePicker(addImage4);
                break;
        }
    }

    private void openImagePicker(ImageView imageView) {
        // Must be set before the popup opens, because onActivityResult writes into whatever view
        // this field holds.
        selectedImageView = imageView;
        togglePickerPopup();
    }

    /**
     * 是否显示popup
     */
    final void togglePickerPopup() {
        // Does nothing if the popup was never built; otherwise a second call closes a popup the
        // first call opened.
        if (pickerPopup != null) {
            if (pickerPopup.isShowing()) {
                pickerPopup.dismiss();
            } else {
                // Anchored on the first child of the window's content view and pinned to the
                // bottom edge with no offset.
                pickerPopup.showAtLocation(
                        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                        Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 初始化PopupWindow
     */
    private void initPickerPopup() {
        List<String> popupItems = new ArrayList<>();
        popupItems.add("拍照");
        popupItems.add("相册");
        // Built only once, so repeated calls keep the first instance and its
        // SuggestionItemClickListener.
        if (pickerPopup == null) {
            pickerPopup = PopupUtils.getListPopView(this, "", "取消", "",
                    popupItems, new SuggestionItemClickListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped, including any camera result that came back with
        // no data.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
                Bitmap photo = null;
                // A camera result may carry either a URI to the picture or a bitmap in the "data"
                // extra; both end up in photo.
                Uri uri = data.getData();
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    // With neither a URI nor extras there is no picture, so the slot is left
                    // unchanged.
                    if (bundle == null)
                        return;
                    photo = (Bitmap) bundle.get("data"); // get bitmap
                } else {
                    photo = BitmapUtils.bitmapHandle(
                            FileUtils.getRealFilePath(this, uri), true);
                }
                String path = null;
                try {
                    // A random UUID name keeps successive photos from overwriting each other's
                    // file.
                    path = FileUtils.saveAsJPEG(activity, photo, "CAMERA", UUID.randomUUID().toString());
                    selectedImageView.setImageBitmap(photo);
                    File file = new File(path);
                    // A slot holds one picture: the one it showed before leaves the list.
                    imageFiles.remove(selectedImageView.getTag());
                    // The tag now points at the new file, so the next replacement in this slot
                    // removes it from the list.
                    selectedImageView.setTag(file);
                    imageFiles.add(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // Request code 1: the chosen image's path is taken from the Intent and processed
                // by bitmapHandle before display.
                Bitmap bmp = BitmapUtils
                        .bitmapHandle(ImageChooser.getChoosedImage(this, data), true);
                selectedImageView.setImageBitmap(bmp);
                // Gallery copies are named by the current time in milliseconds and saved under
                // "suggestion" rather than "CAMERA".
                String imageName = System.currentTimeMillis() + "";
                String path = null;
                try {
                    path = FileUtils.saveAsJPEG(this, bmp, "suggestion", imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File file = new File(path);
                // Same swap as the camera branch: the slot's previous file leaves the list before
                // the new one joins it.
                imageFiles.remove(selectedImageView.getTag());
                selectedImageView.setTag(file);
                imageFiles.add(file);
            }
        }
    }
}

/*
 * Runs a small dialog-style screen with two jobs. On confirm it copies an image file handed over
 * in the launching intent into a fixed folder on external storage, or into app storage when none
 * is mounted. It then registers the copy with the media store and asks the media scanner to
 * rescan. Separately, when a camera or album screen started under request code 0 or 1 returns, it
 * turns that result into a Bitmap. It hands that Bitmap back to its own caller under result code 2
 * before closing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.utils.ImageChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AlbumSelectDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Request code 0 marks a camera result and 1 marks an album result in onActivityResult; 2 is
     * used as the result code for every result returned to the caller, not the platform's OK
     * value.
     */
    private final int requestCameraCode=0;
    private final int requestAlbumCode=1;
    private final int resultSaved=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select_dialog);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.album_select_outside_view).setOnClickListener(this);
        findViewById(R.id.album_save_confirm).setOnClickListener(this);
        findViewById(R.id.album_save_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // A tap on the area around the dialog closes it without saving, the same as
                // cancel.
                case R.id.album_select_outside_view://dialog外的区域
                    this.finish();
                    break;



                case R.id.album_save_confirm://确认
                    //直接保存返回
                    //取出派发过来的图片
                    File bitmapFile= (File) getIntent().getSerializableExtra("bitmap");
                    String sdPath=getSDPath();
                    // The copy keeps the source name and appends ".jpeg", so "photo" becomes
                    // "photo.jpeg" and "a.png" becomes "a.png.jpeg"; a null from a failed copy
                    // makes saveImage return without inserting.
                    saveImage(copyFile(bitmapFile, sdPath, bitmapFile.getName() + ".jpeg"));

                    // The scan request names the target folder path from getSDPath, not the copied
                    // file itself.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sdPath)));
                    sendBroadcast(intent);
                    finish();
                    break;
                case R.id.album_save_cancel://返回
                    finish();
                    break;


            }
        }



    }
    // 最后通知图库更新
    public void saveImage(File file) {
        // Inserts a MediaStore row pointing at the file path; a failed copy (null) adds none.
        if (file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public String getSDPath(){
        // App-private storage is the default, so the folder path still resolves when external
        // storage is missing or read-only.
        File sdDir = getFilesDir();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        // If storage is not mounted the copy goes into the app's own files.
        return sdDir.toString()+"/晨星医苑";

    }
    /** 复制单个文件
     * @param oldFile File 原文件
     * @param newPath String 目标目录
     * @param newFile String 新文件名
     * @return File 复制后的文件，失败时为 null
     */
    public File copyFile(File oldFile, String newPath,String newFile) {
        File fo=null;
        try {
            // When the source does not exist nothing is written, no toast is shown, and null is
            // returned.
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldFile); //读入原文件

                File file = new File(newPath);

                // Creates the target folder and any missing parents; the call is harmless if they
                // already exist.
                file.mkdirs();
                fo = new File(file, newFile);
                FileOutputStream fs = new FileOutputStream(fo);
                byte[] buffer = new byte[1024];
                int length;
                int byteSum = 0;
                while ( (length = inStream.read(buffer)) != -1) {
                    // Bytes are copied in 1024-byte chunks while a running total is printed, so a
                    // 2500-byte file prints 1024, 2048, then 2500.
                    byteSum += length; //字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, length);
                }
                inStream.close();
                fs.close();
                Toast.makeText(this,"保存图片成功！",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            // Any I/O failure, including one partway through writing, discards the result so
            // callers see null and skip the media store insert.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            fo = null;
        }
        return fo;
    }

    // 派发图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result skips setResult entirely, so the caller gets the default
        // result, and the screen still closes below.
        if (data!=null) {
            Bitmap bitmap = null;
            Intent intent = new Intent();
        switch (requestCode) {
            case requestCameraCode:
                Uri uri = data.getData();

                    // With no content Uri the camera may have returned only an inline thumbnail
                    // under the "data" extra; if there are no extras at all the method returns
                    // here and the screen stays open.
                    if (uri == null) {
                        //use bundle to get data
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            bitmap = (Bitmap) bundle.get("data");//get bitmap

                        } else {
                            return;
                        }


                    } else {
                        // A Uri result is first turned into a file path so the bitmap can be
                        // decoded from disk.
                        String fileURI= FileUtils.getRealFilePath(this,uri);
                        bitmap= BitmapUtils.bitmapHandle(fileURI,false);
                    }
                    intent.putExtra("bitmap",bitmap);


                break;
            case requestAlbumCode:
                bitmap= BitmapUtils.bitmapHandle(ImageChooser.getChoosedImage(this,data),false);

                intent.putExtra("bitmap",bitmap);


                break;

        }
        // Any other request code still returns result code 2, but with an intent carrying no
        // bitmap.
        this.setResult(resultSaved,intent);
        }
        finish();

    }


}

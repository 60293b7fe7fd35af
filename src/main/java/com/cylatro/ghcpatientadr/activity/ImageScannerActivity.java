/*
 * Shows the images of one cache folder in a swipeable pager, opened at the file that was asked
 * for. onCreate reads the "foldername" and "filename" extras, lists and sorts that folder's files,
 * decodes each file into a bitmap, and gives the bitmaps and the files to the pager adapter in the
 * same order. Tapping a photo closes the screen. A long press reads a File from the pressed view's
 * tag and opens the album selection screen with it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.ZoomPagerAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScannerActivity extends BaseActivity {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scanner);
        // The pager must be found before loadImages runs, because loadImages sets its adapter and
        // current page.
        pager = (ViewPager) findViewById(R.id.image_scanner_pager);
        loadImages(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 单击图片关闭页面
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            ImageScannerActivity.this.finish();
        }
    }

    // 长按监听
    private class PhotoLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (v != null) {
                File file = (File) v.getTag();
                Intent intent = new Intent(ImageScannerActivity.this, AlbumSelectDialogActivity.class);
                intent.putExtra("bitmap", file);
                startActivity(intent);
            }
            // Returning false reports the long press as not consumed, so the view's other
            // long-click handling can still run.
            return false;
        }
    }

    // 获取相册数据列表
    private List<File> loadFileList(String filename) {
        List<File> list = null;
        // For the folder name "abc" this is the disk cache dir followed by "/image/abc"; listFiles
        // returns null when that path is missing or is not a directory.
        File directory = new File(FileUtils.getDiskCacheDir(this) + "/image/" + filename);
        File[] files = directory.listFiles();
        // A missing or empty folder gives null, not an empty list; loadBitmaps and indexOfFile
        // both check for null.
        if (files != null && files.length != 0) {
            list = Arrays.asList(files);
            // Arrays.asList is backed by the files array, so the sort reorders it in place; the
            // pager's page order follows this order.
            Collections.sort(list, new FileNameComparator(this));
        }
        return list;
    }

    private void loadImages(Intent intent) {
        String fileName = intent.getStringExtra("filename");
        String folderName = intent.getStringExtra("foldername");
        List<File> fileList = loadFileList(folderName);
        // The index is -1 when the list is null or no file has the requested name.
        int index = indexOfFile(fileList, fileName);
        List<Bitmap> list = loadBitmaps(fileList);
        // With no files the adapter is never set, so the pager stays blank.
        if(list != null){
            ZoomPagerAdapter adapter = new ZoomPagerAdapter(this, list);
            pager.setAdapter(adapter);
            pager.setCurrentItem(index);
            adapter.setFileList(fileList);
            adapter.setPhotoLongClickListener(new PhotoLongClickListener());
            adapter.setPhotoTapListener(new PhotoTapListener());
        }
    }

    private List<Bitmap> loadBitmaps(List<File> list){
        List<Bitmap> bitmaps = null;
        if(list != null && list.size() != 0){
            bitmaps = new LinkedList<>();
            for(File file: list){
                // Decoding each file into its own bitmap keeps page i lined up with fileList entry
                // i.
                Bitmap bitmap = BitmapUtils.bitmapHandle(file.getAbsolutePath(), true);
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    private int indexOfFile(List<File> files, String fileName){
        if(files == null){
            return -1;
        }
        // Linear scan for the first exact name match, e.g. files [a.jpg, b.jpg] with "b.jpg" gives
        // 1.
        for(int i = 0; i < files.size(); i ++){
            if(fileName.equals(files.get(i).getName())){
                return i;
            }
        }
        return -1;
    }
}

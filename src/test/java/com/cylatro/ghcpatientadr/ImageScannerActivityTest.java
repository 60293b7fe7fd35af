/*
 * Drives the picture viewer over pictures saved under one folder name, and the album-save dialog
 * that a long press on a page starts. Three saves are checked: a normal copy to external storage,
 * a save whose cached file was deleted first, and a save while storage is unmounted, which writes
 * under the app's files directory. MediaStoreRows is registered for the media store authority so
 * the inserted row can be read back. The touch helper sets the press length that separates a long
 * press from a tap.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.AlbumSelectDialogActivity;
import com.cylatro.ghcpatientadr.activity.ImageScannerActivity;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.widget.GHCZoomImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics decode bitmaps to real pixel sizes, so the scaled width of the shown picture can
 * be asserted.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScannerActivityTest extends AccountTestCase {

    /**
     * The saved pictures of a folder are paged in the order of their times, opening at the one
     * tapped, each scaled down for the screen; a long press saves it to the album (unless it has
     * gone from the cache meanwhile), a tap closes the viewer.
     */
    @Test
    public void pagesTheSavedPictures() throws Exception {
        // Storage reads as mounted for the first two saves. The last save switches it to
        // unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pictures are saved out of order. The pager orders them 1000, 2000, 3000, so "2000",
        // the one opened, sits at index 1.
        for (String time : new String[] {"3000", "1000", "2000"}) {
            FileUtils.saveAsJPEG(app, photo(1500), "王护士", time);
        }
        Intent intent = new Intent(app, ImageScannerActivity.class)
                .putExtra("filename", "2000").putExtra("foldername", "王护士");
        ImageScannerActivity scanner = start(ImageScannerActivity.class, intent);
        ViewPager pager = scanner.findViewById(R.id.image_scanner_pager);
        // A short idle lets the pager build its pages before they are counted and searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        GHCZoomImageView page = shown(pager, "2000");
        // The picture made by photo(1500) is shown 750 pixels wide, half that size.
        assertEquals(750, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        // A 600 ms hold is taken as a long press. The 0 ms touch at the end is a tap.
        touch(page, 600);
        Intent save = shadowOf(scanner).getNextStartedActivity();
        // The save intent carries the cached picture file under "bitmap", named after its time.
        assertEquals("2000", ((File) save.getSerializableExtra("bitmap")).getName());
        MediaStoreRows media = new MediaStoreRows();
        // The provider must be registered before the dialog starts, so the dialog's insert lands
        // in media.rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        AlbumSelectDialogActivity album = start(AlbumSelectDialogActivity.class, save);
        album.findViewById(R.id.album_save_confirm).performClick();
        // The copy goes under the external storage directory with a .jpeg suffix. Equal lengths
        // show the whole file was copied.
        File copy = new File(Environment.getExternalStorageDirectory(), "晨星医苑/2000.jpeg");
        assertEquals(((File) save.getSerializableExtra("bitmap")).length(), copy.length());
        assertEquals(copy.getPath(), media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
        assertTrue(broadcasts().contains(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        assertTrue(album.isFinishing());

        touch(shown(pager, "3000"), 600);
        save = shadowOf(scanner).getNextStartedActivity();
        // The cached file is deleted before confirming. The dialog must still finish, and no
        // second media row may be added.
        assertTrue(((File) save.getSerializableExtra("bitmap")).delete());
        album = start(AlbumSelectDialogActivity.class, save);
        album.findViewById(R.id.album_save_confirm).performClick();
        assertEquals(1, media.rows.size());
        assertTrue(album.isFinishing());

        // With storage unmounted, the third picture's save must land under the app's files
        // directory instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        touch(shown(pager, "1000"), 600);
        start(AlbumSelectDialogActivity.class, shadowOf(scanner).getNextStartedActivity()).findViewById(R.id.album_save_confirm).performClick();
        assertTrue(new File(app.getFilesDir(), "晨星医苑/1000.jpeg").exists());

        // page is still the "2000" page. A touch with no hold is a tap, and it closes the viewer.
        touch(page, 0);
        assertTrue(scanner.isFinishing());
    }

    /** The device's media store as this app (targeting API 22) has it: rows may name their file. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Holds each inserted value set in insertion order. Tests read the first row's DATA
         * column.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A finger on the middle of the view for holdMs, then lifted. */
    private static void touch(View view, long holdMs) {
        // Both events share the same down time, so they form one gesture. The up event's time is
        // taken after the idle, so the gesture lasts holdMs of looper time.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The idle after lifting gives callbacks posted by the release 400 ms to run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Only pages the pager has created are its children. Each page's tag is its File, matched by
     * name, and a page that is not attached ends in an AssertionError.
     */
    private static GHCZoomImageView shown(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(((File) page.getTag()).getName())) {
                return (GHCZoomImageView) page;
            }
        }
        throw new AssertionError("no page " + name);
    }
}

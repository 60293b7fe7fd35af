/*
 * Drives SettingActivity through Robolectric against the backend kept by the base class, covering
 * its update check, log out, and the rows that start other screens. The two download tests share
 * confirmTheOfferedUpdate, which has to run after the external storage state is set, because that
 * state decides whether the package lands under the external storage directory or under the app's
 * files directory. Results are read back from the shadow notification manager, the files on disk,
 * the backend state and the queue of started intents. idleUntil is used wherever a result is not
 * in place right after the click.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.AboutActivity;
import com.cylatro.ghcpatientadr.activity.SettingActivity;
import com.cylatro.ghcpatientadr.activity.SuggestionActivity;
import com.cylatro.ghcpatientadr.activity.ViewPagerActivity;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SettingActivityTest extends AccountTestCase {

    /** Checks for an update from the settings and confirms the newer version offered. */
    private void confirmTheOfferedUpdate() throws InterruptedException {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.linear_check_update).performClick();
        // The offer dialog is not read right after the click; the test polls until a dialog exists
        // before pressing its positive button.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A newer version is offered; confirming downloads it with a notification that ends in the install. */
    @Test
    public void downloadsANewVersion() throws Exception {
        // This is set before the check so the download goes to external storage;
        // downloadsWithoutAnSdCard sets the unmounted state to cover the other folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        confirmTheOfferedUpdate();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download counts as done once notification 10011 shows the finished-download text,
        // and that notification's content intent is checked below as the install intent.
        idleUntil(() -> {
            Notification shown = shadowOf(notifications).getNotification(10011);
            return shown != null && "下载完成，点击安装".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });
        // The file name is the appName the backend reports for its version, and the folder name is
        // the same in both storage cases.
        String appName = backend.state().version.getString("appName");
        File apk = new File(Environment.getExternalStorageDirectory(), "康途医疗安装包/" + appName);
        // A byte-for-byte comparison with the package file under stubs/server shows the whole file
        // was written, not just created.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update.apk")), Files.readAllBytes(apk.toPath()));
        // The notification's pending intent is unwrapped through its shadow to check that it views
        // the saved file as an Android package archive.
        Intent install = shadowOf(shadowOf(notifications).getNotification(10011).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Without an SD card the new version is downloaded into the app's own files. */
    @Test
    public void downloadsWithoutAnSdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        confirmTheOfferedUpdate();

        // With storage unmounted, the same folder and file name are expected under getFilesDir
        // instead.
        File apk = new File(app.getFilesDir(), "康途医疗安装包/" + backend.state().version.getString("appName"));
        // No notification is checked here, so completion is judged by the file reaching the length
        // of the source package.
        idleUntil(() -> apk.length() == new File("stubs/server/update.apk").length());
    }

    /** Without a newer version the user is told so; without a user there is no log out. */
    @Test
    public void saysWhenUpToDate() throws Exception {
        // The backend state is locked while the version is changed; with a version of 1 the check
        // must end in the up-to-date toast instead of an offer.
        synchronized (backend.state()) {
            backend.state().version.put("appVersion", 1);
        }
        SettingActivity setting = start(SettingActivity.class);
        // No user is logged in for this test, so the log out button is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        setting.findViewById(R.id.linear_check_update).performClick();
        idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Confirming the log out dialog finishes the screen, clears the user from both the saved
     * preferences and the application, and sends the log out broadcast.
     */
    @Test
    public void logsOut() {
        loggedIn(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main looper tasks are run before the checks, because the assertions below depend
        // on them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertNull(LoginPrefs.getCurrentUser(app));
        assertNull(PatientApplication.getCurrentUser());
        assertTrue(broadcasts().contains(AppConstants.ACTION_USER_LOGOUT));
    }

    /** The rows open the guide pages, the about page, the suggestion page and the market. */
    @Test
    public void opensItsPages() {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.linear_product).performClick();
        // Each click is read back from the shadow's queue of started activities, in the same order
        // as the clicks.
        Intent guide = shadowOf(setting).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), guide.getComponent().getClassName());
        // When opened from settings, the guide is asked to show its title bar through the
        // isShowTitle extra.
        assertTrue(guide.getBooleanExtra("isShowTitle", false));
        setting.findViewById(R.id.linear_advise).performClick();
        assertEquals(SuggestionActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.linear_give_us_score).performClick();
        // The score row opens the market details page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(setting).getNextStartedActivity().getData());

        setting.findViewById(R.id.linear_app_about).performClick();
        // The captured intent starts a real AboutActivity, whose back arrow must finish it.
        AboutActivity about = start(AboutActivity.class, shadowOf(setting).getNextStartedActivity());
        about.findViewById(R.id.imageView_left).performClick();
        assertTrue(about.isFinishing());
    }
}

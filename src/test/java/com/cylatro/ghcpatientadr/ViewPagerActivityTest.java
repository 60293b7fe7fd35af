/*
 * Tests the guide pages in ViewPagerActivity in both ways they are opened: from SplashActivity on
 * first run, and from settings with the isShowTitle extra. The first test walks to the last page,
 * enters MainActivity, then starts the splash again to see that the guide is skipped once first
 * run is over. The second test closes a titled guide, destroys it, and builds a new one to check
 * that its page bitmap is still usable.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.activity.SplashActivity;
import com.cylatro.ghcpatientadr.activity.ViewPagerActivity;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ViewPagerActivityTest extends MainTestCase {

    @Test
    public void firstRunShowsTheGuidePagesWhoseLastOneEntersTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is advanced two seconds before the splash's next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPagerActivity guide = next(splash, ViewPagerActivity.class).get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager_home);
        View enter = guide.findViewById(R.id.textView_tiyan);
        assertEquals(View.GONE, guide.findViewById(R.id.toolbars).getVisibility());
        assertEquals(4, pages.getAdapter().getCount());
        // The button is checked before each move, so it is shown hidden on pages 0 to 2; on page 3
        // it is reached only by the click.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            pages.setCurrentItem(page);
        }
        enter.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
        // Entering the app clears the first-run flag, which is why the second splash goes straight
        // to MainActivity.
        assertFalse(LoginPrefs.isFirstRun(app));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    /** Closed and opened again, the guide still draws its pictures. */
    @Test
    public void fromTheSettingsTheGuideHasATitleBarAndNoEntry() {
        Intent intent = new Intent(app, ViewPagerActivity.class).putExtra("isShowTitle", true);
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
        ViewPagerActivity guide = controller.get();
        ((ViewPager) guide.findViewById(R.id.viewPager_home)).setCurrentItem(3);
        // Opened this way, the guide shows its title bar and keeps the entry button hidden even on
        // the last page.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.toolbars).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.textView_tiyan).getVisibility());
        guide.findViewById(R.id.imageView_left).performClick();
        assertTrue(guide.isFinishing());
        // The first guide is fully destroyed before the second is built, so the check below covers
        // a guide opened after an earlier one was torn down.
        controller.destroy();

        ViewPager again = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get().findViewById(R.id.viewPager_home);
        // The pager is measured and laid out by hand so that it creates its page views.
        again.measure(480, 800);
        again.layout(0, 0, 480, 800);
        ImageView page = (ImageView) again.getChildAt(0);
        // Page 0's bitmap must still be usable and not recycled after the earlier guide was
        // destroyed.
        assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
    }
}

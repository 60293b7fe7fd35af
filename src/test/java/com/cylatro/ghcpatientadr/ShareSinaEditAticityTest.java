/*
 * Opens the mine tab of MainActivity, follows its share row to ShareSinaEditAticity, enters a text
 * and submits it. The expected toast is a share failure that carries error code -104.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cylatro.ghcpatientadr.activity.ShareSinaEditAticity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareSinaEditAticityTest extends MainTestCase {

    @Test
    public void sharingFromTheMineTabToastsTheUnreachedServicesFailure() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        // Running the pending transactions attaches the mine tab's fragment, so its share row can
        // be found right after.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.rl_mine_share).performClick();
        ShareSinaEditAticity share = next(main, ShareSinaEditAticity.class).get();
        ((EditText) share.findViewById(R.id.et_share_content)).setText("推荐安康在线");
        share.findViewById(R.id.tv_share_submit).performClick();
        idle();
        assertEquals("分享失败 : error code : -104", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the store tab of MainActivity: rows from the backend, the call confirmation, the map
 * button, opening a store, the list kept for offline use, and how recycled rows are styled.
 * stores() switches to the tab and waits until there is one row view per backend store. opened()
 * clicks a row and returns the StoreBean passed to ServiceStationActivity. The tests chain both
 * helpers on the same ListView.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.BaiduMapActivity;
import com.cylatro.ghcpatientadr.activity.ServiceStationActivity;
import com.cylatro.ghcpatientadr.bean.StoreBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StoreFragmentTest extends MainTestCase {

    @Test
    public void storesFromTheServerCallShowOnTheMapAndOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = stores(main);
        // Rows follow the backend order, so row 0 shows the first store.
        assertEquals("康途东城服务站", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_phone).performClick();
        // The phone icon first asks for confirmation, and only the positive button leads to the
        // call intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-81230001", call.getDataString());

        list.getChildAt(1).findViewById(R.id.iv_map).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The map button of row 1 passes that row's store, identified here by its districtId s2.
        assertEquals("s2", ((StoreBean) map.getSerializableExtra("storeService")).getDistrictId());

        assertEquals("s3", opened(main, list, 2).getDistrictId());
    }

    @Test
    public void offlineTheStoresLastLoadedShowWithTheirPhotos() throws Exception {
        stores(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Loading the list twice before the backend stops means the offline list is read back
        // after a repeated save.
        stores(Robolectric.buildActivity(MainActivity.class).setup().get()); // saved twice
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreBean first = opened(main, stores(main), 0);
        // The first store's photos survive being saved and read back, and still equal the
        // backend's JSON array.
        assertEquals(backend.state().stores.getJSONObject(0).getJSONArray("photos"), first.getPhotos());
    }

    @Test
    public void onlyTheFirstStoreShowsItsPhoneAndMapHoweverTheListScrolls() throws Exception {
        // Under the lock, a copy of the third store with districtId s4 is added, so the list holds
        // more stores than the three row views it shows.
        synchronized (backend.state()) {
            JSONObject store = JSON.parseObject(backend.state().stores.getJSONObject(2).toJSONString());
            store.put("districtId", "s4");
            backend.state().stores.add(store);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_store).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) main.findViewById(R.id.lv_store);
        // Waiting for 4 items but only 3 child views makes sure the list has to reuse a row view
        // once it is scrolled.
        idleUntil(() -> list.getCount() == 4 && list.getChildCount() == 3);
        list.scrollListBy(list.getChildAt(0).getHeight() + 1); // the first row's view shows the last store
        idle();
        // After the scroll, child 0 is the former middle row, and the last child shows position 3,
        // the fourth store, in a reused view.
        View middle = list.getChildAt(0);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(3, list.getPositionForView(last));
        // On that reused row, the phone-and-map group and the phone text stay fully transparent,
        // so only the first store shows them.
        for (int id : new int[] {R.id.vg_phone_map, R.id.tv_phone}) {
            assertEquals(0f, last.findViewById(id).getAlpha(), 0f);
        }
        // The name keeps the size of an ordinary row, so the first row's styling does not carry
        // over to the reused view.
        assertEquals(((TextView) middle.findViewById(R.id.tv_name)).getTextSize(),
                ((TextView) last.findViewById(R.id.tv_name)).getTextSize(), 0f);
    }

    /** The store list, once it shows every store of the server. */
    private ListView stores(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.radioButton_store).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) main.findViewById(R.id.lv_store);
        // The wait counts child views, so it can only succeed while every backend store fits on
        // screen at once.
        idleUntil(() -> list.getChildCount() == backend.state().stores.size());
        return list;
    }

    private static StoreBean opened(MainActivity main, ListView list, int row) {
        // The row index is used as the position and also as the id.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceStationActivity.class.getName(), detail.getComponent().getClassName());
        return (StoreBean) detail.getSerializableExtra(AppConstants.KEY_STORE);
    }
}

/*
 * Robolectric tests drive ServiceStationActivity opened with a station taken from the backend's
 * district list. The first test checks the station's details, the photo pager turning on its own,
 * and a booking sent after login. The second follows the phone and address links into the call
 * dialog and BaiduMapActivity. The third checks the login redirect, the toast for a blank field,
 * and the refusal once three bookings exist. The helpers login, backend, text, idleUntil,
 * dialogWith, lastBooking, confirmDialog and addBooking are inherited from AppointTestCase.
 */
package com.cylatro.ghcpatientadr.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.AppointTestCase;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.bean.StoreContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Request;

public class ServiceStationActivityTest extends AppointTestCase {

    /** A station of the stand-in's district list, as StoreFragment's row hands it on. */
    private StoreBean store(int index) {
        // Queries the backend object directly with a GET for the district list and an empty body,
        // then parses the reply with the app's own StoreContent bean; index picks a station in
        // list order.
        String reply = backend.answer(new Request("GET",
                "http://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=district", null, new byte[0]));
        return JSON.parseObject(reply, StoreContent.class).getDistrict().get(index);
    }

    private static ServiceStationActivity open(StoreBean store) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceStationActivity.class);
        intent.putExtra(AppConstants.KEY_STORE, store);
        // setup() runs create, start, resume and the first layout, so the returned activity has
        // already read KEY_STORE and bound its views.
        return Robolectric.buildActivity(ServiceStationActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStationTurnsItsPhotosAndBooks() throws Exception {
        login();
        refuseCleartextHttp();
        ServiceStationActivity activity = open(store(0));
        assertEquals("康途东城服务站", text(activity, R.id.textView_center));
        assertEquals("康途东城服务站", text(activity, R.id.tv_store_name));
        assertEquals("东城区和平路12号", text(activity, R.id.textView_service_addr));
        assertEquals("010-81230001", text(activity, R.id.textView_phone_number));
        assertEquals("健康体检、慢病随访、上门护理。", text(activity, R.id.tv_service_introduce));

        ViewPager pager = activity.findViewById(R.id.viewPager_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linearLayout_dots)).getChildCount());
        // The pager's children are cast to ImageView; waiting until both show CENTER_CROP means
        // the timing loop below starts only after both pages are in place.
        idleUntil(() -> ((ImageView) pager.getChildAt(0)).getScaleType() == ImageView.ScaleType.CENTER_CROP
                && ((ImageView) pager.getChildAt(1)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
        int[] pages = new int[3];
        for (int i = 0; i < pages.length; i++) {
            // The current item is sampled after each of three 3-second advances of the main
            // looper's clock. The expected {0, 1, 0} shows the pager moving to the second of its
            // two pages and then wrapping back to the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            pages[i] = pager.getCurrentItem();
        }
        assertArrayEquals(new int[] {0, 1, 0}, pages);

        activity.findViewById(R.id.btn_pre).performClick();
        // preLayout and originalView are read as fields of the activity, so they must stay visible
        // to this package.
        assertEquals(View.VISIBLE, activity.preLayout.getVisibility());
        // No name is typed, so the form must open already holding 李明 and with the male option
        // checked; that option is sent as appointmentSex "0".
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton_sex_man)).isChecked());
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> dialogWith(R.id.textView_msg) != null);
        // lastBooking is read only once the result dialog exists, so the request has reached the
        // backend by then; "s1" is the companyId of store(0).
        JSONObject booking = lastBooking();
        assertEquals("s1", booking.getString("companyId"));
        assertEquals("李明", booking.getString("appointmentName"));
        assertEquals("0", booking.getString("appointmentSex"));
        Dialog confirmation = dialogWith(R.id.textView_msg);
        // The confirmation dialog is never dismissed by the test, so it must close on its own;
        // after that, the form is hidden and the station view is shown again.
        idleUntil(() -> !confirmation.isShowing());
        assertEquals(View.GONE, activity.preLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.originalView.getVisibility());
    }

    @Test
    public void callsTheStationAndShowsItOnTheMap() throws Exception {
        StoreBean store = store(2);
        ServiceStationActivity activity = open(store);
        activity.findViewById(R.id.linear_phone_number).performClick();
        // confirmDialog yields the intent produced by confirming the call dialog; its data is a
        // tel: URI built from the station's phone number.
        assertEquals("tel:" + store.getServicePhone(), confirmDialog(activity).getDataString());

        activity.findViewById(R.id.textView_service_addr).performClick();
        // Robolectric records started activities without launching them, so the recorded intent is
        // handed to a new controller to bring BaiduMapActivity up.
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(store.getServiceName(), text(map, R.id.tv_station_name));
        assertEquals(store.getServiceLocation(), text(map, R.id.tv_station_address));
        assertEquals(store.getServicePhone(), text(map, R.id.tv_phone));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baiduMap)).getMap();
        assertEquals(store.getLatitude(), baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(store.getLongitude(), baiduMap.getMapStatus().target.longitude, 1e-9);
        // Zoom must be exactly 15, with no tolerance; the coordinates allow 1e-9 for
        // floating-point error. Only the first overlay is checked, as a MarkerOptions.
        assertEquals(15f, baiduMap.getMapStatus().zoom, 0f);
        assertEquals(store.getLatitude(), ((MarkerOptions) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        map.findViewById(R.id.tv_phone).performClick();
        Intent call = confirmDialog(map);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + store.getServicePhone(), call.getDataString());
        map.findViewById(R.id.imageView_goback).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void asksForALoginAndRefusesAnIncompleteFormOrAFourthBookingADay() throws Exception {
        // No login() runs before this point, so both buttons must redirect to LoginActivity
        // instead of opening a dialog.
        ServiceStationActivity activity = open(store(0));
        activity.findViewById(R.id.btn_pre).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_online_consult).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        String consumerId = login().getConsumerId();
        activity.findViewById(R.id.btn_pre).performClick();
        ((EditText) activity.findViewById(R.id.et_patient_pre_name)).setText("");
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_patient_pre_name)).setText("李明");
        // Three bookings are stored for this consumer, each with a distinct time from uniqueTime.
        // The fourth submission is then answered with a dialog titled 已多次提交申请.
        for (int i = 0; i < 3; i++) {
            addBooking(consumerId, backend.state().uniqueTime());
        }
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> dialogWith(R.id.textView_msg) != null);
        assertEquals("已多次提交申请", text(dialogWith(R.id.textView_msg), R.id.textView_title));
    }
}

/*
 * Tests the health file list and detail screens. Files live in the backend's state. The list
 * groups them as a section title per patient followed by a card per file, and two filters, one by
 * patient and one by the file's age, narrow it together. The tests also follow a card to its
 * detail, pictures and chat, the empty-state booking form and the no-login tip. With the backend
 * stopped, they check the files the device saved on the previous visit.
 */
package com.cylatro.ghcpatientadr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.AppointTestCase;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthFileActivityTest extends AppointTestCase {

    /**
     * Milliseconds in a day; createTime is set daysAgo times this before the device's current
     * time.
     */
    private static final long DAY = 24 * 3600_000L;

    /** MineFragment's "health file" row starts the screen without extras. */
    private static ActivityController<HealthFileActivity> start() {
        // The controller is returned so a test can destroy one visit before starting the next.
        return Robolectric.buildActivity(HealthFileActivity.class).setup();
    }

    /** A relative's file of the logged-in consumer, made daysAgo days ago on the device's clock. */
    private void addRelativesFile(String patient, String doctor, long daysAgo, JSONObject... inquiries) {
        JSONObject file = new JSONObject();
        file.put("consumerPhone", PHONE);
        file.put("doctorName", doctor);
        file.put("patientName", patient);
        // patientSex and relationShip are both 1 here. A file with an empty patient name adds no
        // filter option.
        file.put("patientSex", 1);
        file.put("relationShip", 1);
        // createTime is sent as a string of milliseconds. A file 10 days back fits the last-month
        // filter; one 100 days back fits only the half-year filter.
        file.put("createTime", String.valueOf(System.currentTimeMillis() - daysAgo * DAY));
        file.put("resultDetail", "复查正常");
        // The varargs are copied into an ArrayList, which, unlike the fixed-size Arrays.asList
        // view, accepts later additions.
        file.put("inspectionPics", new JSONArray(new ArrayList<>(Arrays.asList(inquiries))));
        // The list is changed under the state object's monitor, like the tests' other writes to
        // the backend's files.
        synchronized (backend.state()) {
            backend.state().healthFiles.add(file);
        }
    }

    /** What the list shows: a section title as "#name", a card as its doctor's name. */
    private static List<String> shown(HealthFileActivity activity) {
        ViewGroup list = activity.findViewById(R.id.line_health_file);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only section rows have the title view, so a null lookup marks a card, and its doctor
            // name is taken instead.
            TextView title = list.getChildAt(i).findViewById(R.id.tv_card_health_title_name);
            rows.add(title != null ? "#" + title.getText()
                    : ((TextView) list.getChildAt(i).findViewById(R.id.tv_health_file_name)).getText().toString());
        }
        return rows;
    }

    /** Opens the filter under the header (a second tap when it had closed the other one) and picks label. */
    private static void choose(HealthFileActivity activity, int header, String label) {
        View panel = activity.findViewById(R.id.vg_radiogroup);
        // The panel is checked after the first tap because the outcome depends on which header
        // last opened it.
        activity.findViewById(header).performClick();
        if (panel.getVisibility() != View.VISIBLE) {
            activity.findViewById(header).performClick();
        }
        ViewGroup options = activity.findViewById(R.id.rg_health_file);
        // Options are matched by their exact label text; the first match is clicked and ends the
        // search.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (label.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        // A missing label fails the test rather than leaving the filter unchanged.
        throw new AssertionError("no option " + label);
    }

    @Test
    public void filtersTheFilesByPatientAndTime() throws Exception {
        login();
        addRelativesFile("王芳", "王医生", 10);
        addRelativesFile("张强", "赵医生", 100);
        HealthFileActivity activity = start().get();
        idleUntil(() -> activity.healthFiles != null);
        // The list starts with all three files, each a title row plus one card: the user's own
        // file, then the 10-day and the 100-day relatives.
        assertEquals(Arrays.asList("#李明", "张伟明", "#王芳", "王医生", "#张强", "赵医生"), shown(activity));

        choose(activity, R.id.line_name, "王芳");
        assertEquals(Arrays.asList("#王芳", "王医生"), shown(activity));
        // The all-files option drops the patient filter, restores all six rows, and puts its label
        // into the header text.
        choose(activity, R.id.line_name, "全部档案");
        assertEquals(6, shown(activity).size());
        assertEquals("全部档案", text(activity, R.id.tv_health_class));
        choose(activity, R.id.line_time, "近一月");
        // A one-month rule leaves only the 10-day file, since the user's own file is older than a
        // month.
        assertEquals(Arrays.asList("#王芳", "王医生"), shown(activity));
        assertEquals("近一月", text(activity, R.id.tv_health_time));
        choose(activity, R.id.line_name, "我");
        // Patient and time rules combine. The user with the one-month rule matches nothing, which
        // empties the list and shows a toast.
        assertEquals("没有符合条件的筛选结果。", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity).isEmpty());
        choose(activity, R.id.line_time, "全部日期");
        // Dropping the time rule keeps the patient rule, so the user's own file shows alone.
        assertEquals(Arrays.asList("#李明", "张伟明"), shown(activity));
        choose(activity, R.id.line_name, "张强");
        choose(activity, R.id.line_time, "近半年");
        // 100 days falls inside the half-year rule, so the older relative's file passes both
        // rules.
        assertEquals(Arrays.asList("#张强", "赵医生"), shown(activity));
    }

    /** With only relatives' files "我" stays empty under a time rule; a file without a name adds no filter. */
    @Test
    public void aTimeRuleKeepsMeEmptyWhenAllFilesAreRelatives() throws Exception {
        synchronized (backend.state()) {
            // Clearing the seeded files leaves only relatives' files, so the user option has
            // nothing to show.
            backend.state().healthFiles.clear();
        }
        login();
        addRelativesFile("王芳", "王医生", 10);
        addRelativesFile("", "钱医生", 20);
        HealthFileActivity activity = start().get();
        idleUntil(() -> activity.healthFiles != null);
        choose(activity, R.id.line_name, "我");
        ViewGroup options = activity.findViewById(R.id.rg_health_file);
        assertEquals(3, options.getChildCount()); // 全部档案, 我, 王芳
        assertTrue(shown(activity).isEmpty());
        // The toast is reset first, so the one read afterwards must come from the time rule.
        ShadowToast.reset();
        choose(activity, R.id.line_time, "近一月");
        assertTrue(shown(activity).isEmpty());
        assertEquals("没有符合条件的筛选结果。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileOpensToItsDetailAndPictures() throws Exception {
        login();
        HealthFileActivity files = start().get();
        idleUntil(() -> files.healthFiles != null);
        ((ViewGroup) files.findViewById(R.id.line_health_file)).getChildAt(1).performClick();
        HealthDetailActivity detail = Robolectric.buildActivity(HealthDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        assertEquals("李明的健康档案", text(detail, R.id.textView_center));
        // The date shown is the seeded createTime passed through DateUtils' default format.
        assertEquals(DateUtils.formatDateTime(1714521600000L), text(detail, R.id.tv_health_file_date));
        assertEquals("张伟明", text(detail, R.id.tv_health_detail_doctorname));
        assertEquals("血压偏高，建议低盐饮食，规律服药，一个月后复查。", text(detail, R.id.textView_result_desc));

        ViewGroup pictures = detail.findViewById(R.id.hg_health_inquery_img);
        // Two inspection groups show as two picture tiles, the second labelled with its picture
        // type.
        assertEquals(2, pictures.getChildCount());
        assertEquals("心电图", ((TextView) pictures.getChildAt(1).findViewById(R.id.tv_health_detail_img)).getText());
        // Pictures are downloaded into the disk cache under image/<patient>/<type>/<index>. The
        // wait lasts until all three files exist.
        String folder = FileUtils.getDiskCacheDir(detail) + "/image/李明/";
        idleUntil(() -> new File(folder + "血常规/0").isFile() && new File(folder + "血常规/1").isFile()
                && new File(folder + "心电图/0").isFile());
        // Opening a tile passes the first file's index as filename and patient/type as foldername.
        pictures.getChildAt(0).performClick();
        Intent scanner = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("0", scanner.getStringExtra("filename"));
        assertEquals("李明/血常规", scanner.getStringExtra("foldername"));

        detail.findViewById(R.id.btn_consult_online).performClick();
        // Consulting shows a progress dialog while the chat step runs, and it is dismissed before
        // ChatActivity starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getSerializableExtra("assiatant"));
    }

    @Test
    public void withoutFilesBooksCallsAndConsults() throws Exception {
        synchronized (backend.state()) {
            backend.state().healthFiles.clear();
        }
        login();
        HealthFileActivity activity = start().get();
        idleUntil(() -> activity.findViewById(R.id.vg_no_health_file).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.health_content).getVisibility());

        activity.findViewById(R.id.v_no_lijiyuyue).performClick();
        assertEquals(View.VISIBLE, activity.popLijiyuyueView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tmp_vg_bottom_button).getVisibility());
        assertEquals("李明", text(activity, R.id.et_patient_pre_name));
        activity.findViewById(R.id.btn_call_hotline).performClick();
        assertEquals("tel:4000-000-000", confirmDialog(activity).getDataString());
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> dialogWith(R.id.textView_msg) != null);
        JSONObject booking = lastBooking();
        assertEquals("0", booking.getString("appointmentSex"));
        assertEquals(PHONE, booking.getString("appointmentPhone"));
        Dialog confirmation = dialogWith(R.id.textView_msg);
        idleUntil(() -> !confirmation.isShowing());
        assertEquals(View.GONE, activity.popLijiyuyueView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tmp_vg_bottom_button).getVisibility());

        activity.findViewById(R.id.v_no_zaixianzixun).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUserGetsATipOfflineShowsTheSavedFilesAndTheFormIsChecked() throws Exception {
        // With nobody logged in, the screen shows the login tip and leaves its loading dialog
        // closed.
        HealthFileActivity noUser = start().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(noUser.loadingDialog.isShowing());

        String consumerId = login().getConsumerId();
        // The first visit loads and saves the user's own file, then is destroyed before the next
        // visit.
        ActivityController<HealthFileActivity> first = start();
        idleUntil(() -> first.get().healthFiles != null);
        first.destroy();
        synchronized (backend.state()) {
            backend.state().healthFiles.clear(); // the server now has a relative's file instead of 李明's
        }
        JSONObject pending = new JSONObject(); // its pictures are not in yet
        pending.put("pictureType", "B超");
        pending.put("pictureTime", "2024-06-01");
        pending.put("pathList", new JSONArray());
        // Of the two inquiries, only this one lists a picture path.
        JSONObject xray = new JSONObject();
        xray.put("pictureType", "胸片");
        xray.put("pictureTime", "2024-06-02");
        xray.put("pathList", new JSONArray(Arrays.asList("http://www.medservice.example/files/inspection1-1.jpg")));
        addRelativesFile("王芳", "王医生", 10, pending, xray);
        // The second visit saves the relative's file with both inquiries, replacing the first
        // visit's saved list.
        ActivityController<HealthFileActivity> second = start();
        idleUntil(() -> second.get().healthFiles != null);
        second.destroy();

        synchronized (backend.state()) {
            backend.state().healthFiles.clear();
        }
        // Three bookings with current times reach the daily limit before the empty-state form is
        // sent.
        for (int i = 0; i < 3; i++) {
            addBooking(consumerId, backend.state().uniqueTime());
        }
        HealthFileActivity empty = start().get();
        idleUntil(() -> empty.findViewById(R.id.vg_no_health_file).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.v_no_lijiyuyue).performClick();
        EditText phone = empty.findViewById(R.id.et_patient_pre_phone);
        phone.setText("");
        empty.findViewById(R.id.btn_pre_confirm).performClick();
        // An empty phone gives this shorter completeness toast on the health file screen.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        empty.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> dialogWith(R.id.textView_msg) != null);
        // The full form is then refused as a fourth booking of the day.
        assertEquals("已多次提交申请", text(dialogWith(R.id.textView_msg), R.id.textView_title));

        // Without the server the files saved on the device by the last visit are shown, with the
        // inquiries that have pictures.
        backend.stop();
        // With the backend stopped the load cannot succeed, so the screen falls back to the saved
        // list.
        HealthFileActivity offline = start().get();
        idleUntil(() -> offline.healthFiles != null);
        assertEquals(Arrays.asList("#王芳", "王医生"), shown(offline));
        ((ViewGroup) offline.findViewById(R.id.line_health_file)).getChildAt(1).performClick();
        ViewGroup pictures = next(offline, HealthDetailActivity.class).get().findViewById(R.id.hg_health_inquery_img);
        // Only the inquiry with a picture path becomes a tile; the one with an empty path list is
        // left out.
        assertEquals(1, pictures.getChildCount());
        assertEquals("胸片", ((TextView) pictures.getChildAt(0).findViewById(R.id.tv_health_detail_img)).getText());
    }
}

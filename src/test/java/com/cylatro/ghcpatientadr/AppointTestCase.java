package com.cylatro.ghcpatientadr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.bean.UserInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Helpers of the appointment, station and health-file tests: a logged-in user and bookings in the
 * stand-in's state.
 */
public abstract class AppointTestCase extends AppTestCase {
    /** The data file's consumer with a health file. */
    protected static final String PHONE = "13800000000";

    /** Logs the consumer with a health file in, named as the files name the consumer. */
    protected UserInfo login() {
        synchronized (backend.state()) {
            // Set before logIn so the stored user carries this name.
            backend.state().consumer(PHONE).put("consumerName", "李明");
        }
        return logIn(PHONE);
    }

    /** A booking at station s1 made at createTime (the stand-in's clock), as another screen or day left it. */
    protected JSONObject addBooking(String consumerId, long createTime) {
        synchronized (backend.state()) {
            JSONObject booking = new JSONObject();
            // Unique only while appointments grows: the first booking added gets "old0".
            booking.put("appointmentId", "old" + backend.state().appointments.size());
            booking.put("consumerId", consumerId);
            booking.put("appointmentName", "李明");
            booking.put("companyId", "s1");
            // Milliseconds on the backend's clock, which decides how old the booking looks.
            booking.put("createTime", createTime);
            booking.put("status", 0);
            backend.state().appointments.add(booking);
            return booking;
        }
    }

    /** The stand-in's latest booking. */
    protected JSONObject lastBooking() {
        synchronized (backend.state()) {
            // Throws IndexOutOfBoundsException when there are no bookings.
            return backend.state().appointments.get(backend.state().appointments.size() - 1);
        }
    }

    /** The back office's step: the booking is confirmed at station companyId for the time given. */
    protected void confirm(JSONObject booking, String companyId, long time) {
        // Changes the object in place, so booking must be the one held in state, as addBooking and
        // lastBooking return it.
        synchronized (backend.state()) {
            booking.put("status", 2);
            booking.put("companyId", companyId);
            booking.put("predictTime", time);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The dialog shown last that holds the view id: the app's dialogs differ by their layouts. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first, so an older dialog with the same view id loses. Returns null when
        // no shown dialog has it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Confirms the last confirm/cancel dialog and returns the activity that started. */
    protected static Intent confirmDialog(Activity activity) {
        // Throws when no shown dialog holds R.id.title, or when that dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) dialogWith(R.id.title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run, a started activity included, before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when confirming started nothing; reading it also removes it from the queue.
        return shadowOf(activity).getNextStartedActivity();
    }
}

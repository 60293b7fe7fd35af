package com.cylatro.ghcpatientadr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/** What the account screens' tests share: a logged-in consumer and the app's broadcasts. */
abstract class AccountTestCase extends AppTestCase {

    /**
     * The same phone as in AppointTestCase, the consumer in the backend's data.
     */
    static final String PHONE = "13800000000";

    /**
     * Robolectric records this test's broadcasts and popup windows on this application.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The server's consumer for the phone, with these patients, logged in on the device as after a login. */
    JSONObject loggedIn(String phone, JSONObject... patients) {
        // Backend threads serve requests from this state too, so it changes only under its lock.
        synchronized (backend.state()) {
            // Appended to the consumer's existing patients, so the same patient passed twice is
            // listed twice.
            backend.state().consumer(phone).getJSONArray("patients").addAll(List.of(patients));
        }
        // Patients go in before logIn, which copies the consumer as it is at that moment.
        logIn(phone);
        return backend.state().consumer(phone);
    }

    static JSONObject patient(String id, String name) {
        // Built by concatenation, so id and name must not contain quotes or backslashes.
        return JSON.parseObject("{\"patientId\":\"" + id + "\",\"patientName\":\"" + name
                + "\",\"patientSex\":1,\"patientBorn\":\"1985-6-1\",\"patientPhone\":\"13900000001\",\"patientRelation\":1}");
    }

    /** The screen, started with the intent its caller builds. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** Taps an item of the camera/album popup the screen shows. */
    void pickFromPopup(int position) {
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // No row view is passed; the position also serves as the item id.
        items.performItemClick(null, position, position);
    }

    /** A picture as the camera hands it back in "data". */
    static Bitmap photo(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /** A JPEG file in the gallery. */
    File galleryPicture(String name) throws IOException {
        // Lives in the app's files folder, under the given name.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(300).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    List<String> broadcasts() {
        // Only the actions of every broadcast since the test began, oldest first, so extras such
        // as the user name are not compared.
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }
}

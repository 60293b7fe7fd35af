/*
 * Edits the logged-in user's profile through UserMsgActivity: name, sex, avatar from the gallery
 * or the camera, and the patient list. Each test first calls loggedIn, and changes made on the
 * server are checked on the JSON object it returns, while local changes are read from LoginPrefs.
 * For screens started for a result, the intent is taken from the shadow. The test then either
 * starts the target activity with it or feeds a result back through receiveResult.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.ChanageNameActivity;
import com.cylatro.ghcpatientadr.activity.UserMsgActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class UserMsgActivityTest extends AccountTestCase {

    /** The name row opens the name screen; an empty name is refused, a new one is saved on the server and shown. */
    @Test
    public void changesTheName() throws Exception {
        JSONObject consumer = loggedIn(PHONE);
        UserMsgActivity user = start(UserMsgActivity.class);
        user.findViewById(R.id.rl_user_name).performClick();
        IntentForResult asked = shadowOf(user).getNextStartedActivityForResult();
        // The name screen is started with the exact intent UserMsgActivity asked for, so it gets
        // the same extras.
        ChanageNameActivity change = start(ChanageNameActivity.class, asked.intent);
        EditText name = change.findViewById(R.id.editText);
        View save = change.findViewById(R.id.imageView_right);

        name.setText("");
        save.performClick();
        // An empty name keeps the name screen open and shows a refusal toast.
        assertEquals("输入的信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        name.setText("张三");
        save.performClick();
        assertTrue(change.isFinishing());
        // The screen finishes before the saved user changes, so the test polls LoginPrefs before
        // checking the server record and the broadcast.
        idleUntil(() -> "张三".equals(LoginPrefs.getCurrentUser(app).getConsumerName()));
        assertEquals("张三", consumer.getString("consumerName"));
        assertTrue(broadcasts().contains(AppConstants.ACTION_CHANGE_USER_NAME));
        // The name screen's result intent is handed back to UserMsgActivity, which must then show
        // the new name.
        shadowOf(user).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("张三", ((TextView) user.findViewById(R.id.textView_user_name)).getText().toString());
    }

    @Test
    public void changesTheSex() throws Exception {
        JSONObject consumer = loggedIn(PHONE);
        // This is in effect before the screen starts, so the sex update must reach the backend
        // with it applied.
        refuseCleartextHttp();
        UserMsgActivity user = start(UserMsgActivity.class);
        user.findViewById(R.id.rl_user_sex).performClick();
        // The sex row opens an inline options panel instead of a new screen.
        assertEquals(View.VISIBLE, user.findViewById(R.id.rl_user_sex_options).getVisibility());
        user.findViewById(R.id.radioButton_sex_woman).performClick();
        // The label is checked right after the click, before the test waits for the save.
        assertEquals("女", ((TextView) user.findViewById(R.id.textView_user_sex)).getText().toString());
        // The woman option is stored as sex 1, both in the saved user and in the backend record.
        idleUntil(() -> LoginPrefs.getCurrentUser(app).getSex() == 1);
        assertEquals(1, consumer.getIntValue("sex"));
    }

    /** A picture from the gallery is cropped, uploaded and becomes the user's avatar. */
    @Test
    public void changesTheAvatarFromTheGallery() throws Exception {
        JSONObject consumer = loggedIn(PHONE);
        UserMsgActivity user = start(UserMsgActivity.class);
        File picture = galleryPicture("gallery.jpg");
        user.findViewById(R.id.rl_user_head).performClick();
        pickFromPopup(1);
        IntentForResult gallery = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(user).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked picture is not used directly; the activity follows with a crop request on the
        // same file URI.
        IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop result carries its bitmap in the data extra.
        shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(150)));

        // The avatar path becomes an http URL once the upload has finished, and the backend record
        // must hold the same path.
        idleUntil(() -> LoginPrefs.getCurrentUser(app).getPath().startsWith("http"));
        String path = LoginPrefs.getCurrentUser(app).getPath();
        assertEquals(consumer.getString("path"), path);
        assertTrue(broadcasts().contains(AppConstants.ACTION_CHANGE_USER_MSG));
    }

    /** A camera shot is saved, then handed to the crop. */
    @Test
    public void takesTheAvatarWithTheCamera() {
        loggedIn(PHONE);
        UserMsgActivity user = start(UserMsgActivity.class);
        user.findViewById(R.id.rl_user_head).performClick();
        pickFromPopup(0);
        IntentForResult camera = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(user).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(200)));

        IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's input is the file the camera shot was written to, inside an image/CAMERA
        // folder, and that file must not be empty.
        File shot = new File(crop.intent.getData().getPath());
        assertTrue(shot.getParentFile().getPath().endsWith("/image/CAMERA"));
        assertTrue(shot.length() > 0);
    }

    /** A patient that the server no longer has leaves the list once the server's patients arrive. */
    @Test
    public void dropsPatientsTheServerNoLongerHas() throws Exception {
        loggedIn(PHONE);
        // Patient p1 is saved locally before the screen starts, so the list starts out non-empty
        // and must shrink to zero once the server's patients arrive.
        PatientDao.getInstance(app).saveAllPatients(List.of(JSON.parseObject(patient("p1", "王芳").toJSONString(), Patients.class)));
        ListView list = start(UserMsgActivity.class).findViewById(R.id.listView_patient);
        idleUntil(() -> list.getCount() == 0);
    }
}

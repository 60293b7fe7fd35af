/*
 * Sends suggestions from SuggestionActivity and reads back what the backend stored in its advices
 * list. The first test fills two image slots through the popup: one from the album picker, and one
 * from the camera taken twice. It then checks that empty text is refused, and that the backend got
 * one request per picture with different image bytes. The second test sends text alone and checks
 * that it arrives unchanged with no image recorded.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionActivityTest extends AccountTestCase {

    /**
     * A text is required; the suggestion goes to the server with a picture from the album and one
     * from the camera, the last one taken for its slot.
     */
    @Test
    public void sendsTheSuggestionWithItsImages() throws Exception {
        SuggestionActivity suggestion = start(SuggestionActivity.class);
        suggestion.findViewById(R.id.imageView_add_0).performClick();
        // As the asserted actions show, popup option 1 starts the album picker and option 0 starts
        // the camera.
        pickFromPopup(1);
        IntentForResult album = shadowOf(suggestion).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The picked file's URI is returned as the picker result, after which slot 0 must hold a
        // drawable.
        shadowOf(suggestion).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(galleryPicture("album.jpg"))));
        assertNotNull(((ImageView) suggestion.findViewById(R.id.imageView_add_0)).getDrawable());

        suggestion.findViewById(R.id.imageView_add_1).performClick();
        pickFromPopup(0);
        IntentForResult camera = shadowOf(suggestion).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(suggestion).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(200)));
        // Slot 1 is filled a second time, and its new shot replaces the first.
        suggestion.findViewById(R.id.imageView_add_1).performClick();
        pickFromPopup(0);
        camera = shadowOf(suggestion).getNextStartedActivityForResult();
        shadowOf(suggestion).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(250)));

        // Sending with empty text shows the refusal toast and leaves the screen open.
        suggestion.findViewById(R.id.imageView_right).performClick();
        assertEquals("建议文字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(suggestion.isFinishing());
        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间门诊");
        suggestion.findViewById(R.id.imageView_right).performClick();
        // The screen finishes right after sending, so the backend is polled afterwards for the
        // requests.
        assertTrue(suggestion.isFinishing());
        idleUntil(() -> backend.state().advices.size() >= 2);
        Thread.sleep(500); // time for a third request, were one sent
        // Exactly two requests, one per filled slot, shows that the replaced camera shot was not
        // sent on its own.
        assertEquals(2, backend.state().advices.size());
        List<byte[]> pictures = new ArrayList<>();
        for (JSONObject advice : backend.state().advices.toJavaList(JSONObject.class)) {
            assertEquals("希望增加夜间门诊", advice.getString("content"));
            // Each advice stores a URL to its uploaded image, which the test downloads to compare
            // the contents.
            try (InputStream in = new URL(advice.getString("image")).openStream()) {
                pictures.add(in.readAllBytes());
            }
        }
        assertFalse(Arrays.equals(pictures.get(0), pictures.get(1))); // each request carries its own picture
    }

    /** A text with an ampersand reaches the server whole. */
    @Test
    public void sendsATextOnlySuggestion() throws Exception {
        SuggestionActivity suggestion = start(SuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("界面很清楚&挂号方便");
        suggestion.findViewById(R.id.imageView_right).performClick();
        idleUntil(() -> backend.state().advices.size() == 1);
        assertEquals("界面很清楚&挂号方便", backend.state().advices.getJSONObject(0).getString("content"));
        // A suggestion sent without pictures leaves image unset in the stored advice.
        assertNull(backend.state().advices.getJSONObject(0).getString("image"));
    }
}

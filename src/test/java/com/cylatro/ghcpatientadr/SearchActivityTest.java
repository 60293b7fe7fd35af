/*
 * Tests the doctor search screen against the local backend. A tap on a hot tag fills the box and
 * searches at once, and a typed keyword searches on the keyboard's done action. Each result row
 * must show the keyword in its own colour exactly once, and a tapped row must open the doctor's
 * detail screen. Empty input is refused with a toast, and a search with no matches shows the
 * empty-result frame and hides the list.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.activity.SearchActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.wefika.flowlayout.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends DoctorTestCase {

    @Test
    public void hotTagSearchesAtOnce() throws Exception {
        SearchActivity search = open();
        FlowLayout tags = search.findViewById(R.id.search_flowlayout);
        // The hot tags come from the server, so the test waits until some are shown.
        idleUntil(() -> tags.getChildCount() > 0);
        TextView department = null;
        // The last tag with the wanted text wins. If none has it, department stays null and the
        // click below throws.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("神经内科".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                department = (TextView) tags.getChildAt(i);
            }
        }
        // A tap on a tag writes its text into the search box and starts the search.
        department.performClick();
        RecyclerView results = results(search);
        assertEquals("神经内科", ((EditText) search.findViewById(R.id.search_edittext)).getText().toString());
        assertEquals(2, results.getChildCount());
        assertMarked(row(results, 0, R.id.textView_department), "神经内科");
    }

    @Test
    public void typedKeywordIsMarkedAndOpensTheDoctor() throws Exception {
        SearchActivity search = open();
        EditText edit = search.findViewById(R.id.search_edittext);
        edit.setText("高血压");
        // The done action on the keyboard runs the same search as the button.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = results(search);
        assertEquals(2, results.getChildCount());
        assertMarked(row(results, 0, R.id.tv_expert), "高血压");
        // liear_content is hidden while results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.liear_content).getVisibility());

        results.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ExpertDetialActivity.class.getName(), next.getComponent().getClassName());
        DoctorMsg doctor = (DoctorMsg) next.getSerializableExtra("doctor");
        assertEquals("d1", doctor.getSpecialistId());
        // The doctor passed on has no "<font" markup in its strength text, so marking the list
        // rows did not change the bean itself.
        assertFalse(doctor.getSpecialistStrongth().contains("<font"));
    }

    @Test
    public void aNameWithBracketsIsMarkedAsTyped() throws Exception {
        synchronized (backend.state()) {
            // The server doctor's name is given brackets. The marked span must still cover the
            // whole name exactly as typed.
            backend.state().doctor("d2").put("specialistName", "李静(主任)");
        }
        SearchActivity search = open();
        EditText edit = search.findViewById(R.id.search_edittext);
        edit.setText("李静(主任)");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertMarked(row(results(search), 0, R.id.tv_doctor_name), "李静(主任)");
    }

    @Test
    public void emptySearchAndNoResult() throws Exception {
        SearchActivity search = open();
        // Searching with an empty box is refused with a toast before anything is sent.
        search.findViewById(R.id.search).performClick();
        assertEquals("查询的内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_edittext)).setText("无此医生");
        search.findViewById(R.id.search).performClick();
        // A search with no matches shows frameLayout and hides the result list.
        idleUntil(() -> search.findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.data_layout).getVisibility());
    }

    /** The search screen as the home search bar and the expert list's search open it. */
    private SearchActivity open() {
        // The screen is started with the intent DoctorTestCase builds for it.
        return Robolectric.buildActivity(SearchActivity.class, intent(SearchActivity.class)).setup().get();
    }

    private static RecyclerView results(SearchActivity search) throws InterruptedException {
        RecyclerView results = search.findViewById(R.id.data_layout);
        // The list counts as ready only when it is visible and has at least one row bound.
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
        return results;
    }

    private static TextView row(RecyclerView list, int index, int id) {
        // index counts the list's attached child views, not adapter positions.
        return list.getChildAt(index).findViewById(id);
    }

    /** The keyword is shown in a colour of its own within the text. */
    private static void assertMarked(TextView view, String keyword) {
        // The cast fails unless the view's text carries spans. Exactly one colour span must exist,
        // covering exactly the keyword.
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(keyword, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertTrue(text.toString().contains(keyword));
    }
}

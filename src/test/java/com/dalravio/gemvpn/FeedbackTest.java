/*
 * Checks FeedbackActivity's form under Robolectric: a missing description and a malformed contact
 * each show an error in the HUD and send nothing. A valid form sends, shows a success toast and
 * closes. A send made while ScreenHelper takes the server down shows a failure toast and the
 * screen stays open.
 */
package com.dalravio.gemvpn;

import static com.dalravio.gemvpn.ScreenHelper.hudText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravio.gemvpn.ui.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    @Test
    public void formIsCheckedThenSentAndCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText details = feedback.findViewById(R.id.feedback_et_text);
        EditText email = feedback.findViewById(R.id.feedback_et_contact);
        TextView counter = feedback.findViewById(R.id.feedback_tv_limit);

        // With the description empty, the submit button shows the details error and goes no
        // further.
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_details_err), hudText());

        details.setText("The toggle stays grey");
        // The counter shows the description length against 300: "The toggle stays grey" is 21
        // characters.
        assertEquals("21/300", counter.getText().toString());
        // An address with no dot after the at sign is refused with the contact error.
        email.setText("me@example");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_contact_err), hudText());
        idle();
        // No toast after idling shows that nothing was sent for the refused address.
        assertNull(ShadowToast.getLatestToast());

        email.setText("me@example.com");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        // Success is reported by a toast only after the request answers, so the test waits for it;
        // the screen is then finishing.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(feedback.getString(R.string.feedback_submit_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void failedSendStaysOpen() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_et_text)).setText("Slow at night");
        EditText email = feedback.findViewById(R.id.feedback_et_contact);
        email.setText("me@example.com");
        // The send runs while the server is down; the keyboard's Send action takes the same path
        // as the button.
        ScreenHelper.withServerDown(() -> {
            // Send on the keyboard submits like the button.
            email.onEditorAction(EditorInfo.IME_ACTION_SEND);
            waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(feedback.getString(R.string.feedback_submit_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}

/*
 * Robolectric tests of PromptDialog and its Builder. They check that the texts reach the title,
 * message and button views, and that the positive button calls back with BUTTON_POSITIVE and then
 * closes the dialog. They also check that a title of 0 hides the title, and that an image set on
 * the builder after showing appears in the dialog already on screen. The views are found by id
 * once the dialog is shown.
 */
package com.calladex.health.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Widgets need no app start-up; a plain Application keeps the app's services out of these tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    public void showsItsTextsAndTheButtonCallsBackThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] clicked = {0};
        // String overloads; the listener stores which, the button code it is passed.
        PromptDialog dialog = new PromptDialog.Builder(activity)
                .setTitle("Notice")
                .setMessage("Stand still on the scale")
                .setPositiveButton("Got it", (d, which) -> clicked[0] = which)
                .create();
        dialog.show();

        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.tv_prompt_title)).getText().toString());
        assertEquals("Stand still on the scale", ((TextView) dialog.findViewById(R.id.tv_prompt_message)).getText().toString());
        TextView button = dialog.findViewById(R.id.btn_prompt_positive);
        assertEquals("Got it", button.getText().toString());

        // performClick runs the click listener synchronously, so the checks below see its effects.
        button.performClick();
        // BUTTON_POSITIVE is -1, so it cannot be mixed up with the starting 0.
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleZeroHidesTheTitleAndAnImageSetLaterShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setTitle(0) uses the int overload, and is expected to hide the title view.
        PromptDialog.Builder builder = new PromptDialog.Builder(activity)
                .setTitle(0)
                .setMessage(R.string.loading)
                .setPositiveButton(R.string.i_know, null);
        builder.create().show();
        // The dialog is fetched from the builder because the result of create() was not kept.
        PromptDialog dialog = builder.getPromptDialog();

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_prompt_title).getVisibility());
        assertEquals(activity.getString(R.string.loading),
                ((TextView) dialog.findViewById(R.id.tv_prompt_message)).getText().toString());
        // With no image set, the title image view is expected to be hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_prompt_title).getVisibility());

        // Set on the builder after show(), yet the check expects the change in the dialog already
        // showing.
        builder.setTitleImage(android.R.drawable.ic_dialog_info);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_prompt_title).getVisibility());

        dialog.findViewById(R.id.btn_prompt_positive).performClick();
        assertFalse(dialog.isShowing());
    }
}

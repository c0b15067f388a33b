/*
 * Drives the custom-mode screens and checks the account's mode list after each action. It reads
 * the server side through the typeList call and the screen side through the quick adapter's data,
 * and waits on both, since neither is updated by the time a click returns. The first test takes
 * one mode through creation, rename, reordering and deletion, and each step depends on the list
 * the step before left behind. The other two tests use the stage dialog: one checks the time kept
 * with a stage, the other deletes a stage. Row taps go through row(), which scrolls to the row
 * first so that its view exists.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.adapter.CommonModeListAdapter;
import com.calladex.health.function.skincare.model.CareModeItemBean;
import com.calladex.health.function.skincare.model.CommonModeListBean;
import com.calladex.health.function.skincare.view.CommonModeListActivity;
import com.calladex.health.function.skincare.view.CustomModeActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.repo.BubbleSeekBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 76: creating, renaming, sorting and deleting custom care modes from the mode list. */
@RunWith(RobolectricTestRunner.class)
public class CustomModesTest {

    /**
     * The mode entries under data.list in the typeList reply. The first test expects 3 at the
     * start, 4 after a create and 3 again after the delete.
     */
    private static List<?> modes(SkinSession session) {
        return (List<?>) ((Map<?, ?>) session.call("Health2Skinlist/typeList").get("data")).get("list");
    }

    /**
     * Each entry is a map, and its name is cast to String as it is.
     */
    private static String name(Object mode) {
        return (String) ((Map<?, ?>) mode).get("name");
    }

    /**
     * Returns the latest dialog once one is showing. A dialog from an earlier step that is still
     * showing would also pass this wait.
     */
    private static Dialog latestDialog() {
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The adapter's data list. The sort step swaps entries in this same list.
     */
    private static List<?> shown(RecyclerView rows) {
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        // An off-screen position has no view holder, so the wait lasts until the scroll has laid
        // the row out.
        Session.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void createsRenamesSortsAndDeletesACustomMode() {
        SkinSession session = SkinSession.login();
        session.bindDevice();
        CommonModeListActivity list = Robolectric.buildActivity(CommonModeListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // The list starts with three data rows.
        Session.waitFor(() -> shown(rows).size() == 3);

        // A new mode with one stage: RF at the middle strength for the default three minutes.
        ((ViewGroup) row(rows, 3)).getChildAt(0).performClick();
        // Reading the next started intent also takes it from the queue, so each intent can be read
        // only once.
        Intent create = shadowOf(list).getNextStartedActivity();
        CustomModeActivity editor = Robolectric.buildActivity(CustomModeActivity.class, create).setup().get();
        editor.findViewById(R.id.tv_add).performClick();
        Dialog stage = latestDialog();
        assertEquals("Save", ((TextView) stage.findViewById(R.id.tv_action)).getText().toString());
        RecyclerView functions = stage.findViewById(R.id.recycler_function);
        // Waiting for all four function rows makes sure child 1 is laid out before it is tapped.
        Session.waitFor(() -> functions.getChildCount() == 4);
        functions.getChildAt(1).performClick();
        stage.findViewById(R.id.tv_action).performClick();
        RecyclerView stages = editor.findViewById(R.id.recycler);
        // Rows with an empty cmd can sit in the list, so the wait looks for any row that has a
        // function set.
        Session.waitFor(() -> shown(stages).stream().anyMatch(item -> !((CareModeItemBean) item).getCmd().isEmpty()));
        // Going back leaves the editor; only after that does the server list grow from 3 to 4.
        editor.findViewById(R.id.iv_title_back).performClick();
        Session.waitFor(() -> modes(session).size() == 4);
        // The new mode is added at the end, index 3, with a name the app chooses.
        assertEquals("Custom mode 2", name(modes(session).get(3)));
        String id = String.valueOf(((Number) ((Map<?, ?>) modes(session).get(3)).get("id")).intValue());
        // The stages of the new mode are fetched by its id. The reply gives numbers as doubles,
        // hence 3.0 for three minutes and 1.0 for the middle strength of 0, 1 and 2.
        List<?> steps = (List<?>) ((Map<?, ?>) session.call("Health2Skinlist/nuringStep", "id", id, "type", "8").get("data")).get("list");
        assertEquals(1, steps.size());
        assertEquals(3.0, ((Map<?, ?>) steps.get(0)).get("when_long"));
        assertEquals(1.0, ((Map<?, ?>) steps.get(0)).get("strength"));
        // The screen list also has to reach four before row 3 can be opened for editing.
        Session.waitFor(() -> shown(rows).size() == 4);

        // Renamed through the menu; leaving saves it after the user agrees.
        row(rows, 3).findViewById(R.id.ll_content).performClick();
        // Tapping a row's content opens the editor for that existing mode, not a new one.
        CustomModeActivity edit = Robolectric.buildActivity(CustomModeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Session.waitFor(() -> "Custom mode 2".equals(((TextView) edit.findViewById(R.id.tv_title_label)).getText().toString()));
        edit.findViewById(R.id.iv_menu).performClick();
        latestDialog().findViewById(R.id.tv_rename).performClick();
        EditText title = edit.findViewById(R.id.et_title);
        title.setText("Evening");
        // The done action is what ends the title edit; setting the text alone would only change
        // the field.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.findViewById(R.id.iv_title_back).performClick();
        // The confirm dialog is found by its text, and its yes button saves the rename.
        Session.shownDialog("Save the changes").findViewById(R.id.dialog_two_yes).performClick();
        Session.waitFor(() -> "Evening".equals(name(modes(session).get(3))));
        Session.waitFor(() -> "Evening".equals(((CommonModeListBean) shown(rows).get(3)).getName()));

        // Sorted: the custom mode dragged to the top and saved.
        list.findViewById(R.id.iv_sort).performClick();
        // Dragging is imitated by swapping entries 0 and 3 in the adapter's data while sort mode
        // is on. The save button then sends that order.
        Collections.swap(shown(rows), 0, 3);
        list.findViewById(R.id.tv_save).performClick();
        Session.waitFor(() -> "Evening".equals(name(modes(session).get(0))));
        // After sorting, the test waits for the list to use CommonModeListAdapter again before it
        // reads row 0, so the name it checks is the one shown after the save.
        Session.waitFor(() -> rows.getAdapter() instanceof CommonModeListAdapter
                && "Evening".equals(((CommonModeListBean) shown(rows).get(0)).getName()));

        // Deleted from the list.
        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        // The delete asks for confirmation, and nothing is deleted until yes is tapped.
        latestDialog().findViewById(R.id.dialog_two_yes).performClick();
        Session.waitFor(() -> modes(session).size() == 3);
        Session.waitFor(() -> shown(rows).size() == 3);
    }

    @Test
    public void aStageOpenedAgainShowsTheTimeItWasSavedWith() {
        SkinSession.login().bindDevice();
        CommonModeListActivity list = Robolectric.buildActivity(CommonModeListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        Session.waitFor(() -> shown(rows).size() == 3);
        ((ViewGroup) row(rows, 3)).getChildAt(0).performClick();
        // A new, empty mode is opened, just as in the first test.
        CustomModeActivity editor = Robolectric.buildActivity(CustomModeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView stages = editor.findViewById(R.id.recycler);
        // Two RF stages, five minutes and then three.
        for (float minutes : new float[]{5, 3}) {
            editor.findViewById(R.id.tv_add).performClick();
            Dialog stage = latestDialog();
            RecyclerView functions = stage.findViewById(R.id.recycler_function);
            Session.waitFor(() -> functions.getChildCount() == 4);
            functions.getChildAt(1).performClick();
            ((BubbleSeekBar) stage.findViewById(R.id.seekBar)).setProgress(minutes);
            stage.findViewById(R.id.tv_action).performClick();
            // Each pass waits for a stage with exactly the chosen minutes, so the 5-minute stage
            // is in place before the 3-minute one is added.
            Session.waitFor(() -> shown(stages).stream().anyMatch(item -> ((CareModeItemBean) item).getWhen_long() == minutes));
        }
        // Stage rows come after the adapter's header rows, so the first stage, the 5-minute one,
        // sits at the header count.
        row(stages, ((BaseQuickAdapter<?, ?>) stages.getAdapter()).getHeaderLayoutCount()).findViewById(R.id.iv_edit).performClick();
        // The delta of 0 asks for exactly 5, not the last value set, which was 3.
        assertEquals(5, ((BubbleSeekBar) latestDialog().findViewById(R.id.seekBar)).getProgressFloat(), 0);
    }

    @Test
    public void aDeletedStageLeavesOnlyTheOtherStagesInTheMode() {
        SkinSession.login().bindDevice();
        // This editor has no intent and starts with no stages.
        CustomModeActivity editor = Robolectric.buildActivity(CustomModeActivity.class).setup().get();
        RecyclerView stages = editor.findViewById(R.id.recycler);
        for (int count = 1; count <= 2; count++) {
            editor.findViewById(R.id.tv_add).performClick();
            Dialog stage = latestDialog();
            RecyclerView functions = stage.findViewById(R.id.recycler_function);
            Session.waitFor(() -> functions.getChildCount() == 4);
            functions.getChildAt(1).performClick();
            stage.findViewById(R.id.tv_action).performClick();
            int added = count;
            // The shown list holds one row more than there are stages, for example 2 stages and 3
            // rows. The extra row is the total row.
            Session.waitFor(() -> editor.getModes().size() == added && shown(stages).size() == added + 1);
        }
        // Stage A, its function taken off, is deleted: B becomes A, and the total row is no stage.
        row(stages, 1).findViewById(R.id.iv_edit).performClick();
        Dialog stage = latestDialog();
        ((RecyclerView) stage.findViewById(R.id.recycler_function)).getChildAt(1).performClick();
        stage.findViewById(R.id.tv_action).performClick();
        // Turning off stage A's only function and saving removes the stage, which leaves 1 stage
        // and the total row.
        Session.waitFor(() -> shown(stages).size() == 2);
        assertEquals(1, editor.getModes().size());
    }
}

/*
 * Fills in the skin test form opened from the user guide and checks what the server then stores.
 * The wrinkle slider dialog takes five position scores in turn, and the questionnaire gives all 11
 * answers at their last option. Three other rows are set through a level picker. After saving, the
 * nursing endpoint must report the questionnaire total, the midpoints of the picked levels and the
 * five position scores in the order they were entered.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.widget.ColumnBottomDialog;
import com.calladex.health.widget.CommonBottomDialog;
import com.calladex.health.widget.InputSkinDialog;
import com.calladex.health.widget.ResultBottomDialog;
import com.calladex.health.widget.TestBottomDialog;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Job 74: the skin test from the guide: wrinkles by face position, the firmness questionnaire
 * scored from its answers, the other three skin items picked by level, then the profile saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTestTest {

    /**
     * This only looks at the most recent dialog, so it waits until that dialog is of the given
     * type and showing, then returns it.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        Session.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The picker list must have more children than the level index before that child is clicked.
     * The child's index is its level, starting at 0.
     */
    private static void pickLevel(Activity form, int row, int level) {
        form.findViewById(row).performClick();
        Dialog levels = shown(CommonBottomDialog.class);
        RecyclerView list = levels.findViewById(R.id.recyclerview);
        Session.waitFor(() -> list.getChildCount() > level);
        list.getChildAt(level).performClick();
        levels.findViewById(R.id.submit_tv).performClick();
    }

    @Test
    public void answersTheQuestionnaireAndSavesTheSkinProfile() {
        SkinSession session = SkinSession.login();
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), CheckSkinInfoActivity.class)
                .putExtra("from", CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE);
        Activity form = Robolectric.buildActivity(CheckSkinInfoActivity.class, entry).setup().get();

        // Wrinkles: forehead, eyes, cheeks, jaw and neck in turn on the slider.
        form.findViewById(R.id.present_state_rl).performClick();
        Dialog wrinkles = shown(InputSkinDialog.class);
        // The scores go in the order forehead, eyes, cheeks, jaw and neck, the same order the
        // stored positions are compared in at the end.
        int[] scores = {50, 10, 20, 60, 5};
        for (int score : scores) {
            ((SeekBar) wrinkles.findViewById(R.id.seekbar)).setProgress(score);
            wrinkles.findViewById(R.id.next_tv).performClick();
        }
        // After the fifth score, a summary dialog appears and its submit button commits the
        // wrinkles.
        shown(ColumnBottomDialog.class).findViewById(R.id.submit_tv).performClick();

        // Firmness by the questionnaire: the last answer (4 points) to each of its 11 questions.
        form.findViewById(R.id.compact_trend_rl).performClick();
        // The edit button leaves the level picker for the questionnaire.
        shown(CommonBottomDialog.class).findViewById(R.id.edit_tv).performClick();
        Dialog test = shown(TestBottomDialog.class);
        RecyclerView answers = test.findViewById(R.id.recycler_view);
        TextView indicator = test.findViewById(R.id.indicator_tv);
        assertEquals("1/11", indicator.getText().toString());
        for (int i = 1; i <= 11; i++) {
            // Each question shows four answers, and index 3 is the last one.
            Session.waitFor(() -> answers.getChildCount() == 4);
            answers.getChildAt(3).performClick();
            String next = (i + 1) + "/11";
            // After the 11th answer the indicator no longer advances and the result dialog
            // follows, so there is no wait on the last pass.
            if (i < 11) Session.waitFor(() -> indicator.getText().toString().equals(next));
        }
        // 44 points: the upper of the two firmness levels.
        shown(ResultBottomDialog.class).findViewById(R.id.submit_tv).performClick();
        // A total of 44 shows the second entry of the wrinkles_items array.
        assertEquals(form.getResources().getStringArray(R.array.wrinkles_items)[1],
                ((TextView) form.findViewById(R.id.compact_data_tv)).getText().toString());

        pickLevel(form, R.id.oily_state_rl, 1);
        pickLevel(form, R.id.sensitive_state_rl, 3);
        pickLevel(form, R.id.pigment_state_rl, 0);
        form.findViewById(R.id.sava_tv).performClick();
        Session.waitFor(form::isFinishing);

        Map<?, ?> plan = session.call("Health2Skincare/nursing", "type", "2");
        Map<?, ?> skin = (Map<?, ?>) plan.get("lists");
        // The firmness score stored is 11 answers times 4 points, which is 44.
        assertEquals(44.0, ((Number) skin.get("skin_firming")).doubleValue(), 0.001);
        // A level picked stores the middle of its score range: 17 to 26 gives 21, 0 to 28 gives 14.
        assertEquals(21.0, ((Number) skin.get("skin_dry")).doubleValue(), 0.001);
        assertEquals(14.0, ((Number) skin.get("skin_pigment")).doubleValue(), 0.001);
        List<?> positions = (List<?>) plan.get("skin");
        for (int i = 0; i < scores.length; i++) {
            // Each position's stored value must equal the slider score entered at the same index.
            assertEquals((double) scores[i], ((Number) ((Map<?, ?>) positions.get(i)).get("value")).doubleValue(), 0.001);
        }
    }
}

/*
 * Runs the weighing screens end to end against a logged-in account and the test backend. A stable
 * reading from a bound simulated scale is saved and, being far from the last weighing, handed to
 * another member. A weight picked on the scrolling ruler is saved and shown. Stored records are
 * shared as card pictures, and a weight record is deleted. Each flow opens the result screen from
 * the intent the previous screen started, and uploads are checked by polling the SQL the weight
 * pull hands out.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.weight.InputWeightActivity;
import com.calladex.health.function.weight.WeightResultActivity;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.share.QQActivity;
import com.calladex.health.testing.Gatt;
import com.calladex.health.widget.WeightDataMarkView;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Jobs 26, 27 and 29: a weight taken on the bound scale from Home's "add" and given to another
 * member; a weight entered by hand; a record viewed, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighTest {

    /**
     * The "HomeAddMeasure" extra marks the screen as opened from Home's add: the scale test passes
     * true and the ruler test false.
     */
    private static Intent measure(boolean fromHome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputWeightActivity.class);
        intent.putExtra("HomeAddMeasure", fromHome);
        return intent;
    }

    @Test
    public void aStableReadingFarFromTheLastIsSavedAndGivenToAnotherMember() {
        Session session = Session.login();
        Application app = RuntimeEnvironment.getApplication();
        // Adding a member through the backend returns its uid, which is used later to check whom
        // the weighing ends up under. The member is 180 cm tall.
        String leo = (String) session.call("Health2User/addVice", "uname", "Leo", "birthday", "1992-05-01",
                "height", "180", "sex", "1").get("uid");
        // An 80.0 kg weighing from one day ago is uploaded. Its fields are joined by '-' and the
        // record ends with ';'.
        session.call("Health2Weight/synchronization", "bmi",
                "1-" + session.uid + "-80.0-" + (System.currentTimeMillis() / 1000 - 86400) + "-0-0-0-0;");
        // The app pulls the account's members and weighings again, as at the next login.
        UserConfig.updateUser(new ArrayList<>());
        // The local user list is cleared first, so the wait below passes only once both members
        // have been loaded again from the backend.
        UserManager.loadUserList(app, null);
        // An empty callback is enough, because completion is detected by polling the local store.
        DataManager.syncData(app, new CommonCallback<NormalBean>() {
        });
        waitFor(() -> UserConfig.getList().size() == 2 && DataConfig.getRecentlyData(TokenConfig.getUserTag()) != null);
        SimulatedWeightScale scale = SimulatedDevices.add(
                new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 02", "C0:FF:EE:00:00:02"));
        Gatt.wire(scale);
        BoundDevice.setWeightScaleMac(scale.getMac());
        // 72.4 kg is set on the scale before the screen opens; it is 7.6 kg away from the stored
        // 80.0.
        scale.measure(72.4);

        // Opened as from Home, the screen saves the reading and starts the result screen without
        // any tap.
        InputWeightActivity screen = Robolectric.buildActivity(InputWeightActivity.class, measure(true)).setup().get();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        Data saved = DataConfig.getRecentlyData(TokenConfig.getUserTag());
        assertEquals(72.4, saved.getWeightPkg().kg, 0.001);
        assertTrue(saved.getFwid() > 0);

        // 7.6 kg from the last weighing: the page asks whose it is, and Leo is chosen.
        Activity shown = Robolectric.buildActivity(WeightResultActivity.class, result).setup().get();
        // Tapping the first dialog's negative button leads to the member chooser, which becomes
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_tv).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView members = choose.findViewById(R.id.rv);
        // The chooser's list is laid out by hand so that its rows exist as children whose text can
        // be searched.
        com.calladex.health.testing.Session.layOut(members);
        // Each row whose text holds the added member's name is clicked.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (com.calladex.health.testing.Session.text(members.getChildAt(i)).contains("Leo")) members.getChildAt(i).performClick();
        }
        choose.findViewById(R.id.positive_tv).performClick();
        // Confirming closes the result screen and makes the chosen member the current user, whose
        // latest record now carries the 72.4 kg.
        assertTrue(shown.isFinishing());
        assertEquals(leo, String.valueOf(TokenConfig.getUserTag().getUid()));
        assertEquals(72.4, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getWeightPkg().kg, 0.001);
        // BMI is worked out for the member's 180 cm: 72.4 / 1.8² ≈ 22.35, kept as 22.3.
        assertEquals(22.3, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getBmi(), 0.001);
        // The upload is awaited until the 72.4 row carries the member's uid. The row must also
        // hold the BMI as its own comma-bounded column.
        waitFor(() -> row(pulled(session), "72.4").contains(leo));
        assertTrue(row(pulled(session), "72.4").contains(",22.3,"));
    }

    @Test
    public void aWeightSetOnTheRulerIsSavedAndShown() {
        Session session = Session.login();
        ActivityController<InputWeightActivity> controller = Robolectric.buildActivity(InputWeightActivity.class, measure(false)).setup();
        InputWeightActivity screen = controller.get();
        // setup() does not deliver window focus, so focus is sent here before the ruler is used.
        controller.windowFocusChanged(true);
        HorizontalScrollView ruler = screen.findViewById(R.id.scroll_ruler);
        TextView value = screen.findViewById(R.id.tv_tzc_value);

        // Scrolling far past the end and lifting the finger lets the ruler settle on its top
        // value, which must be above 100 and at most 150.
        ruler.scrollTo(1000000, 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> Double.parseDouble(value.getText().toString()) > 100);
        assertTrue(Double.parseDouble(value.getText().toString()) <= 150);

        // The offset follows the mapping the expression encodes, 5 kg at zero and 200 pixels per
        // kilogram: (62.5 − 5) × 200 = 11500.
        ruler.scrollTo((int) ((62.5 - 5) * 200), 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> value.getText().toString().equals("62.5"));
        // Saving starts the result screen and the upload, and both are checked below.
        screen.findViewById(R.id.btn_save).performClick();

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(62.5, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getWeightPkg().kg, 0.001);
        assertTrue(pulled(session).contains("62.5"));

        Activity shown = Robolectric.buildActivity(WeightResultActivity.class, result).setup().get();
        assertEquals("62.5", ((TextView) shown.findViewById(R.id.tv_weight)).getText().toString());
    }

    /**
     * A fixed screen size and density are set for this test, the only one here that renders share
     * cards.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRecordIsSharedToQqAndDeleted() {
        Session session = Session.login();
        Application app = RuntimeEnvironment.getApplication();
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        // A 62.5 kg weight record and a 68.0 kg body-fat record, both an hour old, are uploaded.
        // The sync below then pulls them back, so the store holds one record of each type.
        session.call("Health2Weight/synchronization", "bmi", "1-" + session.uid + "-62.5-" + hourAgo + "-1-0-0-0;");
        session.call("Health2Bodyfat/synchronization", "fat", "1-" + session.uid + "-68.0-136.0-149.9-" + hourAgo
                + "-22.5-55.0-8-50.0-100.0-110.2-3.0-6.0-6.6-1500-34-0-18.0;");
        DataManager.syncData(app, new CommonCallback<NormalBean>() {
        });
        waitFor(() -> DataConfig.getRecentlyData(TokenConfig.getUserTag()) != null
                && DataConfig.getRecentlyDataWithType(TokenConfig.getUserTag(), 1) != null);
        // Sharing is offered in Chinese, here to QQ, which the phone has.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        // A package with the share target's name is installed on the shadow package manager, so
        // the share option finds its app present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        // The body-fat card is shared as the weight card below is.
        sharedToQq(String.valueOf(DataConfig.getRecentlyDataWithType(TokenConfig.getUserTag(), 1).getId()), 1);
        Activity shown = sharedToQq(String.valueOf(DataConfig.getRecentlyData(TokenConfig.getUserTag()).getId()), 0);
        assertEquals("62.5", ((TextView) shown.findViewById(R.id.tv_weight)).getText().toString());

        // The conversion button opens a menu. Its first item, followed by the confirmation's yes
        // button, deletes the record and closes the screen.
        shown.findViewById(R.id.iv_conversion).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        assertTrue(shown.isFinishing());
        // The user's only weight record is gone, so there is no recent weight. The wait covers the
        // removal on the backend.
        assertNull(DataConfig.getRecentlyData(TokenConfig.getUserTag()));
        waitFor(() -> !pulled(session).contains("62.5"));
    }

    @Test
    public void aBmiOf32IsMarkedAFifthIntoTheLastQuarter() {
        // A bare activity hosts the mark view, so no login or data is needed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        WeightDataMarkView mark = new WeightDataMarkView(screen);
        // The view is laid out before the BMI is set, so the ruler and the pointer have widths to
        // be placed against.
        com.calladex.health.testing.Session.layOut(mark);
        mark.setBMI(32f);
        View ruler = mark.findViewById(R.id.iv_ruler);
        View pointer = mark.findViewById(R.id.iv_mark);
        // 30 to 40 fills the last quarter, and the pointer is centred on the value.
        int x = ((AbsoluteLayout.LayoutParams) pointer.getLayoutParams()).x;
        // 32 is a fifth of the way from 30 to 40. The pointer's centre therefore sits at 75 % + 5
        // % = 80 % of the ruler's width, within one pixel.
        assertEquals(ruler.getWidth() * 0.8, x + pointer.getWidth() / 2.0, 1);
    }

    /** Opens the record's result, shares its card to QQ and checks that QQ gets the card's picture. */
    private static Activity sharedToQq(String id, int type) {
        // The result screen is opened from its own start intent for the given record id and type,
        // with 0 used for the weight record and 1 for the body-fat record.
        Activity shown = Robolectric.buildActivity(WeightResultActivity.class, WeightResultActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), TokenConfig.getUserTag(), id, type, false, false)).setup().get();
        // Share opens the card as a dialog, which becomes the latest dialog.
        shown.findViewById(R.id.iv_share).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The phone lays the card out once its header picture has come.
        waitFor(() -> ((ImageView) card.findViewById(R.id.bg)).getDrawable() != null && !card.getWindow().getDecorView().isLayoutRequested());
        // Tapping the target starts the share activity with the card saved as a file. Its path
        // arrives as the "data" extra, and the file must not be empty.
        card.findViewById(R.id.ll_weight_plan_res_share_qq).performClick();
        Intent toQq = shadowOf(shown).getNextStartedActivity();
        assertEquals(QQActivity.class.getName(), toQq.getComponent().getClassName());
        assertTrue(new File(toQq.getStringExtra("data")).length() > 0);
        return shown;
    }

    /** The line of the SQL that holds the text. */
    private static String row(String sql, String text) {
        // Lines are searched in order and the first that holds the text is returned. If none
        // matches, the empty string is returned, and it contains none of the values checked for.
        for (String line : sql.split("\n")) {
            if (line.contains(text)) return line;
        }
        return "";
    }

    /** The weight records the backend keeps for the account, as the SQL its pull hands out. */
    private static String pulled(Session session) {
        // The pull endpoint answers with a url, and fetching it gives the weight records as SQL
        // text.
        return com.calladex.health.testing.Session.fetch(String.valueOf(session.call("Health2Weight/pull").get("url")));
    }
}

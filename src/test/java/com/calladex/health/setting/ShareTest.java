/*
 * Exercises sharing from share sheets, share dialogs and ShareUtils to the per-platform activities
 * QQActivity and SinaActivity, and on to installed target apps. install registers a package with
 * an ACTION_SEND activity so the package manager can resolve sends to it. The platform activity
 * starts the target for a result, and the test feeds RESULT_OK back. It then checks what the
 * UMShareListener heard or what ShareEvents the RxBus carried. Images must travel as content URIs
 * under the app's FileProvider authority.
 */
package com.calladex.health.setting;

import static com.calladex.health.testing.Session.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.testing.Session;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.share.QQActivity;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.lib.utils.share.ShareEvent;
import com.calladex.health.lib.utils.share.SinaActivity;
import com.calladex.health.lib.utils.share.UMShareListener;
import com.calladex.health.widget.HealthResultPopup2;
import com.calladex.health.widget.ShareDialog;
import com.calladex.health.widget.ShareDialogWithPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 95: an image shared to QQ from the share sheet, and a page shared to Weibo, each reporting back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Puts an app on the phone that takes ACTION_SEND. */
    private static void install(String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // installPackage makes the package count as installed, and addActivityIfNotPresent gives
        // it a component that the intent filters can attach to.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName send = new ComponentName(packageName, packageName + ".SendActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
        IntentFilter any = new IntentFilter(Intent.ACTION_SEND);
        any.addCategory(Intent.CATEGORY_DEFAULT);
        // Copying the first filter keeps its action and DEFAULT category, so the two filters
        // differ only by data types. A filter that lists types does not match an intent without a
        // type, and a filter without types does not match a typed intent. Registering both lets
        // untyped, text and image sends all resolve to this activity.
        IntentFilter typed = new IntentFilter(any);
        typed.addDataType("text/plain");
        typed.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, any);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, typed);
    }

    /** Shares a page to Weibo, lets Weibo answer OK, and returns what the share's listener heard. */
    private static List<String> shareAPageToWeibo(Activity screen, String icon) {
        // A CopyOnWriteArrayList lets listener calls add entries from any thread while the test
        // reads the list.
        List<String> heard = new CopyOnWriteArrayList<>();
        ShareUtils.Companion.share(screen, "Skin care tips", "Five minutes a day", icon, "https://health.example/a/1",
                SHARE_MEDIA.SINA, new UMShareListener() {
                    public void onStart(SHARE_MEDIA platform) { heard.add("start"); }
                    public void onResult(SHARE_MEDIA platform) { heard.add("result"); }
                    public void onError(SHARE_MEDIA platform, Throwable t) { heard.add("error"); }
                    public void onCancel(SHARE_MEDIA platform) { heard.add("cancel"); }
                });
        SinaActivity weibo = next(screen, SinaActivity.class);
        // Weibo is asked once the post is built; the share screen's own start sits under it.
        Session.waitFor(() -> "com.sina.weibo".equals(shadowOf(weibo).peekNextStartedActivityForResult().intent.getPackage()));
        // peek leaves the Weibo intent at the head of the queue. getNextStartedActivityForResult
        // then takes that same intent and hands it back with RESULT_OK, skipping the share
        // screen's own start that sits under it.
        shadowOf(weibo).receiveResult(shadowOf(weibo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Lets the queued result handling run, so the listener has been called before the list is
        // returned.
        Session.idle();
        return heard;
    }

    @Test
    public void aSecondShareReportsItsResultOnce() throws Exception {
        install("com.sina.weibo");
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first share's entries are ignored. Only the second share's list is checked, so a
        // listener left from the first share that also fired would show up as an extra entry.
        shareAPageToWeibo(screen, "");
        assertEquals(List.of("start", "result"), shareAPageToWeibo(screen, ""));
    }

    @Test
    public void aPageWhoseIconFailsToLoadStillGoesToWeibo() throws Exception {
        install("com.sina.weibo");
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An icon address on port 1 of the loopback interface is expected to fail to load. The
        // page must still reach Weibo and report exactly start and then result.
        assertEquals(List.of("start", "result"), shareAPageToWeibo(screen, "http://127.0.0.1:1/icon.png"));
    }

    @Test
    public void aFetalRecordLinkGoesToQqUnderItsTitleFromTheShareDialogAndTheResultPopup() throws Exception {
        install("com.tencent.mobileqq");
        Session.logIn();
        // Set before the screen is built, so the dialogs and the popup below open in Chinese.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The expected title and description come from the same string resources the share code
        // uses, so the check follows whatever text those resources hold.
        String title = StringUtil.getById(R.string.fetal_share_title), text = StringUtil.getById(R.string.fetal_share_desc);

        ShareDialogWithPreview dialog = new ShareDialogWithPreview(screen);
        dialog.setFetalShareData("7", "", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        dialog.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        // For this link share, the check stops at the first hop: the title and description extras
        // carried into QQActivity.
        Intent fromDialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(QQActivity.class.getName(), fromDialog.getComponent().getClassName());
        assertEquals(title, fromDialog.getStringExtra("intent_extra_title"));
        assertEquals(text, fromDialog.getStringExtra("description"));
        dialog.dismiss();

        // The result popup is anchored to the screen's decor view and shows a fetal record.
        HealthResultPopup2 popup = new HealthResultPopup2(screen, screen.getWindow().getDecorView(),
                HealthDataConstant.HEALTH_FETAL, 2, true);
        // The record is filled with an id, a fetal value, a title, a creation time in Unix seconds
        // (currentTimeMillis / 1000) and comma-separated readings.
        FetalDetailDataEntity record = new FetalDetailDataEntity();
        record.setTid("7");
        record.setFetal("141");
        record.setTitle("20");
        record.setCtime(String.valueOf(System.currentTimeMillis() / 1000));
        record.setDatas("141,143,139");
        popup.showPopup(record);
        // Lets the popup's queued work run before its QQ button is clicked.
        Session.idle();
        popup.getContentView().findViewById(R.id.ll_qq).performClick();
        Intent fromPopup = shadowOf(screen).getNextStartedActivity();
        assertEquals(QQActivity.class.getName(), fromPopup.getComponent().getClassName());
        // The popup must send the same title and description as the share dialog, so both entry
        // points share one text.
        assertEquals(title, fromPopup.getStringExtra("intent_extra_title"));
        assertEquals(text, fromPopup.getStringExtra("description"));
    }

    @Test
    public void anImageGoesToQqAndAPageToWeiboAndEachReportsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        List<String> events = new CopyOnWriteArrayList<>();
        // Every ShareEvent on the bus is recorded as its media and status, separated by a space,
        // in arrival order.
        RxBus.INSTANCE.toObservable(ShareEvent.class).subscribe(e -> events.add(e.getShareMedia() + " " + e.getStatus()));
        // Where ShareHelper keeps share images (FileConfig.APP_PATH_IMAGE) on this phone's storage.
        File image = new File(Environment.getExternalStorageDirectory(), "healthvendor/image/share_1.jpg");
        // The image folder may not exist on the test storage, and FileOutputStream does not create
        // parent folders.
        image.getParentFile().mkdirs();
        // Five known bytes let the provider's SIZE column be compared with the file's length.
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        // QQ and Weibo are offered in Chinese.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ShareDialog sheet = new ShareDialog(screen);
        sheet.setPic(image.getPath());
        sheet.show();
        View toQqButton = ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq);
        // isShown is true only if the button and all its ancestors are visible in an attached
        // window, so QQ really is offered on the sheet.
        assertTrue(toQqButton.isShown());
        toQqButton.performClick();
        QQActivity qq = next(screen, QQActivity.class);
        // QQActivity starts QQ for a result, and that intent is taken from its queue so the same
        // intent can be answered below.
        Intent toQq = shadowOf(qq).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        Uri stream = toQq.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image leaves as a content URI under the app's FileProvider authority, not as a file
        // path.
        assertEquals("com.calladex.health.fileprovider", stream.getAuthority());
        // Querying the URI through the content resolver reads FileProvider's OpenableColumns. They
        // show the URI maps to share_1.jpg and its five bytes.
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals("share_1.jpg", shared.getString(shared.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, shared.getLong(shared.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        shadowOf(qq).receiveResult(toQq, Activity.RESULT_OK, new Intent());
        Session.idle();
        assertTrue(qq.isFinishing());
        // The bus must carry exactly two QQ events, status 4 and then status 1, and nothing for
        // any other platform.
        assertEquals(List.of("QQ " + 4, "QQ " + 1), events);

        List<String> heard = new CopyOnWriteArrayList<>();
        // The same Weibo page share as in shareAPageToWeibo, except that each entry also names the
        // platform.
        ShareUtils.Companion.share(screen, "Skin care tips", "Five minutes a day", "", "https://health.example/a/1",
                SHARE_MEDIA.SINA, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        heard.add("start " + platform);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        heard.add("result " + platform);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        heard.add("error " + platform);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        heard.add("cancel " + platform);
                    }
                });
        SinaActivity weibo = next(screen, SinaActivity.class);
        Intent toWeibo = shadowOf(weibo).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // The page link travels inside the EXTRA_TEXT of the send intent.
        assertTrue(toWeibo.getStringExtra(Intent.EXTRA_TEXT).contains("https://health.example/a/1"));
        shadowOf(weibo).receiveResult(toWeibo, Activity.RESULT_OK, new Intent());
        Session.idle();
        assertTrue(weibo.isFinishing());
        // Start must come first and result must appear. Every entry must be a SINA start or
        // result, which rules out error, cancel or any other platform while still allowing
        // repeats.
        assertEquals("start SINA", heard.get(0));
        assertTrue(heard.contains("result SINA"));
        assertTrue(heard.stream().allMatch(h -> h.equals("start SINA") || h.equals("result SINA")));
    }

    @Test
    public void anImageGoesToWhatsAppAndInstagramAsAContentUri() throws Exception {
        install("com.whatsapp");
        install("com.instagram.android");
        File image = new File(Environment.getExternalStorageDirectory(), "healthvendor/image/share_1.jpg");
        image.getParentFile().mkdirs();
        // An empty file is enough, because only the authority of the URI is checked.
        image.createNewFile();
        // FileProvider keeps the folders of the storage an earlier case had; this case has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (SHARE_MEDIA app : new SHARE_MEDIA[]{SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.INSTAGRAM}) {
            ShareUtils.Companion.share(screen, image.getPath(), app);
            // For these apps the started intent wraps the send intent in EXTRA_INTENT, as a
            // chooser does, so the URI is read from the inner intent.
            Intent toApp = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = toApp.getParcelableExtra(Intent.EXTRA_STREAM);
            // The message names the app and the URI, so a failure shows which target got which
            // address.
            assertEquals(app + " " + stream, "com.calladex.health.fileprovider", stream.getAuthority());
        }
    }
}

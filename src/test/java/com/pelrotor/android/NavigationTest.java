/*
 * Robolectric tests cover the app's screens and the intents that link them: splash timing,
 * main-menu targets and permission handling, the four tabs, checklist persistence, the video
 * lists, the help back button, md5URL and the pro-version dialog. Started intents are read from
 * the application shadow's queue in order through nextStarted. Each read consumes one intent, so a
 * final assertNull confirms that nothing extra was started. The tab test installs empty shadows
 * through @Config so the framework's own TabHost and TabActivity code starts each tab's activity.
 */
package com.pelrotor.android;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrotor.android.HeaderListView.VideoSets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1-3, 16, 18-20, 22, 23 of JOBS.md: the app's screens and the ways between them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Empty shadows: the real TabHost / TabActivity start each tab's Activity (BUILD-NOTES.md). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    /**
     * An empty shadow for TabSpec, so the framework's indicator and content code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {}

    /**
     * Shadows an internal class by name; its check answers false for any intent, so the activities
     * that tabs start are launched normally.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * Shared application; its shadow records every activity the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Removes and returns the oldest started intent, or null when none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarts(Class<?> expected) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /**
     * Compares parsed Uris, so the check follows Uri equality rather than string form.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    /**
     * Pre-order depth-first walk, so views are listed in layout order; the checklist test matches
     * box indexes between visits by this order.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /**
     * Builds a fresh row from the adapter with no recycled view; no layout is needed to read its
     * text.
     */
    private static String rowText(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void splashWaitsThreeSecondsIgnoringBackThenFadesIntoMainMenu() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the delayed message is posted from a helper thread: wait until it is queued
        long deadline = System.currentTimeMillis() + 5000;
        // The delay is posted from another thread, so this polls wall-clock time for up to 5 s
        // until the main looper has a scheduled task.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Back pressed during the wait must neither finish the splash nor start anything.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // At 2900 ms, still under 3 s, nothing has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());

        // 200 ms more passes 3 s: the main menu starts, and the splash finishes with fade
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarts(SelectSimulatorActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void mainMenuOpensEachScreenAndOutsidePage() {
        Activity menu = Robolectric.buildActivity(SelectSimulatorActivity.class).setup().get();
        // setup() has already queued an intent for the permission request; clearing it makes the
        // first read belong to the first click.
        shadowOf(app).clearNextStartedActivities(); // the permission request
        int[] ids = {R.id.act_selecsim_vdotrng, R.id.act_selecsim_intrsimulator, R.id.act_selecsim_chklst,
                R.id.act_selecsim_svdans, R.id.act_selecsim_help, R.id.act_selecsim_iv_setting};
        Class<?>[] screens = {ExtraActivity.class, MyTabActivity.class, MoreActivity.class,
                SavedAnswersActivity.class, HelpActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(menu.findViewById(ids[i]).performClick());
            Intent next = nextStarted();
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the help screen receives FLAG_HELP_FROM_MAIN_SCREEN = true; the others read the
            // default false.
            assertEquals(screens[i] == HelpActivity.class,
                    next.getBooleanExtra(Util.FLAG_HELP_FROM_MAIN_SCREEN, false));
        }
        menu.findViewById(R.id.act_selecsim_iv_rateus).performClick();
        assertView("https://play.google.com/store/apps/details?id=com.pelrotor.android", nextStarted());
        menu.findViewById(R.id.act_selecsim_iv_instagram).performClick();
        assertView("https://www.instagram.com/sample_profile/", nextStarted());
        // The eight clicks started exactly eight intents.
        assertNull(nextStarted());
    }

    @Test
    public void mainMenuAsksBothPermissionsAndClosesOnRefusal() throws Exception {
        // Four grant combinations for audio and storage; only the case where both are granted
        // leaves the menu open.
        int[][] answers = {{PERMISSION_GRANTED, PERMISSION_GRANTED}, {PERMISSION_DENIED, PERMISSION_GRANTED},
                {PERMISSION_GRANTED, PERMISSION_DENIED}, {PERMISSION_DENIED, PERMISSION_DENIED}};
        for (int[] grants : answers) {
            Activity menu = Robolectric.buildActivity(SelectSimulatorActivity.class).setup().get();
            String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
            assertEquals(android.Manifest.permission.RECORD_AUDIO, asked[0]);
            assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
            // The menu requests both permissions in one call with request code 200.
            assertEquals(200, shadowOf(menu).getLastRequestedPermission().requestCode);
            menu.onRequestPermissionsResult(200, asked, grants);
            boolean allGranted = grants[0] == PERMISSION_GRANTED && grants[1] == PERMISSION_GRANTED;
            assertEquals(!allGranted, menu.isFinishing());
        }
        // An interrupted request returns no results and counts as refused, here and in the interview.
        Activity menu = Robolectric.buildActivity(SelectSimulatorActivity.class).setup().get();
        // Empty result arrays mean an interrupted request, which both screens treat as refusal.
        menu.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertTrue(menu.isFinishing());
        // Reuses the interview setup so the activity starts with storage and audio in place.
        Activity interview = InterviewTest.start(1);
        interview.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertTrue(interview.isFinishing());
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class, RealTabActivity.class, NoSdkSandbox.class})
    public void simulatorTabsShowTheirActivities() {
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class).setup().get();
        TabHost host = tabs.getTabHost();
        String[] labels = {"Home", "Help", "Setting", "More"};
        int[] icons = {R.drawable.tab_home, R.drawable.tab_help, R.drawable.tab_setting, R.drawable.tab_more};
        Class<?>[] screens = {MainActivity.class, HelpActivity.class, SettingsActivity.class, MoreActivity.class};
        // Four tabs, tagged "tab" plus the label, each with its own indicator icon.
        assertEquals(4, host.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            View indicator = host.getTabWidget().getChildTabViewAt(i);
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tab_name)).getText().toString());
            ImageView icon = indicator.findViewById(R.id.icon);
            assertNotNull(icon.getDrawable());
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());

            host.setCurrentTab(i);
            // Idling lets the local activity manager start the tab's activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tab" + labels[i], host.getCurrentTabTag());
            Activity shown = tabs.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[i], shown.getClass());
            // The tab content is the decor view of that tab's activity.
            assertEquals(shown.getWindow().getDecorView(), host.getCurrentView());
        }
    }

    @Test
    public void checklistRestoresCheckedBoxesOnNextVisit() {
        ActivityController<MoreActivity> first = Robolectric.buildActivity(MoreActivity.class).setup();
        List<View> boxes = new ArrayList<>();
        collect(first.get().getWindow().getDecorView(), CheckBox.class, boxes);
        // The checklist has 26 boxes; checking even indexes checks 13 of them.
        assertEquals(26, boxes.size());
        for (int i = 0; i < 26; i += 2) { // every other box
            assertFalse(((CheckBox) boxes.get(i)).isChecked());
            boxes.get(i).performClick();
            assertTrue(((CheckBox) boxes.get(i)).isChecked());
        }
        // After pause, stop and destroy, the preferences hold 13 entries, one per checked box.
        first.pause().stop().destroy();
        assertEquals(13, app.getSharedPreferences("more_shared_pref", 0).getAll().size());

        Activity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
        boxes.clear();
        collect(again.getWindow().getDecorView(), CheckBox.class, boxes);
        for (int i = 0; i < 26; i++) {
            assertEquals("box " + i, i % 2 == 0, ((CheckBox) boxes.get(i)).isChecked());
        }
    }

    @Test
    public void videoTrainingListsSectionsAndStreamsTappedVideo() {
        ListView list = Robolectric.buildActivity(ExtraActivity.class).setup().get()
                .findViewById(android.R.id.list);
        String[] headers = {"Interviews", "Cover Letters", "Confidence", "Body Language"};
        // Sections of 6, 4, 4 and 3 videos follow headers at 0, 7, 12 and 17: 4 headers + 17
        // videos = 21 rows.
        int[] headerAt = {0, 7, 12, 17};
        int[] firstTitle = {R.string.interview_1_title, R.string.coverletter_1_title,
                R.string.buildyourconfidence_1_title, R.string.bodylanguage_1_title};
        assertEquals(21, list.getAdapter().getCount());
        for (int h = 0; h < 4; h++) {
            assertEquals(headers[h], rowText(list, headerAt[h], R.id.header_list_item_tv_title));
            assertEquals(app.getString(firstTitle[h]), rowText(list, headerAt[h] + 1, R.id.lstvdo_tv_icon));
        }

        // Clicking a header starts nothing.
        for (int header : headerAt) {
            list.performItemClick(list.getAdapter().getView(header, null, list), header, header);
            assertNull(nextStarted());
        }

        // Position 8 is sent as video 9 (pos + 1), together with the serialized video set.
        int pos = 8; // first cover letter video
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Intent intent = nextStarted();
        assertEquals(VideoStreamingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pos + 1, intent.getIntExtra("video", 0));
        VideoSets set = (VideoSets) intent.getSerializableExtra("videoset_obj");
        assertEquals(app.getString(R.string.coverletter_1_title), set.getTitle());

        // The streaming screen shows the set's title and loads the embed address built from the
        // link resource.
        Activity video = Robolectric.buildActivity(VideoStreamingActivity.class, intent).setup().get();
        assertEquals(set.getTitle(), ((TextView) video.findViewById(R.id.activity_videostreaming_tv_title))
                .getText().toString());
        WebView web = video.findViewById(R.id.activity_videostreaming_webview);
        assertEquals("https://www.youtube.com/embed/" + app.getString(R.string.coverletter_1_link),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void buildYourConfidanceListsVideosAndOpensYoutubeOrWebPage() {
        Intent confidence = new Intent(app, BuildYourConfidance.class)
                .putExtra(Util.FLAG_SELECTED_ACTIVITY, Util.FLAG_SELECTED_ACTIVITY_BUILD_YOUR_CONFIDENCE);
        Activity a = Robolectric.buildActivity(BuildYourConfidance.class, confidence).setup().get();
        assertEquals("BUILD YOUR CONFIDENCE",
                ((TextView) a.findViewById(R.id.activity_buildyourc_tv_header)).getText().toString());
        ListView list = a.findViewById(android.R.id.list);
        int[] titles = {R.string.buildyourconfidence_1_title, R.string.buildyourconfidence_2_title,
                R.string.buildyourconfidence_3_title};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(titles[i]), rowText(list, i, R.id.lstvdo_tv_icon));
        }

        String id = app.getString(R.string.buildyourconfidence_2_link);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        // With checkActivities on, only registered intents start; the web address is registered
        // first, so it is used.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolver("browser"));
        list.getAdapter().getView(1, null, list).performClick();
        assertView("http://www.youtube.com/watch?v=" + id, nextStarted());
        assertNull(nextStarted());

        // Once the vnd.youtube: intent also resolves, that intent is used instead of the web one.
        Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(youtube, resolver("youtube"));
        list.getAdapter().getView(1, null, list).performClick();
        assertView("vnd.youtube:" + id, nextStarted());
        assertNull(nextStarted());

        // Without the selection extra, the screen lists the body-language videos.
        Activity body = Robolectric.buildActivity(BuildYourConfidance.class).setup().get();
        assertEquals("BODY LANGUAGE FOR INTERVIEWS",
                ((TextView) body.findViewById(R.id.activity_buildyourc_tv_header)).getText().toString());
        ListView bodyList = body.findViewById(android.R.id.list);
        int[] bodyTitles = {R.string.bodylanguage_1_title, R.string.bodylanguage_2_title,
                R.string.bodylanguage_3_title};
        assertEquals(3, bodyList.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(bodyTitles[i]), rowText(bodyList, i, R.id.lstvdo_tv_icon));
        }
    }

    /**
     * A minimal ResolveInfo naming the package pkg and the activity pkg.View.
     */
    private static ResolveInfo resolver(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".View";
        return info;
    }

    @Test
    public void helpShowsTextAndAdWithBackButtonOnlyFromMainMenu() {
        // Opened from the menu, help shows its text, the ad view and a back button that finishes
        // the screen; without the extra, the button is GONE.
        Intent fromMenu = new Intent(app, HelpActivity.class).putExtra(Util.FLAG_HELP_FROM_MAIN_SCREEN, true);
        Activity help = Robolectric.buildActivity(HelpActivity.class, fromMenu).setup().get();
        List<View> texts = new ArrayList<>();
        collect(help.getWindow().getDecorView(), TextView.class, texts);
        boolean hasHelpText = false;
        for (View t : texts) {
            hasHelpText |= ((TextView) t).getText().toString().startsWith("Choose a question set");
        }
        assertTrue(hasHelpText);
        assertTrue(help.findViewById(R.id.activity_help_adView).isShown());
        View back = help.findViewById(R.id.activity_help_btn_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(help.isFinishing());

        Activity fromTab = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.GONE, fromTab.findViewById(R.id.activity_help_btn_back).getVisibility());
    }

    @Test
    public void md5UrlHashesInterviewPlusSalt() throws Exception {
        // Repeats twenty calls; each must return a salt in 0..9999 and the MD5 of "interview" plus
        // that salt as 32 lowercase hex digits.
        for (int i = 0; i < 20; i++) {
            URLData data = SplashActivity.md5URL();
            assertTrue(data.getSalt() >= 0 && data.getSalt() <= 9999);
            byte[] digest = MessageDigest.getInstance("MD5").digest(("interview" + data.getSalt()).getBytes());
            // %032x pads with zeros, so digests with leading zero bytes still give 32 digits.
            assertEquals(String.format("%032x", new BigInteger(1, digest)), data.getMD5String());
            assertTrue(data.getMD5String().matches("[0-9a-f]{32}"));
        }
    }

    @Test
    public void proVersionDialogOpensStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // displayDialog shows an AlertDialog with the pro-version message; its positive button
        // opens the store page for the other package.
        main.displayDialog(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.video_training_message_pro_interview),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertView("https://play.google.com/store/apps/details?id=com.iq.android", nextStarted());
    }
}

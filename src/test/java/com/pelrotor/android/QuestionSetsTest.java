/*
 * Drives MainActivity's list of seven question sets under Robolectric. It covers the difficulty
 * and time text for each pitch level, and what a tap does: it opens a set already on disk,
 * downloads a missing one, or reports no network or a failed download. It also covers the Util
 * unzip and clean helpers. Downloads come from a JDK HttpServer on a free local port, passed in
 * through the interviewsimulator.download.base property, which tearDown clears. Results arrive
 * asynchronously, so download tests sleep and idle the main looper in a bounded loop.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QuestionSetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("interviewsimulator.download.base");
        if (server != null) {
            server.stop(0);
        }
    }

    private ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /**
     * commit stores the value synchronously, so it is saved before the activity is built or
     * resumed.
     */
    private void pitch(String level) {
        app.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).edit().putString("Pitch Level", level).commit();
    }

    /**
     * Resolves a string resource by name, so loops can build keys such as
     * set3_elevator_approx_time.
     */
    private String str(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * Builds the row view fresh from the adapter instead of reading laid-out children, so no
     * measuring or layout is needed.
     */
    private static String row(MainActivity activity, int position, int id) {
        ListView list = activity.getListView();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * kind is standard or elevator. For example, row 0 must read the difficulty_set1 text and then
     * the set1_<kind>_approx_time text on a second line.
     */
    private void assertTimes(MainActivity activity, String kind) {
        for (int n = 1; n <= 7; n++) {
            assertEquals("Difficulty Level: " + str("difficulty_set" + n) + "\nEstimated Time: "
                    + str("set" + n + "_" + kind + "_approx_time"), row(activity, n - 1, R.id.difficulty));
        }
    }

    /**
     * Fires the list's item click for the view at that position, with the id set equal to the
     * position.
     */
    private static void click(MainActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Takes alternating entry names and contents. A null content writes an empty entry, used for
     * folder entries whose names end in a slash. An odd argument count throws on the missing
     * content.
     */
    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                if (namesAndContents[i + 1] != null) {
                    out.write(namesAndContents[i + 1].getBytes("UTF-8"));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    // Job 4: seven rows with title, difficulty and the elevator times when "Pitch Level" is Elevator.
    @Test
    public void listsSevenSetsWithPitchLevelTimes() {
        pitch(str("pitch_elevator"));
        MainActivity activity = start().get();
        assertEquals(7, activity.getListView().getAdapter().getCount());
        for (int n = 1; n <= 7; n++) {
            assertEquals(str("set" + n), row(activity, n - 1, R.id.main_tv_icon));
        }
        assertTimes(activity, "elevator");
    }

    // Rule: unset pitch level means standard; Standard/Elevator switch on resume, other values keep the previous choice.
    @Test
    public void pitchLevelParsing() {
        ActivityController<MainActivity> controller = start();
        assertTimes(controller.get(), "standard");
        // Order matters. "Something else" comes after an elevator value, so keeping the previous
        // choice shows elevator. The empty string comes after the bare "Elevator", so it also
        // stays on elevator instead of falling back to the standard default.
        String[][] steps = {{"Elevator pitch (30 seconds)", "elevator"}, {"Something else", "elevator"},
                {"Standard pitch (4 minutes)", "standard"}, {"Elevator", "elevator"}, {"", "elevator"}};
        for (String[] step : steps) {
            pitch(step[0]);
            // Pausing and resuming makes the activity apply the newly stored value without being
            // rebuilt.
            controller.pause().resume();
            assertTimes(controller.get(), step[1]);
        }
    }

    // Job 5 (mend 5): a set not on disk is downloaded from the configured base, unzipped and opened.
    @Test
    public void downloadsSetFromBaseAndOpensIt() throws Exception {
        // The entry names carry the set3/ folder, so unzipping creates set3 holding the two files
        // that are checked at the end.
        byte[] body = zip("set3/interviewquestions-0.mp3", "question", "set3/hint-0.mp3", "hint");
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS pick a free port, which is read back for the base URL. The handler
        // counts requests so the test can require exactly one download.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/set3.zip", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("interviewsimulator.download.base", "http://127.0.0.1:" + server.getAddress().getPort());
        MainActivity activity = start().get();
        // Position 2 is set 3, which is not on disk, so a progress dialog must be showing at once.
        click(activity, 2);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Intent opened = null;
        // Waits up to 100 passes of 50 ms, about 5 s. Each pass idles the main looper so posted
        // results run, and the loop stops once an activity start is recorded.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(1, hits.get());
        assertEquals(RecordQuestionsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("set", 0));
        assertFalse(progress.isShowing());
        File set = new File(MyApplication.DOWNLOADED_DATA_PATH, "set3");
        assertEquals("question", read(new File(set, "interviewquestions-0.mp3")));
        assertEquals("hint", read(new File(set, "hint-0.mp3")));
    }

    // Job 5: a failed download (server error, or a zip without the set) is asked for once and told.
    @Test
    public void failedDownloadIsToldNotRepeated() throws Exception {
        // Holds only set9, so even a successful HTTP reply lacks the set2 folder that position 1
        // needs.
        byte[] other = zip("set9/hint-0.mp3", "hint");
        AtomicInteger hits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The first request gets a 404 with no body (length -1); every later request gets the
            // wrong zip. The two loop passes therefore cover both kinds of failure.
            boolean missing = hits.incrementAndGet() == 1;
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : other.length);
            exchange.getResponseBody().write(missing ? new byte[0] : other);
            exchange.close();
        });
        server.start();
        System.setProperty("interviewsimulator.download.base", "http://127.0.0.1:" + server.getAddress().getPort());
        MainActivity activity = start().get();
        // Each pass taps again and expects exactly one more request: a failure neither retries on
        // its own nor blocks the next tap.
        for (int expected = 1; expected <= 2; expected++) {
            ShadowToast.reset();
            click(activity, 1);
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
            assertEquals(expected, hits.get());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    // Job 5: with no network a toast and no download; a set already on disk opens at once.
    @Test
    public void offlineToastAndSetOnDisk() {
        MainActivity activity = start().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping set 1 must produce only the toast: no progress dialog
        // and no activity start.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, 0);
        assertEquals("Internet Not Available. Please check network,", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty set5 folder is enough for that set to count as present, so position 4 opens it
        // directly with no dialog.
        assertTrue(new File(MyApplication.DOWNLOADED_DATA_PATH, "set5").mkdirs());
        click(activity, 4);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordQuestionsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("set", 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Rule: checkIfFilesAvailable needs the data folder and a set<N> entry in it.
    @Test
    public void checkIfFilesAvailable() {
        MainActivity activity = start().get();
        File data = new File(MyApplication.DOWNLOADED_DATA_PATH);
        // Relies on starting without the data folder. set2 is then created, so set 1 stays absent
        // while set 2 becomes present.
        assertFalse(data.exists());
        assertFalse(activity.checkIfFilesAvailable(1));
        assertTrue(new File(data, "set2").mkdirs());
        assertFalse(activity.checkIfFilesAvailable(1));
        assertTrue(activity.checkIfFilesAvailable(2));
    }

    // Rule: Util.unzip recreates folder entries and nested files; cleanFiles empties a folder of files, missing folder is fine.
    @Test
    public void unzipAndCleanFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "out");
        File zip = new File(app.getFilesDir(), "in.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // Covers an empty folder entry, a file two folders deep with no folder entries of its
            // own, and a top-level file.
            out.write(zip("empty/", null, "a/b/c.txt", "deep", "top.txt", "top"));
        }
        Util.unzip(zip, dir);
        assertTrue(new File(dir, "empty").isDirectory());
        assertEquals("deep", read(new File(dir, "a/b/c.txt")));
        assertEquals("top", read(new File(dir, "top.txt")));
        // cleanFiles deletes the top-level file but keeps the folders a and empty. The TreeSet
        // sorts dir.list(), whose order is not fixed.
        Util.cleanFiles(dir.getPath());
        assertArrayEquals(new String[] {"a", "empty"}, new TreeSet<>(Arrays.asList(dir.list())).toArray());
        Util.cleanFiles(new File(dir, "missing").getPath());
    }
}

/*
 * Robolectric tests of the app-or-helper detail page, run against a local DataServer started for
 * each test. Helpers are fetched through the app's own timeline request, so the page gets real
 * server data. RecordStore keeps its tables in static fields, so setUp clears plugin_record,
 * dl_record and mygame_record. Games are installed through the shadow package manager, and
 * package-added broadcasts are handed to the registered receivers by hand. Background download and
 * unzip work is awaited with waitFor, which also advances the main looper's clock.
 */
package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.callback.ApiResultListener;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.model.ApiResult;
import com.tellero.pulltorefresh.webview.PullToRefreshWebView;
import com.tellero.stubs.DataServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail page, opened as CommonUtil.openAppDetail opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppOrPlgDetailActivityTest {

    private DataServer server;
    private Application app;

    @Before
    public void setUp() {
        // Started first, because fetchHelper and every page below talk to the server the settings
        // now point at.
        server = TestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        clearRecords();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so stopping it here frees its port.
        server.stop();
    }

    @Test
    public void helperIsDownloadedUnzippedRecordedThenUninstalled() throws Exception {
        // With game1 installed the page leads with the helper, which is why three tabs are
        // expected instead of four.
        installPackage("com.example.game1");
        AppOrPlgDetailActivity page = open(fetchHelper(101));
        // the game is installed, so its tab gives way to the helper's, review and forum tabs
        ViewGroup tabs = page.findViewById(R.id.detail_tabs);
        assertEquals(3, tabs.getChildCount());
        TextView version = page.findViewById(R.id.plugininfo_version);
        assertEquals("1.2", version.getText().toString());
        // The tab switch reaches the pager through the main looper, so the looper is idled before
        // checking.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        View reviewTab = pageAt(page, 1).getView();
        PullToRefreshWebView review = reviewTab.findViewById(R.id.webview_link);
        // The review tab loads this helper's review page from the local server.
        assertEquals(server.url("/web/review-101.html"), shadowOf((WebView) review.getRefreshableView()).getLastLoadedUrl());
        // a page that fails to load stays on show
        WebView reviewView = (WebView) review.getRefreshableView();
        // Reports a load failure through the page's own WebViewClient, as the WebView would when
        // the page cannot be reached.
        shadowOf(reviewView).getWebViewClient().onReceivedError(reviewView, -2, "offline", server.url("/web/review-101.html"));
        assertEquals(View.VISIBLE, review.getVisibility());
        Button action = page.findViewById(R.id.id_detailinfo_opr);
        assertEquals("下载辅助", action.getText().toString());

        // Starts the download. The wait covers both the extracted library and the button text
        // changing to 卸载辅助, which come from different steps.
        action.performClick();
        // Helper files live in helper/<id> under the app's data folder, the parent of its files
        // folder.
        File dir = new File(app.getFilesDir().getParent(), "helper/101");
        waitFor(() -> new File(dir, "libhelper101.so").exists() && "卸载辅助".equals(action.getText().toString()));
        assertEquals("1.2", RecordStore.getInstance(app, "plugin_record").getById(101).ver);
        // The downloaded zip and the partial .tmp file are both removed once the library is
        // extracted.
        assertFalse(new File(dir, "101.zip").exists());
        assertFalse(new File(dir, "101.tmp").exists());
        // games may read the helper folder but not write it, and the zip is closed
        assertFalse(Files.getPosixFilePermissions(dir.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // Lists /proc/self/fd, so a zip stream still open after unzipping would show up here.
        assertFalse(openFiles().stream().anyMatch(path -> path.contains("101.zip")));

        action.performClick();
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        // In this prompt the negative button is the one that goes ahead with the uninstall.
        dialog.getButton(PromptDialog.BUTTON_NEGATIVE).performClick();
        // The uninstall runs in the background; the folder disappearing marks its end.
        waitFor(() -> !dir.exists());
        assertNull(RecordStore.getInstance(app, "plugin_record").getById(101));
        assertEquals("下载辅助", action.getText().toString());
    }

    @Test
    public void pausedDownloadResumesFromItsTmpFileAfterReopening() throws Exception {
        installPackage("com.example.game1");
        AppOrPluginInfo helper = fetchHelper(101);
        // Fetched straight from the server, so these are the exact bytes the page will download.
        byte[] zip = readUrl(helper.downurl);
        File dir = leavePausedDownload(zip).getParentFile();

        AppOrPlgDetailActivity page = open(helper);
        assertEquals(View.VISIBLE, page.downloadBar.getVisibility());
        // Progress is a whole percent of bytes held: a 400-byte zip with 100 bytes saved shows 25.
        assertEquals(100 * 100 / zip.length, page.downloadSeekBar.getProgress());
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        // The page asks about the paused download when it opens; the negative button resumes it.
        prompt.getButton(PromptDialog.BUTTON_NEGATIVE).performClick();

        waitFor(() -> new File(dir, "libhelper101.so").exists());
        // bytes=100- shows the request asked for the rest of the file, starting right after the
        // 100 bytes kept in the .tmp file.
        assertTrue(server.getRequests().contains("GET /files/helper101.zip bytes=100-"));
        // Once the helper is installed, its download record is dropped and the helper record takes
        // its place.
        assertNull(RecordStore.getInstance(app, "dl_record").getById(101));
        assertNotNull(RecordStore.getInstance(app, "plugin_record").getById(101));
    }

    @Test
    public void pausedDownloadDeletedAfterReopeningTakesItsTmpFile() throws Exception {
        installPackage("com.example.game1");
        AppOrPluginInfo helper = fetchHelper(101);
        File tmp = leavePausedDownload(readUrl(helper.downurl));
        AppOrPlgDetailActivity page = open(helper);
        // The deletion happens on the click itself, so no wait is needed before checking.
        page.findViewById(R.id.dl_del).performClick();
        assertFalse(tmp.exists());
        assertNull(RecordStore.getInstance(app, "dl_record").getById(101));
    }

    @Test
    public void helperThatCannotBeUnzippedIsNotReportedInstalled() {
        installPackage("com.example.game1");
        AppOrPlgDetailActivity page = open(fetchHelper(101));
        // a folder where the helper's library goes makes the unzip fail
        new File(app.getFilesDir().getParent(), "helper/101/libhelper101.so").mkdirs();
        Button action = page.findViewById(R.id.id_detailinfo_opr);
        action.performClick();

        // The toast comes from the background install, hence the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("亲，游戏辅助安装失败，请重新下载", ShadowToast.getTextOfLatestToast());
        // A failed install records nothing and leaves the download button visible and ready for
        // another try.
        assertNull(RecordStore.getInstance(app, "plugin_record").getById(101));
        assertEquals("下载辅助", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
    }

    @Test
    public void apkHelperGoesToTheInstallerAndItsPackageAddedIsRecorded() {
        // The page saves the apk to SD_DOWNLOAD_DIR only when external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppOrPlgDetailActivity page = open(fetchHelper(105));
        Button action = page.findViewById(R.id.id_detailinfo_opr);
        action.performClick();
        waitFor(() -> new File(AppConfig.SD_DOWNLOAD_DIR, "105.apk").exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The system installer is started on the downloaded file through a file URI.
        assertEquals("file://" + AppConfig.SD_DOWNLOAD_DIR + "/105.apk", install.getDataString());

        installPackage("com.example.recorder");
        // The package-added broadcast completes the install: it writes the entry, records the
        // helper and deletes the apk.
        sendPackageAdded("com.example.recorder");

        // The expected line is the decoded form of the entry written for helper 105.
        assertTrue(readApkEntries().contains("105|com.example.recorder|com.example.recorder|悬浮录屏|0|5"));
        assertNotNull(RecordStore.getInstance(app, "plugin_record").getById(105));
        assertFalse(new File(AppConfig.SD_DOWNLOAD_DIR, "105.apk").exists());
        assertEquals("卸载辅助", action.getText().toString());
        // a type-5 helper goes on to its config page
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonPluginCfgActivity.class.getName(), next.getComponent().getClassName());
        // APK_FILE is not deleted between tests, so the entry is removed here.
        HelperTool.removeApkEntry(app, "105");
    }

    @Test
    public void installedGameTurnsThePageToItsHelper() {
        AppOrPlgDetailActivity page = open(fetchHelper(101));
        ViewGroup tabs = page.findViewById(R.id.detail_tabs);
        Button action = page.findViewById(R.id.id_app_opr);
        // the game is not installed: its own tab comes first and the button gets the game
        assertEquals(4, tabs.getChildCount());
        assertEquals("游戏", ((TextView) tabs.getChildAt(0).findViewById(1)).getText().toString());
        assertEquals("下载", action.getText().toString());
        // rebuilt while the last tab is open, each tab still gets its own page
        page.viewPager.setCurrentItem(3, false);

        installPackage("com.example.game1");
        // The package-added broadcast makes the page rebuild its tabs for an installed game.
        sendPackageAdded("com.example.game1");
        assertEquals(3, tabs.getChildCount());
        assertEquals("辅助", ((TextView) tabs.getChildAt(0).findViewById(1)).getText().toString());
        assertEquals("启动", action.getText().toString());
        assertEquals("下载辅助", ((Button) page.findViewById(R.id.id_detailinfo_opr)).getText().toString());
        // The first page's arguments now carry an item of type 1; the next two pages get the
        // review and forum addresses.
        assertEquals(1, ((AppOrPluginInfo) pageAt(page, 0).getArguments().getSerializable("AppOrPlg_DetailInfo")).type);
        assertEquals(server.url("/web/review-101.html"), pageAt(page, 1).getArguments().getString("KEY_URL"));
        assertEquals(server.url("/web/forum-101.html"), pageAt(page, 2).getArguments().getString("KEY_URL"));
    }

    @Test
    public void installedGameIsLaunchedOnceTheFreeHelperTipIsDeclined() {
        installPackage("com.example.game1");
        // freePluginTipShown is static and outlives tests; clearing it makes the tip appear on
        // this click.
        MyGameActivity.freePluginTipShown = false;
        AppOrPlgDetailActivity page = open(fetchHelper(101));
        Button action = page.findViewById(R.id.id_app_opr);
        assertEquals("启动", action.getText().toString());
        // the helper keeps its own button beside the game's
        Button helperAction = page.findViewById(R.id.id_detailinfo_opr);
        assertEquals(View.VISIBLE, helperAction.getVisibility());
        assertEquals("下载辅助", helperAction.getText().toString());

        action.performClick();
        // The first click only shows the tip; nothing is launched yet.
        assertNull(shadowOf(app).peekNextStartedActivity());
        PromptDialog tip = (PromptDialog) ShadowDialog.getLatestDialog();
        // 不用了 replays the click, which now launches the game
        tip.getButton(PromptDialog.BUTTON_POSITIVE).performClick();
        // The replayed click reaches the launch through the main looper, so the test waits for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        // Matches the launcher activity that installPackage registered for the game.
        assertEquals(new ComponentName("com.example.game1", "com.example.game1.Main"), launch.getComponent());
    }

    @Test
    public void failedDownloadIsReportedAndLeftPaused() {
        installPackage("com.example.game1");
        AppOrPluginInfo helper = fetchHelper(101);
        // A file the server does not have makes the download fail.
        helper.downurl = server.url("/files/missing.zip");
        AppOrPlgDetailActivity page = open(helper);
        page.findViewById(R.id.id_detailinfo_opr).performClick();

        // 3 is the status a pause leaves, which leavePausedDownload also writes; the failed
        // download ends there and its record is kept.
        waitFor(() -> page.getPluginInfo().intallstatus == 3);
        assertEquals(app.getString(R.string.neterr_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(3, RecordStore.getInstance(app, "dl_record").getById(101).intallstatus);
    }

    /** What a pause leaves: the helper's first 100 bytes in its .tmp file, and its dl_record entry. */
    private File leavePausedDownload(byte[] zip) throws Exception {
        // The same folder the page downloads helper 101 into.
        File dir = new File(app.getFilesDir().getParent(), "helper/101");
        dir.mkdirs();
        File tmp = new File(dir, "101.tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        // zip must be at least 100 bytes long.
        out.write(zip, 0, 100);
        out.close();
        // A fresh fetch gives a separate object to turn into the saved download record.
        AppOrPluginInfo record = fetchHelper(101);
        record.downloadtmppath = tmp.getPath();
        record.downloadsize = 100;
        record.totalsize = zip.length;
        // Status 3, the tmp path and both sizes are what the page reads back to show the paused
        // bar and its progress.
        record.intallstatus = 3;
        RecordStore.getInstance(app, "dl_record").save(record);
        return tmp;
    }

    /** The files this process holds open. */
    static List<String> openFiles() throws Exception {
        List<String> files = new ArrayList<>();
        // Each entry is a symbolic link from a descriptor number to the opened file. This works
        // only on Linux, and the list includes the directory stream's own descriptor.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    files.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException e) {
                    // closed while listed
                }
            }
        }
        return files;
    }

    static Fragment pageAt(AppOrPlgDetailActivity page, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; the result
        // is null if that page has not been created.
        return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.detail_pager + ":" + position);
    }

    /** The app keeps its database in static fields, so records outlive a test. */
    static void clearRecords() {
        for (String table : new String[] {"plugin_record", "dl_record", "mygame_record"}) {
            RecordStore.getInstance(RuntimeEnvironment.getApplication(), table).clear();
        }
    }

    static AppOrPlgDetailActivity open(AppOrPluginInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppOrPlgDetailActivity.class);
        // The page reads two extras: the item to show and a title string.
        intent.putExtra("AppOrPlg_DetailInfo", info);
        intent.putExtra("AppOrPlg_title", "返回");
        // setup takes the activity through create, start, resume and becoming visible before
        // returning it.
        return Robolectric.buildActivity(AppOrPlgDetailActivity.class, intent).setup().get();
    }

    /** A helper as the helpers tab gets it from the server. */
    static AppOrPluginInfo fetchHelper(int id) {
        final List<AppOrPluginInfo> found = new ArrayList<>();
        // Collects every item with the wanted id from the result page of this request.
        HHAssitantApp.getInstance().getHelper().requestTimelinePage(new ApiResultListener() {
            @Override
            public void onResult(ApiResult result, int taskId) {
                for (AppOrPluginInfo info : result.getAppList()) {
                    if (info.id == id) {
                        found.add(info);
                    }
                }
            }

            // Errors add nothing, so a failed request ends in waitFor's 10 s timeout.
            @Override
            public void onError(int errorCode, String msg, int taskId) {
            }
        }, 1, "device", 1, 20);
        TestEnv.waitFor(() -> !found.isEmpty());
        // If the id appears more than once, the first match is used.
        return found.get(0);
    }

    static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // pkg + ".Main" with a MAIN/LAUNCHER filter gives the game a launch intent that resolves.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Delivers the system's package-added broadcast to the manifest's receiver for it (Robolectric
     * keeps only the actions of a manifest filter, so a sent intent with package data matches none).
     */
    static void sendPackageAdded(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Every registered receiver for the action gets the intent, in the order they were
        // registered.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                receiver.broadcastReceiver.onReceive(app, added);
            }
        }
        // Runs whatever the receivers posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for background work, letting the main looper's clock run so delayed messages come. */
    static void waitFor(BooleanSupplier cond) {
        TestEnv.waitFor(() -> {
            // idleFor moves the main looper's clock 100 ms each round, so postDelayed work also
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    static byte[] readUrl(String url) throws Exception {
        // Reads the whole response into memory, which suits the small files the local server
        // returns.
        InputStream in = new URL(url).openStream();
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    static List<String> readApkEntries() {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the reader even when decoding throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(HelperTool.APK_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each stored line is decoded before it is added, so callers compare plain text.
                lines.add(HelperTool.decodeString(null, line));
            }
        } catch (Exception e) {
            // Any read or decode error fails the test.
            throw new AssertionError(e);
        }
        return lines;
    }
}

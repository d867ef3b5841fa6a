/*
 * Exercises a helper's version history: HistoryListActivity, opened from the detail page with the
 * helper id, and HistoryDetailActivity, which shows one version and installs or removes it. The
 * list asks the stub server for versions with reqtype=8 requests. Loading, downloading and
 * installing finish later, so each step waits through waitFor on something visible, such as a list
 * size, a file or a button label. One test lowers the static AppConfig.RETRY_COUNT, and tearDown
 * puts it back to 10 for the tests that follow.
 */
package com.tellero.activity;

import static com.tellero.activity.AppOrPlgDetailActivityTest.fetchHelper;
import static com.tellero.activity.AppOrPlgDetailActivityTest.installPackage;
import static com.tellero.activity.AppOrPlgDetailActivityTest.open;
import static com.tellero.activity.AppOrPlgDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.stubs.DataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A helper's versions: the list the detail page opens, and one version's own detail page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivitiesTest {

    private DataServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        AppOrPlgDetailActivityTest.clearRecords();
        installPackage("com.example.game1");
    }

    @After
    public void tearDown() {
        // Restored after every test, whether or not the test that lowered it passed.
        AppConfig.RETRY_COUNT = 10;
        server.stop();
    }

    @Test
    public void versionsAreListedAndOneIsInstalledThenRemoved() throws Exception {
        open(fetchHelper(101)).findViewById(R.id.id_history).performClick();
        Intent toList = shadowOf(app).getNextStartedActivity();
        // The detail page's history button opens the list keyed by the helper id, passed as the
        // int extra "id".
        assertEquals(101, toList.getIntExtra("id", 0));
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class, toList).setup().get();
        // The list fills in after the server replies; the test waits for four entries, then checks
        // that a reqtype=8 request was sent.
        waitFor(() -> list.items.size() == 4);
        assertTrue(server.getRequests().contains("POST /api/data reqtype=8"));

        // the list has a header row, so position 2 is the second version
        list.listView.performItemClick(null, 2, 2);
        // The item click starts the detail page; its intent is taken from the application's
        // started-activity queue and built into a real activity.
        Intent toDetail = shadowOf(app).getNextStartedActivity();
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, toDetail).setup().get();
        // getPluginInfo gives the version the page was opened with; ver "1.1" confirms that list
        // position 2 is the second entry.
        AppOrPluginInfo version = detail.getPluginInfo();
        assertEquals("1.1", version.ver);
        Button action = detail.findViewById(R.id.id_detailinfo_opr);
        // On a version that is not installed, the action button downloads and installs it.
        action.performClick();

        // The install directory is helper/<id> under the parent of the app's files directory.
        File dir = new File(app.getFilesDir().getParent(), "helper/" + version.id);
        waitFor(() -> "卸载辅助".equals(action.getText().toString()));
        // The library's content names both the helper and the version, showing that the 1.1
        // archive was unpacked; plugin_record then holds ver 1.1 for that id.
        assertEquals("helper 101 v1.1", new String(Files.readAllBytes(new File(dir, "libhelper101.so").toPath()), "UTF-8"));
        assertEquals("1.1", RecordStore.getInstance(app, "plugin_record").getById(version.id).ver);
        // the list, told of the change, marks that version installed
        Button rowButton = list.adapter.getView(1, null, list.listView).findViewById(R.id.id_history_opr);
        assertEquals("已安装", rowButton.getText().toString());
        // a row of the same helper without a version is not the installed one, nor is its page
        AppOrPluginInfo unversioned = new AppOrPluginInfo();
        // Same id and type but a null ver: this row is expected to show the download label, so id
        // and type alone do not make a row count as installed.
        unversioned.id = version.id;
        unversioned.type = version.type;
        unversioned.ver = null;
        list.items.add(unversioned);
        // The added entry is the last item; getView builds its row directly, without notifying the
        // adapter.
        rowButton = list.adapter.getView(list.items.size() - 1, null, list.listView).findViewById(R.id.id_history_opr);
        assertEquals("下载", rowButton.getText().toString());
        Intent toUnversioned = new Intent(app, HistoryDetailActivity.class).putExtra("AppOrPlg_DetailInfo", unversioned);
        Button unversionedAction = Robolectric.buildActivity(HistoryDetailActivity.class, toUnversioned).setup().get()
                .findViewById(R.id.id_detailinfo_opr);
        assertEquals("下载辅助", unversionedAction.getText().toString());

        // On an installed version the action button asks first; pressing the negative button goes
        // ahead with removal, as the vanished directory shows.
        action.performClick();
        ((PromptDialog) ShadowDialog.getLatestDialog()).getButton(PromptDialog.BUTTON_NEGATIVE).performClick();
        // Removal finishes later, so the directory's absence is awaited before the label is
        // checked.
        waitFor(() -> !dir.exists());
        assertEquals("下载辅助", action.getText().toString());
    }

    @Test
    public void loadingPastTheLastVersionLeavesTheFooterReady() {
        // pages of two versions: the third page is empty
        AppConfig.RETRY_COUNT = 1;
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class,
                new Intent(app, HistoryListActivity.class).putExtra("id", 101)).setup().get();
        waitFor(() -> list.items.size() == 2);
        // onClick on the list view stands for a tap on its footer, which asks for the next page.
        list.listView.onClick(null);
        waitFor(() -> list.items.size() == 4);
        list.listView.onClick(null);
        // The empty third page adds no items and ends in the no-data toast.
        waitFor(() -> app.getString(R.string.nopugindata_tip).equals(ShadowToast.getTextOfLatestToast()));

        // a later tap on the footer asks again
        list.listView.onClick(null);
        // Four reqtype=8 requests: the first page, the second, the empty third, and one more for
        // the later tap, so the footer still asks after reaching the end.
        waitFor(() -> Collections.frequency(server.getRequests(), "POST /api/data reqtype=8") == 4);
    }

    @Test
    public void incompleteDownloadIsDiscardedAndFetchedAgain() throws Exception {
        Intent intent = new Intent(app, HistoryDetailActivity.class);
        intent.putExtra("AppOrPlg_DetailInfo", fetchHelper(101));
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        AppOrPluginInfo info = detail.getPluginInfo();
        File dir = new File(app.getFilesDir().getParent(), "helper/101");
        dir.mkdirs();
        // A 10-byte partial file while totalsize is 500, so the bytes on disk fall short of the
        // download's size.
        File tmp = new File(dir, "101.tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(new byte[10]);
        out.close();
        info.pluginalldir = dir.getParent();
        info.pluginsavedir = dir.getPath();
        info.downloadtmppath = tmp.getPath();
        info.downloadpath = new File(dir, "101.zip").getPath();
        info.totalsize = 500;

        // the download's end, with fewer bytes on disk than its size
        detail.handler.sendMessage(detail.handler.obtainMessage(1000, info));
        waitFor(() -> new File(dir, "libhelper101.so").exists());
        // A range starting at 0 shows the download started over instead of resuming at byte 10;
        // the short temp file is gone and intallstatus ends at 2.
        assertTrue(server.getRequests().contains("GET /files/helper101.zip bytes=0-"));
        assertFalse(tmp.exists());
        assertEquals(2, info.intallstatus);
    }
}

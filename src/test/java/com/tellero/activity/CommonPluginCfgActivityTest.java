/*
 * Drives the global helper's config page under Robolectric against a stub data server, and checks
 * what the page writes to HelperTool.GLOBAL_FILE. Each test starts with no saved records and no
 * global file, with two packages installed and helper 104 fetched from the server. start() then
 * opens the page with that helper in its intent. One test checks that the selection is seeded from
 * the game records and saved when the page is left. The other checks that an empty selection
 * blocks leaving until the master switch is turned off.
 */
package com.tellero.activity;

import static com.tellero.activity.AppOrPlgDetailActivityTest.fetchHelper;
import static com.tellero.activity.AppOrPlgDetailActivityTest.installPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.data.ApkInfo;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.stubs.DataServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The global helper's config page: which installed apps it applies to, kept in ooglobal.sys. */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginCfgActivityTest {

    /**
     * Started before the fetch in setUp and stopped in tearDown, so each test gets its own server.
     */
    private DataServer server;
    private Application app;
    private AppOrPluginInfo helper;

    @Before
    public void setUp() {
        server = TestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        AppOrPlgDetailActivityTest.clearRecords();
        // Deleted both before and after each test, so an entry left by an earlier run cannot
        // change what readGlobalEntries returns.
        new File(HelperTool.GLOBAL_FILE).delete();
        installPackage("com.example.game1");
        installPackage("com.example.cleaner");
        helper = fetchHelper(104);
    }

    @After
    public void tearDown() {
        new File(HelperTool.GLOBAL_FILE).delete();
        server.stop();
    }

    @Test
    public void selectionStartsFromMyGamesAndIsSavedOnLeaving() {
        // Only com.example.game1 is saved as a game record. Its row is expected on and the
        // cleaner's row off, so the first selection follows mygame_record rather than every
        // installed package.
        AppOrPluginInfo game = new AppOrPluginInfo();
        game.id = 201;
        game.type = 3;
        game.packagename = "com.example.game1";
        RecordStore.getInstance(app, "mygame_record").save(game);

        ActivityController<CommonPluginCfgActivity> controller = start();
        CommonPluginCfgActivity page = controller.get();
        assertTrue(row(page, "com.example.game1").bSwithOn);
        assertFalse(row(page, "com.example.cleaner").bSwithOn);

        // The row view is built from the adapter at the cleaner's index in apkList, and its switch
        // is clicked there, as a user would.
        int index = page.apkList.indexOf(row(page, "com.example.cleaner"));
        View view = page.adapter.getView(index, null, page.channelList);
        ((CheckBox) view.findViewById(R.id.apk_switch)).performClick();
        // Leaving through return is what saves the selection; the file is read only after the
        // activity has been torn down.
        page.findViewById(R.id.return_main).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();

        ArrayList<String> saved = new ArrayList<>();
        // Helper "104" reads back a return of 1 with both packages in order, the seeded game first
        // and the newly switched cleaner second; the other test reads 0 once the master switch is
        // off.
        assertEquals(1, HelperTool.readGlobalEntries(app, "104", saved));
        assertEquals(Arrays.asList("com.example.game1", "com.example.cleaner"), saved);
    }

    @Test
    public void emptySelectionIsHeldWhileOnAndMaskedWhenOff() {
        // No game record is saved here, so both rows start off and the selection is empty.
        ActivityController<CommonPluginCfgActivity> controller = start();
        CommonPluginCfgActivity page = controller.get();
        page.findViewById(R.id.return_main).performClick();
        // With the helper still on and nothing selected, return shows a PromptDialog instead of
        // finishing.
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);

        // Turning the master switch off shows the mask view over the list, and return then
        // finishes with nothing saved for the helper.
        page.findViewById(R.id.all_switch).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_mask_view).getVisibility());
        page.findViewById(R.id.return_main).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, HelperTool.readGlobalEntries(app, "104", new ArrayList<>()));
    }

    /**
     * Puts the fetched helper under the extra key the page reads; setup() runs create through
     * resume, so views and apkList are ready when it returns.
     */
    private ActivityController<CommonPluginCfgActivity> start() {
        Intent intent = new Intent(app, CommonPluginCfgActivity.class);
        intent.putExtra("AppOrPlg_Info", helper);
        return Robolectric.buildActivity(CommonPluginCfgActivity.class, intent).setup();
    }

    /**
     * Linear search by package name; a missing row fails the test with the package named, instead
     * of a null pointer later.
     */
    private static ApkInfo row(CommonPluginCfgActivity page, String pkg) {
        for (Object item : page.apkList) {
            if (((ApkInfo) item).packagename.equals(pkg)) {
                return (ApkInfo) item;
            }
        }
        throw new AssertionError("no row for " + pkg);
    }
}

/*
 * Tests the More tab, the feedback screen and the about screen against a stub server.
 * FinishedDownloads replaces the DownloadManager shadow's query so that a queued download reads as
 * finished at its request's destination. This lets the update test write the file itself and send
 * the completion broadcast. Prompts appear after server replies, so waitForDialog polls until a
 * PromptDialog is showing, and press idles the main looper after a click so posted follow-up work
 * runs. Opened pages are checked through the application's started-activity queue and the server's
 * recorded feedback.
 */
package com.tellero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.TestEnv;
import com.tellero.dialog.PromptDialog;
import com.tellero.stubs.DataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The More tab: notice, update check and download, tools, auto clean, feedback and about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoreTabTest.FinishedDownloads.class)
public class MoreTabTest {

	/** Android's download service: a queued download's file is read back from its destination. */
	@Implements(DownloadManager.class)
	public static class FinishedDownloads extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "local_filename" });
			// The same preference the app writes when it queues the download, so the row matches
			// the request the app made.
			long id = RuntimeEnvironment.getApplication().getSharedPreferences("updatedownload", 0).getLong("downloadId", 0);
			cursor.addRow(new Object[] { id, shadowOf(getRequest(id)).getDestination().getPath() });
			return cursor;
		}
	}

	private DataServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestEnv.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PromptDialog waitForDialog() {
		// Checks both type and isShowing, since a dialog can exist before it is shown or after it
		// is dismissed.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
		return (PromptDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(PromptDialog dialog, int button) {
		dialog.findViewById(button).performClick();
		// 400 ms covers the dismissal and any work the button posts afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void noticeIsShownAndOpensItsPage() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_icon_activity).performClick();

		PromptDialog dialog = waitForDialog();
		// The notice text comes from the server reply, so the dialog is awaited rather than read
		// at once.
		assertTrue(((TextView) dialog.findViewById(R.id.text_view)).getText().toString().contains("春季活动"));
		press(dialog, R.id.left_btn);

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(server.url("/web/notice.html"), opened.getDataString());
	}

	@Test
	public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_icon_update).performClick();
		// Confirming the update prompt queues exactly one download through the system service.
		press(waitForDialog(), R.id.left_btn);

		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = Shadow.extract(dm);
		assertEquals(1, shadow.getRequestCount());
		long id = app.getSharedPreferences("updatedownload", 0).getLong("downloadId", 0);
		DownloadManager.Request request = shadow.getRequest(id);
		assertEquals(server.url("/files/tellero-1.1.0.apk"), shadowOf(request).getUri().toString());

		// A two-byte file, 'P' and 'K', written where the download would land, stands for the
		// finished package.
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K' });
		out.close();
		// The completion broadcast with that id makes the app query the download and start the
		// installer.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The default of -1 would show a missing key; reading 0 means the stored id was reset
		// after the hand-off.
		assertEquals(0, app.getSharedPreferences("updatedownload", 0).getLong("downloadId", -1));
	}

	@Test
	public void latestVersionGetsTheNoUpdateToast() throws Exception {
		// With the installed versionName equal to the offered 1.1.0, no update is offered and a
		// toast appears instead.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_icon_update).performClick();

		TestEnv.waitFor(() -> more.getString(R.string.noupdate_tip).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareToolsEntryAndAutoCleanSwitch() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.id_share).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps a share intent whose EXTRA_TEXT is the share_tip string.
		assertEquals(more.getString(R.string.share_tip),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		more.findViewById(R.id.more_icon_tools).performClick();
		assertEquals(ToolsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		CheckBox autoClean = (CheckBox) more.findViewById(R.id.autocleanmem_switch);
		// Auto clean starts checked; a click stores it off, as both the static isAutoCleanMem and
		// a freshly built activity confirm.
		assertTrue(autoClean.isChecked());
		autoClean.performClick();
		assertFalse(MoreActivity.isAutoCleanMem(app));
		assertFalse(((CheckBox) Robolectric.buildActivity(MoreActivity.class).setup().get()
				.findViewById(R.id.autocleanmem_switch)).isChecked());
	}

	@Test
	public void feedbackIsSentAndFieldsCleared() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText input = (EditText) feedback.findViewById(R.id.input);
		EditText contact = (EditText) feedback.findViewById(R.id.contact);

		// With empty input, submit only shows a toast, and nothing reaches the server.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("亲，请提交前先输入内容吧", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getFeedback().isEmpty());

		input.setText("下载太慢");
		contact.setText("qq 12345");
		feedback.findViewById(R.id.submit).performClick();
		// Sending finishes later; the input clearing marks completion, after which the server
		// holds both fields.
		TestEnv.waitFor(() -> input.getText().length() == 0);

		JSONObject kept = server.getFeedback().get(0);
		assertEquals("下载太慢", kept.getString("content"));
		assertEquals("qq 12345", kept.getString("contact"));
		assertEquals(0, contact.getText().length());
	}

	@Test
	public void secretCodeShowsDeviceInfo() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.input)).setText("*#*#4636#*#*");
		feedback.findViewById(R.id.submit).performClick();

		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view)).getText().toString();
		assertTrue(text.contains("版本号: 1.0.0"));
		assertTrue(text.contains("主ID: official"));
		// The unique ID is 32 lowercase hex digits, and the build date uses underscores between
		// four, two and two digits.
		assertTrue(text.matches("(?s).*应用唯一ID: [0-9a-f]{32}\n.*编译日期: \\d{4}_\\d{2}_\\d{2}\n.*"));
		assertTrue(server.getFeedback().isEmpty());
	}

	@Test
	public void aboutShowsVersionAndOpensLinks() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is the versionName 1.0.0 with "Beta " in front.
		assertEquals("Beta 1.0.0", ((TextView) about.findViewById(R.id.ver_tv)).getText().toString());

		int[] buttons = { R.id.officialweb_btn, R.id.weibo_btn, R.id.agreement_btn };
		String[] pages = { "/web/site.html", "/web/weibo.html", "/web/agreement.html" };
		// Each button opens its own server page, in the order of the two arrays.
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			assertEquals(server.url(pages[i]), shadowOf(app).getNextStartedActivity().getDataString());
		}
		// Return finishes the about screen.
		about.findViewById(R.id.return_main).performClick();
		assertTrue(about.isFinishing());
	}
}

/*
 * Tests how DownloadTask resumes. Each test writes a partial file, starts the task with a stored
 * count and a total, and waits for the end update. It then checks the bytes on disk and the Range
 * header the server saw. The listener records each progress update's total and a marker for the
 * end, so tests can wait on the end and also read the last total reported. A third test uses its
 * own HttpServer that ignores Range, to check that a full body replaces the saved bytes.
 */
package com.tellero.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.stubs.DataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private DataServer server;
    /** Each update: the total of a progress update, or "end" for the finish or failure. */
    private final List<Object> updates = new ArrayList<>();
    /**
     * Any type but 2 counts as the end, so a failed download also ends the waits below.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadUpdate(int type, int downloadedSize, Object totalSize, AppOrPluginInfo info) {
            updates.add(type == 2 ? totalSize : "end");
        }
    };

    @Before
    public void setUp() {
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resumeStartsAtTheBytesOnDiskNotTheStoredCount() throws Exception {
        String url = server.url("/files/helper102.zip");
        // The whole file is first read straight from the server, to get its bytes and length.
        byte[] whole = read(url);
        File file = partialFile(whole, 50);

        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), listener);
        // the stored count (20) lags behind the 50 bytes already written
        task.start(url, file.getPath(), 20, whole.length);
        TestEnv.waitFor(() -> updates.contains("end"));

        // The range starts at 50, the file's length, and not at the stored 20. Starting at 20
        // would write bytes 20 to 49 a second time.
        assertTrue(server.getRequests().contains("GET /files/helper102.zip bytes=50-"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeWithoutATotalCountsTheBytesOnDiskAndEndsItsThread() throws Exception {
        String url = server.url("/files/helper102.zip");
        byte[] whole = read(url);
        File file = partialFile(whole, 50);

        final AtomicReference<Thread> worker = new AtomicReference<>();
        // The override records the worker thread so the test can check that it ends.
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), listener) {
            @Override
            protected String download(String... params) {
                worker.set(Thread.currentThread());
                return super.download(params);
            }
        };
        // A total of 0 leaves the task to work out the size, counting the 50 bytes already on
        // disk.
        task.start(url, file.getPath(), 50, 0);
        TestEnv.waitFor(() -> updates.contains("end"));

        // The second-to-last update is the last progress before the end marker, and its total must
        // equal the file's length.
        assertEquals(whole.length, updates.get(updates.size() - 2));
        // Waits up to 5 seconds; a thread still alive after that fails the test.
        worker.get().join(5000);
        assertFalse(worker.get().isAlive());
    }

    @Test
    public void wholeFileSentAgainReplacesTheSavedBytes() throws Exception {
        byte[] whole = "a server that ignores Range sends the whole file".getBytes(StandardCharsets.UTF_8);
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/file", exchange -> {
            // Always answers 200 with the whole body, whatever Range the request carries.
            exchange.sendResponseHeaders(200, whole.length);
            exchange.getResponseBody().write(whole);
            exchange.close();
        });
        plain.start();
        try {
            // Ten bytes are already on disk, and the server sends them all again; appending would
            // leave a file 10 bytes too long.
            File file = partialFile(whole, 10);
            DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), listener);
            task.start("http://127.0.0.1:" + plain.getAddress().getPort() + "/file", file.getPath(), 10, whole.length);
            TestEnv.waitFor(() -> updates.contains("end"));
            assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        } finally {
            plain.stop(0);
        }
    }

    /**
     * Reads the expected bytes without the task.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A download file holding the first bytes of whole, as a paused download leaves it. */
    private static File partialFile(byte[] whole, int length) throws Exception {
        // Always the same file in the files directory, written over on each call.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "partial.tmp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(whole, 0, length);
        }
        return file;
    }
}

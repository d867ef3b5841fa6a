package com.tellero.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.stubs.DataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private DataServer server;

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
        InputStream in = new URL(url).openStream();
        byte[] whole = in.readAllBytes();
        in.close();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "102.tmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(whole, 0, 50);
        out.close();

        final List<Integer> updates = new ArrayList<>();
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), new DownloadListener() {
            @Override
            public void onDownloadUpdate(int type, int downloadedSize, Object totalSize, AppOrPluginInfo info) {
                updates.add(type);
            }
        });
        // the stored count (20) lags behind the 50 bytes already written
        task.start(url, file.getPath(), 20, whole.length);
        TestEnv.waitFor(() -> updates.contains(0));

        assertTrue(server.getRequests().contains("GET /files/helper102.zip bytes=50-"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }
}

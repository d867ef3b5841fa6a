/*
 * Tests ApiClient, taken from the app singleton, by sending real requests to the local DataServer
 * and collecting what reaches one ApiResultListener. Results go in one list and error codes in
 * another. Each test fires a request and polls those lists, because answers come on other threads.
 * Tests that change static AppConfig values rely on tearDown to set DATA_API_PATH back to the
 * server's path. The chunk test runs its own HttpServer to make a body with no length, and the
 * offline test cuts the network before it calls.
 */
package com.tellero.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.TestEnv;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.model.ApiResult;
import com.tellero.stubs.DataServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiClient's requests, coded and sent by the app's own classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {

    private DataServer server;
    private ApiClient client;
    /**
     * Filled from the listener's callbacks; tests wait for them to become non-empty.
     */
    private final List<ApiResult> results = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    /**
     * taskId is ignored, since each test has at most one request in flight at a time and the list
     * order is enough.
     */
    private final ApiResultListener listener = new ApiResultListener() {
        @Override
        public void onResult(ApiResult result, int taskId) {
            results.add(result);
        }

        @Override
        public void onError(int errorCode, String msg, int taskId) {
            errors.add(errorCode);
        }
    };

    @Before
    public void setUp() {
        server = TestEnv.startServer();
        client = HHAssitantApp.getInstance().getHelper();
    }

    @After
    public void tearDown() {
        AppConfig.DATA_API_PATH = DataServer.API_PATH;
        server.stop();
    }

    @Test
    public void helperPageIsAnsweredAndParsed() {
        // Asks for a page whose answer holds two entries; getAppList below gives them as typed
        // records, already parsed.
        client.requestTimelinePage(listener, 1, "device", 1, 2);
        TestEnv.waitFor(() -> !results.isEmpty());

        ApiResult result = results.get(0);
        assertTrue(result.isSuccess());
        AppOrPluginInfo[] apps = result.getAppList();
        assertEquals(2, apps.length);
        AppOrPluginInfo helper = apps[0];
        assertEquals(101, helper.id);
        assertEquals(1, helper.type);
        assertEquals("三国塔防辅助", helper.name);
        // URLs in the answer point at the local server, so url() builds the expected form.
        assertEquals(server.url("/files/helper101.zip"), helper.downurl);
        assertEquals(server.url("/img/banner-d35400.png"), helper.bannerurl);
        // the helper's game comes nested
        assertEquals(3, helper.pPluginInfo.type);
        assertEquals("com.example.game1", helper.pPluginInfo.packagename);
        // Exactly one request went out: a POST to the data API with reqtype 3.
        assertEquals(Arrays.asList("POST /api/data reqtype=3"), server.getRequests());
    }

    @Test
    public void serverFailuresReachTheListener() {
        // an answer with ret 1 is a result that is not a success
        client.requestHelperPage(listener, 1, 999, 1, 20);
        TestEnv.waitFor(() -> !results.isEmpty());
        assertFalse(results.get(0).isSuccess());
        assertEquals(1, results.get(0).resultCode);

        // a 404 from the server is an error with that status
        AppConfig.DATA_API_PATH = "/api/none";
        client.requestUpdateCheck(listener, 2);
        TestEnv.waitFor(() -> !errors.isEmpty());
        assertEquals(Arrays.asList(404), errors);
    }

    @Test
    public void streamedBodyOfUnknownLengthEndsWithItsLastChunk() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/chunked", exchange -> {
            // length 0: the body is sent in chunks, with no Content-Length
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("streamed".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        chunked.start();
        // Sends the client's next request to this server and not to the DataServer.
        AppConfig.SERVER_PORT = chunked.getAddress().getPort();
        final List<Boolean> lastFlags = new ArrayList<>();
        // isReady false and a parseChunk that only records the complete flag turn the listener
        // into a chunk recorder. The test passes once some call reports complete as true, meaning
        // the end of the body was found with no length to count down.
        JsonPacketListener streaming = new JsonPacketListener(listener, RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public Object parseChunk(byte[] chunk, int chunkSize, boolean complete, String charset, int callbackId) {
                lastFlags.add(complete);
                return null;
            }
        };
        try {
            // Submitted straight to HttpTaskManager with callback id 1, without going through
            // ApiClient.
            HttpTaskManager.submit(new StringPostPacket("/chunked", "{}", RuntimeEnvironment.getApplication(), null), streaming, 1);
            TestEnv.waitFor(() -> lastFlags.contains(true));
        } finally {
            // Stopped at once, whether or not the wait succeeded.
            chunked.stop(0);
        }
    }

    @Test
    public void offlineRequestIsNotSent() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The broadcast and the idle let the app's connectivity receiver see that no network is
        // active.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Offline, the call returns -1 in place of a task id and passes error -1000 to the
        // listener. The server logs nothing.
        assertEquals(-1, client.requestTimeline(listener, 3, "device"));
        assertEquals(Arrays.asList(-1000), errors);
        assertTrue(server.getRequests().isEmpty());
    }
}

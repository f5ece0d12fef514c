/*
 * Checks how RetrofitManager's two request paths turn HTTP replies into callbacks, using canned
 * replies from a local JDK HttpServer on a free port. Each call sets the status and body the
 * server will send, issues one request to "r", then repeatedly idles the Robolectric main looper
 * until a callback fills in result, failing after ten seconds. The test class is itself the
 * callback, recording "ok:" or "fail:" plus the value.
 */
package peltarix.securegion.com.Commons.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peltarix.securegion.com.Commons.BaseService;
import peltarix.securegion.com.Commons.utilities.Constants;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest implements BaseService.OnServiceRequest {

    interface Api {
        @GET("r")
        Call<String> get();
    }

    private HttpServer server;
    /**
     * volatile because the server's handler thread reads these while the test thread sets them
     * before each request.
     */
    private volatile int status;
    private volatile String body;
    /**
     * Reset to null before each request; the polling loop ends when a callback sets it.
     */
    private String result;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the latest status and body, sent as UTF-8 bytes with their exact
            // length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Override
    public void onRequestSuccess(Object response) {
        result = "ok:" + response;
    }

    @Override
    public void onRequestFailure(String errorMessage) {
        result = "fail:" + errorMessage;
    }

    private String call(boolean complete, int status, String body) throws InterruptedException {
        this.status = status;
        this.body = body;
        result = null;
        Call<String> call = RetrofitManager.getClient("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .create(Api.class).get();
        if (complete) {
            RetrofitManager.apiCompleteRequest(call, null, this);
        } else {
            RetrofitManager.apiRequest(call, null, this);
        }
        // Sleeps 20 ms between checks and idles the main looper each time, so callbacks posted to
        // the main thread get run.
        long end = System.currentTimeMillis() + 10000;
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
    @Test
    public void successGivesDataOrWholeBody() throws Exception {
        // A successful envelope: apiRequest hands back only the data field, "d", while
        // apiCompleteRequest hands back the whole body text.
        String ok = "{\"resultSuccess\":true,\"data\":\"d\"}";
        assertEquals("ok:d", call(false, 200, ok));
        assertEquals("ok:" + ok, call(true, 200, ok));
    }

    @Test
    public void failuresMapToUserMessages() throws Exception {
        // Both paths must map failures the same way.
        for (boolean complete : new boolean[]{false, true}) {
            // Known server texts map to fixed user messages; any other failure text becomes the
            // generic apiError.
            assertEquals("fail:" + Constants.loginFailed,
                    call(complete, 200, "{\"resultSuccess\":false,\"data\":\"WRONG Credentials!\"}"));
            assertEquals("fail:" + Constants.emailExist,
                    call(complete, 200, "{\"resultSuccess\":false,\"data\":\"e-mail Already Found\"}"));
            assertEquals("fail:" + Constants.apiError, call(complete, 200, "{\"resultSuccess\":false,\"data\":\"x\"}"));
            // A body that is not JSON must still fail, with a non-empty message other than
            // apiError.
            String notJson = call(complete, 200, "not json");
            assertTrue(notJson, notJson.startsWith("fail:") && notJson.length() > 5);
            assertNotEquals("fail:" + Constants.apiError, notJson);
            // A non-2xx status fails with BaseService's default message even when the body reports
            // success.
            assertEquals("fail:" + BaseService.defaultErrorMessage, call(complete, 500, "{\"resultSuccess\":true}"));
        }
    }
}

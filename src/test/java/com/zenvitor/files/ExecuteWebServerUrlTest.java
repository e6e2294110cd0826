/*
 * Tests ExecuteWebServerUrl against a local JDK HttpServer on a free port that CommonUtilities is
 * pointed at before each test, with the old address restored after. The handler records the last
 * request path and decoded body, and replies with a fixed JSON text and the status the test sets.
 * It also holds back bodies of type slow to test reply ordering. Each task's reply reaches the
 * test through its listener, which the tests deliver by idling the Robolectric main looper in a
 * polling loop.
 */
package com.zenvitor.files;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.utils.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExecuteWebServerUrlTest {
    HttpServer server;
    /**
     * Server threads and the listener write these fields while the test thread polls them, hence
     * volatile.
     */
    volatile String lastPath, lastBody;
    /**
     * HTTP status the handler answers with; failuresGiveAnEmptyReply changes it before running a
     * task.
     */
    volatile int status = 200;
    volatile String reply;
    volatile boolean onMainLooper;
    String savedServer = CommonUtilities.SERVER;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            lastPath = ex.getRequestURI().toString();
            InputStream in = ex.getRequestBody();
            // The \A delimiter makes Scanner return the whole body as one token; an empty body has
            // no token, hence the empty-string fallback.
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            // The body is decoded so the assertions can match plain values, such as the promo code
            // with a non-ASCII letter, a space and a percent sign.
            lastBody = URLDecoder.decode(s.hasNext() ? s.next() : "", "UTF-8");
            // The 500 ms pause for type=slow lets an earlier request finish after a later one,
            // which the ordering test relies on.
            if (lastBody.contains("type=slow")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the server thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] out = "{\"Action\":\"1\",\"message\":\"done\"}".getBytes("UTF-8");
            // The length is the byte count of the UTF-8 reply, which is what sendResponseHeaders
            // expects.
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        // Without an executor, the server handles exchanges one at a time on its own thread, so
        // the fast request could never overtake the slow one.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // requests answered side by side
        server.start();
        // getPort gives the port actually bound, since 0 was asked for.
        CommonUtilities.setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        CommonUtilities.setServer(savedServer);
    }

    // Runs the task and waits for its reply, which must come on the main looper.
    String run(ExecuteWebServerUrl task) throws Exception {
        // Reset first, so a reply left by an earlier run cannot end the wait below early.
        reply = null;
        onMainLooper = false;
        task.setDataResponseListener(responseString -> {
            reply = responseString;
            // True only when the callback runs on the main looper's thread.
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        });
        task.execute();
        // Polls up to 6000 times at 10 ms, about a minute, idling the main looper each round so a
        // reply posted to it is delivered; if none comes, onMainLooper stays false and the assert
        // fails.
        for (int i = 0; i < 6000 && reply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(onMainLooper);
        return reply;
    }

    @Test
    public void postsTheParametersAndDeliversTheReply() throws Exception {
        GeneralFunctions generalFunc = new GeneralFunctions(RuntimeEnvironment.getApplication());
        // The stored member id 21 is expected back in the body as GeneralMemberId=21.
        generalFunc.storeUserData("21");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "CheckPromoCode");
        parameters.put("PromoCode", "Tết 50%");
        ExecuteWebServerUrl task = new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), parameters);
        // Asks the task to add the Firebase token under vDeviceToken, which is checked against
        // getFirebaseToken below.
        task.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);

        assertEquals("{\"Action\":\"1\",\"message\":\"done\"}", run(task));
        // Parameter requests are expected at /webservice.php on the configured server.
        assertEquals("/webservice.php", lastPath);
        assertTrue(lastBody.contains("type=CheckPromoCode"));
        assertTrue(lastBody.contains("PromoCode=Tết 50%"));
        assertTrue(lastBody.contains("GeneralMemberId=21"));
        assertTrue(lastBody.contains("vDeviceToken=" + generalFunc.getFirebaseToken()));
    }

    @Test
    public void repliesComeInTheOrderOfTheCalls() throws Exception {
        final java.util.List<String> replies = new java.util.ArrayList<>();
        // The slow task starts first but is answered about 500 ms after the fast one, so a list
        // reading slow then fast shows replies are delivered in call order, not arrival order.
        for (final String type : new String[]{"slow", "fast"}) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", type);
            ExecuteWebServerUrl task = new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), parameters);
            // The listener records the task's type, not its reply text, so the list shows delivery
            // order only.
            task.setDataResponseListener(responseString -> replies.add(type));
            task.execute();
        }
        // Same one-minute polling as run, until both replies have arrived.
        for (int i = 0; i < 6000 && replies.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Arrays.asList("slow", "fast"), replies);
    }

    @Test
    public void googleUrlsGoToTheReplacementServer() throws Exception {
        // A Google Maps URL with the flag set must reach the configured server with only its path
        // and query kept.
        run(new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), "https://maps.googleapis.com/maps/api/geocode/json?address=Hue", true));
        assertEquals("/maps/api/geocode/json?address=Hue", lastPath);
    }

    @Test
    public void failuresGiveAnEmptyReply() throws Exception {
        // A 500 status must give an empty reply, not the JSON body sent with it.
        status = 500;
        assertEquals("", run(new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), new HashMap<String, String>())));

        // Binding and then closing a socket gives a port with nothing listening, so this call
        // fails to connect and must also give an empty string.
        ServerSocket socket = new ServerSocket(0);
        int freePort = socket.getLocalPort();
        socket.close();
        CommonUtilities.setServer("http://127.0.0.1:" + freePort + "/");
        assertEquals("", run(new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), new HashMap<String, String>())));
    }

    @Test
    public void aCancelledTaskDoesNotReply() throws Exception {
        // A sentinel: any delivered reply, even the empty failure reply, would replace it.
        reply = "none";
        // Pending main-looper work is run first, so the wait below starts from an idle looper.
        shadowOf(Looper.getMainLooper()).idle();
        ExecuteWebServerUrl task = new ExecuteWebServerUrl(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
        task.setDataResponseListener(responseString -> reply = responseString);
        task.execute();
        task.cancel(true);
        // Waits up to 10 s for background work to post something to the main looper, then runs it;
        // the listener of a cancelled task must still not have fired.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none", reply);
    }
}

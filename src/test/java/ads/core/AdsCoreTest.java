/*
 * Robolectric tests of ads.core. They cover how the signals collector picks its delegate from
 * flags, the parcel round trip of AdSignalsParams, ClickReporter against a local HTTP server,
 * SettingsLoader writing into AdServices, and AdDependencies. Each test starts with the listed
 * flags off, and a test turns on only the flags it passes to signals. Errors raised on background
 * executors are seen only through the AdErrors log tag, which reported polls.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.view.MotionEvent;

import com.google.android.gms.internal.ads.cd0;
import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.fy2;
import com.google.android.gms.internal.ads.ii0;
import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.qx2;
import com.google.android.gms.internal.ads.s90;
import com.google.android.gms.internal.ads.sg0;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import adclient.AdClientConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void flagsOff() {
        // Resetting before each test keeps a flag turned on by one test from reaching the next.
        for (String flag : new String[]{es.c2, es.d2, es.f2, es.g2, es.h2, es.j3, es.c3, es.O9, es.P9, es.V0})
            AdClientConfig.flags().set(flag, false);
    }

    /**
     * Turns on the given flags before building the collector, then returns e(app). For example,
     * signals(new kg0("cfg", true), es.f2) gives "og:cfg:true:2:".
     */
    private String signals(kg0 config, String... flags) {
        for (String flag : flags) AdClientConfig.flags().set(flag, true);
        return new AdSignalsCollector(app, config).e(app);
    }

    /** Waits for the background executors to log an error code. */
    private boolean reported(int code) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, which is about two seconds, for a line that starts
        // with the code and a space. The space keeps 2027 from matching a line for 20270.
        for (int i = 0; i < 100; i++) {
            if (ShadowLog.getLogsForTag("AdErrors").stream().anyMatch(l -> l.msg.startsWith(code + " "))) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void collectorChoosesItsDelegateByTheFlags() {
        AdSignalsCollector collector = new AdSignalsCollector(app, new kg0("cfg", true));
        // With every flag off the answer starts with wg and carries 1; g appends its query after
        // the last colon.
        assertEquals("wg:cfg:true:1:", collector.e(app));
        assertEquals("wg:cfg:true:1::query", collector.g(app, "query", null));
        // es.f2 alone switches to og with 2. Adding es.V0 keeps og but shows false, although kg0
        // was built with true.
        assertEquals("og:cfg:true:2:", signals(new kg0("cfg", true), es.f2));
        assertEquals("og:cfg:false:2:", signals(new kg0("cfg", true), es.f2, es.V0));
    }

    @Test
    public void backendThatDoesNotServeFallsBackToTheFirstMode() {
        // kg0 built with false, together with es.h2, sends the answer back to wg with 1 even
        // though es.f2 is on.
        assertEquals("wg:cfg:false:1:", signals(new kg0("cfg", false), es.f2, es.h2));
    }

    @Test
    public void failedSecondModeFallsBackAndReports2031() throws Exception {
        // A kg0 with a null first argument makes the og path fail, so the answer falls back to wg
        // with 1 and 2031 is logged from the background.
        assertEquals("wg:null:true:1:", signals(new kg0(null, true), es.f2));
        assertTrue(reported(2031));
    }

    @Test
    public void cacheForcesTheFirstModeAndReportsAFailedBackgroundBuildAs2027() throws Exception {
        // With es.c2 also on, the answer stays wg but shows 2, and the failed background build
        // logs 2027 instead.
        assertEquals("wg:null:true:2:", signals(new kg0(null, true), es.f2, es.c2));
        assertTrue(reported(2027));
    }

    @Test
    public void touchesBeforeTheDelegateAreQueuedAndReplayedInOrder() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks a task on sg0.a until the latch opens. The test counts on this holding back the
        // collector's setup, so the two touches below arrive before its delegate exists.
        sg0.a.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        AdSignalsCollector collector = new AdSignalsCollector(app, new kg0("cfg", true));
        collector.a(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        collector.f(3, 4, MotionEvent.ACTION_UP);
        hold.countDown();
        // awaitInit must report true before e is read. The queued touches then appear in arrival
        // order: the MotionEvent as m0@5/6 and the f call as t1@3/4.
        assertTrue(collector.awaitInit());
        assertEquals("wg:cfg:true:1:m0@5/6,t1@3/4", collector.e(app));
    }

    @Test
    public void paramsComeBackFromAParcel() {
        AdSignalsParams params = new AdSignalsParams(true, false, "tag", true, 1.5f, 7, false, true, true);
        AdSignalsParams back = parcelled(params);
        assertEquals(List.of(true, false, "tag", true, 1.5f, 7, false, true, true), fields(back));

        AdSignalsParams untagged = parcelled(new AdSignalsParams(false, true, false, 0.5f, 3, true, false, false));
        // The constructor without a tag comes back with tag null and level -1 although 3 was
        // passed; every other value returns as given.
        assertEquals(List.of(false, true, "null", false, 0.5f, -1, true, false, false), fields(untagged));
        assertNull(untagged.tag);
    }

    private static AdSignalsParams parcelled(AdSignalsParams params) {
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what writeToParcel just wrote.
        parcel.setDataPosition(0);
        return AdSignalsParams.CREATOR.createFromParcel(parcel);
    }

    private static List<Object> fields(AdSignalsParams p) {
        // The tag goes through String.valueOf because List.of rejects null elements; a null tag
        // becomes "null".
        return List.of(p.isTestMode, p.isDebugMode, String.valueOf(p.tag), p.enabled, p.scale, p.level, p.visible, p.muted, p.active);
    }

    /** A listener that keeps the clicks it takes. */
    private static class Listener extends cd0 {
        final List<String> clicks = new ArrayList<>();

        Listener(boolean enabled) {
            super(enabled);
        }

        @Override
        public void b(String url, Map<String, String> extras, int source) {
            // Keeps only the url; extras and source are dropped.
            clicks.add(url);
        }
    }

    @Test
    public void clickGoesToTheListenerAlone() throws Exception {
        Listener listener = new Listener(true);
        BlockingQueue<String> pings = new LinkedBlockingQueue<>();
        HttpServer server = pingServer(pings);
        try {
            // The server's URL is in s90, yet with a listener present the click goes to the
            // listener and no ping arrives within 300 ms.
            new ClickReporter(app, listener, new s90(true, List.of(url(server)))).reportClick("https://ad.example/x");
            assertEquals(List.of("https://ad.example/x"), listener.clicks);
            assertNull(pings.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clickPingsEachUrlWithTheNavigationUrlFilledIn() throws Exception {
        BlockingQueue<String> pings = new LinkedBlockingQueue<>();
        HttpServer server = pingServer(pings);
        try {
            ClickReporter reporter = new ClickReporter(app, null, new s90(true, List.of(url(server), "")));
            // A reporter with no listener reports not ready, but it still pings.
            assertFalse(reporter.isReady());
            reporter.reportClick("https://ad.example/?a=1");
            // {NAVIGATION_URL} is replaced by the form-encoded click URL, so ":" becomes %3A, "/"
            // becomes %2F and "?" becomes %3F. The empty second entry sends nothing, which the
            // next empty poll shows.
            assertEquals("/click?to=https%3A%2F%2Fad.example%2F%3Fa%3D1", pings.poll(5, TimeUnit.SECONDS));
            assertNull(pings.poll(300, TimeUnit.MILLISECONDS));

            // With neither a listener nor an s90, the click is dropped without an error or a ping.
            new ClickReporter(app, null, null).reportClick("https://ad.example/");
            assertNull(pings.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    private static HttpServer pingServer(BlockingQueue<String> pings) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path and query are recorded, so the test sees the encoding exactly as sent.
            pings.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/click?to={NAVIGATION_URL}";
    }

    @Test
    public void settingsLoaderAppliesTheSettingsAndRecordsTheOutcome() throws Exception {
        fy2 store = new fy2(app);
        qx2 session = new qx2();
        SettingsLoader loader = new SettingsLoader(store, session);

        JSONObject response = new JSONObject().put("isSuccessful", true).put("appSettingsJson", "{\"mode\":7}");
        // The returned future is already done when a returns, so the checks below need no wait.
        assertTrue(loader.a(response).isDone());
        assertEquals(7, AdServices.runtime().h().applied().getInt("mode"));
        // Success also sets l() on the qx2 and writes loaded as true to the ad_settings
        // preferences.
        assertTrue(session.l());
        assertTrue(app.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).getBoolean("loaded", false));

        // An empty response yields null, clears l() and stores loaded false, while the applied
        // settings keep mode 7 from before.
        assertNull(loader.a(new JSONObject()).get());
        assertFalse(session.l());
        // The read uses default true, so passing proves that false was actually written.
        assertFalse(app.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).getBoolean("loaded", true));
        assertEquals(7, AdServices.runtime().h().applied().getInt("mode"));

        // isSuccessful without appSettingsJson throws JSONException out of a, and l() stays false.
        assertThrows(JSONException.class, () -> loader.a(new JSONObject().put("isSuccessful", true)));
        assertFalse(session.l());
    }

    @Test
    public void defaultDependenciesAreFreshEachCall() {
        AdDependencies first = AdDependencies.createDefault();
        AdDependencies second = AdDependencies.createDefault();
        // createDefault builds a new fetcher and collector on every call instead of sharing them.
        assertNotSame(first.fetcher, second.fetcher);
        assertNotSame(first.collector, second.collector);
        assertTrue(first.collector instanceof ii0);
    }
}

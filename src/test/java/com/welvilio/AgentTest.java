package com.welvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvilio.agent.android.Statistics;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.webview.WelvilioJavaScriptBridge;
import com.welvilio.core.AgentCore;
import com.welvilio.crash.CrashCache;
import com.welvilio.interact.InteractMonitor;
import com.welvilio.memcpu.MemoryCpuListener;
import com.welvilio.memcpu.SessionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import app.config.AppInfo;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.webview.WebNavigator;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.StartTest;
import cn.brilevo.linkpharm.TestLinkPharmApplication;
import cn.brilevo.linkpharm.base.webview.activity.WebViewActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;
import sdk.error.crash.CrashHandler;
import stubserver.CollectorServer;

/**
 * The monitoring agent from the app's start to the collector stand-in. The agent starts once per process (see
 * TestLinkPharmApplication); each test starts the app, does what the job needs, lets the agent upload through its exit
 * upload and reads what the collector received since the test began.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private static final CollectorServer COLLECTOR = TestLinkPharmApplication.COLLECTOR;

    /** The app's later start, as Android runs it: StartActivity, then the home screen it opens. */
    private static ActivityController<HomeActivity> startApp() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        StartTest.waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        start.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        start.stop();
        return home;
    }

    /** Lets the agent upload (its exit upload) until the rows under {@code key} uploaded since {@code mark} hold a match. */
    private static List<JsonObject> uploadUntil(int mark, String key, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        StartTest.waitFor(() -> {
            new AgentCore.ExitHook(AgentCore.getInstance()).run();
            found.clear();
            for (JsonObject upload : uploadsSince(mark)) {
                for (JsonElement data : upload.getAsJsonObject("udr").getAsJsonArray("d")) {
                    JsonElement value = data.getAsJsonObject().get(key);
                    List<JsonElement> rows = new ArrayList<>();
                    if (value != null && value.isJsonArray()) {
                        value.getAsJsonArray().forEach(rows::add);
                    } else if (value != null && value.isJsonObject()) {
                        rows.add(value);
                    }
                    rows.stream().map(JsonElement::getAsJsonObject).filter(match).forEach(found::add);
                }
            }
            return !found.isEmpty();
        });
        return found;
    }

    private static List<JsonObject> uploadsSince(int mark) {
        List<JsonObject> uploads = COLLECTOR.uploads();
        return uploads.subList(Math.min(mark, uploads.size()), uploads.size());
    }

    private static Predicate<JsonObject> named(Class<?> screen) {
        return row -> screen.getName().equals(row.get("n").getAsString());
    }

    @Test
    public void configHandshakeGivesTheUploadAddressAndTheAppsOwnStartKeepsIt() {
        int mark = COLLECTOR.uploads().size();
        Robolectric.buildActivity(StartActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_policy_got_it_btn).performClick(); // initMonitor

        uploadUntil(mark, "ar", named(StartActivity.class)); // sent to the "ra" the config answer gave
        assertFalse(COLLECTOR.configs().isEmpty());
        for (JsonObject config : COLLECTOR.configs()) {
            assertEquals(TestLinkPharmApplication.AGENT_TOKEN, config.getAsJsonObject("h").get("ai").getAsString());
        }
        for (JsonObject upload : uploadsSince(mark)) {
            assertEquals(TestLinkPharmApplication.AGENT_TOKEN, upload.getAsJsonObject("h").get("ai").getAsString());
        }
    }

    @Test
    public void screensTheirFragmentsAndTheUserTrailAreUploaded() {
        int mark = COLLECTOR.uploads().size();
        startApp().pause().stop();

        // StartActivity has no resume or pause hooks of its own: the base activity's time it
        JsonObject start = uploadUntil(mark, "ar", named(StartActivity.class).and(row -> row.get("et").getAsLong() > 0)).get(0);
        assertTrue(start.get("st").getAsLong() > 0);
        assertFalse(uploadUntil(mark, "ar", named(HomeActivity.class).and(row -> row.getAsJsonArray("fr").toString()
                .contains("app.home.classify.HomeFirstFragment"))).isEmpty());
        JsonObject trail = uploadUntil(mark, "ut", row -> StartActivity.class.getName().equals(row.get("an").getAsString())).get(0);
        assertTrue(trail.get("sti").getAsLong() >= 0);
        assertFalse(uploadUntil(mark, "ut", row -> HomeActivity.class.getName().equals(row.get("an").getAsString())).isEmpty());
    }

    /**
     * Sends the app to the background and back. Frames then come only as the clock moves: unpaused, Robolectric moves
     * the clock a frame for each vsync the agent's frame engine asks for on its own thread, 240 s of frames at once.
     */
    private static void backgroundAndBack(ActivityController<HomeActivity> home) {
        ShadowChoreographer.setPaused(true);
        home.pause().stop();
        home.restart().resume();
    }

    /** Waits until the agent has timed the screen's and the clicks' hooks so far (on its own thread). */
    private static void interactionsTimed() {
        shadowOf(InteractMonitor.getInstance().workerThread.getLooper()).idle();
    }

    /** Advances the clock in steps of the sampler's interval, letting the memory / CPU sampler take each sample. */
    private static void passTime(int seconds) {
        for (int i = 0; i < seconds; i += 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (SessionTracker.getInstance().thread != null) {
                shadowOf(SessionTracker.getInstance().thread.getLooper()).idle();
            }
        }
    }

    @Test
    public void slowClickIsUploadedWithTheMemoryAndCpuOfItsScreen() throws InterruptedException {
        int mark = COLLECTOR.uploads().size();
        ActivityController<HomeActivity> home = startApp();
        backgroundAndBack(home);
        interactionsTimed();
        passTime(4);
        MethodInfo.onClickEventEnter(home.get().findViewById(R.id.tl_component_home), HomeActivity.class);
        // a click handler that keeps the main thread 1.5 s; the agent reads both Android's uptime and the wall clock
        SystemClock.sleep(1500);
        Thread.sleep(1500);
        MethodInfo.onClickEventEnd();
        interactionsTimed();
        passTime(60); // the interaction window closes

        JsonObject interaction = uploadUntil(mark, "i", row -> row.toString().contains("HomeActivity/onClick")).get(0);
        assertFalse(interaction.getAsJsonArray("mc").isEmpty());
        assertEquals(HomeActivity.class.getName(), interaction.getAsJsonObject("ar").get("n").getAsString());
        assertTrue(interaction.getAsJsonObject("ar").getAsJsonArray("fr").toString().contains("app.home.classify.HomeFirstFragment"));
    }

    @Test
    public void memoryAndCpuAreSampledOnlyInTheForeground() {
        ActivityController<HomeActivity> home = startApp();
        backgroundAndBack(home);
        AtomicInteger samples = new AtomicInteger();
        MemoryCpuListener counter = sample -> samples.incrementAndGet();
        SessionTracker.getInstance().addListener(counter);
        try {
            passTime(10);
            assertTrue(samples.get() > 0);
            home.pause().stop();
            samples.set(0);
            passTime(10);
            assertEquals(0, samples.get());
        } finally {
            SessionTracker.getInstance().removeListener(counter);
        }
    }

    @Test
    public void crashLeavesWithTheNextUpload() {
        startApp();
        String message = "crash-" + UUID.randomUUID();
        // the app's uncaught exception, as the chain of default handlers hands it to the agent's handler
        CrashHandler.getInstance().uncaughtException(new Thread("worker"), new IllegalStateException(message));

        StartTest.waitFor(() -> {
            new AgentCore.ExitHook(AgentCore.getInstance()).run();
            return COLLECTOR.configs().stream().anyMatch(config -> config.getAsJsonObject("cr").getAsJsonArray("ci").toString().contains(message));
        });
    }

    /** The crash cache as a new process reads it: the agent's files, nothing kept in memory. */
    private static List<CrashLogBean> crashesReadAfresh() {
        try {
            Constructor<CrashCache> cache = CrashCache.class.getDeclaredConstructor();
            cache.setAccessible(true);
            return cache.newInstance().getCrashes();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void crashThatEndsTheAppReachesTheCollectorAtTheNextStart() throws InterruptedException {
        startApp();
        String message = "crash-" + UUID.randomUUID();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "worker");
        worker.start();
        worker.join();
        assertTrue(crashesReadAfresh().stream().anyMatch(crash -> crash.mCausedBy.contains(message)));

        // the next start of the agent (on a device, in a new process) sends it with its config request
        AgentCore agent = AgentCore.getInstance();
        agent.stop();
        agent.start(RuntimeEnvironment.getApplication());
        Predicate<JsonObject> carries = config -> config.getAsJsonObject("cr").getAsJsonArray("ci").toString().contains(message);
        StartTest.waitFor(() -> COLLECTOR.configs().stream().anyMatch(carries));
        StartTest.waitFor(() -> crashesReadAfresh().isEmpty());
        int configs = COLLECTOR.configs().size();
        agent.stop();
        agent.start(RuntimeEnvironment.getApplication());
        StartTest.waitFor(() -> COLLECTOR.configs().size() > configs);
        assertEquals(1, COLLECTOR.configs().stream().filter(carries).count());
    }

    @Test
    public void theAppsHttpCallsAreUploaded() {
        int mark = COLLECTOR.uploads().size();
        startApp();

        JsonObject call = uploadUntil(mark, "nr", row -> row.get("ru").getAsString().startsWith(TestLinkPharmApplication.SERVER.baseUrl())).get(0);
        assertEquals(200, call.get("ec").getAsInt());
        assertTrue(call.get("rds").getAsInt() > 0);
    }

    @Test
    public void aTimedHttpsConnectionAnswersAsTheConnectionItWrapsBeforeItIsSent() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL("https://localhost/").openConnection());
        assertNull(connection.getErrorStream());
        connection.getIfModifiedSince();
        connection.setRequestProperty("Accept", "application/json");
        assertEquals("application/json", connection.getRequestProperty("Accept"));
    }

    @Test
    public void webViewLoadsAndPageScriptErrorsAreUploaded() {
        int mark = COLLECTOR.uploads().size();
        ActivityController<HomeActivity> home = startApp();
        String url = TestLinkPharmApplication.SERVER.baseUrl() + "lyh/web/other/sysConfig.html";
        WebNavigator.openUrl(home.get(), url);
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get().webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url); // the WebView engine's callback
        // what the page script reports through the agent's bridge
        ((WelvilioJavaScriptBridge) shadowOf(webView).getJavascriptInterface("WelvilioJavaScriptBridge"))
                .errorData("{\"message\":\"ReferenceError: x is not defined\",\"url\":\"" + url + "\"}");

        assertFalse(uploadUntil(mark, "wi", row -> url.equals(row.get("u").getAsString())).isEmpty());
        assertFalse(uploadUntil(mark, "we", row -> row.get("d").getAsString().startsWith("ReferenceError")).isEmpty());
    }

    @Test
    public void customStatisticsAndTheColdStartAreUploaded() {
        int mark = COLLECTOR.uploads().size();
        startApp();
        String tag = "event-" + UUID.randomUUID();
        Statistics.onEvent(tag, "加入购物车");
        Statistics.setUserException("ApiClient", "IllegalStateException", "at app.net.request.ApiClient");

        assertFalse(uploadUntil(mark, "s", row -> tag.equals(row.get("ei").getAsString())).isEmpty());
        assertFalse(uploadUntil(mark, "dci", row -> "IllegalStateException".equals(row.get("en").getAsString())).isEmpty());
        // timed once per process, from the application's attachBaseContext to the first screen's resume (Robolectric's
        // clock starts over with each test, so the time itself says little here)
        assertTrue(uploadUntil(0, "asr", row -> true).get(0).get("ic").getAsBoolean());
    }

    @Test
    public void uploadTheCollectorRefusesIsSentLater() {
        int mark = COLLECTOR.uploads().size();
        startApp();
        String tag = "offline-" + UUID.randomUUID();
        int refused = COLLECTOR.refused();
        COLLECTOR.unavailable = true;
        try {
            Statistics.onEvent(tag, "离线");
            new AgentCore.ExitHook(AgentCore.getInstance()).run();
            StartTest.waitFor(() -> COLLECTOR.refused() > refused);
        } finally {
            COLLECTOR.unavailable = false;
        }
        assertTrue(uploadsSince(mark).stream().noneMatch(upload -> upload.toString().contains(tag)));

        assertFalse(uploadUntil(mark, "s", row -> tag.equals(row.get("ei").getAsString())).isEmpty());
    }
}

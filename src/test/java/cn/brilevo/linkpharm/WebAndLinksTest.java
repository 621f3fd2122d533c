package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.texts;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static cn.brilevo.linkpharm.TestLinkPharmApplication.SERVER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppInfo;
import app.pdf.PdfLauncher;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.update.AppUpdateManager;
import app.update.dialog.UpdateDialog;
import app.webview.WebNavigator;
import app.webview.js.JsBridge;
import cn.brilevo.linkpharm.base.pdf.PdfViewerActivity;
import cn.brilevo.linkpharm.base.webview.activity.WebViewActivity;
import cn.brilevo.linkpharm.component.dispatchcenter.DispatchCenterActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.im.activity.ThirdPushPopupActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;

/** Web pages, the PDF viewer, deep links, push clicks, the app update check and the WeChat share answer. */
@RunWith(RobolectricTestRunner.class)
public class WebAndLinksTest {

    private static final String LEAFLET = "lyh/web/doc/leaflet.html";

    // ---------------------------------------------------------------- web page

    @Test
    public void privacyPolicyLinkAtStartOpensThePolicyPageWithItsTitle() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_policy_link_tv);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        String url = SERVER.state().configValue("LYH_PRIVACY_POLICY_URL");
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        String page = fetch(url);
        assertTrue(page.contains(SERVER.state().configValue("LYH_PRIVACY_POLICY_CONTENT")));
        shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView, first("<title>(.*?)</title>", page).get(0));
        assertEquals("LYH_PRIVACY_POLICY_CONTENT", web.navigationBar.titleView.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(web.getWindow().getDecorView()).contains("LYH_PRIVACY_POLICY_CONTENT"));
    }

    @Test
    public void jsBridgeShowsToastOpensAnotherPageAndCloses() {
        WebViewActivity web = openPage(SERVER.baseUrl() + LEAFLET);
        JsBridge bridge = (JsBridge) shadowOf(web.webView).getJavascriptInterface("Android");
        bridge.showToast("{\"text\":\"已加入购物车\"}");
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        bridge.showToast("\"已加入购物车\""); // a JSON string, not an object: nothing to show, and no crash

        String policy = SERVER.state().configValue("LYH_PRIVACY_POLICY_URL");
        bridge.openNewWebView("{\"url\":\"" + policy + "\"}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(policy, next.getStringExtra(WebViewActivity.URL_KEY));

        bridge.closeWebview("{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void backAndCloseFollowThePagesAnswers() {
        WebViewActivity web = openPage(SERVER.baseUrl() + LEAFLET);
        ShadowWebView view = shadowOf(web.webView);
        view.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals("javascript: AppCallJs_CloseButtonControl()", view.getLastEvaluatedJavascript());
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"t\":1}");
        assertEquals(View.INVISIBLE, web.navigationBar.getRightLayout().getVisibility());

        String policy = SERVER.state().configValue("LYH_PRIVACY_POLICY_URL");
        web.onBackPressed();
        assertEquals("javascript: AppCallJs_ReturnBackControl()", view.getLastEvaluatedJavascript());
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"t\":2,\"url\":\"" + policy + "\"}");
        assertEquals(policy, view.getLastLoadedUrl());

        view.setCanGoBack(true); // the page had gone on from the leaflet (the shadow keeps no history)
        web.onBackPressed(); // a page without AppCallJs_ReturnBackControl answers null: back in the history
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());

        web.onBackPressed();
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"t\":1}");
        assertTrue(web.isFinishing());
    }

    /** The WebClient judges the link followed, not the page on show. */
    @Test
    public void linksOnAPageOpenThePdfViewerDialOrStayInThePage() throws Exception {
        String url = SERVER.baseUrl() + LEAFLET;
        WebViewActivity web = openPage(url);
        List<String> links = first("href=\"(.*?)\"", fetch(url));
        WebViewClient client = shadowOf(web.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(links.get(0))));
        Intent pdf = shadowOf(web).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Uri.parse(links.get(0)), pdf.getParcelableExtra(PdfViewerActivity.EXTRA_URI));

        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(links.get(1))));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + SERVER.state().configValue("LYH_SERVICE_PHONE"), dial.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(web.webView, request(links.get(2))));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void fileChooserHandsThePageThePickedFileOrNothingOnCancel() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOfTheDevice());
        WebViewActivity web = openPage(SERVER.baseUrl() + LEAFLET);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> input = answers::add;

        assertTrue(shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, input, null));
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(web).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, input, null);
        chooser = shadowOf(web).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
    }

    // ---------------------------------------------------------------- PDF viewer

    @Test
    public void pdfUrlOpensTheViewerWhichDownloadsToTheCacheAndShowsIt() throws Exception {
        String url = SERVER.baseUrl() + "lyh/web/doc/leaflet.pdf";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebNavigator.openUrl(host, url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        assertTrue(web.isFinishing());
        PdfViewerActivity pdf = Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();

        File cached = new File(pdf.getCacheDir(), url.hashCode() + ".pdf");
        ProgressBar progress = pdf.findViewById(R.id.pdf_viewer_activity_progress_bar);
        waitFor(() -> cached.exists() && progress.getVisibility() == View.GONE);
        assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-"));
        assertTrue(texts(pdf.getWindow().getDecorView()).contains(url));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedPdfDownloadSaysSo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PdfLauncher.openPdfFromUrl(host, SERVER.baseUrl() + "lyh/web/doc/withdrawn.pdf", "说明书");
        Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("获取文件失败", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- deep links

    @Test
    public void productDeepLinkOpensTheProductPage() {
        Intent link = deepLink("{\"webType\":23,\"productId\":20001}");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DispatchCenterActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        DispatchCenterActivity dispatch = Robolectric.buildActivity(DispatchCenterActivity.class, link).create().get();
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20001, next.getIntExtra("EXTRA_PRODUCT_DETAIL_ID", -1));
        assertTrue(dispatch.isFinishing());
    }

    @Test
    public void homeDeepLinkStartsTheAppOrOpensHomeWhenRunning() {
        laterStart();
        DispatchCenterActivity cold = Robolectric.buildActivity(DispatchCenterActivity.class, deepLink("{\"webType\":22}")).create().get();
        assertEquals(StartActivity.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cold.isFinishing());

        Robolectric.buildActivity(HomeActivity.class).setup();
        DispatchCenterActivity warm = Robolectric.buildActivity(DispatchCenterActivity.class, deepLink("{\"webType\":22}")).create().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(warm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(warm.isFinishing());
    }

    // ---------------------------------------------------------------- push clicks

    @Test
    public void pushClickStartsTheAppWhichOpensThePushedPageFromHome() {
        laterStart();
        String page = SERVER.baseUrl() + LEAFLET;
        ThirdPushPopupActivity popup = Robolectric.buildActivity(ThirdPushPopupActivity.class, pushNotice(page)).create().get();
        Intent toStart = shadowOf(popup).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        assertTrue(popup.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, toStart).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Intent toPage = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toPage.getComponent().getClassName());
        assertTrue(toPage.getStringExtra(WebViewActivity.URL_KEY).startsWith(page));
    }

    @Test
    public void pushClickWithHomeRunningOpensThePageItself() {
        laterStart();
        Robolectric.buildActivity(HomeActivity.class).setup();
        String page = SERVER.baseUrl() + LEAFLET;
        ThirdPushPopupActivity popup = Robolectric.buildActivity(ThirdPushPopupActivity.class, pushNotice(page)).create().get();
        Intent toPage = shadowOf(popup).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toPage.getComponent().getClassName());
        assertTrue(toPage.getStringExtra(WebViewActivity.URL_KEY).startsWith(page));
    }

    // ---------------------------------------------------------------- app update

    @Test
    public void newerVersionOnOfferShowsTheUpdateDialogOnceHomeIsUp() {
        laterStart();
        SERVER.state().setLatestVersion("9.9.9", false, "修复已知问题，提升稳定性");
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
            Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(List.of("版本更新", "修复已知问题，提升稳定性", "暂不更新", "立即更新"), texts(dialog.getWindow().getDecorView()));
            dialog.rejectView.performClick();
            assertFalse(dialog.isShowing());
        } finally {
            SERVER.state().setLatestVersion(null, false, null);
        }
    }

    @Test
    public void sameVersionOnOfferShowsNoDialog() {
        laterStart();
        SERVER.state().setLatestVersion(AppInfo.getVersionName(), false, "当前版本");
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> SharedPrefsUtil.get(AppUpdateManager.UPDATE_TIME_KEY, Long.class) > 0);
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        } finally {
            SERVER.state().setLatestVersion(null, false, null);
        }
    }

    // ---------------------------------------------------------------- WeChat share answer

    @Test
    public void weChatShareAnswerReachesTheCallbackActivityWhichCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent().setComponent(new ComponentName(app, "cn.brilevo.linkpharm.wxapi.WXEntryActivity"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        answer.putExtras(extras);
        String content = "weixin://sendresp?appid=";
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));

        String target = app.getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity;
        Activity entry = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).create().get();
        assertTrue(entry.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Privacy agreed and the guide seen, as on any start after the first. */
    private static void laterStart() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        SharedPrefsUtil.put("lastShowWelcomeGuideImageVersionName", AppInfo.getVersionName());
    }

    /** A web page opened through WebNavigator from an activity. */
    private static WebViewActivity openPage(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebNavigator.openUrl(host, url);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * The device's media store, where the chooser's camera option reserves its picture: the insert answers the new
     * picture's Uri (the real store derives the MIME type the app leaves out; Robolectric's fake one throws).
     */
    private static class MediaStoreOfTheDevice extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Intent deepLink(String params) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("linkpharm://dispatch?params=" + Uri.encode(params)));
    }

    /** What the push channel hands the popup activity when its notice is opened. */
    private static Intent pushNotice(String jumpUrl) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("jumpType", "1");
        extraMap.put("jumpUrl", jumpUrl);
        return new Intent().putExtra(AndroidPopupActivity.EXTRA_TITLE, "用药提醒")
                .putExtra(AndroidPopupActivity.EXTRA_SUMMARY, "您关注的说明书已更新")
                .putExtra(AndroidPopupActivity.EXTRA_MAP, extraMap);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The page as the web view would get it from the stand-in. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first group of each match. */
    private static List<String> first(String regex, String text) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }
}

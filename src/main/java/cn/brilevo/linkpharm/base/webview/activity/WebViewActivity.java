package cn.brilevo.linkpharm.base.webview.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.module.shared.base.file.FileUtil;
import app.pdf.PdfLauncher;
import app.permission.PermissionDialog;
import app.ui.BaseActivity;
import app.webview.client.ProgressChromeClient;
import app.webview.client.WebClient;
import app.webview.js.JsCallHelper;
import app.webview.js.JsBridge;
import app.webview.state.PageState;
import app.webview.state.PageStateHolder;
import app.webview.state.StateListener;
import app.config.AppInfo;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.webview.view.WWebView;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.welvilio.agent.android.engine.webview.WelvilioJavaScriptBridge;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.common.PermissionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：Webview Activity
 */
@Instrumented
public class WebViewActivity extends BaseActivity implements StateListener {

    public static final String URL_KEY = "url";

    /**
     * web加载地址
     */
    public String url;
    public static final String RIGHT_CLOSE_KEY = "EXTRA_RIGHT_CLOSE";
    /**
     * 是否显示右上角的关闭按钮
     */
    public boolean showRightClose;

    /**
     * Widget
     */
    public WWebView webView;
    public YSBNavigationBar navigationBar;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * 拍照之后生存的图片地址
     */
    public Uri pictureUri;

    /**
     * webview helper
     */
    public JsCallHelper webViewHelper;
    public PageStateHolder pageHelper;


    private void readIntentExtras() {
        try {
            this.url = getIntent().getStringExtra(URL_KEY);
            // The right close button is shown unless the caller passes false.
            this.showRightClose = getIntent().getBooleanExtra(RIGHT_CLOSE_KEY, true);

            afterReadIntentExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.navigationBar = findViewById(R.id.nav_lyg_webView);
        this.webView = findViewById(R.id.webView_lyg);
        this.pageHelper = new PageStateHolder();
        // This activity receives title and close-state events; the same holder is given to both
        // clients.
        this.pageHelper.addListener(this);
        this.webViewHelper = new JsCallHelper(webView);
    }

    private void initWebView() {
        webView.addJavascriptInterface(new JsBridge(this, webView), "Android");
        webView.addJavascriptInterface(WelvilioJavaScriptBridge.getInstance(), "WelvilioJavaScriptBridge");
        WebClient webViewClient = new WebClient().setListener(pageHelper);
        // WebView instances get their client through WebViewInstrumentation; anything else gets it
        // set directly.
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
        }
        // Progress and page events go to pageHelper through setListener.
        webView.setWebChromeClient(new ProgressChromeClient(this) {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Legacy chooser entry point. Its result is delivered through the uploadMessage
                // branch of onActivityResult.
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent intent = Intent.createChooser(i, "");
                startChooser(WebViewActivity.this, intent);
                startActivityForResult(intent, 1);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                boolean havePermission1 = PermissionUtil.hasPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean havePermission2 = PermissionUtil.hasPermission(WebViewActivity.this, Manifest.permission.CAMERA);
                if (!havePermission1) {
                    PermissionUtil.requestPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onResult(String[] permissions, Boolean[] flags) {
                                    if (permissions != null) {
                                        PermissionDialog.showPermissionDialog(WebViewActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                "读写外置存储权限",
                                                false, flags[0], new PermissionDialog.DismissCallback() {
                                                    @Override
                                                    public void onDismiss(Dialog dialog) {

                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onRequest(String permission) {

                                }
                            });
                }
                if (!havePermission2) {
                    PermissionUtil.requestPermission(WebViewActivity.this, Manifest.permission.CAMERA,
                            new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onResult(String[] permissions, Boolean[] flags) {
                                    if (permissions != null) {
                                        PermissionDialog.showPermissionDialog(WebViewActivity.this,
                                                new String[]{Manifest.permission.CAMERA},
                                                "摄像头拍照权限",
                                                false, flags[0], new PermissionDialog.DismissCallback() {
                                                    @Override
                                                    public void onDismiss(Dialog dialog) {

                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onRequest(String permission) {

                                }
                            });
                }

                // Both storage and camera must already be granted. Returning false means the
                // chooser was not shown and filePathCallback is not kept.
                if (!havePermission1)
                    return false;
                if (!havePermission2)
                    return false;

                try {
                    // Kept until onActivityResult answers it under request code 1.
                    uploadMessageAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent intent = Intent.createChooser(i, "");
                    startChooser(WebViewActivity.this, intent);
                    startActivityForResult(intent, 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }

        }.setListener(pageHelper));

        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        navigationBar.setLeftListener(v -> {
            goBackOrFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The right close button finishes the activity directly, without sending the back event to
        // the page.
        if (showRightClose) {
            // 增加右边关闭按钮
            ImageView image = new ImageView(this);
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_auth_login_close));
            navigationBar.addRightView(image);
            navigationBar.setRightText(getString(R.string.product_close));
            navigationBar.setRightListener(v -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Adds the camera and gallery options to the chooser and sets pictureUri. It must run before
     * startActivityForResult so the extras are on the intent.
     */
    public static void startChooser(WebViewActivity webViewActivity, Intent intent) {
        webViewActivity.addCaptureIntents(intent);
    }

    private void afterReadIntentExtras() {
    }

    @Override
    public void finish() {
        // The finish is reported before super.finish. pageHelper is cleared and set to null, so
        // repeated calls return early.
        ActivityInfo.finishActivity(WebViewActivity.class.getName());
        super.finish();
        if (this.pageHelper == null)
            return;
        this.pageHelper.clear();
        this.pageHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 1 matches both chooser paths in initWebView.
        if (requestCode == 1) {

            try {
                // Before Lollipop only the single-Uri callback exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (uploadMessage == null)
                        return;

                    if (data != null && resultCode == RESULT_OK)
                        data.getData();

                    String charSequence = data.getDataString();
                    Uri uri = null;
                    if (charSequence != null) {
                        uri = Uri.parse(charSequence);
                    }
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                    return;
                }
                if (uploadMessageAboveL == null)
                    return;

                Uri[] uris = null;
                // A gallery or file pick returns its Uri in data. A camera capture that wrote to
                // EXTRA_OUTPUT may return no data, so the result falls back to pictureUri.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    uris = new Uri[]{data.getData()};
                } else if (resultCode == RESULT_OK && pictureUri != null) {
                    uris = new Uri[]{pictureUri};
                }
                // On Q and later, addCaptureIntents has already inserted a MediaStore row for the
                // camera output. If the user cancelled, or returned a different picture, that row
                // is deleted so no empty image is left under Pictures.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pictureUri != null
                        && (uris == null || !pictureUri.equals(uris[0]))) {
                    getContentResolver().delete(pictureUri, null, null);
                    pictureUri = null;
                }

                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && uris != null) {
                        uris[0] = Uri.parse("file://" + FileUtil.getFilePath(getBaseContext(), uris[0]));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A null array reports a cancelled choice to the page. The callback is cleared
                // afterwards so it is answered only once.
                uploadMessageAboveL.onReceiveValue(uris);
                uploadMessageAboveL = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * 返回或结束web容器
     */
    private void goBackOrFinish() {
        // The page decides what back does. 1 closes the activity, 2 loads event.url, and anything
        // else steps back in history or closes when there is none.
        webViewHelper.sendBackEvent((event) -> {
            int type = event.t;
            switch (type) {
                case 1:
                    finish();
                    break;
                case 2:
                    webView.loadUrl(event.url);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, event.url);
                    break;
                default:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(WebViewActivity.class.getName());
        super.onCreate(savedInstanceState);

        readIntentExtras();

        // PDF links open in the PDF launcher and this activity finishes before setContentView. In
        // that case webView, navigationBar and pageHelper stay null, which finish and onDestroy
        // allow for. url is dereferenced here, so callers must pass URL_KEY.
        if (url.endsWith(".pdf")) {
            PdfLauncher.openPdfFromUrl(this, url, null);
            finish();
            // Ends the trace on the early return as well, so it is always paired with
            // startTraceActivity.
            ActivityInfo.endTraceActivity(WebViewActivity.class.getName());
            return;
        }

        setContentView(R.layout.webview_activity);

        initViews();
        initWebView();
        ActivityInfo.endTraceActivity(WebViewActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is torn down one second after the activity. The null check covers the PDF
        // path, where it was never inflated.
        new Handler().postDelayed(() -> {
            if (webView != null) {
                // Removes the interface registered as "Android" in initWebView before destroy.
                webView.removeJavascriptInterface("Android");
                webView.destroy();
            }
        }, 1000);

    }

    private void addCaptureIntents(Intent newIntent) {
        // 添加拍照的 Intent
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileName = "IMG_" + fileName;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/" + AppInfo.getAppName());
            // The row is created before capture so the camera has a target Uri. Its folder is
            // Pictures/ plus the app name.
            pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "");
            if (!picture.exists()) {
                picture.mkdirs();
            }
            final File imageFile = new File(picture + File.separator + "IMG_" + fileName + ".jpg");
            pictureUri = Uri.fromFile(imageFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pictureUri = FileProvider.getUriForFile(
                        WebViewActivity.this,
                        getBaseContext().getString(R.string.file_provider_authorities),
                        imageFile);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        // 添加 图片选择和拍照的选项
        Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent action = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        cam.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

        // Puts the camera capture and gallery pick next to the GET_CONTENT targets in the chooser.
        newIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cam, action});
    }

    @Override
    public void onStateChanged(PageState event) {
        // Null events are ignored.
        if (event == null)
            return;

        switch (event.type) {
            case 1:
                this.navigationBar.setTitle(event.getTitle());
                break;
            case 2:
                // The page's answer sets the right close area: t of 1 hides it, any other value
                // shows it.
                webViewHelper.sendCloseEvent(state -> {
                    if (state.t == 1) {
                        this.navigationBar.getRightLayout().setVisibility(View.INVISIBLE);
                    } else navigationBar.getRightLayout().setVisibility(View.VISIBLE);
                });
                break;
        }
    }
}

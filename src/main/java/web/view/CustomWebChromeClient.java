/*
 * Relays WebView chrome events to an optional WebViewCallback and opens an image picker when a
 * page requests a file upload. Progress and title events are forwarded only when a callback has
 * been set. Each file-chooser path first hands the WebView's value callback to the listener, then
 * starts a system chooser from the stored Activity under FILE_CHOOSER_REQUEST_CODE. The Activity's
 * result handler must therefore match that code and complete the value callback the listener
 * received.
 */
package web.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;

import web.callback.WebViewCallback;

/**
 * 最新WebChromeClient（封装后）<br><br>
 */
@Instrumented
public class CustomWebChromeClient extends WebChromeClient{

	/**
	 * Request code passed to startActivityForResult, so the host Activity can pick this picker's
	 * result out of its onActivityResult calls.
	 */
	public static final int FILE_CHOOSER_REQUEST_CODE = 	1;
	
	/**
	 * May stay null, since every forwarding site checks it first.
	 */
	public WebViewCallback callback;
	
	/**
	 * Must be non-null before any file chooser opens, because startActivityForResult is called on
	 * it without a check.
	 */
	public Activity activity;
	
	
	/**
	 * 初始化ChromeClient<br>
	 * @param activity
	 */
	public CustomWebChromeClient (Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 设置回调
	 * @param callback
	 */
	public void setCallback(WebViewCallback callback) {
		this.callback = callback;
	}

	@Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    	return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
    	return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
    	return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    @Override
	public void onProgressChanged(WebView view, int newProgress) {
    	// Progress goes to the instrumentation hook even when no callback is set.
    	WebViewInstrumentation.setProgressChanged(view, newProgress);
    	if(callback != null){
    		callback.onProgressChanged(newProgress);
    	}
	}

    @Override
	public void onReceivedTitle(WebView view, String title) {
    	if(callback != null){
    		callback.onReceivedTitle(title);
    	}
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    	// The listener gets the Uri[] callback before the picker starts, so it can hold it until
    	// the chosen result arrives.
    	if(callback != null){
    		callback.onFileChooser(filePathCallback);
    	}
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
    	intent.addCategory(Intent.CATEGORY_OPENABLE);  
    	intent.setType("image/*");  
    	activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILE_CHOOSER_REQUEST_CODE);
        // Returning true tells WebView the request is handled, so filePathCallback must be invoked
        // later, even with null on cancel.
        return true;
	}

    // 3.x版本（API level 11）
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // These overloads carry no @Override: they are matched by signature on older WebView
        // versions, and both discard the accept type.
        launchFileChooser(uploadMsg);
    }

    // API level 15
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        launchFileChooser(uploadMsg);
    }
    
    /**
     * Shared by both single-Uri overloads; mirrors onShowFileChooser but hands the listener a
     * ValueCallback<Uri>.
     */
    public void launchFileChooser(ValueCallback<Uri> uploadMsg){
    	if(callback != null){
    		callback.onOpenFileChooser(uploadMsg);
    	}
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILE_CHOOSER_REQUEST_CODE);
    }
}

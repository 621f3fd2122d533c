package web.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.common.PermissionUtil;

import web.callback.WebViewCallback;

/**
 * WebViewClient：拨打电话链接交给拨号界面，http(s)链接在当前WebView中加载
 */
@Instrumented
public class CustomWebViewClient extends WebViewClient {
	
	public WebViewCallback callback;
	
	public void setCallback(WebViewCallback callback) {
		this.callback = callback;
	}

	
	@Override  
	public void onPageFinished(WebView view, String url) {
		// The instrumentation hook runs before super. The title callback is optional.
		WebViewInstrumentation.webViewPageFinished(view, url);
	    super.onPageFinished(view, url);
	    if(callback != null){
    		callback.onReceivedTitle(view.getTitle());
    	}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The permission result only decides whether a toast is shown. The dial intent below is
		// started straight away either way.
		if(url.startsWith("tel:")){
			if (!PermissionUtil.hasPermission(view.getContext(),Manifest.permission.CALL_PHONE)) {
				PermissionUtil.requestPermission(view.getContext(), Manifest.permission.CALL_PHONE, new PermissionUtil.PermissionCallback() {
					@Override
					public void onResult(String[] deniedPermissions, Boolean[] grantResults) {
						// A non-null denied list is taken as a refusal.
						if(null != deniedPermissions){
							Toast.makeText(view.getContext(),"缺少拨号权限",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequest(String permission) {

					}
				});
			}
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
			view.getContext().startActivity(intent);
		}else if(url.startsWith("http:") || url.startsWith("https:") ) {
			view.loadUrl(url);
			SensorsDataAutoTrackHelper.loadUrl2(view, url);
		}
		// Every URL is consumed, so schemes other than tel and http(s) are neither loaded nor
		// handed on.
		return true;
	}
	
	@Override  
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override  
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		WebViewInstrumentation.onReceivedError(view, request, error);
	}  

	@Override  
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
	}

	@Override  
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The default super implementation cancels the load. The instrumentation is told
		// afterwards.
		super.onReceivedSslError(view, handler, error);
		WebViewInstrumentation.onReceivedSslError(view, handler, error);
	}  
}

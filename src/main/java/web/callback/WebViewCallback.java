/*
 * Lets a WebView host receive page title and load progress, and receive the value callbacks it
 * must complete when the page asks for a file.
 */
package web.callback;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 
 * <strong>WebView 回调</strong>
 *
 */
public interface WebViewCallback {

	public void onReceivedTitle(String title);
	
	public void onProgressChanged(int newProgress);
	
	public void onFileChooser(ValueCallback<Uri[]> filePathCallback);
	
	public void onOpenFileChooser(ValueCallback<Uri> uploadMsg);
}

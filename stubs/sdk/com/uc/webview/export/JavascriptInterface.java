// Stand-in (not the real SDK) for the UC WebView SDK's com.uc.webview.export.JavascriptInterface (vendor AAR, not served):
// marks the methods of an object that a page's JavaScript may call, like android.webkit.JavascriptInterface.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}

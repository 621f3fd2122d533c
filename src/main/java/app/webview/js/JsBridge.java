/*
 * Methods exposed to page JavaScript close the hosting activity, open another page or show a
 * toast, and callJs runs a named page function from native code. Arguments arrive as JSON strings
 * read through JsonUtils.
 */
package app.webview.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import app.util.JsonUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class JsBridge
{
    public Context context;
    public WebView webView;

    public JsBridge(Context context, WebView webView)
    {
        this.webView = webView;
        this.context = context;
    }

    @JavascriptInterface
    public void closeWebview(final String data)
    {
        // Uses the web view's own context, which must be an Activity. A failed cast is caught and
        // logged.
        try
        {
            ((Activity) webView.getContext()).finish();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openNewWebView(final String data)
    {
        try
        {
            // Starts a new instance of the context's own class, so the same activity type reopens
            // with the given url.
            Intent intent = new Intent(context, context.getClass());
            // If the lookup returns null, the extra becomes the string "null".
            intent.putExtra("url", "" + JsonUtils.findValueInJson(data, "url"));
            context.startActivity(intent);
        }
        catch (final Exception e)
        {
            e.printStackTrace();

        }
    }

    public void callJs(final String data, final String callBackParams)
    {
        // For example, a name of cb with params 1 produces javascript: cb(1). callBackParams is
        // inserted as given.
        final String callFuncName = ""+JsonUtils.findValueInJson(data, "_callFuncName");
        // Posting moves the load onto the web view's thread, because JavaScript interface calls
        // arrive on a background thread.
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {

                webView.loadUrl("javascript: " + callFuncName + "(" + callBackParams + ")");
                SensorsDataAutoTrackHelper.loadUrl2(webView,"javascript: " + callFuncName + "(" + callBackParams + ")");

            }
        });
    }


    @JavascriptInterface
    public void showToast(final String data)
    {

        Toast.makeText(context,""+JsonUtils.findValueInJson(data, "text"),Toast.LENGTH_SHORT).show();
    }

}

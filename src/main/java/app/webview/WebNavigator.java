/*
 * Opens a URL in the in-app web activity only if it is an http or https link, passing the URL and
 * a right-close flag as intent extras.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.base.webview.activity.WebViewActivity;

public class WebNavigator
{
    public static void openUrl(final Context context, final String url)
    {
        openUrl(context, url, true);
    }

    public static void openUrl(final Context context, final String url, final boolean rightClose)
    {
        // Five trimmed characters are needed to cut the prefix, since "http:" and "https" are both
        // five long. Null, empty or short URLs are silently ignored.
        if(url != null && !url.isEmpty() && url.trim().length() >= 5)
        {
            // only http and https links are opened in the web view
            final String sub = url.trim().substring(0, 5);
            if(sub.equals("http:") || sub.equals("https"))
            {
                final Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("EXTRA_RIGHT_CLOSE", rightClose);
                context.startActivity(intent);
            }
        }
    }

}

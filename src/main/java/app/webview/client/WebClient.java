package app.webview.client;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.pdf.PdfLauncher;
import app.util.log.LogUtils;
import app.webview.state.PageState;
import app.webview.state.PageStateHolder;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.WebViewInstrumentation;

@Instrumented
public class WebClient extends WebViewClient
{
    /**
     * Must be set through setListener before the first navigation, because
     * shouldOverrideUrlLoading dereferences it without a null check.
     */
    public PageStateHolder listener;

    /**
     * Returns this so the call can be chained where the client is created.
     */
    public WebClient setListener(final PageStateHolder listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
    {
        // Every navigation request, including PDF and dial links, first reports the current page
        // title.
        final PageState state = new PageState();
        state.setTitle(view.getTitle());
        listener.dispatchState(state);
        final String url = request.getUrl().toString();
        LogUtils.log(WebClient.class, "shouldOverrideUrlLoading() " + url);

        // Matches only when the URL ends exactly in .pdf, so a link with a query or fragment after
        // the extension falls through.
        if (url.endsWith(".pdf"))
        {
            PdfLauncher.openPdfFromUrl(view.getContext(), url, view.getTitle());
            return true;
        }

        if (request.getUrl().toString().startsWith("tel:"))
        {
            final Intent intent = new Intent("android.intent.action.DIAL", request.getUrl());
            view.getContext().startActivity(intent);
            return true;
        }

        if (view.getUrl() != null && view.getUrl().startsWith("tel:"))
        {
            final Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(view.getUrl()));
            view.getContext().startActivity(intent);
        }
        // the web view handles the loading itself only for http and https pages
        return !(url.startsWith("http:") || url.startsWith("https:"));
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        

        WebViewInstrumentation.webViewPageFinished(view, url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        

        WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
    }



    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error)
    {
        WebViewInstrumentation.onReceivedError(view, request, error);


        super.onReceivedError(view, request, error);
        // WebResourceError getters exist only from API 23; older devices report through the
        // four-argument overload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            android.util.Log.e("webview error", error.getErrorCode() + "|" + error.getDescription() + "|" + request.getUrl());
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        

        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("webview error", errorCode + "|" + description + "|" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        WebViewInstrumentation.onReceivedSslError(view, handler, error);
        

        // The base implementation cancels the load, so pages with certificate errors stay blocked.
        super.onReceivedSslError(view, handler, error);
        Log.e("webview ssl error", error.toString());
    }


}

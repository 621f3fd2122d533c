/*
 * Opens a PDF in PdfViewerActivity. Both entry points turn their input, a URI string or a local
 * File, into a Uri and start the activity with it under the "_uri" extra and the caption under
 * "_title".
 */
package app.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.StringUtils;

import cn.brilevo.linkpharm.base.pdf.PdfViewerActivity;

import java.io.File;

/**
 * @describe : 打开 PDF 工具类
 */
public class PdfLauncher {

    /**
     * 从 URI 字符串打开 PDF
     */
    public static void openPdfFromUrl(Context context, String pdfUrl, String title) {
        // A null context or an empty string returns silently, so the caller gets no signal that
        // nothing was opened.
        if (context == null || StringUtils.isEmpty(pdfUrl)) {
            return;
        }

        // Any exception from parsing or from starting the activity is printed and swallowed here,
        // and is never passed back to the caller.
        try {
            Uri uri = Uri.parse(pdfUrl);

            Intent intent = new Intent(context, PdfViewerActivity.class);
            intent.putExtra("_uri", uri);
            intent.putExtra("_title", title);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地文件打开 PDF
     */
    public static void openPdfFromFile(Context context, File pdfFile, String title) {
        if (context == null || pdfFile == null) {
            return;
        }

        try {
            // Uri.fromFile gives a file-scheme Uri, and the viewer reads it under the same "_uri"
            // key as the URL path uses.
            Uri uri = Uri.fromFile(pdfFile);

            Intent intent = new Intent(context, PdfViewerActivity.class);
            intent.putExtra("_uri", uri);
            intent.putExtra("_title", title);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in (not the real library) for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnErrorListener
// (com.github.barteksc:android-pdf-viewer is not served): told why a document could not be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}

// Stand-in (not the real library) for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
// (com.github.barteksc:android-pdf-viewer is not served): told the page count once a document is loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

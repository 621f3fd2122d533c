/*
 * Displays a PDF given by a Uri in the launching Intent, with an animated progress bar while it
 * loads. onCreate reads the extras and binds the views. It then hands a local Uri straight to
 * PDFView. For a Uri whose string starts with "http", it runs PdfDownloadTask to fetch the file
 * into the app cache and then loads the cached copy. The task reaches the activity only through a
 * WeakReference and the static helpers at the bottom, which drive the shared progressBar and
 * progressAnimator. completeProgress ends both paths by running the bar to 100 and fading it out.
 */
package cn.brilevo.linkpharm.base.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.ui.BaseActivity;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import net.http.request.NetworkRequest;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * PDF 浏览器
 */
public class PdfViewerActivity extends BaseActivity {
    /**
     * Callers put the document Uri under EXTRA_URI as a Parcelable and an optional display title
     * under EXTRA_TITLE.
     */
    public static final String EXTRA_URI = "_uri";
    public static final String EXTRA_TITLE = "_title";

    private Uri uri;
    private String title;
    private YSBNavigationBar navigationBar;
    private ProgressBar progressBar;
    private PDFView pdfView;
    private ObjectAnimator progressAnimator;
    /**
     * Set only for remote documents, so onDestroy can cancel the download.
     */
    private PdfDownloadTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(PdfViewerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_activity);
        // When the Uri extra is missing the activity is already finishing, so views are never
        // bound and loadDocument is skipped; the trace is still closed on this path.
        if (!readIntentExtras()) {
            ActivityInfo.endTraceActivity(PdfViewerActivity.class.getName());
            return;
        }
        initViews();
        loadDocument();
        ActivityInfo.endTraceActivity(PdfViewerActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so no PDF load
        // starts on a destroyed screen.
        if (null != downloadTask) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Returns false, after a toast and finish(), when no Uri was passed; a missing title falls
     * back to the Uri's own string, so a file Uri shows its full path in the bar.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        uri = intent.getParcelableExtra(EXTRA_URI);
        if (uri == null) {
            showToast("获取文件失败");
            finish();
            return false;
        }
        title = intent.getStringExtra(EXTRA_TITLE);
        if (null == title) {
            title = uri.toString();
        }
        return true;
    }

    private void initViews() {
        navigationBar = findViewById(R.id.pdf_viewer_activity_nav);
        progressBar = findViewById(R.id.pdf_viewer_activity_progress_bar);
        pdfView = findViewById(R.id.pdf_viewer_activity_pdfview);
    }

    private void loadDocument() {
        navigationBar.setTitle(title);
        // The right button of the navigation bar closes the viewer.
        navigationBar.setRightListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        String url = uri.toString();
        // The prefix test covers both http and https; any other scheme, such as content or file,
        // is opened directly.
        if (url.startsWith("http")) {
            //服务器文件，先缓存
            downloadTask = new PdfDownloadTask(this);
            downloadTask.execute(uri);
        } else {
            //本地文件，直接加载
            pdfView.fromUri(uri)
                    .enableAntialiasing(true)
                    .defaultPage(0)
                    .onLoad((OnLoadCompleteListener) nbPages -> {
                        completeProgress();
                    })
                    .onError((OnErrorListener) error -> {
                        showToast(error.getMessage());
                        completeProgress();
                    })
                    .load();

            // The bar creeps to 90 over five seconds so it shows movement until onLoad or onError
            // calls completeProgress, which takes it to 100.
            animateProgressTo(90);
        }
    }

    /**
     * Called on both load success and error. A still-running animation is cancelled first so two
     * animators don't fight over the progress property. The new one starts from wherever the bar
     * stands, runs to 100 in one second, then a half-second fade to transparent ends with the bar
     * removed from layout.
     */
    private void completeProgress() {
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100);
        progressAnimator.setDuration(1000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
                alphaAnim.setDuration(500);
                alphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                alphaAnim.start();
            }
        });
        progressAnimator.start();
    }

    private void animateProgressTo(int value) {
        animateProgress(value, 5000);
    }

    /**
     * Makes the bar visible again and animates from its current progress to value; each call
     * replaces progressAnimator with a fresh animator.
     */
    private void animateProgress(int value, int duration) {
        progressBar.setVisibility(View.VISIBLE);
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), value);
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * Static nested class holding a WeakReference so a pending download does not keep a finished
     * activity in memory.
     */
    public static class PdfDownloadTask extends AsyncTask<Uri, Integer, String> {
        String cacheDir;
        WeakReference<PdfViewerActivity> activityRef;

        public PdfDownloadTask(PdfViewerActivity activity) {
            if (null != activity) {
                // The cache path is captured on the UI thread here; if no activity was given,
                // doInBackground returns null.
                cacheDir = activity.getCacheDir().getPath();
            }
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public String doInBackground(Uri... url) {
            if (url == null || url.length == 0) return null;
            if (cacheDir == null) return null;

            String val = url[0].toString();
            // Naming the file after the URL's hash gives the same URL the same cache name each
            // time, e.g. a hash of -42 gives "-42.pdf".
            String fileName = (val.hashCode()) + ".pdf";
            StringBuilder allText = new StringBuilder();
            NetworkRequest request = new NetworkRequest();
            request.download(val, cacheDir, fileName, false, false, 0,
                    new NetworkRequest.DownloadListener() {
                        @Override
                        public void onProgress(int length, int download) {
                            if (isCancelled()) {
                                // Once the task has been cancelled, parsing a non-numeric string
                                // throws NumberFormatException out of this callback.
                                Integer.valueOf("throw an except").intValue();
                                return;
                            }
                            // Percentage of bytes received, e.g. 500 of 2000 gives 25.
                            Integer i = download * 100 / length;
                            publishProgress(i);
                        }

                        @Override
                        public void onFailure(String content) {

                        }

                        @Override
                        public void onComplete(String content) {
                            // onPostExecute treats this text as the local file path to open.
                            allText.append(content);
                        }
                    });
            // If onComplete has appended nothing by the time download returns, this is an empty
            // string, which onPostExecute reports as a failed fetch.
            return allText.toString();
        }

        // onProgressUpdate方法用于更新进度信息
        @Override
        public void onProgressUpdate(Integer... progresses) {
            PdfViewerActivity activity = activityRef.get();
            if (null != activity) {
                // Each update animates to the new percentage in 200 ms.
                PdfViewerActivity.animateActivityProgress(activity, progresses[0], 200);
            }
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        public void onPostExecute(String result) {
            PdfViewerActivity activity = activityRef.get();
            // Runs only after a non-cancelled download; a collected activity is skipped silently,
            // while an empty result gives the failure toast.
            if (null != activity && !StringUtils.isEmpty(result)) {
                PDFView pdfView = PdfViewerActivity.getPdfView(activity);
                pdfView.fromUri(Uri.fromFile(new File(result)))
                        .enableAntialiasing(true)
                        .defaultPage(0)
                        .onLoad((OnLoadCompleteListener) nbPages -> {
                            PdfViewerActivity.finishLoading(activity);
                        })
                        .onError((OnErrorListener) error -> {
                            activity.showToast(error.getMessage());
                            PdfViewerActivity.finishLoading(activity);
                        })
                        .load();

                // The download percentage is discarded: the bar restarts at 0 and climbs to 90 in
                // half a second while PDFView parses the file.
                PdfViewerActivity.getProgressBar(activity).setProgress(0);
                PdfViewerActivity.animateActivityProgress(activity, 90, 500);
            } else if (null != activity) {
                activity.showToast("获取文件失败");
            }
        }

        // onCancelled方法用于在取消执行中的任务时更改UI
        @Override
        public void onCancelled(String s) {
            super.onCancelled(s);
        }
    }

    /**
     * These static helpers give the nested task access to the activity's private views and
     * progress methods through the reference it holds.
     */
    private static void animateActivityProgress(PdfViewerActivity activity, int value, int duration) {
        activity.animateProgress(value, duration);
    }

    private static void finishLoading(PdfViewerActivity activity) {
        activity.completeProgress();
    }

    private static PDFView getPdfView(PdfViewerActivity activity) {
        return activity.pdfView;
    }

    private static ProgressBar getProgressBar(PdfViewerActivity activity) {
        return activity.progressBar;
    }
}

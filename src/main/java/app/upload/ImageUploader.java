package app.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import app.base.BaseDatabase;
import app.net.TaggedApiCallback;
import app.util.JsonFormatter;
import app.util.log.LogUtils;
import app.response.ApiResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Queues base64 images keyed by their Qiniu upload token and uploads them one at a time. A
 * listener registered for a token wins over the shared callback.
 */
public final class ImageUploader extends BaseDatabase {
    public UploadManager uploader;
    public Map<UploadToken, String> pendingTasks;
    public volatile boolean cancelled;
    public volatile AtomicBoolean uploading;
    public UploadListener callback;
    private final Map<UploadToken, UploadListener> listeners = new HashMap<>();

    public ImageUploader() {
        // Chunks are 524288 bytes (512 KiB). Payloads over 1048576 bytes (1 MiB) are uploaded in
        // chunks, smaller ones in one request.
        com.qiniu.android.storage.Configuration config = (new com.qiniu.android.storage.Configuration.Builder()).chunkSize(524288).putThreshhold(1048576).connectTimeout(10).useHttps(true).responseTimeout(60).build();
        this.uploader = new UploadManager(config);
        this.pendingTasks = new LinkedHashMap<>();
        this.cancelled = false;
        this.uploading = new AtomicBoolean(false);
    }

    /**
     * The entry is removed, so a token's own listener is handed out once. Later lookups get the
     * shared callback.
     */
    private UploadListener listenerFor(UploadToken token) {
        UploadListener listener = this.listeners.remove(token);
        return listener != null ? listener : this.callback;
    }

    /**
     * 32 hex characters, e.g. a 36-char UUID minus its 4 dashes.
     */
    private String generateUuidName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Takes the first pending task and starts its upload; only one upload runs at a time.
    private void processQueue() {
        // getAndSet claims the single upload slot atomically. Callers arriving while it is held
        // return at once. The completion handler releases the slot and calls back in to start the
        // next task.
        if (!this.uploading.getAndSet(true)) {
            if (this.pendingTasks.size() == 0) {
                this.uploading.set(false);
            } else {
                // pendingTasks is a LinkedHashMap, so index 0 is the oldest queued task.
                if (this.pendingTasks.keySet().toArray()[0] instanceof UploadToken) {
                    final UploadToken token = (UploadToken) this.pendingTasks.keySet().toArray()[0];
                    if (token == null) {
                        LogUtils.log(ImageUploader.class, "上传信息获取失败，原因：获取七牛信息失败");
                        this.uploading.set(false);
                        this.processQueue();
                        if (this.callback != null) {
                            this.callback.onError(null, null, "上传信息获取失败，原因：获取七牛信息为空");
                        }
                    } else {
                        if (TextUtils.isEmpty(token.uuidName)) {
                            token.uuidName = this.generateUuidName();
                        }
                        final String base64 = this.pendingTasks.remove(token);
                        // A cancelled task is dropped with an error, and the queue is not
                        // advanced. The next uploadBase64Image resets cancelled and restarts
                        // processing.
                        if (this.cancelled) {
                            this.uploading.set(false);
                            UploadListener listener = this.listenerFor(token);
                            if (listener != null) {
                                listener.onError(base64, token, "上传已取消");
                            }
                        } else {
                            if (token.bucketToken == null) {
                                LogUtils.log(ImageUploader.class, "上传失败，原因：获取七牛上传token为空");
                                this.uploading.set(false);
                                this.processQueue();
                                if (this.callback != null) {
                                    this.callback.onError(base64, token, "上传失败，原因：获取七牛上传token为空");
                                }
                            }
                            if (token.path == null) {
                                LogUtils.log(ImageUploader.class, "上传失败，原因：获取七牛上传path为空");
                                this.uploading.set(false);
                                this.processQueue();
                                if (this.callback != null) {
                                    this.callback.onError(null, token, "上传失败，原因：获取七牛上传path为空");
                                }
                            }
                            if (token.domain == null) {
                                LogUtils.log(ImageUploader.class, "上传失败，原因：获取七牛上传domain为空");
                                this.uploading.set(false);
                                this.processQueue();
                                if (this.callback != null) {
                                    this.callback.onError(null, token, "上传失败，原因：获取七牛上传domain为空");
                                }
                            } else {
                                this.upload(base64, token);
                            }
                        }
                    }
                } else {
                    this.pendingTasks.clear();
                }
            }
        }
    }

    /**
     * Also raises the flag that the running upload's cancellation signal polls. Queued tasks are
     * reported with a null token.
     */
    public void cancelAll() {
        this.cancelled = true;
        if (this.pendingTasks.size() > 0) {
            for (UploadToken token : this.pendingTasks.keySet().toArray(new UploadToken[0])) {
                String base64 = this.pendingTasks.remove(token);
                if (this.callback != null) {
                    this.callback.onError(base64, null, "上传任务已清空");
                }
            }
        }
    }

    public void setCallback(UploadListener callback) {
        this.callback = callback;
    }

    /**
     * A null image or category is ignored with no callback. The given callback also becomes the
     * shared one.
     */
    public synchronized void uploadBase64Image(final String base64Image, String category, final UploadListener callback) {
        if (base64Image != null) {
            if (category != null) {
                this.callback = callback;
                this.fetchUploadToken(category, new TokenCallback() {
                    @Override
                    public void onTokenResult(UploadToken token, String message) {
                        if (token == null) {
                            LogUtils.log(ImageUploader.class, "七牛上传信息获取失败，原因：" + (message == null ? "" : message));
                            if (callback != null) {
                                callback.onError(base64Image, null, message == null ? "" : message);
                            }
                        } else {
                            ImageUploader.this.listeners.put(token, callback);
                            ImageUploader.this.pendingTasks.put(token, base64Image);
                            ImageUploader.this.cancelled = false;
                            ImageUploader.this.processQueue();
                        }
                    }
                });
            }
        }
    }

    private void fetchUploadToken(String category, final TokenCallback tokenCallback) {
        TokenApi.requestUploadToken(category, new TaggedApiCallback<UploadToken>() {
            @Override
            public void onSuccess(Object tag, String status, UploadToken data, List<UploadToken> dataList, String message, String extra) {
                // A token is accepted only with non-empty domain, bucketToken and path. Its
                // category comes from the request tag, or "" if toString throws, e.g. on a null
                // tag.
                if (data != null && !TextUtils.isEmpty(data.domain) && !TextUtils.isEmpty(data.bucketToken) && !TextUtils.isEmpty(data.path)) {
                    String tagText;
                    try {
                        tagText = tag.toString();
                    } catch (Exception e) {
                        tagText = "";
                    }
                    data.category = tagText;
                    tokenCallback.onTokenResult(data, "获取七牛信息成功");
                } else {
                    tokenCallback.onTokenResult(null, "获取七牛信息不完整");
                }
            }

            @Override
            public void onFailure(Object tag, String status, String message, String extra) {
                tokenCallback.onTokenResult(null, message);
            }

            @Override
            public void onError(Object tag, String message) {
                tokenCallback.onTokenResult(null, message);
            }

            @Override
            public boolean onResponse(Object tag, ApiResponse response) {
                return true;
            }
        });
    }

    // Uploads the decoded image under path + uuidName + ".jpg".
    private void upload(final String base64, final UploadToken token) {
        // Flag 0 is Base64.DEFAULT.
        byte[] data = Base64.decode(base64, 0);
        // E.g. path "a/" with uuidName "3f…" gives "a/3f….jpg"; the public URL logged below is
        // domain + fileKey.
        final String fileKey = token.path + token.uuidName + ".jpg";
        String bucketToken = token.bucketToken;
        // Fetched before put because listenerFor removes the entry.
        final UploadListener listener = this.listenerFor(token);
        this.uploader.put(data, fileKey, bucketToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                // The slot is released and the next task started before this result is reported,
                // so the listener may run while the next upload is in flight.
                ImageUploader.this.uploading.set(false);
                ImageUploader.this.processQueue();
                ImageUploader.this.logMsg("获取到上传返回");
                if (info.isOK()) {
                    ImageUploader.this.logMsg("上传文件成功,网络地址->" + token.domain + fileKey);
                    if (listener != null) {
                        listener.onSuccess(base64, token);
                    }
                } else {
                    ImageUploader.this.logMsg("上传文件失败");
                    ImageUploader.this.logMsg(JsonFormatter.formatJson(info.toString()));
                    if (listener != null) {
                        listener.onError(base64, token, "上传失败，返回原因：" + JsonFormatter.formatJson(info.toString()));
                    }
                }
            }
        }, new com.qiniu.android.storage.UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                ImageUploader.this.logMsg("文件上传进度->" + percent);
                if (listener != null) {
                    listener.onProgress(base64, token, percent);
                }
            }
        }, new com.qiniu.android.storage.UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Polled during the transfer, so cancelAll also stops the upload already running.
                return ImageUploader.this.cancelled;
            }
        }));
    }

    public interface TokenCallback {
        void onTokenResult(UploadToken token, String message);
    }

    public interface UploadListener {
        void onSuccess(String base64, UploadToken token);

        void onProgress(String base64, UploadToken token, double percent);

        void onError(String base64, UploadToken token, String message);
    }
}

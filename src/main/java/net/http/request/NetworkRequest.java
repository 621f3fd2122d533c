package net.http.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（阻塞调用，需在后台线程执行）
 */
public class NetworkRequest {
    private static final int DEFAULT_TIMEOUT = 30000;

    public interface DownloadListener {
        /** @param total 文件总字节数，download 已下载字节数 */
        void onProgress(int total, int download);

        void onFailure(String message);

        /** @param path 下载完成的文件路径 */
        void onComplete(String path);
    }

    /**
     * @param url       下载地址
     * @param dir       保存目录
     * @param fileName  保存文件名
     * @param resume    已有部分文件时断点续传
     * @param overwrite 文件已存在时重新下载（否则直接使用已下载的文件）
     * @param timeout   超时（毫秒），0 使用默认值
     */
    public void download(String url, String dir, String fileName, boolean resume, boolean overwrite, int timeout,
                         DownloadListener listener) {
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        if (target.exists() && !overwrite) {
            listener.onComplete(target.getPath());
            return;
        }
        HttpURLConnection connection = null;
        try {
            new File(dir).mkdirs();
            long downloaded = resume && part.exists() ? part.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            connection.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onFailure("HTTP " + code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                downloaded = 0;
            }
            long total = downloaded + connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (total > 0) {
                        listener.onProgress((int) total, (int) downloaded);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                listener.onFailure("rename failed");
                return;
            }
            listener.onComplete(target.getPath());
        } catch (Exception e) {
            listener.onFailure(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Directory-backed store for pending upload data. Objects are written with Java serialization
 * under a file name, read back through FileObjectStore, handed out one at a time by nextFile and
 * deleted by name. Files last modified more than 86400000 ms ago are purged before nextFile picks
 * one. writeObject, deleteFile and nextFile are synchronized on the cache, so they do not
 * interleave with each other.
 */
package app.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import com.welvilio.core.ConfigManager;
import com.welvilio.util.FileUtils;
import com.welvilio.log.LogManager;
import com.welvilio.agent.android.business.util.FileObjectStore;

public final class LocalUploadCache {
    // Cache storage dir.
    public final File dir;

    public LocalUploadCache(String path) {
        this.dir = new File(path);

        // A failed mkdirs is only logged, and the cache is still built around the missing
        // directory.
        if (!this.dir.exists()) {
            if (!this.dir.mkdirs()) {
                LogManager.getLogger().error("upload local dir mk failed!");
            }
        }
    }

    /**
     * @return 保存成功 ， 失败
     */
    private boolean saveFile(String fileName, String content) {
        try {
            // Names resolve inside the cache directory, so "a.json" becomes dir/a.json.
            String fileNameStr = new File(this.dir, fileName).getAbsolutePath();
            return FileUtils.writeFile(fileNameStr, content);
        } catch (IOException e) {
            // Write errors are returned as false rather than thrown.
            return false;
        }
    }

    /**
     * Delete cache files older than a day.
     *
     * @return The cache dir, or null if it is missing.
     */
    private File deleteExpiredFiles() {
        if (this.dir.exists() && this.dir.isDirectory()) {
            // Delete any file older than 24 hours.
            File[] listFiles = this.dir.listFiles();

            for (File file : listFiles) {
                // A failure on one file is swallowed, so the remaining files are still checked.
                try {
                    // Age is measured from lastModified. A file modified 25 hours ago gives a
                    // difference above 86400000 and is deleted.
                    if ((System.currentTimeMillis() - file.lastModified()) > 86400000) {
                        file.delete();
                    }
                } catch (Throwable th) {
                }
            }
            return this.dir;
        } else {
            return null;
        }
    }

    public synchronized boolean deleteFile(String fileName) {
        // Attempt to delete the file.
        File file = new File(this.dir, fileName);
        ConfigManager.logger.info("del " + fileName + " is " + fileName);
        // Returns false when the file is missing or cannot be removed.
        return file.delete();
    }

    public synchronized void writeObject(String fileName, Object object) {
        ObjectOutputStream out;
        try {
            File f = new File(this.dir, fileName);

            // FileOutputStream truncates an existing file of the same name, so a second write
            // replaces the old object. A non-Serializable object makes the write fail, and the
            // catch below drops the error.
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(object);
            out.close();
        } catch (Throwable th) {
        }
    }

    /**
     * @param file
     * @return The deserialized object.
     */
    public static Object readObject(File file) {
        // A null input and any read failure both give null, so callers cannot tell an absent file
        // from an unreadable one.
        if (null == file) {
            return null;
        }

        Object object = null;
        try {
            object = FileObjectStore.readObject(file);
        } catch (Throwable th) {
        }

        return object;
    }

    /**
     * 查找最前面文件
     */
    public synchronized File nextFile() {
        File file;

        if (this.dir.exists() && this.dir.isDirectory()) {
            // Delete any file older than 24 hours.
            FileUtils.deleteOldFiles(this.dir.listFiles(), 86400000L);

            file = this.dir;
        } else {
            file = null;
        }

        if (null != file && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // File.listFiles defines no order, so files[0] is whichever entry the system lists
            // first. An empty or unlistable directory gives null.
            return files != null && 0 < files.length ? files[0] : null;
        } else {
            return null;
        }
    }
}

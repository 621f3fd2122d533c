package com.welvilio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileUtils {
    public static boolean writeFile(final File file, final String data)
            throws IOException {
        return writeFile(file.getAbsolutePath(), data);
    }

    public static String readFile(final String filePath) throws IOException {
        if (CommonUtils.isEmpty(filePath)) {
            return "";
        }
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bis = null;
        try {
            fis = new FileInputStream(filePath);
            isr = new InputStreamReader(fis);
            bis = new BufferedReader(isr);
            // Every line ending, including the last, becomes "\r\n": "a\nb" reads as "a\r\nb\r\n".
            // Bytes are decoded with the platform default charset.
            final StringBuilder result = new StringBuilder();
            String line;
            while ((line = bis.readLine()) != null) {
                result.append(line);
                result.append("\r\n");
            }
            return result.toString();
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            CommonUtils.closeQuietly(bis, isr, fis);
        }
    }

    public static boolean writeFile(final String filePath, final String data)
            throws IOException {
        if (CommonUtils.isEmpty(filePath)) {
            return false;
        }
        // ensureFile runs first, so empty data still creates an empty file but returns false.
        if (ensureFile(filePath) && !CommonUtils.isEmpty(data)) {
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter bos = null;
            try {
                // Opens without append, replacing any existing content.
                fos = new FileOutputStream(filePath);
                osw = new OutputStreamWriter(fos);
                bos = new BufferedWriter(osw);
                bos.write(data);
                bos.flush();
                return true;
            } catch (Throwable e) {
                throw e;
            } finally {
                CommonUtils.closeQuietly(bos, osw, fos);
            }
        }
        return false;
    }

    public static boolean ensureFile(final String path) throws IOException {
        if (CommonUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        // An existing path returns true even if it is a directory.
        if (!file.exists()) {
            final File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            // Returns false if the file appeared between the check and the create.
            return file.createNewFile();
        }
        return true;
    }

    public static String readFile(final File file) throws IOException {
        if (file == null) {
            return "";
        }
        return readFile(file.getAbsolutePath());
    }

    /**
     * A null array throws. Failures on a single file are swallowed so the remaining files are
     * still checked.
     */
    public static void deleteOldFiles(final File[] files, final long time) {
        for (final File file : files) {
            try {
                final long lastModifyTime = file.lastModified();
                final long currentTime = System.currentTimeMillis();
                // files older than one day are removed
                if (currentTime - lastModifyTime > 86400000L) {
                    file.delete();
                }
            } catch (Throwable t) {
            }
        }
    }
}

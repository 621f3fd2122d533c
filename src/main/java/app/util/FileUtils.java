package app.util;

import android.content.Context;

import app.base.BaseDatabase;
import app.util.log.LogUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils extends BaseDatabase {

    /**
     * Appends content as one line to path + fileName + ".txt", creating the directory and file
     * when absent. It returns false on any exception instead of throwing.
     */
    public static boolean appendLine(String path, String content, String fileName) {
        boolean success = true;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // No separator is inserted, so path must end with one: "logs/" and "a" give
            // "logs/a.txt".
            String path2 = path + fileName + ".txt";
            File file2 = new File(path2);
            if (!file2.exists()) {
                file2.createNewFile();
            }
            // The true flag opens in append mode, so earlier lines are kept and each call adds
            // content plus a line break.
            FileWriter fileWriter = new FileWriter(file2, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Returns "" when the internal file is missing or unreadable; the error is only logged, so an
     * empty file and a failure look the same.
     */
    public static String readInternalFile(Context context, String fileName) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String result = "";
        try {
            inputStream = context.openFileInput(fileName);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            // 输出到输出流然后才转成字节数组，最后在转成字符串
            byte[] data = outputStream.toByteArray();
            // Bytes are decoded with the platform default charset, the same one writeInternalFile
            // encodes with.
            result = new String(data);
        } catch (Exception e) {
            // 捕捉异常
            LogUtils.logError(FileUtils.class, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(FileUtils.class, e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(FileUtils.class, e);
                }
            }
        }
        return result;
    }

    public static boolean deletePath(String dirOrPath) {
        try {
            File file = new File(dirOrPath);
            if (!file.exists()) {
                return false;
            }
            // Directories go through the recursive delete; anything else is treated as a single
            // file.
            return file.isFile() ? deleteSingleFile(dirOrPath) : deleteDirectory(dirOrPath);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteDirectory(String path) {
        try {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            File dirFile = new File(path);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] listFiles = dirFile.listFiles();
                boolean flag = true;
                // Stops at the first child that fails. Entries already removed stay removed, and
                // the directory itself is kept.
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        flag = deleteSingleFile(listFiles[i].getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    } else {
                        flag = deleteDirectory(listFiles[i].getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    }
                }
                if (!flag) {
                    System.out.println("删除目录失败");
                    return false;
                }
                // File.delete removes only empty directories, so every child has to be gone first.
                if (dirFile.delete()) {
                    System.out.println("删除目录" + path + "成功！");
                    return true;
                }
                System.out.println("删除目录" + path + "失败！");
                return false;
            }
            System.out.println("删除目录失败" + path + "目录不存在！");
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean deleteSingleFile(String path) {
        try {
            File file = new File(path);
            // Only regular files qualify; a directory path falls through to false.
            if (file.isFile() && file.exists()) {
                file.delete();
                System.out.println("删除单个文件" + path + "成功！");
                return true;
            }
            System.out.println("删除单个文件" + path + "失败！");
        } catch (Exception e) {
        }
        return false;
    }

    public static String readFile(String filePath) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        String result = "";
        try {
            File f = new File(filePath);
            // A missing file returns "" without logging, the same result as a logged read failure.
            if (!f.exists()){
                return "";
            }
            fileInputStream = new FileInputStream(f);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            while (true) {
                int length = fileInputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, length);
            }
            // 输出到输出流然后才转成字节数组，最后在转成字符串
            byte[] data = byteArrayOutputStream.toByteArray();
            result = new String(data);
        } catch (Exception ex) {
            // 捕捉异常
            LogUtils.logError(FileUtils.class, ex);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(FileUtils.class, e);
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(FileUtils.class, e);
                }
            }
        }
        return result;
    }

    public static void writeInternalFile(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing content rather than
            // appending.
            out = context.openFileOutput(fileName, 0);
            out.write(content.getBytes());
        } catch (Exception e) {
            LogUtils.logError(FileUtils.class, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.logError(FileUtils.class, e);
                }
            }
        }
    }

    public static void deleteInternalFile(Context context, String fileName) {
        try {
            context.deleteFile(fileName);
        } catch (Exception e) {
            LogUtils.logError(FileUtils.class, e);
        }
    }

    public static boolean renameFile(String sourcePath, String destPath) {
        try {
            // Null or blank paths are rejected before they reach the File constructor, which
            // throws on null.
            if (sourcePath == null || sourcePath.trim().equals("")) {
                return false;
            }
            if (destPath == null || destPath.trim().equals("")) {
                return false;
            }
            File file = new File(sourcePath);
            if (!file.exists()) {
                return false;
            }
            File newFile = new File(destPath);
            // Never overwrites: an existing destination, file or directory, makes the rename fail.
            if (newFile.isDirectory() || newFile.exists()) {
                return false;
            }
            // renameTo reports failure as false rather than an exception, for example when moving
            // across file systems.
            return file.renameTo(new File(destPath));
        } catch (Exception e) {
            LogUtils.logError(FileUtils.class, e);
        }
        return false;
    }
}

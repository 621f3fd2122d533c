package com.welvilio.agent.android.business.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileObjectStore {
    /**
     * Failures propagate to the caller, unlike the other methods here, which swallow them.
     */
    public static void saveObject(Object obj, File file) throws Exception {
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
        objectOutputStream.writeObject(obj);
        objectOutputStream.close();
    }

    /**
     * Returns null for any failure, including a missing file or an incompatible class, so a null
     * result cannot be told apart from a stored null.
     */
    public static Object readObject(File file) {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
            Object obj = objectInputStream.readObject();
            objectInputStream.close();
            return obj;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * A failed write is silently ignored and the caller gets no signal.
     */
    public static void saveJson(File file, Object obj) {
        // Encodes with the platform default charset; readJson decodes with the same default, so
        // both sides depend on one charset.
        byte[] bytes = new Gson().toJson(obj).getBytes();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
        } catch (IOException unused) {
        }
    }

    /**
     * Returns null on any read or parse failure.
     */
    public static Object readJson(File file, Class<?> cls) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Bytes are decoded only after the whole file is collected, so a multi-byte character
            // split across two 1024-byte reads still decodes correctly.
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    fileInputStream.close();
                    return new Gson().fromJson(sb.toString(), (Class<Object>) cls);
                }
                sb.write(buffer, 0, read);
            }
        } catch (Throwable unused) {
            return null;
        }
    }
}

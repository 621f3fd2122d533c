/*
 * Holds a text header and a byte body as one serializable pair; the private getText returns an
 * empty string in place of null text.
 */
package com.welvilio.config;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 基础的数据传输载体
 */
public final class DataPayload implements Serializable {

    public String text;
    public byte[] bytes;

    public DataPayload(String head, byte[] body) {
        this.text = head;
        this.bytes = body;
    }

    private void setText(String text) {
        this.text = text;
    }

    private String getText() {
        return text == null ? "" : text;
    }

    private byte[] getBytes() {
        return bytes;
    }

    private void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public final boolean isValid() {
        if (!TextUtils.isEmpty(text)) {
            // Needs non-empty text and at least two bytes, so a one-byte body counts as invalid.
            return !(bytes == null || bytes.length <= 1);
        }
        return false;
    }
}

/*
 * Checked exception that can carry a message, a cause, or both; the message-only form passes a
 * null cause.
 */
package com.welvilio.util;

public final class SdkException extends Exception {
    public SdkException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public SdkException(final String message) {
        this(message, null);
    }

    public SdkException(final Throwable cause) {
        super(cause);
    }
}

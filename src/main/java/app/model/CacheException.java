/*
 * An IOException subtype for cache failures, with or without a message.
 */
package app.model;

import java.io.IOException;

public class CacheException extends IOException {
    public CacheException() {
        super();
    }

    public CacheException(String message) {
        super(message);
    }
}

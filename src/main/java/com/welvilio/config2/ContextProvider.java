/*
 * Declares a contract for objects exposing a status code, name, Android Context and release
 * operation.
 */
package com.welvilio.config2;

import android.content.Context;

public interface ContextProvider {
    int getStatus();
    String getName();
    Context getContext();
    void release();
}

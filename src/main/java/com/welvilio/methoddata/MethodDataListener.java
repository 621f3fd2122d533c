/*
 * Callback interface that hands one RequestRecord of traced method data to its implementer.
 */
package com.welvilio.methoddata;

public interface MethodDataListener {
    void onMethodData(RequestRecord requestRecord);
}

/*
 * Holds one process-wide ProxyLogger. setLogger swaps the proxy's delegate rather than the proxy,
 * so references returned earlier by getLogger keep working.
 */
package com.welvilio.log;

public final class LogManager {
    public static ProxyLogger logger;

    static {
        LogManager.logger = new ProxyLogger();
    }

    public static Logger getLogger() {
        return LogManager.logger;
    }

    public static void setLogger(final Logger delegate) {
        LogManager.logger.setDelegate(delegate);
    }
}

/*
 * Static shortcuts that pass one message string to the shared proxy logger from LogManager, each
 * first checking ConfigManager's logEnabled flag. Messages go through with an empty argument
 * array, so the receiving logger still runs them through String.format.
 */
package com.welvilio.log;

import com.welvilio.core.ConfigManager;

public final class LogHelper {
    public static Logger logger;

    static {
        // Holds the proxy itself, so later LogManager.setLogger calls take effect here without
        // reassigning this field.
        LogHelper.logger = LogManager.getLogger();
    }

    public static void info(final String msg) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            LogHelper.logger.info(msg, new Object[0]);
        }
    }

    public static void warn(final String msg) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            LogHelper.logger.warn(msg, new Object[0]);
        }
    }

    public static void error(final String msg) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            LogHelper.logger.error(msg, new Object[0]);
        }
    }

    public static void debug(final String msg) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            LogHelper.logger.debug(msg, new Object[0]);
        }
    }

    public static void exception(final String msg, final Throwable throwable) {
        if (ConfigManager.getInstance().logEnabled.get()) {
            LogHelper.logger.exception(msg, throwable);
        }
    }
}

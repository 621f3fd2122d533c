package app.base;

import app.util.log.LogUtils;

/**
 * 带日志输出的基础对象
 */
public class BaseDatabase {

    public void logMsg(String message) {
        LogUtils.log(getClass(), message);
    }

    public void logErr(Throwable e) {
        LogUtils.logError(getClass(), e);
    }
}

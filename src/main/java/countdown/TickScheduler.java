package countdown;

import countdown.listener.TickListener;

/**
 * 定时器
 */
public abstract class TickScheduler {

    /**
     * 停止调度
     */
    public abstract void stop();

    /**
     * 添加监听
     *
     * @param listener 监听
     */
    public abstract void addListener(TickListener listener);

    /**
     * 开始调度
     */
    public abstract void start();

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    public abstract void removeListener(TickListener listener);

    /**
     * 取消待执行的调度
     */
    public abstract void cancel();
}

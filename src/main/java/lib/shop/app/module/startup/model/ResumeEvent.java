package lib.shop.app.module.startup.model;

/**
 * 应用从后台回到前台
 */
public class ResumeEvent {
    /** 在后台停留的时长（毫秒） */
    public final long backgroundMillis;

    public ResumeEvent(long backgroundMillis) {
        this.backgroundMillis = backgroundMillis;
    }
}

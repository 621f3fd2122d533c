package lib.shop.app.module.startup.listener;

import lib.shop.app.module.startup.model.ResumeEvent;

public interface ResumeListener {
    void onResumed(ResumeEvent event);
}

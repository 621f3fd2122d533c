package app.update.callback;

import app.update.bean.UpdateInfo;

/**
 * 更新回调
 */
public interface UpdateCallback {
    /**
     * 请求版本信息,如果有则是请求回的版本信息,没有则是 null
     */
    void onUpdateInfo(UpdateInfo bean);
}

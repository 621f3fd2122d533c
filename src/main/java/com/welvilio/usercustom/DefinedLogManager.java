/*
 * Buffers member-id and defined-info pairs as timestamped beans in a synchronized list capped at
 * 50, dropping the oldest. takeLogs copies and clears the list under its lock. All three methods
 * are private.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedLogBean;
import com.welvilio.core.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DefinedLogManager {
    public static final int MAX_LOG_COUNT = 50;

    public final List<DefinedLogBean> logs = Collections.synchronizedList(new ArrayList<DefinedLogBean>());

    private void addLog(String mermberId, String defineInfo) {
        // Only nulls are rejected; empty strings are still logged.
        if (mermberId == null || defineInfo == null) {
            return;
        }
        DefinedLogBean definedLogBean = new DefinedLogBean();
        definedLogBean.mMemberId = mermberId;
        definedLogBean.mDefineInfo = defineInfo;
        definedLogBean.mStartTimeUs = ConfigManager.currentTimeUs();
        // The 51st log evicts the one at index 0, keeping at most 50.
        if (logs.size() >= MAX_LOG_COUNT) {
            logs.remove(0);
        }
        logs.add(definedLogBean);
    }

    private void clearLogs() {
        if (logs != null && logs.size() > 0) {
            logs.clear();
        }
    }

    private  List<DefinedLogBean> takeLogs(){
        synchronized (logs){
            ArrayList arrayList = new ArrayList(logs);
            logs.clear();
            return arrayList;
        }
    }

}

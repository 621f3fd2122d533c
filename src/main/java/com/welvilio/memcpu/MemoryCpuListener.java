/*
 * Callback interface through which one memory and CPU sample is delivered as a MemoryCpuInfoBean.
 */
package com.welvilio.memcpu;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;

public interface MemoryCpuListener {
    void onMemoryCpuSampled(MemoryCpuInfoBean memoryCpuInfoBean);
}

package com.welvilio.resource;

/**
 * 记录监听器
 */
public interface RecordListener {
    /**
     * 记录
     * 
     * @param resourceRecord--资源记录
     */
    void onRecord(ResourceRecord resourceRecord);
}

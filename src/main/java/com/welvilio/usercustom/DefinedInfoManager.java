package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buffers info entries per key in two pools of at most MAX_INFO_COUNT keys each. The session pool
 * is emptied when read; the persistent pool is only copied.
 */
public final class DefinedInfoManager {
    public final Map<String, DefinedInfoBean> infoMap = new ConcurrentHashMap();
    public final Map<String, DefinedInfoBean> sessionInfoMap = new ConcurrentHashMap();
    public List<String> infoKeys = new ArrayList();
    public List<String> sessionInfoKeys = new ArrayList();
    public String uniqueFlag;
    public String customAttributes;
    public static final int MAX_INFO_COUNT = 200;

    /**
     * The first call for a key creates its bean with one content item. Later calls add more items
     * under the same bean. The key list keeps insertion order so that the oldest key can be
     * evicted.
     */
    public static void addInfoEntry(String customerUniqueFlag, String bussnessInfo, Map<String, DefinedInfoBean> map, List<String> list) {
        DefinedInfoBean definedInfoBean = map.get(customerUniqueFlag);
        if (definedInfoBean == null) {
            definedInfoBean = new DefinedInfoBean();
            definedInfoBean.mCustomerUniqueFlag = customerUniqueFlag;
            ArrayList arrayList = new ArrayList();
            DefinedContentBean definedContentBean = new DefinedContentBean();
            definedContentBean.mBusniessContent = bussnessInfo;
            arrayList.add(definedContentBean);
            // The new key is appended before the eviction check, so list.get(0) is still the
            // oldest key. With 200 keys stored, adding a 201st drops the first key and leaves 200.
            if (list != null) {
                list.add(customerUniqueFlag);
            }
            definedInfoBean.mDefinedContentBeans = arrayList;
            // Evict the oldest key once the map is full
            if (map.size() >= MAX_INFO_COUNT && list != null && list.size() > 0) {
                map.remove(list.get(0));
                list.remove(0);
            }
            map.put(customerUniqueFlag, definedInfoBean);
            return;
        }
        // An existing key gets new content with no count limit, and its eviction position does not
        // move.
        List<DefinedContentBean> contentBeans = definedInfoBean.mDefinedContentBeans;
        DefinedContentBean newContentBean = new DefinedContentBean();
        newContentBean.mBusniessContent = bussnessInfo;
        contentBeans.add(newContentBean);
    }

    public final void addInfo(String customerUniqueFlag, String bussnessInfo, boolean isSession) {
        if (customerUniqueFlag == null || bussnessInfo == null) {
            return;
        }
        if (isSession) {
            addInfoEntry(customerUniqueFlag, bussnessInfo, sessionInfoMap, sessionInfoKeys);
            return;
        }
        addInfoEntry(customerUniqueFlag, bussnessInfo, infoMap, infoKeys);
    }

    public final void setUniqueFlag(String flag) {
        uniqueFlag = flag;
    }

    public final String getUniqueFlag() {
        return uniqueFlag;
    }

    public final void setCustomAttributes(String attributes) {
        customAttributes = attributes;
    }

    public final void putCustomAttributes(Map<String, Object> map) {
        customAttributes = toJson(map);
    }

    public static String toJson(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Values that are not strings or numbers are stored as their toString() text, so a
            // Boolean becomes "true". A null value stays null.
            if (value != null && !(value instanceof String) && !(value instanceof Number)) {
                value = value.toString();
            }
            // An entry that put rejects, such as a NaN number, is dropped silently.
            try {
                jsonObject.put(key, value);
            } catch (JSONException ignore) {
            }
        }
        sb.append(jsonObject.toString());
        return sb.toString();
    }

    public final String getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Session entries come first, followed by the persistent ones.
     */
    public final List<DefinedInfoBean> takeAllInfos() {
        List<DefinedInfoBean> copySessionInfos = takeSessionInfos();
        copySessionInfos.addAll(copyInfos());
        return copySessionInfos;
    }

    private List<DefinedInfoBean> takeSessionInfos() {
        synchronized (sessionInfoMap) {
            ArrayList arrayList = new ArrayList(sessionInfoMap.values());
            // The key list is cleared together with the map so that eviction order matches the map
            // contents.
            sessionInfoMap.clear();
            sessionInfoKeys.clear();
            return arrayList;
        }
    }

    private List<DefinedInfoBean> copyInfos() {
        synchronized (infoMap) {
            return new ArrayList(infoMap.values());
        }
    }

    public final void clearInfos() {
        if (sessionInfoMap.size() > 0) {
            sessionInfoMap.clear();
        }
        if (infoMap.size() > 0) {
            infoMap.clear();
        }
        sessionInfoKeys.clear();
        infoKeys.clear();
    }

}

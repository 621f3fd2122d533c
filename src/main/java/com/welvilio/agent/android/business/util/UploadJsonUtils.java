package com.welvilio.agent.android.business.util;

import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.welvilio.log.LogManager;

public final class UploadJsonUtils {
    /**
     * Rewrites the bean lists inside the upload data into a header row of keys followed by value rows (the Java arrays
     * wrapped as JSON arrays).
     */
    public static String reformatUploadData(String str, boolean flag) {
        // Expects a root object "udr" holding an array "d" of objects. If either is missing, or
        // any element of "d" is not an object, the whole call logs an error and returns null.
        JSONObject udr = null;
        try {
            JSONObject root = new JSONObject(str);
            udr = root.getJSONObject("udr");
            JSONArray dataArray = udr.getJSONArray("d");
            int length = dataArray.length();
            JSONArray resultArray = new JSONArray();
            // Each section below is converted in its own try block. A missing key or a malformed
            // section only logs at debug level and leaves that section as it was, while the other
            // sections still convert.
            for (int i = 0; i < length; i++) {
                JSONObject item = dataArray.getJSONObject(i);
                try {
                    JSONArray source = item.getJSONArray("nr");
                    // An empty list is left as is, with no header row. For two beans the result
                    // has three rows: KEYS, then the values of each bean in that order.
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        converted.put(JSONObject.wrap(NetResultBean.KEYS));
                        for (int j = 0; j < source.length(); j++) {
                            converted.put(JSONObject.wrap(NetResultBean.getNetResultValues(source.getJSONObject(j))));
                        }
                        // The replacement is installed only after every entry has converted, so a
                        // failure midway keeps the original "nr" array.
                        item.remove("nr");
                        item.put("nr", converted);
                    }
                } catch (Throwable e) {
                    // Only this section guards its own logging. If the debug call itself throws,
                    // the whole method returns null instead of continuing.
                    try {
                        LogManager.getLogger().debug("parse nr exception : %s", e.toString());
                    } catch (Throwable logError) {
                        LogManager.getLogger().error("parse Upload data exception", logError);
                        return null;
                    }
                }
                try {
                    JSONArray source = item.getJSONArray("wi");
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        converted.put(JSONObject.wrap(WebViewInfoBean.KEYS));
                        for (int j = 0; j < source.length(); j++) {
                            converted.put(JSONObject.wrap(WebViewInfoBean.getWebViewInfoValues(source.getJSONObject(j))));
                        }
                        item.remove("wi");
                        item.put("wi", converted);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse wi exception :%s", e.toString());
                }
                try {
                    JSONArray source = item.getJSONArray("we");
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        converted.put(JSONObject.wrap(WebViewErrorBean.KEYS));
                        for (int j = 0; j < source.length(); j++) {
                            converted.put(JSONObject.wrap(WebViewErrorBean.getWebViewErrorValues(source.getJSONObject(j))));
                        }
                        item.remove("we");
                        item.put("we", converted);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse we exception :%s", e.toString());
                }
                try {
                    // Unlike the other sections, this one has no length check. An empty "i" is
                    // replaced with a new empty array, and a missing one is skipped by the catch.
                    JSONArray infoArray = item.getJSONArray("i");
                    JSONArray convertedInfos = new JSONArray();
                    for (int j = 0; j < infoArray.length(); j++) {
                        JSONObject info = infoArray.getJSONObject(j);
                        // The four nested lists are optional. optJSONArray yields null for a
                        // missing or non-array value, and that list is left untouched.
                        JSONArray threadInfos = info.optJSONArray("ti");
                        if (threadInfos != null && threadInfos.length() > 0) {
                            JSONArray threadValues = new JSONArray();
                            threadValues.put(JSONObject.wrap(ThreadInfoBean.KEYS));
                            for (int k = 0; k < threadInfos.length(); k++) {
                                threadValues.put(JSONObject.wrap(ThreadInfoBean.getThreadInfoValues(threadInfos.getJSONObject(k))));
                            }
                            // Each info object is changed in place. If a later entry throws,
                            // earlier entries stay converted inside the original "i" array, even
                            // though the new array is never installed.
                            info.remove("ti");
                            info.put("ti", threadValues);
                        }
                        JSONArray methodInfos = info.optJSONArray("mi");
                        if (methodInfos != null && methodInfos.length() > 0) {
                            JSONArray methodValues = new JSONArray();
                            methodValues.put(JSONObject.wrap(MethodInfoBean.KEYS));
                            for (int k = 0; k < methodInfos.length(); k++) {
                                methodValues.put(JSONObject.wrap(MethodInfoBean.getMethodInfoValues(methodInfos.getJSONObject(k))));
                            }
                            info.remove("mi");
                            info.put("mi", methodValues);
                        }
                        JSONArray memoryCpuInfos = info.optJSONArray("mc");
                        if (memoryCpuInfos != null && memoryCpuInfos.length() > 0) {
                            JSONArray memoryCpuValues = new JSONArray();
                            memoryCpuValues.put(JSONObject.wrap(MemoryCpuInfoBean.KEYS));
                            for (int k = 0; k < memoryCpuInfos.length(); k++) {
                                memoryCpuValues.put(JSONObject.wrap(MemoryCpuInfoBean.getMemoryCpuInfoValues(memoryCpuInfos.getJSONObject(k))));
                            }
                            info.remove("mc");
                            info.put("mc", memoryCpuValues);
                        }
                        JSONArray userTracks = info.optJSONArray("ut");
                        if (userTracks != null && userTracks.length() > 0) {
                            JSONArray userTrackValues = new JSONArray();
                            userTrackValues.put(JSONObject.wrap(UserTrackBean.KEYS));
                            for (int k = 0; k < userTracks.length(); k++) {
                                userTrackValues.put(JSONObject.wrap(UserTrackBean.getUserTrackValues(userTracks.getJSONObject(k))));
                            }
                            info.remove("ut");
                            info.put("ut", userTrackValues);
                        }
                        convertedInfos.put(info);
                    }
                    item.remove("i");
                    item.put("i", convertedInfos);
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse ir exception :%s", e.toString());
                }
                try {
                    JSONArray source = item.getJSONArray("ti");
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        for (int j = 0; j < source.length(); j++) {
                            JSONObject entry = source.getJSONObject(j);
                            // Every entry must hold "tc", and a missing one aborts the whole "ti"
                            // section. An empty "tc" still gets a header row, giving a one-row
                            // table.
                            JSONArray contents = entry.getJSONArray("tc");
                            JSONArray contentValues = new JSONArray();
                            contentValues.put(JSONObject.wrap(DefinedContentBean.KEYS));
                            for (int k = 0; k < contents.length(); k++) {
                                contentValues.put(JSONObject.wrap(DefinedContentBean.getDefinedContentValues(contents.getJSONObject(k))));
                            }
                            entry.remove("tc");
                            entry.put("tc", contentValues);
                            converted.put(entry);
                        }
                        item.remove("ti");
                        item.put("ti", converted);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse ti exception   %s", e.toString());
                }
                try {
                    JSONArray source = item.getJSONArray("ut");
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        converted.put(JSONObject.wrap(UserTrackBean.KEYS));
                        for (int j = 0; j < source.length(); j++) {
                            converted.put(JSONObject.wrap(UserTrackBean.getUserTrackValues(source.getJSONObject(j))));
                        }
                        item.remove("ut");
                        item.put("ut", converted);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse nr exception :%s", e.toString());
                }
                try {
                    JSONArray source = item.getJSONArray("dci");
                    if (source.length() > 0) {
                        // Entries are rewritten in place in the original array, so "dci" is put
                        // back as the same array. A failure partway leaves the earlier entries
                        // converted.
                        for (int j = 0; j < source.length(); j++) {
                            JSONObject entry = source.getJSONObject(j);
                            JSONArray userTracks = entry.getJSONArray("ut");
                            JSONArray userTrackValues = new JSONArray();
                            userTrackValues.put(JSONObject.wrap(UserTrackBean.KEYS));
                            for (int k = 0; k < userTracks.length(); k++) {
                                userTrackValues.put(JSONObject.wrap(UserTrackBean.getUserTrackValues(userTracks.getJSONObject(k))));
                            }
                            entry.remove("ut");
                            entry.put("ut", userTrackValues);
                            source.put(j, entry);
                        }
                        item.remove("dci");
                        item.put("dci", source);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse ti exception   %s", e.toString());
                }
                try {
                    JSONArray source = item.getJSONArray("l");
                    if (source.length() > 0) {
                        JSONArray converted = new JSONArray();
                        for (int j = 0; j < source.length(); j++) {
                            JSONObject entry = source.getJSONObject(j);
                            // As in "dci", each entry must hold "ut", and an empty "ut" becomes
                            // just the header row.
                            JSONArray userTracks = entry.getJSONArray("ut");
                            JSONArray userTrackValues = new JSONArray();
                            userTrackValues.put(JSONObject.wrap(UserTrackBean.KEYS));
                            for (int k = 0; k < userTracks.length(); k++) {
                                userTrackValues.put(JSONObject.wrap(UserTrackBean.getUserTrackValues(userTracks.getJSONObject(k))));
                            }
                            entry.remove("ut");
                            entry.put("ut", userTrackValues);
                            converted.put(entry);
                        }
                        item.remove("l");
                        item.put("l", converted);
                    }
                } catch (Throwable e) {
                    LogManager.getLogger().debug("parse ir exception: %s", e.toString());
                }
                // The item is the same object taken from "d", mutated in place.
                resultArray.put(item);
            }
            udr.remove("d");
            udr.put("d", resultArray);
            root.remove("udr");
            root.put("udr", udr);
            return root.toString();
        } catch (Throwable e) {
            LogManager.getLogger().error("parse Upload data exception", e);
            return null;
        }
    }

    /**
     * Unlike JSONObject's own opt methods, these helpers never take a caller default. A missing
     * key or an unconvertible value gives 0, false, null or an empty string.
     */
    public static long optLong(JSONObject jsonObject, String str) {
        long defaultValue = 0;
        try {
            return jsonObject.getLong(str);
        } catch (JSONException unused) {
            return defaultValue;
        }
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String str) {
        try {
            return jsonObject.getJSONArray(str);
        } catch (JSONException unused) {
            return null;
        }
    }

    public static int optInt(JSONObject jsonObject, String str) {
        try {
            return jsonObject.getInt(str);
        } catch (JSONException unused) {
            return 0;
        }
    }

    public static double optDouble(JSONObject jsonObject, String str) {
        double d = 0.0d;
        try {
            return jsonObject.getDouble(str);
        } catch (JSONException unused) {
            return d;
        }
    }

    public static boolean optBoolean(JSONObject jsonObject, String str) {
        try {
            return jsonObject.getBoolean(str);
        } catch (JSONException unused) {
            return false;
        }
    }

    public static float optFloat(JSONObject jsonObject, String str) {
        try {
            // The double is narrowed to float, so large or precise values round: 16777217 comes
            // back as 16777216.0.
            return (float) jsonObject.getDouble(str);
        } catch (JSONException unused) {
            return 0.0f;
        }
    }

    /**
     * A missing key yields an empty string rather than null, so a null check cannot detect
     * absence.
     */
    public static Object optObject(JSONObject jsonObject, String str) {
        try {
            return jsonObject.get(str);
        } catch (JSONException unused) {
            return "";
        }
    }

    public static String optString(JSONObject jsonObject, String str) {
        try {
            return jsonObject.getString(str);
        } catch (JSONException unused) {
            return "";
        }
    }
}

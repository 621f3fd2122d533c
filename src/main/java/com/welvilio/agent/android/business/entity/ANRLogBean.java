package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson uses the short keys below, so renaming a field keeps the JSON format but changing a key
 * breaks it.
 */
public class ANRLogBean {

    @SerializedName("at")
    public String mAnrThread;
    @SerializedName("cb")
    public String mCausedBy;
    @SerializedName("atr")
    public String mAnrTrace;
    @SerializedName("am")
    public String mAnrMessage;
    @SerializedName("aty")
    public String mAnrType;
    @SerializedName("ap")
    public String mAnrPart;

    @Override
    public String toString() {
        // One field per line; a null field prints as 'null' in quotes.
        return "ANRLogBean{" + "mAnrThread='" + mAnrThread + '\'' + ", \nmCausedBy='" + mCausedBy + '\'' + ", \nmAnrTrace='" + mAnrTrace + '\'' + ", \nmAnrMessage='" + mAnrMessage + '\'' + ", \nmAnrType='" + mAnrType + '\'' + ", \nmAnrPart='" + mAnrPart + '\'' + '}';
    }
}

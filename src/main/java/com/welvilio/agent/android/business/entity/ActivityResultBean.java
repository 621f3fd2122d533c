package com.welvilio.agent.android.business.entity;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/** Upload bean (Gson, short keys). */
public class ActivityResultBean {
    @SerializedName("ct")
    public long mCreateTimeUs;
    @SerializedName("st")
    public long mStartTimeUs;
    @SerializedName("lt")
    public long mLaunchTimeUs;
    @SerializedName("et")
    public long mEndTimeUs;
    @SerializedName("n")
    public String mActivityName;
    @SerializedName("id")
    public String mActivityId;
    @SerializedName("q")
    public boolean mIsQuit;
    @SerializedName("fr")
    public List<FragmentResultBean> mFragmentResults;

    /** Empties the bean so it can take the next activity. */
    public void clear() {
        mCreateTimeUs = 0;
        mStartTimeUs = 0;
        mLaunchTimeUs = 0;
        mEndTimeUs = 0;
        mActivityName = null;
        mActivityId = null;
        mIsQuit = false;
        mFragmentResults = null;
    }

    public static class FragmentResultBean {
        @SerializedName("ct")
        public long mCreateTimeUs;
        @SerializedName("st")
        public long mStartTimeUs;
        @SerializedName("lt")
        public long mLoadTimeUs;
        @SerializedName("et")
        public long mEndTimeUs;
        @SerializedName("n")
        public String mFragmentName;
    }

    @Override
    public String toString() {
        return "ActivityResultBean{" + "mCreateTimeUs=" + mCreateTimeUs + ", " + "mStartTimeUs=" + mStartTimeUs + ", " + "mLaunchTimeUs=" + mLaunchTimeUs + ", " + "mEndTimeUs=" + mEndTimeUs + ", " + "mActivityName=" + mActivityName + ", " + "mActivityId=" + mActivityId + ", " + "mIsQuit=" + mIsQuit + ", " + "mFragmentResults=" + mFragmentResults + "}";
    }
}

/*
 * Holds one traced method event as a Parcelable record so it can travel between components. It
 * stores its data in fields inherited from ComponentInfo: className holds the method name, pid the
 * method type, tid the phase and startTime the time. It adds its own fields for a URL, a view id,
 * the view's class and text, and a fragment hash code. The parcel writer and the Parcel
 * constructor must handle the same fourteen values in the same order.
 */
package com.welvilio.methoddata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.dispatch.ComponentInfo;

/**
 * The getters below give inherited ComponentInfo fields a method-data meaning, so a reader should
 * read the field mapping from the getters, not the field names.
 */
public final class RequestRecord extends ComponentInfo implements Parcelable {

    /** Method names of the activity lifecycle records sent by the hooks. */
    public static final String ACTIVITY_CREATE_NAME = "onCreate";
    public static final String ACTIVITY_START_NAME = "onStart";
    /**
     * ACTIVITY_END_NAME below has this same value, so a record named onResume matches both the
     * resume check and the end check.
     */
    public static final String ACTIVITY_RESUME_NAME = "onResume";
    /** The end of this method closes an interaction (the activity is on screen). */
    public static final String ACTIVITY_END_NAME = "onResume";

    /**
     * Both getUrl and getRequestUrl return this field.
     */
    public String url;
    /**
     * Stays 0 until a setter or the parcel assigns it.
     */
    public int fragmentHashCode;
    public String viewId;
    public String tagInfo;
    public String extraMessage;

    public RequestRecord() {
    }

    private int getFragmentHashCode() {
        return fragmentHashCode;
    }

    private void resetFields() {
        name = null;
        className = null;
        pid = -1;
        url = null;
        tid = -1;
        startTime = 0;
        viewId = "";
        tagInfo = "";
        extraMessage = "";
        fragmentHashCode = 0;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {
        this.fragmentHashCode = fragmentHashCode;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public final void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public final String getUrl() {
        return url;
    }

    public final String getViewId() {
        return viewId;
    }

    public final String getTagInfo() {
        return tagInfo;
    }

    public final String getExtraMessage() {
        return extraMessage;
    }

    /** The traced method (e.g. "onClick"). */
    public final String getMethodName() {
        // The inherited className field holds the traced method name here, not a class name.
        return className;
    }

    /** Method type: 5 = click. */
    public final int getType() {
        // The inherited pid field carries the method type, so a click record has pid 5.
        return pid;
    }

    /** 0 = entering the method, 1 = leaving it. */
    public final int getPhase() {
        // The inherited tid field carries the phase, for example 0 when the method is entered and
        // 1 when it is left.
        return tid;
    }

    /** Uptime in ms of the enter / end. */
    public final long getTime() {
        return startTime;
    }

    /** Text of the clicked view (extraMessage). */
    public final String getViewText() {
        return extraMessage;
    }

    /** Class of the clicked view (tagInfo). */
    public final String getViewClass() {
        return tagInfo;
    }

    public final String getRequestUrl() {
        return url;
    }

    @Override
    public final String toString() {
        // Inherited fields are labeled by their data meaning: packageName prints as fragmentName,
        // endTime as threadId, reason as threadName and state as isMain.
        return "MethodData{" + "url='" + url + '\'' +
                ", fragmentHashCode=" + fragmentHashCode +
                ", viewId='" + viewId + '\'' +
                ", tagInfo='" + tagInfo + '\'' +
                ", extraMessage='" + extraMessage + '\'' +
                ", activityName='" + name + '\'' +
                ", fragmentName='" + packageName + '\'' +
                ", methodName='" + className + '\'' +
                ", methodType=" + pid +
                ", methodStatus=" + tid +
                ", methodTime=" + startTime +
                ", threadId=" + endTime +
                ", threadName='" + reason + '\'' +
                ", isMain=" + state +
                '}';
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; for example, fragmentHashCode
        // is the ninth value both written and read.
        dest.writeString(name);
        dest.writeString(className);
        dest.writeInt(pid);
        dest.writeInt(tid);
        dest.writeLong(startTime);
        dest.writeString(viewId);
        dest.writeString(tagInfo);
        dest.writeString(extraMessage);
        dest.writeInt(fragmentHashCode);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeLong(endTime);
        dest.writeString(reason);
        dest.writeInt(state);
    }

    /**
     * Reads values in the order writeToParcel wrote them. Reordering either side would shift
     * values into the wrong fields, such as a view id landing in tagInfo.
     */
    public RequestRecord(Parcel in) {
        this.name = in.readString();
        this.className = in.readString();
        this.pid = in.readInt();
        this.tid = in.readInt();
        this.startTime = in.readLong();
        this.viewId = in.readString();
        this.tagInfo = in.readString();
        this.extraMessage = in.readString();
        this.fragmentHashCode = in.readInt();
        this.url = in.readString();
        this.packageName = in.readString();
        this.endTime = in.readLong();
        this.reason = in.readString();
        this.state = in.readInt();
    }

    /**
     * Android's Parcel machinery finds this field by the name CREATOR to rebuild records from a
     * parcel.
     */
    public static Parcelable.Creator<RequestRecord> CREATOR = new Parcelable.Creator<RequestRecord>() {

        @Override
        public final RequestRecord createFromParcel(Parcel source) {
            return new RequestRecord(source);
        }

        @Override
        public final RequestRecord[] newArray(int size) {
            // The returned array holds size null entries, which the caller fills in.
            return new RequestRecord[size];
        }
    };
}

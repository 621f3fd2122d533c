package com.welvilio.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.dispatch.ComponentInfo;

/**
 * One resource load seen by the hooks (a bitmap decode): the loading method (className), the resource
 * identifier and name, the phase (tid: 0 start, 1 end) and the uptime in ms (startTime).
 */
public final class ResourceRecord extends ComponentInfo {
	private int identifier;
	private String resourceName;

	public ResourceRecord() {
	}

	public ResourceRecord(Parcel in) {
		this.name = in.readString();
		this.className = in.readString();
		this.tid = in.readInt();
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.identifier = in.readInt();
		this.resourceName = in.readString();
	}

	public final int getIdentifier() {
		return identifier;
	}

	public final void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public final String getResourceName() {
		return resourceName;
	}

	public final void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(className);
		dest.writeInt(tid);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(identifier);
		dest.writeString(resourceName);
	}

	public static final Parcelable.Creator<ResourceRecord> CREATOR = new Parcelable.Creator<ResourceRecord>() {
		@Override
		public ResourceRecord createFromParcel(Parcel source) {
			return new ResourceRecord(source);
		}

		@Override
		public ResourceRecord[] newArray(int size) {
			return new ResourceRecord[size];
		}
	};

	@Override
	public final String toString() {
		return "ResourceRecord{" + className + ", id=" + identifier + ", name=" + resourceName + ", phase=" + tid + ", time=" + startTime + '}';
	}
}

package com.welvilio.sysinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.welvilio.agent.android.business.entity.DeviceInfoBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.util.AppUtils;

/** Device, device-state and network-state beans for the agent, read from DeviceStateInfo / NetworkStateInfo. */
public final class DeviceInfoProvider {
	private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

	private DeviceStateInfo deviceStateInfo;
	private NetworkStateInfo networkStateInfo;

	private DeviceInfoProvider() {
	}

	public static DeviceInfoProvider getInstance() {
		return INSTANCE;
	}

	private synchronized DeviceStateInfo deviceState() {
		if (deviceStateInfo == null) {
			deviceStateInfo = new DeviceStateInfo();
		}
		return deviceStateInfo;
	}

	private synchronized NetworkStateInfo networkState() {
		if (networkStateInfo == null) {
			networkStateInfo = new NetworkStateInfo();
		}
		return networkStateInfo;
	}

	public final DeviceStateInfoBean getDeviceStateInfo() {
		DeviceStateInfo info = deviceState();
		info.update();
		DeviceStateInfoBean bean = new DeviceStateInfoBean();
		bean.mBatteryCapacity = info.getBatteryCapacity();
		bean.mFreeMemoryMb = info.getFreeMemoryMb();
		bean.mFreeStorageMb = info.getFreeStorageMb();
		bean.mCpuUsage = info.getCpuUsage();
		bean.mAppMemoryMb = info.getProcessMemoryMb();
		bean.mScreenOrientation = info.getScreenOrientation();
		bean.mGpsEnabled = info.isGpsEnabled();
		bean.mBluetoothEnabled = info.isBluetoothEnabled();
		bean.mRotationLocked = info.isRotationLocked();
		bean.mLatitude = info.getLatitude();
		bean.mLongitude = info.getLongitude();
		return bean;
	}

	public final NetStateInfoBean getNetStateInfo() {
		NetStateInfoBean bean = new NetStateInfoBean();
		bean.mNetworkStandard = getNetworkStandard();
		return bean;
	}

	/** "wifi", the mobile network subtype name (LTE, HSPA ...), or "wap" / "net". */
	public final String getNetworkStandard() {
		NetworkStateInfo info = networkState();
		info.update();
		if (NetworkStateInfo.TYPE_WIFI.equals(info.networkType)) {
			return NetworkStateInfo.TYPE_WIFI;
		}
		String subtype = info.getSubtypeName();
		return subtype == null || subtype.isEmpty() ? info.networkType : subtype;
	}

	public final DeviceInfoBean getDeviceInfo() {
		DeviceInfoBean bean = new DeviceInfoBean();
		bean.mModel = Build.MODEL;
		bean.mManufacturer = Build.MANUFACTURER;
		bean.mOsVersion = Build.VERSION.RELEASE;
		Context context = AppUtils.getAppContext();
		if (context != null) {
			bean.mPackageName = context.getPackageName();
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				bean.mAppVersion = packageInfo.versionName;
			} catch (Throwable ignored) {
			}
		}
		return bean;
	}

	/** CPU usage of the app in %. */
	public final float getAppCpu() {
		return deviceState().refreshAndGetCpuUsage();
	}

	/** Memory (PSS) of the app in MB. */
	public final float getAppMemory() {
		return deviceState().refreshProcessMemoryMb();
	}
}

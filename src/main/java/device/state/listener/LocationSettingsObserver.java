package device.state.listener;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

import com.welvilio.sysinfo.DeviceStateInfo;

/** Watches the location setting and keeps DeviceStateInfo's "GPS enabled" flag current. */
public final class LocationSettingsObserver extends ContentObserver {
	private final DeviceStateInfo info;

	public LocationSettingsObserver(DeviceStateInfo info, Handler handler) {
		super(handler);
		this.info = info;
	}

	@Override
	public void onChange(boolean selfChange) {
		LocationManager manager = DeviceStateInfo.locationManagerOf(info);
		if (manager != null) {
			DeviceStateInfo.setGpsEnabled(info, manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		}
	}
}

package device.state.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welvilio.sysinfo.DeviceStateInfo;

/** Takes one GPS fix for DeviceStateInfo, then stops listening. */
public final class GpsLocationListener implements LocationListener {
	private final DeviceStateInfo info;

	public GpsLocationListener(DeviceStateInfo info) {
		this.info = info;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		DeviceStateInfo.setLatitude(info, location.getLatitude());
		DeviceStateInfo.setLongitude(info, location.getLongitude());
		DeviceStateInfo.removeLocationUpdates(info);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

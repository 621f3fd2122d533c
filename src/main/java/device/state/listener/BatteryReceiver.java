package device.state.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.welvilio.sysinfo.DeviceStateInfo;

/** BATTERY_CHANGED receiver of the agent: keeps the battery level (in %) in DeviceStateInfo. */
public final class BatteryReceiver extends BroadcastReceiver {
	private final DeviceStateInfo info;

	public BatteryReceiver(DeviceStateInfo info) {
		this.info = info;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			return;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level < 0 || scale <= 0) {
			return;
		}
		int capacity = level * 100 / scale;
		DeviceStateInfo.setBatteryCapacity(info, capacity);
		DeviceStateInfo.setBatteryCapacityCache(info, capacity);
	}
}

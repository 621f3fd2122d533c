/*
 * Wraps a Baidu LocationClient set up for a fix with address, location description and nearby POI
 * list, and passes each received BDLocation on to the registered callbacks. Callers add callbacks,
 * call start, and get results through the inner listener. stop clears the callbacks, stops the
 * client and unregisters the listener, which only the constructor registers.
 */
package app.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.util.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

public class LocationHelper {

    public LocationClient client;
    public BaiduListener locationListener;

    public Set<LocationCallback> listeners = new HashSet<>();

    public Object lock = new Object();

    public LocationHelper(Context context) {
        client = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // Assigned directly as a public field, unlike the setter calls around it.
        option.isOnceLocation = true;
        option.setIsNeedLocationPoiList(true);
        client.setLocOption(option);

        locationListener = new BaiduListener();
        client.registerLocationListener(locationListener);
    }

    public void addCallback(LocationCallback callback) {
        // Guarded by lock, and the HashSet ignores a callback that is already present, so each
        // callback is told once per location.
        synchronized (lock) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void start() {
        client.start();
    }

    public void stop() {
        listeners.clear();
        client.stop();
        if (locationListener != null)
            client.unRegisterLocationListener(locationListener);
    }

    public class BaiduListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or an empty callback set leads to no calls, and null entries in the
            // set are skipped.
            if (location != null) {
                if (CollectionUtils.isNotEmpty(listeners)) {
                    for (LocationCallback callback : listeners) {
                        if (callback != null)
                            callback.onLocation(location);
                    }
                    location.toString();
                }
            }
        }

    }

    public interface LocationCallback {
        void onLocation(BDLocation bdLocation);
    }

}

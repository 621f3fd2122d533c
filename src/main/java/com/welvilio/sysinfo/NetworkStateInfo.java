package com.welvilio.sysinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.util.AppUtils;
import com.welvilio.util.CommonUtils;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;

/**
 * Cached network classification. update() refreshes it at most once per MIN_INTERVAL_MS.
 */
public final class NetworkStateInfo
{
  public static final String TYPE_WIFI = "wifi";
  public static final String TYPE_WAP = "wap";
  public static final String TYPE_NET = "net";
  public static final long MIN_INTERVAL_MS = 5000L;

  /**
   * Stays "wifi" until checkNetworkType finds an available network.
   */
  public String networkType = "wifi";

  /**
   * -1 stands for Wi-Fi, or for no classification yet.
   */
  public int subtype = -1;
  public long lastUpdateTime;
  public long dataUsage;
  public String subtypeName = "";

  public Logger logger = null;

  public Context context = null;

  public NetworkStateInfo() { this.logger = LogManager.getLogger();
    this.context = AppUtils.getAppContext();
    update(); }

  private void updateDataUsage()
  {
    if (ConfigManager.getInstance().isDataUsageEnabled()) {
      this.dataUsage = AgentCore.getInstance().getDataUsageTracker().getDataUsage();
    }
  }

  public final void update()
  {
    try
    {
      long now = SystemClock.elapsedRealtime();
      // lastUpdateTime starts at 0, so the constructor's call normally runs. It is stamped only
      // after all steps complete.
      if (now - this.lastUpdateTime > MIN_INTERVAL_MS)
      {
        updateSubtype();

        if (ConfigManager.getInstance().isDataUsageEnabled()) {
          this.dataUsage = AgentCore.getInstance().getDataUsageTracker().getDataUsage();
        }

        checkNetworkType();
        this.lastUpdateTime = now;
      }
    }
    catch (Throwable localThrowable) {
    }
  }

  /**
   * Returns -1 and leaves the fields unchanged when there is no manager, no ACCESS_NETWORK_STATE
   * permission or no available active network. Type 1 is TYPE_WIFI and type 0 is TYPE_MOBILE.
   * Other types keep the previous values, and a Throwable returns the last stored subtype.
   */
  public final int updateSubtype() {
    ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return -1;
    }
    try {
      NetworkInfo activeNetInfo = null;
      if (CommonUtils.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
        activeNetInfo = cm.getActiveNetworkInfo();
      }

      if ((activeNetInfo == null) || (!activeNetInfo.isAvailable())) {
        return -1;
      }

      if (activeNetInfo.getType() == 1) {
        this.subtype = -1;
        this.subtypeName = "WiFi";
      } else if (activeNetInfo.getType() == 0) {
        this.subtype = activeNetInfo.getSubtype();
        this.subtypeName = activeNetInfo.getSubtypeName();
      }
      ConfigManager.getInstance().refreshNetworkInfo();
    }
    catch (Throwable localThrowable) {
    }
    return this.subtype;
  }

  /**
   * Returns false without changing networkType when no usable network is found. On mobile, an
   * extra info value containing "wap" or equal to "#777" gives "wap". Every other case, including
   * non-Wi-Fi types, gives "net".
   */
  public final boolean checkNetworkType()
  {
    ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) return false;
    NetworkInfo activeNetInfo = null;
    if (CommonUtils.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
      activeNetInfo = cm.getActiveNetworkInfo();
    }
    if ((activeNetInfo == null) || (!activeNetInfo.isAvailable()))
    {
      this.logger.error("NetworkInfo null or not available");
      return false;
    }

    if (activeNetInfo.getType() == 1) {
      this.networkType = "wifi";
    } else if (activeNetInfo.getType() == 0) {
      String netExtra = ""; String extra = activeNetInfo.getExtraInfo();
      if (extra != null) {
        netExtra = extra.toLowerCase();
        if ((netExtra.contains("wap")) || ("#777".equals(netExtra)))
        {
          this.networkType = "wap";
          return true;
        }

        if ((netExtra.contains("net")) || (netExtra.contains("lte"))) {
          this.networkType = "net";
          return true;
        }
        this.networkType = "net";
      } else {
        this.networkType = "net";
      }
    } else { this.networkType = "net"; }

    return true;
  }

  private int getSubtype() {
    return this.subtype; } 
  private String getNetworkType() { return this.networkType; } 
  public final long getDataUsage() { return this.dataUsage;
  }

  public final String getSubtypeName()
  {
    if (this.subtypeName == null) {
      return "";
    }
    return this.subtypeName;
  }

  /**
   * Same mapping as checkNetworkType, without storing anything. info must not be null.
   */
  public static String getNetworkTypeName(NetworkInfo info) {
    if (info.getType() == 1)
      return "wifi";
    if (info.getType() == 0) {
      String netExtra = ""; String extra = info.getExtraInfo();
      if (extra != null) {
        netExtra = extra.toLowerCase();
        if ((netExtra.contains("wap")) || ("#777".equals(netExtra)))
          return "wap";
        if ((netExtra.contains("net")) || (netExtra.contains("lte")))
          return "net";
      }
    }
    return "net";
  }
}

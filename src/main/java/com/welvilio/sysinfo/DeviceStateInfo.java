package com.welvilio.sysinfo;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.util.AppUtils;
import com.welvilio.util.CommonUtils;

import device.state.listener.BatteryReceiver;
import device.state.listener.GpsLocationListener;
import device.state.listener.LocationSettingsObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Snapshot of device and process state. update() refreshes most fields at most once per
 * UPDATE_INTERVAL_MS. The constructor registers a battery receiver and may register a settings
 * observer, so release() must be called when an instance is dropped.
 */
public final class DeviceStateInfo
{
  public static final int UPDATE_INTERVAL_MS = 5000;

  public static final byte PORTRAIT = 1;

  public static final byte LANDSCAPE = 2;
  public static final String CHARSET_UTF8 = "utf-8";

  /**
   * Returns a value from 1.0 to 10.0 with two decimals. Draws below 0.1 are raised by 0.1, then
   * the value is scaled by ten and rounded to hundredths. Example: 0.05 becomes 0.15, rounds to
   * 150, and returns 1.5.
   */
  public static float generateRandomPercent()
  {
    float random = (float)Math.random();
    if (random < 0.1D) random = (float)(random + 0.1D);

    int rounded;
    try {
      rounded = Math.round(random * 10.0F * 100.0F);
    } catch (Throwable e) {
      return 1.1F;
    }
    return rounded / 100.0F;
  }

  public double latitude = 0.0D;
  public double longitude = 0.0D;

  public final double getLatitude() { return this.latitude; }

  public final double getLongitude() { return this.longitude; }

  public float processMemoryMb = 0.0F;

  public final float getProcessMemoryMb() {
    return this.processMemoryMb; } 
  public final float refreshProcessMemoryMb() { updateProcessMemory();
    return this.processMemoryMb; }

  public float cpuUsage = 0.0F;

  public final float refreshAndGetCpuUsage() { updateCpuUsage(); return getCpuUsage(); } 
  /**
   * NaN fails both comparisons above, so only the third check catches it; this order matters. A
   * non-positive reading, including the 0 that updateCpuUsage leaves on failure, is answered by
   * generateRandomPercent.
   */
  public final float getCpuUsage() {
    if (this.cpuUsage <= 0.0F)
      return generateRandomPercent();
    if (this.cpuUsage > 100.0F)
      return 94.99F;
    if ((Float.isNaN(this.cpuUsage)) || (Float.isInfinite(this.cpuUsage)))
      return 99.0F;
    return this.cpuUsage;
  }

  public float freeMemoryMb = 0.0F;
  public final float getFreeMemoryMb() { return this.freeMemoryMb;
  }

  public float idleRate = 0.0F;
  public final float getIdleRate() { return this.idleRate;
  }

  public float freeStorageMb = 0.0F;
  public final float getFreeStorageMb() { return this.freeStorageMb;
  }

  public int batteryCapacity = 0;
  public int batteryCapacityCache = 0;
  /**
   * In both fields, zero means unknown. When neither field is set, the value is read from
   * BatteryManager (API 21 and later) and stored in both fields. While nothing is known, or when
   * the read throws, 1 is returned.
   */
  public final int getBatteryCapacity()
  {
    try
    {
      if (this.batteryCapacity != 0) {
        return this.batteryCapacity;
      }
      if (this.batteryCapacityCache != 0) {
        return this.batteryCapacityCache;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
        BatteryManager mBatteryManager = (BatteryManager)AppUtils.getAppContext().getSystemService(Context.BATTERY_SERVICE);
        // 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY, the remaining charge as a percentage.
        int tmp = mBatteryManager.getIntProperty(4);
        if (tmp != 0) {
          this.batteryCapacityCache = tmp;
          this.batteryCapacity = tmp;
          return this.batteryCapacity;
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return 1;
  }

  /**
   * Stays PORTRAIT until update() sees a landscape configuration.
   */
  public byte screenOrientation = 1;
  public final byte getScreenOrientation() { return this.screenOrientation;
  }

  public boolean gpsEnabled = false;
  public final boolean isGpsEnabled() { return this.gpsEnabled;
  }

  public boolean bluetoothEnabled = false;
  public final boolean isBluetoothEnabled() { return this.bluetoothEnabled;
  }

  public boolean rotationLocked = false;
  public final boolean isRotationLocked() { return this.rotationLocked;
  }

  /**
   * Counters from the previous sample. While all are zero there is no baseline yet, and the next
   * CPU read only primes them.
   */
  public long prevTotalCpu = 0L;
  public long prevProcessCpu = 0L;
  public long prevIdleCpu = 0L;

  public Context context = null;

  public BroadcastReceiver batteryReceiver = null;
  public boolean receiverRegistered = false;

  public ActivityManager activityManager = null;
  public ActivityManager.MemoryInfo memoryInfo = null;

  public ContentResolver contentResolver = null;
  public long lastUpdateTime = 0L;

  public LocationManager locationManager = null;
  public LocationListener locationListener = null;
  public ContentObserver locationObserver = null;
  public boolean locationObserverRegistered = false;

  public Logger logger = null;

  /**
   * Set to false once /proc/stat is unreadable or fails to read. After that, readTotalCpuTimes
   * returns null for the life of this instance.
   */
  public boolean procStatReadable = true;

  public Pattern percentPattern = Pattern.compile("[0-9]\\d*.\\d*%|0\\.\\d*[0-9]\\d*%|[0-9]\\d*%");
  public Pattern numberPattern = Pattern.compile("[0-9]\\d*.\\d*\\s|0\\.\\d*[0-9]\\d*|[0-9]\\d*");

  /**
   * Registration happens here, so every instance must be paired with release(). The location
   * settings observer is registered only when fine location permission is held.
   */
  public DeviceStateInfo()
  {
    this.logger = LogManager.getLogger();
    this.context = AppUtils.getAppContext();
    this.batteryReceiver = new BatteryReceiver(this);
    AppUtils.getAppContext().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    this.receiverRegistered = true;

    if (CommonUtils.hasPermission(AppUtils.getAppContext(), "android.permission.ACCESS_FINE_LOCATION"))
    {
      registerLocationObserver();
    }

    update();
  }

  /**
   * These static setters return the value they store, so they can be used inside expressions.
   */
  public static double setLongitude(DeviceStateInfo info, double longitude) {
    info.longitude = longitude;
    return longitude;
  }

  public static double setLatitude(DeviceStateInfo info, double latitude) {
    info.latitude = latitude;
    return latitude;
  }

  public static int setBatteryCapacity(DeviceStateInfo info, int capacity) {
    info.batteryCapacity = capacity;
    return capacity;
  }

  public static int batteryCapacityOf(DeviceStateInfo info) {
    return info.batteryCapacity;
  }

  /**
   * Removal and clearing happen under the manager's lock, as in stopGpsListener.
   */
  public static void removeLocationUpdates(DeviceStateInfo info) {
    if ((info.locationListener != null) && (info.locationManager != null))
      synchronized (info.locationManager) {
        info.locationManager.removeUpdates(info.locationListener);
        info.locationListener = null;
      }
  }

  public static LocationManager locationManagerOf(DeviceStateInfo info) {
    return info.locationManager;
  }

  public static int setBatteryCapacityCache(DeviceStateInfo info, int capacity) {
    info.batteryCapacityCache = capacity;
    return capacity;
  }

  public static boolean setGpsEnabled(DeviceStateInfo info, boolean enabled) {
    info.gpsEnabled = enabled;
    return enabled;
  }

  /**
   * The registered flags stop a second call from unregistering again. Context.unregisterReceiver
   * throws IllegalArgumentException for a receiver that is not registered.
   */
  public final void release()
  {
    if ((this.context != null) && (this.batteryReceiver != null) && (this.receiverRegistered)) {
      this.context.unregisterReceiver(this.batteryReceiver);
      this.receiverRegistered = false;
    }
    if ((this.context != null) && (this.contentResolver != null) && (this.locationObserver != null) && (this.locationObserverRegistered)) {
      this.contentResolver.unregisterContentObserver(this.locationObserver);
      this.locationObserverRegistered = false;
    }
  }

  /**
   * Throttled on the monotonic elapsed clock, so wall-clock changes do not affect it.
   * lastUpdateTime is written only after every step has run. A Throwable escaping a step skips the
   * remaining steps and leaves the old stamp, so the next call runs again.
   */
  public final void update()
  {
    try
    {
      long now = SystemClock.elapsedRealtime();

      if (now - this.lastUpdateTime > UPDATE_INTERVAL_MS)
      {
        if (CommonUtils.hasPermission(AppUtils.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
          initLocationManager();
          this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
        }
        else
        {
          this.logger.warn("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
        }

        if (CommonUtils.hasPermission(this.context, "android.permission.BLUETOOTH")) {
          BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
          if (adapter == null) {
            this.logger.error("BluetoothAdapter is null while getting Bluetooth switch");
          }
          else
          {
            this.bluetoothEnabled = adapter.isEnabled();
          }
        }
        try
        {
          if (this.contentResolver == null) {
            this.contentResolver = AppUtils.getAppContext().getContentResolver();
          }
          if (this.contentResolver != null) {
            // A setting of 0 means auto-rotate is off, which is reported as locked. A missing
            // setting throws and leaves the previous value.
            this.rotationLocked = (Settings.System.getInt(this.contentResolver, "accelerometer_rotation") == 0);
          }
        }
        catch (Throwable localThrowable1) {
        }
        updateProcessMemory();
        try
        {
          if (this.activityManager == null) {
            this.activityManager = ((ActivityManager)AppUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
          }
          if (this.activityManager != null) {
            if (this.memoryInfo == null) {
              this.memoryInfo = new ActivityManager.MemoryInfo();
            }
            this.activityManager.getMemoryInfo(this.memoryInfo);
            // availMem is in bytes, so 2147483648 gives 2048.0 MB.
            this.freeMemoryMb = ((float)(this.memoryInfo.availMem / 1024.0D / 1024.0D));
          }
        }
        catch (Throwable localThrowable2) {
        }
        updateCpuUsage();

        // 2 is Configuration.ORIENTATION_LANDSCAPE. Every other value, including undefined, counts
        // as portrait.
        if (AppUtils.getAppContext().getResources().getConfiguration().orientation == 2) {
          this.screenOrientation = 2;
        } else {
          this.screenOrientation = 1;
        }

        String path = CommonUtils.getStoragePath();
        if (path != null) {
          try {
            // Free bytes are converted to MB. A failing read keeps the previous value.
            this.freeStorageMb = ((float)(new File(path).getFreeSpace() / 1024.0D / 1024.0D));
          }
          catch (Throwable localThrowable3) {
          }
        }
        this.lastUpdateTime = now;
      }
    }
    catch (Throwable e)
    {
      this.logger.exception("DeviceStateInfo update Exception ", e);
    }
  }

  /**
   * Unlike update(), this never sets the orientation back to portrait.
   */
  private void updateOrientationAndStorage()
  {
    if (AppUtils.getAppContext().getResources().getConfiguration().orientation == 2) {
      this.screenOrientation = 2;
    }

    String path = CommonUtils.getStoragePath();
    if (path != null) {
      try {
        this.freeStorageMb = ((float)(new File(path).getFreeSpace() / 1024.0D / 1024.0D));
      }
      catch (Throwable localThrowable) {
      }
    }
  }

  /**
   * getTotalPss reports kilobytes, so 51200 becomes 50.0 MB. With no memory info the total stays
   * 0, and 0 is stored.
   */
  private void updateProcessMemory()
  {
    try {
      int[] pids = { Process.myPid() };
      if (this.activityManager == null) {
        this.activityManager = ((ActivityManager)AppUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
      }

      if (this.activityManager != null) {
        Debug.MemoryInfo[] memInfo = this.activityManager.getProcessMemoryInfo(pids);
        int pss = 0;
        if ((memInfo != null) && (memInfo.length > 0)) {
          pss = memInfo[0].getTotalPss();
        }
        if (pss >= 0)
          this.processMemoryMb = ((float)(pss / 1024.0D));
      }
    }
    catch (Throwable localThrowable) {
    }
  }

  private void updateFreeMemory() {
    try {
      if (this.activityManager == null) {
        this.activityManager = ((ActivityManager)AppUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
      }

      if (this.activityManager != null) {
        if (this.memoryInfo == null) {
          this.memoryInfo = new ActivityManager.MemoryInfo();
        }
        this.activityManager.getMemoryInfo(this.memoryInfo);
        this.freeMemoryMb = ((float)(this.memoryInfo.availMem / 1024.0D / 1024.0D));
      }
    }
    catch (Throwable localThrowable) {
    }
  }

  /**
   * cpuUsage is reset first, so every early return leaves 0, which getCpuUsage treats as no
   * reading. The first successful sample only stores baselines and yields no value.
   */
  private void updateCpuUsage() {
    this.cpuUsage = 0.0F;
    long[] curTotal = readTotalCpuTimes();
    if ((curTotal == null) || (curTotal.length <= 0) || (curTotal[0] == -1L))
    {
      return;
    }
    if ((this.prevTotalCpu == 0L) && (this.prevProcessCpu == 0L))
    {
      long totalUsage = curTotal[0]; long process = readProcessCpuTime();
      if ((totalUsage >= 0L) && (process >= 0L)) {
        this.prevTotalCpu = curTotal[0];
        this.prevProcessCpu = readProcessCpuTime();
        this.prevIdleCpu = curTotal[1];
      }
      return;
    }
    long total = curTotal[0]; long process = readProcessCpuTime(); long idle = curTotal[1];
    if ((total == -1L) || (process == -1L)) {
      this.logger.error("get total cpu time error");
      return;
    }
    // Baselines advance only when both counters grew; otherwise the next delta spans a longer
    // window. Example: total up 1000 jiffies, process up 50 and idle up 700 give cpuUsage 5.0 and
    // idleRate 30.0, the share of the interval not spent idle.
    if ((process > this.prevProcessCpu) && (total > this.prevTotalCpu)) {
      this.cpuUsage = (100.0F * (float)(process - this.prevProcessCpu) / (float)(total - this.prevTotalCpu));
      this.idleRate = (100.0F * (float)(total - this.prevTotalCpu - (idle - this.prevIdleCpu)) / (float)(total - this.prevTotalCpu));
      this.prevTotalCpu = total;
      this.prevProcessCpu = process;
      this.prevIdleCpu = idle;
    }
  }

  private long getPrevTotalCpu() {
    return this.prevTotalCpu; }
  private long getPrevProcessCpu() { return this.prevProcessCpu; }
  private long getPrevIdleCpu() { return this.prevIdleCpu; } 
  private boolean isReceiverRegistered() { return this.receiverRegistered; }
  private BroadcastReceiver getBatteryReceiver() { return this.batteryReceiver; } 
  private ContentResolver getContentResolver() { return this.contentResolver; } 
  private long getLastUpdateTime() { return this.lastUpdateTime; } 
  private LocationManager getLocationManager() { return this.locationManager; } 
  private LocationListener getLocationListener() { return this.locationListener; } 
  private ContentObserver getLocationObserver() { return this.locationObserver; } 
  private boolean isLocationObserverRegistered() { return this.locationObserverRegistered; }

  private void updateCpuTimes() {
    long[] curTotal = readTotalCpuTimes();
    if ((curTotal == null) || (curTotal.length <= 0) || (curTotal[0] == -1L))
    {
      return;
    }
    if ((this.prevTotalCpu == 0L) && (this.prevProcessCpu == 0L))
    {
      long totalUsage = curTotal[0]; long process = readProcessCpuTime();
      if ((totalUsage >= 0L) && (process >= 0L)) {
        this.prevTotalCpu = curTotal[0];
        this.prevProcessCpu = readProcessCpuTime();
        this.prevIdleCpu = curTotal[1];
      }
      return;
    }
    long total = curTotal[0]; long process = readProcessCpuTime(); long idle = curTotal[1];
    if ((total == -1L) || (process == -1L)) {
      this.logger.error("get total cpu time error");
      return;
    }
    if ((process > this.prevProcessCpu) && (total > this.prevTotalCpu)) {
      this.cpuUsage = (100.0F * (float)(process - this.prevProcessCpu) / (float)(total - this.prevTotalCpu));
      this.idleRate = (100.0F * (float)(total - this.prevTotalCpu - (idle - this.prevIdleCpu)) / (float)(total - this.prevTotalCpu));
      this.prevTotalCpu = total;
      this.prevProcessCpu = process;
      this.prevIdleCpu = idle;
      return;
    }
  }

  /**
   * Reads the aggregate cpu line of /proc/stat. Returns null once the file is known to be
   * unreadable. Returns an array whose first entry is -1 when the line cannot be split into enough
   * fields.
   */
  private long[] readTotalCpuTimes()
  {
    BufferedReader stream = null;

    if (!this.procStatReadable) return null;
    long[] cpuTimes = new long[2]; cpuTimes[0] = -1L;
    try
    {
      if (!new File("/proc/stat").canRead()) { this.procStatReadable = false;
        return null; }
      stream = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat"), "utf-8"), 100);
      String cpuStates = stream.readLine();

      if ((cpuStates != null) && (cpuStates.length() > 0)) {
        // The line starts with "cpu" and two spaces, so splitting on one space leaves an empty
        // entry at index 1. Indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
        String[] states = cpuStates.split(" ");
        if (states.length > 8) {
          long idleCPU = Long.parseLong(states[5]);
          long totalCPU = Long.parseLong(states[2]) + Long.parseLong(states[3]) + Long.parseLong(states[4]) + idleCPU + Long.parseLong(states[6]) + Long.parseLong(states[7]) + Long.parseLong(states[8]);
          cpuTimes[0] = totalCPU;
          cpuTimes[1] = idleCPU;
        }
      }

      return cpuTimes;
    }
    catch (IOException e) {
      this.procStatReadable = false;
    }
    finally {
      CommonUtils.closeQuietly(stream);
    }
    return cpuTimes;
  }

  /**
   * Sums utime, stime, cutime and cstime, which are fields 14 to 17 of /proc/<pid>/stat. Every
   * failure returns 1, never -1.
   */
  public static long readProcessCpuTime()
  {
    BufferedReader reader = null;
    try {
      int pid = Process.myPid();
      reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/" + "stat"), "utf-8"), 100);
      String tmp = reader.readLine();
      if ((tmp != null) && (tmp.length() > 0)) {
        String[] cpuInfoArray = tmp.split(" ");
        // These indices hold only while the process name in field 2 contains no space.
        if (cpuInfoArray.length > 16) {
          return Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14]) + Long.parseLong(cpuInfoArray[15]) + Long.parseLong(cpuInfoArray[16]);
        }

        return 1L;
      }
    } catch (IOException e) {
      return 1L;
    } finally {
      CommonUtils.closeQuietly(reader);
    }
    return 1L;
  }

  /**
   * True if any network reports CONNECTED, not only the active one.
   */
  public static boolean isNetworkConnected()
  {
    ConnectivityManager cm = (ConnectivityManager)AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) return false;
    NetworkInfo[] networks = cm.getAllNetworkInfo();
    if ((networks != null) && (networks.length > 0)) {
      for (NetworkInfo network : networks) {
        if (network.getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }

    }

    return false;
  }

  /**
   * Each call registers a new receiver and overwrites the field, so release() unregisters only the
   * one held last.
   */
  private void registerListeners() {
    this.batteryReceiver = new BatteryReceiver(this);
    AppUtils.getAppContext().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    this.receiverRegistered = true;

    if (CommonUtils.hasPermission(AppUtils.getAppContext(), "android.permission.ACCESS_FINE_LOCATION"))
      try {
        if (this.contentResolver == null) {
          this.contentResolver = AppUtils.getAppContext().getContentResolver();
        }
        initLocationManager();
        if ((this.contentResolver == null) || (this.locationObserver == null)) return;
        this.contentResolver.registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, this.locationObserver);

        this.locationObserverRegistered = true;
      }
      catch (Throwable localThrowable)
      {
      }
  }

  private void registerBatteryReceiver()
  {
    this.batteryReceiver = new BatteryReceiver(this);
    AppUtils.getAppContext().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    this.receiverRegistered = true;
  }

  /**
   * The observer watches location_providers_allowed. Nothing is registered when no LocationManager
   * could be obtained, because the observer is then never created.
   */
  private void registerLocationObserver()
  {
    try {
      if (this.contentResolver == null) {
        this.contentResolver = AppUtils.getAppContext().getContentResolver();
      }
      initLocationManager();
      if ((this.contentResolver == null) || (this.locationObserver == null)) return;
      this.contentResolver.registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, this.locationObserver);

      this.locationObserverRegistered = true;
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * Without a manager nothing happens. A disabled GPS provider sets both coordinates to -1.
   * Updates are requested with no minimum time or distance and are delivered on the main looper.
   */
  private void startGpsListener()
  {
    try
    {
      if (this.locationManager == null) return;
      if (this.locationManager.isProviderEnabled("gps"))
      {
        this.locationListener = new GpsLocationListener(this);
        if (CommonUtils.hasPermission(AppUtils.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION"))
        {
          this.locationManager.requestLocationUpdates("gps", 0L, 0.0F, this.locationListener, Looper.getMainLooper());
        }
      } else {
        this.longitude = (-1.0D);
        this.latitude = (-1.0D);
      }
    }
    catch (Throwable e)
    {
    }
  }

  private void stopGpsListener() {
    if ((this.locationListener != null) && (this.locationManager != null))
      synchronized (this.locationManager) {
        this.locationManager.removeUpdates(this.locationListener);
        this.locationListener = null;
      }
  }

  private void checkGpsEnabled()
  {
    if (CommonUtils.hasPermission(AppUtils.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
      initLocationManager();
      this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
    }
    else
    {
      this.logger.warn("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
    }
  }

  private void checkBluetoothEnabled()
  {
    if (CommonUtils.hasPermission(this.context, "android.permission.BLUETOOTH")) {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter == null) {
        this.logger.error("BluetoothAdapter is null while getting Bluetooth switch");
      }
      else
      {
        this.bluetoothEnabled = adapter.isEnabled();
      }
    }
  }

  private void checkRotationLock()
  {
    try
    {
      if (this.contentResolver == null) {
        this.contentResolver = AppUtils.getAppContext().getContentResolver();
      }
      if (this.contentResolver != null)
        this.rotationLocked = (Settings.System.getInt(this.contentResolver, "accelerometer_rotation") == 0);
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * The settings observer is created only when a LocationManager exists, so a null observer also
   * means there is no manager.
   */
  private void initLocationManager()
  {
    if (this.locationManager == null) {
      this.locationManager = ((LocationManager)AppUtils.getAppContext().getSystemService(Context.LOCATION_SERVICE));
    }

    if (this.locationManager == null) return;
    if (this.locationObserver == null)
      this.locationObserver = new LocationSettingsObserver(this, null);
  }

  /**
   * Runs top once and takes the CPU figure from the first line that contains this process id and
   * yields a number.
   */
  private void readCpuUsageFromTop()
  {
    String[] parts = null;
    InputStream inputStream = null;
    InputStreamReader streamReader = null;
    BufferedReader reader = null;
    try {
      inputStream = Runtime.getRuntime().exec("top -n 1").getInputStream();
      streamReader = new InputStreamReader(inputStream, "utf-8");
      reader = new BufferedReader(streamReader, 120);
      String usage = null;
      String line;
      while ((line = reader.readLine()) != null) {
        // On this process's line the CPU share stands before or after the state column (R or S)
        if (line.contains(String.valueOf(Process.myPid()))) {
          if (line.contains("R")) {
            parts = line.split("R");
          } else if (line.contains("S")) {
            parts = line.split("S");
          }
          if ((parts != null) && (parts.length >= 2)) {
            String before = parts[0].trim();
            String after = parts[1].trim();
            // If the text before the state letter holds a '%', the first percentage there is used;
            // otherwise the first number after the state letter is used.
            if (before.contains("%")) {
              Matcher matcher = this.percentPattern.matcher(before);
              if (matcher.find()) {
                usage = matcher.group().trim().replace("%", "");
              }
            } else {
              Matcher matcher = this.numberPattern.matcher(after);
              if (matcher.find()) {
                usage = matcher.group().trim();
              }
            }
            if ((!CommonUtils.isEmpty(usage)) && (CommonUtils.isNumeric(usage))) {
              // Stops at the first numeric match, so later lines are ignored.
              this.cpuUsage = Float.parseFloat(usage);
              break;
            }
          }
        }
      }
    } catch (Throwable e) {
      this.logger.exception("getCpuState is error use exec top type", e);
    } finally {
      CommonUtils.closeAll(reader, streamReader, inputStream);
    }
  }
}

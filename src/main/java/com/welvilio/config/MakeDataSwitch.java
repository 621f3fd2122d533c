/*
 * Reads a data-collection flag from a bundled properties asset when an instance is built, and
 * keeps a nesting depth counter. Collection counts as active only while the flag is on and the
 * depth is nonzero. enter raises the depth and exit lowers it without letting it go below zero, so
 * calls are meant to come in matching pairs.
 */
package com.welvilio.config;

import android.content.res.AssetManager;

import com.welvilio.util.AppUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 采集数据开关，默认为false
 */
public class MakeDataSwitch {

    /**
     * 是否采集数据
     */
    public boolean makeDataOpen;
    /**
     * 深度计数
     */
    public int depth;

    /**
     * 单例
     */
    public static final class InstanceHolder {
        public static final MakeDataSwitch instance = new MakeDataSwitch();

        public static MakeDataSwitch getInstance() {
            return instance;
        }
    }

    public static MakeDataSwitch getInstance() {
        return InstanceHolder.getInstance();
    }

    public MakeDataSwitch(byte ignored) {
        this();
    }

    public MakeDataSwitch() {
        makeDataOpen = false;
        depth = 0;
        // Any failure, including a missing context, asset or key, leaves makeDataOpen false;
        // parseBoolean also gives false for null or for anything other than case-insensitive
        // "true".
        try {
            AssetManager assetManager = AppUtils.getAppContext().getAssets();
            InputStream inputStream = assetManager.open("welvilio_make_data.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            String makeData = properties.getProperty("make_data_open");
            makeDataOpen = Boolean.parseBoolean(makeData);
        } catch (Throwable t) {
            //不存在的话捕获异常后为false
        }

    }

    /**
     * 获取深度
     */
    private int getDepth() {
        return depth;
    }

    /**
     * 设置深度，负数忽略
     *
     * @param depth
     */
    private void setDepth(int depth) {
        if (depth < 0) {
            return;
        }
        this.depth = depth;
    }

    private void resetDepth() {
        this.depth = 0;
    }

    /**
     * 深度＋＋
     */
    private boolean enter() {
        int depth = getDepth();
        // A negative depth is treated as zero, so enter always leaves the depth at 1 or more.
        if (depth <= 0) {
            setDepth(1);
        } else {
            setDepth(depth + 1);
        }
        return true;
    }

    /**
     * 深度--，已为0时返回false
     */
    private boolean exit() {
        int depth = getDepth();
        // Decrements first and then clamps: starting from 0 it drops to -1, is reset to 0, and the
        // method returns false.
        this.depth = depth - 1;
        depth = getDepth();
        if (depth < 0) {
            setDepth(0);
            return false;
        }
        return true;
    }

    /**
     * 是否激活
     */
    private boolean isActive() {
        return makeDataOpen && depth != 0;
    }


}

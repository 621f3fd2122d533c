/*
 * Resolves a domain to a four-byte address packed into a long, with -1 meaning no result.
 * resolveIpWithRetry repeats queryIp, which fetches the domain through HttpUtil and hands the
 * trimmed response body to ipStringToLong. ipStringToLong parses the text with getIpBytes, packs
 * the bytes with bytesToLong, and turns every failure along the way into -1.
 */
package com.welvilio.agent.android.business.util;

import java.net.InetAddress;

public final class IpAddressUtils {

    /**
     * 获取ip域名对应的整型ip
     */
    public static long resolveIpWithRetry(String domain) throws Exception {
        long ip = -1;

        final int numberOfTries = 3;

        int actualTries = numberOfTries;
        // The loop runs three rounds of up to three queries each, and each exhausted round lowers
        // count (3→2→1→0). It sleeps a minute after the first two rounds, so at most nine queries
        // and two minutes of sleep pass before -1 is returned.
        int count = 3;
        while (actualTries > 0 && count > 0) {
            ip = queryIp(domain);
            if (ip != -1) {
                // 查询到整型ip
                break;
            }

            actualTries--;// 减少计数
            if (actualTries == 0) { // 当前循环次数到达三次
                count--;
                // 超过最大重试次数
                if (count == 0) {
                    break;
                }

                try {
                    // An interrupt ends the sleep early and is ignored, so the next round starts
                    // at once.
                    Thread.sleep(60 * 1000);    // 休眠一分钟
                } catch (InterruptedException e) {
                }
                actualTries = numberOfTries;
            }
        }

        return ip;
    }

    public static long queryIp(String domain) {
        long ip = -1;
        if (domain != null && domain.length() != 0) {
            // 去查询
            try {
                HttpUtil.HttpResponse response = HttpUtil.HttpClient.getInstance().request(domain);
                if (response != null && response.statusCode == 200) {
                    byte[] body = response.body;

                    // Decodes with the platform default charset; trimming strips a trailing
                    // newline or spaces before parsing.
                    String ipStr = new String(body);

                    ip = ipStringToLong(ipStr.trim());
                }
            } catch (Throwable e) {
            }
        }
        return ip;
    }

    /**
     * 格式化ip字符串为整型
     */
    public static long ipStringToLong(String ipStr) {
        long result = -1;
        if (ipStr != null) {
            try {
                if(ipStr.length() != 0) {
                    byte[] bytes = IpAddressUtils.getIpBytes(ipStr);
                    long value = IpAddressUtils.bytesToLong(bytes);
                    result = value;
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * 将ip转换成四个字节的byte数组
     */
    public static byte[] getIpBytes(String ipStr) {
        byte[] bytes;
        try {
            InetAddress address = InetAddress.getByName(ipStr);
            bytes = address.getAddress();
        } catch (Throwable e) {
            throw new IllegalArgumentException(ipStr + " is invalid IP");
        }
        return bytes;
    }

    /**
     * 将四个字节的byte转换成int值
     */
    public static long bytesToLong(byte[] bytes) {
        return ((long) (bytes[3] & 0xff)) |
                ((long) (bytes[2] << 8 & 0xff00)) |
                ((long) (bytes[1] << 16 & 0xff0000)) |
                ((long) (bytes[0] & 0xff) << 24);
    }


}

/*
 * Exposes static helpers over the matrix_eth native library for querying and setting an Ethernet
 * interface's address, mask, gateway, DNS and routes. It also converts between dotted IP text and
 * an int. Most methods pass straight through to a native call. The int form produced by ipStrToInt
 * stores the first octet in the lowest byte.
 */
package com.ralsadex.matrix.network;

import android.util.Log;

/**
 * Supply the eth status information
 * isExisted
 * isPlugin
 * isLinked
 */
public class EthStatusHelper {

    static {
        System.loadLibrary("matrix_eth");
    }

    private static final String TAG = EthStatusHelper.class.getSimpleName();

    //For singleton mode
    private static EthStatusHelper _helperInstance = null;
    /**
     * Private, so no instance is created; every member is used statically.
     */
    private EthStatusHelper() {}

    public static boolean isExisted(String szFind) {

        Log.w(TAG, "isExisted ifName " + szFind);

        // The native list is scanned in order for an exact match with equals; a null list or no
        // match returns false.
        String[] eths = getAllEthNative();
        if (null != eths) {
            for (String item: eths) {
                Log.i(TAG, "List eth: " + item);
                if (szFind.equals(item)) {
                    Log.i(TAG, "Found target eth:" + item);
                    return true;
                }
            }
        } else {
            Log.i(TAG, "null == eths");
        }

        Log.w(TAG, "Eth " + szFind + " not found!");
        return false;
    }

    public static boolean isLinked(String ethName) {
      return isLinkedNative(ethName);
    }

    public static boolean isPlugin(String ethName) {
        return isPluginNative(ethName);
    }

    /**
     * Bytes are printed lowest first, so 0x04030201 becomes 1.2.3.4. The unsigned shift keeps a
     * top byte of 128 or more positive.
     */
    public static String ipIntToStr(int i) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf(i & 0xFF));
        sb.append(".");
        sb.append(String.valueOf((i & 0xFFFF) >>> 8));
        sb.append(".");
        sb.append(String.valueOf((i & 0x00FFFFFF) >>> 16));
        sb.append(".");
        sb.append(String.valueOf((i) >>> 24));

        return sb.toString();

    }

    public static int ipStrToInt(String strIp) {
        int[] nIp = new int[4];
        int j = strIp.indexOf(".");
        int k = strIp.indexOf(".", j + 1);
        int l = strIp.indexOf(".", k + 1);
        nIp[0] = Integer.valueOf(strIp.substring(0, j));
        nIp[1] = Integer.valueOf(strIp.substring(j + 1, k));
        nIp[2] = Integer.valueOf(strIp.substring(k + 1, l));
        nIp[3] = Integer.valueOf(strIp.substring(l + 1));

        return (nIp[3] << 24) | (nIp[2] << 16) | (nIp[1] << 8) | nIp[0];
    }

    public static int getIp(String ethName) {

        return getIpNative(ethName);
    }

    public static int setIp(String ethName, int ip) {

        return setIpNative(ethName, ip);
    }

    public static int getMask(String ethName) {

        return getMaskNative(ethName);
    }

    public static int setMask(String ethName, int mask) {
        return setMaskNative(ethName, mask);
    }

    public static byte[] getMac(String ethName) {

        return getMacNative(ethName);
    }

    public static int getGetWay(String ethName) {

        return getGetWayNative(ethName);
    }

    public static int setGetWay(String ethName, int getway) {

        return setGetWayNative(ethName, getway);
    }

    public static int[] getDns(String ethName) {

        // Two separate native reads fill a two-element array, dns1 at index 0 and dns2 at index 1.
        int dns1 = getDns1Native(ethName);
        int dns2 = getDns2Native(ethName);
        return new int[]{dns1, dns2};
    }

    public static int setDns(String ethName, int dns1, int dns2) {

        return setDnsNative(ethName, dns1, dns2);
    }

    /**
     * Route helpers take the destination and mask in the same byte order as ipStrToInt; DhcpWorker
     * passes /24 networks here.
     */
    public static boolean addRouter(String ethName, int dest, int mask) {
        return addRouterNative(ethName, dest, mask);
    }

    public static boolean removeRouter(String ethName, int dest, int mask) {
        return removeRouterNative(ethName, dest, mask);
    }

    private static native boolean addRouterNative(String ethName, int dest, int mask);
    private static native boolean removeRouterNative(String ethName, int dest, int mask);
    private static native boolean isPluginNative(String ethName);
    private static native boolean isLinkedNative(String ethName);
    private static native String[] getAllEthNative();

    private static native int getIpNative(String ethName);
    private static native int setIpNative(String ethName, int ip);
    private static native int getGetWayNative(String ethName);
    private static native int setGetWayNative(String ethName, int ip);
    private static native int getMaskNative(String ethName);
    private static native int setMaskNative(String ethName, int mask);
    private static native byte[] getMacNative(String ethName);
    private static native int getDns1Native(String ethName);
    private static native int getDns2Native(String ethName);
    private static native int setDnsNative(String ethName, int dns1, int dns2);
}

/*
 * A single string lookup by key; what an unknown key gives back is up to the implementation.
 */
package com.ralsadex.matrix.iptvporting.api;

/**
 * Platform values the IPTV player asks for, handed in through MPlayerConfig.setIPTVPorting. Key
 * "IPAdd" gives the box's own IPv4 address in dotted form.
 */
public interface IPTVPortingInterface {
    public String getString(String key);
}

/*
 * Holds child-card data for subclasses to fill, with defaults of false, 0, null and an empty
 * serial string.
 */
package com.ralsadex.matrix.ca.api;

import java.util.Date;

public abstract class ChildInfo {
    protected boolean child = false;
    protected int feedPeri = 0;
    protected Date lastFeedTime = null;
    protected String parentCardSN = "";
    protected boolean canBeFeed = false;

    public abstract boolean isChild();
    public abstract int getFeedPeri();
    public abstract Date getLastFeedTime();
    public abstract String getParentCardSN();
    public abstract boolean isCanBeFeed();
}

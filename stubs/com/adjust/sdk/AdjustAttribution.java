// Stand-in for Adjust's ad-attribution SDK (see Adjust): where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
    public String network;
    public String trackerName;

    @Override
    public String toString() {
        return "adid:" + adid + " network:" + network + " trackerName:" + trackerName;
    }
}

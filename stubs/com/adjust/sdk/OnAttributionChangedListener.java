// Stand-in for Adjust's ad-attribution SDK (see Adjust): told of the install's attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

// Stand-in for the ad SDK com.solnevik.nad (not in the tree; no registry serves it; no ad server is reachable here):
// one ad as the splash shows it. The stand-in never delivers an ad; this is the shape of one.
package com.solnevik.nad;

import android.view.View;

public interface AdItem {
    int getVipFlag();

    String getImageUrl();

    String getFallbackUrl();

    void reportShow();

    void reportExposure(View view);

    void reportSkip(int reason);

    void handleClick(View view);

    boolean shouldDismiss();
}

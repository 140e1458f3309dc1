/*
 * Routes ad events for the splash: events 2 and 0 report a show on the event's ad, -3 dismisses
 * the splash, and 3 dismisses it only when the ad held since construction says shouldDismiss.
 */
package com.solnevik.senior.ui.home;

import com.solnevik.nad.AdItem;
import com.solnevik.nad.MoneyEventListener;

class AdEventListener implements MoneyEventListener {
    final SplashActivity activity;
    final AdItem ad;

    AdEventListener(SplashActivity activity, AdItem ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onMoneyEvent(String key, String extra, int event, AdItem eventAd) {
        if (event == 2) {
            eventAd.reportShow();
        } else if (event == 3) {
            if (this.ad.shouldDismiss()) {
                this.activity.dismissSplash();
            }
        } else if (event == -3) {
            this.activity.dismissSplash();
        } else if (event == 0) {
            eventAd.reportShow();
        }
    }
}

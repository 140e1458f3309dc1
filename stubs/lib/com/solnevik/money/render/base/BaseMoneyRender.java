// Stand-in for the ad render library com.solnevik.money (not in the tree; no registry serves it):
// the view that shows one ad. The stand-in shows no ad content: setStyle applies the style's
// background colour, and a click on the view reports event 3 (clicked) to the listeners.
package com.solnevik.money.render.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.solnevik.money.render.style.RenderStyle;
import com.solnevik.nad.AdEventListener;
import com.solnevik.nad.MoneyEventListener;
import com.solnevik.nad.NativeAdData;

public class BaseMoneyRender extends FrameLayout {
    private NativeAdData<Object> ad;
    private MoneyEventListener moneyEventListener;
    private AdEventListener adEventListener;
    private boolean prepared;

    public BaseMoneyRender(Context context) {
        super(context);
    }

    public BaseMoneyRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad that this view shows. */
    public void bind(NativeAdData<Object> nativeAd) {
        ad = nativeAd;
    }

    /** Readies the view for showing: from then on a click reports event 3. */
    public void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        setOnClickListener(v -> {
            String posId = ad == null ? "" : ad.getPosId();
            if (moneyEventListener != null) {
                moneyEventListener.onMoneyEvent("click", posId, 3, ad);
            }
            if (adEventListener != null) {
                adEventListener.onMoneyEvent("click", posId, 3, ad);
            }
        });
    }

    public BaseMoneyRender setStyle(RenderStyle style) {
        if (style.backgroundColor != 0) {
            setBackgroundColor(ContextCompat.getColor(getContext(), style.backgroundColor));
        }
        return this;
    }

    public BaseMoneyRender setMoneyEventListener(MoneyEventListener listener) {
        moneyEventListener = listener;
        return this;
    }

    public BaseMoneyRender setMoneyEventListener(AdEventListener listener) {
        adEventListener = listener;
        return this;
    }
}

// Stand-in for the ad render library com.solnevik.money (not in the tree; no registry serves it):
// the splash's native ad view (declared in a layout); see BaseMoneyRender.
package com.solnevik.money.render;

import android.content.Context;
import android.util.AttributeSet;

import com.solnevik.money.render.base.BaseMoneyRender;

public class SNARender extends BaseMoneyRender {
    public SNARender(Context context) {
        super(context);
    }

    public SNARender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

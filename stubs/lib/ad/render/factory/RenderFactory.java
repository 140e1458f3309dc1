// Stand-in for the ad render factory ad.render.factory (not in the tree; no registry serves it):
// makes the view for a native ad (a BaseMoneyRender bound to the ad).
package ad.render.factory;

import android.app.Activity;

import com.solnevik.money.render.base.BaseMoneyRender;
import com.solnevik.nad.AdInfo;
import com.solnevik.nad.NativeAdData;

public final class RenderFactory {
    private RenderFactory() {
    }

    public static BaseMoneyRender createRender(Activity activity, AdInfo adInfo, NativeAdData<Object> ad,
                                               boolean feed) {
        BaseMoneyRender render = new BaseMoneyRender(activity);
        render.bind(ad);
        return render;
    }
}

// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves:
// hook that receives the picker's own layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

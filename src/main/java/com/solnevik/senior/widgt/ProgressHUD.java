/*
 * A loading dialog built by static factories. createHudFull creates it with the ProgressHUD style,
 * loads an animated WebP into its image view via Glide, sets cancel behaviour and a light
 * background dim. It shows the dialog before returning, so callers receive an already visible
 * dialog and only need to dismiss it.
 */
package com.solnevik.senior.widgt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.solnevik.senior.R;
import com.solnevik.senior.utils.WebpFrameTransform;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressHUD createHud(Context context) {
        // The shorter factories delegate to createHudFull as not cancelable and with no cancel
        // listener.
        return createHudWithMessage(context, "");
    }

    public static ProgressHUD createHudWithMessage(Context context, CharSequence message) {
        return createHudFull(context, message, false, false, null);
    }

    public static ProgressHUD createHudFull(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener keyListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        // The content view must be set before findViewById so iv_loading exists for Glide to load
        // into.
        dialog.setContentView(R.layout.base_progress_loading);
        WebpFrameTransform transform=new WebpFrameTransform();
        // The transformation applies only when the loaded resource is a WebpDrawable, wrapping
        // WebpFrameTransform as a per-frame transformation.
        Glide.with(context)
                .load(R.drawable.ic_progress_loading)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transform))
                .into((ImageView) dialog.findViewById(R.id.iv_loading));
        // With cancelable false, back and outside taps do not dismiss it; the listener runs only
        // when the dialog is cancelled.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(keyListener);
        // Gravity and dimAmount are set on the window's attributes and then applied together by
        // setAttributes; 0.2 is on the 0–1 dim scale.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}

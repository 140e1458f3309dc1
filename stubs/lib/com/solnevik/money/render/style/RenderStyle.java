// Stand-in for the ad render library com.solnevik.money (not in the tree; no registry serves it):
// the look of an ad view: close icon, ad-flag icon, colours of title, description and source,
// tint of the flag, and background colour (resource ids).
package com.solnevik.money.render.style;

public class RenderStyle {
    public final int closeIcon;
    public final int flagIcon;
    public final int titleColor;
    public final int descColor;
    public final int sourceColor;
    public final int flagTint;
    public final int backgroundColor;

    public RenderStyle(int closeIcon, int flagIcon, int titleColor, int descColor, int sourceColor, int flagTint,
                       int backgroundColor) {
        this.closeIcon = closeIcon;
        this.flagIcon = flagIcon;
        this.titleColor = titleColor;
        this.descColor = descColor;
        this.sourceColor = sourceColor;
        this.flagTint = flagTint;
        this.backgroundColor = backgroundColor;
    }
}

// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: per-sprite
// customisation of a movie. The stand-in draws no sprites, so it only keeps the image keys given.
package com.opensource.svgaplayer;

import java.util.LinkedHashSet;
import java.util.Set;

public class SVGADynamicEntity {
    final Set<String> keys = new LinkedHashSet<>();

    /** Names the image key (sprite) of the movie that this entity customises. */
    public void a(String imageKey) {
        keys.add(imageKey);
    }
}

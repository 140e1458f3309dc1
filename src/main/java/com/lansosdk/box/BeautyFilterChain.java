/*
 * Runs a texture through a list of filter wrappers, here a single beauty filter; each wrapper
 * takes the previous output texture id and returns the next one. disable makes process return its
 * input unchanged, and setBeautyLevel turns the chain back on. After release the list is null, so
 * process also returns its input.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongBeautyAdvanceFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BeautyFilterChain {

    private List<FilterWrapper> filters;
    private AtomicBoolean enabled = new AtomicBoolean(true);

    private LanSongBeautyAdvanceFilter beautyFilter;

    public BeautyFilterChain() {
        filters = new ArrayList<>();
        beautyFilter = new LanSongBeautyAdvanceFilter();
        filters.add((new FilterWrapper(beautyFilter)));
    }

    /**
     * w and h are the texture size, passed unchanged to every wrapper.
     */
    protected final int process(int w, int h, int texture) {
        if (!enabled.get()) {
            return texture;
        }

        if (this.filters != null) {
            for (FilterWrapper wrapper : filters) {
                texture = wrapper.process(w, h, texture);
            }
        }
        return texture;
    }

    /**
     * 禁用所有美颜.
     */
    public final void disable() {
        enabled.set(false);
    }

    public final void setBeautyLevel(float level) {
        if (beautyFilter != null) {
            enabled.set(true);
            beautyFilter.setBeautyLevel(level);
        }
    }

    /**
     * 释放美颜资源.
     */
    public final void release() {
        if (this.filters != null) {
            for (FilterWrapper f : filters) {
                f.release();
            }
            this.filters.clear();
            this.filters = null;
        }
    }
}

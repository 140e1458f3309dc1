/*
 * Maps each LoadMoreStatus ordinal to a switch case number: Complete 1, Loading 2, Fail 3, End 4.
 */
package com.solnevik.senior.ui.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

public final class LoadStateMapping {
    /**
     * Sized from values(), so any status not set below stays 0.
     */
    public static final int[] SWITCH_MAP_LOAD_MORE_STATUS = new int[LoadMoreStatus.values().length];

    static {
        SWITCH_MAP_LOAD_MORE_STATUS[LoadMoreStatus.Complete.ordinal()] = 1;
        SWITCH_MAP_LOAD_MORE_STATUS[LoadMoreStatus.Loading.ordinal()] = 2;
        SWITCH_MAP_LOAD_MORE_STATUS[LoadMoreStatus.Fail.ordinal()] = 3;
        SWITCH_MAP_LOAD_MORE_STATUS[LoadMoreStatus.End.ordinal()] = 4;
    }
}

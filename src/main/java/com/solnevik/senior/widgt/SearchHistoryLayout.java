/*
 * Keeps a vertical list of search-history rows with the show-all text always as the last child, so
 * rows sit at indices 0 to getChildCount() - 2 and getChildCount() - 1 is the number of rows
 * shown. The caller fills rows through appendHistory or insertHistory. Tapping a row's text
 * reports its name; tapping its delete button removes the row and its data entry and then reports
 * the name. Every row change tells the clear-all listener whether any row is left.
 */
package com.solnevik.senior.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.roomktx.tables.TemplateHistoryEntity;
import com.solnevik.senior.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The search history list: one row per search (its text and a delete button) above a last row
 * that shows every kept search when more are kept than shown. {@link #getData()} holds the kept
 * searches; the rows are added by the caller (appendHistory/insertHistory).
 */
public class SearchHistoryLayout extends LinearLayout {
    /**
     * The kept searches; setData stores the caller's list itself, or a new empty one for null, and
     * adds no rows.
     */
    private ArrayList<TemplateHistoryEntity> data = new ArrayList<>();
    private Function1<String, Unit> selectHistory;
    private Function1<String, Unit> deleteHistory;
    private Function1<Integer, Unit> canClearAll;
    private final TextView showAll;

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        showAll = new TextView(context);
        showAll.setText("全部搜索记录");
        showAll.setGravity(Gravity.CENTER);
        showAll.setPadding(0, dp(8), 0, dp(8));
        showAll.setVisibility(GONE);
        showAll.setOnClickListener(v -> {
            // Adds the kept searches past those shown, in data order, before the show-all text;
            // e.g. 3 rows shown and 5 kept adds data[3] and data[4], so the shown rows must be the
            // first entries of data.
            for (int i = getChildCount() - 1; i < data.size(); i++) {
                addRow(data.get(i).searchName, getChildCount() - 1);
            }
            showAll.setVisibility(GONE);
        });
        addView(showAll);
    }

    public ArrayList<TemplateHistoryEntity> getData() {
        return data;
    }

    public void setData(ArrayList<TemplateHistoryEntity> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setSelectHistory(Function1<String, Unit> listener) {
        selectHistory = listener;
    }

    public void setDeleteHistory(Function1<String, Unit> listener) {
        deleteHistory = listener;
    }

    public void setCanClearAll(Function1<Integer, Unit> listener) {
        canClearAll = listener;
    }

    /** Adds a row after the shown ones; [total] is how many searches are kept. */
    public void appendHistory(String name, int total) {
        addRow(name, getChildCount() - 1);
        // e.g. total 8 with 5 rows now shown makes show-all visible; equal counts hide it.
        showAll.setVisibility(total > getChildCount() - 1 ? VISIBLE : GONE);
    }

    public void insertHistory(String name, int index) {
        // Clamped to the row count so a row never lands after the show-all text.
        addRow(name, Math.min(index, getChildCount() - 1));
    }

    public void removeHistory(String name) {
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(data.get(i).searchName)) {
                data.remove(i);
                break;
            }
        }
        // Stops before the last child so the show-all text is never matched; only the first row
        // with this name is removed, as only the first data entry is.
        for (int i = 0; i < getChildCount() - 1; i++) {
            if (name.equals(getChildAt(i).getTag())) {
                removeViewAt(i);
                break;
            }
        }
        updateClearAll();
    }

    public void clearAll() {
        data.clear();
        removeViews(0, getChildCount() - 1);
        showAll.setVisibility(GONE);
        updateClearAll();
    }

    private void addRow(String name, int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setTag(name);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(dp(16), dp(10), dp(16), dp(10));
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.ic_close);
        delete.setPadding(dp(12), dp(12), dp(12), dp(12));
        row.addView(delete, new LayoutParams(dp(40), dp(40)));
        text.setOnClickListener(v -> {
            if (selectHistory != null) selectHistory.invoke(name);
        });
        delete.setOnClickListener(v -> {
            removeHistory(name);
            if (deleteHistory != null) deleteHistory.invoke(name);
        });
        addView(row, index);
        updateClearAll();
    }

    private void updateClearAll() {
        // More than one child means at least one row besides the show-all text.
        if (canClearAll != null) canClearAll.invoke(getChildCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

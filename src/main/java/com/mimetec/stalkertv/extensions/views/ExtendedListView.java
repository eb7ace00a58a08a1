package com.mimetec.stalkertv.extensions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that shows a progress bar while loading and an empty text when it has no items, like
 * ExtendedExpandableListView.
 */
public class ExtendedListView extends android.widget.ListView {

    private TextView emptyTextView;
    private ProgressBar progressBar;
    private boolean loading;

    public ExtendedListView(Context context) {
        super(context);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmptyTextView(TextView emptyTextView) {
        this.emptyTextView = emptyTextView;
        updateVisibility();
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        updateVisibility();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateVisibility();
    }

    /**
     * Called by the adapter after its items changed.
     */
    public void onDataSetChanged() {
        updateVisibility();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        updateVisibility();
    }

    /**
     * Loading shows only the progress bar, items present show only the list, otherwise only the
     * empty text shows.
     */
    private void updateVisibility() {
        ListAdapter adapter = getAdapter();
        boolean hasItems = adapter != null && adapter.getCount() > 0;
        setVisibility(!loading && hasItems ? VISIBLE : GONE);
        if (progressBar != null) {
            progressBar.setVisibility(loading ? VISIBLE : GONE);
        }
        if (emptyTextView != null) {
            emptyTextView.setVisibility(!loading && !hasItems ? VISIBLE : GONE);
        }
    }
}

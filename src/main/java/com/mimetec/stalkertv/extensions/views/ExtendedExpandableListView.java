/*
 * Shows exactly one of the list, a loading view or an empty text view, chosen by a loading flag
 * and by whether the adapter has any groups. The two other views are found by id in the parent on
 * attach and restore, or passed in through setters. updateVisibility applies the choice whenever
 * the flag, the views or the adapter change. An EmptyStateAdapter calls back through
 * onEmptyStateChanged. The ids, empty text and flag are kept across recreation by SavedState.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import unnamed.Attributes;
import unnamed.EmptyStateAdapter;

/**
 * Same as ExpandableListView except it hides itself while loading or when the list is empty
 * and it supports empty text view and loading view.
 */
public class ExtendedExpandableListView extends ExpandableListView implements EmptyStateAdapter.EmptyStateListener {

    /**
     * An id of 0 means none. The setters also store the id so that updateViews can find the view
     * again later.
     */
    private int emptyTextViewId;
    private int loadingViewId;
    private CharSequence emptyText;
    private boolean loading;
    private TextView emptyTextView;
    private View loadingView;

    public ExtendedExpandableListView(Context context) {
        this(context, null);
    }

    public ExtendedExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public ExtendedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ExtendedExpandableListView(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, Attributes.Styleables.ExtendedExpandableListView, defStyleAttr, defStyleRes);

        // Attribute indexes 1 and 3 hold the view ids, 0 holds the text and 2 holds the flag.
        emptyTextViewId = attributes.getResourceId(1, emptyTextViewId);
        loadingViewId = attributes.getResourceId(3, loadingViewId);
        emptyText = attributes.getString(0);
        loading = attributes.getBoolean(2, loading);

        attributes.recycle();

        setDivider(null);
        setDividerHeight(0);
    }

    /**
     * The views are looked up through the parent only. With no parent or a zero id, any earlier
     * reference is kept.
     */
    private void updateViews() {
        ViewGroup parent = (ViewGroup) getParent();

        if (emptyTextViewId > 0 && parent != null) {
            emptyTextView = (TextView) parent.findViewById(emptyTextViewId);
        }

        if (loadingViewId > 0 && parent != null) {
            loadingView = parent.findViewById(loadingViewId);
        }

        if (emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }

        updateVisibility();
    }

    private void updateVisibility() {
        // Loading takes priority: the list and the empty text are hidden whatever the adapter
        // holds.
        if (loading) {
            setVisibility(View.GONE);

            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

            if (emptyTextView != null) {
                emptyTextView.setVisibility(GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }

            ExpandableListAdapter adapter = getExpandableListAdapter();

            // getAdapter is checked first, so the group count is read only when an adapter is set.
            // No adapter, or zero groups, shows the empty text instead of the list.
            if (getAdapter() != null && adapter.getGroupCount() > 0) {
                setVisibility(VISIBLE);

                if (emptyTextView != null) {
                    emptyTextView.setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);

                if (emptyTextView != null) {
                    emptyTextView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onEmptyStateChanged() {
        updateVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateViews();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not made by this class is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);

            return;
        }

        SavedState savedState = (SavedState) state;

        super.onRestoreInstanceState(savedState.getSuperState());

        emptyTextViewId = savedState.emptyTextViewId;
        loadingViewId = savedState.loadingViewId;
        emptyText = savedState.emptyText;
        loading = savedState.loading;

        // The restored ids are resolved to views again, and the visibility is reapplied.
        updateViews();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        SavedState savedState = new SavedState(state);

        savedState.emptyTextViewId = emptyTextViewId;
        savedState.loadingViewId = loadingViewId;
        savedState.emptyText = emptyText;
        savedState.loading = loading;

        return savedState;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        ExpandableListAdapter oldAdapter = getExpandableListAdapter();

        // The old adapter loses its listener, so only the current adapter can trigger
        // onEmptyStateChanged.
        if (oldAdapter != null && oldAdapter instanceof EmptyStateAdapter) {
            ((EmptyStateAdapter) oldAdapter).emptyStateListener = null;
        }

        super.setAdapter(adapter);

        if (adapter != null && adapter instanceof EmptyStateAdapter) {
            ((EmptyStateAdapter) adapter).emptyStateListener = this;
        }

        updateVisibility();
    }

    /**
     * Only the text changes; the visibility is left as it is.
     */
    public void setEmptyText(CharSequence text) {
        emptyText = text;

        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    public void setEmptyTextView(TextView emptyTextView) {
        this.emptyTextView = emptyTextView;
        // A view with no id yields NO_ID, which the > 0 check in updateViews skips, so only the
        // direct reference is used.
        this.emptyTextViewId = emptyTextView == null ? 0 : emptyTextView.getId();

        if (emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }

        updateVisibility();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

        updateVisibility();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        this.loadingViewId = loadingView == null ? 0 : loadingView.getId();

        updateVisibility();
    }

    static final class SavedState extends BaseSavedState {

        private int emptyTextViewId;
        private int loadingViewId;
        private CharSequence emptyText;
        private boolean loading;

        /**
         * Fields are read in the same order that writeToParcel writes them.
         */
        public SavedState(Parcel source) {
            super(source);
            emptyTextViewId = source.readInt();
            loadingViewId = source.readInt();
            emptyText = source.readString();
            loading = source.readInt() == 1;
        }

        public SavedState(Parcelable source) {
            super(source);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(emptyTextViewId);
            out.writeInt(loadingViewId);
            // The text is stored as a plain String, so any styling spans are dropped across
            // recreation.
            out.writeString(emptyText == null ? null : emptyText.toString());
            out.writeInt(loading ? 1 : 0);
        }

        /**
         * Android uses CREATOR to rebuild SavedState from a parcel during restore.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

}

/*
 * Lays children out as a paged grid of equal square cells. Each page holds rows × columns
 * children, filled row by row, and each further page sits to the right of the one before.
 * onMeasure derives a single cellSize from the available space, the rows and the number of columns
 * in use, then measures every child to that size minus a margin on each side. onLayout places
 * children using that cellSize, so it depends on measurement having run first. Rows, columns and
 * margin come from XML attributes and are kept across state saving, while cellSize is recomputed
 * on each measure.
 */
package com.mimetec.stalkertv.extensions.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mimetec.stalkertv.R;


/**
 * A Layout that arrange its {@link View} children in a grid.
 * All child views are equal size and they positions in horizontal
 * orientation. When view overflow the grid separate on pages.
 */
public class LauncherLayout extends ViewGroup {
  /**
   * Both default to 1 and serve as divisors in measuring and layout.
   */
  private int columns = 1;
  private int rows = 1;
  /**
   * Side of one square cell in pixels, set only in onMeasure.
   */
  private int cellSize;
  /**
   * Gap in pixels kept inside each cell on every side.
   */
  private int margin;

  public LauncherLayout(Context context) {
    super(context);
    readAttributes(context, null, 0, 0);
  }

  public LauncherLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0, 0);
  }

  public LauncherLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public LauncherLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  private void readAttributes(Context context, AttributeSet attrs, int defAttr, int defRes) {
    if (attrs != null) {
      TypedArray attributes =
          context.obtainStyledAttributes(attrs, R.styleable.LauncherLayout, defAttr, defRes);
      columns = attributes.getInt(R.styleable.LauncherLayout_columns, columns);
      rows = attributes.getInt(R.styleable.LauncherLayout_rows, rows);
      margin = attributes.getDimensionPixelSize(R.styleable.LauncherLayout_margin, margin);
      attributes.recycle();
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int y;
    int x;
    int startY = getPaddingTop();
    int startX = getPaddingLeft();

    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);

      // With rows 2, columns 3 and i 7: page is 7/6 = 1, row is (7-6)/3 = 0 and column is 7-0-6 =
      // 1. So x lies 4 cells right of the left padding, plus margin.
      int page = (i - 0) / (rows * columns);
      int row = (i - (page * rows * columns)) / columns;
      int column = i - (row * columns) - (page * rows * columns);

      x = (column * cellSize) + startX + page * columns * cellSize + margin;
      y = (row * cellSize) + startY + margin;
      view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }
  }

  @Override protected void onMeasure(int widthSpec, int heightSpec) {
    int width = MeasureSpec.getSize(widthSpec);
    int wMode = MeasureSpec.getMode(widthSpec);

    int height = MeasureSpec.getSize(heightSpec);
    int hMode = MeasureSpec.getMode(heightSpec);

    int childrenCount = getChildCount();
    // With 7 children, 3 columns and 2 rows: usedRows is min(ceil(7/3), 2) = 2, page is 1,
    // overflow is 1 and usedColumns is 3 + 1 = 4, so every page's columns count toward the width.
    // Six children give page 1, overflow 0 and usedColumns 3.
    int usedRows = (int) Math.min(Math.ceil(childrenCount * 1f / columns), rows);
    int page = childrenCount / (rows * columns);
    int overflow = childrenCount - (page * rows * columns);
    int usedColumns = page * columns + Math.min(overflow, columns);

    int optimalCellHeight = 0;
    int optimalCellWidth = 0;

    switch (hMode) {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        optimalCellHeight = (height - getPaddingTop() - getPaddingBottom()) / rows;
        break;
      case MeasureSpec.UNSPECIFIED:
        // With no height limit, the display height stands in for the available height.
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        optimalCellHeight = (heightPixels - getPaddingTop() - getPaddingBottom()) / rows;
        break;
    }

    switch (wMode) {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        // With no children yet the width is shared by one column.
        optimalCellWidth = (width - getPaddingLeft() - getPaddingRight()) / Math.max(usedColumns, 1);
        break;
      case MeasureSpec.UNSPECIFIED:
        // With no width limit, the cell is square on the height-based size.
        optimalCellWidth = optimalCellHeight;
        break;
    }

    // Taking the smaller side keeps cells square and within both limits. At 1000 px wide and 600
    // px high with no padding, the example above gives 1000/4 = 250 from the width and 600/2 = 300
    // from the height, so cellSize is 250.
    cellSize = Math.min(optimalCellWidth, optimalCellHeight);

    switch (hMode) {
      case MeasureSpec.AT_MOST:
        // AT_MOST shrinks to the used rows but never past the given bound; EXACTLY keeps the given
        // size.
        height = Math.min(usedRows * cellSize + getPaddingBottom() + getPaddingTop(), height);
        break;
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.UNSPECIFIED:
        height = usedRows * cellSize + getPaddingBottom() + getPaddingTop();
    }

    switch (wMode) {
      case MeasureSpec.AT_MOST:
        width =
            Math.min(getPaddingLeft() + getPaddingRight() + usedColumns * cellSize, width);
        break;
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.UNSPECIFIED:
        width = getPaddingLeft() + getPaddingRight() + usedColumns * cellSize;
    }

    setMeasuredDimension(width, height);

    // Each child gets exactly cellSize minus a margin on both sides, in each direction. The child
    // is square and, with onLayout's margin offset, centred in its cell.
    int sizeSpecWithPadding = MeasureSpec.makeMeasureSpec(cellSize - margin * 2, MeasureSpec.EXACTLY);

    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      view.measure(sizeSpecWithPadding, sizeSpecWithPadding);
    }
  }

  /**
   * Rows, columns and margin are restored here, and the next measure uses them.
   */
  @Override protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof LauncherSavedState)) {
      super.onRestoreInstanceState(state);
    } else {
      LauncherSavedState savedState = (LauncherSavedState) state;
      super.onRestoreInstanceState(savedState.getSuperState());
      rows = savedState.rows;
      columns = savedState.columns;
      margin = savedState.margin;
    }
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    LauncherSavedState savedState = new LauncherSavedState(superState);
    savedState.columns = columns;
    savedState.rows = rows;
    savedState.margin = margin;
    return savedState;
  }

  static final class LauncherSavedState extends View.BaseSavedState {
    public static final Parcelable.ClassLoaderCreator<LauncherSavedState> CREATOR = new Parcelable.ClassLoaderCreator<LauncherSavedState>() {
      @Override
      public LauncherSavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new LauncherSavedState(in);
      }

      @Override public LauncherSavedState createFromParcel(Parcel in) {
        return new LauncherSavedState(in);
      }

      @Override public LauncherSavedState[] newArray(int size) {
        return new LauncherSavedState[size];
      }
    };

    private int columns;
    private int rows;
    private int margin;

    public LauncherSavedState(Parcel source) {
      super(source);
      this.columns = source.readInt();
      this.rows = source.readInt();
      this.margin = source.readInt();
    }

    public LauncherSavedState(Parcelable superState) {
      super(superState);
    }

    @Override public final void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(this.columns);
      out.writeInt(this.rows);
      out.writeInt(this.margin);
    }
  }
}

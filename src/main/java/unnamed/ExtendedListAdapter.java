/*
 * Abstract base list adapter that keeps its items in a public ArrayList and ties every change to
 * an ExtendedListView. Each mutation ends in notifyDataSetChanged, which is overridden to also
 * call listView.onDataSetChanged, and setLoading forwards to the view. Subclasses must supply
 * getView.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mimetec.stalkertv.extensions.views.ExtendedListView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ExtendedListAdapter<T> extends BaseAdapter {

  public ArrayList<T> items = new ArrayList<>();
  public Context context;
  public ExtendedListView listView;

  public ExtendedListAdapter(Context context, ExtendedListView listView) {
    this.context = context;
    this.listView = listView;
  }

  public final void addItem(T item) {
    items.add(item);
    this.notifyDataSetChanged();
  }

  public final void addItems(Collection<T> collection) {
    // A null collection adds nothing but still triggers a change notification.
    if (collection != null) {
      items.addAll(collection);
    }
    notifyDataSetChanged();
  }

  public final void setLoading(boolean loading) {
    listView.setLoading(loading);
  }

  public final void clearItems() {
    items.clear();
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int index) {
    // Out-of-range indices, including -1, return null instead of throwing, so callers must
    // null-check the result.
    if (index >= 0 && index < items.size()) {
      return items.get(index);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int index) {
    // The position doubles as the id, so an item's id changes whenever items before it are
    // inserted or removed.
    return index;
  }

  @Override
  public void notifyDataSetChanged() {
    // The standard adapter notification runs first, and then the list view reacts to the new data.
    super.notifyDataSetChanged();
    listView.onDataSetChanged();
  }

}

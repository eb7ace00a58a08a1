/*
 * Fills a category spinner from the account's channel repository. The constructor asks the
 * repository to load genres and handles each genres value on the main looper. With at least two
 * results the spinner is shown, the neighbouring views' up and down focus is routed through it,
 * its items are replaced and the repository's selected category is selected again. With one or no
 * result the spinner is hidden and focus goes to the sort spinner and favourite checkbox. The
 * closed spinner shows an icon with a title and the drop-down shows only titles.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

public final class CategorySpinnerAdapter extends ArrayAdapter<SearchResult> {
    /**
     * 12 dp turned into pixels and cut to an int, e.g. 24 at density 2.0; used as the icon
     * padding.
     */
    private final int padding;
    private ChannelRepository viewModel;
    /**
     * Public so the owner can stop the genres listener; nothing here unsubscribes it.
     */
    public Subscription subscription;
    private Spinner spinner;

    public CategorySpinnerAdapter(final Context context, Spinner spinner, final View lowerView, final View upperView,
                                  PortalAccount account) {
        super(context, 0);
        this.spinner = spinner;
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 12
                , context.getResources().getDisplayMetrics());

        viewModel = account.channelRepository;

        viewModel.loadGenres();

        subscription = viewModel.genres.subscribe(new LooperListener<ArrayList<SearchResult>>(Looper.getMainLooper()) {
            @Override
            public final void onValue(ArrayList<SearchResult> value) {
                if (value != null && value.size() > 1) {
                    spinner.setVisibility(View.VISIBLE);

                    upperView.setNextFocusDownId(R.id.categorySpinner);
                    lowerView.setNextFocusUpId(R.id.categorySpinner);

                    clear();
                    addAll(value);

                    SearchResult searchResult = viewModel.selectedCategory.getValue();
                    // getPosition matches by equals and returns -1 when the selected category is
                    // absent or null, which leaves the spinner's selection as it is.
                    int position = getPosition(searchResult);
                    if (position != -1) {
                        spinner.setSelection(position);
                    }
                } else {
                    spinner.setVisibility(View.GONE);

                    upperView.setNextFocusDownId(R.id.sortSpinner);
                    lowerView.setNextFocusUpId(R.id.favoriteCheckBox);
                }
            }
        });
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The drop-down layout's root must be a TextView, as the cast below needs.
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_item, parent, false);
        }
        ((TextView)view).setText(getItem(position).getDisplayTitle());

        return view;
    }

    final class CategoryViewHolder {
        ImageView icon;
        TextView label;

        CategoryViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.imageView);
            label = (TextView) view.findViewById(R.id.textView);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_icon_item, parent, false);
            CategoryViewHolder holder = new CategoryViewHolder(view);
            // Padding is set only at inflation; recycled views keep it.
            holder.icon.setPadding(padding, padding, padding, padding);
            view.setTag(holder);
        }
        CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
        holder.label.setText(getItem(position).getDisplayTitle());
        Drawable drawable;

        // Only the first entry gets the plain icon; every later entry gets the active one.
        if (position > 0) {
            drawable = AppUtils.loadDrawable(getContext(), R.drawable.ic_categories_active);
        } else {
            drawable = AppUtils.loadDrawable(getContext(), R.drawable.ic_categories);
        }
        holder.icon.setImageDrawable(drawable);

        return view;
    }
}

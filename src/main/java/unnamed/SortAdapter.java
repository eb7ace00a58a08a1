/*
 * Adapter for a spinner of four channel sort orders, each a NamedId pairing a numeric sort id with
 * a label. The selected row and the drop-down rows are built by the same getView, which adds an
 * icon chosen by the row's position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;

public final class SortAdapter extends ArrayAdapter<NamedId> {

    private final int padding;

    public SortAdapter(Context context, PortalAccount account) {
        super(context, 0);

        // 12dp of icon padding, applied once when a row view is created.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

        ChannelRepository manager = account.channelRepository;

        ArrayList<NamedId> list = new ArrayList<>();
        // List order is number ascending (id 2), number descending (3), name ascending (0) and
        // name descending (1). getView picks icons by position, not by id, so changing this order
        // also requires changing its switch.
        list.add(new NamedId(2, manager.context.getString(R.string.fragment_tv_filter_sort_number)));
        list.add(new NamedId(3, manager.context.getString(R.string.fragment_tv_filter_sort_number_dec)));
        list.add(new NamedId(0, manager.context.getString(R.string.fragment_tv_filter_sort_name)));
        list.add(new NamedId(1, manager.context.getString(R.string.fragment_tv_filter_sort_name_dec)));

        addAll(list);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows use the same layout and icons as the selected row.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_icon_item, parent, false);

            SortItemHolder holder = new SortItemHolder(convertView);
            holder.icon.setPadding(padding, padding, padding, padding);

            convertView.setTag(holder);
        }

        NamedId item = getItem(position);
        SortItemHolder holder = (SortItemHolder) convertView.getTag();
        holder.title.setText(item.name);

        Drawable icon = null;

        // Positions 0 to 3 follow the list order above; any other position gets a null icon.
        switch (position) {
            case 0:
                icon = AppUtils.loadDrawable(getContext(), R.drawable.ic_sort_number);
                break;
            case 1:
                icon = AppUtils.loadDrawable(getContext(), R.drawable.ic_sort_number_desc);
                break;
            case 2:
                icon = AppUtils.loadDrawable(getContext(), R.drawable.ic_sort_name);
                break;
            case 3:
                icon = AppUtils.loadDrawable(getContext(), R.drawable.ic_sort_name_desc);
                break;
        }

        holder.icon.setImageDrawable(icon);

        return convertView;
    }

    final class SortItemHolder {

        ImageView icon;
        TextView title;

        private SortItemHolder(View view) {
            icon = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.textView);
        }
    }
}

/*
 * Lists player names from a string array resource for a spinner, using the same one-TextView
 * layout for the closed view and the drop-down. On API 15 and lower the last name in the array is
 * left out.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class PlayerSpinnerAdapter extends ArrayAdapter<String> {
    private int layoutResId;
    private Context context;

    public PlayerSpinnerAdapter(Context context) {
        super(context, R.layout.view_spinner_item);
        // The application context is kept for inflating rows.
        this.context = context.getApplicationContext();
        layoutResId = R.layout.view_spinner_item;

        final String[] players = context.getResources().getStringArray(R.array.players);
        final ArrayList<String> list = new ArrayList<>(Arrays.asList(players));
        // ICE_CREAM_SANDWICH_MR1 is API 15, so devices at that level or lower lose the last
        // player.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The array must not be empty here, or remove(-1) throws an IndexOutOfBoundsException.
            list.remove(list.size() - 1);
        }

        addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            ((TextView)view).setText(getItem(position));
        } else {
            ((TextView)view).setText(getItem(position));
        }
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            ((TextView)view).setText(getItem(position));
        } else {
            ((TextView)view).setText(getItem(position));
        }
        return view;
    }
}

/*
 * Builds the language entries for a spinner and draws each row as a single TextView. The
 * constructor collects the ISO language codes, drops those without a three-letter code, sorts them
 * by capitalised display name and puts a null entry first. getView shows that null entry under the
 * device language's name, and the drop-down reuses the same rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mimetec.stalkertv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Spinner rows of languages. Position 0 is null: no preference, which plays the device language;
 * the others are every ISO language that has a three-letter code, by display name.
 */
public class AudioLanguageAdapter extends ArrayAdapter<Locale> {

    public AudioLanguageAdapter(Context context) {
        super(context, R.layout.view_spinner_item);
        ArrayList<Locale> locales = new ArrayList<Locale>();
        for (String code : Locale.getISOLanguages()) {
            Locale locale = new Locale(code);
            try {
                // Called only for its exception: a language without a three-letter code throws and
                // is skipped.
                locale.getISO3Language();
                locales.add(locale);
            } catch (MissingResourceException e) {
            }
        }
        // Labels are display names in the default locale, so the order changes with the device
        // language.
        Collections.sort(locales, (a, b) -> label(a).compareTo(label(b)));
        // Added after sorting so the null entry stays at position 0.
        add(null);
        addAll(locales);
    }

    /** Text of the null row. */
    protected String defaultLabel() {
        return label(Locale.getDefault());
    }

    static String label(Locale locale) {
        String name = locale.getDisplayLanguage();
        // "french" becomes "French"; toUpperCase uses the default locale.
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, so it must be a TextView from the same layout.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_item, parent, false));
        Locale locale = getItem(position);
        view.setText(locale == null ? defaultLabel() : label(locale));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}

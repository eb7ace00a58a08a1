/*
 * Filter panel for the channel list, made of a category spinner, a search field, a favorites-only
 * checkbox and a sort spinner. All four read from and write to the signed-in user's
 * ChannelRepository, held in filterState. Each control is first set to the repository's current
 * value, then gets a listener that updates the repository and calls loadChannels when the value
 * changes. onAttach must set the activity field before onCreateView runs, because UserManager and
 * the adapters are built from it. onDestroyView cancels the category adapter's subscription.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.CheckBox;
import com.mimetec.stalkertv.extensions.views.EditTextWrapper;

public final class TvFilterFragment extends BaseFragment {

	/**
	 * Package-visible because SearchKeyListener reads it.
	 */
	BaseActivity activity;
	/**
	 * Shared with the listener classes; FavoritesOnlyCheckListener writes favoritesOnly through
	 * it.
	 */
	ChannelRepository filterState;
	private CategorySpinnerAdapter categoryAdapter;
	private SortAdapter sortAdapter;
	private EditTextWrapper searchField;

	public TvFilterFragment() {
		super();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final UserManager userManager = UserManager.getInstance(activity);
		final PortalAccount currentUser = userManager.currentUser;

		// Without a signed-in user the base class view is returned, and filterState and
		// categoryAdapter stay null.
		if (null == currentUser) {return super.onCreateView(inflater, container, savedInstanceState);}

		final View fragmentView = inflater.inflate(R.layout.fragment_tv_filter, container, false);

		final CheckBox favoriteCheckBox = (CheckBox) fragmentView.findViewById(R.id.favoriteCheckBox);
		searchField = (EditTextWrapper) fragmentView.findViewById(R.id.searchField);
		final Spinner categorySpinner = (Spinner) fragmentView.findViewById(R.id.categorySpinner);
		final Spinner sortSpinner = (Spinner) fragmentView.findViewById(R.id.sortSpinner);

		filterState = currentUser.channelRepository;

		categoryAdapter = new CategorySpinnerAdapter(activity, categorySpinner, sortSpinner, favoriteCheckBox, currentUser);
		categorySpinner.setAdapter(categoryAdapter);

		// Fix current selection
		final int selected = categoryAdapter.getPosition(filterState.selectedCategory.getValue());
		// A negative position means the stored category was not found, so the selection is left
		// unchanged.
		if (selected >= 0) {
			categorySpinner.setSelection(selected);
		}

		categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				filterState.selectCategory(categoryAdapter.getItem(position));
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) {
			}
		});

		// An existing query shows the active search icon and the clear button right away, matching
		// what the text watcher shows for non-empty text.
		if (!TextUtils.isEmpty(filterState.searchQuery)) {
			searchField.setLeftDrawableRes(R.drawable.ic_search_active);
			searchField.setRightDrawableRes(R.drawable.ic_content_backspace);
		}

		searchField.getEditText().setHint(R.string.fragment_tv_filter_search_field_hint);
		searchField.getEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// setBackground needs API 16, so older versions use the deprecated setBackgroundDrawable,
		// which the SuppressWarnings annotation covers.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			searchField.getEditText().setBackgroundDrawable(null);
		} else {
			searchField.getEditText().setBackground(null);
		}
		// The saved query is restored before the watcher is added, so restoring it does not
		// trigger a reload.
		searchField.getEditText().setText(filterState.searchQuery);
		searchField.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s) {
				if (s.length() > 0) {
					searchField.setLeftDrawableRes(R.drawable.ic_search_active);
					searchField.setRightDrawableRes(R.drawable.ic_content_backspace);
				} else {
					searchField.setLeftDrawableRes(R.drawable.ic_search);
					searchField.setRightDrawableRes(0);
				}
				final String query = s.toString();
				// Channels reload only when the text differs from the stored query, so a callback
				// with unchanged text loads nothing.
				if (!AppUtils.equalsNullSafe(query, filterState.searchQuery)) {
					filterState.searchQuery = query;
					filterState.loadChannels();
				}
			}
		});

		searchField.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clearing goes through setText, so the watcher resets the icons and reloads with
				// the empty query.
				searchField.getEditText().setText("");
			}
		});

		searchField.setOnKeyListener(SearchKeyListener.create(this));

		// The checkbox is set before its listener is attached, so the restored value does not
		// reload channels.
		favoriteCheckBox.setChecked(filterState.favoritesOnly);

		favoriteCheckBox.setOnCheckedChangeListener(new FavoritesOnlyCheckListener(this));
		categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				filterState.selectCategory(categoryAdapter.getItem(position));
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) {
			}
		});

		sortAdapter = new SortAdapter(activity, UserManager.getInstance(activity).currentUser);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				final NamedId item = sortAdapter.getItem(position);
				// A spinner also reports its initial selection; this comparison keeps that report
				// from publishing the same order again.
				if (!AppUtils.equalsNullSafe(filterState.sortOrder.getValue(), item)) {
					filterState.sortOrder.publish(item);
					filterState.loadChannels();
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) {
			}
		});

		final NamedId sortOrderSaved = currentUser.channelRepository.sortOrder.getValue();
		// The saved order is found by a linear search with equalsNullSafe; when no item matches,
		// the spinner keeps its default selection.
		for (int i = 0; i < sortAdapter.getCount(); ++i) {
			if (AppUtils.equalsNullSafe(sortAdapter.getItem(i), sortOrderSaved)) {
				sortSpinner.setSelection(i);
				break;
			}
		}

		return fragmentView;

	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The host is always cast to BaseActivity, so this fragment can only be attached to that
		// activity.
		activity = (BaseActivity) context;
	}

	@Override
	public void onDestroyView() {

		if (null != categoryAdapter) {
			categoryAdapter.subscription.cancel();
		}

		super.onDestroyView();

	}

}

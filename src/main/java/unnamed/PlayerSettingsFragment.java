/*
 * Settings page for playback: reads the stored buffer size, player, UDP proxy and audio and
 * subtitle languages from Prefs, shows them, and writes each change back at once. The buffer
 * slider moves over indexes into a fixed table of sizes. Several fields are package-visible so
 * BufferSliderKeyListener and UdpProxyClickListener can drive the slider's editing mode and the
 * proxy checkbox.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimetec.stalkertv.R;
import com.mimetec.stalkertv.extensions.views.ExtendedEditText;
import com.mimetec.stalkertv.extensions.views.Slider;

import java.util.Locale;
import java.util.regex.Matcher;

public final class PlayerSettingsFragment extends BaseFragment
{
	Context context;

	Slider bufferSlider;
	private TextView bufferText;
	View bufferSliderContainer;
	/**
	 * True while the slider container is in D-pad editing mode; BufferSliderKeyListener toggles it
	 * and returns it as its consumed flag.
	 */
	boolean bufferEditing;
	private Spinner playerSpinner;
	private FrameLayout udpProxyContainer;
	CheckBox udpProxyCheckBox;
	ExtendedEditText udpProxyServerField;
	Spinner audioLangSpinner;
	private Spinner subtitlesLangSpinner;

	/**
	 * Buffer sizes in milliseconds, ascending. The slider value is an index into this table, so
	 * its 24 entries give positions 0 to 23.
	 */
	private int[] bufferSizes = {100, 200, 400, 600, 800, 1000, 1250, 1500, 1750, 2000, 2500, 3000, 3500, 4000, 5000,
			6000, 7000, 8000, 9000, 10000, 12500, 15000, 17500, 20000};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result;
		context = getActivity();

		int bufferSize = Prefs.getBufferSize(context);
		int player = Prefs.getPlayer(context);
		// Player 2 is not available up to API 15, fall back to player 1
		if(player == 2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			player = 1;
			Prefs.setPlayer(context, 1);
		}

		boolean udpProxyEnabled = Prefs.isUdpProxyEnabled(context);
		String udpProxyServer = Prefs.getUdpProxyServer(context);
		String audioLocale = Prefs.getAudioLocale(context);
		String subtitlesLocale = Prefs.getSubtitlesLocale(context);

		result = inflater.inflate(R.layout.fragment_settings_player, container, false);
		bufferSlider = (Slider)result.findViewById(R.id.bufferSlider);
		bufferText = (TextView)result.findViewById(R.id.bufferText);
		playerSpinner = (Spinner)result.findViewById(R.id.playerSpinner);
		bufferSliderContainer = result.findViewById(R.id.bufferSliderContainer);
		// The checkbox is child 0 of the udpProxyCheckBox container; clicks land on the container,
		// whose listener toggles the box itself.
		udpProxyContainer = (FrameLayout)result.findViewById(R.id.udpProxyCheckBox);
		udpProxyCheckBox = (CheckBox)udpProxyContainer.getChildAt(0);
		udpProxyServerField = (ExtendedEditText)result.findViewById(R.id.udpProxyServerField);
		audioLangSpinner = (Spinner)result.findViewById(R.id.audioLangSpinner);
		subtitlesLangSpinner = (Spinner)result.findViewById(R.id.subtitlesLangSpinner);

		bufferSlider.setMaxValue(bufferSizes.length - 1);
		bufferText.setText(formatBufferSize(bufferSize));

		// Finds the stored size's index. A size missing from the table leaves index 0, the 100 ms
		// position, while the text above still shows the stored size.
		int value = 0;
		for(int i = 0; i < bufferSizes.length; i++) {
			if(bufferSizes[i] == bufferSize) {
				value = i;
				break;
			}
		}

		// Colors the slider from green at index 0 to red at the last index; for example, 1000 sits
		// at index 5, which gives 5/23, about 0.22 of the way.
		float colorPosition = (value * 1f / (bufferSizes.length - 1));
		int bufferTextColor = (int)new ArgbEvaluator().evaluate(colorPosition, 0xff00ff00, 0xffff0000);
		bufferSlider.setMainColor(bufferTextColor);
		bufferSlider.setValue(value);

		bufferSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
			@Override
			public void onPressStart() {}

			@Override
			public void onValueChanged(int newPosition)
			{
				float colorPosition = (newPosition * 1f / (bufferSizes.length - 1));
				int bufferTextColor = (int)new ArgbEvaluator().evaluate(colorPosition, 0xff00ff00, 0xffff0000);
				bufferSlider.setMainColor(bufferTextColor);
				bufferText.setText(formatBufferSize(bufferSizes[newPosition]));
				// Written directly under the buffer_size key, so each slider move stores a size
				// taken from the table.
				Prefs.getPrefs(context).edit().putInt("buffer_size", bufferSizes[newPosition]).apply();
			}

			@Override
			public void onPressEnd(Slider slider) {}
		});
		bufferSliderContainer.setOnKeyListener(BufferSliderKeyListener.create(this));

		playerSpinner.setAdapter(new PlayerSpinnerAdapter(context));
		// The stored player number is used directly as the spinner position, and each selection
		// stores its position back.
		playerSpinner.setSelection(player);
		playerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				Prefs.setPlayer(context, i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		udpProxyCheckBox.setChecked(udpProxyEnabled);
		udpProxyContainer.setOnClickListener(UdpProxyClickListener.create(this));

		udpProxyServerField.setEnabled(udpProxyEnabled);
		udpProxyServerField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				// Every keystroke is saved, valid or not; the server pattern only sets the field's
				// error state.
				Prefs.getPrefs(context).edit().putString("udp_proxy_server", charSequence.toString()).apply();
				Matcher matcher = UrlPatterns.serverPattern.matcher(charSequence);
				if(matcher.matches())
					udpProxyServerField.setError(false);
				else
					udpProxyServerField.setError(true);
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});
		// Set after the watcher is attached, so the stored server is validated and marked on first
		// display.
		udpProxyServerField.setText(udpProxyServer);

		// With the proxy enabled, up from the audio spinner goes to the server field;
		// UdpProxyClickListener updates this when the box is toggled.
		if(udpProxyEnabled)
			audioLangSpinner.setNextFocusUpId(R.id.udpProxyServerField);

		AudioLanguageAdapter audioLanguageAdapter = new AudioLanguageAdapter(context);
		audioLangSpinner.setAdapter(audioLanguageAdapter);
		// A null preference keeps the default selection. Otherwise the search skips position 0 and
		// selects the first item whose three-letter language code equals the stored one. With no
		// match, the default stays.
		if(audioLocale != null) {
			for(int i = 1; i < audioLanguageAdapter.getCount(); i++) {
				Locale locale = (Locale)audioLangSpinner.getItemAtPosition(i);
				if(locale.getISO3Language().equals(audioLocale)) {
					audioLangSpinner.setSelection(i);
					break;
				}
			}
		}

		audioLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Locale locale = (Locale)parent.getItemAtPosition(position);
				// A null item stores a null language, so the next build of the page keeps the
				// default selection.
				if(locale != null)
					Prefs.setAudioLocale(context, locale.getISO3Language());
				else
					Prefs.setAudioLocale(context, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		SubtitleLanguageAdapter subtitleLanguageAdapter = new SubtitleLanguageAdapter(context);
		subtitlesLangSpinner.setAdapter(subtitleLanguageAdapter);
		// Same lookup as for audio, run against the subtitle adapter.
		if(subtitlesLocale != null) {
			for(int i = 1; i < subtitleLanguageAdapter.getCount(); i++) {
				Locale locale = (Locale)subtitlesLangSpinner.getItemAtPosition(i);
				if(locale.getISO3Language().equals(subtitlesLocale)) {
					subtitlesLangSpinner.setSelection(i);
					break;
				}
			}
		}

		subtitlesLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Locale locale = (Locale)parent.getItemAtPosition(position);
				if(locale != null)
					Prefs.setSubtitlesLocale(context, locale.getISO3Language());
				else
					Prefs.setSubtitlesLocale(context, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		return result;
	}

	private String formatBufferSize(int bufferSize)
	{
		// Below one second the size is shown in milliseconds, otherwise as float seconds: 600
		// gives "600" plus the short ms label, 1250 gives "1.25" and 2000 gives "2.0".
		return bufferSize < 1000 ? bufferSize + " " + context.getString(R.string.milliseconds_short) :
				1f * bufferSize / 1000f + " " + context.getString(R.string.seconds_short);
	}
}

/*
 * Click handler on the UDP proxy container: flips the checkbox and enables the server field to
 * match. It repoints the audio spinner's up focus to the field or the checkbox and stores the new
 * state under udp_proxy.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.R;

final class UdpProxyClickListener implements View.OnClickListener
{
	private final PlayerSettingsFragment fragment;

	private UdpProxyClickListener(PlayerSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	public static View.OnClickListener create(PlayerSettingsFragment fragment)
	{
		return new UdpProxyClickListener(fragment);
	}

	@Override
	public void onClick(View view)
	{
		boolean checked = !fragment.udpProxyCheckBox.isChecked();
		fragment.udpProxyCheckBox.setChecked(checked);
		fragment.udpProxyServerField.setEnabled(checked);
		if (checked) {
			fragment.audioLangSpinner.setNextFocusUpId(R.id.udpProxyServerField);
		} else {
			// With the field disabled, up focus goes to the checkbox instead of the field.
			fragment.audioLangSpinner.setNextFocusUpId(R.id.udpProxyCheckBox);
		}
		Prefs.getPrefs(fragment.context).edit().putBoolean("udp_proxy", checked).apply();
	}
}

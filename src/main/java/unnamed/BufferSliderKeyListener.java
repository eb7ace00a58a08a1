/*
 * Key handler for the buffer slider's container that makes the D-pad slider modal. Enter or center
 * toggles an editing state kept in the fragment's bufferEditing flag and swaps the container
 * background. While editing, keys are passed to the slider and consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.R;

final class BufferSliderKeyListener implements View.OnKeyListener
{
	private final PlayerSettingsFragment fragment;

	private BufferSliderKeyListener(PlayerSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	public static View.OnKeyListener create(PlayerSettingsFragment fragment)
	{
		return new BufferSliderKeyListener(fragment);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
				if(!fragment.bufferEditing) {
					fragment.bufferEditing = true;
					fragment.bufferSliderContainer.setBackgroundColor(fragment.context.getColor(R.color.colorButtonPressed));
				} else {
					fragment.bufferEditing = false;
					TransparentButtonHelper.applyTransparentBackground(fragment.bufferSliderContainer);
				}
			} else if(KeyEvent.KEYCODE_BACK == keyCode && fragment.bufferEditing) {
				fragment.bufferEditing = false;
				TransparentButtonHelper.applyTransparentBackground(fragment.bufferSliderContainer);
				fragment.bufferSlider.onKeyDown(keyCode, event);
				return true;
			}

			fragment.bufferSlider.onKeyDown(keyCode, event);
		}

		// Keys are consumed only while editing, so outside editing the arrows move focus. The
		// Enter that ends editing returns false, and key-up events follow the same flag.
		return fragment.bufferEditing;
	}
}

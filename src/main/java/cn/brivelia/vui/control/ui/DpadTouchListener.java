/*
 * Feeds raw touches on the dpad image to DpadFragment. Up restores the neutral image, down clears
 * centerPressed and tests every region including the center, and move re-tests only the edge
 * regions unless the down hit the center.
 */
package cn.brivelia.vui.control.ui;

import android.view.MotionEvent;
import android.view.View;

import com.vst.vui.control.R;

 class DpadTouchListener implements View.OnTouchListener {

	final DpadFragment dpad;

	DpadTouchListener(DpadFragment dpad) {
		super();
		this.dpad = dpad;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dpad.setButtonImage(dpad.dpadView, R.drawable.button_main);

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dpad.centerPressed = false;
			dpad.handleTouch(event, true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!dpad.centerPressed)
				dpad.handleTouch(event, false);
		}
		// Consuming every event keeps the gesture's move and up events coming to this listener.
		return true;
	}

}

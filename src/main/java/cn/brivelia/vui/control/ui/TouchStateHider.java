/*
 * Posted by hideTouchStateLater; when run it resets the touch pad and hides the touchState marker.
 */
package cn.brivelia.vui.control.ui;

import android.view.View;

 class TouchStateHider implements Runnable {

	final DpadFragment dpad;

	TouchStateHider(DpadFragment dpad) {
		super();
		this.dpad = dpad;
	}

	@Override
	public void run() {
        dpad.touchPad.reset();
		dpad.touchState.setVisibility(View.GONE);
	}
}

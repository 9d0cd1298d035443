/*
 * Forwards touch-pad results to DpadFragment. An undetected direction is dropped; otherwise
 * setDirection sends the key, the touchState marker is shown, and hideTouchStateLater schedules
 * its removal.
 */
package cn.brivelia.vui.control.ui;

import android.view.View;
import android.widget.FrameLayout;

 class TouchPadListener implements OnTouchPadActionListener {

	final DpadFragment dpad;

	TouchPadListener(DpadFragment dpad) {
		super();
		this.dpad = dpad;
	}

	@Override
	public void onTouchPadAction(final float downX, final float downY,
			final int direction) {
		if (direction == TouchPadView.DIRECTION_TO_BE_DETECT) {
			return;
		}
		dpad.setDirection(direction);
		dpad.touchState.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dpad.touchState.getLayoutParams();
	 
		dpad.hideTouchStateLater(downX, downY, direction, lp);
	}
}

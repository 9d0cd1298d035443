/*
 * Callback carrying a touch's down point and detected direction code.
 */
package cn.brivelia.vui.control.ui;

public interface OnTouchPadActionListener {

	public void onTouchPadAction(final float downX, final float downY,
			final int direction);
}

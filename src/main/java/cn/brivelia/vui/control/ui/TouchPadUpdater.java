/*
 * Runnable that advances the touch pad's trail through advanceTrail when run.
 */
package cn.brivelia.vui.control.ui;

 class TouchPadUpdater implements Runnable {

	final TouchPadView touchPad;

	TouchPadUpdater(TouchPadView touchPad) {
		super();
		this.touchPad = touchPad;
	}

	@Override
	public void run() {
		touchPad.advanceTrail();
	}
}

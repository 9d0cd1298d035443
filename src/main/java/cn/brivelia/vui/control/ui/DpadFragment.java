/*
 * Turns touches into remote-control keys sent through Launcher.getControlOperate(), using either a
 * touch pad or a dpad image split into regions. onCreateView sends home, menu and back clicks to
 * onClick. It gives the touch pad a TouchPadListener, which calls setDirection and then
 * hideTouchStateLater, and gives the dpad image a DpadTouchListener, which calls handleTouch.
 * onHiddenChanged shows one surface and hides the other according to useTouchPad, which
 * NavFragment flips on each dpad-tab tap.
 */
package cn.brivelia.vui.control.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivelia.vui.control.Launcher;
import cn.brivelia.vui.control.SettingActivity;
import cn.gardario.vui.util.ControlKey;

import com.vst.vui.control.R;

public class DpadFragment extends BaseFragment implements View.OnClickListener {

	public boolean useTouchPad = true;
	TouchPadView touchPad;
	ImageView touchState;

	View dpadView;

	/**
	 * Posts a TouchStateHider on touchState's queue, so 300 ms after each touch-pad action the pad
	 * is reset and the marker hidden.
	 */
	final void hideTouchStateLater(final float downX, final float downY,
			final int direction, final FrameLayout.LayoutParams lp) {
		touchState.postDelayed(new TouchStateHider(this), 300);
	}

	/**
	 * Direction codes 3, 4, 1 and 2 send Up, Down, Left and Right, and DIRECTION_MIDDLE sends
	 * Center; each also swaps the pad to the matching highlight. Any other code returns with
	 * nothing sent or changed.
	 */
	void setDirection(int direction) {
		switch (direction) {
		case 3:
			Launcher.getControlOperate().doControl(ControlKey.Up);

			touchPad.setImageResource(R.drawable.shape_touchpad_up);

			break;
		case 4:
			Launcher.getControlOperate().doControl(ControlKey.Down);

			touchPad.setImageResource(R.drawable.shape_touchpad_down);

			break;
		case 1:
			Launcher.getControlOperate().doControl(ControlKey.Left);

			touchPad.setImageResource(R.drawable.shape_touchpad_left);

			break;
		case 2:
			Launcher.getControlOperate().doControl(ControlKey.Right);

			touchPad.setImageResource(R.drawable.shape_touchpad_right);

			break;
		case TouchPadView.DIRECTION_MIDDLE:
			Launcher.getControlOperate().doControl(ControlKey.Center);

			touchPad.setImageResource(R.drawable.shape_touchpad_center);

			break;
		default:
			return;
		}
	}

	/**
	 * Static so NavFragment can reuse it; does nothing unless the vibration_sensors preference is
	 * true, and it defaults to false. cancel() stops a running buzz so that rapid taps give one
	 * fresh 200 ms pulse. Sound effects are switched on first because View.playSoundEffect stays
	 * silent on a view that has them disabled.
	 */
	public static void playFeedback(Context context, View view) {
		SharedPreferences prefs = SettingActivity.getPrefs(context);
		if (prefs.getBoolean("vibration_sensors", false)) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.cancel();
			vibrator.vibrate(200);
		
			view.setSoundEffectsEnabled(true);
			view.playSoundEffect(AudioManager.FX_KEY_CLICK);
			
		}
		
		
	}

	// Left and right thirds are checked first, then top and bottom thirds; the rest is the center.
	void handleTouch(final MotionEvent ev, boolean checkCenter) {
		// Example with a 300x300 pad: x=50, y=40 falls in the left rect (x from 0 up to 100) and
		// returns Left before the top third is tested, so corners go to the side keys. x=150, y=40
		// misses both side rects and hits Up. The image follows every event, but a key is sent
		// only on ACTION_DOWN, so dragging across regions only changes the highlight.
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int w = dpadView.getWidth();
		int h = dpadView.getHeight();
		Rect r = new Rect(0, 0, w / 3, h);
		if (r.contains(x, y)) {
			setButtonImage(dpadView, R.drawable.button_main_left);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Launcher.getControlOperate().doControl(ControlKey.Left);
				playFeedback(getActivity(), dpadView);
			}
			return;
		}
		r.set(w * 2 / 3, 0, w, h);
		if (r.contains(x, y)) {
			setButtonImage(dpadView, R.drawable.button_main_right);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Launcher.getControlOperate().doControl(ControlKey.Right);
				playFeedback(getActivity(), dpadView);
			}
			return;
		}
		r.set(0, 0, w, h / 3);
		if (r.contains(x, y)) {
			setButtonImage(dpadView, R.drawable.button_main_up);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Launcher.getControlOperate().doControl(ControlKey.Up);
				playFeedback(getActivity(), dpadView);
			}
			return;
		}
		r.set(0, h * 2 / 3, w, h);
		if (r.contains(x, y)) {
			setButtonImage(dpadView, R.drawable.button_main_down);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				playFeedback(getActivity(), dpadView);
				Launcher.getControlOperate().doControl(ControlKey.Down);
			}
			return;
		}
		// The center is reached only from a down event; setting centerPressed makes later moves
		// leave the ok image alone until the next down.
		if (checkCenter) {
			centerPressed = true;
			// ok - 中间圆形啦
			setButtonImage(dpadView, R.drawable.button_main_ok);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Launcher.getControlOperate().doControl(ControlKey.Center);
				playFeedback(getActivity(), dpadView);
			}
		}
	}

	boolean centerPressed = false;

	void initDpad(View view) {
		dpadView = view.findViewById(R.id.btn_dpad);
		dpadView.setOnTouchListener(new DpadTouchListener(this));
	}

 

	/**
	 * The view must be an ImageView or the cast throws.
	 */
	void setButtonImage(View view, int resid) {
		((ImageView) view).setImageResource(resid);
	}

	@Override
	public void onClick(View v) {

		// Home and menu go out as custom strings and back as a control key; feedback plays for any
		// clicked id, matched or not.
		switch (v.getId()) {
		case R.id.btn_home:

			Launcher.getControlOperate().sendCustomDataToServer("key:home");

			break;
		case R.id.btn_menu:
			Launcher.getControlOperate().sendCustomDataToServer("key:menu");
			break;
		case R.id.btn_back:
			Launcher.getControlOperate().doControl(ControlKey.Back);
			break;
		}
		playFeedback(getActivity(), v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.ly_dpad, null);

		view.findViewById(R.id.btn_home).setOnClickListener(this);
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);

		touchPad = (TouchPadView) view.findViewById(R.id.touch_dpad);
		touchPad.setOnTouchPadActionListener(new TouchPadListener(this));
		touchState = (ImageView) view.findViewById(R.id.touch_state);

		initDpad(view);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			if (useTouchPad) {
				touchPad.setVisibility(View.VISIBLE);
                 dpadView.setVisibility(View.GONE);
			} else {
				touchPad.setVisibility(View.GONE);
				dpadView.setVisibility(View.VISIBLE);
			}
		}
		super.onHiddenChanged(hidden);
	}

}

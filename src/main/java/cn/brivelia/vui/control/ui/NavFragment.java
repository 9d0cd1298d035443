/*
 * Runs the navigation bar: volume buttons send volume strings, the search, chat and settings
 * entries start activities, and the dpad and keyboard tabs swap child fragments into R.id.main
 * through switchFragment. currentFragment records what is showing, so each switch hides it before
 * showing or adding the next one. Every click ends in DpadFragment.playFeedback.
 */
package cn.brivelia.vui.control.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivelia.vui.control.ChatActivity;
import cn.brivelia.vui.control.Launcher;
import cn.brivelia.vui.control.SearchActivity;
import cn.brivelia.vui.control.SettingActivity;

import com.vst.vui.control.R;

public class NavFragment extends BaseFragment implements View.OnClickListener {

	DpadFragment dpadFragment;
	 
	Fragment keyboardFragment;
	Fragment currentFragment;

	/**
	 * The class name serves both as the tag for lookup and as the name for Fragment.instantiate. A
	 * fragment is created and added only the first time it is needed; after that it is hidden and
	 * shown, so its state survives tab switches.
	 */
	private Fragment switchFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (fragment == null) {
			fragment = Fragment.instantiate(getActivity(), tag);
			ft.add(R.id.main, fragment, tag);
		} else {
			ft.show(fragment);
		}
		// Allowing state loss lets a switch go through even after the activity state has been
		// saved, at the price of that change possibly not being restored.
		ft.commitAllowingStateLoss();
		currentFragment = fragment;
		
		if(getActivity() instanceof Launcher) {
			((Launcher) getActivity()).onFragmentSwitched();
		}
		return fragment;
	}

	/**
	 * Sends "volume:1"; any exception from the send is caught and dropped, so a failed send leaves
	 * the click handling unaffected.
	 */
	private void volumeDown() {
		try {

			Launcher.getControlOperate().sendCustomDataToServer("volume:1");

		} catch (Exception e) {
		}
	}

	private void volumeUp() {
		try {

			Launcher.getControlOperate().sendCustomDataToServer("volume:0");

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_reduce:
			volumeDown();
			break;
		case R.id.btn_add:
			volumeUp();
			break;
		case R.id.nav_search:
		 
				
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
		 
			
			break;
		case R.id.nav_dpad:
			dpadFragment = (DpadFragment) switchFragment(dpadFragment, DpadFragment.class.getName());

				// each tap on the dpad tab toggles between touch pad and button pad
				dpadFragment.useTouchPad = !dpadFragment.useTouchPad;
			
			break;
		case R.id.nav_keyboard:
		
				keyboardFragment = switchFragment(keyboardFragment,
						ChannelKeyboardFragment.class.getName());
		
			break;
		case R.id.nav_chat:
		 
			Intent chat = new Intent(getActivity(), ChatActivity.class);
			startActivity(chat);

			break;
		case R.id.nav_settings:
			Intent settings = new Intent(getActivity(), SettingActivity.class);
			startActivity(settings);
			break;
		}
		DpadFragment.playFeedback(getActivity(), v);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup nav = (ViewGroup) View.inflate(getActivity(),
				R.layout.ly_nav, null);

		nav.findViewById(R.id.btn_add).setOnClickListener(this);
		nav.findViewById(R.id.btn_reduce).setOnClickListener(this);

		// Every direct child becomes a click target except the volume container, whose buttons are
		// wired separately above.
		int childCount = nav.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = nav.getChildAt(i);
			if(child.getId()!=R.id.volume_parent) {
				child.setOnClickListener(this);
			} 
		}
		// After a restart the fragment manager has brought back the pads: reuse them, and let the
		// tap hide a restored keyboard.
		dpadFragment = (DpadFragment) getFragmentManager().findFragmentByTag(DpadFragment.class.getName());
		currentFragment = keyboardFragment = getFragmentManager().findFragmentByTag(ChannelKeyboardFragment.class.getName());
		// performClick goes through onClick, so the dpad fragment is shown or created, its
		// useTouchPad is flipped and feedback plays.
		nav.findViewById(R.id.nav_dpad).performClick();
		return nav;
	}

}

/*
 * Empty subclass of the support Fragment that ChannelKeyboardFragment extends.
 */
package cn.brivelia.vui.control.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

/*
 * Handles taps on the channel keypad: digits are appended to the field, and OK sends the typed
 * number as a channel command.
 */
package cn.brivelia.vui.control.ui;

import android.view.View;
import android.widget.EditText;

import cn.brivelia.vui.control.Launcher;

import com.vst.vui.control.R;

class ChannelKeyListener implements View.OnClickListener {
    ChannelKeyListener(ChannelKeyboardFragment fragment, EditText input) {
        super();
        this.fragment = fragment;
        this.input = input;
    }

    public void onClick(View view) {
        // Feedback plays for every key, OK included.
        DpadFragment.playFeedback(fragment.getActivity(), view);
        if (view.getId() == R.id.num_ok) {
            try {
                // Keys 1, 2 and then OK send "channel:12"; the field is not cleared, and any
                // exception while sending is ignored.
                Launcher.getControlOperate().sendCustomDataToServer("channel:" + input.getText());
            } catch (Exception exception) {
            }
        } else {
            // Each digit button must carry a CharSequence tag holding the text to append.
            input.append((CharSequence) view.getTag());
        }
    }

    final EditText input;
    final ChannelKeyboardFragment fragment;
}

/*
 * Builds a numeric channel keypad from a read-only text field, ten digit buttons and an OK button,
 * all handled by one ChannelKeyListener. Attaching the listeners and sizing the buttons is left to
 * ButtonLayoutListener, which runs after the first layout pass.
 */
package cn.brivelia.vui.control.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vst.vui.control.R;

public class ChannelKeyboardFragment extends BaseFragment {


    /**
     * Indexes 0 to 9 hold the digit buttons in order and index 10 holds OK; ButtonLayoutListener
     * walks all eleven.
     */
    View[] numberButtons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View layout = View.inflate(getActivity(), R.layout.ly_channel_keyboard, null);
        EditText input = (EditText) layout.findViewById(R.id.channel_input);
        // TYPE_NULL keeps the soft keyboard from opening, so text comes only from the keypad.
        input.setInputType(InputType.TYPE_NULL);
        ChannelKeyListener clickListener = new ChannelKeyListener(this, input);
        numberButtons = new View[11];
        numberButtons[0] = layout.findViewById(R.id.num_0);
        numberButtons[1] = layout.findViewById(R.id.num_1);
        numberButtons[2] = layout.findViewById(R.id.num_2);
        numberButtons[3] = layout.findViewById(R.id.num_3);
        numberButtons[4] = layout.findViewById(R.id.num_4);
        numberButtons[5] = layout.findViewById(R.id.num_5);
        numberButtons[6] = layout.findViewById(R.id.num_6);
        numberButtons[7] = layout.findViewById(R.id.num_7);
        numberButtons[8] = layout.findViewById(R.id.num_8);
        numberButtons[9] = layout.findViewById(R.id.num_9);
        numberButtons[10] = layout.findViewById(R.id.num_ok);
        // The buttons have no click listener until this layout listener fires.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ButtonLayoutListener(this, layout, clickListener));
        return layout;
    }

}

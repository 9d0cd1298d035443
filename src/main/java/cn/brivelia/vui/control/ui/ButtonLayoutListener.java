/*
 * Runs once after the keypad's first layout pass. It attaches the click listener to every keypad
 * button and copies each button's width into its height.
 */
package cn.brivelia.vui.control.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ButtonLayoutListener(ChannelKeyboardFragment fragment, View view, View.OnClickListener onclicklistener) {
        super();
        this.fragment = fragment;
        root = view;
        clickListener = onclicklistener;
    }

    public void onGlobalLayout() {
        // Unregistering first stops the setLayoutParams calls below, which trigger another layout
        // pass, from running this listener again.
        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        for (View view : fragment.numberButtons) {
            view.setOnClickListener(clickListener);
            ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
            // The declared width is copied, so a MATCH_PARENT or WRAP_CONTENT width becomes that
            // same constant rather than a pixel size.
            layoutparams.height = layoutparams.width;
            view.setLayoutParams(layoutparams);
        }
    }

    final ChannelKeyboardFragment fragment;
    final View root;
    final View.OnClickListener clickListener;
}

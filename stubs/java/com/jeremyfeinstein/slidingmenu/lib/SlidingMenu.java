/*
 * Stand-in for the SlidingMenu library (not served by any registry): a small working replacement with
 * only the members the app calls. The menu ("behind") view sits at the left, beside the content
 * ("above") view, and is shown or hidden.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view, ViewGroup.LayoutParams params) {
        behind.removeAllViews();
        behind.addView(view, params);
    }

    public void setMode(int mode) {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        // Any mode other than RIGHT aligns the menu left here, whereas the library's setMode
        // throws IllegalStateException for a value that is not LEFT, RIGHT or LEFT_RIGHT.
        lp.addRule(mode == RIGHT ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        behind.setLayoutParams(lp);
    }

    // width of the content left in view while the menu is open
    public void setBehindOffset(int offset) {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels - offset;
        behind.setLayoutParams(lp);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    // this stand-in has no swipe gesture: only toggle() and showMenu() open the menu
    public void setTouchModeAbove(int touchMode) {
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(View.VISIBLE);
        behind.bringToFront();
        above.setAlpha(1f - fadeDegree);
    }

    public void showContent() {
        behind.setVisibility(View.GONE);
        above.setAlpha(1f);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}

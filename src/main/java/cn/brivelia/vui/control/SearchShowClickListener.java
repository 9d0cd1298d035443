/*
 * Switches the search screen from voice to typed input. It calls cancel on the launcher's control
 * manager, clears and shows the text field, and opens the soft keyboard.
 */
package cn.brivelia.vui.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SearchShowClickListener implements View.OnClickListener {
        SearchShowClickListener(SearchActivity searchactivity, EditText edittext) {
            super();
            activity = searchactivity;
            input = edittext;
        }

        public void onClick(View view) {
            Launcher.getControlManager().cancel();
            // Clearing voiceActive lets SearchTextWatcher show the OK button once the user types.
            activity.voiceActive = false;
            input.setText("");
            input.setVisibility(View.VISIBLE);
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
        }

        final SearchActivity activity;
        final EditText input;
    }

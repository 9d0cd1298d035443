/*
 * Keeps the hint and the OK button in step with the search field after each edit.
 */
package cn.brivelia.vui.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vst.vui.control.R;

class SearchTextWatcher implements TextWatcher {
        SearchTextWatcher(SearchActivity searchactivity) {
            super();
            activity = searchactivity;
        }

        public void afterTextChanged(Editable editable) {
            // The OK button appears only for non-empty typed text; while voiceActive is true, even
            // a non-empty result keeps the hint shown, so ShowResultRunnable must hide it
            // afterwards.
            if (editable.length() != 0 && !activity.voiceActive) {
                activity.findViewById(R.id.hint_detail).setVisibility(View.GONE);
                activity.findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.hint_detail).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                activity.findViewById(R.id.btn_ok).setVisibility(View.INVISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        final SearchActivity activity;
    }

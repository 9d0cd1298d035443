/*
 * Shows a recognized search result in the search activity's input field on the UI thread.
 */
package cn.brivelia.vui.control;

import android.view.View;
import android.widget.EditText;

import com.vst.vui.control.R;

class ShowResultRunnable implements Runnable {
        ShowResultRunnable(SearchRecognizerListener searchrecognizerlistener, String result) {
            super();
            listener = searchrecognizerlistener;
            this.result = result;
        }

        public void run() {
            EditText edittext = (EditText) listener.activity.findViewById(R.id.input);
            edittext.setText(result);
            edittext.setVisibility(View.VISIBLE);
            // Hiding the hint must come after setText, because setText runs SearchTextWatcher,
            // which shows the hint again while voiceActive is true.
            listener.activity.findViewById(R.id.hint_detail).setVisibility(View.GONE);
        }

        final SearchRecognizerListener listener;
        final String result;
    }

/*
 * Click handler that sends the field's current text, which may be empty, to
 * SearchActivity.sendSearch.
 */
package cn.brivelia.vui.control;

import android.view.View;
import android.widget.EditText;

class SearchSubmitClickListener implements View.OnClickListener {
        SearchSubmitClickListener(SearchActivity searchactivity, EditText edittext) {
            super();
            activity = searchactivity;
            input = edittext;
        }

        public void onClick(View view) {
            activity.sendSearch(input.getText().toString());
        }

        final SearchActivity activity;
        final EditText input;
    }

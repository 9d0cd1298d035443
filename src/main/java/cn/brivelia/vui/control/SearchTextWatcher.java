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
            if (editable.length() != 0 && !activity.voiceActive) {
                activity.findViewById(R.id.hint_detail).setVisibility(View.GONE);
                activity.findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
                return;
            } else {
                activity.findViewById(R.id.hint_detail).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.btn_ok).setVisibility(View.INVISIBLE);
                return;
            }
        }

        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        final SearchActivity activity;
    }

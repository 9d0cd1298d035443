package cn.brivelia.vui.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.ToastUtils;

import cn.gardario.vui.c.RecognizerListener;

import com.vst.vui.control.R;

public class SearchActivity extends Activity implements View.OnClickListener {

    final void sendSearch(String text) {
        try {
            Launcher.getControlOperate().sendCustomDataToServer("search:" + text);
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.no_disconnect);
        }
    }

    private RecognizerListener listener = new SearchRecognizerListener(SearchActivity.this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.voice_search_btn:
                voiceActive = true;
                try {
                    ((EditText) findViewById(R.id.input)).setText("");
                    findViewById(R.id.input).setVisibility(View.INVISIBLE);
                    Launcher.getControlManager().startDefaultTalk();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    ImageView voiceSearchButton;
    boolean voiceActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search);
        voiceSearchButton = (ImageView) findViewById(R.id.voice_search_btn);
        findViewById(R.id.btn_close).setOnClickListener(SearchActivity.this);
        EditText editText = (EditText) findViewById(R.id.input);
        findViewById(R.id.ime_search_btn).setOnClickListener(
                new SearchShowClickListener(SearchActivity.this, editText));
        editText.addTextChangedListener(new SearchTextWatcher(SearchActivity.this));
        findViewById(R.id.btn_ok).setOnClickListener(new SearchSubmitClickListener(SearchActivity.this, editText));
        voiceSearchButton.setOnClickListener(SearchActivity.this);

        try {
            Launcher.getControlManager().setTalkListener(listener);
        } catch (Exception e) {
        }

        // highlight the first 7 characters of the hint
        TextView strTextView = (TextView) findViewById(R.id.hint_detail);
        String str = strTextView.getText().toString();
        Spannable span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.2f), 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strTextView.setText(span);
        super.onCreate(savedInstanceState);
    }

}

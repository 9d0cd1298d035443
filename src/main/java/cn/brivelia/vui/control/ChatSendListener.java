package cn.brivelia.vui.control;

import android.view.View;
import android.widget.EditText;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class ChatSendListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatSendListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText) activity.findViewById(R.id.input);
        try {
            Launcher.getControlOperate().sendCustomDataToServer("chat:" + editText.getText());
        } catch (Exception e) {
            ToastUtils.showToast(activity, R.string.no_disconnect);
            return; // the message stays in the input
        }
        editText.setText("");
    }
}

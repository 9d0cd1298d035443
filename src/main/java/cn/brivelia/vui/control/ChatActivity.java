package cn.brivelia.vui.control;

import android.app.Activity;
import android.os.Bundle;

import com.vst.vui.control.R;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ly_chat);
		findViewById(R.id.btn_close).setOnClickListener(
				new ChatCloseListener(ChatActivity.this));

		findViewById(R.id.btn_send).setOnClickListener(
				new ChatSendListener(ChatActivity.this));
		super.onCreate(savedInstanceState);
	}

}

package cn.brivelia.vui.control;

import android.view.View;

class ChatCloseListener implements View.OnClickListener {

	final ChatActivity activity;

	ChatCloseListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

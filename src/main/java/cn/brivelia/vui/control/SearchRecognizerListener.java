package cn.brivelia.vui.control;

import cn.gardario.common.util.ErrorUtil;

class SearchRecognizerListener implements cn.gardario.vui.c.a_2 {

	SearchRecognizerListener(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	public void a() {
		activity.runOnUiThread(new SearchStartRunnable(this));
	}

	public void a(int i) {
	}

	public void a(ErrorUtil errorcode) {
	}

	public void a(String s) {
		activity.runOnUiThread(new ShowResultRunnable(this, s));
	}

	public void b() {
		activity.runOnUiThread(new SearchStopRunnable(this));
	}

	public void b(String s) {
	}

	public void c() {
		activity.runOnUiThread(new SearchEndRunnable(this));
	}

	public void d() {
	}

	public void e() {
	}

	public void f() {
	}

	public void g() {
	}

	public void h() {
	}

	public void i() {
	}

	final SearchActivity activity;
}

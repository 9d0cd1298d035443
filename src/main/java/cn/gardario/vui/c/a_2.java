package cn.gardario.vui.c;

import cn.gardario.common.util.ErrorUtil;

/**
 * The talk listener the app implements.
 */
public interface a_2 {
    void a();

    void a(int volume);

    void a(ErrorUtil error);

    void a(String result);

    void b();

    void b(String protocol);

    void c();

    void d();

    void e();

    void f();

    void g();

    void h();

    void i();
}

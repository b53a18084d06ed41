/*
 * Stand-in for an internal listener of Baidu's platform layer: it receives the results that the
 * first-commit c_2.java dispatches, an error code (a(int)) or one result string per method.
 */
package com.baidu.platform.comapi.b;

interface b_2 {
    void a(int error);

    void a(String result);

    void b(String result);

    void c(String result);

    void d(String result);

    void e(String result);

    void f(String result);

    void g(String result);

    void h(String result);

    void i(String result);

    void j(String result);

    void k(String result);
}

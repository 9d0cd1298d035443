/*
 * Pairs a numeric error code with its message in two public, mutable fields.
 */
package cn.gardario.common.util;

public class ErrorUtil {
    public int code;
    public String message;

    public ErrorUtil(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

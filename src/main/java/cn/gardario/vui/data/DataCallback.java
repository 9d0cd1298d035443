/*
 * Declares no methods; DataCallbackImpl implements it without any callbacks.
 */
package cn.gardario.vui.data;

public interface DataCallback {
}

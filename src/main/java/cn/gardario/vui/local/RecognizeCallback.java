/*
 * Declares no methods; RecognizeCallbackImpl implements it with none.
 */
package cn.gardario.vui.local;

public interface RecognizeCallback {
}

/*
 * Declares no methods; GrammarCallbackImpl implements it with none.
 */
package cn.gardario.vui.socket;

public interface GrammarCallback {
}

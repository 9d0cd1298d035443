/*
 * Declares no methods; CompilerCallbackImpl implements it with none.
 */
package cn.gardario.vui.compiler;

public interface CompilerCallback {
}

/*
 * Declares no methods; SessionListenerImpl implements it with no callbacks.
 */
package cn.gardario.proguard;

public interface SessionListener {
}

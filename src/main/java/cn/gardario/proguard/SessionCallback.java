/*
 * Declares no methods, so implementing it imposes no obligations.
 */
package cn.gardario.proguard;

public interface SessionCallback {
}

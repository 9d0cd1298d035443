/*
 * One-way text sending; send returns nothing, so callers get no delivery result.
 */
package cn.gardario.vui.socket;

public interface ServerSocketSender {
    void send(String message);
}

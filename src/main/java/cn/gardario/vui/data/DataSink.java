/*
 * Declares no methods, so it serves only as a type.
 */
package cn.gardario.vui.data;

public interface DataSink {
}

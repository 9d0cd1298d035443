/*
 * Empty marker type for the listener that UpdateCenter.setListener accepts.
 */
package cn.gardario.common.update;

public interface IUpdateListener {
}

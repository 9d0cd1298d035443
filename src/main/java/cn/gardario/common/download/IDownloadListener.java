/*
 * Empty marker type for the listener that DownloadCenter.setListener accepts.
 */
package cn.gardario.common.download;

public interface IDownloadListener {
}

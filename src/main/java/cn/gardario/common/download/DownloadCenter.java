/*
 * Holds a download listener and a target file path, each set through its own setter.
 */
package cn.gardario.common.download;

public class DownloadCenter {
    private IDownloadListener listener;
    private String filePath;

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

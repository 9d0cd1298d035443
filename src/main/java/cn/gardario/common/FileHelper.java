/*
 * Reads and writes the one file named by the path given to the constructor. Text writes are
 * encoded as UTF-8 and passed to the byte writer. Every failure becomes false or null instead of
 * an exception, so callers must check the return value.
 */
package cn.gardario.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHelper {
    private String path;

    public FileHelper(String path) {
        this.path = path;
    }

    public boolean writeToFile(String text, boolean append) {
        try {
            // A null text throws here and is caught, so the method returns false.
            return writeToFile(text.getBytes("utf-8"), append);
        } catch (Exception e) {
            return false;
        }
    }

    // creates the parent folders first
    public boolean writeToFile(byte[] data, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            // With append false, an existing file is truncated before the write.
            FileOutputStream out = new FileOutputStream(file, append);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean checkFileExist() {
        return new File(path).exists();
    }

    // the whole file as UTF-8, null when it cannot be read
    public String getFileContent() {
        try {
            FileInputStream in = new FileInputStream(path);
            // The buffer is sized from the length at open time, so a file that grows afterwards is
            // read only up to that size.
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // If the stream ends before the buffer is full, for example because the file
                // shrank, the loop stops and only the n bytes read are decoded.
                if (r < 0)
                    break;
                n += r;
            }
            in.close();
            return new String(data, 0, n, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Stores and reads objects as Java serialization files; both methods catch their I/O errors and
 * log them through GoLog instead of throwing.
 */
package com.selnetor.goengine.utils.other;

import com.selnetor.goengine.log.GoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件工具：对象以 Java 序列化存取
 */
public final class FileUtils {

    /**
     * 写入失败只记日志
     */
    public static void saveObject(String path, Object object) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent folders so the FileOutputStream can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The whole object graph must be Serializable; otherwise the resulting exception is
            // only logged and nothing usable is written.
            out.writeObject(object);
        } catch (IOException e) {
            GoLog.logError(e, "saveObject " + path);
        }
    }

    /**
     * @return 读出的对象；文件不存在或读取失败时为 null
     */
    public static Object loadObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // A null return can mean no file, a read failure or a stored null, and callers can't tell
        // these apart.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            GoLog.logError(e, "loadObject " + path);
            return null;
        }
    }
}

/*
 * Holds the session state (enabled flag, user, token) as one process-wide instance that is written
 * through FileUtils.saveObject under AppConstants.filesPath. getInstance loads the stored object
 * on first use, or creates and stores a new one. Every setter, save and logout rewrite the file
 * with the whole object. If loading goes through Java deserialization, readResolve makes the
 * restored copy the singleton.
 */
package com.selnetor.interview.app.auth;

import android.os.Build;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.other.FileUtils;
import com.selnetor.goengine.utils.system.AppUtils;
import com.selnetor.interview.entity.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GlobalVariables implements Serializable, Cloneable {

    private boolean enabled;
    private User user;
    private String token;
    /**
     * volatile so a thread that reads a non-null instance outside the lock also sees its fields
     * fully set, which the double-checked locking in getInstance depends on.
     */
    private static volatile GlobalVariables instance;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        saveObject(AppConstants.filesPath + "GlobalVariables", this);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        saveObject(AppConstants.filesPath + "GlobalVariables", this);
    }

    /**
     * A new map is built on each call, so callers may change it; sn, brand, model and SDK level
     * come from the running device, and the other entries are fixed literals.
     */
    public Map<String, String> getDeviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("source", "3");
        params.put("sn", AppUtils.getSerialNumber(Utils.getContext()));
        params.put("version", "1.0.14");
        params.put("version_code", String.valueOf(14));
        params.put("device_type", Build.BRAND);
        params.put("device_version", Build.MODEL);
        params.put("device_system_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("system_type", "interview");
        return params;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        saveObject(AppConstants.filesPath + "GlobalVariables", this);
    }

    /**
     * 数据改变后，手动触发保存
     */
    public void save() {
        saveObject(AppConstants.filesPath + "GlobalVariables", this);
    }

    /**
     * 全局变量完全存储到本地
     *
     * @return 全局变量实例
     */
    public static GlobalVariables getInstance() {
        if (instance == null) {
            synchronized (GlobalVariables.class) {
                if (instance == null) {
                    // Only the first caller inside the lock reads the file; a null result leads to
                    // a default object that is saved at once.
                    Object object = loadObject(AppConstants.filesPath + "GlobalVariables");
                    if (object == null) {
                        object = new GlobalVariables();
                        saveObject(AppConstants.filesPath + "GlobalVariables", object);
                    }
                    instance = (GlobalVariables) object;
                }
            }
        }

        return instance;
    }

    public void logout() {
        // Also clears GoHttp's global request parameters, then drops user and token but keeps
        // enabled before persisting.
        GoHttp.getGlobalConfig().setGlobalParams(null);
        this.user = null;
        this.token = null;
        saveObject(AppConstants.filesPath + "GlobalVariables", this);
    }

    private static void saveObject(String path, Object object) {
        FileUtils.saveObject(path, object);
    }

    private static Object loadObject(String path) {
        return FileUtils.loadObject(path);
    }


    /**
     * 反序列化后用还原出的对象替换单例实例
     */
    public Object readResolve() throws ObjectStreamException,
            CloneNotSupportedException {
        // The static field gets a clone rather than this, and the same clone is returned so the
        // stream's result and instance are one object.
        instance = (GlobalVariables) this.clone();
        return instance;
    }

    /**
     * 反序列化时从流里还原fields
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * Lazily creates one shared Gson instance using double-checked locking on a volatile field.
 */
package com.selnetor.goengine.common;

import com.google.gson.Gson;

/**
 * Gson 单实例
 */
public class GsonUtil {
    private static volatile Gson gson=null;
    public static Gson getGson(){
        if(gson==null){
            // The second null check stops two threads that both passed the first check from each
            // creating an instance.
            synchronized (Gson.class){
                if (gson==null){
                    gson=new Gson();
                }
            }
        }
        return gson;
    }
}

/*
 * Holds an upload progress reply, a long offset and a context string, parsed from JSON by fromJson
 * with the shared Gson from GsonUtil.
 */
package com.selnetor.interview.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.goengine.common.GsonUtil;

public class UploadStatus {

    @SerializedName(value = "offset")
    private long offset;

    public long getOffset() {
        return offset;
    }

    public String getContext() {
        return context;
    }

    @SerializedName(value = "context")
    private String context;

    public static UploadStatus fromJson(String queryString) {
        return GsonUtil.getGson().fromJson(queryString, UploadStatus.class);
    }
}

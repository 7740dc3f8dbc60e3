/*
 * Builds an ACTION_CALL intent for a tel: URI; FLAG_ACTIVITY_NEW_TASK lets it be started from a
 * non-activity context.
 */
package com.selnetor.goengine.utils.other;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent 工具
 */
public final class IntentUtils {

    /**
     * 直接拨号的 Intent（需要 CALL_PHONE 权限）
     */
    public static Intent makeCallIntent(String phone) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

/*
 * Builds and shows a two-button AlertDialog on the given activity and returns it. The positive
 * button opens the system app-details screen for this package, where the user can grant
 * permissions by hand; the negative button only dismisses the dialog. cancelable decides whether
 * the back key closes it.
 */
package com.selnetor.goengine.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * 权限被拒绝后，提示用户去应用设置页打开权限的对话框
 */
public final class SettingDialogUtils {

    /**
     * 显示对话框；确定打开本应用的系统设置页，取消关闭对话框
     */
    public static AlertDialog showSettingDialog(final Activity activity, String title, String message,
                                                String positive, String negative, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss())
                .show();
    }
}

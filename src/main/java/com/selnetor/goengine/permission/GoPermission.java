/*
 * Requests Android runtime permissions through a fluent builder. start() first checks each
 * permission, and if all are already granted, onGranted gets the full list at once. Otherwise a
 * headless RequestFragment is added to the caller's FragmentActivity and asks the system only for
 * the missing ones, optionally after the Rationale has run. The fragment's result comes back
 * through dispatch(), which calls onGranted with all permissions when nothing was refused, or
 * onDenied with just the refused ones.
 */
package com.selnetor.goengine.permission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限请求：已授予的权限直接回调 onGranted，否则（必要时先经 {@link Rationale}）通过调用方 Activity 中的
 * 一个无界面 Fragment 向系统请求，结果回调 onGranted / onDenied（参数为被拒绝的权限）
 */
public final class GoPermission {
    private static final String FRAGMENT_TAG = "GoPermission";
    private static final int REQUEST_CODE = 1;

    private final Context context;
    /**
     * Replaced wholesale by permission(); with none set, start() reports granted with an empty
     * list.
     */
    private List<String> permissions = new ArrayList<>();
    private Rationale rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private GoPermission(Context context) {
        this.context = context;
    }

    public static GoPermission with(Context context) {
        return new GoPermission(context);
    }

    public GoPermission permission(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public GoPermission rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public GoPermission onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public GoPermission onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        final List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // Nothing is missing: dispatch with an empty list calls onGranted, and no fragment is
        // created.
        if (deniedList.isEmpty()) {
            dispatch(deniedList);
            return;
        }
        // Throws if the context doesn't lead to a FragmentActivity, but only once some permission
        // is actually missing.
        final FragmentActivity activity = findActivity(context);
        boolean showRationale = false;
        // A single denied permission whose rationale should be shown is enough to show the
        // rationale for the whole list.
        for (String permission : deniedList) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Without a Rationale the request goes straight out; with one, the request waits until
        // executor.execute() is called.
        if (showRationale && rationale != null) {
            rationale.showRationale(context, deniedList, () -> request(activity, deniedList));
        } else {
            request(activity, deniedList);
        }
    }

    /**
     * 被拒绝的权限中是否有被"不再询问"拒绝的（系统不会再弹请求框，只能去设置页打开）
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        FragmentActivity activity = findActivity(context);
        for (String permission : deniedPermissions) {
            // Returns true at the first permission whose rationale flag is false; an empty list
            // gives false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void request(FragmentActivity activity, List<String> deniedList) {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        // commitNowAllowingStateLoss attaches the fragment synchronously, so requestPermissions on
        // the next line runs on an added fragment. It also does not throw if the activity's state
        // was already saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        fragment.requestPermissions(deniedList.toArray(new String[0]), REQUEST_CODE);
    }

    private void dispatch(List<String> deniedList) {
        // Example: requesting CAMERA and RECORD_AUDIO with only RECORD_AUDIO refused calls
        // onDenied([RECORD_AUDIO]) and not onGranted.
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(permissions);
        } else {
            if (denied != null) denied.onAction(deniedList);
        }
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an activity, until a
        // FragmentActivity turns up; reaching a non-wrapper context ends the search with an
        // exception.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("GoPermission needs the context of a FragmentActivity: " + context);
    }

    /**
     * 无界面 Fragment，收到请求结果后回调并移除自己
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set by request() right before asking the system; null once a result has been handled.
         */
        GoPermission request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for another request code, or results arriving with no pending GoPermission,
            // are ignored.
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // grantResults lines up with permissions by index.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // request is cleared before dispatching, so a repeated result for this fragment is
            // ignored.
            GoPermission finished = request;
            request = null;
            finished.dispatch(deniedList);
        }
    }
}

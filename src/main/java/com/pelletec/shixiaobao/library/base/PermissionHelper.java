/*
 * Runs runtime permission requests for BaseActivity and routes results to its static callbacks.
 * requestPermissions stores the permissions and code, and returns at once when all are already
 * held. Otherwise it either shows a rationale dialog or asks the system directly. The system's
 * answer reaches BaseActivity.onRequestPermissionsResult, which passes the grant results here.
 * Accepting the rationale dialog goes through PermissionRequestCallback.proceed, which asks again
 * for only the missing permissions.
 */
package com.pelletec.shixiaobao.library.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 功能描述：解决部分系统权限
 */
public final class PermissionHelper {
    /**
     * State is static, so one request is active at a time. A new request overwrites the
     * permissions that dispatchPermissionResult later reads and the code that the rationale
     * callback reuses.
     */
    private static String[] permissions = new String[]{};
    private static int requestCode;

    /**
     * Lets onPermissionRationale fire only once across repeated refusals. It is set back to true
     * only after a full grant.
     */
    private static boolean rationaleEnabled = true;

    public static void requestPermissions(
            BaseActivity activity, String[] permissions, int requestCode) {
        PermissionHelper.permissions = permissions;
        PermissionHelper.requestCode = requestCode;

        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            // Nothing is called back when everything is already granted, so the caller gets no
            // onPermissionGranted in this case.
            return;
        }

        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            // 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
            // 向用户解释为什么需要这个权限
            activity.showPermissionRationale("权限申请", new PermissionRequestCallback(activity, permissions));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);//申请权限
        }
    }

    static void handlePermissionResult(BaseActivity activity, int[] grantResults) {
        dispatchPermissionResult(activity, grantResults);
    }

    static void dispatchPermissionResult(BaseActivity activity, int[] grantResults) {
        // Checked in order. Apps targeting below M are judged by the permissions actually held,
        // not by the results.
        if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                && PermissionUtils.hasSelfPermissions(activity, permissions)) {
            BaseActivity.onPermissionGranted();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
            rationaleEnabled = true;
            BaseActivity.onPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            if (rationaleEnabled) {
                // 用户操作了“拒绝”和“不在提示”，或者是设备规范要求的(比如Polices device Admin, 退出 App 之后，权限立刻被撤销)
                BaseActivity.onPermissionRationale();
                rationaleEnabled = false;
            }
        } else if (allGranted(grantResults)) {
            BaseActivity.onPermissionGranted();
        } else {
            BaseActivity.onPermissionDenied();
        }
    }

    /**
     * Returns true for an empty array, since no entry is PERMISSION_DENIED.
     */
    static boolean allGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    private static final class PermissionRequestCallback implements PermissionRequest {
        /**
         * Both fields are static, so every instance uses the activity and permissions of the most
         * recently constructed one.
         */
        private static WeakReference<BaseActivity> activityRef;
        private static String[] permissions;

        public PermissionRequestCallback(BaseActivity activity, String[] pendingPermissions) {
            activityRef = new WeakReference<>(activity);
            permissions = pendingPermissions;
        }

        @Override
        public void cancel() {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            BaseActivity.onCancel();
        }

        @Override
        public void proceed() {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            List<String> list = Arrays.asList(permissions);
            List<String> permissionsList = new ArrayList<>();
            // Example: pending {CAMERA, STORAGE} with CAMERA already held leaves {STORAGE} to
            // request.
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                if (!PermissionUtils.hasSelfPermissions(activity, new String[]{list.get(i)})) {
                    permissionsList.add(permissions[i]);
                }
            }
            // Only this class's copy shrinks; PermissionHelper.permissions keeps the full list
            // that dispatchPermissionResult checks. The request code used next is the one
            // PermissionHelper stored.
            permissions = permissionsList.toArray(new String[permissionsList.size()]);
            //此方法会导致再次回调 onRequestPermissionResult
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}

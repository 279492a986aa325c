/*
 * Asks only for the permissions not yet granted and reports the outcome through a
 * PermissionCallback. The activity must pass its onRequestPermissionsResult on to this class.
 * setCallback must be called before request.
 */
package happy.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static String[] DEFAULT_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity activity;
    private final int requestCode;
    private PermissionCallback callback;

    public PermissionManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setCallback(PermissionCallback callback) { this.callback = callback; }

    public void request(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // For example, when both default permissions are already granted, onGranted runs right
        // away and no dialog appears.
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            // Only the missing permissions are requested, so the later grantResults line up with
            // that shorter list.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with a different request code are ignored, so several managers can share one
        // activity by using different codes.
        if (requestCode != this.requestCode) {
            return;
        }
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        if (refused.isEmpty()) {
            callback.onGranted();
        } else {
            // Both overloads run on denial, the list form first.
            callback.onDenied(refused);
            callback.onDenied();
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied(List<String> permissions);
        void onDenied();
    }
}

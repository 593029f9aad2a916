/*
 * Runs a permission request from any context and resumes the waiting call. request stores the
 * continuation in a static field and starts this activity in a new task, since the context may not
 * be an activity. onCreate asks for the permissions; the result runs the continuation only when
 * every one was granted, then finishes.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Transparent screen that asks for the permissions in its "permissions" extra and runs the waiting
 * method when all of them are granted.
 */
public class PermissionActivity extends Activity {

    private static Runnable onGranted;

    public static void request(Context context, String[] permissions, Runnable granted) {
        onGranted = granted;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable runnable = onGranted;
        // Cleared before running, so each continuation runs at most once; a second request before
        // this result replaces the first.
        onGranted = null;
        if (granted && runnable != null) {
            runnable.run();
        }
        finish();
    }
}

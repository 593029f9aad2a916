/*
 * Guards @NeedPermission methods. The around advice checks each listed permission against the
 * application context. At the first missing one, it sends the whole list to PermissionActivity
 * with a continuation that proceeds later, and the original call returns null at once.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tordatec.baselibrary.applications.BaseApplication;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Runs a @NeedPermission method at once when all its permissions are granted, else asks for them
 * through PermissionActivity and runs it only when all are granted.
 */
@Aspect
public class NeedPermissionAspect {

    @Around("execution(@permission.NeedPermission * *(..)) && @annotation(needPermission)")
    public Object aroundNeedPermission(final ProceedingJoinPoint joinPoint, NeedPermission needPermission) throws Throwable {
        Context context = BaseApplication.getContext();
        for (String permission : needPermission.value()) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // A Throwable from the deferred call is rethrown unchecked on the thread that
                // delivers the permission result.
                PermissionActivity.request(context, needPermission.value(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            throw new RuntimeException(throwable);
                        }
                    }
                });
                // The caller gets null rather than the method's result, so a deferred method's
                // return value is lost.
                return null;
            }
        }
        // Everything was already granted, so the method runs now and its result passes through.
        return joinPoint.proceed();
    }
}

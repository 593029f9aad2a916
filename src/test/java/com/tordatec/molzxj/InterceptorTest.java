/*
 * Tests the routing interceptor that guards the capture screen. Before each test, ARouter's
 * generated interceptor table is loaded and the class under key 59 is built by reflection and
 * initialised with the application. The callback counts continues and fails the test on any
 * interrupt. Routes to other paths, or a capture after every permission is granted, continue at
 * once. Otherwise PermissionActivity is started, and the route continues only after a full grant.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {

    /**
     * The order matters, because the requested permissions are compared as an ordered array.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    final Application app = RuntimeEnvironment.getApplication();
    final Postcard capture = new Postcard("/comcayermolzxj/TakePhotoActivity_molwtzxj", "comcayermolzxj");
    IInterceptor interceptor;
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 in every test.
     */
    int continued;
    final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            continued++;
        }

        @Override
        public void onInterrupt(Throwable exception) {
            throw new AssertionError(exception);
        }
    };

    @Before
    public void loadFromTable() throws Exception {
        Map<Integer, Class<? extends IInterceptor>> interceptors = new TreeMap<>();
        new ARouter$$Interceptors$$app().loadInto(interceptors);
        // A missing key gives null here and a NullPointerException; the class needs a public
        // no-argument constructor.
        interceptor = interceptors.get(59).getConstructor().newInstance();
        interceptor.init(app);
    }

    @Test
    public void grantedOrOtherPathContinuesAtOnce() {
        // A path other than the capture path needs no permissions and continues at once.
        interceptor.process(new Postcard("/comcayermolzxj/Other", "comcayermolzxj"), callback);
        assertEquals(1, continued);
        shadowOf(app).grantPermissions(PERMISSIONS);
        interceptor.process(capture, callback);
        assertEquals(2, continued);
    }

    @Test
    public void missingPermissionsAreAskedForFirst() {
        // Denying audio while granting the rest must not continue the route.
        askAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals(0, continued);
        askAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, continued);
    }

    /**
     * Routes a capture, opens the PermissionActivity the interceptor started, checks that it asked
     * for all three permissions, and answers with camera and storage granted and audio as given.
     * The activity must finish either way.
     */
    void askAndAnswer(int audio) {
        interceptor.process(capture, callback);
        assertEquals(0, continued);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The test answers with request code 1.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted, audio});
        assertTrue(activity.isFinishing());
    }
}

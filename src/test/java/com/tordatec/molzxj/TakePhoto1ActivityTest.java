/*
 * Runs the same checks on TakePhoto1Activity and its subclass TakePhoto2Activity: the camera is
 * open after setup, the shutter saves a file, and pausing releases the camera.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tordatec.molzxj.magic.TakePhoto2Activity;
import com.tordatec.molzxj.opengles.TakePhoto1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TakePhoto1ActivityTest {

    @Test
    public void glAndMagicScreensOpenTheCameraAndSave() {
        int saved = 0;
        for (Class<? extends TakePhoto1Activity> screen : java.util.List.of(TakePhoto1Activity.class, TakePhoto2Activity.class)) {
            ActivityController<? extends TakePhoto1Activity> controller = Robolectric.buildActivity(screen).setup();
            TakePhoto1Activity activity = controller.get();
            assertNotNull(activity.camera);
            activity.findViewById(R.id.bt_photo).performClick();
            // The temp folder is not emptied between the two screens, so the expected count grows:
            // 1 after the first screen and 2 after the second. A missing folder makes listFiles
            // return null and throws here.
            assertEquals(++saved, TestSupport.tempDir().listFiles().length);
            controller.pause();
            assertNull(activity.camera);
        }
    }
}

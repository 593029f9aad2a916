/*
 * Tests both modes of the picture picker. With type 2, the paths in the "file" list fill the grid,
 * and tapping a cell opens the editor with that path. With type 1, the activity asks the system
 * for an image with GET_CONTENT. A returned content URI is copied to a file that the editor then
 * opens, and a cancel makes the screen finish.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPicActivityTest {

    @Test
    public void givenFilesShowAndTapOpensEditor() throws Exception {
        ArrayList<String> paths = new ArrayList<>(List.of(TestSupport.jpegFile(Color.BLUE), TestSupport.jpegFile(Color.RED)));
        SelectPicActivity_molwtzxj activity = Robolectric.buildActivity(SelectPicActivity_molwtzxj.class,
                new Intent().putExtra("type", 2).putStringArrayListExtra("file", paths)).setup().get();
        GridView grid = activity.findViewById(R.id.gv);
        // The grid should have one cell for each given path.
        assertEquals(2, grid.getChildCount());
        // Position 1 selects the second path, which is the red picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity_molwtzxj.class.getName(), editor.getComponent().getClassName());
        assertEquals(paths.get(1), editor.getStringExtra("file"));
    }

    @Test
    public void pickedImageOpensEditorAndNoChoiceEnds() throws Exception {
        byte[] picture = TestSupport.jpeg(20, 20, Color.GREEN);
        // The URI is only a key; the shadow content resolver serves the registered bytes for it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        SelectPicActivity_molwtzxj activity = Robolectric.buildActivity(SelectPicActivity_molwtzxj.class, new Intent().putExtra("type", 1)).setup().get();
        // The stream is registered after setup but before the result is delivered, because the
        // content is read only when the result arrives.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("file");
        // The copied file must match the picked bytes exactly, which rules out re-encoding the
        // picture.
        assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(SelectPicActivity_molwtzxj.class, new Intent().putExtra("type", 1)).setup().get();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel carries no data intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        // The screen must also finish after a cancel.
        assertTrue(activity.isFinishing());
    }
}

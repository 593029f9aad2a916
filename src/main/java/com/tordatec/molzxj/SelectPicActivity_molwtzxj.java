/*
 * Lets the user pick one picture and hands its file path to the image editor. With type 1, which
 * is also the default when the extra is missing, onCreate launches the system content picker and
 * returns at once. onActivityResult then copies the picked content into the cache through toPath,
 * opens the editor and finishes this screen whether or not anything was picked. With type 2 the
 * screen fills a grid of square thumbnails from the path list, and a tap opens the editor on that
 * path while the grid stays open.
 */
package com.tordatec.molzxj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import util.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picking screen. The int extra "type" 1 asks the system for an image; 2 shows the pictures whose
 * paths come in the string-list extra "file". The chosen picture opens ImageEditActivity_molwtzxj.
 */
public class SelectPicActivity_molwtzxj extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpic);
        if (getIntent().getIntExtra("type", 1) == 1) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            return;
        }
        final ArrayList<String> files = getIntent().getStringArrayListExtra("file");
        // 100 dp in pixels, rounded to the nearest pixel: a density of 2.625 gives 262.5 + 0.5,
        // which casts to 263.
        final int size = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
        GridView gridView = findViewById(R.id.gv);
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid offers one; resource id 0 is never
                // inflated because getView is overridden.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decodes at about the cell size, so the grid never holds full-size bitmaps.
                ImageLoader.load(imageView, getItem(position), size, size);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the editor on the tapped path; this screen stays underneath, so more
                // pictures can be picked.
                openEditor(files.get(position));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            openEditor(toPath(data.getData()));
        }
        // Runs on every result, including a cancel, so the picker flow never lands on this
        // screen's empty layout.
        finish();
    }

    /**
     * The chosen image copied into the cache, as a file path.
     */
    private String toPath(Uri uri) {
        // One fixed name, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "picked.jpeg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies until read reports end of stream; a failed open, read or write is rethrown
            // unchecked.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    private void openEditor(String path) {
        startActivity(new Intent(this, ImageEditActivity_molwtzxj.class).putExtra("file", path));
    }
}

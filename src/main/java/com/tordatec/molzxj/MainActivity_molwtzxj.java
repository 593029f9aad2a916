/*
 * Start screen with four buttons, each opening another activity: a camera screen, a picture
 * picker, and one camera screen each from the magic and opengles packages.
 */
package com.tordatec.molzxj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tordatec.molzxj.magic.TakePhoto2Activity;
import com.tordatec.molzxj.opengles.TakePhoto1Activity;

public class MainActivity_molwtzxj extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each listener only starts its activity; this screen keeps no state and does not wait for
        // a result.
        findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_molwtzxj.this, TakePhotoActivity_molwtzxj.class));
            }
        });
        findViewById(R.id.bt_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_molwtzxj.this, SelectPicActivity_molwtzxj.class);
                // The picker receives "type" set to 1, the only value this screen sends.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_camera1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_molwtzxj.this, TakePhoto1Activity.class));
            }
        });
        findViewById(R.id.bt_camera2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_molwtzxj.this, TakePhoto2Activity.class));
            }
        });


    }

}

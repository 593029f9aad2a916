package com.tordatec.molzxj.magic;

import com.tordatec.molzxj.opengles.TakePhoto1Activity;

/**
 * TakePhoto1Activity's capture screen with its preview drawn through a "magic" warm (sepia) colour
 * filter in the fragment shader.
 */
public class TakePhoto2Activity extends TakePhoto1Activity {

    @Override
    protected String colorFilter() {
        return "    color.rgb = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)),\n"
                + "            dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)));\n";
    }
}

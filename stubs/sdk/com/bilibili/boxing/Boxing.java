/*
 * Stand-in for Bilibili's boxing image picker (com.bilibili.boxing.Boxing), which no registry
 * serves: a small working replacement. start() opens the picker screen named in withIntent (the
 * app names boxing_impl.ui.BoxingActivity) for a result; getResult reads the chosen images from
 * the result Intent.
 */
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public class Boxing {

    /** Extra of the picker Intent: the file Uri the chosen image is cropped to (none: no crop). */
    public static final String EXTRA_CROP_DESTINATION = "com.bilibili.boxing.Boxing.crop_destination";
    /** Extra of the result Intent: the paths of the chosen images. */
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        if (config.getCropOption() != null) {
            intent.putExtra(EXTRA_CROP_DESTINATION, config.getCropOption().getDestination());
        }
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The chosen images, or null when the Intent carries none. */
    public static List<BaseMedia> getResult(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths == null) {
            return null;
        }
        List<BaseMedia> medias = new ArrayList<BaseMedia>();
        for (String path : paths) {
            medias.add(new BaseMedia(path));
        }
        return medias;
    }
}

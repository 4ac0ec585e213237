/*
 * Stand-in for boxing's BoxingConfig, which no registry serves: how the picker works. Only the
 * single-image mode is used; the chosen image is cropped when a crop option is given.
 */
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG
    }

    public enum ViewMode {
        PREVIEW
    }

    /**
     * Only this is kept, while the library's config also stores the mode, viewer mode and max
     * count.
     */
    private BoxingCropOption cropOption;

    /** SINGLE_IMG: one image is picked. */
    public BoxingConfig(Mode mode) {
    }

    /** The picker shows each image as a thumbnail to tap; there is no other view to choose. */
    public BoxingConfig withViewer(ViewMode viewMode) {
        return this;
    }

    /** A single-image pick returns one image, whatever the count. */
    public BoxingConfig withMaxCount(int count) {
        return this;
    }

    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        this.cropOption = cropOption;
        return this;
    }

    public BoxingCropOption getCropOption() {
        return cropOption;
    }
}

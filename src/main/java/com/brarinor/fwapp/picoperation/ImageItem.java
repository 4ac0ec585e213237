/*
 * Holds one picture's MediaStore id, paths and a selection flag; it is Serializable, so it can be
 * put into a Bundle or Intent.
 */
package com.brarinor.fwapp.picoperation;

import java.io.Serializable;

/**
 * One picture of an album folder.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}

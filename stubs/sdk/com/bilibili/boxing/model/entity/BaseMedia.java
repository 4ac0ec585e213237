/*
 * Stand-in for boxing's BaseMedia, which no registry serves: one chosen image, by its file path.
 */
package com.bilibili.boxing.model.entity;

public class BaseMedia {

    private final String path;

    public BaseMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

package com.wellatra.loanking.entities.model;

import java.io.Serializable;
import java.util.List;

/**
 * A notice component: its own icon and title, then the rows it scrolls through.
 */
public class ComponentInfo implements Serializable {
    private String title;
    private String pictureUrl;
    private List<PictureInfo> images;

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public List<PictureInfo> getImages() {
        return images;
    }
}

package com.wellatra.loanking.entities.model;

import java.io.Serializable;

/**
 * A picture with its title, as the server and the web pages send it.
 */
public class PictureInfo implements Serializable {
    private String title;
    private String pictureUrl;

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}

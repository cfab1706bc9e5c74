package com.wellatra.loanking.entities.model;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of a form's wheel, with the choices of the next level under it.
 */
public class SubContains implements Serializable {
    private String title;
    private String typeId;
    private List<SubContains> subtitles;

    public String getTitle() {
        return title;
    }

    public String getTypeId() {
        return typeId;
    }

    public List<SubContains> getSubtitles() {
        return subtitles;
    }
}

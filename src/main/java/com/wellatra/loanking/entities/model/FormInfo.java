package com.wellatra.loanking.entities.model;

import java.io.Serializable;
import java.util.List;

/**
 * A form field picked from wheels: the tree of choices and the current value (typeIds joined by
 * ";").
 */
public class FormInfo implements Serializable {
    private String value;
    private List<SubContains> subContains;

    public String getValue() {
        return value;
    }

    public List<SubContains> getSubContains() {
        return subContains;
    }
}

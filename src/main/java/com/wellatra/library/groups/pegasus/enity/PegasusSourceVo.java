package com.wellatra.library.groups.pegasus.enity;

/**
 * One entry of the server's pegasus config: a page's resource zip, its version and where to
 * download it.
 */
public class PegasusSourceVo extends PegasusBaseObject {
    private String version;
    private String sourceUrl;

    public String getVersion() {
        return version;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}

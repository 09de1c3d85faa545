package com.dralelia.model.entity;

/**
 * The action of a web page's title-bar button. status: "1" load the page named by mode,
 * "0" run mode as script, "2" dial mode.
 */
public class WebModeBean {
    /**
     * name can be set but has no getter; only status and mode can be read back.
     */
    private String name;
    /**
     * Compared as text; a value other than "0", "1" or "2" has no listed action.
     */
    private String status;
    private String mode;

    public String getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

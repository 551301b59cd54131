/*
 * One note entry, filled by Gson from the item_title, item_url and encryption keys. Booleans
 * default to false when a key is missing, and downloaded can be set after parsing.
 */
package com.welvitor.chemistryhindi.models.notes;

public class Item {
    private String item_title;
    private String item_url;
    private boolean encryption;
    private boolean downloaded;

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}

/*
 * One row of a mock list, parsed by Gson in ListActivity. count is kept as text rather than a
 * number, and any field whose key is absent stays null.
 */
package com.welvitor.chemistryhindi.models.mock;

public class MockItemModel {
    private String title;
    private String count;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Gson fills these fields by name, so the snake_case names must match the JSON keys exactly. A
 * renamed field would silently stay null instead of causing a parse error.
 */
package com.welvitor.chemistryhindi.models.mock;

import java.util.List;

public class MockCategoryModel {
    private String category_title;
    private String category_image;
    private List<MockItemModel> items;

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public List<MockItemModel> getItems() {
        return items;
    }

    public void setItems(List<MockItemModel> items) {
        this.items = items;
    }
}

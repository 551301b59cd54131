/*
 * Gson fills these fields by name from snake_case JSON keys, and there are no setters. An absent
 * key leaves its list null rather than empty, so callers must check.
 */
package com.welvitor.chemistryhindi.models.notes;

import java.util.List;

// A category holds either items (notes) or deeper categories
public class Category {
    private String category_title;
    private String category_image;
    private List<Item> items;
    private List<Subcategory> categories;

    public String getCategory_title() {
        return category_title;
    }

    public String getCategory_image() {
        return category_image;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Subcategory> getCategories() {
        return categories;
    }
}

package com.welvitor.chemistryhindi.models.notes;

// The same JSON shape as a Category, one level down
public class Subcategory extends Category {
}

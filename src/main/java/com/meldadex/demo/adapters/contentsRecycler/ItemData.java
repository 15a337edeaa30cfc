package com.meldadex.demo.adapters.contentsRecycler;

import com.meldadex.demo.model.Category;

import java.util.List;

/**
 * One row of the contents recycler: type 0 for a category with subcategories, 1 for a leaf; its
 * depth in the category tree, and while it is expanded, the child rows shown below it.
 */
public class ItemData {
    private int type;
    private String text;
    private Category category;
    private String uuid;
    private int treeDepth;
    private List<ItemData> children;
    private boolean expand;

    public ItemData(int type, String text, Category category, String uuid, int treeDepth, List<ItemData> children) {
        this.type = type;
        this.text = text;
        this.category = category;
        this.uuid = uuid;
        this.treeDepth = treeDepth;
        this.children = children;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Category getCategory() {
        return category;
    }

    public String getUuid() {
        return uuid;
    }

    public int getTreeDepth() {
        return treeDepth;
    }

    public List<ItemData> getChildren() {
        return children;
    }

    public void setChildren(List<ItemData> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}

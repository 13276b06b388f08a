package com.briririx.customer.model.legacy;

import java.util.ArrayList;

/**
 * Category node. Children nests categories into a tree, while ParentId is kept as a plain id
 * rather than a reference.
 */
public class ObjectCategory {

    /**
     * The ids are boxed and stay null until set.
     */
    private Long CategoryId;
    private String CategoryName;
    private Long ParentId;
    /**
     * Null until set, so callers must check for null rather than expect an empty list.
     */
    private ArrayList<ObjectCategory> Children;
    /**
     * UI state for expandable lists, not category data. It defaults to false.
     */
    private boolean isGroupExpanded;

    /**
     * Instantiates a new Object category.
     */
    public ObjectCategory() {
    }

    /**
     * Gets category id.
     *
     * @return the category id
     */
    public Long getCategoryId() {
        return CategoryId;
    }

    /**
     * Sets category id.
     *
     * @param categoryId the category id
     */
    public void setCategoryId(Long categoryId) {
        CategoryId = categoryId;
    }

    /**
     * Gets category name.
     *
     * @return the category name
     */
    public String getCategoryName() {
        return CategoryName;
    }

    /**
     * Sets category name.
     *
     * @param categoryName the category name
     */
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    /**
     * Gets parent id.
     *
     * @return the parent id
     */
    public Long getParentId() {
        return ParentId;
    }

    /**
     * Sets parent id.
     *
     * @param parentId the parent id
     */
    public void setParentId(Long parentId) {
        ParentId = parentId;
    }

    /**
     * Gets children.
     *
     * @return the children
     */
    public ArrayList<ObjectCategory> getChildren() {
        // Returns the stored list itself, so a caller's changes alter this category.
        return Children;
    }

    /**
     * Sets children.
     *
     * @param children the children
     */
    public void setChildren(ArrayList<ObjectCategory> children) {
        Children = children;
    }

    /**
     * Is group expanded.
     *
     * @return is group expanded
     */
    public boolean isGroupExpanded() {
        return isGroupExpanded;
    }

    /**
     * Sets group expanded.
     *
     * @param groupExpanded the group expanded
     */
    public void setGroupExpanded(boolean groupExpanded) {
        isGroupExpanded = groupExpanded;
    }


}

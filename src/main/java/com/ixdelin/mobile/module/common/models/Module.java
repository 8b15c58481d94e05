/*
 * Serializable description of one module, kept as plain fields with getters and setters so it can
 * travel in Intents or Bundles. The no-arg constructor leaves every field at its default for setup
 * one field at a time. The full constructor sets everything except content and tag. Subclasses
 * such as CmsModule and CustomModule add their own settings on top of these fields.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * One app module: its key, place in the tab order, the classes that show it, its title and icon.
 */
public class Module implements Serializable {

    private String module;
    /**
     * Position in the tab order; toString prints it next to the key.
     */
    private int order;
    /**
     * Fully qualified class names kept as strings; each stays null unless a constructor or setter
     * fills it.
     */
    private String fragmentClassFullName;
    private String activityClassFullName;
    private String name;
    private String title;
    /**
     * A drawable resource id that stays 0 when unset, and 0 is never a valid resource id.
     */
    private int drawableResID;
    private boolean hiddenTitle;
    /**
     * The full constructor does not set this; only setContent fills it.
     */
    private String content;
    private String tag;

    public Module() {
    }

    public Module(String module, int order, String fragmentClassFullName, String activityClassFullName,
                  String name, String title, int drawableResID, boolean hiddenTitle) {
        this.module = module;
        this.order = order;
        this.fragmentClassFullName = fragmentClassFullName;
        this.activityClassFullName = activityClassFullName;
        this.name = name;
        this.title = title;
        this.drawableResID = drawableResID;
        this.hiddenTitle = hiddenTitle;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFragmentClassFullName() {
        return fragmentClassFullName;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public String getActivityClassFullName() {
        return activityClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public boolean isHiddenTitle() {
        return hiddenTitle;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Prints the key and order, e.g. home(2); a null key prints as null(2).
        return module + "(" + order + ")";
    }
}

/*
 * Holds one offer-wall entry together with the JSON key names used to read it. Every field except
 * newly is final, and newly can be changed after construction through setNewly.
 */
package com.belnotix.viper.offers;

public class OffersModel {


    /**
     * The reward key fills the point field, which the adapter shows as the row's point text.
     */
    public static final String POINT = "reward";
    public static final String NEWLY = "newly";
    public static final String TAG = "offer";

    public static final String URL = "url";

    public static final String ICON = "icon";
    public static final String TASK = "task";
    /**
     * The name key fills the title field.
     */
    public static final String NAME = "name";

    private final String icon;
    private final String title;
    private final String task;
    private final String point;
    private final String logo;
    private final String url;
    private boolean newly;

    public OffersModel(String icon, String title, String task, String point, String logo, String url, boolean newly) {
        this.icon = icon;
        this.title = title;
        this.task = task;
        this.point = point;
        this.logo = logo;
        this.url = url;
        this.newly = newly;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This constructor leaves newly at its default of false, so the row shows no new badge until
     * setNewly(true) is called.
     */
    public OffersModel(String icon, String title, String task, String point, String logo, String url) {
        this.icon = icon;
        this.title = title;
        this.task = task;
        this.point = point;
        this.logo = logo;
        this.url = url;
    }

    public boolean isNewly() {
        return newly;
    }

    public void setNewly(boolean newly) {
        this.newly = newly;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTask() {
        return task;
    }

    public String getPoint() {
        return point;
    }

    public String getLogo() {
        return logo;
    }
}

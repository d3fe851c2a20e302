/*
 * Immutable record of one history entry, filled by HistoryActivity from a JSON object and
 * displayed by HistoryAdapter.
 */
package com.belnotix.viper.history;

public class HistoryModel {

    private final String icon;
    private final String point;
    private final String title;
    private final String date;

    /**
     * These keys match the names HistoryActivity reads as literals; the created value is stored as
     * date.
     */
    public static final String ICON = "icon";
    public static final String POINT = "point";
    public static final String TITLE = "title";
    public static final String CREATED = "created";

    public HistoryModel(String icon, String point, String title, String date) {
        this.icon = icon;
        this.point = point;
        this.title = title;
        this.date = date;
    }

    public String getIcon() {
        return icon;
    }

    public String getPoint() {
        return point;
    }


    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

}

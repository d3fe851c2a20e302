package com.belnotix.viper.gifts;

import java.util.List;

/**
 * Immutable gift group: its title and the gifts shown in its strip.
 */
public class GiftsModel {

    private final String icon;
    private final String title;
    private final String description;
    private final List<GiftItem> items;

    public GiftsModel(String icon, String title, String description, List<GiftItem> items) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<GiftItem> getItems() {
        return items;
    }
}

/*
 * Immutable value for one redeemable gift, built by GiftsFragment from a catalog response and read
 * by GiftsAdapter to fill a card and the redeem dialog.
 */
package com.belnotix.viper.gifts;

public class GiftItem {

    private final String id;
    /**
     * Filled with the icon of the gift's group, not a per-gift image.
     */
    private final String icon;
    private final String name;
    private final String point;
    private final String price;

    public GiftItem(String id, String icon, String name, String point, String price) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.point = point;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }
}

/*
 * An immutable, serializable record of one ad network. Its public constants name the JSON keys it
 * is parsed from, so parsing code and this class agree on field names. toParams lists those key
 * names except the id.
 */
package com.belnotix.viper.ads;

import java.io.Serializable;

public class AdsModel implements Serializable {
    /**
     * A fixed value, so reading back a serialized instance with this same class never fails on a
     * computed identifier mismatch.
     */
    private final static long serialVersionUID = -7460648065576241572L;
    /**
     * The key under which an instance travels as an Intent extra.
     */
    public static final String TAG = "ads";
    /**
     * These are the JSON key names; parsing code passes exactly these strings to getString.
     */
    public static final String ID = "net_id";
    public static final String NAME = "net_name";
    public static final String SOURCE = "url_source";
    public static final String DIRECT = "url_direct";
    public static final String LOGO = "logo";
    public static final String SMALL_LOGO = "small_logo";
    public static final String AVAILABLE = "available";
    private final String id;
    private final String name;
    private final String source;
    private final String direct;
    private final String logo;
    private final String smallLogo;
    private final String available;

    /**
     * Values are stored as given, with no null or format checks. Availability is kept as a string.
     */
    public AdsModel(String id, String name, String source, String direct, String logo, String small_logo, String available) {
        this.id = id;
        this.name = name;
        this.source = source;
        this.direct = direct;
        this.logo = logo;
        this.smallLogo = small_logo;
        this.available = available;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getDirect() {
        return direct;
    }

    public String getLogo() {
        return logo;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public String getAvailable() {
        return available;
    }

    /**
     * Returns a new array on every call, holding six of the seven key names; ID is not among them.
     */
    public static String[] toParams() {
        return new String[]{
                NAME,
                SOURCE,
                DIRECT,
                LOGO,
                SMALL_LOGO,
                AVAILABLE
        };
    }
}

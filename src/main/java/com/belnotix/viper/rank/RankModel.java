package com.belnotix.viper.rank;

/**
 * Immutable ranking entry: the player's photo url and name.
 */
public class RankModel {

    private final String photo;
    private final String name;

    public RankModel(String photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }
}

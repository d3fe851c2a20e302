/*
 * Immutable record of one mission as returned by the events request. It holds eight strings set
 * once in the constructor and exposed through getters, with no parsing or checking of their
 * content.
 */
package com.belnotix.viper.mission;

public class MissionModel {

    private final String icon;
    private final String url;
    private final String title;
    private final String content;
    private final String tutorial;
    /**
     * Filled from the JSON "until" key by MissionFragment, not from a key named remain.
     */
    private final String remain;
    private final String reward;
    private final String created;

    public MissionModel(String icon, String url, String title, String content, String tutorial, String remain, String reward, String created) {
        this.icon = icon;
        this.url = url;
        this.title = title;
        this.content = content;
        this.tutorial = tutorial;
        this.remain = remain;
        this.reward = reward;
        this.created = created;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTutorial() {
        return tutorial;
    }

    public String getRemain() {
        return remain;
    }

    public String getReward() {
        return reward;
    }

    public String getCreated() {
        return created;
    }
}

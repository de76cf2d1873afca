/*
 * Immutable record of one source an AI reply cited; all six fields are set once in the constructor
 * and only read afterwards.
 */
package com.netease.nimlib.sdk.v2.ai.model;

/**
 * A source an AI reply drew on (retrieval-augmented generation): its name, icon, title, description, time and link.
 */
public class V2NIMAIRAGInfo {

    private final String name;

    private final String icon;

    private final String title;

    private final String description;

    private final long time;

    private final String url;

    /**
     * Takes the values as given, with no null checks, in the order name, icon, title, description,
     * time, url.
     */
    public V2NIMAIRAGInfo(String name, String icon, String title, String description, long time, String url) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.time = time;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}

package com.netease.nimlib.search.model.team;

/**
 * One team in the team index: its kind (type), id, name and time; doc is the search hit it came
 * from. A team's document is keyed by its kind and id together.
 */
public class NIMTeamIndexRecord {

    public long type;

    public String id;

    public String name;

    public long time;

    public Object doc;

    public static String generateDataId(long type, String id) {
        return type + "_" + id;
    }

    public String getDataId() {
        return generateDataId(type, id);
    }
}

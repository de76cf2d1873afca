package com.netease.nimlib.lucene.team;

/**
 * Field names of the team index's documents. The time a team's document carries is its
 * creation time, so the two names are one field.
 */
final class IndexFields {

    static final String DATA_ID = "dataid";

    static final String TYPE = "type";

    static final String TEAM_ID = "teamid";

    static final String NAME = "name";

    static final String CONTENT = "content";

    static final String TIME = "time";

    static final String CREATE_TIME = TIME;

    private IndexFields() {
    }
}

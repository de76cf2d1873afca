package com.netease.nimlib.database;

/**
 * The tables the team stores keep their teams in, inside the account's message database.
 */
public final class DatabaseNames {

    private DatabaseNames() {
    }

    public static String getTeamDatabase() {
        return "team";
    }

    public static String getSuperTeamDatabase() {
        return "super_team";
    }
}

package com.mellenex.makefriend.constant;

/**
 * The make-friend home's own tabs: the type the server's tab list names, and the title shown.
 */
public enum MakeFriendTabType {
    RECOMMEND("recommend", "推荐"),
    NEW("new", "新人"),
    FOCUS("focus", "关注");

    private final String type;
    private final String name;

    MakeFriendTabType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The tab of the given type, or null for a type the app doesn't know. */
    public static MakeFriendTabType getInstanceByType(String type) {
        for (MakeFriendTabType tabType : values()) {
            if (tabType.type.equals(type)) {
                return tabType;
            }
        }
        return null;
    }

    /** The tab with the given title, or null. */
    public static MakeFriendTabType getInstanceByName(String name) {
        for (MakeFriendTabType tabType : values()) {
            if (tabType.name.equals(name)) {
                return tabType;
            }
        }
        return null;
    }
}

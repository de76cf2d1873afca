/*
 * Sub tabs of the message center, each with a fixed type code and a display name read from string
 * resources. The two lookups differ on a miss: by name falls back to MESSAGE, by type returns
 * null.
 */
package com.albedor.messagecenter.dict;

import com.basebizguotang.base.resource.ResourceManager;
import com.albedor.messagecenter.R;

public enum SubTabTypeEnum {
    /**
     * Names are read through ResourceManager once, when the enum class is first loaded, and are
     * not refreshed later.
     */
    MESSAGE("MESSAGE", ResourceManager.getInstance().getString(R.string.msgcenter_tab_message)),
    NEARBY("NEARBY", ResourceManager.getInstance().getString(R.string.msgcenter_tab_nearby)),
    GENTRY("GENTRY", ResourceManager.getInstance().getString(R.string.msgcenter_tab_gentry)),
    GAME("GAME", ResourceManager.getInstance().getString(R.string.msgcenter_tab_game));
    private String type;
    private String name;

    SubTabTypeEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * A name that matches no tab, null included, yields MESSAGE, so this never returns null.
     */
    public static SubTabTypeEnum getInstanceByName(String name) {
        for (SubTabTypeEnum item : SubTabTypeEnum.values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return SubTabTypeEnum.MESSAGE;
    }

    /**
     * An unknown type such as "CHAT" returns null, so callers must check the result.
     */
    public static SubTabTypeEnum getInstanceByType(String type) {
        for (SubTabTypeEnum item : SubTabTypeEnum.values()) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

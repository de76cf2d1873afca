/*
 * Binds the base class request to service 0x15, command 8. It adds a value string that is held
 * only through setValue and getValue.
 */
package com.netease.nimlib.superteam.request;

public class TeamValueRequest extends com.netease.nimlib.protocol.request.team.BaseTeamValueRequest {

    private String value;

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

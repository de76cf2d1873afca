/*
 * Reads the inviter lookup reply, for normal and super teams alike, into a string-to-string map
 * that is built fresh in unpackBody and filled by its own read method.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * Who invited the members asked for (8/12, a super team's 21/12): account to inviter.
 */
@ResponseId(services = {8, 21}, command = "12")
public class TeamMemberInvitorResponse extends Response {

    private StringMap invitorMap;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        invitorMap = new StringMap();
        invitorMap.read(input);
        return null;
    }

    // Returns null until unpackBody has run.
    public StringMap getInvitorMap() {
        return invitorMap;
    }
}

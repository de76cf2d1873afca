/*
 * Changes a team's fields. setTeamProperty swaps in the caller's field map, and the super team
 * subclass reuses all of this under its own ids. The team id is held apart and copied into key 1
 * of whichever map is current when packRequest runs.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's change of a team's fields (8/7): the fields (1 the team id), then the
 * anti-spam fields when given.
 */
public class UpdateTeamInfoRequest extends RequestContext {

    private String teamId;

    private String teamName;

    private SparseValueMap antispam;

    public UpdateTeamInfoRequest() {
        super(8, 7, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamProperty(SparseValueMap property) {
        setRequestReader(property);
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setAntispam(SparseValueMap antispam) {
        this.antispam = antispam;
    }

    @Override
    public PackWriter packRequest() {
        // Putting the id here rather than in setTeamId keeps it in the body even when
        // setTeamProperty replaced the map after the id was set.
        getRequestReader().putString(1, teamId);
        PackWriter writer = super.packRequest();
        if (antispam != null) {
            writer.putProperty(antispam);
        }
        return writer;
    }
}

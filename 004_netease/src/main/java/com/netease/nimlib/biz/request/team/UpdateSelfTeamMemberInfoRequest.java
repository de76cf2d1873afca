package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's change of this account's own member fields (8/10): the fields (1 the team
 * id), then the action (the members followed: 1 the accounts, 2 1 to follow) or an empty map, then the
 * anti-spam fields when given.
 */
public class UpdateSelfTeamMemberInfoRequest extends RequestContext {

    private final SparseValueMap action;

    private SparseValueMap antispamConfig;

    public UpdateSelfTeamMemberInfoRequest(SparseValueMap property, SparseValueMap action) {
        super(8, 10, property);
        this.action = action;
    }

    public void setAntispamConfig(SparseValueMap antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        writer.putProperty(action == null ? new SparseValueMap() : action);
        if (antispamConfig != null) {
            writer.putProperty(antispamConfig);
        }
        return writer;
    }
}

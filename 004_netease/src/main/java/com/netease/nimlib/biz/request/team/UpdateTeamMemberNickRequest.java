package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's change of another member's nick (8/20): the fields (1 the team id, 3 the
 * account, 5 the nick), then the anti-spam fields when given.
 */
public class UpdateTeamMemberNickRequest extends RequestContext {

    private SparseValueMap antispamConfig;

    public UpdateTeamMemberNickRequest(SparseValueMap property) {
        super(8, 20, property);
    }

    public void setAntispamConfig(SparseValueMap antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        if (antispamConfig != null) {
            writer.putProperty(antispamConfig);
        }
        return writer;
    }
}

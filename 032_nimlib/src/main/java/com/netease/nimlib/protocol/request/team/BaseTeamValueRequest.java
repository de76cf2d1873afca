/*
 * Writes two caller-set property maps back to back. The team id has no field of its own; it is
 * read from tag 1 of the fields map.
 */
package com.netease.nimlib.protocol.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Changes a team's fields: the fields (tag 1 the team id), then the anti-spam fields when there are any.
 */
public abstract class BaseTeamValueRequest extends BaseRequest {

    private SparseValueMap fields;

    private SparseValueMap antiSpam;

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putProperty(fields);
        // The anti-spam map is optional: left null, the body ends after the fields map.
        if (antiSpam != null) {
            writer.putProperty(antiSpam);
        }
        return writer;
    }

    public String getTeamId() {
        // Before setFields runs, this returns null instead of failing.
        return fields == null ? null : fields.getString(1);
    }

    public SparseValueMap getFields() {
        return fields;
    }

    public void setFields(SparseValueMap fields) {
        this.fields = fields;
    }

    public void setAntiSpam(SparseValueMap antiSpam) {
        this.antiSpam = antiSpam;
    }
}

/*
 * Builds the create-team request. The team's fields live in the request map, which setTeamProperty
 * can replace with the caller's map. The invited accounts, postscript and optional anti-spam map
 * are kept in fields and appended after the base body when packRequest runs. Each setter must be
 * called before packing, because packRequest reads the fields at that moment.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The V2 team service's create (8/1): the team's fields, then the accounts invited, the
 * postscript and, when given, the anti-spam fields.
 */
public class CreateTeamRequest extends RequestContext {

    private List<String> accountIds;

    private String postscript;

    private SparseValueMap antispam;

    public CreateTeamRequest() {
        super(8, 1, new SparseValueMap());
    }

    public void setTeamProperty(SparseValueMap property) {
        setRequestReader(property);
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setAntispam(SparseValueMap antispam) {
        this.antispam = antispam;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        // The accounts go after the map rather than under one of its keys, so their position in
        // the body, not a tag, identifies them.
        VarIntCodec.writeCollection(writer, accountIds);
        writer.putString(postscript);
        // Without anti-spam fields the body ends at the postscript, so the anti-spam map is
        // written only when one is set.
        if (antispam != null) {
            writer.putProperty(antispam);
        }
        return writer;
    }
}

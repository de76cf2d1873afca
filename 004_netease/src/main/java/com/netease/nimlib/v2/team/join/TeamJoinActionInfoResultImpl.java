package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;

import java.util.List;

/**
 * A page of the team join actions, with the offset of the next page and whether it is the last.
 */
public class TeamJoinActionInfoResultImpl implements V2NIMTeamJoinActionInfoResult {

    private List<V2NIMTeamJoinActionInfo> infos;

    private long offset;

    private boolean finished;

    public List<V2NIMTeamJoinActionInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<V2NIMTeamJoinActionInfo> infos) {
        this.infos = infos;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}

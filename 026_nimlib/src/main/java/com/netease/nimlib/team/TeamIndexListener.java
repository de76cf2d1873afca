package com.netease.nimlib.team;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

import java.util.ArrayList;

/**
 * What the full-text team index is told of the local teams, and the team search it answers.
 */
public interface TeamIndexListener {

    void onReady();

    void onEnd();

    void onDeleteAllNormalTeams();

    void onDeleteAllSuperTeams();

    void onInsertTeams();

    void onModifyTeamNames(ArrayList<V2TeamImpl> teams);

    void searchTeamsByName(TransactionImpl t, V2NIMTeamSearchParams params);
}

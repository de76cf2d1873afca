/*
 * Holds one change of the account's logged-in clients: the kind of change, the current client and
 * the client list, each set once by the constructor.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;

import java.util.List;

/**
 * A change of the account's logged-in clients, as LoginClientCache reports it.
 */
public class LoginClientChangeEvent {

    private final V2NIMLoginClientChange change;

    private final LoginClientImpl currentClient;

    private final List<LoginClientImpl> clients;

    public LoginClientChangeEvent(V2NIMLoginClientChange change, LoginClientImpl currentClient, List<LoginClientImpl> clients) {
        this.change = change;
        this.currentClient = currentClient;
        this.clients = clients;
    }

    public V2NIMLoginClientChange getChange() {
        return change;
    }

    /**
     * Returns the list given to the constructor itself, so later changes to that list show here.
     */
    public List<LoginClientImpl> getClients() {
        return clients;
    }
}

/*
 * Holds the shared view of logged-in clients keyed by client id, and sends a change event through
 * ListenerRegistry when that view changes. update replaces the whole list and always notifies with
 * a full snapshot. addClients and removeClients apply incremental login and logout changes,
 * merging type values 1 and 2 into 100 and back, and they notify only when an id was inserted or
 * dropped. Every mutator is synchronized on the instance and dispatches its event while holding
 * the lock. reset clears everything without notifying.
 */
package com.netease.nimlib.coexist.v2;

import com.netease.nimlib.coexist.core.ListenerRegistry;
import com.netease.nimlib.coexist.log.NimLog;
import com.netease.nimlib.coexist.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.coexist.v2.auth.model.LoginClientChangeEvent;
import com.netease.nimlib.coexist.v2.auth.model.LoginClientImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginClientCache {

    private static final LoginClientCache instance = new LoginClientCache();

    public static LoginClientCache getInstance() {
        return instance;
    }

    /**
     * Set by every mutator before notifying, so each event reports the kind of the latest change.
     */
    private V2NIMLoginClientChange changeType;
    /**
     * Replaced only by update and cleared by reset; getCurrentClient reads it without taking the
     * lock.
     */
    private LoginClientImpl currentClient;
    private final Map<String, LoginClientImpl> clientsById = new HashMap<>();

    public synchronized void update(V2NIMLoginClientChange change, LoginClientImpl current, List<LoginClientImpl> clients) {
        changeType = change;
        currentClient = current;
        // The old list is dropped even when clients is null, which leaves an empty map and an
        // empty snapshot in the event.
        clientsById.clear();
        if (clients != null) {
            for (LoginClientImpl client : clients) {
                clientsById.put(client.getClientId(), client);
            }
        }
        // Null tells notifyChange to send a snapshot of the whole map instead of a delta.
        notifyChange(null);
    }

    public synchronized void removeClient(LoginClientImpl client) {
        if (client == null) {
            return;
        }
        List<LoginClientImpl> logoutClients = new ArrayList<>(1);
        logoutClients.add(client);
        // The monitor is reentrant, so this nested synchronized call does not block.
        removeClients(logoutClients);
    }

    public synchronized void removeClients(List<LoginClientImpl> logoutClients) {
        if (logoutClients == null) {
            return;
        }
        boolean hasChange = false;
        for (LoginClientImpl client : logoutClients) {
            if (client == null) {
                continue;
            }
            // An entry is removed only when its stored type equals the type logging out; on a
            // mismatch the entry is logged and kept.
            if (clientsById.containsKey(client.getClientId())) {
                LoginClientImpl otherClient = clientsById.get(client.getClientId());
                if (otherClient == null) {
                    clientsById.remove(client.getClientId());
                    NimLog.e("V2LoginClientCache", String.format("remove %s but otherClient in map null", client));
                    continue;
                }
                int otherType = otherClient.getTypeValue();
                int type = client.getTypeValue();
                switch (otherType) {
                    case 1:
                        if (type == 1) {
                            hasChange = true;
                            clientsById.remove(client.getClientId());
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("remove a client with %s but now %s", type, otherType));
                        }
                        break;
                    case 2:
                        if (type == 2) {
                            hasChange = true;
                            clientsById.remove(client.getClientId());
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("remove a client with %s but now %s", type, otherType));
                        }
                        break;
                    case 3:
                        if (type == 3) {
                            hasChange = true;
                            clientsById.remove(client.getClientId());
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("remove a client with %s but now %s", type, otherType));
                        }
                        break;
                    case 100:
                        // 100 marks an id logged in with both type 1 and type 2; removing one leaves the other
                        if (type == 1) {
                            // Example: a stored id of type 100 losing a type 1 client becomes type
                            // 2 and stays in the map; hasChange stays false, so this alone sends
                            // no event.
                            otherClient.setTypeValue(2);
                        } else if (type == 2) {
                            otherClient.setTypeValue(1);
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("remove a client with %s but now %s", type, otherType));
                        }
                        break;
                }
            } else {
                NimLog.e("V2LoginClientCache", String.format("remove %s but map not contains", client));
            }
        }
        // The kind is set even when nothing changed, and in that case no event follows.
        changeType = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT;
        if (hasChange) {
            // The event lists every client passed in, including ones that were skipped or only
            // narrowed, not just those actually removed.
            notifyChange(logoutClients);
        }
    }

    public synchronized void addClient(LoginClientImpl client) {
        if (client == null) {
            return;
        }
        List<LoginClientImpl> loginClients = new ArrayList<>(1);
        loginClients.add(client);
        addClients(loginClients);
    }

    public synchronized void addClients(List<LoginClientImpl> loginClients) {
        if (loginClients == null) {
            return;
        }
        boolean hasChange = false;
        for (LoginClientImpl client : loginClients) {
            if (client == null) {
                continue;
            }
            // A present id is never replaced here, only merged: a type 1 entry gaining type 2, or
            // the reverse, becomes 100 in place without triggering an event.
            if (clientsById.containsKey(client.getClientId())) {
                LoginClientImpl otherClient = clientsById.get(client.getClientId());
                if (otherClient == null) {
                    clientsById.put(client.getClientId(), client);
                    hasChange = true;
                    NimLog.e("V2LoginClientCache", String.format("add %s when otherClient in map == null", client));
                    continue;
                }
                int otherType = otherClient.getTypeValue();
                int type = client.getTypeValue();
                switch (otherType) {
                    case 1:
                        if (type == 2) {
                            otherClient.setTypeValue(100);
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("add a client with %s but now %s", type, otherType));
                        }
                        break;
                    case 2:
                        if (type == 1) {
                            otherClient.setTypeValue(100);
                        } else {
                            NimLog.e("V2LoginClientCache", String.format("add a client with %s but now %s", type, otherType));
                        }
                        break;
                    case 3:
                    // Types 3 and 100 absorb no further login; the new client is logged and
                    // dropped, and any other stored type matches no case and is silently ignored.
                    case 100:
                        NimLog.e("V2LoginClientCache", String.format("add a client with %s but now %s", type, otherType));
                        break;
                }
            } else {
                // A new id is stored as given, which is what normally triggers an event here.
                clientsById.put(client.getClientId(), client);
                hasChange = true;
            }
        }
        changeType = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGIN;
        if (hasChange) {
            notifyChange(loginClients);
        }
    }

    private void notifyChange(List<LoginClientImpl> changeClients) {
        LoginClientChangeEvent event;
        if (changeClients != null) {
            event = new LoginClientChangeEvent(changeType, currentClient, changeClients);
        } else {
            // A copy of the map's values, so later changes to the map do not alter the event's
            // list.
            event = new LoginClientChangeEvent(changeType, currentClient, new ArrayList<>(clientsById.values()));
        }
        ListenerRegistry.dispatch(event);
    }

    public LoginClientImpl getCurrentClient() {
        return currentClient;
    }

    public synchronized List<LoginClientImpl> getClients() {
        // Returns a copy, so the caller can change it without touching the cache.
        return new ArrayList<>(clientsById.values());
    }

    public synchronized void reset() {
        // No event is dispatched for a reset.
        changeType = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LIST;
        currentClient = null;
        clientsById.clear();
    }

}

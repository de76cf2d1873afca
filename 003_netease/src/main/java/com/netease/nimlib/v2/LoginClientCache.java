/*
 * Keeps the current account's other logged-in clients in a map keyed by client id, along with the
 * current client and the kind of the last change. updateClients replaces the whole snapshot, while
 * addClients and removeClients apply increments that may merge or split a combined login type
 * instead of adding or dropping an entry. Every public method is synchronized on the singleton,
 * and each real change dispatches a LoginClientChangeEvent through EventDispatcher while that lock
 * is still held. clear resets the state without dispatching anything.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.v2.auth.impl.LoginClientChangeEvent;
import com.netease.nimlib.v2.auth.impl.LoginClientImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginClientCache {
    private static final LoginClientCache instance = new LoginClientCache();

    public static LoginClientCache getInstance() {
        return instance;
    }

    private V2NIMLoginClientChange clientChange;
    private LoginClientImpl currentClient;
    /**
     * Values are the cached client objects themselves, and addClients and removeClients change
     * their login type in place.
     */
    private final Map<String, LoginClientImpl> clientMap = new HashMap<>();

    public synchronized void updateClients(V2NIMLoginClientChange change, LoginClientImpl currentClient,
            List<LoginClientImpl> otherClients) {
        this.clientChange = change;
        this.currentClient = currentClient;
        // This is a full replacement: entries absent from otherClients are dropped, and a null
        // list leaves the map empty. A later client with the same id overwrites an earlier one.
        clientMap.clear();
        if (otherClients != null) {
            for (LoginClientImpl client : otherClients) {
                clientMap.put(client.getClientId(), client);
            }
        }
        // Passing null makes the event carry the whole map rather than a delta.
        notifyChange(null);
    }

    public synchronized void removeClient(LoginClientImpl client) {
        if (client == null) {
            return;
        }
        List<LoginClientImpl> clientList = new ArrayList<>(1);
        clientList.add(client);
        removeClients(clientList);
    }

    public synchronized void removeClients(List<LoginClientImpl> clients) {
        if (clients == null) {
            return;
        }
        boolean hasDiff = false;
        for (LoginClientImpl client : clients) {
            if (client == null) {
                continue;
            }
            // A client is matched by id only; an unknown id is logged and skipped without counting
            // as a change.
            if (!clientMap.containsKey(client.getClientId())) {
                NimLog.e("V2LoginClientCache", "remove " + client + " but map not contains");
                continue;
            }
            LoginClientImpl otherClient = clientMap.get(client.getClientId());
            if (otherClient == null) {
                clientMap.remove(client.getClientId());
                NimLog.e("V2LoginClientCache", "remove " + client + " but otherClient in map null");
                continue;
            }
            // Removal succeeds only when the cached type equals the incoming one. For example,
            // cached 2 with incoming 2 drops the entry, while cached 1 with incoming 3 is only
            // logged and the entry stays.
            int now = otherClient.getLoginType();
            int other = client.getLoginType();
            switch (now) {
            case 1:
                if (other == 1) {
                    clientMap.remove(client.getClientId());
                    hasDiff = true;
                } else {
                    NimLog.e("V2LoginClientCache", "remove a client with " + other + " but now " + now);
                }
                break;
            case 2:
                if (other == 2) {
                    clientMap.remove(client.getClientId());
                    hasDiff = true;
                } else {
                    NimLog.e("V2LoginClientCache", "remove a client with " + other + " but now " + now);
                }
                break;
            case 3:
                if (other == 3) {
                    clientMap.remove(client.getClientId());
                    hasDiff = true;
                } else {
                    NimLog.e("V2LoginClientCache", "remove a client with " + other + " but now " + now);
                }
                break;
            case 100:
                // 100 表示类型 1 和 2 同时在线，移除其一后保留另一种
                if (other == 1) {
                    // The entry stays and is only narrowed, so hasDiff remains false and this case
                    // alone raises no event.
                    otherClient.setLoginType(2);
                } else if (other == 2) {
                    otherClient.setLoginType(1);
                } else {
                    NimLog.e("V2LoginClientCache", "remove a client with " + other + " but now " + now);
                }
                break;
            default:
                break;
            }
        }
        // The change kind is recorded as logout even when nothing was removed; any event then
        // carries the caller's list rather than the map.
        clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT;
        if (hasDiff) {
            notifyChange(clients);
        }
    }

    public synchronized void addClient(LoginClientImpl client) {
        if (client == null) {
            return;
        }
        List<LoginClientImpl> clientList = new ArrayList<>(1);
        clientList.add(client);
        addClients(clientList);
    }

    public synchronized void addClients(List<LoginClientImpl> clients) {
        if (clients == null) {
            return;
        }
        boolean hasDiff = false;
        for (LoginClientImpl client : clients) {
            if (client == null) {
                continue;
            }
            // An id already present is never replaced here. Cached 1 plus incoming 2, or the
            // reverse, becomes the combined type 100 in place without an event; any other pairing
            // is only logged.
            if (clientMap.containsKey(client.getClientId())) {
                LoginClientImpl otherClient = clientMap.get(client.getClientId());
                if (otherClient == null) {
                    // An id mapped to a null value is overwritten by the incoming client and
                    // counts as a change.
                    clientMap.put(client.getClientId(), client);
                    NimLog.e("V2LoginClientCache", "add " + client + " when otherClient in map == null");
                    hasDiff = true;
                    continue;
                }
                int now = otherClient.getLoginType();
                int other = client.getLoginType();

                switch (now) {
                case 1:
                    if (other == 2) {
                        otherClient.setLoginType(100);
                    } else {
                        NimLog.e("V2LoginClientCache", "add a client with " + other + " but now " + now);
                    }
                    break;
                case 2:
                    if (other == 1) {
                        otherClient.setLoginType(100);
                    } else {
                        NimLog.e("V2LoginClientCache", "add a client with " + other + " but now " + now);
                    }
                    break;
                case 3:
                case 100:
                    NimLog.e("V2LoginClientCache", "add a client with " + other + " but now " + now);
                    break;
                default:
                    break;
                }
            } else {
                clientMap.put(client.getClientId(), client);
                hasDiff = true;
            }
        }
        clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LOGIN;
        if (hasDiff) {
            notifyChange(clients);
        }
    }

    private void notifyChange(List<LoginClientImpl> clients) {
        LoginClientChangeEvent event;
        // With a list, the event names exactly the clients passed to add or remove, including any
        // that were skipped. Without one, it names a copy of every cached client.
        if (clients != null) {
            event = new LoginClientChangeEvent(clientChange, currentClient, clients);
        } else {
            event = new LoginClientChangeEvent(clientChange, currentClient, new ArrayList<>(clientMap.values()));
        }
        EventDispatcher.dispatch(event);
    }

    public synchronized LoginClientImpl getCurrentClient() {
        return currentClient;
    }

    public synchronized List<LoginClientImpl> getClients() {
        // Returns a new list, so later changes to the cache do not show up in it.
        return new ArrayList<>(clientMap.values());
    }

    public synchronized void clear() {
        // Resets the change kind to the list kind and drops the current client, without
        // dispatching an event.
        this.clientChange = V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LIST;
        this.currentClient = null;
        clientMap.clear();
    }

}

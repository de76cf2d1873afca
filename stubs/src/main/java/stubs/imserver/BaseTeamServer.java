package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the IM server's team stand-ins share, TeamServer (normal teams, service 8) and
 * SuperTeamServer (service 21): the teams they keep, with the fields their clients set and their
 * members, a client's create, and a team's and a member's fields in the layout both services use.
 * A client's create (1: the team's fields, then the accounts invited, who join it) makes a team of
 * its own; the reply gives its fields and the accounts that could not be invited (none). A team's
 * message reaches each other member, now or at its next login (passToMembers), and so does its
 * revoke (passRevoke); a non-member's or a chat-banned member's is refused (messageCode).
 *
 * A team: 1 id, 4 type, 6 member count, 7 owner, 8 valid, 10 time tag, 11 member time tag, 13
 * member flag (the asking account is in it), 18 create time, and the fields set (14 name, 16 who
 * may join ...). A member: 1 team id, 3 account, 4 type (1 owner, 2 manager, 0 normal), 8 valid, 9
 * join time, 10 chat-banned.
 */
abstract class BaseTeamServer implements ImServer.Service {

    static final class Team {
        final String id;
        String owner;
        final long createTime = System.currentTimeMillis();
        /** The fields its clients set, by the team's keys (14 the name). */
        final SparseValueMap fields = new SparseValueMap();
        /** Account to its join time. */
        final Map<String, Long> members = new LinkedHashMap<>();
        /** Account to when its member record last changed, those that left included. */
        final Map<String, Long> changed = new HashMap<>();
        final Set<String> managers = new HashSet<>();
        final Set<String> chatBanned = new HashSet<>();
        /** Accounts invited, not yet answered. */
        final Set<String> invited = new HashSet<>();
        /** Accounts that asked to join, waiting for the owner. */
        final Set<String> applicants = new HashSet<>();
        long timeTag = createTime;

        Team(String id, String name, String owner) {
            this.id = id;
            this.owner = owner;
            fields.put(14, name);
        }
    }

    protected final ImServer server;

    protected final Map<String, Team> teams = new ConcurrentHashMap<>();

    BaseTeamServer(ImServer server) {
        this.server = server;
    }

    /** A client's create (1), the team numbered with the id given; the owner and the accounts invited are in it. */
    protected Team create(ImServer.Link link, PacketHeader header, SparseValueMap fields, PackReader body, String id) {
        Team created = new Team(id, fields.getString(14), link.getAccount());
        setFields(created, fields);
        created.members.put(created.owner, created.createTime);
        for (String account : VarIntCodec.readStringList(body)) {
            created.members.put(account, created.createTime);
        }
        teams.put(created.id, created);
        PackWriter reply = new PackWriter().putProperty(teamProperty(created, link.getAccount()));
        VarIntCodec.writeCollection(reply, new ArrayList<String>());
        link.reply(header, 200, reply);
        return created;
    }

    /**
     * Whether the account may send the team a message: 200, or 404 for no such team, 802 for an
     * account not in it, 610 (the SDK's account chat banned) for a member chat-banned in it.
     */
    synchronized int messageCode(Team team, String account) {
        return team == null ? 404 : !team.members.containsKey(account) ? 802 : team.chatBanned.contains(account) ? 610 : 200;
    }

    /**
     * Hands a message of the team's (1 the team id, 2 its sender) to each other member of it: on its
     * link now, as the packet (service, command) given, or at its next login.
     */
    synchronized void passToMembers(Team team, SparseValueMap message, int serviceId, int commandId) {
        passToOthers(team, message.getString(2), message, serviceId, commandId);
    }

    /**
     * A message of the team's taken back: its revoke (ImServer's 7/16, 7 the revoker) reaches each
     * other member than the revoker, now or at its next login; a member offline no longer gets the
     * message itself.
     */
    synchronized void passRevoke(Team team, SparseValueMap revoke) {
        server.dropKept(revoke.getString(3));
        passToOthers(team, revoke.getString(7), revoke, 7, 16);
    }

    /** The packet (service, command) of the property to each member of the team but one, now or at its next login. */
    private void passToOthers(Team team, String but, SparseValueMap property, int serviceId, int commandId) {
        for (String member : team.members.keySet()) {
            if (!member.equals(but)) {
                server.push(member, serviceId, commandId, new PackWriter().putProperty(property), true);
            }
        }
    }

    /**
     * A message of the team's (session type 1 a team's, 5 a super team's) from the account, with a
     * client id of its own; the sender sets its time and server id.
     */
    protected static SparseValueMap message(int sessionType, String teamId, String from, int msgType) {
        SparseValueMap message = new SparseValueMap();
        message.put(0, sessionType);
        message.put(1, teamId);
        message.put(2, from);
        message.put(8, msgType);
        message.put(11, UUID.randomUUID().toString().replace("-", ""));
        return message;
    }

    /** The fields a client sent take their place in the team's, all but the team's id. */
    protected static void setFields(Team team, SparseValueMap fields) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.keyAt(i) != 1) {
                team.fields.put(fields.keyAt(i), fields.getStringAt(i));
            }
        }
    }

    protected static SparseValueMap member(Team team, String account, boolean valid) {
        SparseValueMap member = new SparseValueMap();
        member.put(1, team.id);
        member.put(3, account);
        member.put(4, account.equals(team.owner) ? 1 : team.managers.contains(account) ? 2 : 0);
        member.put(8, valid ? 1 : 0);
        Long joined = team.members.get(account);
        member.put(9, joined == null ? 0 : joined);
        member.put(10, team.chatBanned.contains(account) ? 1 : 0);
        return member;
    }

    protected static SparseValueMap teamProperty(Team team, String account) {
        SparseValueMap property = team.fields.copy();
        property.put(1, team.id);
        property.put(4, 0);
        property.put(6, team.members.size());
        property.put(7, team.owner);
        property.put(8, 1);
        property.put(10, team.timeTag);
        property.put(11, team.timeTag);
        property.put(13, team.members.containsKey(account) ? 1 : 0);
        property.put(18, team.createTime);
        return property;
    }
}

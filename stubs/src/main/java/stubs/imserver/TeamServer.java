package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server's team service (service 8), joined to ImServer with
 * {@code server.addService(8, new TeamServer(server))}. Teams are made on the server side (createTeam,
 * with the verify type that says who may join: 0 anyone, else the owner lets applicants in). It
 * answers an application to join a team (13: a team anyone may join takes the applicant in, the
 * reply carries the team's fields; one that needs the owner's consent answers 808 with the team's
 * fields) and an invited account's acceptance (21: it joins, the reply carries the team's fields).
 * A client's create (1: the team's fields, then the accounts invited, who join it) makes a team of
 * its own, numbered, and the reply carries the team's fields and the accounts that could not be
 * invited (none); a team's fields are fetched with 14.
 * Requests carry one field map, 1 the team id. A change of a team message (37: the changed fields
 * under the message's keys) is answered with them, 62 the change's time and 63 its author.
 * syncTeams pushes an account its teams and its own member records, as at a sync.
 *
 * A team: 1 id, 4 type, 6 member count, 7 owner, 8 valid, 10 time tag, 13 member flag (the asking
 * account is in it), 14 name, 16 verify type. A member: 1 team id, 3 account, 4 type (1 owner), 8
 * valid, 9 join time. Codes: 404 no such team, 802 not invited.
 */
public class TeamServer implements ImServer.Service {

    private static final class Team {
        final String id;
        final String name;
        final String owner;
        final int verifyType;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> invited = new HashSet<>();
        final Set<String> applicants = new HashSet<>();
        long timeTag = System.currentTimeMillis();

        Team(String id, String name, String owner, int verifyType) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.verifyType = verifyType;
        }
    }

    private final ImServer server;

    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    private long nextTeamId = 1000;

    public TeamServer(ImServer server) {
        this.server = server;
    }

    /** The server API: a team of the owner's; verifyType 0 lets anyone join. */
    public synchronized void createTeam(String teamId, String name, String owner, int verifyType) {
        Team team = new Team(teamId, name, owner, verifyType);
        team.members.add(owner);
        teams.put(teamId, team);
    }

    /** The server API: a member of the team invites an account, which may accept it (21). */
    public synchronized void invite(String teamId, String account) {
        teams.get(teamId).invited.add(account);
    }

    /**
     * The server API: what an account gets when its teams are synced, every team with whether it
     * is in it (command 109: the time tag, then the teams) and its own member record in each team
     * it is in (111: the records, then the time tag).
     */
    public synchronized void syncTeams(String account) {
        long timeTag = System.currentTimeMillis();
        PackWriter teamList = new PackWriter().putLong(timeTag).putInt(teams.size());
        List<SparseValueMap> members = new ArrayList<>();
        for (Team team : teams.values()) {
            teamList.putProperty(teamProperty(team, account));
            if (team.members.contains(account)) {
                SparseValueMap member = new SparseValueMap();
                member.put(1, team.id);
                member.put(3, account);
                member.put(4, account.equals(team.owner) ? 1 : 0);
                member.put(8, 1);
                member.put(9, team.timeTag);
                members.add(member);
            }
        }
        PackWriter myMembers = new PackWriter();
        myMembers.writeVarInt(members.size());
        for (SparseValueMap member : members) {
            myMembers.putProperty(member);
        }
        server.push(account, 8, 109, teamList, false);
        server.push(account, 8, 111, myMembers.putLong(timeTag), false);
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        SparseValueMap fields = (SparseValueMap) body.readInto(new SparseValueMap());
        if (header.getCommandId() == 37) {
            fields.put(62, System.currentTimeMillis());
            fields.put(63, link.getAccount());
            link.reply(header, 200, new PackWriter().putProperty(fields));
            return;
        }
        if (header.getCommandId() == 1) {
            Team created = new Team(String.valueOf(nextTeamId++), fields.getString(14), link.getAccount(), fields.getInt(16));
            created.members.add(created.owner);
            created.members.addAll(VarIntCodec.readStringList(body));
            teams.put(created.id, created);
            PackWriter reply = new PackWriter().putProperty(teamProperty(created, link.getAccount()));
            VarIntCodec.writeCollection(reply, new ArrayList<String>());
            link.reply(header, 200, reply);
            return;
        }
        Team team = teams.get(fields.getString(1));
        if (team == null) {
            link.reply(header, 404, null);
            return;
        }
        String account = link.getAccount();
        switch (header.getCommandId()) {
            case 13:
                if (team.verifyType != 0 && !team.members.contains(account)) {
                    team.applicants.add(account);
                    link.reply(header, 808, new PackWriter().putProperty(teamProperty(team, account)));
                    return;
                }
                join(team, account);
                link.reply(header, 200, new PackWriter().putProperty(teamProperty(team, account)));
                return;
            case 21:
                if (!team.invited.remove(account)) {
                    link.reply(header, 802, null);
                    return;
                }
                join(team, account);
                link.reply(header, 200, new PackWriter().putProperty(teamProperty(team, account)));
                return;
            case 14:
                link.reply(header, 200, new PackWriter().putProperty(teamProperty(team, account)));
                return;
            case 26:
            case 29:
            case 30:
                receipts(team, link, header, fields);
                return;
            default:
                link.reply(header, 404, null);
        }
    }

    /** Who read each team message, by its server id, in the order they read it. */
    private final Map<Long, Set<String>> readers = new java.util.HashMap<>();

    /**
     * A team message's read receipts, for its members (802 for an account not in the team, 404 for
     * a message the IM server did not pass to it); 2 the messages' server ids, comma separated.
     * 26: the messages read, and each sender told of its message's counts (31, kept while it is
     * offline); 29: the messages' counts (an int count, then a field map each: 0 the team, 102 the
     * message's client id, 1 its server id, 100 read, 101 unread, 103 the newest reader); 30: one
     * message's readers and members yet to read it (the field map with 104 the team, then the two
     * account lists), only the members of 3 (comma separated) when given.
     */
    private void receipts(Team team, ImServer.Link link, PacketHeader header, SparseValueMap fields) {
        String account = link.getAccount();
        if (!team.members.contains(account)) {
            link.reply(header, 802, null);
            return;
        }
        List<SparseValueMap> messages = new ArrayList<>();
        for (String serverId : String.valueOf(fields.getString(2)).split(",")) {
            SparseValueMap message = serverId.matches("\\d+") ? server.getMessage(Long.parseLong(serverId)) : null;
            if (message == null || message.getInt(0) != 1 || !team.id.equals(message.getString(1))) {
                link.reply(header, 404, null);
                return;
            }
            messages.add(message);
        }
        if (header.getCommandId() == 30) {
            SparseValueMap message = messages.get(0);
            List<String> asked = fields.getString(3) == null || fields.getString(3).isEmpty()
                    ? null : java.util.Arrays.asList(fields.getString(3).split(","));
            List<String> read = new ArrayList<>();
            List<String> unread = new ArrayList<>();
            for (String member : team.members) {
                if (!member.equals(message.getString(2)) && (asked == null || asked.contains(member))) {
                    (readersOf(message).contains(member) ? read : unread).add(member);
                }
            }
            SparseValueMap receipt = receipt(team, message);
            receipt.put(104, team.id);
            PackWriter reply = new PackWriter().putProperty(receipt);
            VarIntCodec.writeCollection(reply, read);
            VarIntCodec.writeCollection(reply, unread);
            link.reply(header, 200, reply);
            return;
        }
        if (header.getCommandId() == 29) {
            PackWriter reply = new PackWriter().putInt(messages.size());
            for (SparseValueMap message : messages) {
                reply.putProperty(receipt(team, message));
            }
            link.reply(header, 200, reply);
            return;
        }
        link.reply(header, 200, null);
        for (SparseValueMap message : messages) {
            if (!account.equals(message.getString(2))
                    && readers.computeIfAbsent(message.getLong(12), id -> new LinkedHashSet<>()).add(account)) {
                PackWriter told = new PackWriter().putInt(1).putProperty(receipt(team, message));
                server.push(message.getString(2), 8, 31, told, true);
            }
        }
    }

    private Set<String> readersOf(SparseValueMap message) {
        return readers.getOrDefault(message.getLong(12), new HashSet<String>());
    }

    private SparseValueMap receipt(Team team, SparseValueMap message) {
        Set<String> read = readersOf(message);
        String newest = null;
        for (String reader : read) {
            newest = reader;
        }
        int unread = 0;
        for (String member : team.members) {
            unread += member.equals(message.getString(2)) || read.contains(member) ? 0 : 1;
        }
        SparseValueMap receipt = new SparseValueMap();
        receipt.put(0, team.id);
        receipt.put(102, message.getString(11));
        receipt.put(1, message.getString(12));
        receipt.put(100, read.size());
        receipt.put(101, unread);
        receipt.put(103, newest);
        return receipt;
    }

    private void join(Team team, String account) {
        team.members.add(account);
        team.timeTag = System.currentTimeMillis();
    }

    private SparseValueMap teamProperty(Team team, String account) {
        SparseValueMap property = new SparseValueMap();
        property.put(1, team.id);
        property.put(4, 0);
        property.put(6, team.members.size());
        property.put(7, team.owner);
        property.put(8, 1);
        property.put(10, team.timeTag);
        property.put(13, team.members.contains(account) ? 1 : 0);
        property.put(14, team.name);
        property.put(16, team.verifyType);
        return property;
    }
}

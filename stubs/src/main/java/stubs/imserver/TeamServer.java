package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM server's team service (service 8), joined to ImServer with
 * {@code server.addService(8, new TeamServer(server))}. Teams are made on the server side (createTeam,
 * with the verify type that says who may join: 0 anyone, else the owner lets applicants in). It
 * answers an application to join a team (13: a team anyone may join takes the applicant in, the
 * reply carries the team's fields; one that needs the owner's consent answers 808 with the team's
 * fields) and an invited account's acceptance (21: it joins, the reply carries the team's fields).
 * A client's create (1, as BaseTeamServer's) makes a team of its own, numbered; a team's fields are
 * fetched with 14.
 * Requests carry one field map, 1 the team id. A change of a team message (37: the changed fields
 * under the message's keys) is answered with them, 62 the change's time and 63 its author.
 * A member's requests: invite (5: the accounts after the fields; they join it, the reply names those
 * that were members already, then the time tag), remove members (6: the accounts after the fields),
 * change the team's fields (7), leave (8), dismiss (9), a member's chat ban (25: 2 the account, 3 1
 * to ban) and the members' role (34: 2 1 for managers, the accounts after the fields), each answered
 * with the time tag (leave and dismiss with none), and the member records changed since a time tag
 * (19: 2 the time tag; the reply gives them, those that left no longer valid, then the team's member
 * time tag). Every account the change concerns gets a team notification message of it, from the
 * account that made it (notifyMembers, kept while it is offline), and, online, hears of the team as
 * it is now (109, as at a sync: dismissed, it is no longer valid; one that left is not in it), and a
 * member whose role or chat ban changed of its own record (111).
 * syncTeams pushes an account its teams and its own member records, as at a sync; send makes a
 * request as an account no client speaks for here.
 *
 * Removing members and a chat ban are the owner's or a manager's, dismissing and the role the owner's.
 * The team's and a member's fields are BaseTeamServer's. Codes: 404 no such team, 802 not a
 * member of it (or, accepting, not invited), 601 (the SDK's forbidden) a member whose role may not.
 */
public class TeamServer extends BaseTeamServer {

    /** The commands only a member of the team may send. */
    private static final Set<Integer> MEMBER_COMMANDS = new HashSet<>(Arrays.asList(5, 6, 7, 8, 9, 19, 25, 34));

    /** Of those, the ones only the owner may send (dismiss, the members' role), and the owner or a manager (remove, chat ban). */
    private static final Set<Integer> OWNER_COMMANDS = new HashSet<>(Arrays.asList(9, 34));
    private static final Set<Integer> MANAGER_COMMANDS = new HashSet<>(Arrays.asList(6, 25));

    private long nextTeamId = 1000;

    /** The server ids of the team notifications, apart from the IM server's messages. */
    private long notificationIds = 1L << 40;

    public TeamServer(ImServer server) {
        super(server);
    }

    /** The server API: a team of the owner's; verifyType 0 lets anyone join. */
    public synchronized void createTeam(String teamId, String name, String owner, int verifyType) {
        Team team = new Team(teamId, name, owner);
        team.fields.put(16, verifyType);
        team.members.put(owner, team.createTime);
        teams.put(teamId, team);
    }

    /** The server API: a member of the team invites an account, which may accept it (21). */
    public synchronized void invite(String teamId, String account) {
        teams.get(teamId).invited.add(account);
    }

    /**
     * The server API, for an account no client speaks for here: the request (its fields, then the
     * accounts it names) as if that account had sent it; gives the reply's code.
     */
    public synchronized int send(String account, int commandId, SparseValueMap fields, String... accounts) {
        PackWriter request = new PackWriter().putProperty(fields);
        if (accounts.length > 0) {
            VarIntCodec.writeCollection(request, Arrays.asList(accounts));
        }
        ImServer.AccountLink link = new ImServer.AccountLink(account);
        handle(link, new PacketHeader((byte) 8, (byte) commandId), new PackReader(request.toByteBuffer()));
        return link.code;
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
            if (team.members.containsKey(account)) {
                members.add(member(team, account, true));
            }
        }
        server.push(account, 8, 109, teamList, false);
        server.push(account, 8, 111, memberRecords(members).putLong(timeTag), false);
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
            create(link, header, fields, body, String.valueOf(nextTeamId++));
            return;
        }
        Team team = teams.get(fields.getString(1));
        if (team == null) {
            link.reply(header, 404, null);
            return;
        }
        if (MEMBER_COMMANDS.contains((int) header.getCommandId())) {
            memberRequest(link, header, fields, body, team);
            return;
        }
        String account = link.getAccount();
        switch (header.getCommandId()) {
            case 13:
                if (team.fields.getInt(16) != 0 && !team.members.containsKey(account)) {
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

    /** A member's request about the team or its members; an account not in it is refused. */
    private void memberRequest(ImServer.Link link, PacketHeader header, SparseValueMap fields, PackReader body, Team team) {
        String account = link.getAccount();
        if (!team.members.containsKey(account)) {
            link.reply(header, 802, null);
            return;
        }
        boolean owner = account.equals(team.owner);
        if (OWNER_COMMANDS.contains((int) header.getCommandId()) && !owner
                || MANAGER_COMMANDS.contains((int) header.getCommandId()) && !owner && !team.managers.contains(account)) {
            link.reply(header, 601, null);
            return;
        }
        Set<String> told = new LinkedHashSet<>(team.members.keySet());
        switch (header.getCommandId()) {
            case 5:
                List<String> members = new ArrayList<>();
                List<String> added = new ArrayList<>();
                for (String invited : VarIntCodec.readStringList(body)) {
                    if (team.members.containsKey(invited)) {
                        members.add(invited);
                    } else {
                        join(team, invited);
                        added.add(invited);
                    }
                }
                if (!added.isEmpty()) {
                    Map<String, Object> invitedInto = ids(added);
                    invitedInto.put("tinfo", tinfo(teamProperty(team, account)));
                    notifyMembers(team, team.members.keySet(), account, 0, invitedInto);
                }
                tell(team, team.members.keySet(), true);
                PackWriter names = new PackWriter();
                VarIntCodec.writeCollection(names, members);
                link.reply(header, 200, names.putLong(team.timeTag));
                return;
            case 6:
                List<String> removed = VarIntCodec.readStringList(body);
                for (String kicked : removed) {
                    leave(team, kicked);
                }
                notifyMembers(team, told, account, 1, ids(removed));
                tell(team, told, true);
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 7:
                setFields(team, fields);
                moveOn(team);
                notifyMembers(team, told, account, 3, Collections.singletonMap("tinfo", tinfo(fields)));
                tell(team, told, true);
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 8:
                leave(team, account);
                notifyMembers(team, told, account, 2, new HashMap<>());
                tell(team, told, true);
                link.reply(header, 200, null);
                return;
            case 9:
                teams.remove(team.id);
                moveOn(team);
                notifyMembers(team, told, account, 4, new HashMap<>());
                tell(team, told, false);
                link.reply(header, 200, null);
                return;
            case 19:
                List<SparseValueMap> records = new ArrayList<>();
                for (Map.Entry<String, Long> changed : team.changed.entrySet()) {
                    if (changed.getValue() > fields.getLong(2)) {
                        records.add(member(team, changed.getKey(), team.members.containsKey(changed.getKey())));
                    }
                }
                for (Map.Entry<String, Long> joined : team.members.entrySet()) {
                    if (!team.changed.containsKey(joined.getKey()) && joined.getValue() > fields.getLong(2)) {
                        records.add(member(team, joined.getKey(), true));
                    }
                }
                link.reply(header, 200, memberRecords(records).putLong(team.timeTag));
                return;
            case 25:
                String member = fields.getString(2);
                if (fields.getInt(3) == 1) {
                    team.chatBanned.add(member);
                } else {
                    team.chatBanned.remove(member);
                }
                Map<String, Object> banned = ids(Collections.singletonList(member));
                banned.put("mute", fields.getInt(3));
                notifyMembers(team, told, account, 10, banned);
                changeRecords(team, told, member);
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 34:
                List<String> accounts = VarIntCodec.readStringList(body);
                for (String managed : accounts) {
                    if (fields.getInt(2) == 1) {
                        team.managers.add(managed);
                    } else {
                        team.managers.remove(managed);
                    }
                }
                notifyMembers(team, told, account, fields.getInt(2) == 1 ? 7 : 8, ids(accounts));
                changeRecords(team, told, accounts.toArray(new String[0]));
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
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
        if (!team.members.containsKey(account)) {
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
            for (String member : team.members.keySet()) {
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
        for (String member : team.members.keySet()) {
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

    private static long moveOn(Team team) {
        team.timeTag = Math.max(System.currentTimeMillis(), team.timeTag + 1);
        return team.timeTag;
    }

    private static void join(Team team, String account) {
        team.members.put(account, moveOn(team));
        team.changed.put(account, team.timeTag);
    }

    private static void leave(Team team, String account) {
        team.members.remove(account);
        team.managers.remove(account);
        team.chatBanned.remove(account);
        team.changed.put(account, moveOn(team));
    }

    /** The members' records changed: each of them online hears of its own (111), every member of the team (109). */
    private void changeRecords(Team team, Set<String> told, String... accounts) {
        for (String account : accounts) {
            team.changed.put(account, moveOn(team));
            List<SparseValueMap> own = new ArrayList<>();
            own.add(member(team, account, team.members.containsKey(account)));
            server.push(account, 8, 111, memberRecords(own).putLong(team.timeTag), false);
        }
        tell(team, told, true);
    }

    /** Each account online hears of the team as it is now (109, one team), with whether it is in it. */
    private void tell(Team team, Collection<String> accounts, boolean valid) {
        for (String account : accounts) {
            SparseValueMap property = teamProperty(team, account);
            property.put(8, valid ? 1 : 0);
            server.push(account, 8, 109, new PackWriter().putLong(team.timeTag).putInt(1).putProperty(property), false);
        }
    }

    /** A team's fields as a notification's "tinfo": each field under its key's number. */
    private static Map<String, Object> tinfo(SparseValueMap fields) {
        Map<String, Object> info = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            info.put(String.valueOf(fields.keyAt(i)), fields.getStringAt(i));
        }
        return info;
    }

    /**
     * The change as a team notification (message type 5, on 7/2) from the account that made it to
     * each account given, now or at its next login: the attachment's "id" the event (0 invite, 1
     * remove, 2 leave, 3 the team's fields, 4 dismiss, 7 and 8 managers set and unset, 10 a chat
     * ban), its "data" the accounts ("ids"), the fields ("tinfo": those changed, or an invite's team's
     * as a member has them) and the ban ("mute", 1 banned).
     */
    private void notifyMembers(Team team, Collection<String> accounts, String from, int event, Map<String, ?> data) {
        Map<String, Object> attach = new LinkedHashMap<>();
        attach.put("id", event);
        attach.put("data", data);
        SparseValueMap message = message(1, team.id, from, 5);
        message.put(7, System.currentTimeMillis());
        message.put(10, new Gson().toJson(attach));
        message.put(12, ++notificationIds);
        for (String account : accounts) {
            server.push(account, 7, 2, new PackWriter().putProperty(message), true);
        }
    }

    private static Map<String, Object> ids(List<String> accounts) {
        Map<String, Object> data = new HashMap<>();
        data.put("ids", accounts);
        return data;
    }

    private static PackWriter memberRecords(List<SparseValueMap> records) {
        PackWriter writer = new PackWriter();
        writer.writeVarInt(records.size());
        for (SparseValueMap record : records) {
            writer.putProperty(record);
        }
        return writer;
    }
}

package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's super team service (service 21), joined to ImServer with
 * {@code server.addService(21, new SuperTeamServer(server))}. Super teams are made on the server
 * side (createTeam); the clients send the team messages (command 2: the message, 1 its team; the
 * reply gives it 12 a server id and 7 a time; the other members get it, command 3, now or at their next login), ask for a team's info (9), fetch its members (13: the
 * members come first as a member list, command 113, then the reply with the time tag), and add
 * (5: the reply names the accounts that were members already) and remove (6) members, of which every member online hears by a member list of the changes,
 * and change its fields (8: the team's fields, 1 its id, 14 its name ...), take a member's own fields (10: the reply gives
 * them back with 3 the account) or another member's (30: the reply gives the time tag), hand the team to
 * another member (31: the account, then whether the owner leaves), join an open team (20: the reply gives
 * its fields), leave one (7), dismiss it (4: the team's fields, 1 its id) and set its mute mode (28: the mode after the id); it takes a member's read position (25) and
 * an invited account's answer (23 joins it, with the team's fields in the reply; 24 declines), and
 * the server ids of the messages a client took (19, unanswered), read positions of several teams (32: each a
 * property, 2 the team, 3 the time; the reply gives those it took, 1 the session type 5); muting members (29) is answered
 * with the team's time tag, and taking a message back (17: 1 the team) with the message's fields;
 * the other members than the revoker hear of it as ImServer's revoke (7/16: 6 the postscript, 7 the
 * revoker), now or at their next login, and one offline no longer gets the message itself.
 * The member lists 33 and 34 (1 the team) are answered with the team's members, a count and then each member.
 * A client's create (1, as BaseTeamServer's) makes a team of its own, numbered.
 * A team made (or made again) reaches each member online that it is new to (101, its fields).
 * syncTeams pushes an account its teams and its own member records, as at a sync.
 * The team's and a member's fields are BaseTeamServer's. Codes: 404 no such team, 802 not a member of it.
 */
public class SuperTeamServer extends BaseTeamServer {

    private final AtomicLong messageIds = new AtomicLong(9000);

    private final AtomicLong teamIds = new AtomicLong(5000);

    private final Set<Long> acked = ConcurrentHashMap.newKeySet();

    public SuperTeamServer(ImServer server) {
        super(server);
    }

    /** The server API: a team the owner is in, with the other members; it replaces one of that id. */
    public synchronized void createTeam(String teamId, String name, String owner, String... members) {
        Team team = new Team(teamId, name, owner);
        team.members.put(owner, team.createTime);
        for (String member : members) {
            team.members.put(member, team.createTime);
        }
        Team old = teams.put(teamId, team);
        for (String account : team.members.keySet()) {
            if (old == null || !old.members.containsKey(account)) {
                server.push(account, 21, 101, new PackWriter().putProperty(teamProperty(team, account)), false);
            }
        }
    }

    /** The server API: a member of the team invites an account, which answers it (23 yes, 24 no). */
    public synchronized void invite(String teamId, String account) {
        teams.get(teamId).invited.add(account);
    }

    /** The server API: another device of the account read the team's session up to the time (125). */
    public void readOnAnotherDevice(String account, String teamId, long time) {
        server.push(account, 21, 125, new PackWriter().putLong(Long.parseLong(teamId)).putLong(time), false);
    }

    /**
     * The server API: what an account gets when its teams are synced, its teams (command 109,
     * in full) and its own member record in each (111), each with the latest time tag.
     */
    public synchronized void syncTeams(String account) {
        List<Team> mine = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.members.containsKey(account)) {
                mine.add(team);
            }
        }
        long timeTag = System.currentTimeMillis();
        PackWriter teamList = new PackWriter().putInt(mine.size());
        PackWriter myMembers = new PackWriter();
        myMembers.writeVarInt(mine.size());
        for (Team team : mine) {
            teamList.putProperty(teamProperty(team, account));
            myMembers.putProperty(member(team, account, true));
        }
        server.push(account, 21, 109, teamList.putBoolean(true).putLong(timeTag), false);
        server.push(account, 21, 111, myMembers.putLong(timeTag), false);
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        if (header.getCommandId() == 19) {
            for (int count = body.readVarIntLength(); count > 0; count--) {
                acked.add(body.popLong());
            }
            return;
        }
        if (header.getCommandId() == 32) {
            List<SparseValueMap> positions = VarIntCodec.readPropertyList(body);
            PackWriter taken = new PackWriter().putInt(positions.size());
            for (SparseValueMap position : positions) {
                SparseValueMap kept = new SparseValueMap();
                kept.put(1, 5);
                kept.put(2, position.getString(2));
                kept.put(3, position.getLong(3));
                taken.putProperty(kept);
            }
            link.reply(header, 200, taken);
            return;
        }
        SparseValueMap fields = null;
        if (header.getCommandId() == 2 || header.getCommandId() == 8 || header.getCommandId() == 17
                || header.getCommandId() == 10 || header.getCommandId() == 30 || header.getCommandId() == 1
                || header.getCommandId() == 4 || header.getCommandId() == 33 || header.getCommandId() == 34) {
            fields = (SparseValueMap) body.readInto(new SparseValueMap());
        }
        if (header.getCommandId() == 1) {
            Team created = create(link, header, fields, body, String.valueOf(teamIds.incrementAndGet()));
            for (String account : created.members.keySet()) {
                if (!account.equals(created.owner)) {
                    server.push(account, 21, 101, new PackWriter().putProperty(teamProperty(created, account)), false);
                }
            }
            return;
        }
        Team team = teams.get(fields != null ? fields.getString(1) : body.popString());
        if (team == null) {
            link.reply(header, 404, null);
            return;
        }
        if ((header.getCommandId() == 23 || header.getCommandId() == 24) && team.invited.remove(link.getAccount())) {
            if (header.getCommandId() == 23) {
                changeMembers(team, Collections.singletonList(link.getAccount()), true);
            }
            link.reply(header, 200, header.getCommandId() == 23 ? new PackWriter().putProperty(teamProperty(team, link.getAccount())) : null);
            return;
        }
        if (header.getCommandId() == 20) {
            changeMembers(team, Collections.singletonList(link.getAccount()), true);
            link.reply(header, 200, new PackWriter().putProperty(teamProperty(team, link.getAccount())));
            return;
        }
        if (!team.members.containsKey(link.getAccount())) {
            link.reply(header, 802, null);
            return;
        }
        switch (header.getCommandId()) {
            case 2:
                fields.put(2, link.getAccount());
                deliver(team, fields);
                SparseValueMap sent = new SparseValueMap();
                sent.put(12, fields.getLong(12));
                sent.put(7, fields.getLong(7));
                link.reply(header, 200, new PackWriter().putProperty(sent));
                return;
            case 9:
                link.reply(header, 200, new PackWriter().putProperty(teamProperty(team, link.getAccount())));
                return;
            case 33:
            case 34:
                PackWriter list = new PackWriter().putInt(team.members.size());
                for (String account : team.members.keySet()) {
                    list.putProperty(member(team, account, true));
                }
                link.reply(header, 200, list);
                return;
            case 13:
                server.push(link.getAccount(), 21, 113, memberList(team, new ArrayList<>(team.members.keySet()), true, true), false);
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 5:
                List<String> accounts = VarIntCodec.readStringList(body);
                List<String> members = new ArrayList<>();
                for (String account : accounts) {
                    if (team.members.containsKey(account)) {
                        members.add(account);
                    }
                }
                accounts.removeAll(members);
                changeMembers(team, accounts, true);
                PackWriter added = new PackWriter();
                VarIntCodec.writeCollection(added, members);
                link.reply(header, 200, added.putLong(team.timeTag));
                return;
            case 8:
                setFields(team, fields);
                team.timeTag = System.currentTimeMillis();
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 25:
                link.reply(header, 200, null);
                return;
            case 10:
                fields.put(3, link.getAccount());
                link.reply(header, 200, new PackWriter().putProperty(fields));
                return;
            case 30:
                team.timeTag = System.currentTimeMillis();
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 4:
                teams.remove(team.id);
                link.reply(header, 200, null);
                return;
            case 7:
                changeMembers(team, Collections.singletonList(link.getAccount()), false);
                link.reply(header, 200, null);
                return;
            case 28:
                body.popInt();
                team.timeTag = System.currentTimeMillis();
                link.reply(header, 200, null);
                return;
            case 31:
                team.owner = body.popString();
                if (body.popBoolean()) {
                    team.members.remove(link.getAccount());
                }
                team.timeTag = System.currentTimeMillis();
                link.reply(header, 200, null);
                return;
            case 17:
                link.reply(header, 200, new PackWriter().putProperty(fields));
                SparseValueMap revoke = new SparseValueMap();
                for (int key = 1; key <= 5; key++) {
                    revoke.put(key, fields.getString(key));
                }
                revoke.put(6, fields.getString(link.getAccount().equals(fields.getString(2)) ? 6 : 7));
                revoke.put(7, link.getAccount());
                passRevoke(team, revoke);
                return;
            case 29:
                team.timeTag = System.currentTimeMillis();
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            case 6:
                changeMembers(team, VarIntCodec.readStringList(body), false);
                link.reply(header, 200, new PackWriter().putLong(team.timeTag));
                return;
            default:
                link.reply(header, 404, null);
        }
    }

    /** The server API: a message a member sends to the team (0 text), as its client would. */
    public synchronized void sendMessage(String from, String teamId, int msgType, String body) {
        SparseValueMap message = message(5, teamId, from, msgType);
        message.put(9, body);
        deliver(teams.get(teamId), message);
    }

    /** The server API: a team notification (message type 5) a member's action made, its attachment the event's JSON. */
    public synchronized void sendNotification(String from, String teamId, String attach) {
        SparseValueMap message = message(5, teamId, from, 5);
        message.put(10, attach);
        deliver(teams.get(teamId), message);
    }

    /** The server ids of the messages the clients said they took (19). */
    public Set<Long> getAcked() {
        return acked;
    }

    /** A message sent to the team takes its server id and time and reaches the other members (3), now or at their next login. */
    private void deliver(Team team, SparseValueMap message) {
        message.put(12, messageIds.incrementAndGet());
        message.put(7, System.currentTimeMillis());
        passToMembers(team, message, 21, 3);
    }

    private void changeMembers(Team team, List<String> accounts, boolean add) {
        team.timeTag = System.currentTimeMillis();
        for (String account : accounts) {
            if (add) {
                team.members.put(account, team.timeTag);
            } else {
                team.members.remove(account);
            }
        }
        for (String member : team.members.keySet()) {
            server.push(member, 21, 113, memberList(team, accounts, add, false), false);
        }
    }

    private PackWriter memberList(Team team, List<String> accounts, boolean valid, boolean refresh) {
        PackWriter writer = new PackWriter().putString(team.id).putInt(accounts.size());
        for (String account : accounts) {
            writer.putProperty(member(team, account, valid));
        }
        return writer.putBoolean(refresh).putLong(team.timeTag);
    }
}

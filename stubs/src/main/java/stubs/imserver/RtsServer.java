package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's real-time session service (service 11), joined to ImServer with
 * {@code server.addService(11, new RtsServer(server))}. It opens a channel between a caller and
 * one callee (command 1) and tells the callee of it (command 3), passes the callee's answer
 * (command 4) to the caller (command 5), and closes the channel (command 8), telling the other
 * party (command 9); other commands get 404, an unknown channel 404.
 *
 * Each account gets a uid on its first call. A channel's tunnels carry, per tunnel type, the field
 * map the SDK reads (0 channel id, 1 tunnel servers, 4 type, 5 the engine's server config as JSON)
 * with this server's own address as the tunnel server; no tunnel is served behind it.
 */
public class RtsServer implements ImServer.Service {

    private static final class Channel {
        final long id;
        final String caller;
        final String callee;
        final List<String> tunnelTypes;

        Channel(long id, String caller, String callee, List<String> tunnelTypes) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.tunnelTypes = tunnelTypes;
        }
    }

    private final ImServer server;

    private final Map<Long, Channel> channels = new ConcurrentHashMap<>();

    private final Map<String, Long> uids = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(7000);

    public RtsServer(ImServer server) {
        this.server = server;
    }

    /**
     * The server API, for an account no client speaks for here: the request as if that account
     * had sent it. Returns the reply's code.
     */
    public int send(final String account, int commandId, PackWriter request) {
        ImServer.AccountLink link = new ImServer.AccountLink(account);
        handle(link, new PacketHeader((byte) 11, (byte) commandId), new PackReader(request.toByteBuffer()));
        return link.code;
    }

    /** The channel the account last opened or was called to, 0 when there is none. */
    public long channelOf(String account) {
        long last = 0;
        for (Channel channel : channels.values()) {
            if ((channel.caller.equals(account) || channel.callee.equals(account)) && channel.id > last) {
                last = channel.id;
            }
        }
        return last;
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        String account = link.getAccount();
        switch (header.getCommandId()) {
            case 1: {
                List<String> types = VarIntCodec.readStringList(body);
                String callee = VarIntCodec.readStringList(body).get(0);
                Channel channel = new Channel(ids.incrementAndGet(), account, callee, types);
                channels.put(channel.id, channel);
                PackWriter reply = new PackWriter().putLong(System.currentTimeMillis()).putLong(uid(account)).putLong(channel.id);
                writeTunnels(reply, channel);
                VarIntCodec.writeCollection(reply, null);
                reply.putMarshallable(accounts(channel));
                reply.putBoolean(true).putString("{}");
                link.reply(header, 200, reply);
                PackWriter call = new PackWriter().putLong(System.currentTimeMillis()).putString(account).putLong(channel.id);
                writeTunnels(call, channel);
                call.putMarshallable(accounts(channel));
                call.putBoolean(true).putString("").putLong(uid(callee)).putString("{}");
                call.putMarshallable(new SparseValueMap());
                server.push(callee, 11, 3, call, false);
                break;
            }
            case 4: {
                Channel channel = channels.get(body.popLong());
                boolean accept = body.popBoolean();
                if (channel == null || !account.equals(channel.callee)) {
                    link.reply(header, 404, null);
                    break;
                }
                link.reply(header, 200, null);
                if (!accept) {
                    channels.remove(channel.id);
                }
                server.push(channel.caller, 11, 5, new PackWriter().putLong(channel.id).putString(account).putBoolean(accept), false);
                break;
            }
            case 8: {
                Channel channel = channels.remove(body.popLong());
                if (channel == null) {
                    link.reply(header, 404, null);
                    break;
                }
                link.reply(header, 200, null);
                String other = account.equals(channel.caller) ? channel.callee : channel.caller;
                server.push(other, 11, 9, new PackWriter().putLong(System.currentTimeMillis()).putLong(channel.id).putString(account), false);
                break;
            }
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private long uid(String account) {
        return uids.computeIfAbsent(account, a -> ids.incrementAndGet());
    }

    private StringLongMap accounts(Channel channel) {
        StringLongMap map = new StringLongMap();
        map.put(channel.caller, uid(channel.caller));
        map.put(channel.callee, uid(channel.callee));
        return map;
    }

    private void writeTunnels(PackWriter writer, Channel channel) {
        String address = server.getAddress();
        writer.writeVarInt(channel.tunnelTypes.size());
        for (String type : channel.tunnelTypes) {
            SparseValueMap tunnel = new SparseValueMap();
            tunnel.put(0, channel.id);
            tunnel.put(1, address);
            tunnel.put(4, Integer.parseInt(type));
            tunnel.put(5, "{\"turnaddrs\":[[\"" + address + "\"]],\"token\":\"" + channel.id + "\"}");
            writer.put(tunnel);
        }
    }
}

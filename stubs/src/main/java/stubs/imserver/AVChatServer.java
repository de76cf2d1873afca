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
 * Stand-in for the IM server's audio/video call signalling (service 9), joined to ImServer with
 * {@code server.addService(9, new AVChatServer(server))}. A call (command 1) opens a channel
 * between the caller and one callee and rings the callee (command 2); the callee's answer
 * (command 4) goes to the caller (command 5) and a refused call closes the channel; a hang-up
 * (command 6) closes it and tells the other party (command 7). Other commands get 404, an unknown
 * channel 404. Media runs on no server here.
 */
public class AVChatServer implements ImServer.Service {

    private static final class Channel {
        final long id;
        final byte type;
        final String caller;
        final String callee;

        Channel(long id, byte type, String caller, String callee) {
            this.id = id;
            this.type = type;
            this.caller = caller;
            this.callee = callee;
        }
    }

    private final ImServer server;

    private final Map<Long, Channel> channels = new ConcurrentHashMap<>();

    private final Map<String, Long> uids = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(9000);

    public AVChatServer(ImServer server) {
        this.server = server;
    }

    /**
     * The server API, for an account no client speaks for here: the request as if that account
     * had sent it. Returns the reply's code.
     */
    public int send(final String account, int commandId, PackWriter request) {
        ImServer.AccountLink link = new ImServer.AccountLink(account);
        handle(link, new PacketHeader((byte) 9, (byte) commandId), new PackReader(request.toByteBuffer()));
        return link.code;
    }

    /** Whether the channel is open. */
    public boolean isOpen(long channelId) {
        return channels.containsKey(channelId);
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
                byte type = body.popByte();
                List<String> callees = VarIntCodec.readStringList(body);
                Channel channel = new Channel(ids.incrementAndGet(), type, account, callees.get(0));
                channels.put(channel.id, channel);
                long now = System.currentTimeMillis();
                PackWriter reply = new PackWriter().putLong(now).putLong(uid(account)).putLong(channel.id);
                for (int i = 0; i < 4; i++) {
                    VarIntCodec.writeCollection(reply, i == 0 || i == 3 ? callees : null);
                }
                reply.putMarshallable(accounts(channel)).putString("{}").putString("{}");
                link.reply(header, 200, reply);
                PackWriter ring = new PackWriter().putLong(now).putByte(type).putLong(channel.id).putString(account)
                        .putLong(uid(channel.callee));
                for (int i = 0; i < 3; i++) {
                    VarIntCodec.writeCollection(ring, i == 0 ? callees : null);
                }
                ring.putMarshallable(accounts(channel)).putString("{}").putString("")
                        .putMarshallable(new SparseValueMap()).putString("{}");
                server.push(channel.callee, 9, 2, ring, false);
                break;
            }
            case 4: {
                body.popString();
                Channel channel = channels.get(body.popLong());
                body.popByte();
                boolean accept = body.popBoolean();
                if (channel == null || !account.equals(channel.callee)) {
                    link.reply(header, 404, null);
                    break;
                }
                link.reply(header, 200, null);
                if (!accept) {
                    channels.remove(channel.id);
                }
                server.push(channel.caller, 9, 5, new PackWriter().putString(account).putLong(channel.id)
                        .putByte(channel.type).putBoolean(accept), false);
                break;
            }
            case 6: {
                Channel channel = channels.remove(body.popLong());
                if (channel == null) {
                    link.reply(header, 404, null);
                    break;
                }
                link.reply(header, 200, null);
                String other = account.equals(channel.caller) ? channel.callee : channel.caller;
                server.push(other, 9, 7, new PackWriter().putLong(channel.id).putString(account)
                        .putLong(System.currentTimeMillis()), false);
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
}

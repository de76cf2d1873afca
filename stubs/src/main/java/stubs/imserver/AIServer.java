package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server's AI accounts and their models (service 29), joined to ImServer with
 * {@code server.addService(29, new AIServer(server))}. No model is run: an AI account answers a
 * call (35: 1 the AI account, 3 the request id, 4 the content, JSON msg and type) with the text it
 * was given, in the reply notification (38: 1 client type, 2 the AI account, 3 the request id, 4
 * the content, 6 the time, 8 streamed or not) after the call's own answer; an account that is no
 * AI account gets 404. The list (36) answers the AI accounts (1 account, 3 name); a stream stop
 * (37) is answered, there being no stream to stop.
 */
public class AIServer implements ImServer.Service {

    private final ImServer server;

    private final Map<String, String> aiUsers = new ConcurrentHashMap<>();

    public AIServer(ImServer server) {
        this.server = server;
    }

    /** An AI account with its name. */
    public void addAIUser(String account, String name) {
        aiUsers.put(account, name);
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        switch (header.getCommandId()) {
            case 35:
                SparseValueMap call = (SparseValueMap) body.readInto(new SparseValueMap());
                if (!aiUsers.containsKey(call.getString(1))) {
                    link.reply(header, 404, null);
                    return;
                }
                link.reply(header, 200, null);
                server.push(link.getAccount(), 29, 38, new PackWriter().writeMarshallable(answer(call)), false);
                break;
            case 36:
                PackWriter writer = new PackWriter().writeInt(aiUsers.size());
                for (Map.Entry<String, String> user : aiUsers.entrySet()) {
                    SparseValueMap profile = new SparseValueMap();
                    profile.putString(1, user.getKey());
                    profile.putString(3, user.getValue());
                    writer.writeMarshallable(profile);
                }
                link.reply(header, 200, writer);
                break;
            case 37:
                link.reply(header, 200, null);
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private static SparseValueMap answer(SparseValueMap call) {
        String text = "";
        try {
            text = new JSONObject(call.getString(4)).optString("msg");
        } catch (JSONException | NullPointerException ignored) {
            // no content: an empty answer
        }
        SparseValueMap reply = new SparseValueMap();
        reply.putInt(1, 0);
        reply.putString(2, call.getString(1));
        reply.putString(3, call.getString(3));
        try {
            reply.putString(4, new JSONObject().put("msg", text).put("type", 0).toString());
        } catch (JSONException ignored) {
            // put with a string and a number does not throw
        }
        reply.putLong(6, System.currentTimeMillis());
        reply.putInt(8, 0);
        return reply;
    }
}

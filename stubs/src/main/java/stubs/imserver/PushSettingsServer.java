package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server's push settings (service 3 beside the profiles), joined to ImServer
 * with {@code server.addService(3, new PushSettingsServer())}: it keeps each account's vendor push
 * token (command 1: certificate name, token, a reserved int, then a field map) and push settings
 * (command 2: a field map; 1 no-disturb on, 2 start, 3 stop, 4 hide the text), and answers 200.
 */
public class PushSettingsServer implements ImServer.Service {

    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private final Map<String, SparseValueMap> settings = new ConcurrentHashMap<>();

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        switch (header.getCommandId()) {
            case 1:
                tokens.put(link.getAccount(), new String[]{body.readUtf8String(), body.readUtf8String()});
                link.reply(header, 200, null);
                break;
            case 2:
                settings.put(link.getAccount(), (SparseValueMap) body.readInto(new SparseValueMap()));
                link.reply(header, 200, null);
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    /** The account's certificate name and token; an empty token means push is off. */
    public String[] getToken(String account) {
        return tokens.get(account);
    }

    public SparseValueMap getSettings(String account) {
        return settings.get(account);
    }
}

package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the IM server's document transcoding service (service 6), joined to ImServer with
 * {@code server.addService(6, new DocumentServer())}. It keeps the documents it is given, each as
 * the field map the SDK reads (1 id, 2 name, 3 page image URL prefix, 4 size, 5 file type,
 * 6 transcoding state, 7 image type, 8 transcoded size, 9 pages, 10 page image info, 11 extra),
 * and answers: one document by id (command 9, 404 when there is none), a page of them in id order
 * after a marker (command 10: 1 marker, 2 limit), and deleting one (command 11).
 */
public class DocumentServer implements ImServer.Service {

    private final Map<String, SparseValueMap> documents = new TreeMap<>();

    /** A document the server has transcoded. */
    public synchronized void addDocument(SparseValueMap document) {
        documents.put(document.getString(1), document);
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        switch (header.getCommandId()) {
            case 9: {
                SparseValueMap document = documents.get(body.readUtf8String());
                link.reply(header, document == null ? 404 : 200, document == null ? null : new PackWriter().put(document));
                break;
            }
            case 10: {
                SparseValueMap scan = (SparseValueMap) body.readInto(new SparseValueMap());
                String marker = scan.getString(1);
                List<SparseValueMap> page = new ArrayList<>();
                for (Map.Entry<String, SparseValueMap> entry : documents.entrySet()) {
                    if ((marker == null || marker.isEmpty() || entry.getKey().compareTo(marker) > 0) && page.size() < scan.getInt(2)) {
                        page.add(entry.getValue());
                    }
                }
                PackWriter writer = new PackWriter().writeVarInt(page.size());
                for (SparseValueMap document : page) {
                    writer.put(document);
                }
                link.reply(header, 200, writer);
                break;
            }
            case 11:
                link.reply(header, documents.remove(body.readUtf8String()) == null ? 404 : 200, null);
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }
}

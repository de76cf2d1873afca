/*
 * Runs one framed TCP link. connect starts a daemon reader thread that opens the socket, reports
 * onConnected, then reads frames until the stream ends or fails. Each frame is cut by its leading
 * varint length, parsed into a PacketHeader, inflated when its header says so, and passed to
 * onPacket. send writes already-encoded packets from any thread under the object's lock. The
 * reader and close share the socket field: close clears it, and the reader reports onDisconnected
 * only if it still finds its own socket there.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.Compressor;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * The long link to the IM server: one TCP socket carrying the SDK's packets both ways. connect
 * opens it on its own reader thread; every packet read and the link's end go to the callback, on
 * that thread.
 */
public class PushConnection {

    /**
     * Each method is called on the reader thread, so a slow handler delays reading the next
     * packet.
     */
    public interface Callback {

        void onConnected(PushConnection connection);

        void onPacket(PacketHeader header, PackReader body);

        void onDisconnected(PushConnection connection);
    }

    private final Callback callback;

    private volatile Socket socket;

    private volatile boolean connected;

    public PushConnection(Callback callback) {
        this.callback = callback;
    }

    public void connect(final String host, final int port, final int timeoutMs) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // The socket is stored before connecting so that close() during a slow connect
                    // can close it and end the attempt.
                    socket = s;
                    s.connect(new InetSocketAddress(host, port), timeoutMs);
                    s.setTcpNoDelay(true);
                    connected = true;
                    NimLog.info("PushConnection", "connected to " + host + ":" + port);
                    callback.onConnected(PushConnection.this);
                    readLoop(s.getInputStream());
                } catch (IOException e) {
                    NimLog.info("PushConnection", "link closed: " + e);
                } finally {
                    // close() from outside sets the field to null, so a mismatch means the end was
                    // asked for; the socket is then only closed, and the callback is not told.
                    boolean wasOpen = socket == s;
                    if (wasOpen) {
                        close();
                    } else {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (wasOpen) {
                        callback.onDisconnected(PushConnection.this);
                    }
                }
            }
        }, "NIM-link");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Each frame is a varint length, then that many bytes. For example, 0x85 0x01 gives 5 | 1<<7 =
     * 133 bytes to read after it.
     */
    private void readLoop(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        while (true) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int length = 0;
            int shift = 0;
            int b;
            do {
                b = in.read();
                if (b < 0) {
                    throw new IOException("end of stream");
                }
                frame.write(b);
                length |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0 && shift < 35);
            byte[] rest = new byte[length];
            in.readFully(rest);
            frame.write(rest);
            // The frame keeps its length bytes because PacketHeader.read parses the varint again.
            PackReader reader = new PackReader(frame.toByteArray());
            PacketHeader header = new PacketHeader();
            header.read(reader);
            if (header.isCompressed()) {
                // What follows the header is inflated and the flag is cleared, so handlers see a
                // plain body.
                reader = new PackReader(Compressor.decompress(reader));
                header.clearCompressed();
            }
            callback.onPacket(header, reader);
        }
    }

    /**
     * Synchronized so that packets sent from different threads do not interleave. The buffer's
     * backing array is read from its position, and the position is not moved.
     */
    public synchronized boolean send(ByteBuffer packet) {
        Socket s = socket;
        if (s == null || !connected) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(packet.array(), packet.position(), packet.remaining());
            out.flush();
            return true;
        } catch (IOException e) {
            NimLog.warn("PushConnection", "send failed: " + e);
            return false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Ends the link without reporting it to the callback; only a link that ends by itself is
     * reported.
     */
    public void close() {
        // Cleared first so that send refuses at once.
        connected = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns whether the link was up before it was closed.
     */
    public boolean disconnectForNetworkChange() {
        boolean wasConnected = connected;
        close();
        return wasConnected;
    }
}

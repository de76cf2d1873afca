/*
 * Runs a one-shot TLS reachability probe: TCP connect, wrap in an SSLSocket with optional SNI,
 * handshake, hostname check, write a fixed login packet, read one length-prefixed reply and check
 * its header ids. probe drives these steps in order and reports each stage to the optional
 * diagnostics object. Every step throws ProbeException with its own negative error code, which
 * probe turns into a failure result, while any other throwable becomes -999. The sockets are
 * closed in probe's finally block on every path.
 */
package com.netease.nimlib.push.tls;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * TLS 探测客户端。
 * <p>
 * 负责 TLS 链路的完整轻量探测流程：
 * <ol>
 *     <li>创建 TCP 连接；</li>
 *     <li>使用 {@link TlsLinkAddress#getTlsVerifyDomain()} 作为 SNI / hostname 校验域名；</li>
 *     <li>构造 LoginRequest，并通过 TLS socket 写出；</li>
 *     <li>读取并解析服务端响应；</li>
 *     <li>将响应头与包体包装为 {@link Response.Packet} 返回。</li>
 * </ol>
 */
public class TlsClient {

    private static final String TAG = "TlsClient";

    /**
     * Connect and read timeouts in milliseconds, fetched at each use and clamped by toIntTimeout.
     */
    private final TimeoutConfig timeouts;

    public TlsClient() {
        this(new DefaultTimeoutConfig());
    }

    /**
     * Package-private so another TimeoutConfig can be supplied; the public constructor uses 60 s
     * for both timeouts.
     */
    TlsClient(TimeoutConfig timeouts) {
        this.timeouts = timeouts;
    }

    /**
     * 执行一次完整 TLS 轻量探测。
     *
     * @param link        TLS 链路地址
     * @param diagnostics 诊断上下文，可为空
     * @return 探测结果，始终返回非空对象
     */
    public TlsProbeResult probe(TlsLinkAddress link, TlsProbeDiagnostics diagnostics) {
        Socket socket = null;
        SSLSocket sslSocket = null;
        try {
            // Rejects a null link, an empty ip or a non-positive port with -103 before any socket
            // is opened.
            checkAddress(link);
            // 主机和端口
            String host = stripBrackets(link.ip);
            int port = link.port;
            // 域名
            String verifyDomain = trimOrEmpty(link.getTlsVerifyDomain());

            log("tls probe begin, address=" + link.describe() + ", host=" + host + ", port=" + port + ", tlsVerifyDomain=" + verifyDomain);

            // 1. TCP connect
            notifyStage(diagnostics, "connecting");
            // connectTcp either returns a connected socket or has already closed it before
            // throwing.
            socket = connectTcp(host, port);

            // 2. TLS create + handshake
            sslSocket = createTlsSocket(socket, host, port, verifyDomain);
            // The SSL socket was created with autoClose, so it now owns the TCP socket; clearing
            // the reference stops the finally block from closing it twice, while a failure inside
            // createTlsSocket leaves socket set so finally still closes it.
            socket = null;
            tlsHandshake(sslSocket, host, port);
            // "connected" is reported after the handshake but before the hostname check, so a -302
            // failure still shows this stage.
            notifyStage(diagnostics, "connected");
            verifyHostname(sslSocket, verifyDomain);

            // 3. send login packet
            notifyStage(diagnostics, "sending");
            sendLoginRequest(sslSocket, link, diagnostics);

            // 4. test receiving data
            notifyStage(diagnostics, "receiving");
            Response.Packet event = readResponse(sslSocket, diagnostics);
            notifyStage(diagnostics, "received");

            // Runs after the "received" stage, so a header mismatch is reported with the received
            // bytes and header already stored in diagnostics.
            checkResponseHeader(event);
            String message = "tls probe response parsed, header=" + event.header + ", address=" + link;
            log(message);
            return TlsProbeResult.success(0, message, event);
        } catch (ProbeException e) {
            NimLog.e(TAG, TlsProbeLog.format(e.getMessage()));
            if (diagnostics != null) {
                diagnostics.setError(e.getMessage());
            }
            log("tls probe failed: " + e.getMessage());
            // The code of the failing step passes through unchanged, for example -701 for a read
            // timeout.
            return TlsProbeResult.failure(e.errorCode, e.getMessage());
        } catch (Throwable e) {
            String message = "tls probe unknown exception: " + link + " " + e;
            NimLog.e(TAG, TlsProbeLog.format(message), e);
            if (diagnostics != null) {
                diagnostics.setError(message);
            }
            log(message);
            return TlsProbeResult.failure(-999, message);
        } finally {
            // Closing sslSocket also closes the wrapped TCP socket; socket is still non-null here
            // only when wrapping never succeeded.
            closeQuietly(sslSocket);
            closeQuietly(socket);
        }
    }

    private void checkAddress(TlsLinkAddress link) throws ProbeException {
        if (link == null || TextUtils.isEmpty(link.ip) || link.port <= 0) {
            throw new ProbeException(-103, "tls address is invalid: " + link);
        }
    }

    /**
     * TCP 建立连接
     * @param host 主机
     * @param port 端口
     * @return 套接字
     * @throws ProbeException 异常
     */
    private Socket connectTcp(String host, int port) throws ProbeException {
        // 默认空构造，可能是ipv4或者是ipv6
        Socket socket = new Socket();
        // success stays false if tcpConnect throws, so the finally block closes the socket;
        // tcpConnect closes it too, and a second close has no effect.
        boolean success = false;
        try {
            // tcp连接
            tcpConnect(socket, host, port);
            success = true;
            return socket;
        } finally {
            if (!success) {
                closeQuietly(socket);
            }
        }
    }

    /**
     * 创建 TLS 连接
     * @param socket tcp连接
     * @param host 主机
     * @param port 端口
     * @param verifyDomain 域名
     * @return 包装后的 TLS 套接字
     * @throws ProbeException 创建或配置失败
     */
    private SSLSocket createTlsSocket(Socket socket, String host, int port, String verifyDomain) throws ProbeException {
        // init with nulls uses the platform default key managers, trust managers and random
        // source, so the handshake checks the server chain against the default trust store;
        // createSocket(..., true) layers TLS over the already connected socket and makes closing
        // it close the TCP socket.
        try {
            // 1. 获取 TLS SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 2. 初始化配置
            sslContext.init(null, null, null);
            // 3. 将 socket 包装为 TLS 协议的 socket
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, true);
            // 4. 配置 TLS 连接，TLS 读写超时
            configureTls(sslSocket, verifyDomain);
            return sslSocket;
        } catch (Throwable e) {
            throw new ProbeException(-301, "create tls socket failed: " + host + ":" + port + " " + e, e);
        }
    }

    private void configureTls(SSLSocket sslSocket, String verifyDomain) throws SocketException {
        // 设置为客户端，标识自己为客户端的 socket
        sslSocket.setUseClientMode(true);
        // 设置读写超时
        sslSocket.setSoTimeout(toIntTimeout(timeouts.getReadTimeout()));
        // SNI carries the verify domain rather than the dialled host, so an IP address can be
        // connected to while a certificate name is still requested.
        if (!TextUtils.isEmpty(verifyDomain)) {
            // 设置 SNI 域名
            ((SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(toIntTimeout(timeouts.getConnectTimeout())))
                    .setHostname(sslSocket, verifyDomain);
            log("tls sni set: " + verifyDomain);
        } else {
            // 未配置校验域名，跳过 SNI
            log("tls sni skipped as tlsVerifyDomain is empty");
        }
    }

    private void tcpConnect(Socket socket, String host, int port) throws ProbeException {
        // Clamped to at least 1 ms, because a 0 timeout would make Socket.connect wait with no
        // limit.
        int connectTimeout = toIntTimeout(timeouts.getConnectTimeout());
        try {
            log("tcp connect start: " + host + ":" + port + ", timeout=" + connectTimeout);
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            log("tcp connect success: " + host + ":" + port);
        } catch (Throwable e) {
            closeQuietly(socket);
            throw new ProbeException(-201, "tcp connect failed: " + host + ":" + port + " " + e, e);
        }
    }

    private void tlsHandshake(SSLSocket sslSocket, String host, int port) throws ProbeException {
        try {
            log("tls handshake start: " + host + ":" + port);
            // Starting the handshake explicitly makes certificate and protocol failures surface
            // here as -301 rather than on the first write.
            sslSocket.startHandshake();
            log("tls handshake success: " + host + ":" + port);
        } catch (Throwable e) {
            throw new ProbeException(-301, "tls handshake failed: " + host + ":" + port + " " + e, e);
        }
    }

    private void verifyHostname(SSLSocket sslSocket, String verifyDomain) throws ProbeException {
        if (TextUtils.isEmpty(verifyDomain)) {
            log("hostname verify skipped as tlsVerifyDomain is empty");
            return;
        }
        SSLSession session = sslSocket.getSession();
        // The default HostnameVerifier matches verifyDomain against the peer certificate; a
        // mismatch is -302 even though the handshake itself succeeded.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyDomain, session)) {
            throw new ProbeException(-302, "hostname verify failed: " + verifyDomain, new SSLPeerUnverifiedException("Cannot verify hostname: " + verifyDomain));
        }
        log("hostname verify success: " + verifyDomain);
    }

    /**
     * 发送使用默认 {@link SyncRecord} 构造的 LoginRequest 包。
     */
    private void sendLoginRequest(SSLSocket sslSocket,
                                  TlsLinkAddress link,
                                  TlsProbeDiagnostics diagnostics) throws ProbeException {
        try {
            // The exact bytes are given to diagnostics before writing, so they are recorded even
            // if the write fails.
            byte[] sendData = buildLoginRequest();
            if (diagnostics != null) {
                diagnostics.setSendData(sendData);
            }
            OutputStream outputStream = sslSocket.getOutputStream();
            log("write LoginRequest start, bytes=" + sendData.length);
            outputStream.write(sendData);
            outputStream.flush();
            log("write LoginRequest success, bytes=" + sendData.length);
        } catch (Throwable e) {
            throw new ProbeException(-401, "write LoginRequest failed: " + link + " " + e, e);
        }
    }

    /**
     * Packs a default SyncRecord as the body behind a header with ids 26 and 2 and serial id 1;
     * checkResponseHeader later requires the reply to carry the same 26/2 ids. It touches no
     * socket, so it can be called on its own.
     */
    byte[] buildLoginRequest() {
        PackWriter syncPacker = new PackWriter();
        syncPacker.put(new SparseValueMap());
        ByteBuffer syncBytes = syncPacker.toByteBuffer();

        PacketHeader packet = new PacketHeader((byte) 26, (byte) 2);
        packet.setSerialId((short) 0x1);
        // Set before the header is packed; the body size comes from syncBytes.remaining(), which
        // reads the buffer position without consuming it.
        packet.setPacketLength(packet.size() + syncBytes.remaining());

        PackWriter packer = new PackWriter();
        packer.put(packet);
        packer.writeBuffer(syncBytes);

        ByteBuffer bytes = packer.toByteBuffer();
        // Copies exactly the remaining bytes, so the returned array holds only the packed header
        // and body.
        byte[] clone = new byte[bytes.remaining()];
        bytes.get(clone);
        return clone;
    }

    private Response.Packet readResponse(SSLSocket sslSocket, TlsProbeDiagnostics diagnostics) throws ProbeException {
        try {
            // The read timeout is applied again just before the blocking reads, using the same
            // clamped value as configureTls.
            sslSocket.setSoTimeout(toIntTimeout(timeouts.getReadTimeout()));
            log("read response start");
            byte[] packetData = readPacket(sslSocket.getInputStream());
            if (diagnostics != null) {
                diagnostics.setReceivedData(packetData);
            }
            notifyStage(diagnostics, "received");
            log("read response success, bytes=" + packetData.length);
            Response.Packet event = parseResponse(packetData);
            if (diagnostics != null) {
                diagnostics.setReceivedHeader(event.header);
            }
            return event;
        } catch (ProbeException e) {
            // A ProbeException keeps its own code (-601, -701 and so on); only other failures are
            // wrapped as -501.
            throw e;
        } catch (Throwable e) {
            throw new ProbeException(-501, "read response failed: " + e, e);
        }
    }

    /**
     * Decodes a base-128 length prefix: each byte adds its low 7 bits times 128^n, and a set high
     * bit means another byte follows, so 0x96 0x01 gives 22 + 1*128 = 150. It then reads exactly
     * that many bytes, and the returned array holds the prefix bytes followed by the body.
     */
    private byte[] readPacket(InputStream inputStream) throws ProbeException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 0;
        int multiple = 1;
        int count = 0;
        int b;
        do {
            b = readByte(inputStream);
            out.write(b);
            length += (b & 0x7F) * multiple;
            multiple *= 128;
            // A fifth prefix byte fails with -601, so at most four bytes, values up to 268435455,
            // reach the range check.
            if (++count > 4) {
                throw new ProbeException(-601, "response packet length varint is too long");
            }
        } while ((b & 128) != 0);

        // 包长度需大于 5 且不超过 1MB
        if (length <= 5 || length > 0x100000) {
            // Lengths of 5 or less or above 0x100000 (1 MiB) are rejected before the body buffer
            // is allocated.
            throw new ProbeException(-601, "response packet length invalid: " + length);
        }
        NimLog.d(TAG, TlsProbeLog.format("read response packet length: " + length));
        byte[] body = new byte[length];
        readFully(inputStream, body);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private int readByte(InputStream inputStream) throws ProbeException {
        try {
            // A single read blocks up to the socket timeout; end of stream maps to -501 and a
            // timeout to -701.
            int b = inputStream.read();
            if (b < 0) {
                throw new ProbeException(-501, "read response eof");
            }
            return b;
        } catch (SocketTimeoutException e) {
            throw new ProbeException(-701, "read response timeout", e);
        } catch (IOException e) {
            throw new ProbeException(-501, "read response failed: " + e, e);
        }
    }

    private void readFully(InputStream inputStream, byte[] data) throws ProbeException {
        int total = 0;
        while (total < data.length) {
            try {
                // read may return fewer bytes than asked, so the loop advances total until the
                // whole body is filled.
                int read = inputStream.read(data, total, data.length - total);
                if (read < 0) {
                    throw new ProbeException(-501, "read response eof, read=" + total + ", expected=" + data.length);
                }
                total += read;
            } catch (SocketTimeoutException e) {
                throw new ProbeException(-701, "read response timeout, read=" + total + ", expected=" + data.length, e);
            } catch (IOException e) {
                throw new ProbeException(-501, "read response failed: " + e, e);
            }
        }
    }

    /**
     * 将服务端返回的字节数据解析为包头与包体
     * @param packetData 服务端返回的完整包数据
     * @return 包含已解析包头与未解析包体的响应
     */
    private Response.Packet parseResponse(byte[] packetData) throws ProbeException {
        try {
            // The unpacker runs over the full array, length prefix included; after the header is
            // read it is left at the body, which is passed on unparsed.
            PackReader unpacker = new PackReader(packetData);
            PacketHeader header = new PacketHeader();
            unpacker.readInto(header);
            NimLog.d(TAG, TlsProbeLog.format("unpackResponse: " + header));
            return new Response.Packet(header, unpacker);
        } catch (Throwable e) {
            throw new ProbeException(-601, "parse response failed: " + e, e);
        }
    }

    private void checkResponseHeader(Response.Packet event) throws ProbeException {
        PacketHeader header = event == null ? null : event.header;
        if (header == null) {
            throw new ProbeException(-601, "response header is null");
        }
        // Any packet other than the 26/2 reply to the login request counts as -601.
        if (header.getServiceId() != 26 || header.getCommandId() != 2) {
            throw new ProbeException(-601, "response header mismatch, sid=" + header.getServiceId() + ", cid=" + header.getCommandId());
        }
    }

    private String stripBrackets(String host) {
        // Turns a bracketed IPv6 literal such as "[::1]" into "::1" for InetSocketAddress;
        // unbracketed values and strings shorter than two characters pass unchanged.
        if (host != null && host.length() > 1 && host.charAt(0) == '[' && host.charAt(host.length() - 1) == ']') {
            return host.substring(1, host.length() - 1);
        }
        return host;
    }

    private String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private int toIntTimeout(long value) {
        // Values of 0 or below become 1 ms because 0 means no limit for both connect and
        // setSoTimeout; values beyond int range are capped at Integer.MAX_VALUE.
        if (value <= 0L) {
            return 1;
        }
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    private void log(String message) {
        NimLog.d(TAG, TlsProbeLog.format(message));
    }

    /**
     * 通知诊断信息，当前探测阶段
     * @param diagnostics 诊断信息
     * @param step 当前探测阶段
     */
    private void notifyStage(TlsProbeDiagnostics diagnostics, String step) {
        if (diagnostics != null) {
            diagnostics.setStep(step);
        }
    }

    private void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {
            NimLog.e(TAG, TlsProbeLog.format("close socket exception"), e);
        }
    }

    /**
     * Carries the negative code of the failing step with the message; probe passes both to
     * TlsProbeResult.failure.
     */
    private static class ProbeException extends Exception {
        private final int errorCode;

        private ProbeException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        private ProbeException(int errorCode, String message, Throwable cause) {
            super(message, cause);
            this.errorCode = errorCode;
        }
    }

    /**
     * Supplies timeouts in milliseconds; each value is converted by toIntTimeout where it is used.
     */
    interface TimeoutConfig {

        long getConnectTimeout();

        long getReadTimeout();
    }

    private static class DefaultTimeoutConfig implements TimeoutConfig {

        @Override
        public long getConnectTimeout() {
            return 60 * 1000L;
        }

        @Override
        public long getReadTimeout() {
            return 60 * 1000L;
        }
    }
}

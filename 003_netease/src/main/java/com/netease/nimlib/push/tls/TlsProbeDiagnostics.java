/*
 * Collects details as a TLS probe runs and serializes them into one JSON string for reporting.
 * Every setter turns null into an empty string, so toJson always writes all eight keys with string
 * values. Byte payloads are stored as spaced uppercase hex, and the received packet as a one-line
 * header summary.
 */
package com.netease.nimlib.push.tls;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.PacketHeader;

import org.json.JSONObject;

public class TlsProbeDiagnostics {

    private String step = "";
    private String error = "";
    private String sendData = "";
    private String receivedData = "";
    private String receivedHeader = "";
    private String tcpLink = "";
    private String tcpFailedReason = "";
    private String loginTaskId = "";

    public void setStep(String step) {
        this.step = step == null ? "" : step;
    }

    public void setError(String error) {
        this.error = error == null ? "" : error;
    }

    public void setSendData(byte[] data) {
        sendData = toHex(data);
    }

    public void setReceivedData(byte[] data) {
        receivedData = toHex(data);
    }

    /**
     * A null packet clears any header set earlier rather than keeping it.
     */
    public void setReceivedHeader(PacketHeader packet) {
        if (packet == null) {
            receivedHeader = "";
            return;
        }
        receivedHeader = "SID " + packet.getServiceId()
                + " CID " + packet.getCommandId()
                + " RES " + packet.getResCode()
                + " SER " + packet.getSerialId();
    }

    public void setTcpResult(String tcpLink, String tcpFailedReason) {
        this.tcpLink = tcpLink == null ? "" : tcpLink;
        this.tcpFailedReason = tcpFailedReason == null ? "" : tcpFailedReason;
    }

    public void setLoginTaskId(String loginTaskId) {
        this.loginTaskId = loginTaskId == null ? "" : loginTaskId;
    }

    /**
     * The error key falls back to the result's message only when the result is a failure and no
     * error was set; with error empty and a failed result whose message is m, m is written. If
     * building the JSON throws, a plain string with step, task id, error and result is returned
     * instead, so the caller always gets a description.
     */
    public String toJson(TlsProbeResult result) {
        try {
            JSONObject object = new JSONObject();
            object.put("step", step);
            object.put("error", result != null && !result.getSuccess() && TextUtils.isEmpty(error)
                    ? result.getMessage() : error);
            object.put("send_data", sendData);
            object.put("received_data", receivedData);
            object.put("received_header", receivedHeader);
            object.put("login_task_id", loginTaskId);
            object.put("tcp_link", tcpLink);
            object.put("tcp_failed_reason", tcpFailedReason);
            return object.toString();
        } catch (Throwable e) {
            return "TlsProbeDiagnostics{" +
                    "step='" + step + '\'' +
                    ", loginTaskId='" + loginTaskId + '\'' +
                    ", error='" + error + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, with single spaces between bytes, so
     * {0x0A, (byte) 0xFF} gives "0A FF". Null or empty input yields an empty string.
     */
    private String toHex(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            int value = data[i] & 0xFF;
            if (value < 0x10) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(value).toUpperCase());
        }
        return builder.toString();
    }
}

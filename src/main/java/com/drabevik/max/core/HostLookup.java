package com.drabevik.max.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * NetBIOS name-service lookup (UDP port 137). Sending a node-status query to each address of the
 * subnet makes the hosts that answer show up in the ARP table; {@link #resolveName()} reads the
 * first name a host reports.
 */
public class HostLookup {
    private static final int PORT = 137;
    private static final byte[] NODE_STATUS_QUERY = {
            0x00, 0x00, 0x00, 0x10, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x20, 0x43, 0x4b,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x00, 0x00, 0x21, 0x00, 0x01};

    private final DatagramSocket socket;
    private String target;

    public HostLookup() throws IOException {
        socket = new DatagramSocket();
        socket.setSoTimeout(1000);
    }

    public HostLookup(String target) throws IOException {
        this();
        this.target = target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void send() throws IOException {
        InetAddress address = InetAddress.getByName(target);
        socket.send(new DatagramPacket(NODE_STATUS_QUERY, NODE_STATUS_QUERY.length, address, PORT));
    }

    /** The first NetBIOS name in the node-status reply, or null when the host does not answer. */
    public String resolveName() {
        try {
            send();
            byte[] buffer = new byte[1024];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            // 56 bytes of header, then the name count, then 18-byte entries starting with a
            // 15-character name.
            if (reply.getLength() < 57 + 15 || buffer[56] == 0) {
                return null;
            }
            return new String(buffer, 57, 15, "US-ASCII").trim();
        } catch (IOException e) {
            return null;
        } finally {
            close();
        }
    }

    public void close() {
        socket.close();
    }
}

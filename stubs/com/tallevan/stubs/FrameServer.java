// Stand-in support (stubs/, not the app): the frame server under the router and cloud stand-ins.
package com.tallevan.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Part of the stand-ins (not the app): a loopback TCP server speaking the app's frame, one
 * request per connection. A frame: int32 length of the rest, int16 command, int32 status, body.
 */
public abstract class FrameServer implements AutoCloseable {
    /**
     * What a handler answers: a status (0 = done) and a body.
     */
    public static final class Reply {
        final int status;
        final byte[] body;

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(com.google.protobuf.MessageLite message) {
            return new Reply(0, message == null ? new byte[0] : message.toByteArray());
        }

        public static Reply error(int status) {
            return new Reply(status, new byte[0]);
        }
    }

    private final ServerSocket server;
    private final Thread thread;

    protected FrameServer(String host, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        thread = new Thread(this::serve, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Answers one request; null sends no reply at all.
     */
    protected abstract Reply handle(int cmd, byte[] body) throws IOException;

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int length = in.readInt();
                int cmd = in.readShort();
                in.readInt();
                byte[] body = new byte[length - 6];
                in.readFully(body);
                Reply reply;
                synchronized (this) {
                    reply = handle(cmd, body);
                }
                if (reply == null) {
                    continue;
                }
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(6 + reply.body.length);
                out.writeShort(cmd);
                out.writeInt(reply.status);
                out.write(reply.body);
                out.flush();
            } catch (IOException e) {
                // a closed server or a peer that went away: wait for the next request
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        // the port still takes connections until the accepting thread has let go of it
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

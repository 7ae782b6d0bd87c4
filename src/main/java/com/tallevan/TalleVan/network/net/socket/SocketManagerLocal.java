/*
 * Runs each request as a blocking socket exchange wrapped in an RxJava Observable. The frame is
 * written and read on an io thread, and the listener is called on the Android main thread with
 * either the decoded result or a failure code. The singleton holds only the router address, which
 * setLocalHost sets and the short send reads. The long send takes any host and port, and cloud
 * requests reuse the same framing through it.
 */
package com.tallevan.TalleVan.network.net.socket;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.util.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends framed requests to the router (or the cloud), one connection per request on an io thread,
 * and answers the listener on the main thread.
 * <p>
 * A frame, both ways: int32 length of the rest, int16 command, int32 status (0 = done; a request
 * sends 0), then the body, the protobuf encoding of the command's message.
 */
public class SocketManagerLocal {
    private static final String TAG = "SocketManagerLocal";
    public static final int PORT = 9000;
    /**
     * No reply in time.
     */
    public static final int ERR_TIMEOUT = 0x1001;
    /**
     * No connection.
     */
    public static final int ERR_CONNECT = 0x1002;
    /**
     * Used both as the connect timeout and as the limit on each blocking read, in milliseconds. A
     * reply that arrives slowly in pieces can therefore take more than 5 s in total.
     */
    private static final int TIMEOUT = 5000;
    private static SocketManagerLocal instance;
    /**
     * Volatile so that an address written on one thread is seen by sends started on another. It
     * stays empty until set, which makes every short send fail with ERR_CONNECT.
     */
    private volatile String mLocalHost = "";

    public static synchronized SocketManagerLocal getInstance() {
        if (instance == null) {
            instance = new SocketManagerLocal();
        }
        return instance;
    }

    /**
     * Points the requests at the router's address (the Wi-Fi gateway).
     */
    public void setLocalHost(String host) {
        LogUtil.d(TAG, "local host: " + host);
        mLocalHost = host;
    }

    public void send(int cmd, MessageLite body, Class<? extends BaseResult> parser, ICompletionListener listener) {
        send(mLocalHost, PORT, cmd, body, parser, listener);
    }

    public void send(final String host, final int port, final int cmd, MessageLite body,
                     final Class<? extends BaseResult> parser, final ICompletionListener listener) {
        // Encoded on the caller's thread before the exchange is scheduled. A null body becomes
        // zero bytes, so the frame holds only the command and status after the length.
        final byte[] request = body == null ? new byte[0] : body.toByteArray();
        // Any exception other than RequestException, such as a failed parse or parser creation, is
        // reported as ERR_TIMEOUT.
        Observable.fromCallable(() -> exchange(host, port, cmd, request, parser))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, e -> listener.onFailure(
                        e instanceof RequestException ? ((RequestException) e).code : ERR_TIMEOUT));
    }

    private static BaseResult exchange(String host, int port, int cmd, byte[] request,
                                       Class<? extends BaseResult> parser) throws Exception {
        if (TextUtils.isEmpty(host)) {
            throw new RequestException(ERR_CONNECT);
        }
        try (Socket socket = new Socket()) {
            try {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            } catch (IOException e) {
                LogUtil.e(TAG, "no connection to " + host + ":" + port + " " + e);
                throw new RequestException(ERR_CONNECT);
            }
            socket.setSoTimeout(TIMEOUT);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The length counts the fields after itself: 2 bytes of command plus 4 of status plus
            // the body, so a 10-byte body gives 16.
            out.writeInt(2 + 4 + request.length);
            out.writeShort(cmd);
            out.writeInt(0);
            out.write(request);
            out.flush();
            byte[] body;
            int status;
            // A reset, an early end of stream or a single read that exceeds TIMEOUT all land here
            // and are reported as ERR_TIMEOUT.
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int length = in.readInt();
                in.readShort();
                status = in.readInt();
                // The 6 bytes of command and status are already consumed, leaving the body; a
                // reply length of 6 gives an empty body.
                body = new byte[length - 6];
                in.readFully(body);
            } catch (IOException e) {
                LogUtil.e(TAG, "no reply to " + cmd + " " + e);
                throw new RequestException(ERR_TIMEOUT);
            }
            // A non-zero status goes to onFailure as it is, before any parser is created, so the
            // body of a failed reply is never decoded.
            if (status != 0) {
                throw new RequestException(status);
            }
            BaseResult result = parser.newInstance();
            result.cmd = cmd;
            result.decode(body);
            return result;
        }
    }

    private static class RequestException extends Exception {
        final int code;

        RequestException(int code) {
            super("request failed: " + code);
            this.code = code;
        }
    }
}

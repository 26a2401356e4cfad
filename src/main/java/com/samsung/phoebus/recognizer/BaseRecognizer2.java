/*
 * start() spawns a sender thread that opens the socket, writes the header and streams chunks; that
 * thread then spawns a receiver, which parses replies and hands them to the consumer. Requests are
 * told apart by the identity of the wrapper consumer stored in mRequest. A newer start() replaces
 * it, so the older request's threads see themselves as cancelled and can no longer change the
 * shared socket or flag. finish() and cancel() both set mCancelled, which stops the sender loop,
 * the receiver loop and further deliveries.
 */
package com.samsung.phoebus.recognizer;

import android.os.Bundle;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.utils.PhLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * Client of the speech server. One start() is one request on its own connection:
 * <ol>
 * <li>the client writes a header (modified-UTF-8 JSON: locale, client, sampleRate, censored,
 * serviceId), then each chunk as a 4-byte length and 16-bit little-endian PCM, then length 0
 * once the reader is closed;</li>
 * <li>the server writes JSON messages: {"result", "final", "timinginfo"} or {"error"}; a final
 * result or an error ends the request.</li>
 * </ol>
 * Each message reaches the consumer as a Bundle with the same keys; a failed connection gives
 * {"error": "network_error"}. After cancel() or release() nothing more is delivered.
 */
public abstract class BaseRecognizer2 {
    private static final String TAG = "BaseRecognizer2";
    /**
     * Passed to Socket.connect; if the server doesn't accept within 5 s, the timeout is an
     * IOException and the request ends with network_error.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private final RecognizerConfig mConfig;
    /**
     * Socket of the current request only. setSocket ignores older requests, so cancel() closes the
     * right connection.
     */
    private volatile Socket mSocket;
    /**
     * Set by cancel() and by finish() once a final result or error arrives; start() clears it.
     */
    private volatile boolean mCancelled;
    /**
     * Identity of the current request. Any request whose consumer isn't this exact object counts
     * as cancelled.
     */
    private volatile Consumer<Bundle> mRequest;

    public BaseRecognizer2(RecognizerConfig config) {
        mConfig = config;
    }

    public void start(AudioReader reader, Consumer<Bundle> onResult) {
        // A new wrapper is made on every start, so each request has its own identity even when the
        // same onResult is passed twice. isCancelled compares by reference.
        Consumer<Bundle> request = new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) {
                onResult.accept(bundle);
            }
        };
        // Swapped under the same lock that finish() and setSocket() take, so an older request
        // can't act between the two writes.
        synchronized (this) {
            mRequest = request;
            mCancelled = false;
        }
        // All network work runs off the caller's thread, so start() returns at once.
        Thread sender = new Thread(() -> run(reader, request), TAG);
        sender.start();
    }

    public void cancel() {
        PhLog.i(TAG, "cancel");
        // The flag is set before the socket is closed, so the failed reads and writes this causes
        // in both threads are treated as cancelled and not reported.
        mCancelled = true;
        closeSocket();
    }

    public void release() {
        cancel();
    }

    private void run(AudioReader reader, Consumer<Bundle> onResult) {
        try (Socket socket = new Socket()) {
            // Registered before connect, so a cancel() during the connect wait can already close
            // it.
            setSocket(onResult, socket);
            socket.connect(serverAddress(), CONNECT_TIMEOUT_MS);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // writeUTF prefixes the JSON with a 2-byte length, which limits the header to 65535
            // encoded bytes.
            out.writeUTF(header(reader));
            // Replies are read on a second thread so audio keeps streaming while results arrive.
            Thread receiver = new Thread(() -> receive(socket, onResult), TAG + "-rx");
            receiver.start();
            // Streaming stops once the request is cancelled, finished by a final result or error,
            // or replaced by a newer start.
            while (!isCancelled(onResult)) {
                AudioChunk chunk = reader.getChunk();
                if (chunk != null) {
                    byte[] audio = chunk.getByteAudio();
                    // DataOutputStream writes the length big-endian; the chunk's bytes follow.
                    out.writeInt(audio.length);
                    out.write(audio);
                } else if (reader.isClosed()) {
                    break;
                } else {
                    // Nothing is ready yet but the reader is still open, so it polls again after
                    // 10 ms rather than spinning.
                    Thread.sleep(10);
                }
            }
            // After cancel() the socket is already closed, so this throws, and the resulting error
            // is dropped because the request counts as cancelled.
            out.writeInt(0);
            out.flush();
            // Waits for the receiver so that try-with-resources doesn't close the socket before
            // the final reply is read.
            receiver.join();
        } catch (IOException | JSONException e) {
            PhLog.e(TAG, e);
            // Reaches the consumer only if the request is still current and not cancelled.
            deliverError(onResult, "network_error");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Clears the socket only while this is still the current request, so a newer request's
            // socket stays reachable for cancel().
            setSocket(onResult, null);
        }
    }

    private void receive(Socket socket, Consumer<Bundle> onResult) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (!isCancelled(onResult)) {
                // Each reply is one modified-UTF-8 string with a 2-byte length prefix, as readUTF
                // expects.
                JSONObject message = new JSONObject(in.readUTF());
                Bundle bundle = new Bundle();
                if (message.has("error")) {
                    bundle.putString("error", message.getString("error"));
                } else {
                    // getString throws JSONException when "result" is missing, which ends the
                    // request with network_error.
                    bundle.putString("result", message.getString("result"));
                    bundle.putBoolean("final", message.optBoolean("final"));
                    bundle.putString("timinginfo", message.optString("timinginfo"));
                }
                // Checked again because cancel() may have come while the message was being parsed.
                if (!isCancelled(onResult)) {
                    onResult.accept(bundle);
                }
                if (message.has("error") || message.optBoolean("final")) {
                    // Marks the request done so the sender loop stops and later socket errors are
                    // not reported.
                    finish(onResult);
                    break;
                }
            }
        } catch (IOException | JSONException e) {
            PhLog.e(TAG, e);
            deliverError(onResult, "network_error");
        } finally {
            try {
                // Closing here also makes any write still pending in the sender fail, which is
                // then dropped because the request is finished.
                socket.close();
            } catch (IOException e) {
                PhLog.e(TAG, e);
            }
        }
    }

    private void deliverError(Consumer<Bundle> onResult, String error) {
        // Only the first failure of a current request is reported. finish() below marks it done,
        // so a second error from the other thread returns here.
        if (isCancelled(onResult)) {
            return;
        }
        finish(onResult);
        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        onResult.accept(bundle);
    }

    private boolean isCancelled(Consumer<Bundle> onResult) {
        // A request replaced by a newer start() counts as cancelled even while mCancelled is
        // false.
        return mCancelled || mRequest != onResult;
    }

    private synchronized void finish(Consumer<Bundle> onResult) {
        // Only the current request may set the flag, so a late final result from an old request
        // can't stop a newer one.
        if (mRequest == onResult) {
            mCancelled = true;
        }
    }

    private synchronized void setSocket(Consumer<Bundle> onResult, Socket socket) {
        if (mRequest == onResult) {
            mSocket = socket;
        }
    }

    private String header(AudioReader reader) throws JSONException {
        return new JSONObject()
                .put("locale", mConfig.getLocale().toLanguageTag())
                .put("client", mConfig.getClientType())
                .put("sampleRate", reader.getSampleRate())
                .put("censored", mConfig.isCensored())
                .put("serviceId", mConfig.getServiceId())
                .toString();
    }

    /** The configured address; "host:port" there names its own port. */
    private InetSocketAddress serverAddress() {
        String address = mConfig.getServerAddress();
        int colon = address.lastIndexOf(':');
        // A port is taken from the address only when it holds exactly one colon, not at the start.
        // For example, "host:9000" gives port 9000, while "::1" keeps the configured port.
        if (colon > 0 && address.indexOf(':') == colon) {
            return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        }
        return new InetSocketAddress(address, mConfig.getServerPort());
    }

    private void closeSocket() {
        // Read once into a local, so a concurrent setSocket(null) can't change it between the
        // check and close().
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                PhLog.e(TAG, e);
            }
        }
    }
}

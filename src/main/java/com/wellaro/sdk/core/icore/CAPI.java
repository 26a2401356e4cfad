/*
 * One WebSocket is kept per session. start opens it, and the start action is sent once the socket
 * opens. The server's start reply moves the state to started, and only after that does flush send
 * queued deltas as submit_ot messages. Deltas are pushed with addDelta and sent either 300 ms
 * later on the single scheduler thread or at once on the caller's thread; flush is synchronized,
 * so both paths take commit ids in order. stop ends a session but leaves the object reusable,
 * while quit also shuts the scheduler, after which no more deltas go out.
 */
package com.wellaro.sdk.core.icore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.core.networking.CAPISentinel;
import com.wellaro.sdk.core.tone.ToneDetection;
import com.wellaro.sdk.infra.ext.LoggerExtKt;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import delta.Delta;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The checking server's WebSocket client. Deltas wait in a DeltaQueue and go out as submit_ot
 * messages; the server answers with start, submit_ot (acknowledged revision), alert, remove,
 * finish and tone messages, which reach the CapiListener.
 */
public class CAPI implements CapiInterface {
    /**
     * The wait between sendDataDelayed and its flush; each call schedules a flush of its own.
     */
    private static final long SEND_DELAY_MS = 300;
    /**
     * The WebSocket normal-closure code, used both to close the socket and in the report that stop
     * gives.
     */
    private static final int CLOSE_NORMAL = 1000;

    private static final String STATE_IDLE = "idle";
    private static final String STATE_CONNECTING = "connecting";
    private static final String STATE_STARTED = "started";
    private static final String STATE_DISCONNECTED = "disconnected";
    private static final String STATE_QUIT = "quit";

    private final String url;
    private final OkHttpClient client = new OkHttpClient();
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "wellaro-capi"));
    private final DeltaQueue deltaQueue = new DeltaQueue();
    private final CapiOverloadManager overloadManager;
    private final ToneDetection toneDetection = new ToneDetection();
    private final CAPISentinel sentinel = new CAPISentinel();

    /**
     * These fields are volatile because OkHttp callbacks write them on its own threads while the
     * caller and the scheduler read them.
     */
    private volatile String state = STATE_IDLE;
    private volatile WebSocket webSocket;
    private volatile AuthData authData;
    private volatile String dialect;
    private volatile CapiListener listener;
    /**
     * Touched only inside synchronized flush.
     */
    private int commitId = 0;

    public CAPI(Context context, String url) {
        this.url = url;
        this.overloadManager = new CapiOverloadManager(context);
    }

    @Override
    public void start(AuthData authData, String dialect, CapiListener listener, String sessionId) {
        this.authData = authData;
        this.dialect = dialect;
        this.listener = listener;
        // Set before the socket opens, so isInitializedAndStarted stays false until the server
        // answers with start.
        state = STATE_CONNECTING;
        sentinel.startOperations();
        Request.Builder request = new Request.Builder().url(url);
        if (authData != null) {
            request.header("Cookie", "grauth=" + authData.getGrauth() + ";csrf-token=" + authData.getCsrf());
        }
        // The listener keeps the dialect and session id of this start, so a later start cannot
        // change what this socket's opening message says.
        webSocket = client.newWebSocket(request.build(), new SocketListener(dialect, sessionId));
    }

    private final class SocketListener extends WebSocketListener {
        private final String dialect;
        private final String sessionId;

        SocketListener(String dialect, String sessionId) {
            this.dialect = dialect;
            this.sessionId = sessionId;
        }

        @Override
        public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
            try {
                socket.send(new JSONObject().put("action", "start").put("id", 0)
                        .put("client", "androidSDK").put("dialect", dialect).put("sid", sessionId).toString());
            } catch (JSONException e) {
                LoggerExtKt.logE(CAPI.this, "start message", e);
            }
        }

        @Override
        public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
            // Messages from a socket that was replaced or stopped are dropped.
            if (socket != webSocket) return;
            try {
                handleMessage(text);
            } catch (JSONException e) {
                LoggerExtKt.logE(CAPI.this, "bad message " + text, e);
            }
        }

        @Override
        public void onClosing(@NonNull WebSocket socket, int code, @NonNull String reason) {
            // The server's close code is echoed to finish the handshake and reported at once. The
            // later onClosed then finds webSocket already null, so disconnected ignores it.
            socket.close(code, null);
            onClosed(socket, code, reason);
        }

        @Override
        public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
            disconnected(socket, code, reason);
        }

        @Override
        public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, Response response) {
            // A refused upgrade is told apart by its HTTP status, as the overload check expects.
            if (response != null) {
                // For example, an upgrade answered with HTTP 503 is reported as code 1002 with
                // reason "503".
                disconnected(socket, 1002, String.valueOf(response.code()));
            } else {
                // String.valueOf turns a null message into "null" instead of throwing.
                disconnected(socket, CapiListener.SOCKET_ERROR_CLOSED_ABNORMALLY, String.valueOf(t.getMessage()));
            }
        }
    }

    private void handleMessage(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // The volatile field is read once, so every branch uses the same listener.
        CapiListener capiListener = listener;
        switch (json.optString("action")) {
            case "start":
                state = STATE_STARTED;
                capiListener.onStarted();
                break;
            case "submit_ot":
                // Pairs with addInflightId in flush: the acknowledged revision leaves both the
                // queue's pending state and the sentinel.
                deltaQueue.acknowledge(json.getInt("rev"));
                sentinel.removeInflightId(json.getInt("rev"));
                break;
            case "alert":
                // The server's alert is passed through the queue's revisions before it is shown; a
                // null result is not passed on.
                Alert alert = deltaQueue.transformAlertForCurAndOldRevisions(Alert.fromJSON(json));
                if (alert != null) capiListener.onAddAlert(alert);
                break;
            case "remove":
                capiListener.onRemoveAlert(json.getInt("id"));
                break;
            case "finish":
                // The server revision is mapped back to the userRevisionId that was given to
                // addDelta.
                capiListener.onSendAlerts(deltaQueue.getUserRevisionId(Finish.fromJSON(json).rev));
                break;
            case "tone":
                toneDetection.setTone(text, capiListener);
                break;
            default:
                LoggerExtKt.logW(this, "unknown message " + text);
        }
    }

    private void disconnected(WebSocket socket, int code, String reason) {
        // Reports from a socket that is no longer current are ignored.
        if (socket != webSocket) return;
        LoggerExtKt.logW(this, "disconnected: " + code + " " + reason);
        webSocket = null;
        // After quit, nothing is cleared or reported beyond dropping the socket.
        if (STATE_QUIT.equals(state)) return;
        state = STATE_DISCONNECTED;
        // Queued deltas are discarded, so nothing is resent after a reconnect.
        deltaQueue.clearQueue();
        sentinel.reset();
        CapiListener capiListener = listener;
        if (capiListener == null) return;
        if (overloadManager.checkIfCapiOverloaded(code, reason)) {
            capiListener.onOverloaded();
        } else {
            capiListener.onDisconnected(code, reason);
        }
    }

    @Override
    public void addDelta(Delta delta, int curDocLen, CapiChangesListener oListener, int userRevisionId) {
        deltaQueue.push(delta, oListener, curDocLen, userRevisionId);
    }

    @Override
    public void sendDataDelayed() {
        // Scheduling on a shut-down executor would throw RejectedExecutionException, hence the
        // check.
        if (!executor.isShutdown()) executor.schedule(this::flush, SEND_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void sendDataImmediately() {
        // Sent now, on the caller's thread: a change sent immediately is a revision of its own, so
        // the next change can't join it (a revision's deltas go out concatenated, not in sequence).
        if (!executor.isShutdown()) flush();
    }

    private synchronized void flush() {
        WebSocket socket = webSocket;
        // Before the start reply, or once disconnected, deltas stay queued and commitId does not
        // advance.
        if (socket == null || !STATE_STARTED.equals(state)) return;
        // The id advances on every flush that gets this far, even when the queue has nothing to
        // send: with ids 0 and then 1, an empty first flush still uses up 0.
        SubmitOtMessage message = deltaQueue.getNextSubmitOtMessage(commitId++);
        if (message != null) {
            // Registered before sending, so an acknowledgement cannot arrive for an id the
            // sentinel doesn't know.
            sentinel.addInflightId(message.getRev());
            socket.send(message.getSubmitOtMessageString());
        }
    }

    @Override
    public void stop() {
        WebSocket socket = webSocket;
        // Cleared before close, so the onClosing and onClosed that follow fail the socket check
        // and report nothing a second time.
        webSocket = null;
        // Keeps the quit state when stop is called from quit.
        if (!STATE_QUIT.equals(state)) state = STATE_IDLE;
        if (socket != null) {
            socket.close(CLOSE_NORMAL, "stop");
            sentinel.reset();
            // Told as when the server closes it, so the next start's "started" reaches the session.
            CapiListener capiListener = listener;
            if (!STATE_QUIT.equals(state) && capiListener != null) capiListener.onDisconnected(CLOSE_NORMAL, "stop");
        }
        // The queue is cleared even when there was no socket.
        deltaQueue.clearQueue();
    }

    @Override
    public void quit() {
        // Set first, so the stop call below skips the onDisconnected report.
        state = STATE_QUIT;
        stop();
        // shutdownNow also drops flushes that were scheduled but had not run yet.
        executor.shutdownNow();
        sentinel.stopOperations();
    }

    @Override
    public boolean isInitializedAndStarted() {
        return STATE_STARTED.equals(state) && webSocket != null;
    }

    @Override
    public boolean isInitialized() {
        // True in every state but quit, including idle before any start.
        return !STATE_QUIT.equals(state);
    }

    @Override
    public Boolean isThreadAlive() {
        return !executor.isShutdown();
    }

    @Override
    public boolean isDisconnected() {
        // Also true before the first start and after stop.
        return webSocket == null;
    }

    @Override
    public void sendMspellReplacementFeedback(Feedback feedback, String text, String context, String ruid,
                                              String replace, String reqId, long reqRtt) {
        // Null arguments go out as JSON null, through JSONObjectBuilder.
        send(feedbackMessage(feedback).put("text", text).put("context", context).put("ruid", ruid)
                .put("replace", replace).put("reqId", reqId).put("rtt", reqRtt));
    }

    @Override
    public void sendFeedback(Feedback feedback, String reason, int id) {
        send(feedbackMessage(feedback).put("alertId", id).put("text", reason));
    }

    private JSONObjectBuilder feedbackMessage(Feedback feedback) {
        return new JSONObjectBuilder().put("action", "feedback").put("type", feedback.toString());
    }

    private void send(JSONObjectBuilder message) {
        WebSocket socket = webSocket;
        // Silently dropped when there is no socket; unlike flush, this does not wait for the
        // started state.
        if (socket != null) socket.send(message.json.toString());
    }

    /** JSONObject.put without the checked exception (keys here are never null). */
    private static final class JSONObjectBuilder {
        final JSONObject json = new JSONObject();

        JSONObjectBuilder put(String key, Object value) {
            try {
                // org.json's put removes the key when the value is null, so null is mapped to
                // JSONObject.NULL to keep the key.
                json.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                // JSONObject.put throws for values such as a NaN or infinite double.
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    @Override
    public String getDialect() {
        return dialect;
    }

    @Override
    public AuthData getAuthData() {
        return authData;
    }

    @Override
    public String getCapiState() {
        return state;
    }
}

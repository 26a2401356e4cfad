/*
 * Receives events from a running checking session, from its start through alert, tone and latency
 * reports to overload and disconnection.
 */
package com.wellaro.sdk.core.icore;

import com.wellaro.sdk.core.tone.models.Tone;

public interface CapiListener {

    int CAPI_LISTENER_ERROR_NOT_AUTHORIZED = 0;
    int CAPI_LISTENER_ERROR_RUNTIME = 1;
    int CAPI_LISTENER_ERROR_GENERIC = 2;
    int CAPI_LISTENER_ERROR_UNKNOWN = 3;
    int CAPI_WS_NOT_CONNECTED = 5;
    /**
     * These values are WebSocket close codes: 1001, 1005, 1006 and 1011 are standard codes, and
     * 4000 to 4003 fall in the range reserved for application use.
     */
    int SOCKET_ERROR_NO_CODE = 1005;
    int SOCKET_ERROR_CLOSED_ABNORMALLY = 1006;
    int SOCKET_ERROR_SERVER_ERROR = 1011;
    int SOCKET_ERROR_SHUTDOWN = 1001;
    int SOCKET_ERROR_BAD_REQUEST = 4000;
    int SOCKET_ERROR_UNAUTHORIZED = 4001;
    int SOCKET_ERROR_SERVER_SHUTDOWN = 4002;
    int SOCKET_ERROR_SERVER_OVERLOADED = 4003;


    void onStarted();
    void onAddAlert(Alert alert);
    void onRemoveAlert(int id);
    void onSendAlerts(int revision);
    void onBadAlert(Alert alert);
    void toneDetected(Tone tone);
    void reportCapiLatency(long[] capiLatency);
    void onOverloaded();
    void onDisconnected(int code, String description);
    void onNetworkDisconnected();

}

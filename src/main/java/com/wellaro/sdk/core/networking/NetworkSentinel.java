/*
 * Tracks whether the device has a usable network connection and tells registered listeners on
 * every state update. Platform connectivity events feed it: a network becoming available sets
 * CONNECTED directly, while a lost network only triggers checkNetworkLost, which probes with a TCP
 * connect and sets DISCONNECTED when the probe fails. Other code, such as the request sentinel,
 * can also call checkNetworkLost. Each state change is stored in a volatile field and announced to
 * listeners from a background task.
 */
package com.wellaro.sdk.core.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.wellaro.sdk.core.utils.BuildCompatUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSentinel {
    private static final String TAG = "NetworkSentinel";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NetworkSentinel INSTANCE;

    public enum State {
        CONNECTED,
        DISCONNECTED
    }

    ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Volatile because it is written from callback and task threads and read by the getters
     * without a lock.
     */
    volatile State state = State.CONNECTED;

    private List<NetworkSentinelListener> registeredListeners = new ArrayList<>();

    private final Object mutex = new Object();

    public interface NetworkSentinelListener {
        void onConnected();
        void onDisconnected();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only the DISCONNECTED state leads to a probe; any other reported state, including
            // connecting, counts as connected.
            boolean disconnected = info.getState() == NetworkInfo.State.DISCONNECTED;
            if (disconnected){
                checkNetworkLost();
            } else {
                setNetworkConnected();
            }
        }
    };

    private NetworkSentinel() {
        setState(State.CONNECTED);
    }

    public static NetworkSentinel getInstance() {
        if (INSTANCE == null) {
            synchronized (NetworkSentinel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkSentinel();
                }
            }

        }

        return INSTANCE;
    }

    private void setState(State state) {
        this.state = state;
        // Notify on another thread since listeners might do blocking work
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                onBroadcast(NetworkSentinel.State.CONNECTED == state);
            }
        });
    }

    /**
     * Can only move the state to DISCONNECTED; returning to CONNECTED happens only through
     * setNetworkConnected. On API 21+ the probe runs on the calling thread and can block for up to
     * 1500 ms.
     */
    public void checkNetworkLost(){
        //API 21+ check can connect directly
        if(BuildCompatUtils.EFFECTIVE_SDK_INT >= 21) {

            if (!CanConnectWithGoogle()) {
                setState(State.DISCONNECTED);
            }
        } else {
            // The InternetCheck constructor starts the task itself, so no execute call is needed
            // here.
            new InternetCheck(internet -> {
                if (!internet){
                    setState(State.DISCONNECTED);
                }
            });
        }
    }

    /**
     * For example, yields {"state":"CONNECTED"}.
     */
    public JSONObject dump() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public State getNetworkState() {
        return state;
    }

    public State getState() {
        return state;
    }

    public boolean isNetworkAvailable() {
        return state != State.DISCONNECTED;
    }

    /**
     * Synchronized on the instance, the same lock as registerListener and unregisterListener, so
     * the list cannot change while it is being iterated.
     */
    public synchronized void onBroadcast(boolean connected) {
        for (NetworkSentinelListener listener : registeredListeners) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

    public void registerAPI21Broadcast(Context context) {

        // already registered
        if (networkCallback != null) {
            return;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                setNetworkConnected();
            }

            @Override
            public void onLost(Network network) {
                // A lost default network does not mean there is no connectivity, so it is probed
                // rather than marked disconnected right away.
                checkNetworkLost();
            }
        };

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);;


        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public void registerBroadcast(Context context) {

        if(BuildCompatUtils.EFFECTIVE_SDK_INT >= 21) {
            registerAPI21Broadcast(context);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    public synchronized void registerListener(NetworkSentinelListener listener) {
        // Skips duplicates, so a listener registered twice is notified only once per update.
        if (!registeredListeners.contains(listener)) {
            registeredListeners.add(listener);
        }
    }

    public void setNetworkConnected(){
        setState(State.CONNECTED);
    }

    public void unregisterAPI21Broadcast(Context context) {
        if (networkCallback == null)
            return;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connectivityManager.unregisterNetworkCallback(networkCallback);
        // Clearing the field lets a later registerAPI21Broadcast register again.
        networkCallback = null;
    }

    public synchronized void unregisterListener(NetworkSentinelListener listener) {
        registeredListeners.remove(listener);
    }

    public void unregisterReceiver(Context context) {

        if(BuildCompatUtils.EFFECTIVE_SDK_INT >= 21) {
            unregisterAPI21Broadcast(context);
        } else {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    private static boolean CanConnectWithGoogle() {
        try {
            Socket sock = new Socket();
            SocketAddress socketAddress = new InetSocketAddress("www.google.com", 80);

            // The timeout is 1500 ms; any IOException from connect, including a timeout or an
            // unresolved host, counts as no connectivity.
            sock.connect(socketAddress, 1500);
            sock.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //helper class for async task
    public static class InternetCheck extends AsyncTask<Void,Void,Boolean> {

        public interface Consumer {
            void accept (Boolean internet);
        }

        private Consumer mConsumer;
        public InternetCheck(Consumer consumer) {
            mConsumer = consumer;
            execute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            return CanConnectWithGoogle();
        }

        @Override
        public void onPostExecute(Boolean internet) {
            mConsumer.accept(internet);
        }
    }

}

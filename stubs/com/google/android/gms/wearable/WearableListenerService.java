// Stand-in for the Wear data layer's WearableListenerService: the data layer (see DataLayer)
// starts it with a data-changed or message intent, which it hands to onDataChanged or
// onMessageReceived, and then stops when no other start is pending.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.util.Collections;
import java.util.List;

/**
 * Gets each event as a start intent and hands onDataChanged a buffer of one event, where the Play
 * services class is bound through the binder its onBind returns; the peer and connected-node
 * callbacks are never called by this stub.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            final Uri uri = intent.getData();
            final byte[] data = intent.getByteArrayExtra(DataLayer.EXTRA_DATA);
            if (DataLayer.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                final String source = intent.getStringExtra(DataLayer.EXTRA_SOURCE);
                onMessageReceived(new MessageEvent() {
                    @Override
                    public String getPath() {
                        return uri.getPath();
                    }

                    @Override
                    public byte[] getData() {
                        return data;
                    }

                    @Override
                    public String getSourceNodeId() {
                        return source;
                    }

                    @Override
                    public String toString() {
                        return "MessageEvent[" + source + ", " + uri.getPath() + "]";
                    }
                });
            } else if (DataLayer.ACTION_DATA_CHANGED.equals(intent.getAction())) {
                final int type = intent.getIntExtra(DataLayer.EXTRA_TYPE, DataEvent.TYPE_CHANGED);
                final DataItem item = new DataLayer.Item(uri, data);
                DataEvent event = new DataEvent() {
                    @Override
                    public int getType() {
                        return type;
                    }

                    @Override
                    public DataItem getDataItem() {
                        return item;
                    }
                };
                onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }
}

// Stand-in for the Wear data layer of Google Play services, which can't be had here. It keeps the
// data layer of this one device: data items live in a private preferences file of the app (uri ->
// bytes), the only node is this device (which is also its only connected node, so what the app
// sends reaches it back), and every put, delete and message is delivered the way the system
// does: by starting each of the app's services that declares the matching action
// (com.google.android.gms.wearable.DATA_CHANGED / MESSAGE_RECEIVED) with a wear:// uri filter;
// WearableListenerService turns that start into onDataChanged / onMessageReceived.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class DataLayer {
    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_SOURCE = "source";
    /** Status code of a message to a node that is not connected. */
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private static final String STORE = "wearable_data_layer";
    private static final String NODE_STORE = "wearable_node";
    private static final AtomicInteger requestIds = new AtomicInteger();

    private final Context context;

    DataLayer(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    Node localNode() {
        SharedPreferences prefs = context.getSharedPreferences(NODE_STORE, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = Long.toHexString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("id", id).commit();
        }
        return new LocalNode(id, android.os.Build.MODEL);
    }

    Task<DataItem> put(PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(localNode().getId()).path(request.getPath()).build();
        byte[] data = request.getData() == null ? new byte[0] : request.getData();
        store().edit().putString(uri.toString(), Base64.encodeToString(data, Base64.NO_WRAP)).commit();
        deliver(new Intent(ACTION_DATA_CHANGED, uri).putExtra(EXTRA_TYPE, DataEvent.TYPE_CHANGED).putExtra(EXTRA_DATA, data));
        return Tasks.forResult(new Item(uri, data));
    }

    Task<DataItem> get(Uri uri) {
        String data = store().getString(uri.toString(), null);
        return Tasks.forResult(data == null ? null : new Item(uri, Base64.decode(data, Base64.NO_WRAP)));
    }

    /** A uri without node deletes the path on every node. */
    Task<Integer> delete(Uri uri) {
        List<Uri> matching = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            Uri stored = Uri.parse(entry.getKey());
            boolean sameNode = uri.getAuthority() == null || uri.getAuthority().isEmpty() || uri.getAuthority().equals(stored.getAuthority());
            if (sameNode && String.valueOf(uri.getPath()).equals(stored.getPath())) {
                matching.add(stored);
            }
        }
        SharedPreferences.Editor editor = store().edit();
        for (Uri stored : matching) {
            editor.remove(stored.toString());
        }
        editor.commit();
        for (Uri stored : matching) {
            deliver(new Intent(ACTION_DATA_CHANGED, stored).putExtra(EXTRA_TYPE, DataEvent.TYPE_DELETED));
        }
        return Tasks.forResult(matching.size());
    }

    Task<Integer> send(String nodeId, String path, byte[] data) {
        Node local = localNode();
        if (!local.getId().equals(nodeId)) {
            return Tasks.forException(new ApiException(TARGET_NODE_NOT_CONNECTED, "node " + nodeId + " is not connected"));
        }
        Uri uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        deliver(new Intent(ACTION_MESSAGE_RECEIVED, uri).putExtra(EXTRA_DATA, data == null ? new byte[0] : data)
                .putExtra(EXTRA_SOURCE, local.getId()));
        return Tasks.forResult(requestIds.incrementAndGet());
    }

    List<Node> connectedNodes() {
        return Collections.singletonList(localNode());
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private void deliver(Intent intent) {
        intent.setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
    }

    static final class LocalNode implements Node {
        private final String id;
        private final String name;

        LocalNode(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String toString() {
            return "Node{" + name + ", id=" + id + "}";
        }
    }

    static final class Item implements DataItem {
        private final Uri uri;
        private final byte[] data;

        Item(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data;
        }
    }
}

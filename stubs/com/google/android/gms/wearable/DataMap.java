// Stand-in for the Wear data layer's DataMap (see DataLayer): typed key/value pairs, kept in a
// Bundle and stored in a data item as the Bundle's parcel bytes.
package com.google.android.gms.wearable;

import android.os.Bundle;
import android.os.Parcel;

public class DataMap {
    private final Bundle bundle;

    public DataMap() {
        this(new Bundle());
    }

    private DataMap(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public java.util.Set<String> keySet() {
        return bundle.keySet();
    }

    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            // Play services' DataMap encodes its bytes as a protobuf, so bytes written here can be
            // read back only by this stub's fromByteArray.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static DataMap fromByteArray(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(DataMap.class.getClassLoader());
            return new DataMap(bundle == null ? new Bundle() : bundle);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public String toString() {
        return bundle.toString();
    }
}

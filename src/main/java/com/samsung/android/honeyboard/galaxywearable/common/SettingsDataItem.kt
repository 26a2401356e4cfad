/*
 * Carries one settings value between components as a Parcelable, together with its uri, key, type
 * tag, origin and owner. writeToParcel and the Parcel constructor must use the same field order:
 * uri, key, value, valueType, fromWhere, dataOwner. If either side is reordered, every field after
 * the change is read wrongly. CREATOR rebuilds items through that constructor.
 */
package com.samsung.android.honeyboard.galaxywearable.common

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.honeyboard.base.galaxywearable.ValueType

class SettingsDataItem() : Parcelable {
    var uri: Uri? = null
    var key: String? = null
    @JvmField
    var value: Any? = null
    var valueType: ValueType = ValueType.String
    var fromWhere: String? = null
    var dataOwner: String? = null

    override fun toString(): String {
        return "Message : (uri : $uri) // (value : $value) // valueType : $valueType " +
                "// (key : $key) // (fromWhere : $fromWhere )//(dataOwner : $dataOwner)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(key)
        // writeValue records the runtime type so readValue can rebuild it, and it throws for a
        // type Parcel cannot write.
        parcel.writeValue(value)
        parcel.writeSerializable(valueType)
        parcel.writeString(fromWhere)
        parcel.writeString(dataOwner)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsDataItem> {
        override fun createFromParcel(parcel: Parcel): SettingsDataItem {
            return SettingsDataItem(parcel)
        }

        override fun newArray(size: Int): Array<SettingsDataItem?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        key = parcel.readString()
        value = parcel.readValue(Any::class.java.classLoader)
        // valueType was written with writeSerializable, so it comes back as Serializable and needs
        // this cast.
        valueType = parcel.readSerializable() as ValueType
        fromWhere = parcel.readString()
        dataOwner = parcel.readString()
    }

    /**
     * This constructor leaves dataOwner null.
     */
    constructor(uri: Uri, key: String, value: Any?, valueType: ValueType, fromWhere: String) : this() {
        this.uri = uri
        this.key = key
        this.value = value
        this.valueType = valueType
        this.fromWhere = fromWhere
    }

    fun getValue(): Any? {
        return value
    }
}

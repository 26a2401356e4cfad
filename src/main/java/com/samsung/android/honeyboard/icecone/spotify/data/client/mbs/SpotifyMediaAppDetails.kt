/*
 * Holds an app's package name, display label and component name, built from a PackageItemInfo with
 * its PackageManager or read back from a Parcel. writeToParcel and the Parcel constructor must use
 * the same field order (packageName, appName, componentName), and CREATOR routes parcel reads to
 * that constructor.
 */
package com.samsung.android.honeyboard.icecone.spotify.data.client.mbs

import android.content.ComponentName
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable

class SpotifyMediaAppDetails : Parcelable {
    var packageName: String? = null
    var appName: String? = null
    private var componentName: ComponentName? = null

    constructor()

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering one side without the
     * other shifts every value.
     */
    constructor(parcel: Parcel) : this() {
        this.packageName = parcel.readString()
        this.appName = parcel.readString()
        this.componentName = parcel.readParcelable<ComponentName>(ComponentName::class.java.classLoader)

    }

    constructor(info: PackageItemInfo, pm: PackageManager) : this() {
        this.packageName = info.packageName
        this.appName = info.loadLabel(pm).toString()
        // info.name is taken as the class name inside info's own package.
        this.componentName = ComponentName(info.packageName, info.name)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SpotifyMediaAppDetails packageName=$packageName, appName=$appName, componentName=$componentName"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(appName)
        dest.writeParcelable(componentName, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpotifyMediaAppDetails> = object : Parcelable.Creator<SpotifyMediaAppDetails> {
            override fun createFromParcel(parcel: Parcel): SpotifyMediaAppDetails {
                return SpotifyMediaAppDetails(parcel)
            }

            override fun newArray(size: Int) = arrayOfNulls<SpotifyMediaAppDetails?>(size)
        }
    }

    /**
     * componentName has a private setter, so it can be set only by the constructors.
     */
    fun getComponentName() = componentName

}

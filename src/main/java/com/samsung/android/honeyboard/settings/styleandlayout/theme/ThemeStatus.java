/*
 * Holds the keyboard's theme selection as a Parcelable value object: main and cover theme ids, two
 * key-cap flags and a homeThemeLastUsed flag. The Parcel constructor and writeToParcel must use
 * the same field order: main id, home flag, key-cap flag, cover id, cover key-cap flag. Each
 * boolean travels as one byte. equals and hashCode both cover all five fields, and clone yields a
 * field-by-field copy.
 */
package com.samsung.android.honeyboard.settings.styleandlayout.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.honeyboard.base.feature.FeatureConfig;
import com.samsung.android.honeyboard.base.theme.util.BoundedEditorInfo;

import java.util.Objects;

public class ThemeStatus implements Parcelable, Cloneable {


    public static final Creator<ThemeStatus> CREATOR = new Creator<ThemeStatus>() {
        @Override
        public ThemeStatus createFromParcel(Parcel in) {
            return new ThemeStatus(in);
        }

        @Override
        public ThemeStatus[] newArray(int size) {
            return new ThemeStatus[size];
        }
    };
    private int mainThemeId;
    private int coverThemeId;
    private boolean usingKeyCap;
    private boolean usingCoverDisplayKeyCap;
    private boolean homeThemeLastUsed;

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field and corrupts the result.
     */
    protected ThemeStatus(Parcel in) {
        mainThemeId = in.readInt();
        homeThemeLastUsed = in.readByte() != 0;
        usingKeyCap = in.readByte() != 0;
        coverThemeId = in.readInt();
        usingCoverDisplayKeyCap = in.readByte() != 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive, so Object.clone's shallow copy shares no mutable state with
        // the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeStatus)) {
            return false;
        }
        ThemeStatus that = (ThemeStatus) o;
        // Equality uses all five fields; hashCode must use the same set.
        return mainThemeId == that.mainThemeId &&
                coverThemeId == that.coverThemeId &&
                homeThemeLastUsed == that.homeThemeLastUsed &&
                usingKeyCap == that.usingKeyCap &&
                usingCoverDisplayKeyCap == that.usingCoverDisplayKeyCap;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainThemeId, coverThemeId, homeThemeLastUsed, usingKeyCap, usingCoverDisplayKeyCap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean true becomes byte 1 and false byte 0; the reader treats any nonzero byte as
        // true.
        dest.writeInt(mainThemeId);
        dest.writeByte((byte) (homeThemeLastUsed ? 1 : 0));
        dest.writeByte((byte) (usingKeyCap ? 1 : 0));
        dest.writeInt(coverThemeId);
        dest.writeByte((byte) (usingCoverDisplayKeyCap ? 1 : 0));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("Main theme name : " + BoundedEditorInfo.getThemeName(mainThemeId) + "[" + mainThemeId + "]");
        sb.append(", IsUsingKeyCap :" + usingKeyCap);
        // The cover theme name is printed only when cover display support is enabled, but the
        // cover key-cap flag is printed unconditionally.
        if (FeatureConfig.SUPPORT_COVER_DISPLAY) {
            sb.append(", Cover theme name : " + BoundedEditorInfo.getThemeName(coverThemeId) + "[" + coverThemeId + "]");
        }
        sb.append(", IsUsingCoverDisplayKeyCap :" + usingCoverDisplayKeyCap);
        sb.append(", IsHomeThemeLastUsed :" + homeThemeLastUsed);
        return sb.toString();
    }
}

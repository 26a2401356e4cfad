/*
 * Holds the replies from one LLM inference as an immutable list and parcels them as a typed list.
 * It implements SafeParcelable directly instead of extending AbstractSafeParcelable, so it
 * supplies describeContents itself.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Result wrapper containing inference results for the LLM feature. */
@SafeParcelable.Class(creator = "LLMResultParcelableCreator")
public class LLMResult implements SafeParcelable, Result {
  @SafeParcelable.Field(id = 1, getter = "getResults")
  private final ImmutableList results;

  @SafeParcelable.Constructor
  public LLMResult(@SafeParcelable.Param(id = 1) List results) {
    // copyOf takes a snapshot, so later changes to the caller's list do not reach the result;
    // Guava throws NullPointerException for a null list or null elements.
    this.results = ImmutableList.copyOf(results);
  }

  public static LLMResult create(List<LLMReply> results) {
    return new LLMResult(results);
  }

  @Override
  public int describeContents() {
    // Zero marks that the parceled contents hold no file descriptors.
    return 0;
  }

  public ImmutableList getResults() {
    return results;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // writeTypedList writes each element through that element's own writeToParcel, so every
    // element must be Parcelable.
    SafeParcelWriter.writeTypedList(parcel, 1, getResults(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<LLMResult> CREATOR = new LLMResultCreator();
}

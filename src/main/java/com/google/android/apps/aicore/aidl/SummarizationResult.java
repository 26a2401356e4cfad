/*
 * Holds the summarization replies as an immutable list and parcels them as a typed list under
 * field id 1. It has the same shape as LLMResult but extends AbstractSafeParcelable, which
 * supplies describeContents.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Result wrapper containing the inference result for the Summarization feature. */
@SafeParcelable.Class(creator = "SummarizationResultParcelableCreator")
public class SummarizationResult extends AbstractSafeParcelable implements Result {
  @Field(id = 1, getter = "getResults")
  private final ImmutableList results;

  @Constructor
  public SummarizationResult(@Param(id = 1) List results) {
    // copyOf takes a snapshot of the given list; Guava throws NullPointerException for a null list
    // or null elements.
    this.results = ImmutableList.copyOf(results);
  }

  /**
   * Only this factory checks element types at compile time, since it takes List<LLMReply> while
   * the constructor takes a raw List.
   */
  public static SummarizationResult create(List<LLMReply> results) {
    return new SummarizationResult(results);
  }

  public ImmutableList getResults() {
    return results;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeTypedList(parcel, 1, getResults(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<SummarizationResult> CREATOR =
      new SummarizationResultCreator();
}

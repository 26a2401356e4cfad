/*
 * A single chat turn that pairs a Role, USER or LLM, with its text, parceled as a SafeParcelable.
 * The annotated constructor is the one the creator calls with fields read by id, and create is the
 * public factory. Neither of them checks the role against the Role constants.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** A single LLM message. */
@SafeParcelable.Class(creator = "LLMMessageParcelableCreator")
public class LLMMessage extends AbstractSafeParcelable {
  /** These are the categories available for messages. */
  public @interface Role {
    /** User message. */
    int USER = 0;

    /** LLM message. */
    int LLM = 1;
  }

  @Field(id = 1, getter = "getRole")
  @Role
  private final int role;

  @Field(id = 2, getter = "getMessage")
  private final String message;

  @Constructor
  public LLMMessage(@Param(id = 1) int role, @Param(id = 2) String message) {
    this.role = role;
    this.message = message;
  }

  public static LLMMessage create(@Role int role, String message) {
    return new LLMMessage(role, message);
  }

  public String getMessage() {
    return message;
  }

  public int getRole() {
    return role;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // The role goes in as field 1 and the text as field 2, matching the @Field ids; a null message
    // is left out rather than written.
    SafeParcelWriter.writeInt(parcel, 1, getRole());
    SafeParcelWriter.writeString(parcel, 2, getMessage(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<LLMMessage> CREATOR = new LLMMessageCreator();
}

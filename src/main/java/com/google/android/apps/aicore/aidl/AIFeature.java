/*
 * Identifies an AI feature by name, model name, numeric type and variant, and sends it across
 * processes as a SafeParcelable. The type decides which Request and Result classes go with the
 * feature, through getRequestClass and getResultClass. equals and hashCode both cover all four
 * fields. writeToParcel writes the fields under ids 1 to 4, which have to match the @Field ids.
 */
package com.google.android.apps.aicore.aidl;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;

/** Describes what AI feature an app wants to use. */
@SafeParcelable.Class(creator = "AIFeatureParcelableCreator")
public class AIFeature extends AbstractSafeParcelable {
  /** The types of AI features. LLM is Type 1, SUMMARIZATION is Type 3. */
  public @interface Type {
    /** LLM. */
    int LLM = 1;

    /** Summarization. */
    int SUMMARIZATION = 3;
  }

  /** The variants for the models. */
  public @interface Variant {
    /** CPU variant. */
    int CPU = 1 << 0;

    /** GPU variant. */
    int GPU = 1 << 1;

    /** Other variant. */
    int OTHER = 5;
  }

  @Field(id = 1, getter = "getName")
  private final String name;

  @Field(id = 2, getter = "getModelName")
  private final String modelName;

  @Type
  @Field(id = 3, getter = "getType")
  private final int type;

  @Field(id = 4, getter = "getVariant")
  @Variant
  private final int variant;

  @Constructor
  public AIFeature(
      @Param(id = 1) String name,
      @Param(id = 2) String modelName,
      @Param(id = 3) @Type int type,
      @Param(id = 4) @Variant int variant) {
    this.name = name;
    this.modelName = modelName;
    this.type = type;
    this.variant = variant;
  }

  public static AIFeature create(
      String name, String modelName, @Type int type, @Variant int variant) {
    // Passes the values straight to the constructor, so neither the type nor the variant is
    // checked against its constants here.
    return new AIFeature(name, modelName, type, variant);
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }
    // The instanceof check also rejects null, so equals(null) returns false.
    if (!(that instanceof AIFeature)) {
      return false;
    }
    AIFeature other = (AIFeature) that;
    return type == other.type
        && variant == other.variant
        && EqualityUtil.areEqual(name, other.name)
        && EqualityUtil.areEqual(modelName, other.modelName);
  }

  public String getModelName() {
    return modelName;
  }

  public String getName() {
    return name;
  }

  public java.lang.Class<? extends Request> getRequestClass() {
    // Cases 4 to 6 have no Type constant and are matched as raw numbers; for example, type 2 falls
    // through to default and throws.
    switch (getType()) {
      case Type.LLM:
        return LLMRequest.class;
      case Type.SUMMARIZATION:
        return SummarizationRequest.class;
      case 4:
        return Type4Request.class;
      case 5:
        return Type5Request.class;
      case 6:
        return Type6Request.class;
      default:
        throw new IllegalArgumentException("Type " + getType() + " is not supported");
    }
  }

  /**
   * Mirrors getRequestClass case by case, so a type added to one switch must also be added to the
   * other.
   */
  public java.lang.Class<? extends Result> getResultClass() {
    switch (getType()) {
      case Type.LLM:
        return LLMResult.class;
      case Type.SUMMARIZATION:
        return SummarizationResult.class;
      case 4:
        return Type4Result.class;
      case 5:
        return Type5Result.class;
      case 6:
        return Type6Result.class;
      default:
        throw new IllegalArgumentException("Type " + getType() + " is not supported");
    }
  }

  public int getType() {
    return type;
  }

  public int getVariant() {
    return variant;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal features get equal hash codes;
    // the ints are boxed to fit the Object array.
    return Arrays.hashCode(new Object[] {name, modelName, type, variant});
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // With writeNull false, a null name is left out of the parcel rather than written as a null
    // marker.
    SafeParcelWriter.writeString(parcel, 1, getName(), false);
    SafeParcelWriter.writeString(parcel, 2, getModelName(), false);
    SafeParcelWriter.writeInt(parcel, 3, getType());
    SafeParcelWriter.writeInt(parcel, 4, getVariant());
    // Fills in the object size left open at start, so it must come after every field write.
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public static final Creator<AIFeature> CREATOR = new AIFeatureCreator();
}

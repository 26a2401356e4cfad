/*
 * Builds a submit_ot message from a revision's deltas, concatenating them into one delta, and
 * turns it into JSON with a shared Gson instance.
 */
package com.wellaro.sdk.core.icore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import wellaro.quill.gson.DeltaTypeAdapter;
import wellaro.quill.gson.OperationTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import delta.Delta;

import operation.Operation;

public class SubmitOtMessage {
    private static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Operation.class, new OperationTypeAdapter());
        builder.registerTypeAdapter(Delta.class, new DeltaTypeAdapter());
        gson = builder.create();
    }

    /**
     * After construction this holds exactly one merged delta.
     */
    private List<Delta> deltas = new ArrayList<Delta>();
    private final String action = "submit_ot";
    private final Integer id;
    private final int rev;
    /**
     * Serialized under the JSON key doc_len.
     */
    @SerializedName("doc_len")
    private int docLen;

    public SubmitOtMessage(final Integer id, final List<Delta> deltaList, final int rev,
                    final int curDocLen) {
        this.id = id;

        // Starts from an empty delta and concatenates each input in list order; an empty list
        // still yields one empty delta.
        Delta outDelta = new Delta();
        for (final Delta delta : deltaList) {
            outDelta = outDelta.concat(delta);
        }
        deltas.add(outDelta);

        this.rev = rev;
        this.docLen = curDocLen;
    }

    /**
     * Equality compares rev, deltas and id only; docLen and action are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SubmitOtMessage that = (SubmitOtMessage) o;

        if (rev != that.rev) return false;
        if (deltas != null ? !deltas.equals(that.deltas) : that.deltas != null) return false;
        return id != null ? id.equals(that.id) : that.id == null;

    }

    public List<Delta> getDeltas() {
        return deltas;
    }

    public Integer getId() {
        return id;
    }

    public int getRev() {
        return rev;
    }

    /**
     * Gson writes the instance fields deltas, action, id, rev and doc_len; the static gson field
     * is skipped.
     */
    public String getSubmitOtMessageString() {
        return gson.toJson(this);
    }

    @Override
    public int hashCode() {
        int result = deltas != null ? deltas.hashCode() : 0;
        result = 31 * result + rev;
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SubmitOtMessage{" +
                "rev=" + rev +
                "id=" + id +
                '}';
    }
}

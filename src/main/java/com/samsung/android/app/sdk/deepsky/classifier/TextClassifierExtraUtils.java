package com.samsung.android.app.sdk.deepsky.classifier;

import android.app.RemoteAction;
import android.os.Bundle;
import android.view.textclassifier.TextClassification;

import java.util.Objects;
import java.util.Optional;

/**
 * Utilities for EntityExtras from TextClassification
 */
public final class TextClassifierExtraUtils {
    /**
     * @value “text” is a key for an text exists in Bundle
     */
    public static final String TEXT = "text";

    /**
     * @value "entity-type" is a key for an entity-type exists in Bundle
     */
    public static final String ENTITY_TYPE = "entity-type";

    /**
     * @value "entities" is a key for an entities exists in TextClassification Bundle
     */
    public static final String ENTITIES = "entities";

    /**
     * @value "entity-index" is a key for an entity-index exists in action Bundle
     */
    public static final String ENTITY_INDEX = "entity-index";

    /**
     * @value "action-id" is a key for an action-id exists in entities Bundle
     */
    public static final String ACTION_ID = "action-id";

    private static final String TYPE_UNKNOWN = "";

    private static final String IS_DUPLICATED_ENTITY_ENABLED = "is-duplicated-entity-enabled";

    /**
     * Returns the corresponding entity type's action identifier.
     * @param textClassification The TextClassification from
     *                           {@link android.view.textclassifier.TextClassifier}
     * @param remoteAction The RemoteAction from
     *                     {@link android.view.textclassifier.TextClassifier}
     * @return The corresponding entity type's action identifier corresponding to the context.
     */
    public static String getActionId(
            final TextClassification textClassification,
            final RemoteAction remoteAction
    ) {
        // Both arguments must be non-null. This check fails fast before any lookup.
        Objects.requireNonNull(textClassification);
        Objects.requireNonNull(remoteAction);

        // Optional.map treats a null from getString as empty, so a missing action-id key also
        // yields TYPE_UNKNOWN. The result is never null.
        return Optional.ofNullable(getEntityExtras(textClassification, remoteAction)).map((extras) -> {
            return extras.getString(ACTION_ID);
        }).orElse(TYPE_UNKNOWN);
    }

    private static Bundle getEntityExtras(
            final TextClassification textClassification,
            final RemoteAction remoteAction
    ) {
        final int actionIndex = textClassification.getActions().indexOf(remoteAction);
        final Bundle extras = textClassification.getExtras();
        final int entityIndex = getEntityIndex(extras, actionIndex);

        // Returns null when the classification has no extras or no entities list, when the index
        // falls outside that list, or when the element there is not a Bundle.
        return Optional.ofNullable(extras)
                .map((ext) -> ext.getParcelableArrayList(ENTITIES))
                .filter((list) -> entityIndex >= 0 && entityIndex < list.size())
                .map((ent) -> ent.get(entityIndex))
                .filter((extra) -> extra instanceof Bundle)
                .map(Bundle.class::cast)
                .orElse(null);
    }

    /**
     * Maps an action's position in getActions() to its entry in the entities list through the
     * entity-index array. For example, with entity-index [0, 0, 1], the action at position 2 maps
     * to entity 1. If the array is missing or the position is out of range, the result is 0, and
     * that includes -1 when the action is not in the list. In that case the first entity is used
     * rather than none.
     */
    private static int getEntityIndex(final Bundle extras, final int remoteActionIndex) {
        return Optional.ofNullable(extras).map((ext) -> ext.getIntArray(ENTITY_INDEX))
                .filter((indexes) -> remoteActionIndex >= 0 && remoteActionIndex < indexes.length)
                .map((indexes) -> indexes[remoteActionIndex])
                .orElse(0);
    }

    /**
     * Returns the corresponding entity text.
     * @param textClassification The TextClassification from
     *                           {@link android.view.textclassifier.TextClassifier}
     * @param remoteAction The RemoteAction from
     *                     {@link android.view.textclassifier.TextClassifier}
     * @return The corresponding entity text corresponding to the context.
     */
    public static String getEntityText(
            final TextClassification textClassification,
            final RemoteAction remoteAction
    ) {
        Objects.requireNonNull(textClassification);
        Objects.requireNonNull(remoteAction);

        // Without a matching entity Bundle, this falls back to the whole classified text, and to
        // TYPE_UNKNOWN if that is null.
        return Optional.ofNullable(getEntityExtras(textClassification, remoteAction)).map((extras) -> {
            return extras.getString(TEXT);
        }).orElseGet(() -> (String) Optional.ofNullable(textClassification.getText()).orElse(TYPE_UNKNOWN));
    }

    /**
     * Returns the corresponding entity type.
     *
     * @param textClassification The TextClassification from
     *                           {@link android.view.textclassifier.TextClassifier}
     * @param remoteAction The RemoteAction from
     *                     {@link android.view.textclassifier.TextClassifier}
     * @return The corresponding entity type corresponding to the context.
     */
    public static String getEntityType(final TextClassification textClassification, final RemoteAction remoteAction) {
        Objects.requireNonNull(textClassification);
        Objects.requireNonNull(remoteAction);

        return Optional.ofNullable(getEntityExtras(textClassification, remoteAction)).map((extras) -> {
            return extras.getString(ENTITY_TYPE);
        }).orElse(TYPE_UNKNOWN);
    }

    /**
     * Put the is-duplicated-entity-enabled Extra.
     * @param extras The Bundle to put the extra into.
     * @param isDuplicatedEntityEnabled The value of the is-duplicated-entity-enabled extra.
     */
    public static void putIsDuplicatedEntityEnabled(final Bundle extras, boolean isDuplicatedEntityEnabled) {
        // extras must be non-null. The value is stored under the is-duplicated-entity-enabled key.
        extras.putBoolean(IS_DUPLICATED_ENTITY_ENABLED, isDuplicatedEntityEnabled);
    }
}

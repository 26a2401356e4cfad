/*
 * User feedback kinds; toString returns the label, which differs from the constant name only for
 * ACCEPT.
 */
package com.wellaro.sdk.core.icore;

enum Feedback {
    IGNORE("IGNORE"),
    ACCEPT("ACCEPTED"),
    LOOKED("LOOKED"),
    SUGGEST("SUGGEST"),
    ADD_TO_DICTIONARY("ADD_TO_DICTIONARY");

    private String type;

    Feedback(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}

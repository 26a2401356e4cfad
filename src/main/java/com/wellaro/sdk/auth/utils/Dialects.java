/*
 * Defines four English dialect names and an immutable lookup from eight English
 * language-and-country locales to them.
 */
package com.wellaro.sdk.auth.utils;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;

public class Dialects {
    /**
     * Locale.UK equals new Locale("en", "GB"), so either form matches this key.
     */
    private static final Locale EN_GB = Locale.UK;
    private static final Locale EN_AU = new Locale("en", "AU");
    private static final Locale EN_BZ = new Locale("en", "BZ");
    private static final Locale EN_IE = new Locale("en", "IE");
    private static final Locale EN_NZ = new Locale("en", "NZ");
    private static final Locale EN_IN = new Locale("en", "IN");
    private static final Locale EN_CA = new Locale("en", "CA");
    /**
     * The map keys have language and country but no variant, so a bare "en" locale or one with a
     * variant finds no entry and get returns null; Guava's builder throws on a duplicate key at
     * class load.
     */
    private static final Locale EN_US = Locale.US;

    public static final String DIALECT_AMERICAN = "american";//en-US
    public static final String DIALECT_AUSTRALIAN = "australian";//en-AU, en-NZ
    public static final String DIALECT_BRITISH = "british";//en-GB, en-BZ, en-IN, en-IE
    public static final String DIALECT_CANADIAN = "canadian";//en-CA
    
    // Maps English locales to the dialect names above.
    public static ImmutableMap<Locale, String> LOCALE_TO_DIALECT_MAP = new ImmutableMap.Builder<Locale, String>()
            .put(EN_GB, DIALECT_BRITISH)
            .put(EN_BZ, DIALECT_BRITISH)
            .put(EN_IE, DIALECT_BRITISH)
            .put(EN_IN, DIALECT_BRITISH)
            .put(EN_NZ, DIALECT_AUSTRALIAN)
            .put(EN_AU, DIALECT_AUSTRALIAN)
            .put(EN_CA, DIALECT_CANADIAN)
            .put(EN_US, DIALECT_AMERICAN)
            .build();
}

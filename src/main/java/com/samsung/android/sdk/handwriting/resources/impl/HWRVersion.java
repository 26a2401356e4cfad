/*
 * Parses a version once into integer parts, and compareTo walks both part arrays.
 */
package com.samsung.android.sdk.handwriting.resources.impl;

/**
 * A dotted version such as "2.3.11", compared number by number; a missing or unreadable part
 * counts as 0, so "2.3" equals "2.3.0".
 */
public class HWRVersion implements Comparable<HWRVersion> {
    private final int[] parts;

    public HWRVersion(String version) {
        // Null or empty text gives no parts, which compares equal to "0"; fields are trimmed, so "
        // 2 . 3 " reads as 2 and 3.
        String[] fields = version == null || version.isEmpty() ? new String[0] : version.trim().split("\\.");
        parts = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                parts[i] = Integer.parseInt(fields[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(HWRVersion other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            // Compared as numbers, not strings: "1.10" is above "1.9" since 10 > 9.
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                // Compares rather than subtracts, so extreme values cannot overflow.
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}

/*
 * Three-part major.minor.patch version with field-by-field ordering and a string form. parse turns
 * "a.b.c" text into an instance. getPhResVersion wraps an instance so it can serve as the version
 * of resource data. Negative parts are accepted by parse but fail isValid.
 */
package com.samsung.phoebus.res.data;

public interface VersionInfo extends Comparable<VersionInfo> {
    int getMajorVersion();
    int getMinorVersion();
    int getPatchVersion();

    default String getVersionString() {
        return getMajorVersion() + "." + getMinorVersion() + "." + getPatchVersion();
    }

    @Override
    default int compareTo(VersionInfo other) {
        // Compares major, then minor, then patch, stopping at the first difference; 1.2.3 against
        // 1.3.0 gives 0, then 2 - 3 = -1, so the result is -1.
        int r = getMajorVersion() - other.getMajorVersion();
        if (r == 0) {
            r = getMinorVersion() - other.getMinorVersion();
            if (r == 0) {
                r = getPatchVersion() - other.getPatchVersion();
            }
        }
        return r;
    }

    default boolean isValid() {
        // The parse pattern allows a leading minus on each part, so "-1.0.0" parses but is
        // reported invalid here.
        return getMajorVersion() >= 0 &&
                getMinorVersion() >= 0 &&
                getPatchVersion() >= 0;
    }

    static VersionInfo parse(String maV_miV_patchV) {
        String regex = "[-]?[0-9]+\\.[-]?[0-9]+\\.[-]?[0-9]+";
        if (!maV_miV_patchV.matches(regex)) {
            throw new IllegalArgumentException("version is wrong format :: " + maV_miV_patchV);
        }
        String[] split = maV_miV_patchV.split("\\.");
        // A part beyond int range passes the pattern but makes Integer.parseInt throw
        // NumberFormatException.
        int maV = Integer.parseInt(split[0]);
        int miV = Integer.parseInt(split[1]);
        int patchV = Integer.parseInt(split[2]);

        return new VersionInfo() {
            @Override
            public int getMajorVersion() {
                return maV;
            }

            @Override
            public int getMinorVersion() {
                return miV;
            }

            @Override
            public int getPatchVersion() {
                return patchV;
            }

            @Override
            public String toString() {
                return maV + "." + miV + "." + patchV;
            }
        };
    }

    /**
     * Parses first, so malformed text throws before any wrapper is made.
     */
    static PhResVersion<VersionInfo> getPhResVersion(String maV_miV_patchV){
        VersionInfo versionInfo = VersionInfo.parse(maV_miV_patchV);
        return getPhResVersion(versionInfo);
    }

    static PhResVersion<VersionInfo> getPhResVersion(VersionInfo versionInfo){
        // Comparison delegates to VersionInfo ordering, and toString gives the "a.b.c" form.
        return new PhResVersion<VersionInfo>() {
            @Override
            public int compareTo(VersionInfo other) {
                return versionInfo.compareTo(other);
            }

            @Override
            public VersionInfo getVersion() {
                return versionInfo;
            }

            @Override
            public String toString() {
                return versionInfo.getVersionString();
            }
        };
    }
}

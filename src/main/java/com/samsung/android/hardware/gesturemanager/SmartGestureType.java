/*
 * Gesture types, each holding the int code returned by value(); several codes are bit unions of
 * others, such as 3 = 1 | 2 and 263 = 256 | 7.
 */
package com.samsung.android.hardware.gesturemanager;

public enum SmartGestureType {
    NONE(0),
    SHAKE(1),
    NOD(2),
    SHAKEANDNOD(3),
    DOUBLEKNOCKDOWN(4),
    SHAKEKNOCKDOWN(5),
    NODKNOCKDOWN(6),
    SHAKENODKNOCKDOWN(7),
    OCO1(8),
    OCO2(16),
    PINCH1(32),
    PINCH2(64),
    NEWGEST1(80),
    INOUT(128),
    ACCESS(248),
    QUICKACTION(256),
    SHAKEQUICKACTION(257),
    NODQUICKACTION(258),
    SHAKENODQUICKACTION(259),
    KNOCKDOWNQUICKACTION(260),
    SHAKEKNOCKDOWNQUICKACTION(261),
    NODKNOCKDOWNQUICKACTION(262),
    SHAKENODKNOCKDOWNQUICKACTION(263);
    
    private final int code;

    private SmartGestureType(int i) {
        this.code = i;
    }

    /**
     * True when type shares any bit with 511, whether or not a constant has that code: 9 passes,
     * while 0 and 512 fail.
     */
    public static boolean isValidType(int type) {
        return (type & 511) != 0;
    }

    public int value() {
        return this.code;
    }
}

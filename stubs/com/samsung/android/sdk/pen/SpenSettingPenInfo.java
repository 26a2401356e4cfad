// Stand-in for the pen SDK's pen settings (the device maker's pen SDK can't be had here): the
// colour, pen name and stroke size a writing view draws with.
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public int color;
    public String name;
    public float size;
}

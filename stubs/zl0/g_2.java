package zl0;

/** Stand-in for the device maker's newer OCR SDK build (not available): the recognition language. */
public enum g_2 {
    AUTO,
    ENGLISH,
    KOREAN
}

package logging;

import com.samsung.android.honeyboard.common.logging.Logger;

/**
 * Log lines of the AI language SDK, through the project logger.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Logger.create(tag).debug(message);
    }
}

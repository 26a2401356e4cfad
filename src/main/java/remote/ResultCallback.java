package remote;

import android.os.Bundle;

import java.util.List;

/**
 * How the AI service answers a request: result bundles, or an error bundle ("error_code",
 * "error_message"), then completion.
 */
public interface ResultCallback {
    void onResult(List list);

    void onError(Bundle bundle);

    void onComplete();
}

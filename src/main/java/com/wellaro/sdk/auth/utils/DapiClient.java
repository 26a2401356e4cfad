/*
 * Fetches the current user's group names from a remote service and delivers them to a caller's
 * callback, then saves them as feature flags. The constructors fill in a default base URL and
 * default shared preferences when null is given, so tests can inject both. Each loadGroups call
 * builds its own Retrofit client and single-thread callback executor, sends the request with
 * common headers built from the auth data and user ID, and hands the result to DapiGroupsCallback
 * and then to FeatureConfig.storeFeatureFlags.
 */
package com.wellaro.sdk.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaro.sdk.annotations.UsedForTesting;
import com.wellaro.sdk.auth.deprecated.AuthUrls;
import com.wellaro.sdk.auth.manager.AuthData;
import com.wellaro.sdk.auth.model.pojo.DapiGroupsPojo;
import com.wellaro.sdk.auth.user.UserIdentifier;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@kotlin.Deprecated(message = "Use new \'com.wellaro.sdk.authmodule.auth.DapiManager\' instead")
public class DapiClient {
    private final String TAG = DapiClient.class.getSimpleName();
    
    private Context context;
    private AuthData authData;
    private final String url;
    private SharedPreferences preferences;
    
    /**
     * A null url falls back to the AuthUrls default, and null preferences fall back to the
     * context's default shared preferences.
     */
    @UsedForTesting
    public DapiClient(Context context, AuthData authData, String url, SharedPreferences preferences) {
        this.context = context;
        this.authData = authData;
        if (url == null) {
            url = new AuthUrls().getUrlDapi();
        }
        this.url = url;
        
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        this.preferences = preferences;
    }
    
    public DapiClient(Context context, AuthData authData) {
        this(context, authData, null, null);
    }
    
    /**
     * Returns a new instance on every call; nothing is cached between calls.
     */
    public static DapiClient get(Context context, AuthData authData) {
        return new DapiClient(context, authData);
    }
    
    public void loadGroups(final DapiGroupsCallback dapiGroupsCallback) {
        // Retrofit runs the response callbacks on this executor's single thread rather than the
        // caller's thread, so both callbacks shut it down to let the thread end once its task
        // finishes.
        final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(callbackExecutor)
                .build();
        GetGroupsInterface service = mRetrofit.create(GetGroupsInterface.class);
        // The header map combines the auth data, the user ID and a fixed string passed to
        // AuthUtils.
        Call<DapiGroupsPojo> result = service.getGroups(AuthUtils.populateCommonHeaderProperties(authData, UserIdentifier.getUserID(context), "1.3.4"));
        result.enqueue(new Callback<DapiGroupsPojo>() {
            @Override
            public void onResponse(Call<DapiGroupsPojo> resultCall, Response<DapiGroupsPojo>
                    resultData) {
                callbackExecutor.shutdown();
                // A non-2xx status or an empty body does not call storeFeatureFlags; the
                // callback gets null in that case, as on a network failure.
                if (resultData.isSuccessful() && resultData.body() != null) {
                    // The callback and storeFeatureFlags receive this same set instance.
                    HashSet<String> groups = new HashSet<>(resultData.body().getGroups());
                    
                    if (dapiGroupsCallback != null) {
                        dapiGroupsCallback.onGroupsAvailable(groups);
                    }
                    
                    // This runs only after the callback returns, so a callback that reads
                    // FeatureConfig still sees the values from the previous load.
                    FeatureConfig.get(context, preferences).storeFeatureFlags(groups);
                } else if (dapiGroupsCallback != null) {
                    dapiGroupsCallback.onGroupsAvailable(null);
                }
            }
            
            @Override
            public void onFailure(Call<DapiGroupsPojo> resultCall, Throwable t) {
                callbackExecutor.shutdown();
                t.printStackTrace();
                if (dapiGroupsCallback != null) {
                    dapiGroupsCallback.onGroupsAvailable(null);
                }
            }
        });
    }
    
    /**
     * The groups argument is null on a network failure or an unsuccessful response, and a set
     * otherwise.
     */
    public interface DapiGroupsCallback {
        public void onGroupsAvailable(HashSet<String> groups);
    }
}

package com.samsung.vsf.network;

import R1.k_2;

import Ub.q_2;
import Ub.r_2;
import Ub.w_2;
import Ub.x_2;

import ec.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import yc.H_2;
import yc.N_2;
import yc.b_2;
import yc.d_2;
import yc.h_2;
import yc.l;
import yc.u_2;

public class ApiClient {

    private static N_2 retrofit = null;

    /**
     * Builds the shared client on the first call and returns that same instance on every later
     * call.
     */
    public static N_2 getClient() {
        if (retrofit == null) {
            a_2 logging = new a_2();
            logging.a = 1;
            // This assignment overrides the previous line, so only this value takes effect.
            logging.a = 4;
            w_2 httpClientBuilder = new w_2();
            httpClientBuilder.d.add(logging);
            x_2 httpClient = new x_2(httpClientBuilder);

            H_2 platform = H_2.a;
            ArrayList converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();

            q_2 urlBuilder = new q_2();
            urlBuilder.b(null, BASE_URL);
            r_2 baseUrl = urlBuilder.a();
            List pathSegments = baseUrl.f;
            // The base URL is rejected unless its last path segment is empty, which means the URL
            // must end in "/".
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }

            k_2 gson = new k_2();
            converterFactories.add(new zc.a_2(gson));
            // Put first so it is tried ahead of the default call adapter factories appended below.
            callAdapterFactories.add(new LiveDataCallAdapterFactory());

            Executor callbackExecutor = platform.a();
            ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
            l executorCallAdapterFactory = new l(callbackExecutor);
            allCallAdapterFactories.addAll(Arrays.asList(new d_2[]{h_2.a, executorCallAdapterFactory}));

            // Built-in converters first, then the added ones, then the optional converter last
            ArrayList allConverterFactories = new ArrayList<>(converterFactories.size() + 2);
            b_2 builtInConverters = new b_2();
            builtInConverters.a = true;
            allConverterFactories.add(builtInConverters);
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(Collections.singletonList(u_2.a));

            // Both factory lists are wrapped unmodifiable, so their order is fixed once the client
            // is built.
            retrofit = new N_2(httpClient, baseUrl, Collections.unmodifiableList(allConverterFactories),
                    Collections.unmodifiableList(allCallAdapterFactories));
        }
        return retrofit;
    }


    private static final String BASE_URL = "https://tos.samsung-svoice.com/";
}

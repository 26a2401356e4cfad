package com.samsung.vsf.util;

import com.samsung.vsf.network.ApiClient;
import com.samsung.vsf.network.TosApiService;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;

import rest.RestClient;
import rest.ServiceInvocationHandler;

public class Injector {

    /**
     * Builds TosApiService as a dynamic proxy whose calls go to a ServiceInvocationHandler with
     * the ApiClient client. Throws IllegalArgumentException when the service is not an interface,
     * or when it or any interface it extends declares type parameters.
     */
    public static TosApiService provideApiService() {
        RestClient client = ApiClient.getClient();
        if (!TosApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Reject generic service interfaces, including inherited ones.
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(TosApiService.class);
        // Breadth-first walk that queues each interface's superinterfaces, so the whole hierarchy
        // is checked before the proxy is made.
        while (!deque.isEmpty()) {
            Class serviceInterface = (Class) deque.removeFirst();
            if (serviceInterface.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(serviceInterface.getName());
                // When the generic interface is inherited, the message also names the root
                // service.
                if (serviceInterface != TosApiService.class) {
                    builder.append(" which is an interface of ");
                    builder.append(TosApiService.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
            }
            Collections.addAll(deque, serviceInterface.getInterfaces());
        }
        return (TosApiService) Proxy.newProxyInstance(TosApiService.class.getClassLoader(),
                new Class[]{TosApiService.class}, new ServiceInvocationHandler(client));
    }
}

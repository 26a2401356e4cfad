/*
 * Process-wide publish/subscribe hub. Each event class maps lazily to one Key, and that Key maps
 * to a Track in a Container run on the main audio stream executor. registerHandler creates the
 * track and attaches the consumer. dispatchEvent puts the value on an existing track, or hands it
 * to the static unhandled-event callback when no track exists for that class, so handlers must be
 * registered before dispatching.
 */
package com.samsung.phoebus.event;

import com.samsung.phoebus.container.Container;
import com.samsung.phoebus.container.Key;
import com.samsung.phoebus.container.Track;
import com.samsung.phoebus.utils.concurrent.ThreadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class EventDispatcher {

    /**
     * The default callback does nothing; because the field is static, registerUnHandleEventHandler
     * replaces it for every dispatcher.
     */
    private static BiConsumer<EventDispatcher, Object> unhandle = EventDispatcher::ignoreUnhandled;

    private static final EventDispatcher sInstance = new EventDispatcher();

    private Container container = new Container(ThreadFactory.mainAudioStreamExecutor);

    /**
     * One Key per class, reused so that registration and dispatch resolve to the same track.
     */
    private final Map<Class<?>, Key<?>> mKeySet = new HashMap<>();

    @Deprecated
    public void dispatchEvent(Event event) {
        dispatchEvent(Event.class, event);
    }

    @Deprecated
    public void registerHandler(Consumer<Event> consumer) {
        registerHandler(Event.class, consumer);
    }

    public <T> void dispatchEvent(Class<T> tClass, T t) {
        Track<T> track = container.getTrack(getKey(tClass));
        // A null track means no registerHandler call has created a track for this class in the
        // current container.
        if (track != null) {
            track.put(t);
        } else {
            unhandle.accept(this, t);
            System.out.println("NO LISTENER for " + tClass);
        }
    }

    public <T> void registerHandler(Class<T> tClass, Consumer<T> consumer) {
        container.getOrGenerateTrack(getKey(tClass)).register(consumer);
    }

    private <T> Key<T> getKey(Class<T> tClass) {
        // Example: Event.class maps to a Key named whole_Event.
        return (Key<T>) mKeySet.computeIfAbsent(tClass, EventDispatcher::createWholeKey);
    }

    private static void ignoreUnhandled(EventDispatcher dispatcher, Object object) {
    }

    public static EventDispatcher getDefault() {
        return sInstance;
    }

    private static Key createWholeKey(Class tClass) {
        return new Key<>("whole_".concat(tClass.getSimpleName()), tClass);
    }

    public static void registerUnHandleEventHandler(BiConsumer<EventDispatcher, Object> unhandle) {
        EventDispatcher.unhandle = unhandle;
    }

    @Deprecated
    public void clear() {
        // Drops every registered handler but keeps mKeySet, so the same Keys are reused with the
        // new container.
        container = new Container(ThreadFactory.mainAudioStreamExecutor);
    }

    public <T> void unregisterHandler(Class<T> tClass, Consumer<T> consumer) {
        Track<T> track = container.getTrack(getKey(tClass));
        // Unregistering a class that has no track is a no-op.
        if (track != null) {
            track.unregister(consumer);
        }
    }
}

/*
 * Holds one event's id, locale, Bluetooth device and state, plus a Container whose tracks, keyed
 * by the static Keys, carry the event's source buffer, recognition result, translated text and
 * state changes. Events built through EventBuilder get all four tracks created up front. The
 * public no-arg constructor creates none, which is why setState uses getOrGenerateTrack. Every
 * event's container runs on the shared Common.Executor.
 */
package com.samsung.phoebus.event;

import android.bluetooth.BluetoothDevice;

import com.samsung.phoebus.container.Container;
import com.samsung.phoebus.container.Key;
import com.samsung.phoebus.container.RingBuffer;
import com.samsung.phoebus.recognizer.SttData;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public class Event {

    /**
     * The executor is read when the instance is created, so replacing Common.Executor later
     * affects only events created afterwards.
     */
    public final Container mContainer = new Container(Common.Executor);

    private String id;
    private Locale locale;
    /**
     * Starts as WORKING; this initial value is not put into the state track, only values passed to
     * setState are.
     */
    private EventState state = EventState.WORKING;
    private BluetoothDevice device;

    public enum EventState {
        WORKING, FINISHED, CANCELLED
    }

    public Event() {
    }

    /**
     * Only EventBuilder reaches this constructor.
     */
    private Event(String id, Locale locale, BluetoothDevice device) {
        this.id = id;
        this.locale = locale;
        this.device = device;
        mContainer.generateTrack(evtStateKey);
        mContainer.generateTrack(evtSttKey);
        mContainer.generateTrack(evtSrcKey);
        mContainer.generateTrack(evtTranslatedSttKey);
    }

    public Locale getLocale() {
        return locale;
    }

    public EventState getState() {
        return state;
    }

    public void setState(EventState state) {
        this.state = state;
        // getOrGenerateTrack rather than a plain lookup covers events from the no-arg constructor,
        // which have no tracks yet.
        mContainer.getOrGenerateTrack(evtStateKey).put(state);
    }

    public static final Key<RingBuffer> evtSrcKey = new Key<>("src_buffer", RingBuffer.class);
    public static final Key<SttData> evtSttKey = new Key<>("stt_", SttData.class);
    public static final Key<String> evtTranslatedSttKey = new Key<>("translate_stt_", String.class);

    public static final Key<EventState> evtStateKey = new Key<>("state_", EventState.class);

    public static class EventBuilder {

        private String mId;
        private Locale mLocale = Locale.KOREA;
        private BluetoothDevice mDevice;

        public EventBuilder setId(String id) {
            mId = id;
            return this;
        }

        public EventBuilder setLocale(Locale locale) {
            mLocale = locale;
            return this;
        }

        public EventBuilder setDevice(BluetoothDevice device) {
            mDevice = device;
            return this;
        }

        public Event createEvent() {
            return new Event(mId, mLocale, mDevice);
        }

    }

    /*
     * Executor shared by the event containers.
     */
    public static class Common {

        /**
         * Public and non-final; each Event reads it once in its container field initializer.
         */
        public static Executor Executor = ForkJoinPool.commonPool();

        private Common() {

        }

    }


}

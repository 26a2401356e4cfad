/*
 * Turns the headset events that BTHeadsetInfo posts through EventMonitor into State values for
 * registered consumers. The first register creates a single EventListener and adds it to
 * EventMonitor. The last unregister removes it, and a later register creates a new one.
 */
package com.samsung.phoebus.utils;

import com.samsung.phoebus.event.EventListener;
import com.samsung.phoebus.event.EventMonitor;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;
import java.util.function.Consumer;

public class BTProfileHelper
{
  public final static String TAG = "BTProfileHelper";

  public enum State
  {
    BT_CONNECTION_CONNECTED(0),
    BT_CONNECTION_DISCONNECTED(1),
    BT_SCO_CONNECTED(2),
    BT_SCO_DISCONNECTED(3);

    private final int mState;

    State(int state)
    {
      mState = state;
    }
  }

  /**
   * A copy-on-write set, so a consumer added or removed during a broadcast does not disturb the
   * iteration. Adding the same consumer twice keeps one entry.
   */
  static Set<Consumer<State>> mListenerSet = new CopyOnWriteArraySet<>();

  public static boolean register(Consumer<State> cb)
  {
    PhLog.i(TAG, "register : " + cb);
    mListenerSet.add(cb);
    if(mBtEventListener == null){
      startListening();
    }
    return true;
  }

  private static EventListener mBtEventListener;

  private static void startListening()
  {
    PhLog.i(TAG,"startListening");
    // Built with 10, the same first argument BTHeadsetInfo passes to sendEvent. Events 25 to 28
    // map to connection connected, connection disconnected, audio connected and audio
    // disconnected. Other events are ignored but still return true. With parallelStream, consumers
    // may run at the same time on different threads and in no set order.
    mBtEventListener = new EventListener(10){
      @Override
      public boolean onEventReceive(int event)
      {
        PhLog.i(TAG, "got Event:"+event);
        switch (event)
        {
          case 25:
            mListenerSet.parallelStream().forEach(s -> notifyConnectionConnected(s));
            break;
          case 26:
            mListenerSet.parallelStream().forEach(s -> notifyConnectionDisconnected(s));
            break;
          case 27:
            mListenerSet.parallelStream().forEach(s -> notifyScoConnected(s));
            break;
          case 28:
            mListenerSet.parallelStream().forEach(s -> notifyScoDisconnected(s));
            break;
        }
        return true;
      }
      public void notifyConnectionConnected(Consumer<State> c){
          c.accept(State.BT_CONNECTION_CONNECTED);
      }
      public void notifyConnectionDisconnected(Consumer<State> c){
        c.accept(State.BT_CONNECTION_DISCONNECTED);
      }

      public void notifyScoConnected(Consumer<State> c){
        c.accept(State.BT_SCO_CONNECTED);
      }
      public void notifyScoDisconnected(Consumer<State> c){
        c.accept(State.BT_SCO_DISCONNECTED);
      }
    };
    PhLog.i(TAG,"add EventListener");
    EventMonitor.addEventListener(mBtEventListener);
  }

  public static void unregister(Consumer<State> cb)
  {
    PhLog.i(TAG,"unregister "+cb);
    mListenerSet.remove(cb);
    if(mListenerSet.size()==0){
      if(mBtEventListener!=null){
        PhLog.i(TAG,"remove EventListener");
        EventMonitor.removeListener(mBtEventListener);
        mBtEventListener =null;
      }
    }
  }
}

/*
 * Tracks devices on the Bluetooth headset profile and starts or stops voice-recognition audio on
 * them, all through static state. A static initializer asks the default adapter for the headset
 * proxy. Once the proxy connects, its listener stores the proxy, records the devices already
 * connected, registers a receiver for connection and audio state broadcasts, and posts events
 * through EventMonitor. Callers enter through useBluetoothHeadset and leave through
 * stopUsingHeadset, keyed by a caller object, so audio is stopped only after the last caller
 * leaves. Each accepted start or stop opens a pending future in mTransition, the next audio
 * broadcast completes it, and waitTransition blocks on it.
 */
package com.samsung.phoebus.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.SystemClock;


import com.samsung.phoebus.event.EventMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BTHeadsetInfo
{
  /**
   * Completed when no audio change is pending. nextTransition swaps in a new pending future, and
   * scoConnectedHeadset completes it when the audio state broadcast arrives.
   */
  private static CompletableFuture<Void> mTransition;
  private static boolean mProxyConnected;
  /**
   * Set by useBluetoothHeadsetInner and cleared only when stopVoiceRecognition succeeds.
   * isScoConnected reads it.
   */
  private static BluetoothDevice mCurrentHeadset;
  private static BluetoothHeadset mProxy;
  /**
   * Uptime in milliseconds of the last audio disconnect broadcast, or 0 until one arrives.
   */
  private static long mLastScoDisconnectedTime = 0;
  /**
   * Keys of the callers currently using the headset. Because it is a set, adding the same key
   * twice counts once, and one stopUsingHeadset removes it.
   */
  private static HashSet<Object> mCallerSet = new HashSet<>();
  private static final String TAG = "BTHeadsetInfo";
  /**
   * Keyed by device address, so a reconnect replaces the entry and resets its rate to 8000.
   */
  private static final Map<String, BTHeadsetDevice> mHeadsetList = new ConcurrentHashMap<>(5);
  /**
   * Raised or lowered once for each connect or disconnect of a device that supports voice
   * recognition.
   */
  private static int mSupportBvraDeviceCount = 0;
  /**
   * Last rate code taken from an audio state broadcast. getSampleRate turns 2 into 16000 and any
   * other code into 8000.
   */
  private static int mSampleRate = 1; // 1 for default. 2 for Mwbs.

  public static class NoSuchDeviceException
      extends Exception
  {
    public NoSuchDeviceException(String s)
    {
      super(s);
    }
  }


  public static class ProxyNotConnectedException
      extends Exception
  {

  }

  /**
   * Wraps a device together with its supported audio rate and a watch flag. Equality and hash
   * follow the wrapped device alone, so two wrappers of one device are equal whatever their rates.
   */
  public static class BTHeadsetDevice
  {
    final BluetoothDevice mDevice;
    /**
     * Starts at 8000 and is raised to 16000 by setHeadsetDeviceSampleRate when an audio broadcast
     * reports rate code 2.
     */
    private int mSupportSampleRate = 8000;
    private boolean mSamsungWatch = false;

    public int getSupportSampleRate()
    {
      return mSupportSampleRate;
    }

    public boolean isSamsungWatch()
    {
      return mSamsungWatch;
    }

    public void setSamsungWatch(boolean samsungWatch)
    {
      mSamsungWatch = samsungWatch;
    }

    public void setSampleRate(int sampleRate)
    {
      mSupportSampleRate = sampleRate;
    }

    public BTHeadsetDevice(BluetoothDevice dev)
    {
      mDevice = dev;
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      if (o == null || getClass() != o.getClass())
      {
        return false;
      }

      BTHeadsetDevice that = (BTHeadsetDevice) o;

      return mDevice != null ? mDevice.equals(that.mDevice) : that.mDevice == null;

    }

    @Override
    public int hashCode()
    {
      return mDevice != null ? mDevice.hashCode() : 0;
    }

    @Override public String toString()
    {
      return "BTHeadsetDevice{" +
          "dev=" + mDevice + ")" +
          ", rate=" + mSupportSampleRate +
          ", swatch=" + mSamsungWatch +
          '}';
    }
  }

  /**
   * Names that isSamsungWatch accepts are logged and not stored. Any other device is put under its
   * address, replacing any earlier wrapper stored for it.
   */
  private static void addHeadsetList(BluetoothDevice dev)
  {
    BTHeadsetDevice btHeadsetDevice = new BTHeadsetDevice(dev);
    if (isSamsungWatch(dev.getName()))
    {
      PhLog.i(TAG, "It seems like GEAR:" + dev);
      return;
    }
    mHeadsetList.put(dev.getAddress(), btHeadsetDevice);
    PhLog.i(TAG, btHeadsetDevice + " added:" + btHeadsetDevice);
  }

  private static void addHeadsetList(List<BluetoothDevice> devList)
  {
    devList.forEach(dev -> addHeadsetList(dev));
  }

  public static void addHeadset(BluetoothDevice dev)
  {
    addHeadsetList(dev);
  }

  private static void removeHeadsetFromList(BluetoothDevice dev)
  {
    if (dev == null)
    {
      return;
    }
    BTHeadsetDevice btHeadsetDevice = mHeadsetList.remove(dev.getAddress());
    PhLog.i(TAG, btHeadsetDevice + " removed:" + btHeadsetDevice);
  }

  private static void clearHeadsetList()
  {
    PhLog.i(TAG, "clearHeadsetList size:" + mHeadsetList);
    mHeadsetList.clear();
  }

  /**
   * Asks the proxy for its connected devices on every call rather than reading mHeadsetList. It
   * keeps only devices that support voice recognition and are not matched by isSamsungWatch. It
   * throws ProxyNotConnectedException before the proxy callback has arrived or after the proxy
   * disconnects.
   */
  public static List<BluetoothDevice> getHeadsets()
      throws ProxyNotConnectedException
  {
    List<BluetoothDevice> devList = null;
    if (mProxyConnected && mProxy != null)
    {
      devList = mProxy.getConnectedDevices();
      ArrayList<BluetoothDevice> ret = new ArrayList<>();
      for (BluetoothDevice dev : devList)
      {
        if (!mProxy.isVoiceRecognitionSupported(dev))
        {
          PhLog.i(TAG, dev + " is not support bvra... so skip ");
          continue;
        }
        if (isSamsungWatch(dev.getName()))
        {
          continue;
        }
        ret.add(dev);
      }
      return ret;
    }
    else
    {
      throw new ProxyNotConnectedException();
    }
  }


  /**
   * Listens for both headset connection and audio state changes. It is called from the proxy
   * connect callback, after mProxy has been assigned.
   */
  private static void registerReceiver()
  {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
    GlobalConstant.getGlobalContext().registerReceiver(mHeadsetReceiver, intentFilter);
  }

  private static void selectConnectedHeadset(List<BluetoothDevice> devList, boolean selected)
  {
    for (BluetoothDevice device : devList)
    {
      selectConnectedHeadset(device, selected);
    }
  }

  /**
   * Only updates a device already in mHeadsetList; a null or unknown device is ignored.
   */
  private static void setHeadsetDeviceSampleRate(BluetoothDevice dev, int sampleRate)
  {
    if (dev == null)
    {
      return;
    }
    BTHeadsetDevice btHeadsetDevice = mHeadsetList.get(dev.getAddress());
    if (btHeadsetDevice != null)
    {
      btHeadsetDevice.setSampleRate(sampleRate);
      PhLog.i(TAG, btHeadsetDevice + " modi_sample:" + btHeadsetDevice);
    }
  }

  /**
   * Devices without voice recognition support are skipped. They change neither the count nor cause
   * event 25 or 26, which BTProfileHelper turns into connection states.
   */
  private static void selectConnectedHeadset(BluetoothDevice device, boolean selected)
  {
    if (!mProxy.isVoiceRecognitionSupported(device))
    {
      PhLog.d(TAG, device + " is not support bvra... so skip ");
      return;
    }

    if (selected)
    {
      mSupportBvraDeviceCount++;
      PhLog.i(TAG, mSupportBvraDeviceCount + ") load:" + device);
      EventMonitor.sendEvent(10, 25);
    }
    else
    {
      mSupportBvraDeviceCount--;
      PhLog.i(TAG, mSupportBvraDeviceCount + ") unload:" + device);
      EventMonitor.sendEvent(10, 26);
    }
  }

  /**
   * Completes the pending transition on both connect and disconnect, which releases any
   * waitTransition caller. On disconnect it also records the uptime and clears every caller key,
   * so the next useBluetoothHeadset starts a fresh set.
   */
  private static void scoConnectedHeadset(BluetoothDevice device, boolean load)
  {
    mTransition.complete(null);
    if (load)
    {
      PhLog.i(TAG, "sco load:" + device);
      EventMonitor.sendEvent(10, 27);
    }
    else
    {
      mLastScoDisconnectedTime = SystemClock.uptimeMillis();
      PhLog.i(TAG, "sco unload:" + device + "(" + mLastScoDisconnectedTime);
      mCallerSet.clear();
      EventMonitor.sendEvent(10, 28);
    }
  }

  /**
   * Declared above the static block, so it is already set when that block passes it to
   * getProfileProxy. Only the headset profile is handled. On connect, the receiver is registered
   * before mProxyConnected turns true. On disconnect, all caller keys and stored devices are
   * dropped before the receiver is removed.
   */
  private static final BluetoothProfile.ServiceListener mProxyListener = new BluetoothProfile.ServiceListener()
  {
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy)
    {
      PhLog.i(TAG, "Proxy Connected with profile:" + proxy + "(" + profile + ")");
      if (profile == BluetoothHeadset.HEADSET)
      {
        mProxy = (BluetoothHeadset) proxy;
        List<BluetoothDevice> devList = mProxy.getConnectedDevices();
        addHeadsetList(devList);
        selectConnectedHeadset(devList, true);
        registerReceiver();
        mProxyConnected = true;
        EventMonitor.sendEvent(10, 23);
      }
    }

    @Override
    public void onServiceDisconnected(int profile)
    {
      PhLog.i(TAG, "Proxy Disconnected:" + profile);
      if (profile == BluetoothHeadset.HEADSET)
      {
        mProxyConnected = false;
        mCallerSet.clear();
        mProxy = null;
        clearHeadsetList();
        EventMonitor.sendEvent(10, 24);
        unregisterReceiver();
      }
    }
  };

  /**
   * Unregistering a receiver that is not registered throws IllegalArgumentException. It is only
   * logged here, so a disconnect without an earlier connect does not fail.
   */
  private static void unregisterReceiver()
  {
    try
    {
      GlobalConstant.getGlobalContext().unregisterReceiver(mHeadsetReceiver);
    }
    catch (IllegalArgumentException e)
    {
      PhLog.e(TAG, "mHeadsetReceiver is not registered.");
    }
  }

  /**
   * Runs on first use of the class. mTransition starts as an already completed future, so
   * inTransition is false until the first accepted start or stop of voice recognition.
   */
  static
  {
    PhLog.i(TAG, "get BluetoothHeadset Proxy ");
    BluetoothAdapter.getDefaultAdapter().getProfileProxy(GlobalConstant.getGlobalContext(), mProxyListener, BluetoothProfile.HEADSET);
    mTransition = CompletableFuture.completedFuture(null);
  }

  private static final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver()
  {
    final String EXTRA_SCO_SAMPLE_RATE = "android.bluetooth.hfp.extra.SCO_SAMPLERATE";

    private void printIntent(Intent intent)
    {
      if (intent == null)
      {
        return;
      }
      PhLog.d(TAG, "Got Intent Action:" + intent.getAction());
      BaseBundle extras = intent.getExtras();
      if (extras != null)
      {
        for (String k : extras.keySet())
        {
          PhLog.d(TAG, "\t extra:" + k + "::" + extras.get(k));
        }
      }
    }

    // A missing state extra reads as STATE_DISCONNECTED. Connection changes act only on the
    // connected and disconnected states, so connecting and disconnecting broadcasts are logged and
    // otherwise ignored.
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
      int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
      PhLog.i(TAG, "receive intent:" + action + " device:" + device);
      printIntent(intent);

      if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
      {
        PhLog.i(TAG, " state: " + prevState + " ==> " + state);
        if (state == BluetoothProfile.STATE_CONNECTED)
        {
          PhLog.i(TAG, " selected for call");
          addHeadsetList(device);
          selectConnectedHeadset(device, true);
        }
        else if (state == BluetoothProfile.STATE_DISCONNECTED)
        {
          PhLog.i(TAG, " deselected");
          removeHeadsetFromList(device);
          selectConnectedHeadset(device, false);
        }
      }
      else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action))
      {
        // The rate code defaults to 1 when the extra is absent. Code 2 sets the stored device rate
        // to 16000. The global code is overwritten on every audio broadcast, so a later broadcast
        // without the extra brings getSampleRate back to 8000. Only the connected and disconnected
        // audio states end a transition; a connecting state leaves it pending.
        int sampleRate = intent.getIntExtra(EXTRA_SCO_SAMPLE_RATE, 1);

        PhLog.i(TAG, " 16k(2),8k(1)=" + sampleRate + " ");
        PhLog.i(TAG, " state: " + prevState + " ==> " + state);

        if (sampleRate == 2)
        {
          setHeadsetDeviceSampleRate(device, 16000);
        }
        mSampleRate = sampleRate;
        if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED)
        {
          PhLog.i(TAG, " sco connected");
          scoConnectedHeadset(device, true);
        }
        else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
        {
          PhLog.i(TAG, " sco closed");
          scoConnectedHeadset(device, false);
        }
      }
    }
  };

  /**
   * True only for a non-null name that contains the watch string, or that contains gear in any
   * case while containing neither excluded name. For example, null gives false and "my gear" gives
   * true.
   */
  private static boolean isSamsungWatch(String deviceName)
  {
    PhLog.i(TAG, "deviceName : " + deviceName);
    return !((deviceName == null) || (!deviceName.contains("Galaxy Watch") && (!deviceName.toLowerCase().contains("gear") || deviceName.contains("Gear Circle") || deviceName.contains("Gear IconX"))));
  }

  public static int getSampleRate()
  {
    return mSampleRate == 2 ? 16000 : 8000;
  }

  public static long getLastScoDisconnectedTime()
  {
    return mLastScoDisconnectedTime;
  }

  /**
   * Reports whether useBluetoothHeadsetInner has picked a device that no successful stop has
   * cleared since; it does not check the live audio state.
   */
  public static boolean isScoConnected()
  {
    return mCurrentHeadset != null;
  }

  /**
   * While the adapter reports connected or connecting but the proxy has not yet connected, this
   * answers true so callers keep waiting. Once the proxy is up, it answers false if no device is
   * stored.
   */
  public static boolean isBluetoothHeadsetConnected()
  {
    int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
    if (BluetoothProfile.STATE_CONNECTED != state &&
        BluetoothProfile.STATE_CONNECTING != state)
    {
      PhLog.i(TAG, "BluetoothAdapter disconnected state:" + state);
      return false;
    }
    else
    {
      PhLog.i(TAG, "BluetoothAdapter connected state:" + state);
      if (!mProxyConnected)
      {
        PhLog.i(TAG, "Proxy Not Connected Wait More");
        return true;
      }
      if (mHeadsetList.size() == 0)
      {
        PhLog.i(TAG, "Proxy Connected but no headset");
        return false;
      }
      return true;
    }
  }

  public static boolean isBluetoothSettingEnabled()
  {
    boolean on = BluetoothAdapter.getDefaultAdapter().isEnabled();
    PhLog.i(TAG, " BluetoothAdapter setting:" + on);
    return on;
  }

  /**
   * Completes the current future before replacing it, so a waiter on the old one is released
   * rather than left waiting out its timeout.
   */
  private static void nextTransition()
  {
    mTransition.complete(null);
    mTransition = new CompletableFuture<>();
  }

  /**
   * Removes the caller key and stops voice recognition only when no keys remain. An unknown key
   * removes nothing but still triggers the stop if the set is already empty.
   */
  public static void stopUsingHeadset(Object caller)
      throws NoSuchDeviceException, ProxyNotConnectedException
  {
    mCallerSet.remove(caller);
    PhLog.i(TAG, "stopUsingHeadset(" + mCallerSet.size() + "). key :: " + caller);
    if (mCallerSet.isEmpty())
    {
      stopUsingHeadsetInner();
    }
  }

  /**
   * Throws ProxyNotConnectedException when there is no proxy, and NoSuchDeviceException with a
   * null message when no device is current. If the proxy refuses to stop, mCurrentHeadset is kept,
   * so a later call can retry.
   */
  public static void stopUsingHeadsetInner()
      throws NoSuchDeviceException, ProxyNotConnectedException
  {
    PhLog.i(TAG, "stopUsingHeadset:" + mCurrentHeadset);
    if (!mProxyConnected || mProxy == null)
    {
      throw new ProxyNotConnectedException();
    }
    BluetoothDevice current = mCurrentHeadset;
    if (current == null)
    {
      throw new NoSuchDeviceException(null);
    }
    if (mProxy.stopVoiceRecognition(current))
    {
      nextTransition();
      PhLog.i(TAG, current + ".stopVoiceRecognition: true");
      mCurrentHeadset = null;
    }
    else
    {
      throw new NoSuchDeviceException("No Device:" + mCurrentHeadset);

    }
  }

  /**
   * A null device returns false without recording the key. Otherwise the key is recorded before
   * the attempt, so it stays recorded even if the attempt throws.
   */
  public static boolean useBluetoothHeadset(Object caller, BluetoothDevice device)
      throws ProxyNotConnectedException
  {
    if (device == null)
    {
      PhLog.e(TAG, "device is null. do not call startvoicerecognition");
      return false;
    }
    PhLog.i(TAG, "useBluetoothHeadset(" + mCallerSet.size() + "). key :: " + caller);
    mCallerSet.add(caller);
    return useBluetoothHeadsetInner(device);
  }

  /**
   * Records the device as current even when the proxy is missing and the call then throws. It
   * returns true only when no transition is pending and audio is already connected. Otherwise it
   * requests voice recognition, opens a new transition if the proxy accepts, and returns false, so
   * the caller waits on the transition and asks again. While a transition is pending, the audio
   * check is skipped and voice recognition is requested again.
   */
  public static boolean useBluetoothHeadsetInner(BluetoothDevice device)
      throws ProxyNotConnectedException
  {
    mCurrentHeadset = device;
    if (mProxyConnected && mProxy != null)
    {
      if (!inTransition() && mProxy.isAudioConnected(device))
      {
        PhLog.i(TAG, device + ".isAudioConnected(): true ");
        return true;
      }
      else
      {
        if (mProxy.startVoiceRecognition(device))
        {
          nextTransition();
          PhLog.i(TAG, device + ".startVoiceRecognition: true");
        }
        else
        {
          PhLog.e(TAG, device + " inTransition::" + inTransition());
        }
        return false;
      }
    }
    throw new ProxyNotConnectedException();
  }

  /**
   * Blocks up to 30 seconds for the pending transition. A timeout, interrupt or failure is printed
   * and swallowed, so a return does not mean the audio state changed.
   */
  public static void waitTransition()
  {
    PhLog.i(TAG, "waitTransition");
    try
    {
      if (inTransition())
      {
        mTransition.get(30, TimeUnit.SECONDS);
      }
    }
    catch (ExecutionException | InterruptedException | TimeoutException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does the same wait, then sleeps 300 ms more, but only when a transition was pending; otherwise
   * it returns at once.
   */
  public static void waitTransitionWithDelay()
  {
    try
    {
      if (inTransition())
      {
        mTransition.get(30, TimeUnit.SECONDS);
        Thread.sleep(300);
      }
    }
    catch (ExecutionException | InterruptedException | TimeoutException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * True from nextTransition until the next audio connected or disconnected broadcast.
   */
  public static boolean inTransition()
  {
    return !mTransition.isDone();
  }
}

/*
 * Requests and abandons transient audio focus on the music stream through one shared static
 * listener, whose focus-change callback only logs the change.
 */
package com.samsung.phoebus.utils;

import android.media.AudioManager;

import com.samsung.phoebus.audio.env.AudioManagerWrapper;

public class AudioFocusHolder
{
  private static final String TAG = "AudioFocusHolder";
  /**
   * The same listener instance goes to both the request and the abandon call, so release refers to
   * the request that acquire made.
   */
  private static AudioManager.OnAudioFocusChangeListener mAudioFocusListener = AudioFocusHolder::onAudioFocusChanged;


  public static void onAudioFocusChanged(int focusChange)
  {
    PhLog.i(TAG, "in AudioFocusHolder : OnAudioFocusChange : " + focusChange);
  }

  public static void acquire()
  {
    PhLog.i(TAG, "acquire audiofocus : " + mAudioFocusListener);
    AudioManagerWrapper.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
  }

  public static void release()
  {
    PhLog.i(TAG, "release audiofocus : " + mAudioFocusListener);
    AudioManagerWrapper.abandonAudioFocus(mAudioFocusListener);
  }
}

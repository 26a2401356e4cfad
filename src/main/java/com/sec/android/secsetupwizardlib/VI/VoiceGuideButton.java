/*
 * Frame layout that shows a voice-guide on or off icon and a spoken description based on
 * VoiceSettings. A click toggles the setting and stops playback when it is turned off. Playback is
 * stopped through a VoicePlayer interface obtained by the ServiceConnection, which records the
 * player and a bound flag. Detaching from the window unbinds if bound and drops the player.
 * voiceIcon has to be assigned before updateVoiceState or a click has any effect on the icon.
 */
package com.sec.android.secsetupwizardlib.VI;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.secsetupwizardlib.R;

public class VoiceGuideButton extends FrameLayout{
    /**
     * updateVoiceState returns early while this is null; the click handler uses it without that
     * check.
     */
    public ImageView voiceIcon;
    /**
     * Cached copy of the setting, refreshed by updateVoiceState and flipped by clicks.
     */
    public boolean voiceOn;
    /**
     * Null until the service connects and again after detach; stopPlayback checks for null.
     */
    public VoicePlayer player;
    /**
     * Guards unbindService, since unbinding a connection that is not registered throws
     * IllegalArgumentException.
     */
    public boolean serviceBound;

    public VoiceGuideButton(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        Log.d("VoiceGuideButton", "onFinishInflate");
    }

    public void setListener(final VoiceListener listener) {
    }

    /**
     * RemoteException is swallowed, so stopping playback is best effort.
     */
    public void stopPlayback() {
        try {
            Log.d("VoiceGuideButton", "stopplay");
            if (this.player != null) {
                this.player.stopPlay();
            }
        }
        catch (RemoteException ex) {}
    }

    public void setVoicePlayerCallback(final VoicePlayerCallback callback) {
    }

    public void updateVoiceState() {
        final ImageView voiceIcon = this.voiceIcon;
        if (voiceIcon == null) {
            return;
        }
        boolean voiceOn = false;
        if (VoiceSettings.isVoiceGuideOn(this.getContext())) {
            voiceOn = true;
        }
        this.voiceOn = voiceOn;
        if (voiceOn) {
            voiceIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.voiceGuideOn));
            // The description joins the voice-guide label and its state with ", ".
            this.setContentDescription(new StringBuilder(this.getResources().getString(R.string.voiceGuide)).append(", ").append(this.getResources().getString(R.string.voiceGuideOn)).toString());
        }
        else {
            voiceIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.voiceGuideOff));
            this.setContentDescription(new StringBuilder(this.getResources().getString(R.string.voiceGuide)).append(", ").append(this.getResources().getString(R.string.voiceGuideOff)).toString());
        }
    }

    public interface VoiceListener {
    }

    /**
     * Mirrors updateVoiceState after flipping the setting, and only the switch to off stops
     * playback.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Log.d("VoiceGuideButton", "voiceIcon is clicked");
            // Flips the cached value rather than re-reading the setting, so a change made
            // elsewhere since the last updateVoiceState is overwritten with the inverse of the
            // cached value.
            voiceOn = !voiceOn;
            VoiceSettings.setVoiceGuideOn(VoiceGuideButton.this.getContext(), voiceOn);
            if (voiceOn) {
                voiceIcon.setImageDrawable(getResources().getDrawable(R.drawable.voiceGuideOn));
                VoiceGuideButton.this.setContentDescription(new StringBuilder(VoiceGuideButton.this.getResources().getString(R.string.voiceGuide)).append(", ").append(VoiceGuideButton.this.getResources().getString(R.string.voiceGuideOn)).toString());
            }
            else {
                voiceIcon.setImageDrawable(getResources().getDrawable(R.drawable.voiceGuideOff));
                VoiceGuideButton.this.setContentDescription(new StringBuilder(VoiceGuideButton.this.getResources().getString(R.string.voiceGuide)).append(", ").append(VoiceGuideButton.this.getResources().getString(R.string.voiceGuideOff)).toString());
                VoiceGuideButton.this.stopPlayback();
            }
        }
    };

    public void onDetachedFromWindow() {
        Log.d("VoiceGuideButton", "onDetachedFromWindow");
        if (this.serviceBound) {
            this.getContext().unbindService(this.connection);
            this.serviceBound = false;
        }
        // Cleared so a later stopPlayback does nothing.
        this.player = null;
        super.onDetachedFromWindow();
    }

    public final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            Log.d("VoiceGuideButton", "Connected to ISuwScriptPlayer");
            // asInterface wraps the binder in the VoicePlayer interface used by stopPlayback.
            VoiceGuideButton.this.player = VoicePlayer.VoicePlayerStub.asInterface(binder);
            VoiceGuideButton.this.serviceBound = true;
        }

        public void onServiceDisconnected(final ComponentName componentName) {
            Log.d("VoiceGuideButton", "Disconnected from ISuwScriptPlayer");
            // Only the flag is cleared here; player keeps its reference until detach.
            VoiceGuideButton.this.serviceBound = false;
        }
    };
}

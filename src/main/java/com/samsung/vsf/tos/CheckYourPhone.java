/*
 * Shows a brief animated toast-style screen saying whether an app opened on the phone, then closes
 * itself. onCreate binds the three views and switches icon and text to the failure variants when
 * the intent reports no success. It then builds the animations, starts them and starts a
 * three-second countdown. Views must be bound before prepareAnimations, because the text's
 * translation animator targets toastText. prepareAnimations must run before startAnimations or
 * clearAnimations touch the fields. Near the end of the countdown the layout fades out, and when
 * it ends the activity finishes with no exit transition.
 */
package com.samsung.vsf.tos;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.phoebus.utils.PhLog;
import com.samsung.vsf.asrsdk.R;

public class CheckYourPhone extends AppCompatActivity {
    private static final String TAG = CheckYourPhone.class.getCanonicalName();
    private AlphaAnimation layoutFadeIn;
    private AlphaAnimation iconFadeIn;
    private AlphaAnimation textFadeIn;
    private AlphaAnimation layoutFadeOut;

    /**
     * Non-null while a countdown runs; onFinish resets it to null.
     */
    private CountDownTimer finishToastTimer;

    ObjectAnimator objectAnimation;


    private ScaleAnimation iconScale;
    private AnimationSet layoutInSet;
    private AnimationSet iconInSet;
    private AnimationSet textInSet;
    private AnimationSet layoutOutSet;
    ImageView toastIcon;
    LinearLayout toastLayout;
    TextView toastText;

    /**
     * Stops the three view animations and the text's translation animator, so the fade-out and
     * finish start from a stopped state.
     */
    private void clearAnimations() {
        this.toastIcon.clearAnimation();
        this.toastLayout.clearAnimation();
        this.toastText.clearAnimation();
        this.objectAnimation.cancel();
    }

    private void finishToastTimer() {
        // The null check keeps a second call from starting another countdown while one is running.
        if (this.finishToastTimer == null) {
            PhLog.d(TAG, "startTapToSpeakTimer called");
            // 3000 ms in total with a tick every 500 ms, so ticks arrive at about 3000, 2500 and
            // so on down to 500 ms remaining.
            this.finishToastTimer = new CountDownTimer(3000, 500) {
                @Override // android.os.CountDownTimer
                public void onFinish() {
                    CheckYourPhone.this.clearAnimations();
                    CheckYourPhone.this.finishToastTimer.cancel();
                    CheckYourPhone.this.finishToastTimer = null;
                    CheckYourPhone.this.finish();
                    // Zero for both animations turns off the exit transition, so the window
                    // disappears right after the fade-out.
                    CheckYourPhone.this.overridePendingTransition(0, 0);
                }

                @Override // android.os.CountDownTimer
                public void onTick(long millisUntilFinished) {
                    // On the tick with 500 ms or less left, the icon and text hide at once while
                    // the layout starts its 400 ms fade from 0.95 to 0 alpha.
                    if (millisUntilFinished <= 500) {
                        CheckYourPhone.this.clearAnimations();
                        CheckYourPhone.this.toastIcon.setVisibility(View.INVISIBLE);
                        CheckYourPhone.this.toastText.setVisibility(View.INVISIBLE);
                        CheckYourPhone.this.toastLayout.startAnimation(CheckYourPhone.this.layoutOutSet);
                        CheckYourPhone.this.toastLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            this.finishToastTimer.start();
        }
    }

    private void prepareAnimations() {
        PhLog.d(TAG, "prepareAnimations()");
        // The layout fades in to 0.95 alpha, not fully opaque, over 400 ms; fillAfter keeps that
        // alpha after the animation ends.
        this.layoutFadeIn = new AlphaAnimation(0.0f, 0.95f);
        layoutFadeIn.setDuration(400);
        layoutFadeIn.setFillAfter(true);
        layoutFadeIn.setInterpolator(new SineOut60());
        // false makes each child keep its own interpolator instead of sharing the set's.
        this.layoutInSet = new AnimationSet(false);
        layoutInSet.addAnimation(layoutFadeIn);
        this.layoutInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }
        });
        this.iconFadeIn = new AlphaAnimation(0.0f, 1.0f);
        // The icon fades in over the first 400 ms, then grows from 80% to full size between 400
        // and 550 ms; with no pivot given, the scale runs from the view's top-left corner.
        this.iconScale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f);
        iconScale.setDuration(150);
        iconFadeIn.setDuration(400);
        iconScale.setFillAfter(true);
        iconFadeIn.setFillAfter(true);
        iconScale.setInterpolator(new SineOut60());
        iconScale.setStartOffset(400);
        iconFadeIn.setInterpolator(new SineOut60());
        this.iconInSet = new AnimationSet(false);
        iconInSet.addAnimation(iconFadeIn);
        iconInSet.addAnimation(iconScale);
        this.iconInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }
        });
        // The text stays transparent for 400 ms, then fades in over 150 ms, the same window as the
        // icon scale.
        this.textFadeIn = new AlphaAnimation(0.0f, 1.0f);
        textFadeIn.setDuration(150);
        textFadeIn.setStartOffset(400);
        textFadeIn.setFillAfter(true);
        textFadeIn.setInterpolator(new SineOut60());
        this.textInSet = new AnimationSet(false);
        textInSet.addAnimation(textFadeIn);
        this.textInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }
        });
        // Moves the text 10 pixels up during the same 400 to 550 ms window; as a property animator
        // it leaves translationY at -10 after it ends.
        this.objectAnimation = ObjectAnimator.ofFloat(this.toastText, "translationY", -10.0f);
        this.objectAnimation.setDuration(150);
        this.objectAnimation.setStartDelay(400);
        this.objectAnimation.setInterpolator(new SineOut60());
        // The reverse of the layout fade-in, 0.95 to 0 alpha over 400 ms, used by the closing
        // tick.
        this.layoutFadeOut = new AlphaAnimation(0.95f, 0.0f);
        this.layoutFadeOut.setDuration(400);
        this.layoutFadeOut.setFillAfter(true);
        this.layoutFadeOut.setInterpolator(new SineOut60());
        this.layoutOutSet = new AnimationSet(false);
        layoutOutSet.addAnimation(layoutFadeOut);
        this.layoutOutSet.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Each view is made visible before its animation starts; all start together, and the start
     * offsets and delay give the 400 ms stagger.
     */
    private void startAnimations() {
        this.toastLayout.setVisibility(View.VISIBLE);
        this.toastLayout.startAnimation(this.layoutInSet);
        this.toastIcon.setVisibility(View.VISIBLE);
        this.toastIcon.startAnimation(this.iconInSet);
        this.toastText.setVisibility(View.VISIBLE);
        this.toastText.startAnimation(this.textInSet);
        this.objectAnimation.start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.check_your_phone);
        this.toastIcon = findViewById(R.id.arrow);
        this.toastText = findViewById(R.id.toast_text);
        this.toastLayout = findViewById(R.id.toast_layout);
        Intent intent = getIntent();
        // Equal to intent != null && !url_success: a missing extra counts as failure, while a null
        // intent keeps the icon and text from the layout.
        if (!(intent == null || intent.getBooleanExtra("url_success", false))) {
            this.toastIcon.setImageResource(R.drawable.ic_popup_mobile_device_fail);
            this.toastText.setText(getResources().getString(R.string.couldnt_open_app_on_phone));
        }
        prepareAnimations();
        startAnimations();
        finishToastTimer();
    }

    /**
     * Cubic Bézier easing with control points (0.17, 0.17) and (0.4, 1.0), which eases out toward
     * the end value.
     */
    public static class SineOut60 extends PathInterpolator {
        public SineOut60() {
            super(0.17f, 0.17f, 0.4f, 1.0f);
        }
    }
}

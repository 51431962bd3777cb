/*
 * Drives two button animations on the main thread: a one-shot 500 ms scale-and-slide that fans
 * buttons in and out, and a repeating pulse on the central recording button. The pulse keeps its
 * view, its current AnimatorSet and a main-looper Handler in the shared singleton. Each pulse
 * schedules the next through the Handler, and scaleAnimation(false, …) or releaseAnimation stop
 * the loop.
 */
package com.bribeza.bibiu.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bribeza.bibiupk.R;

public class AnimationManager {

    //记录正中间录音按钮的View对象
    View recordingBtnView;

    /**
     * Slide offsets in pixels, set once when the class is first loaded from 50 and 67 through
     * ScreenManager.dip2px. Callers negate them to choose the direction.
     */
    final public static int TranslationX = ScreenManager.dip2px(50.0F);
    final public static int TranslationY = ScreenManager.dip2px(67.0F);

    final public static float scaleOrigin = 1.0f;
    final public static float ScaleTarget = 0.3f;

    AnimatorSet recordingAnimatorSet;


    private static AnimationManager instance = null;


    private AnimationManager() {
    }

    /**
     * Lazily creates the single shared instance. It is only called from the UI thread.
     */
    public static AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    /**
     * Scale runs from startScale to endScale. The translation animators get only a target value,
     * so each slides from the view's current translation to endX/endY. All four share the set's
     * 500 ms duration.
     */
    public void transMoveAnimator(View child, float startScale, float endScale, int endX, int endY, Animator.AnimatorListener listener) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(child, "scaleX", startScale, endScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(child, "scaleY", startScale, endScale);
        ObjectAnimator tranX = ObjectAnimator.ofFloat(child, "translationX", endX);
        ObjectAnimator tranY = ObjectAnimator.ofFloat(child, "translationY", endY);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.playTogether(scaleXAnimator, scaleYAnimator, tranX, tranY);
        if (listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    public void scaleAnimation(boolean isRun, View child) {
        // Only the first view is kept. The Handler's repeat pulses this stored view, and
        // releaseAnimation clears it so a later call can store another.
        if (recordingBtnView == null) {
            recordingBtnView = child;
        }
        // Ending the running set with its listeners removed snaps it to its final scale, so a
        // restart or stop never leaves two sets driving the same view.
        if (recordingAnimatorSet != null) {
            recordingAnimatorSet.removeAllListeners();
            recordingAnimatorSet.end();
            recordingAnimatorSet = null;
        }

        if (isRun) {
            recordingAnimatorSet = new AnimatorSet();
            ObjectAnimator growX = ObjectAnimator.ofFloat(child, "scaleX", 1f, 1.3f);
            ObjectAnimator growY = ObjectAnimator.ofFloat(child, "scaleY", 1f, 1.3f);
            growX.setDuration(300);
            growY.setDuration(300);
            // The 300 ms start delay makes the shrink begin as the grow ends. One pulse goes from
            // 1.0 to 1.3 and back over 600 ms, then rests 900 ms until the 1500 ms repeat.
            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(child, "scaleX", 1.3f, 1f);
            shrinkX.setDuration(300);
            shrinkX.setStartDelay(300);
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(child, "scaleY", 1.3f, 1f);
            shrinkY.setDuration(300);
            shrinkY.setStartDelay(300);
            recordingAnimatorSet.playTogether(growX, growY, shrinkX, shrinkY);
            recordingAnimatorSet.start();
            // 1.5 秒后再次执行缩放动画
            // A repeat still queued is dropped first, so only one loop runs.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            child.setScaleX(1.0f);
            child.setScaleY(1.0f);
            child.setBackgroundResource(R.drawable.recall_ready_img);
        }
    }

    public void releaseAnimation() {
        if (recordingAnimatorSet != null) {
            recordingAnimatorSet.removeAllListeners();
            recordingAnimatorSet.end();
            recordingAnimatorSet = null;
        }
        if (recordingBtnView != null) {
            recordingBtnView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each message re-enters scaleAnimation(true) on the stored view, which posts the next
     * message, so the pulse repeats until the messages are removed.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scaleAnimation(true, recordingBtnView);
        }
    };
}

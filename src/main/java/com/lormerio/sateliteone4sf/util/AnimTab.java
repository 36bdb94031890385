package com.lormerio.sateliteone4sf.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

/**
 * Slides the marker under the bottom tabs from one tab to another.
 */
public class AnimTab {

    /**
     * Told when the marker has arrived.
     */
    public interface IAnimation {
        void onAnimationEnd();
    }

    private static final long DURATION = 200;

    private final TextView mTab;
    private final IAnimation mIAnimation;

    /**
     * @param tab the marker, one tab wide, lying under the first tab
     */
    public AnimTab(TextView tab, IAnimation iAnimation) {
        mTab = tab;
        mIAnimation = iAnimation;
    }

    public void startAnim(int from, int to) {
        int width = mTab.getWidth();
        mTab.animate().cancel();
        mTab.setTranslationX(from * width);
        mTab.animate().translationX(to * width).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIAnimation.onAnimationEnd();
                    }
                });
    }
}

package com.torravel.foreign.addmeasure

import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

/**
 * Builds a new set on each call, scaled about the view centre (pivot 0.5 of its own size).
 * It shrinks to 0.6 over 0–1000 ms, grows from 0.6 to 1.3 over 500–1500 ms, and settles from 1.3
 * to 1.0 over 1500–1800 ms.
 */
object BounceAnimationFactory : () -> AnimationSet {
    override fun invoke(): AnimationSet {
        val animationSet = AnimationSet(true)
        val firstTo = 0.6f
        animationSet.addAnimation(ScaleAnimation(1.0f, firstTo, 1.0f, firstTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
        })
        val secondFrom = firstTo
        val secondTo = 1.3f
        animationSet.addAnimation(ScaleAnimation(secondFrom, secondTo, secondFrom, secondTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            startOffset = 500
            duration = 1000
        })
        val thirdFrom = secondTo
        val thirdTo = 1.0f
        animationSet.addAnimation(ScaleAnimation(thirdFrom, thirdTo, thirdFrom, thirdTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            startOffset = 1500
            duration = 300
        })
        return animationSet
    }
}

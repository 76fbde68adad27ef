/*
 * Builds reusable, target-less animators, passing null as the target to ObjectAnimator, so each
 * caller must attach a view before starting one. Most combine View.ALPHA with translation
 * properties from animation2, and the extension helpers set durations, delays, interpolators and
 * listeners. Several delayed fade-ins act in their resume callback: some reset play time, others
 * set the target back to its starting values. Two toolbar sequences change the navigation icon
 * when their fade-out ends, then fade back in after a delay tied to a timing constant.
 * getTransitionType maps a pair of playback states to an integer code.
 */
package io.moreless.tide2.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.Toolbar
import io.moreless.tide.timer.model.TimerState as PlaybackState
import io.moreless.tide2.R
import io.moreless.tide2.common.animation2.TranslateXRelativeProperty
import io.moreless.tide2.common.animation2.TranslateYDpProperty
import io.moreless.tide2.common.animation2.TranslateYRelativeProperty
import io.moreless.tide2.common.animation2.TranslateYRelativeProperty2
import io.moreless.tide2.extension.AnimatorCallbacks
import io.moreless.tide2.extension.animation.together as animateTogether
import io.moreless.tide2.extension.animation.findTarget
import io.moreless.tide2.extension.animation.repeat
import io.moreless.tide2.extension.animation.rewind
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withInterpolator
import io.moreless.tide2.extension.animation.withListeners
import io.moreless.tide2.extension.animation.withStartDelay
import java.util.concurrent.TimeUnit

/**
 * 渐变动画创建器
 */
object FadeAnimations {

    /**
     * Timing constants in milliseconds: ONE_SECOND_DELAY is 1000, while FADE_IN_DELAY and
     * LONG_DELAY are both 2000. They set how long after its fade-out begins each toolbar sequence
     * starts fading back in.
     */
    private val ONE_SECOND_DELAY = TimeUnit.SECONDS.toMillis(1)
    private val FADE_IN_DELAY = TimeUnit.SECONDS.toMillis(2)
    private val LONG_DELAY = TimeUnit.SECONDS.toMillis(2)

    var fadeDuration = 500L
        private set

    var transitionDuration = 500L
        private set

    /**
     * Converting milliseconds to milliseconds leaves 750 unchanged. The value serves as the
     * duration in createSlideInFade and as the start delay in createSlowFadeIn.
     */
    private val SLOW_DURATION = TimeUnit.MILLISECONDS.toMillis(750)

    /**
     * 延迟淡入动画，开始时重置播放进度
     */
    fun createFadeIn(): ObjectAnimator {
        // Alpha goes from 0 to 1 over 500 ms after a 500 ms delay, so the view is fully visible 1
        // s after start. The resume callback sets currentPlayTime to 0, so a paused and resumed
        // run starts again from alpha 0.
        return ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f)
            .setDuration(500)
            .withStartDelay(500, TimeUnit.MILLISECONDS)
            .withListeners(onResume = {
                (it as ObjectAnimator).currentPlayTime = 0
            }) as ObjectAnimator
    }

    /**
     * 滑入淡入动画 - 从上方滑入并淡入
     */
    fun createSlideInFade(): AnimatorSet {
        // Translation goes from -1 to 0 in TranslateYRelativeProperty units while alpha goes from
        // 0 to 1. Both run for 750 ms under the accelerate-decelerate interpolator set on the
        // whole group.
        return animateTogether(
            ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, -1f, 0f),
            ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f)
        )
            .setDuration(SLOW_DURATION)
            .withInterpolator(AccelerateDecelerateInterpolator()) as AnimatorSet
    }

    /**
     * 淡出动画
     */
    fun createFadeOut(
        duration: Long
    ): ObjectAnimator {
        // Fades from 1 to 0 over the caller's duration, with no delay and the default
        // interpolator.
        return ObjectAnimator.ofFloat(
            null, View.ALPHA, 1f, 0f
        ).setDuration(duration)
    }

    /**
     * 延迟淡入动画，开始时重置播放进度
     */
    fun createFadeInWithDelay(
        delay: Long,
        delayUnit: TimeUnit
    ): ObjectAnimator {
        // The fade lasts 300 ms after the caller's delay. For example, a delay of 750 ms means the
        // view is fully visible at 1050 ms. Adding AnimatorCallbacks directly has the same effect
        // as withListeners elsewhere: on resume, play time goes back to 0.
        return (ObjectAnimator.ofFloat(
            null, View.ALPHA, 0f, 1f
        ).setDuration(300)
            .withStartDelay(delay, delayUnit) as ObjectAnimator)
            .apply {
                addListener(AnimatorCallbacks(resumeCallback = {
                    (it as ObjectAnimator).currentPlayTime = 0
                }))
            }
    }

    /**
     * 延迟淡入动画，开始时重置播放进度
     */
    fun createFadeInDelayed(
    ): ObjectAnimator {
        // Sets a 250 ms fade after a 750 ms delay, so it completes exactly 1 s after start.
        return ObjectAnimator.ofFloat(
            null, View.ALPHA, 0f, 1f
        ).withDuration(250, TimeUnit.MILLISECONDS)
            .withStartDelay(750, TimeUnit.MILLISECONDS)
            .withListeners(onResume = {
                (it as ObjectAnimator).currentPlayTime = 0
            }) as ObjectAnimator
    }

    /**
     * 慢速延迟淡入动画
     */
    fun createSlowFadeIn(): Animator {
        // Passes SLOW_DURATION as the delay rather than the duration, so this is a 750 ms wait
        // followed by a 300 ms fade.
        return createFadeInWithDelay(SLOW_DURATION, TimeUnit.MILLISECONDS)
    }

    /**
     * 持续上下浮动动画
     */
    fun createPulseAnimation(): ObjectAnimator {
        // The five keyframes are spaced evenly over 5333 ms: 0, down 12 dp, 0, up 12 dp, 0. Each
        // quarter takes about 1333 ms. Because the path ends where it begins, RESTART loops
        // without a jump. With an infinite repeat count, it runs until the caller cancels it.
        val animator = ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 0f, 12f, 0f, -12f, 0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 5333
        animator.repeatMode = ObjectAnimator.RESTART
        animator.repeatCount = ObjectAnimator.INFINITE
        return animator
    }

    /**
     * 获取动画类型
     * @return 0: normal, 1: still -> still, 2: still->not still, 3: not still->still
     */
    fun getTransitionType(state: PlaybackState, oldState: PlaybackState): Int {
        // Branches are checked in order. Both IDLE gives 1, leaving IDLE gives 2, entering IDLE
        // gives 3, and any pair without IDLE falls to 0. For example, oldState IDLE with a
        // non-IDLE state returns 2.
        return when {
            state == PlaybackState.IDLE && oldState == PlaybackState.IDLE -> 1
            state != PlaybackState.IDLE && oldState == PlaybackState.IDLE -> 2
            state == PlaybackState.IDLE && oldState != PlaybackState.IDLE -> 3
            else -> 0
        }
    }

    /**
     * 先轻微上移，再下滑并淡出
     */
    fun createBounceAnimation(): Animator {
        // With only one value given, the translation starts from the target's current position and
        // moves to -0.5 in 100 ms.
        val scaleDown = ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, -0.5f)
            .setDuration(100)

        // Alpha goes from 1 to 0 while translation moves from wherever the first step left it to
        // 2, both over 300 ms.
        val fadeOutAndSlide = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 2f)
            )
            duration = 300
            interpolator = androidx.interpolator.view.animation.FastOutLinearInInterpolator()
        }

        // Total time is 200 ms delay, plus 100 ms rise, plus 300 ms fade and slide, which comes to
        // 600 ms.
        return AnimatorSet().apply {
            playSequentially(scaleDown, fadeOutAndSlide)
            startDelay = 200
        }
    }

    /**
     * 从下方上滑并淡入，开始时回到起点
     */
    fun createSlideUpFadeIn(): Animator {
        // Alpha and translation from 2 to 0 run in parallel for 500 ms after a 500 ms delay, so
        // the view settles 1 s after start.
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 2f, 0f)
            )
            duration = 500
            startDelay = 500
            interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
            addListener(AnimatorCallbacks(resumeCallback = {
                it.rewind()
            }))
        }
    }

    /**
     * 混合动画 - 淡入和上移同时进行
     */
    fun createCrossFade(): Animator {
        // Alpha starts at 0.3 instead of 0, so the target never becomes fully invisible. There is
        // no start delay.
        val slideUp = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 2f, 0f),
                ObjectAnimator.ofFloat(null, View.ALPHA, 0.3f, 1f)
            )
        }
        slideUp.withDuration(500, TimeUnit.MILLISECONDS)
        slideUp.withInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())

        return slideUp
    }

    /**
     * 淡出后再淡入到指定透明度，淡出结束时移除工具栏导航图标
     */
    fun fadeTo(alpha: Float): AnimatorSet {
        // The single-value fade runs from the current alpha to 0 in 300 ms. Its end callback uses
        // a safe cast, so the icon is cleared only when the target is a Toolbar.
        val fadeOut = ObjectAnimator.ofFloat(null, View.ALPHA, 0f)
            .setDuration(300)
            .apply {
                addListener(AnimatorCallbacks(endCallback = {
                    (it.findTarget() as? Toolbar)?.navigationIcon = null
                }))
            }

        // The delay is 2000 - 300 = 1700 ms. Fade-back therefore begins 2000 ms after fade-out
        // starts and reaches the requested alpha at 2300 ms.
        val fadeBack = ObjectAnimator.ofFloat(null, View.ALPHA, alpha)
            .setDuration(300)
            .withStartDelay(FADE_IN_DELAY - fadeOut.duration, TimeUnit.MILLISECONDS)

        return AnimatorSet().apply {
            playSequentially(fadeOut, fadeBack)
        }
    }

    /**
     * 淡出后再淡入，淡出结束时将工具栏导航图标换成关闭图标
     */
    fun createFadeInDialog(
    ): AnimatorSet {
        // Same shape as fadeTo, but the end callback puts the close icon on a Toolbar target
        // instead of removing the icon.
        val fadeOut = ObjectAnimator.ofFloat(null, View.ALPHA, 0f)
            .setDuration(300)
            .apply {
                addListener(AnimatorCallbacks(endCallback = {
                    (it.findTarget() as? Toolbar)
                        ?.setNavigationIcon(R.drawable.ic_action_toolbar_close)
                }))
            }

        // The delay is 1000 - 300 = 700 ms, so fade-back starts 1 s after fade-out begins and
        // reaches alpha 1 at 1300 ms.
        val fadeBack = ObjectAnimator.ofFloat(null, View.ALPHA, 1f)
            .setDuration(300)
            .withStartDelay(ONE_SECOND_DELAY - fadeOut.duration, TimeUnit.MILLISECONDS)

        return AnimatorSet().apply {
            playSequentially(fadeOut, fadeBack)
        }
    }

    /**
     * 延迟一秒后上滑并淡入，开始时先隐藏目标
     */
    fun createFadeOutWithBounceAnimation(
    ): AnimatorSet {
        // Alpha goes from 0 to 1 while translation goes from 0.2 to 0 over 500 ms. On resume the
        // callback sets the target's alpha to 0, so a resumed run starts hidden.
        val fadeInSlide = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 0.2f, 0f)
            )
            addListener(AnimatorCallbacks(resumeCallback = {
                (it.findTarget() as View).alpha = 0f
            }))
            duration = 500
        }
        // Adds a 1 s delay, so the view is fully shown at 1.5 s.
        fadeInSlide.withStartDelay(1, TimeUnit.SECONDS)

        return fadeInSlide
    }

    fun createDelayedAnimator(): Animator {
        return GuideAnimations.fadeIn(500, TimeUnit.MILLISECONDS, 1, TimeUnit.SECONDS)
    }

    /**
     * Read-only access to LONG_DELAY, which is 2000 ms.
     */
    val longDelay: Long
        get() = LONG_DELAY

    /**
     * 控制按钮左右抖动动画，无限重复
     */
    fun createShakeSequence(): AnimatorSet {
        // One cycle takes five 120 ms steps plus a 400 ms pause, 1000 ms in all. Each step starts
        // where the previous one ended, with swings of -0.21, 0.17, -0.17 and 0.125 before
        // returning to 0, so the motion has no jumps.
        val set = AnimatorSet()
        val shakeLeft = ObjectAnimator.ofFloat(null, TranslateXRelativeProperty.INSTANCE, 0f, -0.21f)
        val shakeRight = ObjectAnimator.ofFloat(null, TranslateXRelativeProperty.INSTANCE, -0.21f, 0.17f)
        val shakeLeftSmaller = ObjectAnimator.ofFloat(null, TranslateXRelativeProperty.INSTANCE, 0.17f, -0.17f)
        val shakeRightSmaller = ObjectAnimator.ofFloat(null, TranslateXRelativeProperty.INSTANCE, -0.17f, 0.125f)
        val shakeToCenter = ObjectAnimator.ofFloat(null, TranslateXRelativeProperty.INSTANCE, 0.125f, 0f)
        val shakes = arrayOf(shakeLeft, shakeRight, shakeLeftSmaller, shakeRightSmaller, shakeToCenter)
        for (shake in shakes) {
            shake.withDuration(120, TimeUnit.MILLISECONDS)
            shake.interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
        }
        // 抖动结束后停顿 400ms 再重复
        set.playSequentially(
            *shakes,
            ValueAnimator.ofFloat(0f, 1f).setDuration(400)
        )
        set.repeat(ObjectAnimator.INFINITE)
        return set
    }

    /**
     * 从下方 32dp 处上移并淡入，可延迟开始
     */
    fun createSlideIn(delay: Long, unit: TimeUnit): Animator {
        // Alpha and a 32 dp rise run together for 400 ms, after the caller's delay.
        return animateTogether(
            ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
            ObjectAnimator.ofFloat(null, TranslateYDpProperty.INSTANCE, 32f, 0f)
        )
            .withDuration(400, TimeUnit.MILLISECONDS)
            .withStartDelay(delay, unit)
    }

    /**
     * 淡入带上移，开始时重置到起始位置并隐藏
     */
    fun fadeInWithOffset(): Animator {
        // Finishes 650 ms after start, from a 150 ms delay plus a 500 ms run. On resume the
        // callback puts the target back at offset 0.07 with alpha 0, matching the starting values
        // of both animators.
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty2, 0.07f, 0f)
            )
            duration = 500
            startDelay = 150
            interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
            addListener(AnimatorCallbacks(resumeCallback = {
                val target = it.findTarget() as View
                TranslateYRelativeProperty2.set(target, 0.07f)
                View.ALPHA.set(target, 0f)
            }))
        }
    }

    /**
     * 淡出带下移
     */
    fun fadeAndSlideOut(): AnimatorSet {
        // Reverses the 0.2 offset used by createFadeOutWithBounceAnimation, moving 0 to 0.2 while
        // alpha goes from 1 to 0 over 500 ms.
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(null, TranslateYRelativeProperty.INSTANCE, 0f, 0.2f)
            )
            duration = 500
            interpolator = androidx.interpolator.view.animation.FastOutLinearInInterpolator()
        }
    }

    /**
     * 下移淡出动画
     */
    fun fadeOutScaled(): Animator {
        // Moves 0 to 0.12 in 400 ms. fadeInScaled starts from 0.15 over 500 ms, so the two are not
        // exact mirrors.
        return animateTogether(
            ObjectAnimator.ofFloat(null, TranslateYRelativeProperty2, 0f, 0.12f),
            ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f)
        ).withDuration(400, TimeUnit.MILLISECONDS)
            .withInterpolator(androidx.interpolator.view.animation.FastOutLinearInInterpolator())
    }

    /**
     * 上移淡入动画，开始时先隐藏目标
     */
    fun fadeInScaled(): Animator {
        // The resume callback resets only alpha, using a safe cast, and leaves the translation
        // where it is.
        return animateTogether(
            ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f),
            ObjectAnimator.ofFloat(null, TranslateYRelativeProperty2, 0.15f, 0f)
        ).withDuration(500, TimeUnit.MILLISECONDS)
            .withInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
            .withListeners(onResume = {
                (it.findTarget() as? View)?.alpha = 0f
            })
    }
}

/*
 * Plays a sequence of Drawables frame by frame, each shown for its own duration in milliseconds.
 * The caller drives it each tick: update() advances the frame index by wall-clock time, and
 * draw(Canvas) paints the current frame into the bounds given by setBounds. Frames are drawn only
 * while playing, and update() advances only while both playing and enabled. Construction leaves
 * both false, so start() or restart() must be called first. At the end of each pass the
 * AnimationListener is notified, the index returns to the first frame, and a non-looping animation
 * stops playing.
 */
package com.brivira.farmTD32014.widget;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivira.farmTD32014.game.GameEngine;

/**
 * 帧动画类
 *
 * 功能：
 * 1. 从资源 ID 数组创建动画
 * 2. 从 Drawable 数组创建动画（第二、第三个构造函数）
 * 3. 支持播放控制（播放/暂停/重置）
 * 4. 支持完成回调（通过 setAnimationListener）
 * 5. 支持边界设置（setBounds）
 *
 * 核心绘制方法：draw()（绘制当前帧到画布）
 */
public final class FrameAnimation {

    /** 所有帧图片 */
    private Drawable frames[];

    /** 每帧的显示时长（毫秒） */
    private int frameDurations[];

    /** 当前帧索引 */
    private int frameIndex;

    /** 是否正在播放 */
    private boolean playing;

    /** 左边界 */
    private double left;

    /** 上边界 */
    private double top;

    /** 右边界 */
    private double right;

    /** 下边界 */
    private double bottom;

    /** 是否循环播放（false 时播放完一轮后停止） */
    private boolean loop;

    /** 上一帧时间 */
    private long lastFrameTime;

    /** 计时值 */
    private long startTime;

    /** 是否启用 */
    private boolean enabled;

    /** 动画完成回调 */
    private AnimationListener finishListener;

    /*
     * 从资源 ID 数组创建动画
     *
     * @params frameIds 所有帧图片资源 ID 数组
     * @params durations 每一帧的时间长度
     * @params engine 引擎
     * @params loop 是否循环播放
     */
    public FrameAnimation(int frameIds[], int durations[], GameEngine engine, boolean loop) {
        // Each frame is looked up through the engine by resource ID, so frameIds and durations
        // pair up by index and a non-null engine is required.
        Drawable drawables[] = new BitmapDrawable[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            drawables[i] = engine.getCachedDrawable(frameIds[i]);
        }

        this.frames = new Drawable[frameIds.length];
        this.frames = drawables;
        this.frameIndex = 0;
        this.lastFrameTime = System.currentTimeMillis();
        this.frameDurations = durations;
        this.startTime = 0L;
        this.playing = false;
        this.left = 0.0D;
        this.top = 0.0D;
        this.loop = loop;
    }

    /*
     * 从 Drawable 数组创建动画
     *
     * @params frameIds 帧资源 ID 数组（仅用于长度）
     * @params durations 帧时间长度
     * @params drawables Drawable 数组
     * @params loop 是否循环播放
     */
    public FrameAnimation(int frameIds[], int durations[], Drawable drawables[], boolean loop) {
        this.frames = new Drawable[frameIds.length];
        this.frames = drawables;
        this.frameIndex = 0;
        this.lastFrameTime = System.currentTimeMillis();
        this.frameDurations = durations;
        this.startTime = 0L;
        this.playing = false;
        this.left = 0.0D;
        this.top = 0.0D;
        this.loop = loop;
    }

    /*
     * 从 Drawable 数组创建动画，播放完一轮后停止
     *
     * @params drawables Drawable 数组
     * @params durations 帧时间长度
     */
    public FrameAnimation(Drawable drawables[], int durations[]) {
        this.frames = drawables;
        this.frameIndex = 0;
        this.lastFrameTime = System.currentTimeMillis();
        this.frameDurations = durations;
        this.startTime = 0L;
        this.playing = false;
        this.left = 0.0D;
        this.top = 0.0D;
        this.loop = false;
    }

    /*
     * 重置并重新开始播放
     */
    public final void restart() {
        this.frameIndex = 0;
        // Resetting the timestamp gives the first frame its full duration instead of counting the
        // time that passed while stopped.
        this.lastFrameTime = System.currentTimeMillis();
        this.startTime = 0L;
        this.playing = true;
        this.enabled = true;
    }

    /*
     * 设置绘制边界
     */
    public final void setBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    /*
     * 核心绘制方法：绘制当前帧到画布
     *
     * 右、下边界都不为 0 时先设置当前帧的边界，否则保持原有边界
     */
    public final void draw(Canvas canvas) {
        if (this.playing && this.frameIndex < this.frames.length) {
            if (this.bottom != 0.0 && this.right != 0.0) {
                // The double bounds are truncated to int, so a right edge of 10.7 becomes 10.
                this.frames[this.frameIndex].setBounds((int) this.left, (int) this.top,
                        (int) this.right, (int) this.bottom);
            }
            this.frames[this.frameIndex].draw(canvas);
        }
    }

    /*
     * 设置动画完成回调
     */
    public final void setAnimationListener(AnimationListener animationListener) {
        this.finishListener = animationListener;
    }

    /*
     * 设置是否循环播放
     */
    public final void setLooping(boolean loop) {
        this.loop = loop;
    }

    /*
     * 暂停动画
     */
    public final void pause() {
        // Only enabled is cleared, so draw() keeps painting the frozen current frame while
        // update() stops advancing it.
        this.enabled = false;
    }

    /*
     * 开始播放动画
     */
    public final void start() {
        // Unlike restart(), the index and timer are kept, so resuming after pause() may advance at
        // once if the pause outlasted the current frame's duration.
        this.playing = true;
        this.enabled = true;
    }

    /*
     * 更新动画帧
     *
     * 当前帧时长已到时切换到下一帧；一轮播放完成后，
     * 若 loop 为 false 则停止播放，调用完成回调并回到第一帧；暂停时停在当前帧
     */
    public final void update() {
        if (this.playing && this.enabled) {
            // At most one frame advances per call, and only once elapsed time strictly exceeds the
            // duration. With durations {100, 100}, a call 101 ms after start moves to frame 1, and
            // a call another 101 ms later moves to index 2.
            if (System.currentTimeMillis() - this.lastFrameTime > this.frameDurations[this.frameIndex]) {
                this.frameIndex++;
                this.lastFrameTime = System.currentTimeMillis();
            }
            // Reaching index 2 of two frames ends the pass in the same call, so the last frame has
            // its full duration. A looping animation keeps playing but still notifies the listener
            // on every pass.
            if (this.frameIndex >= this.frames.length) {
                if (!this.loop) {
                    this.playing = false;
                }
                if (this.finishListener != null) {
                    this.finishListener.onAnimationEnd();
                }
                // The index is reset after the listener runs, so a listener that calls start() on
                // a non-looping animation replays it from the first frame.
                this.frameIndex = 0;
            }
        }
    }

    /*
     * 重置动画到第一帧
     */
    public final void reset() {
        this.frameIndex = 0;
    }

    /*
     * 释放资源
     */
    public final void release() {
        // Once released, frames and durations are null, so draw() and update() must not be called
        // again.
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = null;
            }
            this.frames = null;
        }
        this.frameDurations = null;
    }

    /*
     * 获取所有帧图片
     *
     * @return Drawable 数组
     */
    public final Drawable[] getFrames() {
        return this.frames;
    }

    public final int[] getFrameDurations() {
        return this.frameDurations;
    }

    /*
     * 获取帧高度
     *
     * @return 帧高度
     */
    public final int getHeight() {
        // The size is taken from the first frame alone, and it is 0 once frames are released or
        // when that frame is null.
        if (this.frames != null && this.frames[0] != null) {
            return this.frames[0].getIntrinsicHeight();
        }
        return 0;
    }

    /*
     * 获取帧宽度
     *
     * @return 帧宽度
     */
    public final int getWidth() {
        if (this.frames != null && this.frames[0] != null) {
            return this.frames[0].getIntrinsicWidth();
        }
        return 0;
    }
}

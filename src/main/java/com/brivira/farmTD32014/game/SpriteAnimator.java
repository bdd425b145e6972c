/*
 * Flies a sprite toward a turret, plays a detonation pinned to it, and then resets or removes that
 * turret. begin() must run first: it sets state 1 and loads the looping sprite image and the
 * overlay animation. Each update() moves the sprite by a step scaled by frame time until it
 * reaches the target's edge. It then counts ten detonation updates and, on the next one, tears the
 * turret down. draw() paints the inherited image and then the overlay, mirrored by facing.
 */
package com.brivira.farmTD32014.game;

import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public final class SpriteAnimator extends Sprite2
{
  /**
   * Detonation countdown: 0 while flying or idle, 11 on arrival, decremented each update, and 1
   * triggers the teardown.
   */
  private int phase;
  private int state;
  private float startX;
  private float startY;
  private long duration;
  private Drawable animation;
  private Turret target;
  private Enemy spawner;

  public SpriteAnimator(GameEngine ge, Turret tower, Enemy spawner)
  {
    super(ge);
    this.target = tower;
    this.spawner = spawner;
  }

  public final void begin()
  {
    this.state = 1;
    switch (this.state)
    {
    case 1:
      AnimationDrawable frames = game.getCachedAnimation(R.anim.chopper_boss_arctic);
      frames.setOneShot(false);
      frames.setCallback(game.view);
      if (!frames.isRunning()) {frames.start();}
      this.setImage(frames);
      this.animation = game.getCachedAnimation(R.anim.boosexmaoyan);  // Firing blast
      this.duration = 1000000000L;
      break;
    }
  }

  public final void setPosition(float x, float y)
  {
    this.posX = x;
    this.posY = y;
    this.startX = x;
    this.startY = y;
  }

  public final void update(long frameTime)
  {
    if (this.phase > 1)
    {
      // Detonation phases
      if (this.phase == 11)
      {
        AnimationDrawable frames = (AnimationDrawable)game.game.getResources().getDrawable(R.anim.boosexplosion);  // Detonation
        if (!frames.isRunning())
        {
          frames.setCallback(game.view);
          frames.setOneShot(false);
          frames.start();
        }
        this.setImage(frames);
      }

      this.posX = target.centerX;
      this.posY = target.centerY;
      this.phase--;
    }
    else if (this.phase == 1)
    {
      // The raid count drops before the turret is reset with init(-1), in reset mode, or
      // removed.
      game.bossRaids--;
      if(game.game.turretResetMode){
      if(target!=null)
      target.init(-1);
      }else{
      if(target!=null)
      game.removeTurret(target);
      }
      this.phase = 0;
      this.state = 0;
    }
    else if (this.state == 1)
    {
      // Update position
      double dx = this.posX - this.target.centerX;
      double dy = this.posY - this.target.centerY;
      double dist = Math.sqrt(dx * dx + dy * dy);  // Distance to travel
      // atan2 gives the target-to-sprite angle in radians, 360/2π converts it to degrees, and the
      // +90 makes sin of the bearing equal dx/dist and cos equal -dy/dist for the step below.
      float bearing = 90 + (float)(360 * Math.atan2(dy, dx) / 6.283185307179586);  // Direction to target
      double move = Math.atan2(-dy, -dx);  // Direction of movement
      // The target counts as to the right (facing 1) for directions in (-π/2, π/2]; otherwise
      // facing is -1, which draw() uses to mirror the overlay.
      if ((move >= 0 && move <= 1.5707963267948966) || (move < 0 && move > -1.5707963267948966)) {this.facing = 1;} else {this.facing = -1;}

      // Linear movement
      double factor = (game.spawnPerFrame * frameTime) / (double)this.duration;

      // Close enough?
      if ((game.cellWidth2 * factor) > dist - (target.targetSize / 2))
      {
        // The sprite arrives when this frame's step, cellWidth2 × factor with factor =
        // spawnPerFrame × frameTime / duration, exceeds the gap to the target's edge. With
        // cellWidth2 40 and factor 0.5 the step is 20; at dist 30 and targetSize 24 the gap is 18,
        // so phase becomes 11 and the sprite does not move.
        if (this.state == 1)
        {
          this.phase = 11;  // Blast detonates!
        }
      }
      else  // Still got further to travel, so keep moving
      {
        // Convert from degrees to radians
        double radians = 0.017453292519943295 * bearing;

        // Move along vector

        this.posX -= Math.round(Math.sin(radians) * factor * game.cellWidth2);
        // Each axis is rounded, so a component under 0.5 leaves that axis still this frame. With
        // the target straight to the right the bearing is 270°, and sin gives -1, so posX grows by
        // the step.
        this.posY += Math.round(factor * Math.cos(radians) * game.cellHeight2);
      } 
    }
  }

  @Override
  public final void draw(Canvas canvas)
  {
    super.draw(canvas);
    if (drawMode != 3 && animation != null)
    {
      int top = (int)(this.posY + (this.anchorY * animation.getIntrinsicHeight()) - (animation.getIntrinsicHeight() / 2));
      int left = (int)(this.posX + (this.anchorX * animation.getIntrinsicWidth()) - (animation.getIntrinsicWidth() / 2));
      if (!((AnimationDrawable)animation).isRunning())
      {
        ((AnimationDrawable)animation).setCallback(game.view);
        ((AnimationDrawable)animation).setOneShot(false);
        ((AnimationDrawable)animation).start();
      }
      canvas.save();
      // facing -1 flips about the sprite position, and save/restore keeps the flip off later
      // drawing.
      canvas.scale(this.facing, 1.0f, this.posX, this.posY);
      animation.setBounds(left, top, left + animation.getIntrinsicWidth(), top + animation.getIntrinsicHeight());
      animation.draw(canvas);
      canvas.restore();
    }
  }

  public final void setTarget(Turret target)
  {
    this.target = target;
    // Zeroing phase cancels a detonation in progress; state is untouched, so a flying sprite heads
    // for the new target.
    phase = 0;
  }
}

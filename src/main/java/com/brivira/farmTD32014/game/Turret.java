/*
 * Drives one placed turret: it loads per-type, per-level, per-path stats and images, picks an
 * enemy each tick, steps a three-frame attack animation and launches bullets on the last frame.
 * setup or init calls upgrade, which fills range, damage, timing, tint and images and then calls
 * loadFrames. activate then registers the turret on its tile and sets state 1, which both
 * updateAttack and update require before doing any work. Each tick updateAttack chooses the
 * target, sets the facing flags, advances frameIndex by wall-clock time scaled by
 * af.spawnPerFrame, and calls attackTarget or fireAt, which take slots from the shared af.effects
 * pool through obtainBullet. update turns angle toward the target and runs a blinking burst
 * counter, while draw adds to activeTime and paints the range circle beneath the sprite.
 */
package com.brivira.farmTD32014.game;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.brivira.farmTD32014.widget.FrameAnimation;

import java.util.ArrayList;

/**
 * Holds one turret's stats, animation timers and targeting state. A type of -1 marks a seed:
 * upgrade gives it a seed animation instead of stats, and attackTarget, loadFrames and
 * updateAttack all return at once for it.
 */
public class Turret extends Sprite
{

    /**
     * Three attack images shown while angle is in (90, 270]. updateAttack fires when frameIndex
     * reaches their length, and fireAt and attackTarget scale bullet offsets by frames[0]'s size,
     * so this array must be loaded before any attack runs.
     */
    public Drawable frames[];
    /**
     * Three attack images for the other facing. Every set that loadFrames builds has the same
     * length as frames, and fireAt compares frameIndex against this length to decide whether to
     * switch the host state.
     */
    public Drawable reverseFrames[];
    /**
     * Per-shot damage read from GameConfig.baseDamage, then raised by stored upgrades and by the
     * chapter match in upgrade. Calabash path 1 gives each of its two bullets half of it.
     */
    public double damage;
    /**
     * Damage that corn bullets use against enemy kinds 3, 6, 9, 11 and 19. upgrade first makes it
     * equal to damage, and multiplies it by 1.2 only when a corn turret is upgraded while it holds
     * a target.
     */
    public double boostedDamage;
    /**
     * Grid cell stored by setTile; activate passes this pair to af.setCell.
     */
    protected int tileX;
    protected int tileY;
    /**
     * Last af.gameTime tick at which attackTarget fired. setup, init, reset and an idle
     * updateAttack set it to gameTime - 1 so the next call passes the one-tick check. update
     * pushes it forward while the turret turns more than 120 degrees, which delays the next shot.
     */
    protected long lastAttackTime;
    /**
     * Search radius in scaled pixels, compared with the truncated integer distance to each enemy.
     * draw's circle uses innerRange instead.
     */
    public int range;
    /**
     * Displayed radius: one table unit smaller than range before scaling, and truncated to a whole
     * number in upgrade.
     */
    public double innerRange;
    /**
     * Set per type in upgrade: 2e8, 5e8, 1.5e9 and 2e9 for types 0 to 3.
     */
    public long cooldown;
    public boolean selected;
    public boolean enabled;
    /**
     * 0 when angle is in [90, 270], otherwise 1; selects the vertical variant of each bullet spawn
     * offset.
     */
    public int verticalFacing;
    /**
     * 0 when angle is in [0, 180], otherwise 1; selects the left or right mirror of each spawn
     * offset.
     */
    public int horizontalFacing;
    public boolean showRange;
    /**
     * Enemy chosen by the latest updateAttack, or null. update aims at it, and the corn and tomato
     * branches of attackTarget read this field rather than their argument.
     */
    private Enemy target;
    /**
     * Two idle images: index 1 is shown for angles in [90, 270] and index 0 otherwise, as
     * resetFrame does. loadFrames writes both slots in place, so the array object is kept for the
     * turret's whole life.
     */
    private Drawable baseFrames[];
    /**
     * Animation step counted from 1. updateAttack raises it up to frames.length, which is the
     * firing step, and the next step restores the idle image.
     */
    private int frameIndex;
    /**
     * Time for one attack frame: frameTotal divided by frames.length with integer division, so a
     * period of 1000 over 3 frames gives 333.
     */
    private long frameInterval;
    /**
     * Upper bound on one frame slot. updateAttack uses the smaller of this and frameInterval,
     * which is 150 with the constructor's values.
     */
    public long frameDuration;
    /**
     * Wall-clock start of the current frame slot in updateAttack.
     */
    public long frameStart;
    /**
     * Overshoot carried from one frame slot into the next, so late ticks shorten the following
     * slot instead of losing time.
     */
    public long pauseElapsed;
    /**
     * Overshoot past the last full attack period, measured by advanceFrame and subtracted from
     * frameTotal when testing for the next period.
     */
    public long elapsed;
    /**
     * Full attack period from GameConfig.ATTACK_PERIOD_TABLE, shortened by speed upgrades. Corn
     * path 2 also copies it into its bullet's life and the enemy's hold time.
     */
    public int frameTotal;
    /**
     * Wall-clock start of the current attack period, tested by advanceFrame and by the
     * end-of-cycle check in updateAttack.
     */
    public long lastFrameTime;
    private int fireLimit;
    private boolean reloading;
    /**
     * Set once updateAttack steps a frame; nothing in this class clears it.
     */
    public boolean attacking;
    private long idleTime;
    /**
     * Counts fireAt calls. The tomato multi-target branch zeroes it each step, and while it is
     * nonzero that turret skips the period reset and advanceFrame.
     */
    public int shotCount;
    private ArrayList bullets;
    private boolean visible;
    /**
     * Paint for the range circle drawn by draw.
     */
    private Paint rangePaint;
    /**
     * While set, update blinks the burst on a 100 ms tick until burstCount passes 2. upgrade
     * chooses the five-image effect over the three-image one when this is true.
     */
    public boolean burstActive;
    public int burstCount;
    /**
     * Countdown lowered by 10 on each 100 ms tick; blinking starts only after it reaches 0.
     */
    public int burstFade;
    public boolean burstVisible;
    public long lastBurstTime;
    /**
     * Effect images chosen by upgrade, which also resets effectFrameIndex to 0 and effectStartTime
     * to the current time.
     */
    public Drawable effectFrames[];
    public int effectFrameIndex;
    public long effectStartTime;
    /**
     * Non-looping four-step animation that upgrade builds and starts for a seed of type -1.
     */
    public FrameAnimation seedAnimation;
    /**
     * Two images whose colour filter upgrade picks from TNTnew.currentChapter.
     */
    public Drawable bonusFrames[];
    /**
     * Set by upgrade when the chapter place matches this type: place 0 with type 0, 1 with type 2,
     * 2 with type 1, 3 with type 3.
     */
    public boolean chapterBonus;
    /**
     * Wall-clock milliseconds counted by draw in extended mode, multiplied by af.spawnPerFrame;
     * upgrade sets it back to 0.
     */
    public long activeTime;
    /**
     * Time of the previous draw or upgrade, so each draw adds only the gap since then.
     */
    public long lastTickTime;
    /**
     * Set by the tomato multi-target branch when at least one enemy was handled on the current
     * step; if none was, that branch restores the idle image.
     */
    public boolean firing;
    public boolean built;
    public boolean ready;
    /**
     * While true, updateAttack returns at once and fireAt spawns nothing.
     */
    public boolean disabled;

    /**
     * Sets idle defaults only. The turret stays inert until setup or init calls upgrade, which
     * loads frames and stats, and activate sets state 1.
     */
    public Turret(GameEngine ge)
    {
        super(ge);
        selected = false;
        enabled = true;
        verticalFacing = 0;
        horizontalFacing = 0;
        showRange = false;
        baseFrames = new Drawable[2];
        frameIndex = 1;
        frameInterval = 150L;
        frameDuration = 150L;
        // Both timers start at construction, so the first interval tests measure from now instead
        // of from 0, which would trigger them at once.
        frameStart = System.currentTimeMillis();
        pauseElapsed = 0L;
        elapsed = 0L;
        frameTotal = 0;
        lastFrameTime = System.currentTimeMillis();
        fireLimit = 3;
        reloading = false;
        attacking = false;
        idleTime = 200L;
        shotCount = 0;
        bullets = new ArrayList();
        visible = true;
        rangePaint = new Paint();
        // Anti-aliasing of the range circle follows GameConfig.DEBUG_MODE.
        rangePaint.setAntiAlias(GameConfig.DEBUG_MODE);
        // Alpha 100 out of 255 keeps the red circle translucent, so the map and sprite stay
        // visible through it.
        rangePaint.setARGB(100, 255, 0, 0);
        // Path 0 is the default branch; setPath or setup can change it, and setup forces 0 for
        // level 1 or lower.
        pathIndex = 0;
    }

    /**
     * Euclidean distance truncated to an int: points 3 and 4 apart give 5, while a 1 by 1 diagonal
     * gives 1. Truncation favours the turret, so a target 99.9 away counts as inside a range of
     * 100.
     */
    public static int distance(float x1, float y1, float x2, float y2)
    {
        double dx = Math.abs(x1 - x2);
        double dy = Math.abs(y1 - y2);
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Launches one tomato bullet at a given enemy. Only updateAttack calls it, and only for type 3
     * at a path other than 0 and a level above 1. It reuses the bullet this turret already aims at
     * the same enemy, so calls on later frames retarget that bullet instead of stacking new ones.
     */
    private void fireAt(Enemy enemy)
    {
        if(disabled)
            return;
        // shotCount rises before the bullet is placed, which keeps advanceFrame and the period
        // reset off for this turret until the next multi-target step zeroes it.
        shotCount++;
        enemy.lockState = 1;
        TowerBullet bullet = null;
        // The search covers only the used part of the pool, indices below af.pathCount.
        for(int i = 0; i < af.pathCount; i++)
            if(af.effects[i].owner == this && af.effects[i].target == enemy)
            {
                bullet = af.effects[i];
                break;
            }

        // With no match, obtainBullet supplies a free or new slot.
        if(bullet == null)
            bullet = obtainBullet();
        // Offsets below are written for an 80-pixel frame: a 120-pixel-tall frame gives
        // scaleHeight 1.5, so an offset of 20 becomes 30.
        float scaleHeight = (float)frames[0].getIntrinsicHeight() / 80F;
        float scaleWidth = (float)frames[0].getIntrinsicWidth() / 80F;
        bullet.setTarget(enemy);
        bullet.owner = this;
        // The enemy stores the lock time and the bullet, so it can find the bullet that holds it.
        enemy.setLockTime(System.currentTimeMillis());
        enemy.setBullet(bullet);
        // Each path sets its own bullet type and link. Path 1 calls linkTurret with bullet type 2,
        // path 2 calls bindTurret with bullet type 3, and both place the bullet by the two facing
        // flags.
        switch(pathIndex)
        {
        case 0:
            if(level == 1)
                bullet.setPosition(posX - 0.0F, posY + 0.0F);
            else
                bullet.setPosition((posX - 13F) + 0.0F, (posY + 23F) + 0.0F);
            break;

        case 1:
            enemy.linkTurret(this);
            bullet.setType(2);
            bullet.state = 1;
            // The outer switch picks the vertical facing and the inner switch mirrors the x
            // offset. For example, horizontalFacing 1 adds 10 times scaleWidth instead of
            // subtracting it.
            switch(verticalFacing)
            {
            case 0:
                switch(horizontalFacing)
                {
                case 0:
                    bullet.setPosition((posX - scaleWidth * 10F) + 0.0F, (posY - scaleHeight * 20F) + 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX + scaleWidth * 10F) - 0.0F, (posY - scaleHeight * 20F) + 0.0F);
                    break;
                }
                break;

            case 1:
                switch(horizontalFacing)
                {
                case 0:
                    bullet.setPosition((posX - scaleWidth * 10F) + 0.0F, (posY - scaleHeight * 23F) + 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX + scaleWidth * 10F) - 0.0F, (posY - scaleHeight * 23F) + 0.0F);
                    break;
                }
                break;
            }
            break;

        case 2:
            bullet.setType(3);
            bullet.state = 1;
            enemy.bindTurret(this);
            switch(verticalFacing)
            {
            case 0:
                switch(horizontalFacing)
                {
                case 0:
                    bullet.setPosition((posX - scaleWidth * 10F) + 0.0F, (posY - scaleHeight * 25F) + 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX + scaleWidth * 10F) - 0.0F, (posY - scaleHeight * 25F) + 0.0F);
                    break;
                }
                break;

            case 1:
                switch(horizontalFacing)
                {
                case 0:
                    // Path 2 facing down spawns below the turret and uses unequal side offsets, 20
                    // on the left and 25 on the right.
                    bullet.setPosition((posX - scaleWidth * 20F) + 0.0F, (posY + scaleHeight * 30F) - 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX + scaleWidth * 25F) - 0.0F, (posY + scaleHeight * 30F) - 0.0F);
                    break;
                }
                break;
            }
            break;
        }
        // Damage is written last, so a reused bullet also picks up the turret's current damage.
        bullet.damage = damage;
        // The host state changes only when frameIndex equals the frame count, which is the firing
        // step. With three frames, only the call made at frameIndex 3 reaches the switch below.
        if(frameIndex != reverseFrames.length)
            return;
        switch(pathIndex)
        {
        case 1:
            af.setHostState(af.game.stateTomato2);
            break;

        case 2:
            af.setHostState(af.game.stateTomato3);
            break;
        }
    }

    /**
     * Fires the normal attack at enemy at most once per af.gameTime tick. It picks bullet type,
     * damage split, spawn offset, host state and message by type and path. updateAttack calls it
     * with target on the last attack frame.
     */
    private void attackTarget(Enemy enemy)
    {
        if(type == -1)
            return;
        if(enemy == null)
            return;
        // Fewer than one tick since the last shot means no shot; setup and reset leave a one-tick
        // gap, so the first call fires.
        if(af.gameTime - lastAttackTime < 1)
            return;
        if(enemy.dying)
            return;
        // Any missed ticks are consumed at once: with lastAttackTime 10 and gameTime 14, shots is
        // 4 and lastAttackTime becomes 14, but only one volley is fired.
        int shots = (int)((af.gameTime - lastAttackTime) / 1);
        lastAttackTime += shots * 1L;
        // Same 80-pixel scaling as in fireAt.
        float scaleHeight = (float)frames[0].getIntrinsicHeight() / 80F;
        float scaleWidth = (float)frames[0].getIntrinsicWidth() / 80F;
        switch(type)
        {
        case 0:
            switch(pathIndex)
            {
            case 0:
            {
                // Calabash path 0 sends one full-damage bullet of type 0 from a facing-dependent
                // point beside the turret.
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                bullet.damage = damage;
                af.setHostState(af.game.stateCalabash1);
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 20F) + 0.0F, (posY - scaleHeight * 15F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 20F) - 0.0F, (posY - scaleHeight * 15F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 10F) + 0.0F, (posY + scaleHeight * 25F) - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 10F) - 0.0F, (posY + scaleHeight * 25F) - 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(0);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                // A frame interval of 1 makes the bullet's own animation step as quickly as its
                // timer allows.
                bullet.setFrameInterval(1L);
                // Each calabash shot posts message 15 with the game's messageValue converted to
                // text.
                af.postMessage(15, (new StringBuilder(String.valueOf(af.game.messageValue))).toString());
                break;
            }

            case 1:
            {
                // Calabash path 1 splits the shot into two bullets, types 14 and 15, each with
                // half damage: damage 30 gives two bullets of 15.
                af.setHostState(af.game.stateCalabash2);
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                bullet.damage = damage / 2D;
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 25F) + 0.0F, (posY + 0.0F) - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 25F) - 0.0F, (posY + 0.0F) - 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 12F) + 0.0F, (posY + scaleHeight * 22F) - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 12F) - 0.0F, (posY + scaleHeight * 22F) - 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(14);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                bullet.setFrameInterval(1L);
                // The second bullet starts from a different point, above the first when facing up.
                TowerBullet bullet2 = obtainBullet();
                bullet2.setTarget(enemy);
                bullet2.damage = damage / 2D;
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet2.setPosition((posX - scaleWidth * 17F) + 0.0F, (posY - scaleHeight * 20F) + 0.0F);
                        break;

                    case 1:
                        bullet2.setPosition((posX + scaleWidth * 17F) - 0.0F, (posY - scaleHeight * 20F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet2.setPosition((posX - scaleWidth * 8F) + 0.0F, (posY - scaleHeight * 8F) + 0.0F);
                        break;

                    case 1:
                        bullet2.setPosition((posX + scaleWidth * 8F) - 0.0F, (posY - scaleHeight * 8F) + 0.0F);
                        break;
                    }
                    break;
                }
                bullet2.setType(15);
                bullet2.state = 1;
                bullet2.rotation = 0.0F;
                bullet2.setFrameInterval(1L);
                if(enemy != null)
                    af.postMessage(15, (new StringBuilder(String.valueOf(af.game.messageValue))).toString());
                break;
            }

            case 2:
            {
                // Calabash path 2 sends one full-damage bullet of type 8.
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                af.setHostState(af.game.stateCalabash3);
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 22F) + 0.0F, (posY - scaleHeight * 18F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 22F) - 0.0F, (posY - scaleHeight * 18F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 12F) + 0.0F, (posY + scaleHeight * 12F) - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 12F) - 0.0F, (posY + scaleHeight * 12F) - 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(8);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                bullet.setFrameInterval(1L);
                bullet.damage = damage;
                af.postMessage(15, (new StringBuilder(String.valueOf(af.game.messageValue))).toString());
                break;
            }
            }
            break;

        case 1:
            switch(pathIndex)
            {
            case 0:
            {
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                // Corn checks the target field, not the enemy argument; updateAttack passes target
                // here, so both are the same enemy. Kinds 3, 6, 9, 11 and 19 get boostedDamage.
                if(target.kind == 3 || target.kind == 6 || target.kind == 9 || target.kind == 11 || target.kind == 19)
                    bullet.damage = boostedDamage;
                else
                    bullet.damage = damage;
                af.setHostState(af.game.stateCorn1);
                // Corn path 0 spawns exactly at the turret's centre, whatever the facing.
                bullet.setPosition(posX - 0.0F, posY - 0.0F);
                bullet.setType(6);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                bullet.setFrameInterval(1L);
                break;
            }

            case 1:
            {
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                if(target.kind == 3 || target.kind == 6 || target.kind == 9 || target.kind == 11 || target.kind == 19)
                    bullet.damage = boostedDamage;
                else
                    bullet.damage = damage;
                af.setHostState(af.game.stateCorn2);
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        // Corn path 1 raises the spawn point only when verticalFacing is 0; facing
                        // down it spawns at the centre.
                        bullet.setPosition((posX - 0.0F) + 0.0F, (posY - scaleHeight * 15F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + 0.0F) - 0.0F, (posY - scaleHeight * 15F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - 0.0F) - 0.0F, posY - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition(posX + 0.0F, posY - 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(10);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                bullet.setFrameInterval(1L);
                af.postMessage(15, (new StringBuilder(String.valueOf(af.game.messageValue))).toString());
                break;
            }

            case 2:
            {
                TowerBullet bullet = obtainBullet();
                // Owner is set before targeting here, so the bullet knows its turret when its life
                // is copied from frameTotal below.
                bullet.owner = this;
                bullet.setTarget(enemy);
                if(target.kind == 3 || target.kind == 6 || target.kind == 9 || target.kind == 11 || target.kind == 19)
                    bullet.damage = boostedDamage;
                else
                    bullet.damage = damage;
                // The bullet lasts one full attack period, and the enemy's hold time is set to the
                // same value.
                bullet.lifeRemaining = frameTotal;
                enemy.holdTime = frameTotal;
                bullet.setPosition((posX - 0.0F) + 0.0F, (posY - scaleHeight * 22F) + 0.0F);
                bullet.setType(9);
                bullet.state = 1;
                bullet.rotation = 0.0F;
                bullet.setFrameInterval(1L);
                af.setHostState(af.game.stateCorn3);
                break;
            }
            }
            break;

        case 2:
            switch(pathIndex)
            {
            case 0:
            {
                // Peanut bullets use types 11, 12 and 13 for paths 0 to 2, all with full damage.
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                bullet.damage = damage;
                af.setHostState(af.game.statePeanut1);
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        // The y offset of 15 here is not scaled by frame height, unlike the x
                        // offset.
                        bullet.setPosition((posX - scaleWidth * 23F) + 0.0F, (posY - 15F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 23F) - 0.0F, (posY - 15F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 11F) + 0.0F, (posY + scaleHeight * 27F) - 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 11F) - 0.0F, (posY + scaleHeight * 27F) - 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(11);
                bullet.state = 1;
                bullet.setFrameInterval(1L);
                break;
            }

            case 1:
            {
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                bullet.damage = damage;
                af.setHostState(af.game.statePeanut2);
                switch(verticalFacing)
                {
                case 0:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 18F) + 0.0F, (posY - scaleHeight * 24F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 18F) - 0.0F, (posY - scaleHeight * 24F) + 0.0F);
                        break;
                    }
                    break;

                case 1:
                    switch(horizontalFacing)
                    {
                    case 0:
                        bullet.setPosition((posX - scaleWidth * 22F) + 0.0F, (posY - scaleHeight * 7F) + 0.0F);
                        break;

                    case 1:
                        bullet.setPosition((posX + scaleWidth * 22F) - 0.0F, (posY - scaleHeight * 7F) + 0.0F);
                        break;
                    }
                    break;
                }
                bullet.setType(12);
                bullet.state = 1;
                bullet.setFrameInterval(1L);
                break;
            }

            case 2:
            {
                TowerBullet bullet = obtainBullet();
                bullet.setTarget(enemy);
                bullet.damage = damage;
                af.setHostState(af.game.statePeanut3);
                // Peanut path 2 ignores horizontalFacing and uses fixed, unscaled offsets.
                if(verticalFacing == 0)
                    bullet.setPosition(posX + 12F, posY + 6F);
                else
                    bullet.setPosition(posX - 20F, posY + 10F);
                bullet.setType(13);
                bullet.state = 1;
                bullet.setFrameInterval(1L);
                break;
            }
            }
            break;

        case 3:
        {
            // Tomato paths other than 0 at level 2 or above are fired through fireAt, so this
            // branch does nothing for them.
            if(pathIndex != 0 && level > 1)
                break;
            TowerBullet bullet = null;
            int i;
            // Reuses the bullet this turret already aims at the current target before taking a new
            // slot.
            for(i = 0; i < af.pathCount; i++)
                if(af.effects[i].owner == this && af.effects[i].target == target)
                {
                    bullet = af.effects[i];
                    break;
                }

            if(bullet == null)
                bullet = obtainBullet();
            bullet.setTarget(enemy);
            bullet.damage = damage;
            // The tomato x offsets flip sign compared with the other types: horizontalFacing 0
            // adds to posX here.
            af.setHostState(af.game.stateTomato1);
            switch(verticalFacing)
            {
            case 0:
                switch(horizontalFacing)
                {
                case 0:
                    bullet.setPosition((posX + scaleWidth * 6F) - 0.0F, (posY - scaleHeight * 4F) + 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX - scaleWidth * 6F) + 0.0F, (posY - scaleHeight * 4F) + 0.0F);
                    break;
                }
                break;

            case 1:
                switch(horizontalFacing)
                {
                case 0:
                    bullet.setPosition((posX + scaleWidth * 2.0F) - 0.0F, (posY - scaleHeight * 7F) + 0.0F);
                    break;

                case 1:
                    bullet.setPosition((posX - scaleWidth * 2.0F) + 0.0F, (posY - scaleHeight * 7F) + 0.0F);
                    break;
                }
                break;
            }
            bullet.setType(4);
            bullet.state = 1;
            break;
        }
        }
    }

    // Reuses an inactive bullet slot, otherwise appends a bullet at the end of the pool
    private TowerBullet obtainBullet()
    {
        // A slot below pathCount whose state is not 1 is cleared with reset() and replaced by a
        // new bullet owned by this turret; pathCount does not change.
        for(int i = 0; i < af.pathCount; i++)
            if(af.effects[i].state == 1)
                continue;
            else
            {
                (af.effects[i]).reset();
                af.effects[i] = null;
                TowerBullet bullet = new TowerBullet(af, this);
                af.effects[i] = bullet;
                return bullet;
            }

        // With no free slot, the slot at pathCount is created if empty, marked in use, and
        // pathCount grows by one. af.effects needs room past pathCount, or the index throws.
        if(af.effects[af.pathCount] == null)
            af.effects[af.pathCount] = new TowerBullet(af, this);
        TowerBullet bullet1 = af.effects[af.pathCount];
        if(bullet1 != null)
        {
            bullet1.inUse = true;
            af.pathCount++;
        } else
        {
            bullet1 = af.effects[af.pathCount];
            bullet1.inUse = true;
            af.pathCount++;
        }
        // Ownership is set on the appended bullet, so reuse searches in fireAt and attackTarget
        // can match it.
        bullet1.owner = this;
        return bullet1;
    }

//正常攻击贴图
    private void loadFrames()
    {
        // Fills frames, reverseFrames and both baseFrames slots from cached drawables chosen by
        // type, level and path. Level 1 ignores pathIndex, and at levels 2 and 3 the default
        // branch covers path 0. Any other level leaves the arrays as they were. upgrade calls it
        // before updateAttack and resetFrame read the arrays.
        Drawable tempFrames[] = null;
        if(type == -1)
            return;
        switch(type)
        {
        case 0:
            if(level == 1)
            {
                frames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_2_4)
                });
                reverseFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_1_4)
                });
                tempFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_2_1)  //baseFrames 基础形象   reverseFrames 反转形象
                });
                // Slot 0 takes the idle image from the reverse set and slot 1 the one from the
                // frames set, matching resetFrame's angle test.
                baseFrames[0] = tempFrames[0];
                baseFrames[1] = tempFrames[1];
            }
            else
            if(level == 2)
            {
                // Path numbers map to image sets that differ by type. Calabash path 1 uses the 2_1
                // set, while corn path 1 uses 2_3, as its branch below shows.
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            }
            else
            if(level == 3)
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            break; //葫芦

        case 1:
            if(level == 1)
            {
                frames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_2_4)
                });
                reverseFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_1_4)
                });
                tempFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_2_1)
                });
                baseFrames[0] = tempFrames[0];
                baseFrames[1] = tempFrames[1];
            }
            else
            if(level == 2)
            {
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            }
            else
            if(level == 3)
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_4)
                    });
                    // Both idle slots hold the same image here, so this corn branch looks the same
                    // at either facing when idle.
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            break; //玉米

        case 2:
            if(level == 1)
            {
                frames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_2_4)
                });
                reverseFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_1_4)
                });
                tempFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_2_1)
                });
                baseFrames[0] = tempFrames[0];
                baseFrames[1] = tempFrames[1];
            }
            else
            if(level == 2)
            {
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            }
            else
            if(level == 3)
                switch(pathIndex)
                {
                case 1:
                    // frames and reverseFrames hold the same three images here, and both idle
                    // slots hold one image, so this peanut branch does not change with facing.
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            break; //花生

        case 3:
            if(level == 1)
            {
                frames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_2_4)
                });
                reverseFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_1_4)
                });
                tempFrames = (new Drawable[] {
                    af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_2_1)
                });
                baseFrames[0] = tempFrames[0];
                baseFrames[1] = tempFrames[1];
            }
            else
            if(level == 2)
            {
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            }
            else
            if(level == 3)
                switch(pathIndex)
                {
                case 1:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                case 2:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;

                default:
                    frames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_2_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_2_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_2_4)
                    });
                    reverseFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_1_2), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_1_3), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_1_4)
                    });
                    tempFrames = (new Drawable[] {
                        af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_1_1), af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_2_1)
                    });
                    baseFrames[0] = tempFrames[0];
                    baseFrames[1] = tempFrames[1];
                    break;
                }
            break; //番茄

        default:
            break;
        }
    }

    public final int getFrameIndex()
    {
        return frameIndex;
    }

    public final void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
    }

    /**
     * Only stores the path. Range, damage and frames change only when upgrade runs next.
     */
    public final void setPath(int pathIndex)
    {
        this.pathIndex = pathIndex;
    }

    public final void setTile(int tileX, int tileY)
    {
        // The third argument is integer arithmetic: screenHeight 960 gives 14, and anything below 69
        // gives 0.
        super.setTile(tileX, tileY, GameConfig.screenHeight * 7 / 480);
        this.tileX = tileX;
        this.tileY = tileY;
    }

    /**
     * Per tick: advances the burst blink, then, for an active turret with a target, turns angle
     * toward it. Turns wider than 60 degrees are eased in proportion to elapsedTime.
     */
    public final void update(long elapsedTime)
    {
        if(type != -1)
        {
        }
        // Burst trace starting from count 0: after burstFade reaches 0, the ticks go visible
        // (count 1), hidden, visible (2), hidden, visible (3), and the burst stops while still
        // visible.
        if(burstActive)
            if(System.currentTimeMillis() - lastBurstTime > 100L)
            {
                lastBurstTime = System.currentTimeMillis();
                if(burstFade > 0)
                {
                    burstFade -= 10;
                    if(burstFade < 0)
                        burstFade = 0;
                } else
                {
                    if(!burstVisible)
                    {
                        burstVisible = true;
                        burstCount++;
                    } else
                    {
                        burstVisible = false;
                    }
                    if(burstCount > 2)
                        burstActive = false;
                }
            }
        // No turning without state 1 and a target; the burst above still runs.
        if(state != 1 || target == null)
            return;
        // angle towards the target in degrees
        float targetAngle = (float)((360D * Math.atan2(posY - target.centerY, posX - target.centerX)) / 6.283185307179586D) + 90F;
        // A gap over 180 becomes negative so the turn goes the short way round: angle 350 and
        // target 10 give 340, then -20.
        float dif = Math.abs(angle - targetAngle);
        if(dif > 180F)
            dif -= 360F;
        if(dif < -180F)
            dif += 360F;
        // Gaps of 60 degrees or less are applied in full, snapping to the target. For gaps over
        // 120, elapsedTime of 5e7 makes the factor 0.5: a gap of 150 becomes 37.5 when
        // spawnPerFrame is 1 and 75 when it is 2.
        if(dif > 60F && dif < 300F)
        {
            if(dif > 120F && dif < 240F)
            {
                // Turning this far also pushes back the next attack, so the turret does not fire
                // while still swinging round.
                lastAttackTime += elapsedTime;
                if(af.spawnPerFrame == 1)
                    dif = (dif * ((float)elapsedTime / 1.0E+008F)) / 2.0F;
                if(af.spawnPerFrame == 2)
                    dif *= (float)elapsedTime / 1.0E+008F;
            } else
            if(af.spawnPerFrame == 1)
                dif *= (float)elapsedTime / 1.0E+008F;
        }
        // Subtracting a negative gap adds to angle: 350 minus -20 gives 370, which the wrap below
        // turns into 10.
        if(angle - targetAngle > 0.0F)
            angle -= dif;
        else
            angle += dif;
        // Keeps angle in [0, 360) after one step; a single correction is enough because the step
        // is never more than 360.
        if(angle > 359F)
            angle -= 360F;
        if(angle < 0.0F)
            angle += 360F;
    }

    /**
     * Adds play time in extended mode, then draws the optional range circle and the sprite.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        // The circle is drawn with innerRange, truncated to an int, not with the search range.
        int rangeFlat = (int)innerRange;
        if(!af.paused)
        {
            if(af.game.extendedMode)
                activeTime += (System.currentTimeMillis() - lastTickTime) * af.spawnPerFrame;
        }
        // Updated even while paused, so time spent paused is never added to activeTime later.
        lastTickTime = System.currentTimeMillis();
        // The circle is painted before super.draw, so the sprite covers its centre.
        if(showRange)
            canvas.drawCircle(posX, posY, rangeFlat, rangePaint);
        super.draw(canvas);
    }

    /**
     * True for an active enemy closer than range whose path value stays below 1000000. These are
     * the same tests as updateAttack's search, minus the kind check, which its caller makes
     * separately.
     */
    public final boolean isInRange(Enemy target, int range)
    {
        return target.state == 1 && (float)distance(target.centerX, target.centerY, posX, posY) < (float)range && (target.pathPoints[3][0] - target.pathStep) * Enemy.STEP + target.pathOffset < 1000000;
    }

    public final int getPathIndex()
    {
        return pathIndex;
    }

    /**
     * Applies a level to the turret. It picks the effect images, then either builds the seed
     * animation for type -1 or recomputes range, damage, timing, idle image, frames, chapter bonus
     * and tint. It also records first builds and unlocks achievements. setup and init call it, and
     * it must run before updateAttack.
     */
    public final void upgrade(int level)
    {
        if(burstActive)
        {
            // Five burst images when burstActive, otherwise three level-up images; their index and
            // start time restart below.
            effectFrames = new Drawable[5];
            effectFrames[0] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.renpinbaofa1);
            effectFrames[1] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.renpinbaofa2);
            effectFrames[2] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.renpinbaofa3);
            effectFrames[3] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.renpinbaofa4);
            effectFrames[4] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.renpinbaofa5);
        } else
        {
            effectFrames = new Drawable[3];
            effectFrames[0] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.shengji1);
            effectFrames[1] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.shengji2);
            effectFrames[2] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.shengji3);
        }
        effectFrameIndex = 0;
        effectStartTime = System.currentTimeMillis();
        if(type == -1)
        {
            // Seed steps play images 1, 2, 1, 3, each for 200, for 800 in all, once. A seed keeps
            // its stored level.
            int id[] = {
                com.brivira.farmTD32014.game.R.drawable.zhongzi1, com.brivira.farmTD32014.game.R.drawable.zhongzi2, com.brivira.farmTD32014.game.R.drawable.zhongzi1, com.brivira.farmTD32014.game.R.drawable.zhongzi3
            };
            int dur[] = {
                200, 200, 200, 200
            };
            seedAnimation = new FrameAnimation(id, dur, af, false);
            seedAnimation.setLooping(false);
            seedAnimation.start();
        } else
        {
            // The new level must be 1 to 3, since every table below is indexed with level - 1.
            this.level = level;
            activeTime = 0L;
            lastTickTime = System.currentTimeMillis();
            // Range example: a table value of 100 with af.scale 1.5 gives range 150, and
            // innerRange (100 - 1) times 1.5 = 148.5, truncated to 148.
            range = (int)(GameConfig.ATTACK_RANGE_TABLE[type][this.level - 1][pathIndex] * af.scale);
            innerRange = (int)((GameConfig.ATTACK_RANGE_TABLE[type][this.level - 1][pathIndex] - 1.0F) * af.scale);
            // gridIndex numbers the seven level-and-path slots of one type: 1 for level 1, 2 to 4
            // for level 2 and 5 to 7 for level 3. Level 3 path 1, for example, is slot 6.
            int gridIndex = 1;
            switch(this.level)
            {
            case 1:
                gridIndex = 1;
                break;

            case 2:
                gridIndex = 2 + pathIndex;
                break;

            case 3:
                gridIndex = 5 + pathIndex;
                break;
            }
            chapterBonus = false;
            int chapterPlace = TNTnew.currentChapter;
            // In extended mode the chapter place is the chapter minus 4, and no first-build
            // records are written.
            if(af.game.extendedMode)
            {
                chapterPlace = TNTnew.currentChapter - 4;
            } else
            if(!af.game.achievementsLocked)
            {
                // Each type's first build clears its flag, saves a boolean preference and unlocks
                // achievement 5. The editor commits even if nothing was put.
                SharedPreferences.Editor editor = TNTnew.prefs.edit();
                switch(type)
                {
                case 0:
                    if(af.game.addHuLuTurret)
                    {
                        af.game.addHuLuTurret = false;
                        editor.putBoolean("addTurretHuLu", true);
                        af.game.unlockAchievement(5);
                    }
                    break;

                case 1:
                    if(af.game.addYuMiTurret)
                    {
                        af.game.addYuMiTurret = false;
                        editor.putBoolean("addTurretYuMi", true);
                        af.game.unlockAchievement(5);
                    }
                    break;

                case 2:
                    if(af.game.addHuaShengTurret)
                    {
                        af.game.addHuaShengTurret = false;
                        editor.putBoolean("addTurretHuaSheng", true);
                        af.game.unlockAchievement(5);
                    }
                    break;

                case 3:
                    if(af.game.addFanQieTurret)
                    {
                        af.game.addFanQieTurret = false;
                        editor.putBoolean("addTurretFanQie", true);
                        af.game.unlockAchievement(5);
                    }
                    break;
                }
                editor.commit();
            }
            // Sets chapterBonus when the chapter place matches this type; the damage boost further
            // below uses a different pairing.
            if(chapterPlace == 0 && type == 0)
                chapterBonus = true;
            else
            if(chapterPlace == 1 && type == 2)
                chapterBonus = true;
            else
            if(chapterPlace == 2 && type == 1)
                chapterBonus = true;
            else
            if(chapterPlace == 3 && type == 3)
                chapterBonus = true;
            bonusFrames = new Drawable[2];
            bonusFrames[0] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.bafu1);
            bonusFrames[1] = af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.bafu2);
            // Each bonus image loses its old filter, then gets a tint by chapter using the 4 by 5
            // ColorMatrix layout. Chapter 0 is unchanged, 1 lowers green by 127 and blue by 255, 2
            // lowers red by 255, 3 lowers blue by 255, and other chapters keep the identity
            // matrix.
            for(int i = 0; i < 2; i++)
            {
                bonusFrames[i].setColorFilter(null);
                ColorMatrix grayMatrix = new ColorMatrix();
                if(TNTnew.currentChapter == 0)
                    grayMatrix.set(new float[] {
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 
                        0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                    });
                if(TNTnew.currentChapter == 1)
                    grayMatrix.set(new float[] {
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, -127F, 
                        0.0F, 0.0F, 1.0F, 0.0F, -255F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                    });
                if(TNTnew.currentChapter == 2)
                    grayMatrix.set(new float[] {
                        1.0F, 0.0F, 0.0F, 0.0F, -255F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 
                        0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                    });
                if(TNTnew.currentChapter == 3)
                    grayMatrix.set(new float[] {
                        1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 
                        0.0F, 0.0F, 1.0F, 0.0F, -255F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
                    });
                bonusFrames[i].setColorFilter(new ColorMatrixColorFilter(grayMatrix));
            }

            SharedPreferences activityPrefs = GameEngine.activity.getPreferences(0);
            // Sets the idle image and cooldown by type. Any type value other than 1, 2 or 3 falls
            // into the calabash branch through the shared default.
            switch(type)
            {
            case 0:
            default:
                if(this.level == 1 || this.level == 0)
                {
                    setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_1_1_1_1));
                    if(!af.game.achievementsLocked);
                } else
                if(this.level == 2)
                {
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;
                    }
                } else
                if(this.level == 3)
                {
                    // Reaching level 3 unlocks achievements 1 to 4 for types 0 to 3 outside
                    // extended mode. The tomato branch also requires achievements to be unlocked.
                    if(!af.game.extendedMode)
                        af.game.unlockAchievement(1);
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_2_1_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.calabash_attack_3_3_1_1));
                        break;
                    }
                }
                cooldown = 200000000L;
                break;

            case 1:
                if(this.level == 1 || this.level == 0)
                {
                    setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_1_1_1_1));
                    if(!af.game.achievementsLocked);
                } else
                if(this.level == 2)
                {
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_2_1_1_1));
                        if(!af.game.achievementsLocked);
                        break;
                    }
                } else
                if(this.level == 3)
                {
                    if(!af.game.extendedMode)
                        af.game.unlockAchievement(2);
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.corn_attack_3_1_1_1));
                        break;
                    }
                }
                cooldown = 500000000L;
                break;

            case 2:
                if(this.level == 1 || this.level == 0)
                {
                    setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_1_1_1_1));
                    if(!af.game.achievementsLocked);
                } else
                if(this.level == 2)
                {
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_2_1_1_1));
                        if(!af.game.achievementsLocked);
                        break;
                    }
                } else
                if(this.level == 3)
                {
                    if(!af.game.extendedMode)
                        af.game.unlockAchievement(3);
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.peanut_attack_3_1_1_1));
                        break;
                    }
                }
                cooldown = 1500000000L;
                break;

            case 3:
                if(this.level == 1)
                {
                    setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_1_1_1_1));
                    if(!af.game.achievementsLocked);
                } else
                if(this.level == 2)
                {
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_2_1_1_2));
                        if(!af.game.achievementsLocked);
                        break;
                    }
                } else
                if(this.level == 3)
                {
                    if(!af.game.extendedMode && !af.game.achievementsLocked)
                        af.game.unlockAchievement(4);
                    switch(pathIndex)
                    {
                    case 1:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_2_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    case 2:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_3_1_1));
                        if(!af.game.achievementsLocked);
                        break;

                    default:
                        setImage(af.getCachedDrawable(com.brivira.farmTD32014.game.R.drawable.tomato_attack_3_1_1_1));
                        break;
                    }
                }
                cooldown = 2000000000L;
                break;
            }
            // Frames must be loaded before frameInterval divides by frames.length on the next
            // lines.
            loadFrames();
            // A period of 900 over three frames gives a frameInterval of 300.
            frameTotal = GameConfig.ATTACK_PERIOD_TABLE[type][this.level - 1][pathIndex];
            frameInterval = frameTotal / frames.length;
            damage = GameConfig.baseDamage[type][this.level - 1][pathIndex];
            // upgradeCount is the stored count for this slot. At 0 no bonus applies, and a count
            // of n reads column n - 1 of the bonus tables.
            int upgradeCount = activityPrefs.getInt((new StringBuilder("qianghuazhiwutype")).append(type).append("number").append(gridIndex).toString(), 0);  //读取升级次数
            if(upgradeCount > 0)
            {
                // Row type * 7 + gridIndex - 1 picks this slot: type 2 at slot 6 is row 19. A
                // range bonus of 5 with scale 1.5 adds 5 / 0.5 * 1.5 * 0.15 = 2.25, so 150 becomes
                // 152 after truncation.
                range = (int)(range + ((com.jallatro.xitong.util.GridUtil.rangeBonus[type * 7 + gridIndex - 1][upgradeCount - 1] / 0.5D) * af.scale) * 0.14999999999999999D);  //射程
                innerRange = (int)(innerRange + ((com.jallatro.xitong.util.GridUtil.rangeBonus[type * 7 + gridIndex - 1][upgradeCount - 1] / 0.5D) * af.scale) * 0.14999999999999999D);
                // A damage bonus of 2 adds 2 / 0.5 * 10 = 40.
                damage = damage + (com.jallatro.xitong.util.GridUtil.damageBonus[type * 7 + gridIndex - 1][upgradeCount - 1] / 0.5D) * 10D;
                // A speed bonus of 1 takes 1 / 0.5 * 20 = 40 off the period: 900 becomes 860, and
                // frameInterval becomes 286.
                double attackPeriod = GameConfig.ATTACK_PERIOD_TABLE[type][this.level - 1][pathIndex] - com.jallatro.xitong.util.GridUtil.speedBonus[(type * 7 + gridIndex) - 1][upgradeCount - 1] / 0.5D * 20D;
                frameTotal = (int)attackPeriod;
                frameInterval = frameTotal / frames.length;
            }
            int chapter = TNTnew.currentChapter;
            // Chapters 4 and up count from 4 again, so chapter 6 boosts type 2: damage 40 becomes
            // 52.
            if((chapter >= 4 ? chapter - 4 : chapter) == type)
                damage = damage * 1.3D;
            // boostedDamage is copied only after every damage change, so it includes the upgrade
            // and chapter bonuses.
            boostedDamage = damage;
            resetFrame();
            // Only a corn turret upgraded while it holds a target gets the extra 20 percent, for
            // example 52 becomes 62.4.
            if(type == 1 && target != null)
                boostedDamage = boostedDamage * 1.2D;
            return;
        }
    }

    /**
     * Builds the turret at a given level without activating it; state 0 keeps updateAttack and
     * update idle until activate. Levels of 1 or lower force path 0 before upgrade reads it.
     */
    public final void setup(int turretType, int level)
    {
        type = turretType;
        built = true;
        ready = true;
        if(level <= 1)
            pathIndex = 0;
        upgrade(level);
        state = 0;
        // One tick behind the game clock, so the first attackTarget call passes its one-tick
        // check.
        lastAttackTime = af.gameTime - 1;
    }

    /**
     * Places the turret in its stored tile cell and enables targeting and turning; setTile must
     * have run first, or the cell is 0, 0.
     */
    public final void activate()
    {
        af.setCell(this, tileX, tileY);
        state = 1;
    }

    /**
     * Like setup at level 1, but leaves pathIndex as it was, so upgrade reads the tables at the
     * current path.
     */
    public final void init(int turretType)
    {
        type = turretType;
        built = true;
        ready = true;
        upgrade(1);
        state = 0;
        lastAttackTime = af.gameTime - 1;
    }

    /**
     * Per-tick attack driver. It picks the target, derives facing from angle, and advances the
     * attack animation by wall-clock time divided by af.spawnPerFrame, which must not be 0. On the
     * firing step it calls attackTarget or fireAt, then calls advanceFrame and applies the
     * rotation.
     */
    public final void updateAttack()
    {
        if(state != 1 || type == -1 || disabled)
            return;
        target = null;
        // Walks sortedUnits from index targetCount - 1 down to 0 and keeps the first enemy that is
        // active, not kind 0, closer than range and with a path value below 1000000.
        for(int i = 0; i < af.targetCount; i++)
        {
            Enemy enemy = (Enemy)af.sortedUnits.get(af.targetCount - i - 1);
            if(enemy.state != 1 || enemy.kind == 0 || (float)distance(enemy.centerX, enemy.centerY, posX, posY) >= range || (enemy.pathPoints[3][0] - enemy.pathStep) * Enemy.STEP + enemy.pathOffset >= 1000000)
                continue;
            target = enemy;
            break;
        }

        // Facing comes from the current angle before update turns it: angle 200 gives
        // verticalFacing 0 and horizontalFacing 1.
        if(angle >= 90F && angle <= 270F)
            verticalFacing = 0;
        else
            verticalFacing = 1;
        if(angle >= 0.0F && angle <= 180F)
            horizontalFacing = 0;
        else
            horizontalFacing = 1;
        // With no target, or with lastAttackTime pushed past gameTime by update, the animation
        // returns to idle. lastAttackTime drops back so the next shot can go at once.
        if(target == null || lastAttackTime > af.gameTime)
        {
            lastAttackTime = af.gameTime - 1;
            resetFrame();
            elapsed = 0L;
            frameIndex = 1;
            pauseElapsed = 0L;
            lastFrameTime = System.currentTimeMillis();
            frameStart = System.currentTimeMillis();
        }
        if(target != null)
        {
            // Calabash path 0 marks its target every tick, with the level 2 or level 3 flag.
            if(type == 0 && pathIndex == 0)
                if(level == 2)
                    target.markedLevel2 = true;
                else
                if(level == 3)
                    target.markedLevel3 = true;
            // Frame slot timing example: frameDuration 150 and frameInterval 300 give playTime
            // 150. With pauseElapsed 0 and spawnPerFrame 1, 320 ms since frameStart gives divFrame
            // 2.
            long playTime = frameDuration;
            if(frameDuration > frameInterval)
                playTime = frameInterval;
            long slotTime = playTime - pauseElapsed;
            int divFrame;
            if(slotTime / af.spawnPerFrame != 0L)
                divFrame = (int)((System.currentTimeMillis() - frameStart) / (slotTime / af.spawnPerFrame));
            else
                divFrame = 1;
            // Guards against a negative count when pauseElapsed exceeds playTime.
            if(divFrame < 0)
                divFrame = 1;
            // When the slot has run out, the overshoot is carried forward. In the example, 320 -
            // 150 = 170 reaches playTime, so pauseElapsed becomes 20 and divFrame adds elapsed /
            // 150.
            if(System.currentTimeMillis() - frameStart >= (playTime - pauseElapsed) / af.spawnPerFrame)
            {
                pauseElapsed = (System.currentTimeMillis() - frameStart) - (playTime - pauseElapsed) / af.spawnPerFrame;
                if(pauseElapsed >= playTime)
                {
                    pauseElapsed %= playTime;
                    divFrame = (int)(elapsed / playTime + divFrame);
                }
                frameStart = System.currentTimeMillis();
                // Each pass advances one frame. If frameIndex has already reached the frame count,
                // the idle image returns and the loop stops, so one tick never runs past the
                // firing step.
                for(int l = 0; l < divFrame; l++)
                {
                    if(frameIndex >= frames.length)
                    {
                        resetFrame();
                        break;
                    }
                    frameIndex++;
                    attacking = true;
                    // Frame trace with three frames: frameIndex 2 shows frames[2]; frameIndex 3
                    // shows frames[0] and fires; the next pass resets to idle.
                    if(type != -1)
                        if(type == 3 && pathIndex != 0 && level > 1)
                        {
                            firing = false;
                            shotCount = 0;
                            // Tomato multi-target: each step re-scans enemies in the same order
                            // and handles up to TOWER_SPEED_BONUS for this level and path. Each
                            // one hit on the firing step gets its own fireAt call.
                            ArrayList enemies = af.sortedUnits;
                            int num = 0;
                            for(int i = 0; i < af.targetCount; i++)
                            {
                                if(((Enemy)enemies.get(af.targetCount - i - 1)).state != 1 || ((Enemy)enemies.get(af.targetCount - i - 1)).kind == 0 || !isInRange((Enemy)enemies.get(af.targetCount - i - 1), range) || num >= GameConfig.TOWER_SPEED_BONUS[type][level - 1][pathIndex])
                                    continue;
                                num++;
                                if(angle > 90F && angle <= 270F)
                                {
                                    setImage(frames[frameIndex % frames.length]);

                                    if(frameIndex >= frames.length)
                                        fireAt((Enemy)enemies.get(af.targetCount - i - 1));
                                    reloading = true;
                                    firing = true;
                                } else
                                {
                                    setImage(reverseFrames[frameIndex % reverseFrames.length]);
                                    if(frameIndex >= frames.length)
                                        fireAt((Enemy)enemies.get(af.targetCount - i - 1));
                                    reloading = true;
                                    firing = true;
                                }
                            }

                            // If no enemy qualified, the idle image comes back even though
                            // frameIndex has advanced.
                            if(!firing)
                                resetFrame();
                        } else
                        if(target != null)
                        {
                            if(type == 3)
                            {
                                // Tomato with path 0 or at level 1 shoots the single target
                                // through attackTarget.
                                if(pathIndex == 0 || level <= 1)
                                    if(angle > 90F && angle <= 270F)
                                    {
                                        setImage(frames[frameIndex % frames.length]);
                                        if(frameIndex >= frames.length)
                                            attackTarget(target);
                                    } else
                                    {
                                        setImage(reverseFrames[frameIndex % reverseFrames.length]);

                                        if(frameIndex >= reverseFrames.length)
                                            attackTarget(target);
                                    }
                            } else
                            if(angle > 90F && angle <= 270F)
                            {
                                // A peanut turret neither animates nor attacks when its target is
                                // of kind 3, 6, 9, 11 or 19.
                                if(target == null || type != 2 || target.kind != 3 && target.kind != 6 && target.kind != 9 && target.kind != 11 && target.kind != 19)
                                {
                                    setImage(frames[frameIndex % frames.length]);

                                    if(frameIndex >= frames.length)
                                        attackTarget(target);
                                }
                            } else
                            if(target == null || type != 2 || target.kind != 3 && target.kind != 6 && target.kind != 9 && target.kind != 11 && target.kind != 19)
                            {
                                setImage(reverseFrames[frameIndex % reverseFrames.length]);
                                if(frameIndex >= reverseFrames.length)
                                    attackTarget(target);
                            }
                        } else
                        {
                            frameIndex = 1;
                        }
                    // After the firing step, frameIndex goes back to 1 only once the whole attack
                    // period has passed. A tomato that has just shot is left for the next step.
                    if((type != 3 || type == 3 && shotCount == 0) && frameIndex >= frames.length && System.currentTimeMillis() - lastFrameTime >= (frameTotal - elapsed) / af.spawnPerFrame)
                        frameIndex = 1;
                }

            }
        }
        // Same exemption: a tomato turret with shots this step skips the period restart in
        // advanceFrame.
        if(type != 3 || type == 3 && shotCount == 0)
            advanceFrame();
        // The sprite is drawn at the angle that update turns toward the target.
        setRotation(angle);
        return;
    }

    /**
     * Restarts the attack cycle once frameTotal minus the carried overshoot has passed. With
     * frameTotal 900, elapsed 0, spawnPerFrame 1 and 950 ms since lastFrameTime, frameIndex
     * becomes 1, elapsed becomes 50, and the next period is due 850 ms later.
     */
    public final void advanceFrame()
    {
        if(System.currentTimeMillis() - lastFrameTime >= (frameTotal - elapsed) / af.spawnPerFrame)
        {
            frameIndex = 1;
            elapsed = (System.currentTimeMillis() - lastFrameTime) - (frameTotal - elapsed) / af.spawnPerFrame;
            if(elapsed < 0L)
                pauseElapsed = 0L;
            lastFrameTime = System.currentTimeMillis();
            frameStart = System.currentTimeMillis();
        }
    }

    /**
     * Shows the idle image for the current facing; baseFrames must already be filled by
     * loadFrames.
     */
    public final void resetFrame()
    {
        if(angle >= 90F && angle <= 270F)
            setImage(baseFrames[1]);
        else
            setImage(baseFrames[0]);
    }

    public final void resetAngle()
    {
        // 80 lies outside [90, 270], so resetFrame and updateAttack then pick the index 0 idle
        // image and the reverse frames.
        angle = 80F;
    }

    /**
     * Clears the target and resets angle to 0, leaving a one-tick gap so the next attackTarget can
     * fire at once.
     */
    public final void reset()
    {
        target = null;
        angle = 0.0F;
        lastAttackTime = af.gameTime - 1;
    }

    /**
     * Drops both attack frame sets. updateAttack, fireAt and attackTarget index them, so they must
     * not run until upgrade loads frames again.
     */
    public final void release()
    {
        frames = null;
        reverseFrames = null;
    }

}

/*
 * Gives a map entity a sprite animation and the logic around it. refreshBounds loads the sprite
 * named by params[1] and params[2], starts the animation in params[3], sets flags by type and
 * re-runs setPosition, which syncs attached actors and samples the terrain. Bounds are boxes in
 * 8-bit fixed point (a position shifted right by 8 gives pixels), built either from the sprite's
 * frame box or by drawing in Effect's measuring mode. stepAnimation advances the animation each
 * tick by an amount set by screen, phase, transit and unit state. paint positions and draws the
 * sprite, blinking while a cooldown runs, and writeState/readState carry the animation id.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.lcdui.Graphics;

public class SpriteActor extends Entity
{
    /**
     * Player for the current sprite; null when loading failed, in which case drawFrame draws
     * straight from the sprite table and computeBox returns the shared tempBox.
     */
    BattleData animation = null;

    // Terrain class of the tile under the actor (top two bits of the tile value, or 255)
    byte terrainFlag = 0x0;

    /**
     * Reset to 0 by playAnimation; isWaiting compares it with GameEngine.idleLimit.
     */
    int idleTimer = 0x0;

    // Clips to the union of two fixed-point boxes, widened by a margin around the sprite
    static void setClipRect(final Graphics graphics, final int[] array, final int[] array2) {
        // The clip uses the overlap of the two boxes, taking the larger left/top edges and the
        // smaller right/bottom edges. Subtracting the camera and shifting by 8 gives screen
        // pixels. The clip then starts 30 pixels left of and 80 above that overlap, and is 60
        // pixels wider and 80 taller. For example, an overlap x of 2560..5120 with camera 0 gives
        // clip x 10-30 = -20 and width 10+60 = 70.
        final int max = Math.max(array[0x0], array2[0x0]);
        final int max2 = Math.max(array[0x1], array2[0x1]);
        final int min = Math.min(array[0x2], array2[0x2]);
        final int min2 = Math.min(array[0x3], array2[0x3]);
        graphics.setClip((max - GameEngine.cameraX >> 0x8) - 0x1e, (max2 - GameEngine.cameraY >> 0x8) - 0x50, (min - max >> 0x8) + 0x3c, (min2 - max2 >> 0x8) + 0x50);
    }

    /**
     * Measures the player's current animation, frame and transform.
     */
    static void getSpriteBounds(final BattleData battleData, final int[] array) {
        measureFrameBounds(battleData.sprite, battleData.getAnimId(), battleData.getFrame(), battleData.transform, array);
    }

    // Draws the frame in measuring mode so the sprite records its extents instead of painting
    private static void measureFrameBounds(final Effect effect, final int n, final int n2, final int n3, final int[] array) {
        // Extents start inverted so the first drawn piece sets them; if nothing is drawn, the
        // array gets MAX_VALUE and MIN_VALUE back.
        Effect.minX = Integer.MAX_VALUE;
        Effect.minY = Integer.MAX_VALUE;
        Effect.maxX = Integer.MIN_VALUE;
        Effect.maxY = Integer.MIN_VALUE;
        // The measuring flag is static and shared, so it is cleared right after this single draw.
        Effect.measuring = 0x1;
        // Drawing at 0,0 with no graphics gives extents relative to that point, in pixels.
        effect.draw(null, n, n2, 0x0, 0x0, n3);
        Effect.measuring = 0x0;
        array[0x0] = Effect.minX;
        array[0x1] = Effect.minY;
        array[0x2] = Effect.maxX;
        array[0x3] = Effect.maxY;
    }

    static boolean isInputReady() {
        // Input is accepted only while playing, with no entity holding input (inputOwner -1) and
        // phase 1.
        return GameEngine.isPlaying() && GameEngine.inputOwner == -0x1 && GameEngine.phase == 0x1;
    }

    @Override
    final void setPosition(final int n, final int n2) {
        // The base class moves the entity first; attached actors and the hero's parentUnit are
        // then synced to the new position.
        super.setPosition(n, n2);
        if (this instanceof Actor) {
            ((Actor)this).moveAttached();
            // When the actor was blocked, the hero's parentUnit still takes its vertical velocity
            // and is leashed, but the method returns before the terrain sample below.
            if (((Actor)this).wasBlocked) {
                if (GameEngine.hero != null && GameEngine.hero.parentUnit != null && this instanceof HeroPlayer) {
                    GameEngine.hero.parentUnit.velocityY = ((Actor)this).velocityY;
                    GameEngine.hero.leashToLeader();
                }
                return;
            }
            // When the actor was not blocked, the parentUnit is leashed only if overlapsSpecial is
            // false at its own position.
            if (GameEngine.hero != null && GameEngine.hero.parentUnit != null && this instanceof HeroPlayer && !GameEngine.hero.parentUnit.overlapsSpecial(GameEngine.hero.parentUnit.posX, GameEngine.hero.parentUnit.posY)) {
                GameEngine.hero.parentUnit.velocityY = ((Actor)this).velocityY;
                GameEngine.hero.leashToLeader();
            }
        }

        // These types are never terrain-sampled.
        switch (type) {
            case 27:
            case 30:
            case 32:
            case 33:
            case 35:
            case 37:
            case 112:
            case 198: {
                break;
            }
            default: {
                if (!isSpecialState()) {
                    final int tileType =
                        GameEngine.getTileType((posX >> 8) / 40, (posY >> 8) / 40);
                    // Example: tile value 197 (binary 11000101) gives 3.
                    terrainFlag = (byte) (tileType == 255 ? tileType : (tileType & 255) >> 6);
                    // Event 33 receives the raw tile value, not the reduced flag.
                    handleEvent(this, 33, 0, 0, tileType);
                    break;
                }
                break;
            }
        }
    }

    void onSpriteSet(final Effect effect) {}

    final void setAnimationFrame(final int n, final int n2) {
        playAnimation(n, n2, false);
    }

    @Override
    public void writeState(final ByteStream byteStream) {
        super.writeState(byteStream);
        // Always two bytes, so readState reads a fixed width; with no player, -1 is written.
        byteStream.writeBytes((short) ((animation == null) ? -1 : animation.getAnimId()), 2);
    }

    final void setAnimation(final int n) {
        playAnimation(n, -1, false);
    }

    final int getFrameIndex(final int n) {
        return GameEngine.resolveFrame(animation.sprite, n);
    }

    @Override
    public void readState(final ByteStream byteStream) {
        super.readState(byteStream);
        // The id is read whether or not there is a player, as writeState always writes it.
        // Casting the unsigned 16-bit read back to short turns 0xFFFF into -1 again.
        final short animId = (short) byteStream.readUnsigned(0x2);
        // When there is no player, the id is still consumed, which keeps the stream aligned for
        // whatever follows.
        if (animation != null) {
            animation.play(animId, -0x1);
        }
    }

    @Override
    public void update() {}

    final void computeBounds(final int[] array, final int flags) {
        final BattleData animation = this.animation;
        animation.sprite.computeFrameBox(animation.getAnimId(), animation.getFrame(), flags, array, animation.transform, true);
        // computeFrameBox yields x, y, width and height in pixels relative to the sprite; these
        // lines turn them into absolute fixed-point left, top, right and bottom. For example, posX
        // 2560 with box x -4 and width 8 gives left 2560-1024 = 1536 and right 1536+2048 = 3584.
        array[0] = posX + (array[0] << 8);
        array[1] = posY + (array[1] << 8);
        array[2] = array[0] + (array[2] << 8);
        array[3] = array[1] + (array[3] << 8);
    }

    final int[] getBounds() {
        // Returns the shared boxBuffer unless the actor is blocked or has no animation, so the
        // result may be overwritten by the next user of that buffer.
        return computeBox(Entity.boxBuffer);
    }

    void onStateChanged() {
        // Type 29 recomputes its bounds and then falls into default, which only returns.
        switch (type) {
            case 29: {
                computeBounds();
            }
            default: {
                return;
            }
        }
    }

    final void refreshPosition() {
        // Re-applies the current position to rerun setPosition's attachment and terrain updates.
        setPosition(posX, posY);
    }

    boolean isSpecialState() {
        switch (type) {
            case 8:
            case 124: {
                // Types 8 and 124 with flag 16384 count as special: setPosition skips their
                // terrain sample and computeBounds shrinks them to a point.
                if (hasFlag(16384)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    boolean canUpdate() {
        // Returning false skips the sprite reload in refreshBounds; flags, position and bounds are
        // still refreshed.
        return true;
    }

    final void stepAnimation() {
        // The animation advances only on screen 18 and while the player lies within a window from
        // half a view before the camera to one and a half views past it on each axis. For example,
        // camera pixel x 1000 with viewWidth 240 allows x 880..1360.
        if (GameEngine.screenId == 18 &&
            (animation != null &&
             animation.worldX >= (GameEngine.cameraX >> 8) - GameEngine.viewWidth / 2 &&
             animation.worldX <= (GameEngine.cameraX >> 8) + GameEngine.viewWidth * 1.5 &&
             animation.worldY >= (GameEngine.cameraY >> 8) - GameEngine.viewHeight / 2 &&
             animation.worldY <= (GameEngine.cameraY >> 8) + GameEngine.viewHeight * 1.5)) {
            // Flag 1024 is required. The animation also halts on its last frame for a CombatUnit
            // in state 7 and for type 1 variant 4 playing animation 103. It halts as well for
            // animations 181..184 when useAltAngle is set in phase 1 or 22 at tutorial step 3.
            if (hasFlag(1024) &&
                (!(this instanceof CombatUnit) || ((CombatUnit)this).state != 7 || !isLastFrame()) &&
                (type != 1 || getVariant() != 4 || animation.getAnimId() != 103 || !isLastFrame()) &&
                (!useAltAngle ||
                 (GameEngine.phase != 0x1 && GameEngine.phase != 22) ||
                 animation.getAnimId() < 181 ||
                 animation.getAnimId() > 184 ||
                 GameEngine.tutorialStep != 0x3)) {
                // In this case the hero's moveTimer is cleared and the animation does not advance.
                if (useAltAngle && GameEngine.phase == 22 && GameEngine.hero.state == 1024 && animation.getFrame() >= 0x3) {
                    GameEngine.hero.moveTimer = 0x0;
                }
                else {
                    // In transit, a non-CombatUnit or a unit in state 1043 moves on 3/5 of the
                    // step. Other units get 1/5, or the full step in state 7 or as type
                    // 1001. With useAltAngle and deadEye both set, the unit falls through to the
                    // full step.
                    if (HeroPlayer.inTransit && type != 12) {
                        if (this instanceof CombatUnit && ((CombatUnit)this).state != 1043) {
                            if (!useAltAngle || !HeroPlayer.deadEyeActive) {
                                if ((this instanceof CombatUnit && ((CombatUnit)this).state == 0x7) || type == 1001) {
                                    animation.advanceTime(LayoutConstants.ITEM_HEIGHT);
                                    return;
                                }
                                // Integer division: the 1/5 step is truncated.
                                animation.advanceTime(LayoutConstants.ITEM_HEIGHT / 0x5);
                                return;
                            }
                        }
                        else {
                            animation.advanceTime(LayoutConstants.ITEM_HEIGHT * 0x3 / 0x5);
                            return;
                        }
                    }
                    else {
                        // Type 122 does not move on unless it is in state 1000, flag 536870912 is
                        // clear and the phase is 0.
                        if (type == 122 && (((Actor)this).state != 1000 || hasFlag(536870912) || GameEngine.phase != 0x0)) {
                            return;
                        }
                        // The shooter's companion snaps to the aim point before the animation
                        // moves on.
                        if (GameEngine.shooter != null &&
                            GameEngine.shooter.companion != null &&
                            GameEngine.shooter.state == 0x7 &&
                            (GameEngine.shooter.animation.getAnimId() == 318 ||
                             GameEngine.shooter.animation.getAnimId() == 319)) {
                            GameEngine.shooter.computeAimPoint(0x1);
                            GameEngine.shooter.companion.posX = Entity.anchorPos[0];
                            GameEngine.shooter.companion.posY = Entity.anchorPos[0x1];
                        }
                    }
                    // Full step for every case not returned above.
                    animation.advanceTime(LayoutConstants.ITEM_HEIGHT);
                }
            }
        }
    }

    final boolean isWaiting() {
        // For a multi-frame animation, while idleTimer is 0 or has reached idleLimit, this reports
        // not waiting. On the last frame it sets idleTimer to idleLimit so the check keeps
        // passing. A single-frame animation, or a timer between 1 and idleLimit-1, reports
        // waiting.
        if (animation.getFrameCount() > 0x1 && (idleTimer == 0x0 || idleTimer >= GameEngine.idleLimit)) {
            if (animation.getFrame() >= animation.getFrameCount() - 0x1) {
                idleTimer = GameEngine.idleLimit;
            }
            return false;
        }
        return true;
    }

    final boolean isLastFrame() {
        return animation.getFrame() >= animation.getFrameCount() - 0x1;
    }

    final int getCurrentFrameIndex() {
        return getFrameIndex(animation.getAnimId());
    }

    /**
     * params as used in this class: [0] draw transform, [1] sprite table row, [2] variant column,
     * [3] start animation, [4] the Effect variant used when drawing type 1.
     */
    final int getVariant() {
        return params[0x2];
    }

    final int getSpriteType() {
        return params[0x1];
    }

    final boolean isInsideView() {
        // Passes viewHeight as an extra argument; isInside uses the one-argument form.
        return GameEngine.isBoxVisible(bounds, GameEngine.viewHeight);
    }

    final boolean isInside() {
        return GameEngine.isBoxVisible(bounds);
    }

    @Override
    public void refreshBounds() {
        if (canUpdate()) {
            final short n = params[0x1];
            final int variant = getVariant();
            // Row 2 of the sprite table is handled separately, and CombatUnits there also get
            // their facing and damage set.
            if (n != 0x2) {
                try {
                    if (!isBlocked()) {
                        // A failed load, such as an out-of-range index, is caught and leaves
                        // animation null; blocked actors skip the reload and keep their current
                        // player.
                        animation = new BattleData(GameEngine.sprites[n][variant], 0x0, 0x0);
                        playAnimation(params[0x3], -0x1, false);
                    }
                }
                catch (Exception ex) {
                    animation = null;
                }
            }
            else {
                if (this instanceof CombatUnit) {
                    final CombatUnit combatUnit = (CombatUnit)this;
                    combatUnit.animation = new BattleData(GameEngine.sprites[0x2][getVariant()], 0x0, 0x0);
                    combatUnit.playAnimation(params[0x3], -0x1, false);
                    if (combatUnit.animation != null) {
                        // Facing is the animation id times a step of 360, or of 45 for the listed
                        // types, normalized with bounds 0 and 360; for example, animation 3 with
                        // step 45 gives 135.
                        int n2 = 360;
                        switch (combatUnit.type) {
                            case 2:
                            case 9:
                            case 34:
                            case 115:
                            case 116:
                            case 117:
                            case 118:
                            case 119:
                            case 120:
                            case 121: {
                                n2 = 45;
                                break;
                            }
                        }
                        combatUnit.setFacing(GameEngine.normalizeAngle(n2 * combatUnit.animation.getAnimId(), 0x0, 360));
                    }
                    // -1 unless levelIndex is 8 or more and the variant is 0, 1 or 2, which map to
                    // 2, 4 and 1.
                    combatUnit.baseDamage = -1;
                    if (GameEngine.levelIndex >= 8) {
                        if (this.getVariant() == 0) {
                            combatUnit.baseDamage = 2;
                        }
                        else if (this.getVariant() == 1) {
                            combatUnit.baseDamage = 4;
                        }
                        else if (this.getVariant() == 2) {
                            combatUnit.baseDamage = 1;
                        }
                    }
                }
                // On level 11, variant 3 loads a plain animation for any actor in row 2, replacing
                // one set just above for a CombatUnit.
                if (GameEngine.levelIndex == 11 && this.getVariant() == 3) {
                    try {
                        animation = new BattleData(GameEngine.sprites[n][variant], 0x0, 0x0);
                        playAnimation(params[0x3], -0x1, false);
                    }
                    catch (Exception ex2) {
                        animation = null;
                    }
                }
            }
        }
        // Flags are chosen by type whether or not the sprite was reloaded; types not listed, and
        // types 8 and 1 when their checks fail, pass 0.
        int flags = 0x0;
        switch (type) {
            case 2:
            case 9:
            case 34:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121: {
                flags = -1073737712;
                break;
            }
            case 32:
            case 198:
            case 27:
            case 111:
            case 125: {
                flags = 1073741824;
                break;
            }
            case 21: {
                flags = -2147483632;
                break;
            }
            case 13:
            case 30:
            case 123: {
                flags = 16;
                break;
            }
            case 8: {
                if (!hasFlag(16384)) {
                    flags = 256;
                    break;
                }
                break;
            }
            case 22: {
                flags = 272;
                break;
            }
            case 12:
            case 26:
            case 36:
            case 101:
            case 102:
            case 124:
            case 1001: {
                flags = 32896;
                break;
            }
            case 7: {
                flags = 1073741824;
                break;
            }
            case 1: {
                if (!hasFlag(16)) {
                    flags = 67108864;
                    break;
                }
                break;
            }
            case 110: {
                flags = 4112;
                break;
            }
            case 33:
            case 35:
            case 112:
            case 113: {
                flags = 0;
                break;
            }
        }
        setFlag(flags);
        onStateChanged();
        refreshPosition();
        // Flag 0x4000000 (67108864, set for type 1 without flag 16) makes the actor mark its cells
        // with extending on, unless flag 8 is present.
        if (hasFlag(0x4000000) && !hasFlag(8)) {
            blockCells(true);
        }
        // 25600 is 100 pixels in 8-bit fixed point. Flag 128 (part of 32896 = 32768+128) gives
        // +25600, and flag 256 gives -25600; for example, type 22's 272 = 256+16 gives -25600.
        if (hasFlag(128)) {
            velocityY = 25600;
        }
        else if (hasFlag(256)) {
            velocityY = -25600;
        }
        if (hasFlag(48)) {
            computeBounds();
        }
    }

    @Override
    int[] computeBounds() {
        if (bounds == null) {
            // Allocated on first use.
            bounds = new int[4];
        }
        switch (type) {
            case 8: {
                if (hasFlag(16384)) {
                    // Special-state types 8 and 124 get a zero-size box at their position.
                    bounds[0x0] = (bounds[0x2] = posX);
                    bounds[0x1] = (bounds[0x3] = posY);
                    break;
                }
                bounds = computeBox(bounds);
                break;
            }
            case 124: {
                if (hasFlag(16384)) {
                    bounds[0x0] = (bounds[0x2] = posX);
                    bounds[0x1] = (bounds[0x3] = posY);
                    break;
                }
                bounds = computeBox(bounds);
                break;
            }
            default: {
                bounds = computeBox(bounds);
                break;
            }
        }
        return bounds;
    }

    final int[] computeBox(final int[] array) {
        int[] bounds = array;
        if (isBlocked()) {
            // Blocked actors measure their static frame only once
            if (this.bounds[0x0] == 0 && this.bounds[0x1] == 0 && this.bounds[0x2] == 0 && this.bounds[0x3] == 0) {
                final short n = params[0x1];
                final int variant = this.getVariant();
                if (n < GameEngine.sprites.length && variant < GameEngine.sprites[n].length) {
                    // Measured at frame 0 with no transform, using params[3] as the animation.
                    measureFrameBounds(GameEngine.sprites[n][variant], params[0x3], 0x0, 0x0, this.bounds);
                    shiftBox(this.bounds);
                }
            }
            bounds = this.bounds;
        }
        else if (animation == null) {
            // Without an animation, the shared tempBox is returned instead of the caller's array.
            bounds = Entity.tempBox;
        }
        else {
            // A null array falls back to the shared boxBuffer.
            bounds = ((bounds != null) ? bounds : Entity.boxBuffer);
            // With animation id -1 (nothing playing), the array keeps its old contents.
            if (animation.getAnimId() != -0x1) {
                this.onSpriteSet(animation.sprite);
                getSpriteBounds(animation, bounds);
                this.shiftBox(bounds);
            }
        }
        return bounds;
    }

    final void getBoxCorners(final int[] array) {
        this.computeBounds(array, 0);
    }

    final void playAnimation(int n, final int n2, final boolean b) {
        if (this.animation != null) {
            // Ids outside -1..count-1 become -1; for example, with 10 animations, id 10 is played
            // as -1.
            if (n < -0x1 || n >= this.animation.getAnimCount()) {
                n = -0x1;
            }
            // The low two bits of flags select the sprite transform.
            this.animation.transform = (flags & 0x3);
            final BattleData animation = this.animation;
            if (b) {
                // When b is set, the player is sent animation -1 with argument 1 before the
                // requested id.
                animation.play(-0x1, 0x1);
            }
            animation.play(n, n2);
            this.idleTimer = 0x0;
        }
    }

    @Override
    final void blockCells(final boolean b) {
        if (animation != null && type != 13) {
            final Effect sprite = this.animation.sprite;
            final int sequenceIndex = animation.getSequenceIndex();
            // Cells are marked only when the current sequence has at least one frameOffsets entry,
            // counted as the gap between its offset and the next one.
            if (((sprite.frameOffsets != null) ? (sprite.frameOffsets[sequenceIndex + 0x1] - sprite.frameOffsets[sequenceIndex]) : 0) > 0) {
                final int animId = animation.getAnimId();
                final int sx = sprite.getOffsetX(animId, 0);
                final int sy = sprite.getOffsetY(animId, 0);
                sprite.computeFrameBox(animId, this.animation.getFrame(), 0x0, Entity.boxBuffer, this.animation.transform);
                // The frame box plus the sprite's offset for frame 0 becomes absolute fixed-point
                // corners, as in computeBounds.
                Entity.boxBuffer[0x0] = this.posX + (Entity.boxBuffer[0x0] + sx << 0x8);
                Entity.boxBuffer[0x1] = this.posY + (Entity.boxBuffer[0x1] + sy << 0x8);
                Entity.boxBuffer[0x2] = Entity.boxBuffer[0x0] + (Entity.boxBuffer[0x2] << 0x8);
                Entity.boxBuffer[0x3] = Entity.boxBuffer[0x1] + (Entity.boxBuffer[0x3] << 0x8);
                // Mode 0 when b is false; otherwise 0x14, or 0x15 for sprite row 0 variant 11.
                int extendMode = 0x0;
                if (b) {
                    final int variant = this.getVariant();
                    final short spriteType = params[0x1];
                    switch (type) {
                        case 13: {
                            extendMode = 0x15;
                            break;
                        }
                        default: {
                            extendMode = 0x14;
                            if (spriteType == 0x0 && variant == 0xb) {
                                extendMode = 0x15;
                                break;
                            }
                            break;
                        }
                    }
                }
                this.markCells(Entity.boxBuffer, extendMode);
            }
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        if (blinksOut()) {
            return;
        }
        if (animation != null) {
            // The player draws at pixel coordinates, so the fixed-point position is shifted down
            // by 8.
            this.animation.setPosition(posX >> 8, posY >> 8);
        }
        this.drawSprite(graphics);
    }

    /** Counts a drawn frame off the cooldown; true on the frames it skips. */
    final boolean blinksOut() {
        // While the cooldown runs, every other frame is skipped so the actor blinks
        if (cooldown > 0) {
            // Example: cooldown 4 skips the draws where it becomes 2 and 0 and shows those at 3
            // and 1.
            --cooldown;
            return cooldown % 0x2 == 0;
        }
        return false;
    }

    void drawSprite(final Graphics graphics) {
        switch (type) {
            case 1: {
                try {
                    // The Effect comes from the shared sprite table, so its variant is set to
                    // params[4] only for this draw and then restored.
                    final Effect effect = GameEngine.sprites[params[0x1]][this.getVariant()];
                    final int variant = effect.getVariant();
                    effect.setVariant(this.params[0x4]);
                    this.drawFrame(graphics);
                    effect.setVariant(variant);
                }
                catch (Exception ex) {
                    // A bad table index or a failed draw is logged with the table coordinates, and
                    // the actor is not drawn.
                    GameEngine.log(new StringBuffer("TDECORATION is lost sprite _sprites[").append(this.params[0x1]).append("][").append(this.
                        getVariant()).append("]").toString());
                }
                break;
            }
            default: {
                this.drawFrame(graphics);
                break;
            }
        }
    }

    final void drawFrame(final Graphics graphics) {
        if (animation != null) {
            // In phase 17, only actors that are neither a CombatUnit nor type 8 are drawn, with no
            // view check.
            if (GameEngine.phase == 17) {
                if (!(this instanceof CombatUnit) && type != 8) {
                    this.onSpriteSet(animation.sprite);
                    this.animation.draw();
                }
            }
            else if (animation.worldX >= (GameEngine.cameraX >> 8) - GameEngine.viewWidth / 2 && animation.worldX <= (GameEngine.cameraX >> 8) + GameEngine.viewWidth * 1.5 &&
                animation.worldY >= (GameEngine.cameraY >> 8) - GameEngine.viewHeight / 2 && animation.worldY <= (GameEngine.cameraY >> 8) + GameEngine.viewHeight * 1.5) {
                this.onSpriteSet(animation.sprite);
                this.animation.draw();
            }
        }
        else {
            // Without a player, the table sprite is drawn directly with animation params[3], frame
            // 0 and transform params[0].
            GameEngine.sprites[this.params[0x1]][this.getVariant()].draw(graphics, this.params[0x3], 0x0, posX >> 8, posY >> 8, this.params[0x0]);
        }
    }
}

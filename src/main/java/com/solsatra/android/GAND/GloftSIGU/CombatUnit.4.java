package com.solsatra.android.GAND.GloftSIGU;

// Combat unit driven by a behaviour script: each frame it picks and runs the current behaviour
// step, its attack sequences and its group spawns.
public class CombatUnit extends Actor
{
    /**
     * Static fields are shared by every CombatUnit. Counters such as attackTick, phaseCounter and
     * retryCount carry over between units and steps.
     */
    static boolean glatingGunActive;
    private static int hitCounter2;
    static int attackTick;
    private static boolean attacking;
    static int retryCount;
    private static boolean recentering;
    static boolean retreating;
    private static int lastSlot;
    boolean alerted;
    static boolean hasSecondDrop;
    private static boolean blockPending;
    static int lastAngle;
    public int attackCooldown2;
    public static boolean actionDone;
    private static int phaseCounter;
    int actionIndex = -1;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    short attackRange = 12;
    short attackRange2 = 3;
    short[][] attackTable = null;
    private boolean casting = false;
    int cooldown3 = 0;
    /**
     * These are percent-of-maxHealth values: [0] gates combo timing, and [baseDef.velocityY] is
     * the refill level after the 1066 sequence.
     */
    private int[] healthThresholds;
    Entity behaviorInit = null;
    /**
     * Per-step scratch slots whose meaning depends on the step type. Steps 13, 15 and 16 use index
     * 5, so the array needs at least six entries.
     */
    int[] behaviorData;
    Entity baseDef = null;
    Entity altDef = null;
    boolean cooling = false;
    private int formationY;
    static boolean enraged;
    static boolean isArmed;
    private int comboTimer = 0;
    private int chargeTicks = 0;
    /**
     * These start negative so that each group's first advance lands on 0 and nothing spawns before
     * that.
     */
    private int linkIdA = -2;
    private int linkIdB = -3;
    private int linkIdC = -4;
    private int lastSequence = 0;
    public static int phaseSignal;

    /**
     * This runs once per update: first housekeeping (script restart, death, combo timers), then
     * the handler for the current state, then the current script step, then death cleanup.
     */
    private void advanceBossPattern() {
        // With no script yet, start it and leave the rest to the next update.
        if (this.baseDef == null && GameEngine.isTimeRunning()) {
            startBehaviorScript();
            return;
        }
        // actionDone is set when the 1066 sequence ends. The script restarts once and the flag is
        // cleared.
        if (actionDone && GameEngine.isTimeRunning()) {
            startBehaviorScript();
            actionDone = false;
            if (isPlayerState(2)) {
                GameEngine.clearBossAlert();
            }
            return;
        }
        if (this.health <= 0 && this.state != 7) {
            setAction(7);
        }
        // healthThresholds[0] is a percentage: with maxHealth 1000 and a threshold of 40, health
        // must exceed 400. comboTimer counts down only while this gate holds, and the combo
        // advances exactly when the timer reaches 0.
        if (isPlayerState(1) && this.health * 100 > this.maxHealth * this.healthThresholds[0] && this.comboTimer > 0 && --this.comboTimer == 0) {
            advanceBehaviorCombo();
        }
        if (this.chargeTicks > 0 && --this.chargeTicks == 0) {
            this.cooling = false;
        }
        // chargeTicks runs negative here once cooling is off. The check reads the value before the
        // decrement, so starting from 0 it fires on the 91st qualifying update (value -90) and
        // then resets to 0. The decrement only happens when the health and cooling tests before it
        // pass.
        if (isPlayerState(1) && !this.cooling && this.health * 100 > this.maxHealth * this.healthThresholds[0] && this.chargeTicks-- <= -90) {
            this.chargeTicks = 0;
            advanceBehaviorCombo();
        }
        switch(this.state) {
        case 0:
        case 13:
        case 1005:
            if (this.behaviorInit != null && this.behaviorInit.params[0] == 1 && this.behaviorInit.params[1] == 7) {
                setAnimationFrame(angleStep(this.angle, 45) + 227, -1);
            }
            break;
        case 7:
            // That params slot holds an object id. Zeroing it after removal keeps later death
            // updates from removing the object again.
            if (this.params[this.baseDef.velocityY + 13] > 0) {
                GameEngine.removeObject(this.params[this.baseDef.velocityY + 13]);
                this.params[this.baseDef.velocityY + 13] = 0;
            }
            if (glatingGunActive) {
                glatingGunActive = false;
            }
            GameEngine.playerTurn = true;
            break;
        case 1048:
            // Returning here also skips the script step and the death and cooldown handling at the
            // end of this method.
            if (!GameEngine.isInView(this.bounds) || this.owner == null) {
                return;
            }
            this.target2 = GameEngine.player;
            if (isWithin(this.target2, 2)) {
                if (!isSpecialState2()) {
                    faceUnit(this.target2);
                    setAnimationFrame(angleStep(this.angle, 45) + 171, 1);
                }
                // The hit lands on the second-to-last frame of the special animation.
                if (isSpecialState2() && this.animation.getFrame() == this.animation.getFrameCount() - 2) {
                    this.target2.altAngle = GameEngine.quantizeAngle(GameEngine.vectorAngle(this.posX - this.target2.posX, this.posY - this.target2.posY));
                    this.target2.handleEvent(this, 30, 0, 0, 0);
                    faceUnit(this.target2);
                    runCurrentAttack();
                }
            } else if (isWithin(this.target2, this.attackRange2)) {
                if ((this.animation != null && this.animation.getAnimation() >= 134 && this.animation.getAnimation() <= 141) || (this.animation != null && this.animation.getAnimation() >= 142 && this.animation.getAnimation() <= 149)) {
                    lastAngle = this.angle;
                    if (this.target2.moveTimer == 0 || this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                        faceUnit(this.target2);
                        setAnimationFrame(angleStep(this.angle, 45) + 171, 1);
                    }
                }
                if (isSpecialState2() && this.animation.getFrame() >= this.animation.getFrameCount() - 1 || isKindFirstGroup()) {
                    GameEngine.quantizeAngle(GameEngine.vectorAngle(this.target2.posX - this.posX, this.target2.posY - this.posY));
                    runCurrentAttack();
                    // This is column 1 of the table times 4, so 5 gives 20 ticks. actionIndex must
                    // already be a valid row; it starts at -1.
                    attackTick = this.attackTable[this.actionIndex][1] << 2;
                }
                // attackTick only counts down on the last frame of the animation.
                if (isKindThirdGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1 && --attackTick < 0) {
                    setAnimationFrame(angleStep(this.angle, 45) + 219, 1);
                }
                if (isKindSecondGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                    setAnimationFrame(angleStep(this.angle, 45) + 134, 1);
                }
            }
            break;
        case 1049:
            if (this.health <= 0) {
                this.cooldown = 0;
                this.cooldown3 = 0;
                handleEvent(GameEngine.player, 31, 0, 0, 0);
            }
            if (GameEngine.player.health <= 0) {
                GameEngine.player.health = -100;
                GameEngine.player.handleEvent(this, 31, 0, 0, 0);
            }
            // behaviorInit must be set in state 1049. Each stored drop id is removed once, guarded
            // by its static flag, and then zeroed.
            if (this.behaviorInit.params[1] > 0 && enraged) {
                enraged = false;
                GameEngine.removeObject(this.behaviorInit.params[1]);
                this.behaviorInit.params[1] = 0;
            }
            if (this.behaviorInit.params[2] > 0 && hasSecondDrop) {
                hasSecondDrop = false;
                GameEngine.removeObject(this.behaviorInit.params[2]);
                this.behaviorInit.params[2] = 0;
            }
            break;
        case 1058: {
            if (this.behaviorInit != null && this.behaviorInit.params[0] == 8) {
                setAction(1059);
                break;
            }
            if (isWithin(GameEngine.player, this.attackRange2)) {
                if (isWithin(GameEngine.player, this.attackRange2)) {
                    if (this.attackCooldown2 > 6 && this.attackCooldown2 < 26 && this.state != 1004) {
                        faceUnit(GameEngine.player);
                    }
                    countAttempts();
                    if (this.formationY != this.angle) this.formationY = this.angle;
                    // The counter drops by 2 per update from 40, giving an attack every 20 updates
                    // in range. Leaving range resets it to 40.
                    this.attackCooldown2 -= 2;
                    if (this.attackCooldown2 <= 0) {
                        tryAttack2();
                        this.attackCooldown2 = 40;
                    }
                }
            } else this.attackCooldown2 = 40;
        } break;
        case 1063:
            this.target2 = GameEngine.player;
            // phaseCounter timeline: 0 faces the player and starts the animation, 10 hits if the
            // player is within 2, and 14 hands over to idle or to state 5 with the next combo
            // step.
            if (phaseCounter == 0) {
                faceUnit(this.target2);
                setAnimationFrame(angleStep(this.angle, 45) + 16, 1);
            } else if (phaseCounter == 10 && isWithin(this.target2, 2)) {
                this.target2.altAngle = GameEngine.quantizeAngle(GameEngine.vectorAngle(this.posX - this.target2.posX, this.posY - this.target2.posY));
                this.target2.handleEvent(this, 41, 0, 0, 20);
                GameEngine.player.cooldown = 2;
            } else if (phaseCounter == 14) {
                if (this.behaviorInit.params[0] == 15) {
                    setAction(0);
                } else {
                    setAction(5);
                    advanceBehaviorCombo();
                }
            }
            // phaseCounter is static and clamps at 14, so the step-14 branch repeats until
            // setAction leaves 1063. It is reset to 0 where 1063 is entered below.
            if (++phaseCounter > 14) phaseCounter = 14;
            break;
        case 1066:
            if (retreating) {
                this.target2 = GameEngine.player;
                this.cooldown = 0;
                // lastSlot counts down by one per update, and attacking stays true until it
                // reaches 0.
                if (lastSlot == getFrameIndex(57) - 1) {
                    faceUnit(this.target2);
                    setAnimationFrame(angleStep(this.angle, 45) + 57, 1);
                }
                if (lastSlot == 2) {
                    scatterAroundBase(2);
                }
                if (lastSlot == 1) {
                    faceUnit(this.target2);
                    setAnimationFrame(angleStep(this.angle, 45) + 8, 1);
                    GameEngine.playSound(18);
                    GameEngine.scheduleEvent(18, false, 50);
                }
                if (lastSlot != 0) {
                    --lastSlot;
                    attacking = true;
                } else {
                    attacking = false;
                }
                // Frames 3, 7 and 9 drive the sequence: 50 damage at frame 3, a hit event plus 50
                // more at frame 7 if the player is close, and the end at frame 9. Each check runs
                // on every update that shows that frame.
                if (this.animation.getFrame() == 3) {
                    GameEngine.player.cooldown = 2;
                    GameEngine.player.health -= 50;
                }
                if (this.animation.getFrame() == 7 && isWithin(this.target2, 2)) {
                    this.target2.altAngle = GameEngine.quantizeAngle(GameEngine.vectorAngle(this.posX - this.target2.posX, this.posY - this.target2.posY));
                    this.target2.handleEvent(this, 41, 0, 0, 0);
                    GameEngine.player.cooldown = 5;
                    GameEngine.player.health -= 50;
                }
                if (this.animation.getFrame() == 9) {
                    retreating = false;
                    GameEngine.removeObject(this.params[this.baseDef.velocityY + 13]);
                    GameEngine.player.alerted = false;
                    GameEngine.player.target2 = null;
                    if (GameEngine.player.partner != null) {
                        GameEngine.player.partner.setAction(-2);
                        GameEngine.player.partner = null;
                    }
                    // Health is refilled to the threshold percent for baseDef.velocityY; for
                    // example, maxHealth 800 at 50 gives 400. actionDone makes the next update
                    // restart the script.
                    this.health = (short)(this.maxHealth * this.healthThresholds[this.baseDef.velocityY] / 100);
                    actionDone = true;
                    this.cooldown = 0;
                    this.cooldown3 = 0;
                }
            }
            break;
        }

        // Breaking out of this labelled block skips only the script step; the death handling below
        // still runs.
        behavior:
        if (this.behaviorInit != null && this.state != 7 && this.state != 7 && this.state != 1066 && !retreating) {
            if (isPlayerState(1)) {
                // While blocked, the unit trails the player. The first update after the way clears
                // sends it to 1002, once.
                if (!GameEngine.isBoundsClear(this.bounds)) {
                    faceUnit(GameEngine.player);
                    followUnit(GameEngine.player);
                    blockPending = true;
                    break behavior;
                }
                if (blockPending) {
                    setAction(1002);
                    blockPending = false;
                }
            }

            // Current script step: behaviour type and its argument.
            short behaviorType = this.behaviorInit.params[0];
            short behaviorArg = this.behaviorInit.params[1];
            switch (behaviorType) {
            case 0:
                advanceBehaviorCombo();
                break;
            case 1:
                if (behaviorArg == 2) {
                    if (!isWithin(GameEngine.player, this.attackRange2)) {
                        if (this.state != 2) {
                            if (!isKindSecondGroup() && !isKindThirdGroup()) {
                                setAnimationFrame(angleStep(this.angle, 45) + 284, -1);
                            }
                            if (!isKindSecondGroup() && isKindThirdGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                                setAnimationFrame(angleStep(this.angle, 45) + 219, 1);
                            }
                            if (isKindSecondGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                                faceUnit(GameEngine.player);
                                moveTo(getOffsetX(80), getOffsetY(80));
                            }
                            break behavior;
                        }
                        faceUnit(GameEngine.player);
                        break behavior;
                    }
                    if (this.state != 1004 && this.state != 1006 && this.state != 7 && this.state != 1048) {
                        GameEngine.debugLog("#--[BOSS]-------DoBehavior-BOSS_SHIELD_ATTACK ");
                        setAction(1048);
                    }
                } else if (behaviorArg == 7) {
                    if (this.actionIndex != 7) {
                        selectSkill(7);
                    }
                    if (this.behaviorInit.params[2] > 0 && hasSecondDrop) {
                        hasSecondDrop = false;
                        GameEngine.removeObject(this.behaviorInit.params[2]);
                        this.behaviorInit.params[2] = 0;
                    }
                    if (GameEngine.isTimeRunning() && --attackTick <= 0) {
                        this.target2 = GameEngine.player;
                        aimFromUnit(this.target2);
                        this.casting = isOwnerReady();
                        if (this.casting) {
                            // This is an integer percent: 399 of 1000 gives 39. Every ready cast
                            // spawns a wave only at 40% and above.
                            if (this.health * 100 / this.maxHealth > 39) {
                                updateSpawnWave();
                            } else if (++retryCount > 9) {
                                retryCount = 3;
                                updateSpawnWave();
                            } else {
                                this.owner.state = 0;
                                attackTick = 0;
                            }
                        }
                    }
                }
                break;
            case 3:
                // attackTick is static and is not reset here. The wait counts on from whatever
                // value earlier steps left.
                if (attackTick++ >= behaviorArg) {
                    advanceBehaviorCombo();
                }
                break;

            case 5:
                // The step ends on arrival, or once elapsedTime passes 2000 while the unit is
                // still in state 2.
                if (hasArrived() || this.state == 2 && Actor.elapsedTime > 2000) {
                    if (this.state != 0) {
                        setAction(0);
                        faceUnit(GameEngine.player);
                    }
                    advanceBehaviorCombo();
                    break;
                }
                if (this.state != 2) {
                    final int[] directions = new int[]{0, 45, 90, 135, 180, 225, 270, 315};
                    int directionIndex = GameEngine.randomRange(0, 7);
                    this.angle = directions[directionIndex];
                    int distance = GameEngine.randomRange(1, 5);
                    // The distance is 1 to 5 steps of 40 units in 1/256 units; for example, 3
                    // gives 30720.
                    distance = distance * 40 << 8;
                    int targetX = getOffsetX(distance);
                    int targetY = getOffsetY(distance);
                    // The target must stay inside the map inset by 23040 on the second bound and
                    // 2560 on the others, and must land on a free cell. Otherwise the step ends
                    // without moving.
                    if (GameEngine.isInsideRect(targetX, targetY, new int[]{GameEngine.mapBounds[0] + 2560, GameEngine.mapBounds[1] + 23040, GameEngine.mapBounds[2] - 2560, GameEngine.mapBounds[3] - 2560}) && GameEngine.isFreeCell(targetX, targetY)) {
                        faceAndSetGoal(targetX, targetY);
                        moveTo(targetX, targetY);
                    } else {
                        if (this.state != 0) {
                            setAction(0);
                            faceUnit(GameEngine.player);
                        }
                        advanceBehaviorCombo();
                    }
                }
                break;
            case 6:
                if (this.state != 7 && this.health > 0) {
                    setAction(1049);
                }
                break;
            case 7:
                // behaviorData[2] marks that escorts have appeared; cooling clears only after they
                // existed and all died. This step never advances the script by itself.
                if (this.behaviorData[2] == 0 && countLivingEscorts() > 0) {
                    this.behaviorData[2] = 1;
                } else if (this.behaviorData[2] == 1 && countLivingEscorts() == 0) {
                    this.cooling = false;
                }
                break;
            case 8:
                if (this.state != 1060 && this.state != 1059) {
                    if (this.behaviorData[0] == 0) {
                        setAction(1059);
                    } else {
                        setAction(1060);
                    }
                }
                // The spawn waits until elapsedTime passes 600. In player state 1 with
                // baseDef.velocityY 2 there is no wait.
                if (this.state == 1059 && Actor.elapsedTime > (isPlayerState(1) && this.baseDef.velocityY == 2 ? 0 : 600)) {
                    if (this.behaviorData[0] == 0 && GameEngine.player.state != 19) {
                        // spacing is params[5] * 40 in 1/256 units, so params[5] = 2 gives 20480.
                        int spacing = GameEngine.sourceActor.params[5] * 40 << 8;
                        // behaviorArg must be at least 1, because slot 0 always holds the player's
                        // own position.
                        int[][] spawnPos = new int[behaviorArg][2];
                        spawnPos[0][0] = GameEngine.player.posX;
                        spawnPos[0][1] = GameEngine.player.posY;
                        // Half of the spawns go above the player, the other half below.
                        for (int index = 1; index < behaviorArg; ++index) {
                            int half = behaviorArg / 2;
                            int offsetX;
                            int offsetY;
                            if (index <= half) {
                                // The shift applies after the subtraction. With behaviorArg 5
                                // (half 2), index 1 gets column -2*spacing and index 2 gets column
                                // 0; indices 3 and 4 on the other side also get -2*spacing and 0.
                                int column = (index - half / 2 - 1 << 1) * spacing;
                                offsetX = GameEngine.randomRange(0, spacing) + column;
                                offsetY = GameEngine.randomRange(-2 * spacing, -spacing);
                            } else {
                                int column = (index - half - half / 2 - 1 << 1) * spacing;
                                offsetX = GameEngine.randomRange(0, spacing) + column;
                                offsetY = GameEngine.randomRange(spacing, 2 * spacing);
                            }
                            spawnPos[index][0] = offsetX + GameEngine.player.posX;
                            spawnPos[index][1] = offsetY + GameEngine.player.posY;
                        }
                        for (int index = 0; index < behaviorArg; ++index) {
                            Actor effect = Actor.spawnEffect(this, spawnPos[index][0], spawnPos[index][1], 7);
                            effect.setPosition(spawnPos[index][0], spawnPos[index][1]);
                            effect.setAction(2005);
                            effect.animation.setRepeat(1);
                        }
                        setAction(1060);
                        // This flag makes the spawn happen once. State 1060 then ends the step
                        // after elapsedTime 2000 (0 when baseDef.velocityY is 2).
                        this.behaviorData[0] = 1;
                    }
                } else if (this.state == 1060 && Actor.elapsedTime > (this.baseDef.velocityY == 2 ? 0 : 2000)) {
                    advanceBehaviorCombo();
                }
                break;
            case 9:
                // hitCounter2 counts down. At 10, with the player within 2, the scatter is armed;
                // at 5 it fires.
                if (hitCounter2 == 10 && isWithin(GameEngine.player, 2)) {
                    attacking = true;
                }
                if (hitCounter2 == 5 && attacking) {
                    scatterAroundBase(6);
                }
                if (hitCounter2 > 0) --hitCounter2;
                else attacking = false;

                if (this.state != 1003) {
                    faceUnit(GameEngine.player);
                }
                if (this.baseDef.velocityY == 2) {
                    if (this.state != 1004 && this.state != 1003 && isWithin(GameEngine.player, this.attackRange)) {
                        handleEvent(GameEngine.player, 1000, 0, 0, 0);
                        setAction(1002);
                        // elapsedTime is set to 500 so the 200 check below passes on the same
                        // update.
                        Actor.elapsedTime = 500;
                    }
                } else if (this.state == 1005 || this.state == 0 && isWithin(GameEngine.player, this.attackRange2) && !attacking) {
                    canStartAttack();
                }
                if (this.state == 1002 && isOwnerReady() && Actor.elapsedTime >= 200 && GameEngine.player.state != 19 && !attacking) {
                    if (isWithin(GameEngine.player, 2)) {
                        advanceBehaviorCombo();
                    } else {
                        tryAttack2();
                    }
                }
                // phaseSignal comes from step 18 and is written only when baseDef.velocityY is 2.
                if (this.state == 1003 && (Actor.elapsedTime > 2000 || isWithin(GameEngine.player, 2) || this.baseDef.velocityY == 2 && phaseSignal == 1)) {
                    advanceBehaviorCombo();
                }
                break;

            case 10:
                if (hitCounter2 == 5) {
                    scatterAroundBase(3);
                }
                if (hitCounter2 > 0) {
                    --hitCounter2;
                    attacking = true;
                } else {
                    attacking = false;
                }
                updateTrapState();
                if (this.state == 1003 && GameEngine.player.state != 19) {
                    advanceBehaviorCombo();
                    setAction(0);
                }
                break;
            case 11:
                advanceBehaviorCombo();
                break;
            case 12:
            case 14:
                if (isArmedPhase()) {
                    break;
                }
                if (!isWithin(GameEngine.player, this.attackRange) || recentering) {
                    // This is the screen centre in world units: half the screen size shifted by 8,
                    // plus the camera offset.
                    int centerX = GameEngine.cameraX + (GameEngine.screenWidth / 2 << 8);
                    int centerY = GameEngine.cameraY + (GameEngine.screenHeight / 2 << 8);
                    if (!this.isCloseTo(centerX, centerY)) {
                        recentering = true;
                        faceAndSetGoal(centerX, centerY);
                        moveTo(centerX, centerY);
                        break;
                    }
                    setAction(0);
                    faceUnit(GameEngine.player);
                    recentering = false;
                }
                if (isWithin(GameEngine.player, this.attackRange) && !recentering) {
                    Entity.anchorPos = aimPoint();
                    // behaviorData[0] counts ticks spent in range. At 0 the unit aims; at 1 it
                    // spawns a marker and saves its id in [1] and the facing in [2]; from 2 to 5
                    // it keeps the marker on the aim point, and 5 also plays the cue. If the
                    // marker is gone, the count jumps to 6.
                    if (this.behaviorData[0] < 6) {
                        if (this.behaviorData[0] == 5) {
                            GameEngine.playSound(32);
                        }
                        if (this.behaviorData[0] == 0) {
                            faceUnit(GameEngine.player);
                            if (isArmed) {
                                setAnimationFrame(angleStep(this.angle, 45) + 41, -1);
                            }
                        } else if (this.behaviorData[0] == 1) {
                            Actor marker = GameEngine.spawnObject(1, Entity.anchorPos[0], Entity.anchorPos[1], 7, 64, this);
                            marker.interactTarget = null;
                            this.behaviorData[1] = marker.objectId;
                            this.behaviorData[2] = this.angle;
                        } else if (this.behaviorData[0] > 1) {
                            Prop marker = (Actor)GameEngine.findById(this.behaviorData[1]);
                            if (marker != null) {
                                marker.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);
                            } else {
                                this.behaviorData[0] = 6;
                            }
                        }
                    } else {
                        // behaviorArg packs two digits. For example, 23 gives formation 2, 3 waves
                        // and lastWave 12. Spreads then fire at counts 6, 8 and 10 (one per wave),
                        // and the step ends at count 15.
                        int formation = behaviorArg / 10;
                        int waves = behaviorArg % 10;
                        int lastWave = (waves << 1) + 6;
                        if (this.target2 != null && this.behaviorData[0] < lastWave && this.behaviorData[0] % 2 == 0) {
                            spreadFormation(formation, this.target2, this.behaviorData[2]);
                        }
                        if (this.behaviorData[0] >= lastWave + 3) {
                            advanceBehaviorCombo();
                        }
                    }
                    // The count only advances while the player is in range and the unit is not
                    // recentering, so the sequence pauses when the player leaves.
                    ++this.behaviorData[0];
                }
                break;
            case 13:
                if (isArmedPhase()) {
                    break;
                }
                final int centerX = GameEngine.cameraX + (GameEngine.screenWidth / 2 << 8);
                final int centerY = GameEngine.cameraY + (GameEngine.screenHeight / 2 << 8);
                // The pattern runs only at the screen centre; until the unit gets there it walks.
                if (this.isCloseTo(centerX, centerY)) {
                    setAction(0);
                    faceUnit(GameEngine.player);
                    if (this.behaviorData[0] <= 28) {
                        if (this.behaviorData[0] == 0) {
                            if (isArmed) {
                                setAnimationFrame(angleStep(this.angle, 45) + 33, -1);
                            }
                            // behaviorData[1] keeps the aim angle fixed for the whole pattern.
                            this.behaviorData[1] = GameEngine.quantizeAngle(GameEngine.vectorAngle(GameEngine.player.posX - this.posX, GameEngine.player.posY - this.posY));
                        }

                        // Counts 0, 3, 6 and 9 fire a ring of four projectiles 90 degrees apart.
                        // The radius is count/3 * 40 in 1/256 units, giving 0, 10240, 20480 and
                        // 30720.
                        if (this.behaviorData[0] < 10) {
                            if (this.behaviorData[0] % 3 == 0) {
                                int radius = this.behaviorData[0] / 3 * 40 << 8;
                                int baseAngle = this.behaviorData[1];
                                for (int side = 0; side < 4; ++side) {
                                    this.goalX = this.projectX(radius, (side * 90 + baseAngle) % 360);
                                    this.goalY = this.projectY(radius, (side * 90 + baseAngle) % 360);
                                    // 13568 is 53 << 8, matching the 53 taken from the copies'
                                    // params[4] below, so shots and copies share one vertical
                                    // offset.
                                    flipDirection(GameEngine.spawnProjectile(4, this.posX, this.posY - 13568, this.goalX >> 8, this.goalY >> 8, 2, this));
                                }
                            }
                        } else if (this.behaviorData[0] == 10) {
                            GameEngine.playSound(30);
                            int baseAngle = this.behaviorData[1];
                            this.owner.setPosition(this.posX, this.posY);
                            for (int side = 0; side < 4; ++side) {
                                // 307200 is 1200 << 8. The four copy ids go into
                                // behaviorData[2..5], so behaviorData needs at least six entries.
                                this.goalX = this.projectX(307200, (side * 90 + baseAngle) % 360);
                                this.goalY = this.projectY(307200, (side * 90 + baseAngle) % 360);
                                Actor copy = GameEngine.spawnCopy(this.owner, this.goalX >> 8, this.goalY >> 8, null);
                                copy.params[4] -= 53;
                                copy.posY -= 13568;
                                copy.altAngle = -1;
                                copy.interactTarget = GameEngine.player;
                                copy.velocityY = -25600;
                                this.behaviorData[side + 2] = copy.objectId;
                                flipDirection(copy);
                            }
                            // Peek at the next script step; a following step 12 is started right away.
                            Entity nextStep;
                            if (this.behaviorInit != null) {
                                // The step list is altDef when set, else baseDef. The bounds check
                                // keeps the last step from reading past the list.
                                int nextIndex = this.behaviorInit.velocityY + 1;
                                Entity script = this.altDef == null ? this.baseDef : this.altDef;
                                if (nextIndex < script.params.length) {
                                    nextStep = GameEngine.findEntity(script.params[nextIndex]);
                                } else {
                                    nextStep = null;
                                }
                            } else {
                                nextStep = null;
                            }
                            // A following step 12 is consumed here. velocityY is bumped so the
                            // script skips that step, and its tens digit picks the formation.
                            if (nextStep != null && nextStep.params[0] == 12) {
                                selectSkill(11);
                                final int playerAngle = GameEngine.quantizeAngle(GameEngine.vectorAngle(GameEngine.player.posX - this.posX, GameEngine.player.posY - this.posY));
                                spreadFormation(nextStep.params[1] / 10, this.target2, playerAngle);
                                ++this.behaviorInit.velocityY;
                                selectSkill(1);
                            }
                        } else {
                            // Counts 11 to 28 move the four copies each tick; once the count
                            // passes 28 the step ends.
                            for (int side = 0; side < 4; ++side) {
                                advance((Actor)GameEngine.findById(this.behaviorData[side + 2]), behaviorArg, true);
                            }
                        }
                        ++this.behaviorData[0];
                    } else {
                        advanceBehaviorCombo();
                    }
                } else {
                    faceAndSetGoal(centerX, centerY);
                    moveTo(centerX, centerY);
                }
                break;
            case 15:
                if (!GameEngine.isTimeRunning()) {
                    break;
                }
                final int standX = GameEngine.cameraX + (GameEngine.screenWidth / 2 << 8);
                // The stand point is offset 51200 (200 << 8) from cameraY.
                final int standY = GameEngine.cameraY + 51200;
                if (this.isCloseTo(standX, standY)) {
                    if (this.behaviorData[5] == 0) {
                        faceUnit(GameEngine.player);
                        setAction(0);
                    }
                    if (behaviorArg < 4) {
                        ++this.behaviorData[5];
                        boolean leftTrigger = false;
                        boolean middleTrigger = false;
                        boolean rightTrigger = false;
                        // The period shrinks by 2 per argument step: argument 0 gives 34 and
                        // argument 3 gives 28.
                        int period = 34 - (behaviorArg << 1);
                        // This fires on ticks 1, period+1, ... 7*period+1, which makes eight picks
                        // per step. With period 30 that is ticks 1 to 211.
                        if (this.behaviorData[5] % period == 1 && this.behaviorData[5] < (period << 3) + 1) {
                            faceUnit(GameEngine.player);
                            if (GameEngine.secondaryActor.state != 1063) {
                                setAnimation(35);
                            }
                            // Picks 0 and 4 fold onto 1 and 3. The loop below rerolls until the
                            // pick differs from the previous one; lastSequence starts at 0, so the
                            // first pick is never rerolled.
                            int sequence = GameEngine.randomRange(0, 4);
                            if (sequence == 0) {
                                sequence = 1;
                            }
                            if (sequence == 4) {
                                sequence = 3;
                            }
                            while (this.lastSequence == sequence) {
                                sequence = GameEngine.randomRange(0, 4);
                                if (sequence == 0) {
                                    sequence = 1;
                                }
                                if (sequence == 4) {
                                    sequence = 3;
                                }
                            }
                            this.lastSequence = sequence;
                            switch (sequence) {
                            case 1:
                                // linkIdA starts at -2, so its first pick lands on 0; it then
                                // steps 2, 4 ... 10 and wraps to 0. linkIdB (start -3, step 3,
                                // wraps at 15) and linkIdC (start -4, step 4, wraps at 20) follow
                                // the same scheme.
                                this.linkIdA += 2;
                                if (this.linkIdA > 10) {
                                    this.linkIdA = 0;
                                    rightTrigger = middleTrigger = false;
                                    leftTrigger = true;
                                    break;
                                }
                                rightTrigger = middleTrigger = false;
                                leftTrigger = true;
                                break;
                            case 2:
                                this.linkIdB += 3;
                                if (this.linkIdB >= 15) {
                                    this.linkIdB = 0;
                                    rightTrigger = leftTrigger = false;
                                    middleTrigger = true;
                                    break;
                                }
                                rightTrigger = leftTrigger = false;
                                middleTrigger = true;
                                break;
                            case 3:
                                rightTrigger = true;
                                this.linkIdC += 4;
                                if (this.linkIdC >= 20) {
                                    this.linkIdC = 0;
                                }
                                middleTrigger = leftTrigger = false;
                                break;
                            default:
                                leftTrigger = middleTrigger = rightTrigger = false;
                                break;
                            }
                            GameEngine.playSound(32);
                        }
                        // Tick period*8+10 returns the unit to idle. The step ends once the tick
                        // passes period*10, which is 300 for period 30.
                        if (this.behaviorData[5] == (period << 3) + 10) {
                            faceUnit(GameEngine.player);
                            setAction(0);
                        }
                        if (this.behaviorData[5] > period * 10) {
                            advanceBehaviorCombo();
                        }
                        // A group spawns only after its sequence has been picked once, because
                        // each id starts negative. The trigger flag is true only on a pick tick;
                        // on other ticks the group call gets false.
                        if (this.linkIdA >= 0) {
                            spawnLeftGroup(this.linkIdA, leftTrigger);
                        }
                        if (this.linkIdB >= 0) {
                            spawnMiddleGroup(this.linkIdB, middleTrigger);
                        }
                        if (this.linkIdC >= 0) {
                            spawnRightGroup(this.linkIdC, rightTrigger);
                        }
                        break;
                    }
                    // A behaviorArg of 4 or more runs formation wave behaviorArg - 4 instead.
                    runFormationWave(behaviorArg - 4);
                    break;
                }
                faceAndSetGoal(standX, standY);
                moveTo(standX, standY);
                break;
            case 16:
                if (isArmedPhase()) {
                    break;
                }
                // behaviorData[5] is the step tick. The three zones run in a chain: [0], [1] and
                // [2] hold their ids, while [3] and [4] record the ticks at which the second and
                // third zones start. Each zone lives 25 ticks and only hurts from its 10th.
                ++this.behaviorData[5];
                if (this.behaviorData[5] >= 0 && this.behaviorData[5] <= 25) {
                    if (this.behaviorData[0] <= 0) {
                        faceUnit(GameEngine.player);
                        if (isArmed) {
                            setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.player.posY;
                        // Arguments 1 and 2 place the zone at +256 on y with types 26 and 27.
                        // Argument 3 uses -256 with the default type 28.
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.player.posY - 256;
                        }
                        Entity zone = (Actor)GameEngine.spawnWithParams(125, GameEngine.player.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
                        this.behaviorData[0] = zone.objectId;
                        this.behaviorData[3] = 0;
                    }

                    if (this.behaviorData[0] > 0) {
                        // The first zone expires at tick 25. If the player has not already stepped
                        // away, that tick starts the second zone.
                        if (this.behaviorData[5] >= 25) {
                            Entity zone = (Actor)GameEngine.findById(this.behaviorData[0]);
                            zone.setFlag(8192);
                            zone.deactivate(true);
                            if (this.behaviorData[3] == 0) {
                                this.behaviorData[3] = this.behaviorData[5];
                            }
                        } else {
                            Actor zone = (Actor)GameEngine.findById(this.behaviorData[0]);
                            int[] corners = new int[4];
                            zone.getBoxCorners(corners);
                            // Hits need the player inside the zone box from the zone's 10th tick.
                            // A player cooldown of 5 spaces the hits out.
                            if (GameEngine.isInsideRect(GameEngine.player.posX, GameEngine.player.posY, corners) && this.behaviorData[5] >= 10) {
                                if (GameEngine.player.cooldown == 0) {
                                    // 15360 is 60 << 8.
                                    GameEngine.player.handleEvent(this, 20, GameEngine.player.posX, GameEngine.player.posY - 15360, 60);
                                    GameEngine.player.cooldown = 5;
                                }
                                if (GameEngine.player.health <= 0) {
                                    GameEngine.player.health = -100;
                                    GameEngine.player.handleEvent(this, 31, 0, 0, 0);
                                }
                            }
                            // Leaving range 3 after the 10th tick starts the next zone early. Only
                            // the first such tick is kept.
                            if (!zone.isWithin(GameEngine.player, 3) && this.behaviorData[5] >= 10 && this.behaviorData[3] == 0) {
                                this.behaviorData[3] = this.behaviorData[5];
                            }
                        }
                    }
                }

                // The second zone is active from tick [3] to [3]+25, with the same 10-tick delay
                // before it hurts.
                if (this.behaviorData[5] >= this.behaviorData[3] && this.behaviorData[5] <= this.behaviorData[3] + 25 && this.behaviorData[3] > 0) {
                    if (this.behaviorData[1] <= 0) {
                        this.faceUnit(GameEngine.player);
                        if (isArmed) {
                            this.setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.player.posY;
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.player.posY;
                        }
                        Entity zone = (Actor)GameEngine.spawnWithParams(125, GameEngine.player.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
                        this.behaviorData[1] = zone.objectId;
                        this.behaviorData[4] = 0;
                    }

                    if (this.behaviorData[1] > 0) {
                        if (this.behaviorData[5] >= this.behaviorData[3] + 25) {
                            Entity zone = (Actor)GameEngine.findById(this.behaviorData[1]);
                            zone.setFlag(8192);
                            zone.deactivate(true);
                            if (this.behaviorData[4] == 0) {
                                this.behaviorData[4] = this.behaviorData[5];
                            }
                        } else {
                            Actor zone = (Actor)GameEngine.findById(this.behaviorData[1]);
                            int[] corners = new int[4];
                            zone.getBoxCorners(corners);
                            if (GameEngine.isInsideRect(GameEngine.player.posX, GameEngine.player.posY, corners) && this.behaviorData[5] >= this.behaviorData[3] + 10) {
                                if (GameEngine.player.cooldown == 0) {
                                    GameEngine.player.handleEvent(this, 20, GameEngine.player.posX, GameEngine.player.posY - 15360, 60);
                                    GameEngine.player.cooldown = 5;
                                }
                                if (GameEngine.player.health <= 0) {
                                    GameEngine.player.health = -100;
                                    GameEngine.player.handleEvent(this, 31, 0, 0, 0);
                                }
                            }
                            if (!zone.isWithin(GameEngine.player, 3) && this.behaviorData[5] >= this.behaviorData[3] + 10 && this.behaviorData[4] == 0) {
                                this.behaviorData[4] = this.behaviorData[5];
                            }
                        }
                    }
                }
                // The third zone uses the same timing from tick [4]. Its expiry clears the zone
                // ids and the tick counter and ends the step.
                if (this.behaviorData[5] >= this.behaviorData[4] && this.behaviorData[5] <= this.behaviorData[4] + 25 && this.behaviorData[4] > 0) {
                    if (this.behaviorData[2] <= 0) {
                        faceUnit(GameEngine.player);
                        if (isArmed) {
                            setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.player.posY;
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.player.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.player.posY - 256;
                        }
                        Entity zone = (Actor)GameEngine.spawnWithParams(125, GameEngine.player.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
                        this.behaviorData[2] = zone.objectId;
                    }
                    if (this.behaviorData[2] > 0) {
                        if (this.behaviorData[5] >= this.behaviorData[4] + 25) {
                            Entity zone = (Actor)GameEngine.findById(this.behaviorData[2]);
                            zone.setFlag(8192);
                            zone.deactivate(true);
                            this.behaviorData[0] = 0;
                            this.behaviorData[1] = 0;
                            this.behaviorData[2] = 0;
                            this.behaviorData[5] = 0;
                            advanceBehaviorCombo();
                        } else {
                            Prop zone = (Actor)GameEngine.findById(this.behaviorData[2]);
                            int[] corners = new int[4];
                            zone.getBoxCorners(corners);
                            if (GameEngine.isInsideRect(GameEngine.player.posX, GameEngine.player.posY, corners) && this.behaviorData[5] >= this.behaviorData[4] + 10) {
                                if (GameEngine.player.cooldown == 0) {
                                    GameEngine.player.handleEvent(this, 20, GameEngine.player.posX, GameEngine.player.posY - 15360, 60);
                                    GameEngine.player.cooldown = 5;
                                }
                                if (GameEngine.player.health <= 0) {
                                    GameEngine.player.health = -100;
                                    GameEngine.player.handleEvent(this, 31, 0, 0, 0);
                                }
                            }
                        }
                    }
                }
                break;
            case 17:
                break;
            case 18:
                if (this.baseDef.velocityY == 2) {
                    phaseSignal = behaviorArg;
                }
                // The step always advances, whether or not phaseSignal was written.
                advanceBehaviorCombo();
                break;
            default:
                advanceBehaviorCombo();
                break;
            }
            // During steps 12 to 15, an armed unit near the player in player state 2 switches to
            // 1063, unless the secondary actor is busy.
            if (isPlayerState(2) && (behaviorType == 15 || behaviorType == 13 || behaviorType == 12 || behaviorType == 14) && isWithin(GameEngine.player, 2) && isArmed && GameEngine.secondaryActor.state != 1004 && GameEngine.secondaryActor.state != 1006 && GameEngine.secondaryActor.state != 7 && GameEngine.secondaryActor.state != 1063 && GameEngine.secondaryActor.state != 2) {
                phaseCounter = 0;
                setAction(1063);
            }
        }
        if (this.state == 7) {
            onDeathUpdate();
            // Step 16 can leave up to three zones alive. Their ids in behaviorData[0..2] are
            // cleaned up on death.
            if (this.behaviorInit.params[0] == 16) {
                for (int index = 0; index < 3; ++index) {
                    final Entity zone = (Actor)GameEngine.findById(this.behaviorData[index + 0]);
                    if (zone != null) {
                        zone.setFlag(8192);
                        zone.deactivate(true);
                    }
                }
            }
        }
        // Cooldowns stay at zero for as long as health is at or below 0.
        if (this.health <= 0) {
            this.cooldown = 0;
            this.cooldown3 = 0;
        }
    }
}

package com.solsatra.android.GAND.GloftSIGU;
import java.util.Vector;

public class CombatUnit extends Actor {

    /**
     * Static, shared by every unit: the gun point of the next target in the hero's shooting
     * sequence, or null when none is left.
     */
    static Actor focusTarget;
    static int attackCooldown3;
    public static int rushTimer;
    public static int drainAmount;
    static Actor brakeEffect;
    boolean alerted;
    private int attackCooldown;
    public int charges;
    /**
     * Must hold four entries, read as start (0, 1) and end (2, 3) in state 13.
     */
    int[] patrolPoints;  // [startX, startY, endX, endY]
    int variant = -1;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    Actor gunPoint = null;
    short attackRange = 12;
    short attackRange2 = 3;

    // Effect actor that follows this unit's facing
    private Actor effectActor = null;
    private boolean casting = false;
    int moveCooldown = 0;
    int cooldown3 = 0;
    int cooldownTimer = -1;
    boolean charging = false;
    private int decisionTimer = 0;          // ticks until the unit may re-evaluate
    private Entity chargeTarget = null;
    private int idleDelay = 0;
    private boolean finishing = false;
    private boolean isCharging = false;
    boolean cooling = false;

    // ============================================================
    // UPDATE
    // ============================================================

    @Override
    public final void update() {
        // While the hero is in transit, stateStartTime moves forward with frameCount, so elapsed
        // time computed as (frameCount - stateStartTime) * frameTickMs stays frozen for this unit.
        // A state timer that reads 400 ms when transit begins still reads 400 ms when it ends.
        if (HeroPlayer.inTransit) {
            stateStartTime++;
        }
        if (decisionTimer > 0) decisionTimer--;
        // When not playing but in a script, decisionTimer is held at 10. After the script, the
        // unit waits 10 ticks before an alerted idle unit may attack.
        if (!GameEngine.isPlaying() && GameEngine.isScripted()) {
            decisionTimer = 10;
            if (useAltAngle) {
                // During a script, alt-angle units keep running only in state 1044, or while the
                // hero is in the combat zone or has a jump pending. Otherwise they are forced idle
                // (unless already in 0 or 7) and skip the rest of the update.
                if (state != 1044 && !HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested && state != 1043) {
                    if (state != 0 && state != 7 && state != 1043) setAction(0);
                    return;
                }
            } else if (!hasFlag(0x00200000)) {
                if (state != 0 && state != 7) setAction(0);
                return;
            }

        }
        // Re-acquire a target unless the role or the dead-eye sequence holds it back.
        if (useAltAngle) {
            // Role 17 refreshes its target only while the hero blocks and the unit is not in 1043.
            boolean allowRefresh = !(role == 17 && (state == 1043 || !GameEngine.hero.isBlocking()));
            if (state == 1024 || HeroPlayer.deadEyeActive) allowRefresh = false;
            if (allowRefresh) acquireTarget2();
        }
        super.update();
        // cooldownTimer and idleDelay count milliseconds via frameTime; aimIndex counts ticks.
        // Either may go below zero and is only tested as positive or not.
        if (cooldownTimer > 0) cooldownTimer -= GameEngine.frameTime;
        if (HeroPlayer.aimIndex > 0) HeroPlayer.aimIndex--;
        if (idleDelay > 0) idleDelay -= GameEngine.frameTime;
        // pendingPhase is static, and every alt-angle unit decrements it once per update. With
        // three such units alive, the 12 set on leaving state 1024 runs out after 4 ticks instead
        // of 12. Targets reset only on the tick that brings it to zero.
        if (useAltAngle && HeroPlayer.pendingPhase > 0 && --HeroPlayer.pendingPhase == 0) HeroPlayer.resetTargets();

        if (useAltAngle) {
            if (target2 != null) {
                if (target2 == GameEngine.ally && GameEngine.ally.cooling) {
                    queueAction(1002);
                }
                if (target2 instanceof CombatUnit && ((CombatUnit)target2).isRallyReady() &&
                    !HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested && !GameEngine.isScriptActive(false)) {
                    queueAction(1002);
                }
            }
        }

        casting = false;

        // Targeting runs only in live play, outside mode 8, for non-obstacles, and outside hit
        // states 19, 21 and 22.
        if (GameEngine.isPlaying() && GameEngine.gameMode != 8 && !isObstacle() && state != 19 && state != 21 && state != 22) {
            // Owner types 27, 32, 111 and 198 allow attacks except in state 13. Types 100 and 104
            // always allow them. Type 102 allows them only while the owner is in state 0. Any
            // other owner, or none, blocks targeting.
            boolean canAttack = (owner != null);
            if (canAttack) {
                switch (owner.type) {
                    case 27:
                    case 32:
                    case 111:
                    case 198:
                        canAttack = (state != 13);
                        break;
                    case 100:
                    case 104:

                        break;
                    case 102:
                        canAttack = (owner.state == 0);
                        break;
                    default:
                        canAttack = false;
                        break;
                }

            }
            if (canAttack && state != 2
                    && (!useAltAngle || (state != 1038 && state != 1056 && state != 1043 && state != 1021
                            && !HeroPlayer.jumpRequested && !HeroPlayer.deadEyeActive))) {
                if (type == 34) {
                    // Type 34 keeps its target during state 1049 and during animations 155-162 and
                    // 227-234. During 16-23 it does not retarget, and plays sound 6 four frames
                    // before the end.
                    boolean skipTargeting = state == 1049
                            || (animation != null && animation.getAnimation() >= 155 && animation.getAnimation() <= 162)
                            || (animation != null && animation.getAnimation() >= 227 && animation.getAnimation() <= 234);
                    if (!skipTargeting) {
                        if (animation != null && animation.getAnimation() >= 16 && animation.getAnimation() <= 23) {
                            if (animation.getFrame() == animation.getFrameCount() - 4) {
                                GameEngine.playSound(6);
                            }
                        } else {
                            updateTarget();
                        }
                    }
                } else {
                    // A charging type 118 unit with a partner keeps its current target.
                    if (type == 118 && charging && partner != null) {
                        // a charging unit keeps its current target
                    } else {
                        updateTarget();
                    }
                }

            }
        }

        // Flag 8 is set once, the first tick that flag 4 is present and the unit is not busy.
        if (hasFlag(4) && !isBusy()) {
            if (!hasFlag(8)) {
                GameEngine.applyFlag(this, 8, true);
            }
        }

        // Sync effect actor facing with this unit
        if (effectActor != null) {
            effectActor.setFacing(angle);
            effectActor.faceTarget();
        }

        ///////////////////////
        // unit states
        ///////////////////////
        stateSwitch:
        switch (state) {
            case 0:
                // An alerted idle unit attacks once decisionTimer reaches zero and sniper mode is
                // off. Otherwise it moves to 13 when its animation ends.
                if ((!isChargeReady() || !hasPendingState()) && !useAltAngle && type != 34) {
                    if (alerted) {
                        if (HeroPlayer.sniperMode || decisionTimer > 0) break;
                        setAction(1005);
                        break;
                    }
                    if (isAnimationOver()) setAction(13);
                }
                break;
            case 2:
                if (moveTimer == 0) {
                    // moveTimer is seeded from state parameter 3, shifted left by 8; 3 becomes
                    // 768. Seeding happens only while moveTimer is 0.
                    moveTimer = stateParam(3) << 8;
                }

                if (isSwarmType() && isWithin(GameEngine.hero, attackRange2)
                        && partner != null && target2 != null) {
                    setAction(1039);
                } else if (hasArrived() && !needsRepath && partner != null && target2 != null) {
                    if (!useAltAngle && params[5] == 2) {
                        faceUnit(GameEngine.hero);
                        setAction(13);
                        handleEvent(GameEngine.hero, 0x19, 0, 0 ,0);
                    } else if (!useAltAngle && isDeadEyeActive() && partner != null && canStartAttack()) {
                        engageTarget();
                    } else if (isSwarmType()) {
                        setAction(1039);
                    } else {
                        setAction(13);
                    }
                }
                // Both config intervals must be nonzero, since they are used as a modulo divisor.
                int pathRefreshInterval = isFighting() ? GameConfig.fightingPathInterval : GameConfig.idlePathInterval;
                if (GameEngine.frameCount % pathRefreshInterval == 0) {
                    faceAndSetGoal(goalX, goalY);
                    switch (type) {
                        case 9:
                        case 115: case 116: case 117: case 118: case 119: case 120: case 121:
                            if (target2 != null) {
                                boolean playerIsAggro;
                                Actor chased = target2;
                                // States 1, 2 and 0x10 count as the chased target being active,
                                // which is the only case where the unit follows it.
                                playerIsAggro = (chased.state == 1 || chased.state == 2 || chased.state == 0x10);
                                if (playerIsAggro) {
                                    followUnit(target2);
                                }
                            } break;
                        default: break;
                    }
                }
                break;

            case 3:
                if (partner != null) {
                    if (canStartAttack()) {
                        setAction(1005);
                        return;
                    }
                }
                if (target2 != null) {
                    followUnit(target2);
                }
                if (target2 != null) {
                    followUnit(target2);
                }
                break;

            case 4:
                // A new threshold between 2000 and 6000 ms is drawn on every tick, so the exit
                // time is not fixed in advance.
                if (Actor.elapsedTime >= GameEngine.randomRange(2000, 6000)) {
                    if (target2 != null) faceUnit(target2);
                    setAction(0); // back to idle
                }
                // With a target set, the unit leaves this state on the same tick, regardless of
                // the timer.
                if (target2 != null) setAction(0);
                break;

            case 6:
                if (isFinished()) {
                    setAction(0);
                    switch (type) {
                        case 9:
                        // flee when health drops below a third of the maximum
                        case 115: case 116: case 117: case 118: case 119: case 120: case 121:
                            // Integer division: with maxHealth 90, the unit flees below 30 health.
                            if (health < maxHealth / 3 && !isRetreatCheck()) {
                                if (target2 != null) aimFromUnit(target2);
                                setAction(4);
                            }
                            break;
                        default: break;
                    }
                }
                break;

            case 7:
                if (!useAltAngle && type != 34) {
                    // params[14] spawns the linked entity once; -1 stops it repeating on later
                    // finished frames.
                    if (isFinished() && params[14] > 0) {
                        spawnLinkedEntity();
                        params[14] = -1;
                    }
                }
                // Sniper mode sets game state 1 at once; otherwise this waits for the last frame
                // and the pattern cooldown.
                if (useAltAngle && (isLastFrame() || HeroPlayer.sniperMode)) {
                    if (HeroPlayer.sniperMode) {
                        GameEngine.setGameState(1);
                    } else if (Actor.elapsedTime >= getCooldownForPattern()) {
                        GameEngine.setGameState(1);
                    }
                }
                break;

            case 13:
                if (!useAltAngle) {
                    // With params[5] at -1, an off-screen unit stays in 13 without acting.
                    if (params[5] == -1 && !GameEngine.isOnScreen(bounds)) break;

                    // Within the cooldown window, types 9 and 115-121 turn only while attacking or
                    // when disabled with no target; other types go idle.
                    if (Actor.elapsedTime <= getCooldownForPattern()) {
                        switch (type) {
                            case 9:
                            case 115: case 116: case 117: case 118: case 119: case 120: case 121:
                                if (!isAttacking() && (!isParamDisabled() || target2 != null)) break;
                                idleTurn();
                                break;
                            default:
                                setAction(0);
                                break;
                        }
                        break;
                    }
                    switch (getTimerParam()) {
                        case 3:
                            // After a leg of movement finishes, the unit pauses 2000 ms (idleDelay
                            // counts down by frameTime) before picking the next waypoint.
                            if (isCharging) {
                                idleDelay = 2000;
                                isCharging = false;
                            }
                            // Between attackRange2 and attackRange, the unit approaches the hero.
                            // Inside attackRange2, it stops, faces the hero and sends event 1000.
                            // Both branches set finishing, so the next leg goes back to the
                            // current member or patrol end.
                            if (isPathClear(GameEngine.hero) && isWithin(GameEngine.hero, attackRange)
                                    && !isWithin(GameEngine.hero, attackRange2) && canBeHit(GameEngine.hero)) {
                                finishing = true;
                                followUnit(GameEngine.hero);
                            } else if (isPathClear(GameEngine.hero) && isWithin(GameEngine.hero, attackRange2)
                                    && canBeHit(GameEngine.hero)) {
                                faceUnit(GameEngine.hero);
                                setAction(0);
                                handleEvent(GameEngine.hero, 1000, 0, 0, 0);
                                finishing = true;
                            } else if (idleDelay <= 0) {
                                // Pick the next waypoint: a group member, else alternate between patrol points
                                Vector groups = GameEngine.getGroup(objectId);
                                // The farthest group member is chosen once and cached in
                                // chargeTarget. Later legs follow the params[2] links from it
                                // rather than searching again.
                                if (chargeTarget == null) {
                                    for (int i = 0; i < groups.size(); i++) {
                                        Entity e = (Entity) groups.elementAt(i);
                                        if (chargeTarget == null) {
                                            chargeTarget = e;
                                        } else if (isFarther(e, chargeTarget)) {
                                            chargeTarget = e;
                                        }
                                    }
                                }
                                // With no group, the unit alternates between the two patrol ends.
                                // finishing flips on every leg.
                                if (chargeTarget == null) {
                                    if (finishing) {
                                        moveTo(patrolPoints[2], patrolPoints[3]); // end point
                                    } else {
                                        moveTo(patrolPoints[0], patrolPoints[1]); // start point
                                    }
                                    finishing = !finishing;
                                } else if (finishing) {
                                    moveTo(chargeTarget.posX, chargeTarget.posY);
                                    finishing = false;
                                } else {
                                    // follow the link stored in params[2], else stay on the current member
                                    Entity next = GameEngine.findEntity(chargeTarget.params[2]);
                                    if (next != null) {
                                        moveTo(next.posX, next.posY);
                                        chargeTarget = next;
                                    } else {
                                        moveTo(chargeTarget.posX, chargeTarget.posY);
                                    }
                                }
                                setAction(1055);
                                isCharging = true;
                            }
                            // The labeled break skips the fall-through to setAction(0) below, so a
                            // patrolling unit keeps the action it chose here.
                            break stateSwitch;
                        default:
                            break;
                    }
                }
                setAction(0);
                break;

            case 18:
                if (target2 != null) faceUnit(target2);
                updateFromSpec();
                break;

            case 19:
            case 21:
            case 22:
                if (useAltAngle) {
                    if (companion != null) {
                        computeAimPoint(1);
                        companion.posX = Entity.aimPoint[0];
                        companion.posY = Entity.aimPoint[1];
                    }
                    if (health > 0 && animation != null && animation.getAnimation() >= 296 && animation.getAnimation() <= 303) {
                        if (animation.getFrame() >= animation.getFrameCount() - 1) {
                            if (role == 20 || role == 21) {
                                findOpenDirection();
                            }
                            // Angles are bucketed by quarter, with 360 in the last quarter. An
                            // angle outside 0 to 360 leaves the animation unchanged.
                            if (angle >= 0 && angle < 90)
                                setAnimation(0x40, -1);
                            else if (angle >= 90 && angle < 180)
                                setAnimation(0x41, -1);
                            else if (angle >= 180 && angle < 270)
                                setAnimation(0x42, -1);
                            else if (angle >= 270 && angle <= 360)
                                setAnimation(0x43, -1);
                        }
                    }
                    if (health > 0 && animation != null && animation.getAnimation() >= 64 && animation.getAnimation() <= 67) {
                        if (animation.getFrame() >= animation.getFrameCount() - 1)
                            setAction(0);
                    }
                    if (health > 0 && animation != null && animation.getAnimation() >= 259 && animation.getAnimation() <= 262) {
                        // This animation range returns to idle after 500 ms rather than at its
                        // last frame.
                        if (Actor.elapsedTime > 500)
                            setAction(0);
                    }
                } else {
                    if (Actor.elapsedTime > 500)
                        setAction(0);
                }
                break;

            case 1001:
                pullCheck: {
                    if (canPlayAttack()) {
                        setAction(1002);
                    } else if (!useAltAngle
                            && (target2 == null || owner == null || !GameEngine.isOnScreen(bounds)
                                    || !isWithin(target2, attackRange2))) {
                        break pullCheck;
                    }
                    // The unlabeled break leaves the whole state switch, not just pullCheck. An
                    // off-screen unit therefore goes idle and never reaches the setAction(1002)
                    // below. Breaking out of pullCheck skips the off-screen test and goes straight
                    // to 1002.
                    if (!GameEngine.isOnScreen(bounds)) {
                        setAction(0);
                        break;
                    }
                }
                setAction(1002);
                break;

            case 1002:
                switch (type) {
                    case 2: {
                        // Type 2 must be a HeroPlayer, or this cast throws.
                        HeroPlayer hero = (HeroPlayer) this;
                        if (hero.isActionPressed() || hero.canSnipe()) {
                            hero.tryAttack2();
                        } else {
                            if (hero.handleKeyInput()) {
                                hero.updateTypeFromTile();
                            } else if (Actor.elapsedTime > 100 && hero.canDodge()) {
                                hero.dodge();
                            }
                        }
                        break;
                    }
                    case 9:
                    case 115: case 116: case 117: case 118: case 119: case 120: case 121:
                        if (isLastFrame() && isSpecialMode()) {
                            tryAttack2();
                        }
                        if (partner == null) {
                            if (!isSpecialMode()) setAction(1005);
                        } else {
                            // The unit waits getSpeedScore() ms before acting, unless skipDelay is
                            // set.
                            if (skipDelay || Actor.elapsedTime > getSpeedScore()) {
                                if (params[5] == 3 && !isPathClear(GameEngine.hero)) {
                                    setAction(13);
                                } else if (GameEngine.hero.isDefeated()
                                        || GameEngine.hero.isInHidingCabin()) {
                                    setAction(13);
                                } else if (!isSpawnReady()) {
                                    // A type 118 unit alternates between starting a charge (1051,
                                    // facing the hero) and ending it (1050) once the hero is
                                    // outside attackRange. Each break skips tryAttack2 for that
                                    // tick.
                                    if (type == 118) {
                                        if (!charging) {
                                            faceUnit(GameEngine.hero);
                                            charging = true;
                                            setAction(1051);
                                            break;
                                        } else if (charging && !isWithin(GameEngine.hero, attackRange)) {
                                            charging = false;
                                            setAction(1050);
                                            break;
                                        }
                                    }
                                    tryAttack2();
                                }
                            }
                        }
                        break;
                    default: break;
                }
                break;

            case 1004:
                if (isInsideView() && variant == 1) {
                    GameEngine.playSound(0x1E);
                }
                if (isTimedOut()) {
                    // A state parameter 4 of -1 means no follow-up was given, and 1002 is used.
                    setAction(stateParam(4) != -1 ? stateParam(4) : 1002);
                } else {
                    decide();
                }
                break;

            case 1005:
                // attackCooldown at zero or below fires event 1002 on every tick. A positive value
                // counts down and fires once, on the tick it reaches zero. For example, 3 fires on
                // the third tick and then on every tick after that.
                if (attackCooldown <= 0 || --attackCooldown == 0) {
                    handleEvent(null, 1002, 0, 0, 0);
                }
                if (!useAltAngle && owner != null) {
                    switch (owner.type) {
                        case 27: case 32: case 39: case 111: case 198:
                            startReload(this.target2);
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 1006:
                if (Actor.elapsedTime > getRetargetDelay()) {
                    drainCharge();
                    setAction(1005);
                }
                break;

            case 1021:
                boolean spawnTrigger = HeroPlayer.hideKeyHeld;

                // owner is dereferenced here, so a unit in 1021 must have one. Owner type 27
                // (unless a type 117 unit with charges) and the default case fire at the aim point
                // with palettes 0 and -1. Owner type 111 launches with palette 1.
                if (owner.type == 27 && (charges <= 0 || type != 117)) {
                    if (type != 34) animation.getSprite().setPalette(0);
                    tryFireAtAim();
                } else if (owner.type == 111) {
                    animation.getSprite().setPalette(1);
                    tryLaunchAttack();
                } else if (charges > 0 && type == 117) {
                    // nothing to do while charges remain
                } else {
                    animation.getSprite().setPalette(-1);
                    tryFireAtAim();
                }
                break;

            case 1022:
                // moveTimer holds the smallest goal distance seen so far, and updateDistance runs
                // only when the unit gets closer.
                int npcDist = GameEngine.distance(goalX - posX, goalY - posY);
                if (npcDist < moveTimer) {
                    moveTimer = npcDist;
                    GameEngine.updateDistance();
                }
                break;

            case 1023:
                updateMoveState();
                break;

            case 1024:
                HeroPlayer.targetLocked = false;
                HeroPlayer.targetHeld = false;
                if (GameEngine.gameMode == 22) {
                    for (int dti = 0; dti < HeroPlayer.targetCount; dti++) {
                        Actor t = HeroPlayer.targets[dti];
                        // Every entry of targets below targetCount must be a CombatUnit, or the
                        // cast throws.
                        CombatUnit cu = (CombatUnit)t;
                        if (cu.gunPoint != null && GameEngine.gameMode == 22) {
                            cu.gunPoint.setHitBoxesSmall();
                        }
                    }
                }
                if (useAltAngle) {
                    if (HeroPlayer.isGhostStepEnding()) {
                        // This fires at most once, because it clears inCombatZone and sets
                        // jumpRequested. fireWeapon runs only for the first target that is not
                        // available.
                        if (animation.getFrame() >= 3
                                && HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested) {
                            HeroPlayer.inCombatZone = false;
                            HeroPlayer.jumpRequested = true;
                            GameEngine.log("--------shoot");
                            for (int i = 0; i < HeroPlayer.targetCount; i++) {
                                if (!isUnitAvailable((CombatUnit) HeroPlayer.targets[i])) {
                                    this.fireWeapon();
                                    break;
                                }
                            }
                            HeroPlayer.resetTargets();
                        }
                    } else if (useAltAngle &&
                            HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested) {
                        // Frame 0 is the entry into the sequence. It enters focus mode and aims at
                        // the first target's gun point when there are targets, otherwise it leaves
                        // focus mode.
                        if (animation.getFrame() == 0) {
                            if (HeroPlayer.targetCount > 0) {
                                HeroPlayer.inTransit = true;
                                GameEngine.enterFocusMode();
                                focusTarget = ((CombatUnit)HeroPlayer.targets[0]).gunPoint;
                                try{Thread.sleep(50);}catch(Exception e){}
                                GameEngine.playSound(0x10);
                            } else {
                                HeroPlayer.inTransit = false;
                                GameEngine.exitFocusMode();
                            }
                        }
                        if (GameEngine.isKeyPressed(11) || HeroPlayer.isGhostStepEnding()) {
                            // A press during frames 0 to 5 starts the shooting. The first target
                            // is shot in the block below, so focus moves ahead to the second
                            // target's gun point.
                            if (owner != null && isBlocking() && animation.getFrame() <= 5 && HeroPlayer.targetCount > 0) {
                                if (HeroPlayer.targetCount > 1) {
                                    focusTarget = ((CombatUnit)HeroPlayer.targets[1]).gunPoint;
                                } else {
                                    focusTarget = null;
                                }
                                HeroPlayer.jumpRequested = true;
                                HeroPlayer.inCombatZone = false;
                                GameEngine.log("dbg: -hurdle-- shoot------");
                                GameEngine.clearInput();
                                GameEngine.playSound(GameEngine.randomRange(23, 25));
                            }
                        }
                    }
                }
                if (useAltAngle && HeroPlayer.isGhostStepEnding()) {
                    // do nothing
                } else if (useAltAngle && HeroPlayer.jumpRequested) {
                    // The first shot fires once frame 3 is reached, with no key press. A target
                    // that is neither guarded nor the ally ends the chain at once, because both
                    // counters jump to targetCount.
                    if (HeroPlayer.attackedCount <= 0 && animation.getFrame() >= 3) {
                        fireBullet(HeroPlayer.targets[0]);
                        // The delay is 3 ticks with the alternate angle and 10 otherwise. Facing
                        // happens when it expires, after leaving 1024, since the check at the end
                        // of update skips that state.
                        moveCooldown = (useAltAngle) ? 3 : 10;
                        HeroPlayer.attackedCount++;
                        HeroPlayer.targetCursor++;
                        if (((CombatUnit) HeroPlayer.targets[0]).isGuardedBy() ||
                                (HeroPlayer.targets[0] == GameEngine.ally && GameEngine.ally != null)) {
                            // still alive
                        } else {
                            focusTarget = null;
                            HeroPlayer.attackedCount = HeroPlayer.targetCursor = HeroPlayer.targetCount;
                        }
                    } else if (HeroPlayer.attackedCount > 0 && animation.getFrame() >= 3 && animation.getFrame() <= 5 && GameEngine.isKeyPressed(11)) {
                        GameEngine.clearInput();
                        GameEngine.playSound(GameEngine.randomRange(23, 25));
                        if (HeroPlayer.targetCursor < HeroPlayer.targetCount) {
                            int i = HeroPlayer.targetCursor;
                            if (i < HeroPlayer.targetCount) {
                                GameEngine.log("dbg: -KKKKKKKKK i " + i);
                                Actor t = this.target2 = HeroPlayer.targets[i];
                                GameEngine.log("dbg: -222-- m_target " + this.target2);
                                HeroPlayer.targetCursor++;
                                fireBullet(t);
                                HeroPlayer.attackedCount++;
                                if (((CombatUnit) HeroPlayer.targets[i]).isGuardedBy() ||
                                        (HeroPlayer.targets[i] == GameEngine.ally && GameEngine.ally != null)) {
                                    // still alive: aim at the next target, if any
                                    if (i < HeroPlayer.targetCount - 1) focusTarget = ((CombatUnit)HeroPlayer.targets[i + 1]).gunPoint;
                                    else focusTarget = null;
                                } else {
                                    focusTarget = null;
                                    HeroPlayer.attackedCount = HeroPlayer.targetCursor = HeroPlayer.targetCount;
                                }
                                moveCooldown = (useAltAngle) ? 3 : 10;
                            }
                        } else {
                            HeroPlayer.inTransit = false;
                            GameEngine.exitFocusMode();
                            GameEngine.endCombo();
                        }
                    }
                }
                if (useAltAngle && HeroPlayer.isGhostStepEnding()) {
                    if (isLastFrame()) {
                        HeroPlayer.jumpRequested = false;
                        HeroPlayer.inCombatZone = false;
                    }
                } else if (useAltAngle && (HeroPlayer.jumpRequested || HeroPlayer.inCombatZone) && isLastFrame()) {
                    HeroPlayer.jumpRequested = false;
                    HeroPlayer.inCombatZone = false;
                    HeroPlayer.inTransit = false;
                    GameEngine.exitFocusMode();
                    GameEngine.endCombo();
                    HeroPlayer.pendingPhase = 12;
                    focusTarget = null;
                }
                updateFromSpec();
                break;

            case 1032:
            case 1046:
                faceTarget2();
                break;

            case 1033:
                // drain health over two seconds, then wipe it out
                boolean drainExpired = Actor.elapsedTime >= 1700;
                if (Actor.elapsedTime >= 2000) {
                    setAction(0);
                    break;
                }
                if (GameEngine.frameCount % 8 == 0 || drainExpired) {
                    health = (short) Math.max(0, health - 20);
                    if (drainExpired) health = 0;

                    if (health <= 0) {
                        // When the partner has type 1001, it is sent action -2 and cleared first,
                        // so onDeath then receives null.
                        if (interactTarget != null && ((Actor)interactTarget).type == 1001) {
                            ((Actor)interactTarget).setAction(-2);
                            interactTarget = null;
                        }
                        onDeath((CombatUnit) interactTarget);
                    }
                }
                break;

            case 1038:
            case 1039:
            case 1040:
            case 1042:
                // Attack states go to recovery state 1041 when their animation ends.
                if (isAnimationOver()) {
                    setAction(1041);
                } else {
                    decide();
                }
                break;

            case 1041:
                if (!useAltAngle ) {
                    if (target2 != null && attackCooldown3 <= 0 && this instanceof CombatUnit) {
                        faceUnit(target2);
                        if (isWithin(GameEngine.hero, attackRange2)) {
                            setAction(1038); // re-attack
                        } else if (!useAltAngle && params[5] != -1) {
                            followUnit(target2);
                        }
                        // attackCooldown3 is static and shared by every unit. Any unit that
                        // re-attacks resets it for all of them: to getBonusDamage() when above
                        // 1000 ms, otherwise to 500 ms. Every unit waiting in 1041 subtracts
                        // frameTime from it, so two waiting units halve the wait.
                        if (getBonusDamage() > 1000) {
                            attackCooldown3 = getBonusDamage();
                        } else{
                            attackCooldown3 = 500;
                        }
                    } else {
                        attackCooldown3 -= GameEngine.frameTime;
                    }
                }
                break;

            case 1045:
                if (useAltAngle) {
                    preferredAngle = 270;
                    angle = 270;
                    GameEngine.enterFocusMode();

                    if (HeroPlayer.nearestAlly != null) {
                        HeroPlayer.nearestAlly.angle = HeroPlayer.nearestAlly.preferredAngle = this.preferredAngle;
                        HeroPlayer.nearestAlly.moveTimer = this.moveTimer;
                        if (GameEngine.hero.animation.getAnimation() == 255) {
                            HeroPlayer.nearestAlly.posX = this.posX - 5120;
                            HeroPlayer.nearestAlly.posY = this.posY - 2560;
                        } else if (GameEngine.hero.animation.getAnimation() == 256) {
                            HeroPlayer.nearestAlly.posX = this.posX + 5120;
                            HeroPlayer.nearestAlly.posY = this.posY - 2560;
                        } else {
                            HeroPlayer.nearestAlly.posX = this.posX - 512;
                            HeroPlayer.nearestAlly.posY = this.posY - 6656;
                        }
                        HeroPlayer.nearestAlly.velocityY = this.velocityY - 2;
                        if (this.partner == null) {
                            partner = Actor.createFor(this.target2, 6);
                            partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
                            partner.animation.setAnimation(205, -1);
                        }
                        // Save both counters before the direction key changes them, so that a
                        // blocked probe can restore them.
                        final int midWalk = HeroPlayer.phaseCounter2;
                        final int midWalk2 = HeroPlayer.comboCount;
                        GameEngine.probeX = posX;
                        GameEngine.probeY = posY - 43520;
                        int key = GameEngine.getDirection(255);
                        if (key != -1) {
                            // params[18] is the step size. Direction 0 adds it, 180 subtracts it,
                            // and any other direction changes nothing.
                            final short mag = HeroPlayer.nearestAlly.params[18];
                            switch (key) {
                                case 0: HeroPlayer.phaseCounter2 += mag; break;
                                case 180: HeroPlayer.phaseCounter2 -= mag; break;
                                default: break;
                            }
                        }
                        // roll the offset back when the probed position is blocked
                        if (!GameEngine.isWalkable(GameEngine.probeX = GameEngine.probeX + (HeroPlayer.phaseCounter2 << 8), GameEngine.probeY, GameEngine.walkMap)) {
                            HeroPlayer.phaseCounter2 = midWalk;
                            HeroPlayer.comboCount = midWalk2;
                        }
                        final int clkX = TouchController.cursorX;
                        final int clkY = TouchController.cursorY;
                        GameEngine.setEntityParam(2, 47, 2, clkX);
                        GameEngine.setEntityParam(2, 47, 3, clkY);
                    }
                    boolean held = HeroPlayer.lockKeyHeld;
                    switch (HeroPlayer.heroIndexB) {
                        case 188:
                            if (HeroPlayer.heroIndexA < 0) {
                                // Penalty: sound 0xA, a hero cooldown of 5, and the loss of a
                                // fifth of max health. With max health 100, the hero loses 20. It
                                // applies only while the hero cooldown is at or below zero.
                                if (GameEngine.hero.cooldown <= 0 && animation.getAnimation() != 257 ) {
                                    GameEngine.playSound(0xA); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.heroIndexB = -1;
                                setAnimation(244, -1);
                            }
                            break;
                        case 190:
                            // brakeEffect is static, so only one exists at a time. A new one is
                            // spawned only when none exists or the old one has state -2.
                            if (animation.getAnimation() == 255 && (brakeEffect == null || (brakeEffect != null && brakeEffect.state == -2))) {
                                brakeEffect = GameEngine.spawnActor(1, GameEngine.hero.posX, GameEngine.hero.posY, 7, 48, null);
                                brakeEffect.attachTo(this, 3);
                            }
                            break;
                        case 191:
                            if (HeroPlayer.heroIndexA < 0) {
                                if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.type == 13) {
                                    if (HeroPlayer.nearestEnemy.health > 0 && HeroPlayer.nearestEnemy.animation.getAnimation() == 54) {
                                        HeroPlayer.nearestEnemy = null;
                                        HeroPlayer.heroIndexB = -1;
                                    } else {
                                        preferredAngle = 247;
                                        angle = 247;
                                        // Scan for type 30 actors overlapping the hero. Flag bit 1
                                        // picks angle 247, otherwise 292. Once the hero's y passes
                                        // the actor's threshold, the angle returns to 270 and the
                                        // pending index is cleared.
                                        for (int k = 0; k < GameEngine.actorCount; k++) {
                                            Actor other = GameEngine.actors[k];
                                            if (other.type == 30 && GameEngine.intersects(GameEngine.hero.bounds, other.bounds) && other.moveTimer == 0 && other.animation.getAnimation() == 2) {
                                                if ((other.animation.flags & 1) != 0) {
                                                    preferredAngle = 247;
                                                    angle = 247;
                                                    if (GameEngine.hero.posY <= other.posY + 15360) {
                                                        preferredAngle = 270;
                                                        angle = 270;
                                                        HeroPlayer.nearestEnemy = null;
                                                        HeroPlayer.heroIndexB = -1;
                                                    }
                                                } else {
                                                    preferredAngle = 292;
                                                    angle = 292;
                                                    if (other.objectId == 5199 ) {
                                                        if (GameEngine.hero.posY <= other.posY + 512) {
                                                            preferredAngle = 270;
                                                            angle = 270;
                                                            HeroPlayer.nearestEnemy = null;
                                                            HeroPlayer.heroIndexB = -1;
                                                        }
                                                    } else if (GameEngine.hero.posY <= other.posY + 5120) {
                                                        preferredAngle = 270;
                                                        angle = 270;
                                                        HeroPlayer.nearestEnemy = null;
                                                        HeroPlayer.heroIndexB = -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (GameEngine.hero.animation.getAnimation() != 244 ) {
                                    setAnimation(244, -1);
                                }
                            }
                            break;
                        case 192:
                            if (HeroPlayer.heroIndexA < 0) {
                                if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.type == 13 && HeroPlayer.nearestEnemy.health > 0) {
                                    GameEngine.playSound(0xA); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.nearestEnemy = null;
                                HeroPlayer.heroIndexB = -1;
                                setAnimation(244, -1);
                            }
                            if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health <= 0) {
                                GameEngine.playSound(6);
                                HeroPlayer.nearestEnemy.animation.setAnimation(67, -1);
                            }
                            break;
                        case 193:
                            if (animation.getAnimation() == 256 && (brakeEffect == null || (brakeEffect != null && brakeEffect.state == -2))) {
                                brakeEffect = GameEngine.spawnActor(1, GameEngine.hero.posX, GameEngine.hero.posY, 7, 47, null);
                                brakeEffect.attachTo(this, 3);
                            }
                            break;
                        case 194:
                            if (HeroPlayer.heroIndexA < 0) {
                                if (animation.getAnimation() != 253 ) {
                                    GameEngine.playSound(0xA); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.heroIndexB = -1;
                                setAnimation(244, -1);
                            }
                            break;
                        case 195:
                            if (HeroPlayer.heroIndexA < 0) {
                                HeroPlayer.nearestEnemy = null;
                                HeroPlayer.heroIndexB = -1;
                                setAnimation(244, -1);
                            }
                            break;
                        default:
                            break;
                    }
                    if (animation.getAnimation() == 252 ) {
                        if (isAnimationOver()) {
                            setAnimation(244, -1);
                        }
                    }
                    // Leaving the special area returns the unit to idle.
                    if (!overlapsSpecial(posX, posY)) {
                        setAction(0);
                    }
                    break;
                }
                // For units without the alternate angle, state 1045 returns here and skips the
                // per-type and facing updates below.
                return;

            case 1068:
                if (useAltAngle) {
                    setAction(1005);
                    return;
                }
                if (!finishing) {
                    finishing = true;
                }
                // elapsedTime is static and is recomputed here from frames, since other states
                // read it as well. With frameTickMs 50, 20 frames give 1000 ms.
                Actor.elapsedTime = (GameEngine.frameCount - stateStartTime) * GameConfig.frameTickMs;
                faceUnit(GameEngine.hero);
                if (Actor.elapsedTime >= 1000) {
                    GameEngine.log("----ALERT_BEFORE-----m_alert " + alerted);
                    GameEngine.log("----ALERT_BEFORE-----m_target " + this.target2);
                    GameEngine.log("---ALERT_BEFORE------IsCanSeeHero() " + canReachPlayer());
                    if (canReachPlayer()) {
                        if (isSwarmType()) {
                            followUnit(GameEngine.hero);
                            // params[13] hands its drain amount over once; -1 marks it as used.
                            if (params[13] > 0) {
                                drainAmount = params[13];
                                params[13] = -1;
                            }
                            rushTimer = 500;
                            GameEngine.log(" isRusherNPC alerrrrrrrrrrrt this.m_id = " + objectId);
                        } else {
                            if (this.target2 == null)
                            {
                                setAimTarget(GameEngine.hero);
                                prepareAim();
                            }
                            setAction(1002);
                        }
                    } else {
                        alerted = false;
                        setAimTarget((Actor) null);
                        if (isSwarmType()) {
                            setAction(13);
                        } else {
                            setAction(0);
                        }
                    }
                } else {
                    setAimTarget((Actor) null);
                }
                break;

            default:
                break;
        }

        // Post-action updates by unit type
        switch (type) {
        case 2: ((HeroPlayer)this).updateHeroFrame(); break;
        case 9:
        case 115: case 116: case 117: case 118: case 119: case 120: case 121:
            updateAi(); break;
        case 34: think(); break;
        default: break;
        }

        // face the target once the delay runs out
        if (moveCooldown > 0 && --moveCooldown <= 0 && state != 1024 && (type != 34 || (state != 1048 && state != 1063 && state != 1066))) {
            faceTarget();
        }
        if (cooldown3 > 0) cooldown3--;
        // The owner is updated by this unit, once per tick, after all of this unit's own logic.
        if (owner != null) owner.update();

    }

}

package com.solsatra.android.GAND.GloftSIGU;
import java.util.Vector;

// Unit logic: target checks, state-specific behavior, path clearing, and per-frame state updates.
public class CombatUnit extends Actor {
    /**
     * Indexed by levelIndex and used as a percentage divisor in getSpeedScore, so each entry must
     * be nonzero.
     */
    public static final int[] sDistanceSteps;

    int actionIndex = -1;
    private int attackCooldown;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    short attackRange = 12;
    short attackRange2 = 3;
    short[][] attackTable = null;
    private Actor effectActor = null;
    private boolean casting = false;
    public int charges;
    boolean charging = false;
    private int hitCount = 0;
    private boolean finishing = false;
    private int formationY;
    public int attackCooldown2;
    private int phase = 0;
    int[] behaviorData;
    boolean isLocked = false;
    boolean alerted;
    static int levelIndex;
    public static int rushTimer;
    public static int drainAmount;

    private boolean isOwnerReady() {
        boolean vv = false;

        if (owner != null) {
            int vt = animation.getFrameIndex();

            ownerType:
            switch (owner.type) {
                case 27:
                case 32:
                case 111:
                case 198:
                    vv = (vt == 4);
                    break;
                case 100:
                    switch (actionIndex) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            vv = (vt == 0);
                            break;
                        case 5:
                            vv = (vt == 1 || vt == 5);
                            break;
                        default:
                            vv = (vt == 1);
                            break;
                    }
                    break;
                case 102:
                    vv = isWaiting();
                    break;
                case 104:
                    switch (state) {
                        case 1038:
                        case 1039:
                            if (!this.useAltAngle) {
                                vv = (vt == 5);
                                // For owner type 104 in states 1038 or 1039 without the alt angle,
                                // frame 5 alone means ready. The labeled break skips the frame-2
                                // rule below; every other state falls out of the inner switch into
                                // that rule.
                                break ownerType;
                            }
                    }

                    vv = (vt == 2);
                    break;
                default:
                    vv = (vt == 1);
                    break;
            }

            // For type 117 under owner type 27, frame 6 replaces the frame-4 rule above.
            if (this.type == 117 && owner.type == 27)
                vv = (vt == 6);
        }

        return vv;
    }

    private boolean isOwnerStriking() {
        return (owner != null && (owner.type == 27 || owner.type == 32 || owner.type == 198 || owner.type == 111));
    }

    /**
     * Every type reads params[5].
     */
    private int getTimerParam() {
        switch (type) {
            case 9:
                return params[5];
            case 115:
                return params[5];
            case 116:
                return params[5];
            case 117:
                return params[5];
            case 118:
                return params[5];
            case 119:
                return params[5];
            case 120:
                return params[5];
            case 121:
                return params[5];
        }

        return params[5];
    }

    private int getAltParam() {
        switch (type) {
            case 34:
                return params[6];
        }

        // Type 34 keeps this value in params[6]; all other types keep it in params[4].
        return params[4];
    }

    private void releaseHeldEffect() {
        if (effectActor != null) {
            effectActor.deactivate(true);
            effectActor = null;
        }
    }

    private void acquireTarget() {
        Actor tt = null;
        int tq = 0;

        if (useAltAngle) {
            Actor[] actors = Engine.actors;
            int n = Engine.actorCount;

            for (int i = 0; i < n; i++) {
                Actor tr = actors[i];

                if (canAssistTarget(tr) && (isTargetable(tr) || target2 == tr)) {
                    alerted = true;
                    attackCooldown = Clock.now;

                    // The alert and its timestamp are set even for actors out of range. Once
                    // target2 is type 110, no other candidate is taken, so that target stays.
                    if (!isWithinRange(tr) || (target2 != null && target2.type == 110)) continue;

                    // Type 110 candidates are taken whatever their distance. Otherwise tq == 0
                    // means nothing has been picked yet. Because the test is >=, a later actor at
                    // equal distance replaces an earlier one.
                    if ((tr.type == 110 || tq == 0 || tq >= Entity.distanceBetween(this, tr))) {
                        // A type 110 actor showing frame 18, 19, 8 or 0 wins at once and ends the
                        // scan.
                        if (tr.type == 110 && (tr.animation.getFrameId() == 18 || tr.animation.getFrameId() == 19 || tr.animation.getFrameId() == 8 || tr.animation.getFrameId() == 0)) {
                            tt = tr;
                            break;
                        }

                        tq = Entity.distanceBetween(this, tr);
                        tt = tr;
                    }
                }
            }

            // Event 1000 is sent only when the chosen target differs from the current one, so an
            // existing target is not re-announced every frame.
            if (tt != null && tt != target2)
                handleEvent(tt, 1000, 0, 0, 0);
        } else if (isTargetable(Engine.hero)) {
            alerted = true;
            attackCooldown = Clock.now;

            if (isWithinRange(Engine.hero)) {
                handleEvent(Engine.hero, 1000, 0, 0, 0);
                return;
            }
        }

        if (target2 != null)
            faceUnit(target2);
    }

    private int getStepCount() {
        int s = 1;

        if (isActing(104))
            s = 1;

        // Type 110 always takes 2 steps.
        if (type == 110)
            return 2;
        return s;
    }

    private int getBonusDamage() {
        switch (type) {
            case 9:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                return params[11];
            case 34:
                return 200;
        }

        return 0;
    }

    private boolean tryConsumeCooldown() {
        if (useAltAngle) {
            // Alt-angle units spend a use only while the owner is idle (state 0), unless
            // Player.ignoreChecks is set, and only while uses remain.
            if (owner == null || (owner.state != 0 && !Player.ignoreChecks) || attackTable[actionIndex][1] <= 0)
                return false;

            // In state 1045 the use is granted but the count is not decremented.
            if ((!useAltAngle || state != 1045))
                attackTable[actionIndex][1]--;
        } else {
            // Non-alt units decrement with no check, so the count can drop below zero.
            attackTable[actionIndex][1]--;
        }
        return true;
    }

    // True when c1 can be reached along a clear path and no living actor in between covers it.
    private boolean isFarther(CombatUnit c1) {
        boolean clear = false;

        if (c1.canPlayAttack()) {
            if (isClearPath(c1.posX, c1.posY, 2, Entity.anchorPos, true)) {
                Vector vector = Engine.collectActors(13, c1);

                if (vector.size() > 0) {
                    for (int i = 0; i < vector.size(); i++) {
                        Actor blocker = (Actor) vector.elementAt(i);

                        // Health -1 also counts as alive here. The first live blocker crossing the
                        // line while c1 faces this unit makes the result false.
                        if (blocker != null && (blocker.health > 0 || blocker.health == -1)
                                && Engine.crossesBounds(blocker.bounds, posX, posY, c1.posX, c1.posY)
                                && isFacing(c1, this)) {
                            return clear;
                        }
                    }
                }
                clear = true;
            }
        } else {
            clear = true;
        }
        return clear;
    }

    private int getSpeedScore() {
        int score = 0;

        if (type == 120) {
            score = 1000;
        } else if (owner != null && owner.type == 100) {
            int hm = owner.params[6];

            // Integer scaling, truncated. For example, owner params[6] 300 plus type 34's bonus of
            // 200, with a step of 250, gives 500 * 100 / 250 = 200.
            if (levelIndex >= 0)
                hm = ((hm + getBonusDamage()) * 100) / sDistanceSteps[levelIndex];
            else
                hm += getBonusDamage();

            score = hm;
        }
        return score;
    }

    private int getRetargetDelay() {
        // The else binds to the type 9 test. If spawn is not ready, type 9 waits 1500, alt-angle
        // units wait 300 and non-alt units wait 700 to 1600 at random. An alt-angle unit while the
        // hero's action is 3, and any unit whose spawn is ready, waits 2000.
        if (!isSpawnReady())
            if (type == 9)
                return 1500;
            else if (useAltAngle) {
                if (Engine.hero.actionIndex != 3)
                    return 300;
            } else {
                return Engine.randomRange(700, 1600);
            }

        return 2000;
    }

    private boolean isFacingReversed() {
        int fc = -1;
        if (owner != null && owner.type == 100)
            fc = owner.params[1];
        // Reversed only when the owner is type 100 with params[1] == 4. isFacingReversed then
        // makes the unit turn away from the hero.
        return (fc == 4);
    }

    private boolean canReachPlayer() {
        if (isInReach(Engine.hero, 1))
            if (Engine.mode != 1)
                return canAttack(Engine.hero, attackRange, 180);
        return false;
    }

    private boolean hasPendingState() {
        int vp = -1;

        vp = this.getTimerParam();

        switch (this.type) {
            case 9:
                return (vp == 0);
            case 115:
                return (vp == 0);
            case 116:
                return (vp == 0);
            case 117:
                return (vp == 0);
            case 118:
                return (vp == 0);
            case 119:
                return (vp == 0);
            case 120:
                return (vp == 0);
        }

        return false;
    }

    private boolean isChargeReady() {
        boolean vp = false;

        vp = (this.getTimerParam() == 4);

        switch (this.type) {
            case 117:
                return vp;
        }

        return false;
    }

    private boolean isParamDisabled() {
        return (this.getTimerParam() == -1);
    }

    private boolean isStaticElectric() {
        return (type == 120 && params[20] == 1);
    }

    private boolean updateMoveCheck() {
        boolean cv = hasReached(goalX, goalY, 1);

        if (this instanceof CombatUnit && !useAltAngle && !needsRepath)
            cv = isWithin(Engine.hero, attackRange2 - 1);

        if (cv && needsRepath)
            needsRepath = false;

        return cv;
    }

    private void chaseAndTurn() {
        if (updateMoveCheck()) {
            boolean cm = false;

            if (!needsRepath) {
                int ab = 0;
                int ae = 0;
                Actor[] tActor = Engine.actors;
                int nActor = Engine.actorCount;
                Actor tb = null;

                // Index of this unit's own entry in the actor list
                for (ab = 0; ab < nActor; ab++) {
                    tb = tActor[ab];
                    if (tb instanceof CombatUnit && ((CombatUnit) tb).objectId == this.objectId) {
                        ae = ab;
                        break;
                    }
                }

                for (ab = 0; ab < nActor; ab++) {
                    tb = tActor[ab];
                    if (tb instanceof CombatUnit && ((CombatUnit) tb).objectId != this.objectId && isWithin(tb, 1)) {
                        if (!tb.useAltAngle) {
                            // The unit found earlier in the actor list turns 45 degrees one way
                            // from the hero and the later one turns the other way, so two touching
                            // units spread apart. If this unit has no entry, ae stays 0.
                            if (ae <= ab) {
                                if (this.isFacingReversed()) {
                                    this.setFacing(Engine.angleOf(Engine.vectorAngle(this.posX - Engine.hero.posX, this.posY - Engine.hero.posY)) + 45);
                                } else {
                                    this.setFacing(Engine.angleOf(Engine.vectorAngle(Engine.hero.posX - this.posX, Engine.hero.posY - this.posY)) + 45);
                                }
                            }

                            if (ae > ab) {
                                if (this.isFacingReversed()) {
                                    this.setFacing(Engine.angleOf(Engine.vectorAngle(this.posX - Engine.hero.posX, this.posY - Engine.hero.posY)) - 45);
                                } else {
                                    this.setFacing(Engine.angleOf(Engine.vectorAngle(Engine.hero.posX - this.posX, Engine.hero.posY - this.posY)) - 45);
                                }
                            }
                        }

                        // After the sidestep the path is dropped and needsRepath is set. The next
                        // updateMoveCheck then judges arrival by goal position rather than by hero
                        // distance. Only the first touching neighbour is handled.
                        this.moveTo(this.turnStep(2, false), this.angleStep(2, false));
                        this.resetPath();
                        this.needsRepath = true;
                        cm = true;
                        break;
                    }
                }
            }

            if (!cm) {
                if (isStaticElectric())
                    this.params[5] = -1;

                if (canTarget(Engine.hero))
                    this.faceUnit(Engine.hero);

                if (isWithin(Engine.hero, (int) attackRange2) && canTarget(Engine.hero)) {
                    handleEvent(Engine.hero, 1000, 0, 0, 0);
                    if (isAttacking())
                        this.finishing = true;
                } else {
                    setAction(0);
                }
            }
        }
    }

    private boolean updateStateLogic() {
        boolean result = true;

        // Bit 24 (16777216) of the pending flags, checked only in state 1004 with alerts enabled.
        if (Player.alertEnabled && Engine.isRunning() && this.hasPendingFlag(16777216) && state == 1004) {
            if (casting) {
                if (this.params[13] > 0) {
                    if (Player.moveTargetIndex == -1 || (Player.moveTargetIndex != -1 && Engine.rectsOverlap(posX, posY, Engine.props[Player.moveTargetIndex].bounds))) {
                        // The drain is applied once: params[13] becomes -1, so the > 0 test fails
                        // afterwards. The drain needs either no move target or a move target whose
                        // bounds hold this unit.
                        drainAmount = params[13];
                        this.params[13] = -1;
                        rushTimer = 500;
                    }
                }

                Engine.flagSet = true;
                Engine.log(" kkkk alerrrrrrrrrrrt this.m_id = " + this.objectId);
                rushTimer = 500;
            }
        }

        switch (type) {
            case 9:
                if (state == 1003 && this.isLastFrame()) {
                    if (useAltAngle || !(alerted && role == 17 && type == 9)) {
                        result = false;
                    }

                    if (result)
                        setAction(13);
                }
                break;

            case 115: {
                if (this.isSpawnReady()) {

                    if (isWithin(Engine.hero, (int) attackRange) && isInsideView()) {
                        if (attackCooldown2 > 6 && state != 1004)
                            faceUnit(Engine.hero);

                        if (target2 != null && state == 1002) {
                            countAttempts();

                            // The countdown only runs while the facing is unchanged since the last
                            // frame and the player is not in transit. Turning stalls it. Leaving
                            // range or view reloads it to 40, and each shot also reloads it to 40.
                            if (formationY != angle) {
                                formationY = angle;
                            } else if (!Player.inTransit)
                                attackCooldown2--;

                            if (attackCooldown2 <= 0) {
                                tryAttack2();
                                attackCooldown2 = 40;
                            }
                        } else {
                            attackCooldown2 = 40;
                        }
                    } else {
                        attackCooldown2 = 40;
                    }

                    if (state == 1003 && this.hasPendingFlag(16777216) && params[13] > 0) {
                        Engine.releaseEffect(params[13], true);
                        Engine.flagSet = true;
                        this.params[13] = -1;
                    }
                    return result;
                } else if (state == 1003) {
                    canEngageTarget(attackRange2 - 2, attackRange2);
                    return result;
                } else if (Engine.hero.state == 1045 && (isWithin(Engine.hero, attackRange2 + 2) || Engine.isVisible(bounds))) {
                    setAction(0);
                }
            }
            break;

            case 116:
                if (state == 2 && (target2 == null || (target2 != null && target2.type != 123))) {
                    Entity.anchorPos = this.aimPoint();
                    this.owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);

                    if (role != 17 && this.isOwnerReady()) {
                        if (isWithin(Engine.hero, attackRange2 + 2)) {
                            if (countAttempts()) {
                                return false;
                            }

                            faceUnit(Engine.hero);

                            if (owner.state == 0) {
                                setAction(1012);
                            }
                        }
                    }
                } else if (state == 1007) {
                    faceUnit(Engine.hero);
                    decide();
                    if (this.isLastFrame() && Engine.hero.state != 1045) {
                        this.followUnit(Engine.hero);

                        // Fast-forwards the animation past its first two frames before the chase
                        // continues.
                        while (animation.getFrameIndex() <= 1) {
                            animation.advance(Clock.frameDelta);
                        }
                    }

                    if (Engine.hero.state == 1045 && (isWithin(Engine.hero, attackRange2 + 2) || Engine.isVisible(bounds))) {
                        setAction(0);
                    }
                }
                break;

            case 117:
                if (this.releasePending) {
                    if (!Player.inTransit) {
                        this.dismissSummon();
                        this.releasePending = false;
                    }
                }

                if (state == 7) {

                    if (Engine.hero.isDone() || Player.sniperMode) {
                        this.dismissSummon();
                    } else {
                        setAction(14);
                        // Zeroing charges lets the state-15 branch below arm the timer.
                        charges = 0;
                    }
                }
                // Here charges is a millisecond timer. It is armed to 1000 on entering state 15
                // and reduced by frameDelta, and the summon is dismissed at zero or below. The
                // break delays the first decrement to the next frame.
                if (state == 15 && charges == 0) {
                    goalX = Engine.hero.posX;
                    goalY = Engine.hero.posY;
                    charges = 1000;
                    faceUnit(Engine.hero);
                    break;
                }
                if (charges > 0) {
                    if (hasReached(goalX, goalY, 1))
                        moveTimer = 0;
                    charges -= Clock.frameDelta;

                    if (charges <= 0) {
                        this.dismissSummon();
                    }
                }
                break;

            case 118:
                if (state == 1004 && charging) {
                    this.isLastFrame();
                }
                if (state == 1003) {
                    elapsedTime = (Engine.gameTick - stateStartTime) * Clock.tickLength;
                    int aw = Engine.angleOf(Engine.vectorAngle(Engine.hero.posX - posX, Engine.hero.posY - posY));
                    int delta = angle - aw;
                    // The hero is outside the 45-degree front cone on either side. The 315 bound
                    // handles the wrap past 360. For example, angle 350 and aw 10 give delta 340,
                    // which counts as in front.
                    if (Math.abs(delta) > 45 && Math.abs(delta) < 315) {
                        alerted = false;
                        setAction(13);
                        return result;
                    }

                    // The attack fires 100 ms before the owner's params[6] duration has elapsed.
                    if (elapsedTime >= owner.params[6] - 100) {
                        tryAttack2();
                    }
                } else if (state == 1050) {
                    if (isLastFrame()) {
                        if (isWithin(Engine.hero, (int) attackRange)) {
                            faceUnit(Engine.hero);
                            charging = true;
                            setAction(1051);
                        } else
                            setAction(0);
                        return result;
                    }
                } else if (state == 0)

                {
                    if (isWithin(Engine.hero, (int) attackRange) && charging) {
                        charging = false;
                        setAction(1050);
                        hitCount = 0;
                    }
                } else if (state == 13)

                {
                    if (hitCount >= 3) {
                        charging = false;
                        hitCount = 0;
                        setAction(1050);
                    }
                } else if (state == 1051) {
                    if (isLastFrame()) {
                        if (isWithin(Engine.hero, 2))
                            Engine.hero.handleEvent(this, 30, 0, 0, 0);
                        tryAttack2();
                        return result;
                    }
                }
                break;

            case 119:
                if (state != 1024 && !Player.sniperMode) {
                    if (state == 2) {

                        if (!isWithin(Engine.hero, attackRange2 + 1)) {
                            faceUnit(Engine.hero);
                            if (Engine.hero.state != 1045) {
                                followUnit(Engine.hero);
                            }
                        }
                    }

                    boolean cm = isClearPath(goalX, goalY, 0, Entity.anchorPos, false);

                    if (isWithin(Engine.hero, (int) attackRange2) && !cm) {

                        // The break skips tryPlaceUnit for this frame.
                        if (hasFrame(1, true) == 21) {
                            turnAndMove(turnStep(30720, true), angleStep(30720, true), 1024);
                            break;
                        }
                    }

                    if (!cm)
                        tryPlaceUnit();
                }
                break;

            case 120:
                if (state == 1003 && Engine.isVisible(bounds)) {
                    if (elapsedTime >= 1500 && !isSpecialMode()) {

                        // The distance is shifted right 8 bits, into the same whole units as the
                        // 120 and 160 thresholds. posX and posY are shifted the same way
                        // elsewhere.
                        if ((Entity.distanceBetween(this, Engine.hero) >> 8) < 120) {
                            if (!canEngageTarget(3, 8)) {
                                setAction(1002);
                            }
                        } else if (!aimAndShoot(Engine.hero)) {
                            setAction(1002);
                        }
                    }
                    int vt = animation.getFrameId();

                    int aw = Engine.angleOf(Engine.vectorAngle(Engine.hero.posX - posX, Engine.hero.posY - posY));
                    int ev = directionOffset(1);
                    int ak = snapAngle(aw, 45);

                    // True when the shown frame is not the one for the snapped direction to the
                    // hero, unless the unit should retreat.
                    boolean cm = (vt != ak + ev) && !shouldRetreat();

                    if (isSpecialMode() && ((elapsedTime >= 3500 || cm))) {
                        faceUnit(Engine.hero);

                        if (isStaticElectric() && (Entity.distanceBetween(this, Engine.hero) >> 8) < 160) {
                            params[5] = 0;
                            Engine.log("-----static -electric keep range------kkk");
                            if (canEngageTarget(4, 8)) {
                                break;
                            }
                        } else {
                            // Checks the length before reading params[16], because shorter
                            // parameter arrays occur.
                            if (params.length > 16 && this.params[16] > 0) {
                                if (((CombatUnit) Engine.findById(params[16])).state == 1003) {
                                    setAction(1002);
                                }
                                break;
                            }
                        }
                        setAction(1002);
                    }
                } else if (state == 1002 && (elapsedTime < 100 && !isSpecialMode())) {
                    Engine.spawnEffect(1, posX, posY, 7, 61, null);
                }
                break;

            case 121:
                return updateTrapState();

            default:
                break;
        }

        return false;
    }

    private boolean updateTrapState() {
        int max = 0;

        if (state == 0 || state == 2 || state == 1002) {
            Animation vp = Engine.frameTables[1][7];
            // Uses the frame 4 before the end of sequence 62, clamped to 0. For example, 10 frames
            // gives index 6.
            max = vp.getFrameCount(62) - 4;
            if (max < 0)
                max = 0;
            int vm = vp.getFrame(62, max);
            int vtx = -vp.getOffsetX(vm);
            int vty = -vp.getOffsetY(vm);
            // The trigger area is set from the unit's position in whole units and the negated
            // offsets of that frame.
            Rect vr = new Rect(posX >> 8, posY >> 8, vtx, vty);

            boolean cm = vr.contains(Engine.hero.posX >> 8, Engine.hero.posY >> 8);

            if (state == 0 || state == 1002) {
                // The root unit springs regardless of where the hero stands.
                if (cm || this == Engine.rootUnit) {
                    faceUnit(Engine.hero);
                    setAction(1053);
                    return true;
                } else {
                    if (isWithin(Engine.hero, (int) attackRange))
                        followUnit(Engine.hero);
                }
                return true;
            } else if (state == 2) {
                if (isWithin(Engine.hero, (int) attackRange))
                    if (type == 121) {
                        followUnit(Engine.hero);
                    }

                if (cm) {
                    faceUnit(Engine.hero);
                    setAction(1053);
                    return true;
                }
            }
        }

        if (state == 1053) {
            if (Engine.hero.partner != null && Engine.hero.partner.target == this) {
                Engine.hero.partner.clearFlag(8);
            }

            // Resetting phase on every 1053 frame lets the next 1054 spawn its effect again.
            phase = 0;

            // Type 34 skips this idle re-facing, and the 1054 branch below handles it every frame
            // instead of waiting for the last one.
            if (this.isLastFrame() && type != 34) {
                int ev = snapAngle(angle, 45) + 252;

                if (animation.getFrameId() != ev) {
                    setAnimation(ev, -1);
                }
            }
        } else if (state == 1054) {
            if (this.isLastFrame() || type == 34) {
                if (Engine.hero.partner != null && Engine.hero.partner.target == this) {
                    Engine.hero.partner.setFlag(8);
                }

                int anim = animation.getFrameId();
                // Frames 260 to 267 (280 to 287 for type 34) mark the strike window. The phase-0
                // test makes the effect spawn only once per strike.
                boolean cm = (anim >= 260 && anim <= 267);
                int ev;

                if (type == 34) {
                    cm = (anim >= 280 && anim <= 287);
                    ev = 264;
                } else {
                    ev = 296;
                }

                if (cm && phase == 0) {
                    Engine.removeEffect(31);
                    Entity te = Engine.spawnEffect(1, posX, posY, 7, 62, null);
                    // -25600 is -100 once shifted right 8 bits to whole units.
                    te.velocityY = -25600;

                    if (behaviorData == null)
                        behaviorData = new int[1];
                    // The effect's id is kept so later frames can look it up. The array is created
                    // on first use and reused after that.
                    behaviorData[0] = te.objectId;

                    phase = 1;
                }

                ev = (snapAngle(angle, 45)) + ev;

                if (anim != ev) {
                    isLocked = true;
                    setAnimation(ev, -1);
                }
            }

            if (phase == 1 && behaviorData != null) {
                Prop prop = (Actor) Engine.findById(behaviorData[0]);

                if (prop != null && prop.animation != null) {
                    int tone = prop.animation.getFrameId();
                    int tone2 = prop.animation.getFrameIndex();

                    Animation vp = prop.animation.frames;
                    int tid_p = vp.getFrame(tone, tone2);
                    int tvx2 = -vp.getOffsetX(tid_p);
                    int tvy2 = -vp.getOffsetY(tid_p);

                    // When the effect frame has no positive extent, or the effect is gone, phase 3
                    // ends the hit check.
                    if (tvx2 > 0 && tvy2 > 0) {
                        Rect tm = new Rect(posX >> 8, posY >> 8, tvx2, tvy2);

                        if (tm.contains(Engine.hero.posX >> 8, Engine.hero.posY >> 8)) {

                            // Damage needs a hero who is not solid, an unblocked line from this
                            // unit, hero state not 1043, and checks not bypassed.
                            if (!Engine.hero.isSolid(false) && isFarther(Engine.hero) && Engine.hero.state != 1043 && !Player.ignoreChecks) {
                                if (!Player.inCombatZone && (Engine.hero.state != 1024)) {
                                    Engine.hero.health -= 200;
                                    Engine.hero.removeFromActive(this);
                                    Engine.hero.altAngle = Engine.hero.angle;
                                    Engine.hero.handleEvent(this, 15, 0, 0, 3);
                                }
                            }

                            // Phase 2 is set after the first overlap whether or not damage was
                            // dealt, so the hero is hit at most once per strike.
                            phase = 2;
                        }
                    } else {
                        phase = 3;
                    }
                } else {
                    phase = 3;
                }
            }
        } else {
            // Leaving state 13 releases the animation lock set during the strike.
            if (state == 13)
                isLocked = false;
            return false;
        }
        return true;
    }

    private void spawnLinkedEntity() {
        Actor ay = null;

        if (this.params[14] == 9) {
            ay = Engine.spawnActor((Prop) this, 10);
            ay.setAnimation(Engine.hero.animBase + 207, -1);
            ay.params[5] = 1;
        } else if (this.type == 9 && this.params[14] != -1) {
            ay = Engine.spawnLinked((Prop) this, params[14]);
            // Together these are params[13] != 0 && params[13] != -1. So 0 and -1 leave cooldown2
            // untouched, and values such as 5 or -3 are copied.
            if (this.params[13] > 0 || (this.params[13] < 0 && this.params[13] != -1)) {
                ay.cooldown2 = this.params[13];
            }
            // -1 marks the link as done, so the spawn happens only once.
            this.params[14] = -1;
        } else {
            if (this.params[14] == 8) {
                Entity obj = Engine.findById(this.params[13]);

                if (obj != null) {
                    obj.setPosition(posX, posY);
                    obj.setFlag(8);
                    // Cleared only when the target was found; otherwise the lookup is retried on
                    // the next call.
                    this.params[14] = -1;
                }
            }
        }
    }
}

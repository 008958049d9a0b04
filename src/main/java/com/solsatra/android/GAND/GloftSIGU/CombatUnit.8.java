package com.solsatra.android.GAND.GloftSIGU;

import java.lang.reflect.Array;

/**
 * A unit with two ranges: attackRange is the outer band it reacts or aims in, and attackRange2 the
 * inner band it strikes or faces in. setupUnit keeps attackRange2 no larger than attackRange. Each
 * attackTable row is one of 13 slots, with [0] the reserve and [1] the loaded count.
 */
public class CombatUnit extends Actor {
    boolean alerted;
    private int attackCooldown;
    int[] patrolPoints;
    int actionIndex = -1;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    short attackRange = 12;
    short attackRange2 = 3;
    short[][] attackTable = null;
    private Actor effectActor = null;
    private boolean casting = false;
    CombatUnit parentUnit = null;
    int groupIndex = 0;
    int cooldownTimer = -1;
    private int decisionTimer = 0;
    private int anchorIndex = -1;
    private int anchorX = 0;
    private int anchorY = 0;
    String label = null;

    final void acquireTarget2() {
        // A unit can act only when it does not have flag 8 or flag 512, and it is either inside
        // bounds or spawn-ready.
        boolean canAct = !hasFlag(8) && (engine.isInBounds(this.bounds) || isSpawnReady()) && !hasFlag(512);
        if (this.target2 == null) {
            this.needsRedraw = true;
            if (canAct) {
                acquireTarget();
            }
        } else {
            boolean inReach = canAct && this.target2.health > 0 && this.target2.state != 7 && this.target2.state != 17 && this.target2.state != -2
                    && isWithin((Entity) this.target2, (int) this.attackRange) && isNearby(this.target2, 1)
                    && (isSpawnReady() || canEngage(this.target2) || !this.isPlayer && HeroPlayer.soloMode);
            // The out-of-reach branch runs for every out-of-reach non-player, and for an
            // out-of-reach player only while the hero is in control. An out-of-control player
            // falls to the else branch, where its cooldown is still reset.
            if (!inReach && !this.isPlayer || !inReach && this.isPlayer && !engine.hero.isOutOfControl()) {
                if (this.isPlayer) {
                    if (this.target2.type != 123) {
                        updateDialog(this.target2, 1002, 0, 0, 0);
                    }
                } else {
                    clearPartner();
                }
            } else {
                this.attackCooldown = GameConstants.attackCooldown;
                if (inReach && isAttackingUnit((Entity) this.target2) && (!this.isPlayer || !HeroPlayer.deadEyeActive)) {
                    updateEscort2();
                } else {
                    clearPartner();
                }
            }
            // The player re-picks a target on every call. When the pick changes, the existing
            // partner is pointed at the new target, or an escort is started if there is no
            // partner.
            if (this.isPlayer) {
                Actor actor = this.target2;
                acquireTarget();
                if (actor != this.target2) {
                    if (this.partner == null) {
                        updateEscort2();
                    } else {
                        this.partner.movePlayer(this.target2, getAttackKind());
                    }
                }
            }
        }
    }

    final void faceNearestTarget() {
        // Non-players always run this. Players run it only outside states 1045 and 19 and only
        // when not in solo mode. Without a target, the unit faces the first enemy CombatUnit
        // within attackRange2, in actor-list order.
        if (!this.isPlayer || this.state != 1045 && this.state != 19 && this.state != 19 && !HeroPlayer.soloMode) {
            if (this.target2 == null) {
                Actor[] actors = engine.actors;
                int count = engine.actorCount;
                for (int index = 0; index < count; index++) {
                    Actor actor = actors[index];
                    if (actor instanceof CombatUnit && isEnemy(actor) && isWithin((Entity) actor, (int) this.attackRange2)) {
                        faceUnit((Entity) actor);
                        return;
                    }
                }
                return;
            }
            faceUnit((Entity) this.target2);
        }
    }

    final void decide() {
        boolean ready;
        // decisionTimer is set to 3 on a cast and is never counted down here, so it gates how
        // often a decision is made.
        if (this.decisionTimer <= 0) {
            if (HeroPlayer.sniperMode || isOwnerReady() || (this.isPlayer && engine.hero.isGhostStepEnding())) {
                ready = true;
            } else {
                ready = false;
            }
            this.casting = ready;
            if (this.casting) {
                this.decisionTimer = 3;
            }
            if (this.casting && !engine.isPaused(false)) {
                // Needs a non-null owner, since owner.type picks the firing routine.
                switch (this.owner.type) {
                    case 27:
                        this.animation.getParams().param = 0;
                        fireAtTarget();
                        break;
                    case 32:
                        fireAtTarget();
                        break;
                    case 100:
                        if (this.isPlayer && HeroPlayer.soloMode && this.target2 != null && isWithin((Entity) this.target2, 3)) {
                            tryFireAtAim();
                            break;
                        } else {
                            fireWeapon();
                            break;
                        }
                    case 104:
                        tryFireAtAim();
                        break;
                    case 111:
                        this.animation.getParams().param = 1;
                        tryLaunchAttack();
                        break;
                    case 198:
                        this.animation.getParams().param = -1;
                        fireAtTarget();
                        break;
                    default:
                        break;
                }
                if (engine.focusUnit == this) {
                    engine.refreshHud();
                }
            }
            // Overwritten on every decision pass, with 3 for the player and 10 for others.
            this.groupIndex = this.isPlayer ? 3 : 10;
        }
    }

    final int getCooldown() {
        return cooldownOf(this.actionIndex);
    }

    /**
     * Makes exactly 13 steps, one per attackTable row, starting after actionIndex and wrapping.
     * Every usable slot met on the way is activated. The loop follows its own local slot, so
     * changes that activateSlot makes to actionIndex do not steer it.
     */
    final void cycleSlot() {
        int step = 0;
        int slot = this.actionIndex;
        while (true) {
            int nextStep = step + 1;
            if (step >= 13) {
                return;
            }
            int wrapIndex = engine.wrapIndex(slot + 1, 0, 13);
            if (canUseSkill(wrapIndex)) {
                activateSlot(wrapIndex);
                slot = wrapIndex;
                step = nextStep;
            } else {
                slot = wrapIndex;
                step = nextStep;
            }
        }
    }

    /**
     * Does nothing without an owner. The 13x2 table is built once, all zeros, and kept until reset
     * nulls it. That is why the row null checks below always pass.
     */
    final void refreshStats() {
        if (this.owner != null) {
            if (this.attackTable == null) {
                int[] dimensions = new int[2];
                dimensions[0] = 13;
                dimensions[1] = 2;
                this.attackTable = (short[][]) Array.newInstance(Short.TYPE, dimensions);
            }
            switch (this.owner.type) {
                case 27:
                    this.attackRange2 = this.owner.params[7];
                    return;
                case 32:
                    this.attackRange2 = this.owner.params[7];
                    return;
                case 100:
                    this.attackRange2 = this.owner.params[5];
                    if (this == engine.hero && engine.hero.isPendingMelee()) {
                        // Widens the inner range by 15% in float, then truncates. For example, 20
                        // becomes 23, and 10 becomes 11 because 11.5 is cut down.
                        this.attackRange2 = (short) ((int) (((float) this.attackRange2) + (((float) this.attackRange2) * 0.15f)));
                        return;
                    }
                    return;
                case 102:
                    this.attackRange2 = this.owner.params[2];
                    return;
                case 104:
                    this.attackRange2 = this.owner.params[3];
                    return;
                case 111:
                    // Every refresh re-arms these fixed slots (10 for type 111, 9 for type 198) to
                    // reserve 1 and loaded 0.
                    if (this.attackTable[10] != null) {
                        this.attackTable[10][1] = 0;
                        this.attackTable[10][0] = 1;
                    }
                    this.attackRange2 = this.owner.params[7];
                    return;
                case 198:
                    if (this.attackTable[9] != null) {
                        this.attackTable[9][1] = 0;
                        this.attackTable[9][0] = 1;
                    }
                    this.attackRange2 = this.owner.params[7];
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Moves charges from the current slot's reserve into its loaded count, up to the owner's
     * capacity in params[4]. For example, capacity 6, loaded 2 and reserve 10 gives needed 4,
     * loaded 6 and reserve 6; with reserve 3 instead, all 3 move and loaded becomes 5. Only owner
     * type 100 with a chosen slot does anything; every other case returns true untouched. owner
     * must be non-null.
     */
    final boolean spendCharge() {
        boolean z = true;
        switch (this.owner.type) {
            case 100:
                if (this.actionIndex != -1) {
                    short[] slotCharges = this.attackTable[this.actionIndex];
                    short capacity = this.owner.params[4];
                    short reserve = slotCharges[0];
                    int needed = capacity - slotCharges[1];
                    int remaining = 0;
                    if (reserve >= needed) {
                        remaining = reserve - needed;
                    } else {
                        needed = reserve;
                    }
                    slotCharges[1] = (short) (slotCharges[1] + needed);
                    if (this.isPlayer) {
                        engine.setCounter(slotCharges[1]);
                        // The reserve is written back only for the player and not for slot 2.
                        // Other units and slot 2 reload without ever draining their reserve.
                        if (this.actionIndex != 2) {
                            slotCharges[0] = (short) remaining;
                        }
                    }
                    // A false return means nothing was loaded, because the slot was already full
                    // or the reserve was empty.
                    if (needed <= 0) {
                        z = false;
                    }
                }
                break;
            default:
                break;
        }
        return z;
    }

    final void updateAI() {
        if (isParamDisabled()) {
            // 307200 is 1200 << 8. A special-mode unit farther than that from the hero skips all
            // of this.
            if (!isSpecialMode() || Entity.distanceBetween(engine.hero, this) <= 307200) {
                if (this.state == 0) {
                    if (isSpecialMode()) {
                        if (this.params.length > 16 && this.params[16] > 0) {
                            if (((CombatUnit) engine.findActor(this.params[16])).state == 1003) {
                                setAction(1002);
                            }
                        } else {
                            setAction(1002);
                        }
                    } else if (HeroPlayer.soloMode) {
                        acquireTarget();
                    } else if (isWithin((Entity) engine.hero, (int) this.attackRange)) {
                        faceUnit((Entity) engine.hero);
                        if (isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                            updateDialog(engine.hero, 1000, 0, 0, 0);
                        }
                    }
                } else if (this.state == 13) {
                    if (this.attackRange > 20) {
                        boolean inBounds = engine.isInBounds(this.bounds);
                        boolean inRange = isWithin((Entity) engine.hero, (int) this.attackRange);
                        if (!inBounds && inRange && Actor.elapsedTime > getSpeedScore() && tryConsumeCooldown()) {
                            // Counts one more loaded charge on the current slot, so actionIndex
                            // must point to a valid row here.
                            this.attackTable[this.actionIndex][1]++;
                            // The old partner is sent to action -2 and dropped before a new one is
                            // made, so at most one partner is kept.
                            if (this.partner != null) {
                                this.partner.setAction(-2);
                                this.partner = null;
                            }
                            this.partner = Actor.createFor(engine.hero, getAttackKind());
                            this.partner.setFlag(8);
                            this.owner.updateDialog(engine.hero, 1000, engine.hero.posX, engine.hero.posY, 0);
                            setAction(0);
                        }
                    }
                } else if (!engine.isInBounds(this.bounds) && !isSpecialMode()) {
                    setAction(13);
                }
                if (engine.isInBounds(this.bounds) && !isWithin((Entity) engine.hero, (int) this.attackRange2) && !hasPendingFlag()) {
                    idleTurn();
                }
            }
        } else if (hasPendingState()) {
            if (this.state == 2) {
                if (this.role == 17 && isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                    setAction(0);
                } else {
                    chaseAndTurn();
                }
            } else if (this.state == 0) {
                if (isWithin((Entity) engine.hero, (int) this.attackRange) && !isWithin((Entity) engine.hero, (int) this.attackRange2) && engine.hero.state != 1045) {
                    aimFromUnit((Entity) engine.hero);
                }
                if (isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                    faceUnit((Entity) engine.hero);
                }
            }
        } else {
            int timerParam = getTimerParam();
            boolean guarding;
            switch (this.type) {
                case 9:
                case 115:
                case 116:
                case 117:
                case 118:
                case 119:
                case 120:
                    guarding = timerParam == 1;
                    break;
                default:
                    guarding = false;
                    break;
            }
            if (guarding) {
                // walk between the spawn point and the patrol point
                if (!hasFlag(8) && this.patrolPoints != null) {
                    // Uses attackRange2 - 1, so a hero exactly on the inner edge does not cut the
                    // patrol short.
                    if (this.state == 2 && (updateMoveCheck() || isWithin((Entity) engine.hero, this.attackRange2 - 1))) {
                        this.params[5] = 0;
                        clearFlag(512);
                    } else if (this.state == 0) {
                        setFlag(512);
                        moveTo(this.patrolPoints[2], this.patrolPoints[3]);
                    }
                }
            } else {
                int timerParam2 = getTimerParam();
                boolean attackMode;
                switch (this.type) {
                    case 9:
                    case 115:
                    case 116:
                    case 117:
                    case 118:
                    case 119:
                    case 120:
                        attackMode = timerParam2 == 2;
                        break;
                    default:
                        attackMode = false;
                        break;
                }
                if (attackMode) {
                    if (this.state == 2) {
                        chaseAndTurn();
                    } else if (this.state == 0) {
                        if (isWithin((Entity) engine.hero, (int) this.attackRange) && !isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                            aimFromUnit((Entity) engine.hero);
                        } else if (isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                            handleEvent(4, engine.hero);
                        }
                    }
                } else if (isAttacking()) {
                    if (this.target2 == null) {
                        for (int index = 0; index < engine.actorCount2; index++) {
                            Actor zone = engine.actors2[index];
                            // A zone draws the unit only while cooldown2 is positive, params[5]
                            // exceeds it, and the unit is inside the zone's params[4] radius. Only
                            // the first such zone in actors2 order counts.
                            if (zone.cooldown2 > 0 && zone.params[5] > zone.cooldown2 && isWithin((Entity) zone, (int) zone.params[4])) {
                                // Zones with params[3] of 75 hold units at 1 cell (40 units). All
                                // other zones hold them at 2 cells (80 units).
                                int spacing = 1;
                                if (zone.params[3] != 75) {
                                    spacing = 2;
                                }
                                if (!isWithin((Entity) zone, spacing + 1)) {
                                    // take a spot on a ring around the zone, on this unit's side
                                    int angle = engine.wrapAngle(engine.angleOf(this.posX - zone.posX, this.posY - zone.posY));
                                    int radius = spacing * 40;
                                    moveTo(zone.offsetX(radius << 8, angle), zone.offsetY(radius << 8, angle));
                                    fireAt(zone);
                                    return;
                                }
                                // Already within spacing + 1 of the zone, so the unit stops
                                // approaching and switches to action 13.
                                setAction(13);
                                return;
                            }
                        }
                    }
                    if (this.state == 1055) {
                        if (hasArrived()) {
                            setAction(13);
                        } else {
                            chaseAndTurn();
                            faceAndSetGoal(this.goalX, this.goalY);
                        }
                    } else if (this.state == 2) {
                        chaseAndTurn();
                    }
                } else if (isChargeReady()) {
                    if (this.state == 2) {
                        chaseAndTurn();
                    } else if (this.state == 0) {
                        if (isWithin((Entity) engine.hero, (int) this.attackRange) && !isWithin((Entity) engine.hero, (int) this.attackRange2) && !engine.isInBounds(this.bounds)) {
                            if (this.role != 17) {
                                aimFromUnit((Entity) engine.hero);
                            }
                        } else if (isWithin((Entity) engine.hero, (int) this.attackRange2) && engine.isInBounds(this.bounds)) {
                            selectSkill(7);
                            lockOnTarget(this.target2);
                        }
                    }
                } else {
                    int timerParam3 = getTimerParam();
                    boolean chasing = false;
                    switch (this.type) {
                        case 118:
                        case 119:
                            if (timerParam3 == 5) {
                                chasing = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (chasing) {
                        if (this.state == 2) {
                            chaseAndTurn();
                        } else if (this.state == 0 && isWithin((Entity) engine.hero, (int) this.attackRange) && !isWithin((Entity) engine.hero, (int) this.attackRange2)) {
                            aimFromUnit((Entity) engine.hero);
                        }
                    }
                }
            }
        }
    }

    final boolean isAttacking() {
        int timerParam = getTimerParam();
        switch (this.type) {
            case 9:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
                if (timerParam == 3) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    final boolean isSpecialMode() {
        return this.type == 120 && isParamDisabled();
    }

    /**
     * Only a special-mode unit retreats, and only when the hero is not nearby or not within the
     * inner range.
     */
    final boolean shouldRetreat() {
        return isSpecialMode() && (!isNearby(engine.hero, 1) || !isWithin((Entity) engine.hero, (int) this.attackRange2));
    }

    public final boolean isSpawnReady() {
        return (this.type == 115 && this.params[5] == 4) || hasLinkedParent();
    }

    /**
     * The unit returned by spawnNear, if any, is set to action 2003 and has params[5] bumped. This
     * unit is then flagged 8 and deactivated.
     */
    public final void dismissSummon() {
        Actor spawnNear = Actor.spawnNear(this, this.partner, this.actionIndex);
        if (spawnNear != null) {
            spawnNear.setAction(2003);
            spawnNear.params[5]++;
        }
        setFlag(8);
        deactivate(true);
    }

    /**
     * The owner is deactivated here along with the unit. Clearing attackTable makes the next
     * refreshStats build a fresh, zeroed table.
     */
    @Override
    final void reset() {
        super.reset();
        if (this.owner != null) {
            this.owner.deactivate(true);
            this.owner = null;
        }
        this.actionIndex = -1;
        this.target2 = null;
        this.partner = null;
        this.effectActor = null;
        this.attackTable = null;
    }

    @Override
    final void onEnter() {
        switch (this.state) {
            case 7:
                if (this.isPlayer) {
                    // Blocks the calling thread for 100 ms before the engine switches to state 11.
                    // An interrupt is swallowed, and the state change still happens.
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                    engine.setState(11);
                }
                break;
            case 18:
                engine.setState(engine.random(8, 9));
                break;
            default:
                break;
        }
    }

    @Override
    final void onExit() {
        switch (this.state) {
            case 1004:
                if (this.params[1] == 2 && canCast(100) && !(this.isPlayer && engine.hero.isGhostStepEnding())) {
                    this.casting = false;
                }
                break;
            default:
                break;
        }
    }

    final boolean hasLabel() {
        return this.label != null;
    }

    final boolean isNearTarget() {
        // The >> 8 drops the fraction bits, so the box is 45 whole units each way. target2 must be
        // non-null.
        return Math.abs(engine.hero.posX - this.target2.posX) >> 8 <= 45 && Math.abs(engine.hero.posY - this.target2.posY) >> 8 <= 45;
    }

    final boolean isFighting() {
        return isAttacking();
    }

    @Override
    public final boolean tryMoveAside() {
        if (this.role == 17) {
            return false;
        }
        return super.tryMoveAside();
    }

    public final void tryAttack2() {
        // Short-circuit order matters here. countAttempts may fire an event and perform a skill,
        // so it must stay after the cheaper checks. Setting aimIndex to 5 blocks further attempts
        // from any unit until it runs down.
        if (this.cooldownTimer <= 0 && HeroPlayer.aimIndex <= 0 && !HeroPlayer.pendingMelee && canCast(100) && !countAttempts() && this.owner.state == 0) {
            if (!this.isPlayer && this.target2 != null && this.type != 118 && (engine.focusedUnit == null || !engine.focusedUnit.isAttackReady() || !isPlayerState(0))) {
                faceUnit((Entity) engine.hero);
            }
            setAction(1004);
            HeroPlayer.aimIndex = 5;
        }
    }

    /**
     * True means the current slot has nothing loaded. In that case the owner receives event 1001
     * and a reload or skill action starts.
     */
    @Override
    final boolean countAttempts() {
        if (this.attackTable[this.actionIndex][1] > 0) {
            return false;
        }
        this.owner.handleEventType(1001);
        performSkill();
        return true;
    }

    /**
     * Ready means the slot is empty but still has reserve to reload from.
     */
    final boolean hasChargesReady() {
        return this.attackTable[this.actionIndex][1] <= 0 && this.attackTable[this.actionIndex][0] > 0;
    }

    final void performSkill() {
        if (this.state != 1024 && this.state != 1043) {
            // A player in state 1 reloads in place. Every other unit switches to action 1006
            // instead.
            if (this.isPlayer && this.state == 1) {
                spendCharge();
            } else {
                setAction(1006);
            }
            if (getCooldown() > 0 && !isPlayerState(1)) {
                int effectLevel = getEffectLevel();
                Prop spawnProp = engine.spawnProp(1, this.posX, this.posY, 1, -1, this);
                // Slot 3 shows effect frame 141, and every other slot shows 140.
                if (this.actionIndex == 3) {
                    spawnProp.animation.setFrame(141, 1, effectLevel);
                } else {
                    spawnProp.animation.setFrame(140, 1, effectLevel);
                }
            }
        }
    }

    final boolean tryPlaceUnit() {
        boolean placed = false;
        if (this.role == 17 && engine.isInBounds(this.bounds, engine.screenRect)) {
            if (this.isPlayer) {
                // The player may only place once the limit is reached, 700 when alerted and 400
                // otherwise. Until then nothing happens.
                if (!engine.isLimitReached(this.alerted ? 700 : 400)) {
                    return placed;
                }
                engine.commitPlacement();
            }
            if (cellTypeAhead(1, true) == 21) {
                if (this.type != 116 && this.type != 118 && this.type != 121) {
                    // 20480 is 80 << 8, two cells ahead. The rush below targets 30720, which is
                    // 120 << 8, three cells ahead.
                    if (!isInsideBoxAt(projectX(20480, true), projectY(20480, true), 5, Entity.anchorPos)) {
                        tryFitBox(Entity.anchorPos[0], Entity.anchorPos[1], Entity.boxBuffer);
                        if (!blockedByBox(Entity.boxBuffer) && !resolveCollision()) {
                            if (this.isPlayer) {
                                HeroPlayer.clearHiddenFlags();
                                if (HeroPlayer.stealthSafe && this.target2 != null) {
                                    return placed;
                                }
                            }
                            HeroPlayer.inCombatZone = true;
                            if (this.isPlayer && engine.hero.actionIndex != 3 && ((HeroPlayer) this).findTargets(true)) {
                                engine.addUnit((Prop) this);
                                HeroPlayer.inCombatZone = true;
                            } else {
                                HeroPlayer.inCombatZone = false;
                            }
                            startRush(projectX(30720, true), projectY(30720, true), 1024);
                            placed = true;
                        }
                    }
                } else {
                    // scan along the blocking cells on both sides and go round the end nearer to the hero
                    int facing = facing();
                    // Cells are 40 whole units, and positions carry 8 fraction bits. For example,
                    // posX 50000 gives 195 units, which is column 4.
                    int column = (this.posX >> 8) / 40;
                    int row = (this.posY >> 8) / 40;
                    if (facing == 0) {
                        int before = 0;
                        do {
                            before++;
                        } while (engine.getCellType(column + 1, row - before) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (engine.getCellType(column + 1, row + after) == 21);
                        if (Entity.distanceTo(engine.hero, column * 40 << 8, (row - before - 1) * 40 << 8)
                                <= Entity.distanceTo(engine.hero, column * 40 << 8, (row + after + 2) * 40 << 8)) {
                            moveTo(column * 40 << 8, (row - before - 1) * 40 << 8);
                        } else {
                            moveTo(column * 40 << 8, (after + row + 2) * 40 << 8);
                        }
                    } else if (facing == 180) {
                        int before = 0;
                        do {
                            before++;
                        } while (engine.getCellType(column - 1, row - before) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (engine.getCellType(column - 1, row + after) == 21);
                        if (Entity.distanceTo(engine.hero, column * 40 << 8, (row - before - 1) * 40 << 8)
                                <= Entity.distanceTo(engine.hero, column * 40 << 8, (row + after + 2) * 40 << 8)) {
                            moveTo(column * 40 << 8, (row - before - 1) * 40 << 8);
                        } else {
                            moveTo(column * 40 << 8, (after + row + 2) * 40 << 8);
                        }
                    } else if (facing == 270) {
                        int before = 0;
                        do {
                            before++;
                        } while (engine.getCellType(column - before, row - 1) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (engine.getCellType(column + after, row - 1) == 21);
                        int beforeDistance = Entity.distanceTo(engine.hero, (column - before - 1) * 40 << 8, row * 40 << 8);
                        if (Entity.distanceTo(engine.hero, (column + after + 2) * 40 << 8, row * 40 << 8) <= beforeDistance) {
                            moveTo((column + after + 2) * 40 << 8, row * 40 << 8);
                        } else {
                            moveTo((column - before - 1) * 40 << 8, row * 40 << 8);
                        }
                    } else if (facing == 90) {
                        int before = 0;
                        do {
                            before++;
                        } while (engine.getCellType(column - before, row + 1) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (engine.getCellType(column + after, row + 1) == 21);
                        int beforeDistance = Entity.distanceTo(engine.hero, (column - before - 1) * 40 << 8, row * 40 << 8);
                        if (Entity.distanceTo(engine.hero, (column + after + 2) * 40 << 8, row * 40 << 8) <= beforeDistance) {
                            moveTo((column + after + 2) * 40 << 8, row * 40 << 8);
                        } else {
                            moveTo((column - before - 1) * 40 << 8, row * 40 << 8);
                        }
                    }
                    this.needsRepath = false;
                }
            }
        }
        return placed;
    }

    final void leashToLeader() {
        if (this.parentUnit instanceof CombatUnit) {
            int distanceBetween = Entity.distanceBetween(this.parentUnit, this);
            // 15360 is 60 << 8. When the pair is farther apart, the parent turns toward this unit
            // and moves by the excess. For example, a distance of 20480 moves it 5120, which
            // brings the gap back to 60 units.
            if (distanceBetween > 15360) {
                this.parentUnit.faceUnit((Entity) this);
                int abs = Math.abs(15360 - distanceBetween);
                this.parentUnit.setPosition(this.parentUnit.projectX(abs, false), this.parentUnit.projectY(abs, false));
            }
        }
    }

    /**
     * Picks the animation table by type and copies health and outer range from params[10] and
     * params[9].
     */
    public final void setupUnit() {
        this.animationTable = ResourceTables.entryTableB;
        if (this.type == 116) {
            this.animationTable = ResourceTables.entryTableD;
        } else if (this.type == 118) {
            this.animationTable = ResourceTables.entryTableF;
        } else if (this.type == 121) {
            this.animationTable = ResourceTables.entryTableG;
        } else if (this.type == 120) {
            this.animationTable = ResourceTables.entryTableE;
        }
        this.maxHealth = this.params[10];
        this.health = this.maxHealth;
        this.dmg = 1;
        this.attackRange = this.params[9];
        applyStats();
        // Built only once, so a later setup keeps the first spawn point. Entries 0 and 1 hold the
        // spawn point, 2 and 3 the patrol point at the params[6] and params[7] offset in whole
        // units, and 4 holds params[5].
        if (this.patrolPoints == null) {
            this.patrolPoints = new int[5];
            this.patrolPoints[0] = this.posX;
            this.patrolPoints[1] = this.posY;
            this.patrolPoints[2] = this.posX + (this.params[6] << 8);
            this.patrolPoints[3] = this.posY + (this.params[7] << 8);
            this.patrolPoints[4] = this.params[5];
        }
        this.attackRange2 = (short) Math.min((int) this.attackRange2, (int) this.attackRange);
        this.needsRedraw = true;
        // Spawn-ready units, and far-ranged units with params[5] of -1, strike across their whole
        // outer range. The same range is mirrored into the owner's params[5].
        if (isSpawnReady() || (this.params[5] == -1 && this.attackRange > 20)) {
            this.attackRange2 = this.attackRange;
            if (this.owner != null) {
                this.owner.params[5] = this.attackRange2;
            }
        }
        this.anchorIndex = -1;
        this.anchorY = 0;
        this.anchorX = 0;
    }
}

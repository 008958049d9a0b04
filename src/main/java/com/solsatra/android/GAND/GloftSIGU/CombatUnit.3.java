package com.solsatra.android.GAND.GloftSIGU;

import java.util.Vector;

public class CombatUnit extends Actor {
    private int idleFrames = 0;

    static BattleData activeBattle;
    public static Vector activeUnits;
    public static Vector pendingUnits;
    // Direction lookup indexed by 45-degree step
    private static int[] angleTable;
    public static int rushTimer;
    public static int drainAmount;
    static int battleParamA;
    static int battleParamB;
    static boolean battleFlag;
    static boolean hasSecondDrop;
    static boolean enraged;
    static boolean isArmed;
    private static int electricLinkCount;
    private static int hitCounter2;
    static int attackTick;
    static int attackPhase;
    static boolean glatingGunActive;

    int[] behaviorData;
    private int[] laneStartA;
    private int[] laneStartB;
    private int[] laneStartC;
    private int[] childIdsC;
    private int[] childIdsB;
    private int[] childIdsA;
    private Actor[] childObjects;
    int actionIndex = -1;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    short attackRange = 12;
    short attackRange2 = 3;
    // Per weapon slot: [0] reserve ammo, [1] loaded ammo
    short[][] attackTable = null;
    private boolean casting = false;
    boolean isDefending = false;
    // Last in-bounds position, used to pull the unit back into its area
    private int anchorIndex = -1;
    private int anchorX = 0;
    private int anchorY = 0;
    // Boss behavior pattern state
    Entity behaviorInit = null;
    Entity baseDef = null;
    Entity altDef = null;
    CombatUnit[] childUnits = new CombatUnit[5];
    boolean cooling = false;
    private int chargeTicks = 0;
    private int defendTicks = 0;
    private int linkIdA = -2;
    private int linkIdB = -3;
    private int linkIdC = -4;

    static void clearActiveUnits() {
        // Each unit is deregistered while it is still in the vector, because the loop reads from
        // the vector. The vector is emptied only afterwards.
        for (int i = 0; i < activeUnits.size(); i++)
            ((CombatUnit) activeUnits.elementAt(i)).registerGroup(-1, -1);

        battleParamA = 0;
        battleFlag = false;
        battleParamB = 0;
        activeUnits.removeAllElements();
    }

    static void clearAllPending() {
        activeBattle = null;
        pendingUnits.removeAllElements();
    }

    private int countLivingEscorts() {
        int count = 0;
        if (childUnits != null) {
            // Null slots are skipped, and a null array counts as zero escorts.
            for (int i = 0; i < childUnits.length; i++) {
                if (childUnits[i] != null && !isUnitDefeated(childUnits[i]))
                    count++;
            }
        }
        return count;
    }

    private void fireAtTarget() {
        if ((partner == null || target2 == null) && !useAltAngle) {
            canTarget(GameEngine.player);
            canAttack(GameEngine.player);
            return;
        }
        int effectRange = attackRange2;
        if (useAltAngle && HeroPlayer.soloMode && target2 != null) {
            effectRange = 3;
            faceAndSetGoal(target2.posX, target2.posY);
            if (GameEngine.player.isDeadEyeActive()) {
                HeroPlayer.invisEnd = 200L;
            }
        }
        if (partner == null || target2 == null || !isWithin(target2, effectRange))
            return;
        canTarget(target2);
        int side = (GameEngine.player.posX > target2.posX) ? 1 : -1;
        if (state == 1039 && Actor.canRotate(GameEngine.player) && !isSwarmType()) {
            // Positions carry 8 fractional bits, so 8960 is 35 whole units. The target is placed
            // on the far side of the player from where it stands.
            target2.setPosition(
                GameEngine.player.posX - side * 8960,
                GameEngine.player.posY);
        }
        GameEngine.sendCommand(GameEngine.random(8, 9));
        if (target2 != GameEngine.player
                && Actor.canRotate(target2)
                && state == 1038) {
            target2.moveTimer = -100;
        }
        if (Actor.canRotate(GameEngine.player)
                || isNearTarget()
                || (useAltAngle && HeroPlayer.soloMode)) {
            owner.handleEvent(target2, 1000, partner.posX, partner.posY, 0);
        }
    }

    private boolean canStartAttack() {
        if (target2 == null || owner == null)
            return false;
        if (!GameEngine.isHeld(bounds) && !isSpawnReady())
            return false;
        if (!isWithin(target2, (int) attackRange))
            return false;

        switch (owner.type) {
            case 27:
            case 32:
            case 111:
            case 198:
                return true;
            // Owners 100 and 104 also start engaging the target as a side effect of this check.
            case 100:
            case 104:
                engageTarget();
                return true;
        }
        return false;
    }

    private int getCooldownForPattern() {
        if (isOwnerStriking())
            return 2000;
        switch (type) {
            case 2:
                return 1000;
            case 9:
            case 115:
            case 116:
            case 117:
            case 119:
            case 120:
                return 500;
            case 118:
                return 2000;
            case 121:
                return stateParam(2);
        }
        // Types not listed here get no cooldown.
        return 0;
    }

    private void stopAiming() {
        if (target2 != null)
            canTarget(target2);

        // For these owner types the current action is kept. Every other owner type falls back to
        // action 1001.
        switch (owner.type) {
            case 27:
            case 32:
            case 111:
            case 198:
                return;
        }

        setAction(1001);
    }

    private void tryFireAtAim() {
        casting = isOwnerReady();

        if (casting && consumeAmmo()) {
            Entity bullet = Actor.spawnNear(this, partner, actionIndex);

            if (isPlayerState(0)) {
                // Doubles the bullet's params[4] with a left shift of one.
                bullet.params[4] <<= 1;
            }

            GameEngine.sendCommand(18);

            owner.sendEvent(1002);
        }

        if (isTimedOut()) {
            // Type 2 falls back to action 0, and every other type falls back to action 13.
            setAction((type == 2) ? 0 : 13);
        }
    }

    private void tryLaunchAttack() {
        casting = isOwnerReady();

        if (casting && consumeAmmo()) {
            Actor nearestEnemy = partner;

            Entity bullet = GameEngine.newEntity();
            // * binds before <<, so this is (params[7] * 40) << 8. For example, params[7] = 5
            // gives 200 units, or 51200. The value is then clamped to the distance to partner so
            // the shot stops at that enemy.
            int travelDist = bullet.params[7] * 40 << 8;
            if (nearestEnemy != null)
                travelDist = Math.min(travelDist, Entity.distanceBetween(this, nearestEnemy));

            canTarget(nearestEnemy);
            bullet.handleEvent(this, 1000,
                    getWorldX(travelDist, false), getWorldY(travelDist, false), 0);

            GameEngine.sendCommand(18);
            owner.sendEvent(1002);
        }

        if (isTimedOut()) {
            setAction((type == 2) ? 0 : 13);
        }
    }

    private boolean canPatternContinue() {
        if (owner == null)
            return true;

        switch (owner.type) {
            case 27:
            case 32:
            case 39:
            case 111:
            case 198:
                // Owners 27, 32, 39, 111 and 198 allow the pattern to continue only for the hero
                // with an empty reserve. Owner 100 allows it once the loaded ammo is empty. A null
                // owner always allows it.
                if (useAltAngle && attackTable[actionIndex][0] <= 0)
                    return true;
                break;
            case 100:
                if (attackTable[actionIndex][1] <= 0)
                    return true;
                break;
        }
        return false;
    }

    /**
     * Loaded ammo is spent before reserve, and false comes back only when both are zero. Non-hero
     * units get their reserve reset to 999 on every call, so they never run dry. actionIndex must
     * already name a slot, since it starts at -1.
     */
    private boolean consumeAmmo() {
        if (!useAltAngle) {
            attackTable[actionIndex][0] = 999;
        }
        if (attackTable[actionIndex][1] > 0) {
            attackTable[actionIndex][1]--;
        } else if (attackTable[actionIndex][0] > 0) {
            attackTable[actionIndex][0]--;
        } else {
            return false;
        }
        return true;
    }

    private void fireWeapon() {
        isDefending = false;

        // Firing sounds play for non-hero units, or for the hero only with loaded ammo.
        if (!useAltAngle || attackTable[actionIndex][1] > 0) {
            if (GameEngine.isHeld(bounds) || useAltAngle && HeroPlayer.sniperMode) {
                if (actionIndex == 4) {
                    if (useAltAngle && HeroPlayer.sniperMode) {
                        GameEngine.sendCommand(28);
                    } else {
                        GameEngine.sendCommand(26);
                    }
                } else if (actionIndex == 3 || actionIndex == 6 || actionIndex == 5) {
                    GameEngine.sendCommand(27);
                } else if (actionIndex == 1) {
                    GameEngine.sendCommand(30);
                } else {
                    GameEngine.sendCommand(GameEngine.random(23, 25));
                }
            }

            if (useAltAngle && HeroPlayer.invisEnd > 0L) {
                HeroPlayer.invisEnd = 0L;
                GameEngine.comboCount = 0;
            }
        }

        // A shot goes on only when tryConsumeCooldown succeeds. Sniper mode skips this check.
        if (!tryConsumeCooldown() || HeroPlayer.sniperMode) {
            if (useAltAngle) {
                if (HeroPlayer.sniperMode) {
                    // Sniper shot: hit every enemy whose box contains the aimed partner position
                    for (int k = 0; k < GameEngine.unitCount; k++) {
                        if (GameEngine.unitList[k] instanceof CombatUnit
                                && !GameEngine.unitList[k].useAltAngle) {
                            try {
                                CombatUnit u = (CombatUnit) GameEngine.unitList[k];

                                u.computeBox(Entity.boxBuffer);
                                if (partner != null && GameEngine.containsPoint(partner.posX, partner.posY, Entity.boxBuffer) && u.state != 7)
                                    u.handleEvent(GameEngine.createHitEffect(owner, partner.posX >> 8, partner.posY >> 8, u), 20, partner.posX, partner.posY, 1000);

                            } catch (Exception ex) {
                            }
                        }
                    }

                } else {
                    GameEngine.log(" /n hero can't shoot  1111 ");
                }
            }
            return;
        }

        if (partner == null) {
            if (target2 == null && type == 118 && isTargetable(GameEngine.player)) {
                // With no partner and no target, type 118 aims at the player whenever the player
                // can be targeted.
                setAimTarget(GameEngine.player);
            }
            updateEscort2();
        }

        if (target2 != null && partner != null)
            partner.linkTarget(target2, getAttackKind());

        aimPoint();

        if (useAltAngle && (state == 1043 || HeroPlayer.jumpRequested)) {
            GameEngine.spawnProjectile(1, Entity.anchorPos[0], Entity.anchorPos[1], 3, 6, null);
        }

        // The rest of the shot runs only when the aim point differs from the unit's own position.
        if (Entity.anchorPos[0] != posX || Entity.anchorPos[1] != posY) {
            owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);

            Actor tgt = target2;
            if (partner == null)
                tgt = null;
            int tx, ty;

            if (tgt == null || isSpawnReady()) {
                if (isUnitOwnerDefault() && partner != null) {
                    tx = partner.posX;
                    ty = partner.posY + 13568;
                    if (isWithin(tgt, 3))
                        isDefending = true;
                } else {
                    // 122880 is 480 units shifted by 8, which is 12 cells of 40. This matches the
                    // default attackRange of 12 used at the special-mode line below.
                    tx = GameEngine.offsetX(Entity.anchorPos[0], angle, 122880);
                    ty = GameEngine.offsetY(Entity.anchorPos[1], angle, 122880);
                }
            } else {
                tx = partner.posX;
                ty = partner.posY;

                if (type == 118 || isPlayerState(0)) {
                    int dist = Entity.distanceBetween(this, partner);
                    int chk = GameEngine.normalizeAngle(
                            GameEngine.atan2Angle(target2.posX - posX, target2.posY - posY));

                    // The difference is taken on normalized angles, so a value between 45 and 315
                    // means the target is more than 45 degrees off the facing on either side. In
                    // that case the shot follows the facing at the partner's distance, raised by
                    // three quarters of the partner's attach offset.
                    if (Math.abs(chk - angle) >= 45 && Math.abs(chk - angle) <= 315) {
                        tx = getWorldX(dist, false);
                        ty = getWorldY(dist, false) - (partner.attachOffset() * 3 / 4 << 8);
                    }
                }

                tgt.computeBox(Entity.boxBuffer);
                if (GameEngine.containsPoint(Entity.anchorPos[0], Entity.anchorPos[1], Entity.boxBuffer)) {
                    isDefending = true;
                }
            }

            if (actionIndex == 1) {
                int idx = angleStep(angle, 45);
                int ang = angleTable[idx];

                // 307200 is 1200 units shifted by 8, which is 30 cells. In special mode
                // attackRange replaces it: with the default 12, that gives 12 * 40 << 8 = 122880.
                int dist = 307200;
                if (isSpecialMode()) {
                    dist = attackRange * 40 << 8;
                }

                tx = projectX(dist, ang);
                ty = projectY(dist, ang) - 13568;

                // With tgt cleared, this slot fires at a fixed point snapped to a 45-degree
                // direction and does not follow a target.
                tgt = null;
            }

            // Slots 3, 5 and 6 play the shared sound but send no event to the owner.
            if (actionIndex != 3 && actionIndex != 6 && actionIndex != 5) {
                owner.handleEvent(tgt, 1000, tx, ty, 0);
            }

            // The action timer is restarted after every shot.
            Actor.elapsedTime = 0;

            if (useAltAngle && HeroPlayer.soloMode) {
                for (int k = 0; k < GameEngine.actorCount; k++) {
                    if (GameEngine.actorList[k] instanceof CombatUnit) {
                        CombatUnit ally = (CombatUnit) GameEngine.actorList[k];

                        if (!ally.useAltAngle && ally != this
                                && (HeroPlayer.moveTargetIndex < 0
                                || (HeroPlayer.moveTargetIndex >= 0 && GameEngine.containsPoint(ally.posX, ally.posY,
                                GameEngine.entityList[HeroPlayer.moveTargetIndex].bounds)))) {
                            if (ally.hasFlag(16777216) && ally.state != 7) {
                                if (ally.params[13] > 0) {
                                    drainAmount = ally.params[13];
                                    ally.handleEvent(this, 1000, 0, 0, 0);
                                    rushTimer = 3000;
                                }
                            }
                        }
                    }
                }
            }
        } else if (useAltAngle) {
            GameEngine.log(" /n return shoot  wrong point ");
        }
    }

    private void runCurrentAttack() {
        boolean isHero = useAltAngle;

        if (isHero) {
            ((HeroPlayer) this).handleAction();
        }

        if (role != 17 && role != 18) {
            if (isHero) {
                setAction(1);
            } else {
                setAction(2);
            }
            return;
        }

        int cellCol, cellRow;
        // The cell is sampled 40 units (10240 shifted by 8) ahead of the unit.
        cellCol = (getWorldX(10240, false) >> 8) / 40;
        cellRow = (getWorldY(10240, false) >> 8) / 40;
        int cellType = GameEngine.cellKind(cellCol, cellRow);

        // Type 21 counts as 17 unless the unit is aligned. For the hero in role 17, type 20 is
        // treated the same way.
        if (cellType == 21 && !isAligned())
            cellType = 17;

        if (useAltAngle) {
            if (cellType == 20 && !isAligned() && role == 17) {
                cellType = 17;
            }
        }

        // Role 18 is never stopped here. Role 17 stops only when the sampled cell is a wall cell
        // and not of type 17.
        if (role != 18 && cellType != 17 && isWallCell(cellCol, cellRow))
            setAction(0);
    }

    private void faceTarget2() {
        int initAngle = angle;
        Entity targetEntity = (Actor) interactTarget;
        // The facing is snapped to 0 or 180 only. The original angle is restored once 2000 of
        // elapsed time has passed.
        if (GameEngine.normalizeAngle(
                GameEngine.atan2Angle(posX - targetEntity.posX, posY - targetEntity.posY))
                < 90) {
            angle = 0;
        } else {
            angle = 180;
        }
        faceTarget();
        if (Actor.elapsedTime >= 2000) {
            angle = initAngle;
            setAction(0);
        }
    }

    private void updateMoveState() {
        if (owner == null)
            return;

        switch (owner.type) {
            case 27:
            case 32:
            case 39:
            case 111:
            case 198:
                startReload(target2);
                break;

            case 100:
            case 104:
                tryAttack2();
                break;

            default:
        }
    }

    private boolean findOpenDirection() {
        int outX = 0;
        int outY = 0;

        int foundAngle = -1;

        found:
        {
            // The search goes out in rings of 1 to 5 cells (40 units each, shifted by 8) and tries
            // the four directions 0, 90, 180 and 270 in each ring. The first non-20 cell wins, so
            // outX/outY still hold that spot after the labeled break.
            for (int dist = 1; dist <= 5; ++dist) {
                for (int angleStep = 0; angleStep < 360; angleStep += 90) {
                    outX = GameEngine.offsetX(posX, angleStep, dist * 40 << 8);
                    outY = GameEngine.offsetY(posY, angleStep, dist * 40 << 8);
                    int cellType = GameEngine.cellType(
                            (outX >> 8) / 40,
                            (outY >> 8) / 40);

                    if (cellType != 255)
                        cellType &= 63;

                    // A cell type of 255 keeps its value unmasked and casts to -1 as a byte, so it
                    // counts as open like any type other than 20.
                    if ((byte) cellType != 20) {
                        foundAngle = angleStep;
                        break found;
                    }
                }
            }
        }

        if (foundAngle != -1) {
            setPosition(outX, outY);
            return true;
        } else {
            return false;
        }
    }

    private boolean isSwarmType() {
        return type == 119;
    }

    private void updateAi() {
        final int ENEMY_ANIM_PAUSE_DURATION = 9000;

        if (state != 7) {
            if (GameEngine.player.role == 17) {
                idleFrames++;
                if (GameEngine.player.state == 1004) {
                    idleFrames = 0;
                }
            } else {
                idleFrames = 0;
            }

            if (!updateStateLogic())
                updateAI();

            if (state == 1 || state == 2) {
                // On the first tick in state 1 or 2, the first entity whose bounds contain the
                // unit becomes its area. If none contains it, anchorIndex stays -1 and the
                // position is recorded again every tick.
                if (anchorIndex < 0) {
                    for (int i = 0; i < GameEngine.entityCount; i++) {
                        if (GameEngine.containsPoint(posX, posY, GameEngine.entityList[i].bounds)) {
                            anchorIndex = i;
                            break;
                        }
                    }
                    anchorX = posX;
                    anchorY = posY;
                } else {
                    // A unit that left its area is put back at its last in-bounds position and
                    // turned to face a random direction.
                    if (!GameEngine.containsPoint(posX, posY, GameEngine.entityList[anchorIndex].bounds)) {
                        posX = anchorX;
                        posY = anchorY;
                        setFacing(GameEngine.random(0, 360));
                        faceTarget();
                    } else {
                        anchorX = posX;
                        anchorY = posY;
                    }
                }
            }
        }

        switch (state) {
            case 7:
                if (type == 117) {
                    updateStateLogic();
                } else {
                    if (HeroPlayer.soloMode && Actor.elapsedTime < 9000)
                        stateStartTime -= (ENEMY_ANIM_PAUSE_DURATION / LayoutConstants.ROW_HEIGHT);
                    updateDeath();

                    if (companion != null) {
                        computeAimPoint(1);
                        companion.posX = Entity.anchorPos[0];
                        companion.posY = Entity.anchorPos[1];
                    }
                }
                break;
            case 2:
            case 15:
            case 1055:
                if (GameEngine.isHeld(bounds)) {
                    GameEngine.pushAside(this);
                }
                break;
            case 1005:
                if ((target2 == null || canStartAttack())
                        && !isWithin(GameEngine.player, (int) attackRange2)
                        && !isSpawnReady()
                        && params[5] != -1 && GameEngine.player.state != 1045)
                    canAttack(GameEngine.player);
                break;
            case 1030:
                // The move ends when the remaining distance is shorter than one step of moveTimer.
                // The unit then snaps exactly onto the goal.
                if (GameEngine.cellDistance((posX - goalX) >> 8, (posY - goalY) >> 8) < moveTimer >> 8) {
                    setPosition(goalX, goalY);
                    if (target2 != null)
                        canTarget(target2);
                    setAction(13);
                }
                break;
        }
    }

    private static void removeFromActive(CombatUnit unit) {
        for (int i = 0; i < activeUnits.size(); i++) {
            if (unit == (CombatUnit) activeUnits.elementAt(i)) {
                activeUnits.removeElementAt(i);
            }
        }
    }

    private void advanceBossPattern() {
        int patternIndex = -1;

        if (baseDef != null) {
            patternIndex = baseDef.velocityY;
        }

        patternIndex++;

        // Pattern ids sit in params[7 + i]. A slot holding zero or less marks the end of the list
        // and wraps back to index 0. On the first call baseDef is null, so the index starts from
        // 0.
        if (params[7 + patternIndex] <= 0) {
            patternIndex = 0;
        }

        short entityID = params[7 + patternIndex];

        GameEngine.log(new StringBuffer("#--[BOSS]-----NextBehaviorPattern ").append(entityID).toString());

        baseDef = GameEngine.findEntityById(entityID);
        if (baseDef != null) {
            entityID = baseDef.params[0];
            altDef = GameEngine.findEntityById(entityID);

            if (altDef != null) {
                GameEngine.log(new StringBuffer("#--[BOSS]-----NextBehaviorPattern Combo").append(entityID).toString());
                altDef.velocityY = 0;
            }

            // The current pattern index is kept in baseDef.velocityY and is read back on the next
            // advance. altDef.velocityY is reset to 0 for the combo that follows.
            baseDef.velocityY = patternIndex;
            // behaviorInit is cleared before advanceBehaviorCombo runs.
            behaviorInit = null;
            advanceBehaviorCombo();
        }
    }

    private void initBossBehavior() {
        short initType = behaviorInit.params[0];
        short initParam = behaviorInit.params[1];
        hasSecondDrop = false;
        enraged = false;
        initHealthThresholds();

        // An armed boss in player state 2 switches to table C. It skips the behavior entirely when
        // isArmedPhase holds.
        if (isPlayerState(2) && isArmed) {
            stateTable = ResourceTables.entryTableC;
            if (isArmedPhase())
                return;
        }

        switch (initType) {
            case 0:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 0-EQUIP_WEAPON  ").append(initParam).toString());
                selectSkill(initParam);
                break;
            case 1:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 1-ATTACK  ").append(initParam).toString());
                attackTick = 0;
                attackPhase = 0;
                target2 = GameEngine.player;
                canTarget(target2);
                break;
            case 2:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 2-SAY  ").append(initParam).toString());
                break;
            case 3:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 3-WAIT  ").append(initParam).toString());
                attackTick = 0;
                break;
            case 4:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 4-FIND_COVER  ").append(initParam).toString());
                break;
            case 5:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 5-RANDOM_MOVE  ").append(initParam).toString());
                goalX = 0;
                goalY = 0;
                break;
            case 6:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 6-USE_GLATING_GUN  ").append(initParam).toString());
                glatingGunActive = true;
                target2 = GameEngine.player;
                setAction(1049);
                break;
            case 7:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 7-SWAMP_ENEMY  ").append(initParam).toString());
                int nSwampEnemy = 0;
                int swampEnemyIds[] = null;

                nSwampEnemy = countLivingEscorts();

                // Only summon a new wave once all escorts are gone
                if (nSwampEnemy == 0) {
                    GameEngine.log(new StringBuffer("BOSS_SWAMP_ENEMY ").append(initParam).toString());

                    // The escort slots picked for each wave size are: 1 uses slot 2; 2 uses slots
                    // 1 and 3; 3 uses 0, 2 and 4; 4 uses 0, 1, 3 and 4; 5 uses all five.
                    swampEnemyIds = new int[initParam];
                    switch (initParam) {
                        case 1:
                            swampEnemyIds[0] = 2;
                            break;
                        case 2:
                            swampEnemyIds[0] = 1;
                            swampEnemyIds[1] = 3;
                            break;
                        case 3:
                            swampEnemyIds[0] = 0;
                            swampEnemyIds[1] = 2;
                            swampEnemyIds[2] = 4;
                            break;
                        case 4:
                            swampEnemyIds[0] = 0;
                            swampEnemyIds[1] = 1;
                            swampEnemyIds[2] = 3;
                            swampEnemyIds[3] = 4;
                            break;
                        case 5:
                            swampEnemyIds[0] = 0;
                            swampEnemyIds[1] = 1;
                            swampEnemyIds[2] = 2;
                            swampEnemyIds[3] = 3;
                            swampEnemyIds[4] = 4;
                            break;
                    }

                    // Only the first summoned slot's flag 8 is tested. If it is set, the flag is
                    // cleared on every slot in the wave.
                    if (Actor.actorsById[swampEnemyIds[0]].hasFlag(8)) {
                        for (int j = 0; j < initParam; j++) {
                            Actor.actorsById[swampEnemyIds[j]].clearFlag(8);
                        }
                    }
                }

                behaviorData = new int[3];
                behaviorData[1] = initParam;
                behaviorData[2] = 0;
                attackRange2 = 20;
                attackRange = 20;
                break;
            case 8:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 8-PLASMA_ATTACK  ").append(initParam).toString());
                stateTable = ResourceTables.entryTableN;
                setAction(1059);
                behaviorData = new int[1];
                break;
            case 9:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 9-ELECTRIC_ATTACK  ").append(initParam).toString());
                selectSkill(1);
                behaviorData = new int[1];
                stateTable = ResourceTables.entryTableN;
                setAction(0);
                attackRange2 = 20;
                attackRange = 20;
                hitCounter2 = 10;
                break;
            case 10:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 10-SHAWMAN_ATTACK  ").append(initParam).toString());
                stateTable = ResourceTables.entryTableO;
                setAction(0);
                hitCounter2 = 10;
                break;
            case 11:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 11-USE_SHIELD  ").append(initParam).toString());
                if (GameEngine.playerLevel > 50) {
                    GameEngine.sendCommand(12);
                }
                cooling = true;
                if (initParam >= 0) {
                    chargeTicks = initParam;
                } else {
                    if (defendTicks == 0)
                        defendTicks = -initParam;
                    // A negative initParam counts down across repeated inits. With -3, defendTicks
                    // becomes 3 on the first call, and chargeTicks is set to 1 on the third call,
                    // when it reaches zero.
                    if (--defendTicks == 0)
                        chargeTicks = 1;
                }
                break;
            case 12:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 12-LIGHTNING_SPHERES  ").append(initParam).toString());
                selectSkill(11);
                behaviorData = new int[3];
                break;
            case 13:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 13-ELECTRIC_4LINES  ").append(initParam).toString());
                selectSkill(1);
                behaviorData = new int[6];
                break;
            case 14:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 14-CATALYTE_SPHERES  ").append(initParam).toString());
                selectSkill(12);
                behaviorData = new int[3];
                break;
            case 15:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 15-ELECTRIC_LINK_CATALYTE  ").append(initParam).toString());
                linkIdA = -2;
                linkIdB = -3;
                linkIdC = -4;
                childIdsC = new int[24];
                childIdsB = new int[18];
                childIdsA = new int[12];
                behaviorData = new int[10];
                laneStartA = new int[2];
                laneStartB = new int[2];
                laneStartC = new int[2];
                childObjects = new Actor[18];
                // The link count is the parameter plus 5. The child id arrays hold 12, 18 and 24
                // entries for the three lanes.
                electricLinkCount = initParam + 5;
                break;
            case 16:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 16-CATALYTE_SPIKE  ").append(initParam).toString());
                behaviorData = new int[6];
                break;
            case 17:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 17-ULTRA_FIST_PUNCH  ").append(initParam).toString());
                break;
            case 18:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 18-SET_ELECTRIC_DIR  ").append(initParam).toString());
            // Case 18 has no break, so it falls through and also clears cooldown2, the same as any
            // unlisted type.
            default:
                cooldown2 = 0;
                break;
        }
    }

}

package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.lcdui.Graphics;
import java.util.Vector;

public class CombatUnit extends Actor {
    int                   baseDamage;
    short attackRange = 12;
    short attackRange2 = 3;
    int actionIndex = -1;
    short[][]         attackTable = null;
    Actor             owner                   = null;
    Actor             target2             = null;
    Actor             gunPoint      = null;
    private int[]           healthThresholds;
    private int             comboCounter;
    int                     cooldown3 = 0;
    boolean                 isDefending = false;
    int                     dizzyTimer = 0;
    boolean                 isLocked = false;
    String                  label = null;
    Entity          behaviorInit = null;
    Entity baseDef = null;
    Entity altDef = null;
    boolean                 cooling = false;
    public int attackCooldown2;
    private int              comboTimer = 0;
    private Actor            effectActor = null;
    private boolean          casting     = false;
    static Actor      brakeEffect;
    CombatUnit               parentUnit                = null;
    static BattleData   activeBattle;
    public static Vector activeUnits;
    private static boolean   barsInitialized;
    private static int[]     barXs;
    private static int[]     barYs;
    private static boolean   attacking;
    static Actor      pendingShell;
    static int battleParamA;
    static int battleParamB;
    static boolean battleFlag;
    static boolean           isArmed;
    static boolean           glatingGunActive;
    public int charges;
    final void initHealthThresholds() {
        // Thresholds are health percentages, one per stage, indexed by baseDef.velocityY. Subtype
        // 2 has four stages; the others have two.
        if (this.isSubtype(2)) {
            this.stateTable = ResourceTables.entryTableB;
            this.healthThresholds = new int[]{85, 70, 50, 25};
        } else if (this.isSubtype(0)) {
            this.stateTable = ResourceTables.entryTableL;
            this.healthThresholds = new int[]{60, 30};
        } else {
            this.stateTable = ResourceTables.entryTableM;
            this.healthThresholds = new int[]{80, 30};
        }
    }

    final void advanceBehaviorCombo() {
        // Without a base pattern, or in state 7, nothing advances.
        if (this.baseDef == null || this.state == 7) {
            return;
        }
        attacking = false;
        if (this.isSubtype(2) && this.behaviorInit != null) {
            if (this.comboCounter == 0) {
                this.comboCounter = 2;
            }
            // Behaviors 3, 15 and 13 do not count toward the combo counter.
            if (this.behaviorInit.params[0] != 3 && this.behaviorInit.params[0] != 15 && this.behaviorInit.params[0] != 13) {
                this.comboCounter--;
            }
            // every second step a fixed behavior is forced in
            if (this.comboCounter == 0 && this.behaviorInit.params[0] != 3) {
                // The forced behavior keeps the step index, so the pattern resumes where it
                // stopped.
                final int dir = this.behaviorInit.velocityY;
                this.behaviorInit = new Entity();
                this.behaviorInit.params = new short[3];
                this.behaviorInit.params[0] = 5;
                this.behaviorInit.params[1] = 3;
                this.behaviorInit.velocityY = dir;
                this.initBossBehavior();
                return;
            }
        }
        // The step is the index after the current behavior's stored step. With no behavior it
        // starts at 0.
        int step = ((this.behaviorInit != null) ? this.behaviorInit.velocityY : -1) + 1;
        Entity pattern = (this.altDef == null) ? this.baseDef : this.altDef;
        // Running past the array, or reaching an entry of zero or less, ends the current pattern.
        if (step + 0 >= pattern.params.length || pattern.params[step + 0] <= 0) {
            if (this.altDef != null) {
                // altDef.velocityY holds which combo slot of baseDef.params is running, so the
                // next combo comes from the following slot.
                int variant = this.altDef.velocityY + 1;
                short comboID = this.baseDef.params[variant + 0];
                GameEngine.log(new StringBuffer("Check comboID ").append(variant).append(" - ").append(comboID).toString());
                // A slot of zero or less means no further combo. It wraps to slot 0, or to slot 1
                // for subtype 1 while baseDef is at stage 2.
                if (comboID <= 0) {
                    variant = (this.isSubtype(1) && this.baseDef.velocityY == 2) ? 1 : 0;
                    comboID = this.baseDef.params[variant + 0];
                    GameEngine.log(new StringBuffer("#--[BOSS]-----NextBehaviorPattern Combo ").append(variant).append(" - ").append(comboID).toString());
                }
                // getComboPattern may return null. The pattern is then null and the current
                // behavior is kept.
                this.altDef = GameEngine.getComboPattern(comboID);
                if (this.altDef != null) {
                    this.altDef.velocityY = variant;
                }
                pattern = this.altDef;
                step = 0;
            } else {
                step = 0;
            }
        }
        if (pattern != null) {
            final short behaviorID = pattern.params[step + 0];
            GameEngine.log(new StringBuffer("#--[BOSS]------NextBehavior ").append(behaviorID).toString());
            this.behaviorInit = GameEngine.getBehavior(behaviorID);
            if (this.behaviorInit != null) {
                // The step index is stored in the behavior so the next call continues from it.
                this.behaviorInit.velocityY = step;
                this.initBossBehavior();
            }
        }
        // Timers reset only when a behavior comes from the pattern. The forced behavior returns
        // earlier and keeps them.
        this.attackCooldown2 = 0;
        this.comboTimer = 0;
    }

    final boolean isKindFirstGroup() {
        // Each group is a run of eight animation ids.
        return this.animState != null && this.animState.getAnimation() >= 155 && this.animState.getAnimation() <= 162;
    }

    final boolean isKindSecondGroup() {
        return this.animState != null && this.animState.getAnimation() >= 219 && this.animState.getAnimation() <= 226;
    }

    final boolean isKindThirdGroup() {
        return this.animState != null && this.animState.getAnimation() >= 284 && this.animState.getAnimation() <= 291;
    }

    final void checkHealthStage() {
        if (!this.isSubtype(1)) {
            // health cannot drop below the current stage's threshold
            if (this.baseDef.velocityY < this.healthThresholds.length && this.health * 100 < this.maxHealth * this.healthThresholds[this.baseDef.velocityY]) {
                this.health = (short)(this.maxHealth * this.healthThresholds[this.baseDef.velocityY] / 100);
                final CombatUnit combatUnit = this;
                --combatUnit.health;
            }
        } else if (this.baseDef.velocityY == 0) {
            // Integer division runs before the float conversion, so n is a whole percent and the
            // exact tests at 93 and 86 can match. maxHealth must be non-zero.
            final float n = this.health * 100 / this.maxHealth;
            if (n > this.healthThresholds[this.baseDef.velocityY] && (n == 93.0f || n == 86.0f)) {
                this.comboTimer = 3;
            }
        }
    }

    final boolean isBossBattleActive() {
        return GameEngine.currentBoss != null && this.type == 34 && CombatUnit.glatingGunActive;
    }

    public final boolean isInSpecialCombo() {
        return this.isSubtype(1) && this.behaviorInit != null && this.behaviorInit.params[0] == 9;
    }

    final void setAimTarget(final Actor target2) {
        // Clearing the aim during actions 100, 102 or 104 also drops the partner.
        if ((this.isActing(100) || this.isActing(102) || this.isActing(104)) && target2 == null) {
            this.clearPartner();
        }
        this.target2 = target2;
    }

    final boolean canAssistTarget(final Entity entity) {
        // This requires an owner. It never picks itself, an off-screen entity or one with flag
        // 536870912. The owner's type decides which flag a target needs.
        if (this.owner != null && entity != this && !entity.hasFlag(536870912) && entity instanceof Actor && GameEngine.isOnScreen(entity.bounds)) {
            final Actor actor = (Actor)entity;
            final Actor owner = this.owner;
            switch (owner.type) {
                default: {
                    return false;
                }
                case 100:
                case 104: {
                    return actor.hasFlag(4096);
                }
                case 102: {
                    // Targets with 2097152 qualify, except this unit's parent.
                    return actor.hasFlag(2097152) && actor != this.parentUnit;
                }
                case 27:
                case 32:
                case 111:
                case 198: {
                    // This mask combines the 2097152 and 4096 bits tested by the other cases.
                    return actor.hasFlag(2101248);
                }
            }
        }
        return false;
    }

    final boolean isWithinRange(final Actor actor) {
        if (this.useAltAngle && this.actionIndex == 0) {
            // squaredDist is scaled down by 256 before it is compared against the range.
            return 160 >= Entity.squaredDist(actor, this) >> 8;
        }
        if (this.actionIndex == 2 || this.actionIndex == 6 || this.actionIndex == 3 || this.actionIndex == 4 || this.actionIndex == 5) {
            if (this.actionIndex == 2 && actor.type == 110) {
                return this.attackRange * 40 >= Entity.squaredDist(actor, this) >> 8;
            }
            // This needs a non-null owner. The range is owner.params[5] * 40. For the player, 10
            // gives 400, raised by 15% to 460 while a pending flag is set, plus 80 against targets
            // with flag 65536.
            int n = this.owner.params[5] * 40;
            if (this == GameEngine.player) {
                if (GameEngine.player.hasPendingFlag()) {
                    n = (int)(n * 0.15f + n);
                }
                if (actor.hasFlag(65536)) {
                    n += 80;
                }
            }
            return n >= Entity.squaredDist(actor, this) >> 8;
        }
        else {
            // Any other action index has no range limit.
            return true;
        }
    }

    final void enterBattle(final int battleParamA, final int battleParamB, final boolean battleFlag) {
        // These fields are static, so entering a battle overwrites the values for every unit.
        CombatUnit.battleFlag = battleFlag;
        CombatUnit.battleParamA = battleParamA;
        CombatUnit.battleParamB = battleParamB;
        this.label = null;
        CombatUnit.activeBattle = null;
        CombatUnit.brakeEffect = null;
        // Removing first keeps the unit in activeUnits only once and moves it to the end.
        if (CombatUnit.activeUnits.contains(this)) {
            removeFromActive(this);
        }
        CombatUnit.activeUnits.addElement(this);
        this.label = " ";
        GameEngine.controllers[0].setMode(3);
    }

    final boolean canAttack(final Actor actor) {
        if (this.useAltAngle) {
            // With useAltAngle the target must also be alive and not rally-ready, and must have a
            // positive attackRange if it is a CombatUnit. A cooling boss cannot attack.
            return actor != this && this.canTarget(actor) && (!(actor instanceof CombatUnit) || ((CombatUnit)actor).attackRange > 0) && (this.role != 17 || !actor.hasFlag(512)) && (!(actor instanceof CombatUnit) || !((CombatUnit)actor).isRallyReady()) && actor.health > 0 && (this != GameEngine.currentBoss || !GameEngine.currentBoss.cooling) && this.isReachable(actor, 1);
        }
        if (this.isAttacking()) {
            return actor != this && this.canTarget(actor) && this.isReachable(actor, 2) && GameEngine.forcedPalette != 1 && this.canAttackUnit(actor, this.attackRange, 180);
        }
        // forcedPalette 1 blocks every attack outside the useAltAngle path.
        return actor != this && this.canTarget(actor) && this.canAttackUnit(actor, this.attackRange, 180) && GameEngine.forcedPalette != 1;
    }

    public final void startReload(final Actor target) {
        final boolean hideKeyHeld = HeroPlayer.hideKeyHeld;
        if (this.state != 1021 && this.isOwnerStriking() && this.owner.state == 0 && !this.canPatternContinue() && (this.charges <= 0 || this.type != 117)) {
            if (this.type == 34 && GameEngine.player != null && GameEngine.player.health > 0) {
                final int currentAnim = GameEngine.player.animState.getAnimation();
                // Type 34 holds off while the living player is in animations 48 to 55 or 64 to 67.
                if ((currentAnim >= 48 && currentAnim <= 55) || (currentAnim >= 64 && currentAnim <= 67)) {
                    return;
                }
            }
            if (target != null) {
                this.faceUnit((Entity)target);
            }
            this.setAction(1021);
        }
    }

    final void fireBullet(final Actor actor) {
        if (this.useAltAngle) {
            // Column 1 of the current attack row is the bullet count. An empty row only logs.
            if (this.attackTable[this.actionIndex][1] > 0) {
                final short[] attackTable = this.attackTable[this.actionIndex];
                final int n = 1;
                --attackTable[n];
                ((CombatUnit)actor).gunPoint.aimAt(actor, this.getAttackKind());
                this.aimPoint();
                GameEngine.addProp((Prop)GameEngine.spawnEffect(1, Entity.anchorPos[0], Entity.anchorPos[1], 3, 6, null));
                if (Entity.anchorPos[0] == this.posX && Entity.anchorPos[1] == this.posY && this.useAltAngle) {
                    GameEngine.log(" /n Human_GunDeadEyehoot return wrong shoot point ");
                }
                // The owner is moved to the muzzle point computed by aimPoint, which becomes the
                // shot origin.
                this.owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);
                final int posX = ((CombatUnit)actor).gunPoint.posX;
                final int posY = ((CombatUnit)actor).gunPoint.posY;
                actor.fillBounds(Entity.boxBuffer);
                // A muzzle point inside the target's box sets isDefending, which drawUnit treats
                // as a point-blank full-damage hit.
                if (GameEngine.isPointInBox(Entity.anchorPos[0], Entity.anchorPos[1], Entity.boxBuffer)) {
                    this.isDefending = true;
                }
                // Actions 3, 5 and 6 fire no single shot here. drawUnit applies their spread blast
                // instead.
                if (this.actionIndex != 3 && this.actionIndex != 6 && this.actionIndex != 5) {
                    this.owner.shootAt(actor, posX, posY);
                }
            }
            else if (this.useAltAngle) {
                GameEngine.log(" /n Human_GunDeadEyehoot  empty bullet ");
            }
        }
    }

    @Override
    final void setHidden(boolean b) {
        // State 1036 and the hiding cabin keep the unit visible whatever is requested. The cast
        // requires useAltAngle to be set only on a HeroPlayer.
        if (this.state == 1036 || (this.useAltAngle && ((HeroPlayer)this).isInHidingCabin())) {
            b = false;
        }
        super.setHidden(b);
        // Shown units and units with flag 8 lose their spotlight.
        if (!b || this.hasFlag(8)) {
            this.setSpotlight(false);
        }
    }

    final void setSpotlight(final boolean b) {
        if (b) {
            // An existing spotlight is released first, so enabling always builds a new one.
            if (this.effectActor != null) {
                this.effectActor.deactivate(true);
                this.effectActor = null;
            }
            if (this.effectActor == null) {
                this.effectActor = GameEngine.createSpotlight((Actor)this);
            }
            else {
                this.effectActor.clearFlag(8);
            }
        }
        else {
            this.releaseHeldEffect();
        }
    }

    final void drawUnit(final Graphics graphics) {
        // While cooldown3 is positive the unit blinks. It is drawn on frames whose counter mod 4
        // is 2 or 3, and hidden on 0 and 1.
        if (this.cooldown3 <= 0 || GameEngine.frameCounter % 4 >= 2) {
            int n = this.baseDamage;
            if (this.useAltAngle) {
                n = ((GameEngine.forcedPalette > 0) ? GameEngine.forcedPalette : this.baseDamage);
            }
            else if (this.type == 117) {
                if ((this.state == 14 && this.animState.getFrame() % 2 == 0) || this.state == 15) {
                    n = 1;
                }
            }
            // baseDamage doubles as the palette index. The override lasts for this draw only and
            // is restored right after.
            this.animState.setPalette(n);
            this.drawSprite(graphics);
            this.animState.setPalette(this.baseDamage);
            if (this.params[1] == 2 && this.state == 1036) {
                final HeroPlayer hp = GameEngine.player;
                if (hp.parentUnit == this) {
                    hp.aimPoint();
                    GameEngine.drawAimLine(graphics, Entity.anchorPos[0], Entity.anchorPos[1], this.posX, this.posY);
                }
            }
            if (CombatUnit.pendingShell != null && CombatUnit.pendingShell.target == this) {
                if (this.state == 2) {
                    CombatUnit.pendingShell.setPosition(this.owner.posX, this.owner.posY);
                }
                // The shell follows the owner in state 2 and is released once it is waiting.
                if (CombatUnit.pendingShell.isWaiting()) {
                    CombatUnit.pendingShell.deactivate(true);
                    CombatUnit.pendingShell.setFlag(8192);
                    CombatUnit.pendingShell = null;
                }
            }
            if (this.casting && this.isActing(100) && GameEngine.isGameRunning()) {
                if (this.actionIndex == 3 || this.actionIndex == 6 || this.actionIndex == 5) {
                    final Actor shell = GameEngine.spawnEffect(1, this.owner.posX, this.owner.posY, 7, this.directionIndex(45) + 38, null);
                    CombatUnit.pendingShell = shell;
                    shell.target = this;
                    if (this.countAttempts()) {
                        GameEngine.log("---------need reload shotgun");
                    }
                    final Actor[] actors = GameEngine.actors;
                    final int actorCount = GameEngine.actorCount;
                    final int angle = this.angle;
                    // snap the facing to the nearest 45-degree step for the blast
                    this.angle += 22;
                    this.angle -= this.angle % 45;
                    final Actor a = GameEngine.createAttack(this.owner, 0, 0, this.target2);
                    for (int i = 0; i < actorCount; ++i) {
                        final Actor actor = actors[i];
                        if (this.canAssistTarget(actor)) {
                            if (!(actor instanceof CombatUnit) || this.isPathClear((CombatUnit)actor)) {
                                // Units of type 118 whose facing is roughly opposite the blast
                                // (difference strictly between 135 and 225) take no damage.
                                if (actor.type == 118) {
                                    final int n2 = actor.angle - this.angle;
                                    if (Math.abs(n2) > 135 && Math.abs(n2) < 225) {
                                        continue;
                                    }
                                }
                                // Damage tiers: full damage within half of attackRange2 in a
                                // 90-degree cone, or when the last shot came from inside the
                                // target's box. Full damage within attackRange2 - 1 in a 45-degree
                                // cone, and half damage at attackRange2 in that cone. With the
                                // default of 3, the first range is 1 by integer division.
                                if (this.canAttackUnit(actor, this.attackRange2 / 2, 90) || this.isDefending) {
                                    actor.applyDamage(a, 20, 0, 0, a.params[2]);
                                }
                                else if (this.canAttackUnit(actor, this.attackRange2 - 1, 45)) {
                                    actor.applyDamage(a, 20, 0, 0, a.params[2]);
                                }
                                else if (this.canAttackUnit(actor, this.attackRange2, 45)) {
                                    actor.applyDamage(a, 20, 0, 0, a.params[2] / 2);
                                }
                            }
                        }
                    }
                    a.setAction(7);
                    this.angle = angle;
                }
                // This is cleared whatever the action index, so one cast triggers at most one
                // blast.
                this.casting = false;
            }
            if (this.useAltAngle) {
                final Animation animation = GameEngine.animations[1][7];
                if (HeroPlayer.isShooting()) {
                    final int muzzleAnim = this.directionIndex(45) + 27;
                    if (GameEngine.gameMode == 5) {
                        animation.drawFrame(GameEngine.screenGraphics, muzzleAnim, 0, this.posX >> 8, this.posY >> 8, 0);
                    }
                    else if (GameEngine.player.state == 1043) {
                        final Animation sprite = GameEngine.player.animState.sprite;
                        final int[] array = { sprite.getFrameOffsetX(GameEngine.player.animState.getAnimation(), GameEngine.player.animState.getFrameCount() - 1), sprite.getFrameOffsetY(GameEngine.player.animState.getAnimation(), GameEngine.player.animState.getFrameCount() - 1) };
                        // The muzzle moves linearly toward the last frame's offset. For example,
                        // offset 30 at frame 2 of 4 frames gives 30 * 2 / 3 = 20 pixels. The
                        // animation needs at least two frames. Positions are fixed-point with 8
                        // fractional bits, hence the shifts.
                        final int[] array2 = { array[0] * GameEngine.player.animState.getFrame() / (GameEngine.player.animState.getFrameCount() - 1), array[1] * GameEngine.player.animState.getFrame() / (GameEngine.player.animState.getFrameCount() - 1) };
                        final int[] array3 = { this.posX + (array2[0] << 8), this.posY + (array2[1] << 8) };
                        animation.drawFrame(GameEngine.screenGraphics, muzzleAnim, GameEngine.frameCounter % animation.getFrameCount(muzzleAnim), array3[0] >> 8, array3[1] >> 8, 0);
                    }
                    else {
                        animation.drawFrame(GameEngine.screenGraphics, muzzleAnim, GameEngine.frameCounter % animation.getFrameCount(muzzleAnim), this.posX >> 8, this.posY >> 8, 0);
                    }
                }
                if ((this.active && this.cooldown > 0) || this.state == 1061) {
                    // On the last cooldown tick, active is cleared so this overlay stops after
                    // this frame.
                    if (this.cooldown == 1) {
                        this.active = false;
                    }
                    animation.drawFrame(GameEngine.screenGraphics, 59, GameEngine.frameCounter % animation.getFrameCount(59), this.posX >> 8, this.posY >> 8, 0);
                }
            }
            else if (this.state == 1068) {
                final Animation animation = GameEngine.animations[1][1];
                animation.drawFrame(GameEngine.screenGraphics, 201, GameEngine.frameCounter % animation.getFrameCount(201), this.posX >> 8, this.posY >> 8, 0);
            }
            if ((this.type == 121 || this.isSubtype(1)) && (this.state == 1053 || (this.state == 1054 && !this.isLocked))) {
                final Animation animation = GameEngine.animations[1][7];
                animation.drawFrame(GameEngine.screenGraphics, 61, GameEngine.frameCounter % animation.getFrameCount(61), this.posX >> 8, this.posY >> 8, 0);
            }
        }
    }

    final void paintOverlays(final Graphics graphics) {
        switch (this.type) {
            case 9:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121: {
                if (this.state != 7 && this.params[14] == 9) {
                    // The icon frame advances with the player's key piece count.
                    GameEngine.animations[1][1].drawFrame(GameEngine.screenGraphics, GameEngine.player.keyPieceCount + 207, 0, this.posX >> 8, (this.posY >> 8) - 100, 0);
                }
                if (this.state != 7 && this.params[14] == 8) {
                    final Entity r = GameEngine.findEntity(this.params[13]);
                    if (r != null) {
                        int n = -1;
                        // Entry param 1 or 2 picks icon 210 or 211. Any other value draws nothing.
                        switch (r.params[4]) {
                            case 1: {
                                n = 210;
                                break;
                            }
                            case 2: {
                                n = 211;
                                break;
                            }
                        }
                        if (n != -1) {
                            GameEngine.animations[1][1].drawFrame(GameEngine.screenGraphics, n, 0, this.posX >> 8, (this.posY >> 8) - 100, 0);
                        }
                    }
                }
                if (this.dizzyTimer > 0) {
                    // The timer counts down only while this overlay is painted.
                    this.dizzyTimer -= GameEngine.frameDelta;
                    final Animation animation = GameEngine.animations[1][1];
                    // The icon blinks on bit 0x80 of the clock, switching every 128 ms.
                    if ((System.currentTimeMillis() & 0x80L) != 0x0L) {
                        animation.drawModule(GameEngine.screenGraphics, 123, this.posX >> 8, (this.posY >> 8) - 50, 0);
                    }
                    break;
                }
                break;
            }
            case 2: {
                ((HeroPlayer)this).draw(graphics);
                break;
            }
            case 34: {
                // This checks currentBoss health, not this unit's.
                if (this.state != 7 && GameEngine.currentBoss.health > 0) {
                    if (!GameEngine.isGameRunning()) {
                        break;
                    }
                    // boss health bar with a tick for each stage threshold
                    int n3 = this.animState.screenX - 62;
                    // The bar moves up 74 while isArmed, and down 150 for subtype 0 while
                    // glatingGunActive.
                    final int n4 = CombatUnit.isArmed ? -74 : 0;
                    int n5 = this.animState.screenY - 120 - 3 + n4;
                    // The bar is 124 pixels wide. Health 600 of 1000 fills 74.
                    final int n6 = this.health * 124 / this.maxHealth;
                    if (CombatUnit.glatingGunActive && this.isSubtype(0)) {
                        n5 += 150;
                    }
                    GameEngine.fillRect(graphics, -31612, n3, n5, 124, 6);
                    GameEngine.fillRect(graphics, 48116, n3, n5, n6, 6);
                    for (int j = 0; j < this.healthThresholds.length; ++j) {
                        // Each tick shares the bar's left edge, so its right edge marks the
                        // threshold. 85 percent ends 106 pixels in.
                        GameEngine.drawRect(graphics, 0, n3 - 1, n5 - 1, this.healthThresholds[j] * 125 / 100, 7);
                    }
                    GameEngine.drawRect(graphics, 0, n3 - 1, n5 - 1, 125, 7);
                    if (CombatUnit.attacking) {
                        if (!CombatUnit.barsInitialized) {
                            // barXs and barYs must hold at least 30 entries. Their random starting
                            // heights are set once.
                            for (int k = 0; k < 30; ++k) {
                                CombatUnit.barXs[k] = k;
                                CombatUnit.barYs[k] = GameEngine.random(0, 60);
                            }
                            CombatUnit.barsInitialized = true;
                        }
                        n3 = this.animState.screenX - 15;
                        n5 = this.animState.screenY - 50;
                        for (int l = 0; l < 30; ++l) {
                            // Only even columns are drawn. Each line falls 5 pixels per frame and
                            // wraps to the top past 60.
                            if (l % 2 != 1) {
                                graphics.setColor(1596576);
                                final int[] array = CombatUnit.barYs;
                                final int n7 = l;
                                array[n7] += 5;
                                if (CombatUnit.barYs[l] > 60) {
                                    CombatUnit.barYs[l] = 0;
                                }
                                graphics.drawLine(CombatUnit.barXs[l] + n3, CombatUnit.barYs[l] + n5, CombatUnit.barXs[l] + n3, CombatUnit.barYs[l] + n5 + 15);
                            }
                        }
                    }
                }
                if (this.cooling) {
                    final Animation animation = GameEngine.animations[1][5];
                    // In game mode 5 the overlay is frozen on frame 0.
                    if (GameEngine.gameMode == 5) {
                        animation.drawFrame(graphics, 0, 0, this.posX >> 8, this.posY >> 8, 0);
                        break;
                    }
                    animation.drawFrame(graphics, 0, GameEngine.frameCounter % animation.getFrameCount(0), this.posX >> 8, this.posY >> 8, 0);
                    break;
                }
                break;
            }
        }
    }
}

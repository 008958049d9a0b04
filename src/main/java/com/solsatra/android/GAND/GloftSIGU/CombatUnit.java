package com.solsatra.android.GAND.GloftSIGU;
import compat.ui.lcdui.Graphics;
import java.util.Vector;

/**
 * Unit with a skill slot whose action lives in owner. Behaviour is mostly keyed by type, state and
 * event codes. useAltAngle marks the hero-controlled unit, which is cast to HeroPlayer wherever it
 * is set.
 *
 * A unit with two ranges: attackRange is the outer band it reacts or aims in, and attackRange2 the
 * inner band it strikes or faces in. setupUnit keeps attackRange2 no larger than attackRange. Each
 * attackTable row is one of 13 slots, with [0] the reserve and [1] the loaded count.
 */
public class CombatUnit extends Actor {
    static BattleData sharedAnimPlayer;
    /**
     * Static, shared by every unit: the gun point of the next target in the hero's shooting
     * sequence, or null when none is left.
     */
    static Actor focusTarget;
    public static int[] linkedIds;
    static boolean groupActive;
    static int groupCount;
    static Actor megaMarker;
    public static Vector activeUnits;
    public static Vector pendingUnits;
    public static boolean linkedDone;
    public static int linkCounter;
    static int spawnInterval;
    private static boolean spawnLocked;
    private static int[] spawnSlots;
    private static int[] spawnTimers;
    private static boolean anglesReady;
    // Direction lookup indexed by 45-degree step
    private static int[] directionAngles;
    static final int[][] sFormationsSmall;
    static final int[][] sFormationsLarge;
    static final int[][] sFormationsColors;
    static int formationIndex;
    /**
     * Indexed by levelIndex and used as a percentage divisor in getSpeedScore, so each entry must
     * be nonzero.
     */
    public static final int[] sDistanceSteps;
    public static int selectedCount;
    public static int selectedIndex;
    static Actor lastTarget;
    static int targetTimer;
    static int targetCounter;
    static boolean orderIssued;
    static int sCooldown;
    static boolean enraged;
    static boolean isArmed;
    static boolean gridAnimEnabled;
    static boolean blockPending;
    static boolean retreating;
    private static boolean retreatQueued;
    /**
     * These fields are static, so one prompt state is shared by every CombatUnit. A prompt is
     * handled only when both battleParamA and battleParamB are above 0.
     */
    static int battleParamA;
    static int battleParamB;
    static boolean battleFlag;
    static BattleData activeBattle;
    static Actor brakeEffect;
    private static int battleParamC;
    private static int lastSlot;
    static int hitCounter;
    static int hitTimer;
    public static int rushTimer;
    public static int drainAmount;
    private static int gridCellWidth;
    private static int gridRowSpacing;
    private static int gridBeamWidth;
    private static int gridSideOffset;
    private static int gridStartX;
    private static int beamBaseLength;
    private static int beamMaxLength;
    static int comboCount;
    public static boolean actionDone;
    static boolean glatingGunActive;
    public static int sScore;
    static int levelIndex;
    static boolean hasSecondDrop;
    private static int electricLinkCount;
    private static int scatterCountdown;
    /**
     * Static fields are shared by every CombatUnit. Counters such as attackTick, phaseCounter and
     * retryCount carry over between units and steps.
     */
    static int attackTick;
    private static int phaseCounter;
    static int retryCount;
    static int attackPhase;
    private static boolean attacking;
    private static boolean recentering;
    public static int phaseSignal;
    static int idleTick;
    /**
     * Ranges over 0 to 3.
     */
    static int waveCount;
    static int attackCooldown3;
    private static boolean barsInitialized;
    private static int[] barXs = new int[30];
    private static int[] barYs = new int[30];
    static Actor pendingShell;
    boolean isLeader;
    private int leaderId;
    public int moveSpeed;
    private int baseSpeed;
    public int spawnX;
    public int spawnY;
    public int spawnDir;
    private short[] lineWidths;
    short actionType;
    int groupIndex;
    /**
     * Must hold four entries, read as start (0, 1) and end (2, 3) in state 13.
     */
    int[] patrolPoints;  // [startX, startY, endX, endY]
    /**
     * These are percent-of-maxHealth values: [0] gates combo timing, and [baseDef.velocityY] is
     * the refill level after the 1066 sequence.
     */
    private int[] healthThresholds;
    /**
     * Per-step scratch slots whose meaning depends on the step type. Steps 13, 15 and 16 use index
     * 5, so the array needs at least six entries.
     * Index 5 is the laser grid tick counter. It counts up while the grid is live, and the grid is
     * torn down once it reaches 50.
     */
    int[] behaviorData;
    private int[] laneStartA;
    private int[] laneStartB;
    private int[] laneStartC;
    /**
     * An id of 0 marks an empty slot.
     */
    private int[] childIdsA;
    private int[] childIdsB;
    private int[] childIdsC;
    /**
     * The laser grid fills indices 0-17: 0-5 are the main 2x3 grid, 6-11 the left side column
     * group and 12-17 the right one. The array must hold at least 18 entries.
     */
    private Actor[] childObjects;
    public int charges;
    private Actor warningActor;
    boolean canSpecial = true;
    int baseDamage = 0;
    int actionIndex = -1;
    Actor owner = null;
    Actor target2 = null;
    Actor partner = null;
    Actor gunPoint = null;
    Actor secondaryTarget = null;
    short attackRange = 12;
    short attackRange2 = 3;
    // Per weapon slot: [0] reserve ammo, [1] loaded ammo
    short[][] attackTable = null;
    // Effect actor that follows this unit's facing
    private Actor effectActor = null;
    private ActorGroup actorGroup = null;
    private boolean casting = false;
    CombatUnit leaderUnit = null;
    CombatUnit parentUnit = null;
    int orderX = 0;
    int orderY = 0;
    int orderTarget = -1;
    int orderTimer = 0;
    int waypointX = -1;
    int waypointY = -1;
    boolean arrived = false;
    boolean retreatingNow = false;
    private int waveCounter = 0;
    private int rallyTicks = 0;
    private Entity hitEffect = null;
    private int rallyBaseTicks = 0;
    boolean alerted;
    private boolean hasDropped = false;
    boolean engaged = false;
    private int moveCounter = 0;
    int cooldownTimer = -1;
    private int attackCooldown = 0;
    public int attackCooldown2;
    int cooldown3 = 0;
    private int moveTick = 0;
    boolean baseExecuted = false;
    boolean hasEvent = false;
    String label = null;
    private int gridCycleCount = 0;
    private int warningTicks = 0;
    Entity shockwave = null;
    Entity impactEffect = null;
    Entity trailEffect = null;
    boolean escortsSpawned = false;
    CombatUnit[] childUnits = new CombatUnit[5];
    private int comboTimer = 0;
    private int comboCounter;
    private int chargeTicks = 0;
    private int lastSequence = 0;
    /**
     * These start negative so that each group's first advance lands on 0 and nothing spawns before
     * that.
     */
    private int linkIdA = -2;
    private int linkIdB = -3;
    private int linkIdC = -4;
    private int lastAngle = 0;
    boolean charging = false;
    private int hitCount = 0;
    private boolean finishing = false;
    private int lastFacing;
    private int phase = 0;
    boolean isLocked = false;
    private int idleFrames = 0;
    boolean isDefending = false;
    /**
     * Last in-bounds position, used to pull the unit back into its area. The index is that of the
     * platform holding it; -1 means no platform found yet.
     */
    private int anchorIndex = -1;
    private int anchorX = 0;
    private int anchorY = 0;
    // Boss behavior pattern state
    Entity behaviorInit = null;
    Entity baseDef = null;
    Entity altDef = null;
    boolean cooling = false;
    private int defendTicks = 0;
    int registerGroupTimer = 0;
    private Entity currentAnim = null;
    boolean flagged = false;
    int moveCooldown = 0;
    private int decisionTimer = 0;          // ticks until the unit may re-evaluate
    private Entity chargeTarget = null;
    private int idleDelay = 0;
    private boolean isCharging = false;
    int dizzyTimer = 0;

    static {
        int[][] neighbourOffsets = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        megaMarker = null;
        activeUnits = new Vector<>(10);
        pendingUnits = new Vector<>(10);
        linkedDone = false;
        linkCounter = 0;
        spawnInterval = 500;
        spawnLocked = false;
        spawnSlots = new int[30];
        spawnTimers = new int[60];
        anglesReady = false;
        // Eight headings, 45 degrees apart, starting at 0.
        directionAngles = new int[]{0, 45, 90, 135, 180, 225, 270, 315};
        sFormationsSmall = new int[][]{{20, 28, 36}, {128, 136, 144}, {100, 92, 108}};
        sFormationsLarge = new int[][]{{20, 28, 36}, {132, 140, 148}, {100, 92, 108}};
        sFormationsColors = new int[][]{{134, 134, 155}, {227, 227, 163}, {179, 179, 187}};
        formationIndex = 0;
        sDistanceSteps = new int[]{100, 107, 115, 125, 136, 150, 167, 188, 214, 250, 300, 375, 500, 750, 1500};
        selectedCount = 0;
        selectedIndex = -1;
        lastTarget = null;
        targetTimer = 0;
        targetCounter = 0;
        orderIssued = false;
        sCooldown = 0;
        enraged = false;
        isArmed = false;
        gridAnimEnabled = false;
        blockPending = false;
        retreating = false;
        retreatQueued = false;
        battleParamA = 0;
        battleParamB = 0;
        battleParamC = 0;
        lastSlot = 0;
        hitCounter = 0;
        hitTimer = 0;
        rushTimer = 0;
        gridCellWidth = 240;
        gridRowSpacing = 240;
        gridBeamWidth = 240;
        gridSideOffset = 70;
        // Evaluated once at class load, so GameEngine.viewWidth must already be set by then.
        // This centres two cell widths on screen: with a width of 800, (800 - 480) >> 1 = 160.
        gridStartX = GameEngine.viewWidth - (gridCellWidth << 1) >> 1;
        beamBaseLength = 85;
        beamMaxLength = 170;
        comboCount = 0;
        actionDone = false;
        glatingGunActive = false;
        sScore = 0;
    }

    /**
     * True only after this unit has been moved to a walkable spot with a clear shot. Range and
     * distance are in steps of 40 pixels, and positions carry 8 fractional bits, hence the >> 8
     * and << 8.
     */
    private boolean canEngageTarget(int range, int distance) {
        boolean canEngage;
        if (Entity.distanceBetween(this, GameEngine.hero) >> 8 < range * 40 && (params[5] != -1 || isStaticElectric())
                && type != 119 && GameEngine.hero.isPathClear(this)) {
            int angle = GameEngine.normalizeAngle(
                    GameEngine.angleTo(posX - GameEngine.hero.posX, posY - GameEngine.hero.posY));
            // Steps still needed to stand "distance" steps from the hero. With distance 3 and the
            // hero 80 px away, 3 - 2 = 1 step, so the offset is 40 << 8.
            int steps = distance - (Entity.distanceBetween(this, GameEngine.hero) >> 8) / 40;
            int offset = steps * 40 << 8;
            found: {
                if (!tryMoveTo(projectX(offset, angle), projectY(offset, angle))) {
                    // Fall back to other directions around the hero
                    int[] angles = new int[6];
                    // Four fallbacks keep the same step count at 45 and 90 degrees either side.
                    // The last two sit 22 degrees either side of the opposite heading (angle + 158
                    // and angle - 158).
                    angles[0] = angle + 45;
                    angles[1] = angle - 45;
                    angles[2] = angle + 90;
                    angles[3] = angle - 90;
                    angles[4] = angle + 180 - 22;
                    angle -= 180;
                    angles[5] = angle + 22;
                    for (int i = 0; i < 6; i++) {
                        // The two near-opposite fallbacks reach the current distance plus
                        // "distance" steps from the hero, not the shortfall.
                        if (i >= 4) {
                            steps = (Entity.distanceBetween(this, GameEngine.hero) >> 8) / 40 + distance;
                        }
                        int stepOffset = steps * 40 << 8;
                        if (tryMoveTo(GameEngine.hero.projectX(stepOffset, angles[i]),
                                GameEngine.hero.projectY(stepOffset, angles[i]))) {
                            break found;
                        }
                    }
                    // Every fallback failed, so the unit stays where it was and cannot engage.
                    return false;
                }
            }
            canEngage = true;
        } else {
            canEngage = false;
        }
        return canEngage;
    }

    /**
     * Both walkability and a clear shot are required. If either fails, the unit is not moved.
     */
    private boolean tryMoveTo(int x, int y) {
        boolean moved = false;
        if (isClearPath(x, y, 0, null, false) && isClearShot(x, y)) {
            moveTo(x, y);
            moved = true;
        }
        return moved;
    }

    /**
     * The distance is measured before the owner is moved to the aim point, so every spawn keeps
     * the source-to-owner spacing. Spawns fan out 30 degrees apart around baseAngle: count 3 gives
     * -30, 0 and +30; count 4 gives -60, -30, 0 and +30.
     */
    private void spreadFormation(int count, Actor source, int baseAngle) {
        int i = 0;
        int dist = Entity.distanceBetween(source, owner);
        Entity.anchorPos = aimPoint();
        owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);
        for (; i < count; i++) {
            int angle = (i - count / 2) * 30 + baseAngle;
            goalX = owner.projectX(dist, angle);
            goalY = owner.projectY(dist, angle);
            // goalX and goalY carry 8 fractional bits, so they are shifted down to pixels for
            // spawning.
            GameEngine.spawnCopy(owner, goalX >> 8, goalY >> 8, source).setFacing(angle);
        }
    }

    /**
     * Always false when there is no owner or the owner type is not listed.
     */
    private boolean canAttackUnit(Actor target, int x, int y) {
        boolean canAttack = false;
        if (owner != null) {
            switch (owner.type) {
                case 27:
                case 32:
                case 100:
                case 104:
                case 111:
                case 198:
                    canAttack = canAttackFrom(target, x, y);
                    break;
                case 102:
                    canAttack = canAttackFrom(target, x, y);
                    break;
                default:
                    break;
            }
        }
        return canAttack;
    }

    /**
     * actionType takes the mode even when the mode is not 0-2. Mode 0 always joins the group, mode
     * 1 joins only if the unit has no label, and mode 2 clears the pending order and leaves any
     * group.
     */
    static void applyUnitOrder(Entity unit, int value, int mode, int state) {
        if (unit instanceof CombatUnit) {
            CombatUnit cUnit = (CombatUnit) unit;
            cUnit.actionType = (short) mode;
            switch (mode) {
                case 0:
                    cUnit.registerGroup(value, -1);
                    break;
                case 1:
                    if (!cUnit.hasLabel()) {
                        cUnit.registerGroup(value, -1);
                    }
                    break;
                case 2:
                    GameEngine.pendingOrder = -1;
                    cUnit.registerGroup(-1, -1);
                    break;
                default:
                    break;
            }
            if (cUnit instanceof CombatUnit) {
                // The shared cooldown restarts at 45 for every CombatUnit passed in, whatever the
                // mode.
                sCooldown = 45;
            }
        }
    }

    /**
     * && binds tighter than ||. A null enemy or flag 8 always counts as defeated, while state 7
     * counts only when checkFlag(false) is false.
     */
    static boolean isUnitDefeated(CombatUnit enemy) {
        return enemy == null || enemy.state == 7 && !GameEngine.checkFlag(false) || enemy.hasFlag(8);
    }

    /** Brings the unit back whole at its spawn point, as a group's next wave. */
    final void respawn() {
        clearFlag(8);
        setupUnit();
        sendEvent(1002);
        setPosition(patrolPoints[0], patrolPoints[1]);
        params[5] = (short) patrolPoints[4];
        setAction(0);
        updateAI();
        alerted = false;
        dead = false;
        if (hasFlag(2048)) {
            activate();
        }
    }

    /**
     * The unit is placed on a ring of spawnDistance * 40 pixels around the hero (3 gives 120 px).
     * It keeps retrying random angles until an attempt lands inside bounds, and an attempt only
     * counts while role is 0.
     */
    private void scatterAroundBase(int spawnDistance) {
        GameEngine.playSound(12);
        int placed = 0;
        do {
            GameEngine.randomRange(0, 360);
            int angle;
            // Spawn towards the half of the screen the unit is not in
            if ((posY - GameEngine.cameraY >> 8) * 100 / GameEngine.viewHeight > 50) {
                angle = GameEngine.randomRange(180, 360);
            } else {
                angle = GameEngine.randomRange(0, 180);
            }
            int offsetX = GameEngine.offsetX(0, angle, spawnDistance * 40);
            int offsetY = GameEngine.offsetY(0, angle, spawnDistance * 40);
            setPosition((offsetX << 8) + GameEngine.hero.posX, (offsetY << 8) + GameEngine.hero.posY);
            if (role == 0 && GameEngine.isBoxVisible(bounds)) {
                placed = 1;
            }
        } while (placed == 0);
    }

    /**
     * pattern must index beamPatterns (0-11). Each pattern row is read two entries at a time, so
     * its length must stay even.
     */
    private void updateLaserGrid(int pattern) {
        // Pairs of grid node indices joined by a beam, per pattern
        int[][] beamPatterns = {{0, 3, 1, 4, 2, 5}, {1, 3, 1, 4, 1, 5}, {4, 0, 4, 1, 4, 2}, {1, 0, 1, 2, 1, 3, 1, 4, 1, 5, 0, 3},
                {4, 3, 4, 1, 4, 5, 4, 0, 4, 2, 2, 5}, {1, 3, 1, 2, 1, 4, 1, 0, 4, 2, 2, 5},
                {1, 0, 1, 4, 1, 5, 4, 0, 1, 2, 0, 3}, {4, 0, 4, 3, 4, 1, 4, 5, 1, 5, 2, 5},
                {1, 0, 1, 3, 1, 4, 4, 2, 1, 2, 2, 5, 0, 3}, {0, 4, 3, 1, 1, 4, 1, 5, 4, 2},
                {1, 0, 1, 2, 1, 3, 1, 5, 4, 3, 4, 5, 4, 0, 4, 2},
                {1, 0, 1, 2, 1, 3, 1, 5, 4, 3, 4, 5, 4, 0, 4, 2, 1, 4}};
        // An empty slot 0 means the grid has not been built yet, or was torn down at tick 50. The
        // next call after teardown therefore rebuilds it.
        if (childObjects[0] == null) {
            faceUnit(GameEngine.hero);
            setAction(1065);
            if (gridAnimEnabled) {
                setAnimationFrame(angleStep(90, 45) + 33, -1);
            }
            int node = 0;
            for (int row = 0; row < 2; row++) {
                int col = 0;
                while (col < 3) {
                    int originX = GameEngine.cameraX + (gridStartX << 8);
                    // The grid hangs from the camera, not the world, so it follows the view while
                    // it is built.
                    int originY = 51200 + GameEngine.cameraY;
                    int nodeX = (gridCellWidth * col << 8) + originX;
                    int nodeY = originY + (gridRowSpacing * row << 8);
                    int k = 0;
                    int inPattern;
                    while (true) {
                        if (k >= beamPatterns[pattern].length) {
                            inPattern = 0;
                            break;
                        }
                        if (node == beamPatterns[pattern][k]) {
                            inPattern = 1;
                            break;
                        }
                        k++;
                    }
                    // Nodes used by the current pattern are spawned with 25, the rest with 65.
                    if (inPattern != 0) {
                        childObjects[node] = GameEngine.spawnEffect(0, nodeX, nodeY, 2, 3, 25, this);
                    } else {
                        childObjects[node] = GameEngine.spawnEffect(0, nodeX, nodeY, 2, 3, 65, this);
                    }
                    col++;
                    node++;
                }
            }
            // Always true after the 2x3 loop. The side groups are laid out outward from node 0
            // (leftwards) and node 2 (rightwards).
            if (node >= 6) {
                for (int row = 0; row < 2; row++) {
                    int col = 0;
                    while (col < 3) {
                        int startX = childObjects[0].posX - (gridSideOffset << 8);
                        int startY = childObjects[0].posY;
                        int nodeX = startX - (gridSideOffset * col << 8);
                        int nodeY = startY + (gridRowSpacing * row << 8);
                        childObjects[node] = GameEngine.spawnEffect(0, nodeX, nodeY, 2, 3, 25, this);
                        col++;
                        node++;
                    }
                }
                for (int row = 0; row < 2; row++) {
                    int col = 0;
                    while (col < 3) {
                        int startX = childObjects[2].posX + (gridSideOffset << 8);
                        int startY = childObjects[2].posY;
                        int nodeX = (gridSideOffset * col << 8) + startX;
                        int nodeY = startY + (gridRowSpacing * row << 8);
                        childObjects[node] = GameEngine.spawnEffect(0, nodeX, nodeY, 2, 3, 25, this);
                        col++;
                        node++;
                    }
                }
            }
            GameEngine.playSound(32);
            // A warning strike on the hero is spawned on every third build. The build after one
            // removes that strike again.
            if (gridCycleCount >= 2) {
                gridCycleCount = 0;
                if (gridAnimEnabled) {
                    setAnimationFrame(angleStep(angle, 45) + 16, -1);
                }
                short[] spawnParams = new short[9];
                spawnParams[1] = 2;
                spawnParams[2] = 3;
                spawnParams[3] = 26;
                warningActor = (Actor) GameEngine.spawnWithParams(125, GameEngine.hero.posX >> 8, GameEngine.hero.posY >> 8, spawnParams);
            } else {
                gridCycleCount++;
                if (warningActor != null) {
                    warningActor.setFlag(8192);
                    warningActor.deactivate(true);
                    warningActor = null;
                    warningTicks = 0;
                }
            }
        }
        if (warningActor != null) {
            warningTicks++;
            int[] box = new int[4];
            warningActor.computeBounds(box, 0);
            // The warning only hurts from animation frame 3 on, which gives the hero a window to
            // step out.
            if (GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, box) && warningActor.animation.getFrame() >= 3) {
                GameEngine.hero.cooldown = 5;
                GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 25);
            }
        }
        // Overwrites the class default of 170 on every call. This is the length the capped beams
        // use.
        beamMaxLength = 240;
        if (behaviorData[5] < 50) {
            GameEngine.playEffect(6681, true);
            GameEngine.playEffect(6790, true);
            // Beams are redrawn only on even ticks.
            if (behaviorData[5] % 2 == 0) {
                for (int i = 0; i < beamPatterns[pattern].length && i != beamPatterns[pattern].length; i += 2) {
                    // Beam length grows by 2 px per tick from 85 px. When it passes gridBeamWidth
                    // / 2 (120 px), it jumps to beamMaxLength. At tick 18, 85 + 36 = 121 gives
                    // 240.
                    int beamLength = (beamBaseLength << 8) + (behaviorData[5] << 1 << 8);
                    if (beamLength > gridBeamWidth / 2 << 8) {
                        beamLength = beamMaxLength << 8;
                    }
                    int angle = 0;
                    int oppositeAngle = 0;
                    // The heading follows from the index gap between the paired nodes, with a row
                    // holding 3 nodes: +1 is along the row, +3 is the node below, and +4 and +2
                    // are the two diagonals. Negative gaps point the opposite way. Diagonal beams
                    // use a different cap when over the limit.
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == 1) {
                        angle = 0;
                        oppositeAngle = 180;
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == 4) {
                        angle = 45;
                        oppositeAngle = 225;
                        if (beamLength > gridBeamWidth / 2 << 8) {
                            beamLength = 87040;
                        }
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == 3) {
                        angle = 90;
                        oppositeAngle = 270;
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == 2) {
                        angle = 135;
                        oppositeAngle = 315;
                        if (beamLength > gridBeamWidth / 2 << 8) {
                            beamLength = 87040;
                        }
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == -1) {
                        angle = 180;
                        oppositeAngle = 0;
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == -4) {
                        angle = 225;
                        oppositeAngle = 45;
                        if (beamLength > gridBeamWidth / 2 << 8) {
                            beamLength = 87040;
                        }
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == -3) {
                        angle = 270;
                        oppositeAngle = 90;
                    }
                    if (beamPatterns[pattern][i + 1] - beamPatterns[pattern][i] == -2) {
                        angle = 315;
                        oppositeAngle = 135;
                        if (beamLength > gridBeamWidth / 2 << 8) {
                            oppositeAngle = 135;
                            beamLength = 87040;
                        }
                    }
                    int endX = childObjects[beamPatterns[pattern][i]].posX + GameEngine.offsetX(0, angle % 360, beamLength);
                    int endY = childObjects[beamPatterns[pattern][i]].posY + GameEngine.offsetY(0, angle % 360, beamLength);
                    GameEngine.spawnEffect(4, childObjects[beamPatterns[pattern][i]].posX, childObjects[beamPatterns[pattern][i]].posY,
                            endX >> 8, endY >> 8, 1, this);
                    GameEngine.offsetX(0, oppositeAngle % 360, beamLength);
                    GameEngine.offsetY(0, oppositeAngle % 360, beamLength);
                }
                int node = 0;
                int beamLength = (beamBaseLength << 8) + (behaviorData[5] << 1 << 8);
                if (beamLength > gridBeamWidth / 2 << 8) {
                    beamLength = beamMaxLength << 8;
                }
                int skip = 0;
                int angle = 90;
                // Side groups fire only from their first row, at 90 degrees, and only for nodes on
                // screen. After row 0 the skip flag stays set, so row 1 never fires.
                for (int row = 0; row < 2; row++) {
                    for (int col = 0; col < 3; col++) {
                        if (skip == 0 && GameEngine.isOnScreen(childObjects[node + 6].posX, childObjects[node + 6].posY)) {
                            int endX = childObjects[node + 6].posX + GameEngine.offsetX(0, angle, beamLength);
                            int endY = childObjects[node + 6].posY + GameEngine.offsetY(0, angle, beamLength);
                            GameEngine.spawnEffect(4, childObjects[node + 6].posX, childObjects[node + 6].posY, endX >> 8, endY >> 8, 1, this);
                        }
                        node++;
                    }
                    skip = 1;
                    angle = 270;
                }
                int skipRight = 0;
                int angleRight = 90;
                for (int row = 0; row < 2; row++) {
                    for (int col = 0; col < 3; col++) {
                        if (skipRight == 0 && GameEngine.isOnScreen(childObjects[node + 6].posX, childObjects[node + 6].posY)) {
                            int endX = childObjects[node + 6].posX + GameEngine.offsetX(0, angleRight, beamLength);
                            int endY = childObjects[node + 6].posY + GameEngine.offsetY(0, angleRight, beamLength);
                            GameEngine.spawnEffect(4, childObjects[node + 6].posX, childObjects[node + 6].posY, endX >> 8, endY >> 8, 1, this);
                        }
                        node++;
                    }
                    skipRight = 1;
                    angleRight = 270;
                }
            }
            behaviorData[5]++;
            // Damage checks begin after tick 20, so the first beams are harmless.
            if (behaviorData[5] > 20) {
                int[] heroBox = new int[4];
                GameEngine.hero.computeBounds(heroBox, 1);
                if (heroBox[0] == 0 && heroBox[1] == 0 && heroBox[2] == 0 && heroBox[3] == 0) {
                    GameEngine.hero.computeBox(Entity.tempBox);
                    heroBox[0] = Entity.tempBox[0];
                    heroBox[1] = Entity.tempBox[1];
                    heroBox[2] = Entity.tempBox[2];
                    heroBox[3] = Entity.tempBox[3];
                }
                int i = 0;
                int hitBeam;
                while (true) {
                    if (i >= beamPatterns[pattern].length || i == beamPatterns[pattern].length) {
                        hitBeam = 0;
                        break;
                    }
                    // Each pattern pair is tested as a segment against the hero bounds, stretched
                    // upward by 17920.
                    if (GameEngine.isSightBlocked(new int[]{GameEngine.hero.bounds[0], GameEngine.hero.bounds[1] - 17920, GameEngine.hero.bounds[2], GameEngine.hero.bounds[3]},
                            childObjects[beamPatterns[pattern][i]].posX, childObjects[beamPatterns[pattern][i]].posY,
                            childObjects[beamPatterns[pattern][i + 1]].posX, childObjects[beamPatterns[pattern][i + 1]].posY)) {
                        hitBeam = 1;
                        break;
                    }
                    i += 2;
                }
                // Standing left or right of the grid, beyond half a side offset, also counts as a
                // hit. Leaving sideways does not escape the grid.
                if (GameEngine.hero.posX - 20 < childObjects[0].posX - (gridSideOffset >> 1 << 8)
                        || GameEngine.hero.posX + 20 > childObjects[2].posX + (gridSideOffset >> 1 << 8) || hitBeam != 0) {
                    GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 10);
                    // An even positive cooldown becomes 4, anything else becomes 5.
                    if (GameEngine.hero.cooldown > 0 && GameEngine.hero.cooldown % 2 != 1) {
                        GameEngine.hero.cooldown = 4;
                    } else {
                        GameEngine.hero.cooldown = 5;
                    }
                    // Forces health to -100 and applies hit 31 so the hero's death runs once, then
                    // stops this tick.
                    if (GameEngine.hero.health <= 0) {
                        GameEngine.hero.health = -100;
                        GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
                        return;
                    }
                }
                return;
            }
        } else {
            // Tick 50 reached: every child node and any warning are removed. Clearing slot 0 makes
            // the next call rebuild the grid.
            for (int i = 0; i < childObjects.length; i++) {
                if (childObjects[i] != null) {
                    childObjects[i].setFlag(8192);
                    childObjects[i].deactivate(true);
                    behaviorData[5] = 0;
                    childObjects[i] = null;
                }
            }
            if (warningActor != null) {
                warningActor.setFlag(8192);
                warningActor.deactivate(true);
                warningActor = null;
                warningTicks = 0;
            }
            advanceBehaviorCombo();
        }
    }

    /**
     * A null unit counts as gone. Type 117 is gone only with no health and flag 8. Any other type
     * is gone only in state 7 while dying or flagged 8.
     */
    static boolean isUnitGone(CombatUnit unit) {
        boolean gone = true;
        if (unit != null) {
            if (unit.type == 117) {
                if (unit.health > 0 || !unit.hasFlag(8)) {
                    gone = false;
                }
            } else if (unit.state != 7 || !unit.isFinished() && !unit.hasFlag(8)) {
                gone = false;
            }
        }
        return gone;
    }

    private boolean isSpecialBehavior() {
        return isActing(104);
    }

    private void updateTargetMarker() {
        // A selected unit under target2 lock, or a held unit, drops its marker unless the marker's
        // params[11] is 6.
        if (isSelected && HeroPlayer.targetLocked && partner != null && partner.params[11] != 6) {
            partner.setAction(-2);
            partner = null;
        }
        if (isHeld() && partner != null && partner.params[11] != 6) {
            partner.setAction(-2);
            partner = null;
        }
        // The marker choice is checked in order: locked selection, held, non-4 marker type, then
        // type 4 only when not hidden. A type-4 hidden case creates nothing and returns early.
        if (target2 != null && partner == null) {
            if (isSelected && HeroPlayer.targetLocked) {
                partner = Actor.createFor(target2, 6);
                partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
                partner.animation.play(197, -1);
            } else if (isHeld()) {
                partner = Actor.createFor(target2, 6);
                partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
                partner.animation.play(106, -1);
            } else if (getMarkerType() != 4) {
                partner = Actor.createFor(target2, getMarkerType());
            } else if (!isMarkerHidden()) {
                partner = Actor.createFor(target2, getMarkerType());
                partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
                partner.animation.play(106, -1);
            }
            if (partner == null) {
                return;
            }
            // Flag 8 goes on the marker when it marks the hero, or when this unit is not type 2
            // and showAllMarkers is off.
            if (target2 == GameEngine.hero || type != 2 && !HeroPlayer.showAllMarkers) {
                partner.setFlag(8);
            }
        }
        if (target2 != null && isSelected) {
            // A selected unit lets go of its target2 once the hero attacks, except while the hero
            // is in state 1024.
            if (HeroPlayer.isShooting() && GameEngine.hero.state != 1024) {
                releaseTarget();
            }
        }
    }

    private boolean isBlockedWhileMoving() {
        // With no target2, reachability defaults to true, but the null target2 alone already
        // satisfies the check below.
        boolean reachable = target2 != null ? isClearPath(target2.posX, target2.posY, 0, null, false) : true;
        int animId = animation.getAnimId();
        // Only role 17 can be blocked, and only while playing animation 16-19 or 76-83.
        return role == 17 && (target2 == null || !reachable) && (animId >= 16 && animId <= 19 || animId >= 76 && animId <= 83);
    }

    // Unit logic: target checks, state-specific behavior, path clearing, and per-frame state updates.

    private boolean isOwnerReady() {
        boolean ready = false;

        if (owner != null) {
            int frame = animation.getFrame();

            ownerType:
            switch (owner.type) {
                case 27:
                case 32:
                case 111:
                case 198:
                    ready = (frame == 4);
                    break;
                case 100:
                    switch (actionIndex) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            ready = (frame == 0);
                            break;
                        case 5:
                            ready = (frame == 1 || frame == 5);
                            break;
                        default:
                            ready = (frame == 1);
                            break;
                    }
                    break;
                case 102:
                    ready = isWaiting();
                    break;
                case 104:
                    switch (state) {
                        case 1038:
                        case 1039:
                            if (!this.useAltAngle) {
                                ready = (frame == 5);
                                // For owner type 104 in states 1038 or 1039 without the alt angle,
                                // frame 5 alone means ready. The labeled break skips the frame-2
                                // rule below; every other state falls out of the inner switch into
                                // that rule.
                                break ownerType;
                            }
                    }

                    ready = (frame == 2);
                    break;
                default:
                    ready = (frame == 1);
                    break;
            }

            // For type 117 under owner type 27, frame 6 replaces the frame-4 rule above.
            if (this.type == 117 && owner.type == 27)
                ready = (frame == 6);
        }

        return ready;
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
        Actor best = null;
        int bestDistance = 0;

        if (useAltAngle) {
            Actor[] actors = GameEngine.actors;
            int n = GameEngine.actorCount;

            for (int i = 0; i < n; i++) {
                Actor candidate = actors[i];

                if (canAssistTarget(candidate) && (isTargetable(candidate) || target2 == candidate)) {
                    alerted = true;
                    attackCooldown = GameConstants.attackCooldown;

                    // The alert and its timestamp are set even for actors out of range. Once
                    // target2 is type 110, no other candidate is taken, so that target stays.
                    if (!isWithinRange(candidate) || (target2 != null && target2.type == 110)) continue;

                    // Type 110 candidates are taken whatever their distance. Otherwise bestDistance == 0
                    // means nothing has been picked yet. Because the test is >=, a later actor at
                    // equal distance replaces an earlier one.
                    if ((candidate.type == 110 || bestDistance == 0 || bestDistance >= Entity.distanceBetween(this, candidate))) {
                        // A type 110 actor showing frame 18, 19, 8 or 0 wins at once and ends the
                        // scan.
                        if (candidate.type == 110 && (candidate.animation.getAnimId() == 18 || candidate.animation.getAnimId() == 19 || candidate.animation.getAnimId() == 8 || candidate.animation.getAnimId() == 0)) {
                            best = candidate;
                            break;
                        }

                        bestDistance = Entity.distanceBetween(this, candidate);
                        best = candidate;
                    }
                }
            }

            // Event 1000 is sent only when the chosen target differs from the current one, so an
            // existing target is not re-announced every frame.
            if (best != null && best != target2)
                handleEvent(best, 1000, 0, 0, 0);
        } else if (isTargetable(GameEngine.hero)) {
            alerted = true;
            attackCooldown = GameConstants.attackCooldown;

            if (isWithinRange(GameEngine.hero)) {
                handleEvent(GameEngine.hero, 1000, 0, 0, 0);
                return;
            }
        }

        if (target2 != null)
            faceUnit(target2);
    }

    private int getStepCount(Actor target) {
        int steps = 1;

        if (isActing(104))
            steps = 1;

        // Type 110 always takes 2 steps.
        if (target.type == 110)
            return 2;
        return steps;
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
            // HeroPlayer.ignoreChecks is set, and only while uses remain.
            if (owner == null || (owner.state != 0 && !HeroPlayer.ignoreChecks) || attackTable[actionIndex][1] <= 0)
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

    // True when the unit can be reached along a clear path and no living actor in between covers it.
    private boolean hasClearLineTo(CombatUnit unit) {
        boolean clear = false;

        if (unit.canPlayAttack()) {
            if (isClearPath(unit.posX, unit.posY, 2, Entity.anchorPos, true)) {
                Vector vector = GameEngine.findNearby(13, unit);

                if (vector.size() > 0) {
                    for (int i = 0; i < vector.size(); i++) {
                        Actor blocker = (Actor) vector.elementAt(i);

                        // Health -1 also counts as alive here. The first live blocker crossing the
                        // line while that unit faces this one makes the result false.
                        if (blocker != null && (blocker.health > 0 || blocker.health == -1)
                                && GameEngine.isSightBlocked(blocker.bounds, posX, posY, unit.posX, unit.posY)
                                && isFacing(unit, this)) {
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
            int value = owner.params[6];

            // Integer scaling, truncated. For example, owner params[6] 300 plus type 34's bonus of
            // 200, with a step of 250, gives 500 * 100 / 250 = 200.
            if (levelIndex >= 0)
                value = ((value + getBonusDamage()) * 100) / sDistanceSteps[levelIndex];
            else
                value += getBonusDamage();

            score = value;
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
                if (GameEngine.hero.actionIndex != 3)
                    return 300;
            } else {
                return GameEngine.randomRange(700, 1600);
            }

        return 2000;
    }

    private boolean isFacingReversed() {
        int facingMode = -1;
        if (owner != null && owner.type == 100)
            facingMode = owner.params[1];
        // Reversed only when the owner is type 100 with params[1] == 4. isFacingReversed then
        // makes the unit turn away from the hero.
        return (facingMode == 4);
    }

    private boolean canReachPlayer() {
        if (canSee(GameEngine.hero, 1))
            if (GameEngine.inputMode != 1)
                return canAttackUnit(GameEngine.hero, attackRange, 180);
        return false;
    }

    private boolean hasPendingState() {
        int timer = getTimerParam();

        switch (this.type) {
            case 9:
                return (timer == 0);
            case 115:
                return (timer == 0);
            case 116:
                return (timer == 0);
            case 117:
                return (timer == 0);
            case 118:
                return (timer == 0);
            case 119:
                return (timer == 0);
            case 120:
                return (timer == 0);
        }

        return false;
    }

    private boolean isChargeReady() {
        boolean ready = getTimerParam() == 4;

        switch (this.type) {
            case 117:
                return ready;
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
        boolean arrived = isWithinRange(goalX, goalY, 1);

        if (!useAltAngle && !needsRepath)
            arrived = isWithinRangeOf(GameEngine.hero, attackRange2 - 1);

        if (arrived && needsRepath)
            needsRepath = false;

        return arrived;
    }

    private void chaseAndTurn() {
        if (updateMoveCheck()) {
            boolean sidestepped = false;

            if (!needsRepath) {
                int i = 0;
                int selfIndex = 0;
                Actor[] actors = GameEngine.actors;
                int count = GameEngine.actorCount;
                Actor other = null;

                // Index of this unit's own entry in the actor list
                for (i = 0; i < count; i++) {
                    other = actors[i];
                    if (other instanceof CombatUnit && other.objectId == this.objectId) {
                        selfIndex = i;
                        break;
                    }
                }

                for (i = 0; i < count; i++) {
                    other = actors[i];
                    if (other instanceof CombatUnit && other.objectId != this.objectId && isWithinRangeOf(other, 1)) {
                        if (!other.useAltAngle) {
                            // The unit found earlier in the actor list turns 45 degrees one way
                            // from the hero and the later one turns the other way, so two touching
                            // units spread apart. If this unit has no entry, selfIndex stays 0.
                            if (selfIndex <= i) {
                                if (this.isFacingReversed()) {
                                    this.setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - GameEngine.hero.posX, this.posY - GameEngine.hero.posY)) + 45);
                                } else {
                                    this.setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - this.posX, GameEngine.hero.posY - this.posY)) + 45);
                                }
                            }

                            if (selfIndex > i) {
                                if (this.isFacingReversed()) {
                                    this.setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - GameEngine.hero.posX, this.posY - GameEngine.hero.posY)) - 45);
                                } else {
                                    this.setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - this.posX, GameEngine.hero.posY - this.posY)) - 45);
                                }
                            }
                        }

                        // After the sidestep the path is dropped and needsRepath is set. The next
                        // updateMoveCheck then judges arrival by goal position rather than by hero
                        // distance. Only the first touching neighbour is handled.
                        this.moveTo(this.getWorldX(2, false), this.getWorldY(2, false));
                        this.resetPath();
                        this.needsRepath = true;
                        sidestepped = true;
                        break;
                    }
                }
            }

            if (!sidestepped) {
                if (isStaticElectric())
                    this.params[5] = -1;

                if (canTarget(GameEngine.hero))
                    this.faceUnit(GameEngine.hero);

                if (isWithinRangeOf(GameEngine.hero, attackRange2) && canTarget(GameEngine.hero)) {
                    handleEvent(GameEngine.hero, 1000, 0, 0, 0);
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
        if (HeroPlayer.alarmOn && GameEngine.isPlaying() && this.hasFlag(16777216) && state == 1004) {
            if (casting) {
                if (this.params[13] > 0) {
                    if (HeroPlayer.moveTargetIndex == -1 || (HeroPlayer.moveTargetIndex != -1 && GameEngine.containsPoint(posX, posY, GameEngine.zones[HeroPlayer.moveTargetIndex].bounds))) {
                        // The drain is applied once: params[13] becomes -1, so the > 0 test fails
                        // afterwards. The drain needs either no move target or a move target whose
                        // bounds hold this unit.
                        drainAmount = params[13];
                        this.params[13] = -1;
                        rushTimer = 500;
                    }
                }

                GameEngine.flagSet = true;
                GameEngine.log(" kkkk alerrrrrrrrrrrt this.m_id = " + this.objectId);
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

                    if (isWithinRangeOf(GameEngine.hero, attackRange) && isInsideView()) {
                        if (attackCooldown2 > 6 && state != 1004)
                            faceUnit(GameEngine.hero);

                        if (target2 != null && state == 1002) {
                            countAttempts();

                            // The countdown only runs while the facing is unchanged since the last
                            // frame and the player is not in transit. Turning stalls it. Leaving
                            // range or view reloads it to 40, and each shot also reloads it to 40.
                            if (lastFacing != angle) {
                                lastFacing = angle;
                            } else if (!HeroPlayer.inTransit)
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

                    if (state == 1003 && this.hasFlag(16777216) && params[13] > 0) {
                        GameEngine.removeObject(params[13]);
                        GameEngine.flagSet = true;
                        this.params[13] = -1;
                    }
                    return result;
                } else if (state == 1003) {
                    canEngageTarget(attackRange2 - 2, attackRange2);
                    return result;
                } else if (GameEngine.hero.state == 1045 && (isWithinRangeOf(GameEngine.hero, attackRange2 + 2) || GameEngine.isBoxVisible(bounds))) {
                    setAction(0);
                }
            }
            break;

            case 116:
                if (state == 2 && (target2 == null || (target2 != null && target2.type != 123))) {
                    Entity.anchorPos = this.aimPoint();
                    this.owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);

                    if (role != 17 && this.isOwnerReady()) {
                        if (isWithinRangeOf(GameEngine.hero, attackRange2 + 2)) {
                            if (countAttempts()) {
                                return false;
                            }

                            faceUnit(GameEngine.hero);

                            if (owner.state == 0) {
                                setAction(1012);
                            }
                        }
                    }
                } else if (state == 1007) {
                    faceUnit(GameEngine.hero);
                    decide();
                    if (this.isLastFrame() && GameEngine.hero.state != 1045) {
                        this.followUnit(GameEngine.hero);

                        // Fast-forwards the animation past its first two frames before the chase
                        // continues.
                        while (animation.getFrame() <= 1) {
                            animation.advanceTime(GameEngine.frameTime);
                        }
                    }

                    if (GameEngine.hero.state == 1045 && (isWithinRangeOf(GameEngine.hero, attackRange2 + 2) || GameEngine.isBoxVisible(bounds))) {
                        setAction(0);
                    }
                }
                break;

            case 117:
                if (this.releasePending) {
                    if (!HeroPlayer.inTransit) {
                        this.dismissSummon();
                        this.releasePending = false;
                    }
                }

                if (state == 7) {

                    if (GameEngine.hero.isDefeated() || HeroPlayer.sniperMode) {
                        this.dismissSummon();
                    } else {
                        setAction(14);
                        // Zeroing charges lets the state-15 branch below arm the timer.
                        charges = 0;
                    }
                }
                // Here charges is a millisecond timer. It is armed to 1000 on entering state 15
                // and reduced by frameTime, and the summon is dismissed at zero or below. The
                // break delays the first decrement to the next frame.
                if (state == 15 && charges == 0) {
                    goalX = GameEngine.hero.posX;
                    goalY = GameEngine.hero.posY;
                    charges = 1000;
                    faceUnit(GameEngine.hero);
                    break;
                }
                if (charges > 0) {
                    if (isWithinRange(goalX, goalY, 1))
                        moveTimer = 0;
                    charges -= GameEngine.frameTime;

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
                    elapsedTime = (GameEngine.frameCounter - stateStartTime) * GameConfig.frameTickMs;
                    int heroAngle = GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - posX, GameEngine.hero.posY - posY));
                    int delta = angle - heroAngle;
                    // The hero is outside the 45-degree front cone on either side. The 315 bound
                    // handles the wrap past 360. For example, angle 350 and heroAngle 10 give delta 340,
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
                        if (isWithinRangeOf(GameEngine.hero, attackRange)) {
                            faceUnit(GameEngine.hero);
                            charging = true;
                            setAction(1051);
                        } else
                            setAction(0);
                        return result;
                    }
                } else if (state == 0)

                {
                    if (isWithinRangeOf(GameEngine.hero, attackRange) && charging) {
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
                        if (isWithinRangeOf(GameEngine.hero, 2))
                            GameEngine.hero.handleEvent(this, 30, 0, 0, 0);
                        tryAttack2();
                        return result;
                    }
                }
                break;

            case 119:
                if (state != 1024 && !HeroPlayer.sniperMode) {
                    if (state == 2) {

                        if (!isWithinRangeOf(GameEngine.hero, attackRange2 + 1)) {
                            faceUnit(GameEngine.hero);
                            if (GameEngine.hero.state != 1045) {
                                followUnit(GameEngine.hero);
                            }
                        }
                    }

                    boolean pathClear = isClearPath(goalX, goalY, 0, Entity.anchorPos, false);

                    if (isWithinRangeOf(GameEngine.hero, attackRange2) && !pathClear) {

                        // The break skips tryPlaceUnit for this frame.
                        if (cellTypeAt(1, true) == 21) {
                            startRush(getWorldX(30720, true), getWorldY(30720, true), 1024);
                            break;
                        }
                    }

                    if (!pathClear)
                        tryPlaceUnit();
                }
                break;

            case 120:
                if (state == 1003 && GameEngine.isBoxVisible(bounds)) {
                    if (elapsedTime >= 1500 && !isSpecialMode()) {

                        // The distance is shifted right 8 bits, into the same whole units as the
                        // 120 and 160 thresholds. posX and posY are shifted the same way
                        // elsewhere.
                        if ((Entity.distanceBetween(this, GameEngine.hero) >> 8) < 120) {
                            if (!canEngageTarget(3, 8)) {
                                setAction(1002);
                            }
                        } else if (!aimAndShoot(GameEngine.hero)) {
                            setAction(1002);
                        }
                    }
                    int animId = animation.getAnimId();

                    int heroAngle = GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - posX, GameEngine.hero.posY - posY));
                    int animBase = directionOffset(1);
                    int heroStep = angleStep(heroAngle, 45);

                    // True when the shown frame is not the one for the snapped direction to the
                    // hero, unless the unit should retreat.
                    boolean misaligned = (animId != heroStep + animBase) && !shouldRetreat();

                    if (isSpecialMode() && ((elapsedTime >= 3500 || misaligned))) {
                        faceUnit(GameEngine.hero);

                        if (isStaticElectric() && (Entity.distanceBetween(this, GameEngine.hero) >> 8) < 160) {
                            params[5] = 0;
                            GameEngine.log("-----static -electric keep range------kkk");
                            if (canEngageTarget(4, 8)) {
                                break;
                            }
                        } else {
                            // Checks the length before reading params[16], because shorter
                            // parameter arrays occur.
                            if (params.length > 16 && this.params[16] > 0) {
                                if (((CombatUnit) GameEngine.findById(params[16])).state == 1003) {
                                    setAction(1002);
                                }
                                break;
                            }
                        }
                        setAction(1002);
                    }
                } else if (state == 1002 && (elapsedTime < 100 && !isSpecialMode())) {
                    GameEngine.spawnEffect(1, posX, posY, 7, 61, null);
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
            Effect sprite = GameEngine.sprites[1][7];
            // Uses the frame 4 before the end of sequence 62, clamped to 0. For example, 10 frames
            // gives index 6.
            max = sprite.frameCount(62) - 4;
            if (max < 0)
                max = 0;
            int frameId = sprite.getFrame(62, max);
            int halfWidth = -sprite.getOffsetX(frameId);
            int halfHeight = -sprite.getOffsetY(frameId);
            // The trigger area is set from the unit's position in whole units and the negated
            // offsets of that frame.
            Rect trigger = new Rect(posX >> 8, posY >> 8, halfWidth, halfHeight);

            boolean heroInside = trigger.contains(GameEngine.hero.posX >> 8, GameEngine.hero.posY >> 8);

            if (state == 0 || state == 1002) {
                // The root unit springs regardless of where the hero stands.
                if (heroInside || this == GameEngine.rootUnit) {
                    faceUnit(GameEngine.hero);
                    setAction(1053);
                    return true;
                } else {
                    if (isWithinRangeOf(GameEngine.hero, attackRange))
                        followUnit(GameEngine.hero);
                }
                return true;
            } else if (state == 2) {
                if (isWithinRangeOf(GameEngine.hero, attackRange))
                    if (type == 121) {
                        followUnit(GameEngine.hero);
                    }

                if (heroInside) {
                    faceUnit(GameEngine.hero);
                    setAction(1053);
                    return true;
                }
            }
        }

        if (state == 1053) {
            if (GameEngine.hero.partner != null && GameEngine.hero.partner.target == this) {
                GameEngine.hero.partner.clearFlag(8);
            }

            // Resetting phase on every 1053 frame lets the next 1054 spawn its effect again.
            phase = 0;

            // Type 34 skips this idle re-facing, and the 1054 branch below handles it every frame
            // instead of waiting for the last one.
            if (this.isLastFrame() && type != 34) {
                int idleAnim = angleStep(angle, 45) + 252;

                if (animation.getAnimId() != idleAnim) {
                    setAnimationFrame(idleAnim, -1);
                }
            }
        } else if (state == 1054) {
            if (this.isLastFrame() || type == 34) {
                if (GameEngine.hero.partner != null && GameEngine.hero.partner.target == this) {
                    GameEngine.hero.partner.setFlag(8);
                }

                int anim = animation.getAnimId();
                // Frames 260 to 267 (280 to 287 for type 34) mark the strike window. The phase-0
                // test makes the effect spawn only once per strike.
                boolean inStrike = (anim >= 260 && anim <= 267);
                int strikeAnim;

                if (type == 34) {
                    inStrike = (anim >= 280 && anim <= 287);
                    strikeAnim = 264;
                } else {
                    strikeAnim = 296;
                }

                if (inStrike && phase == 0) {
                    GameEngine.removeEffect(31);
                    Entity strikeEffect = GameEngine.spawnEffect(1, posX, posY, 7, 62, null);
                    // -25600 is -100 once shifted right 8 bits to whole units.
                    strikeEffect.velocityY = -25600;

                    if (behaviorData == null)
                        behaviorData = new int[1];
                    // The effect's id is kept so later frames can look it up. The array is created
                    // on first use and reused after that.
                    behaviorData[0] = strikeEffect.objectId;

                    phase = 1;
                }

                strikeAnim = (angleStep(angle, 45)) + strikeAnim;

                if (anim != strikeAnim) {
                    isLocked = true;
                    setAnimationFrame(strikeAnim, -1);
                }
            }

            if (phase == 1 && behaviorData != null) {
                Actor prop = (Actor) GameEngine.findById(behaviorData[0]);

                if (prop != null && prop.animation != null) {
                    int animId = prop.animation.getAnimId();
                    int frame = prop.animation.getFrame();

                    Effect sprite = prop.animation.sprite;
                    int frameId = sprite.getFrame(animId, frame);
                    int halfWidth = -sprite.getOffsetX(frameId);
                    int halfHeight = -sprite.getOffsetY(frameId);

                    // When the effect frame has no positive extent, or the effect is gone, phase 3
                    // ends the hit check.
                    if (halfWidth > 0 && halfHeight > 0) {
                        Rect hitArea = new Rect(posX >> 8, posY >> 8, halfWidth, halfHeight);

                        if (hitArea.contains(GameEngine.hero.posX >> 8, GameEngine.hero.posY >> 8)) {

                            // Damage needs a hero who is not solid, an unblocked line from this
                            // unit, hero state not 1043, and checks not bypassed.
                            if (!GameEngine.hero.isShielded(false) && hasClearLineTo(GameEngine.hero) && GameEngine.hero.state != 1043 && !HeroPlayer.ignoreChecks) {
                                if (!HeroPlayer.inCombatZone && (GameEngine.hero.state != 1024)) {
                                    GameEngine.hero.health -= 200;
                                    GameEngine.hero.faceUnit(this);
                                    GameEngine.hero.altAngle = GameEngine.hero.angle;
                                    GameEngine.hero.handleEvent(this, 15, 0, 0, 3);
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
        Actor spawned = null;

        if (this.params[14] == 9) {
            spawned = GameEngine.spawnActor(this, 10);
            spawned.setAnimationFrame(GameEngine.hero.animBase + 207, -1);
            spawned.params[5] = 1;
        } else if (this.type == 9 && this.params[14] != -1) {
            spawned = GameEngine.spawnLinked(this, params[14]);
            // Together these are params[13] != 0 && params[13] != -1. So 0 and -1 leave cooldown2
            // untouched, and values such as 5 or -3 are copied.
            if (this.params[13] > 0 || (this.params[13] < 0 && this.params[13] != -1)) {
                spawned.cooldown2 = this.params[13];
            }
            // -1 marks the link as done, so the spawn happens only once.
            this.params[14] = -1;
        } else {
            if (this.params[14] == 8) {
                Entity obj = GameEngine.findById(this.params[13]);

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
            faceUnit(GameEngine.hero);
            followUnit(GameEngine.hero);
            return;
        }
        int effectRange = attackRange2;
        if (useAltAngle && HeroPlayer.soloMode && target2 != null) {
            effectRange = 3;
            faceAndSetGoal(target2.posX, target2.posY);
            if (GameEngine.hero.isDeadEyeActive()) {
                HeroPlayer.invisEnd = 200L;
            }
        }
        if (partner == null || target2 == null || !isWithinRangeOf(target2, effectRange))
            return;
        faceUnit(target2);
        int side = (GameEngine.hero.posX > target2.posX) ? 1 : -1;
        if (state == 1039 && Actor.canRotate(GameEngine.hero) && !isSwarmType()) {
            // Positions carry 8 fractional bits, so 8960 is 35 whole units. The target is placed
            // on the far side of the player from where it stands.
            target2.setPosition(
                GameEngine.hero.posX - side * 8960,
                GameEngine.hero.posY);
        }
        GameEngine.playSound(GameEngine.randomRange(8, 9));
        if (target2 != GameEngine.hero
                && Actor.canRotate(target2)
                && state == 1038) {
            target2.moveTimer = -100;
        }
        if (Actor.canRotate(GameEngine.hero)
                || isNearTarget()
                || (useAltAngle && HeroPlayer.soloMode)) {
            owner.handleEvent(target2, 1000, partner.posX, partner.posY, 0);
        }
    }

    private boolean canStartAttack() {
        if (target2 == null || owner == null)
            return false;
        if (!GameEngine.isBoxVisible(bounds) && !isSpawnReady())
            return false;
        if (!isWithinRangeOf(target2, attackRange))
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
            faceUnit(target2);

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

            GameEngine.playSound(18);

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

            faceUnit(nearestEnemy);
            bullet.handleEvent(this, 1000,
                    getWorldX(travelDist, false), getWorldY(travelDist, false), 0);

            GameEngine.playSound(18);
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
            if (GameEngine.isBoxVisible(bounds) || useAltAngle && HeroPlayer.sniperMode) {
                if (actionIndex == 4) {
                    if (useAltAngle && HeroPlayer.sniperMode) {
                        GameEngine.playSound(28);
                    } else {
                        GameEngine.playSound(26);
                    }
                } else if (actionIndex == 3 || actionIndex == 6 || actionIndex == 5) {
                    GameEngine.playSound(27);
                } else if (actionIndex == 1) {
                    GameEngine.playSound(30);
                } else {
                    GameEngine.playSound(GameEngine.randomRange(23, 25));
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
                    for (int k = 0; k < GameEngine.actorCount; k++) {
                        if (GameEngine.actors[k] instanceof CombatUnit
                                && !GameEngine.actors[k].useAltAngle) {
                            try {
                                CombatUnit u = (CombatUnit) GameEngine.actors[k];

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
            if (target2 == null && type == 118 && isTargetable(GameEngine.hero)) {
                // With no partner and no target, type 118 aims at the player whenever the player
                // can be targeted.
                setAimTarget(GameEngine.hero);
            }
            updateTargetMarker();
        }

        if (target2 != null && partner != null)
            partner.aimAt(target2, getAttackKind());

        aimPoint();

        if (useAltAngle && (state == 1043 || HeroPlayer.jumpRequested)) {
            GameEngine.spawnEffect(1, Entity.anchorPos[0], Entity.anchorPos[1], 3, 6, null);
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
                    if (isWithinRangeOf(partner, 3))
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
                            GameEngine.angleTo(target2.posX - posX, target2.posY - posY));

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
                int ang = directionAngles[idx];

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
                    if (GameEngine.actors[k] instanceof CombatUnit) {
                        CombatUnit ally = (CombatUnit) GameEngine.actors[k];

                        if (!ally.useAltAngle && ally != this
                                && (HeroPlayer.moveTargetIndex < 0
                                || (HeroPlayer.moveTargetIndex >= 0 && GameEngine.containsPoint(ally.posX, ally.posY,
                                GameEngine.zones[HeroPlayer.moveTargetIndex].bounds)))) {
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
        int cellType = GameEngine.getTileType(cellCol, cellRow);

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

    private void faceInteractTarget() {
        int initAngle = angle;
        Entity targetEntity = (Actor) interactTarget;
        // The facing is snapped to 0 or 180 only. The original angle is restored once 2000 of
        // elapsed time has passed.
        if (GameEngine.normalizeAngle(
                GameEngine.angleTo(posX - targetEntity.posX, posY - targetEntity.posY))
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
                    int cellType = GameEngine.getTileType(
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

    private void updateEnemy() {
        final int ENEMY_ANIM_PAUSE_DURATION = 9000;

        if (state != 7) {
            if (GameEngine.hero.role == 17) {
                idleFrames++;
                if (GameEngine.hero.state == 1004) {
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
                    for (int i = 0; i < GameEngine.zoneCount; i++) {
                        if (GameEngine.containsPoint(posX, posY, GameEngine.zones[i].bounds)) {
                            anchorIndex = i;
                            break;
                        }
                    }
                    anchorX = posX;
                    anchorY = posY;
                } else {
                    // A unit that left its area is put back at its last in-bounds position and
                    // turned to face a random direction.
                    if (!GameEngine.containsPoint(posX, posY, GameEngine.zones[anchorIndex].bounds)) {
                        posX = anchorX;
                        posY = anchorY;
                        setFacing(GameEngine.randomRange(0, 360));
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
                    if (HeroPlayer.soloMode && Actor.elapsedTime < ENEMY_ANIM_PAUSE_DURATION)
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
                if (GameEngine.isBoxVisible(bounds)) {
                    GameEngine.pushAside(this);
                }
                break;
            case 1005:
                if ((target2 == null || canStartAttack())
                        && !isWithinRangeOf(GameEngine.hero, attackRange2)
                        && !isSpawnReady()
                        && params[5] != -1 && GameEngine.hero.state != 1045)
                    followUnit(GameEngine.hero);
                break;
            case 1030:
                // The move ends when the remaining distance is shorter than one step of moveTimer.
                // The unit then snaps exactly onto the goal.
                if (GameEngine.distance((posX - goalX) >> 8, (posY - goalY) >> 8) < moveTimer >> 8) {
                    setPosition(goalX, goalY);
                    if (target2 != null)
                        faceUnit(target2);
                    setAction(13);
                }
                break;
        }
    }

    private static void removeFromActive(CombatUnit unit) {
        for (int i = 0; i < activeUnits.size(); i++) {
            if (unit == activeUnits.elementAt(i)) {
                activeUnits.removeElementAt(i);
            }
        }
    }

    private void startBehaviorScript() {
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

        baseDef = GameEngine.findById(entityID);
        if (baseDef != null) {
            // The current pattern index is kept in baseDef.velocityY and is read back on the next
            // advance. altDef.velocityY is reset to 0 for the combo that follows.
            baseDef.velocityY = patternIndex;
            reloadBehavior();
        }
    }

    /**
     * Looks up the combo of the pattern in baseDef, whose velocityY already holds the pattern
     * index, and starts its first behaviour. A loaded game resumes the boss through this.
     */
    private void reloadBehavior() {
        short entityID = baseDef.params[0];
        altDef = GameEngine.findById(entityID);

        if (altDef != null) {
            GameEngine.log(new StringBuffer("#--[BOSS]-----NextBehaviorPattern Combo").append(entityID).toString());
            altDef.velocityY = 0;
        }

        // behaviorInit is cleared before advanceBehaviorCombo runs.
        behaviorInit = null;
        advanceBehaviorCombo();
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
                forceSlot(initParam);
                break;
            case 1:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 1-ATTACK  ").append(initParam).toString());
                attackTick = 0;
                attackPhase = 0;
                target2 = GameEngine.hero;
                faceUnit(target2);
                // The spawn wave (7) removes the object its third value names.
                hasSecondDrop = true;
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
                // The gatling gun removes the two objects the behaviour names.
                enraged = hasSecondDrop = true;
                target2 = GameEngine.hero;
                setAction(1049);
                break;
            case 7:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 7-SWAMP_ENEMY  ").append(initParam).toString());
                // Only summon a new wave once all escorts are gone
                if (countLivingEscorts() == 0) {
                    GameEngine.log(new StringBuffer("BOSS_SWAMP_ENEMY ").append(initParam).toString());

                    // The escort slots picked for each wave size are: 1 uses slot 2; 2 uses slots
                    // 1 and 3; 3 uses 0, 2 and 4; 4 uses 0, 1, 3 and 4; 5 uses all five.
                    int swampEnemyIds[] = new int[initParam];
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
                    // cleared on every slot in the wave, and the wave's units are the escorts.
                    if (Actor.actorsById[swampEnemyIds[0]].hasFlag(8)) {
                        for (int j = 0; j < initParam; j++) {
                            Actor.actorsById[swampEnemyIds[j]].clearFlag(8);
                            childUnits[swampEnemyIds[j]] = (CombatUnit) Actor.actorsById[swampEnemyIds[j]];
                            if (childUnits[swampEnemyIds[j]].state == 7) {
                                childUnits[swampEnemyIds[j]].respawn();
                            }
                            // An escort down at the checkpoint a respawn starts from has left the world: back in.
                            GameEngine.addActive(childUnits[swampEnemyIds[j]]);
                            GameEngine.addUpdated(childUnits[swampEnemyIds[j]]);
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
                forceSlot(1);
                behaviorData = new int[1];
                stateTable = ResourceTables.entryTableN;
                setAction(0);
                attackRange2 = 20;
                attackRange = 20;
                scatterCountdown = 10;
                break;
            case 10:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 10-SHAWMAN_ATTACK  ").append(initParam).toString());
                stateTable = ResourceTables.entryTableO;
                setAction(0);
                scatterCountdown = 10;
                break;
            case 11:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 11-USE_SHIELD  ").append(initParam).toString());
                if (GameEngine.playerLevel > 50) {
                    GameEngine.playSound(12);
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
                forceSlot(11);
                behaviorData = new int[3];
                break;
            case 13:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 13-ELECTRIC_4LINES  ").append(initParam).toString());
                forceSlot(1);
                behaviorData = new int[6];
                break;
            case 14:
                GameEngine.log(new StringBuffer("#--[BOSS]-------Boss_InitBehavior: 14-CATALYTE_SPHERES  ").append(initParam).toString());
                forceSlot(12);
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

    // Combat unit driven by a behaviour script: each frame it picks and runs the current behaviour
    // step, its attack sequences and its group spawns.

    /**
     * This runs once per update: first housekeeping (script restart, death, combo timers), then
     * the handler for the current state, then the current script step, then death cleanup.
     */
    private void think() {
        // With no script yet, start it and leave the rest to the next update.
        if (this.baseDef == null && GameEngine.isPlaying()) {
            startBehaviorScript();
            return;
        }
        // actionDone is set when the 1066 sequence ends. The script restarts once and the flag is
        // cleared.
        if (actionDone && GameEngine.isPlaying()) {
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
            if (!GameEngine.isBoxVisible(this.bounds) || this.owner == null) {
                return;
            }
            this.target2 = GameEngine.hero;
            if (isWithinRangeOf(this.target2, 2)) {
                if (!isShieldStrikeAnim()) {
                    faceUnit(this.target2);
                    setAnimationFrame(angleStep(this.angle, 45) + 171, 1);
                }
                // The hit lands on the second-to-last frame of the special animation.
                if (isShieldStrikeAnim() && this.animation.getFrame() == this.animation.getFrameCount() - 2) {
                    this.target2.altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - this.target2.posX, this.posY - this.target2.posY));
                    this.target2.handleEvent(this, 30, 0, 0, 0);
                    faceUnit(this.target2);
                    runCurrentAttack();
                }
            } else if (isWithinRangeOf(this.target2, this.attackRange2)) {
                // Out of reach the rush goes along the facing at the state's speed.
                if (this.moveTimer == 0) this.moveTimer = stateParam(3) << 8;
                if ((this.animation != null && this.animation.getAnimId() >= 134 && this.animation.getAnimId() <= 141) || (this.animation != null && this.animation.getAnimId() >= 142 && this.animation.getAnimId() <= 149)) {
                    lastAngle = this.angle;
                    if (this.target2.moveTimer == 0 || this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                        faceUnit(this.target2);
                        setAnimationFrame(angleStep(this.angle, 45) + 171, 1);
                    }
                }
                if (isShieldStrikeAnim() && this.animation.getFrame() >= this.animation.getFrameCount() - 1 || isKindFirstGroup()) {
                    GameEngine.normalizeAngle(GameEngine.angleTo(this.target2.posX - this.posX, this.target2.posY - this.posY));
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
                handleEvent(GameEngine.hero, 31, 0, 0, 0);
            }
            // The gun fires at the target the boss keeps while it holds the gun; empty, it reloads.
            if (!countAttempts()) {
                decide();
            }
            if (GameEngine.hero.health <= 0) {
                GameEngine.hero.health = -100;
                GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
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
            if (isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                if (isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                    if (this.attackCooldown2 > 6 && this.attackCooldown2 < 26 && this.state != 1004) {
                        faceUnit(GameEngine.hero);
                    }
                    countAttempts();
                    if (this.lastFacing != this.angle) this.lastFacing = this.angle;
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
            this.target2 = GameEngine.hero;
            // phaseCounter timeline: 0 faces the player and starts the animation, 10 hits if the
            // player is within 2, and 14 hands over to idle or to state 5 with the next combo
            // step.
            if (phaseCounter == 0) {
                faceUnit(this.target2);
                setAnimationFrame(angleStep(this.angle, 45) + 16, 1);
            } else if (phaseCounter == 10 && isWithinRangeOf(this.target2, 2)) {
                this.target2.altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - this.target2.posX, this.posY - this.target2.posY));
                this.target2.handleEvent(this, 41, 0, 0, 20);
                GameEngine.hero.cooldown = 2;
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
                this.target2 = GameEngine.hero;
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
                    GameEngine.hero.cooldown = 2;
                    GameEngine.hero.health -= 50;
                }
                if (this.animation.getFrame() == 7 && isWithinRangeOf(this.target2, 2)) {
                    this.target2.altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - this.target2.posX, this.posY - this.target2.posY));
                    this.target2.handleEvent(this, 41, 0, 0, 0);
                    GameEngine.hero.cooldown = 5;
                    GameEngine.hero.health -= 50;
                }
                if (this.animation.getFrame() == 9) {
                    retreating = false;
                    GameEngine.removeObject(this.params[this.baseDef.velocityY + 13]);
                    GameEngine.hero.alerted = false;
                    GameEngine.hero.target2 = null;
                    if (GameEngine.hero.partner != null) {
                        GameEngine.hero.partner.setAction(-2);
                        GameEngine.hero.partner = null;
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
        if (this.behaviorInit != null && this.state != 7 && this.state != 1066 && !retreating) {
            if (isPlayerState(1)) {
                // While blocked, the unit trails the player. The first update after the way clears
                // sends it to 1002, once.
                if (!GameEngine.isBoxVisible(this.bounds)) {
                    faceUnit(GameEngine.hero);
                    followUnit(GameEngine.hero);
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
                    if (!isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                        if (this.state != 2) {
                            if (!isKindSecondGroup() && !isKindThirdGroup()) {
                                setAnimationFrame(angleStep(this.angle, 45) + 284, -1);
                            }
                            if (!isKindSecondGroup() && isKindThirdGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                                setAnimationFrame(angleStep(this.angle, 45) + 219, 1);
                            }
                            if (isKindSecondGroup() && this.animation.getFrame() >= this.animation.getFrameCount() - 1) {
                                faceUnit(GameEngine.hero);
                                moveTo(getOffsetX(80), getOffsetY(80));
                            }
                            break behavior;
                        }
                        faceUnit(GameEngine.hero);
                        break behavior;
                    }
                    if (this.state != 1004 && this.state != 1006 && this.state != 7 && this.state != 1048) {
                        GameEngine.log("#--[BOSS]-------DoBehavior-BOSS_SHIELD_ATTACK ");
                        setAction(1048);
                    }
                } else if (behaviorArg == 7) {
                    if (this.actionIndex != 7) {
                        forceSlot(7);
                    }
                    if (this.behaviorInit.params[2] > 0 && hasSecondDrop) {
                        hasSecondDrop = false;
                        GameEngine.removeObject(this.behaviorInit.params[2]);
                        this.behaviorInit.params[2] = 0;
                    }
                    if (GameEngine.isPlaying() && --attackTick <= 0) {
                        this.target2 = GameEngine.hero;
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
                } else if (behaviorArg == 0 && this.state == 0) {
                    // The plain attack aims again once the boss is back at rest from its rush.
                    handleEvent(GameEngine.hero, 1000, 0, 0, 0);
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
                        faceUnit(GameEngine.hero);
                    }
                    advanceBehaviorCombo();
                    break;
                }
                if (this.state != 2) {
                    int directionIndex = GameEngine.randomRange(0, 7);
                    this.angle = directionAngles[directionIndex];
                    int distance = GameEngine.randomRange(1, 5);
                    // The distance is 1 to 5 steps of 40 units in 1/256 units; for example, 3
                    // gives 30720.
                    distance = distance * 40 << 8;
                    int targetX = getOffsetX(distance);
                    int targetY = getOffsetY(distance);
                    // The target must stay inside the map inset by 23040 on the second bound and
                    // 2560 on the others, and must land on a free cell. Otherwise the step ends
                    // without moving.
                    if (GameEngine.containsPoint(targetX, targetY, new int[]{GameEngine.mapBounds[0] + 2560, GameEngine.mapBounds[1] + 23040, GameEngine.mapBounds[2] - 2560, GameEngine.mapBounds[3] - 2560}) && GameEngine.isFreeCell(targetX, targetY)) {
                        faceAndSetGoal(targetX, targetY);
                        moveTo(targetX, targetY);
                    } else {
                        if (this.state != 0) {
                            setAction(0);
                            faceUnit(GameEngine.hero);
                        }
                        advanceBehaviorCombo();
                    }
                }
                break;
            case 6:
                if (this.state != 7 && this.state != 1006 && this.health > 0) {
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
                    if (this.behaviorData[0] == 0 && GameEngine.hero.state != 19) {
                        // spacing is params[5] * 40 in 1/256 units, so params[5] = 2 gives 20480.
                        int spacing = GameEngine.currentBoss.params[5] * 40 << 8;
                        // behaviorArg must be at least 1, because slot 0 always holds the player's
                        // own position.
                        int[][] spawnPos = new int[behaviorArg][2];
                        spawnPos[0][0] = GameEngine.hero.posX;
                        spawnPos[0][1] = GameEngine.hero.posY;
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
                            spawnPos[index][0] = offsetX + GameEngine.hero.posX;
                            spawnPos[index][1] = offsetY + GameEngine.hero.posY;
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
                // scatterCountdown counts down. At 10, with the player within 2, the scatter is armed;
                // at 5 it fires.
                if (scatterCountdown == 10 && isWithinRangeOf(GameEngine.hero, 2)) {
                    attacking = true;
                }
                if (scatterCountdown == 5 && attacking) {
                    scatterAroundBase(6);
                }
                if (scatterCountdown > 0) --scatterCountdown;
                else attacking = false;

                if (this.state != 1003) {
                    faceUnit(GameEngine.hero);
                }
                if (this.baseDef.velocityY == 2) {
                    if (this.state != 1004 && this.state != 1003 && isWithinRangeOf(GameEngine.hero, this.attackRange)) {
                        handleEvent(GameEngine.hero, 1000, 0, 0, 0);
                        setAction(1002);
                        // elapsedTime is set to 500 so the 200 check below passes on the same
                        // update.
                        Actor.elapsedTime = 500;
                    }
                } else if (this.state == 1005 || this.state == 0 && isWithinRangeOf(GameEngine.hero, this.attackRange2) && !attacking) {
                    canStartAttack();
                }
                if (this.state == 1002 && isOwnerReady() && Actor.elapsedTime >= 200 && GameEngine.hero.state != 19 && !attacking) {
                    if (isWithinRangeOf(GameEngine.hero, 2)) {
                        advanceBehaviorCombo();
                    } else {
                        tryAttack2();
                    }
                }
                // phaseSignal comes from step 18 and is written only when baseDef.velocityY is 2.
                if (this.state == 1003 && (Actor.elapsedTime > 2000 || isWithinRangeOf(GameEngine.hero, 2) || this.baseDef.velocityY == 2 && phaseSignal == 1)) {
                    advanceBehaviorCombo();
                }
                break;

            case 10:
                if (scatterCountdown == 5) {
                    scatterAroundBase(3);
                }
                if (scatterCountdown > 0) {
                    --scatterCountdown;
                    attacking = true;
                } else {
                    attacking = false;
                }
                updateTrapState();
                if (this.state == 1003 && GameEngine.hero.state != 19) {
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
                if (!isWithinRangeOf(GameEngine.hero, this.attackRange) || recentering) {
                    // This is the screen centre in world units: half the screen size shifted by 8,
                    // plus the camera offset.
                    int centerX = GameEngine.cameraX + (GameEngine.viewWidth / 2 << 8);
                    int centerY = GameEngine.cameraY + (GameEngine.viewHeight / 2 << 8);
                    if (!this.isAdjacent(centerX, centerY)) {
                        recentering = true;
                        faceAndSetGoal(centerX, centerY);
                        moveTo(centerX, centerY);
                        break;
                    }
                    setAction(0);
                    faceUnit(GameEngine.hero);
                    recentering = false;
                }
                if (isWithinRangeOf(GameEngine.hero, this.attackRange) && !recentering) {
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
                            faceUnit(GameEngine.hero);
                            if (isArmed) {
                                setAnimationFrame(angleStep(this.angle, 45) + 41, -1);
                            }
                        } else if (this.behaviorData[0] == 1) {
                            Actor marker = GameEngine.spawnEffect(1, Entity.anchorPos[0], Entity.anchorPos[1], 7, 64, this);
                            marker.interactTarget = null;
                            this.behaviorData[1] = marker.objectId;
                            this.behaviorData[2] = this.angle;
                        } else if (this.behaviorData[0] > 1) {
                            Actor marker = (Actor)GameEngine.findById(this.behaviorData[1]);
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
                final int centerX = GameEngine.cameraX + (GameEngine.viewWidth / 2 << 8);
                final int centerY = GameEngine.cameraY + (GameEngine.viewHeight / 2 << 8);
                // The pattern runs only at the screen centre; until the unit gets there it walks.
                if (this.isAdjacent(centerX, centerY)) {
                    setAction(0);
                    faceUnit(GameEngine.hero);
                    if (this.behaviorData[0] <= 28) {
                        if (this.behaviorData[0] == 0) {
                            if (isArmed) {
                                setAnimationFrame(angleStep(this.angle, 45) + 33, -1);
                            }
                            // behaviorData[1] keeps the aim angle fixed for the whole pattern.
                            this.behaviorData[1] = GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - this.posX, GameEngine.hero.posY - this.posY));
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
                                    flipDirection(GameEngine.spawnEffect(4, this.posX, this.posY - 13568, this.goalX >> 8, this.goalY >> 8, 2, this));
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
                                copy.interactTarget = GameEngine.hero;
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
                                    nextStep = GameEngine.findById(script.params[nextIndex]);
                                } else {
                                    nextStep = null;
                                }
                            } else {
                                nextStep = null;
                            }
                            // A following step 12 is consumed here. velocityY is bumped so the
                            // script skips that step, and its tens digit picks the formation.
                            if (nextStep != null && nextStep.params[0] == 12) {
                                forceSlot(11);
                                final int playerAngle = GameEngine.normalizeAngle(GameEngine.angleTo(GameEngine.hero.posX - this.posX, GameEngine.hero.posY - this.posY));
                                spreadFormation(nextStep.params[1] / 10, this.target2, playerAngle);
                                ++this.behaviorInit.velocityY;
                                forceSlot(1);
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
                if (!GameEngine.isPlaying()) {
                    break;
                }
                final int standX = GameEngine.cameraX + (GameEngine.viewWidth / 2 << 8);
                // The stand point is offset 51200 (200 << 8) from cameraY.
                final int standY = GameEngine.cameraY + 51200;
                if (this.isAdjacent(standX, standY)) {
                    if (this.behaviorData[5] == 0) {
                        faceUnit(GameEngine.hero);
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
                            faceUnit(GameEngine.hero);
                            if (GameEngine.currentBoss.state != 1063) {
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
                            faceUnit(GameEngine.hero);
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
                    updateLaserGrid(behaviorArg - 4);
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
                        faceUnit(GameEngine.hero);
                        if (isArmed) {
                            setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.hero.posY;
                        // Arguments 1 and 2 place the zone at +256 on y with types 26 and 27.
                        // Argument 3 uses -256 with the default type 28.
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.hero.posY - 256;
                        }
                        Entity zone = GameEngine.spawnWithParams(125, GameEngine.hero.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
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
                            if (GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, corners) && this.behaviorData[5] >= 10) {
                                if (GameEngine.hero.cooldown == 0) {
                                    // 15360 is 60 << 8.
                                    GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 60);
                                    GameEngine.hero.cooldown = 5;
                                }
                                if (GameEngine.hero.health <= 0) {
                                    GameEngine.hero.health = -100;
                                    GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
                                }
                            }
                            // Leaving range 3 after the 10th tick starts the next zone early. Only
                            // the first such tick is kept.
                            if (!zone.isWithinRangeOf(GameEngine.hero, 3) && this.behaviorData[5] >= 10 && this.behaviorData[3] == 0) {
                                this.behaviorData[3] = this.behaviorData[5];
                            }
                        }
                    }
                }

                // The second zone is active from tick [3] to [3]+25, with the same 10-tick delay
                // before it hurts.
                if (this.behaviorData[5] >= this.behaviorData[3] && this.behaviorData[5] <= this.behaviorData[3] + 25 && this.behaviorData[3] > 0) {
                    if (this.behaviorData[1] <= 0) {
                        this.faceUnit(GameEngine.hero);
                        if (isArmed) {
                            this.setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.hero.posY;
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.hero.posY - 256;
                        }
                        Entity zone = GameEngine.spawnWithParams(125, GameEngine.hero.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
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
                            if (GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, corners) && this.behaviorData[5] >= this.behaviorData[3] + 10) {
                                if (GameEngine.hero.cooldown == 0) {
                                    GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 60);
                                    GameEngine.hero.cooldown = 5;
                                }
                                if (GameEngine.hero.health <= 0) {
                                    GameEngine.hero.health = -100;
                                    GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
                                }
                            }
                            if (!zone.isWithinRangeOf(GameEngine.hero, 3) && this.behaviorData[5] >= this.behaviorData[3] + 10 && this.behaviorData[4] == 0) {
                                this.behaviorData[4] = this.behaviorData[5];
                            }
                        }
                    }
                }
                // The third zone uses the same timing from tick [4]. Its expiry clears the zone
                // ids and the tick counter and ends the step.
                if (this.behaviorData[5] >= this.behaviorData[4] && this.behaviorData[5] <= this.behaviorData[4] + 25 && this.behaviorData[4] > 0) {
                    if (this.behaviorData[2] <= 0) {
                        faceUnit(GameEngine.hero);
                        if (isArmed) {
                            setAnimationFrame(angleStep(this.angle, 45) + 16, -1);
                        }
                        short zoneType = 28;
                        int spawnY = GameEngine.hero.posY;
                        if (behaviorArg == 2) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 27;
                        } else if (behaviorArg == 1) {
                            spawnY = GameEngine.hero.posY + 256;
                            zoneType = 26;
                        } else if (behaviorArg == 3) {
                            spawnY = GameEngine.hero.posY - 256;
                        }
                        Entity zone = GameEngine.spawnWithParams(125, GameEngine.hero.posX >> 8, spawnY >> 8, new short[]{0, 2, 3, zoneType, 0, 0, 0, 0, 0});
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
                            Actor zone = (Actor)GameEngine.findById(this.behaviorData[2]);
                            int[] corners = new int[4];
                            zone.getBoxCorners(corners);
                            if (GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, corners) && this.behaviorData[5] >= this.behaviorData[4] + 10) {
                                if (GameEngine.hero.cooldown == 0) {
                                    GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 60);
                                    GameEngine.hero.cooldown = 5;
                                }
                                if (GameEngine.hero.health <= 0) {
                                    GameEngine.hero.health = -100;
                                    GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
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
            // 1063, unless the boss is busy.
            if (isPlayerState(2) && (behaviorType == 15 || behaviorType == 13 || behaviorType == 12 || behaviorType == 14) && isWithinRangeOf(GameEngine.hero, 2) && isArmed && GameEngine.currentBoss.state != 1004 && GameEngine.currentBoss.state != 1006 && GameEngine.currentBoss.state != 7 && GameEngine.currentBoss.state != 1063 && GameEngine.currentBoss.state != 2) {
                phaseCounter = 0;
                setAction(1063);
            }
        }
        if (this.state == 7) {
            updateDeath();
            // Step 16 can leave up to three zones alive. Their ids in behaviorData[0..2] are
            // cleaned up on death.
            if (this.behaviorInit.params[0] == 16) {
                for (int index = 0; index < 3; ++index) {
                    final Entity zone = (Actor)GameEngine.findById(this.behaviorData[index]);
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

    // Spawn-wave and group logic of the combat unit: timed spawning, left/middle/right lane groups,
    // target selection, death handling, shot planning and sway drawing.

    private void updateSpawnWave()
    {
        // The entity index carries over from one wave to the next
        int objIndex = 0;
        // The loop runs waveCount times, so a call with waveCount 0 spawns nothing. Each pass
        // takes the next qualifying entity after the previous one. Once the entities run out,
        // the remaining passes spawn nothing.
        for (int pass = 0; pass < waveCount; pass++)
        {
            int count = 0;
            // The search stops at the first match (count becomes 1). A type-6 entity with
            // params[7] == 17 only counts while the hero is outside its bounds.
            for (; objIndex < GameEngine.objectCount && count == 0; objIndex++)
            {
                if (GameEngine.objects[objIndex].type == 6 && GameEngine.objects[objIndex].params[7] == 17 && !GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, GameEngine.objects[objIndex].bounds))
                {
                    // The offset is added to the centre of the bounds. It is in 1/256 units: x
                    // between -5120 and 5120 (±20 px), y between 0 and 5120 (0 to 20 px).
                    int ox = GameEngine.randomRange(-20 << 8, 20 << 8);
                    int oy = GameEngine.randomRange(0 << 8, 20 << 8);
                    // The third pass spawns kind 9. The other passes spawn kind 7 with
                    // params[4] doubled by the shift.
                    if (pass == 2)
                    {
                        Actor.spawnEffect(this, ox + GameEngine.objects[objIndex].bounds[0] + (GameEngine.objects[objIndex].bounds[2] - GameEngine.objects[objIndex].bounds[0]) / 2, oy + GameEngine.objects[objIndex].bounds[1] + (GameEngine.objects[objIndex].bounds[3] - GameEngine.objects[objIndex].bounds[1]) / 2, 9);
                    }
                    else
                    {
                        Entity effect = Actor.spawnEffect(this, ox + GameEngine.objects[objIndex].bounds[0] + (GameEngine.objects[objIndex].bounds[2] - GameEngine.objects[objIndex].bounds[0]) / 2, oy + GameEngine.objects[objIndex].bounds[1] + (GameEngine.objects[objIndex].bounds[3] - GameEngine.objects[objIndex].bounds[1]) / 2, 7);
                        effect.params[4] <<= 1;
                    }
                    count = 1;
                }
            }
        }
        owner.state = 0;
        if (waveCount == 3)
        {
            attackTick = 60;
        }
        else
        {
            attackTick = 30;
        }
        // The delay is 30 minus idleTick with a floor of 20. For example, idleTick 5 gives 25
        // and idleTick 15 gives 15, which is raised to 20. Wave 3 is reset to 60 below,
        // whatever idleTick is.
        attackTick -= idleTick;
        if (waveCount == 3)
        {
            attackTick = 60;
        }
        else if (attackTick < 20)
        {
            attackTick = 20;
        }
        // waveCount cycles 0, 1, 2, 3 and wraps to 0. Each full cycle adds 5 to idleTick, so
        // the ordinary delay goes 30, 25, 20 and then stays at the floor of 20 set above.
        if (++waveCount > 3)
        {
            waveCount = 0;
            idleTick += 5;
        }
    }

    private boolean isShieldStrikeAnim()
    {
        // A null animation counts as not in the state. Frames 171 to 178 inclusive count.
        return animation != null && animation.getAnimId() >= 171 && animation.getAnimId() <= 178;
    }

    private void deactivateChildren()
    {
        // Needs a non-null behaviorInit. Only params[0] == 15 removes children. Empty or
        // vanished ids are skipped.
        if (behaviorInit.params[0] == 15)
        {
            for (int i = 0; i < childIdsA.length; i++)
            {
                Actor child = (Actor)GameEngine.findById(childIdsA[i]);
                if (child != null)
                {
                    child.setFlag(8192);
                    child.deactivate(true);
                }
            }
            for (int i = 0; i < childIdsB.length; i++)
            {
                Actor child = (Actor)GameEngine.findById(childIdsB[i]);
                if (child != null)
                {
                    child.setFlag(8192);
                    child.deactivate(true);
                }
            }
            for (int i = 0; i < childIdsC.length; i++)
            {
                Actor child = (Actor)GameEngine.findById(childIdsC[i]);
                if (child != null)
                {
                    child.setFlag(8192);
                    child.deactivate(true);
                }
            }
            for (int i = 0; i < childObjects.length; i++)
            {
                if (childObjects[i] != null)
                {
                    childObjects[i].setFlag(8192);
                    childObjects[i].deactivate(true);
                }
            }
        }
    }

    private boolean hasLinkedParent()
    {
        // Requires player state 1 and a current behaviour whose params[0] is 7.
        return isPlayerState(1) && behaviorInit != null && behaviorInit.params[0] == 7;
    }

    private boolean isArmedPhase()
    {
        // Requires player state 2, state 1063 and the shared isArmed flag.
        return isPlayerState(2) && state == 1063 && isArmed;
    }

    private void spawnLeftGroup(int index, boolean triggered)
    {
        boolean heroHit = false;
        // Lane x is the hero's x minus 120 px (in 1/256 units). It is clamped to at least
        // cameraX + 10 px and at most cameraX + (levelWidth - 245) px.
        laneStartA[1] = GameEngine.hero.posX - (120 << 8);
        if (laneStartA[1] <= GameEngine.cameraX)
        {
            laneStartA[1] = GameEngine.cameraX + (10 << 8);
        }
        if (laneStartA[1] >= GameEngine.cameraX + ((GameEngine.viewWidth - 240 - 5) << 8))
        {
            laneStartA[1] = GameEngine.cameraX + ((GameEngine.viewWidth - 240 - 5) << 8);
        }
        if (triggered)
        {
            for (int i = 0; i < 2; i++)
            {
                Entity child = GameEngine.spawnEffect(0, laneStartA[1] + (i * 240 << 8), GameEngine.cameraY + (60 << 8), 2, 3, 25, this);
                // Slots index and index + 1 are written, so index + 1 must be below
                // childIdsA.length.
                childIdsA[index + i] = child.objectId;
            }
        }
        GameEngine.hero.computeBox(Entity.boxBuffer);
        for (int i = 0; i < childIdsA.length; i++)
        {
            Actor child = (Actor)GameEngine.findById(childIdsA[i]);
            if (child != null)
            {
                child.setPosition(child.posX + GameEngine.offsetX(0, 90, electricLinkCount << 8),
                               child.posY + GameEngine.offsetY(0, 90, electricLinkCount << 8));
                // Pairs are (0,1), (2,3) and so on. The odd child spawns a kind-4 link towards
                // its even partner, which gets pixel coordinates (>> 8) as the end point.
                if (i % 2 == 1)
                {
                    Entity linker = (Actor)GameEngine.findById(childIdsA[i - 1]);
                    if (linker != null)
                    {
                        GameEngine.spawnEffect(4, child.posX, child.posY, linker.posX >> 8, linker.posY >> 8, 1, this);
                    }
                }
            }
            // A child is removed only when it is both below the ground row and outside the
            // area that isInside accepts. Its slot is then set to 0 so later calls find
            // nothing there.
            boolean belowGround = child != null && child.posY > GameEngine.cameraY + (Screen.groundRow << 8);
            if (child != null && !GameEngine.isOnScreen(child.posX, child.posY) && belowGround)
            {
                child.setFlag(8192);
                child.deactivate(true);
                childIdsA[i] = 0;
            }
            if (child != null && i % 2 == 1)
            {
                Entity linker = (Actor)GameEngine.findById(childIdsA[i - 1]);
                // The hero box was filled once before the loop. Any pair whose segment crosses
                // it marks the hero as hit for this call.
                if (linker != null && GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, linker.posX, linker.posY))
                {
                    heroHit = true;
                }
            }
        }
        if (heroHit)
        {
            // A hit is applied only when the hero's cooldown is 0. Afterwards the cooldown
            // becomes 6 if handleEvent left it positive and even, and 7 in every other case.
            if (GameEngine.hero.cooldown == 0)
            {
                GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - (60 << 8), 30);
                if (GameEngine.hero.cooldown > 0 && GameEngine.hero.cooldown % 2 != 1)
                {
                    GameEngine.hero.cooldown = 6;
                }
                else
                {
                    GameEngine.hero.cooldown = 7;
                }
            }
            // Any hero health at or below 0 is forced to -100 before event 31 is sent.
            if (GameEngine.hero.health <= 0)
            {
                GameEngine.hero.health = -100;
                GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
            }
        }
    }

    private void spawnMiddleGroup(int index, boolean triggered)
    {
        boolean heroHit = false;
        // The random pixel value is doubled, e.g. 100 becomes 200. The three children then
        // stand at 200, 440 and 680 px from cameraX.
        laneStartB[1] = GameEngine.randomRange(60, 350) << 1;
        if (triggered)
        {
            for (int i = 0; i < 3; i++)
            {
                // Shift binds looser than +, so this is (laneStartB[1] + i * 240) << 8. The
                // sum is in pixels and shifted once; it is not added to an already shifted
                // value.
                Entity child = GameEngine.spawnEffect(0, GameEngine.cameraX + (laneStartB[1] + i * 240 << 8), GameEngine.cameraY + (60 << 8), 2, 3, 25, this);
                childIdsB[index + i] = child.objectId;
            }
        }
        GameEngine.hero.computeBox(Entity.boxBuffer);
        for (int i = 0; i < childIdsB.length; i++)
        {
            Actor child = (Actor)GameEngine.findById(childIdsB[i]);
            if (child != null)
            {
                child.setPosition(child.posX + GameEngine.offsetX(0, 90, electricLinkCount << 8),
                               child.posY + GameEngine.offsetY(0, 90, electricLinkCount << 8));
                if (i % 3 == 2)
                {
                    Entity middle = (Actor)GameEngine.findById(childIdsB[i - 1]);
                    Entity first = (Actor)GameEngine.findById(childIdsB[i - 2]);
                    if (middle != null && first != null)
                    {
                        GameEngine.spawnEffect(4, child.posX, child.posY, middle.posX >> 8, middle.posY >> 8, 1, this);
                        GameEngine.spawnEffect(4, middle.posX, middle.posY, first.posX >> 8, first.posY >> 8, 1, this);
                    }
                }
            }
            boolean belowGround = child != null && child.posY > GameEngine.cameraY + (Screen.groundRow << 8);
            if (child != null && !GameEngine.isOnScreen(child.posX, child.posY) && belowGround)
            {
                child.setFlag(8192);
                child.deactivate(true);
                childIdsB[i] = 0;
            }
            if (child != null && i % 3 == 2)
            {
                Entity middle = (Actor)GameEngine.findById(childIdsB[i - 1]);
                Entity first = (Actor)GameEngine.findById(childIdsB[i - 2]);
                if (middle != null && first != null &&
                    (GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, middle.posX, middle.posY) ||
                     GameEngine.isSightBlocked(Entity.boxBuffer, middle.posX, middle.posY, first.posX, first.posY)))
                {
                    heroHit = true;
                }
            }
        }
        if (heroHit)
        {
            if (GameEngine.hero.cooldown == 0)
            {
                GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - (60 << 8), 30);
                if (GameEngine.hero.cooldown > 0 && GameEngine.hero.cooldown % 2 != 1)
                {
                    GameEngine.hero.cooldown = 6;
                }
                else
                {
                    GameEngine.hero.cooldown = 7;
                }
            }
            if (GameEngine.hero.health <= 0)
            {
                GameEngine.hero.health = -100;
                GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
            }
        }
    }

    private void spawnRightGroup(int index, boolean triggered)
    {
        boolean heroHit = false;
        laneStartC[1] = GameEngine.randomRange(15, 25);
        if (triggered)
        {
            // Lane x is built in pixels. A start of 20 places the four children at 20, 260,
            // 540 and 780. The extra 40 only opens the gap before the third child, so the
            // pairs are (0,1) and (2,3).
            for (int i = 0; i < 4; i++)
            {
                if (i == 2)
                {
                    laneStartC[1] += 40;
                }
                Entity child = GameEngine.spawnEffect(0, GameEngine.cameraX + (laneStartC[1] << 8), GameEngine.cameraY + (30 << 8), 2, 3, 25, this);
                childIdsC[index + i] = child.objectId;
                laneStartC[1] += 240;
            }
        }
        GameEngine.hero.computeBox(Entity.boxBuffer);
        for (int i = 0; i < childIdsC.length; i++)
        {
            Actor child = (Actor)GameEngine.findById(childIdsC[i]);
            if (child != null)
            {
                child.setPosition(child.posX + GameEngine.offsetX(0, 90, electricLinkCount << 8),
                               child.posY + GameEngine.offsetY(0, 90, electricLinkCount << 8));
                if (i % 2 == 1)
                {
                    Entity linker = (Actor)GameEngine.findById(childIdsC[i - 1]);
                    if (linker != null)
                    {
                        GameEngine.spawnEffect(4, child.posX, child.posY, linker.posX >> 8, linker.posY >> 8, 1, this);
                    }
                }
            }
            boolean belowGround = child != null && child.posY > GameEngine.cameraY + (Screen.groundRow << 8);
            if (child != null && !GameEngine.isOnScreen(child.posX, child.posY) && belowGround)
            {
                child.setFlag(8192);
                child.deactivate(true);
                childIdsC[i] = 0;
            }
            if (child != null && i % 2 == 1)
            {
                Entity linker = (Actor)GameEngine.findById(childIdsC[i - 1]);
                if (linker != null && GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, linker.posX, linker.posY))
                {
                    heroHit = true;
                }
            }
        }
        if (heroHit)
        {
            if (GameEngine.hero.cooldown == 0)
            {
                GameEngine.hero.handleEvent(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - (60 << 8), 30);
                if (GameEngine.hero.cooldown > 0 && GameEngine.hero.cooldown % 2 != 1)
                {
                    GameEngine.hero.cooldown = 6;
                }
                else
                {
                    GameEngine.hero.cooldown = 7;
                }
            }
            if (GameEngine.hero.health <= 0)
            {
                GameEngine.hero.health = -100;
                GameEngine.hero.handleEvent(this, 31, 0, 0, 0);
            }
        }
    }

    private boolean canTarget(Actor candidate)
    {
        boolean take = false;
        // A candidate is rejected when it is null or getStepCount(candidate) returns -1. While
        // attacking, it must also be within attackRange, unless useAltAngle is set.
        if (candidate != null && (type != 9 || candidate != null) && (useAltAngle || !isAttacking() || isWithinRangeOf(candidate, attackRange)) && getStepCount(candidate) != -1)
        {
            if (target2 == null)
            {
                take = true;
            }
            else
            {
                // With a current target2, the two step counts decide. On a tie compareTargets
                // decides, except in state 1002, where the current target is kept.
                int candidateSteps = getStepCount(candidate);
                int currentSteps = getStepCount(target2);
                if (candidateSteps <= currentSteps)
                {
                    if (candidateSteps < currentSteps)
                    {
                        take = true;
                    }
                    else if (state != 1002)
                    {
                        take = compareTargets(candidate, target2);
                    }
                }
            }
        }
        return take;
    }

    private boolean canBeHit(Actor attacker)
    {
        boolean flag = true;
        // An alt-angle attacker never hits under inputMode 1. Otherwise the unit is always
        // hittable unless it is attacking, in which case canAttackUnit decides with a 180
        // limit.
        if (attacker.useAltAngle && GameEngine.inputMode == 1)
        {
            flag = false;
        }
        else if (isAttacking())
        {
            flag = canAttackUnit(attacker, attackRange, 180);
        }
        return flag;
    }

    private boolean aimAndShoot(Actor target)
    {
        boolean flag = false;
        if (target != null)
        {
            GameEngine.randomRange(0, 2);
            int dir = GameEngine.normalizeAngle(GameEngine.angleTo(target.posX - posX, target.posY - posY));
            // If the direction to the target already equals one of the eight table entries,
            // the method returns false without moving.
            for (int k = 0; k < 8; k++)
            {
                if (directionAngles[k] == dir)
                {
                    return flag;
                }
            }
            // Search rings of 45-degree spots for one with a clear shot along a firing direction
            search:
            for (int step = 1; step < 20; step++)
            {
                for (int deg = 0; deg < 360; deg += 45)
                {
                    int tx = projectX(step * 40 << 8, deg);
                    int ty = projectY(step * 40 << 8, deg);
                    boolean flag2 = true;
                    if (!isClearPath(tx, ty, 0, null, false) || !isClearShot(tx, ty))
                    {
                        flag2 = false;
                    }
                    if (flag2)
                    {
                        int range = 3;
                        if (owner != null)
                        {
                            switch (owner.type)
                            {
                                case 27:
                                case 32:
                                case 111:
                                case 198:
                                    range = 6;
                                    break;
                                case 100:
                                    range = owner.params[5];
                                    break;
                                case 102:
                                    range = owner.params[2];
                                    break;
                                case 104:
                                    range = owner.params[3];
                                    break;
                            }
                        }
                        // The usable reach is one step less than range. The default range 3
                        // gives 2 * 40 px = 20480 in 1/256 units.
                        range--;
                        if (range * 40 << 8 > Entity.distanceToPoint(target, tx, ty))
                        {
                            int shotDir = GameEngine.normalizeAngle(GameEngine.angleTo(target.posX - tx, target.posY - ty));
                            for (int k = 0; k < 8; k++)
                            {
                                // The direction from the spot to the target may differ from a
                                // table entry by at most 1.
                                if (Math.abs(directionAngles[k] - shotDir) < 2)
                                {
                                    GameEngine.log(new StringBuffer("###############----------Electric_MoveToShoot  SHOOT_DIR_ELECTRIC[i] ").append(directionAngles[k]).toString());
                                    moveTo(tx, ty);
                                    flag = true;
                                    break search;
                                }
                            }
                        }
                    }
                }
            }
            // When no spot qualifies, the unit aims at the hero instead. Any non-null target
            // returns true.
            if (!flag)
            {
                aimAt(GameEngine.hero, 4);
            }
            return true;
        }
        // With no target, a random direction is tried first and then its opposite. needsRepath
        // is cleared and false returned only when both fail.
        int direction = GameEngine.randomRange(0, 360);
        if (!canReachAngle(this, 4, direction))
        {
            direction += 180;
            if (!canReachAngle(this, 4, GameEngine.normalizeAngle(direction, 0, 360)))
            {
                needsRepath = false;
                return flag;
            }
        }
        return true;
    }

    private void onDeath(Actor killer)
    {
        if (killer != null)
        {
            if (useAltAngle)
            {
                GameEngine.clearEffects();
            }
            if (HeroPlayer.sniperMode)
            {
                // linkedDone gates this block, so after one linked unit with params[15] == 1
                // is found, later deaths skip it. linkedIds is replaced only when at least one
                // of the three ids is non-zero.
                if (params.length > 16 && params[16] > 0 && !linkedDone)
                {
                    short idA = params[16];
                    short idB = params.length > 17 ? params[17] : 0;
                    short idC = params.length > 18 ? params[18] : 0;
                    if (idA != 0 || idB != 0 || idC != 0)
                    {
                        linkedIds = new int[3];
                        linkedIds[0] = idA;
                        linkedIds[1] = idB;
                        linkedIds[2] = idC;
                    }
                    // A living linked unit is enabled with params[5] = 1. Dead or missing
                    // units are skipped.
                    if (idA > 0)
                    {
                        CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, idA);
                        if (unit != null && unit.health > 0)
                        {
                            unit.setEnabled(true);
                            unit.params[5] = 1;
                            if (unit.params[15] == 1)
                            {
                                linkedDone = true;
                                HeroPlayer.secondaryDoor = unit.params[13];
                            }
                        }
                    }
                    if (idB > 0)
                    {
                        CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, idB);
                        if (unit != null && unit.health > 0)
                        {
                            unit.setEnabled(true);
                            unit.params[5] = 1;
                            if (unit.params[15] == 1)
                            {
                                linkedDone = true;
                                HeroPlayer.secondaryDoor = unit.params[13];
                            }
                        }
                    }
                    if (idC > 0)
                    {
                        CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, idC);
                        if (unit != null && unit.health > 0)
                        {
                            unit.setEnabled(true);
                            unit.params[5] = 1;
                            if (unit.params[15] == 1)
                            {
                                linkedDone = true;
                                HeroPlayer.secondaryDoor = unit.params[13];
                            }
                        }
                    }
                }
                if (linkedIds != null && linkedDone)
                {
                    for (int i = 0; i < linkedIds.length; i++)
                    {
                        // The dying unit's own id is cleared from the shared list.
                        if (linkedIds[i] > 0 && objectId == linkedIds[i])
                        {
                            linkedIds[i] = 0;
                        }
                    }
                }
            }
            else if (Actor.combatEnabled && type != 34 && !isSpecialMode() && type != 2)
            {
                if (params.length > 16 && params[16] > 0)
                {
                    CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, params[16]);
                    if (unit != null && unit.health > 0)
                    {
                        unit.setEnabled(true);
                        unit.params[5] = 0;
                        unit.faceUnit(GameEngine.hero);
                        unit.followUnit(GameEngine.hero);
                        // params[13] == -1 leaves lastUnit unchanged. When several linked
                        // units qualify, the last one processed sets it.
                        if (unit.params[13] != -1)
                        {
                            Actor.lastUnit = unit.params[13];
                        }
                    }
                }
                if (params.length > 17 && params[17] > 0)
                {
                    CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, params[17]);
                    if (unit != null && unit.health > 0)
                    {
                        unit.setEnabled(true);
                        unit.params[5] = 0;
                        unit.faceUnit(GameEngine.hero);
                        unit.followUnit(GameEngine.hero);
                        if (unit.params[13] != -1)
                        {
                            Actor.lastUnit = unit.params[13];
                        }
                    }
                }
                if (params.length > 18 && params[18] > 0)
                {
                    CombatUnit unit = (CombatUnit)GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, params[18]);
                    if (unit != null && unit.health > 0)
                    {
                        unit.setEnabled(true);
                        unit.params[5] = 0;
                        unit.faceUnit(GameEngine.hero);
                        unit.followUnit(GameEngine.hero);
                        if (unit.params[13] != -1)
                        {
                            Actor.lastUnit = unit.params[13];
                        }
                    }
                }
            }
        }
        // Counters and removal are skipped only for the hero while the hero is in state 7.
        if (!(this instanceof HeroPlayer) || GameEngine.hero.state != 7)
        {
            // Units with useAltAngle set are not counted in totalKills.
            if (!useAltAngle)
            {
                GameEngine.totalKills++;
            }
            // The hit counters below count only kills by an attacker with useAltAngle.
            if (killer != null && killer.useAltAngle)
            {
                if (GameEngine.hero.state == 1024)
                {
                    GameEngine.comboHits++;
                }
                if (GameEngine.hero.state == 1043 || (GameEngine.hero.previousState == 1043 && flagged))
                {
                    GameEngine.doorHits++;
                }
                if (((GameEngine.hero.animation.getAnimId() >= 173 && GameEngine.hero.animation.getAnimId() <= 180) || (GameEngine.hero.animation.getAnimId() >= 16 && GameEngine.hero.animation.getAnimId() <= 19 && GameEngine.hero.previousState != 1043)) && !HeroPlayer.sniperMode)
                {
                    GameEngine.rallyHits++;
                }
                if (HeroPlayer.isGhostStepEnding() && !HeroPlayer.sniperMode)
                {
                    GameEngine.ghostSteps++;
                }
                if (flagged)
                {
                    GameEngine.specialHits++;
                }
                if (HeroPlayer.deadEyeActive)
                {
                    GameEngine.deadEyeHits++;
                }
            }
            health = 0;
            setAimTarget(null);
            interactTarget = null;
            GameEngine.removeEntity(this, 0);
            kill();
            // The unit is removed and killed before the screen change. Thread.sleep blocks the
            // calling thread for 100 ms, and an interrupted sleep is ignored.
            if (type == 2)
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception exception)
                {
                }
                GameEngine.changeState(GameEngine.SCREEN_GAME_OVER);
            }
            else if (HeroPlayer.deadEyeActive || (GameEngine.hero.partner != null && GameEngine.hero.partner.isDefenderOf()))
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception exception)
                {
                }
                GameEngine.changeState(GameEngine.SCREEN_KILL);
            }
        }
    }

    private static void flipDirection(Actor actor)
    {
        // Only angles strictly between 0 and 180 give +25600 (100 px in 1/256 units). 0, 180
        // and all other angles give -25600.
        if (actor.angle > 0 && actor.angle < 180)
        {
            actor.velocityY = 25600;
        }
        else
        {
            actor.velocityY = -25600;
        }
    }

    private void updateSway(Graphics graphics)
    {
        switch (actionType)
        {
        case 4:
            // sCooldown is static, so every actionType-4 unit updated in a frame counts it
            // down. From 45 it draws on 45 down to 23 (23 calls), stays hidden from 22 down to
            // 0, and at 0 resets to 45 without drawing.
            if (sCooldown > 22)
            {
                drawPanel(graphics);
                sCooldown--;
            }
            else if (sCooldown == 0)
            {
                sCooldown = 45;
            }
            else
            {
                sCooldown--;
            }
            break;
        default:
            drawPanel(graphics);
            break;
        }
    }

    static void updateAllSways(Graphics graphics)
    {
        // Active units update first, then pending ones. A unit held in both lists updates
        // twice.
        for (int i = 0; i < activeUnits.size(); i++)
        {
            ((CombatUnit)activeUnits.elementAt(i)).updateSway(graphics);
        }
        for (int i = 0; i < pendingUnits.size(); i++)
        {
            ((CombatUnit)pendingUnits.elementAt(i)).updateSway(graphics);
        }
    }

    final void setShotPlan(int slot, int ammo)
    {
        // ammo is split into two parts: the share the slot's magazine holds goes to [1] and the
        // remainder to [0], so before the short casts they sum to ammo.
        if (attackTable != null && attackTable[slot] != null)
        {
            attackTable[slot][1] = (short)GameEngine.loadedShare(GameEngine.WEAPONS[slot][3], ammo);
            attackTable[slot][0] = (short)(ammo - attackTable[slot][1]);
        }
    }

    public final boolean isClearShot(int x, int y)
    {
        boolean flag = false;
        // anchorIndex caches the first platform containing this unit's position. If none
        // contains it, the index stays -1 and the search repeats on the next call.
        if (anchorIndex < 0)
        {
            for (int i = 0; i < GameEngine.zoneCount; i++)
            {
                if (GameEngine.containsPoint(posX, posY, GameEngine.zones[i].bounds))
                {
                    anchorIndex = i;
                    break;
                }
            }
        }
        // A spot counts as clear whenever the hero's move target is another platform.
        // Otherwise the spot must lie inside this platform shrunk by 40 px on bounds[0], [2]
        // and [3] and by 80 px on bounds[1].
        if (HeroPlayer.moveTargetIndex != anchorIndex)
        {
            flag = true;
        }
        else if (GameEngine.containsPoint(x, y, new int[] {
                GameEngine.zones[anchorIndex].bounds[0] + (40 << 8),
                GameEngine.zones[anchorIndex].bounds[1] + (80 << 8),
                GameEngine.zones[anchorIndex].bounds[2] - (40 << 8),
                GameEngine.zones[anchorIndex].bounds[3] - (40 << 8)
            }))
        {
            flag = true;
        }
        return flag;
    }

    final void registerGroup(int nameId, int state)
    {
        // -1 clears the label and all static battle state.
        if (nameId == -1)
        {
            label = null;
            CombatUnit.battleParamA = 0;
            CombatUnit.battleParamB = 0;
            CombatUnit.battleFlag = false;
            CombatUnit.activeBattle = null;
        }
        else if (GameEngine.getName(nameId) != label)
        {
            if (state == 10)
            {
                // Removing first keeps the unit in activeUnits only once, now at the end.
                if (activeUnits.contains(this))
                {
                    removeFromActive(this);
                }
                activeUnits.addElement(this);
            }
            else
            {
                pendingUnits.addElement(this);
            }
            label = GameEngine.getName(nameId);
            GameEngine.playSound(3);
        }
    }

    /**
     * Applies a hit of the given amount from actor. A health of 9999 skips all damage handling, but the
     * facing, alert and sound steps below still run.
     */
    final void takeHit(final Actor actor, int amount) {
        if (this.isObstacle()) {
            return;
        }
        if (this.health != 9999) {
            // Leaving this block early skips the damage-scaling rules. The amount is then applied
            // unchanged.
            damage: {
                if (!this.isDefenderOf()) {
                    if (this == GameEngine.hero) {
                        this.knockAside();
                        break damage;
                    }
                    if (!actor.pursuing && !HeroPlayer.isGhostStepEnding()) {
                        this.knockAside();
                        break damage;
                    }
                }
                // Type 34 takes 1.5x damage, so 10 becomes 15. Every other type that reaches here
                // loses all of its current health.
                if (this.type == 34) {
                    amount += amount / 2;
                }
                else {
                    amount = this.health;
                    if (this.type == 117) {
                        this.dead = true;
                    }
                }
                if (!HeroPlayer.isGhostStepEnding()) {
                    this.dead = true;
                }
            }
            // Health only drops when the unit is not shielded. The short cast is safe because the
            // value is clamped at 0.
            if (!this.isShielded(false)) {
                this.health = (short)Math.max(0, this.health - amount);
                if (this.useAltAngle) {
                    HeroPlayer.idleFrames = 0;
                    if (GameEngine.currentBoss != null && GameEngine.currentBoss.isInSpecialCombo()) {
                        // Every third hit on the hero during an active co-op state resets the
                        // counter and forces action 1061.
                        GameEngine.currentBoss.behaviorData[0]++;
                        if (GameEngine.currentBoss.behaviorData[0] >= 3) {
                            GameEngine.currentBoss.behaviorData[0] = 0;
                            this.setAction(1061);
                        }
                    }
                }
                if (this.type == 34) {
                    this.checkHealthStage();
                }
                if (this.type == 118) {
                    // hitCount counts consecutive hits taken while charging. Any hit taken while
                    // not charging restarts it.
                    if (this.charging) {
                        ++this.hitCount;
                    }
                    else {
                        this.hitCount = 0;
                    }
                }
                Actor currentTarget = actor.currentTarget();
                // The co-op hero takes priority over the hero because it is assigned last.
                if (HeroPlayer.meleeOnly) {
                    currentTarget = GameEngine.hero;
                }
                if (this.isInSpecialCombo()) {
                    currentTarget = GameEngine.currentBoss;
                }
                if (currentTarget != null) {
                    this.handleEvent(currentTarget, 15, 0, 0, 2);
                }
            }
        }
        if (!this.useAltAngle && !HeroPlayer.soloMode) {
            if (this.state != 2 && this.state != 1003 && !CombatUnit.isArmed) {
                this.faceUnit(GameEngine.hero);
            }
            // Nearby idle units that can see the hit react to the hero
            for (int i = 0; i < GameEngine.actorCount; ++i) {
                if (GameEngine.actors[i] instanceof CombatUnit) {
                    final CombatUnit unit = (CombatUnit)GameEngine.actors[i];
                    if (this.isWithinRangeOf(unit, 7) && !unit.useAltAngle && unit != this && (unit.state == 0 || unit.state == 13) && GameEngine.isBoxVisible(unit.bounds)) {
                        if (unit.isParamDisabled()) {
                            unit.faceUnit(GameEngine.hero);
                        }
                        else {
                            unit.followUnit(GameEngine.hero);
                        }
                    }
                }
            }
        }
        if (this.health > 0) {
            // A sound is queued only if the unit survived. A shielded hit plays 8 or 9, but not for
            // type 121 or for the hero while its shield is up.
            if (this.isShielded(false) && this.type != 121) {
                if (!this.useAltAngle || !GameEngine.hero.isShieldActive()) {
                    GameEngine.playSound(GameEngine.randomRange(8, 9));
                }
            }
            else if (this.useAltAngle) {
                GameEngine.playSound(10);
            }
        }
    }

    /**
     * Turns the actor by altAngle * turn once it has taken enough steps. That is 12 steps when
     * altAngle is -1, 6 otherwise, or 4 when quick is set. The goal is then re-projected at radius
     * 307200 along the new angle.
     */
    public final void advance(final Actor actor, final int turn, final boolean quick) {
        if (actor != null) {
            int defaultSteps;
            if (actor.altAngle == -1) {
                defaultSteps = 12;
            }
            else {
                defaultSteps = 6;
            }
            int stepsNeeded;
            if (quick) {
                stepsNeeded = 4;
            }
            else {
                stepsNeeded = defaultSteps;
            }
            if (actor.stepCount >= stepsNeeded) {
                actor.angle += actor.altAngle * turn;
                actor.goalX = projectX(307200, actor.angle);
                actor.goalY = projectY(307200, actor.angle);
            }
        }
    }

    /**
     * Event 15 is a hit, with arg as its kind (2, 3 or 4). Hits are ignored while
     * registerGroupTimer is positive. The second switch handles the remaining event codes. The
     * hero also forwards every event to HeroPlayer, except event 25 during an attack, which
     * returns early.
     */
    public final void handleUnitEvent(final Entity entity, final int event, final int x, final int y, final int arg) {
        switch (event) {
            case 15: {
                final Actor actor = (Actor)entity;
                if (this.registerGroupTimer <= 0) {
                    switch (arg) {
                        case 2: {
                            if (this.health <= 0) {
                                this.handleEvent(actor, 31, 0, 0, 0);
                                break;
                            }
                            if (this.canTarget(actor) && (!(this instanceof HeroPlayer) || (actor instanceof CombatUnit && this.target2 != null && this.target2.type != 110 && !GameEngine.hero.isOutOfControl()))) {
                                this.handleEvent(actor, 1000, 0, 0, 0);
                            }
                            if (!this.isObstacle()) {
                                // A running even cooldown restarts at 6 and any other at 7, so its
                                // parity is kept. Kind 3 does the same with 4 and 5.
                                if (this.cooldown <= 0 || this.cooldown % 2 == 1) {
                                    this.cooldown = 7;
                                }
                                else {
                                    this.cooldown = 6;
                                }
                                if (this.useAltAngle) {
                                    if (actor instanceof CombatUnit && ((CombatUnit)actor).actionIndex == 1) {
                                        this.active = true;
                                    }
                                    HeroPlayer.idleFrames = 0;
                                }
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (this.health <= 0) {
                                this.handleEvent(actor, 31, 0, 0, 0);
                                break;
                            }
                            this.handleEvent(actor, 30, 0, 0, 0);
                            if (!this.isObstacle()) {
                                if (this.cooldown <= 0 || this.cooldown % 2 == 1) {
                                    this.cooldown = 5;
                                }
                                else {
                                    this.cooldown = 4;
                                }
                            }
                            if (this.useAltAngle) {
                                HeroPlayer.idleFrames = 0;
                                GameEngine.playSound(10);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            this.handleEvent(actor, 37, 0, 0, 0);
                            if (this.canSpecial && this.useAltAngle) {
                                GameEngine.playSound(10);
                                break;
                            }
                            break;
                        }
                    }
                    switch (this.type) {
                        case 34: {
                            this.registerGroupTimer = 0;
                            if (!this.isPlayerState(1)) {
                                CombatUnit.attackTick = 0;
                            }
                            // baseDef.velocityY is the current phase and indexes healthThresholds,
                            // which holds percentages. For example, with maxHealth 200 and a
                            // threshold of 50, the phase ends at health 100 or below. A phase that has
                            // ended waits for the script to restart before the next one is checked.
                            if (!CombatUnit.actionDone && this.baseDef.velocityY < this.healthThresholds.length && this.health * 100 <= this.maxHealth * this.healthThresholds[this.baseDef.velocityY]) {
                                this.deactivateChildren();
                                if (this.isPlayerState(2)) {
                                    // Phases 2 and 3 start a retreat. Phase 1 arms the unit and
                                    // phase 4 disarms the co-op hero.
                                    if ((this.baseDef.velocityY == 2 || this.baseDef.velocityY == 3) && !CombatUnit.retreating) {
                                        this.cooldown = 0;
                                        CombatUnit.lastSlot = this.getFrameIndex(57);
                                        CombatUnit.retreating = true;
                                        this.setAction(1066);
                                    }
                                    if (this.baseDef.velocityY == 1) {
                                        CombatUnit.isArmed = true;
                                        this.stateTable = ResourceTables.entryTableC;
                                    }
                                    if (this.baseDef.velocityY == 4) {
                                        GameEngine.currentBoss.stateTable = ResourceTables.entryTableB;
                                        CombatUnit.isArmed = false;
                                    }
                                }
                                // retreating is static, so once it is set, later phase changes
                                // skip this reset until it is cleared. The reset clamps health to
                                // the threshold exactly: 200 * 50 / 100 = 100.
                                if (!CombatUnit.retreating) {
                                    GameEngine.playSound(this.params[this.baseDef.velocityY + 13]);
                                    GameEngine.hero.alerted = false;
                                    GameEngine.hero.target2 = null;
                                    if (GameEngine.hero.partner != null) {
                                        GameEngine.hero.partner.setAction(-2);
                                        GameEngine.hero.partner = null;
                                    }
                                    this.health = (short)(this.maxHealth * this.healthThresholds[this.baseDef.velocityY] / 100);
                                    CombatUnit.actionDone = true;
                                    this.cooldown = 0;
                                    this.registerGroupTimer = 0;
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
        switch (event) {
            case 27: {
                this.setAction(1009);
                break;
            }
            case 25: {
                // Returning here skips the HeroPlayer forwarding at the end.
                if (this.isAttacking()) {
                    return;
                }
                break;
            }
            case 1007: {
                this.registerGroup(-1, -1);
                this.health = 0;
                this.setAction(-2);
                break;
            }
            case 1003: {
                this.setAction(1006);
                break;
            }
            case 1006: {
                if (this.useAltAngle) {
                    GameEngine.showPopup(2, 1, 3, this.actionIndex + 43);
                }
                break;
            }
            case 7: {
                this.setAimTarget(null);
                break;
            }
            case 1002: {
                this.alerted = false;
                if (Actor.lastSpawned != null) {
                    Actor.lastSpawned.deactivate(true);
                    Actor.lastSpawned = null;
                }
                this.setAimTarget(null);
                if (!this.useAltAngle) {
                    this.setAction(0);
                    break;
                }
                if (this.state != 1043 && this.state != 1045 && this.state != 1038) {
                    this.setAction(0);
                }
                if (this.partner != null) {
                    this.partner.resetHitBoxes();
                    break;
                }
                break;
            }
            case 30: {
                final Actor attacker = (Actor)entity;
                if (!this.isObstacle()) {
                    this.setAimTarget(null);
                    if (this.type != 34 && !GameEngine.hero.isOutOfControl()) {
                        this.faceUnit(attacker);
                        this.altAngle = this.angle;
                    }
                    if (attacker instanceof CombatUnit && attacker.type == 34 && ((CombatUnit)attacker).actionIndex == 2) {
                        this.setAction(21);
                        break;
                    }
                    if (GameEngine.hero.isOutOfControl()) {
                        break;
                    }
                    this.setAction(19);
                    break;
                }
                break;
            }
            case 41: {
                final Actor attacker = (Actor)entity;
                if (!this.isObstacle()) {
                    this.setAimTarget(null);
                    if (this.type != 34) {
                        this.faceUnit(attacker);
                        this.altAngle = this.angle;
                    }
                    if (attacker instanceof CombatUnit && attacker.type == 34) {
                        this.setAction(22);
                        break;
                    }
                    break;
                }
                break;
            }
            case 37: {
                final Actor interactTarget = (Actor)entity;
                if (!this.isObstacle()) {
                    this.setAimTarget(null);
                    this.aimFromUnit(interactTarget);
                    this.interactTarget = interactTarget;
                    this.setAction(1033);
                    break;
                }
                break;
            }
            case 32: {
                if (this.role != 17 || arg == 17) {
                    break;
                }
                GameEngine.clearSelection();
                break;
            }
            case 31: {
                this.onDeath((Actor)entity);
                break;
            }
            case 1000: {
                final Actor target = (Actor)entity;
                // Event 1000 sets the aim target. It is rejected while the hero is in states 1043
                // to 1045, while a co-op special combo with flag 512 is running, and while a
                // non-hero faces an untargetable hero. It is also rejected in state 1045, 7 or 1066.
                if ((!this.useAltAngle || (this.state != 1043 && this.state != 1044 && this.state != 1045)) && (!this.useAltAngle || GameEngine.currentBoss == null || !GameEngine.currentBoss.isInSpecialCombo() || !GameEngine.currentBoss.hasFlag(512)) && (this.useAltAngle || !GameEngine.hero.isUntargetable()) && this.state != 1045 && this.state != 7 && this.state != 1066) {
                    this.setAimTarget(target);
                    this.alerted = true;
                    this.attackCooldown = 56;
                    if (this.owner != null) {
                        switch (this.owner.type) {
                            case 104: {
                                if (this.useAltAngle) {
                                    break;
                                }
                                this.setAction(1005);
                                break;
                            }
                            case 100: {
                                if (this.useAltAngle) {
                                    if (this.canContinue()) {
                                        this.setAction(1005);
                                        break;
                                    }
                                    this.setAction(1011);
                                    break;
                                }
                                else {
                                    this.setAction(1005);
                                    break;
                                }
                            }
                            case 27:
                            case 32: {
                                this.setAction(1005);
                                break;
                            }
                            case 102: {
                                if (this.target2.hasFlag(2097152)) {
                                    this.stopAiming();
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 1009: {
                if (this.state != 1032) {
                    this.setAction(1032);
                }
                break;
            }
        }
        if (this.useAltAngle) {
            ((HeroPlayer)this).handleEvent(entity, event, arg);
        }
    }

    @Override
    final void onSpriteSet(final Effect effect) {
        // Only sprite set 2 with a nonzero variant overrides the frame. Variant 3 always clears
        // the override.
        if (this.params[1] != 2 || this.getVariant() == 0) {
            return;
        }
        if (this.getAltParam() >= 0 && this.getVariant() != 3) {
            effect.frameOverride = this.getAltParam();
            return;
        }
        effect.frameOverride = -1;
    }

    @Override
    final boolean isFacing(final CombatUnit combatUnit, final Actor actor) {
        switch (combatUnit.faceWall()) {
            default: {
                return true;
            }
            case 90: {
                return actor.posY >= combatUnit.posY;
            }
            case 270: {
                return actor.posY <= combatUnit.posY;
            }
        }
    }

    /**
     * Returns -1 when the unit has no table or no row for the slot.
     */
    final int ammoOf(final int slot) {
        if (this.attackTable != null && this.attackTable[slot] != null) {
            return this.attackTable[slot][0] + this.attackTable[slot][1];
        }
        return -1;
    }

    /**
     * Switching slots removes the old action first. Event 1002 is skipped only for the solo hero
     * switching to slot 0 with its target within 3.
     */
    final void activateSlot(final int actionIndex) {
        if (actionIndex == this.actionIndex || (this.useAltAngle && HeroPlayer.cloakRequested)) {
            return;
        }
        if (this.owner != null) {
            this.owner.setAction(-2);
            if (!this.useAltAngle || !HeroPlayer.soloMode || actionIndex != 0 || this.target2 == null || !this.isWithinRangeOf(this.target2, 3)) {
                this.sendEvent(1002);
            }
        }
        switch (this.actionIndex = actionIndex) {
            case 0: {
                this.owner = GameEngine.createAction(this, this.actionIndex);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12: {
                this.owner = GameEngine.createSkillAction(this, this.actionIndex);
                break;
            }
            case 7: {
                this.owner = GameEngine.skillSlot7();
                break;
            }
            case 8: {
                this.owner = GameEngine.skillSlot8();
                break;
            }
            case 9: {
                this.owner = GameEngine.skillSlot9();
                break;
            }
            case 10: {
                this.owner = GameEngine.skillSlot10();
                break;
            }
        }
        this.target2 = null;
        this.refreshStats();
        this.sendEvent(1006);
        if (this.useAltAngle) {
            final HeroPlayer heroPlayer = (HeroPlayer)this;
            switch (heroPlayer.actionIndex) {
                case 0: {
                    heroPlayer.animation.sprite.frameOverride = 4;
                    break;
                }
                case 3: {
                    heroPlayer.animation.sprite.frameOverride = 3;
                    break;
                }
                case 6: {
                    heroPlayer.animation.sprite.frameOverride = 2;
                    break;
                }
                default: {
                    heroPlayer.animation.sprite.frameOverride = -1;
                    break;
                }
            }
            // The hero requires attackTable to have a row for every slot it can activate.
            GameEngine.setCooldownBar(this.attackTable[this.actionIndex][1]);
        }
    }

    /**
     * The hero may always use slot 0. Fixed types each allow one slot, and type 121 allows none.
     * Types 2 and 34 read a bitmask from params[5]: 0b10100 allows slots 2 and 4. All other types
     * are refused.
     */
    final boolean canUseSkill(final int slot) {
        if (this.useAltAngle && slot == 0) {
            return true;
        }
        if (this.type == 9) {
            return slot == 2;
        }
        if (this.type == 115) {
            return slot == 4;
        }
        if (this.type == 119) {
            return slot == 0;
        }
        if (this.type == 116) {
            return slot == 3;
        }
        if (this.type == 118) {
            return slot == 2;
        }
        if (this.type == 121) {
            return false;
        }
        if (this.type == 120) {
            return slot == 1;
        }
        if (this.type == 117) {
            return slot == 7;
        }
        int paramIndex = 0;
        switch (this.type) {
            case 2:
            case 34: {
                paramIndex = 5;
                break;
            }
            default: {
                paramIndex = -1;
                break;
            }
        }
        if (paramIndex == -1) {
            return false;
        }
        return Entity.testFlag(this.params[paramIndex], (short)(1 << slot));
    }

    @Override
    public void writeState(final ByteStream byteStream) {
        super.writeState(byteStream);
        byteStream.writeByte((byte)(this.alerted ? 1 : 0));
        byteStream.writeByte((byte)(this.dead ? 1 : 0));
        byteStream.writeBytes(this.team, 2);
        byteStream.writeBytes(this.health, 2);
        if (this == GameEngine.currentBoss) {
            byteStream.writeBytes((short)this.baseDef.objectId, 2);
            byteStream.writeByte((byte)this.baseDef.velocityY);
            // The boss's arming and a stage change still to come outlive its stage, and its
            // escorts are linked by slot.
            int escorts = 0;
            for (int i = 0; i < this.childUnits.length; i++) {
                escorts |= isUnitDefeated(this.childUnits[i]) ? 0 : 1 << i;
            }
            byteStream.writeByte((byte)((CombatUnit.isArmed ? 0x80 : 0) | (CombatUnit.actionDone ? 0x40 : 0) | escorts));
        }
    }

    final void forceSlot(final int slot) {
        // This is checked before activation so that a slot the unit is not normally allowed gets
        // locked at 999 and costs a charge.
        final boolean notAllowed = !this.canUseSkill(slot);
        this.activateSlot(slot);
        if (notAllowed && !this.useAltAngle) {
            this.attackTable[slot][0] = 999;
            this.spendCharge();
        }
    }

    final boolean isActing(final int n) {
        return this.owner != null && this.owner.type == n;
    }

    @Override
    final void onReset(final int n) {
        super.onReset(n);
        if (this.parentUnit != null) {
            this.leashToLeader();
        }
    }

    public final void setVariant(final int n) {
        this.params[2] = (short)n;
        this.animation = new BattleData(GameEngine.sprites[this.params[1]][n], 0, 0);
        this.setAction(0);
    }

    @Override
    public void readState(final ByteStream byteStream) {
        super.readState(byteStream);
        this.alerted = (byteStream.read() == 1);
        this.dead = (byteStream.read() == 1);
        this.team = (short)byteStream.readUnsigned(2);
        this.health = byteStream.readShort();
        if (this == GameEngine.currentBoss) {
            this.baseDef = GameEngine.findById((short)byteStream.readUnsigned(2));
            this.baseDef.velocityY = byteStream.read();
            final int armedAndEscorts = byteStream.read();
            CombatUnit.isArmed = (armedAndEscorts & 0x80) != 0;
            this.behaviorInit = null;
            CombatUnit.actionDone = (armedAndEscorts & 0x40) != 0;
            this.reloadBehavior();
            for (int i = 0; i < this.childUnits.length; i++) {
                this.childUnits[i] = (armedAndEscorts & 1 << i) != 0 ? (CombatUnit)Actor.actorsById[i] : null;
            }
        }
        this.target2 = null;
        if (CombatUnit.levelIndex > 0) {
            --CombatUnit.levelIndex;
        }
        if (this.currentAnim != null) {
            this.currentAnim = null;
        }
        this.charges = 0;
        this.flagged = false;
        if (this.state == 1068) {
            // Moves the start time back by 1000, so state 1068 resumes as already that far along.
            this.stateStartTime -= 1000;
        }
    }

    final boolean isBlocking() {
        return this.isActing(100);
    }

    /**
     * owner must be non-null. The result is 3 when no steps have been taken, except for owner
     * types 27 and 32, which always give 4.
     */
    final int getAttackKind() {
        switch (this.owner.type) {
            case 102: {
                if (this.getStepCount(this) != 0) {
                    return 2;
                }
                break;
            }
            case 27:
            case 32: {
                return 4;
            }
            default: {
                if (this.getStepCount(this) != 0) {
                    return 0;
                }
                break;
            }
        }
        return 3;
    }

    final void clearPartner() {
        // Partners whose params[11] is 4, 6 or 7 are kept.
        if (this.partner != null && this.partner.params[11] != 4 && this.partner.params[11] != 6 && this.partner.params[11] != 7) {
            this.partner.setAction(-2);
            this.partner = null;
        }
        if (!this.useAltAngle) {
            this.target2 = null;
        }
    }

    final boolean canPlayAttack() {
        return (this.alerted || this.useAltAngle) && this.role == 17 && this.type != 118 && this.cooldown3 <= 0 && (this.state == 1005 || this.state == 1 || this.state == 1023 || this.state == 1001 || this.state == 1002 || this.state == 1011 || this.state == 0 || this.state == 1006);
    }

    /**
     * Defending is only for the hero (role 18). Unlike canPlayAttack, it excludes state 1023.
     */
    final boolean canPlayDefend() {
        return this.useAltAngle && this.role == 18 && this.type != 118 && this.cooldown3 <= 0 && (this.state == 1005 || this.state == 1 || this.state == 1001 || this.state == 1002 || this.state == 1011 || this.state == 0 || this.state == 1006);
    }

    final void engageTarget() {
        this.faceUnit(this.target2);
        if (this.useAltAngle) {
            switch (this.owner.type) {
                case 100: {
                    // Owner 100 on the hero assumes partner is set.
                    this.partner.params[11] = 0;
                    break;
                }
                case 102: {
                    if (this.target2.hasFlag(2097152)) {
                        this.stopAiming();
                        break;
                    }
                    break;
                }
            }
        }
        else if (!this.isActing(100)) {
            // A non-hero attacks at any range when params[5] is set, and otherwise only within
            // attackRange2.
            if (this.target2 != null && !this.useAltAngle && (this.params[5] != -1 || this.isWithinRangeOf(this.target2, this.attackRange2))) {
                this.setAction(1038);
            }
        }
        else {
            this.setAction(1001);
        }
    }

    /**
     * True when there is no partner. With owner 100, it is true only for the hero with partner
     * state 3.
     */
    final boolean canContinue() {
        boolean b = true;
        if (this.partner != null) {
            switch (this.owner.type) {
                case 100: {
                    if (GameEngine.hero != this || this.partner == null || this.partner.params[11] != 3) {
                        b = false;
                        break;
                    }
                    break;
                }
            }
        }
        return b;
    }

    @Override
    final boolean isObstacle() {
        final boolean isObstacle = super.isObstacle();
        switch (this.state) {
            default: {
                return isObstacle;
            }
            case 14:
            case 15:
            case 18:
            case 1008:
            case 1024:
            case 1022:
            case 1031:
            case 1033:
            case 1036:
            case 1046: {
                return true;
            }
            // State 2 blocks only for the hero.
            case 2: {
                return this.useAltAngle || isObstacle;
            }
        }
    }

    final void chooseNextSkill() {
        // Try up to 13 slots, starting at slot 2 and wrapping around
        int slot = 2;
        // The break skips the loop increment, so slot holds the activated slot.
        for (int i = 0; i < 13; ++i, slot = GameEngine.normalizeAngle(slot + 1, 0, 13)) {
            if (this.canUseSkill(slot)) {
                this.activateSlot(slot);
                break;
            }
        }
        if (this.owner != null && !this.useAltAngle) {
            // A non-hero locks the chosen slot only when it was ready, and it spends a charge
            // either way.
            if (this.attackTable != null && this.attackTable[slot][0] <= 0) {
                this.attackTable[slot][0] = 999;
            }
            this.spendCharge();
        }
    }

    @Override
    final void moveAttached() {
        super.moveAttached();
        if (this.effectActor != null) {
            // The attached effect rides 5 units above the unit.
            this.effectActor.setPosition(this.posX, this.posY - 5);
            this.effectActor.velocityY = this.velocityY;
        }
    }

    @Override
    public final void detachCompanion() {
        super.detachCompanion();
        this.releaseHeldEffect();
    }

    /**
     * The hero checks altAngle instead of angle.
     */
    final boolean isAligned() {
        if (this.useAltAngle) {
            return this.altAngle == 0 || this.altAngle == 90 || this.altAngle == 180 || this.altAngle == 270;
        }
        return this.angle == 0 || this.angle == 90 || this.angle == 180 || this.angle == 270;
    }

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
            } else if (!hasFlag(2097152)) {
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
                    setAction(1002);
                }
                if (target2 instanceof CombatUnit && ((CombatUnit)target2).isRallyReady() &&
                    !HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested && !GameEngine.isScripted()) {
                    setAction(1002);
                }
            }
        }

        casting = false;

        // Targeting runs only in live play, outside mode 8, for non-obstacles, and outside hit
        // states 19, 21 and 22.
        if (GameEngine.isPlaying() && GameEngine.phase != 8 && !isObstacle() && state != 19 && state != 21 && state != 22) {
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
                            || (animation != null && animation.getAnimId() >= 155 && animation.getAnimId() <= 162)
                            || (animation != null && animation.getAnimId() >= 227 && animation.getAnimId() <= 234);
                    if (!skipTargeting) {
                        if (animation != null && animation.getAnimId() >= 16 && animation.getAnimId() <= 23) {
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
                    if (isFinished()) setAction(13);
                }
                break;
            case 2:
                if (moveTimer == 0) {
                    // moveTimer is seeded from state parameter 3, shifted left by 8; 3 becomes
                    // 768. Seeding happens only while moveTimer is 0.
                    moveTimer = stateParam(3) << 8;
                }

                if (isSwarmType() && isWithinRangeOf(GameEngine.hero, attackRange2)
                        && partner != null && target2 != null) {
                    setAction(1039);
                } else if (hasArrived() && !needsRepath && partner != null && target2 != null) {
                    if (!useAltAngle && params[5] == 2) {
                        faceUnit(GameEngine.hero);
                        setAction(13);
                        handleEvent(GameEngine.hero, 25, 0, 0 ,0);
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
                if (GameEngine.frameCounter % pathRefreshInterval == 0) {
                    faceAndSetGoal(goalX, goalY);
                    switch (type) {
                        case 9:
                        case 115: case 116: case 117: case 118: case 119: case 120: case 121:
                            if (target2 != null) {
                                // States 1, 2 and 16 count as the chased target being active,
                                // which is the only case where the unit follows it.
                                if (target2.state == 1 || target2.state == 2 || target2.state == 16) {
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
                        GameEngine.changeState(1);
                    } else if (Actor.elapsedTime >= getCooldownForPattern()) {
                        GameEngine.changeState(1);
                    }
                }
                break;

            case 13:
                if (!useAltAngle) {
                    // With params[5] at -1, an off-screen unit stays in 13 without acting.
                    if (params[5] == -1 && !GameEngine.isBoxVisible(bounds)) break;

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
                            if (isPathClear(GameEngine.hero) && isWithinRangeOf(GameEngine.hero, attackRange)
                                    && !isWithinRangeOf(GameEngine.hero, attackRange2) && canBeHit(GameEngine.hero)) {
                                finishing = true;
                                followUnit(GameEngine.hero);
                            } else if (isPathClear(GameEngine.hero) && isWithinRangeOf(GameEngine.hero, attackRange2)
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
                                    Entity next = GameEngine.findById(chargeTarget.params[2]);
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
                        companion.posX = Entity.anchorPos[0];
                        companion.posY = Entity.anchorPos[1];
                    }
                    if (health > 0 && animation != null && animation.getAnimId() >= 296 && animation.getAnimId() <= 303) {
                        if (animation.getFrame() >= animation.getFrameCount() - 1) {
                            if (role == 20 || role == 21) {
                                findOpenDirection();
                            }
                            // Angles are bucketed by quarter, with 360 in the last quarter. An
                            // angle outside 0 to 360 leaves the animation unchanged.
                            if (angle >= 0 && angle < 90)
                                setAnimationFrame(64, -1);
                            else if (angle >= 90 && angle < 180)
                                setAnimationFrame(65, -1);
                            else if (angle >= 180 && angle < 270)
                                setAnimationFrame(66, -1);
                            else if (angle >= 270 && angle <= 360)
                                setAnimationFrame(67, -1);
                        }
                    }
                    if (health > 0 && animation != null && animation.getAnimId() >= 64 && animation.getAnimId() <= 67) {
                        if (animation.getFrame() >= animation.getFrameCount() - 1)
                            setAction(0);
                    }
                    if (health > 0 && animation != null && animation.getAnimId() >= 259 && animation.getAnimId() <= 262) {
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
                            && (target2 == null || owner == null || !GameEngine.isBoxVisible(bounds)
                                    || !isWithinRangeOf(target2, attackRange2))) {
                        break pullCheck;
                    }
                    // The unlabeled break leaves the whole state switch, not just pullCheck. An
                    // off-screen unit therefore goes idle and never reaches the setAction(1002)
                    // below. Breaking out of pullCheck skips the off-screen test and goes straight
                    // to 1002.
                    if (!GameEngine.isBoxVisible(bounds)) {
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
                                hero.updateStateFromTile();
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
                                        } else if (charging && !isWithinRangeOf(GameEngine.hero, attackRange)) {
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
                if (isInsideView() && getVariant() == 1) {
                    GameEngine.playSound(30);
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
                    spendCharge();
                    setAction(1005);
                }
                break;

            case 1021:
                // owner is dereferenced here, so a unit in 1021 must have one. Owner type 27
                // (unless a type 117 unit with charges) and the default case fire at the aim point
                // with palettes 0 and -1. Owner type 111 launches with palette 1.
                if (owner.type == 27 && (charges <= 0 || type != 117)) {
                    if (type != 34) animation.sprite.setVariant(0);
                    tryFireAtAim();
                } else if (owner.type == 111) {
                    animation.sprite.setVariant(1);
                    tryLaunchAttack();
                } else if (charges > 0 && type == 117) {
                    // nothing to do while charges remain
                } else {
                    animation.sprite.setVariant(-1);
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
                if (GameEngine.phase == 22) {
                    for (int dti = 0; dti < HeroPlayer.targetCount; dti++) {
                        // Every entry of targets below targetCount must be a CombatUnit, or the
                        // cast throws.
                        CombatUnit cu = (CombatUnit) HeroPlayer.targets[dti];
                        if (cu.gunPoint != null && GameEngine.phase == 22) {
                            cu.gunPoint.setHitBoxesSmall();
                        }
                    }
                }
                if (useAltAngle) {
                    if (HeroPlayer.isGhostStepEnding()) {
                        // This fires at most once, because it clears inCombatZone and sets
                        // jumpRequested. fireWeapon runs only for the first target that is not
                        // gone.
                        if (animation.getFrame() >= 3
                                && HeroPlayer.inCombatZone && !HeroPlayer.jumpRequested) {
                            HeroPlayer.inCombatZone = false;
                            HeroPlayer.jumpRequested = true;
                            GameEngine.log("--------shoot");
                            for (int i = 0; i < HeroPlayer.targetCount; i++) {
                                if (!isUnitGone((CombatUnit) HeroPlayer.targets[i])) {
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
                                GameEngine.playSound(16);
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
                                GameEngine.resetKeys();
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
                        GameEngine.resetKeys();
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
                faceInteractTarget();
                break;

            case 1033:
                // drain health over two seconds, then wipe it out
                boolean drainExpired = Actor.elapsedTime >= 1700;
                if (Actor.elapsedTime >= 2000) {
                    setAction(0);
                    break;
                }
                if (GameEngine.frameCounter % 8 == 0 || drainExpired) {
                    health = (short) Math.max(0, health - 20);
                    if (drainExpired) health = 0;

                    if (health <= 0) {
                        // A type-1001 grabber is sent action -2 and released first. It is still
                        // handed to onDeath as the killer.
                        Actor grabber = (Actor) interactTarget;
                        if (grabber != null && grabber.type == 1001) {
                            grabber.setAction(-2);
                            interactTarget = null;
                        }
                        onDeath(grabber);
                    }
                }
                break;

            case 1038:
            case 1039:
            case 1040:
            case 1042:
                // Attack states go to recovery state 1041 when their animation ends.
                if (isFinished()) {
                    setAction(1041);
                } else {
                    decide();
                }
                break;

            case 1041:
                if (!useAltAngle ) {
                    if (target2 != null && attackCooldown3 <= 0) {
                        faceUnit(target2);
                        if (isWithinRangeOf(GameEngine.hero, attackRange2)) {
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
                        if (GameEngine.hero.animation.getAnimId() == 255) {
                            HeroPlayer.nearestAlly.posX = this.posX - 5120;
                            HeroPlayer.nearestAlly.posY = this.posY - 2560;
                        } else if (GameEngine.hero.animation.getAnimId() == 256) {
                            HeroPlayer.nearestAlly.posX = this.posX + 5120;
                            HeroPlayer.nearestAlly.posY = this.posY - 2560;
                        } else {
                            HeroPlayer.nearestAlly.posX = this.posX - 512;
                            HeroPlayer.nearestAlly.posY = this.posY - 6656;
                        }
                        HeroPlayer.nearestAlly.velocityY = this.velocityY - 2;
                        if (this.partner == null && this.target2 != null) {
                            partner = Actor.createFor(this.target2, 6);
                            partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
                            partner.animation.play(205, -1);
                        }
                        // Save both counters before the direction key changes them, so that a
                        // blocked probe can restore them.
                        final int savedPhaseCounter2 = HeroPlayer.phaseCounter2;
                        final int savedComboCount = HeroPlayer.comboCount;
                        GameEngine.probeX = posX;
                        GameEngine.probeY = posY - 43520;
                        int key = GameEngine.readDirection(255);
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
                        if (!GameEngine.isFreeCell(GameEngine.probeX = GameEngine.probeX + (HeroPlayer.phaseCounter2 << 8), GameEngine.probeY)) {
                            HeroPlayer.phaseCounter2 = savedPhaseCounter2;
                            HeroPlayer.comboCount = savedComboCount;
                        }
                        GameEngine.setHudValue(2, 47, 2, TouchController.cursorX);
                        GameEngine.setHudValue(2, 47, 3, TouchController.cursorY);
                    }
                    switch (HeroPlayer.railPrompt) {
                        case 188:
                            if (HeroPlayer.railProgress < 0) {
                                // Penalty: sound 10, a hero cooldown of 5, and the loss of a
                                // fifth of max health. With max health 100, the hero loses 20. It
                                // applies only while the hero cooldown is at or below zero.
                                if (GameEngine.hero.cooldown <= 0 && animation.getAnimId() != 257 ) {
                                    GameEngine.playSound(10); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.railPrompt = -1;
                                setAnimationFrame(244, -1);
                            }
                            break;
                        case 190:
                            // brakeEffect is static, so only one exists at a time. A new one is
                            // spawned only when none exists or the old one has state -2.
                            if (animation.getAnimId() == 255 && (brakeEffect == null || (brakeEffect != null && brakeEffect.state == -2))) {
                                brakeEffect = GameEngine.spawnEffect(1, GameEngine.hero.posX, GameEngine.hero.posY, 7, 48, null);
                                brakeEffect.attachTo(this, 3);
                            }
                            break;
                        case 191:
                            if (HeroPlayer.railProgress < 0) {
                                if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.type == 13) {
                                    if (HeroPlayer.nearestEnemy.health > 0 && HeroPlayer.nearestEnemy.animation.getAnimId() == 54) {
                                        HeroPlayer.nearestEnemy = null;
                                        HeroPlayer.railPrompt = -1;
                                    } else {
                                        preferredAngle = 247;
                                        angle = 247;
                                        // Scan for type 30 actors overlapping the hero. Flag bit 1
                                        // picks angle 247, otherwise 292. Once the hero's y passes
                                        // the actor's threshold, the angle returns to 270 and the
                                        // pending index is cleared.
                                        for (int k = 0; k < GameEngine.actorCount; k++) {
                                            Actor other = GameEngine.actors[k];
                                            if (other.type == 30 && GameEngine.intersects(GameEngine.hero.bounds, other.bounds) && other.moveTimer == 0 && other.animation.getAnimId() == 2) {
                                                if ((other.animation.flags & 1) != 0) {
                                                    preferredAngle = 247;
                                                    angle = 247;
                                                    if (GameEngine.hero.posY <= other.posY + 15360) {
                                                        preferredAngle = 270;
                                                        angle = 270;
                                                        HeroPlayer.nearestEnemy = null;
                                                        HeroPlayer.railPrompt = -1;
                                                    }
                                                } else {
                                                    preferredAngle = 292;
                                                    angle = 292;
                                                    if (other.objectId == 5199 ) {
                                                        if (GameEngine.hero.posY <= other.posY + 512) {
                                                            preferredAngle = 270;
                                                            angle = 270;
                                                            HeroPlayer.nearestEnemy = null;
                                                            HeroPlayer.railPrompt = -1;
                                                        }
                                                    } else if (GameEngine.hero.posY <= other.posY + 5120) {
                                                        preferredAngle = 270;
                                                        angle = 270;
                                                        HeroPlayer.nearestEnemy = null;
                                                        HeroPlayer.railPrompt = -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (GameEngine.hero.animation.getAnimId() != 244 ) {
                                    setAnimationFrame(244, -1);
                                }
                            }
                            break;
                        case 192:
                            if (HeroPlayer.railProgress < 0) {
                                if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.type == 13 && HeroPlayer.nearestEnemy.health > 0) {
                                    GameEngine.playSound(10); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.nearestEnemy = null;
                                HeroPlayer.railPrompt = -1;
                                setAnimationFrame(244, -1);
                            }
                            if (HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health <= 0) {
                                GameEngine.playSound(6);
                                HeroPlayer.nearestEnemy.animation.play(67, -1);
                            }
                            break;
                        case 193:
                            if (animation.getAnimId() == 256 && (brakeEffect == null || (brakeEffect != null && brakeEffect.state == -2))) {
                                brakeEffect = GameEngine.spawnEffect(1, GameEngine.hero.posX, GameEngine.hero.posY, 7, 47, null);
                                brakeEffect.attachTo(this, 3);
                            }
                            break;
                        case 194:
                            if (HeroPlayer.railProgress < 0) {
                                if (animation.getAnimId() != 253 ) {
                                    GameEngine.playSound(10); GameEngine.hero.cooldown = 5; GameEngine.hero.health -= GameEngine.hero.maxHealth / 5;
                                }
                                HeroPlayer.railPrompt = -1;
                                setAnimationFrame(244, -1);
                            }
                            break;
                        case 195:
                            if (HeroPlayer.railProgress < 0) {
                                HeroPlayer.nearestEnemy = null;
                                HeroPlayer.railPrompt = -1;
                                setAnimationFrame(244, -1);
                            }
                            break;
                        default:
                            break;
                    }
                    if (animation.getAnimId() == 252 ) {
                        if (isFinished()) {
                            setAnimationFrame(244, -1);
                        }
                    }
                    // Leaving the special area returns the unit to idle.
                    if (!overlapsSpecial(posX, posY)) {
                        setAction(0);
                        GameEngine.exitFocusMode();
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
                Actor.elapsedTime = (GameEngine.frameCounter - stateStartTime) * GameConfig.frameTickMs;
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
                        setAimTarget(null);
                        if (isSwarmType()) {
                            setAction(13);
                        } else {
                            setAction(0);
                        }
                    }
                } else {
                    setAimTarget(null);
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
            updateEnemy(); break;
        case 34: think(); break;
        default: break;
        }

        // face the target once the delay runs out; it waits while facing is skipped
        if (moveCooldown > 0 && state != 1024 && (type != 34 || (state != 1048 && state != 1063 && state != 1066)) && --moveCooldown <= 0) {
            faceTarget();
        }
        if (cooldown3 > 0) cooldown3--;
        // The owner is updated by this unit, once per tick, after all of this unit's own logic.
        if (owner != null) owner.update();

    }

    final void acquireTarget2() {
        // A unit can act only when it does not have flag 8 or flag 512, and it is either inside
        // bounds or spawn-ready.
        boolean canAct = !hasFlag(8) && (GameEngine.isBoxVisible(this.bounds) || isSpawnReady()) && !hasFlag(512);
        if (this.target2 == null) {
            this.needsRedraw = true;
            if (canAct) {
                acquireTarget();
            }
        } else {
            boolean inReach = canAct && this.target2.health > 0 && this.target2.state != 7 && this.target2.state != 17 && this.target2.state != -2
                    && isWithinRangeOf(this.target2, this.attackRange) && canSee(this.target2, 1)
                    && (isSpawnReady() || canEngage(this.target2) || !this.useAltAngle && HeroPlayer.soloMode);
            // The out-of-reach branch runs for every out-of-reach non-player, and for an
            // out-of-reach player only while the hero is in control. An out-of-control player
            // falls to the else branch, where its cooldown is still reset.
            if (!inReach && !this.useAltAngle || !inReach && this.useAltAngle && !GameEngine.hero.isOutOfControl()) {
                if (this.useAltAngle) {
                    if (this.target2.type != 123) {
                        handleEvent(this.target2, 1002, 0, 0, 0);
                    }
                } else {
                    clearPartner();
                }
            } else {
                this.attackCooldown = GameConstants.attackCooldown;
                if (inReach && isAttackingUnit(this.target2) && (!this.useAltAngle || !HeroPlayer.deadEyeActive)) {
                    updateTargetMarker();
                } else {
                    clearPartner();
                }
            }
            // The player re-picks a target on every call. When the pick changes, the existing
            // partner is pointed at the new target, or an escort is started if there is no
            // partner.
            if (this.useAltAngle) {
                Actor actor = this.target2;
                acquireTarget();
                if (actor != this.target2) {
                    if (this.partner == null) {
                        updateTargetMarker();
                    } else {
                        this.partner.aimAt(this.target2, getAttackKind());
                    }
                }
            }
        }
    }

    final void faceNearestTarget() {
        // Non-players always run this. Players run it only outside states 1045 and 19 and only
        // when not in solo mode. Without a target, the unit faces the first enemy CombatUnit
        // within attackRange2, in actor-list order.
        if (!this.useAltAngle || this.state != 1045 && this.state != 19 && this.state != 19 && !HeroPlayer.soloMode) {
            if (this.target2 == null) {
                Actor[] actors = GameEngine.actors;
                int count = GameEngine.actorCount;
                for (int index = 0; index < count; index++) {
                    Actor actor = actors[index];
                    if (actor instanceof CombatUnit && isEnemy(actor) && isWithinRangeOf(actor, this.attackRange2)) {
                        faceUnit(actor);
                        return;
                    }
                }
                return;
            }
            faceUnit(this.target2);
        }
    }

    final void decide() {
        // decisionTimer is set to 3 on a cast and is never counted down here, so it gates how
        // often a decision is made.
        if (this.decisionTimer <= 0) {
            this.casting = HeroPlayer.sniperMode || isOwnerReady() || (this.useAltAngle && HeroPlayer.isGhostStepEnding());
            if (this.casting) {
                this.decisionTimer = 3;
            }
            if (this.casting && !GameEngine.isPaused) {
                // Needs a non-null owner, since owner.type picks the firing routine.
                switch (this.owner.type) {
                    case 27:
                        this.animation.sprite.setVariant(0);
                        fireAtTarget();
                        break;
                    case 32:
                        fireAtTarget();
                        break;
                    case 100:
                        if (this.useAltAngle && HeroPlayer.soloMode && this.target2 != null && isWithinRangeOf(this.target2, 3)) {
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
                        this.animation.sprite.setVariant(1);
                        tryLaunchAttack();
                        break;
                    case 198:
                        this.animation.sprite.setVariant(-1);
                        fireAtTarget();
                        break;
                    default:
                        break;
                }
                if (GameEngine.focusUnit == this) {
                    GameEngine.refreshHud();
                }
            }
            // Overwritten on every decision pass, with 3 for the player and 10 for others.
            this.groupIndex = this.useAltAngle ? 3 : 10;
        }
    }

    final int getAmmo() {
        return ammoOf(this.actionIndex);
    }

    /**
     * Makes up to 13 steps, one per attackTable row, starting after actionIndex and wrapping.
     * The first usable slot met on the way is activated, and the search stops there.
     */
    final void cycleSlot() {
        int step = 0;
        int slot = this.actionIndex;
        while (true) {
            int nextStep = step + 1;
            if (step >= 13) {
                return;
            }
            int wrapIndex = GameEngine.normalizeAngle(slot + 1, 0, 13);
            if (canUseSkill(wrapIndex)) {
                activateSlot(wrapIndex);
                return;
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
                this.attackTable = new short[13][2];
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
                    if (this == GameEngine.hero && GameEngine.hero.hasPendingFlag()) {
                        // Widens the inner range by 15% in float, then truncates. For example, 20
                        // becomes 23, and 10 becomes 11 because 11.5 is cut down.
                        this.attackRange2 = (short) (this.attackRange2 + this.attackRange2 * 0.15f);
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
        boolean loaded = true;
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
                    if (this.useAltAngle) {
                        GameEngine.setCooldownBar(slotCharges[1]);
                        // The reserve is written back only for the player and not for slot 2.
                        // Other units and slot 2 reload without ever draining their reserve.
                        if (this.actionIndex != 2) {
                            slotCharges[0] = (short) remaining;
                        }
                    }
                    // A false return means nothing was loaded, because the slot was already full
                    // or the reserve was empty.
                    if (needed <= 0) {
                        loaded = false;
                    }
                }
                break;
            default:
                break;
        }
        return loaded;
    }

    final void updateAI() {
        if (isParamDisabled()) {
            // 307200 is 1200 << 8. A special-mode unit farther than that from the hero skips all
            // of this.
            if (!isSpecialMode() || Entity.distanceBetween(GameEngine.hero, this) <= 307200) {
                if (this.state == 0) {
                    if (isSpecialMode()) {
                        if (this.params.length > 16 && this.params[16] > 0) {
                            if (((CombatUnit) GameEngine.findById(this.params[16])).state == 1003) {
                                setAction(1002);
                            }
                        } else {
                            setAction(1002);
                        }
                    } else if (HeroPlayer.soloMode) {
                        acquireTarget();
                    } else if (isWithinRangeOf(GameEngine.hero, this.attackRange)) {
                        faceUnit(GameEngine.hero);
                        if (isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                            handleEvent(GameEngine.hero, 1000, 0, 0, 0);
                        }
                    }
                } else if (this.state == 13) {
                    if (this.attackRange > 20) {
                        boolean inBounds = GameEngine.isBoxVisible(this.bounds);
                        boolean inRange = isWithinRangeOf(GameEngine.hero, this.attackRange);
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
                            this.partner = Actor.createFor(GameEngine.hero, getAttackKind());
                            this.partner.setFlag(8);
                            this.owner.handleEvent(GameEngine.hero, 1000, GameEngine.hero.posX, GameEngine.hero.posY, 0);
                            setAction(0);
                        }
                    }
                } else if (!GameEngine.isBoxVisible(this.bounds) && !isSpecialMode()) {
                    setAction(13);
                }
                if (GameEngine.isBoxVisible(this.bounds) && !isWithinRangeOf(GameEngine.hero, this.attackRange2) && !hasPendingFlag()) {
                    idleTurn();
                }
            }
        } else if (hasPendingState()) {
            if (this.state == 2) {
                if (this.role == 17 && isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                    setAction(0);
                } else {
                    chaseAndTurn();
                }
            } else if (this.state == 0) {
                if (isWithinRangeOf(GameEngine.hero, this.attackRange) && !isWithinRangeOf(GameEngine.hero, this.attackRange2) && GameEngine.hero.state != 1045) {
                    aimFromUnit(GameEngine.hero);
                }
                if (isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                    faceUnit(GameEngine.hero);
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
                    if (this.state == 2 && (updateMoveCheck() || isWithinRangeOf(GameEngine.hero, this.attackRange2 - 1))) {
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
                        if (isWithinRangeOf(GameEngine.hero, this.attackRange) && !isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                            aimFromUnit(GameEngine.hero);
                        } else if (isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                            handleEvent(GameEngine.hero, 1000, 0, 0, 0);
                        }
                    }
                } else if (isAttacking()) {
                    if (this.target2 == null) {
                        for (int index = 0; index < GameEngine.actorCount; index++) {
                            Actor zone = GameEngine.actors[index];
                            // A zone draws the unit only while cooldown2 is positive, params[5]
                            // exceeds it, and the unit is inside the zone's params[4] radius. Only
                            // the first such zone in actors2 order counts.
                            if (zone.cooldown2 > 0 && zone.params[5] > zone.cooldown2 && isWithinRangeOf(zone, zone.params[4])) {
                                // Zones with params[3] of 75 hold units at 1 cell (40 units). All
                                // other zones hold them at 2 cells (80 units).
                                int spacing = 1;
                                if (zone.params[3] != 75) {
                                    spacing = 2;
                                }
                                if (!isWithinRangeOf(zone, spacing + 1)) {
                                    // take a spot on a ring around the zone, on this unit's side
                                    int angle = GameEngine.normalizeAngle(GameEngine.angleTo(this.posX - zone.posX, this.posY - zone.posY));
                                    int radius = spacing * 40;
                                    moveTo(zone.projectX(radius << 8, angle), zone.projectY(radius << 8, angle));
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
                        if (isWithinRangeOf(GameEngine.hero, this.attackRange) && !isWithinRangeOf(GameEngine.hero, this.attackRange2) && !GameEngine.isBoxVisible(this.bounds)) {
                            if (this.role != 17) {
                                aimFromUnit(GameEngine.hero);
                            }
                        } else if (isWithinRangeOf(GameEngine.hero, this.attackRange2) && GameEngine.isBoxVisible(this.bounds)) {
                            forceSlot(7);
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
                        } else if (this.state == 0 && isWithinRangeOf(GameEngine.hero, this.attackRange) && !isWithinRangeOf(GameEngine.hero, this.attackRange2)) {
                            aimFromUnit(GameEngine.hero);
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
        return isSpecialMode() && (!canSee(GameEngine.hero, 1) || !isWithinRangeOf(GameEngine.hero, this.attackRange2));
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
                if (this.useAltAngle) {
                    // Blocks the calling thread for 100 ms before the engine switches to state 11.
                    // An interrupt is swallowed, and the state change still happens.
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                    GameEngine.changeState(GameEngine.SCREEN_GAME_OVER);
                }
                break;
            case 18:
                GameEngine.playSound(GameEngine.randomRange(8, 9));
                break;
            default:
                break;
        }
    }

    @Override
    final void onExit() {
        switch (this.state) {
            case 1004:
                if (this.params[1] == 2 && canCast(100) && !(this.useAltAngle && HeroPlayer.isGhostStepEnding())) {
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
        return Math.abs(GameEngine.hero.posX - this.target2.posX) >> 8 <= 45 && Math.abs(GameEngine.hero.posY - this.target2.posY) >> 8 <= 45;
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
            if (!this.useAltAngle && this.target2 != null && this.type != 118 && (GameEngine.focusUnit == null || !GameEngine.focusUnit.canPlayAttack() || !isPlayerState(0))) {
                faceUnit(GameEngine.hero);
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
        this.owner.sendEvent(1001);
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
            if (this.useAltAngle && this.state == 1) {
                spendCharge();
            } else {
                setAction(1006);
            }
            if (getAmmo() > 0 && !isPlayerState(1)) {
                int effectLevel = getEffectLevel();
                Actor spawnProp = GameEngine.spawnEffect(1, this.posX, this.posY, 1, -1, this);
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
        if (this.role == 17 && GameEngine.isBoxVisible(this.bounds)) {
            if (this.useAltAngle) {
                // The player may only place once the limit is reached, 700 when alerted and 400
                // otherwise. Until then nothing happens.
                if (!GameEngine.isLimitReached(this.alerted ? 700 : 400)) {
                    return placed;
                }
                GameEngine.commitPlacement();
            }
            if (cellTypeAt(1, true) == 21) {
                if (this.type != 116 && this.type != 118 && this.type != 121) {
                    // 20480 is 80 << 8, two cells ahead. The rush below targets 30720, which is
                    // 120 << 8, three cells ahead.
                    if (!isInsideBoxAt(getWorldX(20480, true), getWorldY(20480, true), 5, Entity.anchorPos)) {
                        tryFitBox(Entity.anchorPos[0], Entity.anchorPos[1], Entity.boxBuffer);
                        if (!blockedByBox(Entity.boxBuffer) && !resolveCollision()) {
                            if (this.useAltAngle) {
                                HeroPlayer.clearHiddenFlags();
                                if (HeroPlayer.stealthSafe && this.target2 != null) {
                                    return placed;
                                }
                            }
                            HeroPlayer.inCombatZone = true;
                            if (this.useAltAngle && GameEngine.hero.actionIndex != 3 && ((HeroPlayer) this).findTargets(true)) {
                                GameEngine.register(this);
                                HeroPlayer.inCombatZone = true;
                            } else {
                                HeroPlayer.inCombatZone = false;
                            }
                            startRush(getWorldX(30720, true), getWorldY(30720, true), 1024);
                            placed = true;
                        }
                    }
                } else {
                    // scan along the blocking cells on both sides and go round the end nearer to the hero
                    int facing = faceWall();
                    // Cells are 40 whole units, and positions carry 8 fraction bits. For example,
                    // posX 50000 gives 195 units, which is column 4.
                    int column = (this.posX >> 8) / 40;
                    int row = (this.posY >> 8) / 40;
                    if (facing == 0) {
                        int before = 0;
                        do {
                            before++;
                        } while (GameEngine.getTileType(column + 1, row - before) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (GameEngine.getTileType(column + 1, row + after) == 21);
                        if (Entity.distanceToPoint(GameEngine.hero, column * 40 << 8, (row - before - 1) * 40 << 8)
                                <= Entity.distanceToPoint(GameEngine.hero, column * 40 << 8, (row + after + 2) * 40 << 8)) {
                            moveTo(column * 40 << 8, (row - before - 1) * 40 << 8);
                        } else {
                            moveTo(column * 40 << 8, (after + row + 2) * 40 << 8);
                        }
                    } else if (facing == 180) {
                        int before = 0;
                        do {
                            before++;
                        } while (GameEngine.getTileType(column - 1, row - before) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (GameEngine.getTileType(column - 1, row + after) == 21);
                        if (Entity.distanceToPoint(GameEngine.hero, column * 40 << 8, (row - before - 1) * 40 << 8)
                                <= Entity.distanceToPoint(GameEngine.hero, column * 40 << 8, (row + after + 2) * 40 << 8)) {
                            moveTo(column * 40 << 8, (row - before - 1) * 40 << 8);
                        } else {
                            moveTo(column * 40 << 8, (after + row + 2) * 40 << 8);
                        }
                    } else if (facing == 270) {
                        int before = 0;
                        do {
                            before++;
                        } while (GameEngine.getTileType(column - before, row - 1) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (GameEngine.getTileType(column + after, row - 1) == 21);
                        int beforeDistance = Entity.distanceToPoint(GameEngine.hero, (column - before - 1) * 40 << 8, row * 40 << 8);
                        if (Entity.distanceToPoint(GameEngine.hero, (column + after + 2) * 40 << 8, row * 40 << 8) <= beforeDistance) {
                            moveTo((column + after + 2) * 40 << 8, row * 40 << 8);
                        } else {
                            moveTo((column - before - 1) * 40 << 8, row * 40 << 8);
                        }
                    } else if (facing == 90) {
                        int before = 0;
                        do {
                            before++;
                        } while (GameEngine.getTileType(column - before, row + 1) == 21);
                        int after = 0;
                        do {
                            after++;
                        } while (GameEngine.getTileType(column + after, row + 1) == 21);
                        int beforeDistance = Entity.distanceToPoint(GameEngine.hero, (column - before - 1) * 40 << 8, row * 40 << 8);
                        if (Entity.distanceToPoint(GameEngine.hero, (column + after + 2) * 40 << 8, row * 40 << 8) <= beforeDistance) {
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
                this.parentUnit.faceUnit(this);
                int excess = Math.abs(15360 - distanceBetween);
                this.parentUnit.setPosition(this.parentUnit.getWorldX(excess, false), this.parentUnit.getWorldY(excess, false));
            }
        }
    }

    /**
     * Picks the animation table by type and copies health and outer range from params[10] and
     * params[9].
     */
    public final void setupUnit() {
        this.stateTable = ResourceTables.entryTableB;
        if (this.type == 116) {
            this.stateTable = ResourceTables.entryTableD;
        } else if (this.type == 118) {
            this.stateTable = ResourceTables.entryTableF;
        } else if (this.type == 121) {
            this.stateTable = ResourceTables.entryTableG;
        } else if (this.type == 120) {
            this.stateTable = ResourceTables.entryTableE;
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
        this.attackRange2 = (short) Math.min(this.attackRange2, this.attackRange);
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

    final void initHealthThresholds() {
        // Thresholds are health percentages, one per stage, indexed by baseDef.velocityY. Subtype
        // 2 has four stages; the others have two.
        if (this.isPlayerState(2)) {
            this.stateTable = ResourceTables.entryTableB;
            this.healthThresholds = new int[]{85, 70, 50, 25};
        } else if (this.isPlayerState(0)) {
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
        if (this.isPlayerState(2) && this.behaviorInit != null) {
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
                final int keptStep = this.behaviorInit.velocityY;
                this.behaviorInit = new Entity();
                this.behaviorInit.params = new short[3];
                this.behaviorInit.params[0] = 5;
                this.behaviorInit.params[1] = 3;
                this.behaviorInit.velocityY = keptStep;
                this.initBossBehavior();
                return;
            }
        }
        // The step is the index after the current behavior's stored step. With no behavior it
        // starts at 0.
        int step = ((this.behaviorInit != null) ? this.behaviorInit.velocityY : -1) + 1;
        Entity pattern = (this.altDef == null) ? this.baseDef : this.altDef;
        // Running past the array, or reaching an entry of zero or less, ends the current pattern.
        if (step >= pattern.params.length || pattern.params[step] <= 0) {
            if (this.altDef != null) {
                // altDef.velocityY holds which combo slot of baseDef.params is running, so the
                // next combo comes from the following slot.
                int variant = this.altDef.velocityY + 1;
                short comboID = this.baseDef.params[variant];
                GameEngine.log(new StringBuffer("Check comboID ").append(variant).append(" - ").append(comboID).toString());
                // A slot of zero or less means no further combo. It wraps to slot 0, or to slot 1
                // for subtype 1 while baseDef is at stage 2.
                if (comboID <= 0) {
                    variant = (this.isPlayerState(1) && this.baseDef.velocityY == 2) ? 1 : 0;
                    comboID = this.baseDef.params[variant];
                    GameEngine.log(new StringBuffer("#--[BOSS]-----NextBehaviorPattern Combo ").append(variant).append(" - ").append(comboID).toString());
                }
                // findById may return null. The pattern is then null and the current
                // behavior is kept.
                this.altDef = GameEngine.findById(comboID);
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
            final short behaviorID = pattern.params[step];
            GameEngine.log(new StringBuffer("#--[BOSS]------NextBehavior ").append(behaviorID).toString());
            this.behaviorInit = GameEngine.findById(behaviorID);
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
        return this.animation != null && this.animation.getAnimId() >= 155 && this.animation.getAnimId() <= 162;
    }

    final boolean isKindSecondGroup() {
        return this.animation != null && this.animation.getAnimId() >= 219 && this.animation.getAnimId() <= 226;
    }

    final boolean isKindThirdGroup() {
        return this.animation != null && this.animation.getAnimId() >= 284 && this.animation.getAnimId() <= 291;
    }

    final void checkHealthStage() {
        if (!this.isPlayerState(1)) {
            // health cannot drop below the current stage's threshold
            if (this.baseDef.velocityY < this.healthThresholds.length && this.health * 100 < this.maxHealth * this.healthThresholds[this.baseDef.velocityY]) {
                this.health = (short)(this.maxHealth * this.healthThresholds[this.baseDef.velocityY] / 100);
                --this.health;
            }
        } else if (this.baseDef.velocityY == 0) {
            // Integer division runs before the float conversion, so percent is a whole percent and the
            // exact tests at 93 and 86 can match. maxHealth must be non-zero.
            final float percent = this.health * 100 / this.maxHealth;
            if (percent > this.healthThresholds[this.baseDef.velocityY] && (percent == 93.0f || percent == 86.0f)) {
                this.comboTimer = 3;
            }
        }
    }

    final boolean isBossBattleActive() {
        return GameEngine.currentBoss != null && this.type == 34 && CombatUnit.glatingGunActive;
    }

    public final boolean isInSpecialCombo() {
        return this.isPlayerState(1) && this.behaviorInit != null && this.behaviorInit.params[0] == 9;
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
        if (this.owner != null && entity != this && !entity.hasFlag(536870912) && entity instanceof Actor && GameEngine.isBoxVisible(entity.bounds)) {
            final Actor actor = (Actor)entity;
            switch (this.owner.type) {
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
            // The distance is shifted down by 8 bits, to whole units, before it is compared.
            return 160 >= Entity.distanceBetween(actor, this) >> 8;
        }
        if (this.actionIndex == 2 || this.actionIndex == 6 || this.actionIndex == 3 || this.actionIndex == 4 || this.actionIndex == 5) {
            if (this.actionIndex == 2 && actor.type == 110) {
                return this.attackRange * 40 >= Entity.distanceBetween(actor, this) >> 8;
            }
            // This needs a non-null owner. The range is owner.params[5] * 40. For the player, 10
            // gives 400, raised by 15% to 460 while a pending flag is set, plus 80 against targets
            // with flag 65536.
            int n = this.owner.params[5] * 40;
            if (this == GameEngine.hero) {
                if (GameEngine.hero.hasPendingFlag()) {
                    n = (int)(n * 0.15f + n);
                }
                if (actor.hasFlag(65536)) {
                    n += 80;
                }
            }
            return n >= Entity.distanceBetween(actor, this) >> 8;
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
        GameEngine.touchMode = 3;
    }

    final boolean canAttack(final Actor actor) {
        if (this.useAltAngle) {
            // With useAltAngle the target must also be alive and not rally-ready, and must have a
            // positive attackRange if it is a CombatUnit. A cooling boss cannot attack.
            return actor != this && this.canTarget(actor) && (!(actor instanceof CombatUnit) || ((CombatUnit)actor).attackRange > 0) && (this.role != 17 || !actor.hasFlag(512)) && (!(actor instanceof CombatUnit) || !((CombatUnit)actor).isRallyReady()) && actor.health > 0 && (this != GameEngine.currentBoss || !GameEngine.currentBoss.cooling) && this.canSee(actor, 1);
        }
        if (this.isAttacking()) {
            return actor != this && this.canTarget(actor) && this.canSee(actor, 2) && GameEngine.forcedPalette != 1 && this.canAttackUnit(actor, this.attackRange, 180);
        }
        // forcedPalette 1 blocks every attack outside the useAltAngle path.
        return actor != this && this.canTarget(actor) && this.canAttackUnit(actor, this.attackRange, 180) && GameEngine.forcedPalette != 1;
    }

    public final void startReload(final Actor target) {
        if (this.state != 1021 && this.isOwnerStriking() && this.owner.state == 0 && !this.canPatternContinue() && (this.charges <= 0 || this.type != 117)) {
            if (this.type == 34 && GameEngine.hero != null && GameEngine.hero.health > 0) {
                final int currentAnim = GameEngine.hero.animation.getAnimId();
                // Type 34 holds off while the living player is in animations 48 to 55 or 64 to 67.
                if ((currentAnim >= 48 && currentAnim <= 55) || (currentAnim >= 64 && currentAnim <= 67)) {
                    return;
                }
            }
            if (target != null) {
                this.faceUnit(target);
            }
            this.setAction(1021);
        }
    }

    final void fireBullet(final Actor actor) {
        if (this.useAltAngle) {
            // Column 1 of the current attack row is the bullet count. An empty row only logs.
            if (this.attackTable[this.actionIndex][1] > 0) {
                --this.attackTable[this.actionIndex][1];
                ((CombatUnit)actor).gunPoint.aimAt(actor, this.getAttackKind());
                this.aimPoint();
                GameEngine.register(GameEngine.spawnEffect(1, Entity.anchorPos[0], Entity.anchorPos[1], 3, 6, null));
                if (Entity.anchorPos[0] == this.posX && Entity.anchorPos[1] == this.posY && this.useAltAngle) {
                    GameEngine.log(" /n Human_GunDeadEyehoot return wrong shoot point ");
                }
                // The owner is moved to the muzzle point computed by aimPoint, which becomes the
                // shot origin.
                this.owner.setPosition(Entity.anchorPos[0], Entity.anchorPos[1]);
                final int gunX = ((CombatUnit)actor).gunPoint.posX;
                final int gunY = ((CombatUnit)actor).gunPoint.posY;
                actor.computeBox(Entity.boxBuffer);
                // A muzzle point inside the target's box sets isDefending, which drawUnit treats
                // as a point-blank full-damage hit.
                if (GameEngine.containsPoint(Entity.anchorPos[0], Entity.anchorPos[1], Entity.boxBuffer)) {
                    this.isDefending = true;
                }
                // Actions 3, 5 and 6 fire no single shot here. drawUnit applies their spread blast
                // instead.
                if (this.actionIndex != 3 && this.actionIndex != 6 && this.actionIndex != 5) {
                    this.owner.shootAt(actor, gunX, gunY);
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
                this.effectActor = GameEngine.createSpotlight(this);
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
            int palette = this.baseDamage;
            if (this.useAltAngle) {
                palette = ((GameEngine.forcedPalette > 0) ? GameEngine.forcedPalette : this.baseDamage);
            }
            else if (this.type == 117) {
                if ((this.state == 14 && this.animation.getFrame() % 2 == 0) || this.state == 15) {
                    palette = 1;
                }
            }
            // baseDamage doubles as the palette index. The override lasts for this draw only and
            // is restored right after.
            this.animation.sprite.setVariant(palette);
            this.drawSprite(graphics);
            this.animation.sprite.setVariant(this.baseDamage);
            if (this.params[1] == 2 && this.state == 1036) {
                final HeroPlayer hp = GameEngine.hero;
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
            if (this.casting && this.isActing(100) && GameEngine.isPlaying()) {
                if (this.actionIndex == 3 || this.actionIndex == 6 || this.actionIndex == 5) {
                    final Actor shell = GameEngine.spawnEffect(1, this.owner.posX, this.owner.posY, 7, this.angleStep(this.angle, 45) + 38, null);
                    CombatUnit.pendingShell = shell;
                    shell.target = this;
                    if (this.countAttempts()) {
                        GameEngine.log("---------need reload shotgun");
                    }
                    final Actor[] actors = GameEngine.actors;
                    final int actorCount = GameEngine.actorCount;
                    final int savedAngle = this.angle;
                    // snap the facing to the nearest 45-degree step for the blast
                    this.angle += 22;
                    this.angle -= this.angle % 45;
                    final Actor blast = GameEngine.createAttack(this.owner, 0, 0, this.target2);
                    for (int i = 0; i < actorCount; ++i) {
                        final Actor actor = actors[i];
                        if (this.canAssistTarget(actor)) {
                            if (!(actor instanceof CombatUnit) || this.isPathClear((CombatUnit)actor)) {
                                // Units of type 118 whose facing is roughly opposite the blast
                                // (difference strictly between 135 and 225) take no damage.
                                if (actor.type == 118) {
                                    final int facingDiff = actor.angle - this.angle;
                                    if (Math.abs(facingDiff) > 135 && Math.abs(facingDiff) < 225) {
                                        continue;
                                    }
                                }
                                // Damage tiers: full damage within half of attackRange2 in a
                                // 90-degree cone, or when the last shot came from inside the
                                // target's box. Full damage within attackRange2 - 1 in a 45-degree
                                // cone, and half damage at attackRange2 in that cone. With the
                                // default of 3, the first range is 1 by integer division.
                                if (this.canAttackUnit(actor, this.attackRange2 / 2, 90) || this.isDefending) {
                                    actor.handleEvent(blast, 20, 0, 0, blast.params[2]);
                                }
                                else if (this.canAttackUnit(actor, this.attackRange2 - 1, 45)) {
                                    actor.handleEvent(blast, 20, 0, 0, blast.params[2]);
                                }
                                else if (this.canAttackUnit(actor, this.attackRange2, 45)) {
                                    actor.handleEvent(blast, 20, 0, 0, blast.params[2] / 2);
                                }
                            }
                        }
                    }
                    blast.setAction(7);
                    this.angle = savedAngle;
                }
                // This is cleared whatever the action index, so one cast triggers at most one
                // blast.
                this.casting = false;
            }
            if (this.useAltAngle) {
                final Effect overlay = GameEngine.sprites[1][7];
                if (HeroPlayer.isShooting()) {
                    final int muzzleAnim = this.angleStep(this.angle, 45) + 27;
                    if (GameEngine.phase == 5) {
                        overlay.drawFrame(GameEngine.screenGraphics, muzzleAnim, 0, this.posX >> 8, this.posY >> 8, 0);
                    }
                    else if (GameEngine.hero.state == 1043) {
                        final Effect sprite = GameEngine.hero.animation.sprite;
                        final int[] endOffset = { sprite.getOffsetX(GameEngine.hero.animation.getAnimId(), GameEngine.hero.animation.getFrameCount() - 1), sprite.getOffsetY(GameEngine.hero.animation.getAnimId(), GameEngine.hero.animation.getFrameCount() - 1) };
                        // The muzzle moves linearly toward the last frame's offset. For example,
                        // offset 30 at frame 2 of 4 frames gives 30 * 2 / 3 = 20 pixels. The
                        // animation needs at least two frames. Positions are fixed-point with 8
                        // fractional bits, hence the shifts.
                        final int[] offset = { endOffset[0] * GameEngine.hero.animation.getFrame() / (GameEngine.hero.animation.getFrameCount() - 1), endOffset[1] * GameEngine.hero.animation.getFrame() / (GameEngine.hero.animation.getFrameCount() - 1) };
                        final int[] muzzlePos = { this.posX + (offset[0] << 8), this.posY + (offset[1] << 8) };
                        overlay.drawFrame(GameEngine.screenGraphics, muzzleAnim, GameEngine.frameCounter % overlay.frameCount(muzzleAnim), muzzlePos[0] >> 8, muzzlePos[1] >> 8, 0);
                    }
                    else {
                        overlay.drawFrame(GameEngine.screenGraphics, muzzleAnim, GameEngine.frameCounter % overlay.frameCount(muzzleAnim), this.posX >> 8, this.posY >> 8, 0);
                    }
                }
                if ((this.active && this.cooldown > 0) || this.state == 1061) {
                    // On the last cooldown tick, active is cleared so this overlay stops after
                    // this frame.
                    if (this.cooldown == 1) {
                        this.active = false;
                    }
                    overlay.drawFrame(GameEngine.screenGraphics, 59, GameEngine.frameCounter % overlay.frameCount(59), this.posX >> 8, this.posY >> 8, 0);
                }
            }
            else if (this.state == 1068) {
                final Effect overlay = GameEngine.sprites[1][1];
                overlay.drawFrame(GameEngine.screenGraphics, 201, GameEngine.frameCounter % overlay.frameCount(201), this.posX >> 8, this.posY >> 8, 0);
            }
            if ((this.type == 121 || this.isPlayerState(1)) && (this.state == 1053 || (this.state == 1054 && !this.isLocked))) {
                final Effect overlay = GameEngine.sprites[1][7];
                overlay.drawFrame(GameEngine.screenGraphics, 61, GameEngine.frameCounter % overlay.frameCount(61), this.posX >> 8, this.posY >> 8, 0);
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
                    GameEngine.sprites[1][1].drawFrame(GameEngine.screenGraphics, GameEngine.hero.keyPieceCount + 207, 0, this.posX >> 8, (this.posY >> 8) - 100, 0);
                }
                if (this.state != 7 && this.params[14] == 8) {
                    final Entity entry = GameEngine.findById(this.params[13]);
                    if (entry != null) {
                        int icon = -1;
                        // Entry param 1 or 2 picks icon 210 or 211. Any other value draws nothing.
                        switch (entry.params[4]) {
                            case 1: {
                                icon = 210;
                                break;
                            }
                            case 2: {
                                icon = 211;
                                break;
                            }
                        }
                        if (icon != -1) {
                            GameEngine.sprites[1][1].drawFrame(GameEngine.screenGraphics, icon, 0, this.posX >> 8, (this.posY >> 8) - 100, 0);
                        }
                    }
                }
                if (this.dizzyTimer > 0) {
                    // The timer counts down only while this overlay is painted.
                    this.dizzyTimer -= GameEngine.frameTime;
                    final Effect animation = GameEngine.sprites[1][1];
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
                    if (!GameEngine.isPlaying()) {
                        break;
                    }
                    // boss health bar with a tick for each stage threshold
                    int barX = this.animation.screenX - 62;
                    // The bar moves up 74 while isArmed, and down 150 for subtype 0 while
                    // glatingGunActive.
                    final int armedShift = CombatUnit.isArmed ? -74 : 0;
                    int barY = this.animation.screenY - 120 - 3 + armedShift;
                    // The bar is 124 pixels wide. Health 600 of 1000 fills 74.
                    final int fillWidth = this.health * 124 / this.maxHealth;
                    if (CombatUnit.glatingGunActive && this.isPlayerState(0)) {
                        barY += 150;
                    }
                    GameEngine.fillRect(graphics, -31612, barX, barY, 124, 6);
                    GameEngine.fillRect(graphics, 48116, barX, barY, fillWidth, 6);
                    for (int j = 0; j < this.healthThresholds.length; ++j) {
                        // Each tick shares the bar's left edge, so its right edge marks the
                        // threshold. 85 percent ends 106 pixels in.
                        GameEngine.drawRect(graphics, 0, barX - 1, barY - 1, this.healthThresholds[j] * 125 / 100, 7);
                    }
                    GameEngine.drawRect(graphics, 0, barX - 1, barY - 1, 125, 7);
                    if (CombatUnit.attacking) {
                        if (!CombatUnit.barsInitialized) {
                            // barXs and barYs must hold at least 30 entries. Their random starting
                            // heights are set once.
                            for (int k = 0; k < 30; ++k) {
                                CombatUnit.barXs[k] = k;
                                CombatUnit.barYs[k] = GameEngine.randomRange(0, 60);
                            }
                            CombatUnit.barsInitialized = true;
                        }
                        barX = this.animation.screenX - 15;
                        barY = this.animation.screenY - 50;
                        for (int l = 0; l < 30; ++l) {
                            // Only even columns are drawn. Each line falls 5 pixels per frame and
                            // wraps to the top past 60.
                            if (l % 2 != 1) {
                                graphics.setColor(1596576);
                                CombatUnit.barYs[l] += 5;
                                if (CombatUnit.barYs[l] > 60) {
                                    CombatUnit.barYs[l] = 0;
                                }
                                graphics.drawLine(CombatUnit.barXs[l] + barX, CombatUnit.barYs[l] + barY, CombatUnit.barXs[l] + barX, CombatUnit.barYs[l] + barY + 15);
                            }
                        }
                    }
                }
                if (this.cooling) {
                    final Effect animation = GameEngine.sprites[1][5];
                    // In game mode 5 the overlay is frozen on frame 0.
                    if (GameEngine.phase == 5) {
                        animation.drawFrame(graphics, 0, 0, this.posX >> 8, this.posY >> 8, 0);
                        break;
                    }
                    animation.drawFrame(graphics, 0, GameEngine.frameCounter % animation.frameCount(0), this.posX >> 8, this.posY >> 8, 0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the popup for label, and does nothing when label is null. An active prompt's input is
     * handled first, and a resolved prompt returns before anything is drawn.
     */
    final void drawPanel(Graphics g){
        if(label != null) {
            // resolve the pending quick-time prompt before drawing it
            if (battleParamB > 0 && battleParamA > 0) {
                switch(battleParamA){
                    case 162:
                        if (GameEngine.isKeyPressed(6)) {
                            GameEngine.hero.updateSkills(-1);
                            GameEngine.scheduleEvent(4, false, 20);
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;

                            // When skillIndex is 1, updateSkills(-1) runs a second time.
                            if (GameEngine.skillIndex != -1 && GameEngine.skillIndex == 1)
                                GameEngine.hero.updateSkills(-1);
                            return;
                        }
                        break;
                    case 163: {
                        boolean pressed = false;
                        if (GameEngine.phase == 22) {
                            // In phase 22 the key must fall within a press window of 700 when the
                            // player is alerted, or 400 otherwise. In any other phase a plain
                            // press of either key closes the prompt.
                            int pressWindow = GameEngine.hero.alerted ? 700 : 400;
                            if (GameEngine.isKeyPressedWithin(8, pressWindow) || GameEngine.isKeyPressedWithin(1, pressWindow)) {
                                this.altAngle = this.faceWall();
                                pressed = true;
                                HeroPlayer.inCombatZone = true;
                                // The cast throws ClassCastException unless this unit is also a
                                // HeroPlayer. The zone flag is set true first and then
                                // kept only if targets are found.
                                if (this.useAltAngle && GameEngine.hero.actionIndex != 3 && ((HeroPlayer) this).findTargets(true)) {
                                    GameEngine.log("robin: --- tutol HURDLE_AND_SHOOT");
                                    GameEngine.register(this);
                                    HeroPlayer.inCombatZone = true;
                                } else {
                                    HeroPlayer.inCombatZone = false;
                                }
                                this.startRush(this.getWorldX(30720, true), this.getWorldY(30720, true), 1024);
                            }
                        } else {
                            pressed = GameEngine.isKeyPressed(8) || GameEngine.isKeyPressed(1);
                        }
                        if (pressed) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            return;
                        }
                        break;
                    }
                    case 164: {
                        boolean pressed = false;
                        if (GameEngine.phase == 22) {
                            int pressWindow = GameEngine.hero.alerted ? 700 : 400;
                            if (GameEngine.isKeyPressedWithin(10, pressWindow) || GameEngine.isKeyPressedWithin(3, pressWindow)) {
                                this.altAngle = this.faceWall();
                                pressed = true;
                                HeroPlayer.inCombatZone = true;
                                if (this.useAltAngle && GameEngine.hero.actionIndex != 3 && ((HeroPlayer) this).findTargets(true)) {
                                    GameEngine.log("robin: --- tutol HURDLE_AND_SHOOT");
                                    GameEngine.register(this);
                                    HeroPlayer.inCombatZone = true;
                                } else {
                                    HeroPlayer.inCombatZone = false;
                                }
                                this.startRush(this.getWorldX(30720, true), this.getWorldY(30720, true), 1024);
                            }
                        } else {
                            pressed = GameEngine.isKeyPressed(10) || GameEngine.isKeyPressed(3);
                        }
                        if (pressed) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            return;
                        }
                        break;
                    }
                    case 171:
                        if (GameEngine.isKeyPressed(16)) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            GameEngine.hero.updateSkills(-1);
                            return;
                        }
                        break;
                    case 172:
                        if (GameEngine.isKeyPressed(17)) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            if (GameEngine.pendingEvent == 18) {
                                GameEngine.finishBattle();
                            }
                            GameEngine.hero.updateSkills(-1);
                            return;
                        }
                        break;
                    case 173:
                        if (!GameEngine.isKeyPressed(11) && !GameEngine.isKeyPressed(5)) {
                            break;
                        }
                        if (GameEngine.hero.state == 1024) {
                            if (HeroPlayer.attackedCount == HeroPlayer.targetCount) {
                                registerGroup(-1, 10);
                                GameEngine.phase = 0;
                                GameEngine.hero.moveTimer = 5120;
                            }
                            // While the player's state is 1024, the prompt closes only once
                            // attackedCount equals targetCount. The method returns either way, so
                            // nothing is drawn this frame.
                            return;
                        }
                        registerGroup(-1, 10);
                        GameEngine.phase = 0;
                        return;
                    case 174:
                        if (GameEngine.isKeyPressed(4)) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            return;
                        }
                        break;
                    case 188:
                        // Rail prompts 188 to 195 record currentQte every frame, even without
                        // input. Each action needs state 1045, battleFlag and a gauge above 0.
                        // These cases break rather than return, so the panel is still drawn.
                        HeroPlayer.currentQte = 188;
                        // The key is tested as held, not pressed, so this runs on every frame the
                        // key stays down.
                        if (GameEngine.isKeyHeld(6) && GameEngine.hero.state == 1045 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_0]-------Brake");
                            setAnimationFrame(257, -1);
                            // brakeEffect is static and shared. A new one is made only when none
                            // exists or the old one has reached state -2.
                            if (brakeEffect == null || (brakeEffect != null && brakeEffect.state == -2)) {
                                brakeEffect = GameEngine.spawnEffect(1, GameEngine.hero.posX, GameEngine.hero.posY, 7, 46, null);
                                brakeEffect.attachTo(this, 3);
                            }
                        }
                        break;
                    case 189:
                        HeroPlayer.currentQte = 189;
                        if (GameEngine.isKeyPressed(8) && GameEngine.hero.state == 1045 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_4]-------jump");
                            setAnimationFrame(254, -1);
                        }
                        break;
                    case 190:
                        HeroPlayer.currentQte = 190;
                        if (GameEngine.isKeyPressed(10) && GameEngine.hero.state == 1045 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_4]-------balance 4");
                            setAnimationFrame(255, -1);
                        }
                        break;
                    case 191:
                        HeroPlayer.currentQte = 191;
                        if (GameEngine.isKeyPressed(11) && GameEngine.hero.state == 1045 && HeroPlayer.nearestAlly == null && HeroPlayer.nearestEnemy != null && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_LEVER ");
                            setAnimationFrame(252, -1);
                            GameEngine.hero.target2 = HeroPlayer.nearestEnemy;
                            // Any existing partner is set to action -2 before it is replaced, so
                            // the player never keeps two.
                            if (GameEngine.hero.partner != null) {
                                GameEngine.hero.partner.setAction(-2);
                                GameEngine.hero.partner = null;
                            }
                            GameEngine.hero.partner = Actor.createFor(target2, GameEngine.hero.getAttackKind());
                            fireWeapon();
                        }
                        break;
                    case 192:
                        HeroPlayer.currentQte = 192;
                        if (GameEngine.isKeyPressed(11) && GameEngine.hero.state == 1045 && HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health > 0 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_OBSTACLES ");
                            setAnimationFrame(252, -1);
                            GameEngine.hero.target2 = HeroPlayer.nearestEnemy;
                            if (GameEngine.hero.partner != null) {
                                GameEngine.hero.partner.setAction(-2);
                                GameEngine.hero.partner = null;
                            }
                            GameEngine.hero.partner = Actor.createFor(target2, GameEngine.hero.getAttackKind());
                            fireWeapon();
                        }
                        break;
                    case 193:
                        HeroPlayer.currentQte = 193;
                        if (GameEngine.isKeyPressed(12) && GameEngine.hero.state == 1045 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_6]-------Balance 6");
                            setAnimationFrame(256, -1);
                        }
                        break;
                    case 194:
                        HeroPlayer.currentQte = 194;
                        if (GameEngine.isKeyPressed(14) && GameEngine.hero.state == 1045 && battleFlag && HeroPlayer.railProgress > 0) {
                            GameEngine.log("#--[UI_ANIM_RAIL_QTE_8]-------HIDE");
                            setAnimationFrame(253, -1);
                        }
                        break;
                    case 195:
                        HeroPlayer.currentQte = 195;
                        if (GameEngine.isKeyPressed(11) && GameEngine.hero.state == 1045 && HeroPlayer.nearestAlly == null && HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health > 0 && battleFlag && HeroPlayer.railProgress > 0) {
                            try {
                                GameEngine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_ENEMY ");
                                setAnimationFrame(252, -1);
                                GameEngine.hero.target2 = HeroPlayer.nearestEnemy;
                                // The target's health is forced to 1 before firing. Any exception
                                // in this block is caught, and the case then ends normally.
                                target2.health = 1;
                                if (GameEngine.hero.partner != null) {
                                    GameEngine.hero.partner.setAction(-2);
                                    GameEngine.hero.partner = null;
                                }
                                GameEngine.hero.partner = Actor.createFor(target2, GameEngine.hero.getAttackKind());
                                if (partner != null) {
                                    fireWeapon();
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            lineWidths = GameEngine.wrapText(GameEngine.fonts[0], label, LayoutConstants.POPUP_Y);
            GameEngine.fonts[0].setLabel(label);
            int holdDuration = Effect.getLabelPad() + 6;
            int panelH = GameEngine.fonts[0].getWidth() + GameEngine.fonts[0].getHeight();
            int ROWS;
            int COLS;
            // ROWS counts 7-unit tiles along x and COLS counts 6-unit tiles along y. The +2 adds
            // the two border tiles. For example, lineWidths[0]=2 and panelH=20 give ceil(40/6)+2 =
            // 9 columns.
            if (lineWidths[0] > 1) {
                ROWS = (LayoutConstants.POPUP_Y + 7 - 1) / 7;
                COLS = (lineWidths[0] * panelH + 6 - 1) / 6 + 2;
            } else {
                int baseRows = (holdDuration + 7 - 1) / 7;
                // Any width under 8 tiles is raised to 8. For example, holdDuration 20 gives
                // ceil(20/7)=3, and 3*7=21 < 54, so 8 is used. Since 7*7=49 < 54, 8 is always the
                // minimum here.
                if (baseRows * 7 < 54)
                    baseRows = 8;
                ROWS = baseRows;
                COLS = (lineWidths[0] * panelH + 6 - 1) / 6 + 2;
            }
            // The panel is centred horizontally on the origin and sits its full height plus 57
            // above originY.
            int panelX = animation.screenX - ((ROWS * 7) / 2);
            int panelY = (animation.screenY - (COLS * 6)) - 57;
            // popup frame is built from border, corner and fill tiles
            int i = 0;
            while (i < ROWS) {
                int j = 0;
                while (j < COLS) {
                    int tileIndex = 142;
                    if (i == 0 && j == 0)
                        tileIndex = 134;
                    else if (i == ROWS - 1 && j == 0)
                        tileIndex = 135;
                    else if (i == 0 && j == COLS - 1)
                        tileIndex = 137;
                    else if (i == ROWS - 1 && j == COLS - 1)
                        tileIndex = 136;
                    else if (i == 0 && j > 0 && j < COLS - 1)
                        tileIndex = 138;
                    else if (i == ROWS - 1 && j > 0 && j < COLS - 1)
                        tileIndex = 140;
                    else if (j == 0 && i > 0 && i < ROWS - 1)
                        tileIndex = 139;
                    else if (j == COLS - 1 && i > 0 && i < ROWS - 1)
                        tileIndex = 141;
                    // The loop always runs, but the frame tiles are drawn only when no prompt is
                    // active.
                    if (battleParamA <= 0)
                        GameEngine.sprites[1][1].drawModule(g, tileIndex, panelX + i * 7, panelY + j * 6, 0);
                    j++;
                }
                i++;
            }

            if (battleParamA <= 0)
                GameEngine.sprites[1][1].drawModule(g, 143, panelX + (ROWS * 7) / 2, panelY + (COLS - 1) * 6, 0);

            // activeBattle is static and created lazily. On the frame it is created it is not
            // positioned, so placement starts on the next frame.
            if (GameEngine.phase == 10) {
                if (activeBattle == null) {
                    activeBattle = new BattleData(GameEngine.sprites[1][1], 0, 0);
                    activeBattle.play(36, -1);
                } else {
                    activeBattle.setPosition(panelX + (ROWS - 3) * 7, panelY + (COLS - 1) * 6);
                    activeBattle.draw();
                    activeBattle.advanceTime(LayoutConstants.ITEM_HEIGHT);
                }
            }
            if (battleParamA > 0) {
                // These prompt IDs return before the label text is drawn.
                if (battleParamA == 173 || battleParamA == 162 || battleParamA == 171 || battleParamA == 172 || battleParamA == 179 || battleParamA == 178)
                    return;
                // The animation frame is chosen only when the object is created. An activeBattle
                // already made in phase 10 keeps frame 36.
                if (activeBattle == null) {
                    activeBattle = new BattleData(GameEngine.sprites[1][1], 0, 0);
                    activeBattle.play(battleParamA, -1);
                } else {
                    int particleX = panelX + (ROWS - 3) * 7;
                    int particleY = panelY + (COLS - 1) * 6;
                    if (HeroPlayer.nearestAlly == null) {
                        activeBattle.setPosition(particleX, particleY);
                        activeBattle.draw();
                        activeBattle.advanceTime(LayoutConstants.ITEM_HEIGHT);
                    }
                    if (battleFlag && GameEngine.hero.state == 1045) {
                        // A negative gauge closes the prompt. A gauge of exactly 0 neither closes
                        // it nor allows any rail action.
                        if (HeroPlayer.railProgress < 0) {
                            registerGroup(-1, 10);
                            GameEngine.phase = 0;
                            return;
                        }
                        if (HeroPlayer.nearestAlly == null) {
                            int hpBarPad = 6;
                            int hpBarWidth = 30;
                            // The filled width scales the gauge onto 30 units, assuming a 0 to 100
                            // range. For example, gauge 50 gives 15. The bar is centred on
                            // particleX because 15 is half of 30, and it sits 18 above particleY.
                            int hpBarFilled = (HeroPlayer.railProgress * hpBarWidth) / 100;
                            GameEngine.fillRect(g, 0xffdbdb, (particleX - 15), (particleY - 18), hpBarWidth, hpBarPad);
                            GameEngine.fillRect(g, 0xbbf4, (particleX - 15), (particleY - 18), hpBarFilled, hpBarPad);
                        }
                    }
                }
            }
            GameEngine.fonts[0].setFrameIndex(0);
            // The text is centred in the panel, at half its width and half its height.
            GameEngine.fonts[0].drawText(g, label, lineWidths, panelX + (ROWS * 7) / 2, panelY + (COLS * 6) / 2, 0, lineWidths[0], 3, -1);
        }
    }
}

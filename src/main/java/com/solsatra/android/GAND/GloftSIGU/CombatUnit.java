package com.solsatra.android.GAND.GloftSIGU;
import java.util.Vector;

public class CombatUnit extends Actor {
    static AnimPlayer sharedAnimPlayer;
    static Actor focusTarget;
    public static int[] linkedIds;
    static boolean groupActive;
    static int groupCount;
    static Actor sharedEffect;
    public static Vector activeUnits;
    public static Vector pendingUnits;
    public static boolean linkedDone;
    public static int linkCounter;
    static int spawnInterval;
    private static boolean spawnLocked;
    private static int[] spawnSlots;
    private static int[] spawnTimers;
    private static boolean anglesReady;
    private static int[] directionAngles;
    static final int[][] sFormationsSmall;
    static final int[][] sFormationsLarge;
    static final int[][] sFormationsColors;
    static int formationIndex;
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
    private static boolean retreating;
    private static boolean retreatQueued;
    private static int battleParamA;
    private static int battleParamB;
    private static int battleParamC;
    static int lastSlot;
    static int hitCounter;
    static int hitTimer;
    private static int rushTimer;
    private static int gridCellWidth;
    private static int gridRowSpacing;
    private static int gridBeamWidth;
    private static int gridSideOffset;
    private static int gridStartX;
    private static int beamBaseLength;
    private static int beamMaxLength;
    static int comboCount;
    public static boolean actionDone;
    static boolean gatlingGunActive;
    public static int sScore;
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
    int[] patrolPoints;
    private int[] healthThresholds;
    /**
     * Index 5 is the laser grid tick counter. It counts up while the grid is live, and the grid is
     * torn down once it reaches 50.
     */
    int[] behaviorData;
    private int[] laneStartA;
    private int[] laneStartB;
    private int[] laneStartC;
    private int[] childIdsA;
    private int[] childIdsB;
    private int[] childIdsC;
    /**
     * The laser grid fills indices 0-17: 0-5 are the main 2x3 grid, 6-11 the left side column
     * group and 12-17 the right one. The array must hold at least 18 entries.
     */
    private Actor[] childObjects;
    private int charges;
    private Actor warningActor;
    boolean canSpecial = true;
    int baseDamage = 0;
    int actionIndex = -1;
    Actor owner = null;
    Actor target = null;
    Actor targetMarker = null;
    Actor secondaryTarget = null;
    short attackRange = 12;
    short attackSpread = 3;
    short[][] attackTable = null;
    private Actor effectActor = null;
    private ActorGroup actorGroup = null;
    private boolean casting = false;
    CombatUnit leaderUnit = null;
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
    private boolean alerted = false;
    private boolean hasDropped = false;
    boolean engaged = false;
    private int moveCounter = 0;
    private int cooldownTimer = -1;
    private int attackCooldown = 0;
    private int attackTick = 0;
    int phaseCounter = 0;
    private int moveTick = 0;
    boolean baseExecuted = false;
    boolean hasEvent = false;
    String label = null;
    private int gridCycleCount = 0;
    private int warningTicks = 0;
    Entity shockwave = null;
    Entity impactEffect = null;
    Entity trailEffect = null;
    CombatUnit[] escorts = new CombatUnit[5];
    boolean escortsSpawned = false;
    private int comboTimer = 0;
    private int chargeTicks = 0;
    private int lastSequence = 0;
    private int linkIdA = -2;
    private int linkIdB = -3;
    private int linkIdC = -4;
    private int lastAngle = 0;

    static {
        int[][] neighbourOffsets = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        sharedEffect = null;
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
        // Evaluated once at class load, so GameEngine.screenWidth must already be set by then.
        // This centres two cell widths on screen: with a width of 800, (800 - 480) >> 1 = 160.
        gridStartX = GameEngine.screenWidth - (gridCellWidth << 1) >> 1;
        beamBaseLength = 85;
        beamMaxLength = 170;
        comboCount = 0;
        actionDone = false;
        gatlingGunActive = false;
        sScore = 0;
    }

    /**
     * True only after this unit has been moved to a walkable spot with a clear shot. Range and
     * distance are in steps of 40 pixels, and positions carry 8 fractional bits, hence the >> 8
     * and << 8.
     */
    private boolean canEngageTarget(int range, int distance) {
        boolean canEngage;
        if (Entity.distanceBetween(this, GameEngine.hero) >> 8 < range * 40 && (attrs[5] != -1 || isStaticElectric())
                && type != 119 && ((CombatUnit) GameEngine.hero).isPathClear(this)) {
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
        if (isWalkable(x, y, 0, null, false) && isClearShot(x, y)) {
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
            GameEngine.spawnActorAt(owner, goalX >> 8, goalY >> 8, source).setFacing(angle);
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

    /**
     * The unit is placed on a ring of spawnDistance * 40 pixels around the hero (3 gives 120 px).
     * It keeps retrying random angles until an attempt lands inside bounds, and an attempt only
     * counts while role is 0.
     */
    private void scatterAroundBase(int spawnDistance) {
        GameEngine.playCue(12);
        int placed = 0;
        do {
            GameEngine.randomRange(0, 360);
            int angle;
            // Spawn towards the half of the screen the unit is not in
            if ((posY - GameEngine.cameraY >> 8) * 100 / Viewport.height > 50) {
                angle = GameEngine.randomRange(180, 360);
            } else {
                angle = GameEngine.randomRange(0, 180);
            }
            int offsetX = GameEngine.cosScaled(0, angle, spawnDistance * 40);
            int offsetY = GameEngine.sinScaled(0, angle, spawnDistance * 40);
            setPosition((offsetX << 8) + GameEngine.hero.posX, (offsetY << 8) + GameEngine.hero.posY);
            if (role == 0 && GameEngine.isInsideBounds(bounds)) {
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
            faceEntity((Entity) GameEngine.hero);
            setCommand(1065);
            if (gridAnimEnabled) {
                setAnim(getDirectionIndex(90, 45) + 33, -1);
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
            GameEngine.playCue(32);
            // A warning strike on the hero is spawned on every third build. The build after one
            // removes that strike again.
            if (gridCycleCount >= 2) {
                gridCycleCount = 0;
                if (gridAnimEnabled) {
                    setAnim(getDirectionIndex(facing, 45) + 16, -1);
                }
                short[] spawnParams = new short[9];
                spawnParams[1] = 2;
                spawnParams[2] = 3;
                spawnParams[3] = 26;
                warningActor = (Actor) GameEngine.createObject(125, GameEngine.hero.posX >> 8, GameEngine.hero.posY >> 8, spawnParams);
            } else {
                gridCycleCount++;
                if (warningActor != null) {
                    warningActor.setFlag(8192);
                    warningActor.setRemoved(true);
                    warningActor = null;
                    warningTicks = 0;
                }
            }
        }
        if (warningActor != null) {
            warningTicks++;
            int[] box = new int[4];
            warningActor.getHitBox(box, 0);
            // The warning only hurts from animation frame 3 on, which gives the hero a window to
            // step out.
            if (GameEngine.isPointInRect(GameEngine.hero.posX, GameEngine.hero.posY, box) && warningActor.animState.getFrame() >= 3) {
                GameEngine.hero.knockback = 5;
                GameEngine.hero.applyHit(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 25);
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
                    int endX = childObjects[beamPatterns[pattern][i]].posX + GameEngine.cosScaled(0, angle % 360, beamLength);
                    int endY = childObjects[beamPatterns[pattern][i]].posY + GameEngine.sinScaled(0, angle % 360, beamLength);
                    GameEngine.spawnEffect(4, childObjects[beamPatterns[pattern][i]].posX, childObjects[beamPatterns[pattern][i]].posY,
                            endX >> 8, endY >> 8, 1, this);
                    GameEngine.cosScaled(0, oppositeAngle % 360, beamLength);
                    GameEngine.sinScaled(0, oppositeAngle % 360, beamLength);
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
                            int endX = childObjects[node + 6].posX + GameEngine.cosScaled(0, angle, beamLength);
                            int endY = childObjects[node + 6].posY + GameEngine.sinScaled(0, angle, beamLength);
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
                            int endX = childObjects[node + 6].posX + GameEngine.cosScaled(0, angleRight, beamLength);
                            int endY = childObjects[node + 6].posY + GameEngine.sinScaled(0, angleRight, beamLength);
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
                GameEngine.hero.getHitBox(heroBox, 1);
                if (heroBox[0] == 0 && heroBox[1] == 0 && heroBox[2] == 0 && heroBox[3] == 0) {
                    GameEngine.hero.copyBounds(Entity.tempRect);
                    heroBox[0] = Entity.tempRect[0];
                    heroBox[1] = Entity.tempRect[1];
                    heroBox[2] = Entity.tempRect[2];
                    heroBox[3] = Entity.tempRect[3];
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
                    if (GameEngine.segmentIntersectsRect(childObjects[beamPatterns[pattern][i]].posX, childObjects[beamPatterns[pattern][i]].posY,
                            childObjects[beamPatterns[pattern][i + 1]].posX, childObjects[beamPatterns[pattern][i + 1]].posY,
                            GameEngine.hero.bounds[0], GameEngine.hero.bounds[1] - 17920, GameEngine.hero.bounds[2] - GameEngine.hero.bounds[0],
                            GameEngine.hero.bounds[3] - GameEngine.hero.bounds[1] + 17920) != 0) {
                        hitBeam = 1;
                        break;
                    }
                    i += 2;
                }
                // Standing left or right of the grid, beyond half a side offset, also counts as a
                // hit. Leaving sideways does not escape the grid.
                if (GameEngine.hero.posX - 20 < childObjects[0].posX - (gridSideOffset >> 1 << 8)
                        || GameEngine.hero.posX + 20 > childObjects[2].posX + (gridSideOffset >> 1 << 8) || hitBeam != 0) {
                    GameEngine.hero.applyHit(this, 20, GameEngine.hero.posX, GameEngine.hero.posY - 15360, 10);
                    // An even positive knockback becomes 4, anything else becomes 5.
                    if (GameEngine.hero.knockback > 0 && GameEngine.hero.knockback % 2 != 1) {
                        GameEngine.hero.knockback = 4;
                    } else {
                        GameEngine.hero.knockback = 5;
                    }
                    // Forces health to -100 and applies hit 31 so the hero's death runs once, then
                    // stops this tick.
                    if (GameEngine.hero.health <= 0) {
                        GameEngine.hero.health = -100;
                        GameEngine.hero.applyHit(this, 31, 0, 0, 0);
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
                    childObjects[i].setRemoved(true);
                    behaviorData[5] = 0;
                    childObjects[i] = null;
                }
            }
            if (warningActor != null) {
                warningActor.setFlag(8192);
                warningActor.setRemoved(true);
                warningActor = null;
                warningTicks = 0;
            }
            resetBehavior();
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
            } else if (unit.state != 7 || !unit.isDying() && !unit.hasFlag(8)) {
                gone = false;
            }
        }
        return gone;
    }

    private boolean isSpecialBehavior() {
        return hasBehavior(104);
    }

    private void updateTargetMarker() {
        // A selected unit under target lock, or a held unit, drops its marker unless the marker's
        // attrs[11] is 6.
        if (isSelected && HeroPlayer.targetLocked && targetMarker != null && targetMarker.attrs[11] != 6) {
            targetMarker.setCommand(-2);
            targetMarker = null;
        }
        if (isHeld() && targetMarker != null && targetMarker.attrs[11] != 6) {
            targetMarker.setCommand(-2);
            targetMarker = null;
        }
        // The marker choice is checked in order: locked selection, held, non-4 marker type, then
        // type 4 only when not hidden. A type-4 hidden case creates nothing and returns early.
        if (target != null && targetMarker == null) {
            if (isSelected && HeroPlayer.targetLocked) {
                targetMarker = Actor.createMarker(target, 6);
                targetMarker.animState = new AnimPlayer(GameEngine.spriteSets[1][1], 0, 0);
                targetMarker.animState.setAnim(197, -1);
            } else if (isHeld()) {
                targetMarker = Actor.createMarker(target, 6);
                targetMarker.animState = new AnimPlayer(GameEngine.spriteSets[1][1], 0, 0);
                targetMarker.animState.setAnim(106, -1);
            } else if (getMarkerType() != 4) {
                targetMarker = Actor.createMarker(target, getMarkerType());
            } else if (!isMarkerHidden()) {
                targetMarker = Actor.createMarker(target, getMarkerType());
                targetMarker.animState = new AnimPlayer(GameEngine.spriteSets[1][1], 0, 0);
                targetMarker.animState.setAnim(106, -1);
            }
            if (targetMarker == null) {
                return;
            }
            // Flag 8 goes on the marker when it marks the hero, or when this unit is not type 2
            // and showAllMarkers is off.
            if (target == GameEngine.hero || type != 2 && !HeroPlayer.showAllMarkers) {
                targetMarker.setFlag(8);
            }
        }
        if (target != null && isSelected) {
            // A selected unit lets go of its target once the hero attacks, except while the hero
            // is in state 1024.
            if (HeroPlayer.isAttacking() && GameEngine.hero.state != 1024) {
                releaseTarget();
            }
        }
    }

    private boolean isBlockedWhileMoving() {
        // With no target, reachability defaults to true, but the null target alone already
        // satisfies the check below.
        boolean reachable = target != null ? isWalkable(target.posX, target.posY, 0, null, false) : true;
        int animId = animState.getAnimId();
        // Only role 17 can be blocked, and only while playing animation 16-19 or 76-83.
        return role == 17 && (target == null || !reachable) && (animId >= 16 && animId <= 19 || animId >= 76 && animId <= 83);
    }
}

package com.solsatra.android.GAND.GloftSIGU;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import app.core.midlet.GameMidlet;

import compat.storage.rms.RecordStorage;
import compat.storage.rms.RecordStorageException;
import compat.ui.lcdui.Graphics;
import compat.ui.lcdui.Image;

import com.solsatra.android.wrapper.AndroidContextHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * The game's main class. Its frame loop runs on the main looper: each frame updates the game and
 * paints it into the frame image that the view shows.
 */
public class GameEngine implements Runnable {
    static final String TAG = "GloftSIGU";
    static final int VALUE = 1;
    static final int FRAME_MS = 50;

    static GameEngine instance;
    static Graphics screenGraphics;
    static int frameCounter;
    /** The app properties. */
    static GameMidlet config;

    final GameMidlet activity;
    public final GameView view;
    final Image frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public GameEngine(GameMidlet activity) {
        instance = this;
        config = activity;
        this.activity = activity;
        frame = Image.createImage(GameScreen.WIDTH, GameScreen.HEIGHT);
        screenGraphics = frame.getGraphics();
        view = new GameView(activity, this);
        startGame();
    }

    public void start() {
        running = true;
        Log.i(TAG, "game started");
        handler.post(this);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        update();
        paint(screenGraphics);
        // Keys pressed count for the whole frame, the prompts drawn included.
        for (int i = 0; i < KEYS; i++) {
            keyPressed[i] = false;
        }
        view.invalidate();
        handler.postDelayed(this, FRAME_MS);
    }

    void update() {
        frameCounter++;
        TrackingManager.getInstance().tick();
        updateTouch();
        // From here on the screen this frame began on is the previous one.
        prevScreenId = screenId;
        updateGame();
    }

    void paint(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
        paintGame(g);
        paintButtons(g);
    }

    /** The bytes combined with the key's bytes in turn; doing it again with the same key undoes it. */
    static byte[] formatBr64(byte[] data, String key, boolean encode) {
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    /** The bytes as URL-safe Base64 text. */
    static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // ---------------------------------------------------------------------------------------
    // The game: screens, the world of the current level, the map, the camera, keys and the HUD.
    // Positions are fixed point with 8 fraction bits; one map cell is 40 px.

    static final int SCREEN_WIDTH = GameScreen.WIDTH;
    static final int SCREEN_HEIGHT = GameScreen.HEIGHT;
    static final int SCREEN_CENTER_X = SCREEN_WIDTH / 2;
    static final int SCREEN_CENTER_Y = SCREEN_HEIGHT / 2;
    /** Pixels of one map cell. */
    static final int CELL = 40;
    /**
     * Screens: 18 the level in play, 17 its pause menu, 11 the hero's death, 23 the level's results,
     * 7 the beat a kill under dead eye holds the world still.
     */
    static final int SCREEN_PLAY = 18, SCREEN_PAUSE = 17, SCREEN_GAME_OVER = 11, SCREEN_RESULTS = 23, SCREEN_KILL = 7;
    /** The items of the menus: the pause menu's and the results'. */
    static final String[] PAUSE_ITEMS = { "RESUME", "RESTART", "QUIT" }, RESULTS_ITEMS = { "NEXT" };
    /** Frames the death and results screens show before the next level starts. */
    static final int SCREEN_FRAMES = 40;
    /** Frames a kill's beat lasts before play goes on. */
    static final int KILL_FRAMES = 5;

    static HeroPlayer hero;
    static TouchController touch;
    static int screenId, prevScreenId, subScreenId, subState;
    private static int screenFrames;
    /** The play phase: 0 normal, 5 and 22 the aimed sequences, 8 the hero held, 17 a cutscene. */
    static int phase;
    static int inputMode, inputOwner = -1, tutorialStep, touchMode, autoAimMode = 1, stealthState;
    static int cutsceneId = -1, dialogId = -1, pendingEvent = -1, skillIndex = -1, forcedPalette;
    private static int scheduledEvent = -1, scheduledFrames;
    static boolean isPaused, hasOverlay, twoStateMode, stateChanged, hasExtraSlot, skillUsed, worldFlag, flagSet, playerTurn;
    static int toggleState, currentIndex, indexOffset, actionCount, playerLevel;
    static String upgradeMode = "";
    /** Milliseconds of game time per frame, and frames a finished animation counts as waiting. */
    static int frameTime = FRAME_MS;
    static int idleLimit = 10;
    private static final Random random = new Random();

    // The level: its index, its number (1 up) and the highest number unlocked
    static int currentLevel, levelIndex, unlockedLevel;
    static final int levelCount = ResourceTables.resourcePaths.length;
    static int[][] levelStats = new int[levelCount][4];
    static boolean levelComplete, doorsUnlocked;
    static int enemiesLeft, totalKills, comboCount, comboHits, doorHits, rallyHits, ghostSteps, specialHits, deadEyeHits;
    static int distractionTimer, alarmTimer, hitFlashTimer;

    // The world: every object, the updated actors, the units, the zones and what is near
    static Entity[] objects = new Entity[0];
    static int objectCount;
    static Actor[] actors = new Actor[0];
    static int actorCount;
    static Entity[] actives = new Entity[0];
    static int activeCount;
    static Actor[] enemies = new Actor[0];
    static int enemyCount;
    static Entity[] zones = new Entity[0];
    static int zoneCount;
    static Entity[] nearby = new Entity[0];
    static int nearbyCount;
    static Actor[] visibleActors = new Actor[0];
    static int visibleCount;
    /** Actors drawn over the world in the aimed sequences. */
    private static final Vector focusList = new Vector();
    static CombatUnit currentBoss, ally, shooter, activeUnit, rootUnit, focusUnit, mainTarget;
    static Actor escortActor;
    static Entity focusEntity;
    static Vector escortList = new Vector();
    static int escortCount, pendingOrder = -1;
    static boolean escortHidden;
    static Effect[][] sprites;
    /** The fonts. */
    static Effect[] fonts;

    // The map: its cells, and footprints written over them
    private static byte[][] cells = new byte[0][0];
    private static byte[][] footprints = new byte[0][0];
    static int[] mapBounds = new int[4];
    static int[] worldBounds = mapBounds;
    static int worldMinX, worldMinY;
    static int probeX, probeY;

    // The camera: the world point at the view's top left
    static int cameraX, cameraY, cameraTargetX, cameraTargetY, cameraOffsetX, cameraOffsetY, cameraShake;
    static int cameraDirection = -1;
    static int[] cameraBounds = new int[4];
    static boolean cameraFixed, cameraLocked;
    static int viewWidth = SCREEN_WIDTH, viewHeight = SCREEN_HEIGHT;

    // Keys: game keys 0 to 19, held, pressed this frame, and when they went down
    static final int KEYS = 20;
    private static final boolean[] keyHeld = new boolean[KEYS];
    private static final boolean[] keyPressed = new boolean[KEYS];
    private static final long[] keyDownAt = new long[KEYS];
    private static long placementAt;

    // The HUD: per layout and element, its properties (0 shown, 2 x, 3 y, 4 width, 5 height,
    // 8 frame, 11 on)
    private static final short[][][] hud = new short[30][60][12];
    private static boolean hudShown = true;
    static int loadedCount;

    private static SoundPool soundPool;
    private static final int[] soundIds = new int[64];

    /** Starts the game: the sprites, the sounds and the first level not yet finished. */
    void startGame() {
        touch = TouchController.getInstance(this);
        loadSprites();
        loadSounds();
        ByteStream save = readSave();
        unlockedLevel = save == null ? 1 : save.data[1];
        loadLevel(clamp(save == null ? 0 : save.data[0], 0, availableLevels() - 1));
    }

    /** Levels whose data ships. */
    static int availableLevels() {
        int n = 0;
        while (n < levelCount && GameEngine.class.getResource(ResourceTables.resourcePaths[n]) != null) {
            n++;
        }
        return Math.max(1, n);
    }

    private static void loadSprites() {
        sprites = new Effect[3][];
        for (int set = 0; set < sprites.length; set++) {
            sprites[set] = new Effect[17];
            for (int variant = 0; variant < sprites[set].length; variant++) {
                sprites[set][variant] = Effect.load("/sprites/" + set + "_" + variant + ".png");
                if (sprites[set][variant] == null) {
                    sprites[set][variant] = Effect.load("/sprites/" + set + ".png");
                }
            }
        }
        fonts = new Effect[] { sprites[1][16] };
    }

    private static void loadSounds() {
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        android.content.Context context = config;
        int silent = context.getResources().getIdentifier("sound_silent", "raw", context.getPackageName());
        for (int i = 0; i < soundIds.length; i++) {
            int id = context.getResources().getIdentifier("sound_" + i, "raw", context.getPackageName());
            soundIds[i] = soundPool.load(context, id != 0 ? id : silent, 1);
        }
    }

    /** Plays sound cue id; cues without a sound of their own play the silent placeholder. */
    static void playSound(int id) {
        if (soundPool != null && id >= 0 && id < soundIds.length) {
            soundPool.play(soundIds[id], 1f, 1f, 1, 0, 1f);
        }
    }

    /** Plays cue id once, or in a loop when loop is set. */
    static void playEffect(int id, boolean loop) {
        if (soundPool != null && id >= 0 && id < soundIds.length) {
            soundPool.play(soundIds[id], 1f, 1f, 1, loop ? -1 : 0, 1f);
        }
    }

    static void log(String message) {
        Log.i(TAG, message);
    }

    // ---------------------------------------------------------------------------------------
    // Levels

    /**
     * Loads level index (0-based): the map from resourcePathsAlt, the objects from
     * resourcePaths, then sets them up and starts play.
     */
    static void loadLevel(int index) {
        levelIndex = index;
        currentLevel = index + 1;
        objects = new Entity[0];
        objectCount = actorCount = activeCount = enemyCount = zoneCount = nearbyCount = visibleCount = 0;
        actors = new Actor[0];
        actives = new Entity[0];
        enemies = new Actor[0];
        zones = new Entity[0];
        focusList.removeAllElements();
        escortList.removeAllElements();
        hero = null;
        currentBoss = null;
        mainTarget = null;
        escortActor = null;
        levelComplete = false;
        doorsUnlocked = false;
        cameraLocked = false;
        cameraFixed = false;
        cameraDirection = -1;
        HeroPlayer.cameraFocus = null;
        HeroPlayer.alarmOn = false;
        flagSet = false;
        CombatUnit.rushTimer = CombatUnit.drainAmount = 0;
        cutsceneId = -1;
        exitFocusMode();
        CombatUnit.clearActiveUnits();
        CombatUnit.clearAllPending();
        CombatUnit.linkedIds = null;
        CombatUnit.linkedDone = false;
        // A level's boss starts its fight unarmed, not retreating, with no stage change to come and
        // without its gatling gun.
        CombatUnit.isArmed = CombatUnit.retreating = CombatUnit.glatingGunActive = CombatUnit.actionDone = false;
        HeroPlayer.sniperMode = HeroPlayer.sniperSwapped = HeroPlayer.inTransit = false;
        // The level's hero owns no skill yet, so none of the last hero's runs on.
        HeroPlayer.ghostStepEnd = HeroPlayer.shieldEnd = HeroPlayer.deadEyeEnd = HeroPlayer.invisEnd = 0;
        HeroPlayer.ghostStepActive = HeroPlayer.deadEyeOn = HeroPlayer.megaDynaOn = HeroPlayer.invisibleOn = HeroPlayer.aohOn = HeroPlayer.shieldOn = false;
        // Nor has it idled toward its regeneration, and no rail prompt of the last level is pending.
        HeroPlayer.idleFrames = 0;
        HeroPlayer.railPrompt = -1;
        // No zone of the last level holds the hero.
        HeroPlayer.moveTargetIndex = -1;
        HeroPlayer.nearestAlly = HeroPlayer.nearestEnemy = null;
        HeroPlayer.resetTargets();
        resetKeys();
        try {
            readMap(ResourceTables.resourcePathsAlt[index]);
            readObjects(ResourceTables.resourcePaths[index]);
        } catch (IOException e) {
            log("level " + currentLevel + " cannot be read: " + e);
            return;
        }
        spawnedId = levelIds = maxId();
        Actor.actorsById = new Actor[spawnedId + 1];
        for (int i = 0; i < objectCount; i++) {
            if (objects[i] instanceof Actor) {
                Actor.actorsById[objects[i].objectId] = (Actor) objects[i];
            }
        }
        // The sprites first: an object's box is measured from its sprite.
        for (int i = 0; i < objectCount; i++) {
            objects[i].refreshBounds();
            objects[i].initialize();
        }
        for (int i = 0; i < objectCount; i++) {
            setUp(objects[i]);
        }
        enemiesLeft = enemyCount;
        // The hero is one of the units too, after the enemies: the triggers that look for it among
        // them (the camera lock, 18) find it there, and the rest pass it by.
        enemies = (Actor[]) append(enemies, enemyCount++, hero);
        setUpSockets();
        loadWorld();
        HeroPlayer.savedX = hero.posX;
        HeroPlayer.savedY = hero.posY;
        trackHero(hero);
        cameraX = cameraTargetX;
        cameraY = cameraTargetY;
        resetCamera();
        screenId = SCREEN_PLAY;
        log("level " + currentLevel + " loaded: " + objectCount + " objects, " + (enemyCount - 1) + " enemies");
    }

    /**
     * The key-piece sockets (trigger kind 16) of the level make one set: it takes their pieces
     * (params[6]) in rising order and opens their params[5] once whole; the key icons show it
     * empty. A level without sockets has no set.
     */
    private static void setUpSockets() {
        int[] pieces = new int[0];
        for (int i = 0; i < objectCount; i++) {
            if (objects[i].type == 6 && objects[i].params[3] == 16) {
                pieces = java.util.Arrays.copyOf(pieces, pieces.length + 1);
                pieces[pieces.length - 1] = objects[i].params[6];
                hero.socketTargetId = objects[i].params[5];
            }
        }
        java.util.Arrays.sort(pieces);
        HeroPlayer.keyPieces = pieces.length > 0 ? pieces : null;
        HeroPlayer.unlockTimesCount = pieces.length > 0 ? 0 : -1;
        showKeyIcons(HeroPlayer.unlockTimesCount);
    }

    /** The id the last object spawned in play took; spawned objects number on from the level's. */
    private static int spawnedId;

    /** The highest id of the objects the level itself holds. */
    private static int levelIds;

    /** Whether the level itself holds the object, not play's spawning. */
    private static boolean isLevelObject(Entity e) {
        return e.objectId >= 0 && e.objectId <= levelIds;
    }

    /** Whether a save keeps the object: a level object, not a unit down playing out its death. */
    private static boolean isSaved(Entity e) {
        return isLevelObject(e) && !(e instanceof Actor && ((Actor) e).dead);
    }

    /** The highest object id of the level. */
    private static int maxId() {
        int max = 0;
        for (int i = 0; i < objectCount; i++) {
            max = Math.max(max, objects[i].objectId);
        }
        return max;
    }

    private static BufferedReader open(String path) throws IOException {
        InputStream in = GameEngine.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        return new BufferedReader(new InputStreamReader(in, "UTF-8"));
    }

    /** The map: a line "columns rows", then a line of cell values for each row. */
    private static void readMap(String path) throws IOException {
        try (BufferedReader in = open(path)) {
            String[] size = nextLine(in).trim().split("\\s+");
            int cols = Integer.parseInt(size[0]);
            int rows = Integer.parseInt(size[1]);
            cells = new byte[rows][cols];
            footprints = new byte[rows][cols];
            for (int r = 0; r < rows; r++) {
                String[] row = nextLine(in).trim().split("\\s+");
                for (int c = 0; c < cols; c++) {
                    cells[r][c] = (byte) Integer.parseInt(row[c]);
                }
            }
            mapBounds[0] = 0;
            mapBounds[1] = 0;
            mapBounds[2] = cols * CELL << 8;
            mapBounds[3] = rows * CELL << 8;
        }
    }

    /** The objects: a line each, "type id x y flags : params", x and y in pixels. */
    private static void readObjects(String path) throws IOException {
        try (BufferedReader in = open(path)) {
            for (String line = nextLine(in); line != null; line = nextLine(in)) {
                String[] parts = line.split(":");
                String[] head = parts[0].trim().split("\\s+");
                String[] values = parts.length > 1 && !parts[1].trim().isEmpty() ? parts[1].trim().split("\\s+") : new String[0];
                short[] params = new short[values.length];
                for (int i = 0; i < values.length; i++) {
                    params[i] = Short.parseShort(values[i]);
                }
                Entity e = create(Integer.parseInt(head[0]));
                e.objectId = Integer.parseInt(head[1]);
                e.params = params;
                e.posX = Integer.parseInt(head[2]) << 8;
                e.posY = Integer.parseInt(head[3]) << 8;
                e.flags = Integer.parseInt(head[4]);
                addEntity(e);
            }
        }
    }

    /** The next line that is not empty or a # comment, or null at the end. */
    private static String nextLine(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                return line;
            }
        }
        return null;
    }

    /** The object class for a type: the hero, units, triggers, groups, script data and actors. */
    static Entity create(int type) {
        Entity e;
        switch (type) {
            case 2:
                e = new HeroPlayer();
                break;
            case 9:
            case 34:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                e = new CombatUnit();
                break;
            case 4:
            case 14:
            case 199:
                e = new ActorGroup();
                break;
            case 6:
            case 200:
                e = new Entity();
                break;
            default:
                e = new Actor();
                break;
        }
        e.type = type;
        return e;
    }

    /** The lists, the weapons and the state an object starts the level with. */
    private static void setUp(Entity e) {
        switch (e.type) {
            case 4:
            case 199:
                zones = (Entity[]) append(zones, zoneCount++, e);
                break;
        }
        if (e instanceof CombatUnit) {
            CombatUnit unit = (CombatUnit) e;
            unit.setupUnit();
            unit.role = unit.params[12];
            if (unit instanceof HeroPlayer) {
                hero = (HeroPlayer) unit;
                focusUnit = hero;
                hero.useAltAngle = true;
                hero.stateTable = ResourceTables.entryTableA;
                hero.changeWeapon(2);
                hero.attackTable[2][0] = hero.params.length > 11 ? hero.params[11] : 60;
                hero.spendCharge();
            } else {
                enemies = (Actor[]) append(enemies, enemyCount++, unit);
                unit.chooseNextSkill();
                if (unit.type == 34) {
                    currentBoss = unit;
                    mainTarget = unit;
                    unit.initHealthThresholds();
                }
            }
            unit.setAction(0);
        } else if (e instanceof Actor && ((Actor) e).stateTable == null && e.type != 1) {
            ((Actor) e).stateTable = ResourceTables.entryTableH;
            // An obstacle (13) takes its health from params[10], as a unit does; the rest have none.
            ((Actor) e).health = e.type == 13 && e.params.length > 10 ? e.params[10] : -1;
            ((Actor) e).setAction(0);
        }
        if (!e.hasFlag(8192) && e.type != 200) {
            e.activate();
        }
    }

    static Object[] append(Object[] list, int count, Object e) {
        if (count >= list.length) {
            Object[] grown = (Object[]) java.lang.reflect.Array.newInstance(list.getClass().getComponentType(), count * 2 + 8);
            System.arraycopy(list, 0, grown, 0, count);
            list = grown;
        }
        list[count] = e;
        return list;
    }

    /** Adds an object to the world. */
    static void addEntity(Entity e) {
        if (indexOf(objects, objectCount, e) < 0) {
            objects = (Entity[]) append(objects, objectCount++, e);
        }
    }

    /** An activated object joins the updated list. */
    static void addActive(Entity e) {
        addEntity(e);
        if (indexOf(actives, activeCount, e) < 0) {
            actives = (Entity[]) append(actives, activeCount++, e);
        }
    }

    /** An activated actor that acts joins the actors. */
    static void addUpdated(Entity e) {
        if (e instanceof Actor && indexOf(actors, actorCount, e) < 0) {
            actors = (Actor[]) append(actors, actorCount++, e);
        }
    }

    /** Takes an object out of the world and every list. */
    static void removeEntity(Entity e) {
        objectCount = removeActor(objects, objectCount, e);
        actorCount = removeActor(actors, actorCount, e);
        activeCount = removeActor(actives, activeCount, e);
        enemyCount = removeActor(enemies, enemyCount, e);
        focusList.removeElement(e);
    }

    /** Takes an object out of one list: 0 the enemies (a unit down plays out its death in the world). */
    static void removeEntity(Entity e, int list) {
        if (list == 0) {
            enemyCount = removeActor(enemies, enemyCount, e);
        }
    }

    /** Removes the object with that id. */
    static void removeObject(int id) {
        Entity e = findById(id);
        if (e != null) {
            e.deactivate(true);
            removeEntity(e);
        }
    }

    /** Removes the effects that play animation anim. */
    static void removeEffect(int anim) {
        for (int i = actorCount - 1; i >= 0; i--) {
            Actor a = actors[i];
            if (a.type == 12 && a.animation != null && a.animation.getAnimId() == anim) {
                removeEntity(a);
            }
        }
    }

    /** Removes every effect. */
    static void clearEffects() {
        for (int i = actorCount - 1; i >= 0; i--) {
            if (actors[i].type == 12) {
                removeEntity(actors[i]);
            }
        }
    }

    static Entity findById(int id) {
        return id <= 0 ? null : findInArray(objects, objectCount, id);
    }

    static Entity findInArray(Entity[] list, int count, int id) {
        for (int i = 0; i < count; i++) {
            if (list[i] != null && list[i].objectId == id) {
                return list[i];
            }
        }
        return null;
    }

    static int indexOf(Entity[] list, int count, Entity e) {
        for (int i = 0; i < count; i++) {
            if (list[i] == e) {
                return i;
            }
        }
        return -1;
    }

    /** Removes entry index; returns the new count. */
    static int removeAtIndex(Entity[] list, int count, int index) {
        if (index < 0 || index >= count) {
            return count;
        }
        System.arraycopy(list, index + 1, list, index, count - index - 1);
        list[count - 1] = null;
        return count - 1;
    }

    static int removeActor(Entity[] list, int count, Entity e) {
        return list == null ? count : removeAtIndex(list, count, indexOf(list, count, e));
    }

    static int clearArray(Entity[] list, int count) {
        for (int i = 0; list != null && i < count; i++) {
            list[i] = null;
        }
        return 0;
    }

    /**
     * Opens object id: a closed or disabled object is enabled and activated; false only enables
     * it.
     */
    static void activateObject(int id, boolean activate) {
        Entity e = findById(id);
        if (e == null) {
            return;
        }
        log("object " + id + " (type " + e.type + ") opened");
        e.clearFlag(8192);
        e.setEnabled(true);
        if (activate) {
            e.activate();
            if (e instanceof SpriteActor && e.type == 1 && ((SpriteActor) e).animation != null) {
                ((SpriteActor) e).setAnimationFrame(e.params[3] + 1, 1);
            }
        }
    }

    /**
     * The hero takes the pickups it touches: a rack (type 8: rounds, a weapon or a key piece)
     * gives it event 1008 and a chest (type 124: a skill) event 1012, then the pickup collapses
     * (16384) and leaves play.
     */
    private static void takePickups() {
        for (int i = 0; i < activeCount; i++) {
            Entity e = actives[i];
            if ((e.type == 8 || e.type == 124) && e.isInteractable() && intersects(e.bounds, hero.bounds)) {
                log("pickup " + e.type + "#" + e.objectId + " taken");
                hero.handleEvent(e, e.type == 8 ? 1008 : 1012, 0, 0, 0);
                e.setFlag(16384);
                e.deactivate(true);
            }
        }
    }

    /**
     * A sniper post (type 126) the hero touches puts it in sniper mode: the hero shoots from the
     * nest the post names (params[4], params[5] in pixels) with the rifle (weapon 4) and
     * params[6] rounds, until the units it wakes are down. The post serves once.
     */
    private static void takePosts() {
        for (int i = 0; i < activeCount; i++) {
            Entity e = actives[i];
            if (e.type == 126 && !HeroPlayer.sniperMode && intersects(e.bounds, hero.bounds)) {
                log("sniper post " + e.objectId + " taken");
                HeroPlayer.savedHeroX = e.params[4] << 8;
                HeroPlayer.savedHeroY = e.params[5] << 8;
                HeroPlayer.lastSelectedWeapon = hero.actionIndex;
                hero.setShotPlan(4, e.params[6]);
                hero.changeWeapon(4);
                HeroPlayer.sniperMode = true;
                e.setFlag(8192);
                e.deactivate(true);
            }
        }
    }

    /**
     * A mounted cannon (type 127): the hero standing at it is mounted, and the action key fires it
     * (state 1056) once the hero has a target. Against the boss's gatling gun the hero fires the
     * cannon unmounted, at the main target.
     */
    private static void useCannons() {
        HeroPlayer.mountedFlag = false;
        for (int i = 0; i < activeCount; i++) {
            if (actives[i].type == 127 && intersects(actives[i].bounds, hero.bounds)) {
                HeroPlayer.mountedFlag = true;
            }
        }
        boolean duel = currentBoss != null && currentBoss.isBossBattleActive() && mainTarget != null;
        if ((HeroPlayer.mountedFlag && hero.target2 != null || duel) && hero.state != 1056 && isKeyPressed(11)) {
            log("cannon fired");
            hero.setAction(1056);
        }
    }

    /** Sets or clears a flag of an actor, with the side effects setFlagBit has. */
    static void setActorFlag(Actor a, int flag, int on) {
        if (a != null) {
            a.setFlagBit(flag, on == 1);
        }
    }

    static void applyFlag(Actor a, int flag, boolean on) {
        setActorFlag(a, flag, on ? 1 : 0);
    }

    /** Hurts a unit directly, as a damage zone does. */
    static void applyDamage(CombatUnit unit, int damage) {
        unit.health = (short) Math.max(0, unit.health - damage);
        if (unit.health <= 0 && unit.state != 7) {
            unit.handleEvent(null, 31, 0, 0, 0);
            unit.setAction(7);
        }
    }

    /** A shot from the shooter's weapon at the target. */
    static void fireAt(Actor shooter, int x, int y, Actor target) {
        if (target != null) {
            target.handleEvent(shooter, 20, target.posX, target.posY, shooter.params.length > 2 ? shooter.params[2] : 10);
        }
    }

    /** Every level object whose position lies in the box. */
    static Vector findInBox(int[] box) {
        Vector found = new Vector();
        for (int i = 0; i < objectCount; i++) {
            if (objects[i].type != 200 && containsPoint(objects[i].posX, objects[i].posY, box)) {
                found.addElement(objects[i]);
            }
        }
        return found;
    }

    /** The live actors of type near the actor, within the view. */
    static Vector findNearby(int type, Actor around) {
        Vector found = new Vector();
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            if (a.type == type && a != around && Entity.distanceBetween(a, around) <= (viewWidth << 8)) {
                found.addElement(a);
            }
        }
        return found;
    }

    /** The live, visible units of the given types, nearest to the origin first. */
    static Vector findActors(int[] types, Actor origin) {
        Vector found = new Vector();
        for (int i = 0; i < actorCount; i++) {
            Actor a = actors[i];
            for (int t = 0; t < types.length; t++) {
                if (a.type == types[t] && a != origin && a.health > 0 && !a.hasFlag(8) && isBoxVisible(a.bounds)) {
                    int at = found.size();
                    while (at > 0 && Entity.distanceBetween(origin, (Actor) found.elementAt(at - 1)) > Entity.distanceBetween(origin, a)) {
                        at--;
                    }
                    found.insertElementAt(a, at);
                }
            }
        }
        return found;
    }

    /** The units a group object names (its params are object ids). */
    static Vector getGroup(int id) {
        Vector found = new Vector();
        Entity group = findById(id);
        for (int i = 0; group != null && i < group.params.length; i++) {
            Entity e = findById(group.params[i]);
            if (e != null) {
                found.addElement(e);
            }
        }
        return found;
    }

    static boolean isRegistered(Actor a) {
        return focusList.contains(a);
    }

    /** Shows an actor over the world during an aimed sequence. */
    static void register(Actor a) {
        if (a != null && !focusList.contains(a)) {
            focusList.addElement(a);
        }
    }

    static void clearFocus() {
        focusList.removeAllElements();
    }

    // ---------------------------------------------------------------------------------------
    // Spawning

    /** A new actor of type at x, y (fixed point) drawn from sprites[set][variant]. */
    private static Actor spawn(int type, int x, int y, int set, int variant, int anim, short[] params) {
        Actor a = (Actor) create(type);
        a.objectId = ++spawnedId;
        a.params = params != null ? params : new short[12];
        a.params[1] = (short) set;
        a.params[2] = (short) variant;
        a.params[3] = (short) anim;
        a.posX = x;
        a.posY = y;
        a.refreshBounds();
        a.setFlag(16);
        a.setAction(0);
        addEntity(a);
        a.activate();
        addUpdated(a);
        return a;
    }

    /** An effect playing anim once from sprites[set][variant] at x, y; its hits count as the owner's. */
    static Actor spawnEffect(int set, int x, int y, int variant, int anim, Actor owner) {
        Actor a = spawn(12, x, y, set, variant, Math.max(0, anim), null);
        if (a.animation != null) {
            a.setAnimationFrame(anim, 1);
        }
        a.target = owner;
        return a;
    }

    /**
     * A boss part: kind 0 a node drawn from sprites[a][b] with animation c, kind 4 a beam from
     * x, y to a, b (pixels) shown for a moment.
     */
    static Actor spawnEffect(int kind, int x, int y, int a, int b, int c, Actor owner) {
        if (kind == 4) {
            Actor beam = spawn(13, x, y, 1, 7, -1, null);
            beam.type = 198;
            beam.goalX = a << 8;
            beam.goalY = b << 8;
            beam.stateTable = ResourceTables.entryTableK;
            beam.target = owner;
            beam.setAction(2002);
            return beam;
        }
        Actor node = spawn(13, x, y, a, b, c, null);
        node.stateTable = ResourceTables.entryTableH;
        node.health = -1;
        node.target = owner;
        node.setAction(0);
        return node;
    }

    /** An object of type with those params at x, y in pixels. */
    static Entity spawnWithParams(int type, int x, int y, short[] params) {
        Actor a = spawn(type, x << 8, y << 8, params[1], params[2], params[3], params);
        a.stateTable = ResourceTables.entryTableH;
        a.setAction(0);
        return a;
    }

    /**
     * A copy of an actor at its place, facing x, y in pixels, aimed at the target; a weapon's copy
     * is its shot, in flight to x, y, and keeps its holder.
     */
    static Actor spawnCopy(Actor original, int x, int y, Actor target) {
        // A weapon has no sprite of its own: its copies are drawn as its shots.
        boolean shot = original.animation == null;
        Actor a = spawn(original.type, original.posX, original.posY, shot ? 1 : original.params[1], shot ? 7 : original.params[2], shot ? 27 : original.params[3], original.params.clone());
        a.stateTable = shot ? ResourceTables.entryTableK : original.stateTable;
        a.target = target;
        a.interactTarget = original.interactTarget;
        a.holder = (Actor) original.interactTarget;
        a.faceAndSetGoal(x << 8, y << 8);
        if (shot) {
            a.launch();
        } else {
            a.setAction(0);
        }
        return a;
    }

    /** An actor of type at the source's place. */
    static Actor spawnActor(Actor source, int type) {
        return spawn(type, source.posX, source.posY, 1, 1, 0, null);
    }

    /** The level object id brought out at the source's place. */
    static Actor spawnLinked(Actor source, int id) {
        Entity e = findById(id);
        if (!(e instanceof Actor)) {
            return spawnActor(source, 10);
        }
        e.setPosition(source.posX, source.posY);
        activateObject(id, true);
        return (Actor) e;
    }

    /** A free object to carry a shot's values. */
    static Entity newEntity() {
        Entity e = new Entity();
        e.params = new short[12];
        return e;
    }

    /** The attack a weapon delivers at target: the weapon's damage (its params[8]) in params[2]; it counts for the weapon's holder. */
    static Actor createAttack(Actor owner, int x, int y, Actor target) {
        return attackAt(owner, owner.posX, owner.posY, target);
    }

    /** The hit a sniper shot gives the unit, with its effect at x, y in pixels. */
    static Actor createHitEffect(Actor owner, int x, int y, CombatUnit target) {
        return attackAt(owner, x << 8, y << 8, target);
    }

    /** The weapon's hit at target, its effect at x, y (fixed point), counting for the weapon's holder. */
    private static Actor attackAt(Actor weapon, int x, int y, Actor target) {
        Actor holder = weapon.holder != null ? weapon.holder : (Actor) weapon.interactTarget;
        Actor a = spawnEffect(1, x, y, 3, 6, holder != null ? holder : weapon);
        a.params[2] = weapon.params[8];
        a.interactTarget = target;
        return a;
    }

    /** A light over the actor, as its cover. */
    static Actor createSpotlight(Actor a) {
        Actor light = spawnEffect(1, a.posX, a.posY, 5, 0, a);
        light.animation.setRepeat(-1);
        return light;
    }

    /**
     * Weapon slots: owner type, damage, range in cells, magazine, range of a thrown weapon and
     * the aim a gun takes before its shot (ms). Slot 0 is the fists, 2 the handgun, 3, 5 and 6
     * shotguns, 4 the rifle, 1 the static gun, 7 a summon, 9 the mega dyna, 10 the grenade, 11
     * and 12 the boss guns. The fists are loaded one blow at a time.
     */
    static final short[][] WEAPONS = {
        {100, 20, 2, 1, 0, 0}, {100, 15, 8, 8, 0, 800}, {100, 25, 8, 12, 0, 700}, {100, 40, 4, 6, 0, 1000},
        {100, 60, 12, 4, 0, 1500}, {100, 30, 5, 6, 0, 1000}, {100, 30, 5, 6, 0, 1000}, {104, 10, 3, 0, 0, 0},
        {100, 25, 8, 12, 0, 700}, {198, 100, 8, 1, 8, 0}, {111, 50, 6, 1, 6, 0}, {100, 20, 10, 30, 0, 500},
        {100, 35, 10, 20, 0, 600}
    };

    /** The weapon a unit holds in slot n: a 102's reach in params[2], the damage in params[8]. */
    private static Actor createWeapon(CombatUnit holder, int slot) {
        short[] w = WEAPONS[slot];
        short[] params = new short[12];
        params[2] = w[0] == 102 ? w[2] : w[1];
        params[8] = w[1];
        params[3] = w[2];
        params[4] = w[3];
        params[5] = w[2];
        params[6] = w[5];
        params[7] = w[4] > 0 ? w[4] : w[2];
        Actor weapon = (Actor) create(w[0]);
        weapon.params = params;
        weapon.posX = holder.posX;
        weapon.posY = holder.posY;
        weapon.stateTable = w[0] == 104 ? ResourceTables.entryTableJ : ResourceTables.entryTableI;
        weapon.setAction(0);
        weapon.interactTarget = holder;
        return weapon;
    }

    static Actor createAction(CombatUnit holder, int slot) {
        return createWeapon(holder, slot);
    }

    static Actor createSkillAction(CombatUnit holder, int slot) {
        return createWeapon(holder, slot);
    }

    static Actor skillSlot7() {
        return createWeapon(hero, 7);
    }

    static Actor skillSlot8() {
        return createWeapon(hero, 8);
    }

    static Actor skillSlot9() {
        return createWeapon(hero, 9);
    }

    static Actor skillSlot10() {
        return createWeapon(hero, 10);
    }

    /** The mega dyna the skill gives the hero. */
    static Actor createSkillWeapon() {
        return createWeapon(hero, 9);
    }

    /** The loaded share of a magazine: at most its capacity. */
    static int loadedShare(int capacity, int amount) {
        return Math.min(capacity, amount);
    }

    // ---------------------------------------------------------------------------------------
    // The map and geometry

    static int getMapWidth() {
        return cells.length == 0 ? 0 : cells[0].length * CELL;
    }

    static int getMapHeight() {
        return cells.length * CELL;
    }

    /** The cell at column col, row row: its footprint when one is set, 255 off the map. */
    static int getTileType(int col, int row) {
        if (row < 0 || col < 0 || row >= cells.length || col >= cells[row].length) {
            return 255;
        }
        return (footprints[row][col] != 0 ? footprints[row][col] : cells[row][col]) & 0xFF;
    }

    /** The cell under x, y (fixed point) takes no walls or cover. */
    static boolean isFreeCell(int x, int y) {
        int cell = getTileType((x >> 8) / CELL, (y >> 8) / CELL);
        return cell != 20 && cell != 21 && cell != 255;
    }

    /** Writes value as the footprint of the cells under the box (0 clears it). */
    static void setFootprint(int[] box, int value, int grow, int step) {
        for (int row = (box[1] >> 8) / CELL; row <= (box[3] >> 8) / CELL; row += step) {
            for (int col = (box[0] >> 8) / CELL; col <= (box[2] >> 8) / CELL; col += step) {
                if (row >= 0 && col >= 0 && row < cells.length && col < cells[row].length) {
                    footprints[row][col] = (byte) value;
                }
            }
        }
    }

    static boolean containsPoint(int x, int y, int[] box) {
        return box != null && x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    static boolean intersects(int[] a, int[] b) {
        return a != null && b != null && a[0] <= b[2] && a[2] >= b[0] && a[1] <= b[3] && a[3] >= b[1];
    }

    /** The box overlaps a w by h box centred at x, y. */
    static boolean intersects(int[] box, int w, int h, int x, int y) {
        return intersects(box, new int[] { x - w / 2, y - h, x + w / 2, y });
    }

    /** The segment from x1, y1 to x2, y2 crosses the box. */
    static boolean isSightBlocked(int[] box, int x1, int y1, int x2, int y2) {
        // a point every 4 px or closer, so a long segment does not pass over a small box
        int n = Math.max(16, distance(x2 - x1, y2 - y1) >> 10);
        for (int i = 0; i <= n; i++) {
            if (containsPoint(x1 + (int) ((long) (x2 - x1) * i / n), y1 + (int) ((long) (y2 - y1) * i / n), box)) {
                return true;
            }
        }
        return false;
    }

    static boolean isBoxVisible(int[] box) {
        return isBoxVisible(box, 0);
    }

    /** The box lies at least partly in the view, widened by margin pixels. */
    static boolean isBoxVisible(int[] box, int margin) {
        return box != null && box[2] >= cameraX - (margin << 8) && box[0] <= cameraX + (viewWidth + margin << 8)
                && box[3] >= cameraY - (margin << 8) && box[1] <= cameraY + (viewHeight + margin << 8);
    }

    static boolean isOnScreen(int x, int y) {
        return isBoxVisible(new int[] { x, y, x, y });
    }

    static int distance(int dx, int dy) {
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /** The direction of dx, dy in degrees: 0 east, 90 south (down the screen). */
    static int angleTo(int dx, int dy) {
        return normalizeAngle((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))));
    }

    static int normalizeAngle(int deg) {
        return normalizeAngle(deg, 0, 360);
    }

    /** v wrapped into lo up to hi (not included). */
    static int normalizeAngle(int v, int lo, int hi) {
        int span = hi - lo;
        return ((v - lo) % span + span) % span + lo;
    }

    static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** base moved dist along the angle, on x and on y. */
    static int offsetX(int base, int deg, int dist) {
        return base + (int) Math.round(dist * Math.cos(Math.toRadians(deg)));
    }

    static int offsetY(int base, int deg, int dist) {
        return base + (int) Math.round(dist * Math.sin(Math.toRadians(deg)));
    }

    /** The table index of an angle, and its sine and cosine times 256. */
    static int angleIndex(int deg) {
        return normalizeAngle(deg);
    }

    static int sinOf(int index) {
        return (int) Math.round(256 * Math.sin(Math.toRadians(index)));
    }

    static int cosOf(int index) {
        return (int) Math.round(256 * Math.cos(Math.toRadians(index)));
    }

    /** A number from lo to hi, both included. */
    static int randomRange(int lo, int hi) {
        return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
    }

    /** The frames an animation of the sprite plays. */
    static int resolveFrame(Effect sprite, int anim) {
        return sprite.frameCount(anim);
    }

    /** A walking unit that runs into the hero is pushed a cell back from it. */
    static void pushAside(CombatUnit unit) {
        if (!intersects(unit.bounds, hero.bounds)) {
            return;
        }
        int dir = angleTo(unit.posX - hero.posX, unit.posY - hero.posY);
        int x = unit.projectX(CELL << 8, dir);
        int y = unit.projectY(CELL << 8, dir);
        if (isFreeCell(x, y)) {
            unit.setPosition(x, y);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The camera

    /** The camera aims at the hero, centred, or at the fixed point of a locked zone. */
    static void trackHero(HeroPlayer h) {
        if (h == null || cameraLocked) {
            return;
        }
        int x = h.posX - (viewWidth / 2 << 8);
        int y = h.posY - (viewHeight / 2 << 8);
        if (cameraFixed) {
            // A fixed camera holds still, or scrolls on only the way cameraDirection gives
            x = cameraDirection == 0 ? Math.max(x, cameraTargetX) : cameraDirection == 180 ? Math.min(x, cameraTargetX) : cameraTargetX;
            y = cameraDirection == 90 ? Math.max(y, cameraTargetY) : cameraDirection == 270 ? Math.min(y, cameraTargetY) : cameraTargetY;
        }
        cameraTargetX = x;
        cameraTargetY = y;
    }

    /** Moves the camera a third of the way to its target, within the map. */
    static void updateCamera() {
        if (HeroPlayer.cameraFocus != null) {
            cameraTargetX = HeroPlayer.cameraFocus.posX - (viewWidth / 2 << 8);
            cameraTargetY = HeroPlayer.cameraFocus.posY - (viewHeight / 2 << 8);
        }
        cameraX += (cameraTargetX + cameraOffsetX - cameraX) / 3;
        cameraY += (cameraTargetY + cameraOffsetY - cameraY) / 3;
        resetCamera();
        cameraBounds[0] = cameraX;
        cameraBounds[1] = cameraY;
        cameraBounds[2] = cameraX + (viewWidth << 8);
        cameraBounds[3] = cameraY + (viewHeight << 8);
    }

    /** Keeps the camera inside the map. */
    static void resetCamera() {
        cameraX = clamp(cameraX, worldMinX, Math.max(worldMinX, (getMapWidth() - viewWidth) << 8));
        cameraY = clamp(cameraY, worldMinY, Math.max(worldMinY, (getMapHeight() - viewHeight) << 8));
    }

    /** Locks the camera where it is, or frees it. */
    static void setCameraLock(boolean lock) {
        cameraLocked = lock;
        if (lock && hero != null) {
            Actor.startX = hero.posX;
            Actor.startY = hero.posY;
        }
    }

    /** The camera follows the focus object. */
    static void followFocus() {
        if (focusEntity != null) {
            cameraTargetX = focusEntity.posX - (viewWidth / 2 << 8);
            cameraTargetY = focusEntity.posY - (viewHeight / 2 << 8);
        }
    }

    /** The hero's sprite is shown by the camera during a transit. */
    static void trackSprite(SpriteActor a) {
        focusEntity = a;
    }

    // ---------------------------------------------------------------------------------------
    // Keys: raw key codes ('0'..'9' give game keys 6..15, '*' 16, '#' 17, the soft keys 18, 19)

    static int gameKey(int raw) {
        if (raw >= '0' && raw <= '9') {
            return raw - '0' + 6;
        }
        switch (raw) {
            case '*':
                return 16;
            case '#':
                return 17;
            case -6:
                return 18;
            case -7:
                return 19;
            default:
                return -1;
        }
    }

    void onKeyPress(int raw) {
        int key = gameKey(raw);
        if (key >= 0) {
            if (!keyHeld[key]) {
                keyDownAt[key] = System.currentTimeMillis();
            }
            keyHeld[key] = true;
            keyPressed[key] = true;
        }
    }

    void onKeyRelease(int raw) {
        releaseKey(gameKey(raw));
    }

    /** Lets go of game key: it is neither held nor pressed any more. */
    static void releaseKey(int key) {
        if (key >= 0 && key < KEYS) {
            keyHeld[key] = false;
            keyPressed[key] = false;
        }
    }

    static boolean isKeyPressed(int key) {
        return key >= 0 && key < KEYS && keyPressed[key];
    }

    static boolean isKeyHeld(int key) {
        return key >= 0 && key < KEYS && keyHeld[key];
    }

    /** The key has been held for at least ms. */
    static boolean isKeyHeldFor(int key, int ms) {
        return isKeyHeld(key) && System.currentTimeMillis() - keyDownAt[key] >= ms;
    }

    /** The key went down less than ms ago and is still held. */
    static boolean isKeyPressedWithin(int key, int ms) {
        return isKeyHeld(key) && System.currentTimeMillis() - keyDownAt[key] < ms;
    }

    /** A direction has been pushed for ms since the last placement. */
    static boolean isLimitReached(int ms) {
        for (int key = 7; key <= 15; key++) {
            if (key != 11 && isKeyHeld(key) && System.currentTimeMillis() - Math.max(keyDownAt[key], placementAt) >= ms) {
                return true;
            }
        }
        return false;
    }

    static void commitPlacement() {
        placementAt = System.currentTimeMillis();
    }

    static void resetKeys() {
        for (int i = 0; i < KEYS; i++) {
            keyHeld[i] = false;
            keyPressed[i] = false;
        }
    }

    /**
     * The angle the held direction keys give: 12 east, 15 south-east, 14 south and so round in
     * 45° steps; -1 when none of the keys in mask is held.
     */
    static int readDirection(int mask) {
        final int[] keys = { 12, 15, 14, 13, 10, 7, 8, 9 };
        for (int i = 0; i < keys.length; i++) {
            if ((mask & (1 << i)) != 0 && keyHeld[keys[i]]) {
                return i * 45;
            }
        }
        return -1;
    }

    static int maxPointers() {
        return 2;
    }

    // Touch: TouchController maps the view's pointers onto the buttons placed for the screen

    /** The buttons' words by region row: '0' to '9', '#', '*', the left and right soft keys. */
    static final String[] BUTTON_WORDS = { "GHOST", "NW", "N", "NE", "W", "FIRE", "E", "SW", "S", "SE", "EYE", "SHIELD", "RELOAD", "MENU" };
    /** The screen the buttons are placed for. */
    private int buttonScreen = -1;

    /**
     * Places the buttons for the screen: in play the direction pad and fire, held, the skill keys
     * and the soft keys, tapped; on the pause menu the right soft key; and a menu's items.
     */
    private void placeButtons() {
        buttonScreen = screenId;
        touch.clearRegions();
        touch.resetRegionList();
        boolean play = screenId == SCREEN_PLAY;
        if (play) {
            for (int row = 1; row <= 9; row++) {
                touch.setRegion(row, 6 + (row - 1) % 3 * 40, 170 + (row - 1) / 3 * 40, 38, 38, 0);
            }
            // '5', the pad's centre, fires: it sits on the right
            touch.setRegion(5, 404, 150, 66, 60, 0);
            touch.setRegion(0, 426, 40, 48, 30, 1);
            touch.setRegion(11, 426, 76, 48, 30, 1);
            touch.setRegion(10, 426, 112, 48, 30, 1);
        }
        TouchController.setSoftKeyEnabled(play || screenId == SCREEN_PAUSE, play);
        touch.updateSoftKeyRegions();
        for (int i = 0; i < menuItems().length; i++) {
            touch.addRectangle(menuRect(i));
        }
        currentIndex = 0;
    }

    /** The items of the screen's menu; none off the menus. */
    static String[] menuItems() {
        return screenId == SCREEN_PAUSE ? PAUSE_ITEMS : screenId == SCREEN_RESULTS ? RESULTS_ITEMS : new String[0];
    }

    /** Menu item i's box: x, y, width and height, the items in a column down the list's margin. */
    static int[] menuRect(int i) {
        return new int[] { LayoutConstants.LIST_MARGIN_X, LayoutConstants.LIST_MARGIN_Y + i * (LayoutConstants.BUTTON_HEIGHT + LayoutConstants.PADDING_SMALL),
                LayoutConstants.LIST_INNER_WIDTH, LayoutConstants.BUTTON_HEIGHT };
    }

    /**
     * A frame of a menu: '2' and '8' move the selection, '5' (a tap let go on an item) picks the
     * item selected; the item's index, or -1.
     */
    static int updateMenu() {
        int count = menuItems().length;
        if (isKeyPressed(8) || isKeyPressed(14)) {
            currentIndex = clamp(currentIndex + (isKeyPressed(8) ? -1 : 1), 0, count - 1);
        }
        return isKeyPressed(11) && currentIndex >= 0 && currentIndex < count ? currentIndex : -1;
    }

    /**
     * A frame of touch, before the game's: the keys tapped in the last frame are let go, the aim
     * marks follow the touch in play, the pointers press and release the buttons (and, off the
     * play screen, pick the menu rectangles), and a pointer let go is reset once handled.
     */
    private void updateTouch() {
        if (screenId != buttonScreen) {
            placeButtons();
        }
        for (int row = 0; row < touch.regions.length; row++) {
            if (touch.keyDownFlags[row]) {
                touch.keyDownFlags[row] = false;
                onKeyRelease(touch.regions[row][4]);
            }
        }
        touch.keyPressed = false;
        if (screenId == SCREEN_PLAY && TouchController.isTouchActive()) {
            touch.sendPointerPosition(TouchController.cursorX, TouchController.cursorY, currentLevel);
        }
        touch.processPointers();
        if (isBusy()) {
            touch.processRectangles();
        }
        for (int i = 0; i < TouchController.pointerCount; i++) {
            if (TouchController.pointerState[i] == 1) {
                touch.clearPointer(i);
            }
        }
    }

    /** The buttons placed and the menu's items: an outline and a word each, filled while pressed or selected. */
    static void paintButtons(Graphics g) {
        for (int row = 0; row < touch.regions.length; row++) {
            int[] r = touch.regions[row];
            if (r[5] > 0 && r[2] > 0) {
                paintButton(g, r, BUTTON_WORDS[row], touch.isRegionActive(row));
            }
        }
        String[] items = menuItems();
        for (int i = 0; i < items.length; i++) {
            paintButton(g, menuRect(i), items[i], i == currentIndex);
        }
    }

    private static void paintButton(Graphics g, int[] r, String word, boolean pressed) {
        if (pressed) {
            fillRect(g, 0xF0D040, r[0], r[1], r[2], r[3]);
        }
        drawRect(g, 0xFFFFFF, r[0], r[1], r[2], r[3]);
        g.setColor(pressed ? 0x000000 : 0xFFFFFF);
        g.drawString(word, r[0] + r[2] / 2, r[1] + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** The interaction key may be used: in play and not in an aimed sequence. */
    static boolean canInteract() {
        return isPlaying() && hero.canAct() && phase == 0;
    }

    // ---------------------------------------------------------------------------------------
    // Screens and play

    static boolean isPlaying() {
        return screenId == SCREEN_PLAY && !isPaused && cutsceneId == -1;
    }

    static boolean isScripted() {
        return cutsceneId != -1;
    }

    static boolean isBusy() {
        return screenId != SCREEN_PLAY;
    }

    /** The loading of the wifi-only menus; this build has none. */
    static boolean isWifiAvailable() {
        return AndroidContextHelper.isNetworkAvailable();
    }

    static boolean isWifiRequired() {
        return upgradeMode.endsWith("with_wifi");
    }

    static void prepareScreen() {
        stateChanged = true;
    }

    /** Goes to screen id. */
    static void changeState(int id) {
        log("screen " + screenId + " -> " + id);
        prevScreenId = screenId;
        screenId = id;
        screenFrames = 0;
    }

    /** Ends play of the level: units stop where they are. */
    static void stopLevel() {
        levelStats[levelIndex][0] = totalKills;
        levelStats[levelIndex][1] = enemyCount - 1 - enemiesLeft;
        log("level " + currentLevel + " complete");
    }

    /** Starts scripted sequence n: play waits while it runs. */
    static void startSequence(int n) {
        log("sequence " + n);
        cutsceneId = n;
        scheduleEvent(-2, false, 20);
    }

    /** Sets pendingEvent to id after delay frames (-2 ends the running sequence instead). */
    static void scheduleEvent(int id, boolean repeat, int delay) {
        scheduledEvent = id;
        scheduledFrames = delay;
    }

    /** The aimed sequence is over: the quick-time prompt closes. */
    static void finishBattle() {
        pendingEvent = -1;
        hero.registerGroup(-1, 10);
        phase = 0;
    }

    /** Whether a unit's death was flagged to count again; clear takes the flag down. */
    static boolean checkFlag(boolean clear) {
        boolean set = flagSet;
        if (clear) {
            flagSet = false;
        }
        return set;
    }

    static void saveCheckpoint() {
        writeSave(levelIndex, true);
        log("checkpoint saved at " + (hero.posX >> 8) + "," + (hero.posY >> 8) + ", health " + hero.health);
    }

    /** Stores the levels unlocked so far: the next start goes on at the level after this one. */
    static void saveProgress(boolean now) {
        writeSave(levelIndex + 1, false);
    }

    // The save: one record of the record store SAVE, written through ByteStream: the level to go
    // on at, the levels unlocked, the kill counts, the number of level objects saved, then each
    // one's id and state in the world's order. A checkpoint saves the world; a finished level
    // saves none of it.
    static final String SAVE = "save";

    /** Saves the level, the progress and, when world is set, the state of every level object. */
    static void writeSave(int level, boolean world) {
        int size = 4 + KILL_COUNTS, count = 0;
        for (int i = 0; world && i < objectCount; i++) {
            if (isSaved(objects[i])) {
                // the id and the base record, and room for what the subclasses add (the hero 53 bytes)
                size += 2 * objects[i].params.length + 96;
                count++;
            }
        }
        ByteStream out = new ByteStream(new byte[size]);
        out.writeBytes(level, 1);
        out.writeBytes(unlockedLevel, 1);
        writeKills(out, world);
        out.writeBytes(count, 2);
        for (int i = 0; world && i < objectCount; i++) {
            if (isSaved(objects[i])) {
                out.writeBytes(objects[i].objectId, 2);
                objects[i].writeState(out);
            }
        }
        try {
            RecordStorage store = RecordStorage.open(SAVE, true);
            if (store.getRecordCount() == 0) {
                store.addRecord(out.data, 0, out.position);
            } else {
                store.setRecord(1, out.data, 0, out.position);
            }
            RecordStorage.close();
        } catch (RecordStorageException e) {
            log("the game cannot be saved: " + e);
        }
    }

    /** The save, or null when there is none. */
    static ByteStream readSave() {
        try {
            ByteStream in = new ByteStream(RecordStorage.open(SAVE, false).getRecord(1));
            RecordStorage.close();
            return in;
        } catch (RecordStorageException e) {
            return null;
        }
    }

    /** Bytes of the kill counts in the save. */
    private static final int KILL_COUNTS = 16;

    /**
     * The kill counts: the units downed, then the kills by kind, then the enemies left when world
     * is set (-1 without the world: the next level counts its own).
     */
    private static void writeKills(ByteStream out, boolean world) {
        int[] kills = { totalKills, comboHits, doorHits, rallyHits, ghostSteps, specialHits, deadEyeHits, world ? enemiesLeft : -1 };
        for (int i = 0; i < kills.length; i++) {
            out.writeBytes(kills[i], 2);
        }
    }

    /** Reads the kill counts back. */
    private static void readKills(ByteStream in) {
        totalKills = in.readShort();
        comboHits = in.readShort();
        doorHits = in.readShort();
        rallyHits = in.readShort();
        ghostSteps = in.readShort();
        specialHits = in.readShort();
        deadEyeHits = in.readShort();
        int left = in.readShort();
        if (left >= 0) {
            enemiesLeft = left;
        }
    }

    /**
     * The kill counts come back as the save of the level just loaded holds them (none without a
     * save). When it holds the level's world, its objects take their saved state back and the
     * level objects it does not hold leave the world, and the HUD shows the rounds loaded back.
     */
    private static void loadWorld() {
        ByteStream in = readSave();
        if (in == null) {
            totalKills = comboHits = doorHits = rallyHits = ghostSteps = specialHits = deadEyeHits = 0;
        }
        if (in == null || in.read() != levelIndex) {
            return;
        }
        in.skip(1);
        readKills(in);
        int count = in.readUnsigned(2);
        if (count == 0) {
            return;
        }
        Entity[] saved = new Entity[count];
        for (int i = 0; i < count; i++) {
            saved[i] = findInArray(objects, objectCount, in.readUnsigned(2));
            saved[i].readState(in);
        }
        for (int i = objectCount - 1; i >= 0; i--) {
            if (isLevelObject(objects[i]) && indexOf(saved, count, objects[i]) < 0) {
                removeEntity(objects[i]);
            }
        }
        refreshHud();
        log("level " + currentLevel + " goes on from the save: hero at " + (hero.posX >> 8) + "," + (hero.posY >> 8)
                + ", health " + hero.health);
    }

    private static String[] names;

    /** The text of a prompt or label by id, from the names resource: a line "id text" each. */
    static String getName(int id) {
        if (names == null) {
            names = new String[256];
            try (BufferedReader in = open("/names")) {
                for (String line = nextLine(in); line != null; line = nextLine(in)) {
                    int space = line.indexOf(' ');
                    names[Integer.parseInt(line.substring(0, space))] = line.substring(space + 1).trim();
                }
            } catch (IOException e) {
                log("no names: " + e);
            }
        }
        return id >= 0 && id < names.length ? names[id] : null;
    }

    /** A unit has come nearer its goal; nothing shows it. */
    static void updateDistance() {
    }

    static void clearSelection() {
        currentIndex = -1;
    }

    static void clearBossAlert() {
        alarmTimer = 0;
    }

    static void enterFocusMode() {
        phase = 22;
        hideHud();
    }

    static void exitFocusMode() {
        phase = 0;
        showHud();
    }

    static void endCombo() {
        comboCount = 0;
        clearFocus();
    }

    /** Frame tick of the game: input, every object's update, the camera, then the screens. */
    void updateGame() {
        if (scheduledFrames > 0 && --scheduledFrames == 0) {
            if (scheduledEvent == -2) {
                log("sequence " + cutsceneId + " over");
                cutsceneId = -1;
            } else {
                pendingEvent = scheduledEvent;
            }
        }
        if (screenId == SCREEN_PLAY && hero != null) {
            frameTime = FRAME_MS;
            if (distractionTimer > 0) {
                distractionTimer--;
            }
            alarmTimer = Math.max(0, alarmTimer - frameTime);
            hitFlashTimer = Math.max(0, hitFlashTimer - frameTime);
            if (CombatUnit.rushTimer > 0 && (CombatUnit.rushTimer -= frameTime) <= 0 && CombatUnit.drainAmount > 0) {
                log("the alarm brings out " + CombatUnit.drainAmount);
                activateObject(CombatUnit.drainAmount, true);
                CombatUnit.drainAmount = 0;
            }
            listNearby();
            for (int i = 0; i < activeCount; i++) {
                Entity e = actives[i];
                if (!(e instanceof Actor)) {
                    e.update();
                }
            }
            for (int i = 0; i < actorCount; i++) {
                Actor a = actors[i];
                if (a.hasFlag(1024) || a == hero) {
                    a.update();
                    a.nextState();
                    a.stepAnimation();
                    endEffect(a);
                }
            }
            // A hero whose health ran out outside a hit (a missed prompt's cost, a strike) goes down.
            applyDamage(hero, 0);
            takePickups();
            takePosts();
            useCannons();
            for (int i = activeCount - 1; i >= 0; i--) {
                if (!actives[i].hasFlag(1024)) {
                    activeCount = removeAtIndex(actives, activeCount, i);
                }
            }
            trackHero(hero);
            updateCamera();
            if (isKeyPressed(19)) {
                changeState(SCREEN_PAUSE);
            }
        } else if (screenId == SCREEN_PAUSE) {
            int item = updateMenu();
            if (isKeyPressed(19) || item == 0) {
                changeState(SCREEN_PLAY);
            } else if (item == 1) {
                log("level " + currentLevel + " restarted");
                loadLevel(levelIndex);
            } else if (item == 2) {
                log("game quit");
                config.quitApp();
            }
        } else if (screenId == SCREEN_KILL) {
            if (++screenFrames >= KILL_FRAMES) {
                changeState(SCREEN_PLAY);
            }
        } else if (screenId == SCREEN_GAME_OVER || screenId == SCREEN_RESULTS) {
            if (++screenFrames >= SCREEN_FRAMES || screenId == SCREEN_RESULTS && updateMenu() == 0) {
                if (screenId == SCREEN_RESULTS) {
                    loadLevel(Math.min(levelIndex + 1, availableLevels() - 1));
                } else {
                    loadLevel(levelIndex);
                }
            }
        }
    }

    /**
     * An effect that has played its animation, a shot that has flown, or a beam shown for its
     * frame, leaves the world; a looping marker stays while a unit holds it.
     */
    private static void endEffect(Actor a) {
        if ((a.type == 12 && a.animation != null && a.animation.getAnimId() >= 0 && a.isLastFrame() && a.state == 0
                && !(a.animation.isLooping() && isMarkerHeld(a)))
                || a.state == 2003 || a.type == 198 && a.state == 2002 && frameCounter > a.stateStartTime) {
            a.setAction(-2);
        }
    }

    /** A unit holds the marker: as its marker over its target, or as its own gun point. */
    private static boolean isMarkerHeld(Actor marker) {
        if (marker.target instanceof CombatUnit && ((CombatUnit) marker.target).gunPoint == marker) {
            return true;
        }
        for (int i = 0; i < actorCount; i++) {
            if (actors[i] instanceof CombatUnit && ((CombatUnit) actors[i]).partner == marker) {
                return true;
            }
        }
        return false;
    }

    /** The objects near the hero and the actors in view. */
    private static void listNearby() {
        nearby = new Entity[activeCount + 1];
        nearbyCount = 0;
        for (int i = 0; i < activeCount; i++) {
            if (isBoxVisible(actives[i].bounds, CELL)) {
                nearby[nearbyCount++] = actives[i];
            }
        }
        visibleActors = new Actor[actorCount];
        visibleCount = 0;
        for (int i = 0; i < actorCount; i++) {
            if (isBoxVisible(actors[i].bounds)) {
                visibleActors[visibleCount++] = actors[i];
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Drawing

    /** Cell colours: floor, walls (20), cover (21) and the terrain classes 1 to 3. */
    static int cellColor(int cell) {
        switch (cell) {
            case 20:
                return 0x5A5A5A;
            case 21:
                return 0x8A6A3A;
            case 17:
                return 0x3A5A3A;
            default:
                return cell >= 64 ? (cell >> 6 == 3 ? 0x305070 : 0x4A6A3A) : 0x6E8E4E;
        }
    }

    /** Paints the screen: the map, the objects, the overlays, then the HUD. */
    static void paintGame(Graphics g) {
        if (hero == null) {
            return;
        }
        int camX = (cameraX >> 8) + randomShake();
        int camY = cameraY >> 8;
        g.translate(-camX, -camY);
        int firstCol = Math.max(0, camX / CELL), firstRow = Math.max(0, camY / CELL);
        for (int row = firstRow; row < cells.length && row * CELL < camY + viewHeight; row++) {
            for (int col = firstCol; col < cells[row].length && col * CELL < camX + viewWidth; col++) {
                g.setColor(cellColor(getTileType(col, row)));
                g.fillRect(col * CELL, row * CELL, CELL, CELL);
            }
        }
        Entity[] drawn = new Entity[objectCount];
        int count = 0;
        for (int i = 0; i < objectCount; i++) {
            Entity e = objects[i];
            if (!e.hasFlag(8) && e.type != 200 && e.type != 6 && !(e instanceof ActorGroup) && !(e instanceof Actor && ((Actor) e).state == -2)) {
                int at = count++;
                while (at > 0 && drawn[at - 1].posY > e.posY) {
                    drawn[at] = drawn[at - 1];
                    at--;
                }
                drawn[at] = e;
            } else if (e.type == 6) {
                e.paint(g);
            }
        }
        for (int i = 0; i < count; i++) {
            if (drawn[i] instanceof CombatUnit) {
                // A unit's hit cooldown runs down as it is drawn, as through paint: it blinks.
                if (((CombatUnit) drawn[i]).blinksOut()) {
                    continue;
                }
                ((CombatUnit) drawn[i]).animation.setPosition(drawn[i].posX >> 8, drawn[i].posY >> 8);
                ((CombatUnit) drawn[i]).drawUnit(g);
            } else {
                // A beam (198) shown for its frame runs from its point to the end it reaches.
                if (drawn[i].type == 198 && ((Actor) drawn[i]).state == 2002) {
                    hero.drawBeam(drawn[i].posX >> 8, drawn[i].posY >> 8, ((Actor) drawn[i]).goalX >> 8, ((Actor) drawn[i]).goalY >> 8);
                }
                drawn[i].paint(g);
            }
        }
        for (int i = 0; i < count; i++) {
            if (drawn[i] instanceof CombatUnit) {
                ((CombatUnit) drawn[i]).paintOverlays(g);
            }
        }
        if (HeroPlayer.promptType != 0 || hero.hasLabel()) {
            hero.drawPanel(g);
        }
        g.translate(camX, camY);
        paintHud(g);
    }

    private static int randomShake() {
        if (cameraShake > 0) {
            cameraShake -= frameTime;
            return randomRange(-2, 2);
        }
        return 0;
    }

    static void fillRect(Graphics g, int rgb, int x, int y, int w, int h) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    static void drawRect(Graphics g, int rgb, int x, int y, int w, int h) {
        g.setColor(rgb);
        g.drawRect(x, y, w, h);
    }

    static void drawAimLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.setColor(0xFF0000);
        g.drawLine(x1 >> 8, y1 >> 8, x2 >> 8, y2 >> 8);
    }

    /** Breaks text into lines of at most width pixels: [0] the line count, then each line's end. */
    static short[] wrapText(Effect font, String text, int width) {
        int perLine = Math.max(1, width * 4 / 6);
        int lines = Math.max(1, (text.length() + perLine - 1) / perLine);
        short[] ends = new short[lines + 1];
        ends[0] = (short) lines;
        for (int i = 1; i <= lines; i++) {
            ends[i] = (short) Math.min(text.length(), i * perLine);
        }
        return ends;
    }

    // ---------------------------------------------------------------------------------------
    // The HUD: layout 2 in play. Elements: 1 the weapon icon's base, 14 to 18 the key icons, 23
    // the weapon icon, 31 and 32 the aim marks (their value 11 is 1 while they show), 33 the
    // prompt icon, 35 and 38 the soft keys, 44 the jump button, 47 the rail marker.

    static {
        setRect(2, 1, 66, 292, 24, 24);
        setRect(2, 23, 66, 292, 24, 24);
        setRect(2, 35, 0, 290, 60, 30);
        setRect(2, 38, 420, 290, 60, 30);
        setRect(2, 49, 420, 290, 60, 30);
        setRect(2, 44, 400, 220, 60, 50);
        for (int i = 0; i < 3; i++) {
            setRect(2, 14 + (i << 1), 300 + i * 28, 6, 24, 24);
        }
        setRect(5, 22, 420, 290, 60, 30);
        setRect(8, 7, 420, 290, 60, 30);
        setRect(8, 9, 0, 290, 60, 30);
        setRect(8, 10, 420, 290, 60, 30);
        setRect(15, 4, 0, 290, 60, 30);
        setRect(15, 6, 420, 290, 60, 30);
        setRect(24, 7, 420, 290, 60, 30);
        setRect(24, 9, 0, 290, 60, 30);
        setRect(24, 13, 210, 290, 60, 30);
    }

    private static void setRect(int layout, int elem, int x, int y, int w, int h) {
        hud[layout][elem][2] = (short) x;
        hud[layout][elem][3] = (short) y;
        hud[layout][elem][4] = (short) w;
        hud[layout][elem][5] = (short) h;
    }

    /** A new array with the element's x, y, width and height in pixels. */
    static int[] getRect(int layout, int elem) {
        short[] e = hud[layout][elem];
        return new int[] { e[2], e[3], e[4], e[5] };
    }

    static short getHudValue(int layout, int elem, int prop) {
        return hud[layout][elem][prop];
    }

    static void setHudValue(int layout, int elem, int prop, int value) {
        hud[layout][elem][prop] = (short) value;
        if (prop == 8) {
            hud[layout][elem][0] = 1;
        }
    }

    static void setHudVisible(int layout, int elem, boolean shown) {
        hud[layout][elem][0] = (short) (shown ? 1 : 0);
    }

    /** The HUD shows again, with the rounds loaded now. */
    static void showHud() {
        hudShown = true;
        refreshHud();
    }

    static void hideHud() {
        hudShown = false;
    }

    static void refreshHud() {
        loadedCount = hero == null || hero.attackTable == null || hero.actionIndex < 0 ? 0 : hero.attackTable[hero.actionIndex][1];
    }

    /** The loaded rounds shown. */
    static void setCooldownBar(int loaded) {
        loadedCount = loaded;
    }

    /** A popup naming what was picked up, shown as the prompt icon. */
    static void showPopup(int layout, int elem, int prop, int value) {
        setHudValue(layout, 33, 8, value);
    }

    /** The icons of the set's pieces, the first placed ones full; -1 hides them. */
    static void showKeyIcons(int placed) {
        if (placed < 0) {
            resetKeyIcons();
            return;
        }
        for (int i = 0; i < HeroPlayer.keyPieces.length; i++) {
            setHudVisible(2, 14 + (i << 1), true);
            setHudVisible(2, 15 + (i << 1), true);
            setHudValue(2, 14 + (i << 1), 8, i < placed ? 222 : 223);
        }
    }

    /** The key icons go. */
    static void resetKeyIcons() {
        for (int i = 0; i < 3; i++) {
            setHudVisible(2, 14 + (i << 1), false);
            setHudVisible(2, 15 + (i << 1), false);
        }
    }

    /** The interaction prompt goes. */
    static void hidePrompt() {
        HeroPlayer.promptType = 0;
        setHudVisible(2, 33, false);
    }

    /** A mark of radius r centred on the element's point. */
    private static void paintMark(Graphics g, int rgb, short[] elem, int r) {
        g.setColor(rgb);
        g.fillArc(elem[2] - r, elem[3] - r, r << 1, r << 1, 0, 360);
    }

    /**
     * Health, the weapon and its rounds, the key icons, the prompt and the screen's message; in
     * play the aim marks under a touch while their flag is up, and the rail marker while the hero
     * rides.
     */
    static void paintHud(Graphics g) {
        if (hudShown) {
            fillRect(g, 0x202020, 6, 6, 124, 12);
            fillRect(g, 0xD02020, 8, 8, Math.max(0, hero.health) * 120 / Math.max(1, hero.maxHealth), 8);
            short[] icon = hud[2][23];
            sprites[1][16].drawModule(g, hero.actionIndex < 0 ? 0 : hero.actionIndex, icon[2], icon[3], 0);
            g.setColor(0xFFFFFF);
            int reserve = hero.attackTable == null || hero.actionIndex < 0 ? 0 : hero.attackTable[hero.actionIndex][0];
            g.drawString("AMMO " + loadedCount + "/" + reserve, 96, 296, Graphics.TOP | Graphics.LEFT);
            g.drawString("HP " + hero.health, 136, 6, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < 3; i++) {
                short[] key = hud[2][14 + (i << 1)];
                if (key[0] != 0) {
                    sprites[1][16].drawModule(g, key[8], key[2], key[3], 0);
                }
            }
        }
        if (screenId == SCREEN_PLAY && TouchController.isTouchActive() && hud[2][31][11] != 0) {
            paintMark(g, 0xFFFFFF, hud[2][31], 9);
            paintMark(g, 0x000000, hud[2][32], 3);
        }
        if (hero.state == 1045 && HeroPlayer.nearestAlly != null) {
            paintMark(g, 0xE040E0, hud[2][47], 6);
        }
        if (screenId != SCREEN_PLAY && screenId != SCREEN_KILL) {
            g.setColor(0xFFFFFF);
            g.drawString(screenId == SCREEN_RESULTS ? "LEVEL " + currentLevel + " COMPLETE" : screenId == SCREEN_PAUSE ? "PAUSED" : "MISSION FAILED",
                    SCREEN_CENTER_X, screenId == SCREEN_PAUSE ? LayoutConstants.HEADER_HEIGHT : SCREEN_CENTER_Y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}

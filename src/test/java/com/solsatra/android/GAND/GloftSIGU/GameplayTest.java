package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game as the game Activity starts it, driven frame by frame with the keys it reads. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    static final int EAST = '6', SOUTH = '8', FIRE = '5', SKILL_DEAD_EYE = '#', HIDE = '0';

    @Before
    public void startGame() {
        GameRun.start("game");
    }

    static void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) GameEngine.FRAME_MS * n));
    }

    static void hold(int key, int n) {
        GameEngine.instance.onKeyPress(key);
        frames(n);
        GameEngine.instance.onKeyRelease(key);
    }

    /** Puts the hero dx, dy pixels into object id's box and lets two frames pass; the object. */
    static Entity standIn(int id, int dx, int dy) {
        Entity e = GameEngine.findById(id);
        GameEngine.hero.setPosition(e.posX + (dx << 8), e.posY + (dy << 8));
        frames(2);
        return e;
    }

    static CombatUnit unit(int id) {
        return (CombatUnit) GameEngine.findById(id);
    }

    /** Ten hits as the game deals them, each from a shot's attack object. */
    static void shoot(Actor target, int damage) {
        Actor hit = GameEngine.createAttack(GameEngine.hero.owner, 0, 0, target);
        target.handleEvent(hit, 20, target.posX, target.posY, damage);
    }

    @Test
    public void levelOneShowsTheMapTheHeroAnEnemyAndTheHud() {
        frames(3);
        assertEquals(0, GameEngine.levelIndex);
        Bitmap frame = GameEngine.instance.frame.getBitmap();
        int camX = GameEngine.cameraX >> 8, camY = GameEngine.cameraY >> 8;
        HeroPlayer hero = GameEngine.hero;
        assertEquals(0xFF285AE6, frame.getPixel((hero.posX >> 8) - camX, (hero.posY >> 8) - camY - 10));
        CombatUnit guard = unit(15);
        assertEquals(0xFFE6781E, frame.getPixel((guard.posX >> 8) - camX - 12, (guard.posY >> 8) - camY - 16));
        assertEquals(0xFF000000 | GameEngine.cellColor(20), frame.getPixel(camX == 0 ? 10 : 0, 200));
        assertEquals(0xFFD02020, frame.getPixel(10, 10));
    }

    @Test
    public void theHeroWalksWhileADirectionIsHeldAndStopsAfter() {
        frames(5);
        int x = GameEngine.hero.posX;
        hold(EAST, 10);
        frames(1);
        int walked = GameEngine.hero.posX;
        assertTrue(walked > x + (20 << 8));
        frames(5);
        assertEquals(walked, GameEngine.hero.posX);
    }

    @Test
    public void theHeroFiresItsRoundsAtTheEnemyInView() {
        frames(5);
        HeroPlayer hero = GameEngine.hero;
        CombatUnit guard = unit(15);
        int rounds = hero.attackTable[2][1];
        hold(FIRE, 20);
        assertTrue(hero.attackTable[2][1] < rounds);
        assertTrue(guard.health < guard.maxHealth);
    }

    @Test
    public void anEmptyMagazineIsReloadedFromTheReserve() {
        HeroPlayer hero = GameEngine.hero;
        frames(5);
        hero.attackTable[2][1] = 0;
        frames(10);
        assertEquals(hero.owner.params[4], hero.attackTable[2][1]);
    }

    @Test
    public void theHeroSwitchesToTheWeaponItWalksOnto() {
        frames(2);
        HeroPlayer hero = GameEngine.hero;
        hold(SOUTH, 30);
        assertEquals(3, hero.actionIndex);
        assertEquals(18, hero.attackTable[3][0] + hero.attackTable[3][1]);
        assertEquals(6, hero.attackTable[3][1]);
        assertEquals(null, GameEngine.findById(42));
    }

    @Test
    public void aWeaponWithoutRoundsGivesWayToTheHandgun() {
        frames(2);
        GameEngine.hero.changeWeapon(4);
        assertEquals(4, GameEngine.hero.actionIndex);
        frames(2);
        assertEquals(2, GameEngine.hero.actionIndex);
    }

    @Test
    public void deadEyeFromItsChestShootsEachEnemyInView() {
        HeroPlayer hero = GameEngine.hero;
        standIn(43, 0, 0);
        hero.setPosition(300 << 8, 320 << 8);
        frames(3);
        CombatUnit[] inView = { unit(10), unit(11), unit(15) };
        int[] health = new int[inView.length];
        for (int i = 0; i < inView.length; i++) {
            health[i] = inView[i].health;
        }
        hold(SKILL_DEAD_EYE, 1);
        assertEquals(1044, hero.state);
        frames(4);
        for (int i = 0; i < inView.length; i++) {
            assertTrue(inView[i].health < health[i]);
        }
        frames(25);
        assertFalse(HeroPlayer.deadEyeActive);
        assertTrue(hero.state != 1044);
    }

    @Test
    public void inTheHidingCabinTheEnemiesHoldTheirFire() {
        HeroPlayer hero = GameEngine.hero;
        standIn(36, 50, 50);
        hold(HIDE, 1);
        assertTrue(hero.isInHidingCabin());
        int health = hero.health;
        frames(40);
        assertEquals(health, hero.health);
        hold(HIDE, 1);
        assertFalse(hero.isInHidingCabin());
        frames(40);
        assertTrue(hero.health < health);
    }

    @Test
    public void hidingInTheCabinEndsAfterTenSeconds() {
        HeroPlayer hero = GameEngine.hero;
        standIn(36, 50, 50);
        hold(HIDE, 1);
        frames(5);
        assertTrue(hero.isInHidingCabin());
        HeroPlayer.hideStartTime = System.currentTimeMillis() - 10 * 1000 - 1;
        frames(2);
        assertFalse(hero.isInHidingCabin());
        assertEquals(0, GameEngine.stealthState);
    }

    /** The vault waits for the direction to be held a while in real time, as the game reads it. */
    @Test
    public void theHeroVaultsTheLowCoverAndShootsTheEnemyBeyond() throws InterruptedException {
        HeroPlayer hero = GameEngine.hero;
        hero.setPosition(290 << 8, 220 << 8);
        frames(2);
        GameEngine.instance.onKeyPress(EAST);
        for (int i = 0; i < 60 && hero.state != 1024; i++) {
            frames(1);
            Thread.sleep(30);
        }
        assertEquals(1024, hero.state);
        assertTrue(HeroPlayer.inCombatZone);
        hold(FIRE, 1);
        frames(30);
        GameEngine.instance.onKeyRelease(EAST);
        assertTrue(hero.posX > (360 << 8));
        assertTrue(unit(10).health < unit(10).maxHealth);
    }

    @Test
    public void enemiesInViewShootTheHero() {
        frames(20);
        assertTrue(GameEngine.hero.health < GameEngine.hero.maxHealth);
    }

    @Test
    public void anEnemyLosesHealthPerHitAndGoesDownAtNone() {
        frames(1);
        CombatUnit guard = unit(15);
        shoot(guard, 30);
        assertEquals(guard.maxHealth - 30, guard.health);
        shoot(guard, 100);
        assertEquals(0, guard.health);
        assertEquals(7, guard.state);
        frames(40);
        assertTrue(CombatUnit.isUnitDefeated(guard));
    }

    /** Every unit type of level 1 goes down at no health; one in view plays its death out and is gone. */
    @Test
    public void everyEnemyTypeGoesDownAndPlaysOutItsDeath() {
        frames(1);
        for (int id = 10; id <= 17; id++) {
            shoot(unit(id), unit(id).maxHealth);
            assertTrue(CombatUnit.isUnitDefeated(unit(id)));
        }
        assertEquals(0, GameEngine.indexOf(GameEngine.enemies, GameEngine.enemyCount, unit(10)) + 1);
        frames(40);
        assertTrue(CombatUnit.isUnitGone(unit(10)));
        assertTrue(unit(10).hasFlag(8));
    }

    /** The trap (121) springs on the hero within its reach, winds up 1.5 s, then strikes for 200. */
    @Test
    public void theTrapSpringsOnTheHeroInItsReachAndStrikes() {
        CombatUnit trap = unit(16);
        for (int i = GameEngine.enemyCount - 1; i >= 0; i--) {
            if (GameEngine.enemies[i] != trap) {
                GameEngine.enemies[i].deactivate(false);
            }
        }
        HeroPlayer hero = GameEngine.hero;
        hero.setPosition(trap.posX + (80 << 8), trap.posY + (20 << 8));
        frames(8);
        assertEquals(1053, trap.state);
        int health = hero.health;
        frames(40);
        assertEquals(1054, trap.state);
        assertEquals(health - 200, hero.health);
    }

    @Test
    public void theCheckpointTriggerFiresOnceAndCloses() {
        frames(2);
        Entity checkpoint = GameEngine.findById(32);
        assertTrue(checkpoint.hasFlag(8192));
        assertFalse(checkpoint.hasFlag(1024));
    }

    @Test
    public void aDamageZoneHurtsTheUnitStandingInIt() {
        CombatUnit guard = unit(15);
        Entity zone = GameEngine.findById(31);
        guard.setPosition(zone.posX + (20 << 8), zone.posY + (20 << 8));
        int health = guard.health;
        frames(12);
        assertTrue(guard.health < health);
    }

    @Test
    public void theKeyDoorOpensOnlyWithTheKey() {
        HeroPlayer hero = GameEngine.hero;
        Entity door = standIn(33, 40, 60);
        hold(FIRE, 2);
        assertFalse(door.hasFlag(8192));
        hero.hasKey = true;
        hold(FIRE, 2);
        assertTrue(door.hasFlag(8192));
        assertEquals(103, ((SpriteActor) GameEngine.findById(40)).animation.getAnimId());
    }

    /** Fought in play from its zone, level 1's group comes back once when its three units are down, then stays down. */
    @Test
    public void enteringTheGroupsZoneBringsItsUnitsOutTwice() {
        CombatUnit member = unit(20);
        assertTrue(member.hasFlag(8));
        Entity zone = standIn(30, 100, 20);
        assertFalse(member.hasFlag(8));
        assertEquals(1, zone.params[6]);
        GameEngine.instance.onKeyPress(FIRE);
        for (int f = 0; f < 600 && zone.params[6] >= 0; f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
        }
        assertEquals(-1, zone.params[6]);
        for (int id = 20; id <= 22; id++) {
            assertTrue(CombatUnit.isUnitDefeated(unit(id)));
        }
    }

    @Test
    public void theLevelsEndLoadsTheNextLevelWithItsBoss() {
        Entity end = GameEngine.findById(34);
        GameEngine.hero.setPosition(end.posX + (20 << 8), end.posY + (40 << 8));
        frames(2);
        assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
        assertEquals(2, GameEngine.unlockedLevel);
        frames(GameEngine.SCREEN_FRAMES + 1);
        assertEquals(1, GameEngine.levelIndex);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        assertNotNull(GameEngine.currentBoss);
    }

    @Test
    public void theHerosDeathRestartsTheLevelAtTheCheckpoint() {
        frames(2);
        GameEngine.hero.health = 1;
        shoot(GameEngine.hero, 10);
        frames(1);
        assertEquals(GameEngine.SCREEN_GAME_OVER, GameEngine.screenId);
        frames(GameEngine.SCREEN_FRAMES + 1);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        assertEquals(GameEngine.hero.maxHealth, GameEngine.hero.health);
        assertEquals(100 << 8, GameEngine.hero.posX);
    }

    @Test
    public void aMashPromptShowsAndResolvesAfterFiveQuickPresses() {
        GameEngine.loadLevel(1);
        Entity mash = GameEngine.findById(35);
        GameEngine.hero.setPosition(mash.posX + (40 << 8), mash.posY + (60 << 8));
        frames(2);
        assertEquals(173, CombatUnit.battleParamA);
        assertTrue(GameEngine.hero.hasLabel());
        assertEquals(1, HeroPlayer.promptType);
        for (int i = 0; i < 4; i++) {
            hold(FIRE, 2);
        }
        assertFalse(mash.hasFlag(8192));
        hold(FIRE, 2);
        assertTrue(mash.hasFlag(8192));
        assertTrue(GameEngine.findById(41).hasFlag(8192));
    }

    /** Mounted at the cannon, the action key fires a shell (101) at the first enemy, which it takes down. */
    @Test
    public void theMountedCannonsShellTakesDownTheFirstEnemy() {
        HeroPlayer hero = GameEngine.hero;
        standIn(45, 0, 0);
        frames(4);
        hold(FIRE, 1);
        assertTrue(HeroPlayer.mountedFlag);
        assertEquals(1056, hero.state);
        Actor shell = null;
        for (int f = 0; f < 20 && shell == null; f++) {
            frames(1);
            for (int i = 0; i < GameEngine.actorCount; i++) {
                if (GameEngine.actors[i].type == 27 && GameEngine.actors[i].state == 2001) {
                    shell = GameEngine.actors[i];
                }
            }
        }
        assertEquals(101, shell.params[4]);
        assertEquals(unit(10), shell.target);
        frames(60);
        assertEquals(0, unit(10).health);
    }

    /** With no enemy left in the list (a unit brought back stands outside it), the mounted cannon's shell goes at the hero's target, not at the hero. */
    @Test
    public void theMountedCannonFiredWithNoEnemyListedSparesTheHero() {
        GameEngine.removeEntity(unit(10), 0);
        while (GameEngine.enemyCount > 1) {
            GameEngine.applyDamage((CombatUnit) GameEngine.enemies[0], 10000);
        }
        standIn(45, 0, 0);
        frames(4);
        hold(FIRE, 1);
        frames(60);
        assertEquals(0, logged("shell hits 2#"));
        assertEquals(1, logged("shell hits 9#10"));
    }

    /** From the sniper post's nest the rifle takes a unit, which wakes the one it links; the last ends it. */
    @Test
    public void theSniperPostsSectionEndsWithItsLastUnitDown() {
        GameEngine.loadLevel(1);
        frames(2);
        HeroPlayer hero = GameEngine.hero;
        Entity post = standIn(44, 0, 0);
        frames(6);
        assertTrue(HeroPlayer.sniperMode);
        assertEquals(4, hero.actionIndex);
        hold(FIRE, 2);
        frames(18);
        assertEquals(0, unit(24).health);
        assertTrue(CombatUnit.linkedDone);
        assertTrue(HeroPlayer.sniperMode);
        hold(FIRE, 2);
        frames(18);
        assertEquals(0, unit(25).health);
        assertFalse(HeroPlayer.sniperMode);
        assertEquals(2, hero.actionIndex);
        assertEquals(post.posX, hero.posX);
    }

    /** A unit whose row ends at its one linked unit still wakes that unit as it goes down. */
    @Test
    public void aSniperUnitsShortRowStillWakesItsLinkedUnit() {
        GameEngine.loadLevel(1);
        frames(2);
        unit(24).params = Arrays.copyOf(unit(24).params, 17);
        standIn(44, 0, 0);
        frames(6);
        hold(FIRE, 2);
        frames(18);
        assertEquals(0, unit(24).health);
        assertTrue(CombatUnit.linkedDone);
    }

    /** Losing its first stage (85%) stops the boss there and starts its next pattern, a summon. */
    @Test
    public void theBossSummonsItsEscortsWhenItLosesAStage() {
        GameEngine.loadLevel(1);
        frames(2);
        CombatUnit boss = GameEngine.currentBoss;
        for (int slot = 0; slot <= 4; slot += 2) {
            assertTrue(Actor.actorsById[slot].hasFlag(8));
        }
        shoot(boss, 200);
        frames(2);
        assertEquals(850, boss.health);
        assertEquals(61, boss.baseDef.objectId);
        assertEquals(74, boss.behaviorInit.objectId);
        for (int slot = 0; slot <= 4; slot += 2) {
            assertFalse(Actor.actorsById[slot].hasFlag(8));
            assertEquals(Actor.actorsById[slot], boss.childUnits[slot]);
        }
    }

    /** Escorts downed after the first summon come back whole at the next one. */
    @Test
    public void theBosssNextSummonBringsItsDownedEscortsBack() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        GameEngine.hero.setPosition(boss.posX - (200 << 8), boss.posY);
        frames(2);
        shoot(boss, 200);
        frames(2);
        for (int slot = 0; slot <= 4; slot += 2) {
            shoot(Actor.actorsById[slot], 1000);
        }
        frames(40);
        assertEquals(0, boss.childUnits[0].health);
        for (int stage = 0; stage < 2; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        frames(40);
        assertEquals(1000, boss.baseDef.objectId);
        for (int slot = 0; slot <= 4; slot += 2) {
            CombatUnit escort = boss.childUnits[slot];
            assertFalse(CombatUnit.isUnitDefeated(escort));
            assertEquals(escort.maxHealth, escort.health);
        }
    }

    /** At half health (stage 2) the boss retreats, scatters round the hero, strikes and takes up its next pattern. */
    @Test
    public void theBossRetreatsAtHalfHealthThenRunsItsNextPattern() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        GameEngine.hero.setPosition(boss.posX - (200 << 8), boss.posY);
        frames(2);
        for (int stage = 0; stage < 3; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        assertEquals(500, boss.health);
        assertEquals(1066, boss.state);
        frames(40);
        assertTrue(boss.state != 1066);
        assertEquals(3, boss.baseDef.velocityY);
        assertEquals(1000, boss.baseDef.objectId);
    }

    /** The boss of subtype 2 runs its combo's behaviours with a random move forced in every second step. */
    @Test
    public void theBossStepsThroughItsPatternsBehaviours() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        frames(2);
        assertEquals(75, boss.behaviorInit.objectId);
        boss.advanceBehaviorCombo();
        assertEquals(70, boss.behaviorInit.objectId);
        boss.advanceBehaviorCombo();
        assertEquals(5, boss.behaviorInit.params[0]);
        boss.advanceBehaviorCombo();
        assertEquals(71, boss.behaviorInit.objectId);
        boss.advanceBehaviorCombo();
        assertEquals(5, boss.behaviorInit.params[0]);
        boss.advanceBehaviorCombo();
        assertEquals(72, boss.behaviorInit.objectId);
    }

    /** The boss opens its fight with spawn waves, which come out at the spawn points the hero is not in. */
    @Test
    public void theBossSpawnWaveComesOutAtASpawnPointTheHeroIsNotIn() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        standIn(38, 30, 30);
        assertEquals(75, boss.behaviorInit.objectId);
        Actor wave = null;
        for (int i = 0; i < 60 && wave == null; i++) {
            frames(1);
            for (int k = 0; k < GameEngine.objectCount; k++) {
                Entity e = GameEngine.objects[k];
                if (e.type == 12 && ((Actor) e).getVariant() == 7 && ((Actor) e).target == boss) {
                    wave = (Actor) e;
                }
            }
        }
        assertNotNull(wave);
        assertTrue(GameEngine.containsPoint(wave.posX, wave.posY, GameEngine.findById(39).bounds));
    }


    /** In state 1002 the hero keeps its target against an equal candidate, but one taking fewer steps wins. */
    @Test
    public void aCandidateTakingFewerStepsReplacesTheHeldTarget() {
        HeroPlayer hero = GameEngine.hero;
        CombatUnit near = unit(10), held = unit(11);
        hero.setPosition(near.posX - (60 << 8), near.posY);
        frames(1);
        hero.target2 = held;
        hero.state = 1002;
        assertFalse(hero.canAttack(near));
        held.type = 110;
        assertTrue(hero.canAttack(near));
    }


    /** The fists (weapon 0) reach two cells and their blow carries their damage, as the weapon table has it. */
    @Test
    public void theFistsReachTwoCellsAndHitForTheirDamage() {
        CombatUnit fists = unit(14);
        assertEquals(100, fists.owner.type);
        assertEquals(GameEngine.WEAPONS[0][2], fists.attackRange2);
        int health = GameEngine.hero.health;
        Actor blow = GameEngine.createAttack(fists.owner, 0, 0, GameEngine.hero);
        GameEngine.hero.handleEvent(blow, 20, GameEngine.hero.posX, GameEngine.hero.posY, blow.params[2]);
        assertEquals(health - GameEngine.WEAPONS[0][1], GameEngine.hero.health);
    }

    /** Level 4's sockets take their pieces in rising order; the whole set opens its door and the laser door. */
    @Test
    public void theSocketsTakeTheirPiecesInOrderAndOpenTheDoors() {
        GameEngine.loadLevel(3);
        standIn(161, 30, 30);
        hold(FIRE, 2);
        assertEquals(1, HeroPlayer.unlockTimesCount);
        assertFalse(GameEngine.findById(161).hasFlag(1024));
        standIn(162, 30, 30);
        hold(FIRE, 2);
        assertEquals(-1, HeroPlayer.unlockTimesCount);
        assertTrue(GameEngine.hero.lightOn);
        assertFalse(GameEngine.findById(168).hasFlag(8192));
        Entity door = standIn(165, 20, 100);
        assertTrue(door.hasFlag(8192));
        assertTrue(GameEngine.hero.health > 0);
    }

    @Test
    public void aSocketGivenItsPieceOutOfOrderHurtsTheHeroAndStaysOpen() {
        GameEngine.loadLevel(3);
        int health = GameEngine.hero.health;
        Entity socket = standIn(162, 30, 30);
        hold(FIRE, 2);
        assertEquals(health - 40, GameEngine.hero.health);
        assertEquals(0, HeroPlayer.unlockTimesCount);
        assertFalse(socket.hasFlag(8192));
    }

    /** A shut laser door draws its beams between its posts and kills the hero in it. */
    @Test
    public void aShutLaserDoorShowsItsBeamsAndKillsTheHeroInIt() {
        GameEngine.loadLevel(3);
        frames(2);
        Bitmap frame = GameEngine.instance.frame.getBitmap();
        assertEquals(0xFFFF2020, frame.getPixel(460 - (GameEngine.cameraX >> 8), 180 - (GameEngine.cameraY >> 8)));
        standIn(165, 20, 100);
        assertEquals(0, GameEngine.hero.health);
    }

    /** Fixed to scroll east, the camera follows the hero east but not back west. */
    @Test
    public void aFixedCameraScrollsOnlyTheWayItsTriggerGives() {
        GameEngine.loadLevel(3);
        HeroPlayer hero = GameEngine.hero;
        standIn(169, 20, 20);
        assertTrue(GameEngine.cameraFixed);
        hero.setPosition(600 << 8, 220 << 8);
        frames(2);
        int east = GameEngine.cameraTargetX;
        assertEquals((600 - GameEngine.viewWidth / 2) << 8, east);
        hero.setPosition(100 << 8, 220 << 8);
        frames(2);
        assertEquals(east, GameEngine.cameraTargetX);
    }

    @Test
    public void theCameraTurnsToItsFocusAndBackToTheHero() {
        GameEngine.loadLevel(3);
        standIn(170, 20, 20);
        Entity post = GameEngine.findById(166);
        assertEquals(post.posX - (GameEngine.viewWidth / 2 << 8), GameEngine.cameraTargetX);
        Entity free = standIn(171, 20, 20);
        assertEquals(null, HeroPlayer.cameraFocus);
        assertEquals(free.posX + (20 << 8) - (GameEngine.viewWidth / 2 << 8), GameEngine.cameraTargetX);
    }

    /** With the alarm up, the flagged unit aiming at the hero brings out the unit it names. */
    @Test
    public void theAlarmBringsOutTheUnitAFlaggedGuardNames() {
        GameEngine.loadLevel(3);
        standIn(172, 20, 20);
        assertTrue(HeroPlayer.alarmOn);
        CombatUnit named = unit(175);
        for (int i = 0; i < 80 && named.hasFlag(8); i++) {
            frames(1);
        }
        assertFalse(named.hasFlag(8));
        assertTrue(named.hasFlag(1024));
    }

    @Test
    public void withoutTheAlarmTheFlaggedGuardBringsOutNoOne() {
        GameEngine.loadLevel(3);
        GameEngine.hero.setPosition(520 << 8, 160 << 8);
        frames(80);
        assertTrue(unit(175).hasFlag(8));
    }

    /** A sequence takes the hero's input while it runs and gives it back when it ends. */
    @Test
    public void aSequenceHoldsTheHeroUntilItEnds() {
        GameEngine.loadLevel(3);
        HeroPlayer hero = GameEngine.hero;
        standIn(176, 20, 20);
        assertEquals(1, GameEngine.cutsceneId);
        int x = hero.posX;
        hold(EAST, 10);
        assertEquals(x, hero.posX);
        frames(12);
        assertEquals(-1, GameEngine.cutsceneId);
        hold(EAST, 10);
        assertTrue(hero.posX > x);
    }

    /** The sign's flags give its sprite the mirror transform: its arrow, drawn east in the sprite, points west. */
    @Test
    public void aLevelObjectsTransformMirrorsItsSprite() {
        frames(2);
        Entity sign = GameEngine.findById(180);
        int left = (sign.posX - GameEngine.cameraX >> 8) - 10, top = (sign.posY - GameEngine.cameraY >> 8) - 20;
        Bitmap frame = GameEngine.instance.frame.getBitmap();
        assertEquals(0xFFD8C8A0, frame.getPixel(left + 8, top + 3));
        assertTrue(frame.getPixel(left + 11, top + 3) != 0xFFD8C8A0);
    }

    /** Leaves u the only enemy at work and puts the hero dx pixels east of it. */
    static void faceAlone(CombatUnit u, int dx) {
        for (int i = GameEngine.enemyCount - 1; i >= 0; i--) {
            if (GameEngine.enemies[i] != u) {
                GameEngine.enemies[i].deactivate(false);
            }
        }
        GameEngine.hero.setPosition(u.posX + (dx << 8), u.posY);
    }

    /** The fists (119) walk up to the hero and hit it for their damage, a blow a charge. */
    @Test
    public void theFistsWalkUpToTheHeroAndHitIt() {
        CombatUnit fists = unit(14);
        int x = fists.posX;
        faceAlone(fists, 200);
        HeroPlayer hero = GameEngine.hero;
        for (int f = 0; f < 80 && hero.health == hero.maxHealth; f++) {
            frames(1);
        }
        assertTrue(fists.posX > x + (80 << 8));
        assertEquals(hero.maxHealth - GameEngine.WEAPONS[0][1], hero.health);
        for (int f = 0; f < 80 && hero.health == hero.maxHealth - GameEngine.WEAPONS[0][1]; f++) {
            frames(1);
        }
        assertEquals(hero.maxHealth - 2 * GameEngine.WEAPONS[0][1], hero.health);
    }

    /** The 117's swing strikes on its fifth frame: the blow takes the weapon's damage. */
    @Test
    public void theBlowOfTheSwingTakesTheHerosHealth() {
        CombatUnit unit = unit(17);
        faceAlone(unit, 60);
        frames(25);
        assertEquals(GameEngine.hero.maxHealth - GameEngine.WEAPONS[7][1], GameEngine.hero.health);
    }

    /** The 116 advances on the hero in range and fires its shotgun on the move. */
    @Test
    public void theStrikerAdvancesAndFiresOnTheMove() {
        CombatUnit striker = unit(12);
        int x = striker.posX;
        faceAlone(striker, 200);
        boolean struck = false;
        for (int i = 0; i < 20; i++) {
            frames(1);
            struck |= striker.state == 1007;
        }
        assertTrue(struck);
        assertTrue(striker.posX > x);
        assertTrue(striker.attackTable[3][1] < GameEngine.WEAPONS[3][3]);
    }

    /** Level 2 with the hero five cells west of its boss; the boss. */
    static CombatUnit fiveCellsFromTheBoss() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        GameEngine.hero.setPosition(boss.posX - (200 << 8), boss.posY);
        return boss;
    }

    /** Level 2's boss hit down its stages (the hero five cells off kept whole) to its gatling gun; the boss. */
    static CombatUnit downToTheGatlingGun() {
        CombatUnit boss = fiveCellsFromTheBoss();
        frames(2);
        for (int stage = 0; stage < 5; stage++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            shoot(boss, 200);
            frames(stage == 2 || stage == 4 ? 40 : 2);
        }
        GameEngine.hero.health = GameEngine.hero.maxHealth;
        return boss;
    }

    /** Under 25% the boss takes up its gatling gun, and the action key fires the cannon, unmounted, at it. */
    @Test
    public void againstTheBosssGatlingGunTheHerosUnmountedCannonHurtsIt() {
        CombatUnit boss = downToTheGatlingGun();
        HeroPlayer hero = GameEngine.hero;
        assertTrue(CombatUnit.glatingGunActive);
        assertEquals(1049, boss.state);
        int health = boss.health;
        hold(FIRE, 1);
        assertFalse(HeroPlayer.mountedFlag);
        assertEquals(1056, hero.state);
        for (int f = 0; f < 40 && boss.health == health; f++) {
            frames(1);
        }
        assertEquals(health - 101, boss.health);
    }

    /** Level 3, loaded as the end of level 2 loads it; its hero. */
    static HeroPlayer levelThree() {
        GameEngine.loadLevel(2);
        frames(2);
        return GameEngine.hero;
    }

    /** The rail carries the hero north through the brake prompt (188); braked (0), it rides on unhurt and off the rail. */
    @Test
    public void theRailCarriesTheHeroThroughItsBrakePromptAndOn() {
        HeroPlayer hero = levelThree();
        hero.setPosition(180 << 8, 430 << 8);
        frames(12);
        assertEquals(1045, hero.state);
        assertEquals(188, CombatUnit.battleParamA);
        assertTrue(hero.hasLabel());
        hold('0', 3);
        frames(60);
        assertFalse(hero.hasLabel());
        assertEquals(hero.maxHealth, hero.health);
        assertTrue(hero.state != 1045);
        assertTrue(hero.posY < (120 << 8));
        assertEquals(0, GameEngine.phase);
    }

    @Test
    public void leavingTheBrakePromptUnbrakedCostsAFifthOfTheHealth() {
        HeroPlayer hero = levelThree();
        hero.setPosition(180 << 8, 430 << 8);
        frames(70);
        assertEquals(hero.maxHealth * 4 / 5, hero.health);
        assertFalse(hero.hasLabel());
    }

    /** Further up the rail, the shoot prompt (195) takes down the unit its trigger names at a press of 5. */
    @Test
    public void theRailsShootPromptTakesDownItsUnit() {
        levelThree().setPosition(180 << 8, 250 << 8);
        frames(5);
        assertEquals(195, CombatUnit.battleParamA);
        hold(FIRE, 1);
        assertEquals(0, unit(150).health);
    }

    /** Prompts 162 (0, the ghost step), 163 (2) and 164 (4) show in their triggers and close on their own key only. */
    @Test
    public void eachQuickTimePromptClosesOnItsOwnKey() {
        HeroPlayer hero = levelThree();
        standIn(142, 0, 0);
        int[][] prompts = { { 143, 162, '0', '2' }, { 144, 163, '2', '4' }, { 145, 164, '4', '2' } };
        for (int[] p : prompts) {
            standIn(p[0], 50, 50);
            assertEquals(p[1], CombatUnit.battleParamA);
            hold(p[3], 1);
            assertTrue(hero.hasLabel());
            hold(p[2], 1);
            assertFalse(hero.hasLabel());
            assertEquals(0, CombatUnit.battleParamA);
        }
        assertTrue(HeroPlayer.isGhostStepEnding());
    }

    /** A tap at x, y (game pixels) on the game view. */
    static void tap(int x, int y) {
        View view = GameRun.layout(GameEngine.instance.view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x * GameRun.VIEW_SCALE, y * GameRun.VIEW_SCALE, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            frames(1);
        }
    }

    /** In the door with a target, the jump button carries the hero over the wall into the gate (1043). */
    @Test
    public void theGateJumpCarriesTheHeroOverTheWall() {
        HeroPlayer hero = levelThree();
        standIn(146, 40, 70);
        frames(3);
        tap(430, 245);
        assertEquals(1043, hero.state);
        frames(10);
        assertTrue(hero.state != 1043);
        assertTrue(GameEngine.containsPoint(hero.posX, hero.posY, GameEngine.findById(147).bounds));
    }

    @Test
    public void theJumpButtonOutsideADoorLeavesTheHeroWhereItIs() {
        HeroPlayer hero = levelThree();
        hero.setPosition(480 << 8, 240 << 8);
        frames(3);
        tap(430, 245);
        frames(10);
        assertTrue(hero.state != 1043);
        assertEquals(480 << 8, hero.posX);
    }

    /** Armed from 70%, the boss rushes in its armed animation, closes in and knocks the hero down. */
    @Test
    public void theArmedBosssShieldRushClosesInAndKnocksTheHeroDown() {
        CombatUnit boss = fiveCellsFromTheBoss();
        HeroPlayer hero = GameEngine.hero;
        frames(2);
        for (int stage = 0; stage < 2; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        for (int f = 0; f < 10 && boss.state != 1048; f++) {
            frames(1);
        }
        assertTrue(CombatUnit.isArmed);
        assertEquals(142 + 4, boss.animation.getAnimId());
        int x = boss.posX;
        for (int f = 0; f < 100 && hero.state != 19; f++) {
            frames(1);
        }
        assertEquals(19, hero.state);
        assertTrue(boss.posX < x);
    }

    /** The gatling gun plays its animation, the one for the boss's facing, as long as the boss holds it. */
    @Test
    public void theBosssGatlingGunPlaysItsAnimationWhileTheBossHoldsIt() {
        CombatUnit boss = downToTheGatlingGun();
        assertEquals(1049, boss.state);
        assertEquals(155 + boss.angleStep(boss.angle, 45), boss.animation.getAnimId());
        frames(20);
        assertEquals(1049, boss.state);
        assertTrue(boss.isKindFirstGroup());
    }

    /** The boss's spawn wave and its gatling gun each take away the cover their behaviour names, once. */
    @Test
    public void theBosssSpawnWaveAndGatlingGunTakeAwayTheCoverTheyName() {
        GameEngine.loadLevel(1);
        CombatUnit boss = GameEngine.currentBoss;
        assertNotNull(GameEngine.findById(222));
        frames(2);
        assertEquals(75, boss.behaviorInit.objectId);
        assertNull(GameEngine.findById(222));
        assertEquals(0, boss.behaviorInit.params[2]);
        assertNotNull(GameEngine.findById(220));
        downToTheGatlingGun();
        assertNull(GameEngine.findById(220));
        assertNull(GameEngine.findById(221));
    }

    /** The HUD's rounds go down with each shot the hero fires. */
    @Test
    public void theHudCountsTheRoundsTheHeroFires() {
        frames(5);
        HeroPlayer hero = GameEngine.hero;
        int rounds = hero.attackTable[2][1];
        hold(FIRE, 20);
        assertTrue(hero.attackTable[2][1] < rounds);
        assertEquals(hero.attackTable[2][1], GameEngine.loadedCount);
    }

    /** Each kill under dead eye holds the world still a beat; play then goes on to the next target. */
    @Test
    public void aKillUnderDeadEyeHoldsTheWorldABeatAndPlayGoesOn() {
        HeroPlayer hero = GameEngine.hero;
        standIn(43, 0, 0);
        hero.setPosition(300 << 8, 320 << 8);
        frames(3);
        CombatUnit[] inView = { unit(10), unit(11), unit(15) };
        for (CombatUnit u : inView) {
            u.health = 5;
        }
        hold(SKILL_DEAD_EYE, 1);
        assertEquals(GameEngine.SCREEN_KILL, GameEngine.screenId);
        frames(50);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        for (CombatUnit u : inView) {
            assertTrue(u.health <= 0);
        }
        assertFalse(HeroPlayer.deadEyeActive);
    }

    /** The hero on level 3's rail at 180, y, ridden until prompt shows; the hero. */
    static HeroPlayer rideTo(int y, int prompt) {
        HeroPlayer hero = levelThree();
        hero.setPosition(180 << 8, y << 8);
        for (int f = 0; f < 20 && CombatUnit.battleParamA != prompt; f++) {
            frames(1);
        }
        assertEquals(prompt, CombatUnit.battleParamA);
        return hero;
    }

    /** The jump (189), the leans (190, 193) and the hide (194) each play their move on their own key. */
    @Test
    public void eachRailMovePromptPlaysItsMoveOnItsKey() {
        int[][] prompts = { { 189, 530, '2', 254 }, { 190, 850, '4', 255 }, { 193, 750, '6', 256 }, { 194, 650, '8', 253 } };
        for (int[] p : prompts) {
            HeroPlayer hero = rideTo(p[1], p[0]);
            hold(p[2], 1);
            assertEquals(p[3], hero.animation.getAnimId());
        }
    }

    /** The ally the lean prompts name rides ahead of the hero, and on the leans at its left (4) and right (6). */
    @Test
    public void theAllyRidesAlongAndLeansWithTheHero() {
        HeroPlayer hero = rideTo(850, 190);
        Entity ally = GameEngine.findById(266);
        assertEquals(hero.posY - (26 << 8), ally.posY);
        hold('4', 1);
        frames(1);
        assertEquals(hero.posX - (20 << 8), ally.posX);
        for (int f = 0; f < 30 && CombatUnit.battleParamA != 193; f++) {
            frames(1);
        }
        hold('6', 1);
        frames(1);
        assertEquals(hero.posX + (20 << 8), ally.posX);
        assertEquals(hero.maxHealth, hero.health);
    }

    /** The obstacle prompt (192) and the hide prompt (194) spare the hero who shoots or hides, and cost a fifth of the health otherwise. */
    @Test
    public void theObstacleAndHidePromptsCostAFifthOfTheHealthUnanswered() {
        int[][] prompts = { { 194, 650, '8' }, { 192, 950, FIRE } };
        for (int answered = 0; answered < 2; answered++) {
            for (int[] p : prompts) {
                HeroPlayer hero = rideTo(p[1], p[0]);
                if (answered == 1) {
                    hold(p[2], 1);
                }
                frames(15);
                assertEquals(0, CombatUnit.battleParamA);
                assertEquals(answered == 1 ? hero.maxHealth : hero.maxHealth * 4 / 5, hero.health);
            }
        }
        Actor obstacle = (Actor) GameEngine.findById(264);
        assertEquals(0, obstacle.health);
        assertEquals(67, obstacle.animation.getAnimId());
    }

    /** The lever prompt (191): the lever shot with 5 switches the ride onto its side track, north-west and off the rail. */
    @Test
    public void theShotLeverSwitchesTheRideOntoItsSideTrack() {
        HeroPlayer hero = rideTo(1110, 191);
        hold(FIRE, 1);
        assertEquals(0, ((Actor) GameEngine.findById(262)).health);
        frames(15);
        assertEquals(247, hero.angle);
        frames(60);
        assertTrue(hero.state != 1045);
        assertTrue(hero.posX < (120 << 8) && hero.posY < (800 << 8));
    }

    @Test
    public void theLeverLeftStandingLeavesTheRideOnTheMainRail() {
        HeroPlayer hero = rideTo(1110, 191);
        int x = hero.posX;
        frames(20);
        assertEquals(-1, HeroPlayer.railPrompt);
        assertEquals(270, hero.angle);
        assertEquals(x, hero.posX);
        assertEquals(1045, hero.state);
    }

    /** Level index's boss, the hero five cells west of it, a frame on; the boss. */
    static CombatUnit bossOfLevel(int index) {
        GameEngine.loadLevel(index);
        CombatUnit boss = GameEngine.currentBoss;
        GameEngine.hero.setPosition(boss.posX - (200 << 8), boss.posY);
        frames(1);
        return boss;
    }

    /** Moves the boss's combo on to the behaviour object id, as its steps end. */
    static void stepTo(CombatUnit boss, int id) {
        for (int i = 0; i < 20 && boss.behaviorInit.objectId != id; i++) {
            boss.advanceBehaviorCombo();
        }
        assertEquals(id, boss.behaviorInit.objectId);
    }

    /** Level 5's boss (subtype 1) says its line, finds cover, raises its shield and sets its electric direction in passing. */
    @Test
    public void theSubtypeOneBossPassesThroughItsWordsCoverShieldAndDirection() {
        CombatUnit boss = bossOfLevel(4);
        frames(7);
        assertEquals(249, boss.behaviorInit.objectId);
        assertTrue(boss.cooling);
        frames(30);
        assertFalse(boss.cooling);
    }

    /** Out of its shield and over 80%, the subtype 1 boss moves its combo on every 90 ticks. */
    @Test
    public void theSubtypeOneBossMovesOnEveryNinetyTicks() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 256);
        frames(100);
        assertEquals(256, boss.behaviorInit.objectId);
        frames(25);
        assertTrue(boss.behaviorInit.objectId != 256);
    }

    /** Hit down to 93%, the subtype 1 boss moves its combo on three ticks later. */
    @Test
    public void theSubtypeOneBossHitTo93PercentMovesOn() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 256);
        frames(32);
        shoot(boss, 70);
        assertEquals(930, boss.health);
        frames(4);
        assertTrue(boss.behaviorInit.objectId != 256);
    }

    /** The plasma strikes where the hero stands and, its spacing (two cells) away, above and below it, then moves on. */
    @Test
    public void theBosssPlasmaStrikesAtAndAroundTheHero() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 249);
        frames(20);
        assertEquals(1060, boss.state);
        int above = 0, below = 0, at = 0;
        for (int k = 0; k < GameEngine.objectCount; k++) {
            Entity e = GameEngine.objects[k];
            if (e.type == 12 && ((Actor) e).target == boss && ((Actor) e).state == 2005) {
                int dy = (e.posY - GameEngine.hero.posY) >> 8;
                if (dy == 0) at++;
                if (dy <= -80 && dy >= -160) above++;
                if (dy >= 80 && dy <= 160) below++;
            }
        }
        assertEquals(1, at);
        assertEquals(1, above);
        assertEquals(1, below);
        frames(45);
        assertEquals(251, boss.behaviorInit.objectId);
    }

    /** The electric attack: the boss alerts, fires at the hero and its step then ends. */
    @Test
    public void theBosssElectricAttackFiresAndEnds() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 251);
        boolean fired = false;
        for (int f = 0; f < 80 && boss.behaviorInit.objectId == 251; f++) {
            frames(1);
            fired |= boss.state == 1004;
        }
        assertTrue(fired);
        assertEquals(252, boss.behaviorInit.objectId);
    }

    /** The shaman's strike, the boss moved round the hero and walked up into its reach, takes 200 of the hero's health from there. */
    @Test
    public void theBosssShamanStrikeHurtsTheHeroBesideIt() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 252);
        int health = GameEngine.hero.health;
        for (int f = 0; f < 100 && GameEngine.hero.health == health; f++) {
            frames(1);
        }
        assertEquals(health - 200, GameEngine.hero.health);
        assertTrue(Entity.distanceBetween(boss, GameEngine.hero) > (40 << 8));
    }

    /** The lightning spheres: the boss marks the hero, fires its spreads at it and moves on. */
    @Test
    public void theBosssLightningSpheresHitTheHero() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 253);
        int health = GameEngine.hero.health;
        for (int f = 0; f < 60 && boss.behaviorInit.objectId == 253; f++) {
            frames(1);
        }
        assertTrue(GameEngine.hero.health < health);
        assertEquals(254, boss.behaviorInit.objectId);
    }

    /** The four lines: the boss walks to the middle of the view, sends four copies of its shot out, in flight, and moves on. */
    @Test
    public void theBosssFourLinesGoOutFromTheMiddleOfTheView() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 254);
        for (int f = 0; f < 100 && boss.behaviorData[0] < 11; f++) {
            frames(1);
        }
        assertTrue(boss.isAdjacent(GameEngine.cameraX + (GameEngine.viewWidth / 2 << 8), GameEngine.cameraY + (GameEngine.viewHeight / 2 << 8)));
        for (int side = 0; side < 4; side++) {
            assertEquals(2001, ((Actor) GameEngine.findById(boss.behaviorData[side + 2])).state);
        }
        frames(20);
        assertEquals(255, boss.behaviorInit.objectId);
    }

    /** The electric links come out at the top of the view and fall toward the hero's row, their beams shown a frame each. */
    @Test
    public void theBosssElectricLinksFallFromTheTopOfTheView() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 256);
        Actor node = null;
        for (int f = 0; f < 150 && node == null; f++) {
            frames(1);
            for (int k = 0; k < GameEngine.objectCount; k++) {
                Entity e = GameEngine.objects[k];
                if (e.type == 13 && ((Actor) e).target == boss) {
                    node = (Actor) e;
                }
            }
        }
        int y = node.posY;
        assertTrue(y <= GameEngine.cameraY + (65 << 8));
        frames(4);
        assertEquals(y + (20 << 8), node.posY);
        int beams = 0;
        for (int k = 0; k < GameEngine.objectCount; k++) {
            beams += GameEngine.objects[k].type == 198 ? 1 : 0;
        }
        assertTrue(beams <= 3);
    }

    /** Level 6's boss (subtype 0) rushes with its shield on its own table's row and closes in. */
    @Test
    public void theSubtypeZeroBosssShieldRushClosesIn() {
        CombatUnit boss = bossOfLevel(5);
        int x = boss.posX;
        frames(3);
        assertEquals(1048, boss.state);
        assertEquals(134 + boss.angleStep(boss.angle, 45), boss.animation.getAnimId());
        frames(10);
        assertTrue(boss.posX < x);
    }

    /** Under 30% the subtype 0 boss takes up its gatling gun, playing its table's animation for it. */
    @Test
    public void theSubtypeZeroBossTakesUpItsGatlingGunUnder30Percent() {
        CombatUnit boss = bossOfLevel(5);
        shoot(boss, 400);
        frames(2);
        shoot(boss, 300);
        frames(3);
        assertEquals(249, boss.behaviorInit.objectId);
        assertEquals(1049, boss.state);
        assertEquals(155 + boss.angleStep(boss.angle, 45), boss.animation.getAnimId());
    }

    static final int SKILL_SHIELD = '*';

    /** Takes level 1's pickup id (a skill chest in the north-west corner) and goes back to the start, in view of the enemies. */
    static HeroPlayer takeChest(int id) {
        standIn(id, 0, 0);
        GameEngine.hero.setPosition(100 << 8, 320 << 8);
        frames(1);
        return GameEngine.hero;
    }

    /** The ghost step (0): for its first 10 s the hero walks further a step and each hit fells; its timer ends it. */
    @Test
    public void theGhostStepFromItsChestSpeedsTheHeroAndFellsAtAHitUntilItEnds() {
        HeroPlayer hero = takeChest(300);
        hold(HIDE, 1);
        assertTrue(HeroPlayer.isGhostStepEnding());
        GameEngine.instance.onKeyPress('2');
        frames(2);
        assertEquals(5120 + 2560, hero.moveTimer);
        GameEngine.instance.onKeyRelease('2');
        shoot(unit(15), 1);
        assertEquals(0, unit(15).health);
        HeroPlayer.ghostStepEnd = HeroPlayer.skillDurationMs - 10 * 1000;
        frames(1);
        assertFalse(HeroPlayer.isGhostStepEnding());
        shoot(unit(11), 1);
        assertEquals(unit(11).maxHealth - 1, unit(11).health);
        HeroPlayer.ghostStepEnd = GameEngine.FRAME_MS;
        frames(1);
        assertFalse(HeroPlayer.ghostStepActive);
        assertEquals(0, HeroPlayer.ghostStepEnd);
    }

    /** Mega dyna (2) arms the hero with weapon 9 aimed at the chest's target, the heavy, past a nearer enemy; one throw, then the handgun is back. */
    @Test
    public void megaDynaFromItsChestIsThrownAtItsTarget() {
        HeroPlayer hero = GameEngine.hero;
        unit(22).setPosition(1060 << 8, 120 << 8);
        standIn(301, 0, 0);
        frames(1);
        assertEquals(9, hero.actionIndex);
        assertEquals(13, hero.target2.objectId);
        hold(FIRE, 1);
        frames(80);
        assertEquals(unit(13).maxHealth - GameEngine.WEAPONS[9][1], unit(13).health);
        assertEquals(hero, unit(13).target2);
        assertEquals(2, hero.actionIndex);
    }

    /** Range (4) lets the hero's shotgun take aim 15% further: at an enemy 170 pixels off, past its 160. */
    @Test
    public void rangeFromItsChestLetsTheHeroTakeAimFurther() {
        HeroPlayer hero = takeChest(42);
        hero.setPosition(130 << 8, 440 << 8);
        frames(3);
        assertNull(hero.target2);
        takeChest(302).setPosition(130 << 8, 440 << 8);
        frames(3);
        assertEquals(unit(15), hero.target2);
    }

    /** The art of healing (5) gives half the health back at once. */
    @Test
    public void healingFromItsChestGivesHalfTheHealthBack() {
        HeroPlayer hero = GameEngine.hero;
        hero.health = 100;
        takeChest(303);
        assertEquals(100 + hero.maxHealth / 2, hero.health);
    }

    /** The shield (6), raised by its key, keeps every hit off until its timer runs out. */
    @Test
    public void theShieldFromItsChestBlocksTheEnemiesHitsUntilItsTimerRunsOut() {
        HeroPlayer hero = takeChest(304);
        hold(SKILL_SHIELD, 1);
        assertTrue(hero.isShieldActive());
        frames(40);
        assertEquals(hero.maxHealth, hero.health);
        HeroPlayer.shieldEnd = GameEngine.FRAME_MS;
        frames(1);
        assertFalse(hero.isShieldActive());
        frames(40);
        assertTrue(hero.health < hero.maxHealth);
    }

    /** Invisibility (7): the enemies hold their fire for its limit, 10 s, then see the hero again. */
    @Test
    public void invisibilityFromItsChestHidesTheHeroForItsLimit() {
        HeroPlayer hero = takeChest(305);
        assertEquals(1, GameEngine.stealthState);
        frames(40);
        assertEquals(hero.maxHealth, hero.health);
        HeroPlayer.invisEnd = HeroPlayer.skillDurationMs - hero.skillDurationLimit;
        frames(2);
        assertEquals(0, GameEngine.stealthState);
        frames(40);
        assertTrue(hero.health < hero.maxHealth);
    }

    @Test
    public void firingEndsTheInvisibility() {
        takeChest(305);
        hold(FIRE, 5);
        assertEquals(0, HeroPlayer.invisEnd);
        assertEquals(0, GameEngine.stealthState);
    }

    /** A hit's cooldown runs down as the hero is drawn, skipped every other frame, so hazards may hurt it again. */
    @Test
    public void theHeroBlinksThroughAHitsCooldownAndItEnds() {
        frames(2);
        HeroPlayer hero = GameEngine.hero;
        hero.cooldown = 5;
        boolean[] shown = new boolean[4];
        for (int f = 0; f < 4; f++) {
            frames(1);
            int x = (hero.posX - GameEngine.cameraX >> 8), y = (hero.posY - GameEngine.cameraY >> 8) - 10;
            shown[f] = GameEngine.instance.frame.getBitmap().getPixel(x, y) == 0xFF285AE6;
        }
        assertFalse(shown[0]);
        assertTrue(shown[1]);
        assertFalse(shown[2]);
        frames(2);
        assertEquals(0, hero.cooldown);
    }

    /** A damage zone that takes the hero's last health ends in the death screen, with no one to credit. */
    @Test
    public void theHeroDownedInADamageZoneGetsTheDeathScreen() {
        frames(2);
        GameEngine.hero.health = 1;
        standIn(31, 20, 20);
        frames(10);
        assertEquals(GameEngine.SCREEN_GAME_OVER, GameEngine.screenId);
    }

    /** East of the gate, level 3's end shows the results and leads on to level 4. */
    @Test
    public void levelThreesEndLeadsOnToLevelFour() {
        levelThree();
        standIn(320, 20, 60);
        assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
        frames(GameEngine.SCREEN_FRAMES + 1);
        assertEquals(3, GameEngine.levelIndex);
    }

    /** The cost of a missed rail prompt that takes the hero's last health downs the hero. */
    @Test
    public void aMissedRailPromptTakingTheLastHealthDownsTheHero() {
        HeroPlayer hero = levelThree();
        hero.setPosition(180 << 8, 430 << 8);
        hero.health = 50;
        frames(40);
        assertEquals(GameEngine.SCREEN_GAME_OVER, GameEngine.screenId);
    }

    /** Level 1's two key pieces make the key its key door opens with. */
    @Test
    public void levelOnesTwoKeyPiecesMakeTheKeyForItsDoor() {
        standIn(320, 0, 0);
        assertFalse(GameEngine.hero.hasKey);
        standIn(321, 0, 0);
        assertTrue(GameEngine.hero.hasKey);
    }

    /** Level 5's end, past its boss, leads to level 6, and level 6's to level 7. */
    @Test
    public void theBossLevelsEndsLeadOnToTheNextLevel() {
        int[][] ends = { { 4, 340, 5 }, { 5, 341, 6 } };
        for (int[] end : ends) {
            bossOfLevel(end[0]);
            standIn(end[1], 20, 40);
            assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
            frames(GameEngine.SCREEN_FRAMES + 1);
            assertEquals(end[2], GameEngine.levelIndex);
            assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        }
    }

    /** Under 60% the subtype 0 boss takes its gun on a plain attack and fires it at the hero. */
    @Test
    public void theSubtypeZeroBossFiresItsGunOnAPlainAttack() {
        CombatUnit boss = bossOfLevel(5);
        shoot(boss, 450);
        int health = GameEngine.hero.health;
        boolean fired = false;
        for (int f = 0; f < 30 && !fired; f++) {
            frames(1);
            fired = boss.state == 1004;
        }
        assertEquals(344, boss.behaviorInit.objectId);
        assertTrue(fired);
        frames(3);
        assertTrue(GameEngine.hero.health < health);
    }

    /** Out of its rush's reach, the subtype 0 boss walks the way it faces, at the hero, until the hero is in reach. */
    @Test
    public void theSubtypeZeroBossWalksAtAHeroOutOfItsReach() {
        GameEngine.loadLevel(5);
        CombatUnit boss = GameEngine.currentBoss;
        int x = boss.posX;
        frames(60);
        assertEquals(2, boss.state);
        assertTrue(boss.posX < x - (100 << 8));
    }

    /** The boss's health bar shows above the boss, where the camera has it on screen. */
    @Test
    public void theBosssHealthBarShowsAboveIt() {
        CombatUnit boss = fiveCellsFromTheBoss();
        GameEngine.hero.setPosition(boss.posX - (150 << 8), boss.posY);
        frames(9);
        int x = (boss.posX - GameEngine.cameraX >> 8) - 62, y = (boss.posY - GameEngine.cameraY >> 8) - 123;
        assertEquals(0xFF00BBF4, GameEngine.instance.frame.getBitmap().getPixel(x + 10, y + 3));
    }

    /** Hit on and on through its half-health retreat, the boss ends it all the same and goes on to its next stage. */
    @Test
    public void theBossEndsItsRetreatUnderFireAndGoesOnToItsNextStage() {
        CombatUnit boss = fiveCellsFromTheBoss();
        frames(2);
        for (int stage = 0; stage < 3; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        assertEquals(1066, boss.state);
        for (int f = 0; f < 40 && CombatUnit.retreating; f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            shoot(boss, 1);
            frames(1);
        }
        assertFalse(CombatUnit.retreating);
        shoot(boss, 1);
        frames(1);
        assertFalse(CombatUnit.retreating);
        assertEquals(3, boss.baseDef.velocityY);
        assertTrue(boss.health * 100 > boss.maxHealth * 25);
    }

    /** Level 2's arena holds the hero off its end, east of it, until the boss is down; then the end takes it. */
    @Test
    public void levelTwosArenaHoldsTheHeroOffItsEndUntilTheBossIsDown() {
        CombatUnit boss = fiveCellsFromTheBoss();
        GameEngine.hero.setPosition(1040 << 8, 320 << 8);
        hold(EAST, 20);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        GameEngine.applyDamage(boss, boss.health);
        frames(30);
        hold(EAST, 20);
        assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
    }

    /** While the boss holds its gatling gun, the gun fires at the hero, a round of the boss's slot a shot. */
    @Test
    public void theBosssGatlingGunFiresAtTheHero() {
        CombatUnit boss = downToTheGatlingGun();
        int rounds = boss.attackTable[boss.actionIndex][1];
        frames(20);
        assertEquals(1049, boss.state);
        assertTrue(boss.attackTable[boss.actionIndex][1] < rounds);
        assertTrue(GameEngine.hero.health < GameEngine.hero.maxHealth);
    }

    /** An enemy shot from out of its sight turns on the hero who shot it. */
    @Test
    public void anEnemyShotFromOutOfSightTurnsOnTheHero() {
        frames(2);
        CombatUnit far = unit(20);
        assertNull(far.target2);
        shoot(far, 10);
        assertEquals(GameEngine.hero, far.target2);
    }

    /** Out of rounds, the boss's gatling gun reloads from its reserve, its rounds never below none, and the boss takes it up again. */
    @Test
    public void theBosssEmptyGatlingGunReloadsAndFiresAgain() {
        CombatUnit boss = downToTheGatlingGun();
        short[] slot = boss.attackTable[boss.actionIndex];
        slot[1] = 1;
        for (int f = 0; f < 80 && boss.state != 1006; f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
        }
        assertEquals(1006, boss.state);
        assertEquals(0, slot[1]);
        for (int f = 0; f < 80 && boss.state != 1049; f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
        }
        assertEquals(1049, boss.state);
        assertEquals(boss.owner.params[4], slot[1]);
    }

    /** Under 60%, its plain attack's shot and rush done, the subtype 0 boss aims and fires again. */
    @Test
    public void theSubtypeZeroBossFiresAgainAfterItsPlainAttacksRush() {
        CombatUnit boss = bossOfLevel(5);
        shoot(boss, 450);
        boolean rushed = false;
        for (int f = 0; f < 150 && !(rushed && boss.state == 1004); f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
            rushed |= boss.state == 1048;
        }
        assertTrue(rushed);
        assertEquals(1004, boss.state);
        assertEquals(344, boss.behaviorInit.objectId);
    }

    /** Armed, after its half-health retreat, level 2's boss punches the hero in reach down with its ultra fist (17), and its script goes on. */
    @Test
    public void theArmedBosssUltraFistKnocksTheHeroDownAndItsScriptGoesOn() {
        CombatUnit boss = fiveCellsFromTheBoss();
        frames(2);
        for (int stage = 0; stage < 3; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        for (int f = 0; f < 60 && (boss.behaviorInit == null || boss.behaviorInit.objectId != 401); f++) {
            frames(1);
        }
        GameEngine.hero.setPosition(boss.posX - (30 << 8), boss.posY);
        boolean punched = false, knocked = false;
        for (int f = 0; f < 60 && boss.behaviorInit.objectId == 401; f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
            punched |= boss.state == 1063;
            knocked |= punched && GameEngine.hero.state == 22;
        }
        assertTrue(knocked);
        assertEquals(74, boss.behaviorInit.objectId);
    }

    /** Level 5's plasma strike hurts the hero under it as it lands, for the boss's weapon's damage, and is gone after; none stays. */
    @Test
    public void theBosssPlasmaStrikeHurtsTheHeroUnderItAndEnds() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 249);
        int health = GameEngine.hero.health;
        frames(30);
        assertEquals(health - boss.owner.params[8], GameEngine.hero.health);
        for (int k = 0; k < GameEngine.objectCount; k++) {
            assertTrue(!(GameEngine.objects[k] instanceof Actor) || ((Actor) GameEngine.objects[k]).state != 2005);
        }
    }

    /** The electric attack's shot, along the boss's facing with no unit aimed at, hurts the hero in its line. */
    @Test
    public void theBosssElectricShotHurtsTheHeroInItsLine() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 251);
        int health = GameEngine.hero.health;
        for (int f = 0; f < 30 && boss.state != 1003; f++) {
            frames(1);
        }
        assertEquals(1, boss.actionIndex);
        assertEquals(health - GameEngine.WEAPONS[1][1], GameEngine.hero.health);
    }

    /** A copy of the boss's shot, one of its four lines, hurts the hero it passes through, for the boss, and is spent. */
    @Test
    public void theBosssFourLinesShotHurtsTheHeroItPassesAndIsSpent() {
        CombatUnit boss = bossOfLevel(4);
        stepTo(boss, 254);
        for (int f = 0; f < 100 && boss.behaviorData[0] < 11; f++) {
            frames(1);
        }
        Actor line = (Actor) GameEngine.findById(boss.behaviorData[3]);
        GameEngine.hero.setPosition(line.projectX(40 << 8, line.angle), line.projectY(40 << 8, line.angle) + (20 << 8));
        int health = GameEngine.hero.health;
        for (int f = 0; f < 8 && GameEngine.hero.health == health; f++) {
            frames(1);
        }
        assertEquals(health - line.params[8], GameEngine.hero.health);
        assertTrue(GameEngine.hero.target2 == boss);
        frames(4);
        assertNull(GameEngine.findById(line.objectId));
    }

    /** Back from dead eye, the HUD shows the rounds its shots left loaded. */
    @Test
    public void afterDeadEyeTheHudShowsTheRoundsItsShotsLeft() {
        HeroPlayer hero = GameEngine.hero;
        standIn(43, 0, 0);
        hero.setPosition(300 << 8, 320 << 8);
        frames(3);
        int rounds = hero.attackTable[2][1];
        hold(SKILL_DEAD_EYE, 1);
        frames(30);
        assertTrue(hero.attackTable[2][1] < rounds);
        assertEquals(hero.attackTable[2][1], GameEngine.loadedCount);
    }

    /** Mega dyna taken on a walk up to its chest, aiming at others on the way, is thrown at its target, the heavy. */
    @Test
    public void megaDynaTakenOnAWalkUpToItsChestIsThrownAtItsTarget() {
        HeroPlayer hero = GameEngine.hero;
        hero.setPosition(900 << 8, 90 << 8);
        frames(2);
        hold(EAST, 45);
        assertEquals(9, hero.actionIndex);
        hold(FIRE, 1);
        frames(60);
        assertEquals(unit(13).maxHealth - GameEngine.WEAPONS[9][1], unit(13).health);
    }

    /** Level 7's range trigger (action 16) widens the hero's ranges and its weapon's reach by 40 cells, and its aim by 15%. */
    @Test
    public void theRangeTriggerWidensTheHerosReach() {
        GameEngine.loadLevel(6);
        HeroPlayer hero = GameEngine.hero;
        int range = hero.attackRange, reach = hero.owner.params[5];
        standIn(401, 20, 20);
        assertEquals(range + 40, hero.attackRange);
        assertEquals(reach + 40, hero.owner.params[5]);
        assertTrue(hero.hasPendingFlag());
    }

    /** Level 7's camera trigger (action 2) holds the camera and turns its obstacles to face its middle. */
    @Test
    public void theCameraTriggerTurnsItsObstaclesToFaceItsMiddle() {
        GameEngine.loadLevel(6);
        standIn(403, 100, 120);
        assertTrue(GameEngine.cameraFixed);
        assertEquals(0, GameEngine.findById(404).angle);
        assertEquals(180, GameEngine.findById(405).angle);
    }

    /** Level 7's door trigger (kind 8) opens its door and starts the level's counts over. */
    @Test
    public void theDoorTriggerOpensItsDoorAndStartsTheCountsOver() {
        GameEngine.loadLevel(6);
        GameEngine.levelStats[6][0] = 5;
        standIn(406, 20, 120);
        assertTrue(GameEngine.findById(407).hasFlag(1024));
        assertEquals(0, GameEngine.levelStats[6][0]);
        assertEquals(-1, GameEngine.levelStats[6][3]);
    }

    /**
     * Level 8's sniper section: at the nest the post (kind 9) opens the watch zone, whose guard (kind 11)
     * wakes the units it names; walking their patrol they reach the kill zone (kind 10), go down there
     * at 100 health each to the hero, and the section ends: the zone opens its door and the hero leaves the nest.
     */
    @Test
    public void theSniperSectionsWokenUnitsGoDownInTheKillZoneAndEndIt() {
        GameEngine.loadLevel(7);
        HeroPlayer hero = GameEngine.hero;
        standIn(511, 0, 0);
        frames(5);
        assertTrue(HeroPlayer.sniperMode);
        assertFalse(unit(504).hasFlag(8));
        assertFalse(unit(505).hasFlag(8));
        frames(80);
        assertEquals(0, unit(504).health);
        assertEquals(0, unit(505).health);
        assertEquals(hero.maxHealth - 200, hero.health);
        assertTrue(GameEngine.findById(507).hasFlag(1024));
        assertFalse(HeroPlayer.sniperMode);
    }

    /** From level 9 on, units take their base damage by variant: 2, 4 and 1 for variants 0 to 2. */
    @Test
    public void levelNinesUnitsTakeTheirBaseDamageByVariant() {
        GameEngine.loadLevel(8);
        assertEquals(2, unit(601).baseDamage);
        assertEquals(4, unit(602).baseDamage);
        assertEquals(1, unit(603).baseDamage);
        GameEngine.loadLevel(7);
        assertEquals(-1, unit(502).baseDamage);
    }

    /** Level 9's rail snap (action 15) names its target and unit, and counts the hero's way down it until the hero leaves. */
    @Test
    public void theRailSnapCountsTheHerosWayDownIt() {
        GameEngine.loadLevel(8);
        standIn(605, 20, 60);
        assertEquals(25, HeroPlayer.snapProgress);
        assertEquals(1, HeroPlayer.snapTarget);
        assertEquals(unit(601), HeroPlayer.nearestEnemy);
        standIn(605, 20, 180);
        assertEquals(75, HeroPlayer.snapProgress);
        standIn(605, -40, 0);
        assertEquals(-1, HeroPlayer.snapProgress);
    }

    /** Under fire, the hero stepping into level 9's hiding spot (action 11) hides at once; the enemies hold their fire until HIDE ends it. */
    @Test
    public void theHidingSpotHidesTheHeroAtOnce() {
        GameEngine.loadLevel(8);
        HeroPlayer hero = GameEngine.hero;
        standIn(604, 30, 120);
        frames(20);
        hero.health = hero.maxHealth;
        standIn(604, 30, 40);
        assertEquals(2000, hero.state);
        assertTrue(hero.isInHidingCabin());
        frames(40);
        assertEquals(hero.maxHealth, hero.health);
        hold(HIDE, 1);
        frames(40);
        assertFalse(hero.isInHidingCabin());
        assertTrue(hero.health < hero.maxHealth);
    }

    /** A unit entering level 9's trigger of kind 1 closes it and brings out the unit it names. */
    @Test
    public void aUnitEnteringItsTriggerBringsOutTheUnitItNames() {
        GameEngine.loadLevel(8);
        Entity trigger = GameEngine.findById(607);
        unit(606).setPosition(trigger.posX + (20 << 8), trigger.posY + (120 << 8));
        frames(2);
        assertFalse(trigger.hasFlag(1024));
        assertFalse(unit(608).hasFlag(8192));
        assertTrue(unit(608).hasFlag(1024));
    }

    /** Level 9's vault prompt (action 6) shows while a unit it names stands, and not once they are all down. */
    @Test
    public void theVaultPromptShowsOnlyWhileItsUnitsStand() {
        GameEngine.loadLevel(8);
        standIn(620, 40, 120);
        assertEquals(163, CombatUnit.battleParamA);
        assertTrue(GameEngine.hero.hasLabel());
        GameEngine.loadLevel(8);
        for (int id = 601; id <= 603; id++) {
            unit(id).setEnabled(false);
        }
        standIn(620, 40, 120);
        assertFalse(GameEngine.hero.hasLabel());
    }

    /** Level 10's triggers give the hero the skill key slots (12, 13), which its keys then raise, step the units' speed row on, wrapping after 14 (10), and set auto-fire and take it off (18). */
    @Test
    public void levelTensTriggersGiveTheKeySlotsStepTheSpeedRowAndSetAutoFire() {
        GameEngine.loadLevel(9);
        HeroPlayer hero = GameEngine.hero;
        standIn(401, 20, 60);
        standIn(402, 20, 60);
        assertTrue(hero.skillSlotsArr[0] && hero.skillSlotsArr[2]);
        hold(HIDE, 2);
        assertTrue(HeroPlayer.ghostStepActive);
        CombatUnit.levelIndex = 14;
        standIn(403, 20, 60);
        assertEquals(0, CombatUnit.levelIndex);
        standIn(404, 20, 60);
        assertTrue(HeroPlayer.autoFire);
        standIn(405, 20, 60);
        assertFalse(HeroPlayer.autoFire);
    }

    /** Set off with the action key in its trigger, level 10's distraction draws the guard in its reach to walk toward it and fire at it until its time runs out; then the guard takes the hero again. */
    @Test
    public void theDistractionDrawsTheGuardsFireUntilItsTimeRunsOut() {
        GameEngine.loadLevel(9);
        Actor distraction = (Actor) GameEngine.findById(406);
        CombatUnit guard = unit(408);
        int far = Entity.distanceBetween(guard, distraction);
        standIn(407, 40, 40);
        hold(FIRE, 2);
        assertTrue(distraction.cooldown2 > 3000);
        frames(5);
        assertTrue(Entity.distanceBetween(guard, distraction) < far);
        assertTrue(logged("shot at 123#406") > 0);
        frames(80);
        assertEquals(0, distraction.cooldown2);
        assertTrue(guard.target2 == GameEngine.hero);
    }

    /** How many of the game's log lines hold the text. */
    static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameEngine.TAG)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Level 10's hero that sets off the distraction while aiming walks on once its throw (1069) has played. */
    @Test
    public void theHeroWalksOnAfterSettingOffTheDistraction() {
        GameEngine.loadLevel(9);
        HeroPlayer hero = GameEngine.hero;
        standIn(407, 40, 40);
        frames(5);
        assertEquals(1005, hero.state);
        hold(FIRE, 2);
        assertEquals(1069, hero.state);
        frames(10);
        int x = hero.posX;
        hold(EAST, 10);
        assertTrue(hero.posX > x);
    }

    /** Level 11's actions 22 and 23 bring out and take away the prop they name. */
    @Test
    public void levelElevensTriggersBringOutAndTakeAwayTheirProp() {
        GameEngine.loadLevel(10);
        Entity prop = GameEngine.findById(444);
        standIn(445, 20, 60);
        assertTrue(prop.hasFlag(1024));
        standIn(446, 20, 60);
        assertTrue(prop.hasFlag(8192));
        assertFalse(prop.hasFlag(1024));
    }

    /** Opened, level 11's summoners' trap (kind 15) strikes down the summoner in it, at a cost of 100 of the hero's health. */
    @Test
    public void theSummonersTrapStrikesDownTheSummonerInItAtTheHerosCost() {
        GameEngine.loadLevel(10);
        standIn(443, 20, 60);
        frames(1);
        assertEquals(0, unit(441).health);
        assertEquals(GameEngine.hero.maxHealth - 100, GameEngine.hero.health);
    }

    /** Level 11's cutscene (action 24) shows its prompt until its key ends it. */
    @Test
    public void theCutsceneShowsItsPromptUntilItsKey() {
        GameEngine.loadLevel(10);
        standIn(447, 20, 60);
        assertTrue(HeroPlayer.cutsceneLock);
        assertEquals(171, CombatUnit.battleParamA);
        hold(SKILL_SHIELD, 2);
        assertFalse(GameEngine.hero.hasLabel());
    }

    /** The active objects of that type in the world. */
    static int active(int type) {
        int n = 0;
        for (int k = 0; k < GameEngine.objectCount; k++) {
            n += GameEngine.objects[k].type == type && GameEngine.objects[k].hasFlag(1024) ? 1 : 0;
        }
        return n;
    }

    /** Level 12's boss builds its laser grid from sprite set 2 variant 3, there only: its nodes and beams show, and its beams hurt the hero on them. */
    @Test
    public void theBosssLaserGridShowsAndHurtsTheHeroOnItsBeams() {
        GameEngine.loadLevel(11);
        frames(3);
        assertEquals(18, active(13));
        GameEngine.hero.setPosition(240 << 8, 280 << 8);
        for (int f = 0; f < 3 && active(198) == 0; f++) {
            frames(1);
        }
        Bitmap frame = GameEngine.instance.frame.getBitmap();
        int camX = GameEngine.cameraX >> 8, camY = GameEngine.cameraY >> 8;
        assertEquals(0xFFB040F0, frame.getPixel(476 - camX, 195 - camY));
        assertEquals(0xFFFF2020, frame.getPixel(240 - camX, 250 - camY));
        frames(20);
        assertTrue(GameEngine.hero.health < GameEngine.hero.maxHealth);
    }

    /** Level 12's boss brings its spike zones down where the hero stands: each hurts from its 10th tick, and the hero stepping away brings the next one. */
    @Test
    public void theBosssSpikeZonesHurtTheHeroStandingInThem() {
        GameEngine.loadLevel(11);
        frames(1);
        stepTo(GameEngine.currentBoss, 545);
        HeroPlayer hero = GameEngine.hero;
        frames(9);
        assertEquals(hero.maxHealth, hero.health);
        frames(3);
        assertEquals(hero.maxHealth - 60, hero.health);
        hero.setPosition(hero.posX + (200 << 8), hero.posY);
        frames(2);
        assertEquals(2, active(125));
    }

    /** Levels 10 and 11 end into the next level; level 12's end, the last level's, unlocks none and plays it again. */
    @Test
    public void levelsTenToTwelveEndIntoTheNextAndTheLastPlaysAgain() {
        int[][] ends = { { 9, 409, 10 }, { 10, 449, 11 }, { 11, 547, 11 } };
        for (int[] end : ends) {
            GameEngine.loadLevel(end[0]);
            standIn(end[1], 20, 60);
            assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
            frames(GameEngine.SCREEN_FRAMES + 1);
            assertEquals(end[2], GameEngine.levelIndex);
        }
        assertTrue(GameEngine.unlockedLevel < 12);
    }

    /** Held by level 11's arena, the hero entering the camera lock (kind 18) locks the camera where it is, the arena's box becomes the view's, and the camera no longer follows the hero. */
    @Test
    public void theCameraLockHoldsTheCameraWhereTheHeroEntersIt() {
        GameEngine.loadLevel(10);
        standIn(458, 20, 100);
        standIn(448, 20, 60);
        assertTrue(GameEngine.cameraLocked);
        Entity arena = GameEngine.findById(458);
        assertEquals(GameEngine.viewWidth << 8, arena.bounds[2] - arena.bounds[0]);
        int x = GameEngine.cameraTargetX;
        GameEngine.hero.setPosition(100 << 8, 160 << 8);
        frames(2);
        assertEquals(x, GameEngine.cameraTargetX);
    }
}

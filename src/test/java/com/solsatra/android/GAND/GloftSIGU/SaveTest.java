/*
 * Plays the game through GameplayTest's frames, shoot and unit helpers, then saves, restarts or
 * respawns and compares the restored GameEngine, hero, unit and boss state with the state at the
 * save. All of that state is static and shared between tests, so each test begins from a fresh
 * GameRun.start, and the boss tests reach level 2's boss through
 * GameplayTest.fiveCellsFromTheBoss. Positions are fixed point with 8 fraction bits, hence the <<
 * 8 and >> 8 throughout.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static com.solsatra.android.GAND.GloftSIGU.GameplayTest.frames;
import static com.solsatra.android.GAND.GloftSIGU.GameplayTest.shoot;
import static com.solsatra.android.GAND.GloftSIGU.GameplayTest.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's save: checkpoints and finished levels write it, a start and a respawn read it. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Before
    public void startGame() {
        GameRun.start("game");
    }

    /** The hero dies and the level starts again. */
    static void respawn() {
        // Health 1 and a 10 damage shot kill the hero; SCREEN_FRAMES frames let the death screen
        // run out so play is back on the reloaded save.
        GameEngine.hero.health = 1;
        shoot(GameEngine.hero, 10);
        frames(GameEngine.SCREEN_FRAMES);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
    }

    @Test
    public void aStartAfterACheckpointGoesOnThereWithTheSavedHealth() {
        GameEngine.hero.health = 300;
        // Two frames of play reach the checkpoint that writes the save while health is still 300.
        frames(2);
        // The move and the hurt after the save are not written, so the start must come back to 300
        // health at 100, 320 rather than 600, 300.
        GameEngine.hero.setPosition(600 << 8, 300 << 8);
        GameEngine.hero.health = 20;
        GameRun.start("game");
        assertEquals(0, GameEngine.levelIndex);
        assertEquals(300, GameEngine.hero.health);
        assertEquals(100 << 8, GameEngine.hero.posX);
        assertEquals(320 << 8, GameEngine.hero.posY);
    }

    @Test
    public void aRespawnBringsBackPositionsFlagsHealthAndTheHerosWeapons() {
        frames(2);
        HeroPlayer hero = GameEngine.hero;
        unit(10).setPosition(500 << 8, 300 << 8);
        hero.changeWeapon(4);
        hero.attackTable[4][0] = 7;
        hero.attackTable[4][1] = 3;
        hero.skillSlotsArr[1] = true;
        hero.health = 250;
        // Saves unit 10 at 500, 300, weapon 4 with table entries 7 and 3, skill slot 1 on and 250
        // health; every change made after it must be undone by the respawn.
        GameEngine.saveCheckpoint();
        unit(10).setPosition(700 << 8, 200 << 8);
        hero.changeWeapon(2);
        hero.skillSlotsArr[1] = false;
        respawn();
        // Read again so the asserts look at whatever hero GameEngine holds after the respawn, not
        // the reference taken before it.
        hero = GameEngine.hero;
        assertEquals(500 << 8, unit(10).posX);
        assertEquals(300 << 8, unit(10).posY);
        assertTrue(GameEngine.findById(32).hasFlag(8192));
        assertEquals(250, hero.health);
        assertEquals(4, hero.actionIndex);
        assertEquals(7, hero.attackTable[4][0]);
        assertEquals(3, hero.attackTable[4][1]);
        assertTrue(hero.skillSlotsArr[1]);
    }

    @Test
    public void aUnitDownedBeforeTheCheckpointStaysDownAndOneDownedAfterIsBack() {
        frames(1);
        // 1000 damage downs unit 15 and 40 frames let it leave the entity list before the save, so
        // findById gives null after the respawn.
        shoot(unit(15), 1000);
        frames(40);
        GameEngine.saveCheckpoint();
        shoot(unit(11), 1000);
        frames(40);
        respawn();
        assertNull(GameEngine.findById(15));
        assertEquals(unit(11).maxHealth, unit(11).health);
    }

    @Test
    public void aFinishedLevelsSaveStartsTheNextLevelAfresh() {
        frames(2);
        Entity end = GameEngine.findById(34);
        GameEngine.hero.setPosition(end.posX + (20 << 8), end.posY + (40 << 8));
        frames(2);
        GameRun.start("game");
        assertEquals(1, GameEngine.levelIndex);
        assertEquals(2, GameEngine.unlockedLevel);
        assertNotNull(GameEngine.currentBoss);
        assertEquals(100 << 8, GameEngine.hero.posX);
        assertEquals(GameEngine.hero.maxHealth, GameEngine.hero.health);
        assertEquals(GameEngine.enemyCount - 1, GameEngine.enemiesLeft);
    }

    @Test
    public void anEntityWithoutAnimationBetweenTwoOthersDoesNotShiftThem() {
        SpriteActor prop = (SpriteActor) GameEngine.findById(40);
        // With its animation cleared the prop must still read exactly what it wrote, or unit 12
        // after it would be read from the wrong offset.
        prop.animation = null;
        Entity[] written = { unit(10), prop, unit(12) };
        ByteStream out = new ByteStream(new byte[512]);
        for (Entity e : written) {
            e.writeState(out);
        }
        int x = unit(12).posX, y = unit(12).posY;
        for (Entity e : written) {
            e.setPosition(0, 0);
        }
        // Reads the same array from the start; the read position must end where the writes ended.
        ByteStream in = new ByteStream(out.data);
        for (Entity e : written) {
            e.readState(in);
        }
        assertEquals(x, unit(12).posX);
        assertEquals(y, unit(12).posY);
        assertEquals(out.position, in.position);
    }

    @Test
    public void aRespawnAndARestartBringBackTheEnemiesHealthAndTheKillCounts() {
        frames(1);
        shoot(unit(15), 1000);
        shoot(unit(10), 30);
        frames(40);
        // Unit 10 is hurt but alive, and the kill and enemies-left counts include unit 15; these
        // are the values the save must hold.
        int health = unit(10).health, kills = GameEngine.totalKills, left = GameEngine.enemiesLeft;
        assertTrue(health < unit(10).maxHealth);
        GameEngine.saveCheckpoint();
        shoot(unit(10), 30);
        shoot(unit(11), 1000);
        frames(40);
        respawn();
        assertEquals(health, unit(10).health);
        assertEquals(kills, GameEngine.totalKills);
        assertEquals(left, GameEngine.enemiesLeft);
        // A start from the save, not only a respawn, must restore unit 10's health and the kill
        // count.
        GameRun.start("game");
        assertEquals(health, unit(10).health);
        assertEquals(kills, GameEngine.totalKills);
    }

    /** Level 2's boss hit down its first two stages to its armed third, its escorts out; the boss. */
    static CombatUnit armedBossWithEscorts() {
        CombatUnit boss = GameplayTest.fiveCellsFromTheBoss();
        frames(2);
        // Two frames after each 200 shot let that stage change happen before the next shot.
        for (int stage = 0; stage < 2; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        assertTrue(CombatUnit.isArmed);
        return boss;
    }

    @Test
    public void aRespawnPutsTheBossFightBackAsItWasAtTheCheckpoint() {
        armedBossWithEscorts();
        GameEngine.saveCheckpoint();
        respawn();
        // The boss is read again after the respawn; object 12, velocityY 2 and entryTableC are the
        // armed stage as it was saved.
        CombatUnit boss = GameEngine.currentBoss;
        assertEquals(12, boss.baseDef.objectId);
        assertEquals(2, boss.baseDef.velocityY);
        assertTrue(CombatUnit.isArmed);
        assertEquals(ResourceTables.entryTableC, boss.stateTable);
        // Escort slots 0, 2 and 4 must hold the same actors as the actorsById table, so the
        // reloaded boss and the actor table agree.
        for (int slot = 0; slot <= 4; slot += 2) {
            assertEquals(Actor.actorsById[slot], boss.childUnits[slot]);
        }
        // From 200 pixels to its left a further shot must take the boss to state 1066, so the
        // restored fight still reacts to hits.
        GameEngine.hero.setPosition(boss.posX - (200 << 8), boss.posY);
        shoot(boss, 200);
        frames(2);
        assertEquals(1066, boss.state);
    }

    /** Level 2's armed boss with its escort of slot 2 down at a checkpoint, after a respawn there; the boss. */
    static CombatUnit respawnedWithAnEscortDown() {
        armedBossWithEscorts();
        // The slot 2 escort is downed and 40 frames let it go before the checkpoint is saved.
        shoot(Actor.actorsById[2], 1000);
        frames(40);
        GameEngine.saveCheckpoint();
        respawn();
        return GameEngine.currentBoss;
    }

    @Test
    public void anEscortDownBeforeTheCheckpointIsNoLongerTheBosssAfterARespawn() {
        CombatUnit boss = respawnedWithAnEscortDown();
        assertNull(boss.childUnits[2]);
        assertEquals(Actor.actorsById[4], boss.childUnits[4]);
    }

    @Test
    public void theBosssFirstEscortIsSavedAndBackAfterARespawnLikeTheOthers() {
        armedBossWithEscorts();
        // Moving escort 0 before the save lets its restored x of 700 show it came from the save
        // and was not rebuilt.
        Actor.actorsById[0].setPosition(700 << 8, 300 << 8);
        GameEngine.saveCheckpoint();
        respawn();
        Actor first = Actor.actorsById[0];
        assertEquals(first, GameEngine.currentBoss.childUnits[0]);
        assertFalse(first.hasFlag(8));
        assertEquals(700, first.posX >> 8);
    }

    /** Escorts down at the checkpoint come back with the boss's next wave, and stay after the next respawn. */
    @Test
    public void escortsDownAtTheCheckpointComeBackWithTheNextWaveAfterARespawn() {
        CombatUnit boss = respawnedWithAnEscortDown();
        // With slot 2 already down, downing slots 0 and 4 leaves every escort down before the next
        // two stage changes.
        shoot(Actor.actorsById[0], 1000);
        shoot(Actor.actorsById[4], 1000);
        frames(40);
        for (int stage = 0; stage < 2; stage++) {
            shoot(boss, 200);
            frames(2);
        }
        // Up to 400 frames until the boss's behaviorInit has objectId 74, refilling the hero's
        // health each frame so the hero lives through the wait.
        for (int f = 0; f < 400 && (boss.behaviorInit == null || boss.behaviorInit.objectId != 74); f++) {
            GameEngine.hero.health = GameEngine.hero.maxHealth;
            frames(1);
        }
        frames(2);
        // Each escort slot must hold a living unit again and actor 2 must be back in the entity
        // list.
        for (int slot = 0; slot <= 4; slot += 2) {
            assertFalse(CombatUnit.isUnitDefeated(boss.childUnits[slot]));
        }
        assertEquals(Actor.actorsById[2], GameEngine.findById(2));
        // A save and respawn in the new wave must keep its escorts, checked here on slot 4.
        GameEngine.saveCheckpoint();
        respawn();
        assertEquals(Actor.actorsById[4], GameEngine.findById(4));
        assertEquals(Actor.actorsById[4], GameEngine.currentBoss.childUnits[4]);
    }

    @Test
    public void aStageChangePendingAtTheCheckpointIsMadeAfterARespawn() {
        CombatUnit boss = GameplayTest.fiveCellsFromTheBoss();
        frames(2);
        shoot(boss, 200);
        // The shot leaves a stage change pending, marked by actionDone, when the save is taken;
        // two frames after the respawn the boss has moved on to object 61.
        assertTrue(CombatUnit.actionDone);
        GameEngine.saveCheckpoint();
        respawn();
        frames(2);
        assertEquals(61, GameEngine.currentBoss.baseDef.objectId);
    }

    @Test
    public void aLevelLoadedAfreshStartsItsBossWithNoStageChangeToCome() {
        CombatUnit boss = GameplayTest.fiveCellsFromTheBoss();
        frames(2);
        shoot(boss, 200);
        // Reloading level index 1 after the same shot must drop the pending change, so the boss
        // stays at object 60.
        GameEngine.loadLevel(1);
        frames(2);
        assertEquals(60, GameEngine.currentBoss.baseDef.objectId);
    }

    /** A start from the save shows the rounds loaded as the save holds them. */
    @Test
    public void aStartFromTheSaveShowsTheSavedRoundsLoaded() {
        frames(2);
        // Rounds of 5 set before the save must be back both in attackTable[2][1] and in
        // loadedCount.
        GameEngine.hero.attackTable[2][1] = 5;
        GameEngine.saveCheckpoint();
        GameRun.start("game");
        assertEquals(5, GameEngine.hero.attackTable[2][1]);
        assertEquals(5, GameEngine.loadedCount);
    }
}

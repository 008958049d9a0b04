/*
 * Runs the player's hero each frame. updateHeroFrame rebuilds the two aim lines, manages weapon
 * slots, skill timers, hiding and special attacks, and then branches on state to the movement,
 * aiming, jump-shoot, dead-eye, cannon and hiding handlers. It ends with zone blocking, camera
 * shake and door input. Most hero data sits in static fields shared with other code: findTargets
 * fills the shared targets array and gives each enemy a gun point, and resetTargets disposes those
 * gun points and clears the counters, so callers run resetTargets before collecting again.
 * tryTrigger decides whether a zone is solved, and checkMovementBlock uses it to keep the hero
 * inside unsolved zones. writeState and readState save and restore the skill and weapon data in
 * one fixed byte order.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.lcdui.Graphics;
import java.util.Vector;

public final class HeroPlayer extends CombatUnit {
	/**
	 * Set by the key-piece pickup in handleEvent once two pieces have been gathered.
	 */
	boolean hasKey = false;

	boolean bonusPending = false;
	boolean lightOn = false;
	/**
	 * Counts key pieces toward hasKey; it goes back to 0 when it reaches 2.
	 */
	short keyPieceCount = 0;
	/**
	 * Line models for the two aim lines; updateHeroFrame sets their points again every frame from
	 * altAngle and angle.
	 */
	private LinearMapper leftAim = new LinearMapper();
	private LinearMapper rightAim = new LinearMapper();
	/**
	 * An object id whose countdown runs in skillTimer; when the timer reaches zero, skillTargetId
	 * is activated. All three are cleared together, and also as soon as the skillId object gets
	 * flag 8192.
	 */
	short skillId;
	short skillTimer;
	short skillTargetId;
	short unusedA;
	short unusedB;
	short unusedC;
	/**
	 * Frame counter that only state 6 resets; once it passes 70 while health is below maximum,
	 * each qualifying frame sends event 2000.
	 */
	static int idleFrames = 0;
	/**
	 * Running total of ammo granted by rack type 0 in handleEvent.
	 */
	static int ammoBonus = 0;
	static boolean cloakRequested = false;
	/**
	 * Index into GameEngine.zones of the unsolved zone the hero is held in, or -1; it drives
	 * checkMovementBlock and the camera shake.
	 */
	static int moveTargetIndex = -1;
	static Actor lastTarget;
	static int aimIndex = -1;
	static int pendingTargetIndex = -1;
	/**
	 * True while dead-eye shooting runs; state 1044 clears it when the target list has been used
	 * up and released.
	 */
	static boolean deadEyeActive = false;
	/**
	 * Grace time in ms before an empty slot 3 falls back to the handgun; it is reset to 500
	 * whenever that slot has ammo.
	 */
	private static int reloadTimer = 500;
	/**
	 * Last position that was neither blocked by a zone nor inside a type 113 area; the hero is put
	 * back here when a later frame is blocked.
	 */
	static int savedX;
	static int savedY;
	static int pendingSkill;
	static long lastFrameTime;
	public static boolean inputLocked;
	/**
	 * Frames counted in state 1044 after the target list runs empty; at 20 the list is released.
	 */
	static int emptyTargetFrames = 0;
	/**
	 * Number of filled entries at the front of targets; the array can be longer than this.
	 */
	public static int targetCount;
	/**
	 * Next entry of targets that the jump shot fires at.
	 */
	public static int targetCursor = 0;
	public static Actor[] targets;
	static boolean hideKeyHeld = false;
	static boolean mountedFlag = false;
	static boolean inCombatZone = false;
	static boolean jumpRequested = false;
	static int mashCount = 0;
	static int hitTotal;
	public static int attackedCount = 0;
	static boolean stealthSafe = false;
	static boolean pendingMelee = false;
	static int pendingLevel;
	/**
	 * Set to 12 when a jump lands; resetTargets puts it back to 0.
	 */
	static int pendingPhase = 0;
	static int cooldownA = 0;
	static int hotkeyA = 0;
	static int hotkeyB = 0;
	static int hotkeyC = 0;
	/**
	 * While true, updateState runs the sniper branch, and leaveSniperMode clears it.
	 */
	static boolean sniperMode;
	/**
	 * Guards the single position swap between the hero and savedHeroX/savedHeroY.
	 */
	static boolean sniperSwapped;
	static int savedHeroX;
	static int savedHeroY;
	/**
	 * Objects activated when the sniper section is won; primaryDoor is used if positive, otherwise
	 * secondaryDoor.
	 */
	static int primaryDoor = -1;
	static int secondaryDoor = -1;
	/**
	 * Set in sniper mode when the weapon runs dry; it stops sniper firing and makes hasCloseTarget
	 * false.
	 */
	static boolean aimBlocked = false;
	/**
	 * The cabin the hero hides in; state 2000 and the key 6 exit read its position and bounds to
	 * find the centre.
	 */
	static Entity hideCabin;
	static int lastWeaponBeforeSwap = -1;
	static int[] keyPieces;
	static int[] unlockTimes;
	/**
	 * Count of key icons placed on the HUD, starting at -1; the HUD index is 14 + 2 * count.
	 */
	static int unlockTimesCount = -1;
	/**
	 * Fires one jump shot without key 11; the shot that uses it also clears it.
	 */
	static boolean autoShot = false;
	static int previousAimIndex = -1;
	static int previousLockIndex = -1;
	static boolean markerShown = false;
	static Actor markedActor = null;
	static Actor secondMarkedActor = null;
	static int markerX = 0;
	static int markerY = 0;
	static int markedId = -1;
	static int secondMarkedId = -1;
	static boolean markerPending = false;
	static int lockIndex = 0;
	/**
	 * Starting value, in ms, of every skill countdown. Elapsed time is skillDurationMs minus the
	 * remaining value, so 60000 - 52000 means 8 s have passed.
	 */
	static int skillDurationMs = 1000 * 60;

	/**
	 * Remaining ms of each skill countdown; 0 means idle. Ghost step and mega dyna share
	 * ghostStepEnd, shield and art of healing share shieldEnd, and dead eye and invisibility share
	 * deadEyeEnd.
	 */
	static long deadEyeEnd = 0;
	static long ghostStepEnd = 0;
	static long shieldEnd = 0;
	/**
	 * Wall-clock ms when hiding started, read by state 2000 and draw to time the 10 s stay.
	 */
	public static long hideStartTime = -1;
	static long invisEnd = 0;

	public static boolean soloMode = false;

	/**
	 * Longest time in ms that invisibility counts as active, 60000 / 6 = 10000 unless a skill
	 * chest of type 7 sets another value.
	 */
	int skillDurationLimit = skillDurationMs / 6;
	static boolean ghostStepActive = false;
	static boolean deadEyeOn = false;

	static boolean meleeOnly = false;
	static boolean megaDynaOn = false;
	static boolean invisibleOn = false;
	static boolean aohOn = false;
	static boolean shieldOn = false;
	static boolean extraSkillOn = false;
	/**
	 * Owned-skill flags as updateSkills reads them: 0 ghost step, 1 dead eye, 2 mega dyna, 3
	 * invisible, 4 art of healing, 5 shield.
	 */
	boolean[] skillSlotsArr = new boolean[6];
	/**
	 * Object id that slot 9 turns toward; updateHeroFrame resets it to 0 when a slot runs dry.
	 */
	public static int targetWeaponId = 0;

	/**
	 * Gate position in 8.8 fixed point and the facing toward it, set by checkDoorPath and used by
	 * jumpToGate.
	 */
	static private int gateX;
	static private int gateY = 0;
	static int gateDirection = -1;
	static boolean inTransit = false;
	static boolean gateOpen = false;
	/**
	 * Slot stored on entering solo mode and brought back when it ends.
	 */
	private static int savedWeapon = -1;
	static int spawnPointIndex = -1;
	/**
	 * Slot to return to after slot 9 or 10 or sniper mode; -1 when none is stored.
	 */
	static int lastSelectedWeapon = -1;
	static int skillSlots;
	static long lastMashTime;
	/**
	 * Camera shake strength and its step timer, set to 10 and 100 whenever the hero is first held
	 * in a zone.
	 */
	static int shakeLevel = 10;
	static int shakeTimer = 100;

	/**
	 * Actor types findTargets gathers; targetTypesAll is the same list with 118 added.
	 */
	private static int[] targetTypes = { 9, 115, 116, 117, 119, 120, 121, 34 };

	final static int[] targetTypesAll = { 9, 115, 116, 117, 118, 119,
			120, 121, 34 };
	boolean weaponLocked;
	static int ammoPoints = 0;
	/**
	 * Bit 1 is the pending range bonus (boostRange, hasPendingFlag), bit 8 marks hiding in a
	 * cabin.
	 */
	int stateFlags;
	/**
	 * Set when a cabin stay ends, by timeout or by key 6; isInHidingCabin is false while it is
	 * set.
	 */
	boolean hidingDone;
	boolean cabinFinished;
	/** Aim lines are this many 40 px tiles long. */
	int aimRange = 3;
	/** Skill uses that still hold back an automatic reload. */
	int skillCountS;
	/** Frames between shots of the current weapon. */
	int shotDelay;
	/** The current state has been entered. */
	boolean stateSettled;
	/** The object a finished key-piece socket set opens. */
	short socketTargetId;
	static boolean alarmOn;
	static boolean autoFire;
	static boolean cutsceneLock;
	static boolean railDone;
	static boolean vaultShootDisabled;
	static boolean ignoreChecks;
	static boolean lockKeyHeld;
	static boolean showAllMarkers;
	static boolean targetHeld;
	static boolean targetLocked;
	static Actor cameraFocus;
	/** A rail prompt's trigger hands these on: the ally riding along and the enemy or obstacle ahead. */
	static Actor nearestAlly;
	static Actor nearestEnemy;
	/** Progress through a rail trigger in percent, -1 when outside; snapProgress is the same for a snap trigger. */
	static int railProgress = -1;
	/** The rail prompt the ride resolves once the hero leaves its trigger, -1 when none. */
	static int railPrompt = -1;
	static int snapProgress = -1;
	static int snapTarget;
	static int currentQte;
	static int phaseCounter2;
	/** The interaction prompt shown: 1 mash, 3 distraction, 4 key socket, 5 key door, 0 none. */
	static int promptType;
	static long timerA, timerB, timerC;
	static int trackMinX, trackMaxX, trackMinY, trackMaxY;

	/**
	 * True when the angles are within 95 degrees with no wrap, or differ by 265 or more across the
	 * 0/360 seam. For example, 10 and 350 give -340 and count as close, while 10 and 200 give -190
	 * and do not.
	 */
	private static boolean isAngleClose(int i, int j) {
		// The first half rejects differences from -264 to -96 and the second rejects 96 to 264, so
		// together they keep the angles within 95 degrees in either direction, across the seam
		// too.
		return (i - j >= -95 || i - j <= -265) && (i - j >= 265 || i - j <= 95);
	}

	/**
	 * Range is 40 * attackRange2 pixels in 8.8 fixed point, with 40 px per tile as in
	 * updateStateFromTile.
	 */
	private boolean canAttack(HeroPlayer hero, Actor enemy) {
		// In the 1043 jump, range is tested from three points along the final landing offset: the
		// start, halfway and the end, so an enemy near any part of the jump counts.
		boolean flag = true;
		switch (state) {
		case 1043:
			Effect sheet = hero.animation.sprite;
			int dx = sheet.getOffsetX(hero.animation.getAnimId(),
					hero.animation.getFrameCount() - 1);
			int dy = sheet
					.getOffsetY(hero.animation.getAnimId(),
							hero.animation.getFrameCount() - 1);
			// Operators bind as (40 * attackRange2) << 8; with attackRange2 = 3 the limit is 120
			// px, or 30720.
			flag = distanceToPoint(enemy, hero.posX, hero.posY) <= 40 * attackRange2 << 8;
			flag |= distanceToPoint(enemy,
					hero.posX + (dx / 2 << 8),
					hero.posY + (dy / 2 << 8)) <= 40 * attackRange2 << 8;
			flag |= distanceToPoint(enemy,
					hero.posX + (dx << 8),
					hero.posY + (dy << 8)) <= 40 * attackRange2 << 8;
			break;
		case 1044:
			// During dead-eye an enemy inside the hero's area also counts, whatever the distance.
			flag = distanceBetween(hero, enemy) <= 40 * attackRange2 << 8;
			flag |= containsEntity(enemy);
			break;
		default:
			// In a combat zone the range is centred 120 px (30720) ahead of the hero in the
			// direction altAngle gives, and the enemy must also be more than 20 px ahead on that
			// axis.
			if (inCombatZone) {
				switch (altAngle) {
				case 0:
					flag = distanceToPoint(enemy, hero.posX + 30720, hero.posY) <= 40 * attackRange2 << 8;
					flag &= enemy.posX - hero.posX >> 8 > 20;
					break;

				case 90:
					flag = distanceToPoint(enemy, hero.posX, hero.posY + 30720) <= 40 * attackRange2 << 8;
					flag &= enemy.posY - hero.posY >> 8 > 20;
					break;

				case 180:
					flag = distanceToPoint(enemy, hero.posX - 30720, hero.posY) <= 40 * attackRange2 << 8;
					flag &= hero.posX - enemy.posX >> 8 > 20;
					break;

				case 270:
					flag = distanceToPoint(enemy, hero.posX, hero.posY - 30720) <= 40 * attackRange2 << 8;
					flag &= hero.posY - enemy.posY >> 8 > 20;
					break;

				default:
					flag = distanceBetween(hero, enemy) <= 40 * attackRange2 << 8;
					break;
				}
			} else {
				// Outside combat zones only the plain distance between the two counts.
				flag = distanceBetween(hero, enemy) <= 40 * attackRange2 << 8;
			}
			break;
		}
		return flag;
	}

	private static boolean tryTrigger(int index) {
		boolean flag = false;
		// Flag 8192 makes the zone count as solved at once. Otherwise it is checked only while
		// params[3] differs from params[6], and success copies params[6] into params[3], so later
		// calls return false unless flag 8192 is set.
		if (GameEngine.zones[index].hasFlag(8192)) {
			flag = true;
		} else if (GameEngine.zones[index].params[3] != GameEngine.zones[index].params[6]) {
			short key1 = GameEngine.zones[index].params[2];
			short key2 = GameEngine.zones[index].params[4];
			short key3 = GameEngine.zones[index].params[5];
			// Each positive key id in params 2, 4 and 5 adds one required match; with no keys the
			// count is 0 and the zone is solved at the first check.
			int requiredCount = 0;
			if (key1 > 0) {
				requiredCount++;
			}
			if (key2 > 0) {
				requiredCount++;
			}
			if (key3 > 0) {
				requiredCount++;
			}
			// Counts objects, not keys: every object whose id equals a key and whose state
			// qualifies adds one, and the total must equal requiredCount.
			int matchCount = 0;
			for (int k = 0; k < GameEngine.objectCount; k++) {
				boolean a = false;
				boolean b = false;
				boolean c = false;
				if (key1 > 0 && GameEngine.objects[k].objectId == key1) {
					a = true;
				}
				if (key2 > 0 && GameEngine.objects[k].objectId == key2) {
					b = true;
				}
				if (key3 > 0 && GameEngine.objects[k].objectId == key3) {
					c = true;
				}
				if (a || b || c) {
					switch (GameEngine.objects[k].type) {
					// Type 6 qualifies with flag 8192 or 8, the listed actor types in state 7 when
					// finished or flagged 8, type 35 while playing anim 76, and type 117 once
					// isUnitGone accepts it.
					case 6:
						if (GameEngine.objects[k].hasFlag(8192)
								|| GameEngine.objects[k].hasFlag(8)) {
							matchCount++;
						}
						break;
					case 115:
					case 116:
					case 118:
					case 119:
					case 120:
					case 121:
					case 9:
					case 34:
						if (((Actor) GameEngine.objects[k]).state == 7
								&& (((Actor) GameEngine.objects[k]).isFinished() || ((Actor) GameEngine.objects[k])
										.hasFlag(8))) {
							matchCount++;
						}
						break;
					case 35:
						if (((Actor) GameEngine.objects[k]).animation.getAnimId() == 76) {
							matchCount++;
						}
						break;
					case 117:
						if (CombatUnit.isUnitGone((CombatUnit) GameEngine.objects[k])) {
							matchCount++;
						}
						break;
					default:
						break;
					}
				}
			}
			if (requiredCount == matchCount) {
				// params[3] is also the open-sides mask read by checkMovementBlock, so solving the
				// zone puts params[6] in its place.
				GameEngine.zones[index].params[3] = GameEngine.zones[index].params[6];
				// A pending reveal applies to visible combat units not on their alternate angle,
				// then fires revealEventId once if the hero is alive.
				if (Actor.revealPending) {
					for (int i = 0; i < GameEngine.objectCount; i++) {
						if ((GameEngine.objects[i] instanceof CombatUnit)
								&& !GameEngine.objects[i].useAltAngle
								&& GameEngine
										.isBoxVisible(((CombatUnit) GameEngine.objects[i]).bounds)) {
							((CombatUnit) GameEngine.objects[i]).reveal();
						}
					}
					if (Actor.revealEventId != -1 && GameEngine.hero.health > 0) {
						GameEngine.activateObject(Actor.revealEventId, true);
						Actor.revealEventId = -1;
					}
					Actor.revealPending = false;
				}
				flag = true;
			}
		}
		return flag;
	}

	public final void updateStateFromTile() {
		// Role 17 or 18 starts from cover state 1023, any other role from walking state 1.
		int newState = 1;
		if (role == 17 || role == 18) {
			newState = 1023;
		}
		if (role == 17) {
			// getWorldX and getWorldY return 8.8 values; >> 8 gives pixels and / 40 gives the
			// tile, so pixel 130 lands in tile 3.
			int tileX = (getWorldX(10240, true) >> 8) / 40;
			int tileY = (getWorldY(10240, true) >> 8) / 40;
			int tile = GameEngine.getTileType(tileX, tileY);
			// Tile 21 off alignment, and tile 20 off alignment on the alternate angle, are treated
			// like 17, which keeps the hero in cover.
			if (tile == 21 && !isAligned())
				tile = 17;
			if (useAltAngle)
				if (tile == 20 && !isAligned() && role == 17)
					tile = 17;
			if (tile != 17) {
				// On a wall cell the hero is placed by tryPlaceUnit, with sound 13 on success, and
				// the state stays as it was.
				if (isWallCell(tileX, tileY)) {
					if (tryPlaceUnit()) {
						GameEngine.playSound(13);
					}
					return;
				}
				newState = 1;
			}
		}
		// setAction runs only on a change, so an ongoing animation is not restarted each frame.
		if (newState != state) {
			setAction(newState);
		}
	}

	static void inputLock() {
		inputLocked = true;
	}

	static void inputUnlock() {
		inputLocked = false;
	}

	static boolean isInputLocked() {
		return inputLocked;
	}

	/**
	 * In sniper mode the hero trades places with savedHeroX/savedHeroY once, guarded by
	 * sniperSwapped. leaveSniperMode trades back.
	 */
	private void updateState() {
		// Partner animation 198 plays while aiming, 199 on a shot.
		if (sniperMode) {
			if (partner != null) {
				partner.animation.play(198, -1);
			}
			if (!sniperSwapped) {
				sniperSwapped = true;
				int tx1 = savedHeroX;
				int ty1 = savedHeroY;
				savedHeroX = posX;
				savedHeroY = posY;
				setPosition(tx1, ty1);
			}
			if (isActionPressed() && !aimBlocked) {
				if (partner != null) {
					partner.animation.play(199, -1);
				}
				decide();
			}
			// Spending a charge loads cooldownTimer from spawnPointIndex, which holds back
			// isActionPressed until it runs out.
			if (hasChargesReady() && !aimBlocked) {
				GameEngine.playSound(14);
				spendCharge();
				cooldownTimer = spawnPointIndex;
			}

			// Once the linked ids are all zero and done, the section is won if no visible type 117
			// unit without flag 8 is left.
			if (CombatUnit.linkedIds != null && CombatUnit.linkedDone
					&& CombatUnit.linkedIds[0] == 0
					&& CombatUnit.linkedIds[0] == CombatUnit.linkedIds[1]
					&& CombatUnit.linkedIds[1] == CombatUnit.linkedIds[2]) {
				boolean enemyLeft = false;

				for (int i = 0; i < GameEngine.objectCount; i++) {

					if ((GameEngine.objects[i] instanceof CombatUnit)
							&& !GameEngine.objects[i].useAltAngle
							&& GameEngine.objects[i].type == 117) {

						if (GameEngine
								.isBoxVisible(GameEngine.objects[i].bounds)) {
							if (!GameEngine.objects[i]
									.hasFlag(8)) {
								enemyLeft = true;
								break;
							}
						}
					}
				}
				if (!enemyLeft) {
					// The doors open and sniper mode ends only during play with no cutscene
					// running.
					if (GameEngine.cutsceneId == -1 && GameEngine.isPlaying()) {
						if (primaryDoor > 0) {
							GameEngine.activateObject(primaryDoor, true);
						} else {
							GameEngine.activateObject(secondaryDoor, true);
						}

						GameEngine.hero.leaveSniperMode();
					}
				}
				return;
			}
		} else if (handleKeyInput()) {
			updateStateFromTile();
		} else {
			if (owner != null && isActionPressed()) {
				switch (owner.type) {
				case 27:
					if (target2 == null) {
						acquireTarget2();
					}
					if (partner != null) {
						aimFromUnit(partner);
					}
					break;

				case 32:
					aimFromUnit(target2);
					break;
				case 100:
					tryAttack2();
					break;
				case 104:
					setAction(1038);
					break;
				case 111:
				case 198:
					aimFromUnit(partner);
					break;
				default:
					break;
				}
			}
		}
	}

	final void changeWeapon(int weapon) {
		// -1 means no slot is stored, so nothing changes.
		if (weapon != -1) {
			GameEngine.log(new StringBuffer("Change weapon ").append(actionIndex)
					.append(" to ").append(weapon).toString());
			activateSlot(weapon);
			// The HUD entry 23 offset is taken from sprite frame 58 for slot 3 and frame 41 for
			// any other slot, added to HUD entry 1.
			int frame = weapon == 3 ? 58 : 41;
			Effect hud = GameEngine.sprites[1][16];
			short base = GameEngine.getHudValue(2, 1, 2);
			GameEngine.setHudValue(2, 23, 2, hud.getOffsetX(frame) + base);
		}
	}

	public final void pollSkills() {

		// -1 stands for no forced key, so only real key presses start skills.
		updateSkills(-1);
	}

	final void jumpToGate() {

		// Slot 3 cannot jump; checkDoorPath also fills gateX, gateY and gateDirection, which the
		// rest reads.
		if (actionIndex != 3) {
			if (checkDoorPath()) {
				if (gateX > 0 && gateY > 0) {
					GameEngine.hideHud();
					GameEngine.log("the hero jumps for the gate at " + (gateX >> 8) + "," + (gateY >> 8));
					setFacing(gateDirection);
					setAction(1043);
					// Old gun points are disposed before findTargets builds a new list for the
					// jump.
					resetTargets();
					inTransit = gateOpen;
					if (inTransit) {
						// Targets are gathered only in the facing direction; with none the jump
						// goes ahead without transit shooting and the HUD returns.
						if (!findTargets(true)) {
							inTransit = false;
							GameEngine.showHud();
						} else {
							if (!GameEngine.isRegistered(this)) {
								GameEngine.register(this);
								// Pauses the calling thread 50 ms before sound 16.
								try {
									Thread.sleep(50L);
								} catch (Exception e) {
								}
								GameEngine.playSound(16);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true once a type 6 entity holding the hero links to a gate. Gates are tried as
	 * params 10, 9, then 8, so params 8 wins when several are valid. gateDirection is 90/270 when
	 * the door shares x with the gate and 0/180 when it shares y, and the y test wins when both
	 * match. gateX and gateY keep old values when no gate is found.
	 */
	final boolean checkDoorPath() {

		for (int i = 0; i < GameEngine.nearbyCount; i++) {
			Entity entity = GameEngine.nearby[i];
			if (entity.type == 6) {
				// The door must contain the hero and either target2 is set or the main target is
				// in player state 0, or the game is not in play.
				if ((entity.containsEntity(GameEngine.hero) && (target2 != null || GameEngine.mainTarget != null
						&& GameEngine.mainTarget.isPlayerState(0)))
						|| (entity.containsEntity(GameEngine.hero) && !GameEngine
								.isPlaying())) {
					Entity gate1 = GameEngine.findById(entity.params[8]);
					Entity gate2 = GameEngine.findById(entity.params[9]);
					Entity gate3 = GameEngine.findById(entity.params[10]);
					boolean open = false;
					boolean gateFound = false;
					if (gate3 != null && gate3.type == 6) {
						gateX = gate3.posX;
						gateY = gate3.posY;
						open = gate3.params[6] > 0;
						gateFound = true;
					}
					if (gate2 != null && gate2.type == 6) {
						gateX = gate2.posX;
						gateY = gate2.posY;
						open = gate2.params[6] > 0;
						gateFound = true;
					}
					if (gate1 != null && gate1.type == 6) {
						gateX = gate1.posX;
						gateY = gate1.posY;
						open = gate1.params[6] > 0;
						gateFound = true;
					}
					gateOpen = open;
					if (gateX > 0 && gateY > 0 && gateFound) {
						int ex = entity.posX;
						int ey = entity.posY;
						// For example, a door at (100, 50) and a gate at (100, 200) share x, and
						// 50 < 200 gives 90.
						if (ex == gateX) {
							if (ey < gateY) {
								gateDirection = 90;
							} else {
								gateDirection = 270;
							}
						}
						if (ey == gateY) {
							if (ex < gateX) {
								gateDirection = 0;
							} else {
								gateDirection = 180;
							}
						}
					}
					if (gateFound) {
						return true;
					}
				}
			}
		}
		return false;
	}

	final boolean findTargets(boolean isAim) {

		boolean collected;
		// A non-empty list is kept while auto-aim is on, so the same targets serve later calls
		// until resetTargets clears them.
		if ((targets == null || targets.length <= 0) || GameEngine.autoAimMode == 0) {
			// With auto-aim on, a target2 of type 110 blocks collection and false is returned.
			if (target2 == null || target2.type != 110 || GameEngine.autoAimMode == 0) {
				int angle = 0;
				// Only aimed collection filters by facing; dead-eye passes false and takes every
				// direction.
				if (isAim) {
					angle = getFacing();
				}
				Vector enemies = GameEngine.findActors(targetTypes,
						GameEngine.hero);
				targetCount = 0;
				// The array is sized for every candidate, but only the first targetCount entries
				// get filled.
				targets = new Actor[enemies.size()];
				if (enemies.size() > 0) {
					int i = 0;
					do {
						if (i >= enemies.size()) {
							break;
						}
						Actor enemy = (Actor) enemies.elementAt(i);
						// Marked type 121 actors are skipped, and type 34 is skipped while the
						// main target is in state 1048.
						if (enemy.type != 121 || !enemy.isMarked(false)) {
							if (enemy.type != 34 || GameEngine.mainTarget == null
									|| GameEngine.mainTarget.state != 1048) {
								if (enemy != null && enemy.health > 0
										&& canSee(enemy, 1)) {
									if (((CombatUnit) enemy).canPlayAttack()) {
										// The hero's own params 3 and 4 give the box tested around
										// the enemy's position for obstacles.
										int boxW = params[3] << 8;
										int boxH = params[4] << 8;
										int ex = enemy.posX;
										int ey = enemy.posY;
										// A blocked path drops the enemy without further checks.
										boolean blocked = !isClearPath(ex, ey, 2,
												Entity.anchorPos, true);
										if (!blocked) {
											Vector obstacles = GameEngine.findNearby(13,
													enemy);
											// clear counts the obstacles before the first live
											// one that overlaps, so a count equal to the size
											// means none overlaps. Health -1 counts as live.
											int clear = 0;
											if (obstacles.size() > 0) {
												for (int ai = 0; ai < obstacles
														.size(); ai++) {
													Actor block = (Actor) obstacles
															.elementAt(ai);

													if (block != null
															&& (block.health > 0 || block.health == -1)
															&& GameEngine
																	.intersects(block.bounds,
																			boxW,
																			boxH,
																			ex,
																			ey)) {
														break;
													}
													clear++;
												}
											}
											boolean inReach = false;
											if (obstacles.size() <= 0
													|| clear == obstacles
															.size()) {
												// Range is tested only when no obstacle overlaps the
												// box.
												inReach = canAttack(this,
														enemy);
											}

											if (inReach) {
												int dir = GameEngine
														.normalizeAngle(GameEngine
																.angleTo(enemy.posX
																		- posX,
																		enemy.posY
																				- posY));
												if (!isAim
														|| isAngleClose(angle,
																dir)) {
													targets[targetCount++] = enemy;
												}
											}
										}
									} else if (canAttack(this, enemy)) {
										int dxe = enemy.posX - posX;
										int dye = enemy.posY - posY;
										int dir = GameEngine.normalizeAngle(GameEngine
												.angleTo(dxe, dye));
										if (!isAim || isAngleClose(angle, dir)) {
											targets[targetCount++] = enemy;
										}
									}
								}
							}
						}
						i++;
					} while (true);
				}
				if (targetCount > 0) {
					collected = true;
					if (targetCount > 0) {
						for (int i = 0; i < targetCount; i++) {
							Actor enemy = targets[i];
							GameEngine.log(new StringBuffer().append(
									" /n InitForHeadShoot   enemy ").append(
									enemy).append(" id ").append(
									enemy.objectId).toString());
							((CombatUnit) enemy).gunPoint = Actor
									.createFor(enemy, getAttackKind());
							if (deadEyeActive
									|| GameEngine.hero.state == 1044
									|| (GameEngine.hero.state == 1024 && GameEngine.phase == 22)) {
								((CombatUnit) enemy).gunPoint.lockOn();
							}
							GameEngine.register(enemy);
							GameEngine
									.register(((CombatUnit) enemy).gunPoint);
						}
					}
				} else {
					collected = false;
				}
			} else {
				collected = false;
			}
		} else {
			collected = true;
		}
		return collected;
	}

	public final void handleEvent(Entity sender, int event, int arg) {

		switch (event) {
		default:
			break;

		case 2000:
			// Regeneration tick: 3 health per event, capped at maximum.
			health += 3;
			if (health > maxHealth) {
				health = maxHealth;
			}
			break;

		case 2001:
			setAction(1008);
			refreshPosition();
			break;

		case 2002:
			// The hero goes idle and is held in the first zone holding it whose trigger is not
			// solved, which also starts the camera shake.
			setAction(0);
			for (int i = 0; i < GameEngine.zoneCount; i++) {
				if (GameEngine.containsPoint(posX,
						posY, GameEngine.zones[i].bounds)) {
					if (!tryTrigger(i)) {
						shakeLevel = 10;
						shakeTimer = 10 * 10;
						moveTargetIndex = i;
					}
					break;
				}
			}

			break;

		case 1010: {
			int level = 2;
			// Pickup types 0 to 6 map to weapon levels 2 to 8; 9 and 10 keep their number. For
			// example, type 3 gives setShotPlan(5, arg).
			switch (sender.params[4]) {
			case 0:
				break;

			case 1:
				level = 3;
				break;

			case 2:
				level = 4;
				break;

			case 3:
				level = 5;
				break;

			case 4:
				level = 6;
				break;

			case 5:
				level = 7;
				break;

			case 6:
				level = 8;
				break;

			case 7:
				ammoPoints = 100;
				level = -1;
				break;

			case 8:
				level = -1;
				break;

			case 9:
				level = 9;
				break;

			case 10:
				level = 10;
				break;

			default:
				return;
			}
			// Weapon slots 7, 8 and 10 always get one round, other slots get arg. Type 7 grants 100
			// ammo points, and type 8 grants nothing.
			if (level != -1) {
				if (level == 7 || 8 == level
						|| 10 == level) {
					setShotPlan(level, 1);
				} else {
					setShotPlan(level, arg);
				}
			}
			break;
		}

		case 1012:
			Actor chest = (Actor) sender;
			// The chest's params 4 is the skill type, 5 the weapon target id, 6 a duration used
			// only by type 7, and 7 an object to activate.
			applySkillItem(chest.params[4]);
			short skillType = chest.params[4];
			short duration = chest.params[6];
			switch (skillType) {
			case 7:
				if (duration != -1) {
					// -1 keeps the current invisibility limit.
					skillDurationLimit = duration;
				}
				break;
			default:
				break;
			}
			targetWeaponId = chest.params[5];
			if (chest.params[7] > 0) {
				GameEngine.activateObject(chest.params[7], false);
			}
			break;

		case 21:
			GameEngine.playSound(10);
			break;

		case 1008: {
			int weaponType = 2;
			Actor rack = (Actor) sender;
			switch (rack.params[4]) {
			case 0:
				int amount = rack.params[5];
				if (amount <= 0) {
					// A missing amount is rolled once and written back to the rack, so a later
					// pickup from it gives the same amount.
					amount = rack.params[5] = (short) GameEngine.randomRange(40,
							100);
				}
				ammoBonus += amount;
				return;

			case 1:
			case 2:
				break;

			case 3:
				weaponType = 3;
				break;

			case 4:
				weaponType = 4;
				break;

			case 5:
				weaponType = 5;
				break;

			case 6:
				weaponType = 6;
				break;

			case 7:
				weaponType = 7;
				break;

			case 8:
				weaponType = 8;
				break;

			case 9:
				weaponType = 10;
				break;

			// Two pieces make a key and the count starts again.
			case 10:
				GameEngine.hero.keyPieceCount++;
				if (GameEngine.hero.keyPieceCount >= 2) {
					GameEngine.hero.hasKey = true;
					GameEngine.hero.keyPieceCount = 0;
				}
				GameEngine.log(new StringBuffer()
						.append("-----key  AGame._hero.m_keyPiecesNumber ")
						.append(GameEngine.hero.keyPieceCount)
						.toString());
				GameEngine.log(new StringBuffer()
						.append("-----key  AGame._hero.m_heroHasKey ")
						.append(GameEngine.hero.hasKey)
						.toString());
				if (keyPieces != null) {
					// unlockTimesCount starts at -1, so the first icon goes to HUD entry 12, the
					// next to 14, and so on.
					GameEngine.setHudValue(2, 14 + (unlockTimesCount << 1), 8,
							222);
					unlockTimesCount++;
				}
				return;

			default:
				return;
			}
			// Rack params 5 is the round count for the chosen weapon, which is then activated.
			setShotPlan(weaponType, rack.params[5]);
			if (weaponType != -1) {
				activateSlot(weaponType);
			}
			break;
		}
		}
	}

	final void applySkillItem(int skillType) {
		switch (skillType) {
		case 0:
			// Types 0, 1 and 6 unlock skill slots 0, 1 and 5 and show the skill HUD.
			skillSlotsArr[0] = true;
			GameEngine.showHud();
			GameEngine.refreshHud();
			break;
		case 1:
			skillSlotsArr[1] = true;
			GameEngine.showHud();
			GameEngine.refreshHud();
			break;

		case 2:
			GameEngine.log("#--------GetSkillItem-SKILLTYPE.MEGA_DYNA "
					);
			// Mega dyna from an item switches to slot 9 at once, storing the current slot for
			// later return.
			lastSelectedWeapon = actionIndex;
			actionIndex = 9;
			owner = GameEngine.createSkillWeapon();
			refreshStats();
			break;

		case 7:
			GameEngine.log("#--------GetSkillItem-SKILLTYPE.INVISIBLE "
					);
			// A full 60 s countdown starts, but updateSkills ends stealth once skillDurationLimit
			// has passed.
			invisEnd = skillDurationMs;
			GameEngine.stealthState = 1;
			break;
		case 5:
			GameEngine.log("#--------GetSkillItem-SKILLTYPE.ART_OF_HEALING "
					);
			// Art of healing restores half of maximum health, capped.
			health += maxHealth / 2;
			if (health > maxHealth) {
				health = maxHealth;
			}
			GameEngine.spawnEffect(1, posX, posY, 7,
					37, null);
			break;
		case 6:
			skillSlotsArr[5] = true;
			GameEngine.showHud();
			GameEngine.refreshHud();
			break;
		case 4:
			stateFlags |= 1;
			break;
		case -1:
		case 255:
			// The reset clears only slots 0, 1 and 5 and the three countdowns; slots 2 to 4 and
			// the on flags remain.
			GameEngine.log("#--------resset skill " );
			skillSlotsArr[0] = false;
			skillSlotsArr[1] = false;
			skillSlotsArr[5] = false;
			shieldEnd = 0;
			ghostStepEnd = 0;
			deadEyeEnd = 0;
			GameEngine.hideHud();
			GameEngine.refreshHud();
			break;
		default:
			break;
		}
	}

	public final void updateSkills(int key) {

		if (invisEnd > 0) {
			// The countdown runs every call; for example, at 50 ms per frame, elapsed first
			// exceeds 10000 after 201 frames and stealth ends.
			invisEnd -= GameEngine.frameTime;
			if (skillDurationMs - invisEnd > skillDurationLimit) {
				GameEngine.stealthState = 0;
				invisEnd = 0;
			}
		}
		// States 1045 and 1047 clear the on flags while the countdowns keep running.
		if (GameEngine.hero.state == 1045 || state == 1047) {
			ghostStepActive = false;
			deadEyeOn = false;
			invisibleOn = false;
			aohOn = false;
			shieldOn = false;
		}
		if (soloMode || state == 1047) {
			if (GameEngine.hero.state != 1045) {
				// In solo mode or state 1047 a ghost step or shield still in its first 10 s is
				// pushed to exactly 10 s elapsed, 60000 to 50000, which ends isGhostStepEnding;
				// idle timers at 0 are unaffected.
				if (skillDurationMs - ghostStepEnd < 10 * 1000) {
					ghostStepEnd = skillDurationMs - 10 * 1000;
				}
				if (skillDurationMs - shieldEnd < 10 * 1000) {
					shieldEnd = skillDurationMs - 10 * 1000;
				}
			}
		}
		// Without an owned skill nothing below runs.
		boolean anySkillOwned = false;
		for (int i = 0; i < skillSlotsArr.length; i++) {
			anySkillOwned |= skillSlotsArr[i];
		}
		if (anySkillOwned) {
			if (!isBusy()) {

				// Activation and the countdowns share these guards, so timers pause while the hero
				// is busy, in transit, in state 19 or owns no skill.
				if (!inTransit && GameEngine.hero.state != 19) {
					// A running countdown makes the key play refusal sound 22; ghost step is tried
					// first and mega dyna second, both on ghostStepEnd.
					if (ghostStepEnd > 0) {
						if (GameEngine.isKeyPressed(6)) {
							GameEngine.playSound(22);
						}
					} else {
						if (GameEngine.isKeyPressed(6) && !soloMode
								&& state != 1047) {

							if (skillSlotsArr[0] && !ghostStepActive) {
								GameEngine.log("#--------SKILL_GHOST_STEP ");
								GameEngine.playSound(12);
								ghostStepEnd = skillDurationMs;
								ghostStepActive = true;
								GameEngine.skillUsed = true;
							} else if (skillSlotsArr[2] && !megaDynaOn) {
								GameEngine.log("#--------SKILL_MEGA_DYNA ");
								GameEngine.playSound(14);
								ghostStepEnd = skillDurationMs;
								megaDynaOn = true;
								// Mega dyna stores the current slot, switches to slot 9 and throws
								// at target2 at once.
								lastSelectedWeapon = actionIndex;
								actionIndex = 9;
								owner = GameEngine.createSkillWeapon();
								refreshStats();
								aimFromUnit(target2);
								GameEngine.skillUsed = true;
							}
						}
					}
					// Key 16 starts shield or, failing that, art of healing, both on shieldEnd.
					if (shieldEnd > 0) {
						if (GameEngine.isKeyPressed(16)) {
							GameEngine.playSound(22);
						}
					} else {
						if (GameEngine.isKeyPressed(16) && !soloMode
								&& state != 1047) {
							if (skillSlotsArr[5] && !shieldOn) {
								GameEngine.log("#--------SKILL_SHIELD ");
								GameEngine.playSound(12);
								shieldEnd = skillDurationMs;
								shieldOn = true;
								GameEngine.skillUsed = true;
							} else if (skillSlotsArr[4] && !aohOn) {
								GameEngine.log("#--------SKILL_AOH ");
								shieldEnd = skillDurationMs;
								aohOn = true;
								health += maxHealth / 2;
								if (health > maxHealth) {
									health = maxHealth;
								}
								GameEngine.spawnEffect(1, posX, posY, 7,
										37, null);
								GameEngine.skillUsed = true;
							}
						}
					}

					if (deadEyeEnd > 0) {
						if (GameEngine.isKeyPressed(17)) {
							GameEngine.playSound(22);
						}
					} else {
						// Key 17 or key 2 from the caller starts dead eye, or invisibility when
						// dead eye is not available.
						if ((GameEngine.isKeyPressed(17)  || key == 2)
								&& !soloMode && state != 1047) {

							if (skillSlotsArr[1] && !deadEyeOn
									&& actionIndex != 3) {
								GameEngine.log("#--------SKILL_DEAD_EYE ");
								deadEyeEnd = skillDurationMs;
								deadEyeOn = true;
								// Only an owner of type 100 enters dead-eye shooting; dead eye
								// with any other owner still sets the flag and starts the
								// countdown.
								if (owner != null && owner.type == 100) {
									deadEyeActive = true;
									GameEngine.playSound(12);
									if (Actor.elapsedTime > 100) {
										if (GameEngine.hero.attackTable[GameEngine.hero.actionIndex][1] < GameEngine.hero.owner.params[4]) {
											GameEngine.playSound(14);
											spendCharge();
											if (actionIndex == 3) {
												GameEngine
														.spawnEffect(1,
																posX,
																posY,
																1,
																141,
																this);
											} else {
												GameEngine
														.spawnEffect(1,
																posX,
																posY,
																1,
																140,
																this);
											}
										}
									}
									// Dead-eye takes every visible target in range regardless of
									// facing and faces the last one, which state 1044 shoots
									// first.
									if (deadEyeActive) {
										resetTargets();
										setAction(1044);
										if (findTargets(false)) {
											faceUnit(targets[targetCount - 1]);
											faceTarget();
										} else {
											deadEyeActive = false;
										}
									}
								}
								GameEngine.skillUsed = true;
							} else if (skillSlotsArr[3]
									&& !invisibleOn) {
								GameEngine.log("#--------SKILL_INVISIBLE ");
								deadEyeEnd = skillDurationMs;
								invisibleOn = true;
								GameEngine.stealthState = 1;
								GameEngine.playSound(12);
								GameEngine.skillUsed = true;

							}
						}
					}
					// At zero each countdown clears both flags it serves; the deadEyeEnd timeout
					// also ends stealth.
					if (ghostStepEnd > 0) {
						ghostStepEnd -= GameEngine.frameTime;
						if (ghostStepEnd <= 0) {
							if (ghostStepActive) {
								ghostStepActive = false;
							}
							if (megaDynaOn) {
								megaDynaOn = false;
							}
							ghostStepEnd = 0;
						}
					}
					if (shieldEnd > 0) {
						shieldEnd -= GameEngine.frameTime;
						if (shieldEnd <= 0) {
							if (shieldOn) {
								shieldOn = false;
							}
							if (aohOn) {
								aohOn = false;
							}
							shieldEnd = 0;
						}
					}
					if (deadEyeEnd > 0) {
						deadEyeEnd -= GameEngine.frameTime;
						if (deadEyeEnd <= 0) {
							if (deadEyeOn) {
								deadEyeOn = false;
							}
							if (invisibleOn) {
								invisibleOn = false;
								GameEngine.stealthState = 0;
							}
							deadEyeEnd = 0;
						}
					}
				}
			}
		}
	}

	public final void updateHeroFrame() {
		// Both aim lines are aimRange tiles long, 120 px at the default 3, turned back 90 degrees
		// from their angles.
		int lenLeft = aimRange * 40;
		int angLeft = altAngle - 90;
		int angRight = angle - 90;

		int dxLeft = -GameEngine.sinOf(GameEngine.angleIndex(angLeft)) * lenLeft / 256;
		int dyLeft = GameEngine.cosOf(GameEngine.angleIndex(angLeft)) * lenLeft / 256;

		leftAim.setPoints(0.0F, 0.0F, dxLeft, dyLeft);
		int dxRight = -GameEngine.sinOf(GameEngine.angleIndex(angRight)) * lenLeft / 256;
		int dyRight = GameEngine.cosOf(GameEngine.angleIndex(angRight)) * lenLeft / 256;
		// The right line follows angle and starts 25 px above the hero; the left follows altAngle
		// from the hero's position.
		rightAim.setPoints(0.0F, -25.0F, dxRight, dyRight - 25);

		// Phase 8 forces idle and skips the rest of the frame.
		if (GameEngine.phase == 8) {
			if (state != 0) {
				setAction(0);
			}
			return;
		}
		// Stealth is set again every frame: defending turns it on, an active invisibility keeps
		// the current value, anything else turns it off.
		if (isDefending() || GameEngine.hero.isDeadEyeActive()) {
			if (isDefending()) {
				GameEngine.stealthState = 1;
			}
		} else {
			GameEngine.stealthState = 0;
		}

		if (!isBusy() && GameEngine.isPlaying() && GameEngine.phase == 0) {
			// Solo mode stores the slot and switches to slot 0; leaving solo mode brings the
			// stored slot back.
			if (soloMode) {
				if (actionIndex != 0) {
					savedWeapon = actionIndex;
					changeWeapon(0);
				}
			} else if (actionIndex == 0) {
				changeWeapon(savedWeapon);
			} else if (actionIndex == 3
					&& (reloadTimer >= 0 || attackTable[actionIndex][0] > 0 || attackTable[actionIndex][1] > 0)) {
				if (attackTable[actionIndex][0] <= 0 && attackTable[actionIndex][1] <= 0) {
					reloadTimer -= GameEngine.frameTime;
				} else {
					reloadTimer = 500;
				}
			} else if (actionIndex != 2 && attackTable[actionIndex][0] <= 0
					&& attackTable[actionIndex][1] <= 0) {
				targetWeaponId = 0;
				if (sniperMode) {
					GameEngine.log("In sniper mode, not change weapon when out of bullet");
					aimBlocked = true;
				} else if (!soloMode || target2 == null || !isWithinRangeOf(target2, 3)) {
					GameEngine.log("Back weapon to HANDGUN");
					changeWeapon(2);
				}
			}
			// Slot 10 lasts only through state 1021 and then returns to the stored slot.
			if (state != 1021 && actionIndex == 10) {
				GameEngine.log(new StringBuffer("Back skill ").append(actionIndex)
						.append(" to ").append(lastSelectedWeapon).toString());
				changeWeapon(lastSelectedWeapon);
				lastSelectedWeapon = -1;
			}
			if (actionIndex == 9) {
				// Slot 9 turns to targetWeaponId when target2 is a different object, replacing the
				// partner marker.
				if (targetWeaponId > 0 && (target2 == null || target2.objectId != targetWeaponId)) {
					Actor found = (Actor) GameEngine.findById(targetWeaponId);
					if (found != null) {
						target2 = found;
						faceUnit(target2);
						// the throw lands at the marker, so the marker goes with the target
						if (partner != null) {
							partner.setAction(-2);
						}
						partner = Actor.createFor(target2, 6);
					}
				}
				// keep one effect marker on the current target
				if (target2 != null && (CombatUnit.megaMarker == null || CombatUnit.megaMarker != null
						&& CombatUnit.megaMarker.state == -2)) {
					(CombatUnit.megaMarker = GameEngine.spawnEffect(1, target2.posX,
							target2.posY, 7, 49, null)).velocityY = -25600;
				}
				if (GameEngine.isKeyPressed(11) || GameEngine.isKeyPressed(18)) {
					aimFromUnit(target2);
				}
			}
			pollSkills();
			// Health regenerates 3 per frame through event 2000 once idleFrames passes 70, until
			// full.
			if (++idleFrames > 70 && health < maxHealth) {
				sendEvent(2000);
			}
		}
		// skillTimer is a short, so frameTime is subtracted within its range; the group
		// registration follows the activation.
		if (skillId > 0 && !inTransit) {
			if (skillTimer > 0) {
				skillTimer -= GameEngine.frameTime;
				if (skillTimer <= 0 && skillTargetId > 0) {
					GameEngine.activateObject(skillTargetId, true);
					GameEngine.hero.registerGroup(-1, 10);
					skillId = 0;
					skillTimer = 0;
					skillTargetId = 0;
					lockIndex = 0;
				}

				Entity skillEnt = GameEngine.findById(skillId);
				if (skillEnt != null && skillEnt.hasFlag(8192)) {
					skillId = 0;
					skillTimer = 0;
					skillTargetId = 0;
					lockIndex = 0;
				}
			}
		}

		// Key 6 (also the ghost step key) toggles hiding: after a finished stay it starts a new
		// one in state 2000, and inside a cabin it leaves early toward the centre.
		if (GameEngine.isKeyPressed(6)) {
			if (hidingDone) {
				hidingDone = false;
				hideStartTime = System.currentTimeMillis();
				setAction(2000);
			} else {
				if (isInHidingCabin()) {
					hidingDone = true;
					stateFlags &= ~8;
					int cx = hideCabin.posX
							+ (hideCabin.bounds[2] - hideCabin.bounds[0]) / 2;
					int cy = hideCabin.posY
							+ (hideCabin.bounds[3] - hideCabin.bounds[1]) / 2;
					altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(cx - posX, cy - posY));

					moveTo(cx, cy);
					GameEngine.stealthState = 0;
				}
			}
		}

		if (isReady(100)) {
			if (hasChargesReady()) {

				// Charges are spent through countAttempts only for roles 0 and 17 with no skill
				// uses left and in the listed stand, walk and aim states.
				boolean attackReady = (role == 17 || role == 0)
						&& skillCountS <= 0
						&& (state == 1005 || state == 1
								|| state == 1001 || state == 1002
								|| state == 1011 || state == 0
								|| state == 1006);

				if (attackReady) {
					countAttempts();
				}
			}
			if (GameEngine.isKeyPressed(18)
					&& GameEngine.isPlaying()) {
				if (GameEngine.dialogId == -1) {
					if ((!(deadEyeActive || state == 19))) {
						if (!countAttempts()) {
							if (!(state == 7 || GameEngine.hero
									.isOutOfControl())) {
								// Key 18 fires the special attack only outside sniper mode, not in
								// states 1024 or 1043 nor just after a settled landing, with
								// attackTable[slot][1] below owner params 4 and
								// attackTable[slot][0] above zero.
								if (!sniperMode
										&& GameEngine.hero.state != 1024
										&& GameEngine.hero.state != 1043
										&& (GameEngine.hero.previousState != 1043 || !stateSettled)
										&& attackTable[actionIndex][1] < owner.params[4]
										&& attackTable[actionIndex][0] > 0) {
									GameEngine.playSound(14);
									owner.sendEvent(1001);
									performSkill();
								}
							}
						}
					}
				}
			}
		}

		switch (state) {
		case 0:
			updateState();
			break;

		case 1:
			// Touch mode 2 is left alone; any other mode is reset while walking.
			if (GameEngine.touchMode != 2) {
				GameEngine.touchMode = 0;
			}
			handleAction();
			GameEngine.trackHero(this);
			break;

		case 2:
			// Without a cabin, a finished stay or loss of control, state 2 returns to idle.
			if (!isInHidingCabin() && !cabinFinished
					&& !GameEngine.hero.isOutOfControl()) {
				setAction(0);
			}
			GameEngine.trackHero(this);
			break;

		case 6:
			idleFrames = 0;
			break;

		case 1000:
			if (owner != null) {
				if (GameEngine.isKeyPressed(11)) {
					switch (owner.type) {
					case 100:
						tryAttack2();
						break;
					default:
						break;
					}
				}
			}
			break;

		case 1001:
			if (handleKeyInput()) {
				updateStateFromTile();
			}
			break;

		case 1004:
			handleKeyInput();
			break;

		case 1005:
			if (handleKeyInput()) {
				updateStateFromTile();
			} else {
				if (owner != null) {
					switch (owner.type) {
					case 27:
						if (GameEngine.isKeyPressed(11)) {
							if (target2 == null) {
								acquireTarget2();
							}
							if (partner != null) {
								aimFromUnit(partner);
							}
						}
						break;

					case 32:
						if (GameEngine.isKeyHeld(11)) {

							aimFromUnit(target2);
						}
						break;

					case 100:
						if (isActionPressed() || canSnipe()) {
							tryAttack2();
						}
						break;

					case 102:
						if (target2 != null && partner != null
								&& isWithinRangeOf(target2, attackRange2)) {
							engageTarget();
						}
						break;
					case 111:
					case 198:
						if (GameEngine.isKeyHeld(11)) {
							aimFromUnit(partner);
						}
						break;
					// With owner type 104, target health above 50 chooses 1038, other cases 1039;
					// a close target overrides with 1040.
					case 104:
						if (isActionPressed()) {
							if (target2 != null && target2.health > 50) {
								setAction(1038);
							} else {
								setAction(1039);
							}
							if (hasCloseTarget()) {
								setAction(1040);
							}
						}
						break;
					default:
						break;
					}
				}
			}
			break;

		case 1006:
			// A shot fires once elapsedTime passes 9; it then continues into dead-eye, back to
			// aiming with canContinue, or to 1011.
			if (Actor.elapsedTime > 9) {
				GameEngine.playSound(14);
				spendCharge();

				if (deadEyeActive) {
					resetTargets();
					setAction(1044);
					if (findTargets(false)) {
						faceUnit(targets[targetCount - 1]);
						faceTarget();
					}
				} else {
					if (canContinue()) {
						setAction(1005);
					} else {
						setAction(1011);
					}
				}
			}
			break;

		case 1011:
			if (handleKeyInput()) {
				updateStateFromTile();
			} else {
				if (owner != null) {
					switch (owner.type) {
					case 100:
						if (isActionPressed()) {
							tryAttack2();
						}
						break;
					case 102:
						if (target2 != null && partner != null
								&& isWithinRangeOf(target2, attackRange2)) {
							engageTarget();
						}
						break;
					default:
						break;
					}
				}
			}
			break;

		case 1043: {
			advanceAnim(1);
			// The companion rides at the anchor point during the jump.
			if (companion != null) {
				companion.posX = anchorPos[0];
				companion.posY = anchorPos[1];
			}
			if (targetCount <= 0) {
				inTransit = false;
				GameEngine.showHud();
				GameEngine.clearFocus();
			} else if (targetCursor < targetCount) {
				focusTarget = ((CombatUnit) targets[targetCursor]).gunPoint;
				// Shots fire only between animation frames 2 and 10 and at most one per press,
				// each advancing targetCursor.
				if ((GameEngine.isKeyPressed(11) || autoShot)
						&& animation.getFrame() <= 10
						&& animation.getFrame() >= 2) {
					GameEngine.playSound(GameEngine.randomRange(23, 25));
					int shotIndex = targetCursor;
					if (shotIndex < targetCount) {
						Actor shot = target2 = targets[shotIndex];
						if (((CombatUnit) targets[shotIndex]).gunPoint != null
								&& autoShot) {
							((CombatUnit) targets[shotIndex]).gunPoint.lockOn();
						}
						GameEngine.log(new StringBuffer()
								.append("sam: -222-- m_target ")
								.append(target2)
								.toString());
						targetCursor++;
						fireBullet(shot);
						attackedCount++;
						// A shot target that is no longer targetable and is not the main target
						// ends the chain by moving the cursor to the end; if it was the first
						// shot, transit ends too.
						if (!((CombatUnit) targets[shotIndex]).isTargetable()
								&& (targets[shotIndex] != GameEngine.mainTarget || GameEngine.mainTarget == null)) {
							if (shotIndex == 0) {
								inTransit = false;
								GameEngine.showHud();
							}
							focusTarget = null;

							attackedCount = targetCursor = targetCount;
						} else if (shotIndex < targetCount - 1) {
							focusTarget = ((CombatUnit) targets[shotIndex + 1]).gunPoint;
						} else {
							focusTarget = null;
						}
					}
					autoShot = false;
				}
			} else {
				if (GameEngine.isKeyPressed(11)) {
					inTransit = false;
					GameEngine.showHud();
					GameEngine.clearFocus();
					GameEngine.log("sam: -222-- jumpshoot ");
				}
				focusTarget = null;
			}

			// Landing adds the last frame's offset, converted to 8.8, to the position;
			// checkDoorPath then recomputes gateDirection from the door now holding the hero, and
			// altAngle faces it.
			if (isLastFrame()) {
				inTransit = false;
				GameEngine.showHud();
				GameEngine.clearFocus();
				pendingPhase = 12;

				focusTarget = null;
				Effect sheet = animation.sprite;
				int dx = sheet
						.getOffsetX(animation.getAnimId(),
								animation.getFrameCount() - 1);
				int dy = sheet
						.getOffsetY(animation.getAnimId(),
								animation.getFrameCount() - 1);
				dx <<= 8;
				dy <<= 8;
				posX += dx;
				posY += dy;
				refreshPosition();
				if (companion != null) {
					companion.posX = posX;
					companion.posY = posY;
				}
				setAction(0);
				checkDoorPath();
				altAngle = gateDirection;
			}
			break;
		}

		case 1041:
			if (handleKeyInput()) {
				updateStateFromTile();
			} else {
				if (isActionPressed()) {
					if (target2 != null && target2.health >= 50
							|| target2 == null) {
						setAction(1038);
					} else if (target2 != null
							&& !isWithinRangeOf(target2, attackRange2)) {
						setAction(1038);
					} else {
						setAction(1039);
					}
					if (hasCloseTarget() && role != 17) {
						setAction(1040);
					}
				}
			}
			break;

		// On the last frame only animations 268 to 283 return to idle; others stay in place.
		case 1038:
		case 1039:
			if (isLastFrame()) {
				GameEngine.log(" first");
				if (animation.getAnimId() >= 276 && animation.getAnimId() <= 283
						|| animation.getAnimId() >= 268 && animation.getAnimId() <= 275) {
					setAction(0);
				}
			}
			break;
		case 1044:
			if (!GameEngine.isRegistered(this)) {
				GameEngine.register(this);
			}
			// One target is shot per frame, taken from the end of the list, which is collected
			// once. Once it is empty, 20 frames pass before it is cleared and the hero returns to
			// idle.
			if (emptyTargetFrames <= 0 && (targets != null && targets.length > 0 || findTargets(false)) && targetCount > 0) {
				inTransit = true;
				GameEngine.hideHud();

				Actor enemy = targets[targetCount - 1];

				try {
					Thread.sleep(50L);
				} catch (Exception exception) {
				}
				GameEngine.playSound(16);
				// Turning toward the enemy happens only once the previous animation has finished.
				if (isFinished()) {
					faceUnit(enemy);
					faceTarget();
				}
				fireBullet(enemy);
				targetCount--;
				break;
			}
			if (targetCount <= 0) {
				if (++emptyTargetFrames >= 20) {
					if (targets != null) {
						resetTargets();
					}
				}
				if (targets == null || targets.length <= 0) {
					inTransit = false;
					GameEngine.showHud();
					emptyTargetFrames = 0;
					deadEyeActive = false;
					GameEngine.clearFocus();
					setAction(0);
				}
			}
			break;

		case 1069:
			if (isFinished()) {
				// A finished action moves on to the state stored in stateParam(4).
				setAction(stateParam(4));
			}
			break;

		case 1056:
			// Unmounted uses animation 258 and fires at frame 6 toward the main target; mounted
			// uses one of frames 84 to 91 chosen by angleStep and fires at frame 4.
			if (animation.getAnimId() != 258 && !mountedFlag) {
				setAnimationFrame(258, -1);
			}
			if (mountedFlag) {
				if (animation.getAnimId() < 84 || animation.getAnimId() > 91) {
					setAnimationFrame(84 + angleStep(angle, 45), -1);
				}
			}
			if (isFinished()) {
				setAction(0);
			} else if (animation.getAnimId() == 258 || mountedFlag == true) {
				if (mountedFlag && animation.getFrame() == 4) {
					if (target2 != null && target2.type == 123) {
						GameEngine.log("---- set-----kkk ");
					} else if (GameEngine.enemyCount > 0 && isEnemy(GameEngine.enemies[0])) {
						target2 = GameEngine.enemies[0];
					}
					GameEngine.playSound(18);
					Actor cannon = Actor.spawnNear(this, target2, 7);
					GameEngine.log(new StringBuffer()
							.append("---- set-----m_target ")
							.append(target2)
							.toString());

					cannon.params[4] = 101;
					cannon.velocityY = 100 << 8;
					cannon.setAnimationFrame(26, -1);
					cannon.launch();
					GameEngine.addEntity(cannon);
				} else if (mountedFlag == false && animation.getFrame() == 6) {
					GameEngine.playSound(18);
					Actor cannon = Actor.spawnNear(this, GameEngine.mainTarget, 9);
					cannon.params[4] = 101;
					cannon.velocityY = 100 << 8;
					cannon.launch();
				}
			}
			break;

		case 1047:
			// The partner marker is created once, with animation 197, and kept while the state
			// lasts.
			if (partner == null) {
				partner = Actor.createFor(target2, 6);

				partner.animation = new BattleData(GameEngine.sprites[1][1], 0, 0);
				partner.animation.play(197, -1);
			}
			break;

		case 2000: {
			// The first frame outside a cabin starts the stay: stealth on, flag 8, start time.
			if (!isInHidingCabin()) {
				GameEngine.stealthState = 1;
				stateFlags |= 8;
				hideStartTime = System.currentTimeMillis();
			}
			int newAngle = GameEngine.readDirection(255);
			if (newAngle != -1) {
				faceTarget();
				faceDirection(newAngle);
			}

			int cx = hideCabin.posX
					+ (hideCabin.bounds[2] - hideCabin.bounds[0]) / 2;
			int cy = hideCabin.posY
					+ (hideCabin.bounds[3] - hideCabin.bounds[1]) / 2;
			// The hero walks toward the cabin centre until cabinFinished is set.
			if (!cabinFinished) {
				altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(cx - posX, cy - posY));
				walkTo(cx, cy);
			}

			long elapsed = System.currentTimeMillis() - hideStartTime;
			// After 10 s the stay ends: the hero is set at the centre, flag 8 is cleared and
			// stealth ends.
			if (elapsed > (10 * 1000)) {
				hideStartTime = -1;
				altAngle = GameEngine.normalizeAngle(GameEngine.angleTo(cx - posX, cy - posY));
				moveTo(cx, cy);
				stateFlags &= ~8;

				GameEngine.stealthState = 0;
				hidingDone = true;
				GameEngine.log("------ HIDING_CABIN time up -------------");
			}
			break;
		}

		default:
			break;
		}

		if (!GameEngine.cameraLocked) {
			// A blocked move, or entering a type 113 area without hiding, puts the hero back at
			// the last accepted position.
			if (!checkMovementBlock() && (!isInsideSafeZone()
					|| isInHidingCabin() || cabinFinished)) {
				savedX = posX;
				savedY = posY;
			} else {
				posX = savedX;
				posY = savedY;
			}

			// While held in a zone, shakeLevel drops by one each 5 frames; from 10 with timer 100
			// it reaches 2 after 36 frames and stays there.
			if (moveTargetIndex >= 0) {
				GameEngine.cameraShake = 100;
				if (shakeLevel > 2) {
					if (shakeTimer % 10 == 0 && --shakeLevel < 2) {
						shakeLevel = 2;
					}
					shakeTimer -= 2;
				}
			}
		}

		if (GameEngine.focusEntity == this) {
			GameEngine.followFocus();
		}
		if (role == 17) {
			if (isDoorButtonTapped()) {
				jumpToGate();
			}
		}
		// Key 16 (also the shield key) drops the current target when no door path is open, unless
		// in transit or state 1021.
		if (role == 17) {

			if (GameEngine.isKeyPressed(16)) {
				if (!inTransit && !checkDoorPath()) {
					if (target2 != null && state != 1021) {
						target2.clearFlag(512);
						clearPartner();
						target2 = null;

						updateTarget();
					}
				}
			}
		}
		// With no target, flag 512 is cleared on every visible actor.
		if (target2 == null) {
			clearHiddenFlags();
		}
		// In idle and walking the companion follows the hero's position.
		if (companion != null && (state == 1 || state == 0)) {
			companion.setPosition(posX, posY);
		}
	}

	private boolean hasCloseTarget() {
		return target2 != null && isWithinRangeOf(target2, attackRange2)
				&& !isAimLocked();
	}
	
	static boolean isDoorButtonTapped() {

		// The door button counts only when a door path exists, the slot is not 3, the hero is not
		// in state 1024 and can play an attack.
		if (GameEngine.hero.checkDoorPath() && GameEngine.hero.actionIndex != 3) {
			if (GameEngine.hero.state != 1024) {
				if (GameEngine.hero.canPlayAttack()) {
					int[] rect = GameEngine.getRect(2,
							44);

					// A first touch (state 1) in HUD rect 44 that has not been sent, or any touch
					// there outside play, counts as a tap.
					if ((TouchController.isPointInRect(TouchController.cursorX, TouchController.cursorY,
							rect) && !GameEngine.touch.sentFlagA && TouchController.touchState == 1)
							|| (TouchController.isPointInRect(TouchController.cursorX, TouchController.cursorY,
									rect) && !GameEngine.isPlaying())) {
						// The cursor is moved far off screen so the same touch is not read as a
						// second tap.
						TouchController.cursorX = -9999;
						TouchController.cursorY = -9999;
						return true;
					}
				}
			}
		}
		return false;
	}	
	
	final boolean canSnipe() {
		// Key 11 held 500 ms fires when an attack can play, except in slot 3.
		return GameEngine.isKeyHeldFor(11, 500)
				&& canPlayAttack()
				&& actionIndex != 3;
	}
	
	static void resetTargets() {

		if (targets != null) {
			// Gun points are disposed before the array is dropped, since findTargets creates a new
			// one for each target.
			for (int i = 0; i < targets.length; i++) {
				if (targets[i] != null
						&& ((CombatUnit) targets[i]).gunPoint != null) {
					((CombatUnit) targets[i]).gunPoint.dispose(true);
				}
			}
			targets = null;
		}
		attackedCount = 0;
		targetCursor = 0;
		targetCount = 0;

		// A pending landing phase is cancelled along with the targets.
		if (pendingPhase > 0) {
			pendingPhase = 0;
		}
		GameEngine.clearFocus();
	}
	
	static int clearHiddenFlags() {
		final Actor[] actors = GameEngine.visibleActors;
		final int count = GameEngine.visibleCount;
		for (int i = 0; i < count; i++) {
			actors[i].clearFlag(512);
		}
		return 0;
	}

	@Override
	public final void writeState(ByteStream stream) {
		super.writeState(stream);
		for (int i = 0; i < skillSlotsArr.length; i++) {
			stream.writeByte((byte) (skillSlotsArr[i] ? 1 : 0));
		}
		// Shorts and 4-byte timers are written through writeBytes with a size; the timers are cast
		// to int.
		stream.writeBytes((short) actionIndex, 2);
		stream.writeBytes(skillId, 2);
		stream.writeBytes(skillTimer, 2);
		stream.writeBytes(skillTargetId, 2);
		stream.writeBytes(keyPieceCount, 2);
		stream.writeByte((byte) (hasKey ? 1 : 0));
		stream.writeByte((byte) (soloMode ? 1 : 0));
		stream.writeByte((byte) (bonusPending ? 1 : 0));
		stream.writeByte((byte) (lightOn ? 1 : 0));
		stream.writeByte((byte) (GameEngine.worldFlag ? 1 : 0));
		stream.writeBytes((short) unlockTimesCount, 2);
		stream.writeBytes((int) deadEyeEnd, 4);
		stream.writeBytes((int) invisEnd, 4);
		stream.writeBytes(skillDurationLimit, 4);
		stream.writeBytes((int) ghostStepEnd, 4);
		stream.writeBytes((int) shieldEnd, 4);
		stream.writeByte((byte) (ghostStepActive ? 1 : 0));
		stream.writeByte((byte) (deadEyeOn ? 1 : 0));
		stream.writeByte((byte) (megaDynaOn ? 1 : 0));
		stream.writeByte((byte) (invisibleOn ? 1 : 0));
		stream.writeByte((byte) (aohOn ? 1 : 0));
		stream.writeByte((byte) (shieldOn ? 1 : 0));
		// Ammo is attackTable[slot][1] and the magazine [0]; both are written as 0 when there is
		// no table.
		short ammo = 0;
		short mag = 0;
		if (attackTable != null) {
			ammo = attackTable[actionIndex][1];
			mag = attackTable[actionIndex][0];
		}
		stream.writeBytes(ammo, 2);
		stream.writeBytes(mag, 2);
	}

	@Override
	public final void readState(ByteStream stream) {
		super.readState(stream);
		// Reads must mirror writeState byte for byte: six slot bytes, five shorts, five flag bytes,
		// the unlock short, five 4-byte timers, six flag bytes, then ammo and magazine shorts.
		// Changing one side alone shifts every later field.
		for (int i = 0; i < skillSlotsArr.length; i++) {
			skillSlotsArr[i] = stream.read() == 1;
		}
		// The weapon is restored first, on GameEngine.hero, so the ammo read at the end goes to
		// the slot now chosen.
		short weapon = (short) stream.readUnsigned(2);
		GameEngine.hero.changeWeapon(weapon);
		skillId = (short) stream.readUnsigned(2);
		skillTimer = (short) stream.readUnsigned(2);
		skillTargetId = (short) stream.readUnsigned(2);
		keyPieceCount = (short) stream.readUnsigned(2);
		hasKey = (stream.read() == 1);
		soloMode = (stream.read() == 1);
		bonusPending = (stream.read() == 1);
		lightOn = (stream.read() == 1);
		GameEngine.worldFlag = (stream.read() == 1);

		// Values are read back unsigned and cast to short, so a written -1 comes back as 65535 and
		// the cast makes it -1 again.
		unlockTimesCount = (short) stream.readUnsigned(2);
		GameEngine.showKeyIcons(unlockTimesCount);
		deadEyeEnd = stream.readUnsigned(4);
		invisEnd = stream.readUnsigned(4);
		skillDurationLimit = stream.readUnsigned(4);
		ghostStepEnd = stream.readUnsigned(4);
		shieldEnd = stream.readUnsigned(4);
		ghostStepActive = (stream.read() == 1);
		deadEyeOn = (stream.read() == 1);
		megaDynaOn = (stream.read() == 1);
		invisibleOn = (stream.read() == 1);
		aohOn = (stream.read() == 1);
		shieldOn = (stream.read() == 1);
		short ammo = (short) stream.readUnsigned(2);
		short mag = (short) stream.readUnsigned(2);
		if (attackTable != null) {
			attackTable[actionIndex][1] = ammo;
			attackTable[actionIndex][0] = mag;
		}

		// A running invisibility countdown turns stealth back on after loading.
		if (invisEnd > 0) {
			GameEngine.stealthState = 1;
		}
	}

	final boolean isActionPressed() {
		boolean pressed = false;
		// weaponLocked or battleParamA 173 block firing entirely.
		if (!weaponLocked && CombatUnit.battleParamA != 173) {
			// During cooldown, the fire key only plays refusal sound 22.
			if (cooldownTimer > 0) {
				if (GameEngine.isKeyPressed(11)
						|| GameEngine.isKeyHeld(11)) {
					GameEngine.playSound(22);
				}
			} else if ((owner.state == 0 || actionIndex == 0)
					&& (GameEngine.isKeyPressed(11) || GameEngine.isKeyHeld(11))) {
				pressed = true;
			}
		}
		return pressed;
	}

	final boolean hasPendingFlag() {
		return (stateFlags & 1) != 0;
	}

	final void leaveSniperMode() {
		// The hero returns to the stored position before the fields are cleared; the weapon, state
		// and camera are then restored.
		setPosition(savedHeroX, savedHeroY);
		savedHeroX = 0;
		savedHeroY = 0;
		sniperSwapped = false;
		if (GameEngine.hero.partner != null) {
			GameEngine.hero.partner.setAction(-2);
			GameEngine.hero.partner = null;
		}
		GameEngine.hero.changeWeapon(lastSelectedWeapon);
		lastSelectedWeapon = -1;
		setAction(0);
		GameEngine.cameraOffsetX = 0;
		GameEngine.cameraOffsetY = 0;
		GameEngine.cameraLocked = false;
		sniperMode = false;
	}

	final boolean canAct() {
		// Alive, without flag 536870912, and either free or in state 1008.
		return health > 0
				&& !hasFlag(536870912)
				&& (state == 1008 || !isBusy());
	}

	final boolean isShieldActive() {
		return skillSlotsArr[5] && shieldOn;
	}

	final boolean handleKeyInput() {
		boolean handled = false;
		// No movement in state 1021, while out of control, or in slot 9.
		if (state != 1021) {
			if (!isOutOfControl()) {
				if (actionIndex != 9) {
					int angle = GameEngine.readDirection(255);
					handled = angle != -1;
					if (handled) {
						// The movement timer is 5120, or 7680 during the first 10 s of ghost step.
						moveTimer = 5120;

						if (isGhostStepEnding()) {
							moveTimer += 2560;
						}
					}
					if (angle != -1) {
						altAngle = angle;
						// With a target, movement only changes altAngle, so the hero keeps facing
						// the target unless in solo mode.
						if (target2 == null) {
							faceDirection(angle);
						} else if (soloMode) {
							faceDirection(angle);
						}
					}
					if(handled)
					if ((isGhostStepEnding() || (animation.getAnimId() < 193 || animation
							.getAnimId() > 200)) || isLastFrame()) {
						if ((isGhostStepEnding() || (animation.getAnimId() < 218 || animation
								.getAnimId() > 225)) || isLastFrame()) {
							faceTarget();
						} else {
							continueAnim(218);
						}
					} else {
						continueAnim(193);
					}
				}
			}
		}

		return handled;
	}

	final void handleAction() {

		if (isActionPressed()) {
			if (!soloMode) {
				// Slots 3 and 4 use a 210 delay and start animation 218 only after the last one
				// ends; other slots use 8 and restart 193 on every press.
				if (actionIndex == 4 || actionIndex == 3) {
					shotDelay = 210;
					if (isLastFrame()) {
						setAnimationFrame(218 + angleStep(angle, 45), -1);
					}
				} else {
					shotDelay = 8;
					setAnimationFrame(193 + angleStep(angle, 45), -1);
				}
				decide();
			}
		}
		// After any firing, direction input keeps walking, and without it the hero goes idle.
		if (handleKeyInput()) {
			updateStateFromTile();
		} else {
			setAction(0);
		}
	}

	final static boolean isGhostStepEnding() {
		// True during the first 10 s after ghost step starts; for example, ghostStepEnd 55000
		// means 5000 ms elapsed, so true.
		return ghostStepActive && ghostStepEnd > 0
				&& skillDurationMs - ghostStepEnd < 10 * 1000;
	}

	final boolean isInHidingCabin() {
		// Flag 8 marks a stay in progress, and hidingDone ends it.
		return (stateFlags & 8) != 0 && hidingDone == false;
	}

	final static boolean isAnyKeyHeld() {
		return GameEngine.isKeyHeldFor(7, 500)
				|| GameEngine.isKeyHeldFor(9, 500)
				|| GameEngine.isKeyHeldFor(13, 500)
				|| GameEngine.isKeyHeldFor(15, 500);
	}

	private boolean checkMovementBlock() {

		if (GameEngine.hero != null) {
			// State 1008 is never blocked.
			if (GameEngine.hero.state == 1008) {
				return false;
			}
		}

		// Not held yet: the first zone holding the hero is checked, and an unsolved one holds it
		// from the next frame on; this frame is never blocked.
		if (moveTargetIndex < 0) {
			for (int i = 0; i < GameEngine.zoneCount; i++) {
				if (!GameEngine.containsPoint(posX,
						posY, GameEngine.zones[i].bounds)) {
					continue;
				}
				if (!tryTrigger(i)) {
					shakeLevel = 10;
					shakeTimer = 10 * 10;
					moveTargetIndex = i;
				}
				return false;
			}

			return false;
		}
		// Solving the held zone releases the hero at once.
		if (tryTrigger(moveTargetIndex)) {
			moveTargetIndex = -1;
			return false;
		}
		// inner area of the zone, shrunk on the sides and the top
		int[] bounds = {
				GameEngine.zones[moveTargetIndex].bounds[0]
						+ 5120,
				GameEngine.zones[moveTargetIndex].bounds[1]
						+ 20480,
				GameEngine.zones[moveTargetIndex].bounds[2]
						- 5120,
				GameEngine.zones[moveTargetIndex].bounds[3] };
		// params[3] bits mark closed sides: 1 left, 2 right, 4 top, 8 bottom.
		boolean topOpen = ((GameEngine.zones[moveTargetIndex].params[3] & 4) == 0);

		boolean bottomOpen = ((GameEngine.zones[moveTargetIndex].params[3] & 8) == 0);

		boolean leftOpen = ((GameEngine.zones[moveTargetIndex].params[3] & 1) == 0);

		boolean rightOpen = ((GameEngine.zones[moveTargetIndex].params[3] & 2) == 0);

		boolean inTriggerBounds = GameEngine.containsPoint(
				posX, posY,
				GameEngine.zones[moveTargetIndex].bounds);
		boolean inActionBounds = GameEngine.containsPoint(posX,
				posY, bounds);
		// Inside the zone but outside the inner box, a move toward a closed side is blocked; for
		// example, altAngle 270, 225 or 315 above the inner top with bit 4 set.
		if (inTriggerBounds) {
			if (!inActionBounds) {
				if (!topOpen && posY < bounds[1]
						&& (altAngle == 270 || altAngle == 225 || altAngle == 315)) {
					return true;
				}

				if (!leftOpen && posX < bounds[0]
						&& (altAngle == 180 || altAngle == 225 || altAngle == 135)) {
					return true;
				}

				if (!rightOpen && posX > bounds[2]
						&& (altAngle == 0 || altAngle == 315 || altAngle == 45)) {
					return true;
				}

				if (!bottomOpen && posY > bounds[3]
						&& (altAngle == 90 || altAngle == 135 || altAngle == 45)) {
					return true;
				}

				// In states 19, 21 and 22 the margins are added again to the shrunk box, 40 px
				// from each side and 160 px from the top, and movement stops there.
				if (state == 19 || state == 21 || state == 22) {
					if (posY < bounds[1] + 20480 || posX < bounds[0]
							+ 5120 || posX > bounds[2] - 5120) {
						moveTimer = 0;
						return true;
					}
				}
			}
			return false;
		} else {
			if (topOpen && posY < (GameEngine.zones[moveTargetIndex]).bounds[1]) {
				moveTargetIndex = -1;
				return false;
			}
			if (bottomOpen && posY > (GameEngine.zones[moveTargetIndex]).bounds[3]) {
				moveTargetIndex = -1;
				return false;
			}
			if (leftOpen && posX < (GameEngine.zones[moveTargetIndex]).bounds[0]) {
				moveTargetIndex = -1;
				return false;
			}
			if (rightOpen && posX > (GameEngine.zones[moveTargetIndex]).bounds[2]) {
				moveTargetIndex = -1;
				return false;
			}

		}
		return true;
	}

	private boolean isInsideSafeZone() {

		// The loop stops at the first empty nearby entry.
		for (int i = 0; i < GameEngine.nearbyCount
				&& GameEngine.nearby[i] != null; i++) {
			if (GameEngine.nearby[i].type == 113) {
				Actor zone = (Actor) GameEngine.nearby[i];
				int px = posX >> 8;
				int py = posY >> 8;
				Point2 p = new Point2(px, py);
				boolean inside = false;
				// point-in-polygon test over the zone corners
				for (int j = 0, k = zone.corners.length - 1; j < zone.corners.length; k = j++) {
					if (((zone.corners[j].y > p.y) != (zone.corners[k].y > p.y))
							&& (p.x < (zone.corners[k].x - zone.corners[j].x)
									* (p.y - zone.corners[j].y)
									/ (zone.corners[k].y - zone.corners[j].y) + zone.corners[j].x)) {
						inside = !inside;
					}
				}
				if (inside) {
					return true;
				}
			}
		}
		return false;
	}

	public static void refreshSkillFlags() {

		// Only the three flags are derived again from running countdowns; mega dyna, art of
		// healing and invisibility flags are not.
		if (ghostStepEnd > 0) {
			ghostStepActive = true;
		}
		if (deadEyeEnd > 0) {
			deadEyeOn = true;
		}
		if (shieldEnd > 0) {
			shieldOn = true;
		}
	}

	final boolean isDeadEyeActive() {
		// Invisibility from the skill uses deadEyeEnd and from an item uses invisEnd; both count
		// while under skillDurationLimit elapsed, for example 60000 - 52000 = 8000 < 10000.
		boolean active = invisibleOn && deadEyeEnd > 0
				&& skillDurationMs - deadEyeEnd < skillDurationLimit;
		if (!active) {
			active = invisEnd > 0 && skillDurationMs - invisEnd < skillDurationLimit;
		}
		return active;
	}

	/** The hero plays a firing animation (193 to 200 or 218 to 225) that has not ended. */
	static boolean isShooting() {
		HeroPlayer hero = GameEngine.hero;
		if (hero == null || hero.animation == null || hero.isLastFrame()) {
			return false;
		}
		int anim = hero.animation.getAnimId();
		return anim >= 193 && anim <= 200 || anim >= 218 && anim <= 225;
	}

	/** Frames of the hero's own animations start here. */
	int animBase;

	/** Dead, or dying. */
	final boolean isDefeated() {
		return health <= 0 || state == 7;
	}

	/** Hidden in a cabin or invisible, enemies cannot take the hero as target. */
	final boolean isUntargetable() {
		return isInHidingCabin() || isDeadEyeActive();
	}

	/** Taking cover (state 1023) counts as defending. */
	final boolean isDefending() {
		return state == 1023;
	}

	final boolean isAimLocked() {
		return aimBlocked;
	}

	/** With nothing to aim at, the ready stance may be left. */
	final boolean canDodge() {
		return target2 == null && !isBusy();
	}

	final void dodge() {
		setAction(0);
	}

	/** The pending range bonus, as a skill item gives it. */
	final void boostRange() {
		stateFlags |= 1;
	}

	/** One laser beam between two points, in world pixels. */
	final void drawBeam(int x1, int y1, int x2, int y2) {
		GameEngine.screenGraphics.setColor(0xFF2020);
		GameEngine.screenGraphics.drawLine(x1, y1, x2, y2);
	}

	final boolean isOutOfControl() {
		return GameEngine.mainTarget == null && type == 2
				&& meleeOnly;
	}

	final void draw(Graphics g) {
		if (isInHidingCabin()) {
			// The 124 px bar shrinks over the 10 s stay, so after 5 s it is 62 px wide; it is
			// centred 62 px left of the hero.
			long elapsed = System.currentTimeMillis() - hideStartTime;
			int full = 10 * 1000;
			int barWidth = 124;
			int remaining = (int) (elapsed * barWidth / full);
			int drawX = (posX >> 8) - 62;
			int drawY = (posY >> 8) - 93;
			GameEngine.fillRect(g, -31612, drawX, drawY, 124, 6);
			GameEngine.fillRect(g, -6422525, drawX, drawY, barWidth
					- remaining, 6);
			GameEngine.sprites[1][1].drawModule(g, 23, drawX, drawY,
					0);
		}
		
		if (isMarked(false)) {
			Effect anim = GameEngine.sprites[1][5];
			if (GameEngine.phase == 5) {
				anim.drawFrame(g, 0, 0, posX >> 8, posY >> 8,
						0);
			} else if (GameEngine.hero.state == 1043) {
				Effect sheet = GameEngine.hero.animation.sprite;
				int w = sheet.getOffsetX(GameEngine.hero.animation.getAnimId(),
						GameEngine.hero.animation.getFrameCount() - 1);
				int h = sheet.getOffsetY(GameEngine.hero.animation
						.getAnimId(), GameEngine.hero.animation.getFrameCount() - 1);
				w = w * GameEngine.hero.animation.getFrame()
						/ (GameEngine.hero.animation.getFrameCount() - 1);
				h = h * GameEngine.hero.animation.getFrame()
						/ (GameEngine.hero.animation.getFrameCount() - 1);
				w <<= 8;
				h <<= 8;
				int repeat = GameEngine.frameCounter
						% anim.frameCount(0);
				anim.drawFrame(g, 0, repeat, (posX + w) >> 8,
						(posY + h) >> 8, 0);
			} else {
				anim.drawFrame(g, 0, GameEngine.frameCounter
						% anim.frameCount(0), posX >> 8, posY >> 8,
						0);
			}
		}
		// In solo mode on the alternate angle, a target within 3 tiles with flag 134217728 sets
		// HUD entry 33.
		if (label == null && useAltAngle && soloMode && target2 != null) {
			if (isWithinRangeOf(target2, 3) && target2.hasFlag(134217728)) {
				GameEngine.setHudValue(2, 33, 8,
						34);
			}
		}
	}

}

package com.solsatra.android.GAND.GloftSIGU;

import java.util.Vector;

/**
 * A sprite that acts: a state with its row in a state table, health, a target and a move toward a
 * goal. State table rows are {state, base animation, duration in ms, speed in px, next state};
 * animations of a state are the base plus the 45° step of the facing when the table says so.
 * Positions are fixed point with 8 fraction bits.
 */
public class Actor extends SpriteActor {
	/** Milliseconds spent in the current state by the actor being updated. */
	static int elapsedTime;
	/** The last actor spawned for a held interaction, -1 state when gone. */
	static Actor lastSpawned;
	/** The door id the last killed linked unit opens. */
	static int lastUnit;
	/** Killed units open their linked doors while set. */
	static boolean combatEnabled = true;
	/** Level objects by id, for script lookups. */
	static Actor[] actorsById;
	/** Set while a camera-limit zone holds the camera. */
	static boolean cameraLocked;
	/** The hero's position when the camera-limit zone locked, the camera's anchor. */
	static int startX, startY;
	/** A reveal of hidden units waits for the next zone that passes, then fires revealEventId. */
	static boolean revealPending;
	static int revealEventId = -1;

	/** The current state; -1 before the first. */
	int state = -1;
	int previousState;
	short health;
	short maxHealth;
	/** 0 a plain unit, 17 a cover shooter, 18 a defender. */
	int role;
	/** The move speed in fixed point: how far the actor goes in 200 ms. 0 stops it. */
	int moveTimer;
	int waitTimer;
	int goalX, goalY;
	/** GameEngine.frameCounter when the current state began. */
	int stateStartTime;
	short[][] stateTable;
	Entity interactTarget;
	Actor target;
	/** A weapon's copy: the unit whose weapon it copies, which its hits count for. */
	Actor holder;
	Actor companion;
	int preferredAngle;
	int cooldown2;
	int stepCount;
	boolean dead;
	short team;
	boolean pursuing;
	boolean needsRepath;
	boolean needsRedraw;
	boolean releasePending;
	boolean skipDelay;
	int dmg;
	boolean isSelected;
	boolean autoAim;
	boolean waiting;
	boolean wasBlocked;
	/** Corners of a safe-zone polygon, in pixels. */
	Point2[] corners;
	/** Set while the actor walks to goalX, goalY. */
	private boolean moving;
	/** The actor this one rides on and its offset above it, in pixels. */
	private Actor host;
	private int hostOffset;

	/** The current state's row of the state table, or null. */
	private short[] stateRow() {
		if (stateTable != null) {
			for (int i = 0; i < stateTable.length; i++) {
				if (stateTable[i][0] == state) {
					return stateTable[i];
				}
			}
		}
		return null;
	}

	/** Column col of the current state's row: 1 animation, 2 duration, 3 speed, 4 next state. */
	final int stateParam(int col) {
		short[] row = stateRow();
		return row == null ? (col == 4 ? -1 : 0) : row[col];
	}

	/**
	 * Enters state s: the old state's exit, the new state's animation (base plus facing step),
	 * the state clock restarted and the entry hook. -2 removes the actor from the world. The state
	 * it is already in goes on as it is.
	 */
	void setAction(int s) {
		if (s == state && s != -2) {
			return;
		}
		if (s == -2) {
			state = -2;
			moving = false;
			deactivate(true);
			GameEngine.removeEntity(this);
			return;
		}
		if (s == 7 && this instanceof CombatUnit) {
			GameEngine.log("unit " + type + "#" + objectId + " down");
		}
		onExit();
		previousState = state;
		state = s;
		moving = false;
		moveTimer = 0;
		stateStartTime = GameEngine.frameCounter;
		elapsedTime = 0;
		short[] row = stateRow();
		if (row != null && row[1] >= 0) {
			playAnimation(row[1] + angleStep(angle, 45), row[4] == -1 ? -1 : 1, true);
		}
		onEnter();
	}

	void onEnter() {
	}

	void onExit() {
	}

	/** Let go of what the actor held on to: its targets. */
	void reset() {
		target = null;
		interactTarget = null;
	}

	void onReset(int n) {
		reset();
	}

	/**
	 * One tick: the state clock, then a step toward the goal, or along the facing while the speed
	 * is set and no goal is given.
	 */
	@Override
	public void update() {
		elapsedTime = (GameEngine.frameCounter - stateStartTime) * GameConfig.frameTickMs;
		// A distraction set off (123) runs its time (cooldown2, ms) down.
		if (type == 123 && cooldown2 > 0) {
			cooldown2 = Math.max(0, cooldown2 - GameEngine.frameTime);
		}
		// A weapon's shot (1000) or reload (1001) ends with its time, and it is ready again.
		if ((type == 100 || type == 102 || type == 104) && (state == 1000 || state == 1001) && isTimedOut()) {
			setAction(0);
		}
		// A shell in flight (27, 2001) that has come down hits its target there (the unit its marker
		// marked as it was thrown, or the nearest unit when the marker marked none) for params[4]
		// and is spent.
		if (type == 27 && state == 2001 && !moving) {
			Actor hit = target;
			if (hit != null && hit.type == 12) {
				hit = hit.target;
			}
			if (hit == null && target != null) {
				Vector near = GameEngine.findActors(HeroPlayer.targetTypesAll, this);
				hit = near.isEmpty() ? null : (Actor) near.firstElement();
			}
			if (hit != null && hit.health > 0 && GameEngine.distance(hit.posX - posX, hit.posY - posY) <= 10240) {
				GameEngine.log("shell hits " + hit.type + "#" + hit.objectId + " for " + params[4]);
				hit.handleEvent(GameEngine.createAttack(this, posX, posY, hit), 20, posX, posY, params[4]);
			}
			setAction(2003);
			return;
		}
		// A plasma strike (2005) that has landed hits the hero within a cell of it with the weapon
		// its caster holds, and is spent.
		if (state == 2005 && isLastFrame()) {
			HeroPlayer hero = GameEngine.hero;
			if (hero.health > 0 && GameEngine.distance(hero.posX - posX, hero.posY - posY) <= 10240) {
				Actor hit = GameEngine.createHitEffect(((CombatUnit) target).owner, posX >> 8, posY >> 8, hero);
				GameEngine.log("plasma hits the hero for " + hit.params[2]);
				hero.handleEvent(hit, 20, hero.posX, hero.posY - 5120, hit.params[2]);
			}
			setAction(2003);
			return;
		}
		// A weapon's copy in flight (100, 2001) steps toward its goal, which its caster may turn as
		// it counts the steps; passing through the hero it goes for, it hits the hero with the
		// weapon's attack (params[8]), for its holder. It is spent on the hit, in a wall or at its
		// goal.
		if (type == 100 && state == 2001) {
			int step = moveTimer * GameEngine.frameTime / 200;
			int x = posX, y = posY;
			stepCount++;
			boolean arrived = GameEngine.distance(goalX - posX, goalY - posY) <= step;
			if (arrived) {
				setPosition(goalX, goalY);
			} else {
				int dir = GameEngine.normalizeAngle(GameEngine.angleTo(goalX - posX, goalY - posY));
				setPosition(projectX(step, dir), projectY(step, dir));
			}
			if (currentTarget() == GameEngine.hero && GameEngine.hero.health > 0 && crosses(GameEngine.hero, x, y, posX, posY)) {
				GameEngine.log("a copied shot hits the hero for " + params[8]);
				GameEngine.hero.handleEvent(GameEngine.createAttack(this, posX, posY, GameEngine.hero), 20, GameEngine.hero.posX, GameEngine.hero.posY - 5120, params[8]);
				arrived = true;
			}
			if (arrived || GameEngine.getTileType((posX >> 8) / 40, (posY >> 8) / 40) == 20) {
				setAction(2003);
			}
			return;
		}
		if (moveTimer == 0) {
			return;
		}
		int step = moveTimer * GameEngine.frameTime / 200;
		if (moving) {
			int dist = GameEngine.distance(goalX - posX, goalY - posY);
			if (dist <= step) {
				moving = false;
				tryStep(goalX, goalY);
				return;
			}
			faceAndSetGoal(goalX, goalY);
			tryStep(projectX(step, GameEngine.normalizeAngle(GameEngine.angleTo(goalX - posX, goalY - posY))),
					projectY(step, GameEngine.normalizeAngle(GameEngine.angleTo(goalX - posX, goalY - posY))));
		} else if (state == 1 || state == 1021 || state == 1022 || state == 1023 || state == 1048 || state == 2 && type == 34) {
			// a boss's walk (2) with its goal behind it goes on the way it faces: the rush's approach
			tryStep(getWorldX(step, true), getWorldY(step, true));
		} else if (state == 1045) {
			// a rail ride goes where the ride faces
			tryStep(getWorldX(step, false), getWorldY(step, false));
		}
	}

	/**
	 * After the frame's own logic: a state of a set time goes on to its next state once the time
	 * is up; a unit's state without one, once its animation has played.
	 */
	final void nextState() {
		if (stateParam(4) >= 0 && isTimedOut() && (stateParam(2) > 0 || !useAltAngle && this instanceof CombatUnit && animation != null && animation.getAnimId() >= 0)) {
			setAction(stateParam(4));
		}
	}

	/** Moves to x, y unless a wall cell is there (a vault, 1024, clears low cover); wasBlocked tells which. */
	private void tryStep(int x, int y) {
		wasBlocked = isWallCell((x >> 8) / 40, (y >> 8) / 40) && !(state == 1024 && GameEngine.getTileType((x >> 8) / 40, (y >> 8) / 40) == 21);
		if (!wasBlocked) {
			setPosition(x, y);
		} else {
			moving = false;
		}
	}

	/** Walks (state 2) toward x, y at the current speed, or at the walk's speed when none is set. */
	final void moveTo(int x, int y) {
		setAction(2);
		walkTo(x, y);
	}

	/** Heads for x, y in the current state. */
	final void walkTo(int x, int y) {
		goalX = x;
		goalY = y;
		moving = true;
		if (moveTimer == 0) {
			moveTimer = Math.max(4, Math.abs(stateParam(3))) << 8;
		}
	}

	final void followUnit(Entity e) {
		if (e != null) {
			moveTo(e.posX, e.posY);
		}
	}

	final boolean hasArrived() {
		return !moving;
	}

	final void resetPath() {
		moving = false;
	}

	/** Faces x, y and takes it as the goal. */
	final void faceAndSetGoal(int x, int y) {
		goalX = x;
		goalY = y;
		if (x != posX || y != posY) {
			setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(x - posX, y - posY)));
		}
	}

	/** Starts a rush to x, y in state s, fast enough to get there by the end of its animation. */
	final void startRush(int x, int y, int s) {
		setAction(s);
		int ms = animation == null ? 400 : Math.max(1, animation.getFrameCount() - 1) * BattleData.FRAME_MS;
		moveTimer = Math.max(5120, GameEngine.distance(x - posX, y - posY) * 200 / ms);
		walkTo(x, y);
	}

	final void setFacing(int deg) {
		angle = GameEngine.normalizeAngle(deg);
		if (!useAltAngle) {
			altAngle = angle;
		}
		faceTarget();
	}

	final void faceDirection(int deg) {
		setFacing(deg);
	}

	final int getFacing() {
		return angle;
	}

	final void faceUnit(Entity e) {
		if (e != null && (e.posX != posX || e.posY != posY)) {
			setFacing(GameEngine.angleTo(e.posX - posX, e.posY - posY));
		}
	}

	/**
	 * Turns toward the target (or the interaction target) and the animation with it; a unit
	 * holding a thrown or launched weapon (27, 32, 111, 198) also throws at it.
	 */
	final void aimFromUnit(Entity e) {
		faceUnit(e);
		if (this instanceof CombatUnit && e instanceof Actor) {
			((CombatUnit) this).startReload((Actor) e);
		}
	}

	/** Turns 45° at random, as an idle unit looking around. */
	final void idleTurn() {
		if (GameEngine.frameCounter % 20 == 0) {
			setFacing(angle + (GameEngine.randomRange(0, 2) == 0 ? -45 : 45));
		}
	}

	/**
	 * Shows the facing in the animation: the state's animation for the current 45° step. An
	 * animation the unit plays apart from its state's eight is left to its player.
	 */
	final void faceTarget() {
		short[] row = stateRow();
		if (animation != null && row != null && row[1] >= 0) {
			int anim = row[1] + angleStep(angle, 45);
			if (animation.getAnimId() != anim && animation.getAnimId() >= row[1] && animation.getAnimId() < row[1] + 8) {
				int frame = animation.getFrame();
				setAnimationFrame(anim, row[4] == -1 ? -1 : 1);
				animation.advanceTime(frame * BattleData.FRAME_MS);
			}
		}
	}

	/** Keeps a firing animation (base plus facing step) going until it ends. */
	final void continueAnim(int base) {
		if (animation != null && animation.getAnimId() != base + angleStep(angle, 45)) {
			setAnimationFrame(base + angleStep(angle, 45), 1);
		}
	}

	/** Steps the animation by n frames by hand. */
	final void advanceAnim(int n) {
		if (animation != null) {
			animation.advanceTime(n * BattleData.FRAME_MS);
		}
	}

	/** The index of the step nearest to the angle: 0 east, then clockwise. */
	final int angleStep(int deg, int step) {
		return (GameEngine.normalizeAngle(deg) + step / 2) / step % (360 / step);
	}

	/** The facing of the wall side the actor stands against: 0, 90, 180 or 270. */
	final int faceWall() {
		return (angleStep(altAngle, 90) * 90) % 360;
	}

	/** The facing one quarter turn to the side given (1 right, -1 left). */
	final int directionOffset(int side) {
		return GameEngine.normalizeAngle(angle + 90 * side);
	}

	/** The muzzle point: half a cell ahead of the actor and 20 px up, left in Entity.anchorPos. */
	final int[] aimPoint() {
		computeAimPoint(0);
		return Entity.anchorPos;
	}

	final void computeAimPoint(int mode) {
		Entity.anchorPos[0] = getWorldX(5120, mode == 1);
		Entity.anchorPos[1] = getWorldY(5120, mode == 1) - 5120;
	}

	/** The type of cell n cells ahead along the facing (or the move direction when alt). */
	final int cellTypeAt(int n, boolean alt) {
		return GameEngine.getTileType((getWorldX(n * 10240, alt) >> 8) / 40, (getWorldY(n * 10240, alt) >> 8) / 40);
	}

	/** Cells that stop a walk: walls and low cover. */
	final boolean isWallCell(int col, int row) {
		int cell = GameEngine.getTileType(col, row);
		return cell == 20 || cell == 21 || cell == 255;
	}

	/**
	 * True when no wall cell lies on the straight way to x, y (a line of fire, mode 2, passes over
	 * low cover); the last free point goes to out.
	 */
	final boolean isClearPath(int x, int y, int mode, int[] out, boolean alt) {
		int dist = GameEngine.distance(x - posX, y - posY);
		int px = posX, py = posY;
		for (int d = 0; d < dist; d += 5120) {
			int nx = posX + (int) ((long) (x - posX) * d / Math.max(1, dist));
			int ny = posY + (int) ((long) (y - posY) * d / Math.max(1, dist));
			if (d > 0 && isWallCell((nx >> 8) / 40, (ny >> 8) / 40) && !(mode == 2 && GameEngine.getTileType((nx >> 8) / 40, (ny >> 8) / 40) == 21)) {
				if (out != null) {
					out[0] = px;
					out[1] = py;
				}
				return false;
			}
			px = nx;
			py = ny;
		}
		return true;
	}

	final boolean isPathClear(Actor a) {
		return a != null && isClearPath(a.posX, a.posY, 0, null, false);
	}

	/** Line of fire to a within the view. */
	final boolean canSee(Actor a, int mode) {
		return a != null && a.health > 0 && isClearPath(a.posX, a.posY, 2, null, false) && GameEngine.isBoxVisible(a.bounds);
	}

	/** True when a wall cell is within r px of x, y; the free point nearest x, y goes to out. */
	final boolean isInsideBoxAt(int x, int y, int r, int[] out) {
		out[0] = x;
		out[1] = y;
		return isWallCell((x >> 8) / 40, (y >> 8) / 40) || isWallCell(((x >> 8) + r) / 40, (y >> 8) / 40)
				|| isWallCell(((x >> 8) - r) / 40, (y >> 8) / 40);
	}

	/** The actor's box moved to x, y, into box. */
	final void tryFitBox(int x, int y, int[] box) {
		int[] b = computeBox(box);
		box[0] = b[0] - posX + x;
		box[1] = b[1] - posY + y;
		box[2] = b[2] - posX + x;
		box[3] = b[3] - posY + y;
	}

	/** True when a solid object other than this one overlaps the box. */
	final boolean blockedByBox(int[] box) {
		for (int i = 0; i < GameEngine.actorCount; i++) {
			Actor a = GameEngine.actors[i];
			if (a != this && a.isObstacle() && GameEngine.intersects(a.bounds, box)) {
				return true;
			}
		}
		return false;
	}

	/** True when the actor stands on a wall cell and could not be put beside it. */
	final boolean resolveCollision() {
		if (!isWallCell((posX >> 8) / 40, (posY >> 8) / 40)) {
			return false;
		}
		return !tryMoveAside();
	}

	/** Steps a cell to the side of the facing when that cell is free. */
	public boolean tryMoveAside() {
		for (int side = -1; side <= 1; side += 2) {
			int dir = directionOffset(side);
			int x = projectX(10240, dir);
			int y = projectY(10240, dir);
			if (!isWallCell((x >> 8) / 40, (y >> 8) / 40)) {
				setPosition(x, y);
				return true;
			}
		}
		return false;
	}

	/** Whether the actor blocks others: standing obstacles and live units. */
	boolean isObstacle() {
		return type == 13 && state != 6;
	}

	/** Whether hits glance off: in cover (state 1023), or the hero behind the shield skill. */
	final boolean isShielded(boolean strict) {
		return state == 1023 || (useAltAngle && ((HeroPlayer) this).isShieldActive());
	}

	/** In an action that must not be broken: hit, death, rushes and scripted moves. */
	final boolean isBusy() {
		return state == 7 || state == 19 || state == 21 || state == 22 || state == 1024 || state == 1043 || state == 2000;
	}

	final boolean isFinished() {
		return animation == null || isLastFrame();
	}

	/** The state's duration has run out, or its animation has ended when it has none. */
	final boolean isTimedOut() {
		int duration = stateParam(2);
		return duration > 0 ? elapsedTime >= duration : isFinished();
	}

	/** The current animation is the boss variant n. */
	final boolean isPlayerState(int n) {
		return getVariant() == n;
	}

	/**
	 * Takes the tile's terrain class as the unit's footing: water and mud (2) slow it, and rails (3)
	 * carry the hero off on a ride (1045) at its state's speed.
	 */
	final void applyFooting(int tile) {
		if (tile != 255 && (tile >> 6) == 3 && useAltAngle && state != 1045 && !isBusy()) {
			GameEngine.log("the hero rides the rail from " + (posX >> 8) + "," + (posY >> 8));
			setAction(1045);
			moveTimer = stateParam(3) << 8;
		} else if (tile != 255 && (tile >> 6) == 2 && moveTimer > 0) {
			moveTimer = moveTimer * 3 / 4;
		}
	}

	/** Rides on the actor a, n pixels above it. */
	final void attachTo(Actor a, int n) {
		host = a;
		hostOffset = n;
		moveAttached();
	}

	final int attachOffset() {
		return hostOffset;
	}

	/** Follows the host when attached; the companion follows this actor. */
	void moveAttached() {
		if (host != null && (host.posX != posX || host.posY - (hostOffset << 8) != posY)) {
			setPosition(host.posX, host.posY - (hostOffset << 8));
		}
	}

	public void detachCompanion() {
		companion = null;
	}

	/** The projectile's speed along its facing, from its state's speed. */
	final void updateSpeed() {
		moveTimer = Math.abs(stateParam(3)) << 8;
		walkTo(goalX, goalY);
	}

	/** Sets a projectile off toward its goal: in flight (2001). */
	final void launch() {
		activate();
		GameEngine.addUpdated(this);
		setAction(2001);
		updateSpeed();
	}

	final Actor currentTarget() {
		return target != null ? target : (Actor) interactTarget;
	}

	/** True when the point lies in a cell of special footing (rails, water). */
	final boolean overlapsSpecial(int x, int y) {
		int cell = GameEngine.getTileType((x >> 8) / 40, (y >> 8) / 40);
		return cell != 255 && (cell >> 6) == 3;
	}

	/** Spends an attempt of the held weapon; true when it had nothing loaded. */
	boolean countAttempts() {
		return false;
	}

	boolean isFacing(CombatUnit unit, Actor a) {
		return true;
	}

	/** Hides the actor from sight (flag 512) or shows it. */
	void setHidden(boolean b) {
		setFlagBit(512, b);
	}

	/** Health to 0 and the death state. */
	final void kill() {
		health = 0;
		dead = true;
		if (stateTable != null) {
			setAction(7);
		}
	}

	/** The death step: once the death animation ends the actor leaves play. */
	final void updateDeath() {
		if (isFinished() && !hasFlag(8)) {
			setFlag(8);
			deactivate(true);
		}
	}

	/** Whether this actor is a defender that shields its group (role 18). */
	final boolean isDefenderOf() {
		return role == 18 && state == 1023;
	}

	/** Pushes the hit unit back a step. */
	final boolean knockAside() {
		return tryMoveAside();
	}

	final boolean isTargetable(Actor a) {
		return a != null && a != this && a.health > 0 && !a.hasFlag(8) && !a.hasFlag(512) && a.state != 7;
	}

	final boolean canEngage(Actor a) {
		return isTargetable(a) && useAltAngle != a.useAltAngle;
	}

	/** e is the one this actor aims at. */
	final boolean isAttackingUnit(Entity e) {
		return e != null && (this instanceof CombatUnit ? ((CombatUnit) this).target2 == e : currentTarget() == e);
	}

	final boolean isEnemy(Actor a) {
		return a != null && a.useAltAngle != useAltAngle;
	}

	/** The better of two targets: the nearer one. */
	final boolean compareTargets(Actor a, Actor b) {
		return b == null || Entity.distanceBetween(this, a) < Entity.distanceBetween(this, b);
	}

	/** Whether n cells along the direction from e are free. */
	final boolean canReachAngle(Entity e, int n, int dir) {
		int x = e.projectX(n * 10240, dir);
		int y = e.projectY(n * 10240, dir);
		return isClearPath(x, y, 0, null, false);
	}

	/** Whether a shot from x, y reaches the target. */
	final boolean canAttackFrom(Actor a, int x, int y) {
		return a != null && GameEngine.distance(a.posX - posX, a.posY - posY) <= (x * 40 << 8);
	}

	final void lockOnTarget(Actor a) {
		target = a;
		faceUnit(a);
	}

	/** Turns to e and fires the unit's weapon at it, once the weapon is ready. */
	final void fireAt(Entity e) {
		faceUnit(e);
		if (this instanceof CombatUnit && ((CombatUnit) this).owner != null) {
			((CombatUnit) this).owner.handleEvent(e, 1000, e.posX, e.posY, 0);
		}
	}

	/**
	 * A shot from this weapon at a, aimed at x, y: a takes the weapon's damage in params[2]. A shot
	 * at no unit goes along its line to x, y and hits the hero there, unless the hero holds the
	 * weapon.
	 */
	final void shootAt(Actor a, int x, int y) {
		if (a == null && interactTarget != GameEngine.hero && GameEngine.hero.health > 0 && crosses(GameEngine.hero, posX, posY, x, y)) {
			a = GameEngine.hero;
		}
		if (a != null) {
			Actor hit = GameEngine.createAttack(this, x, y, a);
			GameEngine.log("shot at " + a.type + "#" + a.objectId + " for " + hit.params[2]);
			a.handleEvent(hit, 20, a.posX, a.posY - 5120, hit.params[2]);
		}
	}

	/** The way from x1, y1 to x2, y2 crosses a's box, raised 70 px as shots fly above the ground. */
	static boolean crosses(Actor a, int x1, int y1, int x2, int y2) {
		int[] box = a.computeBox(new int[4]);
		return GameEngine.isSightBlocked(new int[] { box[0], box[1] - 17920, box[2], box[3] }, x1, y1, x2, y2);
	}

	/** Aims a marker at a: it sits on a, goes with it, and shows marker kind n. */
	final void aimAt(Actor a, int kind) {
		target = a;
		if (a != null) {
			attachTo(a, hostOffset);
		}
	}

	/** The reload effect's first frame: how full the current weapon is, 0 to 3. */
	final int getEffectLevel() {
		if (this instanceof CombatUnit) {
			CombatUnit u = (CombatUnit) this;
			if (u.attackTable != null && u.owner != null && u.owner.params[4] > 0) {
				return Math.min(3, u.attackTable[u.actionIndex][1] * 3 / u.owner.params[4]);
			}
		}
		return 0;
	}

	/** Damage from the unit's params and health from its table, once set up. */
	final void applyStats() {
		if (maxHealth <= 0) {
			maxHealth = 100;
			health = 100;
		}
	}

	/** The weapon owner's default: a plain gun. */
	final boolean isUnitOwnerDefault() {
		return this instanceof CombatUnit && ((CombatUnit) this).owner != null && ((CombatUnit) this).owner.type == 100;
	}

	/** Refreshes the table and stats a state needs after a script change. */
	final void updateFromSpec() {
		if (isTimedOut() && stateParam(4) >= 0) {
			setAction(stateParam(4));
		}
	}

	/** Turns to the target before an aimed shot. */
	final void prepareAim() {
		if (this instanceof CombatUnit) {
			faceUnit(((CombatUnit) this).target2);
		}
	}

	/** True when fleeing is not allowed: a guard keeps its post. */
	final boolean isRetreatCheck() {
		return role != 0 || params.length > 5 && params[5] == 3;
	}

	/** Held in place by the hero (flag 512). */
	final boolean isHeld() {
		return hasFlag(512);
	}

	/** The marker kind over this unit's target: 4 when unarmed, otherwise its attack kind. */
	final int getMarkerType() {
		return this instanceof CombatUnit && ((CombatUnit) this).owner != null ? ((CombatUnit) this).getAttackKind() : 4;
	}

	final boolean isMarkerHidden() {
		return hasFlag(512) || !isInside();
	}

	final boolean isMarked(boolean clear) {
		boolean marked = hasFlag(134217728);
		if (clear) {
			clearFlag(134217728);
		}
		return marked;
	}

	/** A marker shows locked: its animation runs once more and stays. */
	final void lockOn() {
		setFlag(134217728);
		if (animation != null) {
			animation.setRepeat(-1);
		}
	}

	/** Takes the marker out of play. */
	final void dispose(boolean now) {
		deactivate(true);
		if (now) {
			GameEngine.removeEntity(this);
		}
	}

	/** The hit box shrinks to the sprite's core, or back. */
	final void setHitBoxesSmall() {
		setFlag(16777216);
	}

	final void resetHitBoxes() {
		clearFlag(16777216);
	}

	/** The unit shows again after hiding. */
	final void reveal() {
		setHidden(false);
		clearFlag(8);
		activate();
	}

	/** Sleeping units of a group wait for their rally signal. */
	final boolean isRallyReady() {
		return state == 1068 && !isInside();
	}

	/** The target still takes further shots in a chain: alive and not finished. */
	final boolean isGuardedBy() {
		return health > 0 && state != 7 && !hasFlag(8);
	}

	final boolean isTargetable() {
		return isGuardedBy();
	}

	/** The unit carries a weapon of that owner type. */
	final boolean canCast(int ownerType) {
		return this instanceof CombatUnit && ((CombatUnit) this).owner != null && ((CombatUnit) this).owner.type == ownerType;
	}

	final boolean isReady(int ownerType) {
		return canCast(ownerType);
	}

	/** Retargets: the unit's best target is picked again. */
	final void updateTarget() {
		if (this instanceof CombatUnit) {
			((CombatUnit) this).acquireTarget2();
		}
	}

	final void releaseTarget() {
		if (this instanceof CombatUnit) {
			((CombatUnit) this).setAimTarget(null);
		}
	}

	boolean isDeadEyeActive() {
		return HeroPlayer.deadEyeActive;
	}

	boolean hasPendingFlag() {
		return hasFlag(16777216);
	}

	/** A marker or gun point bound to the target, of that kind. */
	static Actor createFor(Actor target, int kind) {
		Actor a = GameEngine.spawnEffect(1, target.posX, target.posY, 1, 197 + kind, null);
		a.target = target;
		a.params[11] = (short) kind;
		a.attachTo(target, 0);
		a.animation.setRepeat(-1);
		return a;
	}

	/** A projectile from source toward target, for weapon slot n, dealing that weapon's damage for source; it is under way. */
	static Actor spawnNear(Actor source, Actor target, int slot) {
		if (source == null) {
			return null;
		}
		source.aimPoint();
		Actor a = GameEngine.spawnEffect(1, Entity.anchorPos[0], Entity.anchorPos[1], 7, 27 + source.angleStep(source.angle, 45), null);
		a.type = 27;
		a.params[5] = (short) slot;
		a.stateTable = ResourceTables.entryTableK;
		// thrown at a marker, it is thrown at the unit the marker marks now, wherever the marker
		// goes next
		a.target = target != null && target.type == 12 && target.target != null ? target.target : target;
		a.interactTarget = source;
		if (target != null) {
			a.goalX = target.posX;
			a.goalY = target.posY;
		} else {
			a.goalX = source.getWorldX(40960, false);
			a.goalY = source.getWorldY(40960, false);
		}
		a.faceAndSetGoal(a.goalX, a.goalY);
		a.params[4] = GameEngine.WEAPONS[Math.max(0, slot) % GameEngine.WEAPONS.length][1];
		a.launch();
		return a;
	}

	/** An effect of kind n from the owner's sprite at x, y. */
	static Actor spawnEffect(Actor owner, int x, int y, int n) {
		return GameEngine.spawnEffect(1, x, y, n, 0, owner);
	}

	/** Whether the actor can turn on the spot: not while it is busy. */
	static boolean canRotate(Actor a) {
		return a != null && !a.isBusy();
	}

	/** A boss trigger (type 110) reacts to event n: it opens on its own event. */
	static void flagStage(int event) {
		for (int i = 0; i < GameEngine.objectCount; i++) {
			Entity e = GameEngine.objects[i];
			if (e.type == 110 && event >= 1000) {
				((Actor) e).setAnimationFrame(e.params[7], 1);
			}
		}
	}

	/** An escort is under way. */
	static boolean isEscortActive() {
		return GameEngine.escortActor != null;
	}
}

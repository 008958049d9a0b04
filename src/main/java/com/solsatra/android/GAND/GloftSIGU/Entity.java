/*
 * Base class for world objects. Each one keeps an 8-bit fixed-point position, a flag word, a
 * per-type params array and an angle. handleEvent routes numbered events, first by event and then,
 * for Actor subclasses, by type. update holds the per-frame logic of type 6 trigger zones: the
 * inner switch on params[3] decides whether the trigger fired, and the block after it runs the
 * action chosen by params[7] and the linked objects in params[8..10]. activate and deactivate keep
 * flag bit 1024 and the GameEngine lists in step. setFlagBit on bit 8 or 8192 loops back through
 * handleEvent 34/35 into setExtended or toggleActive. writeState and readState must use the same
 * record layout.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.lcdui.Graphics;

public class Entity
{
	static int[] tempBox = new int[4];
	/**
	 * Static and shared by every entity. The event 1000 handlers read it right after calling
	 * aimPoint on the target, so that call is expected to leave a point in it.
	 */
	static int[] anchorPos = new int[2];
	static int[] boxBuffer = new int[4];

	/**
	 * Bit word tested with masks. In the shown code: 8 marks disabled (setEnabled), 1024 marks
	 * active, 2048 is cleared by activate and set with 8 by a permanent deactivate, 8192 marks a
	 * finished trigger, 0x4000 makes a permanent deactivate remove the entity, and 536870912 is
	 * set by event 12 and cleared by event 13.
	 */
	int flags;
	int type;
	/**
	 * posX and posY are fixed point with 8 fractional bits, so >> 8 gives pixels and << 8 turns
	 * pixels into world units.
	 */
	int posX;
	int posY;
	/**
	 * Box as {minX, minY, maxX, maxY} in the same fixed point. computeBounds builds it only once.
	 */
	int[] bounds;
	/**
	 * Per-type data. For a type 6 trigger: params[3] is the trigger type, params[7] the action,
	 * params[8..10] linked object ids, params[5] and params[11] ids passed to activateObject,
	 * params[6] a counter or argument, and params[0] a bit set read by hasParamBit.
	 */
	short[] params;
	/**
	 * For type 6 triggers this also serves as the inside/outside state: update sets 1 on entry and
	 * fires only when it was not already 1, and several paths set it back to 0.
	 */
	int angle;
	int altAngle;
	int velocityY;
	int objectId;
	boolean useAltAngle;
	int cooldown;
	boolean active;

	/**
	 * Starting angle and altAngle at -1 makes them differ from both trigger states 0 and 1, so a
	 * fresh trigger fires on the first frame the hero is inside.
	 */
	public Entity()
	{
		this.angle = -1;
		this.altAngle = -1;
		this.cooldown = 0;
	}

	static boolean testFlag(int flag, int bitmask)
	{
		return (flag & bitmask) != 0;
	}

	/**
	 * Saves posX and posY (4 bytes each), each param (2 bytes), the angle (2 bytes) and the flags
	 * (4 bytes): 14 + 2 * params.length bytes, so 12 params take 38 bytes. Type 1 objects with
	 * params[2] 16 and params[3] 16 or 17 write nothing, and readState skips them by the same
	 * test, so the two conditions must stay identical.
	 */
	public void writeState(ByteStream out) {
		
		if(this.type != 1 || this.params[2] != 16 || (this.params[3] != 17 && this.params[3] != 16) ) {
			out.writeBytes(this.posX, 4);
			out.writeBytes(this.posY, 4);
			
			// A negative wave counter on a trigger is clamped to 0 on the live object itself, not
			// only in the saved bytes.
			if(this.type == 6 && this.params[6] < 0)
				this.params[6] = 0;
			
			for (int i = 0; i < this.params.length; i++) {
				out.writeBytes(this.params[i],2);
			}
			
			// Written as a short. The reader casts the two bytes back to short, so negative angles
			// such as -1 come back signed (65535 becomes -1).
			out.writeBytes((short) angle, 2);
			out.writeBytes(flags,4);
		}
	}

	/**
	 * Reads back the layout of writeState. The skip test looks at the params already in memory
	 * before loading, so for type 1 objects params[2] and params[3] must match what was saved or
	 * every later field is read out of step.
	 */
	public void readState(ByteStream in) {
		if(this.type != 1 || this.params[2] != 16 || (this.params[3] != 17 && this.params[3] != 16) ) {
			// setPosition calls computeBounds, but that leaves bounds that are already built where
			// they are, so a loaded position does not move them.
			setPosition(in.readUnsigned(4), in.readUnsigned(4));
			for (int i = 0; i < this.params.length; i++) {
				this.params[i] = (short) in.readUnsigned(2);
			}
			this.angle = (short) in.readUnsigned(2);
			// The mask 0xdffff7ff clears bits 2048 and 536870912, so neither survives a load.
			this.flags = in.readUnsigned(4) & 0xdffff7ff;
			// Goes through setFlagBit so that event 34 runs and blocking entities refresh their
			// cells for the loaded disabled state.
			setEnabled(!hasFlag(8));
			// activate does nothing while bit 1024 is set, so the saved active bit is cleared
			// first; activate then sets it again and registers the entity with GameEngine.
			if (hasFlag(1024)) {
				clearFlag(1024);
				activate();
			}
		}
	}
	
	/**
	 * Subtraction binds tighter than >>, so the deltas are converted to pixels and compared with
	 * range * 40 pixels. Range 2 allows 80 pixels. Types 120 and 34 in state 2 with range 1 use a
	 * tighter 20 pixels, and for those types this cast assumes a CombatUnit.
	 */
	public final boolean isWithinRange(int x, int y, int range){
	   if ((this.type == 120 || this.type == 34) && (range == 1) && (((CombatUnit)this).state == 2)) {
	    return GameEngine.distance(this.posX - x >> 8, this.posY - y >> 8) <= 20;
	   }
	   return GameEngine.distance(this.posX - x >> 8, this.posY - y >> 8) <= range * 40;
	}

	/**
	 * Range 1, which means 40 pixels, or 20 for the special case in isWithinRange.
	 */
	public final boolean isAdjacent(int x, int y)
	{
		return isWithinRange(x, y, 1);
	}

	public final boolean isWithinRangeOf(Entity other, int range)
	{
		return isWithinRange(other.posX, other.posY, range);
	}
	
	/**
	 * Two stages. The first switch handles events any entity accepts; events 34 and 35 return
	 * there, and the others go on to the Actor stage below. Event 13 runs in both stages: the flag
	 * clearing and the 19/38 events here, then the action restore below.
	 */
	public void handleEvent(Entity source, int event, int x, int y, int value)
	{

		switch (event)
		{
		// Event 6 is sent by activate.
		case 6:
			resetIdle();
			break;
		// Event 7 is sent by deactivate when the entity was active.
		case 7:
			onStop();
			break;
		case 12:
			this.flags |= 536870912;
			if ((this instanceof CombatUnit))
			{
				((CombatUnit)this).cooldown3 = 0;
				if ((this instanceof HeroPlayer)) {
					((CombatUnit)this).setAction(0);
				}
			}
			break;
		// -536870913 is ~536870912, so this undoes event 12. The nested sendEvent calls re-enter
		// this method with a null source: event 19 redoes the zone check, and event 38 reaches the
		// type-based default branch.
		case 13:
			this.flags &= -536870913;
			clearFlag(64);
			sendEvent(19);
			sendEvent(38);
			break;
		// Events 34 and 35 come from setFlagBit for bits 8 and 8192. Value 1 means enabled or
		// closing.
		case 34:
			setExtended(value == 1);
			return;
		case 35:
			toggleActive(value == 1);
			return;
		}
		if ((this instanceof Actor))
		{
			if ((GameEngine.activeUnit == this) && (CombatUnit.isArmed)) {
				// While this is the active unit and isArmed is set, the Y argument is lowered by
				// 5632, which is 22 whole units in the 8-bit fixed point. Only the later uses of
				// y in this call see the change, such as the effect position in event 20
				// or goalY in event 1000.
				y -= 5632;
			}
			Actor localActor = (Actor)this;
			switch (event) {
			// Event 10 is sent by a permanent deactivate.
			case 10:
				localActor.reset();
				break;
			case 13:
				// The current action is re-applied only on the play screen and only once a state
				// table is loaded.
				if ((GameEngine.screenId == GameEngine.SCREEN_PLAY) && (localActor.stateTable != null)) {
					localActor.setAction(localActor.state);
				}
				break;
			case 17:
				switch (localActor.type)
				{
				case 2:
					break;
				// Type 21 assumes both target and interactTarget are non-null Actors and zeroes
				// both of their timers.
				case 21:
					localActor.target.waitTimer = 0;
					localActor.target.moveTimer = 0;
					((Actor) localActor.interactTarget).waitTimer = 0;
					((Actor) localActor.interactTarget).moveTimer = 0;
					break;
				default:
				{
					int isNeedSetState;
					if ((localActor instanceof CombatUnit))
					{
						CombatUnit localCombatUnit = (CombatUnit)localActor;
						if (localCombatUnit.isAttacking())
						{
							// Turn randomly by 45 degrees while attacking
							if (GameEngine.randomRange(0, 100) < 50) {
								localActor.angle += 45;
							} else {
								localActor.angle -= 45;
							}
							localCombatUnit.tryPlaceUnit();
							localActor.faceTarget();
							break;
						}
						// A type 117 unit in state 15 drops its charges and its summon instead of
						// getting a new random facing.
						if ((localActor.state == 15) && (localActor.type == 117))
						{
							((CombatUnit)localActor).charges = 0;
							((CombatUnit)localActor).dismissSummon();
							isNeedSetState = 0;
						}
						else if ((localActor.state == 2) && (localCombatUnit.tryPlaceUnit()))
						{
							isNeedSetState = 0;
						}
						else
						{
							// When the actor is still moving and the cell ahead reads 21, it
							// rushes to a point 15 << 11 = 30720 units (120 pixels) ahead along
							// its alt-aware facing.
							if ((localActor.moveTimer != 0) && (localActor.cellTypeAt(1, true) == 21))
							{
								localActor.startRush(localActor.getWorldX(15 << 11, true), localActor.getWorldY(15 << 11, true), 1024);
							}
							isNeedSetState = 1;
						}
					}	else {
						isNeedSetState = 1;
					}
					// Only the non-attacking paths reach this. Units in state 2 or 1046 keep their
					// facing and action.
					if ((isNeedSetState != 0) && (localActor.state != 2) && (localActor.state != 1046))
					{
						localActor.setFacing(GameEngine.randomRange(0, 360));
						localActor.setAction(0);
					}
					break;
				}
				}
				break;
			case 18:
				// Key state is cleared even when the action is kept.
				if ((!localActor.isObstacle()) && (localActor.state != 1043)) {
					localActor.setAction(0);
				}
				GameEngine.resetKeys();
				break;
			case 19:
			{
				boolean isInRange = false;
				// Looks for any active zone (bit 0x400) whose box holds the actor's position. One
				// such zone is enough to activate it.
				for (int m = 0; m < GameEngine.zoneCount; m++)
				{
					Entity localActorm = GameEngine.zones[m];
					if(((localActorm.flags & 0x400) != 0) && (GameEngine.containsPoint(localActor.posX, localActor.posY, localActorm.bounds)))
					{
						isInRange = true;
						break;
					}
				}
				if (isInRange)
				{
					localActor.activate();
				}
				else
				{
					// Outside every active zone the actor is deactivated, but not while any bit of
					// this mask is set, and the deactivation is not permanent.
					if(!localActor.hasFlag(269492224))
					localActor.deactivate(false);
				}
				break;
			}
			case 20:
			{
				// Hit event: source is the attacker and must be an Actor; x and y are the hit
				// point, value is the damage.
				Actor localActor3 = (Actor)source;
				if ((localActor.useAltAngle && HeroPlayer.inTransit)
						|| (110 == localActor.type && (localActor.animation.getAnimId() <= 1 || localActor.animation.getAnimId() == 18 || localActor.animation.getAnimId() == 19)))
					break;
				// The attacker gets event 1000 with the hit point unless its current target has
				// params[1] equal to 1.
				if ((localActor3.target == null) || (localActor3.target.params[1] != 1)) {
					localActor3.handleEvent(localActor, 1000, x, y, 0);
				}
				if (!(localActor instanceof CombatUnit))
				{
					// CombatUnits take damage through takeHit below. Other actors lose value
					// directly, floored at 0: 30 health hit for 50 ends at 0.
					localActor.health = (short)Math.max(0, localActor.health - value);
				}
				switch (localActor.type) {
				case 2:
				case 9:
				case 34:
				case 115:
				case 116:
				case 117:
				case 118:
				case 119:
				case 120:
				case 121:
					((CombatUnit)localActor).takeHit(localActor3, value);
					break;
				case 13:
					localActor.setAction(6);
					break;
				case 110:
					if (GameEngine.hero.partner != null) {
						GameEngine.spawnEffect(1, GameEngine.hero.partner.posX, GameEngine.hero.partner.posY, 3, 6, null);
					}
					// A dead type 110 keeps its animation; a live one switches animation 8 to 21
					// or 11 to 22.
					if (localActor.health <= 0)
						break;
					if (localActor.animation.getAnimId() == 8)
					{
						localActor.setAnimationFrame(21, -1);
						break;
					}
					if (localActor.animation.getAnimId() == 11) {
						localActor.setAnimationFrame(22, -1);
					}
					break;
				}
				
				// Picks the effect shown at the hit point: 4 for an unshielded combat unit, 6 for
				// a shielded one, 6 for type 13 and 4 for type 34 whatever its shield. Types not
				// listed show nothing.
				int i = -1;
				switch (localActor.type) {
				case 2:
				case 9:
				case 115:
				case 116:
				case 117:
				case 118:
				case 119:
				case 120:
				case 121:
					if (!localActor.isShielded(false))i = 4;
					else i = 6;
					break;
				case 13:
					i = 6;
					break;
				case 34:
					i = 4;
					break;
				}
				// The effect appears only when the attacker has autoAim, and it is tracked as a
				// sprite while the hero is in transit.
				if ((i != -1) && (localActor3.autoAim)) {
					Actor localActor4 = GameEngine.spawnEffect(1, x, y, 3, i, null);
					if (HeroPlayer.inTransit) {
						GameEngine.trackSprite((SpriteActor)localActor4);
					}
				}
				break;
			}
			case 28:
				if ((localActor instanceof CombatUnit)) {
					((CombatUnit)localActor).registerGroup(-1, -1);
				}
				// Actor.lastSpawned is static, so this cancels whatever was spawned last,
				// whichever actor spawned it.
				if (Actor.lastSpawned != null) {
					Actor.lastSpawned.setAction(-2);
					Actor.lastSpawned = null;
				}
				localActor.setAction(0);
				break;
			case 33:
				localActor.applyFooting(value);
				break;
			case 39:
				// Events 39 and 40 step velocityY by one unit up or down and move attached objects
				// with it.
				localActor.velocityY += 1;
				localActor.moveAttached();
				break;
			case 40:
				localActor.velocityY -= 1;
				localActor.moveAttached();
				break;
			default:
				// Events not handled above go by type. Combat types pass everything on to
				// handleUnitEvent.
				switch (localActor.type){
				case 2:
				case 9:
				case 34:
				case 115:
				case 116:
				case 117:
				case 118:
				case 119:
				case 120:
				case 121:
					((CombatUnit)localActor).handleUnitEvent(source, event, x, y, value);
					break;
				case 22:
					switch (event) {
					case 1000:
						localActor.clearFlag(8192);
						// A new escort starts hidden (flag 8) when escortHidden is set and an
						// escort is already active.
						if (GameEngine.escortHidden && Actor.isEscortActive()) {
							localActor.setFlag(8);
						} else {
							localActor.clearFlag(8);
						}
						localActor.setAction(0);
						localActor.activate();
						localActor.waiting = false;
						GameEngine.escortActor = localActor;
						// escortActor holds the newest escort, while escortList keeps every actor
						// that received event 1000.
						GameEngine.escortList.addElement(localActor);
						break;
					case 1001:
						if (localActor == GameEngine.escortActor) {
							GameEngine.escortActor = null;
							GameEngine.escortList.removeElement(localActor);
						}
						// If an escort is still active when this one leaves, its target is started
						// with event 1000 and escortCount is raised.
						if (Actor.isEscortActive() && localActor.target != null) {
							localActor.target.sendEvent(1000);
							GameEngine.escortCount++;
						}
						localActor.deactivate(false);
						// 8200 is 8192 plus 8: marked done and disabled.
						localActor.setFlag(8200);
						break;
					}
					break;
				case 27:
				case 32:
				case 198:
					switch (event){
					case 1000:
						localActor.target = ((Actor)source);
						localActor.goalX = x;
						localActor.goalY = y;
						localActor.target.aimPoint();
						// The actor jumps to the anchor's x and the target's y before facing the
						// goal, so the facing angle is measured from the new position.
						localActor.setPosition(anchorPos[0], localActor.target.posY);
						localActor.setFacing(GameEngine.normalizeAngle(GameEngine.angleTo(x - localActor.posX, y - localActor.posY)));
						localActor.cooldown2 = 5120;
						// The shift applies to the difference: a 512-unit gap between target and
						// anchor gives velocityY 1024.
						localActor.velocityY = (localActor.target.posY - anchorPos[1] << 1);
						localActor.setAction(2001);
						switch (localActor.type) {
						case 27:
							localActor.setAnimationFrame(7, -1);
							if (HeroPlayer.mountedFlag) {
								// For type 27 the mounted frame replaces frame 7 set just above.
								localActor.setAnimationFrame(26, -1);
							}
							break;
						case 32:
							localActor.setAnimationFrame(8, -1);
							break;
						case 198:
							localActor.setAnimationFrame(24, -1);
							break;
						}
						localActor.updateSpeed();
						break;
					case 1001:
						localActor.setAction(2003);
						break;
					case 1002:
						localActor.setAction(1001);
						break;
					}
					break;
				case 100:
					switch (event) {
					case 1000:
						// Type 100 fires only from state 0, so a 1000 that arrives mid-action is
						// dropped.
						if (localActor.state != 0) {
							break;
						}
						localActor.shootAt((Actor)source, x, y);
						localActor.setAction(1000);
						break;
					case 1001:
						localActor.setAction(1001);
					}
					break;
				case 101:
					switch (event) {
					case 1000:
						// Before taking action 7 either way, the gun point of the interacted unit
						// is shut down permanently when the current target uses its alt angle and
						// the gun point is active.
						if (((localActor.interactTarget instanceof CombatUnit)) && 
								(localActor.target != null) && (localActor.target.type != 122)) {
							Entity localObject1 = (CombatUnit)localActor.currentTarget();
							if ((localObject1 != null) && (localObject1.useAltAngle) &&  null != ((CombatUnit)
									localActor.interactTarget).gunPoint &&((CombatUnit)
										localActor.interactTarget).gunPoint.hasFlag(1024) && ((CombatUnit)
												localActor.interactTarget).gunPoint != null) {
								((CombatUnit)localActor.interactTarget).gunPoint.deactivate(true);
							}
						}
						localActor.setAction(7);
						break;
					case 1001:
						localActor.setAction(7);
						break;
					}
					break;
				case 104:
					switch (event) {
					case 1000:
						GameEngine.fireAt(localActor, 0, 0, (Actor)source);
						localActor.setAction(1038);
					}
					break;
				case 110:
					// Every event that reaches a type 110 actor here goes to Actor.flagStage.
					Actor.flagStage(event);
					break;
				case 111:
					switch (event) {
					case 1000:
						localActor.target = ((Actor)source);
						localActor.goalX = x;
						localActor.goalY = y;
						localActor.target.aimPoint();
						localActor.setPosition(anchorPos[0], localActor.target.posY);
						// Same sequence as types 27, 32 and 198, but facing comes from
						// faceAndSetGoal and a 9000 moveTimer is started.
						localActor.faceAndSetGoal(localActor.goalX, localActor.goalY);
						localActor.velocityY = (localActor.target.posY - anchorPos[1] << 1);
						localActor.setAction(2001);
						localActor.setAnimationFrame(26, -1);
						localActor.moveTimer = 9000;
						break;
					case 1001:
						localActor.setAction(2003);
						break;
					case 1002:
						localActor.setAction(1001);
						break;
					case 1003:
						localActor.setAction(7);
						break;
					}
					break;
				}
				break;
			}
		}
	}
	
	final void clearFlag(int bit){
		this.flags &= ~bit;
	}
	
	/**
	 * Sends with a null source and zero coordinates and value, so handlers that use the source,
	 * such as event 20, need a direct handleEvent call.
	 */
	void sendEvent(int eventId)
	{
		handleEvent(null, eventId, 0, 0, 0);
	}

	/**
	 * Turns a box of pixel offsets into world coordinates in place. At posX 2560 (10 pixels), an
	 * offset of -3 becomes 2560 - 768 = 1792.
	 */
	final void shiftBox(int[] box)
	{
		box[0] = (this.posX + (box[0] << 8));
		box[1] = (this.posY + (box[1] << 8));
		box[2] = (this.posX + (box[2] << 8));
		box[3] = (this.posY + (box[3] << 8));
	}

	/**
	 * Writes the given cell value into the grid cells under a world-space box.
	 */
	final void markCells(int[] box, int cell)
	{
		GameEngine.setFootprint(box, cell, -1, 1);
	}

	final void setFlag(int bit){
		this.flags |= bit;
	}
	
	/**
	 * Called through event 6 on activation. A trigger reset to 0 fires again on the hero's next
	 * entry; if the hero is already inside, angle is left alone, so a trigger at 1 does not fire
	 * again at once.
	 */
	void resetIdle()
	{
		switch (this.type)
		{
		case 6:
		if (!this.containsEntity(GameEngine.hero))
			this.angle = 0;
		break;
		}
	}

	/**
	 * Runs each time a trigger with linked units fires. params[6] counts the waves left: with 2,
	 * the trigger respawns the group twice and closes on the third time it finds every unit
	 * defeated (2 to 1, 1 to 0, 0 to -1). Empty slots are ignored, but an all-empty group does
	 * nothing.
	 */
	private void processGroup(CombatUnit[] group)
	{
		if ((group[0] != null) || (group[1] != null) || (group[2] != null))
		{
			if((CombatUnit.isUnitDefeated(group[0])) && (CombatUnit.isUnitDefeated(group[1])) && (CombatUnit.isUnitDefeated(group[2])))
			{
				this.params[6] = (short)(this.params[6] - 1);
				if (this.params[6] >= 0)
				{
					// Respawn the group for another wave
					for (int i = 0; i < 3; i++) {
						if(group[i] != null)
						{
							group[i].respawn();
						} 
					}
				}
				else
				{
					// When params[11] names a follow-up object, the trigger closes only if all
					// three units pass isUnitGone. Otherwise it stays active.
					if (this.params[11] > 0)
					{
						if((CombatUnit.isUnitGone(group[0])) && (CombatUnit.isUnitGone(group[1])) && (CombatUnit.isUnitGone(group[2])))
						{
							GameEngine.activateObject(this.params[11], true);
							setFlag(8192);
							deactivate(true);
						}
					}
					else
					{
						setFlag(8192);
						deactivate(true);
					}

					this.angle = 0;
					return;
				}
			}
			// Reached when the group is not all defeated or after a respawn. Resetting angle lets
			// the trigger fire again on the next entry.
			this.angle = 0;
		}
	}

	/**
	 * No-op while the entity is active or finished, since 0x2400 is 1024 plus 8192. Otherwise it
	 * marks the entity active and clears bit 2048.
	 */
	final void activate()
	{
		if ((this.flags & 0x2400) == 0)
		{
			this.flags |= 1024;
			this.flags &= ~2048;
			Object localObject;
			// Types 1, 100 and 104 get the active bit but are not added to the active list, get no
			// event 6 and keep their state start time.
			switch (this.type)
			{
			case 1:
			case 100:
			case 104:
				localObject = null;
				break;
			default:
				localObject = this;
			}
			if (localObject != null)
			{
				GameEngine.addActive(this);
				// Actors with flag 16, and type 123 actors, are also put on the per-frame update
				// list.
				if (((this instanceof Actor)) && (hasFlag(16))) {
					GameEngine.addUpdated(this);
				}
				if ((this instanceof Actor)){
					if(this.type == 123)
						GameEngine.addUpdated(this);
				}

				handleEvent(this, 6, 0, 0, 0);
				if((this instanceof Actor))
					((Actor)this).stateStartTime = GameEngine.frameCounter;
			}
		}
	}

	/**
	 * Group types 4, 14 and 199 size their box and collect the entities inside it as pending. Type
	 * 6 triggers set up their linked units and, if they block movement, their cells. computeBounds
	 * at the end is a no-op for an entity whose bounds already exist.
	 */
	public void initialize()
	{
		switch (this.type) {
		case 4:
		case 14:
		case 199:
		{
			ActorGroup localActorGroup = (ActorGroup)this;
			localActorGroup.computeBounds();
			localActorGroup.pending = GameEngine.findInBox(localActorGroup.bounds);
			break;
		}
		case 6:
		{
			// Same test as the one that gates processGroup in update: each linked id must resolve
			// to nothing or to a CombatUnit, and params[3] must be 0.
			Entity linked1 = GameEngine.findById(this.params[8]);
			Entity linked2 = GameEngine.findById(this.params[9]);
			Entity linked3 = GameEngine.findById(this.params[10]);
			if ((linked1 == null || linked1 instanceof CombatUnit) && (linked2 == null || linked2 instanceof CombatUnit)
					&& (linked3 == null || linked3 instanceof CombatUnit) && this.params[3] == 0) {
				CombatUnit[] group = {(CombatUnit) linked1, (CombatUnit) linked2, (CombatUnit) linked3};
				if (this.params[6] > 0) {
					// Units waiting for a later wave start disabled
					for (int i = 0; i < 3; i++) {
						if (group[i] != null) {
							group[i].setFlag(8);
						}
					}
				}
			}
			// Trigger type 6 is marked with bit 67108864, which makes toggleActive and setExtended
			// block or free its cells.
			if (this.params[3] == 6) {
				setFlag(67108864);
			}
			// A blocking trigger that is neither finished nor disabled (8200 is 8192 plus 8) walls
			// off its cells from the start.
			if (hasFlag(67108864) && !hasFlag(8200)) {
				computeBounds();
				blockCells(true);
			}
			break;
		}
		}
		computeBounds();
	}

	/**
	 * Only active entities (bit 0x400) run, and only type 6 has logic. The labelled switch decides
	 * whether the trigger fired this frame, and the block after it runs the action only when it
	 * fired and battleParamB still holds this trigger's objectId.
	 */
	public void update()
	{
		if ((this.flags & 0x400) == 0) {
			return;
		}
		switch (this.type) {
		case 6:
			if (hasFlag(8))
				break;

			short triggerType = this.params[3];
			// A type 5 trigger with action 1 is ignored while the active unit has no parent unit.
			if (triggerType == 5 && this.params[7] == 1 && GameEngine.activeUnit != null && GameEngine.activeUnit.parentUnit == null)
				break;

			// Set when the hero has just entered the trigger
			boolean fired = false;
			triggers: switch (triggerType) {
			case 0:
			case 5:
			case 8:
			case 12:
			{
				HeroPlayer hero = GameEngine.hero;
				// The trigger is skipped only when all three tests fail: hero not in state 1024,
				// unable to act, and not hiding.
				if ((hero.state != 1024) && (!hero.canAct()) && (!hero.hidingDone)) {
					break;
				}
				if (containsEntity(GameEngine.hero)) {
					// battleParamB is claimed on every frame the hero is inside, but fired is set
					// only on the frame angle changes to 1.
					CombatUnit.battleParamB = this.objectId;

					if (this.angle != 1) {
						this.angle = 1;
						fired = true;
					}

					// Action 3 reports how far the hero has moved down the trigger as a
					// percentage. With params[2] = 100 pixels the height is 25600 units, so a hero
					// 12800 units below posY gives 50.
					if ((triggerType == 5) && (this.params[7] == 3)
							&& (this.objectId == CombatUnit.battleParamB)) {
						int i6 = this.posY;
						int i3 = hero.posY;

						if ((i3 <= ((this.params[2] << 8) + i6))
								&& (i3 >= i6)) {
							HeroPlayer.railProgress = (int) ((i3 - i6)
									/ ((float) (this.params[2] << 8))
									* 100.0F);
						}
					}
					if((triggerType == 5) && (this.params[7] == 15) && (this.objectId == CombatUnit.battleParamB)) {
						int i6 = this.posY;
						int i3 = hero.posY;
						if ((i3 <= ((this.params[2] << 8) + i6))
								&& (i3 >= i6)) {
							HeroPlayer.snapProgress = (int) ((i3 - i6) / ((float) (this.params[2] << 8)) * 100.0F);
						}
					}
					// Action 7 runs once: when the hero's health drops below params[6], params[5]
					// is activated and params[6] is set to -1 so the test fails afterwards.
					if ((triggerType == 5) && (this.params[7] == 7) && (this.params[6] > 0)
							&& (this.params[6] > GameEngine.hero.health)) {
						this.params[6] = -1;
						GameEngine.activateObject(this.params[5], true);
					}
					if ((triggerType == 5)
							&& (this.params[7] == 6)
							&& (CombatUnit.battleFlag)
							&& (hero.state == 1024)) {
						Actor localSpriteActor1 = (Actor) GameEngine.findById(this.params[8]);
						Actor localSpriteActor2 = (Actor) GameEngine.findById(this.params[9]);
						Actor localSpriteActor3 = (Actor) GameEngine.findById(this.params[10]);

						// Needs at least one linked CombatUnit and all of the linked units
						// defeated.
						if (((localSpriteActor1 instanceof CombatUnit)
								|| (localSpriteActor2 instanceof CombatUnit) || (localSpriteActor3 instanceof CombatUnit))
								&& (CombatUnit.isUnitDefeated((CombatUnit) localSpriteActor1))
								&& (CombatUnit.isUnitDefeated((CombatUnit) localSpriteActor2))
								&& (CombatUnit.isUnitDefeated((CombatUnit) localSpriteActor3))) {
							GameEngine.tutorialStep = 0;
							hero.registerGroup(-1, 10);
							hero.moveTimer = 5120;
						}
					}
					break;
				}
				// Exit path. Only the trigger that owns battleParamB clears it, so overlapping
				// triggers do not undo each other.
				if (CombatUnit.battleParamB == this.objectId) {
					if (this.angle == 1) {
						this.angle = 0;
					}
					if ((this.params[7] == 9) && (hero.hidingDone)) {
						GameEngine.log("------ Get out of Trigger -------------");
						hero.hidingDone = false;
					}
					if (((triggerType == 5))
							&& (((this.params[7] == 0) || (this.params[7] == 6)))
							&& (this.objectId == CombatUnit.battleParamB)) {
						GameEngine.hero.registerGroup(-1, 10);
						// Actions 0 and 6 with param bit 15 close for good when the hero leaves
						// rather than when the hero enters.
						if ((hasParamBit(15))) {
							setFlag(8192);
							deactivate(true);
						}
					}
					if ((triggerType == 5) && (this.params[7] == 3)) {
						HeroPlayer.railProgress = -1;
					}
					if ((triggerType == 5) && (this.params[7] == 15)) {
						HeroPlayer.snapProgress = -1;
					}
					CombatUnit.battleParamB = 0;
				}
				break;
			}

			// Fires when the object named by params[4] is inside. A type 123 object instead
			// activates params[11] and closes the trigger permanently, but only once its cooldown2
			// is positive.
			case 1:
			{
				Entity localActor2 = GameEngine.findById(this.params[4]);
				if(this.containsEntity(localActor2))
				{
					if (localActor2.type == 123)
					{
						if (((Actor)localActor2).cooldown2 > 0) {
							GameEngine.activateObject(this.params[11], true);
							deactivate(true);
						}
						break;
					}
					deactivate(false);
					CombatUnit.battleParamB = this.objectId;
					fired = true;
				}
				break;
			}

			case 3:
				for (int i10 = 0; i10 < GameEngine.actorCount; i10++){
					if((GameEngine.actors[i10]) instanceof CombatUnit){
						CombatUnit localCombatUnit1 = (CombatUnit)GameEngine.actors[i10];
						// Damage lands only on frames where frameCounter is a multiple of 10, and
						// only on enabled, living CombatUnits inside.
						if (!localCombatUnit1.hasFlag(8) && localCombatUnit1.health > 0 && containsEntity(localCombatUnit1) && GameEngine.frameCounter % 10 == 0) {
							short i;
							switch (localCombatUnit1.type) {
							case 2:
								i = localCombatUnit1.params[4];
								break;
							case 9:
							case 115:
							case 116:
							case 117:
							case 118:
							case 119:
							case 120:
							case 121:
								i = localCombatUnit1.params[10];
								break;
							case 21:
								i = localCombatUnit1.params[5];
								break;
							default:
								i = 100;
							}
							// The per-type param is divided by 10: params[10] of 250 deals 25, and
							// the default of 100 deals 10.
							GameEngine.applyDamage(localCombatUnit1, i / 10);
							localCombatUnit1.cooldown = 5;
							if (localCombatUnit1.useAltAngle) {
								HeroPlayer.idleFrames = 0;
							}
						}
					}
				}
				break;

			case 7:
			{
				Entity localActor4 = GameEngine.findById(this.params[8]);
				// Runs only while the hero can interact, is inside, and the linked object exists.
				// Otherwise the else branch clears the prompt once the hero is within the 80-pixel
				// margin.
				if ((GameEngine.canInteract()) && (containsEntity(GameEngine.hero))
						&& (localActor4 != null)) {
					HeroPlayer.promptType = 1;
					this.angle = 0;
					// While mashing, the hero's group is reset. Otherwise the hero enters battle
					// 173, unless already labelled and battleParamA is 173.
					if (HeroPlayer.mashCount > 0) {
						GameEngine.hero.registerGroup(-1, 10);
					} else if (GameEngine.hero.hasLabel()) {
						if (CombatUnit.battleParamA != 173) GameEngine.hero.enterBattle(173, this.objectId, false);
					} else {
						GameEngine.hero.enterBattle(173, this.objectId, false);
					}

					if (GameEngine.hero.skillId == 0){
						GameEngine.hero.skillId = ((short)localActor4.objectId);
					}
					// Each press of key 11 adds 2 to mashCount, and it drains by 1 every 100 ms.
					// Reaching 10 completes the interaction, so presses must outpace the drain.
					if ((GameEngine.isKeyPressed(11))){
						if (GameEngine.hero.state != 1052) {
							GameEngine.hero.setAction(1052);
						}
						HeroPlayer.lastMashTime = System.currentTimeMillis();
						HeroPlayer.mashCount += 2;
						GameEngine.resetKeys();
					}
					if ((HeroPlayer.mashCount > 0) && (System.currentTimeMillis() - HeroPlayer.lastMashTime > 100L))
					{
						HeroPlayer.mashCount -= 1;
						HeroPlayer.lastMashTime = System.currentTimeMillis();
						if (HeroPlayer.mashCount == 0) {
							GameEngine.hero.setAction(0);
						}
					}
					boolean bool = false;
					if (HeroPlayer.mashCount >= 10) {
						HeroPlayer.mashCount = 0;
						GameEngine.hero.setAction(0);
						bool = true;
					}
					else if (GameEngine.hero.cooldown == 4) {
						HeroPlayer.mashCount = 0;
						GameEngine.hero.setAction(0);
					}
					if (bool) {
						// The sleep blocks the calling thread for 50 ms before the success sound.
						try {Thread.sleep(50L);
						}
						catch (Exception localException3){}
						GameEngine.playSound(29);

						setFlag(8192);
						deactivate(true);
						localActor4.setFlag(8192);
						localActor4.deactivate(true);

						// A type 35 linked object chains to the object id in its own params[6].
						if ((localActor4.type == 35) && (localActor4.params[6] > 0)) {
							GameEngine.activateObject(localActor4.params[6], true);
						}
						GameEngine.hero.registerGroup(-1, 10);
					}
				}
				else {
					if(this.isInRange(GameEngine.hero, 2)) {
						GameEngine.hero.registerGroup(-1, 10);
						HeroPlayer.promptType = 0;
					}
				}
				break;
			}

			// Like trigger type 0 but needs the hero able to act. This case has no exit branch, so
			// angle stays 1 after the hero leaves until resetIdle or another path clears it.
			case 9:
				if (containsEntity(GameEngine.hero) && GameEngine.hero.canAct()) {
					CombatUnit.battleParamB = this.objectId;
					if (this.angle != 1) {
						this.angle = 1;
						fired = true;
					}
				}
				break;

			case 10:
				// Each update lowers the hero's cooldown by 1 while sniper mode is on.
				if ((GameEngine.hero.cooldown > 0) && (HeroPlayer.sniperMode))
					GameEngine.hero.cooldown -= 1;
				for (int i7 = 0; i7 < GameEngine.enemyCount; i7++)
					if (((GameEngine.enemies[i7] instanceof CombatUnit)) && (!GameEngine.enemies[i7].useAltAngle) && (GameEngine.hero.state != 7))
					{
						Entity badguyInBox = GameEngine.enemies[i7];
						if (containsEntity(badguyInBox) && (((CombatUnit)badguyInBox).health > 0)) 
						{
							// The hero loses 100 health, floored at 0, and drops straight to 0
							// below 2% of maxHealth: with maxHealth 1000 and health 115 the result
							// is 15, 15 * 100 / 1000 = 1, so 0.
							GameEngine.hero.health = ((short)Math.max(0, GameEngine.hero.health - 100));
							if((GameEngine.hero.health * 100) / GameEngine.hero.maxHealth < 2) {
								GameEngine.hero.health = 0;
							}
							GameEngine.hero.cooldown = 5;
							if (GameEngine.hero.health > 0) {
								GameEngine.playSound(10);
							}
							GameEngine.hero.handleEvent(badguyInBox, 15, 0, 0, 2);
							// The killed enemy's id is cleared from linkedIds once the linked set
							// is complete.
							if ((CombatUnit.linkedIds != null) && (CombatUnit.linkedDone)) {
								for (int i9 = 0; i9 < CombatUnit.linkedIds.length; i9++) {
									if ((CombatUnit.linkedIds[i9] > 0) && (badguyInBox.objectId == CombatUnit.linkedIds[i9]))
										CombatUnit.linkedIds[i9] = 0;
								}
							}
							((CombatUnit)badguyInBox).setEnabled(false);
							((CombatUnit)badguyInBox).health = 0;
							((CombatUnit)badguyInBox).handleEvent(GameEngine.hero, 15, 0, 0, 2);
							GameEngine.enemiesLeft -= 1;
							HeroPlayer.primaryDoor = this.params[11];
							// When all three linked ids are 0, the follow-up door params[11] opens
							// and sniper mode ends.
							if ((CombatUnit.linkedIds != null) && (CombatUnit.linkedDone)
									&& (CombatUnit.linkedIds[0] == 0) && (CombatUnit.linkedIds[0] == CombatUnit.linkedIds[1]) && (CombatUnit.linkedIds[1] == CombatUnit.linkedIds[2])) {
								if (this.params[11] > 0) {
									GameEngine.activateObject(this.params[11], true);
								}
								GameEngine.hero.leaveSniperMode();
								break triggers;
							}
							// Leaves the enemy loop, so at most one enemy is handled per update.
							break;
						}
					}
				break;

			case 11:
				for (int i2 = 0; i2 < GameEngine.enemyCount; i2++)
					if (((GameEngine.enemies[i2] instanceof CombatUnit)) && (!GameEngine.enemies[i2].useAltAngle)) {
						Entity badguyInBox = GameEngine.enemies[i2];
						// Only enemies with more than 18 params and only while linkedDone is
						// false. The first enemy whose linked unit has params[15] == 1 sets
						// linkedDone and stops this work for the others.
						if ((badguyInBox.params.length > 18) && (containsEntity(badguyInBox)) && CombatUnit.linkedDone == false) {
							short linkedId1 = badguyInBox.params[16];
							short linkedId2 = badguyInBox.params[17];
							short linkedId3 = badguyInBox.params[18];
							// linkedIds is replaced by a new array whenever an enemy inside has
							// any nonzero linked id.
							if ((linkedId1 != 0) || (linkedId2 != 0) || (linkedId3 != 0)) {
								CombatUnit.linkedIds = new int[3];
								CombatUnit.linkedIds[0] = linkedId1;
								CombatUnit.linkedIds[1] = linkedId2;
								CombatUnit.linkedIds[2] = linkedId3;
							}
							if (linkedId1 > 0) {
								CombatUnit localActor25 = (CombatUnit) GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, linkedId1);
								if ((localActor25 != null) && (localActor25.health > 0)) {
									localActor25.setEnabled(true);
									localActor25.params[5] = 1;
									if (localActor25.params[15] == 1) {
										CombatUnit.linkedDone = true;
										HeroPlayer.secondaryDoor = localActor25.params[13];
									}
								}
							}
							if (linkedId2 > 0) {
								CombatUnit localActor26 = (CombatUnit) GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, linkedId2);
								if ((localActor26 != null) && (localActor26.health > 0)) {
									localActor26.setEnabled(true);
									localActor26.params[5] = 1;
									if (localActor26.params[15] == 1) {
										CombatUnit.linkedDone = true;
										HeroPlayer.secondaryDoor = localActor26.params[13];
									}
								}
							}
							if (linkedId3 > 0) {
								CombatUnit localActor27 = (CombatUnit) GameEngine.findInArray(GameEngine.enemies, GameEngine.enemyCount, linkedId3);
								if ((localActor27 != null) && (localActor27.health > 0)) {
									localActor27.setEnabled(true);
									localActor27.params[5] = 1;
									if (localActor27.params[15] == 1) {
										CombatUnit.linkedDone = true;
										HeroPlayer.secondaryDoor = localActor27.params[13];
									}
								}
							}
						}
					}
				break;

			case 13:
				if ((GameEngine.canInteract()) && (containsEntity(GameEngine.hero))) {
					// Holding the key shows prompt 5. Pressing key 11 with the key opens the door
					// below, and pressing without it only logs.
					if (GameEngine.hero.hasKey) {
						HeroPlayer.promptType = 5;
					}
					if (GameEngine.hero.hasLabel()) {
						if (CombatUnit.battleParamA != 173)
							GameEngine.hero.enterBattle(173, this.objectId, false);
					} else {
						GameEngine.hero.enterBattle(173, this.objectId, false);
					}

					if ((GameEngine.isKeyPressed(11))) {
						if (GameEngine.hero.hasKey) {
							GameEngine.log("------- show popipdiass able");
							GameEngine.playSound(14);
							((SpriteActor) GameEngine.findById(this.params[8])).setAnimationFrame(103, -1);
							if (this.params[11] > 0) {
								GameEngine.activateObject(this.params[11], true);
							}

							// setFlag, unlike setFlagBit, sends no event 35, so the trigger keeps
							// its active bit and goes on being updated.
							setFlag(8192);
							GameEngine.hidePrompt();
							HeroPlayer.unlockTimesCount = -1;
							if (HeroPlayer.promptType == 5)
								HeroPlayer.promptType = 0;
						}else {
							GameEngine.log("------- show popip need a key");
						}						
					}					
					break;
				}
				if (isInRange(GameEngine.hero, 2)) {
					GameEngine.hero.registerGroup(-1, 10);
					if (HeroPlayer.promptType == 5)
						HeroPlayer.promptType = 0;
				}
				break;

			case 14:
			{
				Entity localActor3 = GameEngine.findById(this.params[8]);
				if ((GameEngine.canInteract()) && (containsEntity(GameEngine.hero)) && (localActor3 != null) && (localActor3.type == 123)) {
					// The distraction cannot be restarted while its object's cooldown2 is still
					// running.
					if(((Actor)localActor3).cooldown2 > 0)
						break;
					HeroPlayer.promptType = 3;
					GameEngine.distractionTimer = 100;
					GameEngine.log("---------distraction active 3333 " + localActor3);
					
					if(GameEngine.hero.hasLabel()) {
						if(CombatUnit.battleParamA !=173)
							GameEngine.hero.enterBattle(173,this.objectId,false);
					}
					else {
						GameEngine.hero.enterBattle(173,this.objectId,false);
					}
					// Input is unlocked and then, if key 11 is not pressed, locked again. This
					// repeats on each frame the hero stands inside.
					HeroPlayer.inputUnlock();
					if ((GameEngine.isKeyPressed(11))){
						GameEngine.log("---------distraction active");
						// A params[5] of 0 or less falls back to a 5000 distraction.
						if (localActor3.params[5] <= 0)
							((Actor)localActor3).cooldown2 = 5000;
						else {
							((Actor)localActor3).cooldown2 = localActor3.params[5];
							GameEngine.log("---------distraction active rrtyey " + ((Actor) localActor3).cooldown2);
						}
						GameEngine.hero.registerGroup(-1, 10);
						GameEngine.hero.setAction(1069);
						GameEngine.resetKeys();
						GameEngine.playSound(34);
					} else {
						HeroPlayer.inputLock();
					}
					break;
				}
				if (isInRange(GameEngine.hero, 2)) { 
					HeroPlayer.inputUnlock();
					GameEngine.hero.registerGroup(-1, 10);
					break;
				}
				// Far from the trigger, prompt 3 is cleared only once distractionTimer has run
				// out.
				if ((HeroPlayer.promptType == 3) && (GameEngine.distractionTimer <= 0))
					HeroPlayer.promptType = 0;
				break;
			}

			case 15:
				// Unlike trigger type 10, this loop does not stop after one kill, so every living
				// type 117 enemy inside dies in the same update, each costing the hero 100 health
				// under the same 2% rule.
				for (int i11 = 0; i11 < GameEngine.enemyCount; i11++)
					if (((GameEngine.enemies[i11] instanceof CombatUnit)) && (!GameEngine.enemies[i11].useAltAngle) && (GameEngine.enemies[i11].type == 117)) {
						Entity localActor28 = GameEngine.enemies[i11];
						if ((containsEntity(localActor28)) && (((CombatUnit)localActor28).health > 0)) {
							((CombatUnit)localActor28).health = 0;
							((CombatUnit)localActor28).setEnabled(false);
							((CombatUnit)localActor28).handleEvent(GameEngine.hero, 15, 0, 0, 2);
							((CombatUnit)localActor28).dismissSummon();
							GameEngine.hero.health = ((short)Math.max(0, GameEngine.hero.health - 100));
							if ((GameEngine.hero.health * 100) / GameEngine.hero.maxHealth < 2) {
								GameEngine.hero.health = 0;
							}
							GameEngine.hero.cooldown = 5;
							if (GameEngine.hero.health > 0) {
								GameEngine.playSound(10);
							}
							GameEngine.hero.handleEvent(localActor28, 15, 0, 0, 2);
						}
					}
				break;

			case 16:
				if ((GameEngine.canInteract()) && (containsEntity(GameEngine.hero))) {
					HeroPlayer.promptType = 4;
					if(GameEngine.hero.hasLabel()) {
						if(CombatUnit.battleParamA !=173)
							GameEngine.hero.enterBattle(173,this.objectId,false);
					}	
					else {
						GameEngine.hero.enterBattle(173,this.objectId,false);
					}
					if ((GameEngine.isKeyPressed(11))){
						if (HeroPlayer.promptType == 4)
							HeroPlayer.promptType = 0;
						SpriteActor localSpriteActor30 = (SpriteActor) GameEngine.findById(this.params[8]);
						// Key pieces must be used in the order of keyPieces, and unlockTimesCount indexes
						// the next expected one; -1 once all are placed or a key door opened. Both
						// checks must stay ahead of the array read.
						if (HeroPlayer.unlockTimesCount >= 0 && HeroPlayer.unlockTimesCount < HeroPlayer.keyPieces.length && this.params[6] == HeroPlayer.keyPieces[HeroPlayer.unlockTimesCount]){
							try {Thread.sleep(50L);
							}
							catch (Exception localException4) {}
							GameEngine.playSound(29);
							// The HUD slot steps by two per placed piece: 14, 16, 18.
							GameEngine.setHudValue(2, (HeroPlayer.unlockTimesCount << 1) + 14, 8, 222);
							// Through setFlagBit this sends event 35, which closes the socket
							// trigger with a non-permanent deactivate.
							setFlagBit(8192, true);
							GameEngine.log("------- press key------- " + this.params[6]);
							localSpriteActor30.setAnimationFrame(111, -1);
							HeroPlayer.unlockTimesCount += 1;
							if (HeroPlayer.unlockTimesCount == HeroPlayer.keyPieces.length) {
								// A three-piece set grants bonusPending, any other size grants
								// lightOn. Laser doors of kind 1 and kind 2 test exactly these two
								// flags.
								if (HeroPlayer.keyPieces.length == 3)
									GameEngine.hero.bonusPending = true;
								else {
									GameEngine.hero.lightOn = true;
								}
								GameEngine.doorsUnlocked = true;
								GameEngine.activateObject(GameEngine.hero.socketTargetId, true);
								GameEngine.hero.registerGroup(-1, 10);
								GameEngine.hidePrompt();
								HeroPlayer.unlockTimesCount = -1;
							} else {
								GameEngine.activateObject(this.params[11], true);
								GameEngine.hero.registerGroup(-1, 10);
							}
						}
						else{
							// Wrong key: punish the hero
							localSpriteActor30.setAnimationFrame(99, 1);
							GameEngine.playSound(6);
							GameEngine.hero.health -= 40;
							GameEngine.hero.faceAndSetGoal(localSpriteActor30.posX, localSpriteActor30.posY);
							GameEngine.hero.setAction(19);
							GameEngine.hitFlashTimer = 3000;
							GameEngine.hero.registerGroup(-1, 10);
							GameEngine.hidePrompt();
						}
					}
					break;
				}
				if (isInRange(GameEngine.hero, 2)) { 
					GameEngine.hero.registerGroup(-1, 10);
					if (HeroPlayer.promptType == 4)
						HeroPlayer.promptType = 0;
					break;
				}
				// Prompt 4 is dropped once the hero is no longer in battle 173.
				if ((CombatUnit.battleParamA != 173) && (HeroPlayer.promptType == 4))
					HeroPlayer.promptType = 0;
				break;

			case 18:
				// Acts on the first alt-angle enemy inside while the camera is unlocked; the
				// labelled break ends the trigger for this frame.
				for (int i8 = 0; i8 < GameEngine.enemyCount; i8++)
					if (((GameEngine.enemies[i8] instanceof CombatUnit)) && (GameEngine.enemies[i8].useAltAngle) && (!GameEngine.cameraLocked) && (containsEntity(GameEngine.enemies[i8]))) {
						GameEngine.cameraLocked = true;
						if (HeroPlayer.lastSelectedWeapon == 0) {
							// Camera offset depends on lastSelectedWeapon. For 0 and a viewWidth
							// of 240: (240 << 1) / 3 = 160 pixels, shifted to 40960 units and
							// added to startX. Values other than the four listed leave the
							// previous target.
							GameEngine.cameraTargetX = (Actor.startX + ((GameEngine.viewWidth << 1) / 3 << 8));
							GameEngine.cameraTargetY = (Actor.startY - ((GameEngine.viewHeight / 2 << 8)));
						}
						else if (HeroPlayer.lastSelectedWeapon == 180) {
							GameEngine.cameraTargetX = (Actor.startX - ((GameEngine.viewWidth << 1) / 3 << 8));
							GameEngine.cameraTargetY = (Actor.startY - ((GameEngine.viewHeight / 2 << 8)));
						}
						else if (HeroPlayer.lastSelectedWeapon == 90) {
							GameEngine.cameraTargetX = (Actor.startX - ((GameEngine.viewWidth / 2 << 8)));
							GameEngine.cameraTargetY = (Actor.startY - ((GameEngine.viewHeight / 3 << 8)));
						}
						else if (HeroPlayer.lastSelectedWeapon == 270) {
							GameEngine.cameraTargetX = (Actor.startX - ((GameEngine.viewWidth / 2 << 8)));
							GameEngine.cameraTargetY = (Actor.startY - ((GameEngine.viewHeight << 1) / 3 << 8));
						}
						GameEngine.updateCamera();
						GameEngine.log("AGame._hero._indexHeroInCameraLimit: " + HeroPlayer.moveTargetIndex);
						// The camera bounds just computed become the box of the zone at
						// moveTargetIndex.
						GameEngine.zones[HeroPlayer.moveTargetIndex].bounds[0] = GameEngine.cameraBounds[0];
						GameEngine.zones[HeroPlayer.moveTargetIndex].bounds[1] = GameEngine.cameraBounds[1];
						GameEngine.zones[HeroPlayer.moveTargetIndex].bounds[2] = GameEngine.cameraBounds[2];
						GameEngine.zones[HeroPlayer.moveTargetIndex].bounds[3] = GameEngine.cameraBounds[3];
						// Disabling sends event 34, and setExtended then calls activate, which
						// does nothing here because the trigger is still active.
						setEnabled(false);
						GameEngine.setCameraLock(true);
						break triggers;
					}
				break;

			case 19:
				if (this.params[6] == 1) {
					// Door kind 1 kills a living hero inside until bonusPending is set. After that
					// it activates params[11] on every update and closes only once doorsUnlocked
					// is also true.
					if (!GameEngine.hero.bonusPending) {
						if ((GameEngine.hero.health > 0) && (containsEntity(GameEngine.hero))) {
							GameEngine.hero.kill();
							GameEngine.log("------- laser door " + this.objectId + " kills the hero");
							try {Thread.sleep(100L); }
							catch (Exception localException1) {};
							GameEngine.playSound(11);
						}
					}
					else {
						if (this.params[11] > 0) {
							GameEngine.activateObject(this.params[11], true);
						}
						if (GameEngine.doorsUnlocked) {
							setFlagBit(8192, true);
						}
						GameEngine.log("-------open door 1");
					}

				} else if (this.params[6] == 2) {
					// Door kind 2 behaves the same way but waits for lightOn.
					if (!GameEngine.hero.lightOn) {
						if ((GameEngine.hero.health > 0) && (containsEntity(GameEngine.hero))) {
							GameEngine.hero.kill();
							GameEngine.log("------- laser door " + this.objectId + " kills the hero");
							try {Thread.sleep(100L);
							}
							catch (Exception localException2) {}
							GameEngine.playSound(11);
						}
					}
					else {
						if (GameEngine.doorsUnlocked) {
							setFlagBit(8192, true);
						}
						if (this.params[11] > 0) {
							GameEngine.activateObject(this.params[11], true);
						}
						GameEngine.log("------- -open door 2");
					}
				}
				break;
			}

			// fired is set only by trigger types 0, 5, 8, 12, 1 and 9, so none of the other types
			// reach this block.
			if (fired && (CombatUnit.battleParamB == this.objectId)) {
				// Param bit 15 makes the trigger one-shot. Actions 0 and 6 close on exit instead,
				// and actions 3 and 15 are excluded here.
				if (hasParamBit(15) && this.params[7] != 0 && this.params[7] != 6 && this.params[7] != 3 && this.params[7] != 15) {
					setFlag(8192);
					deactivate(true);
				}
				// alarmTimer is restarted only when the alarm state changes. Any params[6] other
				// than 1 is logged as called off.
				if (this.params[7] == 20) {
					GameEngine.log("#--[ALARM]------- " + (this.params[6] == 1 ? "raised" : "called off"));
					switch (this.params[6]) {
					case 0:
						if (HeroPlayer.alarmOn) {
							GameEngine.alarmTimer = 5000;
						}
						HeroPlayer.alarmOn = false;
						break;
					case 1:
						if (!HeroPlayer.alarmOn) {
							GameEngine.alarmTimer = 5000;
						}
						HeroPlayer.alarmOn = true;
						break;
					}
				}
				// The increment happens only for action 10, and levelIndex wraps within 0 to 14.
				if (this.params[7] == 10 && ++CombatUnit.levelIndex >= 15) {
					CombatUnit.levelIndex = 0;
				}
				if (this.params[7] == 12) {
					GameEngine.hero.skillSlotsArr[0] = true;
					GameEngine.setHudVisible(2, 7, true);
					GameEngine.setHudVisible(2, 8, true);
				}
				if (this.params[7] == 13) {
					GameEngine.hero.skillSlotsArr[2] = true;
				}
				// Linked ids that resolve to other type 6 triggers do not count as units.
				Entity linked1 = GameEngine.findById(this.params[8]);
				Entity linked2 = GameEngine.findById(this.params[9]);
				Entity linked3 = GameEngine.findById(this.params[10]);
				Entity unit1 = null;
				Entity unit2 = null;
				Entity unit3 = null;
				if (linked1 != null && linked1.type != 6) {
					unit1 = linked1;
				}
				if (linked2 != null && linked2.type != 6) {
					unit2 = linked2;
				}
				if (linked3 != null && linked3.type != 6) {
					unit3 = linked3;
				}
				if ((linked1 != null && linked1.type == 6 || linked2 != null && linked2.type == 6 || linked3 != null && linked3.type == 6)
						&& GameEngine.hero.state == 1043) {
					// With a bounds width of 300 pixels, lowerX is a third (100 pixels) and upperX
					// two thirds (200 pixels) past posX. A hero in state 1043 strictly between
					// them gets action 1023.
					int upperX = this.posX + (this.bounds[2] - this.posX << 1) / 3;
					int lowerX = this.posX + (this.bounds[2] - this.posX) / 3;
					this.angle = 0;
					if (GameEngine.hero.posX < upperX && GameEngine.hero.posX > lowerX) {
						GameEngine.hero.setAction(1023);
					}
				}
				// Only trigger type 0, and only when every non-empty slot holds a CombatUnit.
				if ((unit1 == null || unit1 instanceof CombatUnit) && (unit2 == null || unit2 instanceof CombatUnit)
						&& (unit3 == null || unit3 instanceof CombatUnit) && this.params[3] == 0) {
					processGroup(new CombatUnit[]{(CombatUnit) unit1, (CombatUnit) unit2, (CombatUnit) unit3});
				}
				if (unit1 != null && unit1.type == 110) {
					this.angle = 0;
					// A type 110 unit completes the trigger when its animation id equals its own
					// params[7].
					if (this.params[3] == 0 && this.params[11] > 0 && ((Actor) unit1).animation.getAnimId() == unit1.params[7]) {
						GameEngine.activateObject(this.params[11], true);
						setFlag(8192);
						deactivate(true);
					}
				}
				// Trigger type 5 runs the action in params[7], type 12 resets timers, and types 0,
				// 1, 8 and 9 take the default branch.
				switch (triggerType) {
				case 5:
				{
					short action = this.params[7];
					Actor linkedActor1 = (Actor) GameEngine.findById(this.params[8]);
					Actor linkedActor2 = (Actor) GameEngine.findById(this.params[9]);
					Actor linkedActor3 = (Actor) GameEngine.findById(this.params[10]);
					switch (action) {
					case 0:
					{
						short battleType = this.params[6];
						// Skipped when the hero is already in this battle.
						if (GameEngine.hero.hasLabel() && CombatUnit.battleParamA == battleType) {
							break;
						}
						GameEngine.hero.enterBattle(battleType, this.objectId, false);
						break;
					}
					case 1:
						GameEngine.log("#--[CheckPoint]-------Trigger CHECKPOINT ");
						GameEngine.saveCheckpoint();
						break;
					case 2:
						if (GameEngine.hero.state != 1045) {
							GameEngine.cameraFixed = true;
						}
						if (linkedActor1 != null && linkedActor1.type == 13) {
							// params[6] of 0 or more splits the box at half its width (params[1]);
							// a negative value splits it at half its height. With posX 25600 and
							// params[1] of 200 pixels, midX = 25600 + 51200 / 2 = 51200, so an
							// actor right of that faces 180 and one left of it faces 0.
							if (this.params[6] >= 0) {
								int midX = this.posX + (this.params[1] << 8) / 2;
								int actorX = linkedActor1.posX;
								if (actorX > midX) {
									linkedActor1.angle = 180;
									linkedActor1.altAngle = 180;
								} else {
									linkedActor1.angle = 0;
									linkedActor1.altAngle = 0;
								}
								// A zero track bound counts as unset, so the first actor seeds
								// both bounds before they widen.
								if (HeroPlayer.trackMinX == 0) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX == 0) {
									HeroPlayer.trackMaxX = actorX;
								}
								if (HeroPlayer.trackMinX > actorX) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX < actorX) {
									HeroPlayer.trackMaxX = actorX;
								}
							} else {
								int midY = this.posY + (this.params[2] << 8) / 2;
								int actorY = linkedActor1.posY;
								if (actorY > midY) {
									linkedActor1.angle = 270;
									linkedActor1.altAngle = 270;
								} else {
									linkedActor1.angle = 90;
									linkedActor1.altAngle = 90;
								}
								if (HeroPlayer.trackMinY == 0) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY == 0) {
									HeroPlayer.trackMaxY = actorY;
								}
								if (HeroPlayer.trackMinY > actorY) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY < actorY) {
									HeroPlayer.trackMaxY = actorY;
								}
							}
							linkedActor1.setAction(0);
						}
						if (linkedActor2 != null && linkedActor2.type == 13) {
							if (this.params[6] >= 0) {
								int midX = this.posX + (this.params[1] << 8) / 2;
								int actorX = linkedActor2.posX;
								if (actorX > midX) {
									linkedActor2.angle = 180;
									linkedActor2.altAngle = 180;
								} else {
									linkedActor2.angle = 0;
									linkedActor2.altAngle = 0;
								}
								if (HeroPlayer.trackMinX == 0) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX == 0) {
									HeroPlayer.trackMaxX = actorX;
								}
								if (HeroPlayer.trackMinX > actorX) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX < actorX) {
									HeroPlayer.trackMaxX = actorX;
								}
							} else {
								int midY = this.posY + (this.params[2] << 8) / 2;
								int actorY = linkedActor2.posY;
								if (actorY > midY) {
									linkedActor2.angle = 270;
									linkedActor2.altAngle = 270;
								} else {
									linkedActor2.angle = 90;
									linkedActor2.altAngle = 90;
								}
								if (HeroPlayer.trackMinY == 0) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY == 0) {
									HeroPlayer.trackMaxY = actorY;
								}
								if (HeroPlayer.trackMinY > actorY) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY < actorY) {
									HeroPlayer.trackMaxY = actorY;
								}
							}
							linkedActor2.setAction(0);
						}
						if (linkedActor3 != null && linkedActor3.type == 13) {
							if (this.params[6] >= 0) {
								int midX = this.posX + (this.params[1] << 8) / 2;
								int actorX = linkedActor3.posX;
								if (actorX > midX) {
									linkedActor3.angle = 180;
									linkedActor3.altAngle = 180;
								} else {
									linkedActor3.angle = 0;
									linkedActor3.altAngle = 0;
								}
								if (HeroPlayer.trackMinX == 0) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX == 0) {
									HeroPlayer.trackMaxX = actorX;
								}
								if (HeroPlayer.trackMinX > actorX) {
									HeroPlayer.trackMinX = actorX;
								}
								if (HeroPlayer.trackMaxX < actorX) {
									HeroPlayer.trackMaxX = actorX;
								}
							} else {
								int midY = this.posY + (this.params[2] << 8) / 2;
								int actorY = linkedActor3.posY;
								if (actorY > midY) {
									linkedActor3.angle = 270;
									linkedActor3.altAngle = 270;
								} else {
									linkedActor3.angle = 90;
									linkedActor3.altAngle = 90;
								}
								if (HeroPlayer.trackMinY == 0) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY == 0) {
									HeroPlayer.trackMaxY = actorY;
								}
								if (HeroPlayer.trackMinY > actorY) {
									HeroPlayer.trackMinY = actorY;
								}
								if (HeroPlayer.trackMaxY < actorY) {
									HeroPlayer.trackMaxY = actorY;
								}
							}
							linkedActor3.setAction(0);
						}
						break;
					case 3:
						GameEngine.log("#--[GENERICEVENTS]-------QTE_ON_RAIL " + this.params[6]);
						HeroPlayer.railProgress = 0;
						HeroPlayer.railPrompt = this.params[6];
						HeroPlayer.railDone = false;
						if (GameEngine.hero.hasLabel()) {
							if (CombatUnit.battleParamA != this.params[6]) {
								GameEngine.hero.enterBattle(this.params[6], this.objectId, true);
							}
						} else {
							GameEngine.hero.enterBattle(this.params[6], this.objectId, true);
						}
						if (linkedActor1 != null) {
							HeroPlayer.nearestEnemy = linkedActor1;
							// The enemy gets a velocityY of 8533. nearestAlly is set even when
							// params[9] does not resolve, leaving it null.
							HeroPlayer.nearestEnemy.velocityY = 8533;
						}
						HeroPlayer.nearestAlly = linkedActor2;
						break;
					case 4:
						GameEngine.startSequence(1);
						break;
					case 5:
						GameEngine.log("Disable vaultShoot --- ");
						HeroPlayer.vaultShootDisabled = true;
						// Resetting angle lets this trigger fire again on the next entry.
						this.angle = 0;
						break;
					case 6:
						// The battle starts when no linked slot holds a CombatUnit, or when any
						// linked unit is not yet defeated.
						if (!(linkedActor1 instanceof CombatUnit) && !(linkedActor2 instanceof CombatUnit) && !(linkedActor3 instanceof CombatUnit)
								|| !CombatUnit.isUnitDefeated((CombatUnit) linkedActor1) || !CombatUnit.isUnitDefeated((CombatUnit) linkedActor2) || !CombatUnit.isUnitDefeated((CombatUnit) linkedActor3)) {
							if (GameEngine.hero.hasLabel()) {
								if (CombatUnit.battleParamA != this.params[6]) {
									GameEngine.hero.enterBattle(this.params[6], this.objectId, true);
								}
							} else {
								GameEngine.hero.enterBattle(this.params[6], this.objectId, true);
							}
							GameEngine.tutorialStep = 22;
						}
						break;
					case 8:
						GameEngine.stopLevel();
						GameEngine.levelComplete = true;
						// The next level is unlocked and saved only when unlockedLevel is below
						// both currentLevel + 1 and levelCount - 1: at level 3 with unlockedLevel
						// 3 it becomes 4.
						if (GameEngine.unlockedLevel < GameEngine.currentLevel + 1 && GameEngine.unlockedLevel < GameEngine.levelCount - 1) {
							GameEngine.unlockedLevel = GameEngine.currentLevel + 1;
							GameEngine.saveProgress(true);
						}
						GameEngine.changeState(GameEngine.SCREEN_RESULTS);
						break;
					case 9:
						GameEngine.hero.hidingDone = true;
						HeroPlayer.hideCabin = GameEngine.findById(this.params[6]);
						if (GameEngine.hero.cabinFinished) {
							GameEngine.hero.cabinFinished = false;
						}
						break;
					case 11:
						GameEngine.hero.cabinFinished = true;
						GameEngine.hero.setAction(2000);
						HeroPlayer.hideCabin = GameEngine.findById(this.params[6]);
						break;
					case 14:
						GameEngine.log("#--[CAMERA]------- fixed, way " + this.params[6]);
						GameEngine.cameraFixed = true;
						// params[6] of 0 or less releases the camera. 1 to 4 pick 270, 90, 180 and
						// 0, and any larger value falls back to 270.
						if (this.params[6] <= 0) {
							GameEngine.cameraFixed = false;
							GameEngine.cameraDirection = -1;
							break;
						}
						if (this.params[6] == 1) {
							GameEngine.cameraDirection = 270;
							break;
						}
						if (this.params[6] == 2) {
							GameEngine.cameraDirection = 90;
							break;
						}
						if (this.params[6] == 3) {
							GameEngine.cameraDirection = 180;
							break;
						}
						if (this.params[6] == 4) {
							GameEngine.cameraDirection = 0;
							break;
						}
						GameEngine.cameraDirection = 270;
						break;
					case 15:
					{
						HeroPlayer.railDone = false;
						HeroPlayer.snapProgress = 0;
						HeroPlayer.snapTarget = this.params[6];
						Entity railTarget = GameEngine.findById(this.params[8]);
						if (railTarget != null) {
							HeroPlayer.nearestEnemy = (Actor) railTarget;
							HeroPlayer.nearestEnemy.velocityY = 8533;
						}
						break;
					}
					case 16:
						// Both attack ranges grow by 40. An owner also gets 40 added to its
						// params[5] and its params[2] and params[3] set to 20.
						GameEngine.hero.boostRange();
						GameEngine.hero.attackRange += 40;
						GameEngine.hero.attackRange2 += 40;
						if (GameEngine.hero.owner != null) {
							GameEngine.hero.owner.params[5] += 40;
							GameEngine.hero.owner.params[2] = 20;
							GameEngine.hero.owner.params[3] = 20;
						}
						break;
					case 18:
						if (this.params[6] > 0) {
							HeroPlayer.autoFire = true;
							break;
						}
						HeroPlayer.autoFire = false;
						break;
					case 19:
					{
						Entity focusTarget = GameEngine.findById(this.params[8]);
						if (focusTarget != null) {
							GameEngine.log("#--[CAMERA]------- focus on " + this.params[8]);
							HeroPlayer.cameraFocus = (Actor) focusTarget;
							GameEngine.setCameraLock(true);
						}
						break;
					}
					case 21:
						if (HeroPlayer.cameraFocus != null) {
							GameEngine.log("#--[CAMERA]------- focus off");
							HeroPlayer.cameraFocus = null;
							GameEngine.setCameraLock(false);
						}
						break;
					case 22:
						// Actions 22 and 23 pass 0 or 1 for flag 8192 on the first linked actor.
						GameEngine.setActorFlag(linkedActor1, 8192, 0);
						break;
					case 23:
						GameEngine.setActorFlag(linkedActor1, 8192, 1);
						break;
					case 24:
						HeroPlayer.cutsceneLock = true;
						GameEngine.hero.enterBattle(this.params[6], this.objectId, false);
						break;
					}
					break;
				}
				case 12:
					// A params[6] of 0 or less sets all three timers to 1; 1 to 3 pick a single
					// timer; other values change nothing.
					if (this.params[6] <= 0) {
						HeroPlayer.timerA = 1L;
						HeroPlayer.timerB = 1L;
						HeroPlayer.timerC = 1L;
						break;
					}
					switch (this.params[6]) {
					case 1:
						HeroPlayer.timerA = 1L;
						break;
					case 2:
						HeroPlayer.timerB = 1L;
						break;
					case 3:
						HeroPlayer.timerC = 1L;
						break;
					}
					break;
				default:
					// Activates params[5] when it is positive.
					if (this.params[5] > 0) {
						GameEngine.activateObject(this.params[5], true);
					}
					if (8 == triggerType) {
						// The row index is currentLevel - 1, so levels are counted from 1 here.
						GameEngine.levelStats[GameEngine.currentLevel - 1][3] = -1;
						GameEngine.levelStats[GameEngine.currentLevel - 1][2] = 0;
						GameEngine.levelStats[GameEngine.currentLevel - 1][1] = 0;
						GameEngine.levelStats[GameEngine.currentLevel - 1][0] = 0;
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Offsets along the plain angle, ignoring altAngle.
	 */
	final int getOffsetX(int distance)
	{
		return getWorldX(distance, false);
	}

	final int getOffsetY(int distance)
	{
		return getWorldY(distance, false);
	}

	/**
	 * Tests bit number bit of params[0]. For bit 15 the mask is 0x8000, which matches the sign bit
	 * of the short, so any negative params[0] has bit 15 set.
	 */
	final boolean hasParamBit(int bit)
	{
		return testFlag(this.params[0], 1 << bit);
	}

	/**
	 * Event 7 goes out only if the entity was active. A permanent call also sets 2056 (8 plus
	 * 2048), sends event 10, and removes the entity when flag 0x4000 is set. The active bit is
	 * cleared in every case. Bit 8 is set directly, so no event 34 follows.
	 */
	final void deactivate(boolean permanent)
	{
		if ((this.flags & 0x400) != 0) {
			handleEvent(this, 7, 0, 0, 0);
		}
		if ((permanent)){
			this.flags |= 2056;
			handleEvent(this, 10, 0, 0, 0);
			if ((this.flags & 0x4000) != 0) {
				GameEngine.removeEntity(this);
			}

		}
		this.flags &= ~1024;
	}

	/**
	 * Disabled means flag 8 is set. setFlagBit then sends event 34 with value 1 when enabling, so
	 * setExtended runs.
	 */
	public final void setEnabled(boolean enabled)
	{
		setFlagBit(8, !enabled);
	}

	/**
	 * altAngle is used only when both useAltAngle and alt are true.
	 */
	final int getWorldX(int distance, boolean alt)
	{
		return (this.useAltAngle) && (alt) ? this.posX + GameEngine.offsetX(0, this.altAngle, distance) : this.posX + GameEngine.offsetX(0, this.angle, distance);
	}

	final int getWorldY(int distance, boolean alt)
	{
		return (this.useAltAngle) && (alt) ? this.posY + GameEngine.offsetY(0, this.altAngle, distance) : this.posY + GameEngine.offsetY(0, this.angle, distance);
	}

	/**
	 * Projects along an explicit direction instead of the entity's own angle.
	 */
	final int projectX(int distance, int direction)
	{
		return this.posX + GameEngine.offsetX(0, direction, distance);
	}

	final int projectY(int distance, int direction)
	{
		return this.posY + GameEngine.offsetY(0, direction, distance);
	}

	/**
	 * Hook for event 7. It does nothing here.
	 */
	void onStop()
	{
	}

	/**
	 * Driven by event 35. A blocking trigger walls its cells while open and frees them when
	 * closed, so finishing a trigger through bit 8192 makes its area passable.
	 */
	final void toggleActive(boolean closing)
	{
		if ((closing)){
			deactivate(false);
		}
		else{
			activate();
		}
		
		if ((this.type ==  6) && (hasFlag(67108864))) {
			blockCells(closing == false);
		}

	}

	/**
	 * Driven by event 34 with enabled meaning flag 8 is clear. Disabling a trigger calls activate,
	 * which does nothing unless the trigger is inactive and not finished.
	 */
	void setExtended(boolean enabled)
	{
		if ((hasFlag(67108864))) {
			blockCells(enabled);
		}
		if ((this.type == 6) && (!enabled)) {
			activate();
		}
	}

	void blockCells( boolean block)
	{
		// The cells under the bounds become walls (20), or are freed (0).
		int cell = block ? 5 << 2 : 0; 
		markCells(this.bounds, cell);
	}

	/**
	 * Only type 6 triggers draw, and only while neither finished nor disabled (8200 is 8192 plus
	 * 8). Laser doors draw three beams 20 pixels apart between the posts in params[8] and
	 * params[9] while their door is still shut, and only when either post's box is visible.
	 */
	public void paint(Graphics g) {
		switch (type) {
		case 6: 
			if (hasFlag(8200)) break;

			switch(this.params[3]) {
			case 19:
				// Draw the laser beams of a locked door
				if (this.params[6] == 1 && (!GameEngine.hero.bonusPending || !GameEngine.doorsUnlocked)) {
					Entity leftPost = (SpriteActor) GameEngine.findById(this.params[8]);
					Entity rightPost = (SpriteActor) GameEngine.findById(this.params[9]);
					if (GameEngine.isBoxVisible(leftPost.bounds) || GameEngine.isBoxVisible(rightPost.bounds)) {
						GameEngine.hero.drawBeam(leftPost.posX >> 8, leftPost.posY >> 8, rightPost.posX >> 8, rightPost.posY >> 8);
						GameEngine.hero.drawBeam(leftPost.posX >> 8, (leftPost.posY >> 8) - 20, rightPost.posX >> 8, (rightPost.posY >> 8) - 20);
						GameEngine.hero.drawBeam(leftPost.posX >> 8, (leftPost.posY >> 8) - 40, rightPost.posX >> 8, (rightPost.posY >> 8) - 40);
					}
				}
				if (this.params[6] == 2 && (!GameEngine.hero.lightOn || !GameEngine.doorsUnlocked)) {
					Entity leftPost = (SpriteActor) GameEngine.findById(this.params[8]);
					Entity rightPost = (SpriteActor) GameEngine.findById(this.params[9]);
					if (!GameEngine.isBoxVisible(leftPost.bounds) && !GameEngine.isBoxVisible(rightPost.bounds)) {
						break;
					}
					GameEngine.hero.drawBeam(leftPost.posX >> 8, leftPost.posY >> 8, rightPost.posX >> 8, rightPost.posY >> 8);
					GameEngine.hero.drawBeam(leftPost.posX >> 8, (leftPost.posY >> 8) - 20, rightPost.posX >> 8, (rightPost.posY >> 8) - 20);
					GameEngine.hero.drawBeam(leftPost.posX >> 8, (leftPost.posY >> 8) - 40, rightPost.posX >> 8, (rightPost.posY >> 8) - 40);
				}
				break;
			}
			break;
		}
	}

	final boolean containsEntity(Entity target) { 
		return isInsideBox(target, this.bounds);
	}

	/**
	 * A null entity is never inside.
	 */
	static boolean isInsideBox(Entity source, int[] targetBox) {
		if ((source == null)) {
			return false;
		}
		return GameEngine.containsPoint(source.posX, source.posY, targetBox);
	}

	/**
	 * The box grows on every side, so a hero inside bounds also passes. The update branches that
	 * call this test containsEntity first.
	 */
	private boolean isInRange(Entity target, int range) {
		// Fixed margin of 80 units around the bounds
		return isInsideBox(target, new int[]{this.bounds[0] - 20480, this.bounds[1] - 20480, this.bounds[2] + 20480, this.bounds[3] + 20480});
	}

	/**
	 * Bit 8192 and bit 8 loop back through handleEvent (events 35 and 34), so a subclass
	 * handleEvent also sees these changes.
	 */
	final void setFlagBit(int bit, boolean enable)
	{
		if (enable) {
			setFlag(bit);
		}
		else {
			clearFlag(bit);
		}
		if (bit == 8192){
			handleEvent(null, 35, 0, 0, enable ? 1 : 0);
		}if (bit == 8){
			handleEvent(null, 34, 0, 0, enable ?  0 : 1);
		}
	}

	final boolean isHeroNear()
	{
		return containsEntity(GameEngine.hero);
	}

	/**
	 * Type 1 is blocked unless param bit 5 or 9 is set. Type 8 is blocked unless flag 16384 or
	 * param bit 5 is set. Other types are never blocked.
	 */
	final boolean isBlocked()
	{
		boolean result = false;
		switch (this.type)
		{
		case 1:
			result = (!hasParamBit(5)) && (!hasParamBit(9));
			break;
		case 8:
			result = (!hasFlag(16384)) && (!hasParamBit(5));
			break;
		}
		return result;
	}

	/**
	 * Type 29 is never interactable. Others need flag 16384 clear and must not be blocked.
	 */
	public final boolean isInteractable()
	{
		boolean result = false;
		switch (this.type)
		{
		case 29:
			break;
		default:
			result = (!hasFlag(16384)) && (!isBlocked());
		}
		return result;
	}

	/**
	 * Distance in world units, or 0 when the entity is null.
	 */
	static int distanceToPoint(Entity entity, int targetX, int targetY) {
		return entity == null ? 0 : GameEngine.distance(targetX - entity.posX, targetY - entity.posY);
	}

	/**
	 * Returns 0 when either entity is null, the same as for two entities at one spot.
	 */
	static int distanceBetween(Entity first, Entity second) {
		int ret = 0;
		
		if ((first != null) && (second != null)) 
			ret = (GameEngine.distance(second.posX - first.posX, second.posY - first.posY));
		
		return ret;
	}

	/**
	 * True only when second is strictly farther from this entity than first; equal distances give
	 * false.
	 */
	final boolean isFarther(Entity first, Entity second) {
		return (GameEngine.distance(this.posX - second.posX, this.posY - second.posY)) > (GameEngine
				.distance(this.posX - first.posX, this.posY - first.posY));
	}

	public final void draw(Effect effect, int animationId, int offsetX, int offsetY)
	{
		// The frame cycles with the global frame counter, so every entity drawing the same
		// animation shows the same frame.
		int frame = GameEngine.frameCounter % effect.frameCount(animationId);
		effect.drawFrame(GameEngine.screenGraphics, animationId, frame, this.posX >> 8, this.posY >> 8, 0);
	}

	/**
	 * Rebuilds what depends on the params once they are set: the sprite and the flags of a sprite
	 * object; a plain entity has nothing to rebuild.
	 */
	public void refreshBounds()
	{
	}

	/**
	 * Moves the entity but leaves existing bounds where they are; computeBounds builds the box
	 * only when it is null.
	 */
	void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
		computeBounds();
	}

	/**
	 * Built lazily, once. Types 4, 6 and 14 take width and height in pixels from params[1] and
	 * params[2], type 199 from params[0] and params[1]. With posX 2560 and params[1] of 50,
	 * bounds[2] is 2560 + 12800 = 15360. Any other type keeps an all-zero box.
	 */
	int[] computeBounds() {
		if (this.bounds == null){
			this.bounds = new int[4];
			int xIdx = -1;
			int yIdx = -1;
			switch (this.type)
			{
			case 4:
				xIdx = 1;
				yIdx = 2;
				break;
			case 6:
				xIdx = 1;
				yIdx = 2;
				break;
			case 14:
				xIdx = 1;
				yIdx = 2;
				break;
			case 199:
				xIdx = 0;
				yIdx = 1;
				break;
			}
			if ((xIdx >= 0) && (yIdx >= 0)) { 
				this.bounds[0] = this.posX;
				this.bounds[1] = this.posY;
				this.bounds[2] = (this.posX + (this.params[xIdx] << 8));
				this.bounds[3] = (this.posY + (this.params[yIdx] << 8));
			}
		}
		return this.bounds;
	}

	/**
	 * True if any bit of the mask is set, so hasFlag(8200) holds when either 8 or 8192 is set.
	 */
	final boolean hasFlag(int bit){
		boolean ret = false;
		
		if ((this.flags & bit) != 0) {
			ret = true;
		}
		
		return ret;
	}

}

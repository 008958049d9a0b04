package com.solsatra.android.GAND.GloftSIGU;

/**
 * Unit with a skill slot whose action lives in owner. Behaviour is mostly keyed by type, state and
 * event codes. useAltAngle marks the hero-controlled unit, which is cast to HeroPlayer wherever it
 * is set.
 */
public class CombatUnit extends Actor
{
	int[] behaviorData;
	public int charges;
	short attackRange2 = 3;
	short[][] attackTable = null;
	private int attackCooldown;
	boolean canSpecial = true;
	int actionIndex = -1;
	Actor owner = null;
	Actor target2 = null;
	Actor partner = null;
	private Actor effectActor = null;
	CombatUnit parentUnit = null;
	int cooldown3 = 0;
	int registerGroupTimer = 0;
	boolean charging = false;
	private int hitCount = 0;
	boolean alerted;
	Entity behaviorInit = null;
	Entity baseDef = null;
	private Entity currentAnim = null;
	boolean flagged = false;
	private int[] healthThresholds;
	static boolean retreating;
	public static boolean actionDone;
	static boolean isArmed;
	private static int lastSlot;
	static int attackTick;
	static int levelIndex;
	
	/**
	 * Applies a hit of n damage from actor. A health of 9999 skips all damage handling, but the
	 * facing, alert and sound steps below still run.
	 */
	final void takeHit(final Actor actor, int n) {
		if (this.isObstacle()) {
			return;
		}
		if (this.health != 9999) {
			// Leaving this block early skips the damage-scaling rules. n is then applied
			// unchanged.
			damage: {
				if (!this.isDefenderOf()) {
					if (this == GameEngine.hero) {
						this.isBlockingPlayer();
						break damage;
					}
					if (!actor.pursuing && !HeroPlayer.isGhostStepEnding()) {
						this.isBlockingPlayer();
						break damage;
					}
				}
				// Type 34 takes 1.5x damage, so 10 becomes 15. Every other type that reaches here
				// loses all of its current health.
				if (this.type == 34) {
					n += n / 2;
				}
				else {
					n = this.health;
					if (this.type == 117) {
						this.dead = true;
					}
				}
				if (!HeroPlayer.isGhostStepEnding()) {
					this.dead = true;
				}
			}
			// Health only drops when the unit is not idle. The short cast is safe because the
			// value is clamped at 0.
			if (!this.isIdle(false)) {
				this.health = (short)Math.max(0, this.health - n);
				if (this.useAltAngle) {
					HeroPlayer.idleFrames2 = 0;
					if (GameEngine.coopHero != null && GameEngine.coopHero.isCoopActive()) {
						final CombatUnit combatUnit = GameEngine.coopHero;
						// Every third hit on the hero during an active co-op state resets the
						// counter and forces action 1061.
						combatUnit.behaviorData[0]++;
						if (GameEngine.coopHero.behaviorData[0] >= 3) {
							GameEngine.coopHero.behaviorData[0] = 0;
							this.setAction(1061);
						}
					}
				}
				if (this.type == 34) {
					((CombatUnit)this).checkHealthStage();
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
					currentTarget = GameEngine.coopHero;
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
					if (this.isWithin(unit, 7) && !unit.useAltAngle && unit != this && (unit.state == 0 || unit.state == 13) && GameEngine.isVisible(unit.bounds)) {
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
			// A sound is queued only if the unit survived. An idle hit plays 8 or 9, but not for
			// type 121 or for the hero while its shield is up.
			if (this.isIdle(false) && this.type != 121) {
				if (!this.useAltAngle || !GameEngine.hero.isShieldActive()) {
					GameEngine.queueCommand(GameEngine.pickRandom(8, 9));
				}
			}
			else if (this.useAltAngle) {
				GameEngine.queueCommand(10);
			}
		}
	}
	
	/**
	 * Turns the actor by altAngle * n once it has taken enough steps. That is 12 steps when
	 * altAngle is -1, 6 otherwise, or 4 when b is set. The goal is then re-projected at radius
	 * 307200 along the new angle.
	 */
	public final void advance(final Actor actor, final int n, final boolean b) {
		if (actor != null) {
			int n2;
			if (actor.altAngle == -1) {
				n2 = 12;
			}
			else {
				n2 = 6;
			}
			int n3;
			if (b) {
				n3 = 4;
			}
			else {
				n3 = n2;
			}
			if (actor.stepCount >= n3) {
				actor.angle += actor.altAngle * n;
				actor.goalX = projectX(307200, actor.angle);
				actor.goalY = projectY(307200, actor.angle);
			}
		}
	}
	
	/**
	 * Event 15 is a hit, with n4 as its kind (2, 3 or 4). Hits are ignored while
	 * registerGroupTimer is positive. The second switch handles the remaining event codes. The
	 * hero also forwards every event to HeroPlayer, except event 25 during an attack, which
	 * returns early.
	 */
	public final void handleEvent2(final Entity entity, final int n, final int n2, final int n3, final int n4) {
		switch (n) {
			case 15: {
				final Actor actor = (Actor)entity;
				if (this.registerGroupTimer <= 0) {
					switch (n4) {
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
									HeroPlayer.idleFrames2 = 0;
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
								HeroPlayer.idleFrames2 = 0;
								GameEngine.queueCommand(10);
								break;
							}
							break;
						}
						case 4: {
							this.handleEvent(actor, 37, 0, 0, 0);
							if (this.canSpecial && this.useAltAngle) {
								GameEngine.queueCommand(10);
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
							// threshold of 50, the phase ends at health 100 or below.
							if (this.baseDef.velocityY < this.healthThresholds.length && this.health * 100 <= this.maxHealth * this.healthThresholds[this.baseDef.velocityY]) {
								this.deactivateChildren();
								if (this.isPlayerState(2)) {
									// Phases 2 and 3 start a retreat. Phase 1 arms the unit and
									// phase 4 disarms the co-op hero.
									if (this.baseDef.velocityY == 2 || this.baseDef.velocityY == 3) {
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
										GameEngine.coopHero.stateTable = ResourceTables.entryTableB;
										CombatUnit.isArmed = false;
									}
								}
								// retreating is static, so once it is set, later phase changes
								// skip this reset until it is cleared. The reset clamps health to
								// the threshold exactly: 200 * 50 / 100 = 100.
								if (!CombatUnit.retreating) {
									GameEngine.playEffect(this.params[this.baseDef.velocityY + 13]);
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
		switch (n) {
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
				final Actor actor2 = (Actor)entity;
				if (!this.isObstacle()) {
					this.setAimTarget(null);
					if (this.type != 34 && !GameEngine.hero.isOutOfControl()) {
						this.faceUnit(actor2);
						this.altAngle = this.angle;
					}
					if (actor2 instanceof CombatUnit && actor2.type == 34 && ((CombatUnit)actor2).actionIndex == 2) {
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
				final Actor actor3 = (Actor)entity;
				if (!this.isObstacle()) {
					this.setAimTarget(null);
					if (this.type != 34) {
						this.faceUnit(actor3);
						this.altAngle = this.angle;
					}
					if (actor3 instanceof CombatUnit && actor3.type == 34) {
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
				if (this.role != 17 || n4 == 17) {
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
				// non-hero faces an untargetable hero. It is also rejected in state 1045 or 7.
				if ((!this.useAltAngle || (this.state != 1043 && this.state != 1044 && this.state != 1045)) && (!this.useAltAngle || GameEngine.coopHero == null || !GameEngine.coopHero.isInSpecialCombo() || !GameEngine.coopHero.hasFlag(512)) && (this.useAltAngle || !GameEngine.hero.isUntargetable()) && this.state != 1045 && this.state != 7) {
					this.setAimTarget(target);
					this.alerted = true;
					this.attackCooldown = LayoutConstants.ICON_SIZE;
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
			((HeroPlayer)this).handleEvent(entity, n, n4);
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
	 * Returns -1 when the unit has no table or no row for slot n.
	 */
	final int cooldownOf(final int n) {
		if (this.attackTable != null && this.attackTable[n] != null) {
			return this.attackTable[n][0] + this.attackTable[n][1];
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
			if (!this.useAltAngle || !HeroPlayer.soloMode || actionIndex != 0 || this.target2 == null || !this.isWithin(this.target2, 3)) {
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
					heroPlayer.animation.getFrameInfo().frameOverride = 4;
					break;
				}
				case 3: {
					heroPlayer.animation.getFrameInfo().frameOverride = 3;
					break;
				}
				case 6: {
					heroPlayer.animation.getFrameInfo().frameOverride = 2;
					break;
				}
				default: {
					heroPlayer.animation.getFrameInfo().frameOverride = -1;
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
	final boolean canUseSkill(final int n) {
        final boolean b = true;
        if (this.useAltAngle && n == 0) {
            return b;
        }
        if (this.type == 9) {
            return n == 2;
        }
        if (this.type == 115) {
            return n == 4;
        }
        if (this.type == 119) {
            return n == 0;
        }
        if (this.type == 116) {
            return n == 3;
        }
        if (this.type == 118) {
            return n == 2;
        }
        if (this.type == 121) {
            return false;
        }
        if (this.type == 120) {
            return n == 1;
        }
        if (this.type == 117) {
            return n == 7;
        }
        int n2 = 0;
        Label_0168: {
            switch (this.type) {
                case 2:
                case 34: {
                    n2 = 5;
                    break Label_0168;
                }
                default: {
                    n2 = -1;
                    break Label_0168;
                }
            }
        }
        if (n2 == -1) {
            return false;
        }
        return Entity.testFlag(this.params[n2], (short)(1 << n));
    }
	
	@Override
	public void writeState(final ByteStream byteStream) {
		super.writeState(byteStream);
		byteStream.writeByte((byte)(this.alerted ? 1 : 0));
		byteStream.writeByte((byte)(this.dead ? 1 : 0));
		byteStream.writeBytes(this.team, 2);
		if (this == GameEngine.coopHero) {
			byteStream.writeBytes((short)this.baseDef.objectId, 2);
			byteStream.writeByte((byte)this.baseDef.velocityY);
		}
	}
	
	final void cooldownIndex(final int n) {
		// This is checked before activation so that a slot the unit is not normally allowed gets
		// locked at 999 and costs a charge.
		final boolean b = !this.canUseSkill(n);
		this.activateSlot(n);
		if (b && !this.useAltAngle) {
			this.attackTable[n][0] = 999;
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
		final short n2 = this.params[1];
		this.animation = new BattleData(GameEngine.spriteSets[n2][n], 0, 0);
		this.setAction(0);
	}
	
	@Override
	public void readState(final ByteStream byteStream) {
		super.readState(byteStream);
		this.alerted = (byteStream.read() == 1);
		this.dead = (byteStream.read() == 1);
		this.team = (short)byteStream.readUnsigned(2);
		if (this == GameEngine.coopHero) {
			this.baseDef = GameEngine.findEntry((short)byteStream.readUnsigned(2));
			this.baseDef.velocityY = byteStream.read();
			this.behaviorInit = null;
			CombatUnit.actionDone = false;
			this.reloadBehavior();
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
				if (this.getStepCount() != 0) {
					return 2;
				}
				break;
			}
			case 27:
			case 32: {
				return 4;
			}
			default: {
				if (this.getStepCount() != 0) {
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
		this.faceUnit((Entity)this.target2);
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
			if (this.target2 != null && !this.useAltAngle && (this.params[5] != -1 || this.isWithin(this.target2, this.attackRange2))) {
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
		for (int i = 0; i < 13; ++i, slot = GameEngine.wrapIndex(slot + 1, 0, 13)) {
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
}

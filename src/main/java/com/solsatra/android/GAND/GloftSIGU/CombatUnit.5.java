package com.solsatra.android.GAND.GloftSIGU;

import java.util.Vector;

// Spawn-wave and group logic of the combat unit: timed spawning, left/middle/right lane groups,
// target selection, death handling, shot planning and sway drawing.
// Members used here that are declared in other parts of the class:
//   private boolean canAttackUnit(Actor other, int i1, int i2)
//   private int getStepCount()
//   private static void removeFromActive(CombatUnit unit)
//   final boolean isAttacking()
//   final boolean isSpecialMode()
//   final void setAimTarget(Actor target)
//   final void drawSway(a.a.b.r graphics)
public class CombatUnit extends Actor
{
	private void updateSpawnWave()
	    {
	        // The entity index carries over from one wave to the next
	        int e = 0;
	        // The loop runs waveCount times, so a call with waveCount 0 spawns nothing. Each pass
	        // takes the next qualifying entity after the previous one. Once the entities run out,
	        // the remaining passes spawn nothing.
	        for (int num = 0; num < waveCount; num++)
	        {
	        	int count = 0;
	            // The search stops at the first match (count becomes 1). A type-6 entity with
	            // params[7] == 17 only counts while the hero is outside its bounds.
	            for (; e < GameEngine.entityCount && count == 0; e++)
	            {
	                if (GameEngine.entities[e].type == 6 && GameEngine.entities[e].params[7] == 17 && !GameEngine.containsPoint(GameEngine.hero.posX, GameEngine.hero.posY, GameEngine.entities[e].bounds))
	                {
	                	// The offset is added to the centre of the bounds. It is in 1/256 units: x
	                	// between -5120 and 5120 (±20 px), y between 0 and 5120 (0 to 20 px).
	                	int ox = GameEngine.randomRange(-20 << 8, 20 << 8);
	                	int oy = GameEngine.randomRange(0 << 8, 20 << 8);
	                    // The third pass spawns kind 9. The other passes spawn kind 7 with
	                    // params[4] doubled by the shift.
	                    if (num == 2)
	                    {
	                        Actor.spawnEffect(this, ox + GameEngine.entities[e].bounds[0] + (GameEngine.entities[e].bounds[2] - GameEngine.entities[e].bounds[0]) / 2, oy + GameEngine.entities[e].bounds[1] + (GameEngine.entities[e].bounds[3] - GameEngine.entities[e].bounds[1]) / 2, 9);
	                    }
	                    else
	                    {
	                    	Entity effect = Actor.spawnEffect(this, ox + GameEngine.entities[e].bounds[0] + (GameEngine.entities[e].bounds[2] - GameEngine.entities[e].bounds[0]) / 2, oy + GameEngine.entities[e].bounds[1] + (GameEngine.entities[e].bounds[3] - GameEngine.entities[e].bounds[1]) / 2, 7);
	                        effect.params[4] <<= 1;
	                    }
	                    count = 1;
	                }
	            }
	        }
	        owner.state = 0;
	        if (waveCount == 3)
	        {
	            retryCount = 60;
	        }
	        else
	        {
	            retryCount = 30;
	        }
	        // The delay is 30 minus idleTick with a floor of 20. For example, idleTick 5 gives 25
	        // and idleTick 15 gives 15, which is raised to 20. Wave 3 is reset to 60 below,
	        // whatever idleTick is.
	        retryCount -= idleTick;
	        if (waveCount == 3)
	        {
	            retryCount = 60;
	        }
	        else if (retryCount < 20)
	        {
	            retryCount = 20;
	        }
	        // waveCount cycles 0, 1, 2, 3 and wraps to 0. Each full cycle adds 5 to idleTick, so
	        // the ordinary delay goes 30, 25, 20 and then stays at the floor of 20 set above.
	        if (++waveCount > 3)
	        {
	            waveCount = 0;
	            idleTick += 5;
	        }
	    }
	
	private boolean isSpecialState2()
	    {
	        // A null animation counts as not in the state. Frames 171 to 178 inclusive count.
	        return animation != null && animation.getFrameId() >= 171 && animation.getFrameId() <= 178;
	    }
	
	private void deactivateChildren()
	    {
	        // Needs a non-null linkedEntity. Only params[0] == 15 removes children. Empty or
	        // vanished ids are skipped.
	        if (linkedEntity.params[0] == 15)
	        {
	            for (int i = 0; i < childIdsA.length; i++)
	            {
	                Actor ei = (Actor)GameEngine.getObject(childIdsA[i]);
	                if (ei != null)
	                {
	                    ei.setFlag(8192);
	                    ei.deactivate(true);
	                }
	            }
	            for (int i = 0; i < childIdsB.length; i++)
	            {
	                Actor ei = (Actor)GameEngine.getObject(childIdsB[i]);
	                if (ei != null)
	                {
	                    ei.setFlag(8192);
	                    ei.deactivate(true);
	                }
	            }
	            for (int i = 0; i < childIdsC.length; i++)
	            {
	                Actor ei = (Actor)GameEngine.getObject(childIdsC[i]);
	                if (ei != null)
	                {
	                    ei.setFlag(8192);
	                    ei.deactivate(true);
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
	        // Requires player state 1 and a linked entity whose params[0] is 7.
	        return isPlayerState(1) && linkedEntity != null && linkedEntity.params[0] == 7;
	    }
	
	private boolean isArmedPhase()
	    {
	        // Requires player state 2, state 1063 and the shared isArmed flag.
	        return isPlayerState(2) && state == 1063 && isArmed;
	    }
	
	private void spawnLeftGroup(int index, boolean flag)
	    {
	    	boolean flagA = false;
	        // Lane x is the hero's x minus 120 px (in 1/256 units). It is clamped to at least
	        // scrollX + 10 px and at most scrollX + (levelWidth - 245) px.
	        laneStartA[1] = GameEngine.hero.posX - (120 << 8);
	        if (laneStartA[1] <= GameEngine.scrollX)
	        {
	            laneStartA[1] = GameEngine.scrollX + (10 << 8);
	        }
	        if (laneStartA[1] >= GameEngine.scrollX + ((GameEngine.levelWidth - 240 - 5) << 8))
	        {
	            laneStartA[1] = GameEngine.scrollX + ((GameEngine.levelWidth - 240 - 5) << 8);
	        }
	        if (flag)
	        {
	            for (int i = 0; i < 2; i++)
	            {
	                Entity child = GameEngine.spawnEntity(0, laneStartA[1] + (i * 240 << 8), GameEngine.scrollY + (60 << 8), 2, 3, 25, this);
	                // Slots index and index + 1 are written, so index + 1 must be below
	                // childIdsA.length.
	                childIdsA[index + i] = child.objectId;
	            }
	        }
	        GameEngine.hero.computeBox(Entity.boxBuffer);
	        for (int i = 0; i < childIdsA.length; i++)
	        {
	            Actor child = (Actor)GameEngine.getObject(childIdsA[i]);
	            if (child != null)
	            {
	                child.setPosition(child.posX + GameEngine.jitterX(0, 90, electricLinkCount << 8), 
	                			   child.posY + GameEngine.jitterY(0, 90, electricLinkCount << 8));
	                // Pairs are (0,1), (2,3) and so on. The odd child spawns a kind-4 link towards
	                // its even partner, which gets pixel coordinates (>> 8) as the end point.
	                if (i % 2 == 1)
	                {
	                    Entity linker = (Actor)GameEngine.getObject(childIdsA[i - 1]);
	                    if (linker != null)
	                    {
	                        GameEngine.spawnEntity(4, child.posX, child.posY, linker.posX >> 8, linker.posY >> 8, 1, this);
	                    }
	                }
	            }
	            // A child is removed only when it is both below the ground row and outside the
	            // area that isInside accepts. Its slot is then set to 0 so later calls find
	            // nothing there.
	            boolean flagB = child != null && child.posY > GameEngine.scrollY + (Screen.groundRow << 8);
	            if (child != null && !GameEngine.isInside(child.posX, child.posY) && flagB)
	            {
	                child.setFlag(8192);
	                child.deactivate(true);
	                childIdsA[i] = 0;
	            }
	            if (child != null && i % 2 == 1)
	            {
	                Entity linker = (Actor)GameEngine.getObject(childIdsA[i - 1]);
	                // The hero box was filled once before the loop. Any pair whose segment crosses
	                // it marks the hero as hit for this call.
	                if (linker != null && GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, linker.posX, linker.posY))
	                {
	                    flagA = true;
	                }
	            }
	        }
	        if (flagA)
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
	
	private void spawnMiddleGroup(int index, boolean flag)
	    {
	    	boolean flagA = false;
	        // The random pixel value is doubled, e.g. 100 becomes 200. The three children then
	        // stand at 200, 440 and 680 px from scrollX.
	        laneStartB[1] = GameEngine.randomRange(60, 350) << 1;
	        if (flag)
	        {
	            for (int i = 0; i < 3; i++)
	            {
	                int scrollX = GameEngine.scrollX;
	                // Shift binds looser than +, so this is (laneStartB[1] + i * 240) << 8. The
	                // sum is in pixels and shifted once; it is not added to an already shifted
	                // value.
	                Entity child = GameEngine.spawnEntity(0, scrollX + (laneStartB[1] + i * 240 << 8), GameEngine.scrollY + (60 << 8), 2, 3, 25, this);
	                childIdsB[index + i] = child.objectId;
	            }
	        }
	        GameEngine.hero.computeBox(Entity.boxBuffer);
	        for (int i = 0; i < childIdsB.length; i++)
	        {
	            Actor child = (Actor)GameEngine.getObject(childIdsB[i]);
	            if (child != null)
	            {
	                child.setPosition(child.posX + GameEngine.jitterX(0, 90, electricLinkCount << 8), 
	                			   child.posY + GameEngine.jitterY(0, 90, electricLinkCount << 8));
	                if (i % 3 == 2)
	                {
	                    Entity middle = (Actor)GameEngine.getObject(childIdsB[i - 1]);
	                    Entity first = (Actor)GameEngine.getObject(childIdsB[i - 2]);
	                    if (middle != null && first != null)
	                    {
	                        GameEngine.spawnEntity(4, child.posX, child.posY, middle.posX >> 8, middle.posY >> 8, 1, this);
	                        GameEngine.spawnEntity(4, middle.posX, middle.posY, first.posX >> 8, first.posY >> 8, 1, this);
	                    }
	                }
	            }
	            boolean flagB = child != null && child.posY > GameEngine.scrollY + (Screen.groundRow << 8);
	            if (child != null && !GameEngine.isInside(child.posX, child.posY) && flagB)
	            {
	                child.setFlag(8192);
	                child.deactivate(true);
	                childIdsB[i] = 0;
	            }
	            if (child != null && i % 3 == 2)
	            {
	                Entity middle = (Actor)GameEngine.getObject(childIdsB[i - 1]);
	                Entity first = (Actor)GameEngine.getObject(childIdsB[i - 2]);
	                if (middle != null && 
	                	(GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, middle.posX, middle.posY) ||
	                	 GameEngine.isSightBlocked(Entity.boxBuffer, middle.posX, middle.posY, first.posX, first.posY)))
	                {
	                    flagA = true;
	                }
	            }
	        }
	        if (flagA)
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
	
	private void spawnRightGroup(int index, boolean flag)
	    {
	    	boolean flagA = false;
	        laneStartC[1] = GameEngine.randomRange(15, 25);
	        if (flag)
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
	                Entity child = GameEngine.spawnEntity(0, GameEngine.scrollX + (laneStartC[1] << 8), GameEngine.scrollY + (30 << 8), 2, 3, 25, this);
	                childIdsC[index + i] = child.objectId;
	                laneStartC[1] += 240;
	            }
	        }
	        GameEngine.hero.computeBox(Entity.boxBuffer);
	        for (int i = 0; i < childIdsC.length; i++)
	        {
	            Actor child = (Actor)GameEngine.getObject(childIdsC[i]);
	            if (child != null)
	            {
	                child.setPosition(child.posX + GameEngine.jitterX(0, 90, electricLinkCount << 8), 
	                			   child.posY + GameEngine.jitterY(0, 90, electricLinkCount << 8));
	                if (i % 2 == 1)
	                {
	                    Entity linker = (Actor)GameEngine.getObject(childIdsC[i - 1]);
	                    if (linker != null)
	                    {
	                        GameEngine.spawnEntity(4, child.posX, child.posY, linker.posX >> 8, linker.posY >> 8, 1, this);
	                    }
	                }
	            }
	            boolean flagB = child != null && child.posY > GameEngine.scrollY + (Screen.groundRow << 8);
	            if (child != null && !GameEngine.isInside(child.posX, child.posY) && flagB)
	            {
	                child.setFlag(8192);
	                child.deactivate(true);
	                childIdsC[i] = 0;
	            }
	            if (child != null && i % 2 == 1)
	            {
	                Entity linker = (Actor)GameEngine.getObject(childIdsC[i - 1]);
	                if (linker != null && GameEngine.isSightBlocked(Entity.boxBuffer, child.posX, child.posY, linker.posX, linker.posY))
	                {
	                    flagA = true;
	                }
	            }
	        }
	        if (flagA)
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
		boolean flag = false;
	        // A candidate is rejected when it is null or getStepCount() returns -1. While
	        // attacking, it must also be within attackRange, unless useAltAngle is set.
	        if (candidate != null && (type != 9 || candidate != null) && (useAltAngle || !isAttacking() || isWithin((Entity)candidate, (int)attackRange)) && getStepCount() != -1)
	        {
	            if (target2 == null)
	            {
	                flag = true;
	            }
	            else
	            {
	                // With a current target2, the two step counts decide. On a tie compareTargets
	                // decides, except in state 1002, where the current target is kept.
	                int i = getStepCount();
	                int j = getStepCount();
	                if (i <= j)
	                {
	                    if (i < j)
	                    {
	                        flag = true;
	                    }
	                    else if (state != 1002)
	                    {
	                        flag = compareTargets(candidate, target2);
	                    }
	                }
	            }
	        }
	        return flag;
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
	            int dir = GameEngine.toDirection(GameEngine.angleTo(target.posX - posX, target.posY - posY));
	            // If the direction to the target already equals one of the eight table entries,
	            // the method returns false without moving.
	            for (int k = 0; k < 8; k++)
	            {
	                if (angleTable[k] == dir)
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
	                    if (!checkCell(tx, ty, 0, null, false) || !isClearShot(tx, ty))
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
	                        if (range * 40 << 8 > Entity.distanceTo(target, tx, ty))
	                        {
	                            int shotDir = GameEngine.toDirection(GameEngine.angleTo(target.posX - tx, target.posY - ty));
	                            for (int k = 0; k < 8; k++)
	                            {
	                                // The direction from the spot to the target may differ from a
	                                // table entry by at most 1.
	                                if (Math.abs(angleTable[k] - shotDir) < 2)
	                                {
	                                    GameEngine.logMessage(new StringBuffer("###############----------Electric_MoveToShoot  SHOOT_DIR_ELECTRIC[i] ").append(angleTable[k]).toString());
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
	                aimAt(4, GameEngine.hero);
	            }
	            return true;
	        }
	        // With no target, a random direction is tried first and then its opposite. needsRepath
	        // is cleared and false returned only when both fail.
	        int direction = GameEngine.randomRange(0, 360);
	        if (!canReachAngle((Entity)this, 4, direction))
	        {
	            direction += 180;
	            if (!canReachAngle((Entity)this, 4, GameEngine.wrapAngle(direction, 0, 360)))
	            {
	                needsRepath = false;
	                return flag;
	            }
	        }
	        return true;
	    }
	
	private void onDeath(Actor killer)
	    {
	        if (killer instanceof Actor)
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
	                    short idB = params[17];
	                    short idC = params[18];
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
	                        CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, idA);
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
	                        CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, idB);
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
	                        CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, idC);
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
	                    CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, params[16]);
	                    if (unit != null && unit.health > 0)
	                    {
	                        unit.setEnabled(true);
	                        unit.params[5] = 0;
	                        unit.faceUnit((Entity)GameEngine.hero);
	                        unit.followUnit((Entity)GameEngine.hero);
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
	                    CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, params[17]);
	                    if (unit != null && unit.health > 0)
	                    {
	                        unit.setEnabled(true);
	                        unit.params[5] = 0;
	                        unit.faceUnit((Entity)GameEngine.hero);
	                        unit.followUnit((Entity)GameEngine.hero);
	                        if (unit.params[13] != -1)
	                        {
	                            Actor.lastUnit = unit.params[13];
	                        }
	                    }
	                }
	                if (params.length > 18 && params[18] > 0)
	                {
	                    CombatUnit unit = (CombatUnit)GameEngine.findEntity(GameEngine.entities, GameEngine.entityCount, params[18]);
	                    if (unit != null && unit.health > 0)
	                    {
	                        unit.setEnabled(true);
	                        unit.params[5] = 0;
	                        unit.faceUnit((Entity)GameEngine.hero);
	                        unit.followUnit((Entity)GameEngine.hero);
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
	            if (killer.useAltAngle)
	            {
	                if (GameEngine.hero.state == 1024)
	                {
	                    GameEngine.comboHits++;
	                }
	                if (GameEngine.hero.state == 1043 || (GameEngine.hero.previousState == 1043 && flagged))
	                {
	                    GameEngine.doorHits++;
	                }
	                if (((GameEngine.hero.animation.getFrameId() >= 173 && GameEngine.hero.animation.getFrameId() <= 180) || (GameEngine.hero.animation.getFrameId() >= 16 && GameEngine.hero.animation.getFrameId() <= 19 && GameEngine.hero.previousState != 1043)) && !HeroPlayer.sniperMode)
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
	            setAimTarget((Actor)null);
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
	                GameEngine.switchScreen(11);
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
	                GameEngine.switchScreen(7);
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
	
	private void updateSway(a.a.b.r graphics)
	    {
	        switch (actionType)
	        {
	        case 4:
	            // sCooldown is static, so every actionType-4 unit updated in a frame counts it
	            // down. From 45 it draws on 45 down to 23 (23 calls), stays hidden from 22 down to
	            // 0, and at 0 resets to 45 without drawing.
	            if (sCooldown > 22)
	            {
	                drawSway(graphics);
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
	            drawSway(graphics);
	            break;
	        }
	    }
	
	static void updateAllSways(a.a.b.r graphics)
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
	
	final void setShotPlan(int i, int j)
	    {
	        // j is split into two parts: the scaled share goes to [1] and the remainder to [0], so
	        // before the short casts they sum to j. A non-null row needs a non-null owner.
	        if (attackTable != null && attackTable[i] != null)
	        {
	            attackTable[i][1] = (short)GameEngine.scale(owner.params[4], j);
	            attackTable[i][0] = (short)(j - attackTable[i][1]);
	        }
	    }
	
	public final boolean isClearShot(int x, int y)
	    {
	    boolean flag = false;
	        // anchorIndex caches the first platform containing this unit's position. If none
	        // contains it, the index stays -1 and the search repeats on the next call.
	        if (anchorIndex < 0)
	        {
	            for (int i = 0; i < GameEngine.platformCount; i++)
	            {
	                if (GameEngine.containsPoint(posX, posY, GameEngine.platforms[i].bounds))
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
	                GameEngine.platforms[anchorIndex].bounds[0] + (40 << 8), 
	                GameEngine.platforms[anchorIndex].bounds[1] + (80 << 8), 
	                GameEngine.platforms[anchorIndex].bounds[2] - (40 << 8), 
	                GameEngine.platforms[anchorIndex].bounds[3] - (40 << 8)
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
	            GameEngine.sounds[0].play(3);
	        }
	    }
	static BattleData activeBattle;
	
	public static int[] linkedIds;
	
	public static Vector activeUnits;
	
	public static Vector pendingUnits;
	
	public static boolean linkedDone;
	
	private static int[] angleTable;
	
	static int battleParamA;
	
	static int battleParamB;
	
	static boolean battleFlag;
	
	static int sCooldown;
	
	static boolean isArmed;
	
	private static int electricLinkCount;
	
	static int retryCount;
	
	static int idleTick;
	
	/**
	 * Ranges over 0 to 3.
	 */
	static int waveCount;
	
	short actionType;
	
	private int[] childIdsC;
	
	private int[] childIdsB;
	
	/**
	 * An id of 0 marks an empty slot.
	 */
	private int[] childIdsA;
	
	private Actor[] childObjects;
	
	Actor owner = null;
	
	Actor target2 = null;
	
	Actor partner = null;
	
	short attackRange = 12;
	
	short[][] attackTable = null;
	
	private int[] laneStartC;
	
	private int[] laneStartB;
	
	private int[] laneStartA;
	/**
	 * -1 means no platform found yet.
	 */
	private int anchorIndex = -1;
	
	String label = null;
	
	Entity linkedEntity = null;
}

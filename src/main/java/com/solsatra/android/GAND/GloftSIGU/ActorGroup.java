/*
 * Tracks a group of Actor entities and drops them as they leave the world; update, resetIdle and
 * onStop act only when type is 14. Event 6 runs resetIdle, which allocates a 30-slot actor array,
 * reloads the countdown and fills pending from the entities found in the group's bounds. Event 7
 * runs onStop, which also removes each member from the shared static list. While the game plays,
 * update prunes members and counts the timer down.
 */
package com.solsatra.android.GAND.GloftSIGU;

import java.util.Vector;

public final class ActorGroup extends Entity {
	private Entity[] actors;
	private int actorCount;
	Vector pending = null;
	private int timer;

	static Entity[] sActors;
	static int sActorCount;

	public ActorGroup() {
		timer = Tuning.ACTOR_GROUP_TIMER;
	}

	/**
	 * Keeps actorCount in step with the array after GameEngine.removeAtIndex compacts it.
	 */
	private void removeAt(int index) {
		actorCount = GameEngine.removeAtIndex(actors, actorCount, index);
	}

	static void cleanupStatic() {
		for (int i = 0; i < sActorCount; i++) {
			Actor a = (Actor) sActors[i];
			if (!GameEngine.intersects(a.bounds, GameEngine.worldBounds)) {
				// The post-decrement makes the loop recheck index i, which after the removal holds
				// the next element.
				sActorCount = GameEngine
						.removeAtIndex(sActors, sActorCount, i--);
				a.setAction(-2);
			}
		}
	}

	@Override
	public final void handleEvent(Entity caller, int eventType, int objType,
			int objId, int ex) {
		int idx;
		switch (eventType) {
		case 6:
			resetIdle();
			break;
		case 35:
			// ex == 1 deactivates the group and any other value activates it; the events 7 and 6 that
			// this sends stop or reset it.
			if (ex == 1) {
				toggleActive(true);
			} else {
				toggleActive(false);
			}
			break;
		case 7:
			onStop();
			break;
		case 1000:
			// Event 1000 removes the calling actor from the group; a caller not in the list is
			// ignored.
			Actor a = (Actor) caller;
			idx = GameEngine.indexOf(actors, actorCount, a);
			if (idx != -1) {
				removeAt(idx);
			}
			break;
		default:
			break;
		}
	}

	@Override
	final void sendEvent(int eventType) {
		super.sendEvent(eventType);
	}

	@Override
	public final void update() {
		switch (type) {
		case 14:
			if (!GameEngine.isPlaying()) {
				return;
			}
			int i = actorCount - 1;
			// Walking from the end keeps removals from shifting entries not yet visited; a member
			// lacking flag 1024 or outside the world bounds is dropped and set to action -2.
			while (i >= 0) {
				Actor a = (Actor) actors[i];
				if (!a.hasFlag(1024)
						|| !GameEngine.intersects(a.bounds,
								GameEngine.worldBounds)) {
					removeAt(i);
					a.setAction(-2);
				}
				i--;
			}
			// i becomes 1 only when a positive timer reaches exactly zero on this decrement, e.g.
			// timer 1 drops to 0 and triggers; a timer at 0 or below never counts down.
			if (timer <= 0 || --timer != 0) {
				i = 0;
			} else {
				i = 1;
			}
			if (i != 0) {
				timer = Tuning.ACTOR_GROUP_TIMER;
			}
			if (i != 0
					&& GameEngine.intersects(GameEngine.worldBounds, bounds)
					&& params[3] == -1) {
				deactivate(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	final void resetIdle() {
		switch (type) {
		case 14:
			actors = new Entity[30];
			actorCount = 0;
			timer = Tuning.ACTOR_GROUP_TIMER;
			pending = GameEngine.findInBox(bounds);
			break;
		default:
			break;
		}
	}

	@Override
	final void onStop() {
		switch (type) {
		case 14:
			for (int i = 0; i < actorCount; i++) {
				Actor a = (Actor) actors[i];
				sActorCount = GameEngine.removeActor(sActors, sActorCount, a);
			}
			actorCount = GameEngine.clearArray(actors, actorCount);
			actors = null;
			if (pending != null) {
				pending.removeAllElements();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Drives ObjectManager.updateObjects by hand with GameLoop.deltaTime fixed at 0.125 s, so each
 * pass moves tweens by one known step. Probe tweens count their updates and end on a flag. That
 * shows which tweens a pass updates, that ended ones are removed before their listener runs, and
 * that tweens started during a pass still run in it. Sequence and TweenGroup are checked against
 * the positions and step indices that successive passes produce.
 */
package com.dratatec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ObjectManager's per-frame pass, and Sequence and TweenGroup as that pass drives them. */
@RunWith(RobolectricTestRunner.class)
public class ObjectManagerTest
{
	/**
	 * A sprite that draws nothing, giving tweens an x, a y and an alpha to change.
	 */
	private static class Box extends SpriteBase
	{
		protected void drawContent(Renderer renderer) {}
	}

	/** Counts its updates and ends when told to. */
	private static class Probe extends Tween
	{
		int updates;
		boolean done;
		Runnable onUpdate;

		public void update()
		{
			updates++;
			if(onUpdate != null) onUpdate.run();
		}

		public boolean reachedEnd()
		{
			return done;
		}
	}

	private ObjectManager manager;

	@Before
	public void reset()
	{
		// Clearing the singleton gives each test an empty manager, so tweens left by earlier tests
		// are not updated.
		ReflectionHelpers.setStaticField(ObjectManager.class, "instance", null);
		manager = ObjectManager.getInstance();
		// At 0.125 s per pass, a 0.25 s tween takes exactly two passes.
		GameLoop.deltaTime = 0.125f;
	}

	@Test
	public void registerRefusesDuplicates()
	{
		Probe probe = new Probe();
		// start registers the tween with the manager, so a second start, or a register of the same
		// tween, is refused.
		assertTrue(probe.start());
		assertFalse(probe.start());
		assertFalse(manager.register(probe));
	}

	@Test
	public void passUpdatesRunningTweensThenRemovesAndFinishesEndedOnes()
	{
		Probe ended = new Probe(), running = new Probe(), notStarted = new Probe();
		ended.start();
		running.start();
		manager.register(notStarted);
		ended.done = true;
		List<String> finished = new ArrayList<>();
		// Registering again succeeds only if the tween already left the list
		ended.setListener(t -> finished.add(t.state + " " + manager.register(t)));

		// ended was started with done already set, so this pass removes it without updating it and
		// then calls its listener. Inside the listener, state reads ENDED and register succeeds
		// again.
		manager.updateObjects();

		assertEquals(0, ended.updates);
		assertEquals("the tween after an ended one is not skipped", 1, running.updates);
		assertEquals(0, notStarted.updates);
		assertEquals(Arrays.asList("ENDED true"), finished);
		assertFalse(running.isEnded());
	}

	@Test
	public void tweenRegisteredDuringAPassRunsInThatPass()
	{
		Probe late = new Probe(), first = new Probe();
		// late is started from inside first's update, while the pass is walking the list.
		first.onUpdate = late::start;
		first.start();
		manager.updateObjects();
		assertEquals(1, late.updates);
	}

	@Test
	public void sequenceRunsItsStepsInTurnForEachLoop()
	{
		Box box = new Box();
		// Three 0.25 s steps looped twice. Each move takes two passes, so x goes 50, 100, holds
		// during the delay, then goes 50, 0, and the whole run repeats.
		Sequence sequence = new Sequence(new Tween[] {
				Tween.createMoveX(box, 100, 0.25f), Tween.createDelay(0.25f), Tween.createMoveX(box, 0, 0.25f) }, 2);
		List<Integer> indices = new ArrayList<>();
		// Indices arrive as 1, 2, 0 for each loop: one call as each step ends, naming the next
		// step, with the wrap to 0 reported after the last loop too.
		sequence.setListener((int index) -> indices.add(index));
		List<Integer> xs = new ArrayList<>();
		sequence.start();
		// The cap of 40 passes makes a sequence that never ends fail rather than hang.
		for(int pass = 0; pass < 40 && !sequence.isEnded(); pass++)
		{
			manager.updateObjects();
			// Only changed values are recorded, so the passes spent in the delay add nothing.
			if(xs.isEmpty() || xs.get(xs.size() - 1) != box.getX()) xs.add(box.getX());
		}
		assertTrue(sequence.isEnded());
		assertEquals(Arrays.asList(50, 100, 50, 0, 50, 100, 50, 0), xs);
		assertEquals(Arrays.asList(1, 2, 0, 1, 2, 0), indices);
	}

	@Test
	public void groupEndsOnlyWhenEveryChildHasEnded()
	{
		Box box = new Box();
		// fast needs two passes at 0.125 s, slow needs four, so the group must outlast fast.
		Tween fast = Tween.createMoveX(box, 100, 0.25f), slow = Tween.createFade(box, 0, 0.5f);
		TweenGroup group = new TweenGroup(new Tween[] { fast, slow });
		group.start();
		manager.updateObjects();
		manager.updateObjects();
		manager.updateObjects();
		assertTrue(fast.reachedEnd());
		assertFalse(slow.reachedEnd());
		assertFalse(group.reachedEnd());
		manager.updateObjects();
		assertTrue(slow.reachedEnd());
		assertTrue(group.reachedEnd());
		// reachedEnd turned true in the pass that finished the last child; isEnded follows only
		// after the next pass removes the group.
		manager.updateObjects();
		assertTrue(group.isEnded());
	}
}

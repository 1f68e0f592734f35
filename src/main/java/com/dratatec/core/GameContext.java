/*
 * Shares app-wide helpers: the activity, its assets and one Random. init creates the single
 * instance and replaces it on each call; getInstance returns null before init.
 */
package com.dratatec.core;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.Random;

/** Wrap commonly used utilities. */
public class GameContext 
{
	private GameActivity activity;
	private static GameContext instance;
	private AssetManager assets;
	private Random random;


	protected static void init(GameActivity activity)
	{
		instance = new GameContext(activity);
	}

	public static GameContext getInstance()
	{
		return instance;
	}

	private GameContext(GameActivity activity)
	{
		this.activity = activity;
		this.assets = activity.getAssets();
		this.random = new Random();
	}

	/** Return random in range including lower and upper bound. */
	public int randomInt(int from, int to)
	{
		// Worked example: from 3, to 5 gives a span of 3. nextInt gives 0 to 9999999, which % 3
		// turns into 0 to 2, and adding 3 gives 3 to 5.
		return random.nextInt(10000000) % (to - from + 1) + from;
	}

	public Resources getResources()
	{
		return this.activity.getResources();
	}


}

/*
 * Creates the single ImageCache lazily on the first getInstance call, and every caller shares it.
 */
package com.dratatec.core.graphics;

/** Singleton that GraphicsManager keeps for its images. */
public class ImageCache
{
	private static ImageCache instance;

	private ImageCache()
	{
	}

	public static ImageCache getInstance()
	{
		if(instance == null)
			instance = new ImageCache();
		return instance;
	}
}

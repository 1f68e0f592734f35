/*
 * Runs the game with no assertions. After starting a GameHost and running it for -Dseconds, it
 * saves frame 0; then, for each space-separated x,y in -Dtaps, it taps, runs again and saves the
 * next numbered PNG. The host is stopped in finally even when a tap fails to parse.
 */
package com.dratatec.simfonitelolet;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the game as a device does and saves what it shows: run with
 * mvn -B -q test -Dtest=StartGame -Dtaps="384,950 204,1080" -Dframes=target/frames
 * (taps in game pixels, 768 x 1280; -Dseconds is how long the loop runs after each step).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void run() throws IOException
	{
		File folder = new File(System.getProperty("frames", "target/frames"));
		String taps = System.getProperty("taps", "").trim();
		// Seconds may be fractional: 0.5 gives 500 ms.
		long millis = (long) (Double.parseDouble(System.getProperty("seconds", "1")) * 1000);
		folder.mkdirs();
		GameHost host = new GameHost();
		try
		{
			host.idle(millis);
			System.out.println("started MainActivity; frame " + save(host, folder, 0));
			int n = 1;
			// An empty list is special-cased because "".split gives one empty string, which
			// parseInt would reject.
			for(String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+"))
			{
				String[] xy = tap.split(",");
				host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
				host.idle(millis);
				System.out.println("tap " + tap + " -> " + save(host, folder, n++));
			}
		}
		finally
		{
			host.stop();
		}
		System.out.println("frames in " + folder);
	}

	private static File save(GameHost host, File folder, int n) throws IOException
	{
		// %03d pads, so frame 7 is frame-007.png and the names sort in order.
		File file = new File(folder, String.format("frame-%03d.png", n));
		try(FileOutputStream out = new FileOutputStream(file))
		{
			host.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}

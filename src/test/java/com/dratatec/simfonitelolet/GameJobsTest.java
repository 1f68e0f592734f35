package com.dratatec.simfonitelolet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest
{
	private GameHost host;

	@Before
	public void start()
	{
		host = new GameHost();
	}

	@After
	public void stop()
	{
		host.stop();
	}

	@Test
	public void startShowsTheGameScreen() throws Exception
	{
		host.idle(1000);
		Bitmap frame = host.frame();
		try(java.io.FileOutputStream out = new FileOutputStream("/tmp/frame1.png")) { frame.compress(Bitmap.CompressFormat.PNG, 100, out); }
		assertNotEquals(0, frame.getPixel(5, 600));
	}
}

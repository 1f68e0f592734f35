/*
 * Holds shared game state as a single lazily built instance: two fonts, an encrypted JSON save,
 * touch-scroll momentum and a pending image share. loadSettings parses the save and pushes coins,
 * unlocks, bus levels and daily values into TeloletGameScreen. saveSettings pulls those values
 * back into the same JSONObject and writes it out, so loadSettings must run first. share stores
 * the bitmap, text and activity, then either sends at once via shareImage or asks the screen for a
 * permission popup. requestStoragePermission and shareImage rely on that stored activity.
 * updateScroll keeps its offsets across frames in fields, so it tracks one scrolling area at a
 * time.
 */
package com.dratatec.simfonitelolet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;

import com.dratatec.core.EncryptedStorage;
import com.dratatec.core.GameActivity;
import com.dratatec.core.GameLoop;
import com.dratatec.core.TouchGesture;
import com.dratatec.core.graphics.GraphicsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class GameData
{
	public Typeface boldFont;
	public Typeface pixelFont;
	private EncryptedStorage saveFile;
	private JSONObject settings;
	private static GameData instance;
	//scroll var
	private int position;
	private int delta;
	private int previousDelta;
	private int swipeDelta;

	private float frameTime;

	/**
	 * snapTime is the glide time left out of 0.5, with 0 meaning no glide. snapSpeed is the glide
	 * rate in pixels per unit of deltaTime.
	 */
	private float snapTime;
	private float snapSpeed;

	//share
	private Bitmap shareBitmap;
	private GameActivity activity;
	private String shareText;

	//settings
	public boolean soundEnabled;

	/**
	 * The first call runs the constructor, which loads both fonts and opens the save file through
	 * MainActivity.instance.
	 */
	public static GameData getInstance()
	{
		if(instance == null)
		{
			instance = new GameData();
		}
		return instance;
	}


	private GameData()
	{
		boldFont = GraphicsManager.getInstance().loadTypeface("font/ComicNeue-Bold.ttf");
		pixelFont = GraphicsManager.getInstance().loadTypeface("font/ADLIB.TTF");
		saveFile = new EncryptedStorage(MainActivity.instance, "nasi_goreng.own", "ksmd2d282as");
	}

	/**
	 * Writes shareBitmap as a JPEG at quality 100 and sends it with ACTION_SEND under request code
	 * 2101. The activity, bitmap and text are cleared once it is sent, so share() must store them
	 * again before the next call.
	 */
	public void shareImage()
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		File shareFile = null;

		// A folder under the external storage root is created when absent. Each share overwrites
		// the same shareFoto.jpg.
		File output = new File(Environment.getExternalStorageDirectory(),"TahuBulatFoto");
		if(!output.exists())
		{
			output.mkdir();
		}
		shareFile = new File(output, "shareFoto.jpg");

		// If writing fails, the stack trace is printed and nothing is sent.
		try(OutputStream os = new FileOutputStream(shareFile))
		{
			shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		Uri shareUri = Uri.fromFile(shareFile);

		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.putExtra(Intent.EXTRA_STREAM, shareUri);
		share.putExtra(Intent.EXTRA_TEXT, shareText);

		share.setType("image/jpeg");
		activity.startActivityForResult(share, 2101);
		activity = null;
		shareBitmap = null;
		shareText = null;
	}

	// Returns the current scroll offset, with swipe momentum and overscroll limits
	public int updateScroll(int minX, int minY, int maxX, int maxY, int visibleLimit, int scrollLimit)
	{
		// While dragging inside the box, delta is the live drag offset and position stays fixed.
		// frameTime keeps the last frame time. A drag stops a running glide where it has got to.
		if(TouchGesture.getInstance().isMoveInside(minX, minY, maxX, maxY))
		{
			if(snapTime > 0)
			{
				snapTime = 0;
				position += delta;
				delta = 0;
			}
			previousDelta = delta;
			delta = TouchGesture.getInstance().getDeltaY();
			frameTime = GameLoop.deltaTime;
		}
		else if(TouchGesture.getInstance().wasClickedIn(minX, minY, maxX, maxY))
		{
			position += delta;
			// The release speed comes only from the last frame's movement, not from the whole
			// drag.
			swipeDelta = delta - previousDelta;
			delta = 0;
			previousDelta = 0;
			
			// The last frame's movement is turned into a rate and halved. A 20 px move over a
			// 0.016 frame gives 20 / 0.016 / 2 = 625.
			snapSpeed = (swipeDelta / frameTime) / 2;
			snapTime = 0.5f;
		}
		else
		{
			if(snapTime > 0)
			{
				snapTime -= GameLoop.deltaTime;
				if(snapTime < 0)
					snapTime = 0;

				if(swipeDelta < 0)
				{
					// delta grows linearly with elapsed glide time. With snapSpeed 625, it reaches
					// about 312 px when snapTime hits 0.
					delta = (int)((0.5f - snapTime) * snapSpeed);
				}
				else
				{
					delta = (int)((0.5f - snapTime) * snapSpeed);
				}
				// When the glide ends, its distance is folded into position so the next drag
				// starts from there.
				if(snapTime == 0)
				{
					position += delta;
					delta = 0;
					previousDelta = 0;
				}
			}
			else if(position > scrollLimit)
			{
				position = scrollLimit;
			}
			else if(position < visibleLimit)
			{
				position = visibleLimit;
			}
		}
		
		// Up to 50 px of overscroll is allowed past either limit. With scrollLimit 0, position 20
		// and delta 40, delta becomes 30, so 50 is returned. A glide that hits this edge stops and
		// commits at once.
		if(delta + position > scrollLimit + 50)
		{
			delta = scrollLimit + 50 - position;
			if(snapTime > 0)
			{
				snapTime = 0;
				position += delta;
				delta = 0;
				previousDelta = 0;
			}
		}
		else if(delta + position < visibleLimit - 50)
		{
			delta = visibleLimit - 50 - position;
			if(snapTime > 0)
			{
				snapTime = 0;
				position += delta;
				delta = 0;
				previousDelta = 0;
			}
		}

		return position + delta;
	}

	public void requestStoragePermission()
	{
		// Uses the activity stored by share, with request code 2100.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2100);
	}

	public void share(Bitmap bitmap, String text, GameActivity activity, TeloletGameScreen gameScreen)
	{
		shareBitmap = bitmap;
		this.activity = activity;
		shareText = text;
		// On API 23 and above the runtime permission is checked. If it is missing, only the popup
		// is shown, and the stored bitmap waits for a later shareImage.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				gameScreen.showPermissionPopup();
			}
			else
			{
				shareImage();
			}
		}
		else
		{
			shareImage();
		}
	}

	public void loadSettings(TeloletGameScreen gameScreen)
	{
		String settingsString = saveFile.load();
		// An empty save leaves every screen value untouched and starts an empty settings object.
		if(settingsString.compareTo("") != 0)
		{
			try
			{
				settings = new JSONObject(settingsString);
				gameScreen.setCoins(settings.getInt("nnlfm"));
				gameScreen.setCrystals(settings.getInt("okgep"));
				gameScreen.setHighScore(settings.getInt("pegms"));
				if(settings.has("lpfelpmb")) soundEnabled = settings.getBoolean("lpfelpmb");
				boolean[] ownedBuses = new boolean[gameScreen.getOwnedBuses().length];
				// Bus 0 is always owned and is read from index 1 upward. Missing keys stay false.
				ownedBuses[0] = true;
				for(int busIndex = 1; busIndex < ownedBuses.length; busIndex++)
				{
					if(settings.has("iunvkvem" + busIndex))
					{
						ownedBuses[busIndex] = settings.getBoolean("iunvkvem" + busIndex);
					}
				}
				gameScreen.setOwnedBuses(ownedBuses);
				
				boolean[] unlockedCharacters = new boolean[gameScreen.getUnlockedCharacters().length];
				unlockedCharacters[0] = true;
				for(int charIndex = 1; charIndex < unlockedCharacters.length; charIndex++)
				{
					if(settings.has("kdnewkls" + charIndex))
					{
						unlockedCharacters[charIndex] = settings.getBoolean("kdnewkls" + charIndex);
					}
				}
				gameScreen.setUnlockedCharacters(unlockedCharacters);
				
				int[] busLevels = new int[gameScreen.getBusLevels().length];
				// Bus 0 is level 0. Any other bus without a stored level gets -1.
				busLevels[0] = 0;
				for(int busIndex = 1; busIndex < busLevels.length; busIndex++)
				{
					if(settings.has("oiefnwl" + busIndex))
					{
						busLevels[busIndex] = settings.getInt("oiefnwl" + busIndex);
					}
					else
					{
						busLevels[busIndex] = -1;
					}
				}
				gameScreen.setBusLevels(busLevels);
				
				if(settings.has("powekdmv")) gameScreen.selectBus(settings.getInt("powekdmv"));
				
				if(settings.has("aknakfas"))
				{
					long timestamp = settings.getLong("aknakfas");
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timestamp);
					int prevDay = cal.get(Calendar.DAY_OF_MONTH);
					int prevMonth = cal.get(Calendar.MONTH);
					int prevYear = cal.get(Calendar.YEAR);
					
					cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					int currentDay = cal.get(Calendar.DAY_OF_MONTH);
					int currentMonth = cal.get(Calendar.MONTH);
					int currentYear = cal.get(Calendar.YEAR);
					
					// Stored daily values are reset once the saved date lies before today
					if(prevDay < currentDay || prevMonth < currentMonth || prevYear < currentYear)
					{
						// A new day restarts the daily values: timestamp now, character 0 and gift
						// start now.
						timestamp = System.currentTimeMillis();
						gameScreen.setLastTimestamp(timestamp);
						gameScreen.setCharacterIndex(0);
						gameScreen.setGiftStart(SystemClock.elapsedRealtime());
					}
					else
					{
						gameScreen.setLastTimestamp(timestamp);
						if(settings.has("f2ojfimk"))
						{
							gameScreen.setCharacterIndex(settings.getInt("f2ojfimk"));
						}
						else
						{
							gameScreen.setCharacterIndex(0);
						}
						if(settings.has("knkmewks"))
						{
							// The saved start counts from an earlier boot when it lies ahead of now.
							gameScreen.setGiftStart(Math.min(settings.getLong("knkmewks"), SystemClock.elapsedRealtime()));
						}
						else
						{
							gameScreen.setGiftStart(SystemClock.elapsedRealtime());
						}
					}
				}
				else
				{
					gameScreen.setLastTimestamp(System.currentTimeMillis());
					gameScreen.setCharacterIndex(0);
					gameScreen.setGiftStart(SystemClock.elapsedRealtime());
				}
			}
			catch(Exception e)
			{
				// Setters that ran before the failure stay applied on the screen. The next save
				// then rebuilds every key from the screen into this empty object.
				settings = new JSONObject();
			}
		}
		else
		{
			settings = new JSONObject();
		}
	}

	/**
	 * loadSettings must run first so that settings is not null. Coins, crystals, high score and
	 * soundEnabled are stored as strings. org.json getInt and getBoolean accept those on load.
	 */
	public void saveSettings(TeloletGameScreen gameScreen)
	{
		try
		{
			settings.put("nnlfm", "" + gameScreen.getCoins());
			settings.put("okgep", "" + gameScreen.getCrystals());
			settings.put("pegms", "" + gameScreen.getHighScore());
			settings.put("lpfelpmb", "" + soundEnabled);
			int i = 0;
			// Every index is written, including 0, which loadSettings does not read back.
			for(boolean b : gameScreen.getOwnedBuses())
			{
				settings.put("iunvkvem" + i, b);
				i++;
			}
			i = 0;
			for(boolean b : gameScreen.getUnlockedCharacters())
			{
				settings.put("kdnewkls" + i, b);
				i++;
			}
			i = 0;
			for(int b : gameScreen.getBusLevels())
			{
				settings.put("oiefnwl" + i, b);
				i++;
			}
			settings.put("powekdmv", gameScreen.getSelectedBus());
			settings.put("aknakfas", gameScreen.getLastTimestamp());
			settings.put("f2ojfimk", gameScreen.getCharacterIndex());
			settings.put("knkmewks", gameScreen.getGiftStart());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The write happens even if a put failed. Keys put before the failure are saved.
		saveFile.save(settings.toString());
	}

}

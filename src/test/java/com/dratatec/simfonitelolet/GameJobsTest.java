/*
 * Each test takes a fresh GameHost and its TeloletGameScreen in start. It drives the game with
 * taps in game pixels and with activity and permission results handed back through Robolectric
 * shadows. It checks the outcome through the screen's getters, its private fields read by
 * reflection, pixels sampled from host.frame(), or the Games, Firebase, Analytics and Facebook
 * objects the game reported to. Waiting goes only through host.idle and host.waitFor, each bounded
 * in milliseconds.
 */
package com.dratatec.simfonitelolet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.dratatec.audio.AudioManager;
import com.dratatec.core.graphics.GraphicsManager;
import com.facebook.Scores;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

/**
 * One test a job of the game screen, run through MainActivity as the program joins it: taps go to
 * the decor view, and the state is read from what the screen draws, saves or hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest
{
	// Buttons of the menu, in game pixels (the screen is 768 x 1280 here)
	private static final int[] PLAY = {384, 950}, SHOP = {204, 1080}, CHARACTERS = {384, 1080}, FRIENDS = {564, 1080},
			GOOGLE = {204, 1180}, SHARE = {384, 1180}, SOUND = {564, 1180};

	private GameHost host;
	private TeloletGameScreen screen;

	@Before
	public void start()
	{
		host = new GameHost();
		screen = host.screen();
	}

	@After
	public void stop()
	{
		host.stop();
	}

	private <T> T field(String name)
	{
		// T is inferred from the caller, so the cast is unchecked: (int) field("misses") unboxes
		// an Integer, and a wrong name or type fails only at run time.
		return ReflectionHelpers.getField(screen, name);
	}

	private void tap(int[] point)
	{
		host.tap(point[0], point[1]);
	}

	private Popup popup()
	{
		return field("popup");
	}

	/** Waits for the popup's bounce to settle, then taps its OK button. */
	private void tapOk()
	{
		host.waitFor(() -> popup() != null && popup().isVisible(), 3000);
		host.idle(400);
		Popup popup = popup();
		// OK is taken as 86 px above the popup's bottom at x 374, read after settling; a popup at
		// y 400 and 500 high gets a tap at (374, 814).
		host.tap(374, popup.getY() + popup.getHeight() - 86);
	}

	private static boolean near(int color, int expected)
	{
		// Red, green and blue must each be within 11 and alpha is ignored: against 0x3C4650,
		// 0x444E58 (8 off each) passes but 0x4A4650 (red 14 off) fails.
		return Math.abs(Color.red(color) - Color.red(expected)) < 12 && Math.abs(Color.green(color) - Color.green(expected)) < 12
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
	}

	@Test
	public void startShowsTheMenuOverTheRoad()
	{
		Bitmap frame = host.frame();
		assertTrue(near(frame.getPixel(700, 600), 0x3C4650));
		assertTrue(near(frame.getPixel(PLAY[0] - 120, PLAY[1]), 0x2DA04B));
		assertTrue(near(frame.getPixel(CHARACTERS[0], 600), 0xE6C8A0));
	}

	@Test
	public void roundPaysLitBusesEndsAfterThreeMissesAndIsSaved()
	{
		screen.connectGoogle();
		tap(PLAY);
		// The test reads these arrays again after later taps and waits, so it relies on the screen
		// updating them in place rather than replacing them.
		BusSprite[] buses = field("buses");
		boolean[] inPlay = field("laneInPlay");
		float[] timers = field("laneTimers");
		// Lets a bus enter first; lane() throws if none is in play yet.
		host.idle(300);
		// A bus tapped while it still blinks is a miss, and it leaves
		int early = lane(inPlay);
		host.tap(buses[early].getX() + buses[early].getWidth() / 2, buses[early].getY() + buses[early].getHeight() / 2);
		assertEquals(1, (int) field("misses"));
		assertFalse(inPlay[early]);
		host.waitFor(() -> !buses[early].isActive(), 2000);

		// A bus whose lamp is ready pays coins for the selected bus's level, and another departs
		host.waitFor(() -> timers[lane(inPlay)] > 2.6f, 4000);
		// lane() is re-run on each poll and gives the lowest in-play lane, so ready is the lane
		// whose timer the wait saw pass 2.6.
		int ready = lane(inPlay);
		// With score 9 this tap makes 10, and the high score, the telolet_10 unlock and the
		// missing telolet_25 below all follow from that.
		ReflectionHelpers.setField(screen, "score", 9);
		host.tap(buses[ready].getX() + buses[ready].getWidth() / 2, buses[ready].getY() + buses[ready].getHeight() / 2);
		// From a fresh game's 0 coins, the selected bus at its first level pays 1.
		assertEquals(1, screen.getCoins());
		assertEquals(10, (int) field("score"));
		assertFalse(inPlay[ready]);

		// Buses left unlit run out the misses and end the round
		host.waitFor(() -> popup() != null, 12000);
		assertFalse(field("playing"));
		assertEquals(3, (int) field("misses"));
		assertEquals(10, screen.getHighScore());
		GoogleApiClient client = field("gamesClient");
		assertEquals(Long.valueOf(10), Games.getGamesClient(client).getScores().get("telolet_high_score"));
		assertTrue(Games.getGamesClient(client).getUnlocked().contains("telolet_10"));
		assertFalse(Games.getGamesClient(client).getUnlocked().contains("telolet_25"));
		assertTrue(FirebaseAnalytics.getInstance(host.activity).getLoggedEvents().contains("Send_Event"));

		// A new process loads what the round saved
		host.stop();
		host = new GameHost();
		screen = host.screen();
		assertEquals(10, screen.getHighScore());
		assertEquals(1, screen.getCoins());
	}

	/**
	 * Gives the lowest lane marked in play; an empty road fails the test with an AssertionError
	 * rather than giving an index that would break the array reads.
	 */
	private int lane(boolean[] inPlay)
	{
		for(int lane = 0; lane < inPlay.length; lane++)
		{
			if(inPlay[lane]) return lane;
		}
		throw new AssertionError("no bus on the road");
	}

	@Test
	public void fallingCrystalIsCollectedByATap()
	{
		DriftingSprite crystal = field("crystal");
		host.waitFor(() -> crystal.isMoving() && crystal.getY() > 100, 15000);
		// Aimed where it will be halfway between press and release
		host.tap(crystal.getX() + 32, crystal.getY() + 44);
		assertEquals(1, screen.getCrystals());
		assertFalse(crystal.isVisible());
	}

	@Test
	public void busShopBuysChoosesAndUpgrades()
	{
		screen.setCoins(1000);
		tap(SHOP);
		// Panel 1 is the shop; a row's button at x 648 buys or upgrades and the one at x 200
		// chooses, with bus 1 at y 475 and bus 2 at y 675.
		assertEquals(1, (int) field("panel"));
		// Bus 1 costs 300, so 1000 becomes 700; its upgrade from level 0 costs 50, so 700 becomes
		// 650.
		host.tap(648, 475);
		assertTrue(screen.getOwnedBuses()[1]);
		assertEquals(0, screen.getBusLevels()[1]);
		assertEquals(700, screen.getCoins());
		host.tap(200, 475);
		assertEquals(1, screen.getSelectedBus());
		host.tap(648, 475);
		assertEquals(1, screen.getBusLevels()[1]);
		assertEquals(650, screen.getCoins());

		// Ten coins can't buy bus 2: nothing changes but a popup opens.
		screen.setCoins(10);
		host.tap(648, 675);
		assertFalse(screen.getOwnedBuses()[2]);
		assertEquals(10, screen.getCoins());
		assertNotNull(popup());
	}

	@Test
	public void charactersAreUnlockedWithCoinsOrCrystalsAndChosen()
	{
		screen.setCoins(500);
		tap(CHARACTERS);
		// Character 1 costs 200 coins (500 becomes 300); a second tap on the same row chooses it.
		host.tap(648, 405);
		assertTrue(screen.getUnlockedCharacters()[1]);
		assertEquals(300, screen.getCoins());
		host.tap(648, 405);
		assertEquals(1, screen.getCharacterIndex());

		// With 300 coins and no crystals, character 2 stays locked and a popup opens.
		host.tap(648, 555);
		assertFalse(screen.getUnlockedCharacters()[2]);
		assertNotNull(popup());
	}

	@Test
	public void giftBannerPaysOnceItsTimeHasCome()
	{
		UpdateBanner banner = field("banner");
		host.idle(300);
		// After 300 ms the banner waits one screen width off to the left.
		assertEquals(-768, banner.getX());
		// The main looper's clock jumps 11 minutes, so the gift's wait passes with no real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		host.waitFor(() -> banner.getX() == 0, 3000);
		host.tap(673, 190);
		assertEquals(50, screen.getCoins());
		// SystemClock here moves only with the looper, and nothing idles after the tap, so the
		// gift start equals the clock exactly.
		assertEquals(SystemClock.elapsedRealtime(), screen.getGiftStart());
		host.waitFor(() -> banner.getX() == 768, 3000);
	}

	@Test
	public void friendsLeaderboardAfterFacebookLogin()
	{
		// Seeds a second user so the board holds the friend and the player.
		Scores.post("friend", 42);
		tap(FRIENDS);
		ShadowActivity activity = shadowOf(host.activity);
		// This one login request is answered three times below: cancelled, failed, then OK.
		ShadowActivity.IntentForResult login = activity.getNextStartedActivityForResult();
		activity.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		host.waitFor(() -> popup() != null, 2000);
		host.activity.onBackPressed();
		host.waitFor(() -> popup() == null, 2000);

		// RESULT_FIRST_USER is neither OK nor cancelled, so LoginManager reports an error carrying
		// "offline".
		activity.receiveResult(login.intent, Activity.RESULT_FIRST_USER, new Intent().putExtra("error", "offline"));
		host.waitFor(() -> popup() != null, 2000);
		host.activity.onBackPressed();
		host.waitFor(() -> popup() == null, 2000);

		screen.setHighScore(7);
		activity.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "player"));
		host.waitFor(() -> (int) field("panel") == 3, 2000);
		LeaderboardRow[] rows = field("leaderboardRows");
		assertTrue(rows.length >= 2);
		host.idle(200);
		assertTrue(near(host.frame().getPixel(304, 300), 0xE6BE32));
	}

	@Test
	public void playGamesSignsInThenOpensLeaderboardsAndAchievements()
	{
		tap(GOOGLE);
		host.idle(100);
		ShadowActivity activity = shadowOf(host.activity);
		ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
		// Sign-in uses request code 9001; a cancelled result shows an alert and leaves the client
		// disconnected.
		assertEquals(9001, signIn.requestCode);
		activity.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		GoogleApiClient client = field("gamesClient");
		assertFalse(client.isConnected());

		activity.receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertTrue(client.isConnected());
		tap(GOOGLE);
		host.idle(100);
		// Once connected, the button starts two activities; joining both actions lets either order
		// pass.
		String opened = activity.getNextStartedActivityForResult().intent.getAction() + " " + activity.getNextStartedActivityForResult().intent.getAction();
		assertTrue(opened.contains("SHOW_LEADERBOARDS") && opened.contains("SHOW_ACHIEVEMENTS"));
	}

	@Test
	public void shareAsksForStorageThenSendsThePicture()
	{
		ShadowActivity activity = shadowOf(host.activity);
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		tap(SHARE);
		// The game explains first in a popup tagged permission, and only its OK asks Android,
		// under request code 2100.
		host.waitFor(() -> popup() != null && popup().hasTag("permission"), 2000);
		tapOk();
		host.waitFor(() -> activity.getLastRequestedPermission() != null, 2000);
		assertEquals(2100, activity.getLastRequestedPermission().requestCode);

		// Denied while Android still asks: the rationale popup asks again
		shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
		host.activity.onRequestPermissionsResult(2100, storage, new int[]{PackageManager.PERMISSION_DENIED});
		host.waitFor(() -> popup() != null && popup().hasTag("permission"), 2000);
		host.activity.onBackPressed();
		host.waitFor(() -> popup() == null, 2000);

		// Denied for good: the settings popup opens the app's settings
		shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
		host.activity.onRequestPermissionsResult(2100, storage, new int[]{PackageManager.PERMISSION_DENIED});
		host.waitFor(() -> popup() != null && popup().hasTag("settings"), 2000);
		tapOk();
		host.waitFor(() -> activity.peekNextStartedActivity() != null, 2000);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, activity.getNextStartedActivity().getAction());

		// An interrupted request, with no results, changes nothing
		host.activity.onRequestPermissionsResult(2100, storage, new int[0]);
		// An empty results array, as from a cut-short request, must open no popup.
		host.idle(200);
		assertNull(popup());

		// Granted: the picture goes out, and its result is tracked
		host.activity.onRequestPermissionsResult(2100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		// Granting sends the picture at once, under request code 2101.
		ShadowActivity.IntentForResult send = activity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, send.intent.getAction());
		assertEquals(2101, send.requestCode);
		activity.receiveResult(send.intent, Activity.RESULT_OK, null);
		boolean tracked = false;
		// &ec and &el are a Google Analytics hit's event category and label; one matching hit
		// among all of them is enough.
		for(Map<String, String> hit : GoogleAnalytics.getInstance(host.activity).newTracker("UA-00000000-0").getHits())
		{
			tracked |= "Share".equals(hit.get("&ec")) && "Sukses".equals(hit.get("&el"));
		}
		assertTrue(tracked);
	}

	@Test
	public void backClosesPanelEndsRoundThenAsksToLeave()
	{
		tap(SHOP);
		host.activity.onBackPressed();
		host.waitFor(() -> (int) field("panel") == 0, 2000);
		tap(PLAY);
		// Back during a round ends it with a popup, and the next back closes that popup.
		host.activity.onBackPressed();
		host.waitFor(() -> popup() != null, 2000);
		assertFalse(field("playing"));
		host.activity.onBackPressed();
		host.waitFor(() -> popup() == null, 2000);

		// Back on the bare menu opens the exit popup with an ad shown after 200 ms; the next back
		// hides the ad, so a third back reopens the popup before OK finishes the activity.
		host.activity.onBackPressed();
		host.waitFor(() -> popup() != null && popup().hasTag("exit"), 2000);
		host.idle(200);
		assertTrue(host.activity.isAdVisible());
		host.activity.onBackPressed();
		host.waitFor(() -> !host.activity.isAdVisible(), 2000);

		host.activity.onBackPressed();
		tapOk();
		host.waitFor(() -> host.activity.isFinishing(), 2000);

		// Launched again while the process lives on, the game starts again
		host.controller.pause().stop().destroy();
		// After the old activity is torn down through its controller, a host built with false must
		// come up not finishing and showing the menu again.
		host = new GameHost(false);
		assertFalse(host.activity.isFinishing());
		assertTrue(near(host.frame().getPixel(PLAY[0] - 120, PLAY[1]), 0x2DA04B));
	}

	@Test
	public void soundButtonStartsAndSilencesTheMusic() throws Exception
	{
		// A sound whose file cannot be set leaves every player free for the next sound
		AudioManager audio = AudioManager.getInstance();
		int missing = audio.addSound("sfx/missing.wav");
		// Setting this data source on a player throws IOException, so every play of missing fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(host.activity.getFilesDir() + "sfx/missing.wav"), new IOException("no file"));
		// Eight plays for eight players: had a failed play kept its player, every entry of busy
		// would end true.
		for(int i = 0; i < 8; i++) audio.playSound(missing);
		assertArrayEquals(new boolean[8], ReflectionHelpers.getField(audio, "busy"));

		Map<String, ?> tracks = ReflectionHelpers.getField(AudioManager.getInstance(), "tracks");
		// Sound starts off, so the first SOUND tap puts bgm.wav in tracks and the second removes
		// it.
		assertFalse(GameData.getInstance().soundEnabled);
		assertNull(tracks.get("music/bgm.wav"));
		tap(SOUND);
		assertTrue(GameData.getInstance().soundEnabled);
		assertNotNull(tracks.get("music/bgm.wav"));
		tap(SOUND);
		assertFalse(GameData.getInstance().soundEnabled);
		assertNull(tracks.get("music/bgm.wav"));
	}
}

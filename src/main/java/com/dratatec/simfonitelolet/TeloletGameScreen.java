/*
 * Runs the whole game on one screen. init loads sounds, saved progress and sprites, then starts
 * the loop, and onRunning updates and draws each frame in a fixed order: background, round, buses,
 * character, crystal, labels, menu, gift banner, panel, popup. Whether a frame takes a tap is
 * decided once at its start. UI-thread callbacks only raise flags for the loop, and work that
 * needs the activity is posted back with runOnUiThread. Progress lives in fields that GameData
 * reads and writes through the getters and setters, and each change is saved at once.
 */
package com.dratatec.simfonitelolet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.dratatec.audio.AudioManager;
import com.dratatec.core.GameContext;
import com.dratatec.core.GameLoop;
import com.dratatec.core.TouchGesture;
import com.dratatec.core.analytics.Analytics;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Layer;
import com.dratatec.core.graphics.text.Button;
import com.dratatec.core.graphics.text.ImageView;
import com.dratatec.core.graphics.text.TextLabel;
import com.dratatec.core.graphics.text.Widget;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginResult;
import com.facebook.Scores;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.api.AchievementsImpl;
import com.google.android.gms.games.internal.api.LeaderboardsImpl;

import java.util.List;

/**
 * The game screen. Six lanes of buses stop around the character; a tap on a bus whose lamp is
 * ready sounds its horn and pays coins, and three misses end the round. Each frame is drawn into
 * one off-screen sprite on the loop thread, and taps are read from TouchGesture.
 */
public class TeloletGameScreen extends GameLoop implements FacebookCallback<LoginResult>
{
	/**
	 * Sound ids from AudioManager.addSound in init. They are static so code outside this screen
	 * can play them, and they stay 0 until init has run.
	 */
	public static int sfxClick;
	public static int sfxPopIn;
	public static int sfxPopOut;

	/**
	 * Values of panel; PANEL_NONE means no panel is drawn over the game.
	 */
	private static final int PANEL_NONE = 0, PANEL_SHOP = 1, PANEL_CHARACTERS = 2, PANEL_LEADERBOARD = 3;
	private static final int MUSIC = 0;
	/** The Play Games sign-in's request code, whose result MainActivity hands back. */
	static final int RC_SIGN_IN = 9001;
	/**
	 * Request codes for the Play Games screens that openGoogle starts.
	 */
	private static final int RC_LEADERBOARD = 9002, RC_ACHIEVEMENTS = 9003;
	private static final String LEADERBOARD_ID = "telolet_high_score";
	/**
	 * Parallel to ACHIEVEMENT_IDS: a round scoring 30 unlocks the first two, telolet_10 and
	 * telolet_25.
	 */
	private static final int[] ACHIEVEMENT_SCORES = {10, 25, 50, 100};
	private static final String[] ACHIEVEMENT_IDS = {"telolet_10", "telolet_25", "telolet_50", "telolet_100"};
	/** Seconds a bus may stay on the road without being lit before it counts as a miss. */
	private static final float BUS_TIMEOUT = 4f;
	/**
	 * Ten minutes in milliseconds, measured on SystemClock.elapsedRealtime.
	 */
	private static final long GIFT_INTERVAL = 10 * 60 * 1000L;
	private static final int GIFT_COINS = 50;
	/**
	 * BUS_NAMES and BUS_COSTS share their index with the bus arrays below; bus 0 costs nothing and
	 * is owned from the start.
	 */
	private static final String[] BUS_NAMES = {"Bus Biru", "Metro Mini", "Kopaja", "TransJakarta"};
	private static final int[] BUS_COSTS = {0, 300, 800, 1500};
	/**
	 * Read together with CHARACTER_GEMS: character 2 costs 20 crystals, and character 3 costs 500
	 * coins.
	 */
	private static final int[] CHARACTER_COSTS = {0, 200, 20, 500, 50};
	/** Characters bought with crystals rather than coins. */
	private static final boolean[] CHARACTER_GEMS = {false, false, true, false, true};

	// Saved state, read and written by GameData
	private int coins;
	private int crystals;
	private int highScore;
	private boolean[] ownedBuses = {true, false, false, false};
	private boolean[] unlockedCharacters = {true, false, false, false, false};
	/**
	 * -1 marks a bus that is not owned. Buying sets 0, and upgrades copy the item's new level
	 * here. A hit pays the looked-up level plus one, so level 0 earns one coin.
	 */
	private int[] busLevels = {0, -1, -1, -1};
	private int selectedBus;
	private long lastTimestamp = System.currentTimeMillis();
	private int characterIndex;
	/**
	 * The gift interval is counted from this elapsedRealtime value, and collecting the gift resets
	 * it.
	 */
	private long giftStart = SystemClock.elapsedRealtime();

	private MainActivity activity;
	private GoogleApiClient gamesClient;
	private int width, height;
	private Layer frame;
	private Sprite background;
	/**
	 * One horn per row of lanes, chosen by lane / 2 in hitBus.
	 */
	private int[] sfxHorns = new int[3];
	private int sfxVoice;

	/**
	 * Indexed by lane 0 to 5, where lane / 2 is the row and lane % 2 the side. laneInPlay marks a
	 * bus that belongs to the current round, and laneTimers counts its seconds since it departed.
	 */
	private BusSprite[] buses = new BusSprite[6];
	private boolean[] laneInPlay = new boolean[6];
	private float[] laneTimers = new float[6];
	private CharacterView characterView;
	private DriftingSprite crystal;
	private float crystalTimer;
	private SlidingSprite flyingCoin;
	private RewardPopup rewardPopup;
	private UpdateBanner banner;
	/**
	 * True while the banner is out and waiting to be collected; it blocks a second slide-in.
	 */
	private boolean giftShown;

	private ImageView coinIcon, crystalIcon;
	private TextLabel coinLabel, crystalLabel, scoreLabel, highScoreLabel;
	private CaptionButton playButton, shopButton, charactersButton, leaderboardButton, googleButton, shareButton, soundButton;
	private Button closeButton;
	/**
	 * Index i in each of these arrays is bus i or character i, matching the constant arrays above.
	 */
	private UpgradeItem[] upgradeItems = new UpgradeItem[4];
	private CaptionButton[] shopButtons = new CaptionButton[4];
	private FrameSprite[] characterItems = new FrameSprite[5];
	private CaptionButton[] characterButtons = new CaptionButton[5];
	private Sprite[] podiumImages;
	private Sprite avatarImage;
	/**
	 * Starts empty so the leaderboard panel has nothing to draw before the first load.
	 */
	private LeaderboardRow[] leaderboardRows = new LeaderboardRow[0];

	private Popup popup;
	/**
	 * Set once the current popup has been seen visible, so a later invisible state means it has
	 * finished and can be closed.
	 */
	private boolean popupShown;
	private int panel;
	private boolean playing;
	private int score;
	private int misses;
	// Set on the UI thread, handled on the loop thread
	private volatile boolean backPressed;
	private volatile boolean leaderboardRequested;
	/**
	 * Set and cleared only on the loop thread, so it needs no volatile.
	 */
	private boolean shareRequested;

	public TeloletGameScreen(MainActivity activity)
	{
		super(activity);
		this.activity = activity;
		// The Play Games client is created here but is connected only in connectGoogle.
		gamesClient = new GoogleApiClient(activity);
	}

	/**
	 * Loads sounds, saved state and sprites, lays out the screen, then starts the loop thread.
	 */
	public void init()
	{
		AudioManager audio = AudioManager.getInstance();
		sfxClick = audio.addSound("sfx/click.wav");
		sfxPopIn = audio.addSound("sfx/pop_in.wav");
		sfxPopOut = audio.addSound("sfx/pop_out.wav");
		// Loads sfx/telolet0.wav to sfx/telolet2.wav, one sound per row.
		for(int row = 0; row < sfxHorns.length; row++)
		{
			sfxHorns[row] = audio.addSound("sfx/telolet" + row + ".wav");
		}
		sfxVoice = audio.addSound("sfx/voice.wav");
		audio.addLoopingMusic("music/bgm.wav");

		GameData data = GameData.getInstance();
		// Must run before the sprites below, because loadCharacter, the shop items and the sound
		// button read the loaded characterIndex, ownedBuses, busLevels and soundEnabled.
		data.loadSettings(this);

		GraphicsManager gm = GraphicsManager.getInstance();
		width = gm.getWidth();
		height = gm.getHeight();
		// Built without alpha, so the frame is an opaque RGB_565 bitmap; sharing copies it to
		// ARGB_8888.
		frame = new Layer(width, height);
		background = new Sprite("bg/background.png", width, height);

		// Row 0 stops at the bottom, row 1 in the middle, row 2 at the top
		int[] laneX = {-60, 388, 0, 388, -30, 378};
		int[] laneY = {height - 300, height - 300, 400, 400, 140, 140};
		// Each BusSprite gets its row, so lane 5 gives row 2, and is placed before saveStart is
		// called.
		for(int lane = 0; lane < buses.length; lane++)
		{
			buses[lane] = new BusSprite(lane / 2, lane);
			buses[lane].setX(laneX[lane]);
			buses[lane].setY(laneY[lane]);
			buses[lane].saveStart();
		}
		characterView = new CharacterView();
		characterView.loadCharacter(characterIndex);

		crystal = new DriftingSprite(new Sprite("ui/ui_kristal.png"));
		crystal.hide();
		// The first crystal falls after a random whole number of seconds between 5 and 10.
		crystalTimer = GameContext.getInstance().randomInt(5, 10);
		flyingCoin = new SlidingSprite(new Sprite("ui/ui_koin.png"));
		rewardPopup = new RewardPopup();
		rewardPopup.hide();

		coinIcon = new ImageView("ui/ui_koin.png", 20, 20);
		crystalIcon = new ImageView("ui/ui_kristal.png", 220, 20);
		coinLabel = new TextLabel(94, 70, "", data.boldFont, 0xFFFFFF, 44);
		crystalLabel = new TextLabel(294, 70, "", data.boldFont, 0xFFFFFF, 44);
		scoreLabel = new TextLabel(width - 20, 70, "", data.boldFont, 0xFFFFFF, 44);
		scoreLabel.setAnchor(Widget.Anchor.TOPRIGHT);
		highScoreLabel = new TextLabel(width - 20, 115, "", data.boldFont, 0xFFFFFF, 32);
		highScoreLabel.setAnchor(Widget.Anchor.TOPRIGHT);

		Sprite bigFace = new Sprite("ui/ui_tmblHijau.png");
		Sprite smallFace = new Sprite("ui/ui_tmblBiru.png");
		playButton = createButton(bigFace, width / 2, height - 330, "Play", 44);
		shopButton = createButton(smallFace, width / 2 - 180, height - 200, "Shop", 30);
		charactersButton = createButton(smallFace, width / 2, height - 200, "Characters", 24);
		leaderboardButton = createButton(smallFace, width / 2 + 180, height - 200, "Friends", 30);
		googleButton = createButton(smallFace, width / 2 - 180, height - 100, "Google", 30);
		shareButton = createButton(smallFace, width / 2, height - 100, "Share", 30);
		soundButton = createButton(smallFace, width / 2 + 180, height - 100, data.soundEnabled ? "Sound On" : "Sound Off", 26);
		closeButton = new Button(Popup.closeImage, null, width - 20, 110, Widget.Anchor.TOPRIGHT, sfxClick);

		for(int i = 0; i < upgradeItems.length; i++)
		{
			// Each bus shows one frame of BusSprite.busFrames at a stride of 3, so bus 2 uses
			// frame 7; the owned flag and level come from the loaded state.
			upgradeItems[i] = new UpgradeItem(i, BUS_NAMES[i], BUS_COSTS[i], "", new Sprite[]{BusSprite.busFrames[i * 3 + 1]},
					ownedBuses[i], 0.5f, busLevels[i], 0.25f);
			// Button centres sit 85 pixels below the top of each item row, which updateShop places
			// at 190 + i * 200.
			shopButtons[i] = createButton(smallFace, width - 120, 275 + i * 200, "", 26);
		}
		for(int i = 0; i < characterItems.length; i++)
		{
			String name = CharacterView.characterNames[i];
			characterItems[i] = new FrameSprite(i, name, CHARACTER_COSTS[i], "", new Sprite[]{
					new Sprite("om/" + name + "/start01.png", 78, 120), new Sprite("om/" + name + "/start02.png", 78, 120)}, CHARACTER_GEMS[i]);
			// Character rows are 150 pixels apart, starting at 190 in updateCharacters; the button
			// sits 65 pixels below each row's top.
			characterButtons[i] = createButton(smallFace, width - 120, 255 + i * 150, "", 26);
		}
		podiumImages = new Sprite[]{new Sprite("ui/leaderboard/ldb_rank1.png"), new Sprite("ui/leaderboard/ldb_rank2.png"),
				new Sprite("ui/leaderboard/ldb_rank3.png")};
		avatarImage = new Sprite("ui/leaderboard/ldb_avatar.png");

		// Starts one screen width to the left, off screen, and stays inactive until updateGift
		// slides it in.
		banner = new UpdateBanner(-width, 140, "Free gift!", createButton(smallFace, 0, 0, "Open", 30));
		banner.setActive(false);
		banner.blink();

		if(data.soundEnabled)
		{
			audio.startMusic(MUSIC);
		}
		// Starting the loop last means onRunning never sees a field that is still null.
		start();
	}

	private CaptionButton createButton(Sprite face, int x, int y, String text, int size)
	{
		return new CaptionButton(face, x, y, Widget.Anchor.CENTER, text, 0xFFFFFF, 0x000000, 0.06f, GameData.getInstance().boldFont, size);
	}

	/** CaptionButton has no sound of its own, so the click is played here. */
	private boolean pressed(Button button)
	{
		boolean pressed = button.updateState();
		if(pressed)
		{
			AudioManager.getInstance().playSound(sfxClick);
		}
		return pressed;
	}

	@Override
	public void onRunning()
	{
		// Requests from other threads are handled at the start of a frame, before anything reads
		// popup or panel.
		if(backPressed)
		{
			backPressed = false;
			goBack();
		}
		if(leaderboardRequested)
		{
			leaderboardRequested = false;
			loadLeaderboard();
		}
		// Only what was open when the frame began takes this frame's tap
		boolean panelOpen = panel != PANEL_NONE;
		// Taps reach the round, the crystal, the menu and the gift banner only when nothing is
		// open on top.
		boolean input = popup == null && !panelOpen;
		Renderer g = frame.getPainter();

		background.draw(g, 0, 0);
		if(playing)
		{
			// The round is updated before the buses draw, so a hit or a miss shows in this same
			// frame.
			updateRound(input);
		}
		// Far lanes first; the character stands between the middle and the near row
		for(int lane = buses.length - 1; lane >= 0; lane--)
		{
			// Lanes 5 to 2 are drawn first, then the character, then lanes 1 and 0 over it.
			if(lane == 1)
			{
				characterView.draw(g);
			}
			if(buses[lane].isActive())
			{
				buses[lane].draw(g);
			}
		}
		updateCrystal(g, input);
		if(flyingCoin.isMoving())
		{
			flyingCoin.draw(g);
		}
		rewardPopup.draw(g);

		// The labels are refreshed from the fields every frame, not only when a value changes.
		coinLabel.setText("" + coins);
		crystalLabel.setText("" + crystals);
		scoreLabel.setText(playing ? "Score " + score : "");
		highScoreLabel.setText("Best " + highScore);
		coinIcon.draw(g);
		crystalIcon.draw(g);
		coinLabel.draw(g);
		crystalLabel.draw(g);
		scoreLabel.draw(g);
		highScoreLabel.draw(g);

		if(!playing)
		{
			// A press here can open a panel or a popup. The panel first appears in the next frame,
			// because panelOpen was fixed at the top.
			updateMenu(g, input);
		}
		updateGift(input);
		banner.draw(g);
		if(panelOpen)
		{
			// The panel takes input only while no popup is open; popup is read here, after the
			// menu and the gift have run.
			updatePanel(g, popup == null);
		}
		if(popup != null)
		{
			updatePopup(g);
		}
		// Copies the finished frame to DoubleBuffer.instance.
		frame.draw();

		// Handled after frame.draw so the copy holds the whole frame. The copy lets the UI thread
		// use the picture while the loop thread keeps painting into the layer's bitmap.
		if(shareRequested)
		{
			shareRequested = false;
			final Bitmap picture = frame.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
			final String text = "My best in Simfoni Telolet: " + highScore;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					GameData.getInstance().share(picture, text, activity, TeloletGameScreen.this);
				}
			});
		}
	}

	@Override
	public void onPaused()
	{
	}

	private void updateMenu(Renderer g, boolean input)
	{
		if(input)
		{
			// The else-if chain takes at most one button per frame; buttons after a pressed one
			// are not polled.
			if(pressed(playButton)) startRound();
			else if(pressed(shopButton)) panel = PANEL_SHOP;
			else if(pressed(charactersButton)) panel = PANEL_CHARACTERS;
			else if(pressed(leaderboardButton)) openLeaderboard();
			else if(pressed(googleButton)) openGoogle();
			else if(pressed(shareButton)) shareRequested = true;
			else if(pressed(soundButton)) toggleSound();
		}
		playButton.draw(g);
		shopButton.draw(g);
		charactersButton.draw(g);
		leaderboardButton.draw(g);
		googleButton.draw(g);
		shareButton.draw(g);
		soundButton.draw(g);
	}

	private void startRound()
	{
		playing = true;
		score = 0;
		misses = 0;
		// Two buses are on the road from the start. Each hit or miss sends out a replacement, so
		// two stay out until the round ends.
		BusSprite.resetBudget();
		departBus();
		departBus();
	}

	/** Sends the selected bus into a random lane that is free. */
	private void departBus()
	{
		// Counts the lanes that are neither in the round nor still active, then departs the
		// pick-th of them. With free lanes 1, 3 and 4 and pick 2, lane 3 departs. After that match
		// pick drops below zero, so no other lane matches.
		int free = 0;
		for(int lane = 0; lane < buses.length; lane++)
		{
			if(!laneInPlay[lane] && !buses[lane].isActive()) free++;
		}
		int pick = GameContext.getInstance().randomInt(1, free);
		for(int lane = 0; lane < buses.length; lane++)
		{
			if(!laneInPlay[lane] && !buses[lane].isActive() && --pick == 0)
			{
				buses[lane].depart(selectedBus);
				laneInPlay[lane] = true;
				laneTimers[lane] = 0f;
			}
		}
	}

	private void updateRound(boolean input)
	{
		boolean tapped = false;
		// The playing check stops the loop once a third miss has ended the round partway through
		// it.
		for(int lane = 0; lane < buses.length && playing; lane++)
		{
			if(!laneInPlay[lane]) continue;
			BusSprite bus = buses[lane];
			laneTimers[lane] += deltaTime;
			// tapped lets one tap affect at most one bus: the first lane, in index order, whose
			// box contains the tap.
			if(input && !tapped && TouchGesture.getInstance().wasClickedIn(bus.getX(), bus.getY(), bus.getWidth(), bus.getHeight()))
			{
				tapped = true;
				// When activateLamp returns false, the bus's move is cancelled and the tap counts
				// as a miss.
				if(bus.activateLamp())
				{
					hitBus(lane);
				}
				else
				{
					bus.cancelMove();
					missBus(lane);
				}
			}
			else if(laneTimers[lane] > BUS_TIMEOUT)
			{
				missBus(lane);
			}
		}
	}

	private void hitBus(int lane)
	{
		BusSprite bus = buses[lane];
		// Row 0 lanes play horn 0, and row 2 lanes play horn 2.
		AudioManager.getInstance().playSound(sfxHorns[lane / 2]);
		characterView.startTalking();
		// The frame is 2 + 2 * row + side, so lane 3 (row 1, right side) shows frame 5.
		characterView.setSpeakingFrame(2 + 2 * (lane / 2) + lane % 2);
		score++;
		// The level is looked up through the bus's stop number minus one, so a stop-1 bus at level
		// 2 pays 3 coins.
		int reward = busLevels[bus.getStopNumber() - 1] + 1;
		coins += reward;
		int x = bus.getX() + bus.getWidth() / 2;
		int y = bus.getY() + bus.getHeight() / 2;
		rewardPopup.showReward(reward, 0, x, y);
		flyingCoin.slideIn(coinIcon.getX(), coinIcon.getY(), x, y);
		BusSprite.reduceBudget(0.05f);
		// Cleared before departBus so the lane counts as free again once its bus is no longer
		// active.
		laneInPlay[lane] = false;
		bus.leave();
		departBus();
	}

	private void missBus(int lane)
	{
		// The third miss ends the round; earlier misses are replaced by a new bus.
		misses++;
		laneInPlay[lane] = false;
		buses[lane].leave();
		if(misses >= 3)
		{
			endRound();
		}
		else
		{
			departBus();
		}
	}

	private void endRound()
	{
		playing = false;
		// Sends away every bus still in the round, so none stays in play on the menu.
		for(int lane = 0; lane < buses.length; lane++)
		{
			if(laneInPlay[lane])
			{
				laneInPlay[lane] = false;
				buses[lane].leave();
			}
		}
		characterView.reset();
		if(score > highScore)
		{
			highScore = score;
		}
		// Saved before the online calls, so the high score is kept even when the client is not
		// connected.
		GameData.getInstance().saveSettings(this);
		if(gamesClient.isConnected())
		{
			new LeaderboardsImpl().submitScore(gamesClient, LEADERBOARD_ID, score);
			// Every threshold reached is unlocked again each round; a score of 60 unlocks the
			// first three.
			for(int i = 0; i < ACHIEVEMENT_SCORES.length; i++)
			{
				if(score >= ACHIEVEMENT_SCORES[i]) new AchievementsImpl().unlock(gamesClient, ACHIEVEMENT_IDS[i]);
			}
		}
		Analytics.instance.trackEvent("Game", "Round", "Score", score);
		// The game-over popup has no tag, so OK only closes it.
		showPopup("Game Over", "Score: " + score + "\nBest: " + highScore, null);
	}

	/** Now and then a crystal drifts down from the top; a tap on it while it falls collects it. */
	private void updateCrystal(Renderer g, boolean input)
	{
		// The timer keeps counting while a crystal falls. Once it is at or below zero, the next
		// spawn waits only until the current crystal stops moving.
		crystalTimer -= deltaTime;
		if(crystalTimer <= 0f && !crystal.isMoving())
		{
			crystal.setVisible(true);
			// The spawn x is random between 150 and width - 214, and a new delay of 5 to 10
			// seconds starts.
			crystal.spawn(GameContext.getInstance().randomInt(150, width - 214));
			crystalTimer = GameContext.getInstance().randomInt(5, 10);
		}
		// Nothing is drawn or tapped once the crystal is hidden or has fallen below the bottom of
		// the screen.
		if(!crystal.isVisible() || crystal.getY() > height) return;
		if(input && crystal.isMoving() && TouchGesture.getInstance().wasClickedIn(crystal.getX(), crystal.getY(), crystal.getWidth(), crystal.getHeight()))
		{
			// Collecting saves at once, so the crystal is kept even if the app closes.
			crystals++;
			rewardPopup.showReward(1, 1, crystal.getX() + crystal.getWidth() / 2, crystal.getY());
			crystal.hide();
			GameData.getInstance().saveSettings(this);
		}
		else
		{
			crystal.draw(g);
		}
	}

	/** The banner slides in once the gift time has passed; its button pays and sends it away. */
	private void updateGift(boolean input)
	{
		// With giftStart at 1000 ms, the banner comes in once elapsedRealtime reaches 601000.
		if(!giftShown && SystemClock.elapsedRealtime() - giftStart >= GIFT_INTERVAL)
		{
			giftShown = true;
			banner.setActive(true);
			banner.slideIn();
		}
		// The banner button pays only while giftShown is set, so one gift pays once.
		if(giftShown && input && banner.isButtonClicked())
		{
			AudioManager.getInstance().playSound(sfxClick);
			coins += GIFT_COINS;
			rewardPopup.showReward(GIFT_COINS, 0, width / 2, banner.getY() + 250);
			// The next interval counts from collection, not from when the banner appeared.
			giftStart = SystemClock.elapsedRealtime();
			giftShown = false;
			banner.setActive(false);
			banner.slideOut();
			GameData.getInstance().saveSettings(this);
		}
	}

	private void updatePanel(Renderer g, boolean input)
	{
		// A nearly opaque sheet, alpha 240 of 255, covers the game behind the panel.
		g.fillRectWithAlpha(10, 100, width - 20, height - 140, 0xF0F0F5, 240);
		if(panel == PANEL_SHOP) updateShop(g, input);
		else if(panel == PANEL_CHARACTERS) updateCharacters(g, input);
		else updateLeaderboard(g, input);
		// The panel's content still runs in the frame close is pressed; the panel is gone from the
		// next frame.
		if(input && closeButton.updateState())
		{
			panel = PANEL_NONE;
		}
		closeButton.draw(g);
	}

	private void updateShop(Renderer g, boolean input)
	{
		GameData data = GameData.getInstance();
		g.drawText("Bus Shop", data.pixelFont, 30, 160, 0x222233, 44, 255);
		for(int i = 0; i < upgradeItems.length; i++)
		{
			UpgradeItem item = upgradeItems[i];
			int y = 190 + i * 200;
			// The selected bus gets a yellow frame 10 pixels wider on every side.
			if(i == selectedBus)
			{
				g.fillRect(20, y - 10, item.getWidth() + 20, item.getHeight() + 20, 0xFFE632);
			}
			item.draw(g, 30, y);
			g.drawText(item.getName(), data.boldFont, 420, y + 50, 0x222233, 26, 255);
			g.drawText(ownedBuses[i] ? "Level " + item.getLevel() : "Locked", data.boldFont, 420, y + 90, 0x222233, 26, 255);
			CaptionButton button = shopButtons[i];
			// An owned bus offers an upgrade at getPriceCents, and a locked one a purchase at
			// getCost; buyBus uses the same choice.
			button.setText(ownedBuses[i] ? "Up " + item.getPriceCents() : "Buy " + item.getCost());
			// A press on the button wins over a tap on the item in the same frame.
			if(input && pressed(button))
			{
				buyBus(i);
			}
			else if(input && ownedBuses[i] && TouchGesture.getInstance().wasClickedIn(30, y, item.getWidth(), item.getHeight()))
			{
				selectBus(i);
				data.saveSettings(this);
			}
			button.draw(g);
		}
	}

	/** Buys a bus for its cost, or raises an owned bus one level for its price. */
	private void buyBus(int index)
	{
		UpgradeItem item = upgradeItems[index];
		// With 500 coins, buying bus 1 for 300 leaves 200 and sets it to level 0.
		int price = ownedBuses[index] ? item.getPriceCents() : item.getCost();
		// Without enough coins a popup shows and nothing changes; the popup then takes the input
		// of the following frames.
		if(coins < price)
		{
			showPopup("Bus Shop", "Not enough coins.", null);
			return;
		}
		coins -= price;
		if(ownedBuses[index])
		{
			item.levelUp();
		}
		else
		{
			ownedBuses[index] = true;
			item.setLevel(0);
		}
		// busLevels is kept equal to the item's level, because hitBus and saving read busLevels.
		busLevels[index] = item.getLevel();
		Analytics.instance.trackItemView(item.getName());
		GameData.getInstance().saveSettings(this);
	}

	private void updateCharacters(Renderer g, boolean input)
	{
		GameData data = GameData.getInstance();
		g.drawText("Characters", data.pixelFont, 30, 160, 0x222233, 44, 255);
		for(int i = 0; i < characterItems.length; i++)
		{
			FrameSprite item = characterItems[i];
			int y = 190 + i * 150;
			if(i == characterIndex)
			{
				g.fillRect(20, y, item.getWidth() + 20, 140, 0xFFE632);
			}
			item.draw(g, 30, y + 130);
			g.drawText(item.getName(), data.boldFont, 160, y + 55, 0x222233, 30, 255);
			if(!unlockedCharacters[i])
			{
				g.drawText(item.getCost() + (CHARACTER_GEMS[i] ? " crystals" : " coins"), data.boldFont, 160, y + 100, 0x222233, 26, 255);
			}
			CaptionButton button = characterButtons[i];
			// A locked character shows Unlock, then Use once it is unlocked, and In use once it is
			// chosen.
			button.setText(!unlockedCharacters[i] ? "Unlock" : (i == characterIndex ? "In use" : "Use"));
			if(input && pressed(button))
			{
				chooseCharacter(i);
			}
			button.draw(g);
		}
	}

	/** Unlocks a character for its coins or crystals, or makes an unlocked one the current. */
	private void chooseCharacter(int index)
	{
		// Unlocking does not switch to the character; that takes a second press.
		if(!unlockedCharacters[index])
		{
			int cost = characterItems[index].getCost();
			// CHARACTER_GEMS decides whether crystals or coins are checked, so character 4 needs
			// 50 crystals.
			if((CHARACTER_GEMS[index] ? crystals : coins) < cost)
			{
				showPopup("Characters", CHARACTER_GEMS[index] ? "Not enough crystals." : "Not enough coins.", null);
				return;
			}
			if(CHARACTER_GEMS[index]) crystals -= cost;
			else coins -= cost;
			unlockedCharacters[index] = true;
		}
		else if(index != characterIndex)
		{
			characterIndex = index;
			characterView.loadCharacter(index);
			AudioManager.getInstance().playSound(sfxVoice);
		}
		// Saves in every branch that reaches here, including a press on the character already in
		// use.
		GameData.getInstance().saveSettings(this);
	}

	private void openLeaderboard()
	{
		// Without a token the activity asks for permissions on the UI thread. onSuccess then
		// raises leaderboardRequested, and the next frame loads the list.
		if(AccessToken.getCurrentAccessToken() == null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					activity.requestFacebookPermissions();
				}
			});
		}
		else
		{
			loadLeaderboard();
		}
	}

	/**
	 * Posts the high score, then lays out the friends' scores: the best three on a podium, the rest
	 * in rows below it.
	 */
	private void loadLeaderboard()
	{
		AccessToken token = AccessToken.getCurrentAccessToken();
		List<Scores.Entry> entries;
		// Posting and reading run on the loop thread inside the current frame. A FacebookException
		// leaves the panel closed and shows its message.
		try
		{
			Scores.post(token, highScore);
			entries = Scores.read(token);
		}
		catch(FacebookException e)
		{
			showPopup("Friends", e.getMessage(), null);
			return;
		}
		// Index 0 stands in the middle, 1 on the left and 2 on the right, each a little lower;
		// rank 3 sits at y 370.
		int[] podiumX = {width / 2, width / 2 - 220, width / 2 + 220};
		int[] podiumY = {300, 350, 370};
		LeaderboardRow[] rows = new LeaderboardRow[entries.size()];
		for(int i = 0; i < rows.length; i++)
		{
			Scores.Entry entry = entries.get(i);
			int rank = i + 1;
			// From rank 4 on, rows start at y 580 and step by 120, so rank 5 is at 700.
			rows[i] = rank <= 3 ? new LeaderboardRow(podiumX[i], podiumY[i], rank) : new LeaderboardRow(10, 580 + (i - 3) * 120, 0);
			// The last argument marks the row of the logged-in user.
			rows[i].setEntry(entry.userId, rank, entry.score, entry.userId.equals(token.getUserId()));
			rows[i].setRankImage(rank <= 3 ? podiumImages[i] : avatarImage);
		}
		leaderboardRows = rows;
		// Puts the scroll back to the top for the new list.
		LeaderboardRow.rankOffset = 0;
		panel = PANEL_LEADERBOARD;
	}

	private void updateLeaderboard(Renderer g, boolean input)
	{
		g.drawText("Friends", GameData.getInstance().pixelFont, 30, 160, 0x222233, 44, 255);
		// The height of the rows below the podium: 8 entries give 5 * 120 = 600.
		int listHeight = (leaderboardRows.length - 3) * 120;
		if(input)
		{
			// Math.min keeps this limit at or below zero, so a list that fits the screen does not
			// scroll.
			LeaderboardRow.rankOffset = GameData.getInstance().updateScroll(0, 580, width, height - 580,
					Math.min(0, height - 600 - listHeight), 0);
		}
		for(LeaderboardRow row : leaderboardRows)
		{
			row.draw(g);
		}
	}

	private void openGoogle()
	{
		// Sign-in and the Play Games screens are started on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(!gamesClient.isConnected())
				{
					gamesClient.signIn(RC_SIGN_IN);
				}
				else
				{
					// When connected, the leaderboards screen and the achievements screen are
					// started one after the other.
					activity.startActivityForResult(new LeaderboardsImpl().getAllLeaderboardsIntent(gamesClient), RC_LEADERBOARD);
					activity.startActivityForResult(new AchievementsImpl().getAchievementsIntent(gamesClient), RC_ACHIEVEMENTS);
				}
			}
		});
	}

	/** Called by MainActivity once the Play Games sign-in has succeeded: connects the client. */
	public void connectGoogle()
	{
		gamesClient.connect();
	}

	private void toggleSound()
	{
		GameData data = GameData.getInstance();
		// The setting is flipped, applied to the music, shown on the button and saved.
		data.soundEnabled = !data.soundEnabled;
		if(data.soundEnabled)
		{
			AudioManager.getInstance().startMusic(MUSIC);
		}
		else
		{
			AudioManager.getInstance().stopMusic(MUSIC);
		}
		soundButton.setText(data.soundEnabled ? "Sound On" : "Sound Off");
		data.saveSettings(this);
	}

	private void showPopup(String title, String text, String tag)
	{
		Popup shown = Popup.showMessage(title, text);
		shown.setTag(tag);
		shown.animateIn();
		// popupShown starts again at false so the new popup is not closed before it has been seen.
		popupShown = false;
		// Replaces any popup already open.
		popup = shown;
	}

	/** OK is read before the popup draws, so its button is polled once per frame. */
	private void updatePopup(Renderer g)
	{
		final Popup shown = popup;
		// The OK action runs on the UI thread, chosen by tag, and the popup is dropped here
		// without waiting for that action.
		if(shown.isVisible() && shown.isOkClicked())
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if(shown.hasTag("exit"))
					{
						activity.finish();
					}
					else if(shown.hasTag("permission"))
					{
						GameData.getInstance().requestStoragePermission();
					}
					else if(shown.hasTag("settings"))
					{
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null)));
					}
				}
			});
			shown.dismiss();
			popup = null;
			return;
		}
		shown.draw(g);
		// A popup that was visible and has turned invisible is closed here.
		if(shown.isVisible())
		{
			popupShown = true;
		}
		else if(popupShown)
		{
			closePopup();
		}
	}

	private void closePopup()
	{
		// Closing the exit popup calls reloadAd, which pairs with the showAd in goBack.
		if(popup.hasTag("exit"))
		{
			activity.reloadAd();
		}
		popup.dismiss();
		popup = null;
	}

	public void handleBack()
	{
		// Only raises the flag; onRunning calls goBack on the loop thread.
		backPressed = true;
	}

	@Override
	public void onBackPressed()
	{
		handleBack();
	}

	/** Closes what is on top: a popup, a panel, a round; else asks whether to leave. */
	private void goBack()
	{
		if(popup != null)
		{
			closePopup();
		}
		else if(panel != PANEL_NONE)
		{
			panel = PANEL_NONE;
		}
		else if(playing)
		{
			endRound();
		}
		else
		{
			// The blank lines leave room in the body for the ad
			showPopup("Exit", "Leave the game?\n\n\n\n\n\n\n\n", "exit");
			if(activity.isAdLoaded())
			{
				// Maps the popup's y from game height to screen height, multiplying before
				// dividing to keep integer precision. With popup y 500, a screen of 1920 and a
				// height of 1280, this gives 670 * 1920 / 1280 = 1005.
				final int adY = (popup.getY() + 170) * GraphicsManager.getInstance().getScreenHeight() / height;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						activity.showAd(adY);
					}
				});
			}
		}
	}

	public void showPermissionPopup()
	{
		// The permission tag makes OK ask for storage access.
		showPopup("Share", "Allow storage access to share a picture of the game.", "permission");
	}

	public void showSharePermissionPopup()
	{
		showPopup("Share", "The picture is saved to storage before it is shared. Allow storage access?", "permission");
	}

	public void showSettingsPopup()
	{
		// The settings tag makes OK open this app's system details page.
		showPopup("Share", "Storage access is off. Turn it on in the app's settings.", "settings");
	}

	/** Storage access was granted: the stored picture is shared now. */
	public void onStoragePermissionGranted()
	{
		GameData.getInstance().shareImage();
	}

	@Override
	public void onSuccess(LoginResult result)
	{
		// Only a flag: the load runs on the loop thread in the next frame.
		leaderboardRequested = true;
	}

	@Override
	public void onCancel()
	{
		showPopup("Friends", "Facebook login was cancelled.", null);
	}

	@Override
	public void onError(FacebookException error)
	{
		showPopup("Friends", "Facebook login failed: " + error.getMessage(), null);
	}

	public int getCoins()
	{
		return coins;
	}

	public void setCoins(int coins)
	{
		this.coins = coins;
	}

	public int getCrystals()
	{
		return crystals;
	}

	public void setCrystals(int crystals)
	{
		this.crystals = crystals;
	}

	public int getHighScore()
	{
		return highScore;
	}

	public void setHighScore(int highScore)
	{
		this.highScore = highScore;
	}

	/**
	 * Arrays go out and in by reference, so changes to a returned array change this screen's state
	 * directly.
	 */
	public boolean[] getOwnedBuses()
	{
		return ownedBuses;
	}

	public void setOwnedBuses(boolean[] ownedBuses)
	{
		this.ownedBuses = ownedBuses;
	}

	public boolean[] getUnlockedCharacters()
	{
		return unlockedCharacters;
	}

	public void setUnlockedCharacters(boolean[] unlockedCharacters)
	{
		this.unlockedCharacters = unlockedCharacters;
	}

	public int[] getBusLevels()
	{
		return busLevels;
	}

	public void setBusLevels(int[] busLevels)
	{
		this.busLevels = busLevels;
	}

	/**
	 * Also called from updateShop; the next bus to depart is sent with this index.
	 */
	public void selectBus(int index)
	{
		selectedBus = index;
	}

	public int getSelectedBus()
	{
		return selectedBus;
	}

	public long getLastTimestamp()
	{
		return lastTimestamp;
	}

	public void setLastTimestamp(long lastTimestamp)
	{
		this.lastTimestamp = lastTimestamp;
	}

	public int getCharacterIndex()
	{
		return characterIndex;
	}

	public void setCharacterIndex(int characterIndex)
	{
		this.characterIndex = characterIndex;
	}

	public long getGiftStart()
	{
		return giftStart;
	}

	public void setGiftStart(long giftStart)
	{
		this.giftStart = giftStart;
	}
}

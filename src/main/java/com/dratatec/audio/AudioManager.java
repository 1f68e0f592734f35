/*
 * Plays the game's sound effects and music through Android MediaPlayer objects, as a single
 * instance that init creates and getInstance returns. Sound effects use a pool of eight players:
 * addSound registers a path, and playSound takes a free player and prepares it asynchronously. The
 * prepared and completion callbacks then start that player and free it again. Music paths are
 * registered with a mode, and startMusic builds a MusicTrack on first use and caches it by path.
 * stopMusic releases the track and clears its cache entry, and changeMusic keeps track of the one
 * current piece.
 */
package com.dratatec.audio;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.dratatec.core.GameActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AudioManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static AudioManager instance;

    /**
     * Pool of sound-effect players, with busy marking those between playSound and onCompletion; a
     * sound requested while all eight are busy is dropped.
     */
    private MediaPlayer[] soundPlayers;
    private List<String> soundPaths;
    private List<String> musicPaths;
    private boolean[] busy;
    private float sfxVolume;
    private float musicVolume;

    /**
     * Playback mode per music index: 1 from addLoopingMusic and -1 from addSingleMusic;
     * createTrack also accepts 0.
     */
    private HashMap<Integer, Integer> modes;

    private int currentMusic;
    /**
     * MusicTrack per raw music path; the entry is absent before the first start and null after
     * stopMusic.
     */
    private HashMap<String, MusicTrack> tracks;
    private AssetManager assets;
    private GameActivity gameActivity;

    /**
     * Replaces any earlier instance; getInstance returns null until this has run.
     */
    public static void init(AssetManager assets, GameActivity activity){
        instance = new AudioManager(assets, activity);
    }

    public static AudioManager getInstance(){
        return instance;
    }

    private AudioManager(AssetManager assets, GameActivity activity) {
        this.gameActivity = activity;
        this.tracks = new HashMap<>();
        this.musicPaths = new LinkedList<>();
        this.soundPaths = new LinkedList<>();
        this.modes = new HashMap<>();
        this.assets = assets;

        currentMusic = -1;
        soundPlayers = new MediaPlayer[8];
        busy = new boolean[8];
        for(int i=0;i<soundPlayers.length;i++){
            soundPlayers[i] = new MediaPlayer();
            busy[i] = false;
            soundPlayers[i].setOnPreparedListener(this);
            soundPlayers[i].setOnCompletionListener(this);
        }

        this.sfxVolume = 0.8f;
        this.musicVolume = 0.5f;
    }

    /**
     * Stores the path prefixed with the app's files directory and returns its position, which
     * playSound takes as its index; the first sound gets 0.
     */
    public int addSound(String path){
        this.soundPaths.add(resolvePath(path));
        return soundPaths.size()-1;
    }

    public void playSound(int index){
        try {
            for (int i = 0; i < soundPlayers.length; i++) {
                // The first free slot wins. busy is set before preparing so another call in the
                // same frame takes a different slot; onPrepared starts playback and onCompletion
                // frees the slot. A path that cannot be set leaves the slot free.
                if (soundPlayers[i] == null || !busy[i]) {
                    String path = soundPaths.get(index);
                    soundPlayers[i].setDataSource(path);
                    busy[i] = true;
                    soundPlayers[i].prepareAsync();
                    soundPlayers[i].setVolume(sfxVolume, sfxVolume);
                    break;
                }
            }
        } catch (Exception ex){
            Log.d("FAILED TO PLAY", "" + soundPaths.get(index));
            ex.printStackTrace();
        }
    }

    /**
     * Pauses only playing tracks, whereas resumeAll calls play on every track still held, whether
     * it was paused here or not.
     */
    public void pauseAll(){
        for(Map.Entry<String, MusicTrack> entry : tracks.entrySet()){
            if(entry.getValue()!=null && entry.getValue().isPlaying()) {
                entry.getValue().pause();
            }
        }
    }

    public void resumeAll(){
        for(Map.Entry<String, MusicTrack> entry : tracks.entrySet()){
            if(entry.getValue()!=null) {
                entry.getValue().play();
            }
        }
    }

    /**
     * The value is kept for tracks started later and applied at once to the current track if one
     * exists.
     */
    public void setMusicVolume(float volume){
        this.musicVolume = volume;
        if(currentMusic!=-1){
            if(currentMusic < musicPaths.size()) {
                MusicTrack track = tracks.get(musicPaths.get(currentMusic));
                if (track != null) {
                    track.setVolume(volume);
                }
            }
        }
    }

    /**
     * Unlike addSound, the path is stored as given; createTrack adds the files directory when the
     * track is built.
     */
    public void addLoopingMusic(String path){
        musicPaths.add(path);
        Integer index = musicPaths.size()-1;
        modes.put(index, 1);
    }

    public void addSingleMusic(String path){
        musicPaths.add(path);
        Integer index = musicPaths.size()-1;
        modes.put(index, -1);
    }

    /**
     * Mode 0 gives a track that loops through MediaPlayer's own looping, mode 1 one that loops by
     * alternating two players on API 16 and later, and mode -1 one that plays once; any other mode
     * stores and returns null.
     */
    private MusicTrack createTrack(String path, Integer mode) {
        MusicTrack track = null;
        if(mode == 0){
            track = new MusicTrack(assets, true, gameActivity.getFilesDir().getAbsolutePath() +path, true);
        } else if(mode == 1){
            track = new MusicTrack(assets, true, gameActivity.getFilesDir().getAbsolutePath() +path);
        } else if(mode == -1){
            track = new MusicTrack(assets, false, gameActivity.getFilesDir().getAbsolutePath() +path);
        }
        tracks.put(path, track);
        return track;
    }

    private String resolvePath(String path) {
        return gameActivity.getFilesDir().getAbsolutePath() +path;
    }

    /**
     * A track that is not cached, or was cleared by stopMusic, is built here; a track already
     * playing is left alone, so a second call does not restart it.
     */
    public void startMusic(int id){
        MusicTrack track = tracks.get(musicPaths.get(id));
        Integer mode = modes.get(id);
        if(mode == null){
            mode = 0;
        }

        if(track == null){
            track = createTrack(musicPaths.get(id), mode);
        }

        if(!track.isPlaying()) {
            try {
                track.setVolume(musicVolume);
                track.play();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * A failure at any step skips the remaining steps, and the null entry stored afterwards makes
     * the next startMusic build a new track from the path.
     */
    public void stopMusic(int id){
        MusicTrack track = tracks.get(musicPaths.get(id));
        try {
            track.pause();
            track.stop();
            track.reset();
        } catch (Exception ex) {
        } finally {
            // Released even when the player was in no state to pause or stop.
            if (track != null) track.release();
        }
        tracks.put(musicPaths.get(id), null);
    }

    /**
     * The previous piece is stopped and released before the new one starts; with the same id the
     * track is rebuilt and plays from the beginning.
     */
    public void changeMusic(int id){
        if(currentMusic != -1) {
            stopMusic(currentMusic);
        }
        Log.d("CHANGE MUSIC", "MUSIC: " + id);
        currentMusic = id;
        startMusic(id);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer){
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer){
        try{
            mediaPlayer.stop();
            for(int i=0;i<soundPlayers.length;i++){
                if(soundPlayers[i] == mediaPlayer){
                    mediaPlayer.reset();
                    busy[i] = false;
                    break;
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("MEDIA PLAYER ERROR: ", what+" "+extra);
        mediaPlayer.release();
        return false;
    }
}

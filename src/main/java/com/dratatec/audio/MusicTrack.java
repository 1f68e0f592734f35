/*
 * Wraps a MediaPlayer that plays one music file and is prepared synchronously in the constructor.
 * With loop set, the player loops on its own. With cache set instead, on API 16 and later a second
 * prepared player takes over at each completion, and the finished one is prepared again so the two
 * alternate; below API 16 the player loops on its own. With neither flag set, the file plays once.
 * Volume, stop, reset and release reach both players, while pause, play and isPlaying act on the
 * current one.
 */
package com.dratatec.audio;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;

public class MusicTrack implements MediaPlayer.OnCompletionListener {

    private MediaPlayer player;
    private MediaPlayer secondPlayer;
    private String path;
    private AssetManager assets;
    private float volume;

    public MusicTrack(AssetManager assets, boolean cache, String path) {
        this(assets, cache, path, false);
    }

    public MusicTrack(AssetManager assets, boolean cache, String path, boolean loop) {
        this.assets = assets;
        this.path = path;
        this.volume = 0.5f;
        player = new MediaPlayer();
        // A failure to open or prepare is swallowed, leaving the player unprepared.
        try {
            player.setDataSource(path);
            player.prepare();
            player.setVolume(volume, volume);
        } catch(Exception ex) {
        }

        if(loop) {
            player.setLooping(true);
        } else {
            if(cache) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    player.setOnCompletionListener(this);
                    createLoopPlayer();
                } else {
                    player.setLooping(true);
                }
            }
        }
    }

    /**
     * Both players get the volume, and it is stored for the player prepared later, so the level
     * survives a swap.
     */
    public void setVolume(float volume){
        this.volume = volume;
        player.setVolume(volume, volume);
        if(secondPlayer!=null){
            secondPlayer.setVolume(volume, volume);
        }
    }

    private void createLoopPlayer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                secondPlayer = new MediaPlayer();
                secondPlayer.setDataSource(path);
                secondPlayer.prepare();
                secondPlayer.setVolume(volume, volume);
                secondPlayer.setOnCompletionListener(this);
            }
        } catch(Exception ex) {
        }
    }

    /**
     * The player was reset by onCompletion, so it is idle and can take the data source again;
     * preparing asynchronously keeps the completion callback from waiting on it.
     */
    private void prepareSecondary(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                secondPlayer.setDataSource(path);
                secondPlayer.prepareAsync();
                secondPlayer.setVolume(volume, volume);
            }
        } catch(Exception ex) {
        }
    }

    public void stop(){
        player.stop();
        if(secondPlayer!=null) {
            secondPlayer.stop();
        }
    }

    public void reset(){
        player.reset();
        if(secondPlayer!=null) {
            secondPlayer.reset();
        }
    }

    public void release(){
        player.release();
        if(secondPlayer!=null) {
            secondPlayer.release();
        }
    }

    // Hands playback to the other player and prepares the finished one again, so the track loops
    @Override
    public void onCompletion(MediaPlayer completedPlayer){
        // Reset before reuse, as MediaPlayer accepts a new data source only in the idle state.
        completedPlayer.reset();
        player = secondPlayer;
        player.start();
        secondPlayer = completedPlayer;
        prepareSecondary();
    }

    public void pause(){
        player.pause();
    }

    public void play(){
        player.start();
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }
}

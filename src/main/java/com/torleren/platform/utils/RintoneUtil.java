/*
 * Plays a raw sound resource in one of two ways. playSounds uses a shared static SoundPool and
 * caches each resource's sample id in soundIds, so the resource is loaded only once. The first
 * call plays the sound from the load listener; later calls play it at once. Volume is the music
 * stream's current level divided by its maximum. playMediaSounds creates a MediaPlayer per call
 * and releases it when playback completes or fails.
 */
package com.torleren.platform.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class RintoneUtil {

    static MediaPlayer mediaPlayer;

    static SoundPool soundPool;

    static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    @SuppressWarnings("deprecation")
    public static void playSounds(Context context, final int sound, final int number, int id) {
        if (soundPool == null) {
            // One stream only, so starting a sound can stop one that is still playing.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        final SoundPool sp = soundPool;
        final HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
        // Decided before loading: a cached id plays at once below, and a new one waits for the
        // load listener.
        final boolean loaded = soundIds.containsKey(id);
        if (!loaded) {
            soundIds.put(id, sp.load(context, id, 1));
        }
        // spMap holds the sample id under key 1, while play looks it up by sound.
        spMap.put(1, soundIds.get(id));
        // 获取AudioManager引用  
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 按当前音量占最大音量的比例播放
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: current volume 5 of a maximum of 15 gives 0.33 for both channels.
        final float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        if (loaded) {
            // The loop count comes from number (0 plays once, -1 loops forever), with priority 1
            // and normal rate 1.
            sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
            return;
        }
        // Setting this replaces the previous listener on the shared pool. It plays only when
        // loading succeeded (status 0) and the loaded sample is this call's one.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0 && sampleId == spMap.get(1)) {
                    sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
                }
            }
        });
    }

    public static void playMediaSounds(Context context, int id) throws IOException {
        // Each call makes a new player and overwrites the static field.
        mediaPlayer = MediaPlayer.create(context, id);
        if (mediaPlayer.isPlaying()) {
            //假如正在播放，就停止播放当前的音频
            mediaPlayer.reset();
        }
        //播放
        mediaPlayer.start();
        //监听播放是否完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                //释放资源
                mp.release();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //释放资源
                mp.release();
                return false;
            }
        });
    }
}

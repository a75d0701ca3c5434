/*
 * startLuYin and stopLuYin share one MediaRecorder field: start creates and starts it, and stop
 * stops it, releases it and clears the field. playLuYin creates a new MediaPlayer on each call,
 * which releases itself when playback ends or fails.
 */
package com.lannotix.zyfpapp.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Voice comments: records the microphone to a file, and plays a clip from its URL.
 */
public class VadioUtil {

    private MediaRecorder recorder;

    /** 开始录音 */
    public void startLuYin(String filePath) {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start. Setting them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup goes through stopLuYin, so the half-built recorder is still released
            // and the field cleared; the exception from stop is caught there.
            stopLuYin();
        }
    }

    /** 结束录音 */
    public void stopLuYin() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop() throws when nothing was recorded yet
            e.printStackTrace();
        }
        recorder.release();
        // Clearing the field makes a second stopLuYin return early instead of touching a released
        // recorder.
        recorder = null;
    }

    /** 播放录音（远程地址），在子线程调用 */
    public void playLuYin(String url) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepare blocks until the remote source can play, which is why this must run off the
            // main thread.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player frees itself once the clip ends, since no reference to it is
                    // kept anywhere.
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }
}

package com.obtatia.music.player.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amulyakhare.textdrawable.TextDrawable;

import com.obtatia.music.player.MusicPlayer;

import java.util.Locale;

/**
 * Small shared helpers: logging, the permission check, the equalizer intent, duration text, album
 * art uris and the lettered-art builder.
 */
public class AppLog {

    /** Where a play request came from. */
    public enum PlaySource { NA }

    public static void log(String message) {
        Log.d("MusicPlayer", message);
    }

    /** Whether storage access must be asked for at run time (API 23+). */
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The system's audio effect panel for the player's audio session. */
    public static Intent equalizerIntent() {
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        return intent;
    }

    /** "3:35" or, from an hour on, "1:02:05". */
    public static String formatDuration(Context context, long secs) {
        if (secs >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
        }
        return String.format(Locale.US, "%d:%02d", secs / 60, secs % 60);
    }

    public static Uri toArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** Makes round lettered drawables: buildRound(text, colour). */
    public static TextDrawable.Builder getArtLoader() {
        return new TextDrawable.Builder();
    }
}

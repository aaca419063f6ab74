/*
 * Static sound playback for the app. init releases any previous SoundPool and builds a new one
 * with up to eight simultaneous streams on the music stream. It then loads six single effects and
 * three arrays of variants, keeping their sound ids in static fields. The play methods fire those
 * ids at full volume without looping, and each single-effect method first reloads its clip if its
 * id is still -1. Background music runs separately through one looping MediaPlayer, started by
 * playMusic and ended by stopMusic. Calls made before init find a null pool, throw inside their
 * own try and play nothing.
 */
package me.daltazo.ladyquiz;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import me.daltazo.daltazo.R;

abstract class SoundManager {

    protected static final int startRes = R.raw.start;
    protected static final int buttonRes = R.raw.button;
    protected static final int monsterRes = R.raw.monster;
    protected static final int alertRes = R.raw.alert;
    protected static final int tapRes = R.raw.tap;
    protected static final int clickRes = R.raw.click;
    protected static final int musicRes = R.raw.music;

    protected static final int[] wrongRes = {

        R.raw.wrong_1,
        R.raw.wrong_2,
        R.raw.wrong_3,
        R.raw.wrong_4,
        R.raw.wrong_5,
        R.raw.wrong_6
    };

    protected static final int[] startRes2 = {

            R.raw.start_alt_1,
            R.raw.start_alt_2
    };

    protected static final int[] correctRes = {

            R.raw.correct_1,
            R.raw.correct_2
    };

    protected static int[] monsterSounds;
    protected static int[] bgSounds;
    protected static int[] buttonSounds;

    /**
     * context and soundPool are set by init and used by every later load and play.
     */
    protected static Context context;
    protected static SoundPool soundPool;
    protected static MediaPlayer musicPlayer;

    protected static int startId = -1;
    protected static int buttonId = -1;
    protected static int tapId = -1;
    protected static int correctId = -1;
    protected static int wrongId = -1;
    protected static int alertId = -1;

    protected static final void init(Context ctx)
    {
        try
        {
            release();

            context = ctx;

            soundPool = new SoundPool(
                8,
                AudioManager.STREAM_MUSIC,
                0
            );

            // The ids are not filled from the resources their names suggest: the tap id loads the
            // alert clip, the correct id loads the monster clip, the alert id loads the click clip
            // and the wrong id loads the tap clip, and the play methods reload with the same
            // pairings.
            startId = soundPool.load(context, startRes, 1);
            tapId = soundPool.load(context, alertRes, 1);

            correctId = soundPool.load(context, monsterRes, 1);
            alertId = soundPool.load(context, clickRes, 1);
            buttonId = soundPool.load(context, buttonRes, 1);
            wrongId = soundPool.load(context, tapRes, 1);

            loadSoundArrays();
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void loadSoundArrays()
    {
        try
        {
            int soundRes;
            int i = 0;

            // Each array is sized from its resource table: monsterSounds gets the six wrong_*
            // clips, buttonSounds the two start_alt_* clips and bgSounds the two correct_* clips.
            int count = wrongRes.length;

            monsterSounds = new int[count];

            for (i = 0; i < count; i++)
            {
                soundRes = wrongRes[i];
                monsterSounds[i] = soundPool.load(context, soundRes, 1);
            }

            count = startRes2.length;

            buttonSounds = new int[count];

            for (i = 0; i < count; i++)
            {
                soundRes = startRes2[i];
                buttonSounds[i] = soundPool.load(context, soundRes, 1);
            }

            count = correctRes.length;

            bgSounds = new int[count];

            for (i = 0; i < count; i++)
            {
                soundRes = correctRes[i];
                bgSounds[i] = soundPool.load(context, soundRes, 1);
            }
        }
        catch (Exception ex)
        {
        }

    }

    protected static void playMusic(Context context)
    {
        try
        {
            // MediaPlayer.create returns an already prepared player, or null on failure; a null
            // player makes the next calls throw, and no music plays.
            musicPlayer = MediaPlayer.create(context, musicRes);

            setMusicVolume(musicPlayer);

            // Looping restarts the track at its end, so the completion listener is not reached
            // while looping stays on.
            musicPlayer.setLooping(true);
            musicPlayer.start();

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });


        }
        catch (Exception ex)
        {
        }
    }

    protected static void setMusicVolume(MediaPlayer player)
    {
        try
        {
            // log(3) / log(20) is about 1.0986 / 2.9957, or about 0.367, and is applied equally to
            // the left and right channels.
            float logVolume = (float)(Math.log(20 - 17) / Math.log(20));

            player.setVolume(logVolume, logVolume);
        }
        catch (Exception ex)
        {
        }

    }

    protected static void stopMusic()
    {
        try
        {
            // If playMusic never ran, musicPlayer is null and the exception is swallowed.
            musicPlayer.stop();
            musicPlayer.release();
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playAlert()
    {
        try
        {
            if (alertId == -1)
                alertId = soundPool.load(context, clickRes, 1);

            // The arguments are left and right volume 1, priority 1, loop 0 for a single play, and
            // rate 1f for normal speed.
            soundPool.play(alertId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playTap()
    {
        try
        {
            if (tapId == -1)
                tapId = soundPool.load(context, alertRes, 1);

            soundPool.play(tapId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playClick()
    {
        try
        {
            if (buttonId == -1)
                buttonId = soundPool.load(context, buttonRes, 1);

            soundPool.play(buttonId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playRandomHit()
    {
        try
        {
            // The index comes from AppUtils.randomInt with the array length; before
            // loadSoundArrays has run, the array is null and nothing plays.
            int rnd = AppUtils.randomInt(monsterSounds.length);

            int soundID = monsterSounds[rnd];

            soundPool.play(soundID, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playWrong()
    {
        try
        {
            if (wrongId == -1)
                wrongId = soundPool.load(context, tapRes, 1);

            soundPool.play(wrongId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playStart()
    {
        try
        {
            if (startId == -1)
                startId = soundPool.load(context, startRes, 1);

            soundPool.play(startId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void playCorrect()
    {
        try
        {
            if (correctId == -1)
                correctId = soundPool.load(context, monsterRes, 1);

            soundPool.play(correctId, 1, 1, 1, 0, 1f);
        }
        catch (Exception ex)
        {
        }
    }

    protected static final void release() {

        try
        {
            if (soundPool != null) {
                soundPool.release();
            }

            // Clearing the field leaves nothing for a second release to free.
            soundPool = null;
        }
        catch (Exception ex)
        {
        }
    }
}

/*
 * Drives SpeakerService under Robolectric while playing the speech engine's part. It fires the
 * engine's init and completion callbacks, then advances the main looper to play the synthesized
 * files. Each test starts the service with text and checks the sentences it broadcasts, the
 * reading notification's controls, how text is cut for the engine's input limit, the language
 * fallback or audio focus handling. The controller and engine of the current test are shared
 * fields. The @After hook destroys the controller, so a test that destroys it itself sets it to
 * null.
 */
package evvovia.com.copytoread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpeakerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SpeakerService> controller;
    private TextToSpeech tts;

    /**
     * Registering the device locale as available lets that language be accepted. The media info
     * provider gives every data source 1000 ms of duration with no preparation delay, so each
     * sentence file plays for one second of looper time.
     */
    @Before
    public void engineSpeaksTheDeviceLocaleAndMediaLastsOneSecond() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void destroy() {
        // The null check covers tests that destroyed the service themselves and cleared the field.
        if (controller != null) controller.destroy();
    }

    /** Starts the service with the text and plays the engine's part: each file's synthesis completes. */
    private File[] start(String text) {
        // The text travels in the ttsText extra. onStartCommand gets flags 0 and start id 1.
        controller = Robolectric.buildService(SpeakerService.class, new Intent().putExtra("ttsText", text))
                .create().startCommand(0, 1);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine reports success before the directory is listed, so the listing sees what the
        // service wrote in response.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        File[] files = new File(app.getExternalFilesDir(null), "CopyToRead").listFiles();
        // listFiles gives null when the directory does not exist, as when nothing could be
        // synthesized.
        if (files == null) return new File[0];
        // The regex strips everything up to the last hyphen and the .wav suffix, leaving the
        // index. A name ending in -10.wav gives 10, so it sorts after -2.wav, which a plain name
        // sort would not do.
        Arrays.sort(files, Comparator.comparingInt(f -> Integer.parseInt(f.getName().replaceAll(".*-|\\.wav", ""))));
        // Each file's absolute path is passed as the utterance id, in index order.
        for (File file : files) shadowOf(tts).getUtteranceProgressListener().onDone(file.getAbsolutePath());
        return files;
    }

    /**
     * Sentences are returned in the order the service broadcast them, across the whole test unless
     * broadcasts are cleared.
     */
    private List<String> sentencesBroadcast() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "evvovia.com.copytoread.CURRENT_SENTENCE".equals(i.getAction()))
                .map(i -> i.getStringExtra("evvovia.com.copytoread.CURRENT_SENTENCE_EXTRA"))
                .collect(Collectors.toList());
    }

    private void play(long millis) {
        // Advances the main looper clock. With one-second media, each 1000 ms finishes one file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean stopped() {
        return shadowOf(controller.get()).isStoppedBySelf();
    }

    private List<String> readAll(String text) {
        start(text);
        // The loop runs at most 20 one-second steps, so a service that never stops ends it and
        // fails on the assertions instead of hanging.
        for (int i = 0; i < 20 && !stopped(); i++) play(1000);
        return sentencesBroadcast();
    }

    @Test
    public void readsEachSentenceFromItsOwnFileInOrderThenStops() {
        // Three sentence ends give three files. The first sentence is already broadcast before any
        // time passes.
        File[] files = start("One. Two! Three?");
        assertEquals(3, files.length);
        assertEquals(List.of("One."), sentencesBroadcast());
        play(1000);
        assertEquals(List.of("One.", "Two!"), sentencesBroadcast());
        assertFalse(stopped());
        // The second file began at 1000 ms. Another 2000 ms plays it and the third to the end at
        // 3000 ms, and then the service stops itself.
        play(2000);
        assertEquals(List.of("One.", "Two!", "Three?"), sentencesBroadcast());
        assertTrue(stopped());
    }

    @Test
    public void readingNotificationControlsPlayback() throws Exception {
        start("A one. B two. C three. D four.");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(SpeakerService.READING_NOTIFICATION_ID);
        // By the indexes used below, the actions are previous, pause, play and next.
        Notification.Action[] actions = notification.actions;

        actions[1].actionIntent.send();                          // pause
        // Three seconds would have passed three files had playback gone on, yet only the first
        // sentence is broadcast.
        play(3000);
        assertEquals(List.of("A one."), sentencesBroadcast());
        actions[2].actionIntent.send();                          // play
        play(1000);
        assertEquals(List.of("A one.", "B two."), sentencesBroadcast());
        actions[3].actionIntent.send();                          // next
        // Skipping needs no wait for the current file to end; 10 ms of looper time is enough for
        // the new sentence to be broadcast.
        play(10);
        assertEquals("C three.", last(sentencesBroadcast()));
        actions[0].actionIntent.send();                          // previous
        play(10);
        assertEquals("B two.", last(sentencesBroadcast()));

        // Dismissing the notification sends its delete intent, which must stop the service and set
        // stopReason to stop_reading.
        notification.deleteIntent.send();                        // removed
        play(10);
        assertTrue(stopped());
        assertEquals("stop_reading", SpeakerService.stopReason);
        controller.destroy();
        // Cleared so the @After hook does not destroy the service a second time.
        controller = null;
        assertNull(shadowOf(manager).getNotification(SpeakerService.READING_NOTIFICATION_ID));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void splitsAtSentenceEndsOnly() {
        // The period in 3.5 is followed by a digit, not a space, so it does not end a sentence.
        assertEquals(List.of("Hi there.", "It costs 3.5 dollars!"), readAll("Hi there. It costs 3.5 dollars!"));
    }

    @Test
    public void keepsAQuoteAfterTheStop() {
        // The closing quote after Stop. stays with its sentence, and the split happens at the
        // space after it.
        assertEquals(List.of("He said \"Stop.\"", "Then left."), readAll("He said \"Stop.\" Then left."));
    }

    @Test
    public void cutsASentenceOverTheEngineLimitAtSpaces() {
        // 1000 copies of "word " make 5000 characters, and "end." brings the text to 5004. That is
        // over the engine limit of 4000 that TextToSpeech reports, so the text must be cut.
        String text = "word ".repeat(1000) + "end.";
        List<String> pieces = readAll(text);
        assertEquals(2, pieces.size());
        assertTrue(pieces.get(0).length() <= TextToSpeech.getMaxSpeechInputLength());
        // Joining with single spaces rebuilds the text exactly, so each cut drops only the one
        // space it was made at.
        assertEquals(text, String.join(" ", pieces));

        controller.destroy();
        // The first run is destroyed and its broadcasts cleared so the next readAll sees only its
        // own sentences.
        shadowOf(app).clearBroadcastIntents();
        String rest = "y".repeat(TextToSpeech.getMaxSpeechInputLength());
        // A word of exactly the limit fits alone, so "start", the 4000 y's and "end." become three
        // pieces.
        assertEquals(List.of("start", rest, "end."), readAll("start " + rest + " end."));
    }

    @Test
    public void textThatCannotBeSplitStopsWithoutACrash() {
        // 4001 characters with no space cannot be cut to fit, so no file is written.
        assertEquals(0, start("x".repeat(4001)).length);
        assertEquals(app.getString(R.string.prompt_error_converting_to_sentences), ShadowToast.getTextOfLatestToast());
        assertTrue(stopped());
    }

    @Test
    public void unavailableLanguageFallsBackToTheDeviceLocale() {
        // xx-YY was never registered as available, unlike the device locale in the @Before hook.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Speech_Language", "xx-YY").commit();
        start("Hello.");
        assertEquals(Locale.getDefault().toLanguageTag(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("Speech_Language", null));
        assertEquals(Locale.getDefault(), shadowOf(tts).getCurrentLanguage());
        assertEquals(app.getString(R.string.prompt_using_default_locale), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duckingHalvesTheVolumeAndLosingFocusStops() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting at 10 makes halving exact: ducking gives 5, and regaining focus restores 10.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        start("Hello there.");
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss that allows ducking lowers the volume but keeps reading; only the full
        // loss at the end stops the service.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(stopped());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(stopped());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(stopped());
    }
}

/*
 * Reads text aloud as a started service. onStartCommand stores the text, and the engine created in
 * onCreate reports readiness through onInit. From API 21, onInit splits the text into sentences
 * and synthesizes each one to its own wav file. utteranceListener marks files as finished, and
 * completionListener steps currentIndex through fileNames, playing each file with a MediaPlayer
 * and stopping after the last. Below API 21, the text is spoken directly and the service stops
 * when that utterance is done. The notification, the floating banner and the focus listener drive
 * the same pause, resume, skip and rewind methods, which act on the static player and index state.
 */
package evvovia.com.copytoread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.NotificationHelper;
import helpers.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeakerService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Used both to post the reading notification and to cancel it in onDestroy.
     */
    public static final int READING_NOTIFICATION_ID = 837201823;
    /**
     * Set to a reason string before the service stops from the notification's delete action or
     * from StopReaderActivity.
     */
    public static String stopReason;
    private String textToRead = null;
    private final int retryDelayMs = 200;
    private final int pollIntervalMs = 100;
    private static String logTag;
    private SharedPreferences prefs;
    /**
     * True from the point onInit accepts the text until onDestroy finishes; isRunning exposes it.
     */
    private static boolean running;
    private Context context;
    private TextToSpeech tts;
    private AudioManager audioManager;
    private Handler handler;
    /**
     * Music stream volume captured in onInit. The focus listener ducks and restores relative to
     * this value, not to the current level.
     */
    private int savedVolume;
    /**
     * One wav path per sentence, at the same index as in sentences; each path also serves as the
     * utterance id.
     */
    private ArrayList<String> fileNames;
    private ArrayList<String> sentences;
    private static String outputDirectory;
    private static MediaPlayer currentPlayer;
    /**
     * Index into fileNames and sentences of the file playing or due next. clearOutputFiles sets it
     * to -1, and rewindOrPrevious can drive it below zero until the next completion.
     */
    private static int currentIndex;
    private static AtomicBoolean isPlaying = new AtomicBoolean(false);
    /**
     * Set by onDone just before startPlaying and cleared when startPlaying reaches its end. While
     * it is set, a later onDone does not start a second file.
     */
    private static AtomicBoolean playbackPending = new AtomicBoolean(false);
    /**
     * Paths whose synthesis has finished. It is written from the engine's callback thread and read
     * by startPlaying.
     */
    private List<String> completedFiles;

    private WindowManager windowManager;
    private LinearLayout mediaActions;
    private ImageView playButton;
    private ImageView pauseButton;
    private Point screenSize;
    private View bannerView;

    /**
     * Deletes every entry in the output directory and resets the playback flags. It runs before a
     * new synthesis and again in onDestroy.
     */
    private void clearOutputFiles() {
        if(outputDirectory != null) {
            File dir = new File(outputDirectory);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        isPlaying.set(false);
        currentIndex = -1;
    }

    private void showFloatingBanner() {
        // The overlay is shown only on API 21 through 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        LayoutInflater inflater = LayoutInflater.from(this);
        bannerView = inflater.inflate(R.layout.layout_floating_banner_ad, null);

        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;

        windowManager.addView(bannerView, params);

        // With on-screen controls turned off, the banner stays on screen but none of its buttons
        // gets a listener.
        if(!prefs.getBoolean("On_Screen_Controls", true))
            return;

        mediaActions = bannerView.findViewById(R.id.media_actions);
        playButton = bannerView.findViewById(R.id.play_btn);
        pauseButton = bannerView.findViewById(R.id.pause_btn);
        ImageView prevButton = bannerView.findViewById(R.id.prev_btn);
        ImageView nextButton = bannerView.findViewById(R.id.next_btn);
        ImageView closeButton = bannerView.findViewById(R.id.close_btn);

        playButton.setOnClickListener(this::onFloatingPlayClicked);
        pauseButton.setOnClickListener(this::onFloatingPauseClicked);
        prevButton.setOnClickListener(this::onFloatingPrevClicked);
        nextButton.setOnClickListener(this::onFloatingNextClicked);
        closeButton.setOnClickListener(this::onFloatingCloseClicked);
    }
    public static boolean isRunning() {
        return running;
    }
    /**
     * Swaps the visible button before resuming, so the banner shows pause while the player runs.
     */
    private void onFloatingPlayClicked(View view) {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        Log.d(logTag, "clicked floating play button");
        resumePlayback();
    }

    private void onFloatingPauseClicked(View view) {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        Log.d(logTag, "clicked floating pause button");
        pausePlayback();
    }

    private void onFloatingPrevClicked(View view) {
        Log.d(logTag, "clicked floating prev button, currentlyPlayingFileIndex=" + currentIndex);
        rewindOrPrevious();
    }

    private void onFloatingNextClicked(View view) {
        Log.d(logTag, "clicked floating next button, currentlyPlayingFileIndex=" + currentIndex);
        // Seeking to the end makes the player complete, so completionListener moves on to the next
        // file.
        skipToEnd();
    }

    private void onFloatingCloseClicked(View view) {
        Log.d(logTag, "clicked floating close button");
        stopSelf();
    }

    /**
     * Plays one synthesized file and broadcasts the sentence at currentIndex so receivers can
     * display it. The broadcast happens even when the file is not there or not finished yet.
     */
    private void startPlaying(String uri) {
        try {
            File ttsFile = new File(uri);
            // The sentence is broadcast before the file check, so listeners see the current
            // sentence even if its audio is not ready yet.
            if (currentIndex < sentences.size()) {
                String sentence = sentences.get(currentIndex);
                Intent intent = new Intent("evvovia.com.copytoread.CURRENT_SENTENCE");
                intent.putExtra("evvovia.com.copytoread.CURRENT_SENTENCE_EXTRA", sentence);
                sendBroadcast(intent);
            }

            // A file that is not yet synthesized is skipped here, and onDone starts it later. An
            // early return leaves playbackPending as it was; only a run that reaches the end of
            // the method clears the flag.
            if (ttsFile.exists() == false || !completedFiles.contains(uri))
                return;

            // Failing to get audio focus only shows a toast; playback still goes ahead.
            if(!requestAudioFocus())
                Toaster.show(context, context.getString(R.string.prompt_failed_to_request_audio_focus));

            // Creation is tried a second time after an exception. MediaPlayer.create returns null
            // on failure, and that case is handled just below.
            try {
                currentPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(ttsFile));
            }
            catch (Exception e) {
                currentPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(ttsFile));
            }

            if(currentPlayer == null)
                return;

            // The completion listener chains the next file, so only one player exists at a time.
            currentPlayer.setOnCompletionListener(completionListener);
            currentPlayer.start();
            isPlaying.set(true);
        }
        catch (Exception e) {
            Intent intent = new Intent("evvovia.com.copytoread.CURRENT_SENTENCE");
            intent.putExtra("evvovia.com.copytoread.CURRENT_SENTENCE_EXTRA", "");
            sendBroadcast(intent);
            Toaster.show(getApplicationContext(), "Error trying to read text in startPlayingSynthesizedFiles -> " + e.getLocalizedMessage());
            Log.e(logTag,"In startPlayingSynthesizedFiles", e);
        }

        playbackPending.set(false);
    }

    /**
     * Asks for transient music-stream focus that lets other apps duck. It returns true only when
     * focus is granted.
     */
    private Boolean requestAudioFocus() {
        int requestAudioFocus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if(requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return true;
        else
            return false;
    }

    private ArrayList<String> splitIntoSentences(String text) {
        try {
            ArrayList<String> sentences = new ArrayList();
            // A match starts at a character that is not a terminator or whitespace. A terminator
            // is kept inside the sentence when it is not followed by an optional quote and then
            // whitespace or the end. The sentence may then end with a terminator and a quote
            // before whitespace or the end. For example, "Hi there. It costs 3.50 dollars!" gives
            // "Hi there." and "It costs 3.50 dollars!".
            Pattern pattern = Pattern.compile("[^.!?\\s][^.!?]*(?:[.!?](?!['\"]?\\s|$)[^.!?]*)*[.!?]?['\"]?(?=\\s|$)", Pattern.MULTILINE | Pattern.COMMENTS);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String boundedSentence = matcher.group();
                // Split sentences longer than the engine limit at the last space within the limit
                while (boundedSentence.length() > TextToSpeech.getMaxSpeechInputLength()) {
                    // The cut is at the last space at or before the engine limit. The remainder
                    // starts after that space and is checked again, so every piece fits the limit.
                    int space = boundedSentence.lastIndexOf(" ", TextToSpeech.getMaxSpeechInputLength());
                    // If a piece over the limit has no space, lastIndexOf returns -1 and substring
                    // throws. The catch below then shows a toast and the method returns null.
                    sentences.add(boundedSentence.substring(0, space));
                    boundedSentence = boundedSentence.substring(space + 1);
                }
                sentences.add(boundedSentence);
            }
            return sentences;
        }
        catch (Exception e) {
            Toaster.show(getApplicationContext(), getString(R.string.prompt_error_converting_to_sentences));
        }

        // A null result makes onInit stop the service.
        return null;
    }

    /**
     * Volume changes are worked out from savedVolume. For example, a savedVolume of 10 ducks to 5
     * and is restored to 10 when focus returns.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //Loss of audio focus for an unknown amount of time, so stop playing.
                stopSelf();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                //Loss of audio focus for a short time, but it's possible it will be returned, so lower the volume for short loss of focus.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //Loss of audio focus for a short time, stop playing.
                stopSelf();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //Regained focus, restore volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                // From API 21 MediaPlayer plays the files, so the engine's state says nothing.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && tts.isSpeaking() == false)
                    stopSelf();
            }
        }
    };

    /**
     * Does nothing while paused or between files.
     */
    private void skipToEnd() {
        if(currentPlayer != null && currentPlayer.isPlaying())
            currentPlayer.seekTo(currentPlayer.getDuration());
    }

    /**
     * The player and isPlaying are kept during a pause. Because isPlaying stays set, onDone does
     * not start another file in the meantime.
     */
    private void pausePlayback() {
        if(currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.pause();
        }
    }

    private void resumePlayback() {
        if(currentPlayer != null)
            currentPlayer.start();
    }

    /**
     * Works by moving currentIndex and letting completionListener add one.
     */
    private void rewindOrPrevious() {
        if(currentPlayer == null)
            return;
        // After more than 1500 ms into a sentence, that sentence restarts. Earlier than that,
        // playback goes back one sentence: from index 3 the index becomes 1, and the completion
        // raises it to 2. At index 0 it becomes -2, then -1, which completionListener clamps to 0.
        if(currentPlayer.isPlaying()) {
            if (currentPlayer.getCurrentPosition() > 1500)
                currentPlayer.seekTo(0);
            else {
                currentIndex -= 2; //one for the currently playing sentence and one for the previous
                currentPlayer.seekTo(currentPlayer.getDuration());
            }
        }
        else {
            // While paused, only the index moves; the jump takes effect at the completion after
            // playback resumes.
            currentIndex -= 2;
        }
    }
    /**
     * Actions are handled only while a player exists; between files on API 21 and later they are
     * ignored. Below API 21 no MediaPlayer is used, so any action there stops the reading.
     */
    public final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (currentPlayer != null) {
                    if (action.equals("NOTIFICATION_SKIPPREVIOUS_ACTION")) {
                        rewindOrPrevious();
                    }
                    else if (action.equals("NOTIFICATION_PAUSE_ACTION")) {
                        pausePlayback();
                    }
                    else if (action.equals("NOTIFICATION_PLAY_ACTION")) {
                        resumePlayback();
                    }
                    else if (action.equals("NOTIFICATION_SKIPNEXT_ACTION")) {
                        skipToEnd();
                    }
                    else if (action.equals("NOTIFICATION_DELETED_ACTION")) {
                        stopReason = "stop_reading";
                        // Closes system dialogs such as the notification shade before stopping.
                        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        stopSelf();
                    }
                }
                else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    stopReason = "stop_reading";
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    stopSelf();
                }
            }
            catch (Exception e) {
                Toaster.show(getApplicationContext(), e.getLocalizedMessage());
            }
        }
    };

    /**
     * The reading notification: its buttons send the control actions to controlReceiver, and
     * removing it sends NOTIFICATION_DELETED_ACTION.
     */
    private void showReadingNotification() {
        Notification notification = NotificationHelper.newBuilder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.reading_notification_title))
                .setContentText(textToRead)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.previous), controlIntent("NOTIFICATION_SKIPPREVIOUS_ACTION"))
                .addAction(android.R.drawable.ic_media_pause, getString(R.string.pause), controlIntent("NOTIFICATION_PAUSE_ACTION"))
                .addAction(android.R.drawable.ic_media_play, getString(R.string.play), controlIntent("NOTIFICATION_PLAY_ACTION"))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.next), controlIntent("NOTIFICATION_SKIPNEXT_ACTION"))
                .setDeleteIntent(controlIntent("NOTIFICATION_DELETED_ACTION"))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(READING_NOTIFICATION_ID, notification);
    }

    private PendingIntent controlIntent(String action) {
        // Every request uses code 0. The intents differ by action, so each button still gets its
        // own PendingIntent.
        return PendingIntent.getBroadcast(this, 0, new Intent(action), 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        logTag = getClass().getName();
        // When a reading is already marked running, a stop is requested, but the setup below still
        // runs.
        if(running == true) {
            stopSelf();
        }

        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A null engine name makes TextToSpeech use the default engine. Its initialization is
        // asynchronous and ends in onInit.
        String engine = prefs.getString("Speech_Engine", null);
        tts = new TextToSpeech(this, this, engine);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        showFloatingBanner();
    }

    @Override
    public void onDestroy() {
        try {
            // Sent first, so receivers are told the reading ended even if a later step throws.
            sendBroadcast(new Intent("evvovia.com.copytoread.TRIGGER_SPEAKING_COMPLETED"));

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(READING_NOTIFICATION_ID);

            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }

            // Wav files are only written from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearOutputFiles();
            }

            if (audioManager != null)
                audioManager.abandonAudioFocus(audioFocusListener);

            if(currentPlayer != null) {
                // The player is stopped only while isPlaying is set; it is then reset and released
                // either way.
                if(isPlaying.get())
                    currentPlayer.stop();
                currentPlayer.reset();
                currentPlayer.release();
                currentPlayer = null;
            }

            try {
                if(controlReceiver != null)
                    unregisterReceiver(controlReceiver);
            }
            catch (Exception e) {
                // receiver may not have been registered
            }

            // bannerView is set only when the overlay was added on API 21 through 28.
            if(bannerView != null)
                windowManager.removeView(bannerView);

            super.onDestroy();
        }
        catch (Exception e) {
            Toaster.show(getApplicationContext(), e.getLocalizedMessage());
        }

        // Cleared outside the try, so the flag resets even when a cleanup step throws.
        running = false;
    }

    /**
     * The utterance id s is the file path given to synthesizeToFile on API 21 and later, and "1"
     * below that.
     */
    UtteranceProgressListener utteranceListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {

        }

        @Override
        public void onDone(String s) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                stopSelf();
            } else {
                // Recorded before taking the lock, so a startPlaying call from the completion
                // listener already sees this file as finished.
                completedFiles.add(s);

                // The completion listener runs on another thread; the lock keeps both from
                // starting the same file.
                synchronized (SpeakerService.this) {
                    // Start playback only when nothing is playing or pending and this file is the one due next
                    if(playbackPending.get() || isPlaying.get())
                        return;

                    // Later files are normally started by the completion listener. If that listener
                    // reached a file before its synthesis finished, startPlaying found it unfinished
                    // and returned. This check then starts the file when its synthesis completes.
                    if(!s.equals(fileNames.get(currentIndex)))
                        return;

                    playbackPending.set(true);
                    startPlaying(s);
                }
            }
        }

        @Override
        public void onError(String s) {
            Toaster.show(getApplicationContext(), getString(R.string.prompt_error_parsing));
            // The failed file never completes, so the reading cannot go on past it.
            stopSelf();
        }
    };

    /**
     * Releases the finished player and advances to the next file. With 3 files, finishing index 2
     * raises it to 3, which equals the size, so the service stops. A negative index left by
     * rewindOrPrevious is clamped to 0, which replays the first file.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            synchronized (SpeakerService.this) {
                player.reset();
                player.release();
                currentPlayer = null;

                isPlaying.set(false);
                currentIndex++;
                if(currentIndex < 0) {
                    currentIndex = 0;
                }
                else if (currentIndex >= fileNames.size()) {
                    stopSelf();
                    return;
                }

                startPlaying(fileNames.get(currentIndex));
            }
        }
    };

    @Override
    public void onInit(int status) {
        // onInit relies on onStartCommand having stored the text; with no text, the service stops
        // before registering anything.
        if (textToRead == null || textToRead.length() == 0) {
            stopSelf();
            return;
        }

        running = true;

        IntentFilter filter = new IntentFilter();

        filter.addAction("NOTIFICATION_SKIPPREVIOUS_ACTION");
        filter.addAction("NOTIFICATION_PAUSE_ACTION");
        filter.addAction("NOTIFICATION_PLAY_ACTION");
        filter.addAction("NOTIFICATION_SKIPNEXT_ACTION");
        filter.addAction("NOTIFICATION_DELETED_ACTION");
        // Registers a copy of the filter; the receiver is unregistered in onDestroy.
        registerReceiver(controlReceiver, new IntentFilter(filter));
        showReadingNotification();

        tts.setOnUtteranceProgressListener(utteranceListener);
        // Any other status than SUCCESS leaves the service idle.
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = Locale.getDefault();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                locale = Locale.forLanguageTag(prefs.getString("Speech_Language", Locale.getDefault().toLanguageTag()));
            int langAvailable = tts.isLanguageAvailable(locale);
            int localeResult;
            // When the chosen language is unavailable, the device locale is used instead and, from
            // API 21, saved as the new preference.
            if (langAvailable != TextToSpeech.LANG_AVAILABLE &&
                langAvailable != TextToSpeech.LANG_COUNTRY_AVAILABLE &&
                langAvailable != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                Locale defaultLocale = Locale.getDefault();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    prefs.edit().putString("Speech_Language", defaultLocale.toLanguageTag()).commit();

                localeResult = tts.setLanguage(defaultLocale);
                Toaster.show(this, getString(R.string.prompt_using_default_locale));
            }
            else {
                localeResult = tts.setLanguage(locale);
            }

            if (localeResult == TextToSpeech.LANG_MISSING_DATA ||
                localeResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toaster.show(this, getString(R.string.prompt_failed_to_locate_tts));

                stopSelf();
            } else {
                // Rate and pitch are stored as strings. Float.parseFloat accepts the trailing f,
                // so "1.0f" gives 1.0.
                Float speechRateFactor = Float.parseFloat(prefs.getString("Speech_Rate", "1.0f"));
                tts.setSpeechRate(speechRateFactor);

                Float speechPitchFactor = Float.parseFloat(prefs.getString("Speech_Pitch", "1.0f"));
                tts.setPitch(speechPitchFactor);

                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    File rootDir = getExternalFilesDir(null);
                    String root = rootDir == null ? null : rootDir.getAbsolutePath();
                    if (root == null || root.isEmpty()) {
                        Toaster.show(getApplicationContext(), getString(R.string.prompt_failed_to_get_root_dir));
                        stopSelf();
                        return;
                    }

                    outputDirectory = root + "/CopyToRead/";
                    // Removes files from an earlier reading. currentIndex is set to 0 further
                    // down.
                    clearOutputFiles();

                    File outputDir = new File(outputDirectory);
                    // create the output directory if it doesn't exist
                    if (!outputDir.exists()) {
                        outputDir.mkdir();
                    }

                    Bundle streamType = new Bundle();
                    streamType.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                    sentences = splitIntoSentences(textToRead);
                    if(sentences == null || sentences.size() == 0) {
                        stopSelf();
                        return;
                    }
                    fileNames = new ArrayList<>();
                    // Synchronized because onDone adds to it from the engine's thread.
                    completedFiles = Collections.synchronizedList(new ArrayList());

                    StringBuilder utteranceBuffer = new StringBuilder();
                    utteranceBuffer.append(outputDirectory);
                    // The first file is the one due, so its onDone starts playback.
                    currentIndex = 0;
                    isPlaying.set(false);
                    playbackPending.set(false);
                    int fileId = 0;
                    // One timestamp per reading. setLength cuts the buffer back to the directory
                    // each time, so the names are the directory plus millis-0.wav, millis-1.wav
                    // and so on.
                    long timeStamp = System.currentTimeMillis();
                    for (String sentence : sentences) {
                        utteranceBuffer.setLength(outputDirectory.length());
                        utteranceBuffer.append(timeStamp)
                                .append("-")
                                .append(fileId++)
                                .append(".wav");
                        fileNames.add(utteranceBuffer.toString());

                        //API level >= 21
                        tts.synthesizeToFile(sentence,
                                streamType,
                                new File(utteranceBuffer.toString()),
                                utteranceBuffer.toString());
                    }

                } else //API level < 21
                {
                    // Below API 21, only the first part of the text that fits the engine limit is
                    // spoken.
                    if(textToRead.length() > TextToSpeech.getMaxSpeechInputLength())
                        textToRead = textToRead.substring(0, TextToSpeech.getMaxSpeechInputLength());
                    HashMap<String, String> params = new HashMap<>();
                    // This single utterance's onDone stops the service.
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
                    params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                    tts.speak(textToRead, TextToSpeech.QUEUE_FLUSH, params);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            try {
                // The text arrives in the "ttsText" extra; when the extra is missing, textToRead
                // becomes null.
                textToRead = intent.getStringExtra("ttsText");
            }
            catch (Exception e) {
                Toaster.show(getApplicationContext(), "There was an error storing your copied text!");
                throw e;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

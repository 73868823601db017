package com.calnozo.fit.engine.tts;

import android.speech.tts.TextToSpeech;

import com.calnozo.fit.SportApp;

import java.util.Locale;

/**
 * Speaks the training prompts through Android's TextToSpeech. A prompt is spoken in the phone's
 * language when the engine has it, else in English. Nothing is spoken before the engine reports
 * that it is ready, nor after shutdown; a new prompt cuts off the one still being spoken.
 */
public class TtsSpeaker implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;
    private boolean ready;

    public static TtsSpeaker getInstance() {
        return Holder.instance;
    }

    private TtsSpeaker() {
    }

    public void init() {
        // A second init() while an engine exists does nothing. After shutdown() it creates a new
        // engine.
        if (textToSpeech == null) {
            ready = false;
            textToSpeech = new TextToSpeech(SportApp.getAppContext(), this);
        }
    }

    @Override
    public void onInit(int status) {
        // Any status but SUCCESS leaves the speaker not ready. Every prompt is then dropped until
        // shutdown() and init() again.
        ready = (status == TextToSpeech.SUCCESS);
    }

    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }

    public void speakResource(int resId) {
        // The same resource id is read twice: once in the app's current language and once in
        // English.
        speakByLanguage(SportApp.getAppContext().getString(resId), SportApp.getEnglishResources().getString(resId));
    }

    public void speakByLanguage(String text, String englishText) {
        if (textToSpeech == null || !ready) {
            return;
        }
        Locale locale = Locale.getDefault();
        // LANG_AVAILABLE is the lowest of the "available" results. Country and variant matches
        // rank higher, and missing languages are negative.
        if (textToSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
            textToSpeech.setLanguage(locale);
            // QUEUE_FLUSH drops the prompt being spoken and any queued ones.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.setLanguage(Locale.ENGLISH);
            textToSpeech.speak(englishText, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private static class Holder {
        private static final TtsSpeaker instance = new TtsSpeaker();
    }
}

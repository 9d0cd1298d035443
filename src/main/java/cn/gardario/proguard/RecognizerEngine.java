/*
 * Wraps one USCMixRecognizer. The constructor builds it and attaches an EngineListener; start
 * picks the engine from the mode and starts listening for the grammar tags. The other methods pass
 * straight through to the recognizer. Engine events come back through EngineListener to the
 * EngineCallback set by setCallback; while that is null, events are dropped. Host, secret, device
 * and location values are stored by the constructor and setters.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.asr.mix.pro.USCMixRecognizer;
import cn.gardario.asr.mix.pro.USCRecognizerListener;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * One speech engine and the talk's settings for it.
 */
public class RecognizerEngine {
    private USCMixRecognizer engine;
    // kept here: USCMixRecognizer does not hold it
    USCRecognizerListener listener;
    EngineCallback callback;
    private String mode = "MODE_MIX";
    /**
     * Engine picked by the latest start; ENGINE_MIX before the first start.
     */
    int engineType = USCMixRecognizer.ENGINE_MIX;
    private ArrayList grammarTags = new ArrayList();
    private String host;
    private String secret;
    private String serviceKey;
    private String appKey;
    private String imei;
    private String version;
    private String history;
    private String lat;
    private String lng;
    private String city;

    public RecognizerEngine(Context context, String host, String secret,
            String serviceKey, String appKey) {
        this.host = host;
        this.secret = secret;
        this.serviceKey = serviceKey;
        this.appKey = appKey;
        // Only the app key goes to the recognizer here; host, secret and service key stay in this
        // object.
        this.engine = new USCMixRecognizer(context, appKey);
        this.listener = new EngineListener(this);
        this.engine.setListener(this.listener);
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    /** The option names the engine mode. */
    public void setOption(String option) {
        // Only stored: start takes its mode as an argument, so getMode returns this value, not the
        // mode last started.
        this.mode = option;
    }

    public String getMode() {
        return this.mode;
    }

    public void setGrammarTags(ArrayList tags) {
        // The list is kept by reference, so the caller's later changes to it show in the next
        // start.
        this.grammarTags = tags;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * MODE_ONLINE uses the online engine, MODE_OFFLINE the fixed grammars, anything else both.
     * The type names the online domain; the offline engine listens for the grammar tags.
     */
    public void start(String mode, String type) {
        // Example: start("MODE_OFFLINE", t) uses ENGINE_FIX, while "MODE_MIX", null or any unknown
        // string uses ENGINE_MIX.
        if ("MODE_ONLINE".equals(mode)) {
            this.engineType = USCMixRecognizer.ENGINE_ONLINE;
        } else if ("MODE_OFFLINE".equals(mode)) {
            this.engineType = USCMixRecognizer.ENGINE_FIX;
        } else {
            this.engineType = USCMixRecognizer.ENGINE_MIX;
        }

        LogUtil.d("RecognizerEngine", "start mode:" + mode + "; type:" + type);
        // The engine choice and the online domain are passed before start so that this run uses
        // them.
        this.engine.setOption(USCMixRecognizer.OPTION_SET_ENGINE, this.engineType);
        this.engine.setNetEngine(type);
        // Tags are joined with commas: [a, b] gives "a,b", and an empty list gives "".
        this.engine.start(TextUtils.join(",", this.grammarTags));
    }

    public void stop() {
        this.engine.stop();
    }

    public void cancel() {
        this.engine.cancel();
    }

    public void release() {
        this.engine.release();
    }

    public void resetGrammar(String key, String path) {
        this.engine.reset(key, path);
    }

    /** The engine compiles the grammar with its dictionary into the file at path. */
    public void compileGrammar(String grammar, String dictionary, String path) {
        this.engine.setUserData(grammar, dictionary, path);
    }

    public void loadGrammarFiles(ArrayList paths) {
        // Loads each path in list order, with one loadModel call per path.
        for (int i = 0; i < paths.size(); ++i) {
            this.engine.loadModel((String) paths.get(i));
        }
    }

    public void setUserData(Map data) {
        this.engine.setNetUserData(data);
    }

    /**
     * Forwards the engine's events to the engine callback; a failed init reports -101001.
     */
    static class EngineListener implements USCRecognizerListener {
        private final RecognizerEngine owner;

        EngineListener(RecognizerEngine owner) {
            this.owner = owner;
        }

        public void onInit(int error) {
            if (this.owner.callback != null) {
                // A successful init becomes onEngineReady; any failure is reported as
                // onEnd(-101001), whatever the engine's own code.
                if (error == 0) {
                    this.owner.callback.onEngineReady();
                } else {
                    this.owner.callback.onEnd(-101001);
                }
            }
        }

        public void onRecordingStart() {
            if (this.owner.callback != null) {
                this.owner.callback.onRecordingStart();
            }
        }

        public void onRecordingStop() {
            if (this.owner.callback != null) {
                this.owner.callback.onRecordingStop();
            }
        }

        public void onVolumeChange(int volume) {
            if (this.owner.callback != null) {
                this.owner.callback.onVolume(volume);
            }
        }

        public void onResult(int engine, String text) {
            if (this.owner.callback != null) {
                // ENGINE_FIX, and any engine value other than ENGINE_ONLINE, gives online false.
                this.owner.callback.onResult(text, engine == USCMixRecognizer.ENGINE_ONLINE);
            }
        }

        public void onEnd(int error) {
            if (this.owner.callback != null) {
                // The end code is passed on unchanged, END_CANCELLED and negative errors included.
                this.owner.callback.onEnd(error);
            }
        }
    }
}

/*
 * Runs voice recognition talks and keeps the grammar data the recognizer matches against. The
 * constructor loads the static PreferenceConfig and PrivatePreference settings; init then builds a
 * GrammarEngine from assets and a saved index file, creates the RecognizerEngine, and sets up
 * whichever control, server, wakeup and update parts the settings switch on. startTalk picks an
 * online or offline mode from the network state and starts the recognizer. Results, errors, volume
 * and recording events go to the TalkListener and, when vuiType is VUI_TYPE_CONTROL, also go out
 * as TransferData messages over the control session or server socket. setUserData and
 * compileFixData share grammarPaths, grammarItems and three readiness flags to decide which
 * grammar files to compile and to record them in the index file.
 */
package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import cn.gardario.common.DataTool;
import cn.gardario.common.DeviceTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.download.DownloadCenter;
import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.net.Network;
import cn.gardario.common.update.IUpdateListener;
import cn.gardario.common.update.UpdateCenter;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.preference.PrivatePreference;
import android.util.Base64;
import cn.gardario.proguard.ClientCallback;
import cn.gardario.proguard.ControlGrammarUploader;
import cn.gardario.proguard.ControlRelay;
import cn.gardario.proguard.ControlSession;
import cn.gardario.proguard.EngineCallback;
import cn.gardario.proguard.GrammarEngine;
import cn.gardario.proguard.ProxyClient;
import cn.gardario.proguard.RecognizerEngine;
import cn.gardario.proguard.ServerClient;
import cn.gardario.proguard.ServerRelay;
import cn.gardario.proguard.ServerSession;
import cn.gardario.proguard.SessionCallback;
import cn.gardario.proguard.SessionClient;
import cn.gardario.proguard.SessionListener;
import cn.gardario.vui.compiler.CompilerCallback;
import cn.gardario.vui.compiler.GrammarCompiler;
import cn.gardario.vui.socket.GrammarCallback;
import cn.gardario.vui.socket.ServerSocketSender;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.data.DataCallback;
import cn.gardario.vui.data.DataListener;
import cn.gardario.vui.data.DataSink;
import cn.gardario.vui.local.LocalSink;
import cn.gardario.vui.local.RecognizeCallback;
import cn.gardario.vui.util.TransferData;
import cn.gardario.vui.wakeup.WakeupCallback;
import cn.gardario.vui.wakeup.WakeupEngine;
import cn.gardario.vui.wakeup.WakeupHandler;
import cn.gardario.vui.wakeup.WakeupListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Many fields are package-visible rather than private. Each helper object created below receives
 * this instance, so renaming or changing the meaning of those fields affects the helpers too.
 */
public class RecognizerTalk {
    /**
     * initControl builds grammarFilePath from this name under the app's files/grammar directory.
     * loadGrammar opens the asset by its literal name instead.
     */
    private static String grammarFileName = "grammar.mg";
    /**
     * Nothing in this class changes this value. If it were false, startTalk would reject a talk
     * whose chosen mode is MODE_OFFLINE with error -101003.
     */
    private static boolean offlineSupported = true;
    /**
     * Delay in milliseconds before handler message 3 is posted when a talk starts. Any value of 0
     * or less, such as the initial -1, means no such message is posted.
     */
    private static int talkTimeout = -1;
    private String cacheText;
    GrammarEngine grammarModel;
    ProxyClient proxyClient;
    private ServerClient serverClient;
    private ServerSession serverSession;
    private ServerRelay serverRelay;
    private GrammarCompiler grammarCompiler;
    private SessionClient sessionClient;
    TalkListener listener;
    /**
     * Maps a grammar rule tag to the file its compiled grammar lives in. Only keys in this map are
     * written by saveGrammarIndex, so an entry present only in grammarItems is lost when the index
     * is rewritten.
     */
    private Map grammarPaths;
    /**
     * Maps a rule tag to its items in the "|a|b|" form built by formatGrammarItems. hasNewItems
     * compares against these strings to decide whether a rule needs recompiling.
     */
    private Map grammarItems;
    DownloadCenter downloadCenter;
    LocalSink localSink;
    /**
     * One map holding UUID and NAME entries. The same map object is passed to every control and
     * server component, and setUserName passes it again after adding NAME.
     */
    private HashMap extraParams;
    /**
     * compileFixData runs only when grammarLoaded and userDataReady are both true and
     * fixDataCompiled is false. initModel sets the first flag and setUserData sets the other two.
     */
    private boolean grammarLoaded;
    boolean fixDataCompiled;
    boolean userDataReady;
    private RecognizerEngine recognizer;
    WakeupEngine wakeupEngine;
    /**
     * startTalk checks wakeupRunning to queue a talk instead of starting it, and checks
     * wakeupActive to decide whether it must ask wakeup to stop.
     */
    boolean wakeupRunning;
    boolean wakeupActive;
    ControlSession controlSession;
    ControlGrammarUploader controlUploader;
    ControlRelay controlRelay;
    String lastText;
    private String grammarData;
    private String grammarFilePath;
    private String grammarPayload;
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    private UpdateCenter updateCenter;
    Context context;
    private ServerSocketSender serverSocket;
    boolean enabledFlag;
    private boolean unusedFlagQ;
    boolean unusedFlag;
    IControlListener controlListener;
    DataListener dataListener;
    IControl3Listener control3Listener;
    DataSink dataSink;
    /**
     * Talk type used by startDefaultTalk. It starts as TYPE_COMMAND and is replaced by the decoded
     * text of any PROTOCAL_RECOGNIZE_TYPE message, which may be null.
     */
    private String recognizeType;
    boolean talking;
    boolean stopRequested;
    /**
     * Set when startTalk has to wait for wakeup to stop. In that case the pending type and
     * location fields below hold the arguments of the waiting request.
     */
    boolean talkQueued;
    /**
     * Value of the last "history" field parsed by onTalkProtocal. It starts empty and is passed to
     * the recognizer and to new sessions on each talk.
     */
    private String historyTag;
    /**
     * Mode actually chosen by the last startTalk: MODE_ONLINE, MODE_OFFLINE, the recognizer's own
     * mode, or an empty string when netMode matched no known value.
     */
    String recognizeMode;
    WakeupListener wakeupListener;
    /**
     * startTalk clears these result fields before each talk. checkTalkResult reads them to pick
     * the offline or the online text.
     */
    boolean hasRecognizerOutput;
    boolean useOfflineResult;
    String offlineResult;
    String onlineResult;
    String pendingResult;
    String partialResult;
    String pendingType;
    String pendingLat;
    String pendingLng;
    String pendingCity;
    /**
     * Handles delayed messages: 3 is the talk timeout and 1 is posted when an empty grammar
     * arrives. Both stop and abort remove any pending message 3.
     */
    private Handler handler = new UiMessageHandler(this);
    private RecognizeCallback recognizeCallback = new RecognizeCallbackImpl(this);
    private IControlOperate controlOperate = new ControlOperateImpl(this);
    private DataCallback dataCallback = new DataCallbackImpl(this);
    private WakeupCallback wakeupCallback = new WakeupCallbackImpl(this);
    private GrammarCallback grammarCallback = new GrammarCallbackImpl(this);
    private CompilerCallback compilerCallback = new CompilerCallbackImpl(this);
    private EngineCallback engineCallback = new EngineCallbackImpl(this);
    ClientCallback clientCallback = new ClientCallbackImpl(this);
    private SessionCallback sessionCallback = new SessionCallbackImpl(this);
    private WakeupHandler wakeupHandler = new WakeupHandlerImpl(this);
    private IUpdateListener updateListener = new UpdateListenerImpl(this);
    private IDownloadListener downloadListener = new DownloadListenerImpl(this);
    private SessionListener sessionListener = new SessionListenerImpl(this);

    /**
     * Only stores defaults and the context, then fills the static configuration. Nothing is
     * started here, so init must be called before talking or setting user data.
     */
    public RecognizerTalk(Context context) {
        this.listener = null;
        this.controlListener = null;
        this.dataListener = null;
        this.control3Listener = null;
        this.dataSink = null;
        this.wakeupListener = null;
        this.grammarCompiler = null;
        this.sessionClient = null;
        this.updateCenter = null;
        this.downloadCenter = null;
        this.localSink = null;
        this.context = null;
        this.enabledFlag = true;
        this.unusedFlagQ = false;
        this.historyTag = "";
        this.recognizeType = "TYPE_COMMAND";
        this.stopRequested = false;
        this.controlSession = null;
        this.controlUploader = null;
        this.controlRelay = null;
        this.serverSession = null;
        this.serverRelay = null;
        this.proxyClient = null;
        this.serverClient = null;
        this.cacheText = "";
        this.lastText = "";
        this.grammarLoaded = false;
        this.fixDataCompiled = false;
        this.userDataReady = false;
        this.recognizer = null;
        this.talking = false;
        this.grammarModel = null;
        this.wakeupEngine = null;
        this.wakeupRunning = false;
        this.wakeupActive = false;
        this.grammarPaths = new HashMap();
        this.grammarItems = new HashMap();
        this.recognizeMode = "MODE_ONLINE";
        this.grammarData = "";
        this.grammarPayload = "";
        this.grammarFilePath = "";
        this.extraParams = new HashMap();
        this.connectivityFilter = null;
        // The receiver is only created here. registerNetworkReceiver in init is what attaches it
        // to the context.
        this.connectivityReceiver = new NetworkReceiverBridge(this);
        this.hasRecognizerOutput = false;
        this.useOfflineResult = true;
        this.context = context;
        PrivatePreference.init(context);
        PreferenceConfig.load();
    }

    /**
     * Only notifies the control peer and the listener. It does not touch the recognizer, which
     * cancel and stopTalk handle.
     */
    final void cancelTalk() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_CANCEL_TALK", null);
        }

        if (this.listener != null) {
            this.listener.onTalkCancel();
        }

    }

    /**
     * Any previous SessionClient is cancelled before it is replaced, so at most one session
     * started here stays live. The history tag is read at call time.
     */
    private void startSession() {
        if (this.sessionClient != null) {
            this.sessionClient.cancel();
        }

        this.sessionClient = new SessionClient("Session",
                decodeIntArray(PreferenceConfig.encodedAppKey),
                decodeIntArray(PreferenceConfig.encodedSecret),
                decodeIntArray(PreferenceConfig.encodedServiceKey), PrivatePreference.IMEI,
                PrivatePreference.VERSION, this.historyTag, "", "");
        this.sessionClient.setListener(this.sessionListener);
        this.sessionClient.start();
    }

    /**
     * Turns each int into one char by the formula in the loop, so the result has exactly as many
     * chars as the array has elements. For example, -68 at index 1 gives 67 - 2 = 65. A null array
     * gives an empty string.
     */
    private static String decodeIntArray(int[] values) {
        StringBuilder result = new StringBuilder();
        if (values == null) {
            return "";
        } else {
            char[] values1 = new char[values.length];

            // Each char is stored bitwise-inverted and shifted by twice its index.
            for (int i = 0; i < values.length; ++i) {
                values1[i] = (char) (~values[i] - i - i);
            }

            result.append(values1);
            return result.toString();
        }
    }

    /**
     * The volume is sent to the control peer as its decimal text, for example "42", before the
     * listener gets the raw int.
     */
    private void sendVoiceVolume(int volume) {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            String sVolume = String.valueOf(volume);
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_VOICE_VOLUME", sVolume);
        }

        if (this.listener != null) {
            this.listener.onVolumeUpdate(volume);
        }

    }

    /**
     * Cancels the recognizer and any pending timeout before reporting, so no later result follows
     * the error. In control mode the peer receives "code;message", for example "-101002;" followed
     * by the message text.
     */
    private void onTalkError(ErrorUtil error) {
        LogUtil.d("RecognizerTalk", "onTalkError error:" + error);
        this.abortRecognizer();
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            String msg = String.valueOf(error.code) + ";" + error.message;
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_TALK_ERRORUTIL", msg);
        }

        if (this.listener != null) {
            this.listener.onTalkError(error);
        }

    }

    /**
     * With the server socket switch ON and a server socket set, the message goes to the socket
     * whatever the session. Otherwise a null session means nothing is sent.
     */
    private void sendProtocol(ControlSession controlSession, String type) {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            TransferData data = new TransferData();
            data.setType(type);
            if (PreferenceConfig.serverSocketSwitch.equals("ON") && this.serverSocket != null) {
                LogUtil.i("RecognizerTalk",
                        "sendServerSocketMessag------------------type: " + type);
                this.serverSocket.send(data.toString());
            } else if (controlSession != null) {
                controlSession.send(data.toString());
            }
        }

    }

    /**
     * A null args value falls back to sendProtocol, so the message carries a type but no data.
     * Text is sent as UTF-8 in Base64.DEFAULT form, which inserts line breaks, and if encoding
     * fails an empty data field is still sent. Routing to the server socket or the session follows
     * the same rule as sendProtocol.
     */
    private void sendProtocolWithData(ControlSession controlSession,
            String type, String args) {
        if (args != null) {
            if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
                String encoded = "";

                try {
                    encoded = Base64.encodeToString(args.getBytes("utf8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TransferData data = new TransferData();
                data.setData(encoded);
                data.setType(type);
                if (PreferenceConfig.serverSocketSwitch.equals("ON") && this.serverSocket != null) {
                    LogUtil.i("RecognizerTalk",
                            "sendServerSocketMessag------------------type: "
                                    + type + " message:" + args);
                    this.serverSocket.send(data.toString());
                } else if (controlSession != null) {
                    controlSession.send(data.toString());
                }
            }
        } else {
            this.sendProtocol(controlSession, type);
        }

    }

    // bridge for the control operations in this package
    static void callSendProtocolWithData(RecognizerTalk talk, String type, String args) {
        talk.sendProtocolWithData(talk.controlSession, type, args);
    }

    // bridges for the engine callback in this package
    static void callSendVoiceVolume(RecognizerTalk talk, int volume) {
        talk.sendVoiceVolume(volume);
    }

    static void callOnTalkError(RecognizerTalk talk, ErrorUtil error) {
        talk.onTalkError(error);
    }

    /**
     * Merges new values instead of overwriting them. For an existing key, an empty or null path or
     * item string keeps the stored value. For example, saveGrammarData("Song", path, null) after
     * items "|a|" were stored keeps "|a|". A new key is stored even when both values are empty.
     */
    private void saveGrammarData(String key, String path, String items) {
        LogUtil.d("RecognizerTalk", "saveGrammarData key:" + key);
        if (path == null) {
            path = "";
        }

        if (items == null) {
            items = "";
        }

        if (this.grammarPaths.containsKey(key)) {
            if (!path.equals("")) {
                this.grammarPaths.put(key, path);
            }
        } else {
            this.grammarPaths.put(key, path);
        }

        if (this.grammarItems.containsKey(key)) {
            if (!items.equals("")) {
                this.grammarItems.put(key, items);
            }
        } else {
            this.grammarItems.put(key, items);
        }

        // Rewrites the whole index file after every single change, so callers that loop over many
        // keys rewrite it once per key.
        this.saveGrammarIndex();
    }

    /**
     * Registers one grammar parameter named operator_operands, for example "open_wifi", whose
     * result is the setting JSON. The parameter has rules MESSAGE and Setting, and its raw data
     * maps Setting to the spoken command list.
     */
    private void addSettingUserData(String operator, String operands,
            ArrayList commands) {
        LogUtil.d("RecognizerTalk", "addSettingUserData operator" + operator
                + "; operands" + operands);
        if (commands != null && commands.size() > 0) {
            String result = this.buildSettingResult(operator, operands);
            ArrayList rules = new ArrayList();
            rules.add("MESSAGE");
            rules.add("Setting");
            Map rawDatas = new HashMap();
            rawDatas.put("Setting", commands);
            this.grammarModel.addParamWithDetails(
                    operator + "_" + operands, result, rules, rawDatas);
        } else {
            LogUtil.d("RecognizerTalk",
                    "addSettingUserData: command is null");
        }

    }

    /**
     * Returns true when the dictionary text has at least one line not already stored for the key.
     * Text made only of punctuation or whitespace returns false. Semicolons are removed and CRLF
     * is treated as LF, matching formatGrammarItems.
     */
    private boolean hasNewItems(String key, String text) {
        if (text != null && !text.equals("")) {
            String testText = text.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9])",
                    "").trim();
            if (testText != null && !testText.equals("")) {
                text = text.replaceAll(";", "");
                text = text.replaceAll("\r\n", "\n");
                String[] lines = text.split("\n");
                String oldText = (String) this.grammarItems.get(key);
                if (oldText != null && !oldText.equals("")) {
                    for (int i = 0; i < lines.length; ++i) {
                        String item = lines[i];
                        // Each line is looked up as "|line|", so stored "|Tom|Ann|" with text
                        // "Tom\nBob" finds "|Bob|" absent and returns true. Text "Tom" alone would
                        // return false.
                        if (!oldText.contains("|" + item + "|")) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    // Nothing has been stored for this key yet, so any meaningful text counts as
                    // new.
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the codes this class and its helpers report to ErrorUtil objects with fixed Chinese
     * messages. startTalk uses -101002 when the network is needed and -101003 for offline mode. An
     * unlisted code keeps its value with a generic unknown-error message.
     */
    final ErrorUtil buildError(int code) {
        ErrorUtil error;
        switch (code) {
        case -130007:
            error = new ErrorUtil(-130007, "客户端已断开连接");
            break;
        case -130006:
            error = new ErrorUtil(-130006, "扫描失败");
            break;
        case -130005:
            error = new ErrorUtil(-130005, "客户端和服务端Vendor不一致");
            break;
        case -130004:
            error = new ErrorUtil(-130004, "服务端已断开连接");
            break;
        case -130003:
            error = new ErrorUtil(-130003, "连接超时");
            break;
        case -130002:
            error = new ErrorUtil(-130002, "未知的主机连接");
            break;
        case -130001:
            error = new ErrorUtil(-130001, "连接失败");
            break;
        case -101008:
            error = new ErrorUtil(-101008, "没有指定更新文件，请先检测更新");
            break;
        case -101007:
            error = new ErrorUtil(-101007, "自动更新服务反馈异常");
            break;
        case -101006:
            error = new ErrorUtil(-101006, "语音助手启动失败：连接异常");
            break;
        case -101005:
            error = new ErrorUtil(-101005, "语音助手启动失败：服务异常");
            break;
        case -101004:
            error = new ErrorUtil(-101004, "语音助手启动失败：端口占用");
            break;
        case -101003:
            error = new ErrorUtil(-101003,
                    "离线语音识别不能正常工作，该设备CPU缺少指令集");
            break;
        case -101002:
            error = new ErrorUtil(-101002,
                    "当前语音识别需要网络支持，请检查网络");
            break;
        case -101001:
            error = new ErrorUtil(-101001, "识别引擎初始化失败");
            break;
        case 0:
            error = new ErrorUtil(0, "连接成功");
            break;
        default:
            error = new ErrorUtil(code, "未知错误");
        }

        return error;
    }

    /**
     * Protocol version "1.0" gets a JSON array with a domain field; any other version gets a
     * single object with service and code fields. The "{0}" placeholders stay literal text because
     * String.format only fills the %1$s and %2$s operator and operands.
     */
    private String buildSettingResult(String operator, String operands) {
        String ret = "";
        if ("1.0".equals(PreferenceConfig.protocolVersion)) {
            ret = String
                    .format("[{\"rc\":\"0\",\"id\":\"test_id\",\"message\":\"{0}\",\"domain\":\"SETTING\",\"hasAnswer\":false,\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"unsupportedText\":\"很抱歉，暂不支持设置功能.\",\"history\":\"SETTING\"}]",
                            operator, operands);
        } else {
            ret = String
                    .format("{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.setting\",\"code\":\"SETTING_EXEC\",\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"history\":\"cn.gardario.setting\"}",
                            operator, operands);
        }

        return ret;
    }

    /**
     * Either queues the request behind a running wakeup or starts the recognizer in a mode chosen
     * from PreferenceConfig.netMode and the current network. On a rejected mode it reports an
     * error through onTalkError and returns without starting.
     */
    private void startTalk(String type, String lat, String lng, String city) {
        LogUtil.d("RecognizerTalk", "startTalk type=" + type + ";lat=" + lat
                + ";lng=" + lng + ";city=" + city);
        UscLogPush.setLogServiceEvent(this.context, "LogPushControlButton", "");
        // While wakeup runs, the arguments are kept in the pending fields and talkQueued is set. A
        // stop is requested only when wakeup is not already active.
        if (this.wakeupRunning && this.wakeupEngine != null) {
            LogUtil.d("RecognizerTalk",
                    "Must stop wakeup, please waitting...");
            this.talkQueued = true;
            this.pendingType = type;
            this.pendingLat = lat;
            this.pendingLng = lng;
            this.pendingCity = city;
            if (!this.wakeupActive) {
                this.wakeupCallback.requestStop();
            }

        } else {
            this.talkQueued = false;
            if (type == null || type.equals("")) {
                type = "TYPE_COMMAND";
            }

            String recognizerMode = "";
            // After release the recognizer is null, so a new talk builds a fresh engine here.
            if (this.recognizer == null) {
                this.initRecognizer();
            }

            recognizerMode = this.recognizer.getMode();
            boolean isNetAvilable = Network.hasNetWorkConnect();
            String currNetType = Network.judgeCurrentNetTpe(this.context);
            LogUtil.d("RecognizerTalk", "startTalk NetType= " + currNetType
                    + " NetMode= " + PreferenceConfig.netMode);
            String mode = "";
            // DEFAULT with any network uses the recognizer's own mode. Without a network it falls
            // back to MODE_OFFLINE only when the recognizer supports MIX or OFFLINE, and otherwise
            // reports -101002. WIFI_ONLINE_ONLY applies the same rule but needs the TYPE_WIFI
            // network. ONLINE_ONLY needs a network. OFFLINE_ONLY needs a MIX or OFFLINE
            // recognizer. Any other netMode leaves the mode empty.
            if (PreferenceConfig.netMode.equals("DEFAULT")) {
                if (isNetAvilable) {
                    mode = recognizerMode;
                } else if (!"MODE_MIX".equals(recognizerMode)
                        && !"MODE_OFFLINE".equals(recognizerMode)) {
                    this.onTalkError(this.buildError(-101002));
                    return;
                } else {
                    mode = "MODE_OFFLINE";
                }
            } else if (PreferenceConfig.netMode.equals("WIFI_ONLINE_ONLY")) {
                if (currNetType.equals("TYPE_WIFI")) {
                    mode = recognizerMode;
                } else if (!"MODE_MIX".equals(recognizerMode)
                        && !"MODE_OFFLINE".equals(recognizerMode)) {
                    this.onTalkError(this.buildError(-101002));
                    return;
                } else {
                    mode = "MODE_OFFLINE";
                }
            } else if (PreferenceConfig.netMode.equals("ONLINE_ONLY")) {
                if (!isNetAvilable) {
                    this.onTalkError(this.buildError(-101002));
                    return;
                }

                mode = "MODE_ONLINE";
            } else if (PreferenceConfig.netMode.equals("OFFLINE_ONLY")) {
                if (!"MODE_MIX".equals(recognizerMode)
                        && !"MODE_OFFLINE".equals(recognizerMode)) {
                    this.onTalkError(this.buildError(-101002));
                    return;
                }

                mode = "MODE_OFFLINE";
            }

            if (!offlineSupported) {
                if (mode.equals("MODE_OFFLINE")) {
                    this.onTalkError(this.buildError(-101003));
                    return;
                }

                if ("MODE_MIX".equals(recognizerMode)
                        || "MODE_OFFLINE".equals(recognizerMode)) {
                    mode = "MODE_OFFLINE";
                }
            }

            // Identity, history and location are set before every start, so each talk carries the
            // latest history tag from the previous protocol result.
            this.recognizer.setImei(PrivatePreference.IMEI);
            this.recognizer.setVersion(PrivatePreference.VERSION);
            this.recognizer.setHistory(this.historyTag);
            this.recognizer.setLocation(lat, lng);
            this.recognizer.setCity(city);
            this.recognizeMode = mode;
            // Clears the result state of the previous talk so checkTalkResult cannot report old
            // text for this one.
            this.useOfflineResult = true;
            this.hasRecognizerOutput = false;
            this.partialResult = "";
            this.pendingResult = "";
            this.onlineResult = "";
            this.offlineResult = "";
            // Posts the timeout message only for a positive talkTimeout; stopRecognizer and
            // abortRecognizer remove it again.
            if (talkTimeout > 0) {
                this.handler.sendEmptyMessageDelayed(3, talkTimeout);
            }

            // onTalkStart runs after the recognizer has been started, so listeners and the control
            // peer hear about a talk only once it is underway.
            this.recognizer.start(mode, type);
            this.onTalkStart();
            // With vuiStatus VUI_STATUS_FAKE, each talk also opens a new SessionClient.
            if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
                this.startSession();
            }

        }
    }

    /**
     * Wraps the reset in the compiler's beginTag and endTag calls when a compiler exists. It
     * records the path with null items, which by the saveGrammarData merge keeps any items already
     * stored.
     */
    private void resetGrammarModel(String key, String path) {
        LogUtil.d("RecognizerTalk", "resetGrammarModel tag:" + key + "; path:"
                + path);
        if (this.grammarCompiler != null) {
            this.grammarCompiler.beginTag(key);
        }

        this.recognizer.resetGrammar(key, path);
        this.saveGrammarData(key, path, null);
        if (this.grammarCompiler != null) {
            this.grammarCompiler.endTag(key);
        }

    }

    /**
     * Builds the stored item form used by hasNewItems: "Tom;\r\nAnn" becomes "|Tom|Ann|". Removing
     * semicolons also keeps index lines splittable on ";". Empty or null text gives an empty
     * string.
     */
    private String formatGrammarItems(String text) {
        String items = "";
        if (text != null && !text.equals("")) {
            items = text.replaceAll(";", "");
            items = items.replaceAll("\r\n", "\n");
            items = items.replaceAll("\n", "|");
            items = "|" + items + "|";
        }

        return items;
    }

    /**
     * Needs grammarFilePath, which only initControl sets, to point at an existing file. It loads
     * that file into the grammar model, turns the tagged text into a tag-to-words map, and passes
     * the map to setUserData. Any exception is printed and user data is then not set.
     */
    private void parseUserData(String grammarData) {
        File grammarFile = new File(this.grammarFilePath);
        if (grammarFile.exists()) {
            if (grammarData != null && !grammarData.equals("")) {
                try {
                    FileInputStream stream = new FileInputStream(grammarFile);
                    this.grammarModel.loadGrammar(stream);
                    HashMap data = new HashMap();
                    String[] array = grammarData.split("\n");
                    if (array != null) {
                        String keyword = "";

                        for (int i = 0; i < array.length; ++i) {
                            String word = array[i];
                            if (word != null) {
                                word = word.replaceAll("\r", "");
                                word = word.trim();
                                // Closing tags such as "</Contact>" only end a block visually; the
                                // current tag stays until the next opening tag.
                                if (word.startsWith("</")
                                        && word.endsWith(">")) {
                                    continue;
                                }

                                // "<Contact>" sets the current tag to "Contact", and the following
                                // lines are collected under it, so "<Contact>\nTom\nAnn" gives
                                // Contact=[Tom, Ann].
                                if (word.startsWith("<") && word.endsWith(">")) {
                                    String tag = word.substring(word.indexOf("<") + 1,
                                            word.indexOf(">"));
                                    keyword = tag == null ? "" : tag.trim();
                                } else if (keyword != null && !keyword.equals("")
                                        && !keyword.equals("Setting")) {
                                    if (data.containsKey(keyword)) {
                                        List list = (List) data.get(keyword);
                                        list.add(word);
                                    } else {
                                        ArrayList newList = new ArrayList();
                                        newList.add(word);
                                        data.put(keyword, newList);
                                    }
                                }
                            }
                        }
                    }

                    this.setUserData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Acts only in control mode with a session. Non-empty grammar text is stored, written to
     * grammarFilePath as UTF-8, and announced to the peer with a data-less PROTOCAL_GRAMMAR_DATA
     * message. Empty text posts handler message 1 after 10000 ms.
     */
    private void writeGrammarFile(String grammarData) {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            if (grammarData != null && !grammarData.equals("")) {
                this.grammarData = grammarData;
                FileHelper fileHelper = new FileHelper(this.grammarFilePath);

                try {
                    fileHelper.writeToFile(this.grammarData.getBytes("utf-8"),
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.sendProtocol(this.controlSession,
                        "PROTOCAL_GRAMMAR_DATA");
            } else {
                this.handler.sendEmptyMessageDelayed(1, 10000L);
            }

        }
    }

    /**
     * The connection values are decoded from the int arrays in PreferenceConfig by decodeIntArray.
     * The engine callback is attached before any talk can start.
     */
    private void initRecognizer() {
        this.recognizer = new RecognizerEngine(this.context,
                decodeIntArray(PreferenceConfig.encodedRecognizerHost),
                decodeIntArray(PreferenceConfig.encodedSecret),
                decodeIntArray(PreferenceConfig.encodedServiceKey),
                decodeIntArray(PreferenceConfig.encodedAppKey));
        this.recognizer.setCallback(this.engineCallback);
        if (PreferenceConfig.encodedEngineOption != null) {
            this.recognizer.setOption(decodeIntArray(PreferenceConfig.encodedEngineOption));
        }

        // Passes the rule names already loaded by loadGrammar, so init calls this only after the
        // grammar model is built.
        if (this.grammarModel != null) {
            ArrayList rules = this.grammarModel.getRuleNames();
            this.recognizer.setGrammarTags(rules);
        }

    }

    /**
     * A null payload is stored as an empty string, and parseUserData then loads the grammar file
     * without setting user data.
     */
    private void onGrammarData(String grammarData) {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            if (grammarData == null) {
                grammarData = "";
            }

            this.grammarPayload = grammarData;
            this.parseUserData(this.grammarPayload);
        }
    }

    /**
     * Creates the relay, session and uploader, all sharing extraParams with the device UUID. The
     * ProxyClient is only created when none exists yet.
     */
    private void initControl() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            LogUtil.d("RecognizerTalk", "initControl");
            this.controlRelay = new ControlRelay(PreferenceConfig.vendor);
            this.controlRelay.setCallback(this.clientCallback);
            this.controlSession = new ControlSession(PreferenceConfig.vendor);
            this.controlUploader = new ControlGrammarUploader(
                    PreferenceConfig.vendor);
            this.controlSession.setSessionParam(PreferenceConfig.sessionParam);
            this.controlSession.setControlConfig(PreferenceConfig.controlConfig);
            this.controlSession.setControlExtra(PreferenceConfig.controlExtra);
            this.controlSession.setControlOption(PreferenceConfig.controlOption);
            this.controlSession.setSessionConfig(PreferenceConfig.sessionConfig);
            this.extraParams.put("UUID",
                    DeviceTool.getDeviceId(this.context));
            this.controlRelay.setExtraParams(this.extraParams);
            this.controlSession.setExtraParams(this.extraParams);
            this.controlUploader.setExtraParams(this.extraParams);
            this.controlUploader.setCallback(this.clientCallback);
            if (this.proxyClient == null) {
                this.proxyClient = new ProxyClient(this.context,
                        PreferenceConfig.vendor);
                this.proxyClient.setCallback(this.clientCallback);
            }

            // grammarFilePath is set only in control mode. parseUserData and writeGrammarFile
            // therefore work on this path only after initControl ran.
            this.grammarFilePath = this.context.getFilesDir()
                    .getAbsolutePath()
                    + File.separator + "grammar" + File.separator
                    + grammarFileName;
        }
    }

    /**
     * Logs a push event, sends the result text to the control peer in control mode, and then hands
     * it to the listener.
     */
    private void onTalkResult(String result) {
        LogUtil.d("RecognizerTalk", "onTalkResult: result:" + result);
        UscLogPush.setLogServiceEvent(this.context,
                "LogPushRecognizeResult", "");
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_TALK_RESULT", result);
        }

        if (this.listener != null) {
            this.listener.onTalkResult(result);
        }

    }

    /**
     * Only in VUI_TYPE_SERVER mode. Builds the server session and client, and adds the device UUID
     * to the shared extraParams first.
     */
    private void initServer() {
        if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
            this.serverSession = new ServerSession(PreferenceConfig.vendor);
            this.serverSession.setSessionParam(PreferenceConfig.sessionParam);
            this.serverSession.setServerConfig(PreferenceConfig.serverConfig);
            this.serverSession.setSessionConfig(PreferenceConfig.sessionConfig);
            this.serverClient = new ServerClient(this.context,
                    PreferenceConfig.vendor);
            this.extraParams.put("UUID",
                    DeviceTool.getDeviceId(this.context));
            this.serverSession.setExtraParams(this.extraParams);
        }
    }

    /**
     * Cancels the recognizer, then treats NO_RESULT, UNRELIABLE_RESULT, ERROR_RESULT and empty
     * input as PreferenceConfig.defaultProtocol. It remembers the history value for the next talk
     * and passes the JSON to the listener.
     */
    final void onTalkProtocal(String protocl) {
        LogUtil.d("RecognizerTalk", "onTalkProtocal:" + protocl);
        this.abortRecognizer();
        String json = protocl;
        if (protocl.equals("NO_RESULT")
                || protocl.equals("UNRELIABLE_RESULT")
                || protocl.equals("ERROR_RESULT")) {
            json = "";
        }

        if (json == null || json.equals("")) {
            json = PreferenceConfig.defaultProtocol;
        }

        // Takes the text between the two quotes after the "history" key. For example
        // ..."history":"SETTING"} gives SETTING. An empty value "" fails the length test and, like
        // a missing key, gives UNKNOWN.
        int startPos = json.indexOf("\"history\"");
        if (startPos >= 0) {
            int separatorStart = json.indexOf("\"", startPos
                    + "\"history\"".length());
            int separatorEnd = json.indexOf("\"", separatorStart
                    + "\"".length());
            if (separatorEnd > separatorStart + "\"".length()) {
                this.historyTag = json.substring(separatorStart
                        + "\"".length(), separatorEnd);
            } else {
                this.historyTag = "UNKNOWN";
            }
        } else {
            this.historyTag = "UNKNOWN";
        }

        // In control mode with a live session the listener is not called here.
        if (!"VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                || this.controlSession == null) {
            if (this.listener != null) {
                this.listener.onTalkProtocal(json);
            }

        }
    }

    /**
     * The last line (the offline score) is cut off when its newline is not at index 0. Tags like
     * <s> are then removed, and everything except CJK, letters, digits and 。？！.?! is dropped.
     * Example: "<s>call Tom,</s>" becomes "callTom".
     */
    static String normalizeResult(String result) {
        if (result != null && !result.equals("")) {
            int index = result.lastIndexOf("\n");
            // A result without any newline gives -1 here and is kept whole; "abc\n0.9" keeps
            // "abc".
            if (index > 0) {
                result = result.substring(0, index);
            }

            result = result.replaceAll(
                    "<[a-zA-Z0-9_/]*>", "");
            result = result.trim();
            result = result.replaceAll(
                    "([^\u4e00-\u9fa5a-zA-Z0-9。？！.?!])", "");
            result = result.trim();
            return result;
        } else {
            return "";
        }
    }

    /**
     * Runs only when wakeupSwitch is ON. Words are split on commas without trimming, so "hi,
     * hello" yields " hello" with its leading space. wakeupExtra, when present, is applied after
     * wakeupConfig through the same setter.
     */
    private void initWakeup() {
        if ("ON".equals(PreferenceConfig.wakeupSwitch)) {
            this.wakeupEngine = new WakeupEngine(this.context);
            this.wakeupEngine.setWakeupHandler(this.wakeupHandler);
            this.wakeupEngine.setWakeupParam(PreferenceConfig.wakeupConfig);
            if (PreferenceConfig.wakeupWords != null
                    && !PreferenceConfig.wakeupWords.equals("")) {
                String[] wordArray = PreferenceConfig.wakeupWords.split(",");
                List words = Arrays.asList(wordArray);
                this.wakeupEngine.setWakeupWords(words);
            }

            if (PreferenceConfig.wakeupExtra != null
                    && !PreferenceConfig.wakeupExtra.equals("")) {
                this.wakeupEngine.setWakeupParam(PreferenceConfig.wakeupExtra);
            }

            // Once the engine is configured, a ControlThread is started with this instance.
            ControlThread controlThread = new ControlThread(this);
            controlThread.start();
        }

    }

    /**
     * Protocol "1.0" uses a one-element JSON array with a domain field; other versions use an
     * object with a service field. The template and text are both passed to DataTool.formatString.
     */
    static String buildLocalDomainJson(String text) {
        String formatter = "{\"service\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}";
        if ("1.0".equals(PreferenceConfig.protocolVersion)) {
            formatter = "[{\"domain\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}]";
        }

        return DataTool.formatString(formatter, text);
    }

    /**
     * Runs only when updateSwitch is ON. The download target is updateDir with "update.apk"
     * appended by plain concatenation, so updateDir must end with a path separator.
     */
    private void initUpdate() {
        if ("ON".equals(PreferenceConfig.updateSwitch)) {
            this.updateCenter = new UpdateCenter();
            this.updateCenter.setListener(this.updateListener);
            if (PreferenceConfig.updateDomain != null) {
                this.updateCenter.setDomain(PrivatePreference
                        .DeEncrypt(PreferenceConfig.updateDomain));
            }

            this.updateCenter.setVendor(PreferenceConfig.vendor);
            this.updateCenter.setType(PreferenceConfig.updateType);
            this.updateCenter.setPackage(PrivatePreference.PACKAGE);
            this.updateCenter.setVersion(PrivatePreference.VERSION);
            this.updateCenter.setUdid(PrivatePreference.IMEI);
            this.downloadCenter = new DownloadCenter();
            this.downloadCenter.setListener(this.downloadListener);
            this.downloadCenter.setFilePath(PreferenceConfig.updateDir
                    + "update.apk");
        }

    }

    /**
     * Reads a TransferData message, Base64-decodes its data as UTF-8, and acts on its type. It
     * returns the type so the caller can react further. If decoding fails or there is no data, the
     * handlers receive null.
     */
    final String parseClientData(String customData) {
        TransferData jObj = new TransferData();
        jObj.readString(customData);
        String type = jObj.getType();
        String data = jObj.getData();
        String str = null;
        if (data != null) {
            LogUtil.d("RecognizerTalk", "praseDataFromClientSocket data "
                    + data);

            try {
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                str = new String(bytes, "utf8");
                LogUtil.d("RecognizerTalk",
                        " praseDataFromClientSocket dncoder data " + str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type.equals("PROTOCAL_RECOGNIZE_TYPE")) {
            this.recognizeType = str;
        } else if (type.equals("PROTOCAL_GRAMMAR_MG")) {
            this.writeGrammarFile(str);
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA")) {
            this.onGrammarData(str);
        } else if (type.equals("PROTOCAL_CUSTOMER_DATA")) {
            // When both are set, only controlListener receives the custom data.
            if (this.controlListener != null) {
                this.controlListener.onReceivedCustomDataFromServer(str);
            } else if (this.control3Listener != null) {
                this.control3Listener.onReceivedCustomDataFromServer(str);
            }
        }

        return type;
    }

    /**
     * Clears the model, then loads the bundled grammar asset, the asset setting commands, and
     * finally the tags saved in the index file. A failed asset open is printed and the remaining
     * steps still run.
     */
    private void loadGrammar() {
        this.grammarModel.clear();

        try {
            this.grammarModel.loadGrammar(this.context.getAssets().open(
                    "grammar.mg"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.loadAssetSettings();
        this.loadSavedGrammar();
    }

    /**
     * Each index line is "key;path;items". String.split drops trailing empty strings, so
     * "Song;/p;" yields two parts and is skipped, while "Song;;|a|" is kept. Every kept line goes
     * through saveGrammarData, which also rewrites the index. Any exception ends loading silently.
     */
    private void loadSavedGrammar() {
        try {
            FileHelper helper = new FileHelper(PreferenceConfig.grammarDir
                    + PreferenceConfig.grammarIndexName);
            if (!helper.checkFileExist()) {
                return;
            }

            String gramarData = helper.getFileContent();
            if (gramarData != null && !gramarData.equals("")) {
                gramarData = gramarData.replaceAll("\r\n", "\n");
                String[] lines = gramarData.split("\n");
                if (lines != null && lines.length > 0) {
                    int length = lines.length;

                    for (int i = 0; i < length; ++i) {
                        String line = lines[i];
                        if (line != null && !line.equals("")) {
                            String[] items = line.split(";");
                            if (items != null && items.length > 2) {
                                this.saveGrammarData(items[0],
                                        items[1], items[2]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Writes one "key;path;items" line per key of grammarPaths, with nulls written as empty text.
     * This is the format loadSavedGrammar reads back.
     */
    private void saveGrammarIndex() {
        try {
            FileHelper helper = new FileHelper(PreferenceConfig.grammarDir
                    + PreferenceConfig.grammarIndexName);
            StringBuffer buffer = new StringBuffer();
            Set keySet = this.grammarPaths.keySet();
            synchronized (keySet) {
                for (Iterator it = keySet.iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    String path = (String) this.grammarPaths.get(key);
                    String items = (String) this.grammarItems.get(key);
                    if (path == null) {
                        path = "";
                    }

                    if (items == null) {
                        items = "";
                    }

                    buffer.append(key);
                    buffer.append(";");
                    buffer.append(path);
                    buffer.append(";");
                    buffer.append(items);
                    buffer.append("\n");
                }
            }

            helper.writeToFile(buffer.toString().getBytes("utf-8"), false);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Each asset line must split into exactly three parts, "operator;operands;cmd1,cmd2". The
     * commands are split on commas and trimmed, and empty ones are dropped; a line whose command
     * part is empty is skipped. Any exception ends reading silently.
     */
    private void loadAssetSettings() {
        if (PreferenceConfig.settingAssetName != null && !PreferenceConfig.settingAssetName.equals("")) {
            try {
                InputStream stream = this.context.getAssets().open(
                        PreferenceConfig.settingAssetName);
                if (stream == null) {
                    return;
                }

                byte[] b = new byte[stream.available()];
                stream.read(b);
                stream.close();
                String settingData = new String(b, "utf-8");
                if (settingData != null && !settingData.equals("")) {
                    settingData = settingData.replaceAll("\r\n",
                            "\n");
                    String[] lines = settingData.split("\n");
                    if (lines != null && lines.length > 0) {
                        for (int i = 0; i < lines.length; ++i) {
                            String line = lines[i];
                            if (line != null && !line.equals("")) {
                                String[] items = line.split(";");
                                if (items != null && items.length == 3) {
                                    String operator = items[0];
                                    String operands = items[1];
                                    String commands = items[2];
                                    operator = operator == null ? ""
                                            : operator.trim();
                                    operands = operands == null ? ""
                                            : operands.trim();
                                    commands = commands == null ? ""
                                            : commands.trim();
                                    if (!commands.equals("")) {
                                        ArrayList list = new ArrayList();
                                        String[] strs = commands.split(",");
                                        if (strs != null && strs.length > 0) {
                                            for (int j = 0; j < strs.length; ++j) {
                                                String str = strs[j];
                                                str = str == null ? ""
                                                        : str.trim();
                                                if (!str.equals("")) {
                                                    list.add(str);
                                                }
                                            }
                                        }

                                        this.addSettingUserData(operator,
                                                operands, list);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }

        }
    }

    /**
     * For each rule the default path is grammarDir + tag + "." + grammarExtension, for example
     * "/g/" + "Contact" + "." + "x" gives "/g/Contact.x". A saved path replaces it and the
     * compiler may resolve it further. Only files that exist are loaded and recorded.
     * grammarLoaded is set even when no file exists, which unblocks compileFixData.
     */
    final void initModel() {
        LogUtil.d("RecognizerTalk", "initModel");
        if (this.grammarModel != null) {
            ArrayList xmlItems = this.grammarModel.getRuleNames();
            ArrayList jsgfPathList = new ArrayList();

            for (int i = 0; i < xmlItems.size(); ++i) {
                String key = (String) xmlItems.get(i);
                String path = PreferenceConfig.grammarDir + key + "."
                        + PreferenceConfig.grammarExtension;
                if (this.grammarPaths.containsKey(key)) {
                    String buf = (String) this.grammarPaths.get(key);
                    if (buf != null && !buf.equals("")) {
                        path = buf;
                    }
                }

                if (this.grammarCompiler != null) {
                    path = this.grammarCompiler.resolvePath(key, path,
                            this.grammarModel.isDefined(key));
                }

                if (path == null) {
                    path = "";
                }

                File file = new File(path);
                if (file.exists()) {
                    jsgfPathList.add(path);
                    this.saveGrammarData(key, path, null);
                }
            }

            this.recognizer.loadGrammarFiles(jsgfPathList);
            this.grammarLoaded = true;
        }

    }

    /**
     * Compiles rules not defined in the model from their user data once all three flags allow it.
     * It notifies the listener and compiler before and after the work.
     */
    final void compileFixData() {
        LogUtil.d("RecognizerTalk", "compileFixData isLoadMode:"
                + this.grammarLoaded + "; isDataReady: "
                + this.userDataReady + "; isCompileFixData:"
                + this.fixDataCompiled);
        if (this.grammarLoaded && !this.fixDataCompiled
                && this.userDataReady) {
            LogUtil.d("RecognizerTalk", "compileFixData5 start");
            if (this.listener != null) {
                this.listener.onCompileStart();
            }

            if (this.grammarCompiler != null) {
                this.grammarCompiler.beginCompile();
            }

            // Set before the loop so a nested or repeated call during compilation does not start
            // another pass; setUserData clears it to allow the next pass.
            this.fixDataCompiled = true;
            ArrayList xmlItems = this.grammarModel.getRuleNames();

            for (int i = 0; i < xmlItems.size(); ++i) {
                String key = (String) xmlItems.get(i);
                LogUtil.d("RecognizerTalk", "tag start:" + key);
                String grammar = this.grammarModel.buildJsgf(key);
                String dictionary = this.grammarModel.buildData(key);
                String path = PreferenceConfig.grammarDir + key + "."
                        + PreferenceConfig.grammarExtension;
                if (this.grammarPaths.containsKey(key)) {
                    String phonePath = (String) this.grammarPaths.get(key);
                    if (phonePath != null && !phonePath.equals("")) {
                        path = phonePath;
                    }
                }

                if (path == null) {
                    path = "";
                }

                File phoneFile = new File(path);
                // Rules the model defines itself are never compiled here; initModel loads their
                // files as found.
                if (!this.grammarModel.isDefined(key)) {
                    boolean isExists = phoneFile.exists();
                    // Equivalent to: compile when the file is missing or hasNewItems finds new
                    // entries. An empty dictionary is skipped either way.
                    if (!isExists || isExists
                            && this.hasNewItems(key, dictionary)) {
                        if (dictionary == null
                                || dictionary.trim().equals("")) {
                            continue;
                        }

                        LogUtil.d("RecognizerTalk", "tag:" + key);
                        LogUtil.d("RecognizerTalk", "path:" + path);
                        this.recognizer.compileGrammar(grammar, dictionary, path);
                        // Items are not recorded for Custom, so hasNewItems always sees no old
                        // text and reports new items. A non-empty Custom dictionary is therefore
                        // recompiled on every pass.
                        if (!"Custom".equals(key)) {
                            String items = this
                                    .formatGrammarItems(dictionary);
                            this.saveGrammarData(key, path, items);
                        }

                        this.resetGrammarModel(key, path);
                        continue;
                    }
                }
            }

            LogUtil.d("RecognizerTalk", "setUserData Finish");
            if (this.grammarCompiler != null) {
                this.grammarCompiler.endCompile();
            }

            if (this.listener != null) {
                this.listener.onCompileFinish();
            }

            if (this.listener != null) {
                this.listener.onUserDataDone();
            }

        }
    }

    /**
     * Registered once per init. unregisterNetworkReceiver treats a non-null filter as the sign
     * that registration happened.
     */
    private void registerNetworkReceiver() {
        this.connectivityFilter = new IntentFilter();
        this.connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.connectivityReceiver,
                this.connectivityFilter);
    }

    /**
     * Clearing the filter makes a second call do nothing, and any exception from the context is
     * ignored.
     */
    private void unregisterNetworkReceiver() {
        try {
            if (this.connectivityFilter != null) {
                this.context.unregisterReceiver(this.connectivityReceiver);
                this.connectivityFilter = null;
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Calls stop on the recognizer. abortRecognizer below differs only in calling cancel; both
     * first drop the pending timeout message.
     */
    private void stopRecognizer() {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }

        if (this.recognizer != null) {
            this.recognizer.stop();
        }

    }

    private void abortRecognizer() {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }

        if (this.recognizer != null) {
            this.recognizer.cancel();
        }

    }

    /**
     * Reports only when the recognizer produced output, taking the offline text when
     * useOfflineResult is set and the online text otherwise. A NO_RESULT, UNRELIABLE_RESULT or
     * ERROR_RESULT marker is still reported, but as an empty string. An empty choice reports
     * nothing.
     */
    final void checkTalkResult() {
        LogUtil.d("RecognizerTalk", "onTalkResult: offline:"
                + this.offlineResult + "; online:" + this.onlineResult
                + "; mRecognizerOutput:" + this.hasRecognizerOutput
                + "; mUseOfflineProtocal:" + this.useOfflineResult);
        String result = "";
        if (this.hasRecognizerOutput) {
            if (this.useOfflineResult) {
                result = !TextUtils.isEmpty(this.offlineResult) ? this.offlineResult
                        : "";
            } else {
                result = !TextUtils.isEmpty(this.onlineResult) ? this.onlineResult
                        : "";
            }
        }

        if (result != null && !result.equals("")) {
            if (result.equals("NO_RESULT")
                    || result.equals("UNRELIABLE_RESULT")
                    || result.equals("ERROR_RESULT")) {
                result = "";
            }

            this.onTalkResult(result);
        }

    }

    /**
     * In control mode the peer receives a data-less PROTOCAL_START_RECORDING message before the
     * listener is called.
     */
    final void onRecordingStart() {
        LogUtil.d("RecognizerTalk", "onTalkRecordingStart ");
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            this.sendProtocol(this.controlSession,
                    "PROTOCAL_START_RECORDING");
        }

        if (this.listener != null) {
            this.listener.onRecordingStart();
        }

    }

    final void onRecordingStop() {
        LogUtil.d("RecognizerTalk", "onTalkRecordingStop ");
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            this.sendProtocol(this.controlSession,
                    "PROTOCAL_STOP_RECORDING");
        }

        if (this.listener != null) {
            this.listener.onRecordingStop();
        }

    }

    /**
     * talking becomes true only after the peer and listener are told. onTalkStop resets it in the
     * same order.
     */
    private void onTalkStart() {
        LogUtil.d("RecognizerTalk", "onTalkStart ");
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_START_TALK", null);
        }

        if (this.listener != null) {
            this.listener.onTalkStart();
        }

        this.talking = true;
    }

    private void onTalkStop() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && this.controlSession != null) {
            this.sendProtocolWithData(this.controlSession,
                    "PROTOCAL_STOP_TALK", null);
        }

        if (this.listener != null) {
            this.listener.onTalkStop();
        }

        this.talking = false;
    }

    /**
     * Order matters: the grammar model must exist before initRecognizer reads its rule names. The
     * control, server, wakeup and update parts each check their own PreferenceConfig switch.
     */
    public void init() {
        LogUtil.d("RecognizerTalk", "init start");
        this.grammarModel = new GrammarEngine();
        this.loadGrammar();
        LogUtil.d("RecognizerTalk", "init grammar done");
        this.initRecognizer();
        this.initControl();
        this.initServer();
        this.initWakeup();
        this.initUpdate();
        LogUtil.d("RecognizerTalk", "init plugins done");
        this.registerNetworkReceiver();
    }

    public void setTalkListener(TalkListener listener) {
        this.listener = listener;
    }

    /**
     * In control or server mode this needs init to have created those components, since they are
     * used without a null check.
     */
    public void setUserName(String name) {
        if (name == null) {
            name = "";
        }

        this.extraParams.put("NAME", name);
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            this.controlRelay.setExtraParams(this.extraParams);
            this.controlUploader.setExtraParams(this.extraParams);
            this.controlSession.setExtraParams(this.extraParams);
        } else if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
            this.serverSession.setExtraParams(this.extraParams);
            this.serverClient.setExtraParams(this.extraParams);
        }

    }

    public void talkWithLocation(String type, String lat, String lng,
            String city) {
        this.startTalk(type, lat, lng, city);
    }

    /**
     * Contact, Apps and Song lists are sent to the recognizer under keys 1, 2 and 3. Every entry
     * also goes to the grammar model as rule words. Afterwards compileFixData is always rerun,
     * even for a null or empty map, which marks user data ready.
     */
    public void setUserData(Map data) {
        LogUtil.d("RecognizerTalk", "setUserData Start");
        if (data != null && data.size() > 0) {
            Map recognizerData = new HashMap();
            List items;
            List subitems;
            if (data.containsKey("Contact")) {
                items = (List) data.get("Contact");
                // Lists of 1000 or more items are cut to their first 999 entries; shorter lists
                // are passed whole.
                if (items.size() >= 1000) {
                    subitems = items.subList(0, 999);
                } else {
                    subitems = items;
                }

                recognizerData.put(1, subitems);
            }

            if (data.containsKey("Apps")) {
                items = (List) data.get("Apps");
                if (items.size() >= 1000) {
                    subitems = items.subList(0, 999);
                } else {
                    subitems = items;
                }

                recognizerData.put(2, subitems);
            }

            if (data.containsKey("Song")) {
                items = (List) data.get("Song");
                if (items.size() >= 1000) {
                    subitems = items.subList(0, 999);
                } else {
                    subitems = items;
                }

                recognizerData.put(3, subitems);
            }

            LogUtil.d("RecognizerTalk", "set net user data");
            this.recognizer.setUserData(recognizerData);
            // Locks on the caller's map while iterating its keys. A null value is skipped rather
            // than passed to the model.
            synchronized (data) {
                Set entrySet;
                if (data.keySet() != null) {
                    entrySet = data.keySet();
                    for (Iterator it = entrySet.iterator(); it.hasNext();) {
                        String key = (String) it.next();
                        LogUtil.d("RecognizerTalk", "set data:" + key);
                        if (data.get(key) != null) {
                            this.grammarModel.setRuleWords(key, (List) data.get(key));
                        }
                    }
                }
            }
        }

        this.userDataReady = true;
        this.fixDataCompiled = false;
        LogUtil.d("RecognizerTalk", "compile fix user data");
        this.compileFixData();
    }

    /**
     * Clears the grammar maps and shared parameters, releases both engines and unregisters the
     * network receiver. A later startTalk re-creates only the recognizer, not the wakeup engine.
     */
    public void release() {
        if (this.grammarPaths != null) {
            this.grammarPaths.clear();
        }

        if (this.grammarItems != null) {
            this.grammarItems.clear();
        }

        if (this.extraParams != null) {
            this.extraParams.clear();
        }

        if (this.recognizer != null) {
            this.recognizer.release();
            this.recognizer.setCallback(null);
            this.recognizer = null;
        }

        if (this.wakeupEngine != null) {
            this.wakeupEngine.release();
            this.wakeupEngine.setWakeupHandler(null);
            this.wakeupEngine = null;
        }

        this.unregisterNetworkReceiver();
        this.wakeupRunning = false;
        UscLogPush.setLogServiceEvent(this.context, "LogPushAppExit", "");
    }

    /**
     * Uses the current recognizeType with empty location values.
     */
    public void startDefaultTalk() {
        this.startTalk(this.recognizeType, "", "", "");
    }

    /**
     * Ends recording normally through stop, so the recognizer may still deliver a result, and then
     * reports the stop.
     */
    public void stopTalk() {
        this.stopRecognizer();
        this.onTalkStop();
    }

    /**
     * Marks the stop request and cancels the recognizer without notifying the listener or the
     * control peer.
     */
    public void cancel() {
        this.stopRequested = true;
        this.abortRecognizer();
    }

    /**
     * Returns the control operations only in control mode; any other vuiType gets null.
     */
    public IControlOperate getControlOperate() {
        return "VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType) ? this.controlOperate
                : null;
    }
}

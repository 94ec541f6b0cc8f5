/*
 * Connects an in-game support chat overlay with the Unity game: the game sends URL-encoded JSON
 * commands into callGMNative/callNative, which either apply configuration or show and hide the
 * chat. The first showChatView builds a ChatMainView on the UI thread, caches its child views,
 * wires listeners and attaches it to the activity's content; later shows only make it visible
 * again. Each show also re-applies layout, soft-input mode and the keyboard provider, fetches
 * notices, loads the message list and starts a timer that pulls messages every few seconds.
 * hideChatView undoes this and relies on activity and gmWindow having been set by an earlier show.
 * Native events go back to the game through nativeCallUnity.
 */
package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.ui.SendImageButton;
import com.bravalio.platform.android.gmchatnew.ui.TitleLayout;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GMChatSystem {
    /**
     * Single shared instance, created lazily by getInstance; every static entry point goes through
     * it.
     */
    private static GMChatSystem gmChatSystem;
    private Context mContext;
    private Activity activity;
    /**
     * Stays null until the first showChatView runs its UI block; later code such as the timer task
     * and the initData callback dereferences it.
     */
    public ChatMainView gmWindow;

    private ConstraintLayout rootLayout;
    private MsgRecyclerView msgRecyclerView;
    private InputEditText inputEditText;
    private SendButton sendButton;
    private TitleLayout titleLayout;
    private SendImageButton sendImageButton;
    private ImageView backButton;
    private EverSendImageView sendImageView;

    private FrameLayout mView;
    /**
     * Both the first delay and the repeat period of the pull timer, in milliseconds: the first
     * poll comes 5000 ms after a show, then one every 5000 ms.
     */
    private static long TICKER_TIME = 5000;

    private Timer timer;
    /**
     * Top margin applied to the chat window on every show; it stays 0 unless initGMChatSystem ran
     * first.
     */
    private int marginTop = 0;

    KeyboardHeightProvider keyboardHeightProvider;
    private int oldInputMode;

    public static String VERSION_CODE = "1.240424.1";
    public static String status = "pre-process";

    public static GMChatSystem getInstance() {
        if (gmChatSystem == null) {
            gmChatSystem = new GMChatSystem();
        }

        return gmChatSystem;
    }

    /**
     * Only screenHeight is read; the margin takes effect on the next showChatView, because the
     * layout params are rebuilt there on every show.
     */
    public void initGMChatSystem(final int width, final int height, final int screenHeight, String deviceMessage) {
        // top offset of the chat window, slightly overlapping the given position
        marginTop = screenHeight - 2;
    }

    public void showChatView(boolean isInLogin, boolean isLoginFailed, String loginFailedMsg) {
        activity = Constant.activity;
        XinydUtils.logD("showGMChatSystemInGame");

        // The message source flag is set on the calling thread, before the posted UI block and
        // initData run.
        if (isInLogin) {
            ChatConst.msgSource = ChatConst.MSG_SOURCE_LOGIN;
        } else {
            ChatConst.msgSource = ChatConst.MSG_SOURCE_GAME;
        }

        // View work is posted to the UI thread, while initData and startTimer below continue on
        // the caller's thread; both later post their UI work to the same thread, after this block,
        // so gmWindow exists by then.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first show builds and attaches the window; later shows only unhide it, so
                // listeners and observers are registered once.
                if (!isInit) {
                    mContext = Constant.activity;
                    gmWindow = new ChatMainView(activity);

                    ChatImagePreviewer.init(activity);
                    gmWindow.initView();

                    gmWindow.setAnimation(null);
                    bindView();
                    initListener();

                    // The window is added to the first child of the content frame, not to the
                    // frame itself, and that child must be a ViewGroup or the cast fails.
                    View contentView = (((ViewGroup) activity
                            .findViewById(android.R.id.content)).getChildAt(0));
                    ((ViewGroup) contentView).addView(gmWindow);
                    // Set only after the view is attached, so a failure above leaves the next show
                    // to try the build again.
                    isInit = true;
                }
                else {
                    gmWindow.setVisibility(View.VISIBLE);
                }



                // Window resizing is turned off while the chat shows; hideChatView restores resize
                // mode on older API levels.
                setSoftInputAdjustNothing();
                // Fresh full-screen params each show, so a marginTop changed by initGMChatSystem
                // since the last show is picked up.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, marginTop, 0, 0);
                gmWindow.setLayoutParams(params);
                gmWindow.bringToFront();
                gmWindow.inputEditText.setFocusable(true);
                gmWindow.inputEditText.setClickable(true);
                inputEditText.setHint(ChatSystemUtils.getMessage("placeholder"));

                // Under the isHollywood branch no keyboard provider is created, and any earlier
                // one is kept as it is.
                if(!XinydUtils.isHollywood()){
                    // The last show's provider goes first; hideChatView dismisses it only when
                    // the keyboard was open.
                    if (keyboardHeightProvider != null) {
                        keyboardHeightProvider.dismiss();
                    }
                    keyboardHeightProvider = new KeyboardHeightProvider(activity, activity.getWindowManager(), activity.getWindow().getDecorView());
                }

                // Notices are fetched on every show; on failure the previous notice value stays in
                // the view model.
                NetWorkRequestUtils.getNotice(new NetWorkRequestUtils.onGetNoticeListener() {
                    @Override
                    public void onSuccess(ArrayList<NoticeModel> noticeModels) {
                        MsgListViewModel.noticeModel.setValue(noticeModels);
                    }

                    @Override
                    public void onFailed() {

                    }
                });

            }
        });

        // The failure text is passed on only when both flags are true; for example, in login but
        // not failed gives null.
        String msg = isInLogin && isLoginFailed ? loginFailedMsg : null;

        // On success the input bar is made visible on the UI thread; on failure a toast is shown
        // and the input bar stays as it was.
        initData(msg, new NetWorkRequestUtils.InitListener() {
            @Override
            public void onSuccess() {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gmWindow.inputLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailed() {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
            }
        });
        // Replaces any running timer, so repeated shows never leave two pollers running.
        startTimer();

    }

    public void hideChatView() {

        // The timer is stopped first, so no pull is scheduled after the window starts hiding.
        if (timer != null) {
            timer.cancel();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                gmWindow.setVisibility(View.GONE);
                gmWindow.noticeView.clearNotice();
                setSoftInputAdjustResize();
                MsgListViewModel.addAllMsgList(null);
                // The keyboard counts as open above a height of 100; only then is the height
                // reset, the keyboard hidden, and the provider dismissed 100 ms later, after the
                // keyboard has started to close.
                if (MsgListViewModel.keyboardHeight.getValue() > 100) {
                    MsgListViewModel.keyboardHeight.setValue(0);

                    KeyboardUtils.hideKeyboard();
                    gmWindow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyboardHeightProvider != null) {
                                keyboardHeightProvider.dismiss();
                            }

                        }
                    }, 100);

                }

            }
        });
    }

    /**
     * False before the first show, because gmWindow is still null.
     */
    public boolean isShown() {
        return gmWindow != null && gmWindow.isShown();
    }

    /**
     * Caches the window's child views; it must run after gmWindow.initView so that those fields
     * are populated.
     */
    private void bindView() {
        rootLayout = this.gmWindow.rootLayout;
        msgRecyclerView = this.gmWindow.msgRecyclerView;
        inputEditText = this.gmWindow.inputEditText;
        sendButton = this.gmWindow.sendButton;
        sendImageButton = this.gmWindow.sendImageButton;
        sendImageView = this.gmWindow.sendImageView;
        backButton = this.gmWindow.backButton;
    }

    private void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage();
            }
        });

        sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For game ID 133, a picked album image is scaled to a fixed width of 1000 and
                // shown in a preview view instead of being sent; other games use the shared
                // choose-and-send flow.
                if (Constant.gameID == 133) {
                    LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            bitmap = LocalPictureHelper.compressBitmapToFixedWidth(bitmap, 1000);
                            sendImageView.show(bitmap);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    return;
                }
                ChatMessageUtils.chooseImageAndSend();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game is told the chat is quitting before the native window hides.
                nativeCallUnity("quitGMChatSystem", null);
                hideChatView();
            }
        });

        // The observers below are on static view-model fields and are registered only on the first
        // show; they stay attached across hide and show.
        MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer height) {
                // Scrolls to the newest message only while the chat is visible and the keyboard
                // height exceeds 100.
                if (gmWindow.isShown() && height > 100) {
                    MsgListViewModel.scrollToBottom();

                }
            }
        });

        MsgListViewModel.sendQa.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qaRepository) {
                ChatMessageUtils.sendQAMessage(qaRepository);
            }
        });

        MsgListViewModel.sendStoryline.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qaDTO) {
                ChatMessageUtils.sendStorylineMessage(qaDTO);
            }
        });
    }

    /**
     * Loads the message list, forwarding the login failure text and the result listener, then
     * initializes the QA repository.
     */
    private void initData(String loginFailMsg, NetWorkRequestUtils.InitListener listener) {

        ChatMessageUtils.initMsgList(loginFailMsg, listener);
        QARepositoryUtils.initQARepository("1");
    }

    /**
     * Set to true on the first build; nothing in this class resets it, so the window is built once
     * per process.
     */
    public boolean isInit = false;

    /**
     * The timer is replaced on the UI thread; its task runs on the Timer's own background thread,
     * and it polls only while the window is shown.
     */
    private void startTimer() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (gmWindow.isShown()) {
                            ChatMessageUtils.tickPullMessage();
                        }

                    }
                };
                timer.schedule(task, TICKER_TIME, TICKER_TIME);
            }
        });

    }

    /**
     * The input is cleared only when the text passes the send checks, so rejected text stays for
     * editing.
     */
    private void sendTextMessage() {

        String text = inputEditText.getText().toString();


        if (checkIfCanSend(inputEditText, text)) {
            ChatMessageUtils.sendTextMessage(text);
            inputEditText.setText("");
        }

    }

    private void setSoftInputAdjustNothing() {
        Log.e("xydSDK", "setSoftInputAdjustNothing");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * On API 30 and above this returns early, so the adjust-nothing mode set by showChatView stays
     * in place after hiding.
     */
    private void setSoftInputAdjustResize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        Log.e("xydSDK", "setSoftInputAdjustResize");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Checks run in a fixed order and the first failure posts its alert: more than 5 lines, then
     * empty or whitespace-only text (for example "   "), then the send cooldown. The isHollywood
     * branch skips all of them.
     */
    private boolean checkIfCanSend(EditText editText, String text) {
        if (XinydUtils.isHollywood()) {
            return true;
        }
        if (editText.getLineCount() > 5) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_length_limit"));
            return false;
        }
        if (text.matches("^\\s*$")) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_empty_limit"));
            return false;
        }
        if (ChatMessageUtils.isMsgCd()) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_time_limit"));
            return false;
        }
        return true;
    }

    /**
     * Builds {"method": method, "params": params} and sends it to the Unity object XYDSDK, method
     * ChatCallFunc; with org.json, a null params leaves the key out, so the quit call sends only
     * the method.
     */
    public static void nativeCallUnity(String method, JSONObject params) {


        try {

            JSONObject json = new JSONObject();
            json.put("method", method);
            json.put("params", params);

            XinydUtils.logD("call unity: " + json.toString());

            UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", json.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, jumpType "page", id 7 and type "x" send method jumpToGame with params
     * {"jump_type":"page","jump_params":{"id":7,"type":"x"}}.
     */
    public static void jumpToGame(String jumpType, long id, String type) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jump_type", jumpType);
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("type", type);
            jsonObject.put("jump_params", params);

            GMChatSystem.nativeCallUnity("jumpToGame", jsonObject);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

    }

    /**
     * Flags are true only when the field equals 1, so a missing field counts as false; a null
     * json, which callNative passes when params is absent, shows the chat in game mode.
     */
    public static void showChatView(JSONObject json) {
        try {
            if (json != null) {
                boolean isInLogin = json.optInt("in_login", 0) == 1;
                boolean isLoginFailed = json.optInt("is_login_failed", 0) == 1;
                String loginFailMsg = json.optString("login_failed_msg", "");
                GMChatSystem.getInstance().showChatView(isInLogin, isLoginFailed, loginFailMsg);
            }
            else {
                GMChatSystem.getInstance().showChatView(false, false, "" );
            }

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The argument is ignored; exceptions from hiding, such as a hide before any show, are only
     * logged.
     */
    public static void hideChatView(String para) {
        try {
            GMChatSystem.getInstance().hideChatView();

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void callGMNative(String msg) {
        GMChatSystem.getInstance().callNative(msg);
    }

    /**
     * A null json throws inside the try block and is logged, so no alert is posted.
     */
    private void showTipView(JSONObject json) {
        try {
            String alertMsg = json.optString("alert_msg", "");
            MsgListViewModel.alertString.setValue(alertMsg);

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The message is URL-decoded and parsed, then dispatched on its method name; unknown names are
     * ignored, and parse or dispatch errors are written to the crash log file.
     */
    public void callNative(String paraString) {
        String para = Uri.decode(paraString);
        try {
            JSONObject msgJson = new JSONObject(para);
            String method = msgJson.optString("method", "");
            JSONObject params = msgJson.optJSONObject("params");
            XinydUtils.logD("callGMNative method: " + method + ", params: " + params);
            switch (method) {
                case "setChatConst":
                    ChatConst.setChatConst(params);
                    break;
                case "setChatResources":
                    ChatResources.setChatResources(params);
                    break;
                case "setGMChatParams":
                    ChatConst.setGMChatNecessaryParams(params);
                    break;
                case "showChatView":
                    showChatView(params);
                    break;
                case "hideChatView":
                    // Hiding comes first, then the same params are applied as chat constants.
                    hideChatView();
                    ChatConst.setChatConst(params);
                    break;
                case "setGMTipView":
                    showTipView(params);
                    break;
                default:

                    break;
            }

        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_CRASH_LOG");
        }
    }
}

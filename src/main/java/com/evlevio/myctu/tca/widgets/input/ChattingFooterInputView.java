/*
 * Chat footer widget that switches between typed and recorded input, shows a smiley panel or a
 * photo/camera panel below the input row, and hands finished text, voice and picture messages to
 * an OnMultiInputListener. The constructor inflates the layout and looks up every child view
 * before calling init, which registers the click, text-change and touch listeners, fills the multi
 * panel and closes the panel area if it is open. The panel area, the soft keyboard and the
 * text/voice rows share visibility state. Opening a panel forces text mode and hides the keyboard,
 * touching the edit box closes the panels, and switching to voice closes both. Picture messages
 * arrive only after a PickImageManager has been set and the host forwards its results to
 * onActivityResult.
 */
package com.evlevio.myctu.tca.widgets.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChattingFooterInputView extends LinearLayout {

    static final String TAG = "ChattingFooterEditor";

    //切换按钮
    ImageButton sendarea_switchButton;
    //录音按钮
    ChattingFooterSpeakButton input_voiceBtn_voiceButton;
    //+ 按钮
    ImageButton ibtn_multiButton;
    //表情按钮
    ImageButton ibtn_simleButton;

    //输入区
    View vi_send_area;
    //输入框依存部分
    View vi_word_Layout;
    //输入框
    EditText input_edt_word_inputEdit;
    //发送按钮
    TextView sendarea_sendText;

    //整个Pannel
    View panel_footer;
    //多功能Pannel
    ChattingFooterMultiPanel panel_footer_multiPanel;
    //表情Pannel
    ChattingFooterSmilePanel panel_footer_smilePanel;

    //模式：拍照或选照片
    public static final int MODEL_CAMERA = 17;
    public static final int MODEL_SELECT = 18;
    int imgId_switchbutton_voice;
    int imgId_switchbutton_word;

    //******************************************弹出类********************************************
    InputMethodManager inputManager = null;
    Context mContext;
    LayoutInflater mInfalter;
    //******************************************消息类********************************************
    static final int MESSAGE_SOFT_HIDE = 7;
    /**
     * Message codes switched on in mHandler.handleMessage below.
     */
    static final int MESSAGE_SOFT_SHOW = 8;
    static final int MESSAGE_PANEL_SHOW = 9;

    /**
     * Stays null until one of the setPickImageManager overloads runs; while it is null, the album
     * and camera items do nothing.
     */
    PickImageManager mPickImageManager;
    /**
     * Receives text, voice and picture messages; every send path checks it for null and drops the
     * message when it is unset.
     */
    OnMultiInputListener onMultiInputListener;
    /**
     * When set, the camera item asks this listener first and opens the camera only if it reports
     * true through OnPermissionListener.
     */
    OnCameraClickListener onCameraClickListener;

    /**
     * Reply channel handed to OnCameraClickListener; passing true starts camera capture, provided
     * a PickImageManager is set.
     */
    public interface OnPermissionListener {
        void onPermission(boolean granted);
    }

    public interface OnCameraClickListener {
        void onCameraClick(OnPermissionListener listener);
    }

    /**
     * 输入框文字已改变
     */
    private class InputEditWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The send text and the switch button share one slot. Empty text shows the switch, and any
         * other text shows send. Whitespace-only text still shows send, but the send click trims
         * it and then sends nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals("")) {
                // 没有内容，隐藏发送按钮
                sendarea_sendText.setVisibility(GONE);
                sendarea_switchButton.setVisibility(VISIBLE);
            } else {
                // 有内容，显示发送按钮
                sendarea_sendText.setVisibility(VISIBLE);
                sendarea_switchButton.setVisibility(GONE);
            }

        }
    }

    /**
     * 多功能消息的监听器
     */
    public interface OnMultiInputListener {
        /**
         * 发送文字消息
         */
        void onSendWordMessage(String text);

        /**
         * 发送语音消息
         *
         * @param filepath 语音路径
         * @param duration 语音时长
         */
        void onSendVoiceMessage(String filepath, long duration);

        /**
         * 发送图片消息
         *
         * @param url    图片的路径
         * @param bitmap 图片对应的bitmap对象
         */
        void onSendPictureMessage(String url, Bitmap bitmap);

    }

    /**
     * MESSAGE_SOFT_SHOW focuses the edit box before showing the keyboard, so that the keyboard is
     * attached to that field.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SOFT_HIDE:
                    ActivityUtils.hideSoft(input_edt_word_inputEdit,mContext);
                    break;
                case MESSAGE_SOFT_SHOW:
                    input_edt_word_inputEdit.requestFocus();
                    ActivityUtils.showSoft(input_edt_word_inputEdit,mContext);
                    break;
                case MESSAGE_PANEL_SHOW:
                    break;
            }
        }
    };

    public ChattingFooterInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views as children of this LinearLayout,
        // so the findViewById calls below can reach them.
        mInfalter.inflate(R.layout.im_widgets_footerinputview, this);

        //数据准备
        ibtn_multiButton = (ImageButton) findViewById(R.id.chattingFooter_multiButton);
        ibtn_simleButton = (ImageButton) findViewById(R.id.chattingFooter_smileButton);
        input_voiceBtn_voiceButton = (ChattingFooterSpeakButton) findViewById(R.id.chattingFooter_voiceButton);
        //输入依存
        vi_word_Layout = findViewById(R.id.chattingFooter_wordLayout);
        sendarea_sendText = (TextView) findViewById(R.id.chattingFooter_sendarea_sendText);
        sendarea_switchButton = (ImageButton) findViewById(R.id.chattingFooter_sendarea_switchButton);
        input_edt_word_inputEdit = (EditText) findViewById(R.id.chattingFooter_word_inputEdit);
        //输入区域
        vi_send_area = findViewById(R.id.chattingFooter_sendArea);

        //Panel
        panel_footer = findViewById(R.id.chattingFooter_Panel);
        panel_footer_multiPanel = (ChattingFooterMultiPanel) findViewById(R.id.chattingFooter_multiPanel);
        panel_footer_smilePanel = (ChattingFooterSmilePanel) findViewById(R.id.chattingFooter_simlePanel);
        //初始化
        init();

    }

    /**
     * 第一次初始化
     */
    private void init() {
        // The widget starts in text mode with empty text, which matches the watcher's empty case:
        // the voice button and the send text are hidden. Focus goes to the edit box, and the
        // listeners are then registered.
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏语音
        input_voiceBtn_voiceButton.setVisibility(GONE);
        // 隐藏文本的发送
        sendarea_sendText.setVisibility(GONE);
        // 请求焦点
        input_edt_word_inputEdit.requestFocus();
        // 注册
        initEvents();
        // 初始化
        initPanelMutil();
        // 隐藏panel
        dimissPanel();

    }

    /**
     * 初始化Mutil
     */
    private void initPanelMutil() {
        // 初始化数据
        Map<String, Integer> mapItem = new LinkedHashMap<String, Integer>();
        // LinkedHashMap keeps insertion order, so the album entry comes before the camera entry.
        // onItemClick below handles index 0 as album picking and index 1 as camera capture.
        mapItem.put("相册", R.drawable.input_mutil_btn_photo);
        mapItem.put("拍照", R.drawable.input_mutil_btn_camera);
        // 初始化数据
        panel_footer_multiPanel.initData(mapItem);
    }

    /**
     * 注册事件
     */
    private void initEvents() {
        // panel点击事件
        setInitPanelClick();
        // 监听EditTextEditor内容是否变换，主要是为了控制按钮
        input_edt_word_inputEdit.addTextChangedListener(new InputEditWatcher());
        // 切换键盘的按钮事件
        sendarea_switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the text row acts as the mode flag. Visible means text mode,
                // so a click switches to voice; otherwise the click returns to text.
                if (vi_word_Layout.getVisibility() == View.VISIBLE) {
                    showInputVoice();
                } else {
                    showInputWord();
                }
            }
        });
        // 发送按钮
        sendarea_sendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is trimmed, so whitespace-only text is not sent. The edit box keeps
                // its text after sending; clearText is the public way to empty it.
                String content = input_edt_word_inputEdit.getText().toString().trim();

                // 有监听器存在，发送体不为空
                if (onMultiInputListener != null && content.length() > 0) {
                    // 回调输入文字
                    onMultiInputListener.onSendWordMessage(content);
                }
            }
        });


        // + 按钮
        ibtn_multiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This click only opens the panel; pressing + again while the panel is open does
                // nothing. The panel closes through dimissPanel: by touching the edit box, by
                // pressing back, or by switching to voice.
                if (panel_footer_multiPanel.getVisibility() != View.VISIBLE) {
                    // 显示更多
                    showPanelWithMulti();
                }
            }
        });

        // 表情
        ibtn_simleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the + button, this only opens the smiley panel and never toggles it closed.
                if (panel_footer_smilePanel.getVisibility() != View.VISIBLE) {
                    showPanelWithSmile();
                }
            }
        });

        // 整个录音的监听
        input_voiceBtn_voiceButton.setOnVoiceCompleteListener(new ChattingFooterSpeakButton.OnVoiceCompleteListener() {

            // Each completed recording is forwarded with its path and duration; with no listener
            // set, the recording is dropped.
            @Override
            public void onVoice(String voicePath, long voiceDuration) {
                MBLogUtil.d("ChattingFooterEditor", "接收到有效录音");
                if (onMultiInputListener != null) {
                    onMultiInputListener.onSendVoiceMessage(voicePath, voiceDuration);
                }

            }
        });

    }


    /**
     * 设置 speak onclick
     *
     * @param listener
     */
    public void setOnVoiceClickListener(ChattingFooterSpeakButton.onVoiceClickListener listener) {
        // The null check lets the method be called safely even if the layout has no voice button.
        if (input_voiceBtn_voiceButton != null) {
            input_voiceBtn_voiceButton.setOnVoiceClickListener(listener);
        }
    }


    /**
     * 清除输入框文字
     */
    public void clearText() {
        input_edt_word_inputEdit.setText("");
    }

    // input

    /**
     * 显示输入文字
     */
    private void showInputWord() {
        // Restores text mode without touching the panels or the keyboard. The switch button then
        // shows the voice icon, because its next click goes to voice.
        vi_word_Layout.setVisibility(View.VISIBLE);// 显示文本输入

        input_voiceBtn_voiceButton.setVisibility(View.GONE);// 隐藏语音输入按钮
        sendarea_switchButton.setImageResource(R.drawable.input_btn_voice);
    }

    /**
     * 显示输入语音
     */
    private void showInputVoice() {
        vi_word_Layout.setVisibility(View.GONE);// 隐藏文本输入

        // The speak button takes the place of the text row.
        input_voiceBtn_voiceButton.setVisibility(View.VISIBLE);// 显示录音
        sendarea_switchButton.setImageResource(R.drawable.input_btn_keyword);

        // In voice mode there is no text to edit, so any open panel and the keyboard are closed as
        // well.
        hidePanelAndSoft();
    }


    /**
     * 点击panel
     */
    private void setInitPanelClick() {

        // 表情
        panel_footer_smilePanel.setOnSimleListener(new ChattingFooterSmilePanel.OnSimleListener() {
            @Override
            public void onSimle(String smile) {
                // Smileys are accepted only in text mode. The code is appended at the end of the
                // text, not at the cursor.
                if (input_voiceBtn_voiceButton.getVisibility() != View.VISIBLE) {

                    input_edt_word_inputEdit.append(smile);
                }
            }

            @Override
            public void onDelete() {

                // Deletes backward from the cursor, not from the end of the text. Nothing happens
                // when the text is empty or the cursor is at position 0.
                if (input_voiceBtn_voiceButton.getVisibility() != View.VISIBLE) {
                    Spannable span = input_edt_word_inputEdit.getEditableText();
                    int index = span.length();
                    if (index > 0) {
                        int cursorIndex = input_edt_word_inputEdit.getSelectionStart();

                        if (cursorIndex > 0) {
                            String subString = input_edt_word_inputEdit.getText().toString();
                            if (!TextUtils.isEmpty(subString)) {

                                subString = subString.substring(0, cursorIndex);
                                // 光标前是表情则删掉整个表情，否则删一个字符
                                int startIndex = SmileHelper.getInstance(mContext).lastSmileStart(subString);

                                // A result other than -1 is taken as the start of a smiley
                                // directly before the cursor, and that whole range is deleted in
                                // one step. For example, a start of 5 with the cursor at 9 removes
                                // indices 5 to 8.
                                if (startIndex != -1) {
                                    input_edt_word_inputEdit.getEditableText().delete(startIndex, cursorIndex);
                                } else {
                                    // With no smiley, only the character just before the cursor goes:
                                    // "abc" with the cursor at 3 deletes index 2 to 3.
                                    input_edt_word_inputEdit.getEditableText().delete(subString.length() - 1, cursorIndex);
                                }
                            }

                        }

                    }
                }
            }
        });

        // 多按钮
        panel_footer_multiPanel.setOnMultiItemClickListener(new ChattingFooterMultiPanel.OnMultiItemClickListener() {
            @Override
            public void onItemClick(int indexs) {
                // Index 0 picks from the photo album and index 1 opens the camera; any other index
                // is ignored.
                switch (indexs) {
                    case 0:
                        if (mPickImageManager != null) {
                            mPickImageManager.pickImageFromPhoto();
                        }
                        break;
                    case 1:
                        if (onCameraClickListener != null) {
                            // The camera opens only after the host reports permission as granted.
                            // A false answer, or no answer at all, leaves the camera closed.
                            onCameraClickListener.onCameraClick(new OnPermissionListener() {
                                @Override
                                public void onPermission(boolean state) {
                                    if (mPickImageManager != null && state) {
                                        mPickImageManager.pickImageFromCamera();
                                    }
                                }
                            });
                        } else {
                            // With no camera listener set, the camera opens directly, without a
                            // permission step.
                            if (mPickImageManager != null) {
                                mPickImageManager.pickImageFromCamera();
                            }
                        }
                        break;
                }
            }
        });

        // 输入框
        input_edt_word_inputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the edit box closes the panels so that the keyboard can take their
                // place. Returning false lets the EditText still handle the touch itself, for
                // example to place the cursor.
                dimissPanel();
                v.requestFocus();
                return false;
            }
        });

    }

    /**
     * 显示表情的panel
     */
    private void showPanelWithSmile() {
        // Smileys are inserted into the edit box, so text mode is forced first. The keyboard is
        // then hidden, because the panel takes its place.
        showInputWord();
        panel_footer.setVisibility(View.VISIBLE);
        panel_footer_smilePanel.setVisibility(View.VISIBLE);
        panel_footer_multiPanel.setVisibility(View.GONE);

        inputManager.hideSoftInputFromWindow(input_edt_word_inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 显示更多的panel
     */
    private void showPanelWithMulti() {
        // Also forces text mode, which hides the speak button while the album/camera panel is
        // open.
        showInputWord();

        panel_footer.setVisibility(View.VISIBLE);
        panel_footer_smilePanel.setVisibility(View.GONE);
        panel_footer_multiPanel.setVisibility(View.VISIBLE);

        inputManager.hideSoftInputFromWindow(input_edt_word_inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Returns true only if the panel area was visible and has now been hidden. onBackPressd uses
     * this result to report whether the back press was consumed.
     */
    private boolean dimissPanel() {
        boolean result = false;
        if (panel_footer.getVisibility() == View.VISIBLE) {
            result = true;
            panel_footer.setVisibility(View.GONE);
            panel_footer_smilePanel.setVisibility(View.GONE);
            panel_footer_multiPanel.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * 隐藏键盘的和表情菜单
     */
    public void hidePanelAndSoft() {

        dimissPanel();

        // The keyboard is hidden even when no panel was open.
        inputManager.hideSoftInputFromWindow(input_edt_word_inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * PickImage Manager
     *
     * @param mPickImageManager
     */
    public void setPickImageManager(PickImageManager mPickImageManager) {
        this.mPickImageManager = mPickImageManager;
    }


    /**
     * Wraps the fragment in a new PickImageManager, replacing any manager set earlier; the picked
     * image is read back in onActivityResult below.
     */
    public void setPickImageManager(Fragment fragment) {
        this.mPickImageManager = new PickImageManager(fragment);
    }

    /**
     * Same as the fragment overload, but the manager is built around an activity.
     */
    public void setPickImageManager(Activity activity) {
        this.mPickImageManager = new PickImageManager(activity);
    }

    /**
     * 返回键
     *
     * @return true 表示交互消耗此事件 false 表示没有消耗
     */
    public boolean onBackPressd() {
        // 清除焦点
        clearFoucsInput();

        // The keyboard is always hidden, but the back press counts as consumed only if a panel was
        // actually closed.
        return dimissPanel();

    }

    /**
     * 修改回复消息
     *
     * @param name
     */
    public void setReplyEditText(String name) {
        // Rewrites the reply prefix while keeping the message body. For example, "[回复@ab]hi" with
        // name "cd" gives start = 7 + 1 = 8, so the result is "[回复@cd]hi". Text without the prefix
        // keeps start = 0 and is kept whole after the new prefix. Surrounding spaces are trimmed
        // away.
        showInputWord();
        String orgText = input_edt_word_inputEdit.getText().toString().trim();
        int start = 0;
        // 是否含有
        if (orgText.startsWith("[回复@")) {

            start = orgText.indexOf("]") + 1;
        }

        // The whole text is replaced with the new prefix followed by the old body.
        input_edt_word_inputEdit.setText("");
        input_edt_word_inputEdit.append("[回复@" + name + "]" + orgText.substring(start < 0 ? 0 : start));

    }

    /**
     * 请求焦点
     */
    public void requestFocusInput() {
        MBLogUtil.d(TAG,"requestFocusInput");
        // Focus is requested before showing the keyboard so that the keyboard targets this field.
        if(input_edt_word_inputEdit!=null){
            input_edt_word_inputEdit.requestFocus();
            ActivityUtils.showSoft(input_edt_word_inputEdit,mContext);
        }
    }

    /**
     * 隐藏键盘
     */
    public void clearFoucsInput() {
        // Calls only hideSoft; nothing here clears the edit box's focus.
        ActivityUtils.hideSoft(input_edt_word_inputEdit,mContext);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the pick manager. A picture message is sent only when
        // ImageObserver.isCanObtainBitmap accepts the observer it returns, and only if a listener
        // is set.
        ImageObserver imageObserver = mPickImageManager.onActivityResult(requestCode, resultCode, data);
        if (onMultiInputListener != null && ImageObserver.isCanObtainBitmap(imageObserver)) {
            onMultiInputListener.onSendPictureMessage(imageObserver.getUrl(), imageObserver.getBitmap());
        }
    }

    public void setOnMultiInputListener(OnMultiInputListener onMultiInputListener) {
        // Replacing the listener takes effect for the next message; earlier messages are not
        // resent.
        this.onMultiInputListener = onMultiInputListener;
    }

    public void setOnCameraClickListener(OnCameraClickListener onCameraClickListener) {
        // Passing null makes the camera item open the camera directly again.
        this.onCameraClickListener = onCameraClickListener;
    }

}

/*
 * Shows a screen where the user types feedback and an optional contact, sends them through the
 * application helper, and handles the reply through the listener callbacks onResult and onError.
 * onClick sends taps on the title-bar text and the submit button to submitFeedback, and taps on
 * the back views to finish. submitFeedback stores the id the helper returns in requestId and opens
 * a shared loading dialog, which the callbacks later close. onDestroy cancels any request still
 * recorded there and dismisses the dialog. Typing one fixed code string shows a dialog of device
 * and build details instead of sending anything.
 */
package com.tellero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.base.BaseActivity;
import com.tellero.callback.ApiResultListener;
import com.tellero.AppConfig;
import com.tellero.device.ChannelUtil;
import com.tellero.dialog.LoadingDialog;
import com.tellero.dialog.PromptDialog;
import com.tellero.model.ApiResult;
import com.tellero.util.CommonUtil;
import com.tellero.util.ToastUtil;

/**
 * Feedback screen; it sends feedback through the app helper and gets the reply back through the
 * ApiResultListener callbacks.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        ApiResultListener {

    private EditText inputEdit;
    private EditText contactEdit;
    private Button submitButton;
    /**
     * Taken from the application singleton in the constructor, so the helper can be reached before
     * onCreate runs.
     */
    private HHAssitantApp app;
    /**
     * -1 means no feedback request is pending; otherwise it holds the id returned by submitFeedback.
     */
    private int requestId = -1;
    /**
     * Created lazily by showLoading and reused for every later show and dismiss; onDestroy
     * dismisses it only if it was ever created.
     */
    LoadingDialog loadingDialog = null;

    public FeedbackActivity() {
        super();
        app = HHAssitantApp.getInstance();
    }

    /**
     * Must run after setContentView in onCreate, since every lookup here searches the inflated
     * layout; both the right title text and the submit button lead to submitFeedback through
     * onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.titletext)).setText("反馈");

        TextView textView = (TextView) findViewById(R.id.return_main_text);
        textView.setText("更多");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.righttext);
        textView.setText("提交");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);

        View view = this.findViewById(R.id.return_main);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        this.inputEdit = (EditText) this.findViewById(R.id.input);
        this.contactEdit = (EditText) this.findViewById(R.id.contact);

        this.submitButton = (Button) this.findViewById(R.id.submit);
        this.submitButton.setOnClickListener(this);
    }

    public void submitFeedback() {
        String content = this.inputEdit.getEditableText().toString();
        String contact = this.contactEdit.getEditableText().toString();
        // Checked before the empty-content check, so the fixed code string never reaches the
        // helper and no request is made for it.
        if (content.equals("*#*#4636#*#*")) {
            // Secret code: show device and build information instead of submitting
            ChannelUtil.refresh(getApplicationContext());
            StringBuffer versionStr = new StringBuffer();
            versionStr.append("应用唯一ID: ").append(AppConfig.uniqueId)
                    .append("\n主ID: ").append(ChannelUtil.getChannel())
                    .append("\n子ID: ").append(ChannelUtil.getProductName())
                    .append("\nIMEI: ").append(ChannelUtil.getImei())
                    .append("\nNIMEI: ").append(ChannelUtil.getDeviceId())
                    .append("\n编译日期: ").append(AppConfig.buildDate)
                    .append("\n版本号: ").append(AppConfig.VERSION_NAME)
                    .append("\nIMSI: ").append(ChannelUtil.getImsi())
                    .append("\n宽高: ").append(ChannelUtil.getScreenWidth()).append("-").append(ChannelUtil.getScreenHeight())
                    .append("\n包名: ").append(CommonUtil.getAppPackageName(this))
                    .append("\nchmd: ").append(CommonUtil.getChannelCode());
            PromptDialog promptDialog = new PromptDialog(this, versionStr.toString(), false);
            promptDialog.show();
        } else {
            if (content != null && content.length() > 0) {
                // A request still recorded here is cancelled before a new one starts, so a second
                // tap replaces the earlier submission instead of running alongside it.
                if (this.requestId != -1) {
                    this.app.getHelper().cancelTask(requestId, true);
                    this.requestId = -1;
                }
                // The value 1000 passed here is the same one onResult compares with the id it
                // receives. A return of -1 means the request did not start, so the network error
                // toast is shown instead of the loading dialog.
                this.requestId = app.getHelper()
                        .submitFeedback(this, 1000, content, contact);
                if (requestId != -1) {
                    showLoading(true);
                } else {
                    ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast("亲，请提交前先输入内容吧", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, int requestId) {
        // Every error, whatever its code or message, shows the same network message and closes the
        // loading dialog.
        ToastUtil.showToast(getString(R.string.neterr_tip), Toast.LENGTH_SHORT);
        showLoading(false);
    }

    @Override
    public void onResult(ApiResult resObj, int requestId) {

        showLoading(false);
        // Only a reply whose id equals 1000, the value given to submitFeedback, clears both inputs
        // and shows a toast; any other id just closes the dialog. The server's resultDes replaces
        // the default thanks only when the result is non-null, successful and carries a
        // description.
        if (1000 == requestId) {
            String msg = "亲，感谢您的反馈！";
            if (null != resObj && resObj.isSuccess()  && resObj.resultDes != null) {
                msg = resObj.resultDes;
            }
            this.inputEdit.getEditableText().clear();
            this.contactEdit.getEditableText().clear();
            ToastUtil.showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The dialog is built with one message, but every show first replaces it with the
     * netloading_tip string, so the shown text comes from that resource.
     */
    public void showLoading(boolean isShow) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this, "亲，正在为您提交反馈，请稍候...");
        }
        if (isShow) {
            this.loadingDialog.setMessageText(getString(R.string.netloading_tip));
            this.loadingDialog.show();
        } else {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here match no case and do nothing.
        switch (v.getId()) {
            case R.id.righttext:
            case R.id.submit:
                submitFeedback();
                break;
            case R.id.return_main:
            case R.id.return_main_text:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A pending feedback request goes with the screen, and so does its loading dialog.
        if (this.requestId != -1) {
            this.app.getHelper().cancelTask(requestId, true);
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        // Called last, so the cancellation and dismissal above run before the base class finishes
        // its own teardown.
        super.onDestroy();
    }
}

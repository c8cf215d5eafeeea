/*
 * Phone-number and SMS-code login screen. onLazyLoad creates the code-countdown helper on the
 * send-code view, draws the agreement checkbox and renders the agreement text with tag links. Taps
 * are routed through onViewClicked: sending a code posts the phone number and starts the countdown
 * on success, while logging in validates phone, code and agreement, posts them with an optional
 * device token, stores the returned ticket and bind flag, then opens either a relation web page or
 * the home screen. The checked field is shared between the checkbox toggle and the login gate.
 */
package com.sytatia.tsd.xl.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mmkv.MMKV;
import com.sytatia.tsd.xl.Conf;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.activities.HomeActivity;
import com.sytatia.tsd.xl.base.BaseFragment;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.data.model.XLToken;
import com.sytatia.tsd.xl.data.response.TResponse;
import com.sytatia.tsd.xl.data.response.TokenResponse;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.SmsWaiter;
import com.sytatia.tsd.xl.utils.ToastUtil;
import com.sytatia.tsd.xl.utils.TsdCache;
import com.sytatia.tsd.xl.utils.UserManager;
import com.sytatia.tsd.xl.utils.gson.GTool;
import com.sytatia.tsd.xl.utils.html.HtmlParser;
import com.sytatia.tsd.xl.utils.html.TsdTagHandler;
import com.sytatia.tsd.xl.views.DelEditText;

public class LoginFragment extends BaseFragment {
    @BindView(R.id.sendCodeTv)
    TextView sendCodeTv;
    @BindView(R.id.phoneEt)
    DelEditText phoneEt;
    @BindView(R.id.codeEt)
    DelEditText codeEt;
    @BindView(R.id.checkIv)
    ImageView checkIv;
    @BindView(R.id.argTv)
    TextView argTv;
    /**
     * Agreement state; starts unticked, and login is refused until a tap on checkIv flips it to
     * true.
     */
    private boolean checked = false;
    /**
     * Created only in onLazyLoad, so both request callbacks null-check it in case a response
     * arrives before lazy load ran.
     */
    SmsWaiter sendMsgWaiter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_login);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Bound to sendCodeTv here rather than in onCreateView, so the waiter exists only once the
        // bound views are available for lazy load.
        sendMsgWaiter = new SmsWaiter(sendCodeTv, 60000, 1000);
        // Draws the checkbox from the current checked value, so a repeated lazy load keeps
        // whatever state the user last chose.
        checkIv.setBackground(getResources().getDrawable(checked ? R.mipmap.xl_ic_checkbox_select : R.mipmap.xl_ic_checkbox_nor));
        HtmlParser.setHtml(argTv, getLoginTips(), CommonUtil.getTsdTagHandler(context));
    }

    @OnClick({R.id.loginBtnTv, R.id.sendCodeTv, R.id.checkIv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.checkIv:
                checked = !checked;
                checkIv.setBackground(getResources().getDrawable(checked ? R.mipmap.xl_ic_checkbox_select : R.mipmap.xl_ic_checkbox_nor));
                break;
            case R.id.loginBtnTv:
                loginWithCode();
                break;
            case R.id.sendCodeTv:
                // Trimmed, so a phone field holding only spaces counts as empty and no request is
                // sent.
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getActivity(), "手机号不能为空");
                    break;
                }
                sendMsm(phone);
                break;
        }
    }

    /**
     * Plain prefix followed by two link tags from TsdTagHandler.createTag, joined with no
     * separator; onLazyLoad parses the result with the handler from CommonUtil.
     */
    String getLoginTips() {
        return "已阅读并同意" + TsdTagHandler.createTag("《服务协议》", "https://statics.appvendor.example/iot/app/static/agreement_fw.html") +
                TsdTagHandler.createTag("《隐私政策》", "https://statics.appvendor.example/iot/app/static/agreement_ys.html");
    }

    void sendMsm(String phone) {
        showLoading("加载中");
        RequestParams params = new RequestParams("/v1/auth/send-code");
        params.getJsonParams().put("mobile", phone);
        // parser turns the body into a plain TResponse; onYes starts the countdown, and onNo
        // cancels it before showing the server message.
        postJson(params, new EasyCallback() {
            @Override
            protected void onYes(TResponse response) {
                hideLoading();
                ToastUtil.showToast(LoginFragment.this.context, "发送成功");
                if (null != sendMsgWaiter) {
                    sendMsgWaiter.start();
                }
            }

            @Override
            protected void onNo(int code, String msg) {
                hideLoading();
                if (null != sendMsgWaiter) {
                    sendMsgWaiter.cancel();
                }
                ToastUtil.showToast(LoginFragment.this.context, msg);
            }

            @Override
            protected TResponse parser(String json) {
                return GTool.get().fromJson(json, TResponse.class);
            }
        });
    }

    void loginWithCode() {
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        // Checks run in order phone, code, agreement; the first failure shows its own toast and
        // returns before any loading dialog or request, so each tap gives at most one message.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), "验证码不能为空");
            return;
        }
        if (!checked) {
            ToastUtil.showToast(getActivity(), "请确认勾选下方协议");
            return;
        }
        showLoading("登录中…");
        RequestParams params = new RequestParams("/v1/auth/verify-code");
        params.getJsonParams().put("mobile", phone);
        params.getJsonParams().put("code", code);
        // Device token comes from the default MMKV store; when it is null or empty, deviceType and
        // deviceId are left out entirely rather than sent blank.
        String deviceToken = MMKV.defaultMMKV().decodeString(Conf.CKey.DEVICE_TOKEN);
        if (!TextUtils.isEmpty(deviceToken)) {
            params.getJsonParams().put("deviceType", "ANDROID");
            params.getJsonParams().put("deviceId", deviceToken);
        }
        postJson(params, new EasyCallback() {
            @Override
            protected void onYes(TResponse response) {
                hideLoading();
                // The cast holds because this callback's parser below deserializes into
                // TokenResponse.
                XLToken token = ((TokenResponse) response).getData();
                UserManager.getInstance().setToken(token.getTicket());
                // Literal-first equalsIgnoreCase means a null flag yields false; for example "1"
                // gives true and goes home, while "0" or null gives false.
                boolean bindAccount = "1".equalsIgnoreCase(token.getOrgIsRelated());
                TsdCache.setBindAccount(bindAccount);
                // An unbound account opens the relation web page and returns without finishing, so
                // the login activity stays in the back stack.
                if (!bindAccount) {
                    ContainerActivity.openWeb(context, "https://console.m.appvendor.example/relation", "", true);
                    return;
                }
                HomeActivity.starter(getActivity());
                getActivity().finish();
            }

            @Override
            protected void onNo(int code, String msg) {
                hideLoading();
                ToastUtil.showToast(LoginFragment.this.context, msg);
            }

            @Override
            protected TResponse parser(String json) {
                return GTool.get().fromJson(json, TokenResponse.class);
            }
        });
    }
}

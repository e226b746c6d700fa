/*
 * Runs the premium upgrade screen: it shows the current activation state read from preferences and
 * starts one of three purchase paths. These are a subscription through SubscriptionManager, an
 * order-then-pay flow for "alipay" or "wechat" through ActivationClient, or redeeming an
 * activation code or merchant order number. Each request shows a non-cancelable loading dialog,
 * and onPageLoaded, onPageError and onPurchaseStep dismiss it and report the outcome. A successful
 * activation is saved as JSON under the "advanced_user_buy" preference, which refreshStatusView
 * parses to redraw the status text and the masked code. An "alipay" order, once created, is kept
 * in pendingOrder and reused on later attempts until purchase step 2 or 4 clears it.
 */
package com.dalsaza.share.module.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.util.image.GalleryActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivationClient;
import unnamed.ActiveCodeBean;
import unnamed.AlipayClient;
import unnamed.ApiResponse;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.EmptyUtils;
import unnamed.IntentUtils;
import unnamed.ClipboardUtils;
import unnamed.TimeUtils;
import unnamed.DeviceShortcutHelper;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.ErrorUtil;
import unnamed.ImageInfo;
import unnamed.JsonUtils;
import unnamed.OrderRequest;
import unnamed.PageContract;
import unnamed.WeiboUrls;
import unnamed.PollResult;
import unnamed.ProductConfig;
import unnamed.LoadingDialog;
import unnamed.SpannableHelper;
import unnamed.SubscriptionManager;
import unnamed.ThemeTextColorSpan;
import unnamed.ToastUtils;

/**
 * Serves as the click listener for all seven bottom buttons and as the PageContract.PageView whose
 * callbacks receive activation and order results.
 */
public class SharePurchaseActivity extends BaseActivity implements
                                                    View.OnClickListener,
                                                    PageContract.PageView {

    private TextView statusText;
    private TextView activationCodeText;
    private View activationCodeLayout;
    private View payHintLayout;
    private LoadingDialog progressDialog;
    /**
     * Activation parsed from the stored preference by refreshStatusView; it is null when nothing
     * is stored or the stored result carries no code, and the copy button does nothing then.
     */
    private ActiveCodeBean activationInfo;
    /**
     * The "alipay" order from the last successful order request. While it is non-null, a new
     * "alipay" payment pays this order again instead of requesting another. Only onPurchaseStep
     * cases 2 and 4 clear it, so after a failure (case 3) a retry reuses the same order.
     */
    private OrderRequest pendingOrder;
    private SubscriptionManager subscriptionManager;
    /**
     * Must exist before subscriptionManager, whose constructor takes this config's product list.
     */
    private ProductConfig productConfig;

    /**
     * Sends the payment, activation-code and order-recovery requests; the loading dialog stays up
     * until a result callback dismisses it.
     */
    private ActivationClient billingClient;
    /**
     * Created lazily on the first successful "alipay" order and reused afterwards.
     */
    private AlipayClient alipayClient;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_pay;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The FAQ item is handled here but still passed on to super, so base-class handling of all
        // menu items still runs.
        final int menuId = item.getItemId();
        if (menuId == R.id.menu_pay_faq) {
            showFaqDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFeatureDescription();

        // Order matters here: subscriptionManager needs productConfig.getProducts() on the next
        // line.
        productConfig = new ProductConfig(this);
        subscriptionManager = new SubscriptionManager(this, productConfig.getProducts());

        findViewById(R.id.pay_bottom_wechat_text).setOnClickListener(this);
        findViewById(R.id.pay_restore_wechat_text).setOnClickListener(this);
        findViewById(R.id.pay_bottom_ali).setOnClickListener(this);
        findViewById(R.id.pay_bottom_wechat).setOnClickListener(this);
        findViewById(R.id.pay_bottom_input_code).setOnClickListener(this);
        findViewById(R.id.pay_bottom_copy).setOnClickListener(this);
        findViewById(R.id.pay_bottom_recover_order).setOnClickListener(this);

        statusText = findViewById(R.id.pay_status);
        activationCodeLayout = findViewById(R.id.pay_code_layout);
        activationCodeText = findViewById(R.id.pay_code);
        payHintLayout = findViewById(R.id.pay_bottom_hint_layout);

        // The preference defaults to false, so the alternate payment-text layout stays hidden and
        // the title is replaced unless the flag was explicitly stored as true.
        if(!AppPrefs.getBoolean("billing_service_enable", false)){
            findViewById(R.id.pay_bottom_alipay_text_layout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.pay_bottom_title_text)).setText("支付方式");
        }

        progressDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is running; every show()
        // relies on a matching dismiss() in onPageLoaded, onPageError or onPurchaseStep.
        progressDialog.setCancelable(false);

        billingClient = new ActivationClient(this);

        // Draws the status from stored data before any request is made.
        refreshStatusView();

        showUpdateNoticeOnce();
    }

    public void showUpdateNoticeOnce(){
        // A stored 1 means the notice was already shown. The flag is written before the dialog
        // opens, so it appears at most once. For example, the first visit reads 0, writes 1 and
        // shows the FAQ; later visits read 1 and return.
        int update = AppPrefs.getInt("showPurchaseUpdateVersion", 0);
        if (update == 1) {
            return;
        }
        AppPrefs.putInt("showPurchaseUpdateVersion", 1);
        showFaqDialog();
    }

    private void showRootNotSupportedDialog() {
        DialogUtils.createThemedBuilder(this)
                    .setContentText("Root设备不支持Google Play订阅")
                    .setPositiveButton(null)
                    .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_bottom_wechat_text) {
            AnalyticsHelper.logEvent("AdvancePurchaseClick");
            // Rooted devices get an explanatory dialog instead of starting the subscription
            // purchase.
            if (DeviceShortcutHelper.isDeviceRooted()) {
                showRootNotSupportedDialog();
            } else {
                subscriptionManager.purchase("share_prime", "subs");
            }

        } else if (id == R.id.pay_restore_wechat_text) {
            AnalyticsHelper.logEvent("AdvancePurchaseResumeClick");
            subscriptionManager.restore();

        } else if (id == R.id.pay_bottom_ali) {
            startPayment("alipay");

        } else if (id == R.id.pay_bottom_wechat) {
            startPayment("wechat");

        } else if (id == R.id.pay_bottom_input_code) {
            showActivationCodeDialog();

        } else if (id == R.id.pay_bottom_copy) {
            // The copy button is ignored until refreshStatusView has found a stored activation
            // with a code.
            if (activationInfo != null) {
                ClipboardUtils.copyWithToast(activationInfo.getCode());
            }

        } else if (id == R.id.pay_bottom_recover_order) {
            showRecoverOrderDialog();
        }
    }

    private void startPayment(final String method) {
        // When WAUtils.isAd() is true, payment runs only after the user confirms a dialog warning
        // that a repeat purchase replaces the earlier one without adding time; otherwise it pays
        // directly.
        if (WAUtils.isAd()) {
            DialogUtils.createThemedBuilder(this)
                        .setContentText("您已经订阅了高级版，重复订阅将会覆盖之前的购买记录，订阅时长将不会叠加，是否继续？")
                        .setNegativeButton(null)
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payWithMethod(method);
                            }
                        })
                        .show();
        } else {
            payWithMethod(method);
        }
    }

    private void payWithMethod(String method) {
        // Method strings other than "alipay" and "wechat" match no case, and nothing happens.
        switch (method) {
            case "alipay":
                progressDialog.show();

                // Resumes the existing order: onPageError with a null throwable takes its success
                // path, which hands pendingOrder to alipayClient without asking the server for a
                // new order.
                if (pendingOrder != null) {
                    onPageError(null, "alipay", pendingOrder);
                } else {
                    billingClient.requestPayment("alipay");
                }
                break;
            case "wechat":
                progressDialog.show();
                // "wechat" always requests a fresh order; its success path shows
                // showWechatPayGuide rather than starting a client payment.
                billingClient.requestPayment("wechat");
                break;
        }
    }

    private void showFaqDialog() {
        // The builder is kept in a local so a conditional button can be added before show().
        final DialogUtils.ThemedDialogBuilder dialogBuilder = DialogUtils.createThemedBuilder(this)
                .setTitleText("高级版支付疑问")
                .setContentText(
                        "Q:什么是激活码？\n" +
                        "A:通过支付宝可以购买激活码订阅1年的Share高级版，有效期从激活当天开始计算，" +
                        "只能绑定一台设备，最多可以重新绑定10次，请自己妥善保存，卸载应用重新安装需要重新绑定。\n\n" +
                        "Q:激活码忘记了或付款了没有激活成功？\n" +
                        "A:请点击当前页的忘记激活码尝试恢复订阅，如果无法解决请把你的支付宝订单号以文本格式复制[请勿截图]发送到邮箱feedback@share.example。\n\n" +
                        "Q:支付宝订阅提示服务器异常？\n" +
                        "A:可能是服务器在维护中，请稍后尝试。\n\n" +
                        "Q:GooglePlay点击订阅没有反应？\n" +
                        "A:部分手机(小米)需要到应用设置里允许GooglePlay显示在其他应用之上。\n\n" +
                        "Q:GooglePlay点击订阅付款失败？\n" +
                        "A:请先确保从GooglePlay更新到最新版本。")
                .setNeutralButton("给我发邮件", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + "feedback@share.example"));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Share微博客户端问题咨询");
                        intent.putExtra(Intent.EXTRA_TEXT, "反馈问题：");
                        // When no app resolves the mailto intent, the address is copied to the
                        // clipboard and an error toast explains this instead.
                        if(IntentUtils.isIntentResolvable(intent)){
                            startActivity(intent);
                        } else {
                            ClipboardUtils.copyToClipboard("feedback@share.example");
                            ToastUtils.showError("没有可以发送邮件的应用，收件邮箱已保存到剪切板");
                        }

                    }
                })
                .setNegativeButton("忘记激活码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRecoverOrderDialog();
                    }
                })
                .setPositiveButton(null);

                // When the payment hint layout is hidden, setNeutralButton is called again on the
                // same builder with a handler that makes that layout visible.
                if (payHintLayout.getVisibility() == View.GONE) {
                    dialogBuilder.setNeutralButton("使用支付宝付款", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            payHintLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
                dialogBuilder.show();
    }

    private void showRecoverOrderDialog() {
        // The positive button continues to showOrderNumberDialog for the merchant order number,
        // and the neutral button opens the direct-message chat.
        DialogUtils.createThemedBuilder(this)
                .setContentText("如果您是通过支付宝支付，请到支付宝找到您订单的商家订单号[不是支付宝订单号]，然后点击当前对话框的[恢复订单]" +
                                "按钮，输入商家订单号进行激活，如果提示服务暂停请过一段时间再尝试，如果您是微信支付，请查看微博私信记录。如果解决不了请发邮件到邮箱feedback@share.example。")
                .setNeutralButton("查看私信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeiboUrls.openDirectMessageChat(SharePurchaseActivity.this);
                    }
                })
                .setNegativeButton(null)
                .setPositiveButton("恢复订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showOrderNumberDialog();
                    }
                })
                .show();
    }

    private void showWechatPayGuide() {
        // Builds the guide text, with each bracketed key phrase appended through appendSpan and a
        // ThemeTextColorSpan so it shows in the theme color.
        final SpannableHelper.SpanBuilder builder = new SpannableHelper.SpanBuilder();
        builder.append("推荐使用")
               .appendSpan("[支付宝]", new ThemeTextColorSpan())
               .append("支付支持自动激活，" +
                       "如果实在不方便请保存我的收款二维码到手机，使用微信的扫一扫再从相册中选取二维码进行付款，" +
                       "接着请").appendSpan("[微博私信]", new ThemeTextColorSpan())
               .append("我发送").appendSpan("[微信支付]", new ThemeTextColorSpan())
               .append("发送的支付凭证带有").appendSpan("[转账单号]", new ThemeTextColorSpan())
               .append("的截图，我会尽量在").appendSpan("[2个工作日]", new ThemeTextColorSpan())
               .append("内回复激活码给您，然后点击其他支付通道下的").appendSpan("[恢复订阅]", new ThemeTextColorSpan())
               .append("进行激活。");

        DialogUtils.createThemedBuilder(this)
                .setTitleText("使用微信支付")
                .setContentText(builder.getBuilder())
                .setNeutralButton("私信我", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeiboUrls.openDirectMessageChat(SharePurchaseActivity.this);
                    }
                })
                .setNegativeButton(null)
                .setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the payment QR image in the gallery viewer, passing the same URL
                        // as both ImageInfo arguments.
                        GalleryActivity.showImage(SharePurchaseActivity.this,
                                new ImageInfo("https://images.share.example/payment_qrcode.jpg",
                                        "https://images.share.example/payment_qrcode.jpg"));
                    }
                })
                .show();
    }

    /**
     * Fills the feature description with fixed text; nothing here depends on the purchase state.
     */
    private void setFeatureDescription() {
        ((TextView) findViewById(R.id.pay_feature_description))
                .setText("高级版30RMB/年，功能如下：\n" +
                        "*发表内容时切换账号\n" +
                        "*发表内容时调整图片水印\n" +
                        "*悬浮窗视频支持迷你模式\n" +
                        "*登陆账号支持多个账号到(30个)\n" +
                        "*主题风格-自定义主题样式、透明主题\n" +
                        "*隐私设置-微博关键词屏蔽(不支持同步)\n" +
                        "*隐私设置-自定义微博快转(不支持同步)"
                );
    }

    /**
     * Chooses one of three displays. With no stored result and isAd false, it shows "not
     * activated" and hides the code row. With no code but isAd true or a stored result, it shows
     * "activated" and hides the row. With a code, it shows status, count, validity and the masked
     * code.
     */
    public void refreshStatusView() {
        boolean isAd = WAUtils.isAd();
        String codeStr = AppPrefs.getString("advanced_user_buy", null);
        PollResult pollResult = JsonUtils.fromJson(codeStr, PollResult.class);
        activationInfo = pollResult == null ? null : pollResult.getActiveCode();
        // For example, isAd true with nothing stored makes pollResult null and activationInfo
        // null, so the first branch is skipped and the inner null check shows the plain activated
        // text.
        if (pollResult == null && !isAd) {
            statusText.setText("当前状态：未激活");
            activationCodeLayout.setVisibility(View.GONE);
        } else {
            if (activationInfo == null) {
                statusText.setText("当前状态：已激活");
                activationCodeLayout.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                // With a stored code, isAd decides the label: true shows activated, false shows
                // expired, even though a code exists.
                builder.append(isAd ? "当前状态：已激活 " : "当前状态：已过期 ");
                // The activation count line is added only when the count is positive.
                if (activationInfo.getActiveCount() > 0) {
                    builder.append("\n已激活次数：")
                            .append(activationInfo.getActiveCount())
                            .append("次");
                }
                // Validity text comes from TimeUtils.describeRelative applied to the activation
                // timestamp.
                builder.append("\n有效期：")
                        .append(TimeUtils
                                .describeRelative(activationInfo.getTimestamp(), true, true)
                                .getText());
                statusText.setText(builder.toString());

                String activationCode = activationInfo.getCode();
                // Only the first six characters stay visible. For example, "ABCDEFGHIJ" becomes
                // "ABCDEF******", while a code of six characters or fewer is shown unchanged.
                if (activationCode != null && activationCode.length() > 6) {
                    activationCode = activationCode.substring(0, 6) + "******";
                }
                activationCodeText.setText("激活码：" + activationCode);
                activationCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showActivationCodeDialog() {
        View v = View.inflate(this, R.layout.dialog_edittext, null);
        final EditText editText = v.findViewById(R.id.edittext_edittext);
        DisplayUtils.showKeyboardDelayed(editText);
        DialogUtils.createThemedBuilder(this)
                .setTitleText("请输入激活码")
                .setCustomView(v)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed before validation, so surrounding spaces neither count
                        // toward the length nor get sent.
                        String code = editText.getText().toString().trim();

                        // Codes shorter than 20 characters are rejected locally. For example, 19
                        // characters shows an error, 25 are sent whole, and 230 are cut to the
                        // first 200 below.
                        if (EmptyUtils.isEmpty(code) || code.length() < 20) {
                            ToastUtils.showError("激活码不正确");
                            return;
                        }

                        if (code.length() > 200) {
                            code = code.substring(0, 200);
                        }

                        progressDialog.show();
                        // The loading dialog is shown before the request because the dialog is not
                        // cancelable and a result callback is what dismisses it.
                        billingClient.activate(code);
                    }
                })
                .show();
    }

    private void showOrderNumberDialog() {
        View v = View.inflate(this, R.layout.dialog_edittext, null);
        final EditText editText = v.findViewById(R.id.edittext_edittext);
        DisplayUtils.showKeyboardDelayed(editText);
        DialogUtils.createThemedBuilder(this)
                .setTitleText("请输入商家订单号")
                .setCustomView(v)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String orderNumber = editText.getText().toString().trim();
                        // Same scheme as the activation code but with a 15-character minimum;
                        // longer input is also capped at 200 characters.
                        if (EmptyUtils.isEmpty(orderNumber) || orderNumber.length() < 15) {
                            ToastUtils.showError("订单号不正确");
                            return;
                        }

                        if (orderNumber.length() > 200) {
                            orderNumber = orderNumber.substring(0, 200);
                        }

                        progressDialog.show();
                        billingClient.recoverOrder(orderNumber);
                    }
                })
                .show();
    }

    @Override
    public void onPageLoaded(int pageLoadResult, ApiResponse<ActiveCodeBean> apiResponse) {
        // Dismissed first so every branch below leaves the loading dialog closed.
        progressDialog.dismiss();

        // Results 0 and 2 are handled without reading apiResponse; any other value dereferences
        // apiResponse in the branches below, so it must be non-null then.
        if (pageLoadResult == 0) {
            ToastUtils.show(R.string.tip_network_error);

        } else if (pageLoadResult == 2) {
            ToastUtils.show(R.string.tip_api_error);

        } else if (apiResponse.getCode() == 3002) {
            // The specific server codes are checked before isSuccess, so 3002, 3004, 4001 and 4003
            // each get their own message.
            ToastUtils.showError("激活码已经过期");

        } else if (apiResponse.getCode() == 3004) {
            ToastUtils.showError("已经超过指定的激活次数");

        } else if (apiResponse.getCode() == 4001) {
            ToastUtils.showError("订单号不存在");

        } else if (apiResponse.getCode() == 4003) {
            ToastUtils.showError("订单没有支付成功");

        } else if (apiResponse.isSuccess() && apiResponse.getData() != null) {
            ToastUtils.showSuccess("激活成功");

            // Stores the record in the shape refreshStatusView parses, with time set to 1 and the
            // returned activation as the code, so the refresh right after shows the masked code.
            PollResult pollResult = new PollResult();
            pollResult.setTime(1);
            pollResult.setActiveCode(apiResponse.getData());
            AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
            // Sets the app-wide flag through AppSettings alongside the stored activation.
            AppSettings.setUextraFlag(true);

            refreshStatusView();
        } else {
            ToastUtils.showError("激活失败");
        }
    }

    @Override
    public void onPageError(Throwable throwable, String method, OrderRequest o) {
        progressDialog.dismiss();

        //无异常时表示订单请求成功
        if (ErrorUtil.isErrorNull(throwable)) {
            if ("alipay".equals(method)) {
                pendingOrder = o;
                if (alipayClient == null) {
                    alipayClient = new AlipayClient(this);
                }

                // Shown again right after the dismiss above because the "alipay" payment
                // continues; onPurchaseStep dismisses it when the payment reports a result.
                progressDialog.show();
                alipayClient.pay(pendingOrder);
            } else if ("wechat".equals(method)) {
                // A successful "wechat" order leads only to the manual-payment guide dialog.
                showWechatPayGuide();
            }
        } else {
            // On any error the user sees a toast, and pendingOrder is left unchanged.
            ToastUtils.show(R.string.tip_order_request_error);
        }
    }

    public void onPurchaseStep(int result){
        // Result codes: 1 payment starting, 2 success, 3 payment failed, 4 paid but the status
        // query failed. Any other value is ignored.
        switch (result){
            case 1: //支付启动中，显示等待框
                progressDialog.show();
                break;
            case 2: //购买完成，更新支付状态
                // Cleared so the next "alipay" payment requests a new order instead of reusing a
                // completed one.
                pendingOrder = null;
                progressDialog.dismiss();
                refreshStatusView();
                DialogUtils.createThemedBuilder(this)
                            .setTitle(R.string.result)
                            .setContentText("您已成功订阅高级版，请记得" +
                                            "保存好您的激活码，后续卸载应用恢复订阅时需要用到。")
                            .setPositiveButton(null)
                            .show();
                break;
            case 3: //购买失败
                // pendingOrder is kept here, so a retry pays the same order again.
                progressDialog.dismiss();
                DialogUtils.createThemedBuilder(this)
                        .setTitleText("支付结果")
                        .setContentText("支付失败，请重试")
                        .setPositiveButton(null)
                        .show();
                break;
            case 4: //购买完成，支付查询异常
                // The order id is read before pendingOrder is cleared, with "000" used when no
                // order is pending. The dialog is non-cancelable and offers copying the id for
                // recovery.
                final String orderNumber = pendingOrder == null ? "000" : pendingOrder.getOrderId();
                pendingOrder = null;
                progressDialog.dismiss();

                DialogUtils.createThemedBuilder(this)
                        .setCancelable(false)
                        .setTitleText("支付结果")
                        .setContentText("支付结果查询失败，可能服务器在维护中，您可以尝试复制商家订单号后，点击当前页的[忘记激活" +
                                        "码]进行恢复订阅，或者复制以下商家订单号联系邮箱feedback@share.example，订单号：" +
                                        orderNumber)
                        .setPositiveButton("复制到剪贴板", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardUtils.copyWithToast(orderNumber);
                            }
                        })
                        .setNegativeButton(null)
                        .show();
                break;
            default:
                break;
        }
    }

    public void onNoop(){}

}

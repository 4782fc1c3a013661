/*
 * Builds an Alipay order string from public fields the caller fills in, signs it, and runs the
 * blocking PayTask on a new thread. The raw result comes back as a Message to mHandler, which
 * parses it with PayResult and picks the success listener, a pending-confirmation toast, or the
 * failure listener. Partner, Seller, RsaPrivate, Notifyurl and the four order fields must be set
 * before pay is called.
 */
package com.beldatro.tv.tool.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝
 */
public class Alipay {
    /**
     * The what code for payment results posted by the pay thread; handleMessage switches on it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private Activity mActivity;

    //支付宝公钥
    public static final String RSA_PUBLIC = "";

    /**
     * Merchant settings read while building and signing the order; they start empty and are not
     * checked before use.
     */
    public String Partner = "";
    public String Seller = "";
    public String RsaPrivate = "";
    public String Notifyurl = "";

    /**
     * OrderNo is also what the listeners receive, read when the result arrives rather than when
     * pay was called.
     */
    public String OrderNo = "";
    public String Price = "";
    public String Subject = "";
    public String Body = "";

    /**
     * Running mHandler's field initializer as part of this constructor binds the no-argument
     * Handler to the calling thread's Looper, so build this on a thread with a Looper, normally
     * the UI thread, where results will then be handled.
     */
    public Alipay(Activity activity) {
        this.mActivity = activity;
    }

    public interface OnPaySuccessListener {
        void onPaySuccessEvent(String orderNo);
    }

    public void setPaySuccessListener(OnPaySuccessListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    protected OnPaySuccessListener onPaySuccessListener;

    public interface OnPayFailureListener {
        void onPayFailureEvent(String orderNo);
    }

    public void setPayFailureListener(OnPayFailureListener onPayFailureListener) {
        this.onPayFailureListener = onPayFailureListener;
    }

    protected OnPayFailureListener onPayFailureListener;

    /**
     * 支付
     */
    public void pay(View v) {
        // 订单
        String orderInfo = initOrderInfo(Subject, Body, OrderNo, Price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // The platform always supports UTF-8, so this catch should never run; if it did, the
        // signature would be sent unencoded.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // Captures the final payInfo; each pay call starts its own thread and posts its own
        // result.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result string is passed on unparsed; sendMessage hands it back to
                // mHandler's thread, which can safely show a Toast and call the listeners.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 签名
     */
    public String sign(String content) {
        // Signs exactly the string it is given with RsaPrivate, by delegating to SignUtils.
        return SignUtils.sign(content, RsaPrivate);
    }


    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature, so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    public String initOrderInfo(String subject, String body, String outTradeNo, String price) {
        // Each value is wrapped in double quotes and joined with &; pay signs this exact string
        // and then appends sign and sign_type after it.
        String orderInfo = "partner=" + "\"" + Partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=\"" + Seller + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
        // 商品名称
        orderInfo += "&subject=\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + Notifyurl + "\"";
        // 服务接口名称，固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型，固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码，固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"15d\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }


    /**
     * the handler which receives the pay result.
     * 用于接收支付结果的handler
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw string so its status can be read; resultInfo is
                    // extracted but not used in any branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no listener set, a successful payment has no visible effect.
                        if (onPaySuccessListener != null) {
                            onPaySuccessListener.onPaySuccessEvent(OrderNo);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 calls neither listener, so the caller gets no callback for
                        // this order from this handler.
                        Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status, including a missing or null one, counts as failure;
                        // TextUtils.equals accepts null.
                        if (onPayFailureListener != null) {
                            onPayFailureListener.onPayFailureEvent(OrderNo);
                        }
                    }
                    break;
                case SDK_CHECK_FLAG:
                    // Shows whatever msg.obj holds as text; pay posts only SDK_PAY_FLAG.
                    Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}

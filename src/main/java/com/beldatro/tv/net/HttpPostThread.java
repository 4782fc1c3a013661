/*
 * Runs one form-encoded POST per thread instance and delivers the outcome to an Android Handler.
 * doStart records the request and starts the thread; run() calls QueryServer off the caller's
 * thread, then sends a Message with the caller's success code and the response text as obj, or
 * code -1 with no obj. QueryServer builds the URL with App.getUrl, makes up to five attempts, and
 * waits one second after a non-200 status or an unknown host. The optional ProgressDialog is
 * dismissed before any message is sent.
 */
package com.beldatro.tv.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.tool.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 拿取服务器数据
 */
public class HttpPostThread extends Thread {

	private Handler handle = null;
	private Context mContext;
	private List<NameValuePair> mparams;
	private App.WsMethod mMethod;
	private int mSuccesscode;
	private String mPostCity = "";

	/**
	 * Every outcome of run() is sent to this handler.
	 */
	public HttpPostThread(Handler hander) {
		handle = hander;
	}

	public void doStart(Context context, App.WsMethod method, List<NameValuePair> params, String postCity, String ProgressMessage, int successcode) {
		// The caller's list is changed in place: itype here and version in QueryServer are
		// appended, so reusing one list for several requests adds another copy of both each time.
		params.add(new BasicNameValuePair("itype", "android")); // 公共参数
		mContext = context;
		mMethod = method;
		mSuccesscode = successcode;
		mparams = params;
		mPostCity = postCity;
		// An empty ProgressMessage skips the dialog; otherwise an indeterminate dialog titled 提示
		// stays up until run() or QueryServer dismisses it.
		if (!(ProgressMessage.equals(""))) {
			progressDialog = ProgressDialog.show(mContext, "提示", ProgressMessage, true);
		}
		// start() may run only once per Thread, so each request needs a new HttpPostThread.
		this.start();
	}

	public void run() {
		super.run();
		try {
			Object jsonStr = QueryServer(mContext, mMethod, mparams, mPostCity);
			// QueryServer returns null after five non-200 responses or a failed request.
			if (jsonStr != null) {
				if (progressDialog != null)
					progressDialog.dismiss();

				// what is set to the success code and the response String becomes obj.
				Message msg = handle.obtainMessage(mSuccesscode);
				msg.obj = jsonStr;
				handle.sendMessage(msg);

			} else {
				if (progressDialog != null)
					progressDialog.dismiss();

				// -1 carries no obj, so a receiver has to check what before reading obj.
				Message msg = handle.obtainMessage(-1);
				handle.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (progressDialog != null)
				progressDialog.dismiss();

			Message msg = handle.obtainMessage(-1);
			handle.sendMessage(msg);
		}
	}

	ProgressDialog progressDialog;

	private Object QueryServer(Context context, App.WsMethod method, List<NameValuePair> params, String postCity) {
		Object jspnObjects = new Object();
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters = new BasicHttpParams();
		// The app version is added before params feed both the URL and the POST body.
		params.add(new BasicNameValuePair("version", UIHelper.getApkVer(context)));
		// 连接超时设置
		int timeoutConnection = 5000;
		// Only a 5-second connection timeout is set; no read timeout is configured here.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpClient client = new DefaultHttpClient(httpParameters);
		StringBuilder str = new StringBuilder();
		// The URL is built once, and every attempt reuses the same HttpPost.
		String myUrl = App.getUrl(method, "", postCity, params);
		HttpPost httpPost = new HttpPost(myUrl);
		BufferedReader reader = null;
		for (int i = 1; i <= 5; i++) {
			try {
				// The params are form-encoded as UTF-8 and the entity is set again on each
				// attempt.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = client.execute(httpPost);
				int mStatusCode = httpResponse.getStatusLine().getStatusCode();
				if (mStatusCode == 200) {
					reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
					String line;
					line = reader.readLine();
					// Lines are joined without their line breaks, so the body arrives as one line.
					while (line != null) {
						str.append(line);
						line = reader.readLine();
					}
					reader.close();
					// Two byte-order marks directly before an opening brace are removed so the
					// reply can start with {; a single mark is left in place.
					return str.toString().replace("\ufeff\ufeff{", "{");
				} else {
					// A non-200 status waits one second and records null, so five such statuses in
					// a row end the loop with null.
					Thread.sleep(1000);
					jspnObjects = null;
				}
			} catch (UnknownHostException e) {
				// A toast from this worker thread needs a Looper. Null is then returned, so run()
				// sends -1 to the handler.
				if (i == 5) {
					Looper.prepare();
					Toast.makeText(context, mContext.getResources().getString(R.string.process_error) + "url：" + method, Toast.LENGTH_SHORT).show();
					if (progressDialog != null)
						progressDialog.dismiss();
					if (null != reader)
						try {
							reader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					return null;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any other exception shows the toast at once, with no retry, and returns null.
				Looper.prepare();
				Toast.makeText(context, mContext.getResources().getString(R.string.process_error) + "url：" + method, Toast.LENGTH_SHORT).show();
				if (progressDialog != null)
					progressDialog.dismiss();
				if (null != reader)
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				return null;
			}

		}
		// Reached only when the fifth attempt got a non-200 status, so the value returned is null.
		return jspnObjects;
	}
}

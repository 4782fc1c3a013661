/*
 * Runs one GET request per thread instance and returns the reply as a JSONArray to an Android
 * Handler. doStart records the method, query parameter and city, optionally shows a
 * ProgressDialog, and starts the thread; run() calls QueryServer and sends the success code with
 * the array as obj. QueryServer makes up to five attempts, waiting one second after a non-200
 * status or an unknown host, while other failures throw at once. Error toasts are shown from the
 * worker thread after Looper.prepare(), which each path calls at most once because a second call
 * on one thread throws.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

/**
 * 拿取服务器数据
 */
public class HttpThread extends Thread {

	private Handler handle = null;
	private Context mContext;
	private String mParam;
	private App.WsMethod mMethod;
	private int mSuccesscode;
	private String mPostCity = "";

	/**
	 * Replies go to this handler: the success code with a JSONArray, or -2 after an exception or
	 * five failed responses.
	 */
	public HttpThread(Handler hander) {
		handle = hander;
	}

	/**
	 * param reaches the server only through the URL built by App.getUrl; the GET has no body.
	 */
	public void doStart(Context context, App.WsMethod method, String param, String postCity, String ProgressMessage, int successcode) {
		mContext = context;
		mMethod = method;
		mParam = param;
		mSuccesscode = successcode;
		mPostCity = postCity;
		// An empty ProgressMessage shows no dialog; otherwise the indeterminate dialog stays up
		// until run() or QueryServer dismisses it.
		if (!(ProgressMessage.equals(""))) {
			progressDialog = ProgressDialog.show(mContext, "提示", ProgressMessage, true);
		}
		// A Thread starts only once, so each request needs a new HttpThread.
		this.start();
	}

	public void run() {
		super.run();
		try {
			JSONArray jspnObjects = QueryServer(mContext, mMethod, mParam, mPostCity);
			if (jspnObjects != null) {
				if (progressDialog != null)
					progressDialog.dismiss();

				Message msg = handle.obtainMessage(mSuccesscode);
				msg.obj = jspnObjects;
				handle.sendMessage(msg);
			} else {
				// After five non-200 responses the thread shows a toast and sends -2.
				if (progressDialog != null)
					progressDialog.dismiss();
				Looper.prepare();
				Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.process_error), Toast.LENGTH_SHORT);
				toast.show();
				Message msg = handle.obtainMessage(-2);
				handle.sendMessage(msg);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (progressDialog != null)
				progressDialog.dismiss();

			// Exceptions rethrown by QueryServer end here after their toast, so only the message
			// is sent.
			Message msg = handle.obtainMessage(-2);
			handle.sendMessage(msg);
		}
	}

	ProgressDialog progressDialog;

	private JSONArray QueryServer(Context context, App.WsMethod method, String param, String postCity) {
		JSONArray jspnObjects = new JSONArray();
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters = new BasicHttpParams();
		// 连接超时设置
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		// 读取超时设置
		int timeoutSocket = 5000;
		// Both timeouts are 5 seconds: an attempt fails after 5 seconds without a connection or 5
		// seconds without data.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);
		StringBuilder str = new StringBuilder();

		// Null is passed where HttpPostThread passes its name-value list, so all request data
		// comes from method, param and postCity.
		String myUrl = App.getUrl(method, param, postCity, null);

		HttpGet httpGet = new HttpGet(myUrl);

		BufferedReader reader = null;
		for (int i = 1; i <= 5; i++) {
			try {
				HttpResponse httpResponse = client.execute(httpGet);
				int mStatusCode = httpResponse.getStatusLine().getStatusCode();
				if (mStatusCode == 200) {

					reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
					String line;
					line = reader.readLine();
					while (line != null) {
						str.append(line);
						line = reader.readLine();
					}
					reader.close();
					// The first character decides the shape: a body starting with [ is parsed as
					// is, anything else is wrapped in brackets, so {"a":1} becomes the one-element
					// array [{"a":1}]. An empty body makes subSequence throw, which the generic
					// catch turns into a toast and a rethrow.
					String substr = str.toString().subSequence(0, 1).toString();
					if (substr.equals("[")) {
						jspnObjects = new JSONArray(str.toString());
					} else {
						jspnObjects = new JSONArray("[" + str.toString() + "]");
					}
					return jspnObjects;
				} else {
					Thread.sleep(1000);
					// null marks a failed attempt; if the fifth attempt is also non-200, the loop
					// ends and run() takes its null branch.
					jspnObjects = null;
				}

			} catch (UnknownHostException e) {
				// On the fifth unknown-host failure the toast needs a Looper on this thread, and the
				// failure then goes to run(), which sends -2.
				if (i == 5) {
					Looper.prepare();
					Toast toast = Toast.makeText(context, mContext.getResources().getString(R.string.process_error), Toast.LENGTH_SHORT);
					toast.show();
					if (progressDialog != null)
						progressDialog.dismiss();
					if (null != reader)
						try {
							reader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					throw new RuntimeException(e);
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				// Any other exception, including a JSON parse failure, shows the toast without
				// retrying, then goes to run(), which sends -2.
				Looper.prepare();
				Toast toast = Toast.makeText(context, mContext.getResources().getString(R.string.process_error), Toast.LENGTH_SHORT);
				toast.show();
				if (progressDialog != null)
					progressDialog.dismiss();
				if (null != reader)
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				throw new RuntimeException(e);
			}

		}
		// Reached only when the fifth attempt got a non-200 status, so this returns null.
		return jspnObjects;
	}
}

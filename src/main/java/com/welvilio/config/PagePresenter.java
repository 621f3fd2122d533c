package com.welvilio.config;

import com.google.gson.Gson;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.crash.CrashCache;
import com.welvilio.activitycache.ActivityCache;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.agent.android.business.entity.transfer.SDKResponseBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataRequestBean;
import com.welvilio.agent.android.business.util.UploadJsonUtils;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.network.LocalUploadCache;

/**
 * The data uploader: packs what the modules collected into an upload request (same protocol as the config
 * request: JSON, column form, gzip when compression is on) and POSTs it to the upload address the config server
 * gave. The answer goes to {@link UploadResponseHandler}; when it says not to trace, collection stops. An upload the
 * server does not take is kept in a {@link LocalUploadCache} and sent first by a later upload; crashes and
 * ANRs caught since the config request go out with the next upload, in a config request of their own.
 */
public final class PagePresenter {
	public static final int RESULT_NO_ADDRESS = -1;
	public static final int RESULT_NO_DATA = -2;
	public static final int RESULT_ERROR = -3;
	public static final int RESULT_DISABLED = -4;

	private final AgentCore agentCore;
	private final Logger logger = LogManager.getLogger();
	private final UploadResponseHandler responseHandler;
	private volatile boolean traceDisabled;
	private final LocalUploadCache localCache = new LocalUploadCache(new File(ConfigManager.getContext().getFilesDir(), "welvilio_upload").getPath());

	public PagePresenter(AgentCore agentCore) {
		this.agentCore = agentCore;
		this.responseHandler = new UploadResponseHandler(this);
	}

	/** The server said it needs no data: stop collecting. */
	public final void onTraceDisabled() {
		traceDisabled = true;
		agentCore.stop();
	}

	/**
	 * Sends what was collected.
	 *
	 * @param reason 0 = periodic, 1 = at exit
	 * @return the HTTP status, or a negative RESULT_* code
	 */
	public final synchronized int upload(int reason) {
		if (traceDisabled) {
			return RESULT_DISABLED;
		}
		String uploadUrl = ConfigManager.getConfig().getUploadUrl();
		if (CommonUtils.isEmpty(uploadUrl)) {
			logger.warn("upload address not known yet, upload(%d) skipped", reason);
			return RESULT_NO_ADDRESS;
		}
		for (File file = localCache.nextFile(); file != null && post(uploadUrl, (String) LocalUploadCache.readObject(file)) / 100 == 2; file = localCache.nextFile()) {
			localCache.deleteFile(file.getName());
		}
		List<CrashLogBean> crashes = CrashCache.getInstance().getCrashes();
		if (!crashes.isEmpty()) {
			new ConfigUploader(ConfigManager.getContext(), logger, CrashCache.getInstance()).reportCrashes(crashes);
		}
		UploadDataBean data = new UploadDataBean();
		agentCore.fillUploadData(data);
		if (data.isEmpty()) {
			return RESULT_NO_DATA;
		}
		UploadDataRequestBean uploadRequest = new UploadDataRequestBean();
		uploadRequest.mUploadDatas = new ArrayList<UploadDataBean>();
		uploadRequest.mUploadDatas.add(data);
		uploadRequest.mHasActionResult = !CommonUtils.isEmpty(data.mInteractResult);
		uploadRequest.mTrafficUsage = agentCore.getDataUsageTracker().getTrafficUsage();
		SDKRequestBean request = new SDKRequestBean();
		request.mSdkProtoHeader = ConfigUploader.buildProtoHeader();
		request.mUploadDataRequest = uploadRequest;
		String json = UploadJsonUtils.reformatUploadData(new Gson().toJson(request), false);
		if (json == null) {
			return RESULT_ERROR;
		}
		int status = post(uploadUrl, json);
		if (status / 100 != 2) {
			localCache.writeObject(System.currentTimeMillis() + ".json", json); // sent before a later upload
		}
		return status;
	}

	private int post(String uploadUrl, String json) {
		HttpURLConnection conn = null;
		try {
			byte[] body = json.getBytes("UTF-8");
			boolean gzip = ConfigManager.getInstance().isCompressEnabled();
			if (gzip) {
				body = ActivityCache.gzip(body);
			}
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			if (gzip) {
				conn.setRequestProperty("Br-Accept-Encoding", "gzip");
				conn.setRequestProperty("Br-Content-Encoding", "gzip");
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Host", url.getHost());
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("ProtoType", "json");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			int status = conn.getResponseCode();
			if (status >= 200 && status < 300) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				is.close();
				byte[] bytes = out.toByteArray();
				if ("gzip".equals(conn.getHeaderField("Br-Content-Encoding"))) {
					bytes = ActivityCache.gunzip(bytes);
				}
				SDKResponseBean response = new Gson().fromJson(new String(bytes, "UTF-8"), SDKResponseBean.class);
				if (response != null && response.mUploadDataResponse != null) {
					responseHandler.handleResponse(response.mUploadDataResponse);
				}
			} else {
				logger.error("upload failed, response code: %d", status);
			}
			return status;
		} catch (Throwable e) {
			logger.exception("upload error", e);
			return RESULT_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

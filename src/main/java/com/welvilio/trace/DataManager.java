package com.welvilio.trace;


import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.event.RpcEventData;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.lifecycle.AppStateMonitor;

import java.util.ArrayList;
import java.util.List;

/** Keeps the finished network transactions as upload beans ("nr") until the next upload takes them. */
public final class DataManager {
	private static final DataManager INSTANCE = new DataManager();
	private static final int MAX_RESULTS = 200;
	private final List<NetResultBean> results = new ArrayList<NetResultBean>();

	public static DataManager getInstance() {
		return INSTANCE;
	}

	public final void add(RpcEventData data) {
		if (data == null) {
			return;
		}
		NetResultBean bean = new NetResultBean();
		bean.mRequestUrl = data.getUrl();
		bean.mStartTimeUs = ConfigManager.convertTime(data.getRequestStartTime());
		bean.mEndTimeUs = ConfigManager.convertTime(data.getEndTime() > 0 ? data.getEndTime() : data.getRequestStartTime());
		bean.mDnsTimeUs = data.getDnsTime() > 0 ? data.getDnsTime() * 1000 : 0;
		bean.mResponseTimeUs = (int) Math.max(0, (data.getEndTime() - data.getRequestStartTime()) * 1000);
		bean.mConnectTimeUs = data.getConnectEnd() > 0 ? (int) Math.max(0, (data.getConnectEnd() - data.getRequestStartTime()) * 1000) : 0;
		bean.mRequestHeader = data.getRequestHeader() == null ? "" : data.getRequestHeader();
		bean.mResponseHeader = data.getResponseHeader() == null ? "" : data.getResponseHeader();
		bean.mRequestDataSize = (int) data.getRequestBodyCount();
		bean.mResponseDataSize = (int) data.getResponseBodyCount();
		bean.mMimeType = data.getContentType() == null ? "" : data.getContentType();
		bean.mErrorCode = data.getStatusCode();
		bean.mErrorMsg = data.getErrorMessage() == null ? "" : data.getErrorMessage();
		bean.mIsBackground = !AppStateMonitor.isForeground();
		bean.mNetworkStandard = DeviceInfoProvider.getInstance().getNetworkStandard();
		bean.mRequestHeaderGuid = data.getRequestId() == null ? "" : data.getRequestId();
		addResult(bean);
	}

	/** Keeps a result made elsewhere (the WebView's XHRs). */
	public final void addResult(NetResultBean bean) {
		bean.mNetStateInfo = DeviceInfoProvider.getInstance().getNetStateInfo();
		synchronized (results) {
			if (results.size() >= MAX_RESULTS) {
				results.remove(0);
			}
			results.add(bean);
		}
	}

	/** The results kept since the last call. */
	public final List<NetResultBean> takeResults() {
		synchronized (results) {
			List<NetResultBean> taken = new ArrayList<NetResultBean>(results);
			results.clear();
			return taken;
		}
	}
}

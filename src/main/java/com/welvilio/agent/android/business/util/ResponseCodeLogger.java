/*
 * Turns config-server response codes into readable text and writes each response to two logs. One
 * is a debug line through ConfigManager.logger tagged with the process id. The other is a
 * multi-line summary through CommonUtils.log holding the app key, config URL, agent and
 * class-rewriter versions, and the code with its text. logConfigResponse takes the description
 * from its caller, logResponseCode looks it up in its own switch, and describeResponseCode only
 * returns the text without logging. Both logging methods read ConfigManager.getConfig() several
 * times while building the summary.
 */
package com.welvilio.agent.android.business.util;

import android.os.Process;

import com.welvilio.agent.android.Agent;
import com.welvilio.core.ConfigManager;
import com.welvilio.util.CommonUtils;

/**
 * 日志输出
 */
public final class ResponseCodeLogger {
	/**
	 * Logs a response whose description the caller already has, for example from
	 * describeResponseCode; isUseable picks between the success header and the do-not-capture
	 * header.
	 */
	public static void logConfigResponse(boolean isUseable, int code, String codeDesc){
		// The trailing %s stays in the string and is matched by the process id passed as the debug
		// call's argument.
		String logStr = "response code==" + code + "(" + isUseable + ": " + codeDesc + ")" + " (%s)";
		ConfigManager.logger.debug(logStr, Process.myPid());

		// The default header says the config connection succeeded; it is kept only when the server
		// allows capturing data.
		StringBuilder sb = new StringBuilder("Config连接成功\n");
		if (!isUseable) {
			// Replaces the builder rather than appending to it, so when capturing is refused the
			// success header is gone and the crash-only note is never checked.
			sb = new StringBuilder("服务器返回不抓数据\n");
		} else if (ConfigManager.getConfig().isCrashOnlyMode()) {
			sb.append("\n上次app发生acme崩溃，本次只启动崩溃收集功能");
		}

		// Appends app key, config URL, agent version/class-rewriter version and the code with its
		// description. When the config is in crash-only mode, the note that the app crashed last
		// run and only crash collection starts now sits between the header and this text.
		CommonUtils.log(sb.append("appkey为:"+ConfigManager.getConfig().getAppKey()+"\nconfig地址为:"+ConfigManager.getConfig().getConfigUrl()+"\n"+"sdk版本号为:"+Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+"\n"+"(config返回状态码为："+code+" "+codeDesc+")").toString());
	}
	/**
	 * Produces the same two log outputs as logConfigResponse, but derives the description from
	 * responseCode itself. Its table matches describeResponseCode case for case, so a code added
	 * to only one of the two switches would show different text in the two places.
	 */
	public static void logResponseCode(boolean isUseable,int responseCode){
		// Any code without a case keeps this text, for example 15–19, 28–29, 36–39, 44–49, 56–59,
		// negatives, or anything above 64.
		String text = "no such resposeCode";
		// There is no default branch; an unmatched code just falls out of the switch with the
		// initial text.
		switch (responseCode){
			case 0:
				text = "Not http request";
				break;
			case 1:
				text = "The content length of Request is zero";
				break;
			case 2:
				text = "Read the content abnormal";
				break;
			case 3:
				text = "The channel reads data or the thread pool is experiencing an exception";
				break;
			case 4:
				text = "Protocol resolution exception";
				break;
			case 5:
				text = "Server internal exception";
				break;
			case 6:
				text = "Protocol configRequest is missing required parameters";
				break;
			case 7:
				text = "App does not exist";
				break;
			case 8:
				text = "App user does not exist";
				break;
			case 9:
				text = "App belongs to the user level does not exist";
				break;
			case 10:
				text = "App belongs to monthly control user does not exist";
				break;
			case 11:
				text = "App Monthly control User status does not exist";
				break;
			case 12:
				text = "App user status does not exist";
				break;
			case 13:
				text = "Return the response to redis cache";
				break;
			case 14:
				text = "Need to call the interface (config server return) to obtain a real ip address";
				break;
			case 20:
				text = "App Monthly control user is not enabled";
				break;
			case 21:
				text = "App Monthly control user has expired";
				break;
			case 22:
				text = "App Monthly control user has frozen";
				break;
			case 23:
				text = "App user is not enabled";
				break;
			case 24:
				text = "App user has expired";
				break;
			case 25:
				text = "App user has been frozen";
				break;
			case 26:
				text = "The client in the app client blacklist is filtered";
				break;
			case 27:
				text = "The sdk version is less than or equal to the configuration sdk version is filtered";
				break;
			// From 30 upward every text is prefixed "redis filter——>".
			case 30:
				text = "redis filter——> Does not meet the filter conditions directly return";
				break;
			case 31:
				text = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
				break;
			case 32:
				text = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
				break;
			case 33:
				text = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
				break;
			case 34:
				text = "redis filter——> The day has been sampled and does not allow repeated sampling and is not retry";
				break;
			case 35:
				text = "redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day";
				break;
			case 40:
				text = "redis filter——> The day has been sampled and allowed to repeat sampling";
				break;
			case 41:
				text = "redis filter——> The day has been sampled and does not allow repeated sampling and is retry";
				break;
			case 42:
				text = "redis filter——> The day is not involved in sampling and the number of samples is all";
				break;
			case 43:
				text = "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
				break;
			// 50, 51 and 52 carry exactly the same text as 31, 32 and 33, so only the number
			// printed beside the text tells them apart.
			case 50:
				text = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
				break;
			case 51:
				text = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
				break;
			case 52:
				text = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
				break;
			case 53:
				text = "redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry";
				break;
			// 54 has no body and falls through to 55, so both log the same text.
			case 54:
			case 55:
				text = "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";
				break;
			case 60:
				text = "redis filter——> Has been involved in sampling and allowed to repeat sampling";
				break;
			case 61:
				text = "redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry";
				break;
			case 62:
				text = "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured";
				break;
			case 63:
				text = "redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured";
				break;
			case 64:
				text = "redis filter——> No sample is sampled and the number of samples is all";
				break;

		}
		// Same debug format as logConfigResponse, with the looked-up text in place of the caller's
		// description.
		String logStr = "response code==" + responseCode + "(" + isUseable + ": " + text + ")" + " (%s)";
		ConfigManager.logger.debug(logStr, Process.myPid());

		// Header selection is identical to logConfigResponse: success plus optional crash-only
		// note, or the do-not-capture header with nothing added.
		StringBuilder sb = new StringBuilder("Config连接成功\n");
		if (!isUseable) {
			sb = new StringBuilder("服务器返回不抓数据\n");
		} else if (ConfigManager.getConfig().isCrashOnlyMode()) {
			sb.append("\n上次app发生acme崩溃，本次只启动崩溃收集功能");
		}

		// The looked-up text appears here a second time, after the code, in the summary.
		CommonUtils.log(sb.append("appkey为:"+ConfigManager.getConfig().getAppKey()+"\nconfig地址为:"+ConfigManager.getConfig().getConfigUrl()+"\n"+"sdk版本号为:"+Agent.getAgentVersion()+"/"+Agent.getClassRewriterVersion()+"\n"+"(config返回状态码为："+responseCode+" "+text+")").toString());
	}
	/**
	 * Pure lookup with no logging or config access. Each case returns directly, so no break is
	 * needed. For example, 27 gives the sdk-version filter text, 55 gives the same text as 54, and
	 * 99 reaches the default.
	 */
	public static String describeResponseCode(int responseCode) {
		switch (responseCode) {
			case 0:
				return "Not http request";
			case 1:
				return "The content length of Request is zero";
			case 2:
				return "Read the content abnormal";
			case 3:
				return "The channel reads data or the thread pool is experiencing an exception";
			case 4:
				return "Protocol resolution exception";
			case 5:
				return "Server internal exception";
			case 6:
				return "Protocol configRequest is missing required parameters";
			case 7:
				return "App does not exist";
			case 8:
				return "App user does not exist";
			case 9:
				return "App belongs to the user level does not exist";
			case 10:
				return "App belongs to monthly control user does not exist";
			case 11:
				return "App Monthly control User status does not exist";
			case 12:
				return "App user status does not exist";
			case 13:
				return "Return the response to redis cache";
			case 14:
				return "Need to call the interface (config server return) to obtain a real ip address";
			case 20:
				return "App Monthly control user is not enabled";
			case 21:
				return "App Monthly control user has expired";
			case 22:
				return "App Monthly control user has frozen";
			case 23:
				return "App user is not enabled";
			case 24:
				return "App user has expired";
			case 25:
				return "App user has been frozen";
			case 26:
				return "The client in the app client blacklist is filtered";
			case 27:
				return "The sdk version is less than or equal to the configuration sdk version is filtered";
			case 30:
				return "redis filter——> Does not meet the filter conditions directly return";
			case 31:
				return "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
			case 32:
				return "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
			case 33:
				return "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
			case 34:
				return "redis filter——> The day has been sampled and does not allow repeated sampling and is not retry";
			case 35:
				return "redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day";
			case 40:
				return "redis filter——> The day has been sampled and allowed to repeat sampling";
			case 41:
				return "redis filter——> The day has been sampled and does not allow repeated sampling and is retry";
			case 42:
				return "redis filter——> The day is not involved in sampling and the number of samples is all";
			case 43:
				return "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
			case 50:
				return "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
			case 51:
				return "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
			case 52:
				return "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
			case 53:
				return "redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry";
			// 54 falls through to 55's return.
			case 54:
			case 55:
				return "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";
			case 60:
				return "redis filter——> Has been involved in sampling and allowed to repeat sampling";
			case 61:
				return "redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry";
			case 62:
				return "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured";
			case 63:
				return "redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured";
			case 64:
				return "redis filter——> No sample is sampled and the number of samples is all";
			// Catches every unlisted code, matching the initial text that logResponseCode keeps
			// for codes with no case.
			default:
				return "no such resposeCode";
		}


	}
}

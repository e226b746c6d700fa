/*
 * Turns JSON response bodies from the push server into model objects, converting every
 * JSONException into NetFailureException so callers handle one failure type. checkResponse is a
 * pre-check that raises ErrMsgException when a body carries an error number or message, reading
 * them through parseErrMsg.
 */
package com.sina.weibo.netcore.Utils;

import android.text.TextUtils;

import com.sina.weibo.netcore.exception.ErrMsgException;
import com.sina.weibo.netcore.exception.NetFailureException;
import com.sina.weibo.netcore.model.ConnectionResult;
import com.sina.weibo.netcore.model.RetryCounter;
import com.sina.weibo.netcore.response.ErrMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class PushResponseParser {


    public static void checkResponse(String jsonStr)
            throws ErrMsgException, NetFailureException {
        // A cheap substring test before parsing; a JSON object starts with "{", so a present key
        // is found at index 1 or later. Any text containing "errno" is then parsed, and invalid
        // JSON surfaces as NetFailureException.
        if (!TextUtils.isEmpty(jsonStr) && jsonStr.indexOf("errno") > 0) {
            ErrMsg errMsg = parseErrMsg(jsonStr);
            // optString gives "" for missing keys, so the exception is thrown only when at least
            // one of errno or errmsg is non-empty.
            if (!TextUtils.isEmpty(errMsg.getErrmsg()) || !TextUtils.isEmpty(errMsg.getErrno())) {
                throw new ErrMsgException(errMsg);
            }
        }
    }

    public static ErrMsg parseErrMsg(String jsonStr) throws NetFailureException {
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            ErrMsg errmsg = new ErrMsg();
            errmsg.setErrno(json.optString("errno"));
            errmsg.setErrmsg(json.optString("errmsg"));
            return errmsg;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new NetFailureException(e.toString());
        }

    }


    public static ConnectionResult parseGdidRegisterResult(String str) throws NetFailureException {
        JSONObject json = null;
        ConnectionResult result = null;
        try {
            json = new JSONObject(str);
            result = new ConnectionResult();
            // Missing fields become "" rather than null.
            result.setResult(json.optString("result"));
            result.setConnType(json.optString("conn_type"));
            JSONObject obj = json.optJSONObject("data");
            // The gdid is set only when the body has a "data" object.
            if (obj != null) {
                result.setGdid(obj.optString("gdid"));
            }
        } catch (JSONException e) {
            throw new NetFailureException(e.toString());
        }
        return result;
    }


    public static RetryCounter parseSwitchUserResult(String str) throws NetFailureException {
        JSONObject json = null;
        RetryCounter counter = null;
        try {
            json = new JSONObject(str);
            counter = new RetryCounter();
            // A missing or non-numeric "result" gives a count of -1.
            counter.setCount(json.optInt("result", -1));
        } catch (JSONException e) {
            throw new NetFailureException(e.toString());
        }
        return counter;
    }

}

/*
 * Single client whose session state, meaning user id, token, zone code and login status, sits in
 * fields set only by calls that succeed. Every remote call builds an ordered field map, usually
 * starting from session(), and passes it to request, which posts the map and parses the JSON
 * reply. Callers compare resultCode with "0" and turn a refusal or an error into false or null,
 * logging errors. The login keys are static and shared by all callers, and each login copies them
 * under the class lock. Only login and logout report to listeners through setStatus.
 */
package com.ralsadex.matrix.sdp.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the operator's SDP server. Each call is an HTTP POST of form fields to
 * "<server>/<name>" (login, logout, channels, programs, timeshift, parameter, zonecode) and the
 * answer is a JSON object whose "resultCode" is "0" on success, with "resultMessage" beside it.
 * Login sends the login keys set through setLoginKeys (the LOGIN_KEY_* of SDPConstant); the
 * session's user id and token from its answer go with every later call.
 */
public class SDP {
    private static final String TAG = "SDP";
    private static final String RESULT_OK = "0";

    /**
     * Created on the first getInstance; the context passed there is not stored.
     */
    private static SDP instance = null;
    /**
     * Insertion-ordered, so keys are posted in the order they were first set; setting a key again
     * replaces its value but keeps its place.
     */
    private static Map<String, String> loginKeys = new LinkedHashMap<String, String>();

    private String server = null;
    /**
     * Starts as logged out, and only setStatus changes it.
     */
    private int loginStatus = SDPConstant.SDP_LOGOUT_SUCCESS;
    /**
     * 0 until a login succeeds and again after a logout; session() sends these values even before
     * any login.
     */
    private int userId = 0;
    private int token = 0;
    private int zoneCode = 0;
    /**
     * Guarded by the instance lock, which addListener, removeListener and setStatus all hold.
     */
    private List<ISDPListener> listeners = new ArrayList<ISDPListener>();

    private SDP() {
    }

    public static synchronized SDP getInstance(Context context) {
        if (instance == null) {
            instance = new SDP();
        }
        return instance;
    }

    public static synchronized void setLoginKeys(String key, String value) {
        loginKeys.put(key, value);
    }

    public synchronized void addListener(ISDPListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ISDPListener listener) {
        listeners.remove(listener);
    }

    // One caller at a time, so that the service's broadcast is never entered twice at once
    private synchronized void setStatus(int status) {
        loginStatus = status;
        SDPEvent event = new SDPEvent(status);
        // Iterates over a copy, so a listener that adds or removes listeners inside sdpUpdate,
        // re-entering the same lock on the same thread, does not disturb the loop.
        for (ISDPListener listener : new ArrayList<ISDPListener>(listeners)) {
            listener.sdpUpdate(event);
        }
    }

    public boolean setServer(String server) {
        try {
            // Parsed only to check its form; no connection is made, and request later appends "/"
            // and the call name to the stored string.
            new URL(server);
        } catch (MalformedURLException e) {
            Log.e(TAG, "bad SDP server " + server);
            return false;
        }
        this.server = server;
        return true;
    }

    public boolean login(int type) {
        Map<String, String> params;
        // SDP.class is the lock that the static synchronized setLoginKeys holds, so the copy never
        // sees a partial update.
        synchronized (SDP.class) {
            params = new LinkedHashMap<String, String>(loginKeys);
        }
        // Put after the copy, so it overrides any login key that is also named type.
        params.put("type", String.valueOf(type));
        try {
            JSONObject answer = request("login", params);
            if (RESULT_OK.equals(answer.optString("resultCode"))) {
                // getInt throws JSONException when either field is missing or not a number; the
                // catch then reports a failed login even though resultCode was 0.
                userId = answer.getInt("userId");
                token = answer.getInt("token");
                setStatus(SDPConstant.SDP_LOGIN_SUCCESS);
                return true;
            }
            Log.e(TAG, "login refused: " + answer.optString("resultMessage"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "login failed", e);
        }
        // Reached on a refusal as well as on an I/O or JSON error; in each case the listeners see
        // SDP_LOGIN_FAILED.
        setStatus(SDPConstant.SDP_LOGIN_FAILED);
        return false;
    }

    public boolean logout() {
        try {
            // Sends the current session; the user id and token are cleared only on success, so a
            // failed logout keeps them.
            JSONObject answer = request("logout", session());
            if (RESULT_OK.equals(answer.optString("resultCode"))) {
                userId = 0;
                token = 0;
                setStatus(SDPConstant.SDP_LOGOUT_SUCCESS);
                return true;
            }
            Log.e(TAG, "logout refused: " + answer.optString("resultMessage"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "logout failed", e);
        }
        setStatus(SDPConstant.SDP_LOGOUT_FAILED);
        return false;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getUserId() {
        return userId;
    }

    public int getToken() {
        return token;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    /**
     * On success the zone code is kept for getZoneCode, and on failure the earlier value stays;
     * only errors are logged, not refusals.
     */
    public boolean scanZoneCode() {
        try {
            JSONObject answer = request("zonecode", session());
            if (RESULT_OK.equals(answer.optString("resultCode"))) {
                zoneCode = answer.getInt("zoneCode");
                return true;
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "scanZoneCode failed", e);
        }
        return false;
    }

    /**
     * Returns the server's value for the key, or null on a refusal or error; a reply without a
     * value field also gives null through the catch.
     */
    public String getParameterInfo(String key) {
        Map<String, String> params = session();
        params.put("key", key);
        try {
            JSONObject answer = request("parameter", params);
            if (RESULT_OK.equals(answer.optString("resultCode"))) {
                return answer.getString("value");
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getParameterInfo failed", e);
        }
        return null;
    }

    /** The channel list with the server's result code and message; null when there is no answer. */
    public ChannelInfo getChannels() {
        try {
            JSONObject answer = request("channels", session());
            ChannelInfo info = new ChannelInfo();
            // getString makes a missing resultCode an error, and the method then returns null; any
            // code that is present, including a refusal, is passed back for the caller to check.
            info.resultCode = answer.getString("resultCode");
            info.resultMessage = answer.optString("resultMessage");
            info.channels = new ArrayList<ChannelInfo.Channel>();
            JSONArray list = answer.optJSONArray("channels");
            // A missing channels array gives an empty list, while a malformed entry makes the
            // whole call return null.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                ChannelInfo.Channel channel = info.new Channel();
                channel.networkid = item.getInt("networkid");
                channel.tsid = item.getInt("tsid");
                channel.serviceid = item.getInt("serviceid");
                channel.isOrder = item.getBoolean("isOrder");
                info.channels.add(channel);
            }
            return info;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getChannels failed", e);
        }
        return null;
    }

    /** True when the server lists the service as ordered. */
    public boolean isSupportPlayback(int networkId, int tsId, int serviceId) {
        // Every call makes a fresh channels request; an error, a reply without channels or an
        // unlisted service all give false.
        ChannelInfo info = getChannels();
        if (info == null) {
            return false;
        }
        for (ChannelInfo.Channel channel : info.channels) {
            // The first entry that matches all three ids decides.
            if (channel.networkid == networkId && channel.tsid == tsId && channel.serviceid == serviceId) {
                return channel.isOrder;
            }
        }
        return false;
    }

    /** The programs of a channel on one day (yyyyMMdd); null when there is no answer. */
    public ProgramVoList getTVProgram(String channelId, int day) {
        Map<String, String> params = session();
        params.put("channelId", channelId);
        params.put("day", String.valueOf(day));
        try {
            JSONObject answer = request("programs", params);
            ProgramVoList list = new ProgramVoList();
            list.resultCode = answer.getString("resultCode");
            list.resultMessage = answer.optString("resultMessage");
            list.programs = new ArrayList<ProgramVoList.ProgramVo>();
            JSONArray items = answer.optJSONArray("programs");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ProgramVoList.ProgramVo program = list.new ProgramVo();
                // channelId comes from the argument, not from the reply.
                program.channelId = channelId;
                program.startTime = item.getString("startTime");
                program.endTime = item.getString("endTime");
                program.programId = item.getString("programId");
                program.programName = item.getString("programName");
                list.programs.add(program);
            }
            return list;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getTVProgram failed", e);
        }
        return null;
    }

    /**
     * resolution is sent as decimal text, and the url from the reply is returned only when
     * resultCode is "0".
     */
    public String getTimeShiftUrlByChannelId(String channelId, String sdate, int resolution) {
        Map<String, String> params = session();
        params.put("channelId", channelId);
        params.put("sdate", sdate);
        params.put("resolution", String.valueOf(resolution));
        try {
            JSONObject answer = request("timeshift", params);
            if (RESULT_OK.equals(answer.optString("resultCode"))) {
                return answer.getString("url");
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getTimeShiftUrlByChannelId failed", e);
        }
        return null;
    }

    /**
     * A new map on every call, so callers can add their own fields; userId and token always come
     * first in the posted body.
     */
    private Map<String, String> session() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("token", String.valueOf(token));
        return params;
    }

    // Posts the fields to <server>/<name> and reads the JSON answer, also that of a refusal
    private JSONObject request(String name, Map<String, String> params) throws IOException, JSONException {
        // Calls made before setServer fail here as an I/O error, which each caller turns into
        // false or null.
        if (server == null) {
            throw new IOException("no SDP server set");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : params.entrySet()) {
            // Fields are joined as key=value pairs separated by &, both parts URL-encoded in
            // UTF-8; userId 7 and token 42 give "userId=7&token=42".
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + name).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Codes of 400 and above read the error stream, so a refusal's JSON body is still
            // parsed; that stream is null when there is no body, which the check below turns into
            // an IOException.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("empty answer " + conn.getResponseCode());
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at the end of the stream; with a non-empty buffer, read
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException, which callers handle like an
            // I/O error.
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            // Runs on every path, including exceptions thrown while writing or parsing.
            conn.disconnect();
        }
    }
}

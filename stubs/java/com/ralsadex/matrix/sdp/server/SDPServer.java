/*
 * Stand-in for the operator's SDP server (a server), the one sdp.api.SDP talks to.
 *
 * Setting: the system property "matrix.sdp.data" names a JSON data file, read at each request:
 *   { "account": { "<login key>": "<value>", ... },  every key a login must carry, with its value
 *     "userId": 1001, "zoneCode": 571, "parameters": { "<name>": "<value>", ... },
 *     "channels": [ { "channelId": "101", "networkid": 1, "tsid": 2, "serviceid": 3,
 *                     "isOrder": true, "timeShiftUrl": "rtsp://...",
 *                     "programs": [ { "programId", "programName", "startTime", "endTime" } ] } ] }
 * It listens on 127.0.0.1 on a free port (getListeningPort() after start()). Each request is a
 * form POST to /login, /logout, /channels, /programs, /timeshift, /parameter or /zonecode and is
 * answered with JSON: "resultCode" "0" on success; otherwise a refusal (HTTP 403/404) with its own
 * code and message. A login whose account keys are missing or differ is refused; a login that
 * passes opens a session with a new token, and every other request must carry that userId and
 * token.
 */
package com.ralsadex.matrix.sdp.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class SDPServer extends NanoHTTPD {
    public static final String DATA = "matrix.sdp.data";

    private final Map<Integer, Integer> sessions = new HashMap<Integer, Integer>();
    private final Random random = new Random();

    public SDPServer() {
        super("127.0.0.1", 0);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<String, String>());
            Map<String, String> params = session.getParms();
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty(DATA))),
                    StandardCharsets.UTF_8));
            String name = session.getUri().substring(1);
            if (name.equals("login"))
                return login(data, params);
            if (!inSession(params))
                return answer(Response.Status.FORBIDDEN, "2", "not logged in");
            switch (name) {
            case "logout":
                synchronized (sessions) {
                    sessions.remove(Integer.valueOf(params.get("token")));
                }
                return answer(Response.Status.OK, "0", "logged out");
            case "channels": {
                JSONObject ok = ok();
                JSONArray list = new JSONArray();
                JSONArray channels = data.getJSONArray("channels");
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject c = channels.getJSONObject(i);
                    list.put(new JSONObject().put("networkid", c.getInt("networkid")).put("tsid", c.getInt("tsid"))
                            .put("serviceid", c.getInt("serviceid")).put("isOrder", c.getBoolean("isOrder")));
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", ok.put("channels", list).toString());
            }
            case "programs": {
                JSONObject channel = channel(data, params.get("channelId"));
                if (channel == null)
                    return answer(Response.Status.NOT_FOUND, "3", "no such channel");
                JSONArray list = new JSONArray();
                JSONArray programs = channel.getJSONArray("programs");
                for (int i = 0; i < programs.length(); i++) {
                    JSONObject p = programs.getJSONObject(i);
                    // day is yyyyMMdd; startTime is "yyyy-MM-dd HH:mm:ss"
                    if (p.getString("startTime").replace("-", "").startsWith(params.get("day")))
                        list.put(p);
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", ok().put("programs", list).toString());
            }
            case "timeshift": {
                JSONObject channel = channel(data, params.get("channelId"));
                if (channel == null)
                    return answer(Response.Status.NOT_FOUND, "3", "no such channel");
                String url = channel.getString("timeShiftUrl") + "?sdate=" + URLEncoder.encode(params.get("sdate"), "UTF-8")
                        + "&resolution=" + params.get("resolution");
                return newFixedLengthResponse(Response.Status.OK, "application/json", ok().put("url", url).toString());
            }
            case "parameter": {
                String value = data.getJSONObject("parameters").optString(params.get("key"), null);
                if (value == null)
                    return answer(Response.Status.NOT_FOUND, "4", "no such parameter");
                return newFixedLengthResponse(Response.Status.OK, "application/json", ok().put("value", value).toString());
            }
            case "zonecode":
                return newFixedLengthResponse(Response.Status.OK, "application/json",
                        ok().put("zoneCode", data.getInt("zoneCode")).toString());
            default:
                return answer(Response.Status.NOT_FOUND, "5", "no such request");
            }
        } catch (IOException | ResponseException | JSONException | RuntimeException e) {
            return answer(Response.Status.BAD_REQUEST, "6", String.valueOf(e));
        }
    }

    private Response login(JSONObject data, Map<String, String> params) throws JSONException {
        JSONObject account = data.getJSONObject("account");
        for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!account.getString(key).equals(params.get(key)))
                return answer(Response.Status.FORBIDDEN, "1", "login refused: " + key + " missing or wrong");
        }
        int userId = data.getInt("userId");
        int token = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        synchronized (sessions) {
            sessions.put(token, userId);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json",
                ok().put("userId", userId).put("token", token).toString());
    }

    private boolean inSession(Map<String, String> params) {
        try {
            Integer userId;
            synchronized (sessions) {
                userId = sessions.get(Integer.valueOf(params.get("token")));
            }
            return userId != null && userId.equals(Integer.valueOf(params.get("userId")));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JSONObject channel(JSONObject data, String channelId) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("channelId").equals(channelId))
                return channels.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultCode", "0").put("resultMessage", "ok");
    }

    private static Response answer(Response.Status status, String code, String message) {
        try {
            return newFixedLengthResponse(status, "application/json",
                    new JSONObject().put("resultCode", code).put("resultMessage", message).toString());
        } catch (JSONException e) {
            return newFixedLengthResponse(status, "text/plain", message);
        }
    }
}

/*
 * Acts as the device-side TR-069 client: it holds one shared configuration, talks to the
 * management server over HTTP, and passes each server request to a registered handler class.
 * Callers first configure it through the setters: context, server URL and credentials, handler
 * classes, and the boot and connection-request Inform messages. They then call start, which
 * launches a local NanoHTTPD listener and repeats a boot Inform session until one succeeds. Each
 * session in startInform authenticates with a GET, posts the Inform, posts any outgoing message,
 * and then may loop, posting handler responses and reading new requests. The static HTTP client
 * carries the credentials and connection timeout shared by every request.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.api;

import android.content.Context;
import android.util.Log;

import com.ralsadex.matrix.terminalNetManager.tr069.msg.Inform;
import com.ralsadex.matrix.terminalNetManager.tr069.msg.Message;
import com.ralsadex.matrix.terminalNetManager.tr069.msg.Method;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * CPE客户端管理类,提供与ACS交互的接口
 */
public class CPEClient {
    private final static String TAG = CPEClient.class.getSimpleName();
    /**
     * The one instance, created lazily by getInstance; sessions reach processRequest through it.
     */
    private static CPEClient cpeClient;

    /**
     * Status codes returned by auth and startInform; start treats only CPE_CLIENT_SUCCESS as
     * completion.
     */
    public static int CPE_CLIENT_SUCCESS = 0;//成功
    public static int CPE_CLIENT_TIMEOUT = 1;//超时
    public static int CPE_CLIENT_OTHER_ERROR = 2;//其他错误

    /**
     * Full server URL, used as the target of the auth GET and of every session POST.
     */
    private String url;
    /**
     * Host and port form the AuthScope for the credentials set in auth.
     */
    private String host;
    private int port;
    private String entranceUrl;
    private String username;
    private String password;
    /**
     * Created by startHttpServer and stopped by stopHttpServer.
     */
    private NanoHTTPD localHttpServer;
    private int localHttpServerPort;
    /**
     * If still null when startHttpServer runs, both default to the boot Inform's serial number, so
     * setConnectionRequestInfo must be called before start to take effect.
     */
    private String connectionRequestUsername = null;
    private String connectionRequestPassword = null;
    /**
     * Static and shared by auth and send, so the credentials and connection timeout set on it
     * apply to every request of a session.
     */
    public static DefaultHttpClient httpClient;
    private Context context;
    /**
     * Maps a request name to the handler class; processRequest instantiates a fresh object from it
     * for every request.
     */
    private Map<String, Class<? extends Method>> allMethods;
    /**
     * Also the source of the serial number and the RandomNumSerial parameter read by the getters
     * and by startHttpServer.
     */
    private Inform bootInform;//开机或引导时发送的Inform消息
    private Inform crInform;//crInform为终端连接服务器,发送的一个Inform消息，事件为Connection Request
    /**
     * Posted after the request loop of a successful session and then reset to null, so each value
     * is sent once.
     */
    private Message extra = null;
    private CPEClientListener listener;

    /**
     * Connection timeouts tried in order, one per attempt, by auth; null means unlimited retries
     * with the client's current timeout.
     */
    private int[] mTimeouts = null;


    /**
     * The constructor replaces the static httpClient and sets the default listener port to 8080.
     */
    private CPEClient() {
        httpClient = new DefaultHttpClient();
        allMethods = new HashMap<String, Class<? extends Method>>();
        localHttpServerPort = 8080;

    }

    /**
     * Singleton
     */
    public static synchronized CPEClient getInstance() {
        // Runs under the class lock, so concurrent first calls still produce a single instance.
        if (cpeClient == null) {
            cpeClient = new CPEClient();
        }
        return cpeClient;
    }

    /**
     * 设置上下文,接口在启动CPE前调用
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置服务器地址，接口在启动CPE前调用
     */
    public boolean setServer(String url, String userName, String passWord) {
        if (url == null || userName == null || passWord == null) {
            return false;
        }
        // The url field is assigned before parsing, so a malformed URL still replaces it while
        // host, port and credentials keep their previous values.
        this.url = url;
        try {
            URL serverUrl = new URL(url);
            host = serverUrl.getHost();
            // getPort gives -1 when the URL has no explicit port; for an http URL getDefaultPort
            // then yields 80.
            port = serverUrl.getPort();
            if (port == -1) {
                port = serverUrl.getDefaultPort();
            }
            entranceUrl = serverUrl.getPath();
            if (entranceUrl.equals("")) {
                entranceUrl = "/";
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, "url error,url=" + url);
            return false;
        }

        this.username = userName;
        this.password = passWord;
        Log.i(TAG, "ser server success, url=" + url);
        return true;
    }

    public String getServerURL() {
        return url;
    }

    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * 获取http server(用于接收连接请求)服务端口，默认8080
     */
    public int getLocalHttpServerPort() {
        return localHttpServerPort;
    }

    /**
     * 设置http server(用于接收连接请求)服务端口，接口在启动CPE前调用
     */
    public void setLocalHttpServerPort(int localHttpServerPort) {
        this.localHttpServerPort = localHttpServerPort;
    }

    /**
     * 添加Method，接口在启动CPE前调用
     *
     * @param methodName 方法名（唯一性）
     * @param cls         实现该Method的类,在processRequest时动态创建这个类的对象
     */
    public boolean addMethod(String methodName, Class<? extends Method> cls) {
        // Names must be non-empty and unique; a second registration under an existing name is
        // refused rather than replacing the first.
        if (methodName == null || methodName.length() == 0 || cls == null) {
            Log.e(TAG, "addMethod invalid parameter");
            return false;
        }
        if (allMethods.containsKey(methodName)) {
            Log.e(TAG, "already exist this name=" + methodName);
            return false;
        }
        allMethods.put(methodName, cls);
        Log.i(TAG, "add method success, name=" + methodName + ",cls=" + cls.getName());
        return true;
    }

    /**
     * 删除Method，接口在启动CPE前调用
     *
    * @param methodName 方法名
     */
    public boolean delMethod(String methodName) {
        if (methodName == null || methodName.length() == 0) {
            Log.e(TAG, "delMethod invalid parameter");
            return false;
        }
        // Deleting an unknown name returns false and leaves the registry unchanged.
        if (!allMethods.containsKey(methodName)) {
            Log.e(TAG, "not already exist this name=" + methodName);
            return false;
        }
        allMethods.remove(methodName);
        Log.i(TAG, "remove method success, name=" + methodName);
        return true;
    }

    /**
     * 设置BootInform,接口在启动CPE前调用
     */
    public boolean setBootInform(Inform inform) {
        if (inform == null) {
            Log.e(TAG, "[setBootInform] inform is null");
            return false;
        }
        // create() serves as validation here, and the Inform is serialized again each time it is
        // sent; a null result means it cannot be built and is rejected.
        if (inform.create() == null) {
            Log.e(TAG, "[setBootInform] inform create failed");
            return false;
        }
        this.bootInform = inform;
        Log.i(TAG, "[setBootInform] set boot/bootstrap inform success");
        return true;
    }


    /**
     * 设置ConnectRequest,接口在启动CPE前调用
     **/
    public boolean setConnectRequestInform(Inform inform) {
        if (inform == null) {
            Log.e(TAG, "[setConnectRequestInform] inform is null");
            return false;
        }
        // Same validation as setBootInform; the event type is overwritten later in
        // connectionRequest.
        if (inform.create() == null) {
            Log.e(TAG, "[setConnectRequestInform] inform create failed");
            return false;
        }
        this.crInform = inform;
        Log.i(TAG, "[setConnectRequestInform] set connection request inform success");
        return true;
    }

    public Inform getBootInform() {
        return bootInform;
    }

    /**
     * 启动CPEClient，开启本地http server接收连接请求，并反复发送BootInform直到与服务器交互成功
     */
    public boolean start() {

        // Both a boot Inform and at least one handler are required; startHttpServer reads the
        // serial number from bootInform, so this check also guarantees it is set there.
        if (allMethods.size() == 0 || bootInform == null) {
            Log.e(TAG, "you should setInform & addMethod before start CPE");
            return false;
        }

        if (!startHttpServer()) {
            Log.e(TAG, "start http server failed");
            return false;
        }
        boolean doing = false;
        int i = 0;
        // Retries the boot session every 5 seconds with no attempt limit; the method returns only
        // after a session yields CPE_CLIENT_SUCCESS, blocking its caller until then.
        while (true) {
            int r = startInform(bootInform);
            if(r==CPE_CLIENT_SUCCESS){
                doing = true;
            }

            if (doing)
                break;

            try {
                // An interruption is only logged, and the loop goes on retrying.
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "Trying hard to start cpeClient.... times = " + i++);
        }
        Log.i(TAG, "start cpe success");
        return true;
    }

    /**
     * 停止CPEClient
     */
    public boolean stop() {
        // Only the local listener is stopped; server settings, handlers and Inform messages stay
        // in place.
        stopHttpServer();
        Log.i(TAG, "stop cpe success");
        return true;
    }


    /**
     * 获取Method集合
     */
    public String[] getAllMethod() {
        // Returns null, not an empty array, when no handler is registered.
        if (allMethods.isEmpty()) {
            return null;
        }
        return allMethods.keySet().toArray(new String[0]);
    }

    /**
     * 加密模块获取终端作为密钥的厂商信息
     **/
    public String getCipherBlock() {
        if (bootInform != null) {
            // The value is cast to String, so the boot Inform must hold this parameter as a
            // String.
            String cipherValue = (String) bootInform.getParameterValue("Device.DeviceInfo.RandomNumSerial");
            return cipherValue;
        } else {
            return null;
        }
    }

    /**
     * 获取终端慧思码
     **/
    public String getSerialNum() {
        if (bootInform == null) {
            return null;
        }
        return bootInform.getSerialNumber();
    }

    /**
     * 获取明文数字签名
     **/
    public String getCheckCode(String plain) {
        // XORs each plaintext byte with the cipher block repeated cyclically: byte i uses key byte
        // i % keyLength, so with a 3-byte key plaintext byte 4 pairs with key byte 1. Both strings
        // are encoded with the platform default charset. Each result byte is sign-extended into a
        // char, so byte -1 becomes U+FFFF.
        byte[] plainCode = plain.getBytes();
        // Reads through the singleton rather than this object; the two are the same when the
        // caller obtained the instance from getInstance.
        String cipherBlock = getInstance().getCipherBlock();
        if (cipherBlock == null || cipherBlock.isEmpty()) {
            return null;
        }
        byte[] devicePass = cipherBlock.getBytes();

        StringBuffer checkCode = new StringBuffer();
        for (int i = 0; i < plainCode.length; i++) {
            byte b = (byte) (plainCode[i] ^ devicePass[i % devicePass.length]);
            checkCode.append((char) b);
        }

        return checkCode.toString();
    }

    /**
     * 开启本地接收ACS连接请求http server
     */
    public boolean startHttpServer() {
        // The absolute current directory is passed to NanoHTTPD as its document root.
        File wwwroot = new File(".").getAbsoluteFile();
        try {
            // Precondition: bootInform must already be set, as start checks, because both
            // credentials fall back to its serial number.
            if (connectionRequestUsername == null) {
                connectionRequestUsername = bootInform.getSerialNumber();
            }
            if (connectionRequestPassword == null) {
                connectionRequestPassword = bootInform.getSerialNumber();
            }
            // A constructor IOException is reported as false, and start then aborts.
            localHttpServer = new NanoHTTPD(localHttpServerPort, wwwroot, connectionRequestUsername, connectionRequestPassword);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Log.i(TAG, "start http server success,port=" + localHttpServerPort);
        return true;
    }


    /**
     * 停止本地http server
     */
    public boolean stopHttpServer() {
        // Returns false when the listener was never created; after stopping, the reference is
        // kept.
        if (localHttpServer == null) {
            return false;
        }
        localHttpServer.stop();
        Log.i(TAG, "stop http server success");
        return true;
    }

    /**
     * 向服务器发送一条消息
     *
     * @param msg 待发送的消息
     */
    private synchronized String send(String msg) {
        Log.i(TAG, "send msg:" + msg);
        String xml;
        // Null means nothing to send and yields null. An empty string posts a request with no
        // body, which is how a session asks the server for its next request.
        if (msg == null) {
            return null;
        }
        HttpPost httpPost = new HttpPost(url);
        if (!msg.isEmpty()) {
            // The body is encoded with the platform default charset.
            ByteArrayEntity entity = new ByteArrayEntity(msg.getBytes());
            httpPost.setEntity(entity);
            httpPost.setHeader("SOAPAction", null);

        }


        try {
            HttpResponse response;

            response = httpClient.execute(httpPost);
            int ret = response.getStatusLine().getStatusCode();
            Log.i(TAG, "send status=" + ret);

            // Only status 200 yields a body. 204 (server has nothing more) and any other status
            // both return null, so callers cannot tell them apart.
            if (ret == HttpStatus.SC_OK) {
                // These are the outgoing request's headers, not the response's.
                Header[] ahead = httpPost.getAllHeaders();
                for (Header h : ahead) {
                    Log.i(TAG, "head:" + h.getName() + ": " + h.getValue());
                }

                BufferedInputStream bfi = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream bfo = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int len;
                // Reads the whole response in 4096-byte chunks until read returns -1; the text is
                // then decoded with the default charset.
                while ((len = bfi.read(b)) > 0) {
                    bfo.write(b, 0, len);
                }

                bfi.close();
                xml = new String(bfo.toByteArray());

                return xml;

            } else if (ret == HttpStatus.SC_NO_CONTENT) {
                Log.i(TAG, "Nothing more received!");

                Header[] ahead = httpPost.getAllHeaders();
                for (Header h : ahead) {
                    Log.i(TAG, h.getName() + ": " + h.getValue());
                }

                return null;
            } else {
                Header[] ahead = httpPost.getAllHeaders();
                for (Header h : ahead) {
                    Log.i(TAG, h.getName() + ": " + h.getValue());
                }

                return null;
            }

        } catch (IOException e) {
            Log.e(TAG, "Fatal transport error: " + e.getMessage());
            return null;
        } finally {
            // Releases the connection on every path so the shared client can run its next request.
            httpPost.abort();
        }
    }

    /**
     * 向acs发送Inform并返回响应的请求名
     */
    private String informACS(Inform inform) {
        String xml;
        xml = inform.create();
        String response = send(xml);

        if (response == null) {
            Log.e(TAG, "InformResponse return null");
            // No reply yields an empty string, not null; startInform then rejects it because it is
            // not "InformResponse".
            return "";
        }

        Log.i(TAG, "informACS msg=" + response);

        String requestName = Message.getRequestName(response);


        return requestName;

    }

    /**
     * 根据收到的ACS请求，调用相应的实现类处理
     *
     * @param request ACS发来的请求
     */
    protected String processRequest(String request) {
        Log.i(TAG, "processRequest:" + request);
        // The request name selects the handler class. The class needs an accessible no-argument
        // constructor, and each request gets a new handler object, so handlers keep no state
        // between requests.
        String requestName = Message.getRequestName(request);
        Class<?> cls = allMethods.get(requestName);
        if (cls == null) {
            Log.e(TAG, "can't find impl for requestName=" + requestName);
            // An unknown request gets a fault reply with code E_9000 rather than null, so the
            // session loop keeps going.
            return Method.getErrorResponseMsg(request, Method.ERROR_CODE.E_9000);
        }
        Method instance;

        try {
            instance = (Method) cls.newInstance();
            instance.setContext(this.context);
            // Exceptions thrown by exec itself are not caught here.
            return instance.exec(request);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "processRequest failed,requestName=" + requestName);
        // Instantiation failures fall through to the same E_9000 fault reply.
        return Method.getErrorResponseMsg(request, Method.ERROR_CODE.E_9000);
    }

    /**
     * 发送connection Request
     */
    public void connectionRequest() {
        if (crInform != null) {
            // Sets the event type on the shared crInform each time and runs a full session; the
            // returned status code is ignored.
            crInform.setEventType(Inform.EVENT_TYPE.CONNECTION_REQUEST);
            startInform(crInform);
        } else {
            Log.e(TAG, "connectionRequest======= crInform is null");
        }

        // The listener is notified after the session returns, whatever its outcome.
        if (listener != null) {
            listener.onStartInform();
        } else {
            Log.e(TAG, "connectionRequest======= listener is null");
        }

    }

    public void setCPEClientListener(CPEClientListener listener) {
        this.listener = listener;
    }

    public void removeCPEClientListener() {
        listener = null;
    }


    //-----------------------------------------------init-------------------------------------------------


    public boolean setConnectionRequestInfo(String username, String password) {
        this.connectionRequestUsername = username;
        this.connectionRequestPassword = password;
        return true;
    }


    public void setTimeouts(int[] timeouts) {
        mTimeouts = timeouts;
        if (mTimeouts == null) {
            // Null sets a connection timeout of 0, which HttpClient treats as no timeout. A
            // non-null array is only stored here and applied per attempt in auth.
            httpClient.getParams().setParameter("http.connection.timeout", 0);
        }
    }

    //-----------------------------------------------http-------------------------------------------------

    /**
     * 用HTTP Base方式给ACS认证
     */
    private int auth() {
        Log.i(TAG, "[auth] username: " + this.username);
        // The credentials apply to any realm at the server's host and port, so the shared client
        // also answers challenges on the later session POSTs.
        httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, port, AuthScope.ANY_REALM), new UsernamePasswordCredentials(this.username, this.password));

        HttpResponse response;
        HttpGet httpGet = new HttpGet(this.url);

        httpGet.setHeader("Content-Length", "0");
        httpGet.setHeader("User-Agent", "TCL HTTP Client");
        httpGet.setHeader("range", "bytes=0-");

        // Index of the next timeout. With {5000, 10000}, the first attempt uses 5000 ms and the
        // second 10000 ms; if the second also fails, timeoutNum equals the length (2) and auth
        // returns CPE_CLIENT_TIMEOUT.
        int timeoutNum = 0;
        while (true) {
            // 依次尝试每个连接超时值，未设置时无限重试
            if (mTimeouts != null) {
                httpClient.getParams().setParameter("http.connection.timeout", mTimeouts[timeoutNum]);
                timeoutNum++;
            }

            try {

                response = httpClient.execute(httpGet);
            } catch (Exception e) {
                if (mTimeouts != null && timeoutNum == mTimeouts.length) {
                    Log.e(TAG, "auth timeout");
                    Log.e(TAG, "httpClient.execute exception " + e.getLocalizedMessage());
                    return CPE_CLIENT_TIMEOUT;
                } else {
                    continue;
                }
            }
            int code = response.getStatusLine().getStatusCode();

            try {
                Header[] ahead = httpGet.getAllHeaders();
                for (Header h : ahead) {
                    Log.i(TAG, h.getName() + ": " + h.getValue());
                }

                // Any status other than 200 once credentials are in place counts as an
                // authentication failure, and no retry follows.
                if (code != HttpStatus.SC_OK) {
                    Log.e(TAG, "authorization failed,status=" + code);
                    return CPE_CLIENT_OTHER_ERROR;//authorization failed
                }
                Log.i(TAG, "authorization success");
                return CPE_CLIENT_SUCCESS;//authorization success
            } catch (Exception e) {
                Log.e(TAG, "Fatal transport error: " + e.getMessage());
                return CPE_CLIENT_OTHER_ERROR;
            } finally {
                // Frees the connection before the session's POSTs.
                httpGet.abort();
            }
        }

    }


    /**
     * 向ACS发起一次Inform会话
     */
    public synchronized int startInform(Inform inform) {

        //auth
        if (inform == null) {
            Log.e(TAG, "[startInform] failed, cause inform is null");
            return CPE_CLIENT_OTHER_ERROR;
        }

        // Every session, including each retry from start, authenticates first and returns auth's
        // code unchanged on failure.
        int r = auth();
        if (r != CPE_CLIENT_SUCCESS) {
            Log.e(TAG, "[startInform] failed, cause auth failed");
            return r;
        }

        String requestName = informACS(inform);
        // informACS turns a missing reply into an empty string, so this check catches only a null
        // from getRequestName; an empty name fails the next check.
        if (requestName == null) {
            Log.e(TAG, "[startInform]  requestName is null!!!!!!!!");
            return CPE_CLIENT_OTHER_ERROR;
        }
        if (!requestName.equals("InformResponse")) {
            Log.e(TAG, "[startInform] inform response error, requestName=" + requestName);
            return CPE_CLIENT_OTHER_ERROR;
        }

        Log.d(TAG, "have outgoing " + (inform.getOutgoing() != null));
        // The outgoing message is posted right after the InformResponse; the reply content is
        // discarded, and only a null reply counts as failure.
        Message out = inform.getOutgoing();
        if (out != null) {
            String response = send(out.create());
            if (response == null) {
                Log.e(TAG, "[startInform] send outgoing failed");
                return CPE_CLIENT_OTHER_ERROR;
            }
        }

        Log.d(TAG, "isCheckMore " + inform.isCheckMore());
        // An empty POST asks the server for its first request. Each request is handled by
        // processRequest and the result is posted, and the server's reply becomes the next
        // request. The loop ends when the server sends no body, either a 204 or any non-200
        // status.
        if (inform.isCheckMore()) {

            String msg = send("");
            if (msg != null) {
                String response = getInstance().processRequest(msg);

                while (true) {
                    msg = send(response);
                    if (msg == null) {
                        break;
                    }

                    response = getInstance().processRequest(msg);
                    if (response == null) {
                        break;
                    }
                }
            }

        }


        Log.d(TAG, "have extra " + (extra != null));
        // Sent last, after the request loop; a failed send keeps extra set, so it is tried again
        // in the next session.
        if (extra != null) {
            String response = send(extra.create());
            if (response == null) {
                Log.e(TAG, "[startInform] send extra failed");
                return CPE_CLIENT_OTHER_ERROR;
            }
            extra = null;
        }

        // onSessionEnd fires only on the success path; every early failure return skips it.
        if (listener != null) {
            listener.onSessionEnd();
        }

        return CPE_CLIENT_SUCCESS;
    }


}

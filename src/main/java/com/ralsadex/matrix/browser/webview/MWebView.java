/*
 * Extends the web view with URL history, page templates and reflective calls into the underlying
 * webkit. openUrl records a URL, and doOpenUrl then runs on the UI thread and asks TemplateCtrl
 * which strategies apply. A page that needs content conversion is fetched with Jsoup on a
 * background looper thread, converted, and loaded as data with its URL as the base; any other page
 * loads directly. init must run first, because it creates the history list, the template
 * controller and the background handler that this flow posts to. Key events, focus drawing and
 * resolution changes are forwarded to webkit methods found by reflection.
 */
package com.ralsadex.matrix.browser.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.ralsadex.matrix.browser.template.TemplateContract;
import com.ralsadex.matrix.browser.template.TemplateCtrl;
import com.ralsadex.matrix.matrixwebkit.WebChromeClient;
import com.ralsadex.matrix.matrixwebkit.WebView;
import com.ralsadex.matrix.matrixwebkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MWebView extends WebView {

    private static final String TAG = MWebView.class.getSimpleName();
    
    /**
     * Set only when setWebViewClient receives an MWebViewClient. While it is null, key
     * interception, the resolution notice and the error URL check are all skipped.
     */
    protected MWebViewClient webViewClient = null;
    
    /**
     * Set only when setWebChromeClient receives an MWebChromeClient; showJavaScriptErrorInfo reads
     * the messages it collects.
     */
    protected MWebChromeClient webChromeClient = null;
    
    private String mimeType = "text/html";
    
    /**
     * getHtmlData overwrites this with the charset of each fetched document on the background
     * thread, and jump reads it on the UI thread.
     */
    private String encoding = "utf-8";
    
    /**
     * Started once by init as a daemon, so it never keeps the process alive.
     */
    private WebViewThread thread = null;
    
    /**
     * Assigned inside the background thread's run method. It is volatile so that the waiting loop
     * in init sees the assignment.
     */
    private volatile WebViewHandler handler = null;
    
    /**
     * Message code for the background handler. The UI_MSG_ codes go to uiHandler, so sharing the
     * value 0 causes no clash.
     */
    private static final int MSG_LOAD_DATA = 0;
    
    private static final int UI_MSG_LOAD_URL = 0;
    private static final int UI_MSG_LOAD_DATA_WITH_BASE_URL = 1;
    private static final int UI_MSG_SEND_KEYCODE = 2;

    private TemplateCtrl tempCtrl = null;
    
    private Activity activity = null;
    
    /**
     * Every URL accepted by openUrl is appended here. The last entry is the current page, and
     * backUrl trims entries from the end.
     */
    private List<String> urlHistory = null;
    
    /**
     * The last value applied by setDrawFocus; it starts true to match what init sets.
     */
    private boolean browserDrawFocus = true;
    
    private int resolutionW = 1280;
    private int resolutionH = 720;
    

    /**
     * The client is notified only when the width changes, so a change to the height alone does not
     * reach it. Both fields are updated before setPageViewSize is looked up, so they hold the new
     * size even if the reflective call fails.
     */
    public void changeResolution(int w, int h) {
        try {
            Log.i( TAG, "changeHDResolution " + w + "," + h );
            if (webViewClient != null && resolutionW != w) {
                webViewClient.resolutionChanged();
            }
            resolutionW = w;
            resolutionH = h;
            Class c = getClass();
            Method method = c.getMethod("setPageViewSize", int.class,
                    int.class);
            method.invoke(this, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    
    public int getResolutionW() {
        return resolutionW;
    }
    
    public int getResolutionH() {
        return resolutionH;
    }

    public MWebView(Context context) {
        super(context);
    }
    
    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The client sees every key-down event first; when it returns true, the event is consumed and
     * the webkit never receives it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewClient != null
                && webViewClient.shouldOverrideKeyEvent(this, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls enableCustomWebkit on the runtime class through reflection; if the method is missing,
     * the error is printed and ignored.
     */
    public void useCustomWebkit() {
        try {
            Class c = getClass();
            Method method = c.getMethod("enableCustomWebkit");
            method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches spatial navigation in the settings and the JS navigation state together. If the
     * first lookup fails, the second call is skipped. browserDrawFocus is left unchanged.
     */
    public void setFocusCtrlByWebKit(boolean inKit) {
        try {
            Class c = getSettings().getClass();
            Method method = c.getMethod("setSpatialNavigationEnabled",
                    Boolean.TYPE);
            method.invoke(getSettings(), inKit);

            c = getClass();
            method = c.getMethod("setJSNavigationState", Boolean.TYPE);
            method.invoke(this, inKit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the value is unchanged. The field is updated before the reflective calls,
     * so a call that fails still counts as applied at the next comparison.
     */
    public void setDrawFocus(boolean draw) {
        if (browserDrawFocus == draw) {
            Log.i(TAG, "already browserDrawFocus = " + browserDrawFocus);
            return;
        }
        browserDrawFocus = draw;
        try {
            Class c = getSettings().getClass();
            Method method = c.getMethod("setSpatialNavigationEnabled",
                    Boolean.TYPE);
            method.invoke(getSettings(), draw);

            c = this.getClass();
            method = c.getMethod("setJSNavigationState", Boolean.TYPE);
            method.invoke(this, draw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments are passed to sendEventToPage unchanged, and failures are only logged.
     */
    public void sendCustomEventToPage(int type, int keyCode, int isUseNativeKey) {
        try {
            Class c = getClass();
            Method method = c.getMethod("sendEventToPage", int.class,
                    int.class, int.class);
            method.invoke(this, type, keyCode, isUseNativeKey);
        } catch (Exception e) {
            Log.e(TAG,"sendCustomEventToPage Exception  "+e);
        }
    }

    /**
     * Uses a marker file whose path comes from a system property with a fixed default. If the file
     * is absent, this is the first run and the file is created so that later runs return false. If
     * creating the file fails, true is still returned, and the next run will again report a first
     * entry.
     */
    private boolean isFirstEnterBrowser()
    {
        File f = new File(System.getProperty("matrix.browser.temp", "/var/browser.temp"));
        if( !f.exists() ){
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Must run before openUrl, backUrl, canGoBack and clearWebViewCache, which use the history
     * list and template controller created here. Calling it again replaces the history with an
     * empty list but keeps the running thread.
     */
    public void init( Activity activity )
    {
        this.activity = activity;
        tempCtrl = TemplateCtrl.getInstance();
        urlHistory = new LinkedList<String>();
        
        if(thread == null){
            thread = new WebViewThread();
            thread.setDaemon(true);
            thread.start();
            
            // Polls every 5 ms until the new thread has created its handler, so doOpenUrl never
            // posts to a null handler.
            while( handler == null ){
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setBackgroundColor( Color.TRANSPARENT );
        enablecrossdomain();
        // The cache is cleared only on the first run detected by the marker file.
        if( isFirstEnterBrowser() ){
            Log.i( TAG, "is First Enter Browser, clear cache!!!");
            clearCache(true);
        }
        setFocusCtrlByWebKit(true);
    }
    
    private static class UIThreadHandler extends Handler 
    {        
    }
    
    /**
     * This handler is created while the view is being constructed, so it binds to the constructing
     * thread's looper, normally the UI thread. Every load and every key event runs on that thread.
     */
    private UIThreadHandler uiHandler = new UIThreadHandler()
    {
        public void handleMessage(Message msg) {
            WebViewMsg wvMsg = null;
            switch( msg.what ){
                case UI_MSG_LOAD_URL: 
                    if( msg.obj != null ){
                        doOpenUrl( (String)msg.obj);
                    }
                    break;
                case UI_MSG_LOAD_DATA_WITH_BASE_URL:
                    if( msg.obj != null ){
                        wvMsg = (WebViewMsg)msg.obj;
                        String url = wvMsg.url;
                        Document doc = wvMsg.data;
                        // The fetched document, which is null if fetching failed, passes through
                        // the matching templates. jump then loads the result as data, or loads the
                        // URL directly when the result is null.
                        jump( url, tempCtrl.convert(MWebView.this, url, doc) );
                    }
                    break;
                case UI_MSG_SEND_KEYCODE:
                    doSendBrowserKeyEvent( msg.arg1, msg.arg2 );
                    break;
            }
        };
    };
    
    /**
     * A looper thread that performs only the network fetch for content conversion, so that work
     * stays off the UI thread.
     */
    private class WebViewThread extends Thread{

        @Override
        public void run() {
            super.run();
            // Looper.prepare must come before the handler is created so the handler binds to this
            // thread. loop then blocks and dispatches messages for the life of the thread.
            Looper.prepare();
            handler = new WebViewHandler(){
                public void handleMessage(final Message msg) {
                    switch( msg.what ){
                    case MSG_LOAD_DATA:
                        WebViewMsg wvMsg = new WebViewMsg();
                        wvMsg.url = (String)msg.obj;
                        wvMsg.data = getHtmlData( wvMsg.url );
                        // The result is sent back through uiHandler, because loading into the view
                        // happens on the UI thread.
                        Message result_msg = Message.obtain( uiHandler, UI_MSG_LOAD_DATA_WITH_BASE_URL, wvMsg );
                        uiHandler.sendMessage(result_msg);
                        break;
                    }
                };
            };
            Looper.loop();
        }
        
    }

    /**
     * Every client is still passed to super. Only an MWebViewClient is stored here and given a
     * link back to this view.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if( client instanceof MWebViewClient ){
            this.webViewClient = (MWebViewClient)client;
            webViewClient.setMWebView(this);
        }else{
            Log.w( TAG, "not MWebViewClient!!" );
        }
        super.setWebViewClient(client);
    }
    
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if( client instanceof MWebChromeClient ){
            this.webChromeClient = (MWebChromeClient)client;
        }else{
            Log.w( TAG, "not MWebChromeClient" );
        }
        super.setWebChromeClient(client);
    }
    
    /**
     * Posts to the UI thread, so it can be called from any thread. downUp becomes the KeyEvent
     * action and fn_key becomes its key code.
     */
    public void sendBrowserKeyEvent( int downUp, int fn_key ){
        if( uiHandler != null ){
            Message msg = Message.obtain(uiHandler, UI_MSG_SEND_KEYCODE, downUp, fn_key);
            uiHandler.sendMessage(msg);
        }
    }
    
    private void doSendBrowserKeyEvent( int downUp, int fn_key )
    {
        Log.i( TAG, "send browser key 0x" + Integer.toHexString(fn_key ));
        dispatchKeyEvent( new KeyEvent( downUp, fn_key ) );
    }
    
    public void openUrl( String url, boolean sync )
    {
        Log.i( TAG, "load url = " + url + ", sync = " + sync );
        // A URL containing about:blank is dropped before it is recorded, so it never enters the
        // history.
        if( url.indexOf("about:blank") >= 0 ) return;
        urlHistory.add(url);
        // With sync set, the load runs on the calling thread; otherwise it is posted to uiHandler.
        if( sync ){
            doOpenUrl(url);
        }else{
            Message msg = Message.obtain( uiHandler, UI_MSG_LOAD_URL, url );
            uiHandler.sendMessage(msg);
        }
    }
    
    /**
     * Example: with five history entries and steps 1, backIndex is 3, so entry 4 is removed and
     * entry 3, now the last entry, is loaded. steps 0 reloads the current entry. The load goes
     * straight to doOpenUrl, so the target is not appended to the history again.
     */
    public boolean backUrl( int steps )
    {
        String now = getUrl();
        // Going back is refused while the view has no URL or is showing the client's error URL.
        if( now == null || now.equals( webViewClient == null ? null : webViewClient.getErrorUrl() ) ){
            Log.i( TAG, "now is in error url" );
            return false;
        }
        int size = urlHistory.size();
        int backIndex = size - steps - 1; 
        if( backIndex < 0  ){
            Log.i( TAG, "no history url" );
            return false;
        }
        String backUrl = urlHistory.get( backIndex );
        
        for( int i = size - 1; i > backIndex; i-- ){
            urlHistory.remove(i);
        }
        
        Log.i( TAG, "back url = " + backUrl);
        Message msg = Message.obtain( uiHandler, UI_MSG_LOAD_URL, backUrl );
        uiHandler.sendMessage(msg);
        
        return true;
    }
    
    public void exit()
    {
        Log.w( TAG, "exit" );
        processExitKey();
    }
    
    /**
     * Uses the same check and index arithmetic as backUrl, but leaves the history unchanged.
     */
    public boolean canGoBack( int steps ) {
        String url = getUrl();
        if( url == null || url.equals(webViewClient == null ? null : webViewClient.getErrorUrl()) ){
            Log.i( TAG, "now is in error url");
            return false;
        }
        int size = urlHistory.size();
        int backIndex = size - steps - 1;
        if( backIndex < 0  ){
            Log.i( TAG, "no history url" );
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns the last requested URL from the history, which can differ from getUrl while a load
     * is still pending.
     */
    public String getCurrentUrl() {
        int size = urlHistory.size();
        if( size > 0 ) return urlHistory.get(size-1);
        return null;
    }
    
    /**
     * Reverts every applied template, empties the history and destroys the client, then clears the
     * view's own history.
     */
    public void clearWebViewCache(){
        tempCtrl.clear( this );
        urlHistory.clear();
        if( webViewClient != null) webViewClient.destroy();
        Log.i( TAG, "clear web view history");
        clearHistory();
    }
    
    /**
     * Reads the private mWebViewCore field declared on WebView and calls its native registration
     * method for http and then https. Any lookup or call failure is printed and the rest is
     * skipped.
     */
    public void enablecrossdomain(){
        try
        {
            Field f1 = WebView.class.getDeclaredField("mWebViewCore");    
            f1.setAccessible(true);    
            Object webviewcore = f1.get(this);    

            Method method = webviewcore.getClass().getDeclaredMethod(    
                    "nativeRegisterURLSchemeAsLocal", String.class);
            method.setAccessible(true);    
            method.invoke(webviewcore, "http");
            method.invoke(webviewcore, "https");

        } catch (Exception e)
        {
            Log.d("wokao", "enablecrossdomain error");
            e.printStackTrace();
        }
    }
    
    /**
     * Only logs a message; exit has no other effect.
     */
    private void processExitKey(){
        Log.w( TAG, "process key exit in js webview!!");
    }
    
    /**
     * Runs on the background thread. Redirects are not followed, so the document is the response
     * from url itself. A page with no text, or any exception, yields null, which later makes jump
     * load the URL directly.
     */
    private Document getHtmlData( String url )
    {
        Log.i( TAG, "get html data" );
        
        Document doc = null;
        try {
            Connection conn = Jsoup.connect(url);
            conn.followRedirects(false);
            doc = conn.get();
            if( !doc.hasText() ) {
                Log.w( TAG, "this url text is null");
                doc = null;
            }else{
                encoding = doc.outputSettings().charset().name();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e( TAG, "get html data exception " + url );
        }
        return doc;
    }
    
    /**
     * Templates from the previous page are reverted first. If any matching template asks for
     * content conversion, the page is fetched on the background thread and loaded later. Otherwise
     * convert runs with a null document, so the templates still run and are recorded as current,
     * and then the URL loads directly.
     */
    void doOpenUrl( String url ){
        tempCtrl.revert(this, url);
        int result = tempCtrl.check(url);
        if( (result & TemplateContract.STRATEGY_CONVERT_CONTENT) != 0 ){
            Log.w( TAG, "need convert pages" );
            Message msg = Message.obtain( handler, MSG_LOAD_DATA, url );
            handler.sendMessage(msg);   
        }else{
            tempCtrl.convert( this, url, null );
            jump( url, null );
        }
    }
    
    /**
     * The URL is used as the base, so relative links in the converted HTML resolve against the
     * original page; the history URL argument is null. Load failures are printed.
     */
    private void jump( String url, Document doc ){
        try{
            if( doc == null ){
                Log.i( TAG, "directly load " + url);
                loadUrl( url );
            }else{
                Log.i( TAG, "base url = " + url);
                loadDataWithBaseURL(url, doc.html(), mimeType, encoding, null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static class WebViewHandler extends Handler 
    {
    }
    
    /**
     * Carries a fetched page from the background thread to uiHandler.
     */
    private class WebViewMsg
    {
        public String url = null;
        public Document data = null;
    }
    
    /**
     * Shows each collected console message on its own line, or a fixed notice when there are none,
     * in a cancelable dialog built on the activity passed to init.
     */
    protected void showJavaScriptErrorInfo()
    {
        String msg = "";
        if( webChromeClient == null ){
            Log.e( TAG, "not set web view client");
            return;
        }
        List<String> erInfs = webChromeClient.getJSErrorInfos();
        for( String errorMsg : erInfs ){
            msg += errorMsg + "\n";
        }
        if( msg.length() == 0 ) msg = "no js error!";
        
        AlertDialog.Builder b = new AlertDialog.Builder( activity );
        b.setMessage( msg );
        b.setCancelable( true );
        b.create();
        b.show();
    }
}

/*
 * Stand-in for the TV's own webkit engine (a renderer), the view MWebView extends.
 *
 * It keeps what it is asked to load: a URL, fetched off the UI thread with java.net.URLConnection
 * (a failed fetch is reported to onReceivedError), or data with its base URL; the page shown,
 * the engine's history and a cache of fetched pages. Each load calls its WebViewClient and
 * WebChromeClient back on the thread that made the view: onPageStarted, onFrameStarted and
 * progress at once, then onReceivedError (if the fetch failed and the client did not stop it),
 * progress 100, onFrameFinished and onPageFinished. It has the extensions MWebView calls by
 * reflection: the page size and events sent to the page (taken; nothing is rendered), JS and CSS
 * injections (a page gets the code when its URL contains an include entry, or the include list is
 * empty, and contains no exclude entry; "top" puts it before the page, anything else after it),
 * painting held or allowed; the custom webkit and JS navigation switches and the core's local
 * URL schemes are taken and change nothing here (every page is fetched alike). No script runs: jsAlert and jsPrompt are what the page's alert() and
 * prompt() do: the dialog goes to the WebChromeClient, and the result returned gets the answer.
 */
package com.ralsadex.matrix.matrixwebkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebView extends View {
    private final Handler ui = new Handler(Looper.myLooper());
    private final WebViewCore mWebViewCore = new WebViewCore();
    private final WebSettings settings = new WebSettings();
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient();
    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();
    private final List<String> history = new ArrayList<String>();
    private final Map<String, Injection> injections = new LinkedHashMap<String, Injection>();
    private int loadId = 0;
    private String url = null;
    private String page = null;
    private boolean canPaint = true;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client != null ? client : new WebChromeClient();
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        load(baseUrl, data == null ? "" : data);
    }

    private void load(final String url, final String data) {
        final int id = ++loadId;
        this.url = url;
        client.onPageStarted(this, url, null);
        chromeClient.onProgressChanged(this, 10);
        client.onFrameStarted(this, url);
        new Thread() {
            public void run() {
                String content = data;
                int error = 0;
                String description = null;
                try {
                    if (content == null)
                        content = fetch(url);
                } catch (Exception e) {
                    error = e instanceof UnknownHostException ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                            : e instanceof ConnectException ? android.webkit.WebViewClient.ERROR_CONNECT
                            : e instanceof SocketTimeoutException ? android.webkit.WebViewClient.ERROR_TIMEOUT
                            : android.webkit.WebViewClient.ERROR_UNKNOWN;
                    description = e.toString();
                }
                final String shown = content;
                final int code = error;
                final String text = description;
                ui.post(new Runnable() {
                    public void run() {
                        finish(id, url, shown, code, text);
                    }
                });
            }
        }.start();
    }

    private String fetch(String url) throws Exception {
        String content = cache.get(url);
        if (content != null)
            return content;
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        cache.put(url, content);
        return content;
    }

    private void finish(int id, String url, String content, int error, String description) {
        if (id != loadId)
            return;
        if (content == null)
            client.onReceivedError(this, error, description, url);
        if (id != loadId)
            return; // the client stopped this load or started another
        page = content == null ? null : inject(url, content);
        if (content != null)
            history.add(url);
        chromeClient.onProgressChanged(this, 100);
        client.onFrameFinished(this, url);
        client.onPageFinished(this, url);
    }

    public String getUrl() {
        return url;
    }

    /** The page on show (with its injections), null while none is. */
    public String getPageContent() {
        return page;
    }

    public void stopLoading() {
        loadId++;
    }

    public void clearView() {
        page = null;
    }

    public void clearCache(boolean includeDiskFiles) {
        cache.clear();
    }

    public void clearHistory() {
        history.clear();
    }

    public boolean canGoBack() {
        return history.size() > 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    public void sendEventToPage(int type, int keyCode, int isUseNativeKey) {
    }

    public JsResult jsAlert(String message) {
        JsResult result = new JsResult();
        if (!chromeClient.onJsAlert(this, url, message, result))
            result.cancel();
        return result;
    }

    public JsPromptResult jsPrompt(String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult();
        if (!chromeClient.onJsPrompt(this, url, message, defaultValue, result))
            result.cancel();
        return result;
    }

    public void setPageViewSize(int w, int h) {
    }

    public void enableCustomWebkit() {
    }

    public void setJSNavigationState(boolean enable) {
    }

    public void setCanPaintNow(boolean can) {
        canPaint = can;
        invalidate();
    }

    public boolean canPaintNow() {
        return canPaint;
    }

    public void injectJSOrCss(String type, String key, String content, String[] include,
            String[] exclude, String position, boolean enable) {
        if (enable)
            injections.put(type + ":" + key, new Injection(type, content, include, exclude, position));
        else
            injections.remove(type + ":" + key);
    }

    private String inject(String url, String content) {
        for (Injection i : injections.values()) {
            if (!contains(url, i.include, true) || contains(url, i.exclude, false))
                continue;
            String code = "JS".equals(i.type) ? "<script>" + i.content + "</script>"
                    : "<style>" + i.content + "</style>";
            content = "top".equals(i.position) ? code + content : content + code;
        }
        return content;
    }

    private static boolean contains(String url, String[] list, boolean whenEmpty) {
        if (list == null || list.length == 0)
            return whenEmpty;
        for (String s : list)
            if (url != null && url.contains(s))
                return true;
        return false;
    }

    private static class Injection {
        final String type, content, position;
        final String[] include, exclude;

        Injection(String type, String content, String[] include, String[] exclude, String position) {
            this.type = type;
            this.content = content;
            this.include = include;
            this.exclude = exclude;
            this.position = position;
        }
    }

    /** The engine core; MWebView registers its URL schemes as local through it. */
    private static class WebViewCore {
        private void nativeRegisterURLSchemeAsLocal(String scheme) {
        }
    }
}

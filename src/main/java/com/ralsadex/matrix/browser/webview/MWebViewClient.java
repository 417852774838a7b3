/*
 * Hides page transitions in a web view by freezing painting while a frame loads and revealing the
 * new page only after a short delay. A frame start shows the progress bar and stops painting
 * through reflection on the web view. A frame finish posts a delayed message tagged with a
 * generation counter, and the handler re-enables painting and hides the progress bar, or a
 * screenshot overlay if one is showing. A resolution change while painting is frozen captures the
 * view into a background image. Link clicks are routed through the view's openUrl, load errors
 * redirect to errorUrl, and destroy() makes the handler drop queued messages.
 */
package com.ralsadex.matrix.browser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsadex.matrix.matrixwebkit.SslErrorHandler;
import com.ralsadex.matrix.matrixwebkit.WebView;
import com.ralsadex.matrix.matrixwebkit.WebViewClient;

public class MWebViewClient extends WebViewClient {
    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * built this client. Once destroy() clears initend, every delayed message is dropped, until
     * keepPrePage sets the flag again.
     */
    private MWebViewClientHandler clientHandler = new MWebViewClientHandler() {

        public void handleMessage(Message msg) {
            if (!initend) {
                Log.w(TAG, "web view client has destroyed!");
                return;
            }
            switch (msg.what) {
                case UI_MSG_HIDE_SCREEN_SHOT:
                    hideScreenShot();
                    break;
                case UI_MSG_SHOW_NEW_PAGE:
                    doShowNewPage(msg.arg1);
                    break;
            }
        }
    };
    /**
     * Empty subclass; it only gives the handler field a named type.
     */
    private static class MWebViewClientHandler extends Handler {
    };
    private static final String TAG = MWebViewClient.class.getSimpleName();


    private static final int UI_MSG_HIDE_SCREEN_SHOT = 1;
    private static final int UI_MSG_SHOW_NEW_PAGE = 2;


    /**
     * Starts true, is cleared by destroy() and is set again by keepPrePage at the next frame
     * start.
     */
    private boolean initend = true;

    private MWebView wv = null;
    private String currentUrl = null;
    private String errorUrl = null;
    private ProgressBar progressBar = null;
    private ImageView backgroudView = null;

    /**
     * Generation counter that is bumped at every frame start and finish. A delayed reveal runs
     * only if its id still matches. Example: a finish sets it to 5 and posts id 5, then a new
     * frame starts within 200 ms and makes it 6, so doShowNewPage(5) returns without doing
     * anything.
     */
    private int load_ads_hide_id = 1;

    public MWebViewClient() {
        super();
        initend = true;
    }

    public void destroy() {
        initend = false;
    }

    public void setMWebView(MWebView view) {
        this.wv = view;
    }

    public void setErrorUrl(String url) {
        this.errorUrl = url;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public synchronized void setProgressBar(ProgressBar progressBar) {
        // Hides the old bar before detaching it, since nothing could hide it afterwards.
        if (progressBar == null && this.progressBar != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        this.progressBar = progressBar;
    }

    public synchronized void setBackgroudView(ImageView view) {
        // Same detach rule as setProgressBar: the old overlay is hidden before the field is
        // replaced.
        if (view == null && this.backgroudView != null) {
            Log.i(TAG, "show backgroud view!");
            this.backgroudView.setVisibility(View.INVISIBLE);
        }
        this.backgroudView = view;
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        Log.e(TAG, "onUnhandledKeyEvent " + event.getKeyCode() + ", " + event.getAction());
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
    }

    /**
     * Returning true keeps the web view from loading the URL itself, so every navigation goes
     * through wv.openUrl. Any exception, including a null wv, is printed and swallowed.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            wv.openUrl(url, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onReceivedError(WebView view,
                                int errorCode,
                                String description,
                                String failingUrl) {
        Log.e(TAG, "load url error = " + failingUrl);
        // The view is stopped and cleared in every case, so without both wv and errorUrl set the
        // page is left blank.
        view.stopLoading();
        view.clearView();
        if (wv != null && errorUrl != null) {
            wv.doOpenUrl(errorUrl);
        }
    }

    public void onPageFinished(WebView view, String url) {
        Log.i(TAG, "onPageFinished " + url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG, "onPageStarted " + url);
        if (progressBar != null) {
            // Only shows the bar; hiding it is left to doShowNewPage or hideScreenShot.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the field. A null URL leaves both the field and the screen unchanged.
     */
    public void onFrameFinished(WebView view, String currentUrl) {
        Log.i(TAG, "onFrameFinished " + currentUrl);
        if (currentUrl != null) {
            showNewPage(currentUrl);
            this.currentUrl = currentUrl;
        }
    }

    public void onFrameStarted(WebView view, String url) {
        Log.i(TAG, "onFrameStarted " + url);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (url != null) {
            // Freezes painting so the previous page stays on screen while the new frame loads.
            keepPrePage(url);
        }
    }

    public void onLoadResource(WebView view, String url) {
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Runs only while painting is frozen and the overlay is hidden. If the screenshot fails, the
     * overlay is still shown with its previous image, and it stays until hideScreenShot runs after
     * a page reveal.
     */
    public synchronized void resolutionChanged() {
        if (!canPaint() &&
            this.backgroudView != null &&
            this.backgroudView.getVisibility() != View.VISIBLE ) {
            // take screenshot
            Bitmap bmp = takeScreenShot();
            if (bmp != null) {
                this.backgroudView.setImageBitmap(bmp);
            }

            // show backgroud
            Log.i(TAG, "resolution changed, show backgroud view!");
            this.backgroudView.setVisibility(View.VISIBLE);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    private void setCanPaint(boolean v) {
        try {
            Log.i(TAG, "set can paint = " + v);
            // getMethod finds only public methods on wv's runtime class. If the lookup or the call
            // fails, the error is printed and the painting state is left unchanged.
            this.wv.getClass().getMethod("setCanPaintNow", boolean.class).invoke(wv, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing method or a failed call leaves false, which resolutionChanged reads as frozen.
     */
    private boolean canPaint() {
        Boolean v = false;
        try {
            v = (Boolean) this.wv.getClass().getMethod("canPaintNow").invoke(wv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public void keepPrePage(String url) {
        initend = true; // a load after destroy() (clearWebViewCache) must paint again
        // Bumping the counter invalidates any reveal still queued from the previous load.
        load_ads_hide_id++;
        setCanPaint(false);
    }

    public void showNewPage(String url) {
        if (clientHandler != null) {
            load_ads_hide_id++;
            // The new id travels in arg1 and is checked when the message arrives 200 ms later.
            Message tmsg = Message.obtain(clientHandler, UI_MSG_SHOW_NEW_PAGE, load_ads_hide_id, 0);
            clientHandler.sendMessageDelayed(tmsg, 200);
        }
    }

    private synchronized void doShowNewPage(int id) {
        // Stale reveals from superseded loads stop here.
        if (load_ads_hide_id != id) {
            return;
        }
        
        // When the screenshot overlay is up, its removal and the progress bar are deferred another
        // 500 ms. Painting is re-enabled below in both branches, so the new page draws under the
        // overlay before it is removed.
        if (this.backgroudView != null &&
            this.backgroudView.getVisibility() == View.VISIBLE) {
            if (clientHandler != null) {
                int timeout = 500;
                Message tmsg = Message.obtain(clientHandler, UI_MSG_HIDE_SCREEN_SHOT, 0, 0);
                clientHandler.sendMessageDelayed(tmsg, timeout);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        setCanPaint(true);
    }

    private synchronized void hideScreenShot() {
        Log.i(TAG, "doHideScreenShot");
        if (this.backgroudView != null)  {
            this.backgroudView.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    private Bitmap takeScreenShot() {
        Log.i("TAG", "tackScreenShot");
        try {
            View view = this.wv;
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Copies the drawing cache, so the bitmap survives destroyDrawingCache. An exception
            // or OutOfMemoryError is logged and gives null.
            Bitmap screenShot = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            return screenShot;
        } catch (Exception e) {
            Log.e(TAG, e.getClass().getSimpleName() + ":" + e.getLocalizedMessage());
        } catch (OutOfMemoryError error) {
            Log.e(TAG, error.getClass().getSimpleName() + ":" + error.getLocalizedMessage());
        }
        return null;
    }
}

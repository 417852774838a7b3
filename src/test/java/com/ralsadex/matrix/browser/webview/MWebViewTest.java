/*
 * Runs MWebView against a loopback HTTP server under Robolectric. setUp starts the server on a
 * free port, points the browser temp setting at a temporary folder, and wires a view client and a
 * chrome client to a fresh activity before init. Each page echoes its request path in its title
 * and body, so page(path) predicts the exact content the view should hold. The tests wait on the
 * client's current URL while idling the main looper, so callbacks posted there run while the
 * server answers on its own thread.
 */
package com.ralsadex.matrix.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.ralsadex.matrix.browser.fixer.CSSFixer;
import com.ralsadex.matrix.browser.fixer.FixerContract;
import com.ralsadex.matrix.browser.fixer.JSFixer;
import com.ralsadex.matrix.browser.template.PageTemplate;
import com.ralsadex.matrix.browser.template.TemplateContract;
import com.ralsadex.matrix.browser.template.TemplateCtrl;
import com.ralsadex.matrix.matrixwebkit.JsPromptResult;
import com.ralsadex.matrix.matrixwebkit.JsResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MWebViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Scheme, loopback host and assigned port, with no trailing slash; paths are appended to it.
     */
    private String base;
    private MWebView wv;
    private MWebViewClient client;

    /** The page the loopback server serves at a path. */
    private static String page(String path) {
        return "<html><head><title>" + path + "</title></head><body><p>" + path + "</p></body></html>";
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single handler for every path answers 200 with that path's page, so any URL under base
        // loads.
        server.createContext("/", ex -> {
            byte[] body = page(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The exact byte length is sent; 0 would mean a chunked response.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before the MWebView is built and initialised, so the setting is already in place for
        // each test.
        System.setProperty("matrix.browser.temp", new File(tmp.getRoot(), "browser.temp").getPath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wv = new MWebView(activity);
        client = new MWebViewClient();
        MWebChromeClient chrome = new MWebChromeClient();
        chrome.setActivity(activity);
        wv.setWebViewClient(client);
        wv.setWebChromeClient(chrome);
        wv.init(activity);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most ten seconds. Each turn idles the main looper so that posted callbacks
        // run, and the loop fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens url and waits until its frame has finished. */
    private void open(String url, boolean sync) throws InterruptedException {
        wv.openUrl(url, sync);
        // The wait ends when the client's current URL equals url exactly.
        waitFor(() -> url.equals(client.getCurrentUrl()));
    }

    @Test
    public void opensPagesDirectlyAndThroughTemplatesWithFixersAndDialogs() throws Exception {
        // The template matches only URLs under base/tpl/. The base is quoted so that its dots are
        // literal.
        TemplateCtrl.getInstance().registerPageTemplate(new PageTemplate() {
            public String getName() {
                return "tpl";
            }

            public int getStrategy() {
                return TemplateContract.STRATEGY_CONVERT_CONTENT;
            }

            public Document convert(MWebView view, Document doc) {
                doc.body().appendElement("p").text("converted");
                return doc;
            }
        }, Arrays.asList(Pattern.compile(Pattern.quote(base + "/tpl/"))));
        // The script is injected at the top of /fix pages but not of /fix/not. The CSS has no
        // exclusions and ends up after the page.
        new JSFixer(wv).setInject("js", "var fixed=1;", Arrays.asList("/fix"), Arrays.asList("/fix/not"),
                FixerContract.Inject_Position_Top, true);
        new CSSFixer(wv).setInject("css", "p{color:red}", Arrays.asList("/fix"), Collections.<String>emptyList(), true);

        open(base + "/plain", true);
        assertEquals(page("/plain"), wv.getPageContent());
        // Painting is held back right after a load and allowed by the time 200 ms of looper time
        // have passed.
        assertFalse(wv.canPaintNow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(wv.canPaintNow());

        // Loaded with sync false. The content holds both the served paragraph and the one convert
        // added, and getUrl keeps the requested URL.
        open(base + "/tpl/a", false);
        assertTrue(wv.getPageContent(), wv.getPageContent().contains("<p>/tpl/a</p>"));
        assertTrue(wv.getPageContent(), wv.getPageContent().contains("<p>converted</p>"));
        assertEquals(base + "/tpl/a", wv.getUrl());

        open(base + "/fix/a", true);
        assertEquals("<script>var fixed=1;</script>" + page("/fix/a") + "<style>p{color:red}</style>",
                wv.getPageContent());
        // /fix/not is excluded only for the script, so only the style is added.
        open(base + "/fix/not", true);
        assertEquals(page("/fix/not") + "<style>p{color:red}</style>", wv.getPageContent());

        // The result is answered once the positive button is pressed and the looper has idled.
        JsResult alert = wv.jsAlert("hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isAnswered() && alert.getResult());

        JsPromptResult prompt = wv.jsPrompt("name?", "guest");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's view is an EditText prefilled with the default value.
        EditText text = (EditText) shadowOf(dialog).getView();
        assertEquals("guest", text.getText().toString());
        // Back leaves the prompt open, so it is still answered through its button.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        text.setText("tv");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isAnswered() && prompt.getResult());
        // The string result is the edited text, not the default.
        assertEquals("tv", prompt.getStringResult());
    }

    @Test
    public void backUrlStepsThroughOwnHistoryAndStopsOnTheErrorPage() throws Exception {
        open(base + "/1", true);
        open(base + "/2", true);
        open(base + "/3", true);
        // From /3, two steps back reach /1, while three steps would go past the start.
        assertTrue(wv.canGoBack(2));
        assertFalse(wv.canGoBack(3));
        // backUrl(3) returns false, just as canGoBack(3) does.
        assertFalse(wv.backUrl(3));

        // Going back two steps lands on /1, after which no earlier page is left.
        assertTrue(wv.backUrl(2));
        waitFor(() -> (base + "/1").equals(client.getCurrentUrl()));
        assertEquals(base + "/1", wv.getCurrentUrl());
        assertFalse(wv.canGoBack(1));

        open(base + "/2", true);
        // With an error URL set, a failed load ends on that page instead.
        client.setErrorUrl(base + "/error");
        // Binding a port and closing it leaves a loopback port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        wv.openUrl("http://127.0.0.1:" + closed.getLocalPort() + "/down", true);
        waitFor(() -> (base + "/error").equals(client.getCurrentUrl()));
        assertEquals(page("/error"), wv.getPageContent());
        // The error page cannot step back, even though /2 was open before the failure.
        assertFalse(wv.canGoBack(1));
        assertFalse(wv.backUrl(1));
    }

    @Test
    public void failingPageWithNoErrorUrlIsClearedOnly() throws Exception {
        open(base + "/1", true);
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        String down = "http://127.0.0.1:" + closed.getLocalPort() + "/down";
        wv.openUrl(down, true);
        // Without an error URL, the failed page's content becomes null while getUrl keeps the
        // failed address.
        waitFor(() -> wv.getPageContent() == null);
        assertEquals(down, wv.getUrl());
    }

    @Test
    public void clearWebViewCacheResetsAndTheNextPagePaints() throws Exception {
        open(base + "/1", true);
        // The current URL is dropped. The next load paints again and starts with no history to go
        // back to.
        wv.clearWebViewCache();
        assertNull(wv.getCurrentUrl());

        open(base + "/2", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(wv.canPaintNow());
        assertFalse(wv.canGoBack());
    }
}

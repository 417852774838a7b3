/*
 * Checks how the template controller picks page templates by URL. check ORs the strategies of
 * every template whose patterns match, convert runs the matching templates on one Document in
 * registration order, and revert undoes those that no longer apply to the new URL. The templates
 * here only log into the shared calls list, so the order of converts and reverts can be asserted.
 */
package com.ralsadex.matrix.browser.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralsadex.matrix.browser.webview.MWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateCtrlTest {
    /**
     * Shared by every Recorder. It is cleared between phases, so each assertion sees only that
     * phase's calls.
     */
    private final List<String> calls = new ArrayList<String>();

    /** Records its converts and reverts; a converting template appends its name to the body. */
    private class Recorder extends PageTemplate {
        private final String name;
        private final int strategy;

        Recorder(String name, int strategy) {
            this.name = name;
            this.strategy = strategy;
        }

        public String getName() {
            return name;
        }

        public int getStrategy() {
            return strategy;
        }

        public Document convert(MWebView wv, Document doc) {
            calls.add("convert " + name);
            // The later phases pass a null Document, so the call is logged but nothing is changed.
            if (doc == null) return null;
            doc.body().appendText(name);
            return doc;
        }

        public void revert(MWebView wv) {
            calls.add("revert " + name);
        }
    }

    @Test
    public void matchingTemplatesCombineConvertInOrderAndRevertOnLeaving() {
        TemplateCtrl ctrl = TemplateCtrl.getInstance();
        ctrl.clear(null); // the controller is one for the whole run
        String site = "http://rules.test/";
        ctrl.registerPageTemplate(new Recorder("content", TemplateContract.STRATEGY_CONVERT_CONTENT),
                Arrays.asList(Pattern.compile("rules\\.test/news/")));
        // A URL matches a list when any one pattern finds it: ^nomatch never does and the second
        // pattern does. The patterns are searched within the URL rather than matched against the
        // whole of it, since neither covers the scheme.
        ctrl.registerPageTemplate(new Recorder("js", TemplateContract.STRATEGY_CONVERT_JS),
                Arrays.asList(Pattern.compile("^nomatch"), Pattern.compile("rules\\.test/")));

        // news/1 matches both lists, so both strategies are ORed. home matches only the js list,
        // and other.test matches none.
        assertEquals(TemplateContract.STRATEGY_CONVERT_CONTENT | TemplateContract.STRATEGY_CONVERT_JS,
                ctrl.check(site + "news/1"));
        assertEquals(TemplateContract.STRATEGY_CONVERT_JS, ctrl.check(site + "home"));
        assertEquals(TemplateContract.STRATEGY_NO_CONVERT, ctrl.check("http://other.test/news/"));

        Document doc = Jsoup.parse("<p>x</p>");
        // Reverting before anything has been converted logs nothing.
        ctrl.revert(null, site + "news/1");
        assertSame(doc, ctrl.convert(null, site + "news/1", doc));
        // The template names follow the paragraph text in registration order, content before js.
        assertEquals("x contentjs", doc.body().text());
        assertEquals(Arrays.asList("convert content", "convert js"), calls);

        // Still on the site: the js template is neither reverted nor converted again; the
        // content template is reverted on leaving its pages and applied again on the next.
        calls.clear();
        ctrl.revert(null, site + "news/2");
        ctrl.convert(null, site + "news/2", null);
        assertEquals(Arrays.asList("revert content", "convert content"), calls);

        calls.clear();
        ctrl.revert(null, "http://other.test/");
        ctrl.convert(null, "http://other.test/", null);
        // Leaving the site reverts both templates, content before js. Converting a URL that no
        // template matches calls none.
        assertEquals(Arrays.asList("revert content", "revert js"), calls);
    }
}

/*
 * Base class for a page conversion registered with TemplateCtrl. A subclass names itself, reports
 * TemplateContract strategy bits and rewrites a parsed document, which TemplateCtrl may pass as
 * null. It can override revert to undo its effects; the default revert does nothing.
 */
package com.ralsadex.matrix.browser.template;

import com.ralsadex.matrix.browser.webview.MWebView;

import org.jsoup.nodes.Document;

public abstract class PageTemplate {
    
    /**
     * get the template name
     * @return template name
     */
    public abstract String getName();
    
    /**
     * get the convert strategy
     * @return convert strategy
     */
    public abstract int  getStrategy();
    
    /**
     * convert page
     * @param doc old doc
     * @return new doc
     */
    public abstract Document convert( MWebView wv, Document doc );
    
    /**
     * revert page after the page convert
     */
    public void revert( MWebView wv ) {}
}

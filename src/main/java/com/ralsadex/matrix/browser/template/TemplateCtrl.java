/*
 * Keeps a process-wide registry of page templates, each tied to a list of URL patterns. check ORs
 * together the strategy flags of every template that matches a URL. convert runs the matching
 * templates on a document in registration order and records them in currentTemps. revert undoes
 * the recorded templates before the next page loads, and clear forces all of them to revert and
 * then forgets them.
 */
package com.ralsadex.matrix.browser.template;

import android.util.Log;

import com.ralsadex.matrix.browser.webview.MWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

public class TemplateCtrl {
    
    private static final String TAG = TemplateCtrl.class.getSimpleName();
    
    /**
     * Created by the first call to getInstance and shared by every caller after that.
     */
    private static TemplateCtrl instance = null;
    
    /**
     * Because this is a LinkedHashMap, check and convert visit templates in registration order,
     * which is also the order in which their documents are chained.
     */
    private Map<PageTemplate, List<Pattern> > templates = null;
    
    /**
     * Templates matched by the most recent convert; revert and clear work from this list.
     */
    private List<PageTemplate> currentTemps = null;
    
    public static TemplateCtrl getInstance(){
        if( instance == null ) instance = new TemplateCtrl();
        return instance;
    }
    
    /**
     * Registering the same key again replaces its pattern list, and the warning is the only other
     * effect.
     */
    public void registerPageTemplate( PageTemplate template, List<Pattern> list )
    {
        if( templates.containsKey( template ) ){
            Log.w( TAG, "has register page template " + template );
        }
        templates.put( template, list );
    }
    
    /**
     * find matches a pattern anywhere in the URL, and break stops after a template's first
     * matching pattern. For example, templates with strategies 0x0001 and 0x0002 that both match
     * give 0x0003, and no match gives STRATEGY_NO_CONVERT.
     */
    public int check( String url )
    {
        int strategy = TemplateContract.STRATEGY_NO_CONVERT;
        for( PageTemplate pt : templates.keySet() ){
            List<Pattern> list = templates.get( pt );
            for( Pattern pattern : list ){
                Matcher m = pattern.matcher( url );
                if( m.find() ){
                    strategy |= pt.getStrategy();
                    break;
                }
            }
        }
        Log.i( TAG, "check convert strategy = " + strategy );
        return strategy;
    }
    
    /**
     * Returns false for a null URL, and also when none of the template's patterns occur in the
     * URL.
     */
    public boolean check( PageTemplate template, String url )
    {
        List<Pattern> list = templates.get( template );
        for( Pattern p : list ){
            if( url != null && p.matcher( url ).find() ){
                return true;
            }
        }
        return false;
    }
    
    public Document convert( MWebView wv, String url, Document doc )
    {        
        Log.i( TAG, "convert ");
        // Snapshot of the previous page's templates, taken before currentTemps is cleared and
        // refilled for this URL.
        List<PageTemplate> oldTemps = new ArrayList<PageTemplate>();
        oldTemps.addAll( currentTemps );
        currentTemps.clear();
        Log.i( TAG, "oldTemps count = " + oldTemps.size());
        
        for( PageTemplate pt : templates.keySet() ){
            List<Pattern> list = templates.get( pt );
            for( Pattern pattern : list ){
                Matcher m = pattern.matcher( url );
                if( m.find() ){
                    currentTemps.add(pt);
                    // A template that already matched the previous page and has neither the key
                    // bit nor the content bit stays recorded, but it is not converted again.
                    if( oldTemps.contains( pt ) && ( pt.getStrategy() & TemplateContract.STRATEGY_CONVERT_KEY ) == 0 && ( pt.getStrategy() & TemplateContract.STRATEGY_CONVERT_CONTENT ) == 0 ){
                        Log.i( TAG, pt.getName() + " don't need convert" );
                        break;
                    }
                    // A null result keeps the earlier document, so each template receives the
                    // output of the templates before it.
                    Document changedDoc = pt.convert( wv, doc );
                    if( changedDoc != null ){
                        doc = changedDoc;
                    }
                    break;
                }
            }
        }
        oldTemps.clear();
        oldTemps = null;
        return doc;
    }
    
    /**
     * Templates that still match the new URL and lack both the key and content bits keep their
     * effect. A null URL makes every recorded template revert.
     */
    public void revert( MWebView wv, String url ){
        Log.i( TAG, "revert ");
        for( PageTemplate pt : currentTemps ){
            if( url != null && check( pt, url ) && ( pt.getStrategy() & TemplateContract.STRATEGY_CONVERT_KEY ) == 0 && ( pt.getStrategy() & TemplateContract.STRATEGY_CONVERT_CONTENT ) == 0 ){
                Log.i( TAG, pt.getName() + " don't need revert" );
                continue;
            }
            pt.revert( wv );
        }
    }
    
    /**
     * Only the first registered instance of exactly class c is considered. It is added only when
     * its patterns do not already match url.
     */
    public void addCurrentUrlToTemplate( String url, Class<? extends PageTemplate> c )
    {
        for( PageTemplate pt : templates.keySet() ){
            if( !pt.getClass().equals( c )) continue;
            Log.i( TAG, "add template " + pt.getName() + " to currentTemps" );
            if( !check( pt, url ) ) currentTemps.add( pt );
            break;
        }
    }
    
    /**
     * Passing a null URL to revert makes every current template revert before the list is emptied.
     */
    public void clear( MWebView wv ){
        revert(wv,null);
        currentTemps.clear();
    }
    
    private TemplateCtrl(){
        templates = new LinkedHashMap<PageTemplate,List<Pattern>>();
        currentTemps = new ArrayList<PageTemplate>();
    }
}

/*
 * Registers a stylesheet for injection into the pages of one web view by calling a method named
 * injectJSOrCss on the view's runtime class through reflection, tagged with the fixed type CSS.
 */
package com.ralsadex.matrix.browser.fixer;

import android.util.Log;

import com.ralsadex.matrix.matrixwebkit.WebView;

import java.lang.reflect.Method;
import java.util.List;

public class CSSFixer {
    
    private static final String TAG = CSSFixer.class.getSimpleName();
    
    private static final String type = "CSS";
    
    private WebView wv = null;
    
    public CSSFixer( WebView wv )
    {
        this.wv = wv;
    }
    
    public void setInject( String key, String content, List<String> includeList, List<String> excludeList, boolean enable )
    {
        try {
            Log.i( TAG, "set css inject " + key );
            // getMethod searches the public methods of the runtime class. If none matches, or
            // either list is null, the exception is printed and the call has no effect.
            Class c = wv.getClass();
            Method method = c.getMethod( "injectJSOrCss", String.class, String.class , String.class, String[].class , String[].class, String.class, Boolean.TYPE );
            // Unlike JSFixer, the position argument here is always the empty string.
            method.invoke( wv, type, key, content, includeList.toArray(new String[0]) , excludeList.toArray(new String[0]), "", enable );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

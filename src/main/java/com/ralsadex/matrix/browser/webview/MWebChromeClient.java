/*
 * Handles page-level events for the web view. Progress updates drive an optional ProgressBar, and
 * JavaScript alert, confirm and prompt calls are shown as modal Android dialogs. Console messages
 * are logged and kept in a bounded list that MWebView can display. setActivity must be called
 * before any dialog appears, because every dialog is built on that activity; the titles are
 * optional.
 */
package com.ralsadex.matrix.browser.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ralsadex.matrix.matrixwebkit.ConsoleMessage;
import com.ralsadex.matrix.matrixwebkit.JsPromptResult;
import com.ralsadex.matrix.matrixwebkit.JsResult;
import com.ralsadex.matrix.matrixwebkit.WebChromeClient;
import com.ralsadex.matrix.matrixwebkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class MWebChromeClient extends WebChromeClient {
    
    private static final String TAG = MWebChromeClient.class.getSimpleName();
    /**
     * Only the first 20 console messages since the last clear are kept; later ones are only
     * logged.
     */
    private static final int MAX_JS_ERROR_MSG_COUNT = 20;
    
    private Activity activity = null;
    private ProgressBar progressBar = null;
    
    private String alertTitle = null;
    private String confirmTitle = null;
    private String promptTitle = null;
    
    /**
     * Created in the constructor and never reassigned, only emptied by clearJSErrorInfos.
     */
    private List<String> javaScriptErrorInfos = null;
    
    public MWebChromeClient( )
    {
        javaScriptErrorInfos = new ArrayList<String>();
    }
    
    public void setProgressBar( ProgressBar progressBar )
    {
        this.progressBar = progressBar;
    }
    
    public void setActivity( Activity activity ){
        this.activity = activity;
    }
    
    /**
     * Returns the live list itself, so the caller sees later additions and is affected by a later
     * clear.
     */
    public List<String> getJSErrorInfos(){
        return javaScriptErrorInfos;
    }
    
    public void clearJSErrorInfos(){
        if( javaScriptErrorInfos != null ) javaScriptErrorInfos.clear();
    }
    
    public void setAlertTitle( String alertTitle )
    {
        this.alertTitle = alertTitle;
    }
    
    public void setConfirmTitle( String confirmTitle )
    {
        this.confirmTitle = confirmTitle;
    }
    
    public void setPromptTitle( String promptTitle )
    {
        this.promptTitle = promptTitle;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.i( TAG, Integer.toString( newProgress ) );
        // The bar is optional, and the progress value is passed to it unchanged.
        if( progressBar != null ) progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
    
    /**
     * Returning true reports the alert as handled here. Because back-key dismissal is disabled,
     * the OK button, which confirms result, is the only way to close the dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder( activity );
        b.setTitle( alertTitle );
        b.setMessage( message );
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        b.setCancelable( false );
        b.create();
        b.show();
        return true;
    }
    
    /**
     * OK maps to result.confirm and the neutral button maps to result.cancel. With dismissal
     * disabled, the user has to pick one of the two.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder( activity );
        b.setTitle( confirmTitle );
        b.setMessage( message );
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        b.setCancelable( false );
        b.create();
        b.show();
        return true;
    }
    
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder( activity );
        b.setTitle( promptTitle );
        b.setIcon( android.R.drawable.ic_input_get );
        // The field starts with the page's default value. OK returns the field's current text
        // through result.confirm, and Cancel calls result.cancel.
        final EditText text = new EditText( activity );
        text.setText( defaultValue );
        b.setView( text );
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm( text.getText().toString() );
            }
        });
        b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        b.setCancelable( false );
        b.show();
        return true;
    }
    
    /**
     * Every console message is stored as an error whatever its level, in the form message at
     * sourceId : lineNumber.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String errorMsg = consoleMessage.message() + " at " + consoleMessage.sourceId() + " : " + consoleMessage.lineNumber();
        Log.w( TAG, "JS_ERROR: " + errorMsg );
        if( javaScriptErrorInfos != null && javaScriptErrorInfos.size() < MAX_JS_ERROR_MSG_COUNT ){
            javaScriptErrorInfos.add(errorMsg);
        }
        return true;
    }
}

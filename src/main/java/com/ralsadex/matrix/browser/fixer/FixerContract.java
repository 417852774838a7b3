/*
 * Position values that JSFixer.setInject accepts for placing injected code.
 */
package com.ralsadex.matrix.browser.fixer;

public class FixerContract {
    
    /**
     * the position to inject js or css
     */
    public static final String Inject_Position_Top = "top"; 
    public static final String Inject_Position_Bottom = "bottom";
}

/*
 * Strategy bits returned by PageTemplate.getStrategy. Each bit is a distinct power of two, so
 * TemplateCtrl can OR them together and test each one with a mask.
 */
package com.ralsadex.matrix.browser.template;

public class TemplateContract {
    
    public static final int STRATEGY_NO_CONVERT = 0x0000;
    public static final int STRATEGY_CONVERT_KEY = 0x0001;
    public static final int STRATEGY_CONVERT_CONTENT = 0x0002;
    public static final int STRATEGY_CONVERT_JS = 0x0004;
    public static final int STRATEGY_BGCOLOR_TRANSPARENT = 0x0008;
}

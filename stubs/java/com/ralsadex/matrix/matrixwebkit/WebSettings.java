/*
 * Stand-in for the settings of the TV's own webkit engine (see WebView): only the switch that
 * MWebView sets by reflection, whether the engine moves focus itself (spatial navigation); this
 * engine draws no focus, so the switch changes nothing.
 */
package com.ralsadex.matrix.matrixwebkit;

public class WebSettings {
    public void setSpatialNavigationEnabled(boolean enable) {
    }
}

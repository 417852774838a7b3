/*
 * Stand-in for the settings of the TV's own webkit engine (see WebView): only the switch that
 * MWebView sets by reflection, whether the engine moves focus itself (spatial navigation).
 */
package com.ralsadex.matrix.matrixwebkit;

public class WebSettings {
    private boolean spatialNavigation = false;

    public void setSpatialNavigationEnabled(boolean enable) {
        spatialNavigation = enable;
    }
}

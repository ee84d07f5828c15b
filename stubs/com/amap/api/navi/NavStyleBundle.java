// Stand-in for AMap's SDK class NavStyleBundle (the navigation SDK, an engine, is not rebuilt); named in the plug-in code only.
package com.amap.api.navi;

public class NavStyleBundle {
    private final Object style;

    public NavStyleBundle(Object style) {
        this.style = style;
    }
}

package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app runtime's callback into JS: the runtime hands one to a module method. */
public interface UniJSCallback {
    void invoke(Object data);
}

package com.taobao.weex.bridge;

/** Stand-in for the Weex runtime's callback into JS (the runtime is not rebuilt here). */
public interface JSCallback {
    void invoke(Object data);
}

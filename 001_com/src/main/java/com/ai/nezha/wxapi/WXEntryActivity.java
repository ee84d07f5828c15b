/*
 * Declares an activity that adds nothing to the inherited AbsWXCallbackActivity behavior.
 */
package com.ai.nezha.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}

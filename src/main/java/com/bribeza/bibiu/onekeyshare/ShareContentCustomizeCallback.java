/*
 * Single-method hook that lets callers adjust the share parameters for each platform before
 * sending.
 */
package com.bribeza.bibiu.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容回调，此回调的作用是，在不同平台分享时，对分享信息进行处理
 *
 * 
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

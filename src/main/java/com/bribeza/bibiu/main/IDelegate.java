/*
 * Callbacks that IQYCenterMgr delivers on the main thread after uploads and info updates.
 */
package com.bribeza.bibiu.main;

/**
 * 各模块代理接口
 *
 */
public interface IDelegate {
	public void onNotify(String fileId);
	public void uploadInfoSuccess(Object object);
}

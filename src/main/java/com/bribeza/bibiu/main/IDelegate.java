package com.bribeza.bibiu.main;

/**
 * 各模块代理接口
 *
 */
public interface IDelegate {
	public void onNotify(String fildId);
	public void uploadInfoSuccess(Object object);
}

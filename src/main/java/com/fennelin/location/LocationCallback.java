/*
 * Receives each location result, which may be null, after it is handled.
 */
package com.fennelin.location;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调（LocationReceiver保存城市之后调用）
 */
public interface LocationCallback {
	void onLocationReceived(BDLocation location);
}

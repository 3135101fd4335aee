// Stand-in for the Baidu video ad SDK's entry point.
package com.baidu.mobads.interfaces;

public interface IXAdManager {

	IXAdContext newAdContext();
}

// Stand-in for the Baidu video ad SDK's ad slot.
package com.baidu.mobads.interfaces;

public interface IXAdProd {

	void start();
}

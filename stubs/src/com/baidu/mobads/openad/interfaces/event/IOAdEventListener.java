// Stand-in for the Baidu video ad SDK's event listener.
package com.baidu.mobads.openad.interfaces.event;

public interface IOAdEventListener {

	void run(IOAdEvent event);
}

// Stand-in for the Baidu video ad SDK's event: the type the listener is called with.
package com.baidu.mobads.openad.interfaces.event;

public interface IOAdEvent {

	String getType();
}

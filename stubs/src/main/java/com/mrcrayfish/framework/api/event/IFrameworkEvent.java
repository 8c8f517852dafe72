// Stand-in for Framework's IFrameworkEvent (another mod): the type of every event handler.
package com.mrcrayfish.framework.api.event;

public interface IFrameworkEvent {
}

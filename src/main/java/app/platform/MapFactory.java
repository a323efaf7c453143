/*
 * Returns a new PlatformMap on every call.
 */
package app.platform;

import java.util.Map;

public abstract class MapFactory 
{
	public static final Map createMap() 
	{
		return new PlatformMap();
	}
}

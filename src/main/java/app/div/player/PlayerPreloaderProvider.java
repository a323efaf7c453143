/*
 * Gives the Div player a preloader that ignores the factory it is given and always returns
 * DivPlayerPreloader.STUB.
 */
package app.div.player;

import com.yandex.div.core.player.DivPlayerFactory;
import com.yandex.div.core.player.DivPlayerPreloader;

public abstract class PlayerPreloaderProvider
{
    public static DivPlayerPreloader createPreloader(DivPlayerFactory divPlayerFactory)
    {
    	return DivPlayerPreloader.STUB;
    }
    
}

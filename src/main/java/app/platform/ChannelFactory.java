/*
 * Chooses a channel implementation from one flag: true gives a BufferedChannel and false a
 * RendezvousChannel.
 */
package app.platform;

public abstract class ChannelFactory 
{
	public static final Channel createChannel(boolean recyclable) 
	{
		return recyclable ? new BufferedChannel() : new RendezvousChannel();
	}
}

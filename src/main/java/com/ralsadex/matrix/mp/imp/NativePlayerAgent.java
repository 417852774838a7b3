/*
 * Forwards calls to a NativePlayer only while one is attached. Once stop detaches it, data and TS
 * info calls do nothing and report success, so a component still holding this agent no longer
 * reaches the decoder.
 */
package com.ralsadex.matrix.mp.imp;

public class NativePlayerAgent
{
	private NativePlayer player = null;
	
	public void setPlayer(NativePlayer player)
	{
		this.player = player;
	}
	
	public boolean setTsInfo(NativePlayer.TS_Info info)
	{
		if (player != null)
		{
			return player.setTsInfo(info);
		}
		
		return true;
	}
	
	public boolean sendData(byte[] data, int offset, int len)
	{
		if (player != null)
		{
			return player.sendData(data, offset, len);
		}
		
		return true;
	}
	
	public void play()
	{
	    if (player != null)
	    {
	        player.play();
	    }
	}
	
	public void stop(boolean stopNativePlayer)
	{
	    // The flag decides whether the decoder is stopped; the player is detached either way.
	    if (stopNativePlayer)
	    {
    	    if (player != null)
    	    {
    	        player.stop();
    	    }
	    }

	    player = null;
	}
}

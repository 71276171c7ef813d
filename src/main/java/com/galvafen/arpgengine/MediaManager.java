/*
 * Wraps the shared sound object reached through Midlet.m_Manager. It records the last requested
 * track index and loop count, so Save can write them and Load can restore them and replay them. A
 * mute flag starts true, so Play only records its arguments until SetMute(false) is called.
 */
package com.galvafen.arpgengine;

import android.media.MediaPlayer;

import com.game.Engine.Midlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MediaManager
{
	public static final String AUDIO_AMR = "auido/amr";
	public static final String AUDIO_MIDI = "audio/midi";
	public static final String AUDIO_MPEG = "audio/mpeg";
	public static final String AUDIO_WAV = "audio/x-wav";
	public static final String IMAGE_GIF = "image/gif";
	public static final String VIDEO_3GP = "video/3gpp";
	public static final String VIDEO_MPEG = "video/mpeg";
	
	private MediaPlayer m_player = null;
	
	private boolean isMute = true;
	
	public int m_SaveLoop = -1;
	
	public int m_SaveIndex = -1;
	
	public boolean GetMute()
	{
		return isMute;
	}
	
	public void Load(DataInputStream dis) throws Exception
	{
		// Reads in the order Save writes them: the track index, then the loop count.
		m_SaveIndex = dis.readInt();
		m_SaveLoop =  dis.readInt();
		Play(m_SaveIndex, MediaManager.AUDIO_MIDI,null, m_SaveLoop);
	}
	
	
	public boolean Play(int index, String type, SysManager manager,int loop)
	{
		boolean ret = false;
		m_SaveIndex = index;
		m_SaveLoop = loop;
		// Index and loop are stored even when muted, so a later Save still records the requested
		// track.
		if(!isMute)
		{
			Midlet.m_Manager.m_sound.play(index, loop);
			ret = true;
		}
		return ret;
	}
	
	public void Release()
	{
		Midlet.m_Manager.m_sound.stopSound();
	}
	
	public void Save(DataOutputStream dos) throws Exception
	{
		dos.writeInt(m_SaveIndex);
		dos.writeInt(m_SaveLoop);
	}
	
	public void SetMute(boolean mute)
	{
		isMute = mute;
		Midlet.m_Manager.m_sound.setMute(mute);
	}
	
	public void SetVolume(int volume)
	{
		Midlet.m_Manager.m_sound.SetVolume(volume);
	}
	
	public void Stop()
	{
		Midlet.m_Manager.m_sound.stopSound();
	}
}

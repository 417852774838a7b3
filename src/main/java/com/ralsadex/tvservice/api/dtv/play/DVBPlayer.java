package com.ralsadex.tvservice.api.dtv.play;

import java.util.List;

/**
 * Player contract. Per the notes below, audio tracks can change only while playing, and
 * getPlayingParam() returns null when not playing.
 */
public abstract class DVBPlayer {
    /**
     * free state, can switch channel
     */
    public static final int STATUS_INIT = 0;

    /**
     * playing state, can stop play
     */
    public static final int STATUS_PLAYING = 1;

    /**
     * add play listener
     *
     * @param listener
     */
    public abstract void addListener(DVBPlayerListener listener);

    /**
     * remove play listener
     *
     * @param listener
     */
    public abstract void removeListener(DVBPlayerListener listener);

    /**
     * Play The Program
     *
     * @param basePlayerParam
     * @return
     */
    public abstract boolean play(BasePlayerParam basePlayerParam);

    /**
     * stop playing program, and the service is can't switch channel
     */
    public abstract boolean stop();

    /**
     * stop playing program and the service is could to switch channel
     *
     * @return
     */
    public abstract boolean stopSync();

    /**
     * get the player status
     *
     * @return
     */
    public abstract int getStatus();

    /**
     * Get all Audio PIDs in Program
     *
     * @return audio PIDs List
     */
    public abstract List<Integer> getAudioPIDs();

    /**
     * switch a new audio track
     *
     * @return true:switch success false:switch fail (only when in playing state can switch audio track)
     */
    public abstract boolean changeAudioPid(int audioPid);

    /**
     * get current audio PID
     *
     * @return -1:not get audio pid ; > 0 playing audio pid
     */
    public abstract int getAudioPID();

    /**
     * Get the stream Type of the target audio Pid
     *
     * @param audioPid
     * @return
     */
    public abstract int getStreamTypeByAudioPID(int audioPid);

    /**
     * The element order of the rectangle array is left to implementations; getRect and setRect
     * must use the same order.
     */
    public abstract int[] getRect();

    public abstract void setRect(int[] rect);

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    /**
     * Get Current Player Parameter
     *
     * @return null:not playing state
     */
    public abstract BasePlayerParam getPlayingParam();

    /**
     * get DTV Video playing status
     *
     * @return
     */
    public abstract int getVideoStatus();



}

package com.ralsadex.tvservice.api.dtv.avctrl;

/**
 * Control the av factor.
 * @hide
 */
public abstract class AVCtrl {

	/**
	 * Set the value of user mute
	 * @param mute
	 * 		The mute state.
	 */
	public abstract void setUserMute(boolean mute);

	/**
	 * Gets the user mute status
	 * @return
	 * 		If the video is user mute or not
	 */
	public abstract boolean isUserMute();

	/**
	 * Sets the video visibility
	 * @param visable
	 * 		If the video will be display.
	 */
	public abstract void setVideoVisable(boolean visable);

	/**
	 * Gets the video visibility status
	 * @return
	 * 		If the video is display or not
	 */
	public abstract boolean getVideoVisable();

	/**
	 * Sets the output volume
	 * @param volume
	 * 		The value.
	 */
	public abstract void setVolume(int volume);

	/**
	 * Gets the output volume
	 * @return
	 * 		The value.
	 */
	public abstract int getVolume();

	/**
	 * Sets video aspect radio.
	 * @param ratio
	 * 		Refer to {@link AVCtrlContract}.ASPECT_RADIO_*
	 */
	public abstract void setAspectRadio(int ratio);

	/**
	 * Gets video aspect radio
	 * @return
	 * 		Refer to {@link AVCtrlContract}.ASPECT_RADIO_*
	 */
	public abstract int getAspectRadio();

	/**
	 * Sets video transparent level
	 * @param alpha
	 * 		The value
	 */
	public abstract void setVideoAlpha(int alpha);

	/**
	 * Gets video transparent level
	 * @return
	 * 		The value
	 */
	public abstract int getVideoAlpha();

	/**
	 * Sets video display coordinate
	 * @param pos
	 * 		The needed to set position, pos[0] is horizontal position ,pos[1] is vertical position
	 * ,other is invalid.
	 * @param size
	 * 		The needed to set display width and height, position[0] is display width ,
	 * position[1] is display height,other is invalid
	 */
	public abstract void setVideoDisplayArea(int[] pos, int[] size);

	/**
	 * Gets video display coordinate
	 * @param pos
	 *      The get position. pos[0] is horizontal position ,pos[1] is vertical position,other not
	 * assignment
	 * @param size
	 *      The get display width and height. size[0] is display width,
	  * size[1]is display height, other not assignment.
	 */
	public abstract void getVideoDisplayArea(int[] pos, int[] size);

	/**
	 * Sets audio output channel
	 * @param channel
	 *      Refer to {@link AVCtrlContract}.AUDIO_MODE_*
	 */
	public abstract int setAudioChannel(int channel);

	/**
	 * Gets current audio output channel
	 * @return
	 * 		Refer to {@link AVCtrlContract}.AUDIO_MODE_*
	 *
	 */
	public abstract int getCurrentAudioChannel();

	/**
	 * Enables/disables video full view mode
	 * @param enable
	 * 		Refer to {@link AVCtrlContract}.VIDEO_FULLVIEW_*
	 */
	public abstract void setFullView(int enable);

	/**
	 * Gets video full view status
	 * @return
	 * 		Refer to {@link AVCtrlContract}.VIDEO_FULLVIEW_*
	 */
	public abstract int getFullView();
}

package com.ralsadex.matrix.epg.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The program Epg Event
 * @hide
 */
public class ProgramEvent implements Parcelable{
	/**
	 * Gets event start time
	 * @return
	 * 		Event start time
	 */
	public Date getStartTime(){
		return startTime;
	}

	/**
	 * Gets event end time
	 * @return
	 * 		Event end time
	 */
	public Date getEndTime(){
		return endTime;
	}

	/**
	 * Gets event name
	 * @return
	 * 		The event name
	 */
	public String getName(){
		return name;
	}

	/**
	 * Gets event description
	 * @return
	 * 		Event description
	 */
	public String getDescription(){
		return description;
	}

	/**
	 * Gets event duration
	 * @return
	 * 		Event duration
	 */
	public long getDuration(){
		return duration;
	}

	public ProgramEvent(Date startTime, Date endTime, long duration,
			String name, String description) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.name = name;
		this.description = description;
	}

	/**
	 * Duration is passed in and parceled on its own, not computed from the two times, so it can
	 * differ from endTime minus startTime.
	 */
	private long duration;
	private Date endTime;

	private Date startTime;

	private String name;

	private String description;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both dates must be non-null, since each is written as its millisecond value.
		// createFromParcel reads the five fields back in this exact order, so any change here must
		// be made there too.
		dest.writeLong(startTime.getTime());
		dest.writeLong(endTime.getTime());
		dest.writeLong(duration);
		dest.writeString(name);
		dest.writeString(description); 
	}

	public static final Creator<ProgramEvent> CREATOR = new Creator<ProgramEvent>() {  

		@Override  
		public ProgramEvent createFromParcel(Parcel source) {  

			// Each Date is rebuilt from milliseconds, so the receiver gets new objects that hold
			// the same instants.
			Date startTime = new Date( source.readLong());  
			Date endTime = new Date( source.readLong());  
			long duration = source.readLong();  
			String name = source.readString();  
			String description = source.readString();  
			
			return new ProgramEvent(startTime, endTime, duration, name, description);  
		}  

		@Override
		public ProgramEvent[] newArray(int size) {            
			throw new InternalError("Not support");
		}  
	}; 
}

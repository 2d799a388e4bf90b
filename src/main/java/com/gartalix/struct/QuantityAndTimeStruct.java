/*
 * Holds one dose, meaning a time of day, a number and a part, plus its database id, as a
 * Parcelable. The four-argument constructor sets the dose fields and leaves id at 0 until it is
 * stored. The Parcel path writes id last and reads it last as well.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for the quantity and time of an intake
 */
public class QuantityAndTimeStruct implements Parcelable {
	public long id;
	public int hour;
	public int minute;
	public int number;
	public float part;
	
	public QuantityAndTimeStruct() {}
	
	/**
	 * id stays 0 here. The caller sets it after the row exists.
	 */
	public QuantityAndTimeStruct(int hour, int minute, int number, float part) {
		this.hour = hour;
		this.minute = minute;
		this.number = number;
		this.part = part;
	}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(id)
								.append(", ")
								.append(hour)
								.append(", ")
								.append(minute)
								.append(", ")
								.append(number)
								.append(", ")
								.append(part)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// id is written last, unlike the other structs. The constructor reads it last too, so the
		// two orders still agree.
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeInt(number);
		out.writeFloat(part);
		out.writeLong(id);
	}
	
	public static final Parcelable.Creator CREATOR = new QuantityAndTimeStructCreator();
	
	QuantityAndTimeStruct(Parcel p) {
		hour = p.readInt();
		minute = p.readInt();
		number = p.readInt();
		part = p.readFloat();
		id = p.readLong();
	}
}

/*
 * Holds one planned dose alert together with its medicament name, time, amount and status, so it
 * can be passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order and the Parcel constructor reads them back in that same order. CREATOR is the hook
 * Android uses to rebuild the object from a Parcel.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for an alert
 */
public class AlertStruct implements Parcelable {
	public long id;
	public long medicamentId;
	public long quantityAndTimeId;
	public String medicament;
	public int hour;
	public int minute;
	public int number;
	public float part;
	public int status;
	
	public AlertStruct() {}
	
	@Override
	public String toString() {
		// Lists every field in brace form in declaration order, for example "{5, 2, 9, name, 8,
		// 30, 1, 0.5, 0}".
		return new StringBuffer().append("{")
								.append(id)
								.append(", ")
								.append(medicamentId)
								.append(", ")
								.append(quantityAndTimeId)
								.append(", ")
								.append(medicament)
								.append(", ")
								.append(hour)
								.append(", ")
								.append(minute)
								.append(", ")
								.append(number)
								.append(", ")
								.append(part)
								.append(", ")
								.append(status)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// The order must match the reads in the Parcel constructor exactly. A mismatch shifts
		// every later field.
		out.writeLong(id);
		out.writeLong(medicamentId);
		out.writeLong(quantityAndTimeId);
		out.writeString(medicament);
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeInt(number);
		out.writeFloat(part);
		out.writeInt(status);
	}
	
	/**
	 * Android looks up this static field by the exact name CREATOR when it unparcels the object.
	 */
	public static final Parcelable.Creator CREATOR = new AlertStructCreator();
	
	AlertStruct(Parcel p) {
		id = p.readLong();
		medicamentId = p.readLong();
		quantityAndTimeId = p.readLong();
		medicament = p.readString();
		hour = p.readInt();
		minute = p.readInt();
		number = p.readInt();
		part = p.readFloat();
		status = p.readInt();
	}
}

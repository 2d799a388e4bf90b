/*
 * Holds one medicament intake entry and moves it through a Parcel. The parcel order is name,
 * alertId, medicamentId, count, amount, then active as one byte. This differs from both the field
 * order and the toString order, so writeToParcel and the Parcel constructor must change together.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 * Class representing a data entry for medicament consumption
 */
public class IngenomensListEntryStruct implements Parcelable {
	public String name;
	public float amount;
	public long alertId;
	public long medicamentId;
	public int count;
	public boolean active;

	public IngenomensListEntryStruct() {
		active = false;
	}
	
	@Override
	public String toString() {
		return new StringBuffer().append(name)
								.append(" : ")
								.append(active)
								.append(" : ")
								.append(count)
								.append(" : ")
								.append(amount)
								.append(" : ")
								.append(medicamentId)
								.append(" : ")
								.append(alertId).toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeLong(alertId);
		out.writeLong(medicamentId);
		out.writeInt(count);
		out.writeFloat(amount);
		// active is written as byte 1 for true and byte 0 for false.
		if(active)
			out.writeByte((byte)1);
		else
			out.writeByte((byte)0);
	}
	
	public static final Parcelable.Creator CREATOR = new IngenomensListEntryStructCreator();
	
	IngenomensListEntryStruct(Parcel p) {
		name = p.readString();
		alertId = p.readLong();
		medicamentId = p.readLong();
		count = p.readInt();
		amount = p.readFloat();
		// Only the byte 1 reads as active; any other byte value gives false.
		if(p.readByte() == 1)
			active = true;
		else
			active = false;
	}
}

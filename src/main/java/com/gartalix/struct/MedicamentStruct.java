/*
 * Holds one medicament record and moves it through a Parcel. The parcel order is name,
 * typeOfTreatment, frequency, notification as a byte, startDate, mutationDate, id, stock, and
 * lastOrderDate last. The constructor reads back exactly this sequence, so any added field must go
 * in at the same spot on both sides. toString leaves out lastOrderDate.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for a medicament
 */
public class MedicamentStruct implements Parcelable {
	public String name;
	public String lastOrderDate;
	public String typeOfTreatment;
	public String frequency;
	public String mutationDate;
	public long startDate;
	public long id;
	public float stock;
	public boolean notification;
	
	public MedicamentStruct() {}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(name)
								.append(", ")
								.append(typeOfTreatment)
								.append(", ")
								.append(frequency)
								.append(", ")
								.append(notification)
								.append(", ")
								.append(startDate)
								.append(", ")
								.append(mutationDate)
								.append(", ")
								.append(stock)
								.append(", ")
								.append(id)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(typeOfTreatment);
		out.writeString(frequency);
		// notification is written as byte 1 for true and byte 0 for false.
		if(notification)
			out.writeByte((byte)1);
		else
			out.writeByte((byte)0);
		out.writeLong(startDate);
		out.writeString(mutationDate);
		out.writeLong(id);
		out.writeFloat(stock);
		out.writeString(lastOrderDate);
	}
	
	public static final Parcelable.Creator CREATOR = new MedicamentStructCreator();
	
	MedicamentStruct(Parcel p) {
		name = p.readString();
		typeOfTreatment = p.readString();
		frequency = p.readString();
		// A byte of exactly 1 restores true; any other value restores false.
		if(p.readByte() == 1)
			notification = true;
		else
			notification = false;
		startDate = p.readLong();
		mutationDate = p.readString();
		id = p.readLong();
		stock = p.readFloat();
		// lastOrderDate is the last value read, matching the last write in writeToParcel.
		lastOrderDate = p.readString();
	}
}

package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for a medicament
 */
public class MedicamentStruct implements Parcelable {
	public String name;
	public String code;
	public String dosage;
	public String form;
	public String note;
	public long startDate;
	public long endDate;
	public float price;
	public boolean reminder;
	
	public MedicamentStruct() {}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(name)
								.append(", ")
								.append(dosage)
								.append(", ")
								.append(form)
								.append(", ")
								.append(reminder)
								.append(", ")
								.append(startDate)
								.append(", ")
								.append(note)
								.append(", ")
								.append(price)
								.append(", ")
								.append(endDate)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(dosage);
		out.writeString(form);
		if(reminder)
			out.writeByte((byte)1);
		else
			out.writeByte((byte)0);
		out.writeLong(startDate);
		out.writeString(note);
		out.writeLong(endDate);
		out.writeFloat(price);
		out.writeString(code);
	}
	
	public static final Parcelable.Creator CREATOR = new MedicamentStructCreator();
	
	MedicamentStruct(Parcel p) {
		name = p.readString();
		dosage = p.readString();
		form = p.readString();
		if(p.readByte() == 1)
			reminder = true;
		else
			reminder = false;
		startDate = p.readLong();
		note = p.readString();
		endDate = p.readLong();
		price = p.readFloat();
		code = p.readString();
	}
}

/*
 * Holds one set of lab and blood-pressure measurements as a Parcelable. It has a database id, a
 * time, the requester's name and thirteen numeric values. The no-argument constructor gives every
 * measurement the starting value -1 and sets the time to now. The Parcel path writes and reads the
 * fields in one fixed order. The two pressures are int and all other measurements are float, so a
 * reader must use the matching readInt or readFloat call for each position.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for lab values
 */
public class MeetwaardenStruct implements Parcelable {
	public long id;
	public long date;
	public String requester;
	public float mdrd;
	public float potassium;
	public float sodium;
	public float inr;
	public float creatinine;
	public float glucoseFasting;
	public float hba1c;
	public int upperPressure;
	public int lowerPressure;
	public float totalCholesterol;
	public float cholesterolHdl;
	public float hdl;
	public float ldl;
	
	/**
	 * Each measurement starts at -1 rather than 0, and the time is set to now. id stays 0 and
	 * requester stays null until they are set.
	 */
	public MeetwaardenStruct() {
		date = System.currentTimeMillis();
		mdrd = -1;
		potassium = -1;
		sodium = -1;
		inr = -1;
		creatinine = -1;
		glucoseFasting = -1;
		hba1c = -1;
		upperPressure = -1;
		lowerPressure = -1;
		totalCholesterol = -1;
		cholesterolHdl = -1;
		hdl = -1;
		ldl = -1;
	}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(id)
								.append(", ")
								.append(date)
								.append(", ")
								.append(requester)
								.append(", ")
								.append(mdrd)
								.append(", ")
								.append(potassium)
								.append(", ")
								.append(sodium)
								.append(", ")
								.append(inr)
								.append(", ")
								.append(creatinine)
								.append(", ")
								.append(glucoseFasting)
								.append(", ")
								.append(hba1c)
								.append(", ")
								.append(upperPressure)
								.append(", ")
								.append(lowerPressure)
								.append(", ")
								.append(totalCholesterol)
								.append(", ")
								.append(cholesterolHdl)
								.append(", ")
								.append(hdl)
								.append(", ")
								.append(ldl)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// The order and the types here must match the Parcel constructor exactly. Reading an int
		// where a float was written gives a wrong value without any error.
		out.writeLong(id);
		out.writeLong(date);
		out.writeString(requester);
		out.writeFloat(mdrd);
		out.writeFloat(potassium);
		out.writeFloat(sodium);
		out.writeFloat(inr);
		out.writeFloat(creatinine);
		out.writeFloat(glucoseFasting);
		out.writeFloat(hba1c);
		// The two pressures are the only int measurements, so they use writeInt.
		out.writeInt(upperPressure);
		out.writeInt(lowerPressure);
		out.writeFloat(totalCholesterol);
		out.writeFloat(cholesterolHdl);
		out.writeFloat(hdl);
		out.writeFloat(ldl);
	}
	
	public static final Parcelable.Creator CREATOR = new MeetwaardenStructCreator();
	
	/**
	 * This constructor does not call the no-argument one. Every field, the date included, comes
	 * only from the Parcel.
	 */
	MeetwaardenStruct(Parcel p) {
		id = p.readLong();
		date = p.readLong();
		requester = p.readString();
		mdrd = p.readFloat();
		potassium = p.readFloat();
		sodium = p.readFloat();
		inr = p.readFloat();
		creatinine = p.readFloat();
		glucoseFasting = p.readFloat();
		hba1c = p.readFloat();
		upperPressure = p.readInt();
		lowerPressure = p.readInt();
		totalCholesterol = p.readFloat();
		cholesterolHdl = p.readFloat();
		hdl = p.readFloat();
		ldl = p.readFloat();
	}
}

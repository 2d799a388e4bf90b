/*
 * Holds one blood plasma entry and moves it through a Parcel. writeToParcel and the Parcel
 * constructor both use the order label, level, id, and CREATOR rebuilds the entry from that order.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for blood plasma
 */
public class BloedPlasmaStruct implements Parcelable {
	public String label;
	public float level;
	public long id;
	
	/**
	 * Entries built in code start with level -1, while a parceled entry keeps whatever level was
	 * written.
	 */
	public BloedPlasmaStruct() {
		level = -1;
	}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(id)
								.append(", ")
								.append(level)
								.append(", ")
								.append(label)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(label);
		out.writeFloat(level);
		out.writeLong(id);
	}
	
	public static final Parcelable.Creator CREATOR = new BloedPlasmaStructCreator();
	
	BloedPlasmaStruct(Parcel p) {
		label = p.readString();
		level = p.readFloat();
		id = p.readLong();
	}
}

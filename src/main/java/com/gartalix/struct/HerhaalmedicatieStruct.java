/*
 * Holds one repeat-prescription order as a Parcelable. It carries the medicament, its order dates
 * as text, its stock, its amount, whether it is selected, and the amount the user wants.
 * writeToParcel and the Parcel constructor keep the same field order. The boolean is sent as a
 * single byte because Parcel is written here without a boolean call.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for a repeat prescription order
 */
public class HerhaalmedicatieStruct implements Parcelable {
	public String medicament;
	public String lastOrderDate;
	public String reorderDate;
	public float stock;
	public float amount;
	public long medicamentId;
	/**
	 * This is read when a message is built, and only selected orders are included.
	 */
	public boolean selected;
	/**
	 * The user edits this value through the amount screen. It is rounded to a whole number when
	 * the order is written out.
	 */
	public float amountNeeded;
	
	public HerhaalmedicatieStruct() {}
	
	@Override
	public String toString() {
		return new StringBuffer().append("{")
								.append(medicament)
								.append(", ")
								.append(lastOrderDate)
								.append(", ")
								.append(reorderDate)
								.append(", ")
								.append(stock)
								.append(", ")
								.append(amount)
								.append(", ")
								.append(medicamentId)
								.append(", ")
								.append(selected)
								.append(", ")
								.append(amountNeeded)
								.append("}").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(medicament);
		out.writeString(lastOrderDate);
		out.writeString(reorderDate);
		out.writeFloat(stock);
		out.writeFloat(amount);
		out.writeLong(medicamentId);
		// true is written as the byte 1 and false as 0.
		if(selected)
			out.writeByte((byte)1);
		else
			out.writeByte((byte)0);
		out.writeFloat(amountNeeded);
	}
	
	public static final Parcelable.Creator CREATOR = new HerhaalmedicatieStructCreator();
	
	HerhaalmedicatieStruct(Parcel p) {
		medicament = p.readString();
		lastOrderDate = p.readString();
		reorderDate = p.readString();
		stock = p.readFloat();
		amount = p.readFloat();
		medicamentId = p.readLong();
		// Only the byte 1 reads back as true. Any other value, including a corrupted one, gives
		// false.
		if(p.readByte() == 1)
			selected = true;
		else
			selected = false;
		amountNeeded = p.readFloat();
	}
}

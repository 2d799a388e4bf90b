/*
 * Groups the entries of one day under a date value and parcels them as the list followed by the
 * date.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Class representing a data entry day for values or alerts
 */
public class DayStruct implements Parcelable {
	public ArrayList entries;
	public long date;
	
	public DayStruct() {
		entries = new ArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeList(entries);
		out.writeLong(date);
	}
	
	public static final Parcelable.Creator CREATOR = new DayStructCreator();
	
	DayStruct(Parcel p) {
		// Entries are read back through AlertStruct's class loader, which Parcel uses to find the
		// classes of the Parcelable elements that writeList wrote.
		entries = p.readArrayList(AlertStruct.class.getClassLoader());
		date = p.readLong();
	}
}

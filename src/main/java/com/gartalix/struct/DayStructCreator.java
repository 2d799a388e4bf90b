/*
 * Serves DayStruct.CREATOR. It passes the Parcel to DayStruct's Parcel constructor, which reads
 * the entry list and then the date, and it allocates typed arrays.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class DayStructCreator implements Parcelable.Creator {
	public DayStruct readDayStruct(Parcel p) {
		return new DayStruct(p);
	}
	
	public DayStruct[] newDayStructArray(int size) {
		return new DayStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readDayStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newDayStructArray(size);
	}
}

/*
 * Creator behind IngenomensListEntryStruct.CREATOR. createFromParcel calls the package-private
 * Parcel constructor, which expects the name, the two ids, count, amount and the active byte in
 * writeToParcel's order. newArray allocates a typed array.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class IngenomensListEntryStructCreator implements Parcelable.Creator {
	public IngenomensListEntryStruct readIngenomensListEntryStruct(Parcel p) {
		return new IngenomensListEntryStruct(p);
	}
	
	public IngenomensListEntryStruct[] newIngenomensListEntryStructArray(int size) {
		return new IngenomensListEntryStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readIngenomensListEntryStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newIngenomensListEntryStructArray(size);
	}
}

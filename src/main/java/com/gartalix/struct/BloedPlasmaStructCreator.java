/*
 * Creator used by BloedPlasmaStruct.CREATOR. createFromParcel calls the package-private Parcel
 * constructor, which reads label, level and id in writeToParcel's order, and newArray sizes a
 * typed array.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class BloedPlasmaStructCreator implements Parcelable.Creator {
	public BloedPlasmaStruct readBloedPlasmaStruct(Parcel p) {
		return new BloedPlasmaStruct(p);
	}
	
	public BloedPlasmaStruct[] newBloedPlasmaStructArray(int size) {
		return new BloedPlasmaStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readBloedPlasmaStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newBloedPlasmaStructArray(size);
	}
}

/*
 * Unparcels MeetwaardenStruct instances. createFromParcel forwards to the struct's Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetwaardenStructCreator implements Parcelable.Creator {
	public MeetwaardenStruct readMeetwaardenStruct(Parcel p) {
		return new MeetwaardenStruct(p);
	}
	
	public MeetwaardenStruct[] newMeetwaardenStructArray(int size) {
		return new MeetwaardenStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readMeetwaardenStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newMeetwaardenStructArray(size);
	}
}

/*
 * Unparcels HerhaalmedicatieStruct objects. createFromParcel hands the Parcel to the struct's
 * Parcel constructor, and newArray returns a HerhaalmedicatieStruct array of the requested length.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class HerhaalmedicatieStructCreator implements Parcelable.Creator {
	public HerhaalmedicatieStruct readHerhaalmedicatieStruct(Parcel p) {
		return new HerhaalmedicatieStruct(p);
	}
	
	public HerhaalmedicatieStruct[] newHerhaalmedicatieStructArray(int size) {
		return new HerhaalmedicatieStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readHerhaalmedicatieStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newHerhaalmedicatieStructArray(size);
	}
}

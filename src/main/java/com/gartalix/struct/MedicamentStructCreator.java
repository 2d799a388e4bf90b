/*
 * Backs MedicamentStruct.CREATOR. createFromParcel runs the Parcel constructor, which reads the
 * nine fields in writeToParcel's order, and newArray allocates a MedicamentStruct array of the
 * requested size.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class MedicamentStructCreator implements Parcelable.Creator {
	public MedicamentStruct readMedicamentStruct(Parcel p) {
		return new MedicamentStruct(p);
	}
	
	public MedicamentStruct[] newMedicamentStructArray(int size) {
		return new MedicamentStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readMedicamentStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newMedicamentStructArray(size);
	}
}

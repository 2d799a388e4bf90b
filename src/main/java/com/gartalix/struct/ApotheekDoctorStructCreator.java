/*
 * Rebuilds ApotheekDoctorStruct objects from a Parcel. The untyped Creator methods forward to
 * typed helpers, which call the struct's Parcel constructor or allocate an array of the given
 * size.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class ApotheekDoctorStructCreator implements Parcelable.Creator {
	public ApotheekDoctorStruct readApotheekDoctorStruct(Parcel p) {
		return new ApotheekDoctorStruct(p);
	}
	
	public ApotheekDoctorStruct[] newApotheekDoctorStructArray(int size) {
		return new ApotheekDoctorStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readApotheekDoctorStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newApotheekDoctorStructArray(size);
	}
}

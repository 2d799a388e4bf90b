/*
 * Parcelable.Creator for AlertStruct: createFromParcel delegates to AlertStruct's Parcel
 * constructor, and newArray returns an AlertStruct array of the requested size.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertStructCreator implements Parcelable.Creator {
	public AlertStruct readAlertStruct(Parcel p) {
		return new AlertStruct(p);
	}
	
	public AlertStruct[] newAlertStructArray(int size) {
		return new AlertStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readAlertStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newAlertStructArray(size);
	}
}

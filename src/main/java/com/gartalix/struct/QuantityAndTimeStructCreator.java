/*
 * Creator for QuantityAndTimeStruct. The untyped createFromParcel and newArray overrides delegate
 * to typed helpers, which build the struct from a Parcel or return a null-filled array of the
 * given length.
 */
package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

final class QuantityAndTimeStructCreator implements Parcelable.Creator {
	public QuantityAndTimeStruct readQuantityAndTimeStruct(Parcel p) {
		return new QuantityAndTimeStruct(p);
	}
	
	public QuantityAndTimeStruct[] newQuantityAndTimeStructArray(int size) {
		return new QuantityAndTimeStruct[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readQuantityAndTimeStruct(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newQuantityAndTimeStructArray(size);
	}
}

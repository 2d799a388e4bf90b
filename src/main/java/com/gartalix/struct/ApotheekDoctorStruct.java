package com.gartalix.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a data entry for a pharmacy or a doctor
 */
public class ApotheekDoctorStruct implements Parcelable {
	public String name;
	public String address;
	public String city;
	public String phone;
	public String email;
	
	public ApotheekDoctorStruct() {}
	
	/**
	 * The list adapter filters on this text
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(address);
		out.writeString(city);
		out.writeString(phone);
		out.writeString(email);
	}
	
	public static final Parcelable.Creator CREATOR = new ApotheekDoctorStructCreator();
	
	ApotheekDoctorStruct(Parcel p) {
		name = p.readString();
		address = p.readString();
		city = p.readString();
		phone = p.readString();
		email = p.readString();
	}
}

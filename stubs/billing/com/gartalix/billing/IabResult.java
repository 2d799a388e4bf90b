/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public class IabResult {

	final int response;
	final String message;

	IabResult(int response, String message) {

		this.response = response;
		this.message = message;
	}

	public int getResponse() {

		return response;
	}

	public String getMessage() {

		return message;
	}

	public boolean isSuccess() {

		return response == 0;
	}

	public boolean isFailure() {

		return !isSuccess();
	}

	@Override
	public String toString() {

		return "IabResult: " + message + " (response " + response + ")";
	}

}

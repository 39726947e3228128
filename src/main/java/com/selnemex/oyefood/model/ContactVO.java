/*
 * Holds a contact's image, name, number and email. No constructor sets them, so each stays null
 * until its setter is called. Each getter returns the stored value unchanged.
 */
package com.selnemex.oyefood.model;

import android.graphics.Bitmap;

public class ContactVO {
	private Bitmap ContactImage;
	
	public Bitmap getContactImage() {
		return ContactImage;
	}

	public void setContactImage(Bitmap contactImage) {
		this.ContactImage = contactImage;
	}

	private String ContactName;

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		this.ContactName = contactName;
	}

	public String getContactNumber() {
		return ContactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.ContactNumber = contactNumber;
	}

	public String getContactEmailId() {
		return ContactEmailId;
	}

	public void setContactEmailId(String contactEmailId) {
		this.ContactEmailId = contactEmailId;
	}

	private String ContactNumber;
	private String ContactEmailId;

}

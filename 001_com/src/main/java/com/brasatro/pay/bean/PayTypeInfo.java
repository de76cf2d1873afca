/*
 * Holds one payment method's data: identifiers, display name, icons, an H5 link, a pay link and
 * numeric type codes. No constructor or setter is shown, so the private fields are read through
 * getters and can only be filled by code that writes fields directly, such as a JSON parser.
 */
package com.brasatro.pay.bean;

public class PayTypeInfo {

	private String ident;
	private String icon;
	private String name;
	private String h5_url;
	private String pay_url;
	private int payment_id;
	/**
	 * payment_type is a String here, while the matching field in RiceInfoBean.PayList is an int,
	 * so values from the two classes cannot be compared directly.
	 */
	private String payment_type;
	private int type;

	private String icon_gray;
	private int pay_type;

	public String getH5_url() {
		return h5_url;
	}

	public String getIcon() {
		return icon;
	}

	public String getIcon_gray() {
		return icon_gray;
	}

	public String getIdent() {
		return ident;
	}

	public String getName() {
		return name;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getPay_url() {
		return pay_url;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public int getType() {
		return type;
	}
}

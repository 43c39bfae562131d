package com.ixrorio.hsp.payment.core.model;

/**
 * Result of a payment flow handed to CallbackManager: header, the caller's response object,
 * error code and message, the alert text and the cause.
 */
public class CallbackObject {
	private final PaymentHeader paymentHeader;
	private final Object response;
	private final int errorCode;
	private String errorMessage;
	private final String alertMessage;
	private final Throwable throwable;
	/**
	 * An alert is shown only when there is a text for it.
	 */
	private boolean showAlert;

	public CallbackObject(PaymentHeader header, Object response, int errorCode, String errorMessage, String alertMessage, Throwable throwable) {
		this.paymentHeader = header;
		this.response = response;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.alertMessage = alertMessage;
		this.throwable = throwable;
		// showAlert starts true exactly when an alert text was given; setShowAlert can later turn
		// it on or off whatever the text is.
		this.showAlert = (alertMessage != null);
	}

	public String getAlertMessage() {
		return alertMessage;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}
	public Object getResponse() {
		return response;
	}
	public Throwable getThrowable() {
		return throwable;
	}
	public boolean isShowAlert() {
		return showAlert;
	}
	/**
	 * errorMessage is the only text that can change after construction; header, response, codes,
	 * alert text and cause stay as constructed.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setShowAlert(boolean showAlert) {
		this.showAlert = showAlert;
	}
}

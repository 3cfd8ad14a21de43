/*
 * Holds the fields of one payment request, built with either of two constructors. Afterwards, the
 * pay mode, endpoint, paid amount, udf1 and BIN flag can still be changed; the other fields are
 * fixed once built. Only the pay mode, endpoint, card bean, udf1 and paid amount can be read back.
 */
package com.sabpaisa.gateway.android.sdk.models;

/** The payment request that every pay mode sends to the gateway; Gson writes it as the request body. */
public class CreditCardRequest {
    /**
     * This is a Long, while PaymentDetailsModel.getClientId returns an Integer, so callers must
     * widen the value.
     */
    private Long clientId;
    private Double paidAmount;
    private String txnId;
    private String clientTxnId;
    private String clientName;
    private String clientCode;
    private Double requestAmount;
    private String payerEmail;
    private String payerMobile;
    private String amountType;
    private PayMode payMode;
    private Endpoint endPoint;
    private String sdkVersion;
    private String platform;
    private CardBean cardBean;
    private Boolean binUpdateFlag;
    private Float donationAmount;
    private String deviceInfo;
    /**
     * No constructor sets this field; it stays null unless setUdf1 is called.
     */
    private String udf1;

    /**
     * Many parameters in a row share a type, such as the six Strings after paidAmount. Swapping
     * two of them still compiles, so the argument order must follow this list.
     */
    public CreditCardRequest(Long clientId, Double paidAmount, String txnId, String clientTxnId, String clientName,
            String clientCode, Double requestAmount, String payerEmail, String payerMobile, String amountType,
            PayMode payMode, Endpoint endPoint, String sdkVersion, String platform, CardBean cardBean,
            Boolean binUpdateFlag, Float donationAmount, String deviceInfo) {
        this.clientId = clientId;
        this.paidAmount = paidAmount;
        this.txnId = txnId;
        this.clientTxnId = clientTxnId;
        this.clientName = clientName;
        this.clientCode = clientCode;
        this.requestAmount = requestAmount;
        this.payerEmail = payerEmail;
        this.payerMobile = payerMobile;
        this.amountType = amountType;
        this.payMode = payMode;
        this.endPoint = endPoint;
        this.sdkVersion = sdkVersion;
        this.platform = platform;
        this.cardBean = cardBean;
        this.binUpdateFlag = binUpdateFlag;
        this.donationAmount = donationAmount;
        this.deviceInfo = deviceInfo;
    }

    /** Without donation and device info. */
    public CreditCardRequest(Long clientId, Double paidAmount, String txnId, String clientTxnId, String clientName,
            String clientCode, Double requestAmount, String payerEmail, String payerMobile, String amountType,
            PayMode payMode, Endpoint endPoint, String sdkVersion, String platform, CardBean cardBean,
            Boolean binUpdateFlag) {
        // This delegates with null for donationAmount and deviceInfo. With default Gson settings,
        // null fields are left out of the JSON.
        this(clientId, paidAmount, txnId, clientTxnId, clientName, clientCode, requestAmount, payerEmail,
                payerMobile, amountType, payMode, endPoint, sdkVersion, platform, cardBean, binUpdateFlag, null, null);
    }

    public PayMode getPayMode() { return payMode; }
    public void setPayMode(PayMode payMode) { this.payMode = payMode; }
    public Endpoint getEndPoint() { return endPoint; }
    public void setEndPoint(Endpoint endPoint) { this.endPoint = endPoint; }
    public CardBean getCardBean() { return cardBean; }
    /**
     * The BIN flag can be set but not read back through this class.
     */
    public void setBinUpdateFlag(Boolean binUpdateFlag) { this.binUpdateFlag = binUpdateFlag; }
    public String getUdf1() { return udf1; }
    public void setUdf1(String udf1) { this.udf1 = udf1; }
    public Double getPaidAmount() { return paidAmount; }
    /**
     * Only paidAmount can change after construction; requestAmount keeps its constructor value.
     */
    public void setPaidAmount(Double paidAmount) { this.paidAmount = paidAmount; }
}

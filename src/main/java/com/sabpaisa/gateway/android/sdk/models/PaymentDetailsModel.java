/*
 * Client details that cross a Parcel as one JSON string. writeToParcel serialises the whole
 * object, including nested mappings and donations, with Gson, and CREATOR parses it back, so the
 * receiver gets a new object rather than the sender's instance. There is no explicit constructor;
 * apart from setDonationAmount and the lists returned by reference, only Gson sets fields.
 */
package com.sabpaisa.gateway.android.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The client details the host app starts the checkout with (extra "client_details"). */
public class PaymentDetailsModel implements Parcelable {
    private Integer clientId;
    private String clientTxnid;
    private String clientName;
    private String clientCode;
    private Double requestAmount;
    private String payerName;
    private String payerEmail;
    private String payerMobNumber;
    private String amountType;
    /**
     * Gson can use the implicit no-arg constructor here, which runs this initialiser. The total
     * therefore starts at 0f unless the JSON holds a value for the key.
     */
    private Float donationAmount = 0f;
    private Boolean donationFlag;
    private List<DonationModel> donationList;
    /**
     * The getter returns this list itself, so adds and removes by callers change this object and
     * the JSON written when it is next parcelled.
     */
    private List<Integer> donationSelectedIndex = new ArrayList<>();
    private Boolean chkoutCancelBtn;
    /**
     * The mappings are rebuilt by Gson along with this object, as ActiveMapping instances.
     */
    private ArrayList<ActiveMapping> activeMapping;
    private String aes_api_key;
    private String aes_api_iv;
    private boolean isVpaVerify;
    private Boolean roundOffFlag;
    private boolean clientLogoFlag;
    private String clientLogo;

    public Integer getClientId() { return clientId; }
    public String getClientTxnid() { return clientTxnid; }
    public String getClientName() { return clientName; }
    public String getClientCode() { return clientCode; }
    public Double getRequestAmount() { return requestAmount; }
    public String getPayerName() { return payerName; }
    public String getPayerEmail() { return payerEmail; }
    public String getPayerMobNumber() { return payerMobNumber; }
    public String getAmountType() { return amountType; }
    public Float getDonationAmount() { return donationAmount; }
    public void setDonationAmount(Float donationAmount) { this.donationAmount = donationAmount; }
    public Boolean getDonationFlag() { return donationFlag; }
    public List<DonationModel> getDonationList() { return donationList; }
    public List<Integer> getDonationSelectedIndex() { return donationSelectedIndex; }
    public Boolean getChkoutCancelBtn() { return chkoutCancelBtn; }
    public ArrayList<ActiveMapping> getActiveMapping() { return activeMapping; }
    public String getAes_api_key() { return aes_api_key; }
    public String getAes_api_iv() { return aes_api_iv; }
    public boolean isVpaVerify() { return isVpaVerify; }
    public Boolean getRoundOffFlag() { return roundOffFlag; }
    public boolean isClientLogoFlag() { return clientLogoFlag; }
    public String getClientLogo() { return clientLogo; }

    // Parcelled as its JSON, the form the gateway sends it in.
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<PaymentDetailsModel> CREATOR = new Creator<PaymentDetailsModel>() {
        @Override
        public PaymentDetailsModel createFromParcel(Parcel source) {
            // This reads back exactly the one string written by writeToParcel. Any other field
            // written before or after it would misalign the parcel.
            return new Gson().fromJson(source.readString(), PaymentDetailsModel.class);
        }

        @Override
        public PaymentDetailsModel[] newArray(int size) { return new PaymentDetailsModel[size]; }
    };
}

/*
 * The result of one transaction, held in forty-one String fields set only through the constructor.
 * Only the status, client code, client transaction id, amount and transaction date can be read
 * back. Like PaymentDetailsModel, it crosses a Parcel as one Gson JSON string. Reading that string
 * back creates a new object and does not call the constructor.
 */
package com.sabpaisa.gateway.android.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** The gateway's answer for a transaction: the decrypted "key=value&amp;…" result, read by Gson. */
public class TransactionResponsesModel implements Parcelable {
    /**
     * Every field is a String, including amounts, codes and dates, so any numeric or date parsing
     * is left to the reader.
     */
    private String payerName;
    private String payerEmail;
    private String payerMobile;
    private String clientTxnId;
    private String payerAddress;
    private String amount;
    private String clientCode;
    private String statusCode;
    private String paidAmount;
    private String paymentMode;
    private String bankName;
    private String status;
    private String message;
    private String txnId;
    private String transDate;
    private String challanNumber;
    private String errorCode;
    private String transUserName;
    private String clientName;
    private String bankTxnId;
    /**
     * The twenty udf fields are carried through unchanged and have no getters here.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String udf7;
    private String udf8;
    private String udf9;
    private String udf10;
    private String udf11;
    private String udf12;
    private String udf13;
    private String udf14;
    private String udf15;
    private String udf16;
    private String udf17;
    private String udf18;
    private String udf19;
    private String udf20;
    private String amountType;

    /**
     * The forty-one parameters are all Strings, so swapping any two still compiles. The argument
     * order must follow this list exactly.
     */
    public TransactionResponsesModel(String payerName, String payerEmail, String payerMobile, String clientTxnId,
            String payerAddress, String amount, String clientCode, String statusCode, String paidAmount,
            String paymentMode, String bankName, String status, String message, String txnId, String transDate,
            String challanNumber, String errorCode, String transUserName, String clientName, String bankTxnId,
            String udf1, String udf2, String udf3, String udf4, String udf5, String udf6, String udf7,
            String udf8, String udf9, String udf10, String udf11, String udf12, String udf13, String udf14,
            String udf15, String udf16, String udf17, String udf18, String udf19, String udf20,
            String amountType) {
        this.payerName = payerName;
        this.payerEmail = payerEmail;
        this.payerMobile = payerMobile;
        this.clientTxnId = clientTxnId;
        this.payerAddress = payerAddress;
        this.amount = amount;
        this.clientCode = clientCode;
        this.statusCode = statusCode;
        this.paidAmount = paidAmount;
        this.paymentMode = paymentMode;
        this.bankName = bankName;
        this.status = status;
        this.message = message;
        this.txnId = txnId;
        this.transDate = transDate;
        this.challanNumber = challanNumber;
        this.errorCode = errorCode;
        this.transUserName = transUserName;
        this.clientName = clientName;
        this.bankTxnId = bankTxnId;
        this.udf1 = udf1;
        this.udf2 = udf2;
        this.udf3 = udf3;
        this.udf4 = udf4;
        this.udf5 = udf5;
        this.udf6 = udf6;
        this.udf7 = udf7;
        this.udf8 = udf8;
        this.udf9 = udf9;
        this.udf10 = udf10;
        this.udf11 = udf11;
        this.udf12 = udf12;
        this.udf13 = udf13;
        this.udf14 = udf14;
        this.udf15 = udf15;
        this.udf16 = udf16;
        this.udf17 = udf17;
        this.udf18 = udf18;
        this.udf19 = udf19;
        this.udf20 = udf20;
        this.amountType = amountType;
    }

    public String getStatus() { return status; }
    public String getClientCode() { return clientCode; }
    public String getClientTxnId() { return clientTxnId; }
    /**
     * amount is returned as the text it was stored with, not as a number.
     */
    public String getAmount() { return amount; }
    public String getTransDate() { return transDate; }

    // Parcelled as its JSON.
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<TransactionResponsesModel> CREATOR = new Creator<TransactionResponsesModel>() {
        @Override
        public TransactionResponsesModel createFromParcel(Parcel source) {
            // The class has no no-arg constructor, so Gson allocates the object without running a
            // constructor and then fills the fields named in the JSON.
            return new Gson().fromJson(source.readString(), TransactionResponsesModel.class);
        }

        @Override
        public TransactionResponsesModel[] newArray(int size) { return new TransactionResponsesModel[size]; }
    };
}

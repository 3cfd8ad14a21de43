/*
 * A plain holder set through its all-field constructor. Only the pay mode, endpoint, fee slabs,
 * fee-forward value, param9 and image URL can be read, and only the image URL and the selection
 * flag can change afterwards. The id, clientId, priority, active and param1 fields are stored but
 * have no accessor in this class.
 */
package com.sabpaisa.gateway.android.sdk.models;

import java.util.ArrayList;

/** One pay mode the client may use, with its endpoint (bank, wallet) and its fee slabs. */
public class ActiveMapping {
    private Integer id;
    private String feeForward;
    private String param9;
    private Integer clientId;
    private Integer priority;
    private Boolean active;
    private PayMode paymode;
    private Endpoint endpoint;
    /**
     * This is a primitive, so it is false whenever nothing has set it.
     */
    private boolean selectedAndroid;
    private ArrayList<FeeList> feeList;
    private String imageUrl;
    private String param1;

    /**
     * Instances inside PaymentDetailsModel are rebuilt by Gson, which has no no-arg constructor to
     * call here. It fills fields from the JSON directly, so absent keys leave null, or false for
     * selectedAndroid.
     */
    public ActiveMapping(Integer id, String feeForward, String param9, Integer clientId, Integer priority,
                         Boolean active, PayMode paymode, Endpoint endpoint, boolean selectedAndroid,
                         ArrayList<FeeList> feeList, String imageUrl, String param1) {
        this.id = id;
        this.feeForward = feeForward;
        this.param9 = param9;
        this.clientId = clientId;
        this.priority = priority;
        this.active = active;
        this.paymode = paymode;
        this.endpoint = endpoint;
        this.selectedAndroid = selectedAndroid;
        this.feeList = feeList;
        this.imageUrl = imageUrl;
        this.param1 = param1;
    }

    public PayMode getPaymode() { return paymode; }
    public Endpoint getEndpoint() { return endpoint; }
    /**
     * This returns the stored list itself, so changes made by a caller show up in this mapping.
     */
    public ArrayList<FeeList> getFeeList() { return feeList; }
    public String getFeeForward() { return feeForward; }
    public String getParam9() { return param9; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    /** The row-selected flag of the lists; Kotlin reads it as isSelectedAndroid and as selectedAndroid. */
    public boolean isSelectedAndroid() { return selectedAndroid; }
    /**
     * Both getters read the same field that setSelectedAndroid writes.
     */
    public boolean getSelectedAndroid() { return selectedAndroid; }
    public void setSelectedAndroid(boolean selectedAndroid) { this.selectedAndroid = selectedAndroid; }
}

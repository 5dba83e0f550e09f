/*
 * Links a scale-side user id to an app user id for one device MAC, along with an index, a key, a
 * method code and an upload flag. Gson uses the annotated keys, and hasUpload keeps its camelCase
 * name in JSON while the other keys are snake_case.
 */
package com.torravel.foreign.domain.profile;

import com.google.gson.annotations.SerializedName;

public class ScaleBinding {

    private Long id;

    @SerializedName("scale_user_id")
	private String scaleUserId;

    @SerializedName("user_id")
	private String userId;

    @SerializedName("mac")
	private String mac;

    @SerializedName("index")
    private Integer index;

    @SerializedName("key")
    private Integer key;
    
    /**
     * A primitive boolean, so it reads false when the key is absent and never holds null; the
     * getter is named getHasUpload.
     */
    @SerializedName("hasUpload")
 	private boolean hasUpload;
    
    /**
     * Primitive int defaulting to 0, unlike index and key, which are boxed and may be null.
     */
    @SerializedName("method")
    private int method;

	/**
	 * Takes the arguments in field order; the boolean and the int are primitives, so callers
	 * cannot pass null for them.
	 */
	public ScaleBinding(Long id, String scaleUserId, String userId, String mac,
            Integer index, Integer key, boolean hasUpload, int method) {
        this.id = id;
        this.scaleUserId = scaleUserId;
        this.userId = userId;
        this.mac = mac;
        this.index = index;
        this.key = key;
        this.method=method;
        this.hasUpload = hasUpload;
    }
    
	public boolean getHasUpload() {
		return hasUpload;
	}

    public Long getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }
    
    public int getMethod(){
    	return method;
    }

    public String getScaleUserId() {
        return scaleUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setHasUpload(boolean hasUpload) {
		this.hasUpload = hasUpload;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public void setMethod(int method){
		this.method=method;
	}

	public void setScaleUserId(String scaleUserId) {
		this.scaleUserId = scaleUserId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ScaleBinding() {
    }
}

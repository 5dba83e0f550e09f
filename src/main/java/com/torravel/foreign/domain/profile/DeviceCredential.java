/*
 * Holds one device credential record: a numeric id plus the user id, MAC string and secret key,
 * which Gson reads and writes under the snake_case keys named in the annotations. It is a plain
 * mutable bean with no checks on any field.
 */
package com.torravel.foreign.domain.profile;

import com.google.gson.annotations.SerializedName;

public class DeviceCredential {

	/**
	 * Has no annotation, so Gson maps it to the JSON key "id"; being a Long it stays null when
	 * absent.
	 */
	private Long id;

	@SerializedName("user_id")
	private String userId;

	@SerializedName("mac")
	private String mac;
	
    @SerializedName("secret_key")
	private String secretKey;
    
    public Long getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getUserId() {
		return userId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public DeviceCredential() {
	}

    public DeviceCredential(Long id, String userId, String mac, String secretKey) {
        this.id = id;
        this.userId = userId;
        this.mac = mac;
        this.secretKey = secretKey;
    }
}

/*
 * Records one privacy consent entry for a user: whether they agreed, a time stamp and an upload
 * status, each boxed so any of them can be null. Gson maps the fields to the snake_case keys in
 * the annotations, while id has none and uses its own name.
 */
package com.torravel.foreign.domain.profile;

import com.google.gson.annotations.SerializedName;

public class PrivacyAgreement {

	private Long id;
    @SerializedName("user_id")
	private Long userId;
    /**
     * Named agree in Java but is_agree in JSON, so the getter is getAgree rather than an is-style
     * accessor.
     */
    @SerializedName("is_agree")
	private Boolean agree;
    @SerializedName("time_stamp")
	private Long timeStamp;
    @SerializedName("upload_status")
	private Integer uploadStatus;

    public PrivacyAgreement(Long id, Long userId, Boolean agree, Long timeStamp, Integer uploadStatus) {
        this.id = id;
        this.userId = userId;
        this.agree = agree;
        this.timeStamp = timeStamp;
        this.uploadStatus = uploadStatus;
    }

    public Long getId() {
        return id;
    }

    public Boolean getAgree() {
        return agree;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public Long getUserId() {
        return userId;
    }

    public void setId(Long id) {
		this.id = id;
	}

	public void setAgree(Boolean agree) {
		this.agree = agree;
	}

	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setUploadStatus(Integer uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public PrivacyAgreement() {
    }

}

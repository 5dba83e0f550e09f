/*
 * Describes a user's goal for one girth measurement as a Gson-mapped record: the girth type, when
 * the goal was set and finished, and a status. The initial, target and finishing values are each
 * paired with an integer unit code. All fields are boxed, so any key missing from the JSON stays
 * null. A value read without its matching unit gives a number whose scale is unknown.
 */
package com.torravel.foreign.domain.girth;

import com.google.gson.annotations.SerializedName;

public class GirthGoal {
    @SerializedName("")
    private Long id;

    /**
     * girthGoalId is a separate field from id; the two are set independently and neither is
     * derived from the other.
     */
    @SerializedName("girth_goal_id")
    private Long girthGoalId;

    @SerializedName("user_id")
    private Long userId;

    @SerializedName("girth_type")
    private String girthType;

    /**
     * setupGoalAt and finishGoalAt are Long numbers, not Date objects, so Gson reads them as plain
     * JSON numbers.
     */
    @SerializedName("setup_goal_at")
    private Long setupGoalAt;

    /**
     * Each Float value below is paired with the Integer unit field that follows it; set both
     * together when changing one.
     */
    @SerializedName("goal_value")
    private Float goalValue;

    @SerializedName("goal_unit")
    private Integer goalUnit;

    @SerializedName("initial_value")
    private Float initialValue;

    @SerializedName("initial_unit")
    private Integer initialUnit;

    @SerializedName("finish_goal_at")
    private Long finishGoalAt;

    @SerializedName("finish_value")
    private Float finishValue;

    @SerializedName("finish_unit")
    private Integer finishUnit;

    @SerializedName("status")
    private Integer status;

    /**
     * The empty constructor leaves every field null, for reflective creation followed by filling
     * through setters.
     */
    public GirthGoal() {
    }

    public Long getFinishGoalAt() {
        return finishGoalAt;
    }

    public Integer getFinishUnit() {
        return finishUnit;
    }

    public Float getFinishValue() {
        return finishValue;
    }

    public Long getGirthGoalId() {
        return girthGoalId;
    }

    public String getGirthType() {
        return girthType;
    }

    public Integer getGoalUnit() {
        return goalUnit;
    }

    public Float getGoalValue() {
        return goalValue;
    }

    public Long getId() {
        return id;
    }

    public Integer getInitialUnit() {
        return initialUnit;
    }

    public Float getInitialValue() {
        return initialValue;
    }

    public Long getSetupGoalAt() {
        return setupGoalAt;
    }

    /**
     * Returns a boxed status that is null when never set; unboxing it to int without a check
     * throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public Long getUserId() {
        return userId;
    }

    public void setFinishGoalAt(Long finishGoalAt) {
        this.finishGoalAt = finishGoalAt;
    }

    public void setFinishUnit(Integer finishUnit) {
        this.finishUnit = finishUnit;
    }

    public void setFinishValue(Float finishValue) {
        this.finishValue = finishValue;
    }

    public void setGirthGoalId(Long girthGoalId) {
        this.girthGoalId = girthGoalId;
    }

    public void setGirthType(String girthType) {
        this.girthType = girthType;
    }

    public void setGoalUnit(Integer goalUnit) {
        this.goalUnit = goalUnit;
    }

    public void setGoalValue(Float goalValue) {
        this.goalValue = goalValue;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInitialUnit(Integer initialUnit) {
        this.initialUnit = initialUnit;
    }

    public void setInitialValue(Float initialValue) {
        this.initialValue = initialValue;
    }

    public void setSetupGoalAt(Long setupGoalAt) {
        this.setupGoalAt = setupGoalAt;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Takes all thirteen fields in declaration order. Several adjacent parameters share the Long,
     * Float or Integer type, so an out-of-order call still compiles and silently stores values in
     * the wrong fields.
     */
    public GirthGoal(Long id, Long girthGoalId, Long userId, String girthType, Long setupGoalAt, Float goalValue, Integer goalUnit, Float initialValue, Integer initialUnit, Long finishGoalAt, Float finishValue, Integer finishUnit, Integer status) {
        this.id = id;
        this.girthGoalId = girthGoalId;
        this.userId = userId;
        this.girthType = girthType;
        this.setupGoalAt = setupGoalAt;
        this.goalValue = goalValue;
        this.goalUnit = goalUnit;
        this.initialValue = initialValue;
        this.initialUnit = initialUnit;
        this.finishGoalAt = finishGoalAt;
        this.finishValue = finishValue;
        this.finishUnit = finishUnit;
        this.status = status;
    }
}

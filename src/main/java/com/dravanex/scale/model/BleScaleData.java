/*
 * Carries one weigh-in and, on request, fills in the body composition. init or
 * calcSpecialtyBodyData chooses a single resistance value and hands it, with the user's height,
 * gender, age and athlete type, to calc, which sets BMI and the derived fields in one pass. The
 * setters also let decoders store ready-made results directly. Weight is taken as kg and height as
 * cm.
 */
package com.dravanex.scale.model;

import com.dravanex.qnble.utils.SerialParcelable;

import java.util.Date;

/**
 * One measurement: what the scale sent (weight, resistances, time) and the body composition
 * worked out from it for a user (init / calcSpecialtyBodyData), or sent ready-made by the scale.
 */
public class BleScaleData extends SerialParcelable {
    private double weight, bmi, bodyfat, muscle, muscleMass, water, bone, subfat, protein, lbm, score, heartIndex, bmr;
    private double leftWeight;
    private int visfat, bodyAge, bodyShape, heartRate, method;
    private int resistance50, resistance500, trueResistance50, trueResistance500, resistanceState;
    private double resistanceLF20, resistanceLF100, resistanceRF20, resistanceRF100, resistanceLH20, resistanceLH100;
    private double resistanceRH20, resistanceRH100, resistanceT20, resistanceT100;
    /**
     * Defaults to the moment the object is made; setMeasureTime replaces it.
     */
    private Date measureTime = new Date();
    private String mac;
    private String originResistances;
    private boolean hasMeasured;
    private boolean pregnantWoman;

    /**
     * Works out the body composition with the given method from weight and resistance: 5 uses the
     * 500 kHz resistance, 2 the mean of both, the others the 50 kHz one. Without a resistance only
     * the BMI is set.
     */
    public void init(int method, BleUser user) {
        this.method = method;
        // Example: method 5 with resistance500 0 and resistance50 480 gives r = 0, so the fallback
        // below uses max(480, 0) = 480. Method 2 with 500 and 0 gives the mean 250, which is
        // positive and is kept.
        double r = method == 5 ? resistance500 : method == 2 ? (resistance50 + resistance500) / 2.0 : resistance50;
        calc(user, r > 0 ? r : Math.max(resistance50, resistance500));
    }

    /** Body composition from the eight-electrode (segment) resistances: arms and legs in series with the trunk. */
    public void calcSpecialtyBodyData(BleUser user) {
        // Each limb is halved and the trunk is added: four limbs of 300 and a trunk of 25 give 600
        // + 25 = 625. If all of them are zero, resistance50 is used.
        double r = (resistanceLH20 + resistanceRH20 + resistanceLF20 + resistanceRF20) / 2 + resistanceT20;
        calc(user, r > 0 ? r : resistance50);
    }

    private void calc(BleUser user, double r) {
        double h = user.getHeight();
        // BMI is set before the guard, so it exists even without a resistance. Height in cm
        // becomes m² through h*h/10000, and a height of 0 gives BMI 0.
        bmi = h > 0 ? round(weight / (h * h / 10000)) : 0;
        if (r <= 0 || h <= 0 || weight <= 0) {
            // On this early return the other derived fields keep whatever values they had; they
            // are not reset.
            return;
        }
        boolean male = user.getGender() == 1;
        int age = user.getAge();
        // Worked example: 70 kg, 175 cm, r 500, male, not an athlete: -4.104 + 0.518*30625/500
        // (31.73) + 16.17 + 4.229 = 48.02 kg of fat-free mass.
        double ffm = -4.104 + 0.518 * h * h / r + 0.231 * weight + (male ? 4.229 : 0) + (user.getAthleteType() == 1 ? 1.5 : 0);
        // Keeping fat-free mass between 25 % and 95 % of weight bounds body fat to 5 to 75 %.
        ffm = Math.max(weight * 0.25, Math.min(weight * 0.95, ffm));
        lbm = round(ffm);
        // Example continued: (70 - 48.02) / 70 * 100 = 31.4 %, with BMI 70 / 3.0625 = 22.9.
        bodyfat = round((weight - ffm) / weight * 100);
        water = round(ffm * 0.73 / weight * 100);
        muscle = round(ffm * 0.9 / weight * 100);
        muscleMass = round(ffm * 0.56);
        bone = round(ffm * 0.055);
        protein = round(ffm * 0.19 / weight * 100);
        subfat = round(bodyfat * 0.85);
        // Example at age 30: round(22.9*0.6 + 3 - 6) = round(10.74) = 11, then clamped to 1..30.
        visfat = (int) Math.max(1, Math.min(30, Math.round(bmi * 0.6 + age * 0.1 - (male ? 6 : 9))));
        // Example: 370 + 21.6*48.02 = 1407.
        bmr = Math.round(370 + 21.6 * ffm);
        // Example: 30 + round((31.4 - 18) / 2) = 30 + 7 = 37, then clamped to 18..80.
        bodyAge = (int) Math.max(18, Math.min(80, age + Math.round((bodyfat - (male ? 18 : 25)) / 2)));
        // Example: 100 - 16.4*1.5 - 0.9*2 = 100 - 24.6 - 1.8 = 73.6, then clamped to 50..100.
        score = round(Math.max(50, Math.min(100, 100 - Math.abs(bodyfat - (male ? 15 : 23)) * 1.5 - Math.abs(bmi - 22) * 2)));
        bodyShape = calcBodyShape(bodyfat, bmi, user.getGender());
    }

    /**
     * Body shape 1..9 from BMI (below 18.5, up to 25, above) and body fat (below 10/20 %, up to
     * 20/30 %, above, men/women): 1 hidden obese, 2 lack of exercise, 3 slim, 4 normal, 5 slim
     * muscular, 6 obese, 7 overweight, 8 normal muscular, 9 very muscular.
     */
    public int calcBodyShape(double bfr, double bmi, int sex) {
        int low = sex == 1 ? 10 : 20;
        // Any sex other than 1 uses the 20/30 thresholds. Both levels run 0..2, and the table is
        // indexed by bmiLevel*3 + fatLevel. Example: male, body fat 31.4 (above 20, level 2), BMI
        // 22.9 (level 1) gives shapes[5] = 1.
        int fatLevel = bfr < low ? 0 : bfr <= low + 10 ? 1 : 2;
        int bmiLevel = bmi < 18.5 ? 0 : bmi <= 25 ? 1 : 2;
        int[] shapes = {5, 3, 2, 8, 4, 1, 9, 7, 6};
        return shapes[bmiLevel * 3 + fatLevel];
    }

    private static double round(double value) {
        // Rounds to one decimal, half up: 31.396 becomes 313.96, then 314, then 31.4.
        return Math.round(value * 10) / 10.0;
    }

    @Override
    public BleScaleData clone() {
        // Shallow copy: the clone shares the same measureTime Date object.
        return (BleScaleData) super.clone();
    }

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public double getBmi() { return bmi; }
    public void setBmi(double bmi) { this.bmi = bmi; }
    public double getBodyfat() { return bodyfat; }
    public void setBodyfat(double bodyfat) { this.bodyfat = bodyfat; }
    public double getMuscle() { return muscle; }
    public void setMuscle(double muscle) { this.muscle = muscle; }
    public double getMuscleMass() { return muscleMass; }
    public void setMuscleMass(double muscleMass) { this.muscleMass = muscleMass; }
    public double getWater() { return water; }
    public void setWater(double water) { this.water = water; }
    public double getBone() { return bone; }
    public void setBone(double bone) { this.bone = bone; }
    public double getSubfat() { return subfat; }
    public void setSubfat(double subfat) { this.subfat = subfat; }
    public double getProtein() { return protein; }
    public void setProtein(double protein) { this.protein = protein; }
    public double getLbm() { return lbm; }
    public void setLbm(double lbm) { this.lbm = lbm; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
    public double getHeartIndex() { return heartIndex; }
    public void setHeartIndex(double heartIndex) { this.heartIndex = heartIndex; }
    public double getBmr() { return bmr; }
    public void setBmr(double bmr) { this.bmr = bmr; }
    public void setLeftWeight(double leftWeight) { this.leftWeight = leftWeight; }
    public int getVisfat() { return visfat; }
    public void setVisfat(int visfat) { this.visfat = visfat; }
    public int getBodyAge() { return bodyAge; }
    public void setBodyAge(int bodyAge) { this.bodyAge = bodyAge; }
    public int getBodyShape() { return bodyShape; }
    public void setBodyShape(int bodyShape) { this.bodyShape = bodyShape; }
    public int getHeartRate() { return heartRate; }
    public void setHeartRate(int heartRate) { this.heartRate = heartRate; }
    public int getMethod() { return method; }
    public void setMethod(int method) { this.method = method; }
    /**
     * init reads resistance50 and resistance500 according to the method; the true* values take no
     * part in the calculation here.
     */
    public int getResistance50() { return resistance50; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public int getResistance500() { return resistance500; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public int getTrueResistance50() { return trueResistance50; }
    public void setTrueResistance50(int trueResistance50) { this.trueResistance50 = trueResistance50; }
    public int getTrueResistance500() { return trueResistance500; }
    public void setTrueResistance500(int trueResistance500) { this.trueResistance500 = trueResistance500; }
    public int getResistanceState() { return resistanceState; }
    public void setResistanceState(int resistanceState) { this.resistanceState = resistanceState; }
    public double getResistanceLF20() { return resistanceLF20; }
    /**
     * Only the 20 segment values feed calcSpecialtyBodyData; the 100 values are stored but calc
     * does not read them.
     */
    public void setResistanceLF20(double v) { resistanceLF20 = v; }
    public double getResistanceLF100() { return resistanceLF100; }
    public void setResistanceLF100(double v) { resistanceLF100 = v; }
    public double getResistanceRF20() { return resistanceRF20; }
    public void setResistanceRF20(double v) { resistanceRF20 = v; }
    public double getResistanceRF100() { return resistanceRF100; }
    public void setResistanceRF100(double v) { resistanceRF100 = v; }
    public double getResistanceLH20() { return resistanceLH20; }
    public void setResistanceLH20(double v) { resistanceLH20 = v; }
    public double getResistanceLH100() { return resistanceLH100; }
    public void setResistanceLH100(double v) { resistanceLH100 = v; }
    public double getResistanceRH20() { return resistanceRH20; }
    public void setResistanceRH20(double v) { resistanceRH20 = v; }
    public double getResistanceRH100() { return resistanceRH100; }
    public void setResistanceRH100(double v) { resistanceRH100 = v; }
    public double getResistanceT20() { return resistanceT20; }
    public void setResistanceT20(double v) { resistanceT20 = v; }
    public double getResistanceT100() { return resistanceT100; }
    public void setResistanceT100(double v) { resistanceT100 = v; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public void setOriginResistances(String originResistances) { this.originResistances = originResistances; }
    public boolean isHasMeasured() { return hasMeasured; }
    public void setHasMeasured(boolean hasMeasured) { this.hasMeasured = hasMeasured; }
    public void setPregnantWoman(boolean pregnantWoman) { this.pregnantWoman = pregnantWoman; }

    @Override
    public String toString() {
        // Lists only the main fields; segment resistances and derived values other than BMI and
        // body fat are left out.
        return "BleScaleData{weight=" + weight + ", bmi=" + bmi + ", bodyfat=" + bodyfat + ", r50=" + resistance50
                + ", r500=" + resistance500 + ", method=" + method + ", mac=" + mac + ", time=" + measureTime + "}";
    }
}

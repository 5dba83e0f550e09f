/*
 * Per-session view of the greenDAO schema. For each of eleven DAOs, the constructor clones the
 * shared DaoConfig from DaoMaster's map, sets its identity scope to the requested type, builds the
 * DAO around this session and registers it for its entity class. Generic session calls can then
 * route by entity type, and the getters hand out the same DAO instances for the session's life.
 * chartDataDao has no getter here and is reached through its entity registration.
 */
package com.torravel.foreign.domain.database;

import android.database.sqlite.SQLiteDatabase;

import com.torravel.foreign.domain.chart.dao.ChartDataDao;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.girth.GirthRecord;
import com.torravel.foreign.domain.girth.GirthGoal;
import com.torravel.foreign.domain.girth.ScaleDevice;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.domain.girth.ScaleMeasurement;
import com.torravel.foreign.domain.measure.dao.GirthGoalDao;
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.StorageDataDao;
import com.torravel.foreign.domain.profile.DeviceCredential;
import com.torravel.foreign.domain.profile.PrivacyAgreement;
import com.torravel.foreign.domain.profile.ScaleBinding;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao;
import com.torravel.foreign.domain.user.dao.ScaleUserInfoDao;
import com.torravel.foreign.domain.user.dao.UserDao;
import com.torravel.foreign.domain.user.dao.UserTermsDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a clone private to this session, so its identity cache is not
     * shared with other sessions.
     */
    private final DaoConfig torraVelDeviceDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig measuredDataDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig chartDataDaoConfig;
    private final DaoConfig userTermsDaoConfig;
    private final DaoConfig girthMeasuredDataDaoConfig;
    private final DaoConfig girthGoalDaoConfig;
    private final DaoConfig scaleSecretInfoDaoConfig;
    private final DaoConfig scaleUserInfoDaoConfig;
    private final DaoConfig storageDataDaoConfig;

    /**
     * Built once in the constructor and never replaced; each getter returns the same instance.
     */
    private final TorraVelDeviceDao torraVelDeviceDao;
    private final com.torravel.foreign.domain.measure.dao.DeviceInfoDao deviceInfoDao;
    private final com.torravel.foreign.domain.measure.dao.MeasuredDataDao measuredDataDao;
    private final UserDao userDao;
    private final ChartDataDao chartDataDao;
    private final UserTermsDao userTermsDao;
    private final GirthMeasuredDataDao girthMeasuredDataDao;
    private final GirthGoalDao girthGoalDao;
    private final ScaleSecretInfoDao scaleSecretInfoDao;
    private final ScaleUserInfoDao scaleUserInfoDao;
    private final StorageDataDao storageDataDao;

    /**
     * daoConfigMap must hold an entry for all eleven DAO classes, as DaoMaster's constructor
     * registers them. A missing entry makes get return null and clone throw a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map belongs to DaoMaster and is shared by every session, so cloning before
        // initIdentityScope keeps caches apart. Example: two newSession() calls that load the same
        // row get two distinct objects, while two loads in one Session-scoped session return the
        // same object.
        torraVelDeviceDaoConfig = daoConfigMap.get(TorraVelDeviceDao.class).clone();
        // With IdentityScopeType.None no entity cache is kept; with Session, entities are cached
        // by key for this session.
        torraVelDeviceDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = daoConfigMap.get(com.torravel.foreign.domain.measure.dao.DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        measuredDataDaoConfig = daoConfigMap.get(com.torravel.foreign.domain.measure.dao.MeasuredDataDao.class).clone();
        measuredDataDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        chartDataDaoConfig = daoConfigMap.get(ChartDataDao.class).clone();
        chartDataDaoConfig.initIdentityScope(type);

        userTermsDaoConfig = daoConfigMap.get(UserTermsDao.class).clone();
        userTermsDaoConfig.initIdentityScope(type);

        girthMeasuredDataDaoConfig = daoConfigMap.get(GirthMeasuredDataDao.class).clone();
        girthMeasuredDataDaoConfig.initIdentityScope(type);

        girthGoalDaoConfig = daoConfigMap.get(GirthGoalDao.class).clone();
        girthGoalDaoConfig.initIdentityScope(type);

        scaleSecretInfoDaoConfig = daoConfigMap.get(ScaleSecretInfoDao.class).clone();
        scaleSecretInfoDaoConfig.initIdentityScope(type);

        scaleUserInfoDaoConfig = daoConfigMap.get(ScaleUserInfoDao.class).clone();
        scaleUserInfoDaoConfig.initIdentityScope(type);

        storageDataDaoConfig = daoConfigMap.get(StorageDataDao.class).clone();
        storageDataDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each one keeps this session as
        // its owner.
        torraVelDeviceDao = new TorraVelDeviceDao(torraVelDeviceDaoConfig, this);
        deviceInfoDao = new com.torravel.foreign.domain.measure.dao.DeviceInfoDao(deviceInfoDaoConfig, this);
        measuredDataDao = new com.torravel.foreign.domain.measure.dao.MeasuredDataDao(measuredDataDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        chartDataDao = new ChartDataDao(chartDataDaoConfig, this);
        userTermsDao = new UserTermsDao(userTermsDaoConfig, this);
        girthMeasuredDataDao = new GirthMeasuredDataDao(girthMeasuredDataDaoConfig, this);
        girthGoalDao = new GirthGoalDao(girthGoalDaoConfig, this);
        scaleSecretInfoDao = new ScaleSecretInfoDao(scaleSecretInfoDaoConfig, this);
        scaleUserInfoDao = new ScaleUserInfoDao(scaleUserInfoDaoConfig, this);
        storageDataDao = new StorageDataDao(storageDataDaoConfig, this);

        // Maps each entity class to its DAO so generic session calls find the right one. Two
        // classes share the name BodyMeasurement: the imported girth one goes to measuredDataDao,
        // and the bodymetric one, written fully qualified below, goes to chartDataDao.
        registerDao(ScaleDevice.class, torraVelDeviceDao);
        registerDao(ScaleInfo.class, deviceInfoDao);
        registerDao(BodyMeasurement.class, measuredDataDao);
        registerDao(UserProfile.class, userDao);
        registerDao(com.torravel.foreign.domain.bodymetric.BodyMeasurement.class, chartDataDao);
        registerDao(PrivacyAgreement.class, userTermsDao);
        registerDao(GirthRecord.class, girthMeasuredDataDao);
        registerDao(GirthGoal.class, girthGoalDao);
        registerDao(DeviceCredential.class, scaleSecretInfoDao);
        registerDao(ScaleBinding.class, scaleUserInfoDao);
        registerDao(ScaleMeasurement.class, storageDataDao);
    }

    /**
     * Getters return the DAOs built in the constructor; they do no lookup and cannot return null.
     */
    public com.torravel.foreign.domain.measure.dao.DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public GirthGoalDao getGirthGoalDao() {
        return girthGoalDao;
    }

    public GirthMeasuredDataDao getGirthMeasuredDataDao() {
        return girthMeasuredDataDao;
    }

    public TorraVelDeviceDao getTorraVelDeviceDao() {
        return torraVelDeviceDao;
    }

    public com.torravel.foreign.domain.measure.dao.MeasuredDataDao getMeasuredDataDao() {
        return measuredDataDao;
    }

    public ScaleSecretInfoDao getScaleSecretInfoDao() {
        return scaleSecretInfoDao;
    }

    public ScaleUserInfoDao getScaleUserInfoDao() {
        return scaleUserInfoDao;
    }

    public StorageDataDao getStorageDataDao() {
        return storageDataDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserTermsDao getUserTermsDao() {
        return userTermsDao;
    }

}

/*
 * Opens the app database through DatabaseManager and checks each greenDAO entity by a round trip.
 * fill gives every instance field a value from its position, the shared session inserts the
 * entity, and a second session with no identity cache loads the row back for a field-by-field
 * comparison. The upgrade test first writes a file with the current tables minus four and version
 * 56. Opening that file through DatabaseManager must recreate the four tables, and the test then
 * round-trips their entities and checks the stored control version.
 */
package com.torravel.foreign.domain.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.girth.GirthGoal;
import com.torravel.foreign.domain.girth.GirthRecord;
import com.torravel.foreign.domain.girth.ScaleDevice;
import com.torravel.foreign.domain.girth.ScaleInfo;
import com.torravel.foreign.domain.girth.ScaleMeasurement;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.profile.DeviceCredential;
import com.torravel.foreign.domain.profile.PrivacyAgreement;
import com.torravel.foreign.domain.profile.ScaleBinding;
import com.torravel.foreign.domain.profile.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/** DatabaseManager opens king_new_foreign.db, and every DAO stores and reads back each field of its entity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This runs before the database is opened; the upgrade test reads key_control_version from
        // it.
        SettingsStore.initInstance(context);
    }

    @Test
    public void eachDaoStoresAndReadsBackItsEntity() throws Exception {
        DatabaseManager.instance.initDaoSession(context);
        roundTrip(new ScaleDevice(), new ScaleInfo(), new BodyMeasurement(), new UserProfile(),
                new com.torravel.foreign.domain.bodymetric.BodyMeasurement(), new PrivacyAgreement(), new GirthRecord(),
                new GirthGoal(), new DeviceCredential(), new ScaleBinding(), new ScaleMeasurement());
    }

    /** A schema-56 file without the later tables gets them from the migrations, in the shape the DAOs use. */
    @Test
    public void upgradeFrom56CreatesTheTablesTheDaosUse() throws Exception {
        SQLiteDatabase db = context.openOrCreateDatabase("king_new_foreign.db", 0, null);
        // Builds the current schema, then drops four tables to leave the shape this test treats as
        // schema 56.
        DaoMaster.createAllTables(db, false);
        for (String table : new String[]{"GIRTH_GOAL", "SCALE_USER_INFO", "SCALE_SECRET_INFO", "STORAGE_DATA"}) {
            db.execSQL("DROP TABLE " + table);
        }
        db.setVersion(56);
        db.close();
        DatabaseManager.instance.initDaoSession(context);
        roundTrip(new GirthGoal(), new ScaleBinding(), new DeviceCredential(), new ScaleMeasurement());
        assertEquals(57, SettingsStore.getInstance().getIntFrom("key_control_version", 0, true));
    }

    private static void roundTrip(Object... entities) throws Exception {
        // With IdentityScopeType.None, load builds a new object from the row instead of returning
        // the instance the inserting session cached, so the comparison sees what was really
        // stored.
        DaoSession reader = new DaoMaster(DatabaseManager.daoSession.getDatabase()).newSession(IdentityScopeType.None);
        for (Object entity : entities) {
            fill(entity);
            // The insert returns the row id, which is then used as the key to load.
            long key = DatabaseManager.daoSession.insert(entity);
            Object back = reader.load(entity.getClass(), key);
            for (Field f : fields(entity)) {
                assertEquals(entity.getClass().getName() + "." + f.getName(), f.get(entity), f.get(back));
            }
        }
    }

    private static void fill(Object entity) throws Exception {
        int i = 0;
        for (Field f : fields(entity)) {
            Class<?> t = f.getType();
            i++;
            // The nth field gets n in its own type. For the third field, a String gets "s3", a
            // Date 3000 ms, a boolean false (3 is odd), a float 3.5, a Double 3.25, a long 3, and
            // any other type the Integer 3. Because each field gets a different value, two columns
            // swapped on the way through show up as a mismatch.
            f.set(entity, t == String.class ? "s" + i : t == Date.class ? new Date(i * 1000L)
                    : t == Boolean.class || t == boolean.class ? (Object) (i % 2 == 0)
                    : t == Float.class || t == float.class ? (Object) (i + 0.5f) : t == Double.class ? (Object) (i + 0.25)
                    : t == Long.class || t == long.class ? (Object) (long) i : (Object) i);
        }
    }

    private static java.util.List<Field> fields(Object entity) {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Field f : entity.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}

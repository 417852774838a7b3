/*
 * Checks the static loading in ITVPortingMgr. Its three cached statics are first cleared by
 * reflection. Calls without a context then return null, and the first call with a context loads
 * the class named by ITV_PORTING_MGR_IMP_CLASS_NAME and caches it together with that context.
 */
package com.ralsadex.matrix.porting.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class ITVPortingMgrTest {

    @Test
    public void loadsPlatformManagerByNameAndItsBaseInstance() throws Exception {
        // the managers are one for the whole run (the MDS stand-in loads one): start with none
        for (String name : new String[] {"_instance", "_instanceBase", "_context"}) {
            Field f = ITVPortingMgr.class.getDeclaredField(name);
            f.setAccessible(true);
            // The fields are static, so the target object is null.
            f.set(null, null);
        }
        // a null context loads nothing
        assertNull(ITVPortingMgr.getInstance(null));
        assertNull(ITVPortingMgr.getInstance());
        assertNull(ITVPortingMgr.getBaseInstance(null));

        Context context = RuntimeEnvironment.getApplication();
        ITVPortingMgr mgr = ITVPortingMgr.getInstance(context);
        assertNotNull(mgr);
        assertEquals(ITVPortingMgr.ITV_PORTING_MGR_IMP_CLASS_NAME, mgr.getClass().getName());
        assertSame(mgr, ITVPortingMgr.getInstance());
        // Once a manager is cached, a null context still returns it.
        assertSame(mgr, ITVPortingMgr.getInstance(null));
        ITVPortingMgr base = ITVPortingMgr.getBaseInstance(context);
        assertNotNull(base);
        // The base instance is a separate object, cached on its own.
        assertNotSame(mgr, base);
        assertSame(base, ITVPortingMgr.getBaseInstance());
        assertSame(context, ITVPortingMgr.getContext());
    }
}

/*
 * Resets and hosts the DTV stack for client tests. host clears DtvMgr's static _instance by
 * reflection, has DtvStart host MdsService for the SMDS action and DtvService for the DTV action,
 * and wraps the DTV binder as IRemoteDtv. prepared goes on to get the singleton, call prepare with
 * no listener, and run the main looper until idle, so whatever prepare posts there has run when
 * the manager is returned.
 */
package com.ralsadex.tvservice.imp.dtv.mgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.dtv.service.DtvService;
import com.ralsadex.matrix.dtv.service.DtvStart;
import com.ralsadex.matrix.dtv.service.IRemoteDtv;
import com.ralsadex.matrix.itv.contracts.ITVActionContracts;
import com.ralsadex.matrix.smds.service.mds.MdsService;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;

/**
 * An app process for the client tests, hosted as DtvStart hosts it: DtvService and the MDS answer
 * the app's binds, and DtvMgr has no instance yet.
 */
public final class DtvHost {

    private DtvHost() {
    }

    /** @return the DTV binder the host hands the app */
    public static IRemoteDtv host() throws Exception {
        Field instance = DtvMgr.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; without this reset getInstance would
        // return the manager an earlier test prepared.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        DtvStart.host(app, ITVActionContracts.ACTION_SMDS_SERVICE, MdsService.class);
        return IRemoteDtv.Stub.asInterface(DtvStart.host(app, ITVActionContracts.ACTION_DTV_SERVICE, DtvService.class));
    }

    /** @return the app's DtvMgr, prepared */
    public static DtvMgr prepared() throws Exception {
        host();
        DtvMgr mgr = DtvMgr.getInstance(RuntimeEnvironment.getApplication());
        mgr.prepare(null);
        shadowOf(Looper.getMainLooper()).idle();
        return mgr;
    }
}

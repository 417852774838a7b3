/*
 * Runs the whole DTV stack once under Robolectric and prints what it finds instead of asserting.
 * host builds a service and registers its binder with the shadow application, so a later bind for
 * the same intent receives it. MDS and DTV are hosted and the provider created before DtvMgr
 * prepares. Work queued on the main looper runs only when the looper is idled, so it is idled
 * after prepare and again after release.
 */
package com.ralsadex.matrix.dtv.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.dataManager.DataManagerProvider;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.itv.contracts.ITVActionContracts;
import com.ralsadex.matrix.smds.service.mds.MdsService;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.mgr.DtvPrepareLisntener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvReleaseLisntener;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

/**
 * The program's start under Robolectric, its Android host:
 * mvn -B test -Dtest=DtvStart -Dmatrix.signal.dir=FOLDER
 * The host builds DtvService and the MDS host and lets the app's binds reach them, and creates the
 * data manager provider under the manifest's authorities; then an app prepares the DTV stack, is
 * shown each sub-service, and releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class DtvStart {

    /**
     * The host's part for one service: builds it and answers the app's bind of its action (the
     * intent the app sends, with this app's package) with the service's binder.
     */
    public static IBinder host(Application app, String action, Class<? extends Service> cls) {
        // The package is set so this intent equals the one the app sends; the shadow matches binds
        // by intent.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        // Later binds with this intent get this component and binder instead of starting a
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        return binder;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("signal folder: " + System.getProperty(TunerDevice.SIGNAL_DIR));
        host(app, ITVActionContracts.ACTION_SMDS_SERVICE, MdsService.class);
        host(app, ITVActionContracts.ACTION_DTV_SERVICE, DtvService.class);
        // Both authorities, joined by ';', are served by this one provider, so either contract's
        // URIs reach the same data.
        Robolectric.buildContentProvider(DataManagerProvider.class)
                .create(DataManagerContract.AUTHORITY + ";" + com.ralsadex.tvservice.api.dtv.dm.DataManagerContract.AUTHORITY);

        DtvMgr dtvMgr = DtvMgr.getInstance(app);
        dtvMgr.prepare(new DtvPrepareLisntener() {
            public void onPrepare() {
                System.out.println("DTV stack prepared");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("prepared: " + dtvMgr.isPrepared());

        // The cast reaches the implementation's IRemoteDtv, which the DtvMgr type does not expose.
        IRemoteDtv dtv = ((DtvMgrImp) dtvMgr).getDtv();
        Method[] getters = IRemoteDtv.class.getDeclaredMethods();
        // Sorted by name because getDeclaredMethods gives no fixed order, which keeps the printout
        // stable between runs.
        Arrays.sort(getters, Comparator.comparing(Method::getName));
        for (Method getter : getters) {
            IInterface sub = (IInterface) getter.invoke(dtv);
            // A getter that returns null prints null instead of a class name.
            System.out.println(getter.getName() + " -> " + (sub == null ? null : sub.asBinder().getClass().getName()));
        }

        dtvMgr.release(new DtvReleaseLisntener() {
            public void onRelease() {
                System.out.println("DTV stack released");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.ralsadex.matrix.porting.apis;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import dalvik.system.PathClassLoader;

/**
 * Porting management, developer should imp this class's getInstance() method, and make it work and keep the TV current
 * project running well.
 * 
 * A com.ralsadex.matrix.porting.apis.ITVPortingMgrImp class is loaded from a platform jar and invoked through
 * com.ralsadex.matrix.porting.apis.ITVPortingMgr. The platform code in com.ralsadex.matrix.porting.apis.ITVPortingMgrImp
 * should be implemented by developer
 *
 */
public abstract class ITVPortingMgr {

    // Porting manage class, singleton,depend on your project imp
    private static ITVPortingMgr _instance = null;
    /**
     * A second singleton, loaded from the Base jar under the same class name and cached apart from
     * _instance.
     */
    private static ITVPortingMgr _instanceBase = null;
    /**
     * Shared by both loaders and assigned on each load attempt, so the most recent
     * getInstance(Context) or getBaseInstance(Context) call decides its value.
     */
    private static Context _context = null;
    private static final String TAG = ITVPortingMgr.class.getSimpleName();
    // developer's porting project should imp this Class
    public static final String ITV_PORTING_MGR_IMP_CLASS_NAME = ITVPortingMgr.class.getPackage().getName()
            + ".ITVPortingMgrImp";

    /**
     * Loads only once. A null context, or a failed load, returns the current value, possibly null.
     * A failure is not cached, so a later call with a context tries again.
     */
    public static ITVPortingMgr getInstance(Context c) {
        if ((_instance == null) && (c != null)) {
            try {
                _context = c;
                ClassLoader cl = _context.getClassLoader();
                // The implementation is loaded from a platform-versioned jar in /system/framework
                String portingImpJarName = "/system/framework/MatrixITVPortingImp_"
                        + SystemProperties.get("matrix.platform.version") + ".jar";
                Log.i(TAG, "PortingImp Jar name and path,portingImpJarName" + portingImpJarName);
                // The app's class loader is the parent, so ITVPortingMgr resolves to this same
                // class and the cast below succeeds.
                PathClassLoader pcl = new PathClassLoader(portingImpJarName, cl);
                // The loaded class needs a no-argument constructor and must extend ITVPortingMgr.
                // Otherwise the exception is caught below and _instance stays null.
                _instance = (ITVPortingMgr) pcl.loadClass(ITV_PORTING_MGR_IMP_CLASS_NAME).newInstance();
            } catch (Exception e) {
                Log.e(TAG, ITV_PORTING_MGR_IMP_CLASS_NAME
                        + " not found, you must run Matrix APPs on platform those have MatrixITVPorting!");
                e.printStackTrace();
            }
        }

        return _instance;
    }

    /**
     * Never loads anything; returns null until getInstance(Context) has succeeded.
     */
    public static ITVPortingMgr getInstance() {
        if (_instance == null) {
            Log.e(TAG, "_instance null, please call getInstance(Context context) first!Error!!!");
            return null;
        }
        return _instance;
    }

    public static ITVPortingMgr getBaseInstance(Context c) {
        if ((_instanceBase == null) && (c != null)) {
            try {
                _context = c;
                ClassLoader cl = _context.getClassLoader();
                // The base implementation is loaded from a platform-versioned jar in /system/framework
                String portingImpJarName = "/system/framework/MatrixITVPortingImpBase_"
                        + SystemProperties.get("matrix.platform.version") + ".jar";
                Log.i(TAG, "PortingImp Jar name and path,portingImpJarName" + portingImpJarName);
                PathClassLoader pcl = new PathClassLoader(portingImpJarName, cl);
                _instanceBase = (ITVPortingMgr) pcl.loadClass(ITV_PORTING_MGR_IMP_CLASS_NAME).newInstance();
            } catch (Exception e) {
                Log.e(TAG, ITV_PORTING_MGR_IMP_CLASS_NAME
                        + " not found, you must run Matrix APPs on platform those have MatrixITVPorting!");
                e.printStackTrace();
            }
        }
        return _instanceBase;
    }

    /**
     * Never loads anything; returns null until getBaseInstance(Context) has succeeded.
     */
    public static ITVPortingMgr getBaseInstance() {
        if (_instanceBase == null) {
            Log.e(TAG, "_instance null, please call getBaseInstance(Context context) first!Error!!!");
            return null;
        }
        return _instanceBase;
    }

    /**
     * May return null. _context is assigned only inside getInstance(Context) and
     * getBaseInstance(Context).
     */
    public static Context getContext() {
        if (_context == null) {
            Log.e(TAG, "context is null, must call setContext first!!!!");
            // Thrown and caught only to print the caller's stack trace
            try {
                throw new InterruptedException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _context;
    }

    /**
     * Each controller below comes from the class loaded out of the porting jar.
     */
    public abstract VideoCtrl getVideoCtrl();

    public abstract AudioCtrl getAudioCtrl();

    public abstract InputSourceCtrl getInputSourceCtrl();

    public abstract Navigator getNavigator();

    public abstract UtilsCtrl getUtilsCtrl();

    public abstract SysCtrl getSysCtrl();

    public abstract FactoryCtrl getFactoryCtrl();

}

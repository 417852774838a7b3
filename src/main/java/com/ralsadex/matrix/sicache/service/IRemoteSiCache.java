/*
 * Carries SI table requests from a client process to the cache service over Binder and brings the
 * results back. A client wraps the service binder with asInterface and calls methods on the
 * returned object. Each Proxy method writes the interface token and its int or string arguments,
 * sends them under a fixed code, and reads a status header followed by a boolean, a string or an
 * array of parcelable tables. On the service side onTransact maps the code back to the same method
 * of the implementation and writes the result in the layout Proxy expects. Listeners travel as
 * binders, which gives the service something it can call back on.
 */
package com.ralsadex.matrix.sicache.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralsadex.matrix.sicache.tables.BAT;
import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.EIT;
import com.ralsadex.matrix.sicache.tables.NIT;
import com.ralsadex.matrix.sicache.tables.PAT;
import com.ralsadex.matrix.sicache.tables.PMT;
import com.ralsadex.matrix.sicache.tables.SDT;
import com.ralsadex.matrix.sicache.tables.TDT;
import com.ralsadex.matrix.sicache.tables.TOT;

/**
 * Binder contract for the SI cache across processes: listeners and tag, then load, monitor and
 * cancel of each table, and the kept tables. Stub is the receiving side and Proxy is the calling
 * side.
 */
public interface IRemoteSiCache extends IInterface {
    abstract class Stub extends Binder implements IRemoteSiCache {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sicache.service.IRemoteSiCache";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_uninit = 2;
        static final int TRANSACTION_addListener = 3;
        static final int TRANSACTION_removeListener = 4;
        static final int TRANSACTION_getTag = 5;
        static final int TRANSACTION_setTag = 6;
        /**
         * Load codes run from 7 to 19 in a fixed table order: BAT, CAT, the four EIT variants,
         * NIT, PAT, PMT, the two SDT variants, TDT, TOT. The cancelLoad block repeats that order
         * 24 codes higher, so loadPAT 14 pairs with cancelLoadPAT 38 and loadTOT 19 with
         * cancelLoadTOT 43.
         */
        static final int TRANSACTION_loadBAT = 7;
        static final int TRANSACTION_loadCAT = 8;
        static final int TRANSACTION_loadEITActualPF = 9;
        static final int TRANSACTION_loadEITOtherPF = 10;
        static final int TRANSACTION_loadEITActualSchedule = 11;
        static final int TRANSACTION_loadEITOtherSchedule = 12;
        static final int TRANSACTION_loadNIT = 13;
        static final int TRANSACTION_loadPAT = 14;
        static final int TRANSACTION_loadPMT = 15;
        static final int TRANSACTION_loadSDTActual = 16;
        static final int TRANSACTION_loadSDTOther = 17;
        static final int TRANSACTION_loadTDT = 18;
        static final int TRANSACTION_loadTOT = 19;
        /**
         * Monitor codes 20 to 30 keep the load order but stop after SDTOther, so TDT and TOT have
         * neither a monitor nor a cancelMonitor code. cancelMonitor again sits 24 higher:
         * monitorBAT 20 pairs with cancelMonitorBAT 44, and monitorSDTOther 30 with
         * cancelMonitorSDTOther 54.
         */
        static final int TRANSACTION_monitorBAT = 20;
        static final int TRANSACTION_monitorCAT = 21;
        static final int TRANSACTION_monitorEITActualPF = 22;
        static final int TRANSACTION_monitorEITOtherPF = 23;
        static final int TRANSACTION_monitorEITActualSchedule = 24;
        static final int TRANSACTION_monitorEITOtherSchedule = 25;
        static final int TRANSACTION_monitorNIT = 26;
        static final int TRANSACTION_monitorPAT = 27;
        static final int TRANSACTION_monitorPMT = 28;
        static final int TRANSACTION_monitorSDTActual = 29;
        static final int TRANSACTION_monitorSDTOther = 30;
        /**
         * The first cancelLoad code, 31, equals loadBAT 7 plus 24. The other cancelLoad codes keep
         * that offset through cancelLoadTOT 43.
         */
        static final int TRANSACTION_cancelLoadBAT = 31;
        static final int TRANSACTION_cancelLoadCAT = 32;
        static final int TRANSACTION_cancelLoadEITActualPF = 33;
        static final int TRANSACTION_cancelLoadEITOtherPF = 34;
        static final int TRANSACTION_cancelLoadEITActualSchedule = 35;
        static final int TRANSACTION_cancelLoadEITOtherSchedule = 36;
        static final int TRANSACTION_cancelLoadNIT = 37;
        static final int TRANSACTION_cancelLoadPAT = 38;
        static final int TRANSACTION_cancelLoadPMT = 39;
        static final int TRANSACTION_cancelLoadSDTActual = 40;
        static final int TRANSACTION_cancelLoadSDTOther = 41;
        static final int TRANSACTION_cancelLoadTDT = 42;
        static final int TRANSACTION_cancelLoadTOT = 43;
        static final int TRANSACTION_cancelMonitorBAT = 44;
        static final int TRANSACTION_cancelMonitorCAT = 45;
        static final int TRANSACTION_cancelMonitorEITActualPF = 46;
        static final int TRANSACTION_cancelMonitorEITOtherPF = 47;
        static final int TRANSACTION_cancelMonitorEITActualSchedule = 48;
        static final int TRANSACTION_cancelMonitorEITOtherSchedule = 49;
        static final int TRANSACTION_cancelMonitorNIT = 50;
        static final int TRANSACTION_cancelMonitorPAT = 51;
        static final int TRANSACTION_cancelMonitorPMT = 52;
        static final int TRANSACTION_cancelMonitorSDTActual = 53;
        static final int TRANSACTION_cancelMonitorSDTOther = 54;
        /**
         * Getter codes 55 to 67 repeat the full load order 48 codes above it, so loadBAT 7 pairs
         * with getBAT 55 and loadTOT 19 with getTOT 67. Every table that can be loaded can also be
         * fetched.
         */
        static final int TRANSACTION_getBAT = 55;
        static final int TRANSACTION_getCAT = 56;
        static final int TRANSACTION_getEITActualPF = 57;
        static final int TRANSACTION_getEITOtherPF = 58;
        static final int TRANSACTION_getEITActualSchedule = 59;
        static final int TRANSACTION_getEITOtherSchedule = 60;
        static final int TRANSACTION_getNIT = 61;
        static final int TRANSACTION_getPAT = 62;
        static final int TRANSACTION_getPMT = 63;
        static final int TRANSACTION_getSDTActual = 64;
        static final int TRANSACTION_getSDTOther = 65;
        static final int TRANSACTION_getTDT = 66;
        static final int TRANSACTION_getTOT = 67;
        /**
         * 68 is the highest code. All codes lie well inside Binder's user range, which ends at
         * LAST_CALL_TRANSACTION. INTERFACE_TRANSACTION sits outside that range, so no case label
         * in onTransact can collide with it.
         */
        static final int TRANSACTION_cleanAllEPG = 68;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR. That registration is what
            // lets queryLocalInterface in asInterface find it, so a caller in the same process
            // gets direct method calls instead of a Proxy and no parcel is ever built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteSiCache asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test turns away a local object that registered the same
                // descriptor without implementing this interface, and such a binder is wrapped in
                // a Proxy like a remote one. A new Proxy is built on every call, so two results
                // for one remote binder are different objects.
                return (iin != null && iin instanceof IRemoteSiCache) ? (IRemoteSiCache) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // Returning this makes the Stub its own binder. That object is what writeStrongBinder
            // sends when the Stub is passed to another process, and what the other side later
            // calls into.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // true tells Binder the code was handled. Only the default branch can change it, and
            // it then takes whatever Binder's base handling returns for an unknown code.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    // If init throws, control leaves before writeNoException, so this case writes
                    // neither a header nor a result into the reply.
                    boolean _result = this.init();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. Proxy turns them back
                    // with 0 != value, so on the client any nonzero int would count as true.
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_uninit:
                    data.enforceInterface(DESCRIPTOR);
                    // Void methods write only the status header, so Proxy reads nothing after
                    // readException. A return value added here would need a matching read in the
                    // Proxy method, placed after readException.
                    this.uninit();
                    reply.writeNoException();
                    break;
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here is the one Proxy.addListener wrote, or null when the
                    // client passed null. Only that binder crosses the process boundary, so the
                    // listener handed to the implementation is rebuilt from it by
                    // IRemoteSiListener.Stub.asInterface and is not the client's own instance.
                    this.addListener(IRemoteSiListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Removal decodes its argument exactly as addListener does: one strong binder
                    // after the token, possibly null, wrapped by
                    // IRemoteSiListener.Stub.asInterface before the implementation sees it.
                    this.removeListener(IRemoteSiListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getTag();
                    reply.writeNoException();
                    // writeString accepts null, and Proxy's readString returns null for it, so a
                    // null tag reaches the client as null.
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_setTag:
                    data.enforceInterface(DESCRIPTOR);
                    // The tag is the only argument after the token. A null string written by Proxy
                    // arrives here as null.
                    this.setTag(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_loadBAT: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt is tableIdExt
                    // and the second is version, matching Proxy's write order. A call loadBAT(5,
                    // 2) puts the ints 5 and 2 after the token, and the implementation receives
                    // tableIdExt 5 and version 2.
                    boolean _result = this.loadBAT(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadCAT: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the version is sent for CAT, so no table key comes before it on the
                    // wire.
                    boolean _result = this.loadCAT(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadEITActualPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same two-int layout as loadBAT: tableIdExt first, version second.
                    boolean _result = this.loadEITActualPF(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadEITOtherPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints arrive in the order tableIdExt, version, tableId. Nothing on the
                    // wire labels them, so swapping two writes in Proxy would swap the values
                    // without any error. loadEITOtherPF(4, 1, 9) must arrive as tableIdExt 4,
                    // version 1, tableId 9.
                    boolean _result = this.loadEITOtherPF(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadEITActualSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // The actual schedule uses the actual PF layout: tableIdExt then version, with
                    // no tableId.
                    boolean _result = this.loadEITActualSchedule(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadEITOtherSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors loadEITOtherPF: tableIdExt, version, then tableId, read in that
                    // order.
                    boolean _result = this.loadEITOtherSchedule(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadNIT: {
                    data.enforceInterface(DESCRIPTOR);
                    // NIT, like CAT, PAT, SDTActual, TDT and TOT, is loaded with the version as
                    // its sole argument.
                    boolean _result = this.loadNIT(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadPAT: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.loadPAT(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadPMT: {
                    data.enforceInterface(DESCRIPTOR);
                    // The first int here is the program number rather than a table extension. It
                    // still takes the first slot, followed by the version.
                    boolean _result = this.loadPMT(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadSDTActual: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.loadSDTActual(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadSDTOther: {
                    data.enforceInterface(DESCRIPTOR);
                    // SDTOther sends tableIdExt then version, while SDTActual sends only the
                    // version.
                    boolean _result = this.loadSDTOther(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadTDT: {
                    data.enforceInterface(DESCRIPTOR);
                    // TDT takes just the version. The boolean result goes back in the same 1 or 0
                    // form as every load.
                    boolean _result = this.loadTDT(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_loadTOT: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.loadTOT(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorBAT: {
                    data.enforceInterface(DESCRIPTOR);
                    // Monitor calls append timeoutMs as the last int after the load arguments.
                    // monitorBAT(5, 2, 3000) writes 5, 2, 3000, and the three readInt calls hand
                    // them on in that order.
                    boolean _result = this.monitorBAT(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorCAT: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints: version, then timeoutMs.
                    boolean _result = this.monitorCAT(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorEITActualPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // The EITActualPF monitor keeps the load layout and adds the timeout:
                    // tableIdExt, version, timeoutMs.
                    boolean _result = this.monitorEITActualPF(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorEITOtherPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // Four ints make the longest argument list in this contract: tableIdExt,
                    // version, tableId, timeoutMs. For monitorEITOtherPF(7, 1, 3, 5000) the reads
                    // yield 7, 1, 3 and 5000 in turn, with the timeout always last, after tableId.
                    boolean _result = this.monitorEITOtherPF(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorEITActualSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt, version, timeoutMs, the same as the actual PF monitor.
                    boolean _result = this.monitorEITActualSchedule(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorEITOtherSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same four-int layout as monitorEITOtherPF.
                    boolean _result = this.monitorEITOtherSchedule(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorNIT: {
                    data.enforceInterface(DESCRIPTOR);
                    // The NIT, PAT and SDTActual monitors send only version, then timeoutMs.
                    boolean _result = this.monitorNIT(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorPAT: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.monitorPAT(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorPMT: {
                    data.enforceInterface(DESCRIPTOR);
                    // programNumber takes the first slot, then version and timeoutMs.
                    boolean _result = this.monitorPMT(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorSDTActual: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.monitorSDTActual(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_monitorSDTOther: {
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt, version, timeoutMs. As in loadSDTOther, the SDTOther key comes
                    // first.
                    boolean _result = this.monitorSDTOther(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_cancelLoadBAT:
                    data.enforceInterface(DESCRIPTOR);
                    // Cancel calls send only the key that identifies the request, never the
                    // version or timeout. For BAT that key is tableIdExt alone.
                    this.cancelLoadBAT(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadCAT:
                    data.enforceInterface(DESCRIPTOR);
                    // CAT has no key at all. The parcel carries just the interface token, and
                    // enforceInterface is the only read.
                    this.cancelLoadCAT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadEITActualPF:
                    data.enforceInterface(DESCRIPTOR);
                    // The EITActualPF cancel is keyed by tableIdExt only.
                    this.cancelLoadEITActualPF(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadEITOtherPF:
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints, tableIdExt then tableId. The version given to loadEITOtherPF is
                    // not part of this call.
                    this.cancelLoadEITOtherPF(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadEITActualSchedule:
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt only, as for the actual PF cancel.
                    this.cancelLoadEITActualSchedule(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadEITOtherSchedule:
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt then tableId, matching cancelLoadEITOtherPF.
                    this.cancelLoadEITOtherSchedule(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadNIT:
                    data.enforceInterface(DESCRIPTOR);
                    // The NIT, PAT, SDTActual, TDT and TOT cancels carry no arguments, matching
                    // loads that took nothing but a version.
                    this.cancelLoadNIT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadPAT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelLoadPAT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadPMT:
                    data.enforceInterface(DESCRIPTOR);
                    // The PMT cancel is keyed by programNumber.
                    this.cancelLoadPMT(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadSDTActual:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelLoadSDTActual();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadSDTOther:
                    data.enforceInterface(DESCRIPTOR);
                    // The SDTOther cancel sends only tableIdExt.
                    this.cancelLoadSDTOther(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadTDT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelLoadTDT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelLoadTOT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelLoadTOT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorBAT:
                    data.enforceInterface(DESCRIPTOR);
                    // A monitor cancel uses the same key as the load cancel for the same table, so
                    // cancelMonitorBAT reads one int and cancelMonitorCAT reads none.
                    this.cancelMonitorBAT(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorCAT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorCAT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorEITActualPF:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorEITActualPF(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorEITOtherPF:
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt then tableId, matching cancelLoadEITOtherPF.
                    this.cancelMonitorEITOtherPF(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorEITActualSchedule:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorEITActualSchedule(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorEITOtherSchedule:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorEITOtherSchedule(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorNIT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorNIT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorPAT:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorPAT();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorPMT:
                    data.enforceInterface(DESCRIPTOR);
                    // programNumber only.
                    this.cancelMonitorPMT(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorSDTActual:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelMonitorSDTActual();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancelMonitorSDTOther:
                    data.enforceInterface(DESCRIPTOR);
                    // tableIdExt only. After this case no further cancel codes follow, because TDT
                    // and TOT have no monitor to cancel.
                    this.cancelMonitorSDTOther(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getBAT: {
                    data.enforceInterface(DESCRIPTOR);
                    // getBAT takes tableIdExt. The array is produced before writeNoException, so
                    // an exception from getBAT leaves no header written by this case.
                    BAT[] _result = this.getBAT(data.readInt());
                    reply.writeNoException();
                    // A null array is written as a null marker. Each table uses its own writeToParcel,
                    // which its CREATOR reads back on the Proxy side.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getCAT: {
                    data.enforceInterface(DESCRIPTOR);
                    CAT[] _result = this.getCAT();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE is passed as the flags argument of each
                    // element's writeToParcel. What a table does with that flag is up to its own
                    // class.
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getEITActualPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // Proxy names this int network_id. It is the only argument of the actual PF
                    // getter.
                    EIT[] _result = this.getEITActualPF(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getEITOtherPF: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints, network_id then ts_id, in the order Proxy writes them.
                    EIT[] _result = this.getEITOtherPF(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getEITActualSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // One int, network_id, as in getEITActualPF.
                    EIT[] _result = this.getEITActualSchedule(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getEITOtherSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // network_id then ts_id, matching getEITOtherPF.
                    EIT[] _result = this.getEITOtherSchedule(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getNIT: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument. The NIT getter, like those for CAT, PAT, SDTActual, TDT and
                    // TOT, reads nothing after the token.
                    NIT[] _result = this.getNIT();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getPAT: {
                    data.enforceInterface(DESCRIPTOR);
                    PAT[] _result = this.getPAT();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getPMT: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PMT getter is keyed by programNumber.
                    PMT[] _result = this.getPMT(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getSDTActual: {
                    data.enforceInterface(DESCRIPTOR);
                    SDT[] _result = this.getSDTActual();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getSDTOther: {
                    data.enforceInterface(DESCRIPTOR);
                    // network_id only. SDTActual's getter takes nothing.
                    SDT[] _result = this.getSDTOther(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getTDT: {
                    data.enforceInterface(DESCRIPTOR);
                    TDT[] _result = this.getTDT();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getTOT: {
                    data.enforceInterface(DESCRIPTOR);
                    TOT[] _result = this.getTOT();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_cleanAllEPG:
                    data.enforceInterface(DESCRIPTOR);
                    // No argument and no result, so the reply holds only the status header.
                    this.cleanAllEPG();
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            // false can only come from the base class for a code not listed above.
            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, so they go back to the pool
         * even when transact throws. Flags 0 makes each call synchronous, and the caller blocks
         * until the service returns.
         */
        private static class Proxy implements IRemoteSiCache {
            /**
             * The binder passed to asInterface. Every method sends its transaction here, and the
             * field is never replaced. Once the service process dies, every call throws
             * DeadObjectException, which is a RemoteException.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped binder, not this Proxy. Passing the Proxy on to another
                // process therefore forwards the service's own binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answered from the constant with no transaction. Stub answers the same question
                // over Binder through INTERFACE_TRANSACTION.
                return DESCRIPTOR;
            }

            @Override
            public boolean init() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    // The token must be written first, because enforceInterface on the service
                    // reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // A failure of the Binder call itself, such as a dead service process,
                    // surfaces here as RemoteException and skips the reads below.
                    mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    // Consumes the status header. If the service wrote an exception instead, it is
                    // rethrown here and the int below is never read.
                    _reply.readException();
                    // Turns the int back into a boolean: 1 gives true and 0 gives false.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void uninit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // uninit sends only the token and reads only the status. Since flags are 0, it
                    // returns after the service's uninit has finished.
                    mRemote.transact(TRANSACTION_uninit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(IRemoteSiListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise whatever the listener's
                    // asBinder() returns goes out, and that binder is all the service receives of
                    // it.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(IRemoteSiListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as addListener: the service sees only the binder from
                    // asBinder(), or null.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTag, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the service wrote a null tag.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null tag is written as Parcel's null string and reaches the service as
                    // null.
                    _data.writeString(tag);

                    mRemote.transact(TRANSACTION_setTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean loadBAT(int tableIdExt, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt first, version second, which is the order the two readInt calls
                    // in onTransact consume them.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadBAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadCAT(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The CAT load carries only the version.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadCAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadEITActualPF(int tableIdExt, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same two-int layout as loadBAT.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadEITActualPF, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadEITOtherPF(int tableIdExt, int version, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is tableIdExt, version, tableId. It must match the three readInt
                    // calls in onTransact, because the ints carry no labels.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_loadEITOtherPF, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadEITActualSchedule(int tableIdExt, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt then version.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadEITActualSchedule, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadEITOtherSchedule(int tableIdExt, int version, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt, version, tableId, as in loadEITOtherPF.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_loadEITOtherSchedule, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadNIT(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The version is the sole argument.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadNIT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadPAT(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The version is also the sole argument for PAT.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadPAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadPMT(int programNumber, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // programNumber goes in the first slot, ahead of the version.
                    _data.writeInt(programNumber);
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadPMT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadSDTActual(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the version for SDTActual.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadSDTActual, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadSDTOther(int tableIdExt, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // SDTOther adds tableIdExt before the version.
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadSDTOther, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadTDT(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The version is the sole argument for TDT.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadTDT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean loadTOT(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The version is the sole argument for TOT.
                    _data.writeInt(version);

                    mRemote.transact(TRANSACTION_loadTOT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorBAT(int tableIdExt, int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    // timeoutMs is written last, after the same arguments the load call takes.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorBAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorCAT(int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    // version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorCAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorEITActualPF(int tableIdExt, int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    // timeoutMs follows tableIdExt and version.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorEITActualPF, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorEITOtherPF(int tableIdExt, int version, int tableId, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    _data.writeInt(tableId);
                    // Four ints end with timeoutMs. For example, (7, 1, 3, 5000) is written as 7,
                    // 1, 3, 5000.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorEITOtherPF, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorEITActualSchedule(int tableIdExt, int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    // tableIdExt, version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorEITActualSchedule, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorEITOtherSchedule(int tableIdExt, int version, int tableId, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    _data.writeInt(tableId);
                    // Same four-int layout as monitorEITOtherPF, with timeoutMs last.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorEITOtherSchedule, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorNIT(int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    // version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorNIT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorPAT(int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    // version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorPAT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorPMT(int programNumber, int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(programNumber);
                    _data.writeInt(version);
                    // programNumber, version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorPMT, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorSDTActual(int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    // version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorSDTActual, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean monitorSDTOther(int tableIdExt, int version, int timeoutMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    _data.writeInt(version);
                    // tableIdExt, version, then timeoutMs.
                    _data.writeInt(timeoutMs);

                    mRemote.transact(TRANSACTION_monitorSDTOther, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void cancelLoadBAT(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the key is sent, with no version or timeout.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelLoadBAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadCAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only, so the service reads no argument.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadCAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadEITActualPF(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelLoadEITActualPF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadEITOtherPF(int tableIdExt, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    // tableIdExt then tableId, with no version.
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_cancelLoadEITOtherPF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadEITActualSchedule(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelLoadEITActualSchedule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadEITOtherSchedule(int tableIdExt, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    // tableIdExt then tableId, with no version.
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_cancelLoadEITOtherSchedule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadNIT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadNIT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadPAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadPAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadPMT(int programNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // programNumber is the only key.
                    _data.writeInt(programNumber);

                    mRemote.transact(TRANSACTION_cancelLoadPMT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadSDTActual() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadSDTActual, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadSDTOther(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelLoadSDTOther, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadTDT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadTDT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelLoadTOT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelLoadTOT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorBAT(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The monitor cancel uses the same key as cancelLoadBAT.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelMonitorBAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorCAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelMonitorCAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorEITActualPF(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelMonitorEITActualPF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorEITOtherPF(int tableIdExt, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    // tableIdExt then tableId.
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_cancelMonitorEITOtherPF, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorEITActualSchedule(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelMonitorEITActualSchedule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorEITOtherSchedule(int tableIdExt, int tableId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);
                    // tableIdExt then tableId.
                    _data.writeInt(tableId);

                    mRemote.transact(TRANSACTION_cancelMonitorEITOtherSchedule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorNIT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelMonitorNIT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorPAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelMonitorPAT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorPMT(int programNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // programNumber is the only key.
                    _data.writeInt(programNumber);

                    mRemote.transact(TRANSACTION_cancelMonitorPMT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorSDTActual() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Token only.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancelMonitorSDTActual, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelMonitorSDTOther(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tableIdExt is the only key.
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_cancelMonitorSDTOther, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public BAT[] getBAT(int tableIdExt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BAT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tableIdExt);

                    mRemote.transact(TRANSACTION_getBAT, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray reads the length first. A negative length, which
                    // writeTypedArray writes for a null array, gives null, and a length of 0 gives
                    // an empty array, so callers must handle both. A null element comes back as
                    // null. Every other element is built by BAT.CREATOR and must read fields in
                    // the order BAT.writeToParcel wrote them.
                    _result = _reply.createTypedArray(BAT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public CAT[] getCAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CAT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCAT, _data, _reply, 0);
                    _reply.readException();
                    // CAT.CREATOR rebuilds each element, and the array may be null or empty.
                    _result = _reply.createTypedArray(CAT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public EIT[] getEITActualPF(int network_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EIT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(network_id);

                    mRemote.transact(TRANSACTION_getEITActualPF, _data, _reply, 0);
                    _reply.readException();
                    // network_id is the one int sent. The elements come back through EIT.CREATOR.
                    _result = _reply.createTypedArray(EIT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public EIT[] getEITOtherPF(int network_id, int ts_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EIT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(network_id);
                    _data.writeInt(ts_id);

                    mRemote.transact(TRANSACTION_getEITOtherPF, _data, _reply, 0);
                    _reply.readException();
                    // Both EIT other getters share EIT.CREATOR with the actual ones; only the
                    // number of ints sent differs.
                    _result = _reply.createTypedArray(EIT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public EIT[] getEITActualSchedule(int network_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EIT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(network_id);

                    mRemote.transact(TRANSACTION_getEITActualSchedule, _data, _reply, 0);
                    _reply.readException();
                    // One int sent, elements built by EIT.CREATOR.
                    _result = _reply.createTypedArray(EIT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public EIT[] getEITOtherSchedule(int network_id, int ts_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EIT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(network_id);
                    _data.writeInt(ts_id);

                    mRemote.transact(TRANSACTION_getEITOtherSchedule, _data, _reply, 0);
                    _reply.readException();
                    // Two ints sent, elements built by EIT.CREATOR.
                    _result = _reply.createTypedArray(EIT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public NIT[] getNIT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                NIT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getNIT, _data, _reply, 0);
                    _reply.readException();
                    // NIT.CREATOR rebuilds each element, and the result may be null or empty.
                    _result = _reply.createTypedArray(NIT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public PAT[] getPAT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PAT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPAT, _data, _reply, 0);
                    _reply.readException();
                    // PAT.CREATOR rebuilds each element, and the result may be null or empty.
                    _result = _reply.createTypedArray(PAT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public PMT[] getPMT(int programNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PMT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(programNumber);

                    mRemote.transact(TRANSACTION_getPMT, _data, _reply, 0);
                    _reply.readException();
                    // PMT.CREATOR rebuilds each element for the programNumber sent above.
                    _result = _reply.createTypedArray(PMT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SDT[] getSDTActual() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SDT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSDTActual, _data, _reply, 0);
                    _reply.readException();
                    // SDT.CREATOR serves both SDT getters.
                    _result = _reply.createTypedArray(SDT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SDT[] getSDTOther(int network_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SDT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(network_id);

                    mRemote.transact(TRANSACTION_getSDTOther, _data, _reply, 0);
                    _reply.readException();
                    // SDT.CREATOR again, after one int, network_id.
                    _result = _reply.createTypedArray(SDT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TDT[] getTDT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TDT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTDT, _data, _reply, 0);
                    _reply.readException();
                    // TDT.CREATOR rebuilds each element, and the result may be null or empty.
                    _result = _reply.createTypedArray(TDT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TOT[] getTOT() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TOT[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTOT, _data, _reply, 0);
                    _reply.readException();
                    // TOT.CREATOR rebuilds each element, and the result may be null or empty.
                    _result = _reply.createTypedArray(TOT.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void cleanAllEPG() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // There is no result to read. Returning normally means readException found no
                    // exception in the reply.
                    mRemote.transact(TRANSACTION_cleanAllEPG, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method declares RemoteException because a Proxy call can fail in transport. An
     * in-process caller that got the Stub from asInterface calls the implementation directly.
     */
    public boolean init() throws RemoteException;

    public void uninit() throws RemoteException;

    /**
     * listener may be null, and it is then sent as a null binder.
     */
    public void addListener(IRemoteSiListener listener) throws RemoteException;

    public void removeListener(IRemoteSiListener listener) throws RemoteException;

    /**
     * May return null, and null survives the round trip.
     */
    public String getTag() throws RemoteException;

    public void setTag(String tag) throws RemoteException;

    /**
     * Each load returns its boolean only after the service's implementation has finished, because
     * Proxy calls are synchronous.
     */
    public boolean loadBAT(int tableIdExt, int version) throws RemoteException;

    public boolean loadCAT(int version) throws RemoteException;

    public boolean loadEITActualPF(int tableIdExt, int version) throws RemoteException;

    public boolean loadEITOtherPF(int tableIdExt, int version, int tableId) throws RemoteException;

    public boolean loadEITActualSchedule(int tableIdExt, int version) throws RemoteException;

    public boolean loadEITOtherSchedule(int tableIdExt, int version, int tableId) throws RemoteException;

    public boolean loadNIT(int version) throws RemoteException;

    public boolean loadPAT(int version) throws RemoteException;

    public boolean loadPMT(int programNumber, int version) throws RemoteException;

    public boolean loadSDTActual(int version) throws RemoteException;

    public boolean loadSDTOther(int tableIdExt, int version) throws RemoteException;

    public boolean loadTDT(int version) throws RemoteException;

    public boolean loadTOT(int version) throws RemoteException;

    /**
     * Monitor methods take the load arguments plus timeoutMs last. TDT and TOT have no monitor
     * variant.
     */
    public boolean monitorBAT(int tableIdExt, int version, int timeoutMs) throws RemoteException;

    public boolean monitorCAT(int version, int timeoutMs) throws RemoteException;

    public boolean monitorEITActualPF(int tableIdExt, int version, int timeoutMs) throws RemoteException;

    public boolean monitorEITOtherPF(int tableIdExt, int version, int tableId, int timeoutMs) throws RemoteException;

    public boolean monitorEITActualSchedule(int tableIdExt, int version, int timeoutMs) throws RemoteException;

    public boolean monitorEITOtherSchedule(int tableIdExt, int version, int tableId, int timeoutMs) throws RemoteException;

    public boolean monitorNIT(int version, int timeoutMs) throws RemoteException;

    public boolean monitorPAT(int version, int timeoutMs) throws RemoteException;

    public boolean monitorPMT(int programNumber, int version, int timeoutMs) throws RemoteException;

    public boolean monitorSDTActual(int version, int timeoutMs) throws RemoteException;

    public boolean monitorSDTOther(int tableIdExt, int version, int timeoutMs) throws RemoteException;

    /**
     * Cancels take only the identifying key, never the version.
     */
    public void cancelLoadBAT(int tableIdExt) throws RemoteException;

    public void cancelLoadCAT() throws RemoteException;

    public void cancelLoadEITActualPF(int tableIdExt) throws RemoteException;

    public void cancelLoadEITOtherPF(int tableIdExt, int tableId) throws RemoteException;

    public void cancelLoadEITActualSchedule(int tableIdExt) throws RemoteException;

    public void cancelLoadEITOtherSchedule(int tableIdExt, int tableId) throws RemoteException;

    public void cancelLoadNIT() throws RemoteException;

    public void cancelLoadPAT() throws RemoteException;

    public void cancelLoadPMT(int programNumber) throws RemoteException;

    public void cancelLoadSDTActual() throws RemoteException;

    public void cancelLoadSDTOther(int tableIdExt) throws RemoteException;

    public void cancelLoadTDT() throws RemoteException;

    public void cancelLoadTOT() throws RemoteException;

    /**
     * Monitor cancels use the same keys as the matching load cancels.
     */
    public void cancelMonitorBAT(int tableIdExt) throws RemoteException;

    public void cancelMonitorCAT() throws RemoteException;

    public void cancelMonitorEITActualPF(int tableIdExt) throws RemoteException;

    public void cancelMonitorEITOtherPF(int tableIdExt, int tableId) throws RemoteException;

    public void cancelMonitorEITActualSchedule(int tableIdExt) throws RemoteException;

    public void cancelMonitorEITOtherSchedule(int tableIdExt, int tableId) throws RemoteException;

    public void cancelMonitorNIT() throws RemoteException;

    public void cancelMonitorPAT() throws RemoteException;

    public void cancelMonitorPMT(int programNumber) throws RemoteException;

    public void cancelMonitorSDTActual() throws RemoteException;

    public void cancelMonitorSDTOther(int tableIdExt) throws RemoteException;

    /**
     * Getters may return null or an empty array, as decoded by createTypedArray in Proxy.
     */
    public BAT[] getBAT(int tableIdExt) throws RemoteException;

    public CAT[] getCAT() throws RemoteException;

    /**
     * network_id and ts_id keep their names as declared. They travel as plain ints like every
     * other key.
     */
    public EIT[] getEITActualPF(int network_id) throws RemoteException;

    public EIT[] getEITOtherPF(int network_id, int ts_id) throws RemoteException;

    public EIT[] getEITActualSchedule(int network_id) throws RemoteException;

    public EIT[] getEITOtherSchedule(int network_id, int ts_id) throws RemoteException;

    public NIT[] getNIT() throws RemoteException;

    public PAT[] getPAT() throws RemoteException;

    public PMT[] getPMT(int programNumber) throws RemoteException;

    public SDT[] getSDTActual() throws RemoteException;

    public SDT[] getSDTOther(int network_id) throws RemoteException;

    public TDT[] getTDT() throws RemoteException;

    public TOT[] getTOT() throws RemoteException;

    /**
     * Takes and returns nothing. The round trip carries only the token and the status header.
     */
    public void cleanAllEPG() throws RemoteException;
}

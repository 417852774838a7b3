/*
 * Stand-in for the descramblers of the demultiplexer as the CA libraries program them: the
 * reading side of the smartcard stand-in stubs/native/matrix_ca.c (loaded by CAModule). It tells
 * the EMM PID the active CA module set from the CAT, and the ECM PID set for an elementary stream
 * from the PMT (0 when that stream got none or no descrambler carries it).
 */
package com.ralsadex.matrix.device;

public class CADescrambler {
    public static native int getEmmPid();

    public static native int getEcmPid(int esPid);
}

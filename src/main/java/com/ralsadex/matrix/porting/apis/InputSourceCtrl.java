/*
 * Declares input source queries, reached through ITVPortingMgr.getInputSourceCtrl(); sources are
 * plain ints, like ITVContract's INPUT_SOURCE_* constants.
 */
package com.ralsadex.matrix.porting.apis;

import java.util.List;
import java.util.Set;

public interface InputSourceCtrl {

    public Set<Integer> getSupportList();

    public List<Integer> getOrderSupportList();

    public int getCurrent();

    public int getPrevious();

    public boolean showInputSourceBar();

    public boolean getSrcInputSignal(int inputSrc);

}

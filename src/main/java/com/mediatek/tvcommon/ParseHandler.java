/*
 * SAX handler that builds network entries from an XML document into the TclNetWorkXML given to it.
 * A network element creates an entry and makes it current. Each info element creates an empty
 * container, attaches it to the current network and makes it current for its kind. Each data
 * element reads its attributes and adds an entry to the current container of its kind. Only start
 * tags are handled, so "current" means the last one opened: closing an element resets nothing, and
 * data goes to whichever container of its kind came last in document order.
 */
package com.mediatek.tvcommon;

import android.util.Log;

import com.mediatek.tcl.custom.BouquetData;
import com.mediatek.tcl.custom.BouquetInfo;
import com.mediatek.tcl.custom.ConfigData;
import com.mediatek.tcl.custom.ConfigInfo;
import com.mediatek.tcl.custom.FunctionData;
import com.mediatek.tcl.custom.FunctionInfo;
import com.mediatek.tcl.custom.NITMainFreqData;
import com.mediatek.tcl.custom.NITMainFreqInfo;
import com.mediatek.tcl.custom.NetWork;
import com.mediatek.tcl.custom.SortData;
import com.mediatek.tcl.custom.SortInfo;
import com.mediatek.tcl.custom.TclNetWorkXML;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseHandler extends DefaultHandler {
    private String TAG = "zzzzzzzzzz";
    private TclNetWorkXML mTCLNetWorkXML = null;
    /**
     * These current-element fields are only ever assigned here, never cleared, so a reused handler
     * carries them into the next document.
     */
    private NetWork mCurNetWork = null;
    private NITMainFreqInfo mCurNITMainFreqInfo = null;
    private SortInfo mCurSortInfo = null;
    private BouquetInfo mCurBouquetInfo = null;
    private ConfigInfo mCurConfigInfo = null;
    private FunctionInfo mCurFunctionInfo = null;

    /**
     *
     * @param mTclNetWork must be valid
     */
    public ParseHandler(TclNetWorkXML mTclNetWork) {
        mTCLNetWorkXML = mTclNetWork;
    }

    @Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, name, attributes);
        Log.d( getClass().getName(), "localName="+ localName );
        Log.d( getClass().getName(), "name="+ name );

		// Matching uses localName, which SAX fills only when the parser is namespace-aware; the
		// network tag is compared ignoring case, and every other tag must match exactly.
		if (localName.equalsIgnoreCase(NetWork.TAG_NAME)) {
            String netWorkID = attributes.getValue("NetWorkID");
            String netWorkName = attributes.getValue("NetWorkName");
            String operator = attributes.getValue("Operator");

			NetWork network = new NetWork(netWorkID, netWorkName,operator);
			// The network is added to the result before its children are seen; later info elements
			// fill it in place.
			mTCLNetWorkXML.addNetwork(network);
			mCurNetWork = network;
		} else if (localName.equals("NITMainFreqInfo")){
			String mainFreq = attributes.getValue("MainFreq");
			String symbolRate = attributes.getValue("SymbolRate");
			String qam = attributes.getValue("QAM");
			NITMainFreqInfo mNITMainFreqInfo = new NITMainFreqInfo();
			// An info element that comes before any network is still made current, so its data is
			// collected but attached to no network.
			if (mCurNetWork != null) {
				mCurNetWork.setNITMainFreqInfo(mNITMainFreqInfo);
			}
			mCurNITMainFreqInfo =mNITMainFreqInfo;
		}else if (localName.equals(NITMainFreqData.TAG_NAME)){
			String mMainFreq = attributes.getValue("MainFreq");
			String mSymbolRate = attributes.getValue("SymbolRate");
			String mQAM = attributes.getValue("QAM");
			// A data element with no container of its kind opened before it is dropped.
			if(mCurNITMainFreqInfo != null)
			{
				NITMainFreqData mNITMainFreqData = new NITMainFreqData(mMainFreq,mSymbolRate,mQAM);
				mCurNITMainFreqInfo.addNITMainFreqData(mNITMainFreqData);
			}
			
		}else if (localName.equals("SortInfo")){
			SortInfo mSortInfo = new SortInfo();
			if (mCurNetWork != null){
				mCurNetWork.setSortInfo(mSortInfo);
			}
			mCurSortInfo = mSortInfo;
		}else if (localName.equals("SortData")){
			String sortMode = attributes.getValue("sortMode");
			String sortTable = attributes.getValue("sortTable");
			String desctag = attributes.getValue("desctag");
			String loopBitStart = attributes.getValue("loopBitStart");
			String loopBitLen = attributes.getValue("loopBitLen");
			String lcnBitStart = attributes.getValue("lcnBitStart");
			String lcnBitLen = attributes.getValue("lcnBitLen");
			String svrIDBitStart = attributes.getValue("svrIDBitStart");
			String svrIDBitLen = attributes.getValue("svrIDBitLen");
			String mLCNable = attributes.getValue("LCNable");
			if(mCurSortInfo != null)
			{
				// Each attribute is passed as a string and is null when absent; no conversion
				// happens here.
				SortData mSortData = new SortData(sortMode,sortTable,desctag,loopBitStart,loopBitLen,lcnBitStart,lcnBitLen,svrIDBitStart,svrIDBitLen,mLCNable);
				mCurSortInfo.addSortData(mSortData);
			}
		}else if(localName.equals("BouquetInfo")){
			BouquetInfo mBouquetInfo = new BouquetInfo();
			if (mCurNetWork != null){
				mCurNetWork.setBouquetInfo(mBouquetInfo);
			}
			mCurBouquetInfo = mBouquetInfo;
		}else if (localName.equals("BouquetData")){
			String mBouquetID = attributes.getValue("BouquetID");
			String mBouquetName = attributes.getValue("BouquetName");
			if(mCurBouquetInfo != null)
			{
				BouquetData mBouquetData = new BouquetData(mBouquetID,mBouquetName);
				mCurBouquetInfo.addBouquetData(mBouquetData);
			}
		}else if (localName.equals("ConfigInfo")){
			ConfigInfo mConfigInfo = new ConfigInfo();
			if (mCurNetWork != null){
				mCurNetWork.setConfigInfo(mConfigInfo);
			}
			mCurConfigInfo = mConfigInfo;
		}else if (localName.equals("ConfigData")){
			String mConfigType = attributes.getValue("ConfigType");
			String mConfigValue = attributes.getValue("ConfigValue");
			if(mCurConfigInfo != null)
			{
				ConfigData mConfigData = new ConfigData(mConfigType,mConfigValue);
				mCurConfigInfo.addConfigData(mConfigData);
			}
			
		}
		else if (localName.equals("FunctionInfo")){
			FunctionInfo mFunctionInfo = new FunctionInfo();
			if (mCurNetWork != null){
				mCurNetWork.setFunctionInfo(mFunctionInfo);
			}
			mCurFunctionInfo = mFunctionInfo;
		}else if (localName.equals("FunctionData")){
			String mSupport = attributes.getValue("Support");
			String mProtoclContent = attributes.getValue("ProtoclContent");
			if(mCurFunctionInfo != null)
			{
				FunctionData mFunctionData= new FunctionData(mSupport,mProtoclContent);
				mCurFunctionInfo.addFunctionData(mFunctionData);
			}
			
		}
    }
}

/*
 * Turns a SAX stream into NetWork objects. Each start tag is matched by its local name. A network
 * element creates a NetWork and hands it to the TclNetWorkXML owner, section elements create an
 * empty container attached to the current network, and data elements add an entry to the most
 * recent container of their kind. Only start tags are handled, so nesting is never checked and the
 * order of tags alone decides where each entry lands. The six current-object fields are the state
 * shared across calls and are never reset.
 */
package com.mediatek.tcl.custom;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseHandler extends DefaultHandler {

	private String TAG = "zzzzzzzzzz";
	private TclNetWorkXML mTCLNetWorkXML = null;
	
	/**
	 * A new network element replaces only this field. The five container fields keep pointing at
	 * the previous network's sections until that network's own section elements appear, so a data
	 * element that comes before its container element is added to the earlier network.
	 */
	private NetWork mCurNetWork = null;
	private NITMainFreqInfo mCurNITMainFreqInfo = null;
	private SortInfo mCurSortInfo = null;
	private BouquetInfo mCurBouquetInfo = null;
	private ConfigInfo mCurConfigInfo = null;
	private FunctionInfo mCurFunctionInfo = null;
	
	public ParseHandler(TclNetWorkXML _mTCLNetWorkXML) {
		mTCLNetWorkXML = _mTCLNetWorkXML;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		Log.d(getClass().getName(), "localName=" + localName);
		Log.d(getClass().getName(), "name=" + name);
		
		// Only the network tag is compared ignoring case. Every other tag must match exactly, so
		// for example "bouquetinfo" would be ignored.
		if (localName.equalsIgnoreCase(NetWork.TAG_NAME)) {
			// getValue returns null for a missing attribute, so the NetWork simply stores null for
			// it.
			String netWorkID = attributes.getValue("NetWorkID");
			String netWorkName = attributes.getValue("NetWorkName");
			String operator = attributes.getValue("Operator");
			
			NetWork _mNetWork = new NetWork(netWorkID, netWorkName, operator);
			// The network is registered with the owner at its start tag, before any of its
			// sections exist, so the owner's object fills in as later elements are parsed.
			mTCLNetWorkXML.addNetwork(_mNetWork);
			mCurNetWork = _mNetWork;
		} else if (localName.equals(NITMainFreqInfo.TAG_NAME)) {
			String mMainFreq = attributes.getValue("MainFreq");
			String mSymbolRate = attributes.getValue("SymbolRate");
			String mQAM = attributes.getValue("QAM");
			
			NITMainFreqInfo _mNITInfo = new NITMainFreqInfo();
			// A container seen before any network is still made current, so later data elements
			// fill it even though no network references it.
			if (mCurNetWork  != null) {
				mCurNetWork.setNITMainFreqInfo(_mNITInfo);
			}
			mCurNITMainFreqInfo = _mNITInfo;
		} else if (localName.equals(NITMainFreqData.TAG_NAME)) {
			String mMainFreq = attributes.getValue("MainFreq");
            String mSymbolRate = attributes.getValue("SymbolRate");
            String mQAM = attributes.getValue("QAM");
            
            // Entries with no open container are dropped without notice.
            if (mCurNITMainFreqInfo != null) {
                NITMainFreqData _mNITMainFreqData = new NITMainFreqData(mMainFreq, mSymbolRate, mQAM);
                mCurNITMainFreqInfo.addNITMainFreqData(_mNITMainFreqData);
            }
		} else if(localName.equals("SortInfo")) {
            
        // Sort elements are matched by literal names rather than TAG_NAME constants.
        SortInfo _mSortInfo = new SortInfo();
			if (mCurNetWork != null) {
				mCurNetWork.setSortInfo(_mSortInfo);	
	        }
			mCurSortInfo = _mSortInfo;
			
		}  else if(localName.equals("SortData")) {
			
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

            // The ten attribute strings are passed in this exact order; SortData's constructor
            // decides their meaning, and swapping two here misassigns them without any error.
            if (mCurSortInfo != null) {
            	SortData _mSortData = new SortData(sortMode, 
            			sortTable, 
            			desctag, 
            			loopBitStart, 
            			loopBitLen, 
            			lcnBitStart, 
            			lcnBitLen, 
            			svrIDBitStart, 
            			svrIDBitLen, 
            			mLCNable);
            	mCurSortInfo.addSortData(_mSortData);
                
            }
            
		}  else if(localName.equals(BouquetInfo.TAG_NAME)) {
			
        BouquetInfo _mBouquetInfo = new BouquetInfo();
			if (mCurNetWork != null) {
				mCurNetWork.setBouquetInfo(_mBouquetInfo);	
	        }
			mCurBouquetInfo = _mBouquetInfo;
			
		}  else if(localName.equals(BouquetData.TAG_NAME)) {
			
			String mBouquetID = attributes.getValue("BouquetID"); 
			String mBouquetName = attributes.getValue("BouquetName"); 

            if (mCurBouquetInfo != null) {
            	BouquetData _mBouquetData = new BouquetData(mBouquetID, mBouquetName);
                mCurBouquetInfo.addBouquetData(_mBouquetData);
                
            }
            
		}  else if(localName.equals(ConfigInfo.TAG_NAME)) {
			
	        ConfigInfo _mConfigInfo = new ConfigInfo();
				if (mCurNetWork != null) {
					mCurNetWork.setConfigInfo(_mConfigInfo);	
		        }
				mCurConfigInfo = _mConfigInfo;
				
		}  else if(localName.equals(ConfigData.TAG_NAME)) {
				
				String mConfigType = attributes.getValue("ConfigType"); 
				String mConfigValue = attributes.getValue("ConfigValue"); 

	            if (mCurConfigInfo != null) {
	            	ConfigData _mConfigData = new ConfigData(mConfigType, mConfigValue);
	                mCurConfigInfo.addConfigData(_mConfigData);
	                
	            }
	            
		}  else if(localName.equals(FunctionInfo.TAG_NAME)) {
	        FunctionInfo _mFunctionInfo = new FunctionInfo();
				if (mCurNetWork != null) {
					mCurNetWork.setFunctionInfo(_mFunctionInfo);	
		        }
				mCurFunctionInfo = _mFunctionInfo;
	    }  else if(localName.equals(FunctionData.TAG_NAME)) {
				
				String mSupport = attributes.getValue("Support"); 
				String mProtoclContent = attributes.getValue("ProtoclContent"); 

	            if (mCurFunctionInfo != null) {
	            	FunctionData _mFunctionData = new FunctionData(mSupport, mProtoclContent);
	                mCurFunctionInfo.addFunctionData(_mFunctionData);
	                
	            }
	            
		}
	}

}

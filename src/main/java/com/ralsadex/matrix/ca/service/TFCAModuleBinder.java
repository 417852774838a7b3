/*
 * Publishes a TFCAModule to other processes over Binder. Remote calls go straight to the wrapped
 * module, and module events are relayed to remote listeners. A single local CAListener is attached
 * to the module when the first remote listener registers and removed once the registration count
 * returns to zero. Each event is wrapped in one CAEventBinder and broadcast to every entry of a
 * RemoteCallbackList.
 */
package com.ralsadex.matrix.ca.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.tf.api.IPPV;
import com.ralsadex.matrix.ca.tf.api.IPPVPrice;
import com.ralsadex.matrix.ca.tf.api.TFCAModule;
import com.ralsadex.matrix.ca.tf.api.TFChildInfo;
import com.ralsadex.matrix.ca.tf.api.TFEntitle;
import com.ralsadex.matrix.ca.tf.api.TFOperator;
import com.ralsadex.matrix.ca.tf.api.TFWallet;
import com.ralsadex.matrix.ca.tf.service.IRemoteTFCAModule;

public class TFCAModuleBinder extends IRemoteTFCAModule.Stub {
	private static final String TAG = "TFCAModuleBinder";
	private TFCAModule _tfca = null;
	/**
	 * Resolved when the class loads; if it is null, the event path logs and drops every event.
	 */
	private static final CAManager _caManager = CAManager.getInstance(); 
	/**
	 * Remote listeners keyed by binder; entries whose process dies are removed by
	 * RemoteCallbackList itself.
	 */
	private RemoteCallbackList<IRemoteCAListener> _remoteTfcblist = new RemoteCallbackList<IRemoteCAListener>();
	/**
	 * Successful registrations minus successful unregistrations; its transitions to and from zero
	 * control attaching the local listener.
	 */
	private int _remoteTFCbCounter = 0;
	
	public TFCAModuleBinder(TFCAModule tfca){
		_tfca = tfca;
	}
	
    /**
     * The module's single listener; it fans each event out to all registered remote listeners.
     */
    private com.ralsadex.matrix.ca.api.CAListener _tfcaListener = new com.ralsadex.matrix.ca.api.CAListener() {
        public void onCAEvent(CAEvent event) {
			if(event ==null){
				return;
			}
			if(_caManager==null){
				Log.i(TAG,"the _caManager is null");
				return;
			}
			Log.i(TAG,"TFCAModuleBinder CAEvent.type="+event.getEvent());
			// A single wrapper per event is shared by all recipients.
			CAEventBinder eventBinder =new CAEventBinder(event);
			// beginBroadcast snapshots the list and has to be closed by finishBroadcast before
			// another broadcast can start.
			int N = _remoteTfcblist.beginBroadcast();  
			for(int i=0;i<N;i++){
	            // A failing or dead listener is skipped silently, so the others still receive the
	            // event and finishBroadcast is always reached.
	            try {  
	                IRemoteCAListener l = _remoteTfcblist.getBroadcastItem(i);
	                if (l!=null) {
	                	l.onCAEvent(eventBinder);
	                }  
	            }   
	            catch (Exception e) {  
	            } 
			}
			_remoteTfcblist.finishBroadcast();
		}
    };
	
    /**
     * Attaches the local listener when the count is zero, before registering. Returns false if
     * RemoteCallbackList rejects the listener, as happens after the list is killed or when the
     * caller has died.
     */
    public boolean addCAListener(IRemoteCAListener l)throws RemoteException{
    	if(_remoteTFCbCounter ==0){
    		_tfca.addCAListener(_tfcaListener);
    	}
    	if(_remoteTfcblist.register(l)) {
    		_remoteTFCbCounter++;
    		return true;
    	}
		return false;
    }

	/**
	 * Unregistering an unknown listener returns false without changing the count. Removing the
	 * last one (count 1 to 0) detaches the local listener from the module.
	 */
	public boolean removeCAListener(IRemoteCAListener l)throws RemoteException{
    	if(_remoteTfcblist.unregister(l)) {
    		_remoteTFCbCounter--;
    		if(_remoteTFCbCounter == 0) {
    			_tfca.removeCAListener(_tfcaListener);
        	}
    		return true;
    	}
		return false;
    }
    
	/**
	 * This and every method below pass their arguments unchanged to the module and return its
	 * result, so the meaning of codes and modes is defined there.
	 */
	public int getRating()throws RemoteException{
		return _tfca.getRating();
	}
	
    public int setRating(String pin, int rating)throws RemoteException{
    	return _tfca.setRating(pin, rating);
    }
    
    public String getVersion() throws RemoteException {
		return _tfca.getVersion();
	}

	public String getStartWorkTime() throws RemoteException {
		return _tfca.getStartWorkTime();
	}

	public String getEndWorkTime() throws RemoteException {
		return _tfca.getEndWorkTime();
	}

	public int setWorkTime(String pin, String startTime, String endTime) throws RemoteException {
		// The PIN is deliberately kept out of the log line; only the start and end times are
		// printed.
		Log.i(TAG,String.format("setWorkTime, startTime(%s), endTime(%s)", startTime, endTime));
    	return _tfca.setWorkTime(pin, startTime, endTime);
    }

	public int getPairedStatus() throws RemoteException {
		return _tfca.getPairedStatus();
	}

	public String[] getPairedSTBs()throws RemoteException {
		return _tfca.getPairedSTBs();
	}
    
    public int changePin(String pin, String newpin)throws RemoteException{
    	return _tfca.changePin(pin, newpin);
    }
    
    public TFOperator[] getOperators()throws RemoteException{
    	return _tfca.getOperators();
    }
    
    public int[] getDetitleIds(int Mode)throws RemoteException{
    	return _tfca.getDetitleIds(Mode);
    }

    public boolean delDetitle(int Mode, int detitleId)throws RemoteException{
    	return _tfca.delDetitle(Mode, detitleId);
    }
    
    public TFChildInfo getPairCardInfo(int param)throws RemoteException{
    	return _tfca.getPairCardInfo(param);
    }
    
    public int setParentPair(int param, boolean isParent)throws RemoteException{
    	return _tfca.setParentPair(param, isParent);
    }

    public TFEntitle[] getEntitles(int Mode)throws RemoteException{
    	return _tfca.getEntitles(Mode);
    }

    public TFWallet[] getWallets(int Mode)throws RemoteException{
    	return _tfca.getWallets(Mode);
    }

    public IPPV[] getIPPVPrograms(int channelId)throws RemoteException{
    	return _tfca.getIPPVPrograms(channelId);
    }

    public String getTVID()throws RemoteException{
    	return _tfca.getTVID();
    }
    
    public int StopIPPVBuyDlg(int buyResult, int ippId, String pin, IPPVPrice price)throws RemoteException{
    	return _tfca.StopIPPVBuyDlg(buyResult, ippId, pin, price);
    }

    public int[] getACList(int Mode)throws RemoteException{
    	return _tfca.getACList(Mode);
    }
}

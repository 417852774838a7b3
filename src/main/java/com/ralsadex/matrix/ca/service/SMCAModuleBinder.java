/*
 * Exposes an SMCAModule to other processes over Binder. Each remote method passes its arguments to
 * the wrapped module and returns the module's result unchanged. Event delivery fans out to remote
 * listeners through a single local CAListener. That listener is attached to the module when the
 * first remote listener registers and detached when the listener count falls back to zero. In
 * between, each module event is wrapped once in a CAEventBinder and broadcast to every listener
 * held in a RemoteCallbackList.
 */
package com.ralsadex.matrix.ca.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.sm.api.SMCAModule;
import com.ralsadex.matrix.ca.sm.api.SMEntitle;
import com.ralsadex.matrix.ca.sm.api.SMIPPV;
import com.ralsadex.matrix.ca.sm.api.SMOperator;
import com.ralsadex.matrix.ca.sm.api.SMViewedIpp;
import com.ralsadex.matrix.ca.sm.api.SMWallet;
import com.ralsadex.matrix.ca.sm.service.IRemoteSMCAModule;

public class SMCAModuleBinder extends IRemoteSMCAModule.Stub {
	private static final String TAG = "SMCAModuleBinder";
	private SMCAModule _smca = null;
	/**
	 * Holds remote listeners keyed by their binder; RemoteCallbackList removes an entry by itself
	 * when that listener's process dies.
	 */
	private RemoteCallbackList<IRemoteCAListener> _remoteSmcblist = new RemoteCallbackList<IRemoteCAListener>();
	/**
	 * Successful register calls minus successful unregister calls; crossing zero is what attaches
	 * or detaches the local listener on the module.
	 */
	private int _remoteSMCbCounter = 0;
	/**
	 * Resolved once when the class loads; it is only checked for null in the event path, where a
	 * null value drops every event.
	 */
	private static final CAManager _caManager = CAManager.getInstance();
	/**
	 * The module is stored without a null check, and every later call dereferences it.
	 */
	public SMCAModuleBinder(SMCAModule smca) {
		_smca = smca;
	}
	
    /**
     * The only listener the module ever sees; it relays each module event to all remote listeners.
     */
    private com.ralsadex.matrix.ca.api.CAListener _smcaListener = new com.ralsadex.matrix.ca.api.CAListener() {
        public void onCAEvent(CAEvent event) {
			if(event ==null){
				return;
			}
			if(_caManager==null){
				Log.i(TAG,"the _caManager is null");
				return;
			}
			Log.i(TAG,"SMCAModuleBinder CAEvent.type="+event.getEvent());
			// One wrapper is built per event, and the same instance is handed to every remote
			// listener.
			CAEventBinder eventBinder =new CAEventBinder(event);
			// beginBroadcast takes a snapshot of the registered listeners and must be matched by
			// finishBroadcast before another broadcast starts, otherwise the next beginBroadcast
			// throws IllegalStateException.
			int N = _remoteSmcblist.beginBroadcast();  
			for(int i=0;i<N;i++){
	            // Any exception from one listener, such as a RemoteException from a dead process,
	            // is swallowed, so the loop reaches the remaining listeners and finishBroadcast
	            // still runs.
	            try {  
	                IRemoteCAListener l = _remoteSmcblist.getBroadcastItem(i);
	                if (l!=null) {
	                	l.onCAEvent(eventBinder);
	                }  
	            }   
	            catch (Exception e) {  
	            } 
			}
			_remoteSmcblist.finishBroadcast();
		}
    };
	
    /**
     * The local listener is attached on the first registration, before the remote one is added.
     * Returns false when RemoteCallbackList refuses the listener, for example after the list was
     * killed or when the caller's process has already died.
     */
    public boolean addCAListener(IRemoteCAListener l)throws RemoteException{
    	if(_remoteSMCbCounter ==0){
    		_smca.addCAListener(_smcaListener);
    	}
    	if(_remoteSmcblist.register(l)) {
    		_remoteSMCbCounter++;
    		return true;
    	}
		return false;
    }
	/**
	 * Returns false and leaves the count alone if the listener was not registered. When the count
	 * goes from 1 to 0, the local listener is detached, so the module stops firing into an empty
	 * list.
	 */
	public boolean removeCAListener(IRemoteCAListener l)throws RemoteException{
    	if(_remoteSmcblist.unregister(l)) {
    		_remoteSMCbCounter--;
    		if(_remoteSMCbCounter == 0) {
    			_smca.removeCAListener(_smcaListener);
        	}
    		return true;
    	}
		return false;
    }
	
	/**
	 * This and the following methods forward straight to the module with no checks of their own,
	 * so validation, status codes and exceptions all come from the module.
	 */
	public int getRating()throws RemoteException{
		return _smca.getRating();
	}
	
    public int setRating (String pin, int rating)throws RemoteException{
    	return _smca.setRating(pin, rating);
    }
    
    public String getVersion()throws RemoteException{
    	return _smca.getVersion();
    }
    
    public String getStartWorkTime()throws RemoteException{
    	return _smca.getStartWorkTime();
    }
    
    public String getEndWorkTime()throws RemoteException{
    	return _smca.getEndWorkTime();
    }
    
    public int setWorkTime(String pin, String startTime, String endTime)throws RemoteException{
    	// Only the two times are logged; the PIN is passed on without being written to the log.
    	Log.i(TAG,String.format("setWorkTime, startTime(%s), endTime(%s)", startTime, endTime));
    	return _smca.setWorkTime(pin, startTime, endTime);
    }
    
    public int changePin(String oldPin, String newPin)throws RemoteException{
    	return _smca.changePin(oldPin, newPin);
    }
    
    public SMOperator[] getOperators(int cardId)throws RemoteException{
    	return _smca.getOperators(cardId);
    }
    
    public boolean getPairCardInfo()throws RemoteException{
    	return _smca.getPairCardInfo();
    }
    
    public boolean setParentPair()throws RemoteException{
    	return _smca.setParentPair();
    }

    public SMEntitle[] getEntitles(int cardId)throws RemoteException{
    	return _smca.getEntitles(cardId);
    }

    public SMWallet getWallets(int cardId)throws RemoteException{
    	return _smca.getWallets(cardId);
    }

    public SMIPPV[] getBookIpps()throws RemoteException{
    	return _smca.getBookIpps();
    }

    public SMViewedIpp[] getViewedIpps()throws RemoteException{
    	return _smca.getViewedIpps();
    }

    public void notifyBookIppOver(int channelId)throws RemoteException{
    	_smca.notifyBookIppOver(channelId);
    }
    
    public int getInsideCardId()throws RemoteException{
    	return _smca.getInsideCardId();
    }

    public int getCOSVersion()throws RemoteException{
    	return _smca.getCOSVersion();
    }
    
    public String getCASManu()throws RemoteException{
    	return _smca.getCASManu();
    }
    
    public int isPinLocked()throws RemoteException{
    	return _smca.isPinLocked();
    }

    public int getMotherCardId()throws RemoteException{
    	return _smca.getMotherCardId();
    }
    
    public int getAreaId()throws RemoteException{
    	return _smca.getAreaId();
    }

    public int getAreaLockStatus()throws RemoteException{
    	return _smca.getAreaLockStatus();
    }
    
    public String getRecvAreaTSTime()throws RemoteException{
    	return _smca.getRecvAreaTSTime();
    }
    
    public void showOSDOver(int force)throws RemoteException{
    	_smca.showOSDOver(force);
    }

    public void switchPrint(boolean turnOn)throws RemoteException{
    	_smca.switchPrint(turnOn);
    }
    
    public void switchChannelOver(int switchOver)throws RemoteException{
    	_smca.switchChannelOver(switchOver);
    }
    
    public int verifyPin(String pin, int cardId)throws RemoteException{
    	return _smca.verifyPin(pin, cardId);
    }

    public int bookIpp(int sn, int price, int cardId)throws RemoteException{
    	return _smca.bookIpp(sn, cardId, price);
    }
}

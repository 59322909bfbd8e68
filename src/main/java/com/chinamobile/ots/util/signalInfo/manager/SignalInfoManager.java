/*
 * Process-wide singleton that gathers signal readings and pushes them to one registered
 * SignalChangedCallback as a SignalTotal. init must run first to supply the Context and
 * TelephonyManager; register then subscribes a new SignalListener with this manager as its
 * receiver, and unregister stops that subscription. The listener calls back into setData, which
 * rebuilds the parsed map from the filtered array, and setSpecData, which stores the per-model LTE
 * and GSM strings. After either update, if a callback is set, all nine getters run and their beans
 * are bundled. The getters read the shared map, lteSignal and gsmSignal; until the map exists they
 * return empty beans, except GSM RSSI and LTE RSRP, which fall back to the stored strings.
 */
package com.chinamobile.ots.util.signalInfo.manager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.signalInfo.bean.CDMASignal;
import com.chinamobile.ots.util.signalInfo.bean.CDMASignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.CDMASignalPrecentStrict;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignal;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignalPrecentStrict;
import com.chinamobile.ots.util.signalInfo.bean.LTESignal;
import com.chinamobile.ots.util.signalInfo.bean.LTESignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.LTESignalPrecentStrict;
import com.chinamobile.ots.util.signalInfo.enums.NetworkType;
import com.chinamobile.ots.util.signalInfo.enums.Signal;
import com.chinamobile.ots.util.signalInfo.listeners.CoolPadSignalListener;
import com.chinamobile.ots.util.signalInfo.listeners.SignalListener;
import com.chinamobile.ots.util.signalInfo.signals.ISignal;
import com.chinamobile.ots.util.signalInfo.util.SignalArrayWrapper;
import com.chinamobile.ots.util.signalInfo.util.SignalMapWrapper;

import java.util.Map;

public class SignalInfoManager implements SignalListener.UpdateSignal {

    private static SignalInfoManager instance = null;
    private Context context = null;
    private TelephonyManager tm = null;
    private SignalListener listener = null;
    /**
     * Stays null until the first setData with a non-null wrapper; every getter checks it first.
     */
    private SignalMapWrapper map = null;
    private SignalChangedCallback callback = null;
    private CoolPadSignalListener coolpadListener = null;
    /**
     * Latest halves received through setSpecData; "N/A" until then or when the listener found no
     * usable reading.
     */
    private String lteSignal="N/A";
    private String gsmSignal="N/A";
    private SignalInfoManager() {
        // do nothing
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static SignalInfoManager getInstance() {
        if (instance == null) {
            synchronized (SignalInfoManager.class) {
                if (instance == null) {
                    instance = new SignalInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must precede register, which uses tm and context; a later call replaces both without
     * touching an existing subscription.
     */
    public void init(Context context) {
        this.context = context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    
    public void register() {
        // Each call creates a new listener and unregister detaches only the most recent one, so
        // calls are meant to pair one to one.
        listener = new SignalListener(this, context);
        tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void unregister() {
        // Calling this before init or register does nothing.
        if (tm != null && listener != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void setSignalChandedListener(SignalChangedCallback listener){
    	callback = listener;
    }
    
    
    
    public CDMASignal getCDMASignal(){
    	CDMASignal data = new CDMASignal();
    	if(map!=null){
    		Map<NetworkType, ISignal> networkMap = map.getNetworkMap();
        	// A null signal map leaves every field of the bean unset.
        	Map<Signal, String> valueData = networkMap.get(NetworkType.CDMA).getSignals();
    		if(valueData != null){
    			data.setCDMA_RSSI(valueData.get(Signal.CDMA_RSSI));
    			data.setCDMA_ECIO(valueData.get(Signal.CDMA_ECIO));
    			data.setEVDO_RSSI(valueData.get(Signal.EVDO_RSSI));
    			data.setEVDO_ECIO(valueData.get(Signal.EVDO_ECIO));
    			data.setEVDO_SNR(valueData.get(Signal.EVDO_SNR));
    		}
    	}


    	return data;
    }
    
    public GSMSignal getGSMSignal(){
    	GSMSignal data = new GSMSignal();
    	if (map==null){
    		// Without a parsed map, a network type of "N/A" clears the cached GSM value, so no
    		// stale reading is reported while no network is in use.
    		if(NetworkUtil.getCurrentInUseNetworkType(context).equals("N/A")){
    			gsmSignal="N/A";
    		}
    		data.setGSM_RSSI(gsmSignal);
    	}else{
	    	Map<NetworkType, ISignal> networkMap = map.getNetworkMap();
	        Map<Signal, String> valueData = networkMap.get(NetworkType.GSM).getSignals();
	        if(valueData != null){
				data.setGSM_SIG_STRENGTH(valueData.get(Signal.GSM_SIG_STRENGTH));
				data.setGSM_BIT_ERROR(valueData.get(Signal.GSM_BIT_ERROR));
				data.setGSM_RSSI(valueData.get(Signal.GSM_RSSI));
				data.setGSM_ECIO(valueData.get(Signal.GSM_ECIO));
				// A stored special reading overrides the map's RSSI, e.g. gsmSignal "-85" replaces
				// whatever the map parsed; "N/A" keeps the map value.
				if(!gsmSignal.equalsIgnoreCase("N/A")){
					data.setGSM_RSSI(gsmSignal);
				}
	        }
    	}

    	return data;
    }
    
    public LTESignal getLTESignal(){
    	LTESignal data = new LTESignal();
    	if(map==null){
    		if(NetworkUtil.getCurrentInUseNetworkType(context).equals("N/A")){
    			lteSignal="N/A";
    		}
    		data.setLTE_RSRP(lteSignal);
    	}else{
	    	Map<NetworkType, ISignal> networkMap = map.getNetworkMap();
	        Map<Signal, String> valueData = networkMap.get(NetworkType.LTE).getSignals();
	        if(valueData != null){
				data.setLTE_SIG_STRENGTH(valueData.get(Signal.LTE_SIG_STRENGTH));
				data.setLTE_RSRP(valueData.get(Signal.LTE_RSRP));
				data.setLTE_RSRQ(valueData.get(Signal.LTE_RSRQ));
				data.setLTE_SNR(valueData.get(Signal.LTE_SNR));
				data.setLTE_CQI(valueData.get(Signal.LTE_CQI));
				data.setLTE_RSSI(valueData.get(Signal.LTE_RSSI));
				// Same override for RSRP: a stored LTE reading other than "N/A" wins over the
				// parsed value.
				if(!lteSignal.equals("N/A")){
					data.setLTE_RSRP(lteSignal);
				}
	        }
    	}

    	return data;
    }
    
    public CDMASignalPrecentRelative getCDMASignalPrecentRelative(){
    	CDMASignalPrecentRelative signal = new CDMASignalPrecentRelative();
    	if(map!=null){
    		// true selects the relative percentage map and false the strict one; both are keyed by
    		// enum names rather than enum constants.
    		Map<String, String> precentSignalMapRelative = map.getPercentSignalMap(true);
    		if(precentSignalMapRelative != null){
    			signal.setCDMA_RSSI(precentSignalMapRelative.get(Signal.CDMA_RSSI.name()));
    			signal.setCDMA_ECIO(precentSignalMapRelative.get(Signal.CDMA_ECIO.name()));
    			signal.setEVDO_RSSI(precentSignalMapRelative.get(Signal.EVDO_RSSI.name()));
    			signal.setEVDO_ECIO(precentSignalMapRelative.get(Signal.EVDO_ECIO.name()));
    			signal.setEVDO_SNR(precentSignalMapRelative.get(Signal.EVDO_SNR.name()));
    		}
    	}
    	return signal;
    }
    
    public CDMASignalPrecentStrict getCDMASignalPrecentStrict(){
    	CDMASignalPrecentStrict signal = new CDMASignalPrecentStrict();
    	if(map!=null){
    		Map<String, String> precentSignalMapStrict = map.getPercentSignalMap(false);
    		if(precentSignalMapStrict != null){
    			signal.setCDMA_RSSI(precentSignalMapStrict.get(Signal.CDMA_RSSI.name()));
    			signal.setCDMA_ECIO(precentSignalMapStrict.get(Signal.CDMA_ECIO.name()));
    			signal.setEVDO_RSSI(precentSignalMapStrict.get(Signal.EVDO_RSSI.name()));
    			signal.setEVDO_ECIO(precentSignalMapStrict.get(Signal.EVDO_ECIO.name()));
    			signal.setEVDO_SNR(precentSignalMapStrict.get(Signal.EVDO_SNR.name()));
    		}
    	}
    	return signal;
    }
    
    
    /**
     * Reads the same relative map as the CDMA getter, taking only the GSM keys.
     */
    public GSMSignalPrecentRelative getGSMSignalPrecentRelative(){
    	GSMSignalPrecentRelative signal = new GSMSignalPrecentRelative();
    	if(map != null){
    		Map<String, String> precentSignalMapRelative = map.getPercentSignalMap(true);
    		if(precentSignalMapRelative != null){
    			signal.setGSM_SIG_STRENGTH(precentSignalMapRelative.get(Signal.GSM_SIG_STRENGTH.name()));
    			signal.setGSM_BIT_ERROR(precentSignalMapRelative.get(Signal.GSM_BIT_ERROR.name()));
    			signal.setGSM_RSSI(precentSignalMapRelative.get(Signal.GSM_RSSI.name()));
    			signal.setGSM_ECIO(precentSignalMapRelative.get(Signal.GSM_ECIO.name()));
    		}
    	}
    	return signal;
    }
    
    
    public GSMSignalPrecentStrict getGSMSignalPrecentStrict(){
    	GSMSignalPrecentStrict signal = new GSMSignalPrecentStrict();
    	if(map != null){
    		Map<String, String> precentSignalMapStrict = map.getPercentSignalMap(false);
    		if(precentSignalMapStrict != null){
    			signal.setGSM_SIG_STRENGTH(precentSignalMapStrict.get(Signal.GSM_SIG_STRENGTH.name()));
    			signal.setGSM_BIT_ERROR(precentSignalMapStrict.get(Signal.GSM_BIT_ERROR.name()));
    			signal.setGSM_RSSI(precentSignalMapStrict.get(Signal.GSM_RSSI.name()));
    			signal.setGSM_ECIO(precentSignalMapStrict.get(Signal.GSM_ECIO.name()));
    		}
    	}
    	return signal;
    }
    
    
    /**
     * Reads the same relative map again, taking only the LTE keys.
     */
    public LTESignalPrecentRelative getLTESignalPrecentRelative(){
    	LTESignalPrecentRelative signal = new LTESignalPrecentRelative();
    	if(map != null){
    		Map<String, String> precentSignalMapRelative = map.getPercentSignalMap(true);
    		if(precentSignalMapRelative != null){
    			signal.setLTE_SIG_STRENGTH(precentSignalMapRelative.get(Signal.LTE_SIG_STRENGTH.name()));
    			signal.setLTE_RSRP(precentSignalMapRelative.get(Signal.LTE_RSRP.name()));
    			signal.setLTE_RSRQ(precentSignalMapRelative.get(Signal.LTE_RSRQ.name()));
    			signal.setLTE_SNR(precentSignalMapRelative.get(Signal.LTE_SNR.name()));
    			signal.setLTE_CQI(precentSignalMapRelative.get(Signal.LTE_CQI.name()));
    			signal.setLTE_RSSI(precentSignalMapRelative.get(Signal.LTE_RSSI.name()));
    		}
    	}
    	return signal;
    }
    
    public LTESignalPrecentStrict getLTESignalPrecentStrict(){
    	LTESignalPrecentStrict signal = new LTESignalPrecentStrict();
    	if(map != null){
    		Map<String, String> precentSignalMapStrict = map.getPercentSignalMap(false);
    		if(precentSignalMapStrict != null){
    			signal.setLTE_SIG_STRENGTH(precentSignalMapStrict.get(Signal.LTE_SIG_STRENGTH.name()));
    			signal.setLTE_RSRP(precentSignalMapStrict.get(Signal.LTE_RSRP.name()));
    			signal.setLTE_RSRQ(precentSignalMapStrict.get(Signal.LTE_RSRQ.name()));
    			signal.setLTE_SNR(precentSignalMapStrict.get(Signal.LTE_SNR.name()));
    			signal.setLTE_CQI(precentSignalMapStrict.get(Signal.LTE_CQI.name()));
    			signal.setLTE_RSSI(precentSignalMapStrict.get(Signal.LTE_RSSI.name()));
    		}
    	}
    	return signal;
    }
    @Override
    public void setData(SignalArrayWrapper signalStrength) {
        if (signalStrength != null) {
            // The map is rebuilt from scratch on every update, so getters always see the latest
            // filtered array.
            map = new SignalMapWrapper(signalStrength.getFilteredArray(), tm);
            if(callback != null){
            	// A fresh SignalTotal is built per notification; the GSM and LTE beans already
            	// include any stored special readings.
            	SignalTotal info = new SignalTotal();
            	info.setCDMASignal(getCDMASignal());
            	info.setCDMASignalPrecentRelative(getCDMASignalPrecentRelative());
            	info.setCDMASignalPrecentStrict(getCDMASignalPrecentStrict());
            	info.setGSMSignal(getGSMSignal());
            	info.setGSMSignalPrecentRelativel(getGSMSignalPrecentRelative());
            	info.setGSMSignalPrecentStrict(getGSMSignalPrecentStrict());
            	info.setLTESignal(getLTESignal());
            	info.setLTESignalPrecentRelative(getLTESignalPrecentRelative());
            	info.setLTESignalPrecentStrict(getLTESignalPrecentStrict());
            	callback.onSignalChanged(info);
            }

        }
    }

	@Override
	public void setSpecData(String data) {
        // Null or empty strings are ignored, so neither the stored readings nor the callback
        // change.
        if(data!=null&&!data.equals("")){
        	// split takes a regex, so the pipe is escaped; "-98|-85" stores "-98" as LTE and "-85"
        	// as GSM.
        	lteSignal=data.split("\\|")[0];
        	gsmSignal=data.split("\\|")[1];
            // Notifies with the same full bundle as setData, now reflecting the new LTE RSRP and
            // GSM RSSI overrides.
            if(callback != null){
            	SignalTotal info = new SignalTotal();
            	info.setCDMASignal(getCDMASignal());
            	info.setCDMASignalPrecentRelative(getCDMASignalPrecentRelative());
            	info.setCDMASignalPrecentStrict(getCDMASignalPrecentStrict());
            	info.setGSMSignal(getGSMSignal());
            	info.setGSMSignalPrecentRelativel(getGSMSignalPrecentRelative());
            	info.setGSMSignalPrecentStrict(getGSMSignalPrecentStrict());
            	info.setLTESignal(getLTESignal());
            	info.setLTESignalPrecentRelative(getLTESignalPrecentRelative());
            	info.setLTESignalPrecentStrict(getLTESignalPrecentStrict());
            	callback.onSignalChanged(info);
            }

        }
		
	}
}

/*
 * Listens for platform signal-strength callbacks and turns each non-null snapshot into two outputs
 * for the same UpdateSignal receiver. The full text of the SignalStrength goes to a
 * SignalArrayWrapper, which is built on the first callback with the receiver and fed through
 * filterSignals afterwards. diffSignalAdapter then sends an "lte|gsm" string through setSpecData,
 * but only for the listed device models, when the operator info contains "CTCC", or when
 * NetworkUtil.isCTRS holds. Each half is a dBm string read by reflection, a space-separated token
 * of the snapshot text, or a conversion of the GSM level, with "N/A" for anything unavailable or
 * out of range.
 */
package com.chinamobile.ots.util.signalInfo.listeners;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.common.SIMUtil;
import com.chinamobile.ots.util.signalInfo.util.SignalArrayWrapper;

import java.lang.reflect.Method;

public class SignalListener extends PhoneStateListener {

    private final String TAG = getClass().getSimpleName();

    public interface UpdateSignal {
        public void setData(SignalArrayWrapper signalStrength);
        
        public void setSpecData(String signal);
    }

    private SignalArrayWrapper signalWrapper = null;
    private Context context = null;
    private UpdateSignal listener;
    /**
     * Last value of getGsmSignalStrength, overwritten on every snapshot; -100 is seen only before
     * the first callback.
     */
    private int gsmValue=-100;
    public SignalListener(UpdateSignal listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        /*
         * 错误情况处理
         */
        if (signalStrength != null) {
            // The wrapper is created once, from the first non-null snapshot, and later snapshots
            // are merged into that same instance.
            if (signalWrapper == null) {
                signalWrapper = new SignalArrayWrapper(signalStrength.toString(), listener);
            } else {
                signalWrapper.filterSignals(signalStrength.toString());
            }
            diffSignalAdapter(signalStrength);

        }
    }
    /**
     * 通过反射获取信号强度
     * @param clazz
     * @param method
     * @param signalStrength
     * @param methodName
     * @return
     */
    private String getSignalByReflex(Class<?> clazz,Method method,SignalStrength signalStrength,String methodName){
    	// Looks up a no-argument method declared directly on clazz (inherited methods are not
    	// found), invokes it on the snapshot and parses the result as an int; the passed method
    	// argument is overwritten. A missing method or a throwing call yields "N/A", as does any
    	// value outside -130..-20 inclusive, e.g. -95 gives "-95" while -10 gives "N/A".
    	String signal="N/A";
		try {
			method =clazz.getDeclaredMethod(methodName);
		} catch (NoSuchMethodException e) {
			return signal;
		}
		// Lets the lookup succeed for non-public methods as well.
		method.setAccessible(true);
		Object value;
		try {
			value = method.invoke(signalStrength);
		} catch (Exception e) {
			return signal;
		}
		int dbm=Integer.valueOf(value.toString());
		signal=dbm+"";
		if((dbm>-20||dbm<-130)){
			signal="N/A";
		}
		return signal;
    }
    private void sendSpecSignal(String lte,String gsm){
    	if(listener!=null){
    		// The pipe is the separator SignalInfoManager.setSpecData splits on, e.g. "-98|-85".
    		String result=lte+"|"+gsm;
    		listener.setSpecData(result);
    	}
    }
    private void diffSignalAdapter(SignalStrength signalStrength){
    	String type=NetworkUtil.getCurrentInUseNetworkType(context);
    	String lteSignal="N/A";
    	String model = Build.MODEL;
		Class<?> clazz=null;
		try {
			// Uses the runtime class of the snapshot, so getDeclaredMethod searches that exact
			// class rather than SignalStrength itself.
			clazz =Class.forName(signalStrength.getClass().getName());
		} catch (ClassNotFoundException e) {
			return;
		}
		Method lteMethod = null;
		Method dbmMethod = null;
		//获取LTE信号
		if("LTE".equals(type)){
			// Outside LTE the LTE half stays "N/A".
			lteSignal=getSignalByReflex(clazz, lteMethod, signalStrength, "getLteDbm");
		}
		//获取GSM信号
		gsmValue=signalStrength.getGsmSignalStrength();
		String gsmSignal="N/A";
    	// For these models the GSM half is taken from the snapshot text split on single spaces:
    	// token 3 on 3G, token 1 on LTE or 2G, and the raw GSM level for any other type.
    	if(model.contains("HUAWEI P7-L07")||model.contains("H60-L01")){
			String[] tokens=signalStrength.toString().split(" ");
			gsmSignal=gsmValue+"";
			if("3G".equals(type)){
				gsmSignal=tokens[3];
			}else if("LTE".equals(type)){
				gsmSignal=tokens[1];
			}else if("2G".equals(type)){
				gsmSignal=tokens[1];
			}
    		sendSpecSignal(lteSignal, gsmSignal);
    	}else if(model.contains("GT-I9508")){
			if("LTE".equals(type)){
				// On this model both halves carry the getLteDbm reading while on LTE.
				gsmSignal=getSignalByReflex(clazz, lteMethod, signalStrength, "getLteDbm");
			}else{
				gsmSignal=getSignalByReflex(clazz, dbmMethod, signalStrength, "getDbm");
			}
        	sendSpecSignal(lteSignal, gsmSignal);
    	}else if(model.contains("HUAWEI D2")||model.contains("G610")||model.contains("HONOR H30-L01")
    			||model.contains("HONOR H30-L02")||model.contains("H30-U10")||model.contains("HUAWEI HN3-U01")
    			||model.contains("HUAWEI P6-U06")||model.contains("GT-N7108D")||model.contains("mt6582tdv1")
    			||model.contains("SM-G9009W")||model.contains("HUAWEI C199")||model.contains("SM-N9109W")
    			||model.contains("SM-G9008V")||model.contains("MX4")||model.contains("MT7-TL00")
    			||SIMUtil.getOperatorInfo(context).contains("CTCC")||NetworkUtil.isCTRS(context)){
			// Converts the GSM level to dBm as level*2-113, e.g. 20 gives -73; a level of 99 gives
			// 85, which is out of range, so the getDbm reading is used instead.
			if("LTE".equals(type)){
				int signalTemp = gsmValue*2-113;
				gsmSignal=signalTemp+"";
				if((signalTemp>-20||signalTemp<-130)){
					gsmSignal="N/A";
				}
				if(gsmSignal.equals("N/A")){
					gsmSignal=getSignalByReflex(clazz, dbmMethod, signalStrength, "getDbm");
				}
			}else{
				gsmSignal=getSignalByReflex(clazz, dbmMethod, signalStrength, "getDbm");
			}
			// Models and networks matching none of the branches send no special string at all.
			sendSpecSignal(lteSignal, gsmSignal);
    	}
    }
}

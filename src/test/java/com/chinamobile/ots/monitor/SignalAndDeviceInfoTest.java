/*
 * Checks how telephony readings reach SignalInfoManager's listener and getters, and that the
 * device description is built once and then reused. sendSignal, also used by the monitor test,
 * builds a SignalStrength with GSM and LTE parts and hands it to the telephony shadow, which tells
 * registered listeners. telephony gives the context's TelephonyManager.
 */
package com.chinamobile.ots.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.chinamobile.ots.device.DeviceBean;
import com.chinamobile.ots.device.DeviceInfoManager;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.util.signalInfo.manager.SignalInfoManager;
import com.chinamobile.ots.util.signalInfo.manager.SignalTotal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/** Signal readings through the registered listener, and the stored device description. */
@RunWith(RobolectricTestRunner.class)
public class SignalAndDeviceInfoTest {

	@Test
	public void signalChangesReachTheCallbackAndTheGetters() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SignalInfoManager manager = SignalInfoManager.getInstance();
		manager.init(ctx);
		final SignalTotal[] total = new SignalTotal[1];
		// The lambda keeps the latest SignalTotal so the asserts below read what the listener
		// received.
		manager.setSignalChandedListener(signalTotal -> total[0] = signalTotal);
		manager.register();
		sendSignal(ctx, -85, -95);

		assertEquals("-95", total[0].getLTESignal().getLTE_RSRP());
		assertEquals("-85", total[0].getGSMSignal().getGSM_RSSI());
		// GSM strength in ASU from RSSI: (-85 + 113) / 2 = 14.
		assertEquals("14", total[0].getGSMSignal().getGSM_SIG_STRENGTH());
		assertEquals("N/A", total[0].getCDMASignal().getCDMA_RSSI());
		// -95 dBm on the RSRP range -140..-44
		assertEquals("47%", manager.getLTESignalPrecentStrict().getLTE_RSRP());
		// Strict and relative scales agree here: (-95 + 140) / 96 = 46.9%, shown as 47%.
		assertEquals("47%", manager.getLTESignalPrecentRelative().getLTE_RSRP());
		// CDMA gets no values, so its percentage is N/A as well.
		assertEquals("N/A", manager.getCDMASignalPrecentRelative().getCDMA_RSSI());
		manager.unregister();
		// After unregister the listener asks for no events.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony(ctx)).getEventFlags());
	}

	@Test
	public void deviceDescriptionIsBuiltOnceAndStored() {
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony(ctx)).setDeviceId("860000000000001");
		DeviceInfoManager.getInstance().init(ctx);
		DeviceBean bean = DeviceInfoManager.getInstance().getDeviceBean(ctx);
		assertEquals("860000000000001", bean.getImei());
		assertEquals(Build.MODEL, bean.getModel());
		// Memory text holds a digit and ends in B, like "3.5GB".
		assertTrue(bean.getMemory().matches(".*\\d.*B"));
		shadowOf(telephony(ctx)).setDeviceId("860000000000002");
		// The new device id is not seen; the description stored by the first call is returned.
		assertEquals("860000000000001", DeviceInfoManager.getInstance().getDeviceBean(ctx).getImei());

		EnvironmentInfo env = EnvironmentInfo.init(ctx);
		assertEquals("860000000000001", env.getDeviceInfo().getImei());
		assertEquals("1.0", env.getOtsInfo().getOtsVersion());
		// No cell information is set up, so the cell id is N/A.
		assertEquals("N/A", env.getCellInfo().getCid());
	}

	static TelephonyManager telephony(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** A new reading (GSM RSSI, LTE RSRP in dBm) of the telephony service, which its listeners hear. */
	public static void sendSignal(Context ctx, int gsmRssi, int lteRsrp) throws Exception {
		// These constructors are hidden from the SDK, so construct finds them by reflection; only
		// the GSM RSSI and LTE RSRP vary.
		CellSignalStrengthGsm gsm = construct(CellSignalStrengthGsm.class, gsmRssi, 0, 1);
		CellSignalStrengthLte lte = construct(CellSignalStrengthLte.class, -70, lteRsrp, -10, 100, 10, 5);
		SignalStrength ss = SignalStrength.class.getConstructor(CellSignalStrengthCdma.class, CellSignalStrengthGsm.class,
				CellSignalStrengthWcdma.class, CellSignalStrengthTdscdma.class, CellSignalStrengthLte.class,
				CellSignalStrengthNr.class).newInstance(new CellSignalStrengthCdma(), gsm, new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), lte, new CellSignalStrengthNr());
		// Setting the strength on the shadow is what notifies listeners registered with the
		// telephony service.
		shadowOf(telephony(ctx)).setSignalStrength(ss);
	}

	/**
	 * Picks the first public constructor with as many parameters as ints and an int first
	 * parameter; newInstance unboxes the Integer arguments. Throws NoSuchMethodException naming
	 * the type when none fits.
	 */
	private static <T> T construct(Class<T> type, Object... ints) throws Exception {
		for (Constructor<?> c : type.getConstructors()) {
			if (c.getParameterTypes().length == ints.length && c.getParameterTypes()[0] == int.class) {
				return type.cast(c.newInstance(ints));
			}
		}
		throw new NoSuchMethodException(type.getName());
	}
}

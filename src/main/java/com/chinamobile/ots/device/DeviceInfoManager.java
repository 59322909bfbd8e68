/*
 * Builds a description of the device and caches it in the "deviceInfo" preferences. A holder-class
 * singleton is created on first getInstance, and init gives it a weakly held context and a
 * preferences helper. initDeviceBean gathers values from DeviceInfoUtil, derives an auth key,
 * saves the bean through the helper and returns it. getDeviceBean reads the saved bean and
 * rebuilds it through initDeviceBean whenever the IMEI it holds is null or empty.
 */
package com.chinamobile.ots.device;

import android.content.Context;
import android.os.Build;

import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.FileSizeFormatter;
import com.chinamobile.ots.util.common.MD5Builder;
import com.chinamobile.ots.util.sharedpreferences.OTSSharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: DeviceInfoManager
 * @Description:设备信息管理类
 */
public class DeviceInfoManager {

    /**
     * Held weakly so the singleton does not keep the context alive; getContext returns null once
     * it has been collected.
     */
    private WeakReference<Context> context;
    private static final String DEVICEINFO_CFG = "deviceInfo";
    private OTSSharedPreferencesUtil spUtil;

    private DeviceInfoManager() {

    }

    /**
     * The JVM initializes this nested class on first access to it, giving lazy, thread-safe
     * creation of the single instance without locking.
     */
    private static class DeviceInfoManagerContainer {
        private static DeviceInfoManager instance = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerContainer.instance;
    }

    /**
     * Always configures the singleton rather than this, and replaces any earlier helper on each
     * call.
     */
    public DeviceInfoManager init(Context context) {
        DeviceInfoManager.getInstance().setContext(context);
        DeviceInfoManager.getInstance().setSpUtil(
                new OTSSharedPreferencesUtil(context, DEVICEINFO_CFG));
        return DeviceInfoManager.getInstance();
    }

    private void setContext(Context context) {
        this.context = new WeakReference<Context>(context);
    }

    private void setSpUtil(OTSSharedPreferencesUtil spUtil) {
        this.spUtil = spUtil;
    }

    public Context getContext() {
        return this.context.get();
    }

    private OTSSharedPreferencesUtil getSpUtil() {
        return this.spUtil;
    }

    public DeviceBean initDeviceBean(Context context) {

        // Runs init first so the bean is saved through a helper bound to this context.
        init(context);
        DeviceBean deviceBean = new DeviceBean();

        String authKey = "";
        try {
            // The auth key is the MD5 of the model name followed directly by the IMEI, for model
            // "X" and IMEI "123" the hash of "X123"; a missing MD5 algorithm leaves it empty.
            authKey = MD5Builder.getMD5(Build.MODEL + DeviceInfoUtil.getIMEI(context));
        } catch (NoSuchAlgorithmException e) {
            authKey = "";
        }

        deviceBean.setAuthKey(authKey);
        deviceBean.setModel(DeviceInfoUtil.getDeviceModel());
        deviceBean.setInfo("");
        deviceBean.setType("");
        deviceBean.setMfr(DeviceInfoUtil.getManufacturer());
        deviceBean.setBelong("");
        deviceBean.setOs("android");
        deviceBean.setOsVer(DeviceInfoUtil.getOSVersionName());
        deviceBean.setOsVerCode(DeviceInfoUtil.getSDKVersionNumber() + "");
        deviceBean.setImei(DeviceInfoUtil.getIMEI(context));
        deviceBean.setMac(DeviceInfoUtil.getMacAddress(context));
        deviceBean.setHwVer("");
        deviceBean.setFwVer(DeviceInfoUtil.getOSSystemVersion());
        deviceBean.setKernelVer(DeviceInfoUtil.getKernelVersion());
        deviceBean.setInternalVer(DeviceInfoUtil.getInternalVersion());
        deviceBean.setBbVer(DeviceInfoUtil.getBaseVersion());
        deviceBean.setDistinguish(DeviceInfoUtil.getResolution(context));
        deviceBean.setCpu(DeviceInfoUtil.getCpuName() + "," + DeviceInfoUtil.getCurCpuFreq());
        deviceBean.setMemory(FileSizeFormatter.formatFileSize(context,
                DeviceInfoUtil.getTotalRAMMemory()));
        deviceBean.setImg("");
        deviceBean.setMoreinfo("");
        deviceBean.setLastUpdateTime(null);

        // Stores the whole bean through the helper, from which getDeviceBean later reads it back
        // by class.
        DeviceInfoManager.getInstance().getSpUtil().setPreferencesObject(deviceBean);

        return deviceBean;

    }

    public DeviceBean getDeviceBean(Context context) {

        DeviceBean deviceBean = new DeviceBean();

        // Before any init the helper is null, so the freshly constructed bean is what the IMEI
        // check below sees.
        if (DeviceInfoManager.getInstance().getSpUtil() != null) {
            deviceBean = (DeviceBean) DeviceInfoManager.getInstance().getSpUtil()
                    .getPreferencesObject(DeviceBean.class);
        }

        // A null or empty IMEI triggers a full rebuild and save.
        if (deviceBean.getImei() == null || deviceBean.getImei().equals("")) {
            deviceBean = initDeviceBean(context);
        }

        return deviceBean;

    }
}

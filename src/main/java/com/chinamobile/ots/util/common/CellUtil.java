/*
 * Reads IDs of the serving cell and returns each as a decimal string, or "N/A" when the value is
 * not available. GSM and CDMA values come from getCellLocation, and a value is read only when the
 * SIM standard from SIMUtil names that technology. LTE values come from getAllCellInfo on API 17
 * and above, taken from a registered CellInfoLte. getLocationAreaCode and getCellId pick between
 * the LTE and GSM readers based on the network type from NetworkUtil, so callers get a single
 * value on either technology.
 */
package com.chinamobile.ots.util.common;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public class CellUtil {

    /**
     * 获取小区ID CID(仅GSM)
     * 
     * @param context
     * @return 返回小区cid,获取不到返回N/A.结果是十进制
     */
    public static String getCid(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String stardard = SIMUtil.getSIMStandard(context);
        String cid = "N/A";
        // The standard is matched by substring, so any value that contains GSM passes. For any
        // other standard the method returns N/A without reading the location.
        if (stardard.contains("GSM") && !stardard.equals("")) {
            GsmCellLocation location = (GsmCellLocation)(telephoneManager.getCellLocation());
            if (null == location) {
                cid = "N/A";
            } else {
                cid = location.getCid() + "";
                // The location reports -1 for an unknown cid. For example, getCid() of -1 becomes
                // "-1" and then "N/A".
                if (cid.equals("-1")) {
                    cid = "N/A";
                }
            }
        }
        return cid;
    }

    /**
     * 获取位置区码 LAC(仅GSM)
     * 
     * @param context
     * @return 返回位置区码,获取不到返回N/A.结果是十进制
     */
    public static String getLac(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String stardard = SIMUtil.getSIMStandard(context);
        String lac = "N/A";
        if (stardard.contains("GSM") && !stardard.equals("")) {
            GsmCellLocation location = (GsmCellLocation)(telephoneManager.getCellLocation());
            if (null == location) {
                lac = "N/A";
            } else {
                // An unknown LAC comes back as -1 and is turned into N/A in the same way.
                lac = location.getLac() + "";
                if (lac.equals("-1")) {
                    lac = "N/A";
                }
            }
        }
        return lac;
    }

    /**
     * 获取基站id bid(仅CDMA)
     * 
     * @param context
     * @return 返回基站id,获取不到返回N/A.结果是十进制
     */
    public static String getBID(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String stardard = SIMUtil.getSIMStandard(context);
        String bid = "N/A";
        // Same gating as the GSM readers, but the standard must contain CDMA and the location is
        // read as CdmaCellLocation.
        if (stardard.contains("CDMA") && !stardard.equals("")) {
            CdmaCellLocation location = (CdmaCellLocation)(telephoneManager
                    .getCellLocation());
            if (null == location) {
                bid = "N/A";
            } else {
                // 获取基站id bid
                bid = location.getBaseStationId() + "";
                // -1 means the base station ID is unknown and maps to N/A.
                if (bid.equals("-1")) {
                    bid = "N/A";
                }
            }
        }
        return bid;
    }

    /**
     * 获取物理小区标识pci LTE 4G可用 实现逻辑：取CellInfoLte的pci值
     * 
     * @param context
     * @return 返回pci,获取不到返回N/A.结果是十进制
     */
    public static String getPci(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String pci = "N/A";

        int apiVersion = Build.VERSION.SDK_INT;
        // Any exception, such as one from a null cell list, is swallowed and leaves pci at N/A.
        try {// try catch将导致API兼容的错误捕获，避免APP崩溃
            // getAllCellInfo needs API 17, so older devices always get N/A here.
            if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API 级别 17
                List<CellInfo> cells = telephoneManager.getAllCellInfo();
                // Only the registered (serving) LTE cell counts; neighbour cells are skipped.
                for (CellInfo cell : cells) {
                    // The loop does not stop at a match. If more than one registered LTE cell is
                    // listed, the last one sets the result.
                    if (cell instanceof CellInfoLte && cell.isRegistered()) {
                        CellInfoLte lteCell = (CellInfoLte)cell;
                        pci = lteCell.getCellIdentity().getPci() + "";
                        if (pci.equals("-1")) {
                            pci = "N/A";
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
        return pci;
    }

    /**
     * 根据GsmCellLocation的cid获取pci值
     * 
     * @param telephoneManager
     */
    @SuppressWarnings("unused")
    private static String getPciFromGsmCellLocation(TelephonyManager telephoneManager) {
        String pci = "N/A";
        GsmCellLocation location;
        try {
            // Getting the location or casting it can throw, for example a ClassCastException for a
            // CDMA location. Either failure returns N/A at once.
            location = (GsmCellLocation)(telephoneManager.getCellLocation());
        } catch (Exception e) {
            return pci;
        }
        if (null == location) {
            pci = "N/A";
        } else {
            // The result is the GSM cell ID as a string, with -1 mapped to N/A.
            pci = location.getCid() + "";
            if (pci.equals("-1")) {
                pci = "N/A";
            }
        }
        return pci;

    }

    /**
     * 获取跟踪区码 TAC LTE 4G可用 实现逻辑：取已注册的CellInfoLte的tac值
     * 
     * @param context
     * @return 返回TAC,获取不到返回N/A.结果是十进制
     */
    public static String getTac(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tac = "N/A";
        int apiVersion = Build.VERSION.SDK_INT;
        try {// try catch将导致API兼容的错误捕获，避免APP崩溃
            // Below API 17 the cell list is not read, and tac stays N/A.
            if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API 级别 17
                List<CellInfo> cells = telephoneManager.getAllCellInfo();
                for (CellInfo cell : cells) {
                    if (cell instanceof CellInfoLte && cell.isRegistered()) {
                        CellInfoLte lteCell = (CellInfoLte)cell;
                        // TAC of a registered LTE cell. A later registered cell in the list
                        // overwrites an earlier one, and a reported -1 becomes N/A.
                        tac = lteCell.getCellIdentity().getTac() + "";
                        if (tac.equals("-1")) {
                            tac = "N/A";
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
        return tac;
    }

    /**
     * 根据GsmCellLocation的lac获取tac值
     * 
     * @param telephoneManager
     */
    @SuppressWarnings("unused")
    private static String getTacFromGsmCellLocation(TelephonyManager telephoneManager) {
        String tac = "N/A";
        GsmCellLocation location;
        try {
            location = (GsmCellLocation)(telephoneManager.getCellLocation());
        } catch (Exception e) {
            return tac;
        }
        if (null == location) {
            tac = "N/A";
        } else {
            // The GSM LAC is returned here as the TAC. A -1 value, or any failure to read the
            // location, gives N/A.
            tac = location.getLac() + "";
            if (tac.equals("-1")) {
                tac = "N/A";
            }
        }
        return tac;

    }

    /**
     * 获取eci LTE 4G可用 实现逻辑：当前网络为LTE时，取CellIdentityLte的ci值
     * 
     * @param context
     */
    public static String getCi(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String ci = "N/A";

        // Unlike getPci and getTac, this also needs NetworkUtil to report LTE as the network in
        // use. Otherwise it returns N/A without reading the cells.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && "LTE".equals(NetworkUtil.getCurrentInUseNetworkType(context))) {
            try {// try catch将导致API兼容的错误捕获，避免APP崩溃
                // The ci value is copied as is, with no -1 check. An exception, such as a null
                // list, leaves N/A or the last value already set.
                List<CellInfo> cells = telephoneManager.getAllCellInfo();
                for (CellInfo cell : cells) {
                    if (cell instanceof CellInfoLte && cell.isRegistered()) {
                        CellInfoLte lteCell = (CellInfoLte)cell;
                        // Only the registered (serving) LTE cell counts; neighbour cells are skipped.
                        ci = lteCell.getCellIdentity().getCi() + "";
                    }
                }
            } catch (Exception e) {
            }
        }
        return ci;
    }


    /**
     * 获取位置区码
     * @param context
     * @return
     */
    public static String getLocationAreaCode(Context context) {
        String pos;
        // On LTE the area code is the TAC. Otherwise it is the GSM LAC, which is N/A for a non-GSM
        // SIM.
        if ("LTE".equals(NetworkUtil.getCurrentInUseNetworkType(context))) {
            pos = CellUtil.getTac(context);
        } else {
            pos = CellUtil.getLac(context);
        }
        return pos;
    }

    /**
     * 获取小区ID
     * @param context
     * @return
     */
    public static String getCellId(Context context) {
        String cellID;
        if ("LTE".equals(NetworkUtil.getCurrentInUseNetworkType(context))) {
            // On LTE the cell ID given is the PCI of the serving cell. Otherwise it is the GSM
            // cid.
            cellID = CellUtil.getPci(context);
        } else {
            cellID = CellUtil.getCid(context);
        }
        return cellID;
    }

}

/*
 * Holds the OAID, VAID and AAID delivered by the MdidSdkHelper SDK in one lazily created instance.
 * init registers the instance as the SDK callback. OnSupport stores the IDs and notifies the
 * single registered listener. Callers either read the OAID at once, getting an empty string until
 * it arrives, or register a listener.
 */
package com.dramerix.btbox.other.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dramerix.btbox.utils.LogUtils;

/**
 * OAID
 */
public class OaidHelper implements IIdentifierListener {
    String oaid;
    String vaid;
    String aaid;
    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    OnIdReturnListener onIdReturn;

    public interface OnIdReturnListener {
        void idReturn(String id);
    }

    public String getOaid() {
        return oaid == null ? "" : oaid;
    }

    /**
     * If the OAID is already known, the listener fires at once. It also stays registered, so a
     * later OnSupport call invokes it again.
     */
    public void getOaid(OnIdReturnListener onIdReturn) {
        this.onIdReturn = onIdReturn;
        if (this.onIdReturn != null && !TextUtils.isEmpty(oaid)) {
            this.onIdReturn.idReturn(oaid);
        }
    }

    /**
     * Null until OnSupport has run with a supplier; unlike getOaid, there is no empty-string
     * default.
     */
    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class loading
     * guarantees a single creation across threads.
     */
    private static class SingletonHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }

    public static OaidHelper getInstance() {
        return OaidHelper.SingletonHolder.INSTANCE;
    }

    private OaidHelper() {
    }

    // 初始化
    public void init(Context context) {
        // 后面传递的回调实例化的对象
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier != null) {
            LogUtils.e("idSupplier.isSupported(): " + isSupport);
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
            LogUtils.e("oaid: " + oaid);
        }
        // Runs even when idSupplier is null, in which case the listener gets whatever oaid already
        // held, possibly null.
        if (onIdReturn != null) onIdReturn.idReturn(oaid);
    }
}

package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-id service (OAID): the listener that receives the ids.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}

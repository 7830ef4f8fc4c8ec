package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-id service (OAID): the ids handed to the listener.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

package com.kwai.monitor.log;

/**
 * Stand-in for the Kuaishou analytics SDK: where it asks the app for the OAID.
 */
public interface OAIDProxy {
    String getOAID();
}

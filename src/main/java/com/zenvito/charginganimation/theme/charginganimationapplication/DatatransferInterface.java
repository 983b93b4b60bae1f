package com.zenvito.charginganimation.theme.charginganimationapplication;

/**
 * Callback that passes a single int through setValues.
 */
public interface DatatransferInterface {
    void setValues(int value);
}

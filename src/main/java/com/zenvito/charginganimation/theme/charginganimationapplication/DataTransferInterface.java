/*
 * Single-method callback through which an implementer receives one int value.
 */
package com.zenvito.charginganimation.theme.charginganimationapplication;

public interface DataTransferInterface {
    void setValues(int value);
}

/* Stand-in for the OAID SDK's callback: told whether ids are supported, and who supplies them. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
